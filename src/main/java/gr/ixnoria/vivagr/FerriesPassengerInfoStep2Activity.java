/*
 * Collects surname, initial and gender for each ferry passenger, and a plate number when a vehicle
 * is booked, before the booking goes to checkout. initPassengers wraps each passenger of the
 * shared departure plan, and of the return plan on a round trip, in wrapper objects held in two
 * parallel lists, and appends a vehicle-only wrapper when a vehicle is booked. A horizontal
 * selector shows one button per wrapper; tapping one runs selectCustomer, which marks it checked
 * and has renderView fill the passenger form or flip to the vehicle panel. Text and radio
 * listeners write each edit into the checked departure passenger and mirror it into the return
 * passenger at the same index, then refresh the completed flags and the labels of both continue
 * buttons. continueBtnPressed writes the passengers back into the shared plans, builds the
 * checkout summary in StaticValues and opens the customer-info or checkout screen.
 */
package gr.ixnoria.vivagr;

import Persons.Persons_2;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.devsmart.android.ui.HorizontalListView;
import com.facebook.Settings;

import lorvaNor.FerriesPassenger;
import lorvaNor.FerriesSuperPassengerVehicle;
import lorvaNor.FerriesVehiclesDataObj;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class FerriesPassengerInfoStep2Activity extends BaseActivity {
    Context context;
    Activity activity;
    TextView totalPassengerPriceTxt,passengerPriceTxt,vtotalPassengerPriceTxt;
    TextView title;
    ImageButton backBtn;
    /**
     * Both formats turn epoch seconds from the plans into summary text; onCreate sets them to UTC
     * so the device's own offset does not shift the shown times.
     */
    SimpleDateFormat dateOfMonthF = new SimpleDateFormat("EEEE, MMM dd",Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm",Locale.getDefault());
    HorizontalListView hlistview;
    /**
     * Departure wrappers in selector order: one per non-null plan passenger, plus a trailing
     * vehicle wrapper when a vehicle is booked; the adapter is bound to this very list.
     */
    ArrayList<FerriesSuperPassengerVehicle> superPassengers;
    /**
     * Return-leg wrappers built the same way; listeners reach them by the departure index, so
     * entries line up only while both plans list passengers in the same order.
     */
    ArrayList<FerriesSuperPassengerVehicle> incomingPassengers;
    
    EditText plateNumberTxt,surnameTxt,initialTxt;
    RadioButton maleRd,femaleRd;
    TextView totalVehiclePriceTxt;
    TextView departureVehicleTypeTxt,returnVehicleTypeTxt,departureVehiclePriceTxt,returnVehiclePriceTxt;
    TextView departureVehicleDiscountTxt,returnVehicleDiscountTxt;
    /**
     * Both vehicle fields come from the first entry of each plan's Vehicles list; the vehicle
     * wrappers point at these same objects, so plate edits reach both.
     */
    FerriesVehiclesDataObj outgoingVehicle;
    FerriesVehiclesDataObj incomingVehicle;
    
    TextView departureClassTypeTxt,returnClassTypeTxt,departurePassengerPriceTxt,returnPassengerPriceTxt;
    TextView departureDiscountTxt,returnDiscountTxt;
    ViewFlipper flipper;
    RelativeLayout returnLayout,returnVehicleLayout,plateNumberLayout;
    
    LinearLayout vehicleLayoutBtn;
    
    /**
     * Description of the current discount, kept only when the discount needs extra input; a later
     * passenger whose discount does not need it leaves the previous text in place.
     */
    String departureDiscountInfo,returnDiscountInfo;
    Button checkAvailabilityBtn,savedPersonBtn,vcheckAvailabilityBtn; 
    /**
     * Holds a reference to superPassengers itself, so initPassengers must refill that list in
     * place rather than replace it.
     */
    CustomPassengersAdapter passengerAdapter;
    
    @Override
    protected void onResume() {
    	// A dead main activity closes the booking flow; finish() only schedules the close, so the
    	// rest of the method still runs.
    	if(!StaticValues.mainActAlive){StaticValues.openFlow = false;}
	    if(!StaticValues.openFlow) {finish();}
		if(StaticValues.companyTheme == null){
			// Without a company theme, the install event is sent through the Facebook SDK with the
			// shared app key.
			Settings.publishInstallAsync(this,StaticValues.fbKey);
		}
    	// A person picked on the saved-person screen is left in _SelectedPerson and copied into
    	// the checked passenger on return here.
    	if(StaticValues._SelectedPerson != null){getSavedPassenger();}
       super.onResume();
    }
    
    /*****  GOOGLE SERVICES START *****/
    @Override
    protected void onStart() {
    	super.onStart();
        // Screen views are reported to analytics only outside debug builds.
        if(!StaticValues.onDebug) {
    		StaticValues.sendAnalyticsView(myTracker, "Ferries - Passenger Information");
    	}
    }
    /*****  GOOGLE SERVICES END   *****/
    
   public void repaint() {
     	// Without a company theme, the colours from the layout stay as they are.
     	if(StaticValues.companyTheme != null) {
     	 	LinearLayout lineSeperator = (LinearLayout)findViewById(R.id.lineSeperator);
    		RelativeLayout tabBar = (RelativeLayout)findViewById(R.id.tabBar);
    		
    		tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
    		// Separator value 0 hides the line, 1 shows it in the layout's colour, and any other
    		// value is used as the line colour.
    		if(StaticValues.companyTheme.header_Seperator_Line != 0){
		        lineSeperator.setVisibility(LinearLayout.VISIBLE);
		        if(StaticValues.companyTheme.header_Seperator_Line != 1){
		        	lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
		        }
	        }else{
	        	lineSeperator.setVisibility(LinearLayout.GONE);
	     	}
    		// All four price texts share the theme's price colour.
    		totalVehiclePriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
    		vtotalPassengerPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
    		totalPassengerPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
    		passengerPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
    		title.setTextColor(StaticValues.companyTheme.headerTextColor);
    		backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
     	}
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
    	// Same flow guard as in onResume, run before the layout is set.
    	if(!StaticValues.mainActAlive){StaticValues.openFlow = false;}
    	if(!StaticValues.openFlow) {finish();}	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ferries_personal_info_2);
		context = this;
		activity = this;
		// UTC on both formats makes an epoch of 3600 seconds read as 01:00 on every device.
		dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		/************** Initialize Passenger Views ***************/
		returnClassTypeTxt = (TextView)findViewById(R.id.returnClassTypeTxt);
		returnDiscountTxt = (TextView)findViewById(R.id.returnDiscountTxt);
		departureClassTypeTxt = (TextView)findViewById(R.id.departureClassTypeTxt);
		departureDiscountTxt = (TextView)findViewById(R.id.departureDiscountTxt);
		returnLayout = (RelativeLayout)findViewById(R.id.returnLayout);
		returnPassengerPriceTxt = (TextView)findViewById(R.id.returnPassengerPriceTxt);
		departurePassengerPriceTxt = (TextView)findViewById(R.id.departurePassengerPriceTxt);
		
		totalPassengerPriceTxt = (TextView)findViewById(R.id.totalPassengerPriceTxt);
		maleRd = (RadioButton)findViewById(R.id.maleRd);
		femaleRd = (RadioButton)findViewById(R.id.femaleRd);
		
		surnameTxt = (EditText)findViewById(R.id.surnameTxt);
		initialTxt = (EditText)findViewById(R.id.initialTxt);
		passengerPriceTxt = (TextView)findViewById(R.id.passengerPriceTxt);		
		plateNumberLayout = (RelativeLayout)findViewById(R.id.plateNumberLayout);
		flipper = (ViewFlipper)findViewById(R.id.flipper);
		
		/************** Initialize Vehicle Views ***************/
		
		totalVehiclePriceTxt = (TextView)findViewById(R.id.totalVehiclePriceTxt);
		departureVehicleTypeTxt = (TextView)findViewById(R.id.departureVehicleTypeTxt);
		departureVehicleDiscountTxt = (TextView)findViewById(R.id.departureVehicleDiscountTxt);
		returnVehicleTypeTxt = (TextView)findViewById(R.id.returnVehicleTypeTxt);
		returnVehicleDiscountTxt = (TextView)findViewById(R.id.returnVehicleDiscountTxt);
		returnVehicleLayout = (RelativeLayout)findViewById(R.id.returnVehicleLayout);
		
		returnVehiclePriceTxt = (TextView)findViewById(R.id.returnVehiclePriceTxt);
		vtotalPassengerPriceTxt = (TextView)findViewById(R.id.vtotalPassengerPriceTxt);
		plateNumberTxt = (EditText)findViewById(R.id.plateNumberTxt);
		departureVehiclePriceTxt = (TextView)findViewById(R.id.departureVehiclePriceTxt);
		
		
		savedPersonBtn = (Button)findViewById(R.id.savedPersonBtn);
		checkAvailabilityBtn = (Button)findViewById(R.id.checkAvailabilityBtn);
		vcheckAvailabilityBtn = (Button)findViewById(R.id.vcheckAvailabilityBtn);
		
		
		title = (TextView)findViewById(R.id.title);
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		
		superPassengers = new ArrayList<FerriesSuperPassengerVehicle>();
		incomingPassengers = new ArrayList<FerriesSuperPassengerVehicle>();
		hlistview = (HorizontalListView)findViewById(R.id.hlistview);
		// The selector stays hidden until initPassengers finds more than one entry.
		hlistview.setVisibility(HorizontalListView.GONE);
		
		// The adapter is created on the still-empty list; initPassengers fills that same list
		// later and calls notifyDataSetChanged.
		passengerAdapter = new CustomPassengersAdapter(superPassengers, context);
		repaint();
		hlistview.setAdapter(passengerAdapter);	
	
		// Both radios start unchecked; renderView checks the right one for each passenger.
		maleRd.setChecked(false);femaleRd.setChecked(false);
		maleRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Gender codes written here are 0 when male is checked, 1 when only female is
				// checked and 99 when neither is checked; with no checked wrapper,
				// getCheckedPassenger gives index 0.
				int selectedIndex = getCheckedPassenger();int p = selectedIndex;
			    if(maleRd.isChecked()){
			    	// Unchecking the other radio fires that radio's own listener, which recomputes
			    	// the same state for the same index.
			    	femaleRd.setChecked(false);maleRd.setTextColor(Color.WHITE);femaleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
			    	femaleRd.setChecked(false);
			    	// A null passenger means the checked slot is the vehicle wrapper, so nothing
			    	// is written.
			    	if(superPassengers.get(p).passenger!=null){superPassengers.get(p).passenger.Gender = 0;}
					if(StaticValues.ferriesRoundTrip){
						// On a round trip the return passenger at the same index gets the same
						// gender, which keeps both legs in step.
						if(incomingPassengers.get(p).passenger != null){incomingPassengers.get(p).passenger.Gender = 0;}
					}
			    }else if(femaleRd.isChecked() && !maleRd.isChecked()){
			    	maleRd.setChecked(false);femaleRd.setTextColor(Color.WHITE);maleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
			    	if(superPassengers.get(p).passenger != null){superPassengers.get(p).passenger.Gender = 1;}
					
					if(StaticValues.ferriesRoundTrip){
						if(incomingPassengers.get(p).passenger != null){incomingPassengers.get(p).passenger.Gender = 1;}
					}
			     }else{
			    	maleRd.setChecked(false);femaleRd.setChecked(false);
					maleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));femaleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
					if(superPassengers.get(p).passenger!=null){superPassengers.get(p).passenger.Gender = 99;}
			     }
				
				// The completed flag feeds the checkmark in the selector, so the adapter is
				// refreshed right after.
				superPassengers.get(p).setCompleted(superPassengers.get(p).checkCompletedSecondStep());
				passengerAdapter.notifyDataSetChanged();
				
				// Both buttons read "continue" only when every wrapper and the plate are complete,
				// and "next passenger" otherwise.
				if(checkIfReady()){
					checkAvailabilityBtn.setText(getString(R.string.btnContinue));
					vcheckAvailabilityBtn.setText(getString(R.string.btnContinue));
				}else{
					checkAvailabilityBtn.setText(getString(R.string.nextPassenger));
					vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));
				}
			}
		});
		
		// Child 1 of the flipper is the passenger form; renderView switches to child 0, the
		// vehicle panel, for the vehicle wrapper.
		flipper.setDisplayedChild(1);
	    femaleRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			    int selectedIndex = getCheckedPassenger();int p = selectedIndex;
			    if(femaleRd.isChecked()){
			    	maleRd.setChecked(false);femaleRd.setTextColor(Color.WHITE);maleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
			    	if(superPassengers.get(p).passenger != null){superPassengers.get(p).passenger.Gender = 1;}
					if(StaticValues.ferriesRoundTrip){
						if(incomingPassengers.get(p).passenger != null){incomingPassengers.get(p).passenger.Gender = 1;}
					}
			     }else if(!femaleRd.isChecked() && maleRd.isChecked()){
			    	maleRd.setTextColor(Color.WHITE);femaleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
			    	if(superPassengers.get(p).passenger != null){superPassengers.get(p).passenger.Gender = 0;}
			    	if(StaticValues.ferriesRoundTrip){
			    		if(incomingPassengers.get(p).passenger != null){incomingPassengers.get(p).passenger.Gender = 0;}
			    	}
			     }else{
				 	maleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));femaleRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
				 	if(superPassengers.get(p).passenger != null){superPassengers.get(p).passenger.Gender = 99;}
			     }

			    superPassengers.get(p).setCompleted(superPassengers.get(p).checkCompletedSecondStep());
				passengerAdapter.notifyDataSetChanged();
				
				if(checkIfReady()){
					checkAvailabilityBtn.setText(getString(R.string.btnContinue));
					vcheckAvailabilityBtn.setText(getString(R.string.btnContinue));
				}else{
					checkAvailabilityBtn.setText(getString(R.string.nextPassenger));
					vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));
				}
			}
		});
		
		/*******	    FIELDS IN VEHICLES LISTENERS	*******/
		plateNumberTxt.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
		plateNumberTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// The vehicle's PlateNumber is filled from this field whenever a vehicle is set.
				if(outgoingVehicle != null) {outgoingVehicle.PlateNumber = plateNumberTxt.getText().toString();}
				if(StaticValues.ferriesRoundTrip && incomingVehicle != null) {incomingVehicle.PlateNumber = plateNumberTxt.getText().toString();}
				
				// Finds the first wrapper carrying a vehicle; initPassengers appends it after all
				// passengers, so it is the vehicle entry.
				Integer vindex = null;
				for(int i=0;i<superPassengers.size();i++){
					if(superPassengers.get(i).vehicle != null){vindex = i;break;}
				}
				
				// The wrapper's vehicle is the same object as outgoingVehicle, so this write
				// repeats the one above.
				if(outgoingVehicle != null) {superPassengers.get(vindex).vehicle.PlateNumber = plateNumberTxt.getText().toString();}
				if(StaticValues.ferriesRoundTrip && incomingVehicle != null) {incomingPassengers.get(vindex).vehicle.PlateNumber = plateNumberTxt.getText().toString();}
			
				// Completeness and button labels are refreshed only when a vehicle wrapper exists.
				if(vindex != null) {
					vehicleCompleteCheck();
					if(checkIfReady()){
						checkAvailabilityBtn.setText(getString(R.string.btnContinue));
						vcheckAvailabilityBtn.setText(getString(R.string.btnContinue));
					}else{
						checkAvailabilityBtn.setText(getString(R.string.nextPassenger));
						vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		/*******	    FIELDS IN PASSENGERS LISTENERS	*******/
		surnameTxt.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
		initialTxt.setFilters(new InputFilter[] {new InputFilter.AllCaps()});
		// renderView's setText on this field also fires the watcher, which writes the shown
		// surname back into the checked passenger; selectCustomer therefore marks the new wrapper
		// checked before rendering it.
		surnameTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Edits always go to the checked wrapper and, on a round trip, to the return
				// passenger at the same index.
				int selectedIndex = getCheckedPassenger();int p = selectedIndex;
				if(superPassengers.get(p).passenger != null){superPassengers.get(p).passenger.Surname = surnameTxt.getText().toString();}
				if(StaticValues.ferriesRoundTrip){
					if(incomingPassengers.get(p).passenger != null){incomingPassengers.get(p).passenger.Surname = surnameTxt.getText().toString();}
				}
				// Only the departure wrapper's completed flag is stored; vehicleCompleteCheck also
				// looks at the return side.
				superPassengers.get(p).setCompleted(superPassengers.get(p).checkCompletedSecondStep());
				
				// The completed flag is updated on every keystroke, and the selector refreshes
				// with it.
				passengerAdapter.notifyDataSetChanged();
				
				if(checkIfReady()){
					checkAvailabilityBtn.setText(getString(R.string.btnContinue));
					vcheckAvailabilityBtn.setText(getString(R.string.btnContinue));
				}else{
					checkAvailabilityBtn.setText(getString(R.string.nextPassenger));
					vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		// Same flow as the surname watcher, applied to the one-letter initial.
		initialTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				int selectedIndex = getCheckedPassenger();int p = selectedIndex;
				if(superPassengers.get(p).passenger != null){superPassengers.get(p).passenger.Initial = initialTxt.getText().toString();}
				if(StaticValues.ferriesRoundTrip){
					if(incomingPassengers.get(p).passenger != null){incomingPassengers.get(p).passenger.Initial = initialTxt.getText().toString();}
				}
				superPassengers.get(p).setCompleted(superPassengers.get(p).checkCompletedSecondStep());
				passengerAdapter.notifyDataSetChanged();
				
				if(checkIfReady()){
					checkAvailabilityBtn.setText(getString(R.string.btnContinue));
					vcheckAvailabilityBtn.setText(getString(R.string.btnContinue));
				}else{
					checkAvailabilityBtn.setText(getString(R.string.nextPassenger));
					vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
			// keep a single letter: drop a trailing non-letter, otherwise keep only the newest letter
			@Override
			public void afterTextChanged(Editable s) {int iLen = s.length();if (iLen > 0 && !Character.isLetter(s.charAt(iLen-1))) {s.delete(iLen-1, iLen);} else if (iLen > 1) {s.delete(0, 1);}}
		});
		
		
		// initPassengers runs last because it renders the first entry and needs every view,
		// listener and the adapter in place.
		flipper.setDisplayedChild(1);
		initPassengers();
	}
    
    /**
     * Fills the vehicle panel; it needs outgoingVehicle with a type and a selected discount, and
     * on a round trip incomingVehicle as well.
     */
    public void renderVehicle() {
    	departureVehicleTypeTxt.setText(outgoingVehicle.Type.Type);
    	departureVehicleDiscountTxt.setText(outgoingVehicle.selectedDiscount.Name);
    	
    	// This line shows the grand total of the whole booking, not just the vehicle's price.
    	vtotalPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(StaticValues.ferriesGrandTotalPrice) );
		// The return row starts hidden and is shown again only on a round trip.
		returnVehicleLayout.setVisibility(RelativeLayout.GONE);
    	departureVehiclePriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(outgoingVehicle.Price) );
    	totalVehiclePriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(outgoingVehicle.Price) );
    	
		if(StaticValues.ferriesRoundTrip){
			returnVehicleTypeTxt.setText(incomingVehicle.Type.Type);
			returnVehicleDiscountTxt.setText(incomingVehicle.selectedDiscount.Name);
			returnVehicleLayout.setVisibility(RelativeLayout.VISIBLE);
			
	    	returnVehiclePriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(incomingVehicle.Price) );
	    	// The round-trip vehicle total is the sum of both legs, rounded to cents: 30.10 plus
	    	// 25.40 gives 55.5 before StaticValues formats it.
	    	totalVehiclePriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(outgoingVehicle.Price + incomingVehicle.Price)) );
			
	    	// A stored plate is copied back into the field only on the round-trip path; setting
	    	// the text fires the plate watcher, which writes the same text into both vehicles.
	    	if(outgoingVehicle !=null && outgoingVehicle.PlateNumber != null && !outgoingVehicle.PlateNumber.equalsIgnoreCase("")) {plateNumberTxt.setText(outgoingVehicle.PlateNumber);}
		}
    	
    }
    
    /**
     * Marks the vehicle wrapper completed; on a round trip both the departure and the return
     * wrapper at that index must pass their second-step check.
     */
    public void vehicleCompleteCheck() {
    	Integer vindex = null;
		for(int i=0;i<superPassengers.size();i++){
			if(superPassengers.get(i).vehicle != null){vindex = i;break;}
		}
		if(vindex != null) {
			if(!StaticValues.ferriesRoundTrip){
				if(superPassengers.get(vindex).checkCompletedSecondStep()){
					superPassengers.get(vindex).setCompleted(true);
				}else{
					superPassengers.get(vindex).setCompleted(false);
				}
			}else{
				if(superPassengers.get(vindex).checkCompletedSecondStep() && incomingPassengers.get(vindex).checkCompletedSecondStep()
				   ){
					superPassengers.get(vindex).setCompleted(true);
				}else{
					superPassengers.get(vindex).setCompleted(false);
				}
			}
		}
    }
    
    /**
     * Returns the index of the first checked wrapper, or 0 when none is checked, so callers fall
     * back to the first entry.
     */
    public int getCheckedPassenger() {
    	int checked = 0;
    	for(int i=0;i<superPassengers.size();i++){
    		if(superPassengers.get(i).isChecked){checked = i;break;}
    	}
    	return checked;
    }
    
    /**
     * Ready means every departure wrapper passes its second-step check and, when a vehicle is
     * booked, the plate field holds at least three characters: "AB" fails and "ABC1" passes.
     */
    public boolean checkIfReady() {
    	boolean ready = true;
    	for(int i=0;i<superPassengers.size();i++){
    		if(!superPassengers.get(i).checkCompletedSecondStep()){ready = false;break;}
    	}if(StaticValues.withVehicle){if(plateNumberTxt.getText().toString().length() < 3) {ready=false;}}
    	
    	return ready;
    }
    
    /**
     * Same test as checkIfReady, but it shows a dialog naming the first failure; a passenger
     * failure returns at once, so the plate dialog never stacks on top.
     */
    public boolean readyToNext() {
    	boolean ready = true;
    	for(int i=0;i<superPassengers.size();i++){
    		if(!superPassengers.get(i).checkCompletedSecondStep()){
    			singleBtnDialog(getString(R.string.IncompletePassengers),getString(R.string.PleaseCheckYourPassengersSurnameInitialGenderTryAgain),getString(R.string.Return),activity);
    			return false;
    		}
    	}
    	if(StaticValues.withVehicle){
    		if(plateNumberTxt.getText().toString().length() < 3) {
    			singleBtnDialog(getString(R.string.IncompleteVehicle),getString(R.string.PleaseCheckYourVehiclePlateNumberTryAgain),getString(R.string.Return),activity);
    			ready=false;
    		}
    	}
    	return ready;
    }
    
    /*******	    BUTTONS	*******/
    public void continueBtnPressed(View v) {
    	// Without a customer session token, the login choice opens and nothing else happens.
    	if(StaticValues.mySession.currentCustomer== null || StaticValues.mySession.currentCustomer.Token == null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
    		loginChoice();
    	}else{
    	
    	if(checkIfReady()){
    		// The shared departure plan is cleared and refilled with the edited passengers in
    		// selector order; the vehicle wrapper has no passenger and is skipped.
    		StaticValues.depFerriesPlan.Passengers.clear();
    		ArrayList<FerriesPassenger> pptemp = new ArrayList<FerriesPassenger>();
    		for(int i=0;i<superPassengers.size();i++){
    			if(superPassengers.get(i).passenger != null){pptemp.add(superPassengers.get(i).passenger);}
    		}
    		StaticValues.depFerriesPlan.Passengers.addAll(pptemp);
    		if(StaticValues.withVehicle){
    			// Vehicles is replaced by a new list holding only the one outgoing vehicle.
    			StaticValues.depFerriesPlan.Vehicles = new ArrayList<FerriesVehiclesDataObj>();
    			StaticValues.depFerriesPlan.Vehicles.add(outgoingVehicle);
    		}
    		
    		// The return plan is rewritten the same way from the return wrappers.
    		if(StaticValues.ferriesRoundTrip){
    			ArrayList<FerriesPassenger> ipptemp = new ArrayList<FerriesPassenger>();
    			for(int i=0;i<incomingPassengers.size();i++){
    				if(incomingPassengers.get(i).passenger != null){ipptemp.add(incomingPassengers.get(i).passenger);}
    			}
        		StaticValues.retFerriesPlan.Passengers.clear();
    			StaticValues.retFerriesPlan.Passengers.addAll(ipptemp);
        		if(StaticValues.withVehicle){
        			StaticValues.retFerriesPlan.Vehicles = new ArrayList<FerriesVehiclesDataObj>();
        			StaticValues.retFerriesPlan.Vehicles.add(incomingVehicle);
        		}
    		}
    		// Region names are wrapped in bold tags, Greek when the locale string is "el" and
    		// English otherwise; a missing region leaves an empty string.
    		String DepN = "";
    		String DestN = "";
    		if(StaticValues.depFerriesPlan !=null){
    			if(StaticValues.depFerriesPlan.OriginRegion != null){
    				if(StaticValues.LocaleString.equalsIgnoreCase("el")){
    					DepN = "<b>" + StaticValues.depFerriesPlan.OriginRegion.NameGR + "</b>";
    				}else{
    					DepN = "<b>" + StaticValues.depFerriesPlan.OriginRegion.NameEN + "</b>";
    				}
    			}}
    		if(StaticValues.depFerriesPlan !=null){
    			if(StaticValues.depFerriesPlan.DestinationRegion != null){
    				if(StaticValues.LocaleString.equalsIgnoreCase("el")){
    					DestN = "<b>" + StaticValues.depFerriesPlan.DestinationRegion.NameGR + "</b>";
    				}else{
    					DestN = "<b>" + StaticValues.depFerriesPlan.DestinationRegion.NameEN + "</b>";
    				}
    			}}
    		// stringDateToLong fills LDepartureDate and LArrivalDate in seconds; multiplying by
    		// 1000L gives the milliseconds the formats expect, so 3600 becomes 3,600,000.
    		StaticValues.depFerriesPlan.stringDateToLong();
    		StaticValues.checkoutShowSecondary = false;
    		StaticValues.mainFirstDetails = dateOfMonthF.format(StaticValues.depFerriesPlan.LDepartureDate * 1000L);
            StaticValues.mainSecondDetails = timeFormat.format(StaticValues.depFerriesPlan.LDepartureDate	* 1000L) + " "+DepN+" - " + timeFormat.format(StaticValues.depFerriesPlan.LArrivalDate * 1000L)				+ " "+DestN;
    		// Trip duration is arrival minus departure in seconds: 10:00 to 14:30 gives 16200,
    		// passed to longToTimeString.
    		StaticValues.mainThirdDetails = StaticValues.longToTimeString(StaticValues.depFerriesPlan.LArrivalDate - StaticValues.depFerriesPlan.LDepartureDate);
            StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_ferries_outgoing);

            String retDN = "";
    		String retAN = "";
            if(StaticValues.retFerriesPlan !=null){
    			if(StaticValues.retFerriesPlan.OriginRegion != null){
    				if(StaticValues.LocaleString.equalsIgnoreCase("el")){
    					retDN = "<b>" + StaticValues.retFerriesPlan.OriginRegion.NameGR + "</b>";
    				}else{
    					retDN = "<b>" + StaticValues.retFerriesPlan.OriginRegion.NameEN + "</b>";
    				}
    			}}
    		if(StaticValues.retFerriesPlan !=null){
    			if(StaticValues.retFerriesPlan.DestinationRegion != null){
    				if(StaticValues.LocaleString.equalsIgnoreCase("el")){
    					retAN = "<b>" + StaticValues.retFerriesPlan.DestinationRegion.NameGR + "</b>";
    				}else{
    					retAN = "<b>" + StaticValues.retFerriesPlan.DestinationRegion.NameEN + "</b>";
    				}
    			}}
            // The secondary summary block is filled and shown at checkout only for a round trip.
            if(StaticValues.ferriesRoundTrip){
        		StaticValues.checkoutShowSecondary = true;    
        		StaticValues.retFerriesPlan.stringDateToLong();
                StaticValues.secondaryFirstDetails = dateOfMonthF.format(	StaticValues.retFerriesPlan.LDepartureDate * 1000L);
                StaticValues.secondarySecondDetails =  timeFormat.format(	StaticValues.retFerriesPlan.LDepartureDate * 1000L)  + " "+retDN+" - " + timeFormat.format(StaticValues.retFerriesPlan.LArrivalDate * 1000L)	+ " "+retAN;
    			StaticValues.secondaryThirdDetails = StaticValues.longToTimeString(StaticValues.retFerriesPlan.LArrivalDate - StaticValues.retFerriesPlan.LDepartureDate);
                StaticValues.secondaryImageDrawable = getResources().getDrawable(R.drawable.a_ferries_incoming);
            }
            // Checkout receives the grand total, the ferries category and delivery method 1.
            StaticValues.checkoutTotalPrice = StaticValues.ferriesGrandTotalPrice;
    		StaticValues.categoryEnum = WalletItemCategory.ferries;
        	StaticValues.ferriesDeliveryMethod = 1;
        	
        	if(StaticValues.mySession.currentCustomer== null || StaticValues.mySession.currentCustomer.Token == null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
        		loginChoice();
        	}else{
        		// Accounts of type 1 go through the customer-info screen first; otherwise
        		// _SelectedPerson is cleared so onResume cannot copy a saved person into a
        		// passenger on return.
        		if(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
        			askForCustomerInfo();
        		}else{
        			StaticValues._SelectedPerson = null;
        			Intent myIntent = new Intent(getBaseContext(), CheckoutActivity.class);startActivity(myIntent);
        		}
        	}
    	}else{
    		/***** DOUBLE CHECK OF COMPLETENESS OF PASSENGERS*****/
    		int i;
    		// When the booking is not ready, the first incomplete passenger is selected; the
    		// dialog appears only if that wrapper was shown before, so the first press on an
    		// unseen passenger just moves to it.
    		for(i=0;i<superPassengers.size();i++) {
    			if(superPassengers.get(i).checkCompletedSecondStep()==false){
    				if(superPassengers.get(i).isShown)
    					singleBtnDialog(getString(R.string.flightPassengersLayoutTopTitle),getString(R.string.PleaseCheckYourPassengerInformationAndTryAgain),getString(R.string.Return),activity);
    				selectCustomer(i);
    				vehicleCompleteCheck();
    				return;
    			}
    		}
    		/***** DOUBLE CHECK OF COMPLETENESS OF PLATE NUMBER*****/

        	if(StaticValues.withVehicle){
        		// A plate shorter than three characters selects the vehicle wrapper, which opens
        		// the vehicle panel.
        		if(plateNumberTxt.getText().toString().length() < 3) {
        			Integer vindex = null;
        			for(i=0;i<superPassengers.size();i++){
        				if(superPassengers.get(i).vehicle != null){vindex = i;break;}
        			}
        			if(vindex != null) {selectCustomer(vindex);}
	        	}
    		}
    	}
    }
	}
    public void askForCustomerInfo() {
    	// The "type" extra tells the customer-info screen that the booking is for ferries.
    	Intent myIntent = new Intent(this,ResellerCustomerInfoActivity.class); myIntent.putExtra("type", "ferries");startActivity(myIntent);
    }
    
    public void initPassengers() {
    	// The list is cleared in place because the adapter keeps a reference to this same object.
    	if(superPassengers == null) {superPassengers = new ArrayList<FerriesSuperPassengerVehicle>();}
    	else{superPassengers.clear();}
	    
		// The return list is cleared only on a round trip; on a one-way trip it keeps its earlier
		// entries.
		if(StaticValues.ferriesRoundTrip){
			if(incomingPassengers == null) {incomingPassengers = new ArrayList<FerriesSuperPassengerVehicle>();}	
	    	else{incomingPassengers.clear();}
		}
		
    	// Null plan entries are skipped, so a wrapper's index can differ from its position in the
    	// plan.
    	for(int i=0;i<StaticValues.depFerriesPlan.Passengers.size();i++){
    		if(StaticValues.depFerriesPlan.Passengers.get(i) !=null){
    			FerriesSuperPassengerVehicle pp = new FerriesSuperPassengerVehicle();
    			pp.passenger = StaticValues.depFerriesPlan.Passengers.get(i);
    			superPassengers.add(pp);
    		}
    	}	
    	
    	if(StaticValues.ferriesRoundTrip){
    		for(int i=0;i<StaticValues.retFerriesPlan.Passengers.size();i++){
    			if(StaticValues.retFerriesPlan.Passengers.get(i) !=null){
        			FerriesSuperPassengerVehicle pp = new FerriesSuperPassengerVehicle();
        			pp.passenger = StaticValues.retFerriesPlan.Passengers.get(i);
        			incomingPassengers.add(pp);
    			}
    		}
    	}
    	
    	// Vehicle wrappers go to the end of both lists; on a one-way trip the return wrapper holds
    	// whatever incomingVehicle already is.
    	if(StaticValues.withVehicle){
    		outgoingVehicle = StaticValues.depFerriesPlan.Vehicles.get(0);
    		if(StaticValues.ferriesRoundTrip){incomingVehicle = StaticValues.retFerriesPlan.Vehicles.get(0);}
			FerriesSuperPassengerVehicle fv = new FerriesSuperPassengerVehicle();fv.vehicle = outgoingVehicle;
			FerriesSuperPassengerVehicle fvr = new FerriesSuperPassengerVehicle();fvr.vehicle = incomingVehicle;
			superPassengers.add(fv);
			incomingPassengers.add(fvr);
    	}
		
    	
    	// Saved persons prefill departure passengers from a copy of the list, and each person is
    	// used at most once: an adult (Type 1) takes a person of type 3, a child (Type 2) type 2
    	// and an infant (Type 3) type 1. With persons of types [3, 2, 3] and passengers [adult,
    	// adult, child], the first adult takes the first person, the second adult the remaining
    	// type 3 and the child the type 2.
    	ArrayList<Persons_2> tmpP = new ArrayList<Persons_2>(); 
    	if(StaticValues._SelectedPersons != null && StaticValues._SelectedPersons.size() != 0) {
    		tmpP.addAll(StaticValues._SelectedPersons);
    		for(int i=0;i<superPassengers.size();i++){
    			if(superPassengers.get(i).passenger != null){
					//		------------	ADULT	------------
        			if(superPassengers.get(i).passenger.Type == 1 ){
        				for(int j=0;j<tmpP.size();j++){
        					if(tmpP.get(j).passengerType == 3){
        						// A person of the right type with an empty surname is still used
        						// up, but copies nothing; the initial is the first character of
        						// Name.
        						if(tmpP.get(j).Surname != null && !tmpP.get(j).Surname.equalsIgnoreCase("")){
        							superPassengers.get(i).passenger.Gender = tmpP.get(j).Gender;
                					superPassengers.get(i).passenger.Surname = tmpP.get(j).Surname;
                					superPassengers.get(i).passenger.Initial = tmpP.get(j).Name.substring(0, 1);
        						}
        						tmpP.remove(j);
        						break;
        					}
        				}
        			}else
					//		------------	CHILD	------------
        			if(superPassengers.get(i).passenger.Type == 2 ){
        				for(int j=0;j<tmpP.size();j++){
        					if(tmpP.get(j).passengerType == 2){
        						if(tmpP.get(j).Surname != null && !tmpP.get(j).Surname.equalsIgnoreCase("")){
        							superPassengers.get(i).passenger.Gender = tmpP.get(j).Gender;
                					superPassengers.get(i).passenger.Surname = tmpP.get(j).Surname;
                					superPassengers.get(i).passenger.Initial = tmpP.get(j).Name.substring(0, 1);
        						}
        						tmpP.remove(j);
        						break;
        					}
        				}
        			}else
					//		------------	INFANT	------------
        			if(superPassengers.get(i).passenger.Type == 3 ){
        				for(int j=0;j<tmpP.size();j++){
        					if(tmpP.get(j).passengerType == 1){
        						if(tmpP.get(j).Surname != null && !tmpP.get(j).Surname.equalsIgnoreCase("")){
        							superPassengers.get(i).passenger.Gender = tmpP.get(j).Gender;
                					superPassengers.get(i).passenger.Surname = tmpP.get(j).Surname;
                					superPassengers.get(i).passenger.Initial = tmpP.get(j).Name.substring(0, 1);
        						}
        						tmpP.remove(j);
        						break;
        					}
        				}

        			}
    			}
    		}
    	}
		

    	// The selector appears with two or more entries, so one passenger plus a vehicle already
    	// shows it.
    	if(superPassengers.size() >1 ){
    		hlistview.setVisibility(HorizontalListView.VISIBLE);
    	}else{
    		hlistview.setVisibility(HorizontalListView.GONE);
    	}

		// The first entry starts checked and rendered; this needs at least one passenger or a
		// vehicle.
		superPassengers.get(0).isChecked = true;
		passengerAdapter.notifyDataSetChanged();
		
    	int selectedPAssenger = getCheckedPassenger();
    	renderView(selectedPAssenger);
    }
    
    /*******	    Adapter for the passenger selector	*******/
    
    public class CustomPassengersAdapter extends BaseAdapter {
        ArrayList<FerriesSuperPassengerVehicle> data;
        Context context;
        
        CustomPassengersAdapter(ArrayList<FerriesSuperPassengerVehicle> objects,Context context){
            this.data = objects;
            this.context = context;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled button views are reused; every state-dependent view is set again below so
            // no old state remains.
            View v = convertView;
            
            if(v == null) {
                LayoutInflater inflater = (LayoutInflater)	context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = inflater.inflate(R.layout.single_person_button, null);
            }
            ImageView ibutton = (ImageView)v.findViewById(R.id.imageButton1);
            TextView label =(TextView)v.findViewById(R.id.textView1);
            LinearLayout fullBtn = (LinearLayout)v.findViewById(R.id.fullBtn);
            ImageView checkedImg = (ImageView)v.findViewById(R.id.checkedImg);
            ImageView arrowDown = (ImageView)v.findViewById(R.id.arrowDown);arrowDown.setVisibility(RelativeLayout.GONE);
            
            // The "Adult" default is replaced whenever the passenger's Type is 1 to 4, or when the
            // wrapper holds only a vehicle.
            String passType = "Adult";
            // The icon follows the passenger Type, with the pressed image when the wrapper is
            // checked.
            if(data.get(position).passenger !=null){switch(data.get(position).passenger.Type){
				case 1:passType = getString(R.string.Adult);
						if(data.get(position).isChecked){
							ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_adult_down));
						}else{
							ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_adult_up));
						}
						break;
				case 2:passType = getString(R.string.child);
				if(data.get(position).isChecked){
					ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_child_down));
				}else{
					ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_child_up));
				}
				break;
				case 3:passType = getString(R.string.Infant);
				if(data.get(position).isChecked){
					ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_infant_down));
				}else{
					ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_infant_up));
				}
				break;
	    		case 4:passType = getString(R.string.Vehicle);
	    		if(data.get(position).isChecked){
	    			ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_down));
	    		}else{
	    			ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_up));
	    		}break;
            }}else{
            	passType = getString(R.string.Vehicle);
	    		if(data.get(position).isChecked){
	    			ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_down));
	    			arrowDown.setVisibility(RelativeLayout.VISIBLE);
	    		}else{
	    			ibutton.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_vehicle_up));
	    			arrowDown.setVisibility(RelativeLayout.GONE);
	    		}
            }
            
            // Once both surname and initial are filled, the label becomes surname and initial,
            // such as "SMITH J", instead of the type.
            if(data.get(position).passenger != null && data.get(position).passenger.Surname !=null && !data.get(position).passenger.Surname.equalsIgnoreCase("") && data.get(position).passenger.Initial !=null && !data.get(position).passenger.Initial.equalsIgnoreCase("")){
				passType = data.get(position).passenger.Surname + " " + data.get(position).passenger.Initial;
			}
			label.setText(passType);
			
            // The checkmark mirrors the isCompleted flag kept by the listeners and by
            // vehicleCompleteCheck.
            if(data.get(position).isCompleted){
            	checkedImg.setVisibility(ImageView.VISIBLE);
            }else{
            	checkedImg.setVisibility(ImageView.GONE);
            }
            // This block overrides the arrow visibility set in the vehicle branch above.
            if(data.get(position).isChecked){
            	arrowDown.setVisibility(RelativeLayout.VISIBLE);
            	label.setTextColor(getResources().getColor(R.color.white));
            	fullBtn.setBackgroundColor(FerriesPassengerInfoStep2Activity.this.activity.getResources().getColor(R.color.a_not_so_dull_blue));
            }else{
            	arrowDown.setVisibility(RelativeLayout.GONE);
            	label.setTextColor(getResources().getColor(R.color.a_not_so_dull_blue));
            	fullBtn.setBackgroundColor(FerriesPassengerInfoStep2Activity.this.activity.getResources().getColor(R.color.a_light_gray));
            }


            final int p = position;
            fullBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// After a tap the vehicle wrapper's flag is checked again, so leaving the
					// vehicle entry updates its checkmark.
					selectCustomer(p);
					vehicleCompleteCheck();
				}
			});
			return v;
        }
    }
    

	/**
	 * A passenger wrapper shows the form (child 1); a vehicle wrapper shows the vehicle panel
	 * (child 0).
	 */
	public void renderView(int index) {
    	if(superPassengers.get(index).passenger != null){
    	   	flipper.setDisplayedChild(1);
			
			// On a round trip the fields are filled only when the return wrapper at the same index
			// also holds a passenger.
			if(!StaticValues.ferriesRoundTrip || incomingPassengers.get(index).passenger !=null){
				departureClassTypeTxt.setText(superPassengers.get(index).passenger.selectedPricelist.Description);
				departureDiscountTxt.setText("("+superPassengers.get(index).passenger.selectedDiscount.Name+")");
				// The stored discount text is replaced only when the discount needs extra input.
				if(superPassengers.get(index).passenger.selectedDiscount.RequiredAdditionalInput){
					departureDiscountInfo = superPassengers.get(index).passenger.selectedDiscount.Description;
				}
				superPassengers.get(index).isShown = true;
				departurePassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + 
				StaticValues.doubleToStringFormated(FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(superPassengers.get(index).passenger.Price)));
                
				if(!StaticValues.ferriesRoundTrip) {totalPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + 
				StaticValues.doubleToStringFormated(FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(superPassengers.get(index).passenger.Price)));
                }else{
                    // The passenger total adds both legs after rounding each to cents: 12.5 plus
                    // 10.25 gives 22.75.
                    double d = FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(superPassengers.get(index).passenger.Price) + FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(incomingPassengers.get(index).passenger.Price);
                    totalPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) +  StaticValues.doubleToStringFormated(FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(d)));
                }
                // Setting these fields and radios fires their listeners, which write the same
                // values back into the checked passenger.
                if(superPassengers.get(index).passenger.Surname != null){
                	surnameTxt.setText(superPassengers.get(index).passenger.Surname);
                }else{
                	surnameTxt.setText("");
                }
                if(superPassengers.get(index).passenger.Initial != null){
                	initialTxt.setText(superPassengers.get(index).passenger.Initial);
                }else{
                	initialTxt.setText("");
                }
                if(superPassengers.get(index).passenger.Gender == 0){
                	maleRd.setChecked(true);femaleRd.setChecked(false); 	
                }else if(superPassengers.get(index).passenger.Gender == 1){
                	maleRd.setChecked(false);femaleRd.setChecked(true);
                }else{
                	maleRd.setChecked(false);femaleRd.setChecked(false);
                }

                
                // This price line shows the booking's grand total, not this passenger's fare.
                passengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + 
                		StaticValues.doubleToStringFormated(FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(StaticValues.ferriesGrandTotalPrice)));
                
                // A one-way trip hides the return row and refreshes the completed flag and the
                // button labels here.
                if(!StaticValues.ferriesRoundTrip){
                	returnLayout.setVisibility(RelativeLayout.GONE);
                	
					int selected = getCheckedPassenger();
                	superPassengers.get(selected).setCompleted(superPassengers.get(selected).checkCompletedSecondStep());
            		passengerAdapter.notifyDataSetChanged();
                	
                	if(checkIfReady()){superPassengers.get(selected).isShown = true;checkAvailabilityBtn.setText(getString(R.string.btnContinue));vcheckAvailabilityBtn.setText(getString(R.string.btnContinue));}
                	else{checkAvailabilityBtn.setText(getString(R.string.nextPassenger));vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));}
                
                } else if(superPassengers.get(index).passenger != null){
                	if(!StaticValues.ferriesRoundTrip ||incomingPassengers.get(index).passenger !=null){
                		// Return-leg class, discount and price come from the return passenger at
                		// the same index.
                		returnClassTypeTxt.setText(incomingPassengers.get(index).passenger.selectedPricelist.Description);
                		returnDiscountTxt.setText("("+incomingPassengers.get(index).passenger.selectedDiscount.Name+")");
                		if(incomingPassengers.get(index).passenger.selectedDiscount.RequiredAdditionalInput){
                			returnDiscountInfo = 
                			incomingPassengers.get(index).passenger.selectedDiscount.Description;
                		}
                		returnPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) 
                				+  StaticValues.doubleToStringFormated( FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(incomingPassengers.get(index).passenger.Price) ));
                    
                		if(!StaticValues.ferriesRoundTrip) {totalPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + 
                		StaticValues.doubleToStringFormated(FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(superPassengers.get(index).passenger.Price)));
                		}else{
                			double d = FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(superPassengers.get(index).passenger.Price) + FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(incomingPassengers.get(index).passenger.Price);
                			totalPassengerPriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(FerriesPassengerInfoStep2Activity.this.twoDecimalsDouble(d)));
                		}
                		
                		int selected = getCheckedPassenger();
                    	superPassengers.get(selected).isShown = true;
                    	superPassengers.get(selected).setCompleted(superPassengers.get(selected).checkCompletedSecondStep());

                    	passengerAdapter.notifyDataSetChanged();
                    	
                    	if(checkIfReady()){checkAvailabilityBtn.setText(getString(R.string.btnContinue));vcheckAvailabilityBtn.setText(getString(R.string.btnContinue));}
                    	else{checkAvailabilityBtn.setText(getString(R.string.nextPassenger));vcheckAvailabilityBtn.setText(getString(R.string.nextPassenger));}
                	}
                }
            }
    	}else
		if(superPassengers.get(index).vehicle != null){flipper.setDisplayedChild(0);
			renderVehicle();
    	}
    }

	/**
	 * Only one wrapper is checked at a time; it is marked before renderView because the text
	 * watchers fired by rendering write into the checked wrapper.
	 */
	public void selectCustomer(int index) {
		for(int i=0;i<superPassengers.size();i++){
			superPassengers.get(i).isChecked = false;
    	}
		
		if(StaticValues.onDebug) {Log.e("selectCustomer", "index : " + index);}

		flipper.setDisplayedChild(1);
		superPassengers.get(index).isChecked = true;
		renderView(index);
		
		superPassengers.get(index).setCompleted(superPassengers.get(index).checkCompletedSecondStep());
		passengerAdapter.notifyDataSetChanged();
		
		// isShown lets continueBtnPressed warn about this passenger on a later failed attempt.
		superPassengers.get(index).isShown = true;
	}

	public void departureDiscountInfoBtn(View v) { 
		// The discount text is shown as HTML with no title bar; it is null until a discount
		// needing extra input has been rendered.
		infoBubble(null, departureDiscountInfo); 
	}
	public void returnDiscountInfoBtn(View v) { 
		infoBubble(null, returnDiscountInfo); 
	}
	
	public void backBtnPressed(View v) {
		finish();
    }
	
	/**
	 * Copies the saved person into the checked passenger and re-renders the form; _SelectedPerson
	 * is not cleared here, so each later resume applies it again.
	 */
	public void getSavedPassenger() {
    	if(StaticValues._SelectedPerson != null){
        	int ind = getCheckedPassenger();
    		superPassengers.get(ind).passenger.Gender = StaticValues._SelectedPerson.Gender;
            superPassengers.get(ind).passenger.Surname = StaticValues._SelectedPerson.Surname;
        	superPassengers.get(ind).passenger.Initial = StaticValues._SelectedPerson.Name.substring(0, 1);
        	renderView(ind);
    	}    	
    }
    
    public void savedPerson(View v) {
    	// The passenger Type is mapped to the picker's filter: 1 becomes 2, 2 becomes 3, 3 becomes
    	// 1, 0 becomes 1, and other values pass through.
    	int selectPesrontype = 0;
    	int p = getCheckedPassenger();
    	selectPesrontype = superPassengers.get(p).passenger.Type;
    	if(selectPesrontype == 1 ){selectPesrontype = 2;}
    	else if(selectPesrontype == 2 ){selectPesrontype = 3;}
    	else if(selectPesrontype == 3 ){selectPesrontype = 1;}
    		
    	int piFilterType = selectPesrontype; if(piFilterType==0){piFilterType=1;}
    	
    	// The filter goes into StaticValues before the picker starts; any exception while starting
    	// it is caught and ignored.
    	try{
			StaticValues.passengerTypeFilter = piFilterType;
			Intent myIntent = new Intent(activity,SelectPassengerStepTwoActivity.class);activity.startActivity(myIntent);
    	}catch(Exception e){}
    }
    
	/**
	 * Rounds to the nearest cent through an int count: 12.346 becomes 1235 cents and then 12.35.
	 */
	public static double twoDecimalsDouble(double fullDouble) {
		int cents = (int)Math.round(fullDouble * 100);
		return ((double)cents) / 100;
	}
	
    /**
     * Posts to the UI thread, so it can be called from any thread; a null title removes the title
     * bar and a null message shows empty text, otherwise the message is read as HTML.
     */
    public void infoBubble(final String Title,final String msg) {
	 	FerriesPassengerInfoStep2Activity.this.runOnUiThread(new Runnable() {
		 	@Override
		 	public void run() {
		 		final Dialog dialog = new Dialog(FerriesPassengerInfoStep2Activity.this);
		 		if(Title ==null) {dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);} // no title bar when no title is given
		 		dialog.setContentView(R.layout.info_bubble_layout);
		 		if(Title != null){dialog.setTitle(Title);}
		        dialog.setCancelable(true);
		        TextView message = (TextView)dialog.findViewById(R.id.messageTxt);
		        if(msg == null) {message.setText("");}
		        else{message.setText(Html.fromHtml(msg));}
		        dialog.show();
	      }
	    });
    }
}
