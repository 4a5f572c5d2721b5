/*
 * Collects, for each passenger counted in StaticValues and for an optional vehicle, the seat class
 * and discount of the outbound ferry leg and, on round trips, of the return leg, then asks the
 * server whether that selection is available and what it costs. onCreate hides the form and calls
 * getPassengerInfo, whose background thread posts the route plans kept in StaticValues, stores the
 * returned plans, seat lists, vehicle types and discounts, and builds one slot per passenger plus
 * a trailing vehicle slot. The dialog handlers write the user's picks into superPassengers and the
 * index-aligned incomingPassengers, keep each slot's completion flag in step and clear the
 * availability flag. checkAvailabilityBtnPressed then runs checkAvailability, which posts the
 * filled plans, rebuilds both slot lists from the response and shows the grand total. A second
 * press on the same button, once the check has passed, opens FerriesPassengerInfoStep2Activity.
 */
package gr.ixnoria.vivagr;

import Persons.Persons_2;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.devsmart.android.ui.HorizontalListView;
import com.facebook.Settings;
import com.google.gson.Gson;

import lorvaNor.FerriesCheckAvailableResponse;
import lorvaNor.FerriesDiscountObj;
import lorvaNor.FerriesGetInfoRequest;
import lorvaNor.FerriesGetInfoResponse;
import lorvaNor.FerriesPassenger;
import lorvaNor.FerriesPriceListObj;
import lorvaNor.FerriesSuperPassengerVehicle;
import lorvaNor.FerriesVehicleDiscounts;
import lorvaNor.FerriesVehicleObj;
import lorvaNor.FerriesVehiclesDataObj;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity for the first passenger step. mProgressDialog, myTracker, dopost, singleBtnDialog and
 * dismissmProgress are not declared here and come through BaseActivity.
 */
public class FerriesPassengerInfoStep1Activity extends BaseActivity {

	/**
	 * Selection buttons whose text shows the current choice. The dialog handlers set their text on
	 * a pick, and renderOutgoingView, renderIncomingView and renderVehicles set it again when
	 * another slot is shown.
	 */
	Button departureVehicleTypeBtn;
	Button returnVehicleTypeBtn;
	Button departureVehicleDiscountBtn;
	Button returnVehicleDiscountBtn;
	Button departureSeatTypeBtn;
	Button returnSeatTypeBtn;
	Button departureDiscountBtn;
	Button returnDiscountBtn;
	/**
	 * Shows the selected outbound passenger's price with the currency symbol; renderOutgoingView
	 * hides its layout while the price is zero or less.
	 */
	TextView departurePassengerPriceTxt; 

	
	TextView returnPassengerPriceTxt;
	
	RelativeLayout totalPriceLayout;
	
	/**
	 * Grand total on the passenger page; vtotalPassengerPriceTxt shows the same total on the
	 * vehicle page, and checkAvailability fills both.
	 */
	TextView totalPassengerPriceTxt;
	
	
	RelativeLayout departurePriceLayout;
	RelativeLayout returnPriceLayout;
	RelativeLayout departureVehiclePriceLayout;
	RelativeLayout returnVehiclePriceLayout;
	RelativeLayout departureProofLayout;
	RelativeLayout returnProofLayout;
	EditText departureDiscountProofTxt;
	EditText returnDiscountProofTxt;
	String departureDiscountDetails;
	TextView departureVehiclePriceTxt;
	TextView returnVehiclePriceTxt;
	RelativeLayout returnHeaderLayout;
	RelativeLayout returnVehicleHeaderLayout;
	RelativeLayout vtotalPriceLayout;
	TextView vtotalPassengerPriceTxt;
	/**
	 * The passenger page and vehicle page each have their own continue button; every method that
	 * changes one changes the other the same way, except makeAvailabilityCheck, which only
	 * rewrites checkAvailabilityBtn.
	 */
	Button checkAvailabilityBtn;
	Button vcheckAvailabilityBtn;
	/**
	 * Background thread that runs the pricing request; network calls are kept off the UI thread
	 * and results go back through runOnUiThread.
	 */
	Thread getInfoThread;
	String tmp = "{\"Result\":{\"ErrorLogId\":0,\"ResultCode\":0},\"Itineraries\":[{\"AcceptsPassengers\":false,\"AcceptsVehicles\":false,\"Company\":{\"Code\":\"CFF\"},\"DestinationRegion\":{\"Id\":83},\"LArrivalDate\":1441023000,\"LDepartureDate\":1441006500,\"OriginRegion\":{\"Id\":118},\"Pricelists\":[{\"ClassAbbreviation\":\"DECK\",\"Description\":\"Deck  Lounge\",\"Price\":27.00},{\"ClassAbbreviation\":\"DIAK\",\"Description\":\"VIP lounge\",\"Price\":42.00}],\"VesselId\":\"00001\"},{\"AcceptsPassengers\":false,\"AcceptsVehicles\":false,\"Company\":{\"Code\":\"CFF\"},\"DestinationRegion\":{\"Id\":83},\"LArrivalDate\":1441043100,\"LDepartureDate\":1441026000,\"OriginRegion\":{\"Id\":118},\"Pricelists\":[{\"ClassAbbreviation\":\"DECK\",\"Description\":\"Deck Lounge\",\"Price\":27.00},{\"ClassAbbreviation\":\"DIAK\",\"Description\":\"VIP lounge\",\"Price\":42.00}],\"VesselId\":\"00002\"},{\"AcceptsPassengers\":false,\"AcceptsVehicles\":false,\"Company\":{\"Code\":\"CFF\"},\"DestinationRegion\":{\"Id\":118},\"LArrivalDate\":1441108500,\"LDepartureDate\":1441092300,\"OriginRegion\":{\"Id\":83},\"Pricelists\":[{\"ClassAbbreviation\":\"DECK\",\"Description\":\"Deck Lounge\",\"Price\":27.00},{\"ClassAbbreviation\":\"DIAK\",\"Description\":\"VIP lounge\",\"Price\":42.00}],\"VesselId\":\"00002\"},{\"AcceptsPassengers\":false,\"AcceptsVehicles\":false,\"Company\":{\"Code\":\"CFF\"},\"DestinationRegion\":{\"Id\":118},\"LArrivalDate\":1441145400,\"LDepartureDate\":1441128600,\"OriginRegion\":{\"Id\":83},\"Pricelists\":[{\"ClassAbbreviation\":\"DECK\",\"Description\":\"Deck Lounge\",\"Price\":27.00},{\"ClassAbbreviation\":\"DIAK\",\"Description\":\"VIP lounge\",\"Price\":42.00}],\"VesselId\":\"00001\"}]}";
	/**
	 * Set to the GrandTotal of a successful availability response.
	 */
	double totalPrice = 0;
	//customers
	ViewFlipper flipper;
	/**
	 * The horizontal strip of passenger and vehicle slot buttons; getPassengerInfo makes it
	 * visible only when there is more than one slot.
	 */
	HorizontalListView hlistview;
	//list of passengers
	ArrayList<FerriesSuperPassengerVehicle> superPassengers;
	CustomPassengersAdapter passengerAdapter;
	ImageButton backBtn;
	TextView title;
	/**
	 * False until a successful availability response; while false the main button runs the check,
	 * and once true it opens step 2. Every selection change sets it back to false through
	 * makeAvailabilityCheck.
	 */
	boolean checkedForAvailability = false;
	Activity context;
	Activity activity ;
	/**
	 * HTTP client handed to dopost for both the pricing and the availability request; it is built
	 * once in onCreate.
	 */
	ManagedClient passengerClient;
	ImageButton vehicleBtn;
	LinearLayout vehicleLayout;
	
	/**
	 * Latest parsed responses. Each is reset to null before parsing so that a failed parse is seen
	 * as a null response.
	 */
	FerriesGetInfoResponse getInfoResponse;
	FerriesCheckAvailableResponse checkAvailabilityResponse;

	/**
	 * Passenger lists sent with the availability request; checkAvailability replaces both with new
	 * lists on each run.
	 */
	ArrayList<FerriesPassenger> outPassengers = new ArrayList<FerriesPassenger>();
	ArrayList<FerriesPassenger> inPassengers = new ArrayList<FerriesPassenger>();
	//gson
	Gson gson;
	/**
	 * Return-leg slots, filled only on round trips. Index i here belongs to the same traveller as
	 * index i in superPassengers, and every handler below reads both lists with the same index.
	 */
	ArrayList<FerriesSuperPassengerVehicle> incomingPassengers;
	/**
	 * Last outbound seat class picked in the seat dialog.
	 */
	FerriesPriceListObj selectedDeparturePricelist;
	FerriesPriceListObj selectedReturnPricelist;
	/**
	 * Seat classes offered for the outbound and return leg, copied from the plans in the pricing
	 * response.
	 */
	ArrayList<FerriesPriceListObj> depSeats;
	ArrayList<FerriesPriceListObj> retSeats;
	/**
	 * Discount options filtered for one passenger type. Both passenger discount dialogs refill
	 * this one list before showing it.
	 */
	ArrayList<FerriesDiscountObj> discounts;
	/**
	 * Vehicle types offered by the outbound and return company, taken from the pricing response.
	 */
	ArrayList<FerriesVehicleObj> outgoingVehicleTypes;
	ArrayList<FerriesVehicleObj> incomingVehicleTypes;
	//discounts
	ArrayList<FerriesVehicleDiscounts> outgoingVehicleDiscounts;
	ArrayList<FerriesVehicleDiscounts> incomingVehicleDiscounts;

	/**
	 * Chosen vehicle discounts. On continue they are attached to the first vehicle of each plan,
	 * and renderVehicles shows their names.
	 */
	FerriesVehicleDiscounts selectedVehiclesOutgoingDiscount;
	FerriesVehicleDiscounts selectedVehiclesIncominngDiscount;
	
