/*
 * Android row for ferry plans that share one company and vessel. A clickable header shows the
 * company, ship name, plan count, duration and lowest known price above a hidden list of
 * FerriesSingleListResult items, and a tap on the header shows or hides that list.
 * addFerriesSingleItem and refreshMinPrice change plans or prices and then call initView, which
 * rebuilds the header text and every child item. minimumPrice starts at a sentinel and is lowered
 * to the smallest positive MinimumPrice among the plans. While it is still the sentinel or zero,
 * FerriesResultsActivity.gotPrice decides between showing a spinner and showing "n/a".
 */
package lorvaNor;

import Statics.StaticValues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.FerriesResultsActivity;
import gr.ixnoria.vivagr.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FerriesSingleGroupOfPlans extends LinearLayout {
	
	public ArrayList<FerriesPlan> plans = new ArrayList<FerriesPlan>();
	Activity activity;
	TextView minPriceTxt, companyTxt, shipName, durationTxt, numberOfPlans;
	LinearLayout childrenViews, durationLayout;
	RelativeLayout mainLayout;
	ProgressBar priceProgress;
	
	// Sentinel value meaning no price is known yet
	public volatile double minimumPrice = (Double)999999999.0;
	
	public String companyCode;
	public String vesselId;
	int count = 0;
	

	public FerriesSingleGroupOfPlans(Activity act, FerriesPlan plan) {
		super(act);
		this.plans.add(plan);
		activity = act;
		
		LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    l.inflate(R.layout.ferries_single_group, this);
		
	    if(plans == null || plans.size() == 0) {
	    	return;
	    }
		
		// The views must be found before initView runs, since initView uses all of them.
		minPriceTxt = (TextView) findViewById(R.id.minPriceTxt);	
		companyTxt = (TextView) findViewById(R.id.companyTxt);
		shipName = (TextView) findViewById(R.id.shipName);
		childrenViews = (LinearLayout) findViewById(R.id.childrenViews);
		mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
		priceProgress = (ProgressBar) findViewById(R.id.priceProgress);
		numberOfPlans = (TextView) findViewById(R.id.numberOfPlans);
		durationLayout = (LinearLayout) findViewById(R.id.durationLayout);
		durationTxt = (TextView) findViewById(R.id.durationTxt);
		initView();
		
	}
	
	public void initView() {
		mainLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap toggles the plan list. initView sets the list back to GONE, so any add
				// or refresh collapses it again.
				if(childrenViews.getVisibility() == View.VISIBLE) {
					childrenViews.setVisibility(View.GONE);
				} else {
					childrenViews.setVisibility(View.VISIBLE);
				}
			}
		});
		
		
		childrenViews.setVisibility(View.GONE);
		
		
		// Duration is shown only when the group has a single plan, as arrival minus departure in
		// seconds, e.g. 36000 - 28800 = 7200.
		if(plans.size() > 1) {
			durationLayout.setVisibility(View.GONE);
		} else {
			durationLayout.setVisibility(View.VISIBLE);
			durationTxt.setText(StaticValues.longToTimeString(plans.get(0).LArrivalDate-plans.get(0).LDepartureDate));
		}
		numberOfPlans.setText(""+plans.size());
		// The plan count badge appears only for two or more plans.
		if(plans.size()<2) {
			numberOfPlans.setVisibility(View.GONE);
		} else {
			numberOfPlans.setVisibility(View.VISIBLE);
		}
		
		
		companyCode = plans.get(0).Company.Code;
		vesselId = plans.get(0).VesselName;
		
		companyTxt.setText(plans.get(0).Company.Name);
		shipName.setText(plans.get(0).VesselName);
		
		
		// Zero or negative plan prices are skipped so they never replace a real minimum. The value
		// is only ever lowered here, so a lower price set earlier survives.
		for(int i = 0; i < plans.size(); i++) {
			
			if(minimumPrice > plans.get(i).MinimumPrice && plans.get(i).MinimumPrice > 0) {
				minimumPrice = plans.get(i).MinimumPrice;
			} 
			
		}
		// With no price yet, a spinner replaces the price while gotPrice is false, and "n/a" shows
		// once it is true. Either way the header stops taking clicks, so the list cannot be
		// expanded. The setOnClickListener call at the top of initView makes the header clickable
		// again on the next run.
		if(minimumPrice == (Double)999999999.0 || minimumPrice == 0) {
			if(!FerriesResultsActivity.gotPrice) {
				priceProgress.setVisibility(View.VISIBLE);
				minPriceTxt.setVisibility(View.INVISIBLE);
				mainLayout.setFocusable(false);
				mainLayout.setClickable(false);
			} else {
				priceProgress.setVisibility(View.GONE);		
				minPriceTxt.setVisibility(View.VISIBLE);
				minPriceTxt.setText("n/a");
				mainLayout.setFocusable(false);
				mainLayout.setClickable(false);
			}
		} else {
			priceProgress.setVisibility(View.GONE);
			minPriceTxt.setText(activity.getString(R.string.coinSymbol)+" "+StaticValues.doubleToStringFormated(minimumPrice));
			minPriceTxt.setVisibility(View.VISIBLE);
		}
		
		// Child items are rebuilt from plans every time, so the list matches plans after each add
		// or refresh.
		childrenViews.removeAllViews();
		
		for(int i = 0; i < plans.size(); i++) {
			childrenViews.addView(new FerriesSingleListResult(activity, plans.get(i)));
		}
		
		
	}
	
	public void refreshMinPrice(FerriesPlan plan, boolean verbose) {
		
		if(plan != null) {
			for(int i = 0; i < plans.size(); i++) {
				// Stored plans are matched on departure and arrival seconds only, so every stored
				// plan with the same times takes the new price.
				if(plan.LDepartureDate == plans.get(i).LDepartureDate && plan.LArrivalDate == plans.get(i).LArrivalDate) {
					plans.get(i).MinimumPrice = plan.MinimumPrice;
				} 
			}
			
			// The price is lowered only by a smaller nonzero price, e.g. an update of 45 while 60
			// is shown gives 45.
			if(minimumPrice > plan.MinimumPrice && plan.MinimumPrice != 0) {
				minimumPrice = plan.MinimumPrice;
			}
			minPriceTxt.setText(activity.getString(R.string.coinSymbol)+" "+StaticValues.doubleToStringFormated(minimumPrice));
		} else {
			// A null plan resets the price to 0. initView keeps that 0, since no positive price is
			// below it, and so shows the spinner or "n/a" instead of a price.
			minimumPrice = 0;
		}
		// A positive price on the updated plan replaces the value picked above. initView then starts
		// from that price and lowers it to the smallest positive price in plans.
		if(plan != null && plan.MinimumPrice > 0) {
			minimumPrice = plan.MinimumPrice;
		}
		if(verbose) {
			Log.e("refreshing", "-------"+plans.get(0).VesselName+" "+plans.get(0).VesselId);
		}
		if(verbose && plan != null) {
			Log.e("refreshing", "plan: "+plan.Company.Code+" "+plan.VesselId+" "+plan.MinimumPrice+"EUR");
		}
		count++;
		initView();
		
	}
	
	

	/**
	 * Adds a plan to this group and redraws it. minimumPrice is kept and can only fall, to the new
	 * plan's price if that is positive.
	 */
	public void addFerriesSingleItem(FerriesPlan plan) {
		plans.add(plan);
		
		initView();
	}

}
