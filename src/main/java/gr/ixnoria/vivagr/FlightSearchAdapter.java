/*
 * Renders flight search results as an expandable list: each group is an AirGroup showing price,
 * airline logo, company name, a non-stop marker and how many alternatives it holds, and each child
 * is one AirFlightData itinerary. A child row shows the outbound leg and, when there is one, the
 * return leg, with first and last segment times and airports, stop count, total time, the airlines
 * involved and a low-seat badge. An itinerary comes in one of two shapes: MixedAlternate with both
 * Outgoing and Incoming segment arrays, or separate OutgoingAlternate and IncomingAlternate
 * objects. Tapping a child stores it in StaticValues.selectedFlight and opens
 * FlightDetailsActivity_v2.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import syteVio.AirFlightData;
import syteVio.AirGroup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class FlightSearchAdapter extends BaseExpandableListAdapter {

	private Context context;
	private ArrayList<AirGroup> groups;
	/**
	 * The three formatters are shared by every row this adapter builds, and each view method sets
	 * them to UTC before use. Only halfDateformat and timeformat feed the displayed text.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat halfDateformat = new SimpleDateFormat("dd/MM");
	SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
	
	// constructor
	public FlightSearchAdapter(Context context, ArrayList<AirGroup> groups) {
		this.context = context;
		this.groups = groups;
	}
	
	/**
	 * Children are looked up by position in the group's groupedData list, so both indexes must be
	 * in range.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ArrayList<AirFlightData> chList = groups.get(groupPosition).groupedData;
		return chList.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child's position within its group is its id. Together with hasStableIds returning
		// true, ids are tied to positions, not to the flight data.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View view, ViewGroup parent) {
		final AirFlightData child = (AirFlightData) getChild(groupPosition, childPosition);

		// Every timestamp is formatted in UTC, so the shown times do not shift with the device's
		// time zone.
		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		halfDateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		
		// A recycled row is reused and only inflated when none is given, so every field below has
		// to be set again on each call or it keeps the previous flight's values.
		if (view == null) {
			LayoutInflater infalInflater = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			view = infalInflater.inflate(R.layout.single_flight_plan, null);
		}

		TableRow row = (TableRow) view.findViewById(R.id.departRow);
		TextView fromDate = (TextView) view.findViewById(R.id.fromDate);
		TextView fromTime = (TextView) view.findViewById(R.id.fromTime);
		TextView toTime = (TextView) view.findViewById(R.id.toTime);
		
		TableRow returnRow = (TableRow) view.findViewById(R.id.returnRow);
		TextView fromDateRet = (TextView) view.findViewById(R.id.fromDateRet);
		TextView fromTimeRet = (TextView) view.findViewById(R.id.fromTimeRet);
		TextView toTimeRet = (TextView) view.findViewById(R.id.toTimeRet);
		
		TextView stops = (TextView) view.findViewById(R.id.stops);
		TextView stopsRet = (TextView) view.findViewById(R.id.stopsRet);
		TextView outgoingTime = (TextView) view.findViewById(R.id.outgoingTime);
		TextView incomingTime = (TextView) view.findViewById(R.id.incomingTime);
		TextView depAirlinesTxt = (TextView) view.findViewById(R.id.depAirlinesTxt);
		TextView retAirlinesTxt = (TextView) view.findViewById(R.id.retAirlinesTxt);
		TextView incomingSeatsLeft = (TextView) view.findViewById(R.id.incomingSeatsLeft);
		TextView outgoingSeatsLeft = (TextView) view.findViewById(R.id.outgoingSeatsLeft);
		
		String depAirlinesStr = "";
		String retAirlinesStr = "";
		int countdepAirlines = 0;
		int countretAirlines = 0;
		
		// The chosen itinerary is handed over through a static field, not through the Intent, and
		// is set just before the details screen starts.
		view.setOnClickListener(new View.OnClickListener() {
		 
			@Override
			public void onClick(View v) {
	        	StaticValues.selectedFlight = child;
	     		Intent myIntent = new Intent(context,FlightDetailsActivity_v2.class);
	    		context.startActivity(myIntent);
			}
		});
		
		Date depDate,arrDate;
		// The return-leg values stay null unless a non-empty return segment array is found; the
		// null check before the return row depends on this.
		Date depDateR=null,arrDateR=null;
		String fromAirport;
		String toAirport;
		String fromAirportR=null;
		String toAirportR=null;
		long outgoingAvailableSeats = 0;
		long incomingAvailableSeats = 0;
		// A non-null MixedAlternate takes priority. Otherwise the itinerary is read from
		// OutgoingAlternate and IncomingAlternate.
		if(child.MixedAlternate!=null){
			// The segment times are multiplied by 1000 to make Date milliseconds. The leg's
			// departure comes from the first segment and its arrival from the last.
			depDate = new Date(child.MixedAlternate.Outgoing[0].LDepartureDate*1000);
			arrDate = new Date(child.MixedAlternate.Outgoing[child.MixedAlternate.Outgoing.length-1].LArrivalDate*1000);
			fromAirport = child.MixedAlternate.Outgoing[0].DepartureAirport;
			toAirport = child.MixedAlternate.Outgoing[child.MixedAlternate.Outgoing.length-1].ArrivalAirport;
			// Total leg time is each segment's flight time plus its ground time. With two segments
			// of 60+45 and 90+0 the sum is 195, which is passed to StaticValues.longToTimeString.
			long ft = 0;
			for(int i=0; i<child.MixedAlternate.Outgoing.length; i++){
				ft = ft+child.MixedAlternate.Outgoing[i].ElapsedFlightTime+child.MixedAlternate.Outgoing[i].GroundTime;
				// Airline short names are collected once each into a string that grows as ", A",
				// then ", A, B", and the count goes up per new name. The check is a substring
				// match on the text built so far.
				if(!depAirlinesStr.contains(child.MixedAlternate.Outgoing[i].airlineshortname)){
					depAirlinesStr = depAirlinesStr +", "+child.MixedAlternate.Outgoing[i].airlineshortname;
					countdepAirlines++;
				}
				// Keeps the smallest AvailableSeats across the segments. A leg whose segments all
				// report 0 stays at 0.
				if(outgoingAvailableSeats == 0 || outgoingAvailableSeats>child.MixedAlternate.Outgoing[i].AvailableSeats){
					outgoingAvailableSeats = child.MixedAlternate.Outgoing[i].AvailableSeats;
				}
			}	
			// The seat badge only shows for a minimum of 1 to 4. With segments reporting 9, 3 and
			// 7 seats the minimum is 3, so "3" is shown.
			if(outgoingAvailableSeats!= 0 && outgoingAvailableSeats<=4){
				outgoingSeatsLeft.setVisibility(View.VISIBLE);
				outgoingSeatsLeft.setText(""+outgoingAvailableSeats);
			}else{
				outgoingSeatsLeft.setVisibility(View.INVISIBLE);
			}
			outgoingTime.setText(StaticValues.longToTimeString(ft));
			// Stops are segments minus one, so a three-segment leg shows 2.
			stops.setText(""+(child.MixedAlternate.Outgoing.length-1));
			// The return leg is optional. A missing or empty Incoming array leaves depDateR null,
			// and the return row is then hidden.
			if(child.MixedAlternate.Incoming!=null && child.MixedAlternate.Incoming.length>0){
				int countIncs = child.MixedAlternate.Incoming.length-1;
				depDateR = new Date(child.MixedAlternate.Incoming[0].LDepartureDate*1000);
				arrDateR = new Date(child.MixedAlternate.Incoming[countIncs].LArrivalDate*1000);
				fromAirportR = child.MixedAlternate.Incoming[0].DepartureAirport;
				toAirportR = child.MixedAlternate.Incoming[countIncs].ArrivalAirport;
				long ftr = 0;
				for(int i=0; i<child.MixedAlternate.Incoming.length; i++){
					ftr = ftr+child.MixedAlternate.Incoming[i].ElapsedFlightTime+child.MixedAlternate.Incoming[i].GroundTime;
					if(!retAirlinesStr.contains(child.MixedAlternate.Incoming[i].airlineshortname)){
						retAirlinesStr = retAirlinesStr +", "+child.MixedAlternate.Incoming[i].airlineshortname;
						countretAirlines++;
					}
					if(incomingAvailableSeats == 0 || incomingAvailableSeats>child.MixedAlternate.Incoming[i].AvailableSeats){
						incomingAvailableSeats = child.MixedAlternate.Incoming[i].AvailableSeats;
					}
				}	
				if(incomingAvailableSeats!= 0 && incomingAvailableSeats<=4){
					incomingSeatsLeft.setVisibility(View.VISIBLE);
					incomingSeatsLeft.setText(""+incomingAvailableSeats);
				}else{
					incomingSeatsLeft.setVisibility(View.INVISIBLE);
				}
				incomingTime.setText(StaticValues.longToTimeString(ftr));
				stopsRet.setText(""+(child.MixedAlternate.Incoming.length-1));
			}
		}else{
			// This branch needs OutgoingAlternate and at least one outgoing segment. The return
			// leg is read from IncomingAlternate's own Outgoing array.
			depDate = new Date(child.OutgoingAlternate.Outgoing[0].LDepartureDate*1000);
			arrDate = new Date(child.OutgoingAlternate.Outgoing[child.OutgoingAlternate.Outgoing.length-1].LArrivalDate*1000);
			fromAirport = child.OutgoingAlternate.Outgoing[0].DepartureAirport;
			toAirport = child.OutgoingAlternate.Outgoing[child.OutgoingAlternate.Outgoing.length-1].ArrivalAirport;
			stops.setText(""+(child.OutgoingAlternate.Outgoing.length-1));
			long ft = 0;
			for(int i=0; i<child.OutgoingAlternate.Outgoing.length; i++){
				ft = ft+child.OutgoingAlternate.Outgoing[i].ElapsedFlightTime+child.OutgoingAlternate.Outgoing[i].GroundTime;
				if(!depAirlinesStr.contains(child.OutgoingAlternate.Outgoing[i].airlineshortname)){
					depAirlinesStr = depAirlinesStr +", "+child.OutgoingAlternate.Outgoing[i].airlineshortname;
					countdepAirlines++;
				}
				if(outgoingAvailableSeats == 0 || outgoingAvailableSeats>child.OutgoingAlternate.Outgoing[i].AvailableSeats){
					outgoingAvailableSeats = child.OutgoingAlternate.Outgoing[i].AvailableSeats;
				}
			}	
			if(outgoingAvailableSeats!= 0 && outgoingAvailableSeats<=4){
				outgoingSeatsLeft.setVisibility(View.VISIBLE);
				outgoingSeatsLeft.setText(""+outgoingAvailableSeats);
			}else{
				outgoingSeatsLeft.setVisibility(View.INVISIBLE);
			}
			outgoingTime.setText(StaticValues.longToTimeString(ft));

			if(child.IncomingAlternate!=null && child.IncomingAlternate.Outgoing!=null && child.IncomingAlternate.Outgoing.length>0){
				depDateR = new Date(child.IncomingAlternate.Outgoing[0].LDepartureDate*1000);
				arrDateR = new Date(child.IncomingAlternate.Outgoing[child.IncomingAlternate.Outgoing.length-1].LArrivalDate*1000);
				fromAirportR = child.IncomingAlternate.Outgoing[0].DepartureAirport;
				toAirportR = child.IncomingAlternate.Outgoing[child.IncomingAlternate.Outgoing.length-1].ArrivalAirport;			
				stopsRet.setText(""+(child.IncomingAlternate.Outgoing.length-1));
				long ftr = 0;
				for(int i=0; i<child.IncomingAlternate.Outgoing.length; i++){
					ftr = ftr+child.IncomingAlternate.Outgoing[i].ElapsedFlightTime+child.IncomingAlternate.Outgoing[i].GroundTime;
					if(!retAirlinesStr.contains(child.IncomingAlternate.Outgoing[i].airlineshortname)){
						retAirlinesStr = retAirlinesStr +", "+child.IncomingAlternate.Outgoing[i].airlineshortname;
						countretAirlines++;
					}
					if(incomingAvailableSeats == 0 || incomingAvailableSeats>child.IncomingAlternate.Outgoing[i].AvailableSeats){
						incomingAvailableSeats = child.IncomingAlternate.Outgoing[i].AvailableSeats;
					}
				}	
				// In this branch the return seat badge shows for a minimum of 1 to 6 seats.
				if(incomingAvailableSeats!= 0 && incomingAvailableSeats<=6){
					incomingSeatsLeft.setVisibility(View.VISIBLE);
					incomingSeatsLeft.setText(""+incomingAvailableSeats);
				}else{
					incomingSeatsLeft.setVisibility(View.INVISIBLE);
				}
				incomingTime.setText(StaticValues.longToTimeString(ftr));
			}
		}
		
		//text date
		if(depDateR!=null && arrDateR!=null){
			returnRow.setVisibility(View.VISIBLE);
			fromDateRet.setText(halfDateformat.format(depDateR));
			fromTimeRet.setText(fromAirportR+" "+timeformat.format(depDateR));
			toTimeRet.setText(toAirportR+" "+timeformat.format(arrDateR));
		}else{
			returnRow.setVisibility(View.GONE);
		}
		fromDate.setText(halfDateformat.format(depDate));
		fromTime.setText(fromAirport+" "+timeformat.format(depDate));
		toTime.setText(toAirport+" "+timeformat.format(arrDate));
		
		// The airline list shows only when the leg uses more than one airline. substring(1) drops
		// the leading comma, so ", A, B" becomes " A, B".
		if(countdepAirlines>1){
			depAirlinesStr = depAirlinesStr.substring(1);
			depAirlinesTxt.setVisibility(View.VISIBLE);
			depAirlinesTxt.setText(depAirlinesStr);
		}else{
			depAirlinesTxt.setVisibility(View.GONE);
		}
		if(countretAirlines>1){
			retAirlinesStr = retAirlinesStr.substring(1);
			retAirlinesTxt.setVisibility(View.VISIBLE);
			retAirlinesTxt.setText(retAirlinesStr);
		}else{
			retAirlinesTxt.setVisibility(View.GONE);
		}
		
			return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the size of the group's groupedData. It must match what getChild can
		// index.
		ArrayList<AirFlightData> chList = groups.get(groupPosition).groupedData;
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
	 * Builds the header row for one group. Its layout is inflated only when no view is recycled.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View view, ViewGroup parent) {

		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		halfDateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		AirGroup group = (AirGroup) getGroup(groupPosition);
		if (view == null) {
			LayoutInflater inf = (LayoutInflater) context
					.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			view = inf.inflate(R.layout.single_flight_group, null);
		}

		TextView priceTxt = (TextView) view.findViewById(R.id.priceTxt);
		TextView stopsTxt = (TextView) view.findViewById(R.id.stopsTxt);
		ImageView airlineLogo = (ImageView) view.findViewById(R.id.airlineLogo);
		TextView airline = (TextView) view.findViewById(R.id.airline);
		TextView altCount = (TextView) view.findViewById(R.id.altCount);
		ImageView toggleImg = (ImageView) view.findViewById(R.id.toggleImg);
		
		// With no company theme, the price keeps the colour from the layout.
		if(StaticValues.companyTheme!= null){
			priceTxt.setTextColor(StaticValues.companyTheme.priceColor);
		}

		// The price is the currency symbol string followed by the group price, formatted by
		// StaticValues.doubleToStringFormated.
		priceTxt.setText(context.getString(R.string.coinSymbol)+StaticValues.doubleToStringFormated(group.price));
		
		try {
			if(StaticValues.onDebug) Log.e("", "Adapter: "+group.airline +", "+group.company);
			Resources res = context.getResources();
			// The logo is found by a resource name built from the airline code and lowercased, so
			// airline "AB" looks for drawable "viva_ab_icon".
			String logoName = "viva_"+group.airline+"_icon";
			logoName = logoName.toLowerCase();
			int resID = res.getIdentifier(logoName, "drawable", context.getPackageName());
			Drawable drawable = res.getDrawable(resID );
			airlineLogo.setImageDrawable(drawable );	
			airlineLogo.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			airlineLogo.setVisibility(View.INVISIBLE);
			if(StaticValues.onDebug) e.printStackTrace();
		}
		
		// An expanded group shows the close icon and a collapsed group shows the open icon.
		if(isExpanded){
			toggleImg.setImageDrawable(context.getResources().getDrawable(R.drawable.expander_close_holo_light));
		}else{
			toggleImg.setImageDrawable(context.getResources().getDrawable(R.drawable.expander_open_holo_light));
		}
		
		if(group.nonStop){
			stopsTxt.setVisibility(View.VISIBLE);
		}else{
			stopsTxt.setVisibility(View.GONE);
		}
		
		airline.setText(""+group.company);
		// The alternatives count shows only when the group holds two or more itineraries.
		if(group.groupedData.size()>1){
			altCount.setVisibility(View.VISIBLE);
			altCount.setText(""+group.groupedData.size());
		}else{
			altCount.setVisibility(View.INVISIBLE);
		}
		return view;
	}
 
	@Override
	public boolean hasStableIds() {
		// Stable ids are claimed even though the ids are list positions.
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
}
