/*
 * Builds one flight segment row. The constructor copies the segment's values into fields, then
 * initView inflates the layout into this LinearLayout, binds its child views and fills them. Times
 * arrive as epoch seconds and are printed in UTC as hour and minute; the arrival date is added
 * only for next-day arrivals. The layover block appears only for a non-zero ground time, and the
 * airline logo is found by a drawable name built from imgName.
 */
package syteVio;

import Statics.StaticValues;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class FlightPlanLayout_v2 extends LinearLayout
{

	LinearLayout layoverLayout;
	TextView flightCountTxt;
	TextView layoverDurationTxt;
	TextView layoverCityTxt;
	TextView flightTimeDurationTxt;
	TextView fromCityTxt;
	TextView toCityTxt;
	TextView departureAirportTxt;
	TextView departureTimeTxt;
	TextView arrivalAirportTxt;
	TextView nextDayArrivalTxt;
	TextView planeDescriptionTxt;
	ImageView airlineLogoImg;
	TextView arrivalTimeTxt;
	/**
	 * Both formatters are switched to UTC in the constructor, so the clock time shown is the UTC
	 * reading of the value, not the device's local time.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.US);
	SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM dd, yyyy",Locale.US);

	Context context;

	long groundTime;
	String layoverCity;
	String flightCount;
	long flightDuration;
	String fromCity;
	String toCity;
	String fromAirport;
	String toAirport;
	boolean nextDay;
	String imgName;
	String planeDescription;
	long LArrivalDate;
	long LDepartureTime;

	public FlightPlanLayout_v2(Context context, long ground, String layoverCity, String flightCount, long flightDuration, String fromCity, String toCity, String departureAirport, long departureTime, long arrivalDate, String arrivalAirport, boolean nextDay, String imgName, String planeDesc)
	{
		super(context);
		// The time zone must be set before initView runs, because initView is where both
		// formatters are used.
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		monthYearFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		this.context = context;
		this.groundTime = ground;
		this.layoverCity = layoverCity;
		this.flightCount = flightCount;
		this.flightDuration = flightDuration;
		this.fromCity = fromCity;
		this.toCity = toCity;
		this.fromAirport = departureAirport;
		this.toAirport = arrivalAirport;
		this.nextDay = nextDay;
		this.imgName = imgName;
		this.planeDescription = planeDesc;
		this.LArrivalDate = arrivalDate;
		this.LDepartureTime = departureTime;
		initView();
	}

	public void initView()
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.single_flight_plan_layout_v2, this);

		this.layoverLayout = (LinearLayout) findViewById(R.id.layoverLayout);
		this.flightCountTxt = (TextView) findViewById(R.id.flightCountTxt);
		this.layoverDurationTxt = (TextView) findViewById(R.id.layoverDurationTxt);
		this.layoverCityTxt = (TextView) findViewById(R.id.layoverCityTxt);
		this.flightTimeDurationTxt = (TextView) findViewById(R.id.flightTimeDurationTxt);
		this.fromCityTxt = (TextView) findViewById(R.id.fromCityTxt);
		this.toCityTxt = (TextView) findViewById(R.id.toCityTxt);
		this.departureAirportTxt = (TextView) findViewById(R.id.departureAirportTxt);
		this.departureTimeTxt = (TextView) findViewById(R.id.departureTimeTxt);
		this.arrivalAirportTxt = (TextView) findViewById(R.id.arrivalAirportTxt);
		this.nextDayArrivalTxt = (TextView) findViewById(R.id.nextDayArrivalTxt);
		this.planeDescriptionTxt = (TextView) findViewById(R.id.planeDescription);
		this.airlineLogoImg = (ImageView) findViewById(R.id.airlineLogoImg);
		this.arrivalTimeTxt = (TextView)findViewById(R.id.arrivalTime);

		// A ground time of zero means there is no layover, so the whole block is removed from the
		// layout with GONE rather than left blank.
		if(groundTime == 0)
		{
			layoverLayout.setVisibility(View.GONE);
		}
		else
		{
			layoverDurationTxt.setText(StaticValues.longToTimeString(groundTime));
			layoverCityTxt.setText(layoverCity);
			layoverLayout.setVisibility(View.VISIBLE);
		}

		// On null or empty input, the view keeps whatever text the layout itself defines.
		if(flightCount != null && !flightCount.equalsIgnoreCase(""))
		{
			flightCountTxt.setText(flightCount);
		}

		flightTimeDurationTxt.setText(StaticValues.longToTimeString(flightDuration));
		fromCityTxt.setText(fromCity);
		toCityTxt.setText(toCity);
		departureAirportTxt.setText(fromAirport);
		arrivalAirportTxt.setText(toAirport);
		// The inputs are in seconds and SimpleDateFormat takes milliseconds, hence the factor of
		// 1000; for example, 3600 becomes 3,600,000 ms and prints as 01:00.
		departureTimeTxt.setText(""+timeFormat.format(LDepartureTime*1000));
		arrivalTimeTxt.setText(""+timeFormat.format(LArrivalDate*1000));

		if(nextDay)
		{
			// The date uses a month, day and year pattern and is wrapped in parentheses; the view
			// is hidden entirely on same-day arrivals.
			nextDayArrivalTxt.setText("("+monthYearFormat.format(LArrivalDate*1000)+")");
			nextDayArrivalTxt.setVisibility(View.VISIBLE);
		}
		else
		{
			nextDayArrivalTxt.setVisibility(View.GONE);
		}


		Drawable img;

		try
		{
			Resources res = context.getResources();
			// For an imgName of "AB", this gives viva_ab_icon after lowercasing. If no such
			// drawable exists, getIdentifier returns 0 and getDrawable then throws; the catch
			// leaves the layout's own image in place.
			String iconName = "viva_"+imgName+"_icon";
			iconName = iconName.toLowerCase();
			int resID = res.getIdentifier(iconName, "drawable",  context.getPackageName());
			img = res.getDrawable(resID);
			airlineLogoImg.setImageDrawable(img);

		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Null, empty and the literal text null (in any case) all print as an empty description.
		if(planeDescription == null || planeDescription.equalsIgnoreCase("") || planeDescription.equalsIgnoreCase("null"))
		{
			planeDescription = "";
		}
		planeDescriptionTxt.setText(planeDescription);

	}

}
