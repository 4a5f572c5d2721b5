/*
 * Builds a list row for one video, inflated in the constructor. It loads the category thumbnail
 * and preview image with Picasso and shows the title. The publish date is formatted as "dd MMM,
 * yyyy" in UTC. Tapping the row sends a view intent for the playback URL, so the system picks the
 * app that plays it; nothing plays inside this view.
 */
package pao;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class PaoVideoItemView  extends LinearLayout {
    PaoVideo item;
    Activity activity;
    LinearLayout fulItemView;
    ImageView categoryImg;
    TextView titleTxt;
    TextView subTitleTxt;
    ImageView newsImg;
    /**
     * "MMM" gives the short month name, unlike the full month in news rows.
     */
    SimpleDateFormat dateOfMonthF = new SimpleDateFormat("dd MMM, yyyy",Locale.getDefault());


    public PaoVideoItemView(Activity act, PaoVideo video) {
        super(act);
        // The zone is set before initView formats the date.
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
        item=video;
        activity=act;
        initView();
    }


    public void initView(){
        LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.pao_single_video_item, this);

        fulItemView=findViewById(R.id.fulItemView);
        categoryImg=findViewById(R.id.categoryImg);
        titleTxt=findViewById(R.id.titleTxt);
        subTitleTxt=findViewById(R.id.subTitleTxt);
        newsImg=findViewById(R.id.newsImg);

        // The thumbnail path is icons URL + CRM source + "/general/" + file name.
        Picasso.with(activity).load(StaticValues.menuIconsUrl+ StaticValues.CRMSource+"/general/"+item.ThumbnailImage).into(categoryImg);
        Picasso.with(activity).load(item.PreviewImageURL).into(newsImg);

        titleTxt.setText(item.Title);
        // LPublishDate is in seconds; multiplying by 1000L gives the epoch milliseconds DateFormat
        // expects.
        subTitleTxt.setText(dateOfMonthF.format(item.LPublishDate*1000L));



        fulItemView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                 // PlaybackURL is read at tap time, not when the row is built.
                 activity.startActivity(new Intent(android.content.Intent.ACTION_VIEW,  Uri.parse(item.PlaybackURL)));
            }
        });


     }
}
