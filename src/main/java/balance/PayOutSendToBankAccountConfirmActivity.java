/*
 * Confirmation screen for a payout from the wallet to a bank account. It reads the pending
 * transfer from StaticValues.transferToBankAccountRequest and shows its amount, fee, total
 * charged, target account and optional message, plus the current balance from cached wallet data
 * or a background fetch. Pressing continue opens a password overlay, and confirming a non-empty
 * password sends the request on a worker thread. Depending on the result it opens the completion
 * screen and sends analytics, or shows a dialog with the server's error text. The request and its
 * BankAccount must be filled before this activity is created, since onCreate uses them without
 * null checks.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bankAccounts.AddNewBankAccount;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import velriTor.PasswordLayout;
import velriTor.TextfieldMoneyLayout;
import velriTor.TextfieldMoneySmallLayout;
import velriTor.TransactionCompletedActivity;
import velriTor.WalletHeaderView;

/**
 * Views and the Gson instance are kept in fields so the worker threads in getWallet and payOut can
 * reach them; the transfer data itself lives in the static request, not here.
 */
public class PayOutSendToBankAccountConfirmActivity extends BaseActivity {

	Activity activity;
	TextfieldMoneyLayout amountLayout;
	TextfieldMoneySmallLayout currentBallanceLayout,totalAmountChargedLayout,feeLayout;
	WalletHeaderView header;
	double commission;
	ArrayList<BankAccountListItemBalance> account;
	TextView descriptionTxt,descriptionToAccountTxt,titleToAccountTxt;
	LinearLayout messageLayout;
	Gson gson;
	ManagedClient walletClient,client;
	long lastUpdate;
	PasswordLayout passwordLayout;
	Button continueBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_po_sendto_bankaccount_confirm_layout);
		activity=this;
		// Two separate ManagedClient instances are built: client posts the transfer in payOut and
		// walletClient posts the wallet lookup in getWallet. They differ only in name tag and
		// final numeric argument.
		client=new ManagedClient(activity,"COMMISSIONCLIENT", 2*60 * 1000, 2*60 * 1000, 1000,true);
		walletClient=new ManagedClient(activity,"WALLETCLIENT", 2*60 * 1000, 2*60 * 1000, 500,true);
		gson=new Gson();
		account= new ArrayList<BankAccountListItemBalance>();
		amountLayout=(TextfieldMoneyLayout)findViewById(R.id.amountLayout);
		totalAmountChargedLayout=(TextfieldMoneySmallLayout)findViewById(R.id.totalAmountChargedLayout);
		currentBallanceLayout=(TextfieldMoneySmallLayout)findViewById(R.id.currentBallanceLayout);
		feeLayout=(TextfieldMoneySmallLayout)findViewById(R.id.feeLayout);
		titleToAccountTxt=(TextView)findViewById(R.id.titleToAccountTxt);
		passwordLayout=(PasswordLayout)findViewById(R.id.passwordLayout);
		descriptionToAccountTxt=(TextView)findViewById(R.id.descriptionToAccountTxt);
		descriptionTxt=(TextView)findViewById(R.id.descriptionTxt);
		messageLayout=(LinearLayout)findViewById(R.id.messageLayout);
		header=(WalletHeaderView)findViewById(R.id.header);
		header.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnPressed(v);
			}
		});
		continueBtn=(Button)findViewById(R.id.continueBtn);
		// Amount and commission are held as hundredths of a euro, so dividing by 100 gives the
		// display value; for example, Amount 2500 becomes 25.0 before formatting.
		amountLayout.setValue(StaticValues.doubleToStringFormated(((double)StaticValues.transferToBankAccountRequest.Amount)/100));
		feeLayout.setValue(StaticValues.doubleToStringFormated(((double)StaticValues.transferToBankAccountRequest.commission)/100));
		// The two values are summed first and then divided by 100.0, so the result keeps its
		// fraction: commission 150 plus Amount 2500 gives 2650/100.0 = 26.5.
		totalAmountChargedLayout.setValue(StaticValues.doubleToStringFormated((StaticValues.transferToBankAccountRequest.commission+StaticValues.transferToBankAccountRequest.Amount)/100.0));
		titleToAccountTxt.setText(StaticValues.transferToBankAccountRequest.BankAccount.FriendlyName);
		descriptionToAccountTxt.setText(StaticValues.transferToBankAccountRequest.BankAccount.IBAN);
		descriptionTxt.setText(StaticValues.transferToBankAccountRequest.Description);
		// The message row appears only when a non-empty description exists; null or empty hides it
		// so no blank label is shown.
		if(StaticValues.transferToBankAccountRequest.Description!=null&&!StaticValues.transferToBankAccountRequest.Description.equalsIgnoreCase("")){
			messageLayout.setVisibility(View.VISIBLE);
		}else{
			messageLayout.setVisibility(View.GONE);
		}
		// The balance comes from the cached primary wallet first, then from the first entry of the
		// cached wallet list. Only when neither is usable does it show placeholder text and start
		// a background fetch through getWallet.
		if(StaticValues.primaryWallet!=null){
			currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
		}else if(StaticValues.allWallets!=null&&!StaticValues.allWallets.isEmpty()&&StaticValues.allWallets.get(0)!=null){
			currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.allWallets.get(0).Balance));
		}else{
			currentBallanceLayout.setValue(getString(R.string.pleaseWait)+". ");
			getWallet();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// While no primary wallet is cached, every resume triggers a static refresh; on a first
		// start with nothing cached, this runs alongside the getWallet thread started in onCreate.
		if(StaticValues.primaryWallet==null)
			StaticValues.getWallet(activity);
	}
	/**
	 * Fetches only the primary wallet on a worker thread, stores it in StaticValues.primaryWallet,
	 * then updates the balance field on the UI thread. Without a logged-in customer token nothing
	 * is sent and the placeholder text stays.
	 */
	public void getWallet(){
		Thread thread=new Thread(new Runnable() {
			
			@Override
			public void run() {
				//load get wallet services
				if(StaticValues.mySession!=null&&StaticValues.mySession.currentCustomer!=null&&StaticValues.mySession.currentCustomer!=null&&StaticValues.mySession.currentCustomer.Token!=null&&!StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
					Wallets_GetRequest req=new Wallets_GetRequest();
					req.PrimaryOnly=true;
					req.Token=StaticValues.mySession.currentCustomer.Token;
					String env=gson.toJson(req);
					String responseString=dopost(walletClient, StaticValues.Wallets_Get, env, "application/json; charset=utf-8");
					Wallets_GetResponse response=null;
					// A parse failure leaves response null, which falls into the zero-balance
					// branch below.
					try{
						response=gson.fromJson(responseString,Wallets_GetResponse.class);
					}catch(Exception ex){
						ex.printStackTrace();
					}
					if(response!=null&&response.Result!=null&&response.Wallets!=null&&response.Wallets.size()!=0){
						StaticValues.primaryWallet=response.Wallets.get(0);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
							}
						});
					}else{
						// Any failed, empty or unparsable response shows a balance of 0.0 instead
						// of leaving the placeholder text.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(0.0));
							}
						});
					}
				}
			}
		});
			thread.start();
		
	}
	
	public void addNewAccount(View v){
		Intent i=new Intent(activity, AddNewBankAccount.class);
		startActivity(i);
	}
	
	/**
	 * Shows the progress dialog on the calling thread, then posts the transfer on a worker thread.
	 * ResultCode 0 counts as success. Code 112 and every other outcome both end in a one-button
	 * dialog, but only 112 also clears StaticValues.openFlow and passes the extra true argument.
	 */
	public void payOut(final String password){
		mProgressDialog.show();
		Thread thread=new Thread(new Runnable() {
			@Override
			public void run() {
				// The password is set only for serialization. Right after the JSON is built, the
				// field is overwritten with a fixed literal, so the shared static request does not
				// keep the typed value.
				StaticValues.transferToBankAccountRequest.Password=password;
				String env=gson.toJson(StaticValues.transferToBankAccountRequest);
				StaticValues.transferToBankAccountRequest.Password="12345678";
				String responseString=dopost(client, StaticValues.Wallet_TransferToBankAccount, env, "application/json; charset=utf-8");
				Payout_TransferToCardResponse response=null;
				try{
				// Exceptions are swallowed, so malformed JSON is handled as a null response and
				// reaches the generic error branch.
				response=gson.fromJson(responseString, Payout_TransferToCardResponse.class);
				}catch(Exception ex){}
				if(response!=null&&response.Result!=null&&(response.Result.ResultCode==0||response.Result.ResultCode==112)){
					if(response.Result.ResultCode==112){
						String title=getString(R.string.UnexpectedError);
						String msg=getString(R.string.pleaseTryAgainLater);
						// The server's title and description replace the default texts only when
						// present.
						if(response.Result.ErrorTitle!=null)
							title=response.Result.ErrorTitle;
						if(response.Result.ErrorDescription!=null)
							msg=response.Result.ErrorDescription;
						dismissmProgress();
						StaticValues.openFlow=false;
						singleBtnDialog(title, msg, getString(R.string.Return), activity,true);
					}else{
						dismissmProgress();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent i=new Intent(activity, TransactionCompletedActivity.class);
								// The success screen takes its amount from the displayed field,
								// reformatted, and the account name and IBAN from the labels
								// filled in onCreate.
								i.putExtra("mainAmountValue",StaticValues.doubleToStringFormated(amountLayout.getValue()));
								i.putExtra("label1String", getString(R.string.haveBeenSuccesfullyTransferedTo));
								i.putExtra("sendTargetString",titleToAccountTxt.getText().toString());
								i.putExtra("sendTargetBString", descriptionToAccountTxt.getText().toString());
								i.putExtra("label2String", getString(R.string.YourBalanceHasBeenUpdated));
								startActivity(i);
							}
						});
						StaticValues.sendAnalyticsView(myTracker, "Pay Out - Bank Completed");
						long now=new Date().getTime();
						// The transaction id is the current time in milliseconds, which keeps ids
						// distinct between payouts.
						String trid=""+now;
						ArrayList<Product> products=new ArrayList<Product>();
						// Adds one analytics product per payout, named after the amount in euros:
						// Amount 2500 gives name "25.0", price 25.0 and quantity 1.
						products.add(new Product()
					    .setId("Pay out")
					    .setName(""+(((double)StaticValues.transferToBankAccountRequest.Amount)/100))
					    .setCategory("Pay out Bank")
					    .setPrice((StaticValues.transferToBankAccountRequest.Amount)/100.0).setQuantity(1));
						try{
						// Analytics failures are ignored, so they cannot turn a completed payout
						// into an error after the success screen has been started.
						StaticValues.sendAnalyticsTransaction(myTracker, trid, (StaticValues.transferToBankAccountRequest.Amount)/100.0 , StaticValues.CRMSource, 0l, 0l, "EUR", products);
						}catch(Exception ex){}
					}
				}else{
					// Covers a null response, a missing Result and every ResultCode other than 0
					// and 112.
					dismissmProgress();
					String title=getString(R.string.UnexpectedError);
					String msg=getString(R.string.pleaseTryAgainLater);
					if(response!=null&&response.Result!=null&&response.Result.ErrorTitle!=null)
						title=response.Result.ErrorTitle;
					if(response!=null&&response.Result!=null&&response.Result.ErrorDescription!=null)
						msg=response.Result.ErrorDescription;
					singleBtnDialog(title, msg, getString(R.string.Return), activity);
				}	
			}
		});
		thread.start();
	}
	
	public void backBtnPressed(View v){
		finish();
	}
	 
	/**
	 * Opens the password overlay and rebinds its listeners on each click. Confirming with a
	 * non-empty value starts payOut, then clears and hides the overlay; an empty value only shows
	 * a required-field error. The overlay's back button discards the typed value without sending
	 * anything.
	 */
	public void continueClicked(View v){
		hideKeyboard();
		passwordLayout.setVisibility(View.VISIBLE);
		passwordLayout.confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				String password=passwordLayout.getValue();
				if(password!=null&&!password.equalsIgnoreCase("")){
					payOut(password);
					passwordLayout.clearValue();
					passwordLayout.setVisibility(View.GONE);
				}else{
					passwordLayout.setError(getString(R.string.RequiredField));
				}
			}
		});
		passwordLayout.header.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				passwordLayout.clearValue();
				passwordLayout.setVisibility(View.GONE);
			}
		});
	}
}
