/*
 * Shows a confirmation code, an amount and a company name. These are read from Intent extras on
 * first creation and from the saved state after recreation. onResume clears openFlow, so flow
 * screens finish when they next resume.
 */
package payMerchant;

import Statics.StaticValues;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

public class PayMerchantSuccessConfirmationActivity extends BaseActivity{
	
	String confirmCode;
	double amount;
	String companyName;
	TextView amountTxt;
	TextView merchantTxt;
	TextView verificationCodeTxt;
	long orderId;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_merchant_confirm_success);
        merchantTxt = (TextView) findViewById(R.id.merchantTxt);
        amountTxt = (TextView) findViewById(R.id.amountTxt);
        verificationCodeTxt = (TextView) findViewById(R.id.verificationCodeTxt);
        
        // With no extras, only confirmCode is reset; amount stays 0 and companyName stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
            	confirmCode= null;
            } else {
            	orderId = extras.getLong("orderId");
            	confirmCode = extras.getString("ConfirmationCode");
            	amount = extras.getDouble("Amount");
            	companyName = extras.getString("CompanyName");
            }
        } else {
        	// Restores the three values saved in onSaveInstanceState. orderId is not saved, so
        	// after recreation it keeps its default of 0.
        	confirmCode= (String) savedInstanceState.getSerializable("ConfirmationCode");
        	// amount was stored boxed as a Double, so this cast unboxes it.
        	amount = (Double) savedInstanceState.getSerializable("Amount");
        	companyName = (String) savedInstanceState.getSerializable("CompanyName");
        }
        
        amountTxt.setText(StaticValues.doubleToStringFormated(amount)+" "+ getString(R.string.coinSymbol));
        merchantTxt.setText(companyName);
        verificationCodeTxt.setText(confirmCode);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("ConfirmationCode", confirmCode);
		outState.putSerializable("Amount", amount);
		outState.putSerializable("CompanyName", companyName);
	}
	
	@Override 
	protected void onStart() { 
		super.onStart(); 
		if(!StaticValues.onDebug){
			StaticValues.sendAnalyticsView(myTracker, "Pay Merchant success screen");
		}
	} 
	
	@Override
    protected void onResume() {
       super.onResume();
       if(!StaticValues.mainActAlive){
    		StaticValues.openFlow = false;
    	}
    	if(!StaticValues.openFlow){
    		finish();
    	}
    	
    	// Cleared after the check, so the next resume of this screen or any other flow screen
    	// finishes it.
    	StaticValues.openFlow = false;
    }
	
	public void backBtnPressed(View v){
		finish();
	}
	
	public void continueBtn(View v){
		StaticValues.openFlow = false;
		finish();
	}
	
}
