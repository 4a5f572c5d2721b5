/*
 * Builds the large headline card for one article by inflating a layout into itself and filling the
 * title, summary and optional image. A tap stores the article URL and flags in shared statics,
 * then starts the web view screen.
 */
package ingr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import feedItems.ScaleImageView;

import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.WebViewActivity;

public class InGrFirstArticle extends LinearLayout{
	
	ScaleImageView bigImg;
	TextView subTitle,mainTitle,descriptionTxt;
	LinearLayout fulItemView;
	/**
	 * The hosting activity, kept for the image loader and for starting the next screen.
	 */
	Activity a;
	InGrArticle article;
	

    public InGrFirstArticle(Activity contextd, InGrArticle dataArticle) {
        super(contextd);
        a = contextd;
        article = dataArticle; 
        initView();
    }
    
    public void initView(){
    	LayoutInflater l = (LayoutInflater)getContext().
                getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
      // Inflating with this as the root attaches the layout, so the findViewById calls that follow
      // resolve inside this card.
      l.inflate(R.layout.single_headline_news_item, this); 
        fulItemView = (LinearLayout)findViewById(R.id.fulItemView);
        bigImg = (ScaleImageView)findViewById(R.id.bigImg);
        mainTitle = (TextView)findViewById(R.id.mainTitle);
        subTitle = (TextView) findViewById(R.id.subTitle);
        descriptionTxt = (TextView)findViewById(R.id.descriptionTxt);
        
        descriptionTxt.setText(article.Summary);
        mainTitle.setText(article.Title);
        // The subtitle is always hidden here, whatever the article holds.
        subTitle.setVisibility(View.GONE);
        
        // A null or empty thumbnail URL hides the image entirely instead of leaving an empty
        // frame.
        if (article.ThumbnailURL !=null && !article.ThumbnailURL.equalsIgnoreCase("")){
        	try{
        		Picasso.with(a).load(article.ThumbnailURL).into(bigImg);
            	bigImg.setVisibility(View.VISIBLE);
        	}catch(Exception ex){
        		
        	}
        	
        }else{
        	bigImg.setVisibility(View.GONE);
        }
        
        fulItemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The target screen gets its URL through these statics rather than intent extras,
				// so they must be set before startActivity.
				StaticValues.detailsUrl = article.AndroidURL;
				StaticValues.inGrArticle = true;
				StaticValues.useHistory = true;
				Intent myIntent = new Intent(a, WebViewActivity.class);
	 			a.startActivity(myIntent);
			}
		});
    }
}
