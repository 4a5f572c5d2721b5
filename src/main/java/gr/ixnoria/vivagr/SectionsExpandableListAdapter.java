/*
 * Feeds an expandable list in which the groups are event zones and the children are each zone's
 * Sections. A group row draws the zone color square, marks an offer when any discount is positive,
 * lists the discount names and shows the lowest nonzero final price. Choosing a section, either
 * from a child row or from the row of a zone with one section, stores the zone and section in
 * StaticValues and opens EventAddTicketsActivity.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import soltaBex.EventDiscount;
import soltaBex.EventsZoneSections;
import soltaBex.EventsZones;

import java.util.ArrayList;

public class SectionsExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity context;
	/**
	 * Kept by reference. Group positions index into it, and each zone's Sections list supplies
	 * that group's children.
	 */
	private ArrayList<EventsZones> groups;

	public SectionsExpandableListAdapter(Activity context, ArrayList<EventsZones> groups) {
		this.context = context;
		this.groups = groups;
	}

	

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<EventsZoneSections> chList = groups.get(groupPosition).Sections;
		return chList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {

		final EventsZoneSections child = (EventsZoneSections) getChild(groupPosition, childPosition);
		final EventsZones group = (EventsZones) getGroup(groupPosition);

		// Rows are recycled, so every field below is set on each call, such as the separator shown
		// or hidden both ways.
		if (view == null) {

			LayoutInflater inf = (LayoutInflater) context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.single_section_layout, null);
		}
		
		TextView areaDescription = (TextView) view.findViewById(R.id.sectionName);
		TextView from = (TextView) view.findViewById(R.id.from);
		TextView priceTxt = (TextView) view.findViewById(R.id.priceTxt);
		ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
		LinearLayout topSeperator= (LinearLayout) view.findViewById(R.id.topSeperator);

		areaDescription.setText(child.Name);
		
		from.setVisibility(View.GONE);
		priceTxt.setVisibility(View.GONE);

		// The separator appears only above the first section of a group.
		if(childPosition == 0) topSeperator.setVisibility(View.VISIBLE); else topSeperator.setVisibility(View.GONE);	
		
		// The listener is replaced on each bind, so a recycled row opens the section it now shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				StaticValues.selectedZone = group;
				StaticValues.selectedSection = child;

				Intent myIntent = new Intent(context, EventAddTicketsActivity.class);
				context.startActivity(myIntent);
			}
		});


		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<EventsZoneSections> chList = groups.get(groupPosition).Sections;
		return chList.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Scales by 100, rounds to the nearest whole number and scales back. For example, 7.456
	 * becomes 745.6, then 746, then 7.46.
	 */
	public double twoDecimalsDouble(double fullDouble) {

		int t = (int) Math.round(fullDouble * 100);
		return t / 100.0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

		final EventsZones group = (EventsZones) getGroup(groupPosition);

		if (view == null) {

			LayoutInflater inf = (LayoutInflater) context.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.single_zone_layout, null);
		}

		TextView areaDescription = (TextView) view.findViewById(R.id.sectionName);
		TextView from = (TextView) view.findViewById(R.id.from);
		TextView priceTxt = (TextView) view.findViewById(R.id.priceTxt);
		ImageView arrow = (ImageView) view.findViewById(R.id.arrow);
		ImageView imageColor = (ImageView)view.findViewById(R.id.imageColor);
		LinearLayout discountsLayout = (LinearLayout)view.findViewById(R.id.discountsLayout);
		ImageView offerImg = (ImageView)view.findViewById(R.id.offerImg);
		RelativeLayout fullView = (RelativeLayout)view.findViewById(R.id.fullView1);
		LinearLayout layout = (LinearLayout)view.findViewById(R.id.fallbackHeader);
		Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // The 80x80 bitmap is filled white, then the area from 2 to 78 is filled with the zone
        // color, which leaves a 2-pixel border. Color.parseColor throws if group.Color is not a
        // parseable color.
        Bitmap bmp = Bitmap.createBitmap(80, 80, conf); 
        Canvas canvas = new Canvas(bmp);
        Paint color = new Paint();
        Paint whitecolor = new Paint();

        // Zone color square with a white border
        color.setColor(Color.parseColor(group.Color));
        whitecolor.setColor(Color.WHITE);
        canvas.drawRect(0, 0, 80, 80, whitecolor);
        canvas.drawRect(2, 2, 78, 78, color);
        canvas.drawBitmap(bmp, 0, 0, null);

        imageColor.setImageBitmap(bmp);
        
		// Hidden first because rows are recycled. It is shown once any discount has a Discount
		// above zero.
		offerImg.setVisibility(View.GONE);
		
		for(int i = 0; group.Discounts != null && i < group.Discounts.size(); i++){
			if(group.Discounts.get(i).Discount > 0){
				offerImg.setVisibility(View.VISIBLE);
				break;
			}
		}
		
		// A zone with one section opens tickets for it directly. Other zones, and zones without
		// discounts, expand, and the arrow follows the expanded state.
		if ( group.Discounts == null || group.Sections.size() != 1){
			
			// The else branch runs only when Discounts is non-null and there is exactly one
			// section. That is why its discount loop skips the null check.
			fullView.setVisibility(View.GONE);

			discountsLayout.removeAllViews();
			for(int i = 0; group.Discounts != null && i < group.Discounts.size(); i++){

				TextView tt = new TextView(context);
				tt.setText(group.Discounts.get(i).DiscountName);
				tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				// Discounts with a nonzero Discount are shown in green, the others in the blue
				// color.
				if(group.Discounts.get(i).Discount != 0)
					tt.setTextColor(context.getResources().getColor(R.color.holo_green_dark));
				else	
					tt.setTextColor(context.getResources().getColor(R.color.a_notsodarkblue));
					
				discountsLayout.addView(tt);
			}

			
			if(isExpanded)
				arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_up));
			else
				arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_down));
			
			areaDescription.setText(group.Name);
		}
		else{
			fullView.setVisibility(View.VISIBLE);

			discountsLayout.removeAllViews();
			for(int i = 0; i < group.Discounts.size(); i++){

				TextView tt = new TextView(context);
				tt.setText(group.Discounts.get(i).DiscountName);
				tt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				if(group.Discounts.get(i).Discount != 0)
					tt.setTextColor(context.getResources().getColor(R.color.holo_green_dark));
				else	
					tt.setTextColor(context.getResources().getColor(R.color.a_notsodarkblue));
					
				discountsLayout.addView(tt);
			}

			if(group.Sections.size() == 1)
				areaDescription.setText(group.Name+", " + group.Sections.get(0).Name);
			else
				areaDescription.setText(group.Name);

			arrow.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_right));
				
			// The whole row selects the zone's only section and opens the ticket screen without
			// expanding.
			fullView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					StaticValues.selectedZone = group;
					StaticValues.selectedSection = group.Sections.get(0);

					Intent myIntent = new Intent(context, EventAddTicketsActivity.class);
					context.startActivity(myIntent);
				}
			});
		}
		

		// Starts from a high sentinel and keeps the lowest nonzero FinalPrice. The chosen discount
		// object itself gets the rounded price written into it. For example, prices 0, 25.5 and
		// 18.456 skip 0, take 25.5, then end at 18.46.
		EventDiscount maxDisc = new EventDiscount();
		maxDisc.DiscountName = "";
		maxDisc.FinalPrice = 99999999;
		
		for(int i = 0; group.Discounts != null && i < group.Discounts.size(); i++){
			
			if(group.Discounts.get(i).FinalPrice!=0)
				if(group.Discounts.get(i).FinalPrice < maxDisc.FinalPrice){
					
					maxDisc= group.Discounts.get(i);
					double rounded = twoDecimalsDouble(group.Discounts.get(i).FinalPrice);
					maxDisc.FinalPrice = rounded;
				}
		}

		// With no priced discount the sentinel is still in place, so the price shows as 0. Any
		// price above 9999 also shows as 0.
		if (maxDisc.FinalPrice > 9999)
			maxDisc.FinalPrice = 0;
		
		priceTxt.setText(context.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(maxDisc.FinalPrice));
		
		
			// Group rows always show the price, unlike section rows, which hide it.
			from.setVisibility(View.VISIBLE);
			priceTxt.setVisibility(View.VISIBLE);

		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

}
