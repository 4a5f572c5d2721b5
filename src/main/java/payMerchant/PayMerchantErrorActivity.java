/*
 * Error screen of the pay flow. tryAgain only closes this screen, returning to the one below it.
 * cancelClick clears openFlow, so the flow's screens finish on their next resume.
 */
package payMerchant;

import Statics.StaticValues;

import android.os.Bundle;
import android.view.View;

import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

public class PayMerchantErrorActivity extends BaseActivity{
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_merchant_error);
    }
	
	@Override 
	protected void onStart() { 
		super.onStart(); 
		if(!StaticValues.onDebug){
			StaticValues.sendAnalyticsView(myTracker, "Pay Merchant error screen");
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
    }
	
	public void tryAgain(View v){
		finish();
	}
	
	public void cancelClick(View v){
		StaticValues.openFlow = false;
		finish();
	}
}
