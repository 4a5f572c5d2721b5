/*
 * Lets the user confirm the bank account held in StaticValues.bankAccountForValidation in two
 * server steps, each run on a worker thread. onCreate sets up the views, a ManagedClient and the
 * progress dialog, then calls startValidation. startValidation checks the session token and the
 * account and, unless IdentificationState is 2, posts the initiate request. validateClicked posts
 * the finalize request with the typed amount and shows the server's answer in a dialog. Both steps
 * read the shared StaticValues session and account, so these must be set before this screen opens.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import bankAccounts.Wallet_FinalizeAccountVerificationRequest;
import bankAccounts.Wallet_InitiateAccountVerificationRequest;

import cards.Wallet_FinalizeCreditCardVerificationResponse;
import cards.Wallet_InitiateCreditCardVerificationResponse;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import velriTor.WalletHeaderView;

public class BalanceAccountValidationActivity extends BaseActivity{

	WalletHeaderView header;
	ManagedClient client;
	Activity activity;
	Gson gson;
	/**
	 * Amount entry field. Its text is parsed with Long.parseLong, so decimals, spaces or
	 * separators fail to parse and count as zero.
	 */
	EditText amoundDecimalTxt;
	LinearLayout warningLayout,fullTextLayout;
	TextView warningTxt;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		gson = new Gson();
		
		setContentView(R.layout.balance_po_validation_account_layout);
		
		amoundDecimalTxt = (EditText) findViewById(R.id.amoundDecimalTxt);
		warningTxt = (TextView) findViewById(R.id.warningTxt);
		fullTextLayout = (LinearLayout) findViewById(R.id.fullTextLayout);
		warningLayout = (LinearLayout) findViewById(R.id.warningLayout);
		
		header = (WalletHeaderView) findViewById(R.id.header);
		header.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				backBtnPressed(v);
			}
		});
		// Hides the inline warning as soon as the field holds any text, so a RequiredField error
		// set by validateClicked goes away once the user types again.
		amoundDecimalTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(amoundDecimalTxt.getText().toString().length() > 0){
					clearError();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		client = new ManagedClient(activity, "ValidationClient",60000,60000,1000,true);
		
		mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		
		startValidation();
	}//onCreate
	
	/**
	 * Closes the screen when the token is null or empty or when no account is stored. When
	 * IdentificationState is 2 it posts nothing and leaves the screen waiting for the amount. Any
	 * other state shows the progress dialog and posts the initiate request on a new thread.
	 */
	public void startValidation(){
		//check if there is a valid session
		if( StaticValues.mySession == null || 
				StaticValues.mySession.currentCustomer == null ||
				StaticValues.mySession.currentCustomer.Token == null || 
				StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
			myExit();
		}else if(StaticValues.bankAccountForValidation == null){
			myExit();
		}else if(StaticValues.bankAccountForValidation.IdentificationState == 2){
			//state 2: nothing to start
		}else{
			//we have a valid session start service
			mProgressDialog.show();
			// The post and the parsing run off the UI thread. Afterwards the UI changes only
			// through dismissmProgress, singleBtnDialog or myExit.
			Thread th = new Thread(new Runnable() {
				
				@Override
				public void run() {
					Wallet_InitiateAccountVerificationRequest req = new Wallet_InitiateAccountVerificationRequest();
					req.BankAccount = StaticValues.bankAccountForValidation;
					req.Token = StaticValues.mySession.currentCustomer.Token;
					
					
					//env
					String env = gson.toJson(req);
					
					// The request is sent as UTF-8 JSON. The reply is parsed into the initiate
					// response type, whose Result fields are read below.
					String responseString = dopost(client, StaticValues.Wallet_InitiateBankAccountVerification, env, "application/json; charset=utf-8");
					Wallet_InitiateCreditCardVerificationResponse response = null;
					
					// Gson returns null for a null or empty reply, and a malformed reply throws,
					// which the empty catch turns into a null response. In each of these cases the
					// screen closes through myExit.
					try{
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
							
							// Server texts replace the generic ones one at a time. For example, a
							// nonzero ResultCode with only ErrorDescription set shows the
							// UnexpectedError title above the server's description.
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
	 * finish is posted to the UI thread because this is called both from onCreate and from the
	 * worker thread in startValidation.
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
	 * Puts errorMsg under the field and switches the field frame to the error background.
	 * clearError reverses both changes.
	 */
	public void setError(final String errorMsg){
		warningTxt.setText(errorMsg);
		fullTextLayout.setBackgroundResource(R.drawable.custom_edit_text_error);
		warningLayout.setVisibility(View.VISIBLE);
		
	}
	
	public void clearError(){
		fullTextLayout.setBackgroundResource(R.drawable.s_custom_edit_text);
		warningLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Parses the amount on the UI thread. Zero, which is also what an empty or non-numeric entry
	 * yields, gets the RequiredField error and no request. Any other whole number is sent as
	 * entered, negatives included.
	 */
	public void validateClicked(View v){
		
		hideKeyboard();
		long amount = 0;
		try{
			amount = Long.parseLong(amoundDecimalTxt.getText().toString());
		}catch(Exception e){}
		
		if(amount == 0){
			setError(getString(R.string.RequiredField));
			return;
		}else{
			//amount is ok make request
			
			mProgressDialog.show();
			final long finalAmount = amount;
			Thread th = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Wallet_FinalizeAccountVerificationRequest req = new Wallet_FinalizeAccountVerificationRequest();
					req.BankAccount = StaticValues.bankAccountForValidation;
					// Adding 0 leaves the value as typed, so an entry of 35 sends Amount 35.
					req.Amount = 0+finalAmount;
					// There is no session check here. The token is read assuming the session
					// startValidation found is still set.
					req.Token = StaticValues.mySession.currentCustomer.Token;
					
					
					//env
					String env = gson.toJson(req);

					
					
					String responseString = dopost(client, StaticValues.Wallet_FinalizeBankAccountVerification, env, "application/json; charset=utf-8");
					Wallet_FinalizeCreditCardVerificationResponse response = null;
					
					try{
						response = gson.fromJson(responseString, Wallet_FinalizeCreditCardVerificationResponse.class);
					}catch(Exception e){}
					
					// Unlike the initiate step, a null reply here does not call myExit; it shows
					// the generic error dialog.
					if(response == null){
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
						return;
					}else{
						if(response.Result == null){
							dismissmProgress();
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
							return;
						}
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
							singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
							return;
						}else{
							//success
							dismissmProgress();
							singleBtnDialog(getString(R.string.CompleteVerification), getString(R.string.CardValidationIsCompleted), getString(R.string.Return), activity, true);
							return;
				
							
						}
					}
					
					
				}//run
			});//thread
			
			th.start();
			
			
		}
		
		
	}
	
}//class
