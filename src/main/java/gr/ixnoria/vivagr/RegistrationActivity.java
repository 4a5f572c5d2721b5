/*
 * First step of phone registration: it shows the selected country's flag and dial code, lets the
 * user change country, confirms the typed number in a yes/no dialog, then posts the number and
 * country code as JSON on a worker thread. The reply is parsed with Gson on the UI thread and
 * either moves on to RegistrationCustomerInfoActivity or shows a one-button dialog. Shared state
 * lives in StaticValues (selected country, session, current phone number, theme). Both onCreate
 * and onResume close the screen when the registration flow is not open.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.gson.Gson;

import briteNex.CompanyThemeObj;

import helperClasses.BaseActivity;

import register.PhoneVerificationReply;
import register.RegistrationCountryListAdapter;

public class RegistrationActivity extends BaseActivity {


	Activity activity;
	EditText enterNumberEditText;
	ImageView countryFlagImg;
	TextView countryCodeTxt;
	/**
	 * Written in onCreate and read on the worker thread started by sendPhone; volatile makes that
	 * write visible there.
	 */
	volatile ManagedClient registrationClient;
	Gson gson;
	  /**
	   * Holds the most recent worker; each sendPhone call replaces it with a new thread.
	   */
	  Thread sendPhoneThread;
	  ImageButton backButton;
	  /**
	   * Shown only when a company theme already exists as onCreate runs; this check happens before
	   * repaint builds a new theme.
	   */
	  RelativeLayout cobrandedExtraView;


	@Override
	protected void onStart() {
		// onResume reports the same screen name, so a normal start sends the view from both
		// callbacks.
		super.onStart();
		if (!StaticValues.onDebug)
			StaticValues.sendAnalyticsView(this.myTracker,"Wallet Menu - Registration Step 1 - Phone");		
	}


	public void repaint(){
		// A null or empty theme id leaves companyTheme as it is; otherwise a new CompanyThemeObj
		// is built each call, and myContext is filled first if it is still unset.
		if (StaticValues.companyThemeId!=null && !StaticValues.companyThemeId.equalsIgnoreCase("")){//cobrand it
			if (StaticValues.myContext==null){
				StaticValues.myContext = getBaseContext();
			}
			StaticValues.companyTheme = new CompanyThemeObj(this,StaticValues.companyThemeId); 
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		// finish() only schedules closing, so the rest of onCreate still runs and the views are
		// still set up.
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
	    if (!StaticValues.openFlow){
	    	finish();
	    }
		super.onCreate(savedInstanceState);
		setContentView(R.layout.registration_layout);
		// Builds the shared country list lazily, when it is null or empty.
		if (StaticValues.availableCountries==null || StaticValues.availableCountries.size()==0){
			StaticValues.createCountriesList();
		}
	    gson = new Gson();
		activity = this;
		backButton = (ImageButton)findViewById(R.id.PreviousRegistrationStep);
		
		enterNumberEditText = (EditText)findViewById(R.id.enterNumber);
		countryFlagImg =  (ImageView)findViewById(R.id.countryFlagImg);
		countryCodeTxt =   (TextView)findViewById(R.id.countryCodeTxt);
		cobrandedExtraView = (RelativeLayout)findViewById(R.id.cobrandedExtraView);
		if (StaticValues.companyTheme!=null){
			cobrandedExtraView.setVisibility(View.VISIBLE);
		}
		else
			cobrandedExtraView.setVisibility(View.GONE);
		
		// One client per activity instance, used only by the worker in sendPhone.
		registrationClient = new ManagedClient(activity, "LOGIN", 60000, 60000, 200, true);	
		
		// The same null guard is repeated in onResume and nextButtonPressed.
		if (StaticValues.mySession.currentCustomer==null)
			StaticValues.mySession.currentCustomer = new CustomerObj();
		
		// Must run before selectedCountryObj is read on the next two lines.
		StaticValues.selectSelectedCountry();
		countryFlagImg.setImageDrawable(StaticValues.selectedCountryObj.countryFlag);
		countryCodeTxt.setText(StaticValues.selectedCountryObj.phoneCode);
		repaint();
		LinearLayout lineSeperator = (LinearLayout)findViewById(R.id.lineSeperator);
		lineSeperator.setVisibility(View.VISIBLE);
		
		wallet_Repaint_RegLogin();
	}
	
	public void termsClick(View v){
		String url =StaticValues.RegistrationTerms;
		// Any URL already containing "pfv" is kept as is; "terms" becomes "terms?pfv=true" and
		// "terms?a=1" becomes "terms?a=1&pfv=true".
		if (!url.contains("pfv")){
			if (url.contains("?"))
				url +="&pfv=true";
			else
				url +="?pfv=true";
		}
		// The target page is handed over through StaticValues, not through the Intent.
		StaticValues.detailsUrl=url;
		StaticValues.useHistory=false;
		Intent myIntent = new Intent(activity.getBaseContext(),WebViewActivity.class);
		activity.startActivity(myIntent);
	}
	
	@Override
	protected void onResume() {
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
	    if (!StaticValues.openFlow){
	    	finish();
	    }		if (StaticValues.companyTheme==null)
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		super.onResume();
		if (StaticValues.mySession.currentCustomer==null)
			StaticValues.mySession.currentCustomer = new CustomerObj();


		
		if (!StaticValues.onDebug)
			StaticValues.sendAnalyticsView(this.myTracker,"Wallet Menu - Registration Step 1 - Phone");
	}

	public void backButtonPressed(View v){
		finish();
	}

	public void changeCity(View v){
		// Country choice in a separate screen; selectCountry offers the same choice as an in-place
		// dialog.
		Intent i = new Intent(this,SelectCountryActivity.class);
		startActivity(i);
	}

	public void nextButtonPressed(View v){
		if (StaticValues.mySession.currentCustomer==null)
			StaticValues.mySession.currentCustomer = new CustomerObj();

		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.yesnodialog);
		dialog.setTitle(getString(R.string.NumberConfirm));
		dialog.setCancelable(true);
		TextView dText = (TextView)dialog.findViewById(R.id.TextView01);
		// With phoneCode "+1" and typed "234" the message ends in "+1234"; only the typed part is
		// sent, and the country code travels separately.
		dText.setText(getString(R.string.YourNumberIs)+"\n"+StaticValues.selectedCountryObj.phoneCode+enterNumberEditText.getText().toString());
		Button ybutton = (Button) dialog.findViewById(R.id.yesDialogButton);
		ybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed after sendPhone starts; the work continues on its own
				// thread.
				sendPhone(enterNumberEditText.getText().toString());
				dialog.dismiss();
			}
		});
		Button nbutton = (Button) dialog.findViewById(R.id.noDialogButton);
		nbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	/**************************
	 *  CountrySelection Dialog
	 **************************/

	public	void selectCountry(View v){
		final Dialog dialog = new Dialog(activity); 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_layout); 
		final ListView listView = (ListView)dialog.findViewById(R.id.list);
		RegistrationCountryListAdapter adapter = new RegistrationCountryListAdapter(activity, R.layout.single_country_login_selection,
				StaticValues.availableCountries); 
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes availableCountries directly, so the adapter must show that same
				// list in the same order.
				countryFlagImg.setImageDrawable(StaticValues.availableCountries.get(position).countryFlag);
				countryCodeTxt.setText(StaticValues.availableCountries.get(position).phoneCode);
				StaticValues.selectedCountryObj = StaticValues.availableCountries.get(position);
				StaticValues.mySession.countryCode =StaticValues.availableCountries.get(position).countryCode;
				// Stores the session so the chosen country code is kept in preferences.
				StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
				dialog.dismiss();
			}                 
		});
		dialog.show();
	}
	/*****************************
	 * Phone Check	
	 ******************************/
	public void sendPhone(final String phone){
		// Shown here on the UI thread and dismissed in the posted runnable once the reply arrives.
		mProgressDialog.show();
		sendPhoneThread = new Thread (new Runnable() {
			public void run() {
				String countryCode = StaticValues.selectedCountryObj.countryCode;
				// Request body with the keys PhoneNumber and CountryCode, taken from the country
				// selected when the worker runs.
				String env = "{\"PhoneNumber\":\""+phone+"\", \"CountryCode\": \""+countryCode+"\"}";
				// The network call runs on this worker thread; everything touching views after it
				// is posted back with runOnUiThread.
				final String responseString = dopost(registrationClient,StaticValues.phoneVerificationUrl,env,"application/json; charset=utf-8");
				final String responseText = responseString;
				runOnUiThread(new Runnable() {
					public void run() {
						if ((mProgressDialog != null) && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						if(responseText==null){
						}
						// Outcomes: a parse exception or null result (Gson returns null for null
						// input) gives reason 0; a missing Result gives reason 1 with no text, so
						// the generic message; code 114 stores the phone and shows the server text
						// with a Continue button that proceeds; any other nonzero code shows the
						// server text; code 0 stores the phone and moves on.
						PhoneVerificationReply searchResponse=null;
						try{
							searchResponse = gson.fromJson(responseText,PhoneVerificationReply.class);
						}
						catch(Exception e){
							e.printStackTrace();
							veripfyPhoneFailed(0,null,null);
							return;
						}
						if (searchResponse==null){
							veripfyPhoneFailed(0,null,null);
						} else if (searchResponse.Result==null){
							veripfyPhoneFailed(1,null,null);
						}else if (searchResponse.Result.ResultCode!=0){
							if (searchResponse.Result.ResultCode==114){
								StaticValues.currentPhoneNumber = phone;
								singleBtnDialog(searchResponse.Result.ErrorTitle, searchResponse.Result.ErrorDescription, getString(R.string.btnContinue), 2);
							}
							else
								veripfyPhoneFailed(1,searchResponse.Result.ErrorTitle,searchResponse.Result.ErrorDescription);
							return;
						}else{//success
							if (!StaticValues.onDebug)
								StaticValues.sendAnalyticsView(myTracker,"Wallet Menu - Registration Step 1 - Phone");	
							StaticValues.currentPhoneNumber = phone;
							registrationExit();
							return;
						}

					}
				});
			}
		});
		sendPhoneThread.start();	
	}



	/**
	 * Reason 0 always shows the generic error; reason 1 shows the server title and message only
	 * when both are non-empty, else the generic error; any other value shows nothing.
	 */
	public void veripfyPhoneFailed(int reasson,String title,String msg){
		switch (reasson){
		case 0:
			singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
			break;
		case 1:
			if (title!=null && msg!=null && !title.equalsIgnoreCase("") && !msg.equalsIgnoreCase(""))
				singleBtnDialog(title, msg, getString(R.string.Return));
			else
				singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
			break;
		}
	}

	/**
	 * Posts itself to the UI thread, so it can be called from any thread; an empty or null title
	 * hides the title view, and a null button label falls back to Return.
	 */
	public void singleBtnDialog(final String Title, final String msg,final String btn){
		runOnUiThread(new Runnable() {
			public void run() {
				if (RegistrationActivity.this != null){
					final Dialog dialog = new Dialog(RegistrationActivity.this); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_one_btn_layout);
					dialog.setCancelable(true);
					TextView titleTxt = (TextView)dialog.findViewById(R.id.titleTxt);
					if (Title!=null && !Title.equalsIgnoreCase("")){
						titleTxt.setVisibility(View.VISIBLE);
						titleTxt.setText(Title);
					}else{
						titleTxt.setVisibility(View.GONE);
					}
					TextView message = (TextView)dialog.findViewById(R.id.messageTxt);
					message.setText(msg);
					Button confirmBtn = (Button)dialog.findViewById(R.id.okBtn);
					if (btn==null)
						confirmBtn.setText(getString(R.string.Return));
					else
						confirmBtn.setText(btn);
					confirmBtn.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});
	}

	/**
	 * finish() removes this screen, so Back from the next step does not return to it.
	 */
	public void registrationExit(){
		Intent i = new Intent(RegistrationActivity.this, RegistrationCustomerInfoActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * Same dialog as the three-argument overload, but regStep 2 makes the button continue to the
	 * customer info step after dismissing; any other value only dismisses.
	 */
	public void singleBtnDialog(final String Title, final String msg,final String btn,final int regStep){
		runOnUiThread(new Runnable() {
			public void run() {
				if (RegistrationActivity.this != null){
					final Dialog dialog = new Dialog(RegistrationActivity.this); 
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_one_btn_layout);
					dialog.setCancelable(true);
					TextView titleTxt = (TextView)dialog.findViewById(R.id.titleTxt);
					if (Title!=null && !Title.equalsIgnoreCase("")){
						titleTxt.setVisibility(View.VISIBLE);
						titleTxt.setText(Title);
					}else{
						titleTxt.setVisibility(View.GONE);
					}
					TextView message = (TextView)dialog.findViewById(R.id.messageTxt);
					message.setText(msg);
					Button confirmBtn = (Button)dialog.findViewById(R.id.okBtn);
					if (btn==null)
						confirmBtn.setText(getString(R.string.Return));
					else
						confirmBtn.setText(btn);
					confirmBtn.setOnClickListener(new Button.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
							// step 2 continues to the customer info screen
							if (regStep==2){
								registrationExit();
								return;
							}
						}
					});
					dialog.show();
				}
			}
		});
	}
}
