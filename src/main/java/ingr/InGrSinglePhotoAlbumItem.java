/*
 * Builds a list row for one photo album, showing its title and optional thumbnail. On tap it
 * writes the album id and a cleared local-album flag into shared statics and starts the photo
 * screen, which receives no intent extras.
 */
package ingr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.ixnoria.vivagr.InGrPhotoActivity;
import gr.ixnoria.vivagr.R;

public class InGrSinglePhotoAlbumItem extends LinearLayout{
	
	RelativeLayout fulItemView;
	Activity a;
	InGrPhotoAlbum album;
	TextView titleTxt,subTitleTxt;
	ImageView categoryImg;
	

    public InGrSinglePhotoAlbumItem(Activity contextd,InGrPhotoAlbum dataAlbum) {
        super(contextd);
        a = contextd;
        album = dataAlbum; 
        initView();
    }
    
    public void initView(){
    	LayoutInflater l = (LayoutInflater)getContext().
                getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
      l.inflate(R.layout.single_photonews_item, this); 
        fulItemView = (RelativeLayout)findViewById(R.id.fulItemView);
        categoryImg = (ImageView)findViewById(R.id.categoryImg);
        titleTxt = (TextView)findViewById(R.id.titleTxt);
        
        titleTxt.setText(album.Title);
        
        // Without a thumbnail URL the image view keeps its layout-defined visibility.
        if (album.ThumbnailURL !=null && !album.ThumbnailURL.equalsIgnoreCase("")){
        	try{
        		Picasso.with(a).load(album.ThumbnailURL).into(categoryImg);
	            categoryImg.setVisibility(View.VISIBLE);
        	}catch(Exception ex){
        		
        	}
            
        }
        
        fulItemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both statics must be written before startActivity so the photo screen finds this
				// album id and a cleared flag.
				StaticValues.haslocalPhotoAlbum = false;
				StaticValues.inGRNewsphotoAlbumId = album.Id;
				Intent myIntent = new Intent(a, InGrPhotoActivity.class);
	 			a.startActivity(myIntent);
			}
		});
    }
}
