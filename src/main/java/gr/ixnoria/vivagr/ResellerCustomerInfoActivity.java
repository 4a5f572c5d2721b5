/*
 * Collects a reseller's customer name, surname, phone and email into the shared
 * StaticValues.currentCustomer. It then opens a checkout screen chosen by the "type" intent extra.
 * In both onCreate and onResume the screen closes itself whenever openFlow is false, and it first
 * forces openFlow to false if the main activity is no longer alive.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import helperClasses.BaseActivity;

import dallaTro.ResellerCustomer;

public class ResellerCustomerInfoActivity  extends BaseActivity {	
	Activity activity;
	EditText customerName,customerSurname,customerPhone,customeremail;
	String type="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!StaticValues.mainActAlive){
			// Clearing openFlow here also makes other screens that check it close when they
			// resume.
			StaticValues.openFlow=false;
		}
		if(!StaticValues.openFlow){
			finish();
		}
		activity=this;
		setContentView(R.layout.customer_layout);	
		customerName= (EditText) findViewById(R.id.customerName);
		customerSurname= (EditText) findViewById(R.id.customerSurname);
		customerPhone= (EditText) findViewById(R.id.customerPhone);
		customeremail= (EditText) findViewById(R.id.customeremail);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null){
			// When the intent has no extras, type stays "", no checkout branch matches, and
			// Continue only validates.
			type=(String) extras.get("type");
		}
	}
	@Override
 	   protected void onResume() {
		if(!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
		if(!StaticValues.openFlow){
			finish();
		}
 		   super.onResume();
 	   }
	public void backBtnPressed(View v){
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backBtnPressed(null);
	}
	public void ContinueBtnPressed(View v){
		// The shared customer is replaced before validation, so even a rejected attempt overwrites
		// the previous currentCustomer.
		StaticValues.currentCustomer = new ResellerCustomer();
		StaticValues.currentCustomer.email=customeremail.getText().toString();
		StaticValues.currentCustomer.phone=customerPhone.getText().toString();
		StaticValues.currentCustomer.name=customerName.getText().toString();
		StaticValues.currentCustomer.surname=customerSurname.getText().toString();
		boolean rdyToContinue = true;
		// Name, surname and phone are required; the email is stored but never checked.
		if(StaticValues.currentCustomer.name==null ||StaticValues.currentCustomer.name.equalsIgnoreCase("")){
			customerName.setError(getString(R.string.RequiredField));
			rdyToContinue=false;
		}
		if(StaticValues.currentCustomer.surname==null ||  StaticValues.currentCustomer.surname.equalsIgnoreCase("")){
			customerSurname.setError(getString(R.string.RequiredField));
			rdyToContinue=false;
		}
		if(StaticValues.currentCustomer.phone==null ||StaticValues.currentCustomer.phone.equalsIgnoreCase("")){
			customerPhone.setError(getString(R.string.RequiredField));
			rdyToContinue=false;
		}
		if(rdyToContinue){
			Intent intent;
			// Type is matched case-insensitively. "air", "ferries" and "events" open
			// CheckoutActivity, and "mobileTopUp" and "parking" open CheckoutMobileTopUpActivity.
			// Any other value starts nothing.
			if(type.equalsIgnoreCase("air")||type.equalsIgnoreCase("ferries")){
				 intent = new Intent(activity,CheckoutActivity.class);
				 activity.startActivity(intent);
			}else if(type.equalsIgnoreCase("events")){
				 intent = new Intent(activity,CheckoutActivity.class);
				 activity.startActivity(intent);
			}else if(type.equalsIgnoreCase("mobileTopUp")){
				 intent = new Intent(activity,CheckoutMobileTopUpActivity.class);
				 activity.startActivity(intent);
			}else if(type.equalsIgnoreCase("parking")){
				 intent = new Intent(activity,CheckoutMobileTopUpActivity.class);
				 activity.startActivity(intent);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		if(!StaticValues.onDebug){
		 	   StaticValues.sendAnalyticsView(myTracker, "Checkout - Reseller Customer Info");
		 	  }
	}
}
