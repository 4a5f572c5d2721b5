/*
 * Builds one video tile from a video record, or a hidden placeholder when the record is null. The
 * placeholder path inflates the same layout, so the view fields are never left unset. A tap on a
 * real tile hands the video URL to the system as an MP4 view intent.
 */
package ingr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.ixnoria.vivagr.R;

public class InGr_SingleVideoView extends LinearLayout{
	
	RelativeLayout fulItemView;
	Activity a;
	InGrVideo video;
	TextView videoDescription;
	ImageView videoImg;
	

    public InGr_SingleVideoView(Activity contextd,InGrVideo dataVideo) {
        super(contextd);
        a = contextd;
        video = dataVideo; 
        // A null record still yields a view so callers can add it to a grid, but the tile is
        // hidden and its listener does nothing.
        if (video == null){
        	initEmptyView();
        }else{
        	initView();	
        }
        
    }
    
    public void initEmptyView(){
    	LayoutInflater l = (LayoutInflater)getContext().
                getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        l.inflate(R.layout.single_ingr_video_item, this); 
        fulItemView = (RelativeLayout)findViewById(R.id.fulItemView);
        videoImg = (ImageView)findViewById(R.id.videoImg);
        videoDescription = (TextView)findViewById(R.id.videoDescription);
        // GONE keeps the placeholder from taking up space in its parent.
        fulItemView.setVisibility(View.GONE);
        fulItemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
    }
    
    public void initView(){
    	LayoutInflater l = (LayoutInflater)getContext().
                getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
        l.inflate(R.layout.single_ingr_video_item, this); 
        fulItemView = (RelativeLayout)findViewById(R.id.fulItemView);
        videoImg = (ImageView)findViewById(R.id.videoImg);
        videoDescription = (TextView)findViewById(R.id.videoDescription);
        
        videoDescription.setText(video.Title);
        
        // When the URL is null or empty, no load starts and the image view keeps whatever the
        // layout sets.
        if (video.ThumbnailURL !=null && !video.ThumbnailURL.equalsIgnoreCase("")){
        	try{
        		Picasso.with(a).load(video.ThumbnailURL).into(videoImg);
        	}catch(Exception ex){
        		
        	}
        	
        }
        
        fulItemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        // The MIME type is fixed to video/mp4 whatever the URL points to, so the system
		        // picks an app by that type.
		        intent.setDataAndType(Uri.parse(video.VideoURL), "video/mp4");
				a.startActivity(intent);
			}
		});
    }
}
