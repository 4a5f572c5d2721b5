/*
 * Confirms the card held in StaticValues.creditCardForValidation in two server steps, each posted
 * on a worker thread. onCreate builds the views, the ManagedClient and the progress dialog, then
 * calls startValidation. startValidation checks the session token and the card and posts the
 * initiate request unless IdentificationState is 2. validateClicked posts the finalize request
 * built from the entered amount and reports the outcome in a dialog. Both steps depend on the
 * shared StaticValues session and card being set before the screen opens.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cards.Wallet_FinalizeCreditCardVerificationRequest;
import cards.Wallet_FinalizeCreditCardVerificationResponse;
import cards.Wallet_InitiateCreditCardVerificationRequest;
import cards.Wallet_InitiateCreditCardVerificationResponse;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import velriTor.WalletHeaderView;

public class BalanceCardValidationActivity extends BaseActivity{

	WalletHeaderView header; 
	
	ManagedClient client;
	Activity activity;
	Gson gson;
	EditText amoundDecimalTxt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		gson = new Gson();
		
		setContentView(R.layout.balance_pi_validation_card_layout);
		
		amoundDecimalTxt = (EditText) findViewById(R.id.amoundDecimalTxt);
		
		header = (WalletHeaderView) findViewById(R.id.header);
		header.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				backBtnPressed(v);
			}
		});
		
		client = new ManagedClient(activity, "ValidationClient",120000,120000,1000,true);
		
		mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		
		startValidation();
	}//onCreate
	
	/**
	 * Exits through myExit when the token is null or empty or when no card is stored. In state 2
	 * nothing is posted and the screen just waits for the amount. Otherwise the initiate request
	 * goes out with the progress dialog showing.
	 */
	public void startValidation(){
		//check if there is a valid session
		if( StaticValues.mySession == null || 
				StaticValues.mySession.currentCustomer == null ||
				StaticValues.mySession.currentCustomer.Token == null || 
				StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
			myExit();
		}else if(StaticValues.creditCardForValidation == null){
			myExit();
		}else if(StaticValues.creditCardForValidation.IdentificationState == 2){
			//state 2: nothing to start
		}else{
			//we have a valid session start service
			mProgressDialog.show();
			// The initiate post and the parsing run on a new thread. The token read inside is set,
			// since the null and empty cases already exited above.
			Thread th = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Wallet_InitiateCreditCardVerificationRequest req = new Wallet_InitiateCreditCardVerificationRequest();
					req.CreditCard = StaticValues.creditCardForValidation;
					req.Token = StaticValues.mySession.currentCustomer.Token;
					
					
					//env
					String env = gson.toJson(req);
					
					String responseString = dopost(client, StaticValues.Wallet_InitiateCreditCardVerification, env, "application/json; charset=utf-8");
					Wallet_InitiateCreditCardVerificationResponse response = null;
					
					try{
						// A null, empty or malformed reply leaves response null and closes the
						// screen. A reply without Result shows the generic error dialog instead.
						response = gson.fromJson(responseString, Wallet_InitiateCreditCardVerificationResponse.class);
					}catch(Exception e){}
					
					if(response == null){
						dismissmProgress();
						myExit();
					}else{
						//show error
						if(response.Result == null){
							dismissmProgress();
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
						}
						 
						else if(response.Result.ResultCode != 0){
							//error
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							
							// Each server-supplied text replaces its generic default only when it
							// is present.
							if(response.Result.ErrorTitle != null){
								title = response.Result.ErrorTitle;
							}
							if(response.Result.ErrorDescription != null){
								msg = response.Result.ErrorDescription;
							}
							dismissmProgress();
							singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
						}else{
							//success
							
							dismissmProgress();

						}
						
					}
						
					
				}//run
			});//thread
			
			th.start();
			
			
		}
	}
	
	/**
	 * finish goes through runOnUiThread because the null-response path in startValidation calls
	 * this from the worker thread.
	 */
	public void myExit(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
		
	}
	
	public void backBtnPressed(View v) {
		finish();
	}
	
	
	/**
	 * There is no amount check before posting. The progress dialog shows and the request is sent
	 * whatever the field holds.
	 */
	public void validateClicked(View v){
		
		hideKeyboard();
		
		
		
		mProgressDialog.show();
		Thread th = new Thread(new Runnable() {
			
			@Override
			public void run() {
				Wallet_FinalizeCreditCardVerificationRequest req = new Wallet_FinalizeCreditCardVerificationRequest();
				req.CreditCard = StaticValues.creditCardForValidation;
				// The field is read on the worker thread. Empty or non-numeric text leaves amount
				// at 0.
				long amount = 0;
				try{
					amount = Long.parseLong(amoundDecimalTxt.getText().toString());
				}catch(Exception e){}
				// The sent amount is 100 more than the entry: typing 25 sends 125, and an empty
				// field sends 100.
				req.Amount = 100+amount;
				// The token is read without a null check, relying on startValidation having found
				// the session set.
				req.Token = StaticValues.mySession.currentCustomer.Token;
				
				
				//env
				String env = gson.toJson(req);
				
				
				
				String responseString = dopost(client, StaticValues.Wallet_FinalizeCreditCardVerification, env, "application/json; charset=utf-8");
				Wallet_FinalizeCreditCardVerificationResponse response = null;
				
				try{
					response = gson.fromJson(responseString, Wallet_FinalizeCreditCardVerificationResponse.class);
				}catch(Exception e){}
				
				// A refused amount keeps the screen open with a dialog, so the user can enter the
				// amount again.
				if(response == null){
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
				}else{
					if(response.Result == null){
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
					}else 
					if(response.Result.ResultCode != 0){
						//error
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						
						if(response.Result.ErrorTitle != null){
							title = response.Result.ErrorTitle;
						}
						if(response.Result.ErrorDescription != null){
							msg = response.Result.ErrorDescription;
						}
						dismissmProgress();
						singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
					}else{
						//success
						dismissmProgress();
						singleBtnDialog(getString(R.string.CompleteVerification), getString(R.string.CardValidationIsCompleted), getString(R.string.Return), activity, true);
						
						
					}
				}
				
				
			}//run
		});//thread
		
		th.start();
	}
	
}//class
