/*
 * Runs the last registration step: it validates the name, email, password, SMS confirmation code
 * and terms fields, then posts them to the server as JSON on a background thread. The phone number
 * is not typed here; it is shown from StaticValues.currentPhoneNumber, which an earlier step sets.
 * The server reply is parsed into a LoginResponse. Each failure case opens a single-button dialog.
 * On success the customer fields are copied into the shared StaticValues.mySession, the session is
 * saved to preferences, and the screen is finished on the UI thread. onCreate must run first
 * because it binds the views and creates gson and registerClient, which the later methods use.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import garneTor.LoginResponse;

public class RegistrationCustomerInfoActivity  extends BaseActivity  {
	Gson gson;
	
	ManagedClient registerClient;
	Thread registerThread;
	
	Context context;
	Activity activity;
	LoginResponse loginResponse;
	
	  EditText emailTxt,confirmPasswordTxt;
	  TextView phoneNumberTxt;
	  CheckBox termsCheck;
	  EditText enterConfirmationCode,lastNameTxt, firstNameTxt,passwordTxt;
	
	  @Override
		 protected void onResume() {
			// The install event is published only when no company theme has been set.
			if(StaticValues.companyTheme==null){
				Settings.publishInstallAsync(this,StaticValues.fbKey);
			}
			super.onResume();
		}
	  @Override
		 protected void onStart() {
		  	super.onStart();
		  	if(!StaticValues.onDebug){
		  		StaticValues.sendAnalyticsView(myTracker,"Wallet Menu - Registration Step 3 - User Details" );

		  	}
		  }
		

		public void onCreate(Bundle savedInstanceState) {
			// finish() does not return from onCreate, so the layout and views below are still set
			// up for an activity that is already closing.
			if(!StaticValues.mainActAlive){
				finish();
			}
			super.onCreate(savedInstanceState);
			setContentView(R.layout.registration_customer_info_layout);

			gson = new Gson();
			context=this;
			activity=this;

			
			 firstNameTxt=(EditText) findViewById(R.id.firstNameTxt);
			 lastNameTxt=(EditText) findViewById(R.id.lastNameTxt);
			 emailTxt=(EditText) findViewById(R.id.emailTxt);
			 passwordTxt=(EditText) findViewById(R.id.passwordTxt);
			 confirmPasswordTxt=(EditText) findViewById(R.id.confirmPasswordTxt);
			 phoneNumberTxt=(TextView) findViewById(R.id.phoneNumberTxt);
			 termsCheck=(CheckBox) findViewById(R.id.termsCheck);
			 enterConfirmationCode=(EditText) findViewById(R.id.enterConfirmationCode);
			 
			 phoneNumberTxt.setText(StaticValues.currentPhoneNumber);
			 // This one client is created per activity instance and is reused by every
			 // doRegisterPost call.
			 registerClient = new ManagedClient(activity,"REGISTERCLIENT",60000,60000, 200,true);

			
		}
		public void termsClicked(View v){
	    	// The terms URL is passed to WebViewActivity through static fields rather than intent
	    	// extras, so they must be set before startActivity.
	    	String url=StaticValues.RegistrationTerms;
			StaticValues.detailsUrl=url;
			StaticValues.useHistory=false;
			Intent myIntent = new Intent(activity.getBaseContext(), WebViewActivity.class);
			activity.startActivity(myIntent);
	    }
		public void backBtnPressed(View v){
			myExit();	
		}
		public void registerBtnPressed(View v){
			// Every check runs even after an earlier one fails, so all bad fields are marked at
			// once. Each failing check takes focus, so focus ends on the last failing field in
			// this order: password, email, last name, first name, code. For example, a short
			// password and an empty first name leave focus on the first name.
			boolean isOk=true;
			if(!termsCheck.isChecked()){
				isOk=false;
				singleBtnDialog( getString(R.string.RequiredField), getString(R.string.YouMustAcceptTerms), getString(R.string.Return),activity);
			}
			// Length counts characters, so "abc12" (5) is rejected and "abc123" (6) passes.
			if(passwordTxt.getText().toString().length()<6){
				isOk=false;
				passwordTxt.setFocusableInTouchMode(true);
				passwordTxt.requestFocus();
				passwordTxt.setError(getString(R.string.PasswordMustBeAtLeast6CharactersLong));
			}
			// The mismatch error is set on the password field, not the confirm field, and it
			// replaces the length message when both checks fail.
			if(!passwordTxt.getText().toString().equals(confirmPasswordTxt.getText().toString())){
				isOk=false;
				passwordTxt.setFocusableInTouchMode(true);
				passwordTxt.requestFocus();
				passwordTxt.setError(getString(R.string.PasswordAndConfirmPasswordFieldsDoNotMatch));				
			}
			if(emailTxt.getText().toString().length()<1){
				isOk=false;
				emailTxt.setFocusableInTouchMode(true);
				emailTxt.requestFocus();
				emailTxt.setError(getString(R.string.YourEmailIsRequiredToRegister));				
			}
			if(emailTxt.getText().toString().contains(" ")){
				isOk=false;
				emailTxt.setFocusableInTouchMode(true);
				emailTxt.requestFocus();
				emailTxt.setError(getString(R.string.YourEmailIsInvalid));	
			}
			boolean isValidEmail = false;
			String emailExpression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
			CharSequence inputStr = emailTxt.getText().toString();

			Pattern pattern = Pattern.compile(emailExpression,
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(inputStr);
			if (matcher.matches()) {
				isValidEmail = true;
			} 

			if (isValidEmail == false) {
				isOk=false;
				emailTxt.setFocusableInTouchMode(true);
				emailTxt.requestFocus();
				emailTxt.setError(getString(R.string.YourEmailIsInvalid));		
			} 
			if(lastNameTxt.getText().toString().length()<1){
				isOk=false;
				lastNameTxt.setFocusableInTouchMode(true);
				lastNameTxt.requestFocus();
				lastNameTxt.setError(getString(R.string.YourLastNameIsRequiredToRegister));				
			}		
			if(firstNameTxt.getText().toString().length()<1){
				isOk=false;
				firstNameTxt.setFocusableInTouchMode(true);
				firstNameTxt.requestFocus();
				firstNameTxt.setError(getString(R.string.YourFirstNameIsRequiredToRegister));				
			}	
			// toString() on the editable text is not null, so the length test is what decides
			// here.
			if (enterConfirmationCode.getText().toString() == null
					|| enterConfirmationCode.getText().toString().length() == 0) {
				isOk=false;
				enterConfirmationCode.setFocusableInTouchMode(true);
				enterConfirmationCode.requestFocus();
				enterConfirmationCode.setError(getString(R.string.PleaseEnterYourConfirmationCode));
			}
			if(isOk){
				doRegisterPost();
			}
		}
		
		
		public void  doRegisterPost(){
			// The field texts are read on this worker thread when it runs, not when the button was
			// pressed.
			registerThread= new Thread(new Runnable() {
				@Override
				public void run() {
					// user-entered values are JSON-escaped by gson.toJson
					String env="{\"Email\":"+gson.toJson(emailTxt.getText().toString())+",\"MACAddress\":\""+StaticValues.currentMacAddress+"\",\"Name\":"+gson.toJson(firstNameTxt.getText().toString())+",\"Password\":"+gson.toJson(passwordTxt.getText().toString())+",\"PhoneNumber\":"+gson.toJson(phoneNumberTxt.getText().toString())+",\"Surname\":"+gson.toJson(lastNameTxt.getText().toString())+",\"CountryCode\":\""+StaticValues.selectedCountryObj.countryCode+"\",\"SMSCode\":"+gson.toJson(enterConfirmationCode.getText().toString())+"}";
					String responseString=dopost(registerClient,StaticValues.Registration_Complete,env, "application/json; charset=utf-8");

					// Resetting to null first means a parse exception or an unparsable reply falls
					// into the connection-error case below instead of reusing an earlier result.
					loginResponse=null;
					try{
						loginResponse = gson.fromJson(responseString,  LoginResponse.class);
					}catch(Exception e){
						if(StaticValues.onDebug){
							Log.e("errParseloginResponse",e.getMessage()+"");
						}
					}

					// The cases are checked in order. No parsed reply gives a connection error. A
					// reply without Result gives an unexpected error. A nonzero ResultCode shows
					// the server's title and description where present. A missing Customer gives
					// an invalid phone-or-password message. Only ResultCode 0 with a Customer
					// counts as success.
					if(loginResponse==null){
						dismissmProgress();
						singleBtnDialog( getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return),activity);

					} else if(loginResponse.Result==null){
						dismissmProgress();
						singleBtnDialog( getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return),activity);
					}else if(loginResponse.Result.ResultCode!=0){
						String title=	getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);

						if(loginResponse.Result.ErrorTitle!=null){
							title=loginResponse.Result.ErrorTitle;
						}

						if(loginResponse.Result.ErrorDescription!=null){
							msg=loginResponse.Result.ErrorDescription;
						}

						dismissmProgress();
						singleBtnDialog( title, msg, getString(R.string.Return),activity);
					}else if(loginResponse.Customer==null){
						dismissmProgress();
						singleBtnDialog( getString(R.string.invalidPhoneOrPassword), getString(R.string.pleaseTryAgainLater), getString(R.string.Return),activity);
					}else{
						// A fresh CustomerObj replaces any earlier customer, so fields that the
						// reply does not carry are left at their defaults.
						StaticValues.mySession.currentCustomer = new CustomerObj();
						StaticValues.mySession.isLoggedIn=true;
						StaticValues.mySession.currentCustomer.Email = loginResponse.Customer.Email;


						StaticValues.mySession.currentCustomer.HPId = loginResponse.Customer.HPId;
						StaticValues.mySession.currentCustomer.Id = loginResponse.Customer.Id;
						StaticValues.mySession.currentCustomer.Name = loginResponse.Customer.Name;
						StaticValues.mySession.currentCustomer.PhoneNumber = loginResponse.Customer.PhoneNumber;

						StaticValues.mySession.currentCustomer.Surname = loginResponse.Customer.Surname;
						StaticValues.mySession.currentCustomer.Token = loginResponse.Customer.Token;

						// The session is saved only after every field is copied, so the stored
						// copy has the whole customer.
						StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);

						dismissmProgress();
						// The analytics call and finish are posted to the UI thread, while the
						// work above runs on the worker thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(!StaticValues.onDebug){
									StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Registration Completed");
								}
								myExit();
							}
						});
					}
				}
			});
			registerThread.start();
		}
		  public void myExit(){
			     finish();
		  }
}
