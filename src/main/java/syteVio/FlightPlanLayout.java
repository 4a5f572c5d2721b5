/*
 * Builds one flight-plan segment row by inflating a layout into this LinearLayout and binding its
 * views. It loads an airline icon by a name derived from imgName. By titleMode it shows a
 * departure header, a layover line or a return header, then fills the airline, times, flight
 * number, duration, aircraft and category. inflateView must run before any text is set, since it
 * assigns every view field. initHeader lets a view made with the one-argument constructor inflate
 * and bind the same layout.
 */
package syteVio;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class FlightPlanLayout extends LinearLayout{

	ImageView flightAirlineImg;
	TableLayout titleLayout;
	TextView airlineTxt, departureTxt, arrivalTxt, flightTxt, durationTxt, aircraftTxt,
		 flightplanType,layoverTxt,flightPlanDepartTxt,flightPlanReturnTxt;
	TextView categoryTxt;
	/**
	 * monthYearFormat, the one used for titles, keeps the device time zone; only dateformat is
	 * switched to UTC in the detailed constructor.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy"),
			monthYearFormat = new SimpleDateFormat("MMM dd, yyyy");

	
	public FlightPlanLayout(Context context) {
		super(context);
	}
	/**
	 * 
	 * @param context
	 * @param airlineName
	 * @param departure - from "FlightPlan"
	 * @param arrival - from "FlightPlan"
	 * @param flight
	 * @param duration - from "FlightPlan"
	 * @param aircraft -from "FlightPlan"
	 * @param category -from "FlightPlan"
	 * @param groundTime - from "FlightPlan"
	 */
	public FlightPlanLayout(Context context,String imgName,String departName, int titleMode, long titleLng, String airlineName, String departure, String arrival, String flight, 
			String aircraft, long duration, String category, long groundTime) {
		super(context);
		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.inflateView();
		
		try{
			
			Resources res = context.getResources();

			// E.g. imgName "XY" looks up drawable viva_xy_icon. If no such drawable exists,
			// getIdentifier returns 0, getDrawable throws, and the catch leaves the row without an
			// icon.
			String drawableName = "viva_" + imgName + "_icon"; // "drawableName" is the name of the image
			drawableName=drawableName.toLowerCase();
	        int resID = res.getIdentifier(drawableName , "drawable", context.getPackageName());
	        Drawable drawable = res.getDrawable(resID );
	        flightAirlineImg.setImageDrawable(drawable );
	        
		}
		catch(Exception e)
		{e.printStackTrace();}
		
		
		
		
		// Mode 0 is the departure header, 1 the layover line and 2 the return header. Any other
		// value leaves header and layover visibility as inflated.
		switch(titleMode){
		case 0:
			// A Long passed to DateFormat.format is read as epoch milliseconds.
			this.flightplanType.setText(departName+", "+monthYearFormat.format(titleLng));

			flightPlanDepartTxt.setVisibility(View.VISIBLE);
			flightPlanReturnTxt.setVisibility(View.GONE);
			
			titleLayout.setVisibility(View.VISIBLE);
			this.layoverTxt.setVisibility(View.GONE);
			
			
			break;
		case 1:
			titleLayout.setVisibility(View.GONE);
			this.layoverTxt.setVisibility(View.GONE);
			layoverTxt.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			// groundTime is split as seconds, e.g. 93784 gives 1 day, 2 h, 3 m, shown as "Layover:
			// 1 days, 2h, 3m". Leftover seconds are dropped and days wrap at 30.
			int minutes = (int) ((groundTime) / 60 % 60);
	        int hours = (int) ((groundTime) / 3600 % 24); 
	        int days = (int) ((groundTime) / 86400 % 30);
	        if (days > 0)
	        	this.layoverTxt.setText("Layover: "+days+ " days, " + hours + "h, " + minutes + "m");
	        else
	        	this.layoverTxt.setText("Layover: "+hours + "h, " + minutes + "m");

			break;
		case 2:
			
			
			flightPlanDepartTxt.setVisibility(View.GONE);
			flightPlanReturnTxt.setVisibility(View.VISIBLE);
			
			flightplanType.setText(departName+", "+monthYearFormat.format(titleLng));
			titleLayout.setVisibility(View.VISIBLE);
			this.layoverTxt.setVisibility(View.GONE);
			break;
		}
		// Null times become empty strings before Html.fromHtml, and the text is parsed as HTML so
		// markup renders.
		departure = departure==null?"":departure;
		arrival = arrival == null? "":arrival;
		airlineTxt.setText(airlineName);
		departureTxt.setText(Html.fromHtml(departure));
		arrivalTxt.setText(Html.fromHtml(arrival));
		flightTxt.setText(flight);
		
		// Same split as the layover: 5400 shows "1h, 30m"; the days part appears only when at
		// least one full day is present.
		int seconds = (int) duration % 60; 
        int minutes = (int) ((duration) / 60 % 60);
        int hours = (int) ((duration) / 3600 % 24); 
        int days = (int) ((duration) / 86400 % 30);
        
        if (days > 0)
        	durationTxt.setText(days+ " days, " + hours + "h, " + minutes + "m");
        else
        	durationTxt.setText(hours + "h, " + minutes + "m");
        
        // Null, empty or a literal "null" in any case all show as a blank aircraft.
        aircraft = aircraft==null || aircraft.equalsIgnoreCase("") || aircraft.equalsIgnoreCase("null")?"":aircraft;
		aircraftTxt.setText(aircraft);
		categoryTxt.setText(category);
	}
	
	public void initHeader(){
		this.inflateView();
	}
	
	/**
	 * Inflates attached to this view and binds the fields. Both date labels start hidden, so only
	 * modes 0 and 2 reveal one of them.
	 */
	private void inflateView(){

		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		inflater.inflate(R.layout.single_flight_plan_layout, this);
		this.flightAirlineImg = 	(ImageView)this.findViewById(R.id.airlineImg);
		this.titleLayout = 		(TableLayout)this.findViewById(R.id.titleLayout);
		this.flightplanType = 	(TextView)this.findViewById(R.id.flightPlanType);
		this.airlineTxt = 		(TextView)this.findViewById(R.id.airlineNameTxt);
		this.departureTxt = 	(TextView)this.findViewById(R.id.departureDtmTxt);
		this.arrivalTxt = 		(TextView)this.findViewById(R.id.arrivalDtmTxt);
		this.flightTxt = 		(TextView)this.findViewById(R.id.flightTxt);
		this.durationTxt = 		(TextView)this.findViewById(R.id.durationTxt);
		this.aircraftTxt = 		(TextView)this.findViewById(R.id.aircraftTxt);
		this.categoryTxt = 		(TextView)this.findViewById(R.id.categoryTxt);
		this.layoverTxt = 		(TextView)this.findViewById(R.id.layoverTxt);
		this.flightPlanDepartTxt =(TextView)this.findViewById(R.id.flightPlanDepartTxt);
		this.flightPlanReturnTxt =(TextView)this.findViewById(R.id.flightPlanReturnTxt);
		
		
		flightPlanDepartTxt.setVisibility(View.GONE);
		flightPlanReturnTxt.setVisibility(View.GONE);
		
	}
	
}
