/*
 * Builds a list row for one news item, inflated in the constructor. It loads the category
 * thumbnail and the main image with Picasso and shows the title. The publish date is formatted as
 * "dd MMMM, yyyy" in UTC, and the description is rendered from HTML.
 */
package pao;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class PaoNewsItemView  extends LinearLayout {
    PaoNewsItem item;
    Activity activity;
    LinearLayout fulItemView;
    ImageView categoryImg;
    TextView titleTxt;
    TextView subTitleTxt;
    ImageView newsImg;
    TextView descriptionTxt;
    SimpleDateFormat dateOfMonthF = new SimpleDateFormat("dd MMMM, yyyy",Locale.getDefault());


    public PaoNewsItemView(Activity act, PaoNewsItem itm) {
        super(act);
        // The UTC zone is set before initView runs, because initView formats the date.
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
        item=itm;
        activity=act;
        initView();
    }

    public void initView(){
        LayoutInflater li = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.pao_single_news_item, this);

        fulItemView=findViewById(R.id.fulItemView);
        categoryImg=findViewById(R.id.categoryImg);
        titleTxt=findViewById(R.id.titleTxt);
        subTitleTxt=findViewById(R.id.subTitleTxt);
        newsImg=findViewById(R.id.newsImg);
        descriptionTxt=findViewById(R.id.descriptionTxt);

        // The thumbnail path is built the same way as in the match and video rows: icons URL, CRM
        // source, "/general/", file name.
        Picasso.with(activity).load(StaticValues.menuIconsUrl+ StaticValues.CRMSource+"/general/"+item.ThumbnailImage).into(categoryImg);
        // If starting the image load throws, the image view is hidden instead.
        try{
            Picasso.with(activity).load(item.MainImageURL).into(newsImg);
        }
        catch(Exception ex){
            newsImg.setVisibility(GONE);
        }

        titleTxt.setText(item.Title);
        // Seconds are scaled to milliseconds; the boxed long is accepted because DateFormat
        // formats a Number as epoch milliseconds.
        subTitleTxt.setText(dateOfMonthF.format(item.LPublishDate*1000L));

        // Html.fromHtml turns the markup into styled text, so tags in Description are rendered,
        // not shown as text.
        descriptionTxt.setText(Html.fromHtml(item.Description));
    }
}
