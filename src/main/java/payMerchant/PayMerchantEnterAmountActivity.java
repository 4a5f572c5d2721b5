/*
 * Lets the user enter the amount for the order in StaticValues.partnersCreateCodeObj, showing its
 * company name and an optional description. confirm writes a nonzero amount back into that shared
 * order and then opens PayMerchantConfirmationActivity, which reads the amount from the order. If
 * an exception is thrown during that step, PayMerchantErrorActivity opens instead. onResume closes
 * the screen once the pay flow has ended.
 */
package payMerchant;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import velriTor.EdittextMoneyLayout;
import velriTor.WalletHeaderView;

public class PayMerchantEnterAmountActivity extends BaseActivity{
	Activity activity;
	EdittextMoneyLayout amountTxtView;
	TextView merchantNameTxt;
	TextView descriptionTxt;
	WalletHeaderView header;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.pay_merchant_enter_amount);
        merchantNameTxt = (TextView)findViewById(R.id.merchantNameTxt);
        descriptionTxt = (TextView)findViewById(R.id.descriptionTxt);
        header = (WalletHeaderView)findViewById(R.id.header);
        amountTxtView = (EdittextMoneyLayout)findViewById(R.id.amountTxtView);
        
        header.backBtn.setOnClickListener(new View.OnClickListener() {
    		@Override 
    		public void onClick(View v) {
    			backBtnPressed(v);
    		}
    	});
        
        //RENDER UI
        merchantNameTxt.setText(StaticValues.partnersCreateCodeObj.Order.CompanyName);
        // The description is hidden when it is null or empty.
        if(StaticValues.partnersCreateCodeObj.Order.Description==null||StaticValues.partnersCreateCodeObj.Order.Description.equalsIgnoreCase("")){
        	  descriptionTxt.setVisibility(View.GONE);
        }
        else{
        	  descriptionTxt.setVisibility(View.VISIBLE);
        	  descriptionTxt.setText(StaticValues.partnersCreateCodeObj.Order.Description);
        }
    }
	
	@Override 
	protected void onStart() { 
		super.onStart(); 
		if(!StaticValues.onDebug){
			StaticValues.sendAnalyticsView(myTracker, "Pay Merchant insert amount");
		}
	} 
	
	/**
	 * Same flow rule as the other pay screens: once openFlow is false, this screen finishes on
	 * resume.
	 */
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
	
	public void backBtnPressed(View v){
		finish();
	}
	
	/**
	 * A zero amount counts as missing and shows the required-field error. Any other value,
	 * negative ones included, is accepted.
	 */
	public void confirm(View v){
		double amm = amountTxtView.getValue();
		
		if(amm == 0){
			//amount is required
			amountTxtView.setError(getString(R.string.RequiredField));
		}else{
			try{
				// The confirmation screen learns the amount only from the shared order, since
				// nothing is put in the Intent.
				StaticValues.partnersCreateCodeObj.Order.Amount = amm;
				//confirm pay
				Intent i = new Intent(activity,PayMerchantConfirmationActivity.class);
				activity.startActivity(i);
			}catch(Exception e){
				//error
				Intent i = new Intent(activity,PayMerchantErrorActivity.class);
				activity.startActivity(i);
			}
		}
	}
}
