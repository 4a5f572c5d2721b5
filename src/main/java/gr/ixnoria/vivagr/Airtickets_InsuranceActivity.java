/*
 * Runs the flight travel-insurance step. onCreate resets the shared InsurancePlan, binds the views
 * and theme, then GetPackages posts the selected flight and passengers as JSON on a worker thread.
 * A successful reply fills insurancePlans, and renderInsuranceList builds one
 * Insurance_Item_Layout per plan on the UI thread. continueToPassengers needs at least one checked
 * item, then opens checkout, or the customer-info screen first for an account of Type 1. The
 * onCreate and onResume guards finish the screen when the shared flow flag is off, and onResume
 * also finishes it after a just-completed purchase.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.gson.Gson;

import syteVio.FlightBookingRequest;
import syteVio.GetInsurancerResponse;
import syteVio.InsurancePlan;
import syteVio.Insurance_Item_Layout;

import helperClasses.BaseActivity;

import java.util.ArrayList;

public class Airtickets_InsuranceActivity  extends BaseActivity{

	
	ImageButton btn_left_menu;
	TextView titleTxt;


	Context context;
	Activity activity;
	Gson gson;


	ArrayList<InsurancePlan> insurancePlans;
	LinearLayout insurance_List;
	Button btn_Next,btn_TermsAndConditions;
	
	
	ArrayList<Insurance_Item_Layout> insuranceItems;





	/**
	 * Created in setTheControls and read by the worker thread in GetPackages; volatile makes the
	 * instance written on the UI thread visible to that thread.
	 */
	volatile ManagedClient  getInsurancesClient;
	Thread searchThread;
	
	
	@Override
	protected void onPause() {
		super.onPause();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		StaticValues.sendAnalyticsView( myTracker,"Flights - Travel Insurance");
	}
	
	@Override
	protected void onResume() {
		// The flow counts as closed once the main activity is gone. finish does not return here,
		// so the rest of onResume still runs.
		if(!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
		if(!StaticValues.openFlow)
			this.finish();
		
		if(StaticValues.companyTheme==null)
			// Facebook install tracking
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		// Also leaves this screen when the main screen reports that a purchase has just completed.
		if(StaticValues.mainOnResumeStatus==MainOnResumeStatuses.JustBoughtSomething)
			this.finish();
		super.onResume();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
		// Same guard as onResume; a closed flow returns before the request is started.
		if(!StaticValues.openFlow) {
			this.finish();
			return;
		}
		context = this;
		activity = this;
		// A fresh shared InsurancePlan is created each time this screen is built, so no choice
		// from an earlier visit carries over.
		StaticValues.air_insurance = new InsurancePlan();
		setContentView(R.layout.flight_insurance_layout);
		// Must run before repaint, which uses titleTxt and btn_left_menu. It must also run before
		// GetPackages, which needs gson and getInsurancesClient.
		setTheControls();
        repaint();
		GetPackages();
		
    }
    
   
    public void repaint()
    {
        // Only with a company theme are the header colours and back icon replaced and the
        // separator hidden; otherwise the layout defaults stay.
        if(StaticValues.companyTheme!=null)
        {
        	LinearLayout cl=(LinearLayout) findViewById(R.id.colorSeperator);
        	RelativeLayout tabTop=(RelativeLayout) findViewById(R.id.tabTop);
  
        	tabTop.setBackgroundColor(StaticValues.companyTheme.mainColor);
        	
        	this.titleTxt.setTextColor(StaticValues.companyTheme.headerTextColor);
    		this.btn_left_menu.setImageDrawable(StaticValues.companyTheme.backIcon);
    		
        	
        	cl.setVisibility(View.GONE);
        }
    }
	

    

	private void setTheControls() {
		gson = new Gson();
		insurance_List = (LinearLayout) findViewById(R.id.insurance_List);
		btn_Next = (Button) findViewById(R.id.btn_Next);
		btn_TermsAndConditions = (Button) findViewById(R.id.btn_TermsAndConditions);
		
		// Wraps the string in an HTML underline tag so the button reads like a link.
		btn_TermsAndConditions.setText(Html.fromHtml("<u>"+getString(R.string.TermsAndConditions)+"</u>"));
		 
		 
		 
	    titleTxt = (TextView) findViewById(R.id.titleTxt);
		btn_left_menu = (ImageButton) findViewById(R.id.btn_left_menu);
		
		
		
		// The client that GetPackages posts through; it is created here so it exists before the
		// request starts.
		getInsurancesClient = new ManagedClient(activity, "INSURANCEPOST", 45000,  45000, 200, true);
		insuranceItems = new ArrayList<>();
		insurancePlans = new ArrayList<>();
		
	}
	


	

	
	public void UncheckAllItems()
	{
		// Clears the check on every rendered insurance item.
		for(int i=0;i<this.insuranceItems.size();i++)
		{
			this.insuranceItems.get(i).Uncheck();
		}
	}
	
	
	public void GetPackages() {
		// The dialog is shown on the UI thread before the worker starts. Every outcome after the
		// response is parsed dismisses it.
		mProgressDialog.show();
		searchThread = new Thread(new Runnable() {
            @Override
            public void run() {

            	FlightBookingRequest InsuranceRequest = new FlightBookingRequest();
       			 if(StaticValues.currentMacAddress!=null)
       				InsuranceRequest.MACAddress = StaticValues.currentMacAddress;
       		    
       		    InsuranceRequest.Passengers = StaticValues.flightSearchRequest.Passengers;
       		    InsuranceRequest.Result = StaticValues.selectedFlight;
       		 InsuranceRequest.Token = StaticValues.mySession.currentCustomer.Token;
       		 
       		 // PassengersCount is the sum of Number over the passenger groups; for example, groups
       		 // with Number 2 and 1 give 3.
       		 int ad = 0;
       		 for(int i=0;i<InsuranceRequest.Passengers.size();i++)
       		 {
       			 ad = ad + InsuranceRequest.Passengers.get(i).Number;
       		 }
       		 InsuranceRequest.PassengersCount = ad;
                
            	
                   String env =  gson.toJson(InsuranceRequest);
                    
                    // A blocking call, which is why it runs on the worker thread rather than the
                    // UI thread.
                    String responseString = dopost(getInsurancesClient, StaticValues.Air_GetInsurancePackages, env, "application/json; charset=utf-8");
                    
                    
                    GetInsurancerResponse searchResponse;
                    try {
                   	 searchResponse = gson.fromJson(responseString, GetInsurancerResponse.class);
                   } catch (Exception e) {
                       e.printStackTrace();
                       // A response that cannot be parsed closes the progress dialog and shows
                       // the generic error message.
                       dismissmProgress();
                       singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                       return;
                   }
                   
                   // Gson returns null for an empty body, so a missing reply ends in the same
                   // generic error dialog.
                   if(searchResponse == null)
                   {
                   	dismissmProgress();
                   	singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                   }
                   else if(searchResponse.Result== null)
                   {
                   	dismissmProgress();
                   	singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                   }
                   else if(searchResponse.Result.ResultCode !=0)
                   {
                   	
                   	// The server's error title and description replace the generic texts only
                   	// where they are present.
                   	String title = getString(R.string.UnexpectedError);
                		String msg = getString(R.string.pleaseTryAgainLater);
       
                		if(searchResponse.Result.ErrorTitle!=null)
                			title = searchResponse.Result.ErrorTitle;
       
                		if(searchResponse.Result.ErrorDescription != null)
                			msg = searchResponse.Result.ErrorDescription;
       
                		dismissmProgress();
                		singleBtnDialog(title,msg, getString(R.string.Return), activity);
                   	
                   }
                   else
                   {
                   	// Clearing before addAll makes a repeated request replace the list instead of
                   	// appending duplicates.
                   	insurancePlans.clear();
                   	insurancePlans.addAll(searchResponse.InsurancePlans);
                   	
                   	
                   	dismissmProgress();
                   	
                   	// Still on the worker thread; renderInsuranceList posts the view work to the
                   	// UI thread itself.
                   	renderInsuranceList();
                   	
                   }
            }
		});
		searchThread.start();
    	
    }

	

	public void askForCustomerInfo() {
    	// Opens the customer-info screen with the extra "type" set to "air".
    	Intent myIntent = new Intent(activity, ResellerCustomerInfoActivity.class);
    	myIntent.putExtra("type", "air");
    	activity.startActivity(myIntent);
    }

	public void termsAndConditions(View v)
	{
		// WebViewActivity reads the page from StaticValues.detailsUrl, so the URL and useHistory
		// must be set before the activity starts.
		String url = StaticValues.airTermsUrl;
		StaticValues.detailsUrl = url;	
		StaticValues.useHistory =false;
		Intent myIntent = new Intent(activity.getBaseContext(),WebViewActivity.class);
		activity.startActivity(myIntent);
	}
	
    public void continueToPassengers(View v)
	{
    	// Scans the items' chkValue and stops at the first checked one; with no items, hasCheck
    	// stays false and the dialog is shown.
    	boolean hasCheck =false;
    	for(int i =0;i<insuranceItems.size();i++)
			if(this.insuranceItems.get(i).chkValue)
			{
				hasCheck=true;
				break;
			}

		if(hasCheck == false)//if nothing selected
		{
			singleBtnDialog(getString(R.string.TravelInsurance), getString(R.string.PleaseSelectAnInsuranceOffer), getString(R.string.Return), activity);
		}
		else
		{
			// The wallet category is set before leaving, whichever screen comes next.
			StaticValues.categoryEnum = WalletItemCategory.air;
			//Check if we have logged in reseller.
			if(StaticValues.mySession.selectedAccount!=null)
			{
				// Only an account of Type 1 goes through the customer-info screen. Other types,
				// and no selected account, go straight to CheckoutActivity.
				if(StaticValues.mySession.selectedAccount.Type==1)
				{
					askForCustomerInfo();
				}
				else
				{
					Intent myIntent = new Intent(getBaseContext(), CheckoutActivity.class);
					startActivity(myIntent);
				}
			}
			else
			{
				Intent myIntent = new Intent(getBaseContext(), CheckoutActivity.class);
				startActivity(myIntent);
			}
			
			
		}
		
		
	}
	
	public void renderInsuranceList() {
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// Rebuilds every item from scratch so that the views match the current
				// insurancePlans.
				insuranceItems.clear();
				
				for(int i=0;i<insurancePlans.size() ;i++) {
					//plan default checked
					if(insurancePlans.get(i).Code.startsWith("1-P-6400"))
					{
						insurancePlans.get(i).defaultChecked =true;
					}
					insuranceItems.add(new Insurance_Item_Layout(activity,  insurancePlans.get(i)));
				}			
				// Removing the old views first makes a second render replace the list instead of
				// adding to it.
				insurance_List.removeAllViews();
				
				
				for(int i=0;i<insuranceItems.size();i++) {
					insurance_List.addView(insuranceItems.get(i));
				}
			}
		});		
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// backBtnPressed also calls finish, so both the system back key and the on-screen button
		// close the screen.
		backBtnPressed(null);
	}

	public void backBtnPressed(View v)
	{
		this.finish();
	}
}
