/*
 * Builds a compact list row for one article, with an optional category label and thumbnail. It
 * inflates its layout into itself, fills the views from the article, and on tap writes the article
 * URL and flags into shared statics before starting the web view screen.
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

import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.WebViewActivity;

public class InGrSingleArticle extends LinearLayout{
	
	RelativeLayout fulItemView;
	Activity a;
	InGrArticle article;
	TextView titleTxt,subTitleTxt,categoryTxt;
	ImageView categoryImg;
	LinearLayout categoryLayout;
	/**
	 * Replaced by the constructor argument; a null or empty name hides the whole category block.
	 */
	String categoryName = "";
	

    public InGrSingleArticle(Activity contextd,InGrArticle dataArticle,String categoryName1) {
        super(contextd);
        a = contextd;
        article = dataArticle; 
        // Must be assigned before initView, which reads it to decide whether the category block is
        // shown.
        categoryName = categoryName1;
        initView();
    }
    
    public void initView(){
    	LayoutInflater l = (LayoutInflater)getContext().
                getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
      l.inflate(R.layout.single_news_item, this); 
        fulItemView = (RelativeLayout)findViewById(R.id.fulItemView);
        categoryImg = (ImageView)findViewById(R.id.categoryImg);
        titleTxt = (TextView)findViewById(R.id.titleTxt);
        subTitleTxt = (TextView) findViewById(R.id.subTitleTxt);
        categoryTxt = (TextView)findViewById(R.id.categoryTxt);
        categoryLayout = (LinearLayout)findViewById(R.id.categoryLayout);
        
        if (categoryName != null && !categoryName.equalsIgnoreCase("")){
        	categoryTxt.setText(categoryName);
        	categoryLayout.setVisibility(View.VISIBLE);
        }else{
        	categoryLayout.setVisibility(View.GONE);
        }
        
        titleTxt.setText(article.Title);
        // The subtitle is always hidden, even when the article has one.
        subTitleTxt.setVisibility(View.GONE);
        
        // Unlike the headline card, there is no else branch here, so without a URL the image view
        // keeps the visibility set in the layout.
        if (article.ThumbnailURL !=null && !article.ThumbnailURL.equalsIgnoreCase("")){
        	try{
        		Picasso.with(a).load(article.ThumbnailURL).into(categoryImg);
	            categoryImg.setVisibility(View.VISIBLE);
        	}catch(Exception ex){
        		
        	}
            
        }
        
        fulItemView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Both statics and the flag are written before startActivity, since the web view
				// screen is given no intent extras.
				StaticValues.detailsUrl = article.AndroidURL;
				StaticValues.useHistory = true;
				Intent myIntent = new Intent(a, WebViewActivity.class);
				StaticValues.inGrArticle = true;
	 			a.startActivity(myIntent);
			}
		});
    }
}