	Thread checkAvailabilityThread;
	@Override
	protected void onResume() {
		if(StaticValues.mainActAlive == false)
		{
			StaticValues.openFlow = false;
		}

		if(StaticValues.openFlow == false)
		{
			finish();
		}
		// The install is reported through the Facebook SDK only when no company theme is active.
		if (StaticValues.companyTheme == null){
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}
		super.onResume();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Analytics screen views are sent only outside debug mode.
		if(!StaticValues.onDebug)
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Passenger Ticket Selection");
	}
		/**
		 * Applies the active company theme to the header and to every price text; with no theme
		 * set, the layout's own colors stay.
		 */
		public void repaint(){
			if (StaticValues.companyTheme != null){
				LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
				RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
				tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
				// A separator value of 0 hides the line, 1 shows it in the layout's own color, and
				// any other value is used as the line color; for example 1 gives a visible line
				// with no color change.
				if (StaticValues.companyTheme.header_Seperator_Line != 0) {
					lineSeperator.setVisibility(View.VISIBLE);
					if (StaticValues.companyTheme.header_Seperator_Line != 1) {
						lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
					}
				} else {
					lineSeperator.setVisibility(View.GONE);
				}
				title.setTextColor(StaticValues.companyTheme.headerTextColor);
				backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);

				departurePassengerPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
				departureVehiclePriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
				returnVehiclePriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
				returnPassengerPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
				vtotalPassengerPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
				totalPassengerPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);

			}
		}
	/**
	 * Repeats the open-flow guard from onResume before inflating the layout, binds the views,
	 * hides everything until pricing data arrives, creates the lists and the client, and starts
	 * the pricing request. The lists and the adapter have to exist before getPassengerInfo,
	 * because its thread clears and fills them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if(StaticValues.mainActAlive == false)
		{
			StaticValues.openFlow = false;
		}
		if(StaticValues.openFlow == false)
		{
			finish();
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ferries_personal_info_1);
		context=this;
		activity=this;
		
		//general
		vtotalPriceLayout=(RelativeLayout) findViewById(R.id.vtotalPriceLayout);
		totalPriceLayout=(RelativeLayout) findViewById(R.id.totalPriceLayout);
		//departure
		departureSeatTypeBtn=(Button) findViewById(R.id.departureSeatTypeBtn);
		departureDiscountBtn=(Button) findViewById(R.id.departureDiscountBtn);
		departureDiscountProofTxt=(EditText) findViewById(R.id.departureDiscountProofTxt);
		departurePriceLayout=(RelativeLayout) findViewById(R.id.departurePriceLayout);
		departureProofLayout=(RelativeLayout) findViewById(R.id.discountProofLayout);
		returnHeaderLayout=(RelativeLayout) findViewById(R.id.returnHeaderLayout);
		departurePassengerPriceTxt=(TextView) findViewById(R.id.departurePassengerPriceTxt);
		//return
		returnSeatTypeBtn=(Button) findViewById(R.id.returnSeatTypeBtn);
		returnDiscountBtn=(Button) findViewById(R.id.returnDiscountBtn);
		returnProofLayout=(RelativeLayout) findViewById(R.id.returnProofLayout);
		returnDiscountProofTxt=(EditText) findViewById(R.id.returnDiscountProofTxt);
		returnPriceLayout=(RelativeLayout) findViewById(R.id.returnPriceLayout);
		returnPassengerPriceTxt=(TextView) findViewById(R.id.returnPassengerPriceTxt);
		checkAvailabilityBtn=(Button) findViewById(R.id.checkAvailabilityBtn);
		hlistview=(HorizontalListView) findViewById(R.id.hlistview);
		hlistview.setVisibility(View.GONE);
		
		//vehicles layout
		flipper=(ViewFlipper)  findViewById(R.id.flipper);
		vtotalPassengerPriceTxt=(TextView) findViewById(R.id.vtotalPassengerPriceTxt);
		totalPassengerPriceTxt=(TextView) findViewById(R.id.totalPassengerPriceTxt);

		returnVehicleHeaderLayout=(RelativeLayout) findViewById(R.id.returnVehicleHeaderLayout);
		
		//gson
		gson = new Gson();
		// Flipper child 1 is the passenger page and child 0 the vehicle page; selectCustomer and
		// vehicleBtnPressed switch between them.
		flipper.setDisplayedChild(1);
		backBtn=(ImageButton) findViewById(R.id.backBtn);
		title=(TextView) findViewById(R.id.title);
		departureVehicleTypeBtn=(Button) findViewById(R.id.departureVehicleTypeBtn);
		departureVehicleDiscountBtn=(Button) findViewById(R.id.departureVehicleDiscountBtn);
		departureVehiclePriceLayout=(RelativeLayout) findViewById(R.id.departureVehiclePriceLayout);
		departureVehiclePriceTxt=(TextView) findViewById(R.id.departureVehiclePriceTxt);
		returnVehicleTypeBtn=(Button) findViewById(R.id.returnVehicleTypeBtn);
		returnVehicleDiscountBtn=(Button) findViewById(R.id.returnVehicleDiscountBtn);
		returnVehiclePriceLayout=(RelativeLayout) findViewById(R.id.returnVehiclePriceLayout);
		returnVehiclePriceTxt=(TextView) findViewById(R.id.returnVehiclePriceTxt);
		vcheckAvailabilityBtn=(Button) findViewById(R.id.vcheckAvailabilityBtn);
		vehicleLayout=(LinearLayout) findViewById(R.id.vehicleLayout);
		vehicleBtn=(ImageButton) findViewById(R.id.vehicleBtn);
		//hide everything
		totalPriceLayout.setVisibility(View.GONE);
		checkAvailabilityBtn.setVisibility(View.GONE);
		departureSeatTypeBtn.setVisibility(View.GONE);
		departureDiscountBtn.setVisibility(View.GONE);
		departureProofLayout.setVisibility(View.GONE);
		departurePriceLayout.setVisibility(View.GONE);
		returnHeaderLayout.setVisibility(View.GONE);
		returnSeatTypeBtn.setVisibility(View.GONE);
		returnDiscountBtn.setVisibility(View.GONE);
		returnProofLayout.setVisibility(View.GONE);
		returnPriceLayout.setVisibility(View.GONE);
		vcheckAvailabilityBtn.setVisibility(View.GONE);
		vtotalPriceLayout.setVisibility(View.GONE);

		
		// The return vehicle header and type button appear only on round trips, since there is no
		// return vehicle to choose otherwise.
		if(!StaticValues.ferriesRoundTrip)
		{
			returnVehicleHeaderLayout.setVisibility(View.GONE);
		}else{
			returnVehicleHeaderLayout.setVisibility(View.VISIBLE);
		}
		if(!StaticValues.ferriesRoundTrip)
		{
			returnVehicleTypeBtn.setVisibility(View.GONE);
		}else{
			returnVehicleTypeBtn.setVisibility(View.VISIBLE);
		}
		// Vehicle discount buttons and vehicle prices stay hidden until a vehicle type is chosen
		// or an availability response is rendered.
		departureVehicleDiscountBtn.setVisibility(View.GONE);
		returnVehicleDiscountBtn.setVisibility(View.GONE);
		departureVehiclePriceLayout.setVisibility(View.GONE);
		returnVehiclePriceLayout.setVisibility(View.GONE);
		
		if(StaticValues.withVehicle == true)
		{
		}
		
		//init arrays
		depSeats = new ArrayList<FerriesPriceListObj>();
		retSeats = new ArrayList<FerriesPriceListObj>();
		superPassengers =new ArrayList<FerriesSuperPassengerVehicle>();
		incomingPassengers =new ArrayList<FerriesSuperPassengerVehicle>();
		
		//clients
		passengerClient=new ManagedClient(activity, "PASSENGERCLIENT", 60 * 1000, 60 * 1000, 200, true);
		//passenger adapter
		passengerAdapter = new CustomPassengersAdapter(superPassengers, context);
		hlistview.setAdapter(passengerAdapter);
		// get passenger info from server
		getPassengerInfo();

		// repaint runs after all the view fields are bound, because it colors several of them.
		repaint();
	}


	/**
	 * Copies names from StaticValues._SelectedPersons onto matching passenger slots. It works on a
	 * copy, so removing a matched person leaves the global list intact. Each passenger slot takes
	 * the first unmatched person of the paired type: slot Type 1 pairs with passengerType 3, Type
	 * 2 with 2, and Type 3 with 1. For example, two Type 1 slots and persons [A(3), B(3)] give A
	 * to the first slot and B to the second. Vehicle slots are skipped. When no person of the
	 * paired type is left, the slot keeps its placeholder label.
	 */
	public void dataFromPersons(){

		ArrayList<Persons_2> tmpP = new ArrayList<Persons_2>();
		if(StaticValues._SelectedPersons != null && StaticValues._SelectedPersons.size() != 0){
			tmpP.addAll(StaticValues._SelectedPersons);

			for(int i = 0 ; i < superPassengers.size() ; i++){

				if(superPassengers.get(i).passenger != null){
					if(superPassengers.get(i).passenger.Type == 1){

						for(int j = 0 ; j < tmpP.size() ; j++){
							if(tmpP.get(j).passengerType == 3){

								// A matched person with an empty or null Surname is still removed
								// but copies nothing, so the slot keeps its label. Initial is the
								// first character of Name, so Name has to be non-empty here.
								if(tmpP.get(j).Surname != null && !tmpP.get(j).Surname.equalsIgnoreCase("")){
									superPassengers.get(i).passenger.Gender	= tmpP.get(j).Gender;
									superPassengers.get(i).passenger.Surname	= tmpP.get(j).Surname;
									superPassengers.get(i).passenger.Initial	= tmpP.get(j).Name.substring(0, 1);
									// On round trips the same name goes to the return slot at the
									// same index, which relies on the two lists being
									// index-aligned.
									if(StaticValues.ferriesRoundTrip){
										incomingPassengers.get(i).passenger.Gender	= tmpP.get(j).Gender;
										incomingPassengers.get(i).passenger.Surname	= tmpP.get(j).Surname;
										incomingPassengers.get(i).passenger.Initial	= tmpP.get(j).Name.substring(0, 1);
									}
								}
								tmpP.remove(j);
								break;
							}
						}
					}else if(superPassengers.get(i).passenger.Type == 2){

						for(int j = 0 ; j < tmpP.size() ; j++){
							if(tmpP.get(j).passengerType == 2){

								if(tmpP.get(j).Surname != null && !tmpP.get(j).Surname.equalsIgnoreCase("")){
									superPassengers.get(i).passenger.Gender	= tmpP.get(j).Gender;
									superPassengers.get(i).passenger.Surname	= tmpP.get(j).Surname;
									superPassengers.get(i).passenger.Initial	= tmpP.get(j).Name.substring(0, 1);
									if(StaticValues.ferriesRoundTrip){
										incomingPassengers.get(i).passenger.Gender	= tmpP.get(j).Gender;
										incomingPassengers.get(i).passenger.Surname	= tmpP.get(j).Surname;
										incomingPassengers.get(i).passenger.Initial	= tmpP.get(j).Name.substring(0, 1);
									}
								}
								tmpP.remove(j);
								break;
							}
						}
					}else if(superPassengers.get(i).passenger.Type == 3){

						for(int j = 0 ; j < tmpP.size() ; j++){
							if(tmpP.get(j).passengerType == 1){

								if(tmpP.get(j).Surname != null && !tmpP.get(j).Surname.equalsIgnoreCase("")){
									superPassengers.get(i).passenger.Gender	= tmpP.get(j).Gender;
									superPassengers.get(i).passenger.Surname	= tmpP.get(j).Surname;
									superPassengers.get(i).passenger.Initial	= tmpP.get(j).Name.substring(0, 1);
									if(StaticValues.ferriesRoundTrip){
										incomingPassengers.get(i).passenger.Gender	= tmpP.get(j).Gender;
										incomingPassengers.get(i).passenger.Surname	= tmpP.get(j).Surname;
										incomingPassengers.get(i).passenger.Initial	= tmpP.get(j).Name.substring(0, 1);
									}
								}
								tmpP.remove(j);
								break;
							}
						}
					}
				}
			}
		}
		// Redraws the slot strip so the copied surnames and initials appear as labels.
		passengerAdapter.notifyDataSetChanged();
	}
	//finds who is selected named as checked
	public int getCheckedPassenger()
	{
		int index=0;
		for(int i=0 ; i<superPassengers.size() ; i++)
		{
			if(superPassengers.get(i).isChecked==true)
			{
				index=i;
				break;
			}
		}
		return index;
	}
	/**
	 * Sets the continue buttons from the completion flags. When every outbound slot, and on round
	 * trips every return slot, is complete, they read "check availability". Otherwise they read
	 * "next passenger" if the checked slot is complete, and they are hidden if it is not. For
	 * example, with three slots where only the checked one is complete, the buttons show "next
	 * passenger".
	 */
	public void allPassengersCompletedCheck()
	{
		int i;
		boolean outgoingAllDone=true;
		boolean incomingAllDone=true;
		for(i=0 ; i<superPassengers.size() ; i++)
		{
			if(superPassengers.get(i).isCompleted==false)
			{
				outgoingAllDone=false;
				break;
			}
		}
		if(StaticValues.ferriesRoundTrip==true)
		{
			for(i=0 ; i<incomingPassengers.size() ; i++)
			{
				if(incomingPassengers.get(i).isCompleted==false)
				{
					incomingAllDone=false;
					break;
				}
			}
		}
		if(outgoingAllDone & incomingAllDone)
		{	
			//show checkupdate
			checkAvailabilityBtn.setVisibility(View.VISIBLE);
			vcheckAvailabilityBtn.setVisibility(View.VISIBLE);
			
			checkAvailabilityBtn.setText(getString(R.string.CheckAvailability));
			vcheckAvailabilityBtn.setText(getString(R.string.CheckAvailability));
		}else{
			if(superPassengers.get(getCheckedPassenger()).isCompleted==true&superPassengers.get(getCheckedPassenger()).isCompleted==true)
			{
				//show next
				checkAvailabilityBtn.setVisibility(View.VISIBLE);
				vcheckAvailabilityBtn.setVisibility(View.VISIBLE);
				checkAvailabilityBtn.setText(getString(R.string.nextPassenger));
				vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));
			}else{
				//hide
				checkAvailabilityBtn.setVisibility(View.GONE);
				vcheckAvailabilityBtn.setVisibility(View.GONE);
			}
		}
	}
	//Renders Outgoing passenger view
	public void renderOutgoingView(int index)
	{
		if(superPassengers.get(index).passenger!=null)
		{
			//seat type text
			if(superPassengers.get(index).passenger.ClassAbbreviation!=null)
			{
				departureSeatTypeBtn.setText(superPassengers.get(index).passenger.selectedPricelist.Description+"");
				departureSeatTypeBtn.setVisibility(View.VISIBLE);
			}else{
				departureSeatTypeBtn.setText(activity.getResources().getString(R.string.SeatType));
				departureSeatTypeBtn.setVisibility(View.VISIBLE);
			}
			//discounts text
			if(superPassengers.get(index).passenger.ClassAbbreviation!=null)
			{
				if(superPassengers.get(index).passenger.selectedDiscount.Name!=null)
				{
					departureDiscountBtn.setText(superPassengers.get(index).passenger.selectedDiscount.Name+"");
				}else{
					departureDiscountBtn.setText(activity.getResources().getString(R.string.Discount));
				}
				departureDiscountBtn.setVisibility(View.VISIBLE);
			}else{
				departureDiscountBtn.setVisibility(View.GONE);
			}
			// The price layout appears only once a price above zero has come back from the
			// availability check.
			if(superPassengers.get(index).passenger.Price>0)
			{
				departurePriceLayout.setVisibility(View.VISIBLE);
				departurePassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(superPassengers.get(index).passenger.Price));
			}else{
				departurePriceLayout.setVisibility(View.GONE);
			}
			// The discount proof field is hidden in every render.
			departureProofLayout.setVisibility(View.GONE);
		}
	}
	//Renders Incoming passenger view
	public void renderIncomingView(int index)
	{
		//show incoming data
		if(StaticValues.ferriesRoundTrip)
		{
			if(incomingPassengers.get(index).passenger!=null)
			{
				if(incomingPassengers.get(index).passenger!=null)
				{
					//seat type text
					if(incomingPassengers.get(index).passenger!=null&&incomingPassengers.get(index).passenger.ClassAbbreviation!=null&&incomingPassengers.get(index).passenger.selectedPricelist!=null)
					{
						returnSeatTypeBtn.setText(incomingPassengers.get(index).passenger.selectedPricelist.Description+"");
						returnSeatTypeBtn.setVisibility(View.VISIBLE);
					}else{
						returnSeatTypeBtn.setText(activity.getResources().getString(R.string.SeatType));
						returnSeatTypeBtn.setVisibility(View.VISIBLE);
					}
					//discounts text
					if(incomingPassengers.get(index).passenger!=null&&incomingPassengers.get(index).passenger.ClassAbbreviation!=null&&incomingPassengers.get(index).passenger.selectedDiscount!=null)
					{
						if(incomingPassengers.get(index).passenger.selectedDiscount.Name!=null)
						{
							returnDiscountBtn.setText(incomingPassengers.get(index).passenger.selectedDiscount.Name+"");
						}else{
							returnDiscountBtn.setText(activity.getResources().getString(R.string.Discount));
						}
						returnDiscountBtn.setVisibility(View.VISIBLE);
					}else{
						returnDiscountBtn.setVisibility(View.GONE);
					}
				}
				returnProofLayout.setVisibility(View.GONE);
			
			
				if(incomingPassengers.get(index).passenger.Price>0)
				{
					returnPriceLayout.setVisibility(View.VISIBLE);
					returnPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(incomingPassengers.get(index).passenger.Price));
				}else{
					returnPriceLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Makes index the single checked slot and shows its data. It switches to the passenger page
	 * first and to the vehicle page only when the slot holds a vehicle. The same index is used to
	 * render the return leg.
	 */
	public void selectCustomer(int index)
	{
		
		//default
		flipper.setDisplayedChild(1);
		for(int i=0 ; i<superPassengers.size() ; i++)
		{
			superPassengers.get(i).isChecked=false;
		}
		superPassengers.get(index).isChecked=true;
		
		//outgoing
		renderOutgoingView(index);
		//vehicle , go to vehicle page
		if(superPassengers.get(index).vehicle!=null)
		{
			flipper.setDisplayedChild(0);
		}
		
		if(StaticValues.ferriesRoundTrip)
			renderIncomingView(index);
		passengerAdapter.notifyDataSetChanged();
	}
	
	//calls the server for pricing info
	public void getPassengerInfo()
	{
		mProgressDialog.show();
		getInfoThread=new Thread(new Runnable() {
			@Override
			public void run() {
				FerriesGetInfoRequest req = new FerriesGetInfoRequest();
				if(StaticValues.ferriesRoundTrip==true)
					req.Incoming=StaticValues.retFerriesPlan;
				req.Outgoing=StaticValues.depFerriesPlan;
				//init super passengers
				if(superPassengers==null)
				{
					superPassengers =new ArrayList<FerriesSuperPassengerVehicle>();
				}
				superPassengers.clear();
				// First pass: one Type 0 placeholder for each counted adult, child and infant,
				// numbered through Initial when a group has more than one member; for example two
				// adults get Initials "1" and "2". These placeholders only go into the request.
				for(int i=0 ; i<StaticValues.adultsPassengersCount ; i++)
				{
					FerriesSuperPassengerVehicle p=new FerriesSuperPassengerVehicle();
					p.passenger=new FerriesPassenger();
					p.passenger.Type=0;
					p.passenger.Surname=getString(R.string.Adult);
					if ( StaticValues.adultsPassengersCount > 1 ) {
						p.passenger.Initial = ""+(i+1);
					}
					superPassengers.add(p);
				}
				for(int i=0 ; i<StaticValues.childrenPassengersCount ; i++)
				{
					FerriesSuperPassengerVehicle p=new FerriesSuperPassengerVehicle();
					p.passenger=new FerriesPassenger();
					p.passenger.Type=0;
					p.passenger.Surname=getString(R.string.Child);
					if ( StaticValues.childrenPassengersCount > 1 ) {
						p.passenger.Initial = ""+(i+1);
					}
					superPassengers.add(p);
				}
				for(int i=0 ; i<StaticValues.infantsPassengersCount ; i++)
				{
					FerriesSuperPassengerVehicle p=new FerriesSuperPassengerVehicle();
					p.passenger=new FerriesPassenger();
					p.passenger.Type=0;
					p.passenger.Surname=getString(R.string.Infant);
					if ( StaticValues.infantsPassengersCount > 1 ) {
						p.passenger.Initial = ""+(i+1);
					}
					superPassengers.add(p);
				}
				//incoming
				if(StaticValues.ferriesRoundTrip)
				{
					for(int i=0 ; i<superPassengers.size() ; i++)
					{
						FerriesSuperPassengerVehicle ip=new FerriesSuperPassengerVehicle();
						ip.passenger =new FerriesPassenger();
						ip.passenger.Type = superPassengers.get(i).passenger.Type;
						incomingPassengers.add(ip);
					}
				}
				//check first
				superPassengers.get(0).isChecked = true;
				//add passengers to request after check
				ArrayList<FerriesPassenger> ppss = new ArrayList<FerriesPassenger>();
				for(int i=0 ; i<superPassengers.size() ; i++)
				{
					if(superPassengers.get(i).passenger !=null)
						ppss.add(superPassengers.get(i).passenger);
				}
				// The same passenger list object is sent for both legs.
				if(StaticValues.ferriesRoundTrip)
					req.Incoming.Passengers=ppss;
				req.Outgoing.Passengers=ppss;
				//make data
				String env=gson.toJson(req);
				String responseString = dopost(passengerClient , StaticValues.Ferries_GetPricingInfo, env, "application/json; charset=utf-8");
				//reset
				getInfoResponse=null;
				// Any parse failure leaves getInfoResponse null and goes to the generic failure
				// dialog below.
				try{
					getInfoResponse=gson.fromJson(responseString, FerriesGetInfoResponse.class);
				}catch(Exception e)
				{
					if(StaticValues.onDebug)
						e.printStackTrace();
					getInfoResponse=null;
				}

				//check for error
				if(getInfoResponse==null)
				{
					singleBtnDialog("Operation failed", "Pease try again", "return", context);
					dismissmProgress();
					return;
				}
				if(getInfoResponse.Result==null)
				{
					dismissmProgress();
					singleBtnDialog("Unexpected Error", "please try again later", "Return", context);
					return;
				}
				// A non-zero ResultCode shows the server's ErrorTitle and ErrorDescription when
				// they are present, and fixed English text otherwise.
				if(getInfoResponse.Result.ResultCode!=0)
				{
					String title="Unexpected Error";
					String msg="Please try again later";
					if(getInfoResponse.Result.ErrorTitle!=null)
					{
						title=getInfoResponse.Result.ErrorTitle;
					}
					if(getInfoResponse.Result.ErrorDescription!=null)
					{
						msg=getInfoResponse.Result.ErrorDescription;
					}
					dismissmProgress();
					singleBtnDialog(title, msg, "Return", context);
					return;
				}
				if(getInfoResponse.Outgoing==null)
				{
					singleBtnDialog("Operation failed", "Pease try again", "return", context);
					dismissmProgress();
					return;
				}else{
					if(getInfoResponse.Outgoing.Vehicles!=null&&getInfoResponse.Outgoing.Vehicles.size()>0&&getInfoResponse.Outgoing.Vehicles.get(0)!=null && getInfoResponse.Outgoing.Vehicles.get(0).PlateNumber!=null)
						Log.e("getInfoResponse.Outgoing.Vehicles.get(0)",""+getInfoResponse.Outgoing.Vehicles.get(0).PlateNumber);
				}
				//everything is ok here
				//populate global objest for later use
				StaticValues.depFerriesPlan =  getInfoResponse.Outgoing;
				if(StaticValues.ferriesRoundTrip==true)
					StaticValues.retFerriesPlan=getInfoResponse.Incoming;
				outgoingVehicleTypes=getInfoResponse.Outgoing.Company.VehicleTypes;
				if(StaticValues.ferriesRoundTrip==true)
					incomingVehicleTypes=getInfoResponse.Incoming.Company.VehicleTypes;
				//discounts
				outgoingVehicleDiscounts = getInfoResponse.Outgoing.Company.VehicleDiscounts;
				if(StaticValues.ferriesRoundTrip==true)
					incomingVehicleDiscounts=getInfoResponse.Incoming.Company.VehicleDiscounts;
				//prepare pricelists
				depSeats.clear();
				retSeats.clear();
				for(int i=0 ; i<StaticValues.depFerriesPlan.Pricelists.size() ; i++)
				{
					depSeats.add(StaticValues.depFerriesPlan.Pricelists.get(i));
				}
				if(StaticValues.ferriesRoundTrip)
					for(int i=0 ; i<StaticValues.retFerriesPlan.Pricelists.size() ; i++)
					{
						retSeats.add(StaticValues.retFerriesPlan.Pricelists.get(i));
					}
				// Second pass: the same placeholder slots, now with type codes 1 for adult, 2 for
				// child and 3 for infant, which the discount filters and the slot icons read.
				superPassengers.clear();
				for(int i=0 ; i<StaticValues.adultsPassengersCount ; i++)
				{
					FerriesSuperPassengerVehicle p=new FerriesSuperPassengerVehicle();
					p.passenger=new FerriesPassenger();
					p.passenger.Type=1;// adult
					p.passenger.Surname=getString(R.string.Adult);
					if ( StaticValues.adultsPassengersCount > 1 ) {
						p.passenger.Initial = ""+(i+1);
					}
					superPassengers.add(p);
				}
				for(int i=0 ; i<StaticValues.childrenPassengersCount ; i++)
				{
					FerriesSuperPassengerVehicle p=new FerriesSuperPassengerVehicle();
					p.passenger=new FerriesPassenger();
					p.passenger.Type=2;// child
					p.passenger.Surname=getString(R.string.Child);
					if ( StaticValues.childrenPassengersCount > 1 ) {
						p.passenger.Initial = ""+(i+1);
					}
					superPassengers.add(p);
				}
				for(int i=0 ; i<StaticValues.infantsPassengersCount ; i++)
				{
					FerriesSuperPassengerVehicle p=new FerriesSuperPassengerVehicle();
					p.passenger=new FerriesPassenger();
					p.passenger.Surname=getString(R.string.Infant);
					if ( StaticValues.infantsPassengersCount > 1 ) {
						p.passenger.Initial = ""+(i+1);
					}
					// infants count as children where the company does not allow infants
					if ( StaticValues.depFerriesPlan.Company.PassengerTypesAllowed.contains(3) ) {
						p.passenger.Type = 3;
					} else {
						p.passenger.Type = 2;
					}
					if ( StaticValues.ferriesRoundTrip ) {
						if ( !StaticValues.retFerriesPlan.Company.PassengerTypesAllowed.contains(3) ) {
							p.passenger.Type = 2;
						}
					}
					superPassengers.add(p);
				}
				// When a vehicle is booked, one vehicle slot with an empty FerriesVehiclesDataObj
				// is appended after the passengers, so it is the last index.
				if(StaticValues.withVehicle == true)
				{
					FerriesSuperPassengerVehicle p=new FerriesSuperPassengerVehicle();
					p.vehicle =new FerriesVehiclesDataObj();
					superPassengers.add(p);
				}
				// The first pass already appended return slots, so the list is emptied before it
				// is rebuilt to match the second pass.
				incomingPassengers.clear();
				//incoming
				if(StaticValues.ferriesRoundTrip)
				{
					for(int i=0 ; i<superPassengers.size() ; i++)
					{
						// Each return slot gets its own new passenger or vehicle object with
						// copied fields, so editing one leg's seat or name does not write into the
						// other leg's object. Object fields such as selectedPricelist are copied
						// as references.
						FerriesSuperPassengerVehicle fv=new FerriesSuperPassengerVehicle();
						if(superPassengers.get(i).passenger!=null)
						{
							fv.passenger = new FerriesPassenger();
							fv.passenger.Active = superPassengers.get(i).passenger.Active;
							fv.passenger.ClassAbbreviation = superPassengers.get(i).passenger.ClassAbbreviation;
							fv.passenger.DiscountAdditionalInput = superPassengers.get(i).passenger.DiscountAdditionalInput;
							fv.passenger.DiscountType = superPassengers.get(i).passenger.DiscountType;
							fv.passenger.discountTypeName = superPassengers.get(i).passenger.discountTypeName;
							fv.passenger.Gender = superPassengers.get(i).passenger.Gender;
							fv.passenger.Initial = superPassengers.get(i).passenger.Initial;
							fv.passenger.isChecked = superPassengers.get(i).passenger.isChecked;
							fv.passenger.isCompleted = superPassengers.get(i).passenger.isCompleted;
							fv.passenger.needDiscoutAdditionalInfo = superPassengers.get(i).passenger.needDiscoutAdditionalInfo;
							fv.passenger.Price = superPassengers.get(i).passenger.Price;
							fv.passenger.seatTypeName = superPassengers.get(i).passenger.seatTypeName;
							fv.passenger.selectedDiscount = superPassengers.get(i).passenger.selectedDiscount;
							fv.passenger.selectedPricelist = superPassengers.get(i).passenger.selectedPricelist;
							fv.passenger.Surname = superPassengers.get(i).passenger.Surname;
							fv.passenger.Type = superPassengers.get(i).passenger.Type;


						}else{
							fv.vehicle=superPassengers.get(i).vehicle;
							fv.vehicle = new FerriesVehiclesDataObj();
							fv.vehicle.Active = superPassengers.get(i).vehicle.Active;
							fv.vehicle.DiscountAdditionalInput = superPassengers.get(i).vehicle.DiscountAdditionalInput;
							fv.vehicle.DiscountType = superPassengers.get(i).vehicle.DiscountType;
							fv.vehicle.PlateNumber = superPassengers.get(i).vehicle.PlateNumber;
							fv.vehicle.Price = superPassengers.get(i).vehicle.Price;
							fv.vehicle.Type = superPassengers.get(i).vehicle.Type;


						}
						incomingPassengers.add(fv);
					}
				}
				// The rebuild made new slot objects, so the first slot is checked again.
				superPassengers.get(0).isChecked = true;
				
				//update ui
				runOnUiThread(new Runnable() {
					
				    @Override
				    public void run() {



				    	dataFromPersons();


				    	if(superPassengers.size()>1)
				    	{
				    		hlistview.setVisibility(View.VISIBLE);
				    	}else{
				    		hlistview.setVisibility(View.GONE);
				    	}
				    	initView();
				    }
				});
			}
		});
		getInfoThread.start();
	}

	//inits views
	public void initView()
	{
		//hide progress , show seat type buttons
		dismissmProgress();
		if(StaticValues.ferriesRoundTrip)
		{
			returnSeatTypeBtn.setVisibility( View.VISIBLE);
			returnHeaderLayout.setVisibility(View.VISIBLE);
		}
		departureSeatTypeBtn.setVisibility(View.VISIBLE);
	}
	
	//marks whether the availability check has been done
	public void makeAvailabilityCheck(boolean checked)
	{
		if(checked == true)
		{
			checkedForAvailability=true;
			checkAvailabilityBtn.setText(getString(R.string.btnContinue));
		}else{
			checkedForAvailability=false;
			checkAvailabilityBtn.setText(getString(R.string.CheckAvailability));
		}
	}

	/**
	 * Lets the user pick the outbound vehicle type. A pick sets the type on the vehicle slot,
	 * makes the first outbound vehicle discount the default, and recomputes the vehicle slot's
	 * completion for both legs. If the return vehicle has no type yet, it also copies the return
	 * company's type with the same Abbreviation. outgoingVehicleDiscounts has to hold at least one
	 * entry, since entry 0 is read.
	 */
	public void departureVehicleTypeBtnClick(View v){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		VehicleTypeList adapter = new VehicleTypeList(context, R.layout.single_list_item_with_price, outgoingVehicleTypes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				if(superPassengers.get(getOutVehicleIndex()).vehicle==null)
				{
					dialog.dismiss();
				}else{
				
				superPassengers.get(getOutVehicleIndex()).vehicle.Type= outgoingVehicleTypes.get(position);
				departureVehicleTypeBtn.setText(superPassengers.get(getOutVehicleIndex()).vehicle.Type.Type);
				departureVehicleDiscountBtn.setVisibility(View.VISIBLE);
				makeAvailabilityCheck(false);
				//default selected discount
				
				departureVehicleDiscountBtn.setText(outgoingVehicleDiscounts.get(0).Name);
				superPassengers.get(getOutVehicleIndex()).vehicle.DiscountType = outgoingVehicleDiscounts.get(0).Type;
				selectedVehiclesOutgoingDiscount=outgoingVehicleDiscounts.get(0);
				//check that all is selected and mark vehicle button
				boolean incomingDone=true;
				if(StaticValues.ferriesRoundTrip==true)
				{
					incomingDone=incomingPassengers.get(getInVehicleIndex()).checkCompletedFirstStep();
				}
				boolean outgoingDone = superPassengers.get(getOutVehicleIndex()).checkCompletedFirstStep();
				
				// The slot counts as complete only when both legs pass checkCompletedFirstStep,
				// and both legs get the same flag so the strip's checkmark matches.
				if(incomingDone & outgoingDone)
				{
					superPassengers.get(getOutVehicleIndex()).setCompleted(true);
					if(StaticValues.ferriesRoundTrip==true)
					{
						incomingPassengers.get(getInVehicleIndex()).setCompleted(true);
					}
				}else{
					superPassengers.get(getOutVehicleIndex()).setCompleted(false);
					if(StaticValues.ferriesRoundTrip==true)
					{
						incomingPassengers.get(getInVehicleIndex()).setCompleted(false);
					}
				}
				//copy to incoming
				if(StaticValues.ferriesRoundTrip)
				{
					// Copying happens only while the return type is empty, so a return type the
					// user chose by hand is not overwritten when the outbound type changes.
					if(incomingPassengers.get(getInVehicleIndex()).vehicle.Type == null)
					{
						if(incomingVehicleTypes != null)
						{
							for(int i=0 ; i<incomingVehicleTypes.size() ; i++)
							{
								// The same type of the return company is found by its abbreviation.
								if(incomingVehicleTypes.get(i).Abbreviation.equalsIgnoreCase(outgoingVehicleTypes.get(position).Abbreviation))
								{
									//copy it
									incomingPassengers.get(getInVehicleIndex()).vehicle.Type=incomingVehicleTypes.get(i);
									returnVehicleTypeBtn.setText(incomingPassengers.get(getInVehicleIndex()).vehicle.Type.Type);
									returnVehicleDiscountBtn.setVisibility(View.VISIBLE);
									makeAvailabilityCheck(false);
									//default selected discount
									returnVehicleDiscountBtn.setText(incomingVehicleDiscounts.get(0).Name);
									incomingPassengers.get(getInVehicleIndex()).vehicle.DiscountType = incomingVehicleDiscounts.get(0).Type;
									selectedVehiclesIncominngDiscount=incomingVehicleDiscounts.get(0);
									//check that all is selected and mark vehicle button
									if(StaticValues.ferriesRoundTrip == true)
										incomingPassengers.get(getInVehicleIndex()).checkCompletedFirstStep();
									if(getOutVehicleIndex()!=null)
									superPassengers.get(getOutVehicleIndex()).setCompleted(superPassengers.get(getOutVehicleIndex()).checkCompletedFirstStep());
									if(StaticValues.ferriesRoundTrip==true)
									{
										incomingPassengers.get(getInVehicleIndex()).setCompleted(true);
									}
								}
							}
						}
					}
				}
				allPassengersCompletedCheck();
				
				passengerAdapter.notifyDataSetChanged();
				dialog.dismiss();
				}
			}
		});

		dialog.show();
	}
	
	//gets active out vehicle index
	public Integer getOutVehicleIndex()
	{
		Integer index=null;
		for(int i=0 ; i<superPassengers.size() ; i++)
		{
			if(superPassengers.get(i).passenger==null&&superPassengers.get(i).vehicle!=null)
			{
				index=i;
				break;
			}
		}
		return index;
	}
	//gets active in vehicle index
	public Integer getInVehicleIndex()
	{
		Integer index=null;
		for(int i=0 ; i<incomingPassengers.size() ; i++)
		{
			if(incomingPassengers.get(i).passenger==null&&incomingPassengers.get(i).vehicle!=null)
			{
				index=i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Lets the user pick the return vehicle type. It sets the type and the default first return
	 * discount, then sets both legs' vehicle slot completion from checkCompletedFirstStep. The
	 * outbound side is touched only when an outbound vehicle slot exists.
	 */
	public void returnVehicleTypeBtnClick(View v){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		VehicleTypeList adapter = new VehicleTypeList(context, R.layout.single_list_item_with_price, incomingVehicleTypes);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//set chosen incoming vehicle type
				incomingPassengers.get(getInVehicleIndex()).vehicle.Type=incomingVehicleTypes.get(position);
				returnVehicleTypeBtn.setText(incomingPassengers.get(getInVehicleIndex()).vehicle.Type.Type);
				returnVehicleDiscountBtn.setVisibility(View.VISIBLE);
				makeAvailabilityCheck(false);
				//default selected discount
				returnVehicleDiscountBtn.setText(incomingVehicleDiscounts.get(0).Name);
				incomingPassengers.get(getInVehicleIndex()).vehicle.DiscountType = incomingVehicleDiscounts.get(0).Type;
				selectedVehiclesIncominngDiscount=incomingVehicleDiscounts.get(0);
				//check that all is selected and mark vehicle button
				boolean incomingDone=true;
				if(StaticValues.ferriesRoundTrip == true)
					incomingDone=incomingPassengers.get(getInVehicleIndex()).checkCompletedFirstStep();
				boolean outgoingDone=true;
				if(getOutVehicleIndex()!=null)
				outgoingDone=superPassengers.get(getOutVehicleIndex()).checkCompletedFirstStep();
				if(incomingDone & outgoingDone)
				{
					if(getOutVehicleIndex()!=null)
					superPassengers.get(getOutVehicleIndex()).setCompleted(true);
					if(StaticValues.ferriesRoundTrip==true)
					{
						incomingPassengers.get(getInVehicleIndex()).setCompleted(true);
					}
				}else{
					if(getOutVehicleIndex()!=null)
					superPassengers.get(getOutVehicleIndex()).setCompleted(false);
					if(StaticValues.ferriesRoundTrip==true)
					{
						incomingPassengers.get(getInVehicleIndex()).setCompleted(false);
					}
				}
				passengerAdapter.notifyDataSetChanged();
				passengerAdapter.notifyDataSetChanged();
				allPassengersCompletedCheck();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	/**
	 * Lets the user pick the outbound seat class for the passenger checked when the dialog opens;
	 * selectedCustomer is captured then, so a later change of selection does not move the pick. A
	 * pick sets the class and pricelist and defaults the discount. If the return seat is still
	 * empty, it copies the same class to the return leg, and then it recomputes completion for
	 * both legs.
	 */
	public void departureSeatTypeBtnClick(View v){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		PriceListObjAdapter adapter = new PriceListObjAdapter(context, R.layout.single_list_item_with_price, depSeats);
		listView.setAdapter(adapter);
		final int selectedCustomer = getCheckedPassenger();

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectedDeparturePricelist=depSeats.get(position);
				departureSeatTypeBtn.setText(depSeats.get(position).Description);
				//update selected customer
				
				superPassengers.get(selectedCustomer).passenger.seatTypeName = depSeats.get(position).Description;
				superPassengers.get(selectedCustomer).passenger.ClassAbbreviation = depSeats.get(position).ClassAbbreviation;
				superPassengers.get(selectedCustomer).passenger.selectedPricelist = depSeats.get(position);
				departureDiscountBtn.setVisibility(View.VISIBLE);
				makeAvailabilityCheck(false);
				//default selected discount
				ArrayList<FerriesDiscountObj> discs = new ArrayList<FerriesDiscountObj>();
				for(int i=0 ; i<superPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.size() ; i++)
				{
					if(superPassengers.get(selectedCustomer).passenger.Type == superPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(i).PassengerType){
						discs.add(superPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(i));
					}
				}
				departureDiscountBtn.setText(discs.get(0).Name);
				superPassengers.get(selectedCustomer).passenger.selectedDiscount = discs.get(0);
				superPassengers.get(selectedCustomer).passenger.discountTypeName = discs.get(0).Name;
				superPassengers.get(selectedCustomer).passenger.DiscountType= discs.get(0).Type;
				//copy to in request object , find same pricelist , select it
				if(StaticValues.ferriesRoundTrip==true && incomingPassengers.get(selectedCustomer).passenger.seatTypeName == null)
				{
					if(retSeats!=null&&retSeats.size()>0)
						{
							for(int i=0 ; i<retSeats.size() ; i++)
							{
								if(retSeats.get(i).Description.equalsIgnoreCase(superPassengers.get(selectedCustomer).passenger.seatTypeName))
								{
									returnDiscountBtn.setText(activity.getResources().getString(R.string.Discount));
									incomingPassengers.get(selectedCustomer).passenger.seatTypeName = retSeats.get(i).Description;
									incomingPassengers.get(selectedCustomer).passenger.ClassAbbreviation = retSeats.get(i).ClassAbbreviation;
									incomingPassengers.get(selectedCustomer).passenger.selectedPricelist = retSeats.get(i);
									returnSeatTypeBtn.setText(incomingPassengers.get(selectedCustomer).passenger.seatTypeName);
									returnDiscountBtn.setVisibility(View.VISIBLE);
									//select discount
									for(int j=0 ; j<incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.size() ; j++)
									{
										if(
												incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(j) != null 
												&&
												incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(j).Name.equalsIgnoreCase(superPassengers.get(selectedCustomer).passenger.discountTypeName))
										{
											incomingPassengers.get(selectedCustomer).passenger.selectedDiscount = superPassengers.get(selectedCustomer).passenger.selectedDiscount;
											incomingPassengers.get(selectedCustomer).passenger.discountTypeName = superPassengers.get(selectedCustomer).passenger.discountTypeName;
											incomingPassengers.get(selectedCustomer).passenger.DiscountType = superPassengers.get(selectedCustomer).passenger.DiscountType;
											returnDiscountBtn.setText(incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(j).Name);
										}
									}
								}
							}
							
						}
				}
				
				//check that all is selected and mark passenger button
				boolean incomingDone=true;
				if(StaticValues.ferriesRoundTrip == true)
				incomingDone=incomingPassengers.get(selectedCustomer).checkCompletedFirstStep();
				boolean outgoingDone=superPassengers.get(selectedCustomer).checkCompletedFirstStep();
				if(incomingDone & outgoingDone)
				{
					superPassengers.get(selectedCustomer).setCompleted(true);
					if(StaticValues.ferriesRoundTrip==true)
						incomingPassengers.get(selectedCustomer).setCompleted(true);
				}else{
					superPassengers.get(selectedCustomer).setCompleted(false);
					if(StaticValues.ferriesRoundTrip==true)
						incomingPassengers.get(selectedCustomer).setCompleted(false);
				}
				passengerAdapter.notifyDataSetChanged();
				allPassengersCompletedCheck();
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	//departureVehicleDiscountBtn
	public void departureVehicleDiscountTypeSelect(View v)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		DiscountVehiclesListObjAdapter adapter = new DiscountVehiclesListObjAdapter(context, R.layout.single_list_item_with_price, outgoingVehicleDiscounts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				departureVehicleDiscountBtn.setText(outgoingVehicleDiscounts.get(position).Name);
				if(getOutVehicleIndex()!=null)
				superPassengers.get(getOutVehicleIndex()).vehicle.DiscountType = outgoingVehicleDiscounts.get(position).Type;
				selectedVehiclesOutgoingDiscount=outgoingVehicleDiscounts.get(position);
				
				makeAvailabilityCheck(false);
				//check that all is selected and mark passenger button
				allPassengersCompletedCheck();
				
				dialog.dismiss();
				
			}
		});

		dialog.show();
	}
	
	//returnVehicleDiscountBtn
	public void returnVehicleDiscountTypeSelect(View v)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		DiscountVehiclesListObjAdapter adapter = new DiscountVehiclesListObjAdapter(context, R.layout.single_list_item_with_price, incomingVehicleDiscounts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnVehicleDiscountBtn.setText(incomingVehicleDiscounts.get(position).Name);
				incomingPassengers.get(getInVehicleIndex()).vehicle.DiscountType = incomingVehicleDiscounts.get(position).Type;
				selectedVehiclesIncominngDiscount=incomingVehicleDiscounts.get(position);
				makeAvailabilityCheck(false);
				//check that all is selected and mark passenger button
				allPassengersCompletedCheck();
				
				dialog.dismiss();
				
			}
		});

		dialog.show();
	}
	
	//departure discount select
	public void departureDiscountTypeSelect(View v)
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);
		
		final int selectedCustomer=getCheckedPassenger();
		
		if(discounts==null)
		{
			discounts =new ArrayList<FerriesDiscountObj>();
		}else{
			discounts.clear();
		}
		for(int i=0 ; i<superPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.size() ; i++)
		{
			if(superPassengers.get(selectedCustomer).passenger.Type == superPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(i).PassengerType){
				discounts.add(superPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(i));
			}
		}
		if ( discounts.size() == 1 ) {
			return;
		}

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		DiscountListObjAdapter adapter = new DiscountListObjAdapter(context, R.layout.single_list_item_with_price, discounts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				departureDiscountBtn.setText(discounts.get(position).Name);
				superPassengers.get(selectedCustomer).passenger.selectedDiscount = discounts.get(position);
				superPassengers.get(selectedCustomer).passenger.discountTypeName = discounts.get(position).Name;
				superPassengers.get(selectedCustomer).passenger.DiscountType = discounts.get(position).Type;
				makeAvailabilityCheck(false);
				//check that all is selected and mark passenger button
				boolean incomingDone=true;
				if(StaticValues.ferriesRoundTrip == true)
					incomingDone=incomingPassengers.get(selectedCustomer).checkCompletedFirstStep();
				boolean outgoingDone=superPassengers.get(selectedCustomer).checkCompletedFirstStep();
				if(incomingDone & outgoingDone)
				{
					superPassengers.get(selectedCustomer).setCompleted(true);
					if(StaticValues.ferriesRoundTrip==true)
						incomingPassengers.get(selectedCustomer).setCompleted(true);
				}else{
					superPassengers.get(selectedCustomer).setCompleted(false);
					if(StaticValues.ferriesRoundTrip==true)
						incomingPassengers.get(selectedCustomer).setCompleted(false);
				}
				passengerAdapter.notifyDataSetChanged();
				allPassengersCompletedCheck();
				
				dialog.dismiss();
				
			}
		});

		dialog.show();
	}
	/**
	 * Unchecks every slot and shows the vehicle page. With nothing checked, getCheckedPassenger
	 * then returns 0.
	 */
	public void vehicleBtnPressed(View v)
	{
		for(int i=0 ; i<superPassengers.size() ; i++)
		{
			superPassengers.get(i).isChecked=false;
		}
		passengerAdapter.notifyDataSetChanged();
		vehicleBtn.setImageDrawable(getResources().getDrawable(R.drawable.a_vehicle_down));
		flipper.setDisplayedChild(0);
	}

	/**
	 * Lets the user pick the return seat class for the passenger checked when the dialog opens,
	 * and defaults the return discount to the first one matching the passenger's Type. The seat
	 * button is only shown on round trips, so the return list is taken to be filled and completion
	 * is updated on both legs without checking ferriesRoundTrip.
	 */
	public void returnSeatTypeBtnClick(View v){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		PriceListObjAdapter adapter = new PriceListObjAdapter(context, R.layout.single_list_item_with_price, retSeats);
		listView.setAdapter(adapter);
		final int selectedCustomer=getCheckedPassenger();
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnSeatTypeBtn.setText(retSeats.get(position).Description);
				incomingPassengers.get(selectedCustomer).passenger.seatTypeName = retSeats.get(position).Description;
				incomingPassengers.get(selectedCustomer).passenger.ClassAbbreviation = retSeats.get(position).ClassAbbreviation;
				incomingPassengers.get(selectedCustomer).passenger.selectedPricelist = retSeats.get(position);
				makeAvailabilityCheck(false);
				returnDiscountBtn.setVisibility(View.VISIBLE);
				//default selected discount
				ArrayList<FerriesDiscountObj> incDiscs = new ArrayList<FerriesDiscountObj>();
				
				Log.e("incomingPassengers.get(selectedCustomer).selectedPricelist.Discounts.size()",""+incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.size());
				for(int j=0 ; j<incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.size() ; j++)
				{	
					
					Log.e("ty", ""+incomingPassengers.get(selectedCustomer).passenger.Type+" -- "+incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(j).PassengerType);
					if(incomingPassengers.get(selectedCustomer).passenger.Type == incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(j).PassengerType){
						incDiscs.add(incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(j));
					}
				}
				returnDiscountBtn.setText(incDiscs.get(0).Name);
				incomingPassengers.get(selectedCustomer).passenger.selectedDiscount = incDiscs.get(0);
				incomingPassengers.get(selectedCustomer).passenger.discountTypeName = incDiscs.get(0).Name;
				incomingPassengers.get(selectedCustomer).passenger.DiscountType = incDiscs.get(0).Type;
				//check that all is selected and mark passenger button
				boolean incomingDone=incomingPassengers.get(selectedCustomer).checkCompletedFirstStep();
				boolean outgoingDone=superPassengers.get(selectedCustomer).checkCompletedFirstStep();
				if(incomingDone & outgoingDone)
				{
					superPassengers.get(selectedCustomer).setCompleted(true);
					incomingPassengers.get(selectedCustomer).setCompleted(true);
				}else{
					superPassengers.get(selectedCustomer).setCompleted(false);
					incomingPassengers.get(selectedCustomer).setCompleted(false);
				}
				passengerAdapter.notifyDataSetChanged();
				allPassengersCompletedCheck();
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**
	 * Return-leg counterpart of departureDiscountTypeSelect; it refills the shared discounts list
	 * from the return pricelist and skips the dialog when exactly one option matches.
	 */
	public void returnDiscountTypeSelect(View v)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.list_layout);
		
		final int selectedCustomer=getCheckedPassenger();
		
		if(discounts==null)
		{
			discounts =new ArrayList<FerriesDiscountObj>();
		}else{
			discounts.clear();
		}
		for(int i=0 ; i<incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.size() ; i++)
		{
			if(incomingPassengers.get(selectedCustomer).passenger.Type == incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(i).PassengerType){
				discounts.add(incomingPassengers.get(selectedCustomer).passenger.selectedPricelist.Discounts.get(i));
			}
		}
		if ( discounts.size() == 1 ) {
			return;
		}

		ListView listView=(ListView) dialog.findViewById(R.id.list);
		DiscountListObjAdapter adapter = new DiscountListObjAdapter(context, R.layout.single_list_item_with_price, discounts);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				returnDiscountBtn.setText(discounts.get(position).Name);
				incomingPassengers.get(selectedCustomer).passenger.selectedDiscount = discounts.get(position);
				incomingPassengers.get(selectedCustomer).passenger.discountTypeName = discounts.get(position).Name;
				incomingPassengers.get(selectedCustomer).passenger.DiscountType = discounts.get(position).Type;
				makeAvailabilityCheck(false);
				//check that all is selected and mark passenger button
				boolean incomingDone=incomingPassengers.get(selectedCustomer).checkCompletedFirstStep();
				boolean outgoingDone=superPassengers.get(selectedCustomer).checkCompletedFirstStep();
				if(incomingDone & outgoingDone)
				{
					superPassengers.get(selectedCustomer).setCompleted(true);
					incomingPassengers.get(selectedCustomer).setCompleted(true);
				}else{
					superPassengers.get(selectedCustomer).setCompleted(false);
					incomingPassengers.get(selectedCustomer).setCompleted(false);
				}
				passengerAdapter.notifyDataSetChanged();
				allPassengersCompletedCheck();
				
				dialog.dismiss();
				
			}
		});

		dialog.show();
	}
	
	/**
	 * Until the availability check has passed, this either runs checkAvailability, when every slot
	 * on both legs is complete, or hides the continue buttons and jumps to the first incomplete
	 * slot. Outbound slots are searched before return slots; for example, if outbound slot 1 is
	 * incomplete, selectCustomer(1) is called. After a successful check it attaches the chosen
	 * vehicle discounts to each plan's first vehicle and starts step 2.
	 */
	public void checkAvailabilityBtnPressed(View v)
	{
		
		if(checkedForAvailability == false)
		{

			boolean outgoingAllDone=true;
			boolean incomingAllDone=true;
			Integer firstIncompleteOut=null;
			Integer firstIncompleteIn=null;
			int i;
			for(i=0 ; i<superPassengers.size() ; i++)
			{
				if(superPassengers.get(i).isCompleted==false)
				{
					firstIncompleteOut=i;
					outgoingAllDone=false;
					break;
				}
			}
			if(StaticValues.ferriesRoundTrip==true)
			{
				for(i=0 ; i<incomingPassengers.size() ; i++)
				{
					if(incomingPassengers.get(i).isCompleted==false)
					{
						firstIncompleteIn=i;
						incomingAllDone=false;
						break;
					}
				}
			}
			if(outgoingAllDone & incomingAllDone)
			{
				//check availability
				checkAvailability();
			}else{
				checkAvailabilityBtn.setVisibility(View.GONE);
				vcheckAvailabilityBtn.setVisibility(View.GONE);
				//go to first incomplete passenger
				if(firstIncompleteOut != null){
					selectCustomer(firstIncompleteOut);
				}else if(firstIncompleteIn!=null)
				{
					selectCustomer(firstIncompleteIn);
				}
			}
		}else{// continue to next page
			//attach selected vehicle discounts
			if(StaticValues.withVehicle==true)
			{
				if(StaticValues.depFerriesPlan.Vehicles!=null)
				{
					if(StaticValues.depFerriesPlan.Vehicles!=null&&StaticValues.depFerriesPlan.Vehicles.get(0)!=null)
					{
						StaticValues.depFerriesPlan.Vehicles.get(0).selectedDiscount=selectedVehiclesOutgoingDiscount;
					}
				}
			}
			if(StaticValues.ferriesRoundTrip==true&&StaticValues.withVehicle==true)
			{
				if(StaticValues.retFerriesPlan.Vehicles!=null)
				{
					if(StaticValues.retFerriesPlan.Vehicles!=null&&StaticValues.retFerriesPlan.Vehicles.get(0)!=null)
					{
					StaticValues.retFerriesPlan.Vehicles.get(0).selectedDiscount=selectedVehiclesIncominngDiscount;	
					}
				}
			}
			
			Intent i=new Intent(this, FerriesPassengerInfoStep2Activity.class);
			startActivity(i);
		}
	}

	/*adapter*/
	public class CustomPassengersAdapter extends BaseAdapter {
		ArrayList<FerriesSuperPassengerVehicle> data;
		Context context;

		CustomPassengersAdapter(ArrayList<FerriesSuperPassengerVehicle> data , Context c) {
			this.data=data;
			context=c;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A recycled row is reused as it is; every widget on it is set again below so no state
			// from the old row carries over.
			if (v == null) {
				LayoutInflater vi = mInflater;
				v = vi.inflate(R.layout.single_person_button, null);
			}
			ImageView ibutton = (ImageView) v.findViewById(R.id.imageButton1);
			TextView label=(TextView) v.findViewById(R.id.textView1);
			LinearLayout fullBtn=(LinearLayout)v.findViewById(R.id.fullBtn);
			ImageView checkedImg=(ImageView) v.findViewById(R.id.checkedImg);
			ImageView arrowDown=(ImageView)v.findViewById(R.id.arrowDown);
			arrowDown.setVisibility(View.GONE);
			// The label starts as the plain text "Adult" and the type switch replaces it. A
			// passenger with a Type outside 1 to 4 keeps that text and whatever icon the recycled
			// row had.
			String passType="Adult";
			if(data.get(position).passenger!=null)
			{
				//img
				switch(data.get(position).passenger.Type )
				{
				case 1:
					passType=getString(R.string.Adult);
					if(data.get(position).isChecked)
					{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_adult_down));
					}else{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_adult_up));
					}
					break;
				case 2:
					passType=getString(R.string.child);
					if(data.get(position).isChecked)
					{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_child_down));
					}else{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_child_up));
					}
					break;
				case 3:
					passType=getString(R.string.Infant);
					if(data.get(position).isChecked)
					{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_infant_down));
					}else{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_infant_up));
					}
					break;
				case 4:
					passType=getString(R.string.Vehicle);
					if(data.get(position).isChecked)
					{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_down));
					}else{
						ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_up));
					}
					break;
					
				}
			}else{
				//vehicle img
				passType=getString(R.string.Vehicle);
				if(data.get(position).isChecked)
				{
					arrowDown.setVisibility(View.VISIBLE);
					ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_down));
				}else{
					ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_up));
					arrowDown.setVisibility(View.GONE);
				}
			}

			if(data.get(position).passenger!=null)
			{
				// A name is shown only when Surname and Initial are both non-empty, for example
				// Surname "Adult" with Initial "2" gives "Adult 2". A lone adult has no Initial,
				// so the label falls back to the type name. checkAvailability blanks both fields,
				// so after a check every label shows its type.
				if(data.get(position).passenger.Surname!=null&&!data.get(position).passenger.Surname.equalsIgnoreCase("")&&data.get(position).passenger.Initial!=null&&!data.get(position).passenger.Initial.equalsIgnoreCase(""))
					passType=data.get(position).passenger.Surname+" "+data.get(position).passenger.Initial;
			}
			label.setText(passType);
			//check img
			if(data.get(position).isCompleted)
			{
				checkedImg.setVisibility(View.VISIBLE);
			}else{
				checkedImg.setVisibility(View.GONE);
			}
			// This block runs last, so it sets the arrow and colors for every row, overriding the
			// arrow set in the vehicle branch above.
			if (data.get(position).isChecked)
			{
				arrowDown.setVisibility(View.VISIBLE);
				label.setTextColor(getResources().getColor(R.color.white));
				fullBtn.setBackgroundColor(activity.getResources().getColor(R.color.a_not_so_dull_blue));
			}else
			{
				arrowDown.setVisibility(View.GONE);
				label.setTextColor(getResources().getColor(R.color.a_not_so_dull_blue));
				fullBtn.setBackgroundColor(activity.getResources().getColor(R.color.a_light_gray));
			}
			// The position is copied to a final local so the click listener can use it.
			final int p=position;
			fullBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectCustomer(p);

				}
			});

			return v;
		}


	}

	
	// methods
	public void backBtnPressed(View v){
			finish();
	}
	
	//check request availability call
	public void checkAvailability()
	{
		outPassengers=new ArrayList<FerriesPassenger> ();
		inPassengers=new ArrayList<FerriesPassenger> ();
		int i;
		// add passengers
		for(i=0 ; i<superPassengers.size() ; i++)
		{
			if(superPassengers.get(i).passenger != null)
				outPassengers.add(superPassengers.get(i).passenger);
		}
		StaticValues.depFerriesPlan.Passengers=outPassengers;
		//add vehicles
		if(StaticValues.withVehicle==true)
		{
			StaticValues.depFerriesPlan.Vehicles = new ArrayList<FerriesVehiclesDataObj>();
			// The outbound vehicle is added only when a vehicle slot exists. The return vehicle is
			// added without that check, so with a vehicle booked the return vehicle slot is
			// expected.
			if(getOutVehicleIndex() != null)
				StaticValues.depFerriesPlan.Vehicles.add(superPassengers.get(getOutVehicleIndex()).vehicle);
		}
		if(StaticValues.ferriesRoundTrip==true)
		{
			for(i=0 ; i<incomingPassengers.size() ; i++)
			{
				
				if(incomingPassengers.get(i).passenger!=null)
					inPassengers.add(incomingPassengers.get(i).passenger);
			}
			StaticValues.retFerriesPlan.Passengers=inPassengers;
			//add incoming vehicles
			if(StaticValues.withVehicle==true)
			{
				StaticValues.retFerriesPlan.Vehicles = new ArrayList<FerriesVehiclesDataObj>();
				StaticValues.retFerriesPlan.Vehicles.add(incomingPassengers.get(getInVehicleIndex()).vehicle);
			}
		}
		// The progress dialog stays up until a failure branch or the final UI update closes it.
		mProgressDialog.show();
		
		checkAvailabilityThread=new Thread(new Runnable() {
			@Override
			public void run() {
				//call it
				FerriesGetInfoRequest req = new FerriesGetInfoRequest();
					if(StaticValues.ferriesRoundTrip==true)
					req.Incoming=StaticValues.retFerriesPlan;
				req.Outgoing=StaticValues.depFerriesPlan;
				//make data
				String env=gson.toJson(req);
				String responseString = dopost(passengerClient ,StaticValues.Ferries_CheckAvailability, env, "application/json; charset=utf-8");
				//reset
				checkAvailabilityResponse=null;
				try{
					checkAvailabilityResponse=gson.fromJson(responseString, FerriesCheckAvailableResponse.class);
				}catch(Exception e)
				{
					checkAvailabilityResponse=null;
				}

				//check for error
				if(checkAvailabilityResponse==null)
				{
					singleBtnDialog("Operation failed", "Pease try again", "return", context);
					dismissmProgress();
					return;
				}
				if(checkAvailabilityResponse.Result==null)
				{
					dismissmProgress();
					singleBtnDialog("Unexpected Error", "please try again later", "Return", context);
					return;
				}
				if(checkAvailabilityResponse.Result.ResultCode!=0)
				{
					String title="Unexpected Error";
					String msg="Please try again later";
					if(checkAvailabilityResponse.Result.ErrorTitle!=null)
					{
						title=checkAvailabilityResponse.Result.ErrorTitle;
					}
					if(checkAvailabilityResponse.Result.ErrorDescription!=null)
					{
						msg=checkAvailabilityResponse.Result.ErrorDescription;
					}
					dismissmProgress();
					singleBtnDialog(title, msg, "Return", context);
					return;
				}
				
				//everything is ok here
				//populate global objest
					if(checkAvailabilityResponse.Outgoing.Vehicles!=null && checkAvailabilityResponse.Outgoing.Vehicles.size()>0 && checkAvailabilityResponse.Outgoing.Vehicles.get(0)!=null && checkAvailabilityResponse.Outgoing.Vehicles.get(0).PlateNumber!=null)
					{
						checkAvailabilityResponse.Outgoing.Vehicles.get(0).PlateNumber="";
					}
					StaticValues.ferriesGrandTotalPrice = checkAvailabilityResponse.GrandTotal;
					StaticValues.depFerriesPlan = checkAvailabilityResponse.Outgoing;
					if(StaticValues.ferriesRoundTrip==true)
						StaticValues.retFerriesPlan = checkAvailabilityResponse.Incoming;
					
					totalPrice=checkAvailabilityResponse.GrandTotal;
					// Two runnables are posted to the UI thread in order. The first rebuilds the
					// slots and the second renders them, and the UI thread runs them in the order
					// they were posted, so rendering sees the rebuilt lists.
					runOnUiThread(new Runnable() {
					    @Override
					    public void run() {
					//recreate passengers
					superPassengers.clear();
					int i;
					for(i=0; i<StaticValues.depFerriesPlan.Passengers.size() ; i++)
					{
						FerriesSuperPassengerVehicle fsp = new FerriesSuperPassengerVehicle();
						fsp.passenger=StaticValues.depFerriesPlan.Passengers.get(i);
						superPassengers.add(fsp);
					}
					//removes Lastname and initial
					for(i=0 ; i<superPassengers.size() ; i++)
					{
						if(superPassengers.get(i).passenger!=null)
						{
							superPassengers.get(i).passenger.Initial="";
							superPassengers.get(i).passenger.Surname="";
						}
					}
					//recreate incoming
					incomingPassengers.clear();
					if(StaticValues.ferriesRoundTrip==true)
					{
						for(i=0; i<StaticValues.retFerriesPlan.Passengers.size() ; i++)
						{
							FerriesSuperPassengerVehicle fv = new FerriesSuperPassengerVehicle();
							fv.passenger=StaticValues.retFerriesPlan.Passengers.get(i);
							incomingPassengers.add(fv);
						}
					}
					//add vehicle
					if(getOutVehicleIndex() != null)
						superPassengers.get(getOutVehicleIndex()).vehicle=null;
					// The vehicle slot goes back at the end from the first vehicle of each
					// returned plan, which keeps it after the passengers as getOutVehicleIndex and
					// getInVehicleIndex expect.
					if(StaticValues.withVehicle==true&&StaticValues.depFerriesPlan.Vehicles!=null)
					{
						FerriesSuperPassengerVehicle fv=new FerriesSuperPassengerVehicle();
						fv.vehicle = StaticValues.depFerriesPlan.Vehicles.get(0);
						superPassengers.add(fv);
					}
					if(StaticValues.ferriesRoundTrip==true)
					{
						if(StaticValues.withVehicle==true&&StaticValues.retFerriesPlan.Vehicles!=null)
						{
							FerriesSuperPassengerVehicle fv=new FerriesSuperPassengerVehicle();
							fv.vehicle = StaticValues.retFerriesPlan.Vehicles.get(0);
							incomingPassengers.add(fv);
						}
					}
					
					//restore selected pricelists and discounts
					for(i=0 ; i<superPassengers.size() ; i++)
					{
						if(superPassengers.get(i).passenger!=null)
						{
							superPassengers.get(i).passenger.selectedPricelist=findSelectedPricelist(checkAvailabilityResponse.Outgoing.Pricelists,superPassengers.get(i).passenger.ClassAbbreviation);
							superPassengers.get(i).passenger.selectedDiscount=selectedDiscount(superPassengers.get(i).passenger.selectedPricelist.Discounts,superPassengers.get(i).passenger.DiscountType,superPassengers.get(i).passenger.Type);
						}
					}
					if(StaticValues.ferriesRoundTrip==true)
					{
						for(i=0 ; i<incomingPassengers.size() ; i++)
						{
							if(incomingPassengers.get(i).passenger!=null)
							{
								incomingPassengers.get(i).passenger.selectedPricelist=findSelectedPricelist(checkAvailabilityResponse.Incoming.Pricelists,incomingPassengers.get(i).passenger.ClassAbbreviation);
								incomingPassengers.get(i).passenger.selectedDiscount=selectedDiscount(incomingPassengers.get(i).passenger.selectedPricelist.Discounts,incomingPassengers.get(i).passenger.DiscountType,incomingPassengers.get(i).passenger.Type);
							}
						}
						for(i=0 ; i<incomingPassengers.size() ; i++)
						{
							if(incomingPassengers.get(i).passenger!=null)
							{
								incomingPassengers.get(i).passenger.Initial="";
								incomingPassengers.get(i).passenger.Surname="";
							}
						}
					}
					
					    }
					});
				// update ui
					runOnUiThread(new Runnable() {
						
					    @Override
					    public void run() {
					    	//select first , and render
					    	selectCustomer(0);
					    	makeAvailabilityCheck(true);
					    	renderVehicles();
					    	// Completion flags are worked out again for the rebuilt slots, using
					    	// the same rule as the handlers: both legs have to pass
					    	// checkCompletedFirstStep.
					    	for(int i=0 ; i<superPassengers.size() ; i++)
							{
								//check that all is selected and mark passenger button
								boolean incomingDone=true;
								if(StaticValues.ferriesRoundTrip==true)
								incomingDone=incomingPassengers.get(i).checkCompletedFirstStep();
								boolean outgoingDone=superPassengers.get(i).checkCompletedFirstStep();
								if(incomingDone & outgoingDone)
								{
									superPassengers.get(i).setCompleted(true);
									if(StaticValues.ferriesRoundTrip==true)
										incomingPassengers.get(i).setCompleted(true);
								}else{
									superPassengers.get(i).setCompleted(false);
									if(StaticValues.ferriesRoundTrip==true)
										incomingPassengers.get(i).setCompleted(false);
								}
							}
					    	totalPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(StaticValues.ferriesGrandTotalPrice));
					    	vtotalPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(StaticValues.ferriesGrandTotalPrice));
					    	totalPriceLayout.setVisibility(View.VISIBLE);
					    	dismissmProgress();
					    	passengerAdapter.notifyDataSetChanged();
					    	
					    }
					});
					
			}
		});
		
		checkAvailabilityThread.start();
	}

	/**
	 * Shows the vehicle page's chosen types, discount names and prices, but only when a vehicle is
	 * booked and an outbound vehicle slot exists. The selected vehicle discounts have to be set,
	 * which the vehicle type dialogs do. A price of 0 hides its layout, and the grand total is
	 * shown only when it is non-zero.
	 */
	public void renderVehicles()
	{
		if(StaticValues.withVehicle&&getOutVehicleIndex()!=null)
		{
			departureVehicleTypeBtn.setText(superPassengers.get(getOutVehicleIndex()).vehicle.Type.Type);
			if(StaticValues.ferriesRoundTrip)
				returnVehicleTypeBtn.setText(incomingPassengers.get(getInVehicleIndex()).vehicle.Type.Type);
			departureVehicleDiscountBtn.setText(selectedVehiclesOutgoingDiscount.Name);
			if(StaticValues.ferriesRoundTrip)
				returnVehicleDiscountBtn.setText(selectedVehiclesIncominngDiscount.Name);
			//show prices
			if(superPassengers.get(getOutVehicleIndex()).vehicle.Price!=0)
			{
				departureVehiclePriceLayout.setVisibility(View.VISIBLE);
			}else{
				departureVehiclePriceLayout.setVisibility(View.GONE);
			}
			if(StaticValues.ferriesRoundTrip)
			{
				if(incomingPassengers.get(getInVehicleIndex()).vehicle.Price!=0)
				{
					returnVehiclePriceLayout.setVisibility(View.VISIBLE);
				}else{
					returnVehiclePriceLayout.setVisibility(View.GONE);
				}
			}
			
			//show prices
			departureVehiclePriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(superPassengers.get(getOutVehicleIndex()).vehicle.Price));
			if(StaticValues.ferriesRoundTrip)
				returnVehiclePriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(incomingPassengers.get(getInVehicleIndex()).vehicle.Price));
			
			
			
			
			if(StaticValues.ferriesGrandTotalPrice!=0)
			{
				vtotalPriceLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	
	//find selected pricelists
	public FerriesPriceListObj findSelectedPricelist(ArrayList<FerriesPriceListObj> priceLists,String classAbbr)
	{
		FerriesPriceListObj found=null;
		if(priceLists==null)
		{
			return found;
		}
		for(int i=0 ; i<priceLists.size() ; i++)
		{
			if(priceLists.get(i).ClassAbbreviation.equalsIgnoreCase(classAbbr))
			{
				found=priceLists.get(i);
			}
		}
		return found;
	}
	
	//find selected discounts
	public FerriesDiscountObj selectedDiscount(ArrayList<FerriesDiscountObj> discounts,String type, int passType)
	{
		FerriesDiscountObj found=null;
		if(discounts==null)
		{
			return found;
		}
		for(int i=0 ; i<discounts.size() ; i++)
		{
			if(discounts.get(i).Type.equalsIgnoreCase(type) && discounts.get(i).PassengerType == passType )
			{
				found=discounts.get(i);
			}
		}
		return found;
	}


	/**
	 * Rows for the seat class dialogs: each row shows the pricelist Description and its Price with
	 * the currency symbol.
	 */
	public class PriceListObjAdapter  extends ArrayAdapter<FerriesPriceListObj> {
		Context context;
		public PriceListObjAdapter(Context context, int resourceId,
				List<FerriesPriceListObj> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		private class ViewHolder {
			TextView txtDesc;
			TextView txtPrice;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			FerriesPriceListObj rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated and its views cached in a ViewHolder tag only when no recycled
			// row is given; recycled rows reuse the cached views.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_list_item_with_price, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.description);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.txtDesc.setText(rowItem.Description);
			holder.txtPrice.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(rowItem.Price));
			return convertView;
		}

	}
	

	/**
	 * Rows for the passenger discount dialogs: each shows the discount Name. The price view is
	 * hidden when a row is first inflated, and recycled rows keep it hidden.
	 */
	public class DiscountListObjAdapter  extends ArrayAdapter<FerriesDiscountObj> {
		Context context;
		public DiscountListObjAdapter(Context context, int resourceId,
				List<FerriesDiscountObj> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		private class ViewHolder {
			TextView txtDesc;
			TextView txtPrice;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			FerriesDiscountObj rowItem = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_list_item_with_price, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.description);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
				holder.txtPrice.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.txtDesc.setText(rowItem.Name);
			return convertView;
		}

	}
	
	//vehicle type list
	public class VehicleTypeList  extends ArrayAdapter<FerriesVehicleObj> {
		Context context;
		public VehicleTypeList(Context context, int resourceId,
				List<FerriesVehicleObj> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		private class ViewHolder {
			TextView txtDesc;
			TextView txtPrice;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			FerriesVehicleObj rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_list_item_with_price, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.description);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.txtDesc.setText(rowItem.Type);
			holder.txtPrice.setVisibility(View.GONE);
			return convertView;
		}

	}
	

	//vehicle discounts
	public class DiscountVehiclesListObjAdapter  extends ArrayAdapter<FerriesVehicleDiscounts> {
		Context context;
		public DiscountVehiclesListObjAdapter(Context context, int resourceId,
				List<FerriesVehicleDiscounts> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		private class ViewHolder {
			TextView txtDesc;
			TextView txtPrice;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			FerriesVehicleDiscounts rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_list_item_with_price, null);
				holder = new ViewHolder();
				holder.txtDesc = (TextView) convertView.findViewById(R.id.description);
				holder.txtPrice = (TextView) convertView.findViewById(R.id.price);
				holder.txtPrice.setVisibility(View.GONE);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			holder.txtDesc.setText(rowItem.Name);
			return convertView;
		}

	}
}
