/*
 * Collects baggage choices for a flight booking and moves on to the insurance step only when every
 * offered baggage option has a choice. onCreate closes the screen at once unless StaticValues
 * marks the booking flow as open. It then lists either every final passenger or a single
 * placeholder passenger that stands for the whole booking. The Continue footer runs
 * gatherLuggageData, which turns each passenger's selections into one "bags" AirExtra stored on
 * both the local list and StaticValues.finalAirPassengerList. If validation fails, a dialog asks
 * the user to choose luggage.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syteVio.AirExtra;
import syteVio.AirPassenger;
import syteVio.BaggageOptionsObj;
import syteVio.LuggagePassengerAdapter;

import helperClasses.BaseActivity;

import java.util.ArrayList;

public class FlightsLuggageActivity extends BaseActivity {
	
	Activity activity;
	ListView luggagesListView;
	ImageButton backBtn;
	LuggagePassengerAdapter adapter;
	ArrayList<BaggageOptionsObj> bags;
	ArrayList<AirPassenger> passengers;
	/**
	 * Set again by every gatherLuggageData call and read straight after it by the Continue
	 * handler.
	 */
	boolean validLuggageData=true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the main activity is gone, the flow is marked closed, so this screen and any later
		// check of openFlow will refuse to run.
		if(!StaticValues.mainActAlive){
			StaticValues.openFlow = false;
		}
		// finish() only schedules closing, so onCreate returns right after it and skips the
		// statics read below.
		if(!StaticValues.openFlow){
			finish();
			return;
		}
		activity = this;
		setContentView(R.layout.luggages_view);
		luggagesListView = (ListView) findViewById(R.id.luggagesListView);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		bags = new ArrayList<BaggageOptionsObj>();
		passengers = new ArrayList<AirPassenger>();
		// In per-passenger mode the list holds the final passengers in the same order, so index i
		// here is index i in finalAirPassengerList. Otherwise one fresh AirPassenger holds the
		// selections for the booking.
		if(StaticValues.bagsPerPassenger){
			passengers.addAll(StaticValues.finalAirPassengerList);
		}else{
			passengers.add(new AirPassenger());
		}

		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);				        
        View footerView =  inflater.inflate(R.layout.list_footer_button, null, false);
        // The Continue button sits in a list footer, so it comes after the last passenger row.
        luggagesListView.addFooterView(footerView);
        Button continueBtn = (Button) footerView.findViewById(R.id.continueBtn);
        
        continueBtn.setOnClickListener( new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				gatherLuggageData();
				if(validLuggageData){
					Intent myIntent = new Intent(activity, Airtickets_InsuranceActivity.class);
					startActivity(myIntent);
				}else{
					singleBtnDialog(getString(R.string.Luggage), getString(R.string.PleaseChooseNumberOfLuggageForYourTrip),getString(R.string.Return),activity);
				}
			}
		});
		// The adapter gets the incoming, outgoing and both-ways baggage options from StaticValues.
		// A null option list means that kind of baggage is not offered and needs no choice.
		adapter = new LuggagePassengerAdapter(activity,0,passengers,StaticValues.flightBaggagesIncoming,
																	StaticValues.flightBaggagesOutgoing,
																	StaticValues.flightBaggagesBoth);
		luggagesListView.setAdapter(adapter);
		// Clears list-level item clicks, so tapping a row does nothing through the ListView.
		luggagesListView.setOnItemClickListener(null);
		repaint();
	}
	
	/**
	 * Builds the baggage extra for each passenger and sets validLuggageData. Codes and costs come
	 * from the selected options; for example, outgoing 20 plus incoming 15 gives an extra priced
	 * 35.
	 */
	public void gatherLuggageData(){
		validLuggageData = true;
		if(StaticValues.bagsPerPassenger){
			for(int i=0; i<passengers.size(); i++){
				// A passenger with no selection at all marks the data invalid and keeps their old
				// Extras. The loop still goes on to the other passengers.
				if(passengers.get(i).selectedOutgoingBaggages==null 
				&& passengers.get(i).selectedIncomingBaggages==null
				&& passengers.get(i).selectedBothBaggages==null){
					validLuggageData = false;
				}else{
					double prc = 0;
					AirExtra extra = new AirExtra();
					if(passengers.get(i).selectedIncomingBaggages!=null){
						extra.Incoming = passengers.get(i).selectedIncomingBaggages.Code;
						prc = prc + passengers.get(i).selectedIncomingBaggages.Cost;
					}
					if(passengers.get(i).selectedOutgoingBaggages!=null){
						extra.Outgoing = passengers.get(i).selectedOutgoingBaggages.Code;
						prc = prc + passengers.get(i).selectedOutgoingBaggages.Cost;
					}
					if(passengers.get(i).selectedBothBaggages!=null){	
						extra.Both = passengers.get(i).selectedBothBaggages.Code;
						prc = prc + passengers.get(i).selectedBothBaggages.Cost;
					}
					// Each offered option list (non-null) needs a matching code, or the data is
					// invalid even though the extra is still stored.
					if(StaticValues.flightBaggagesBoth!=null && extra.Both==null) validLuggageData = false;
					if(StaticValues.flightBaggagesOutgoing!=null && extra.Outgoing==null) validLuggageData = false;
					if(StaticValues.flightBaggagesIncoming!=null && extra.Incoming==null) validLuggageData = false;
					extra.Type = "bags";
					extra.price = prc;
					// Extras is replaced, not appended, so running Continue again leaves exactly
					// one bags extra per passenger.
					passengers.get(i).Extras = new ArrayList<AirExtra>();
					passengers.get(i).Extras.add(extra);
					StaticValues.finalAirPassengerList.get(i).Extras = new ArrayList<AirExtra>();
					StaticValues.finalAirPassengerList.get(i).Extras.add(extra);
				}
			}
		}else{
			// In shared mode the placeholder's choice is written only to the first final
			// passenger, so finalAirPassengerList must not be empty.
			double prc = 0;
			AirExtra extra = new AirExtra();
			if(passengers.get(0).selectedIncomingBaggages!=null){
				extra.Incoming = passengers.get(0).selectedIncomingBaggages.Code;
				prc = prc + passengers.get(0).selectedIncomingBaggages.Cost;
			}
			if(passengers.get(0).selectedOutgoingBaggages!=null){
				extra.Outgoing = passengers.get(0).selectedOutgoingBaggages.Code;
				prc = prc + passengers.get(0).selectedOutgoingBaggages.Cost;
			}
			if(passengers.get(0).selectedBothBaggages!=null){	
				extra.Both = passengers.get(0).selectedBothBaggages.Code;
				prc = prc + passengers.get(0).selectedBothBaggages.Cost;
			}
			if(StaticValues.flightBaggagesBoth!=null && extra.Both==null) validLuggageData = false;
			if(StaticValues.flightBaggagesOutgoing!=null && extra.Outgoing==null) validLuggageData = false;
			if(StaticValues.flightBaggagesIncoming!=null && extra.Incoming==null) validLuggageData = false;
			extra.Type = "bags";
			extra.price = prc;
			passengers.get(0).Extras = new ArrayList<AirExtra>();
			passengers.get(0).Extras.add(extra);
			StaticValues.finalAirPassengerList.get(0).Extras = new ArrayList<AirExtra>();
			StaticValues.finalAirPassengerList.get(0).Extras.add(extra);
		}
	}
	
	/**
	 * Applies the company theme to the header. Without a theme, the layout's own styling stays.
	 */
	public void repaint(){
		if(StaticValues.companyTheme!=null){
			LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
			
			RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			// A separator value of 0 hides the line, 1 shows it in the layout's colour, and any
			// other value is used as its colour.
			if(StaticValues.companyTheme.header_Seperator_Line!=0){
				lineSeperator.setVisibility(View.VISIBLE);
				if(StaticValues.companyTheme.header_Seperator_Line!=1){
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			}else{
				lineSeperator.setVisibility(View.GONE);
			}
			TextView title = (TextView) findViewById(R.id.title);
			title.setTextColor(StaticValues.companyTheme.headerTextColor);
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}
	}
	
	/**
	 * Closes this screen and returns to the previous one.
	 */
	public void backBtnPressed(View v){
		finish();
	}
}
