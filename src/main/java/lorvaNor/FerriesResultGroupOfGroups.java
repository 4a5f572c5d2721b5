/*
 * Android view that shows a route's ferry plans under a header naming the origin and destination.
 * The plans are grouped into FerriesSingleGroupOfPlans rows, one per company code and vessel id.
 * The constructor starts with one plan, and addGroup appends another and rebuilds every row from
 * scratch. refreshPrice passes an updated plan on to the rows whose company code matches.
 */
package lorvaNor;

import Statics.StaticValues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class FerriesResultGroupOfGroups extends LinearLayout{
	
	public ArrayList<FerriesPlan> plans = new ArrayList<FerriesPlan>();
	LinearLayout childrenViews;
	Activity activity;
	public ArrayList<FerriesSingleGroupOfPlans> groupPlans;
	TextView fromToTxt;
	

	public FerriesResultGroupOfGroups(Activity act, FerriesPlan plan) {
		super(act);
		this.plans.add(plan);
		activity = act;
		if(groupPlans == null) {
			groupPlans = new ArrayList<FerriesSingleGroupOfPlans>();
		}
		if(plans == null || plans.size() == 0) return;
		LayoutInflater l = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    l.inflate(R.layout.ferries_group_of_groups, this);
	    childrenViews = (LinearLayout)findViewById(R.id.childrenViews);
	    initView();
	    
	}
	
	public void initView() {
		 fromToTxt = (TextView)findViewById(R.id.fromToTxt);
		 // The header reads only the first plan's regions. Greek names are used when the locale
		 // string is "el", English names otherwise.
		 if(StaticValues.LocaleString.equalsIgnoreCase("el")) {
				fromToTxt.setText(plans.get(0).OriginRegion.NameGR+" - "+ plans.get(0).DestinationRegion.NameGR);
			} else {
				fromToTxt.setText(plans.get(0).OriginRegion.NameEN+" - "+ plans.get(0).DestinationRegion.NameEN);
			}
		 
		 
		// Group plans by company and vessel
		for(int j = 0; j < plans.size(); j++) {
			boolean exist = false;
			int indexOf = 0;
			for(int i = 0; i < groupPlans.size(); i++) {
				
				// A group matches when its first plan has the same company code and vessel id,
				// ignoring case. For example, plans A/V1, A/V2, A/V1 give two groups, and the
				// first one holds two plans.
				if(plans.get(j).Company.Code.equalsIgnoreCase(groupPlans.get(i).plans.get(0).Company.Code) && 
						plans.get(j).VesselId.equalsIgnoreCase(groupPlans.get(i).plans.get(0).VesselId)) {
					exist = true;
					indexOf = i;
					break;
				} else {
					exist = false;
				}
			}
			if(exist) {
				groupPlans.get(indexOf).addFerriesSingleItem(plans.get(j));
			} else {
				groupPlans.add(new FerriesSingleGroupOfPlans(activity, plans.get(j)));
			}
			
			// The container is cleared and refilled after each plan, so in the end it holds every
			// group in creation order.
			childrenViews.removeAllViews();
			for(int i = 0; i < groupPlans.size(); i++) {
				childrenViews.addView(groupPlans.get(i));
			}
		}
		
	}
	
	public void refreshPrice(FerriesPlan updatedPlan, boolean verbose) {
		for(int i = 0; i < groupPlans.size(); i++) {
			// This relies on child i being group i, which holds because only initView fills
			// childrenViews, and it adds groupPlans in order.
			FerriesSingleGroupOfPlans gr = (FerriesSingleGroupOfPlans) childrenViews.getChildAt(i);
			
			if(updatedPlan.Company.Code.equalsIgnoreCase(gr.companyCode) && updatedPlan.Company.Code.equalsIgnoreCase(gr.companyCode)) {
				gr.refreshMinPrice(updatedPlan, verbose);
			} 
		}
	}
	
	
	public void addGroup(FerriesPlan plan) {
		this.plans.add(plan);
		if(groupPlans == null) {
			groupPlans = new ArrayList<FerriesSingleGroupOfPlans>();
		}
		// Clearing first makes initView regroup every plan, the new one included, into fresh rows.
		// Without it, the older plans would be added to their existing groups a second time.
		groupPlans.clear();
		initView();
	}

}
