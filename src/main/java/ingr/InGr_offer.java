/*
 * Builds a card for one offer from a general feed item, showing title, date, subheading, HTML
 * description, an optional price and two images. A tap routes by the offer's Type to the air
 * tickets screen (1) or the taxi screen (2); any other type does nothing.
 */
package ingr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import feedItems.GeneralFeedItemObj;
import feedItems.ScaleImageView;

import gr.ixnoria.vivagr.Airtickets_MainActivity;
import gr.ixnoria.vivagr.NewTaxiActivity;
import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class InGr_offer extends LinearLayout{
	
	TextView feedTitleTxt,feedDateTxt,generalFeedSubHeader,generalFeedDescription
	,generalFeedPriceTxt;
	ScaleImageView generalFeedImg;
	LinearLayout fulItemView;
	ImageView imageType;
	Activity a;
	GeneralFeedItemObj offer;
	RelativeLayout generalFeedPriceLayout;
	

    public InGr_offer(Activity context,GeneralFeedItemObj offerd) {
        super(context);
        a = context;
        offer = offerd; 
        initView();
    }
    
    public void initView(){
    	LayoutInflater l = (LayoutInflater)getContext().
                getSystemService(getContext().LAYOUT_INFLATER_SERVICE);
      l.inflate(R.layout.single_ingr_offer, this); 
        
        // Uses the default locale for month names but UTC for the time, so the shown time does not
        // shift with the device zone.
        SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd MMM, HH:mm", Locale.getDefault());
        dateTimeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        
        fulItemView = (LinearLayout)findViewById(R.id.fulItemView);
        imageType = (ImageView)findViewById(R.id.imageType);
        generalFeedImg = (ScaleImageView)findViewById(R.id.generalFeedImg);
        feedTitleTxt = (TextView) findViewById(R.id.feedTitleTxt);
        feedDateTxt = (TextView)findViewById(R.id.feedDateTxt);
        feedDateTxt = (TextView)findViewById(R.id.feedDateTxt);
        generalFeedSubHeader = (TextView)findViewById(R.id.generalFeedSubHeader);
        generalFeedPriceTxt = (TextView)findViewById(R.id.generalFeedPriceTxt);
        generalFeedDescription = (TextView)findViewById(R.id.generalFeedDescription);
        generalFeedPriceLayout = (RelativeLayout)findViewById(R.id.generalFeedPriceLayout);
        
        // The description colour is set in code, overriding whatever the layout gives it.
        generalFeedDescription.setTextColor(a.getResources().getColor(R.color.a_darkBlue));
        // The description is parsed as HTML, with a trailing line break appended to it.
        generalFeedDescription.setText(Html.fromHtml(offer.Description+"<br/>"));
		// LLastUpdated is in seconds and is multiplied by 1000 for milliseconds; for example 0
		// formats as "01 Jan, 00:00".
		feedDateTxt.setText(dateTimeformat.format(offer.LLastUpdated*1000l));
		feedTitleTxt.setText(offer.Title);
		
		// Price is a boxed value, so null is checked before the comparison unboxes it; null or 0
		// hides the price block, while 12.5 shows the coin symbol followed by the formatted
		// amount.
		if (offer.Price != null && offer.Price != 0){
			generalFeedPriceLayout.setVisibility(View.VISIBLE);
			generalFeedPriceTxt.setText(a.getResources().getString(R.string.coinSymbol)+ StaticValues.doubleToStringFormated(offer.Price));	
		}else{
			generalFeedPriceLayout.setVisibility(View.GONE);
		}
		
		generalFeedSubHeader.setText(offer.Subheading);
		
		 // Both images load with no emptiness check, unlike the article and video views.
		 Picasso.with(a).load(offer.ThumbImageURL).into(imageType);
		 Picasso.with(a).load(offer.MainImageURL).into(generalFeedImg);
		 
		 fulItemView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Only types 1 and 2 start a screen; any other value leaves the tap with no
					// effect.
					switch(offer.Type){
					case 1:
						Intent myIntent = new Intent(a, Airtickets_MainActivity.class);
			 			a.startActivity(myIntent);
						break;
					case 2:
						Intent myIntent1 = new Intent(a, NewTaxiActivity.class);
			 			a.startActivity(myIntent1);
						break;
					}
					
				}
			});
    }
}
