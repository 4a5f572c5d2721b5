/*
 * Builds a list row for a match's photos: a thumbnail, the first photo, a title from the home flag
 * and the opponent's name, and the match date. Tapping the row copies the photos into the shared
 * StaticValues album and opens InGrPhotoActivity. The constructor copies match.Photos and inflates
 * the layout only when there is at least one photo. A match without photos therefore gives an
 * empty view with no children and no click handler.
 */
package pao;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.ixnoria.vivagr.InGrPhotoActivity;
import gr.ixnoria.vivagr.R;

import ingr.InGr_photo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class PaoImageItemView  extends LinearLayout {
    Activity activity;
    LinearLayout fulItemView;
    ImageView categoryImg;
    TextView titleTxt;
    TextView subTitleTxt;
    ImageView newsImg;
    TextView descriptionTxt;
    SimpleDateFormat dateOfMonthF = new SimpleDateFormat("dd MMMM, yyyy",Locale.getDefault());
    PaoMatch match;
    ArrayList<InGr_photo> photos;



    public PaoImageItemView(Activity act, PaoMatch mch) {
        super(act);
        activity=act;
        match=mch;
        photos=new ArrayList<>();
        // When Photos is null or empty, initView is skipped and every view field stays null.
        if (match.Photos!=null && match.Photos.size()>0){
            photos.addAll(match.Photos);
            initView();
        }


    }


    public void initView(){
        LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.pao_single_photo_item, this);

        fulItemView=findViewById(R.id.fulItemView);
        categoryImg=findViewById(R.id.categoryImg);
        titleTxt=findViewById(R.id.titleTxt);
        subTitleTxt=findViewById(R.id.subTitleTxt);
        newsImg=findViewById(R.id.newsImg);
        descriptionTxt=findViewById(R.id.descriptionTxt);

        // Width at this moment, before this view has been measured, is appended to the photo URL
        // below as the w query parameter.
        int width=fulItemView.getWidth();
        // The thumbnail path is menuIconsUrl + CRMSource + "/general/" + ThumbnailImage.
        if (photos!=null && photos.size()>0 && photos.get(0)!=null && match.ThumbnailImage!=null)
            Picasso.with(activity).load(StaticValues.menuIconsUrl+ StaticValues.CRMSource+"/general/"+match.ThumbnailImage).into(categoryImg);

        // Photo rows never show a description.
        descriptionTxt.setVisibility(GONE);

        if(photos!=null && photos.size()>0 &&  photos.get(0)!=null &&  photos.get(0).PhotoURL!=null ){
            Picasso.with(activity).load(photos.get(0).PhotoURL+"?w="+width).into(newsImg);
        }

        String title="";
        // If Home is true the title reads "<club> - <opponent>"; otherwise it reads "<opponent> -
        // <club>". Opponent must be non-null here.
        if (match.Home)
            title=activity.getResources().getString(R.string.Panathinaikos) +" - " + match.Opponent.Name;
        else
            title=match.Opponent.Name  +" - " +activity.getResources().getString(R.string.Panathinaikos);

        titleTxt.setText(title);

        Date date=new Date();
        // MatchDate is in seconds; the 1000L factor converts it to milliseconds in long
        // arithmetic, e.g. 1500000000 becomes 1500000000000.
        date.setTime(match.MatchDate*1000L);
        // The date is formatted in UTC so the shown day does not shift with the device time zone.
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));

        subTitleTxt.setText(dateOfMonthF.format(date));


        fulItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replaces the shared album with a fresh list, so photos from a
                // previously tapped match are not mixed in.
                StaticValues.haslocalPhotoAlbum=true;
                StaticValues.localPhotoAlbum=null;
                StaticValues.localPhotoAlbum=new ArrayList<>();
                StaticValues.localPhotoAlbum.addAll(photos);

                Intent myIntent = new Intent(activity, InGrPhotoActivity.class);
                activity.startActivity(myIntent);

            }
        });
    }
}
