/*
 * Android list item for one ferry plan. It shows origin and destination names in the current
 * locale, the departure and arrival times, and the trip duration. Tapping the item hands the plan
 * to FerriesResultsActivity.selectedDepartureDetails, so the Activity passed in must be of that
 * type.
 */
package lorvaNor;

import Statics.StaticValues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.FerriesResultsActivity;
import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class FerriesSingleListResult  extends LinearLayout {
	public FerriesPlan plan;
	Activity activity;
	TextView fromPortTxt, fromTimeTxt, toPortTxt, toTimeTxt, durationTxt;
	LinearLayout itemView;
	SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
	
	public FerriesSingleListResult(Activity act, FerriesPlan plan) {
		super(act);
		activity = act;
		this.plan = plan;
		// Times are formatted as HH:mm in UTC, so epoch seconds print as UTC clock time, e.g. 3600
		// s times 1000 formats as 01:00.
		timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		initView();
		
	}
	
	public void initView() {
		// Inflating with this view as root attaches the layout's views to this item, and the
		// lookups below then find them inside it.
		LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    l.inflate(R.layout.ferries_single_item, this);
	    
	    fromPortTxt = (TextView) findViewById(R.id.fromPortTxt);
	    fromTimeTxt = (TextView) findViewById(R.id.fromTimeTxt);
	    toPortTxt = (TextView) findViewById(R.id.toPortTxt);
	    toTimeTxt = (TextView) findViewById(R.id.toTimeTxt);
	    itemView = (LinearLayout) findViewById(R.id.itemView);
	    durationTxt = (TextView) findViewById(R.id.durationTxt);
	    
	    // Greek region names are used for locale "el", English names otherwise, matching the group
	    // header.
	    if(StaticValues.LocaleString.equalsIgnoreCase("el")) {
			fromPortTxt.setText(plan.OriginRegion.NameGR);
		} else {
			fromPortTxt.setText(plan.OriginRegion.NameEN);
		}
	    fromTimeTxt.setText(timeformat.format(plan.LDepartureDate*1000));
	    
	    if(StaticValues.LocaleString.equalsIgnoreCase("el")) {
			toPortTxt.setText(plan.DestinationRegion.NameGR);
		} else {
			toPortTxt.setText(plan.DestinationRegion.NameEN);
		}
	    
	    toTimeTxt.setText(timeformat.format(plan.LArrivalDate*1000));
	    
	    // Duration is arrival minus departure in seconds, e.g. 7200 for a two-hour crossing,
	    // formatted by StaticValues.longToTimeString.
	    durationTxt.setText(StaticValues.longToTimeString(plan.LArrivalDate-plan.LDepartureDate));
	    
	    itemView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				((FerriesResultsActivity)activity).selectedDepartureDetails(plan);
			}
		});
	}

}
