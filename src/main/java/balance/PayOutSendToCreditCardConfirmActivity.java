/*
 * Shows a confirmation screen for a wallet-to-card payout already prepared in
 * StaticValues.transferToCardRequest, then sends it once the user enters a password. onCreate
 * fills the amount, fee, total and card fields from that shared request. It shows the wallet
 * balance from the cached primary wallet, the first wallet, or a background fetch through
 * getWallet. continueClicked opens the password overlay, and its confirm button calls payOut.
 * payOut posts the request on a worker thread and then either shows an error dialog or opens
 * TransactionCompletedActivity and records an analytics transaction. The shared request, including
 * its CreditCard, must be filled in before this activity starts.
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

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.AddNewCardActivity;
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

public class PayOutSendToCreditCardConfirmActivity extends BaseActivity{
	Activity activity;
	ManagedClient client,walletClient;
	ArrayList<BankAccountListItemBalance> account;
	TextView titleToAccountTxt,descriptionToAccountTxt,descriptionTxt;
	TextfieldMoneyLayout amountLayout;
	TextfieldMoneySmallLayout totalAmountChargedLayout,currentBallanceLayout,feeLayout;
	WalletHeaderView header;
	Gson gson;
	Button continueBtn;
	long lastUpdate;
	LinearLayout messageLayout;
	PasswordLayout passwordLayout;
	double commission;

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_po_sendto_card_confirm_layout);
		activity = this;
		client = new ManagedClient(activity, "COMMISSIONCLIENT", 120*1000, 120*1000, 1000,true);
		walletClient = new ManagedClient(activity, "WALLETCLIENT", 120*1000, 120*1000, 500,true);
		gson = new Gson();
		account = new ArrayList<BankAccountListItemBalance>();
		titleToAccountTxt = (TextView) findViewById(R.id.titleToAccountTxt);
		descriptionToAccountTxt = (TextView) findViewById(R.id.descriptionToAccountTxt);
		descriptionTxt = (TextView) findViewById(R.id.descriptionTxt);
		header = (WalletHeaderView) findViewById(R.id.header);
		messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
		passwordLayout = (PasswordLayout) findViewById(R.id.passwordLayout);
		amountLayout = (TextfieldMoneyLayout) findViewById(R.id.amountLayout);
		totalAmountChargedLayout = (TextfieldMoneySmallLayout) findViewById(R.id.totalAmountChargedLayout);
		currentBallanceLayout = (TextfieldMoneySmallLayout) findViewById(R.id.currentBallanceLayout);
		feeLayout = (TextfieldMoneySmallLayout) findViewById(R.id.feeLayout);
		header.backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				backBtnPressed(v);
			}});
		// Amounts in the request are whole minor units, so each is divided by 100 for display.
		// Amount 1250 and commission 50 give 12.5 and 0.5, and the total charged is summed before
		// dividing, giving 13.0.
		amountLayout.setValue(StaticValues.doubleToStringFormated((double)StaticValues.transferToCardRequest.Amount /100));
		feeLayout.setValue(StaticValues.doubleToStringFormated((double) StaticValues.transferToCardRequest.commission/100));
		totalAmountChargedLayout.setValue(StaticValues.doubleToStringFormated((double) 
				(StaticValues.transferToCardRequest.commission+StaticValues.transferToCardRequest.Amount) /100));
		titleToAccountTxt.setText(StaticValues.transferToCardRequest.CreditCard.FriendlyName);
		descriptionToAccountTxt.setText(StaticValues.transferToCardRequest.CreditCard.CardNumber);
		descriptionTxt.setText(StaticValues.transferToCardRequest.Description);
		// The message row is shown only for a non-null, non-empty description;
		// equalsIgnoreCase("") serves only as an emptiness test.
		if(StaticValues.transferToCardRequest.Description!=null&&!StaticValues.transferToCardRequest.Description.equalsIgnoreCase("")){
			messageLayout.setVisibility(View.VISIBLE);
		}else{
			messageLayout.setVisibility(View.GONE);
		}
		// The balance source is picked in order: the cached primary wallet, else the first entry
		// of allWallets if present and non-null, else a placeholder text while getWallet fetches
		// the balance in the background.
		if(StaticValues.primaryWallet!=null){
			currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
		}else{
			if(StaticValues.allWallets!=null&&StaticValues.allWallets.size()>0&&StaticValues.allWallets.get(0)!=null){
				currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.allWallets.get(0).Balance));
			}else{
				currentBallanceLayout.setValue(getString(R.string.pleaseWait)+". ");
				getWallet();
			}
		}
	}
	/*
	 * (non-Javadoc)
	 * @see helperClasses.BaseActivity#onResume()
	 * Lifecycle method
	 */
	@Override
	protected void onResume(){
		super.onResume();
		// Refreshes the shared primary wallet on every resume while it is still missing,
		// separately from the local getWallet call made in onCreate.
		if(StaticValues.primaryWallet==null){
			StaticValues.getWallet(activity);
		}
	}
	
	public void getWallet(){
		// The network call runs off the main thread, and each view update is posted back with
		// runOnUiThread because Android views may only be touched on the UI thread.
		Thread th = new Thread(new Runnable(){
			
			@Override
			public void run() {
				// Without a session, a customer or a non-empty token, nothing is sent and the
				// balance field keeps its placeholder text.
				if(StaticValues.mySession==null||StaticValues.mySession.currentCustomer==null||StaticValues.mySession.currentCustomer ==null||StaticValues.mySession.currentCustomer.Token==null||StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
					
				}else{
					Wallets_GetRequest req = new Wallets_GetRequest();
					// PrimaryOnly asks for just the primary wallet. The first wallet of the reply
					// is stored in StaticValues.primaryWallet, so onResume and other screens see
					// it too.
					req.PrimaryOnly=true;
					req.Token = StaticValues.mySession.currentCustomer.Token;
					String env = gson.toJson(req);
					String responseString = dopost(walletClient,StaticValues.Wallets_Get, env, "application/json; charset=utf-8");
					Wallets_GetResponse response = null;
					try{
						response = gson.fromJson(responseString, Wallets_GetResponse.class);
					}catch (Exception e) {
						e.printStackTrace();
					}
					// An unparsable reply, a missing Result or an empty wallet list all show a
					// balance of 0.00 rather than an error.
					if(response==null||response.Result==null
							||response.Wallets==null||response.Wallets.size()==0){
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(0.00));
							}
						});
					}else{
						StaticValues.primaryWallet = response.Wallets.get(0);
						activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
							}
						});
					}
				}
			}});
		th.start();
}
	
	public void addNewAccount(View v) {
		StaticValues.leftMenuAddCard = true;
		Intent i = new Intent(activity, AddNewCardActivity.class);
		startActivity(i);
	}
	

	public void payOut(final String password){
		// The dialog is shown on the calling UI thread before the worker starts, and both result
		// branches dismiss it.
		mProgressDialog.show();
		Thread th = new Thread(new Runnable(){
			
			@Override
			public void run() {
				// The password sits on the shared request only long enough to be serialized into
				// env, and env is what gets sent.
				StaticValues.transferToCardRequest.Password=password;
				String env = gson.toJson(StaticValues.transferToCardRequest);
				// mask the password once the request body has been built
				StaticValues.transferToCardRequest.Password ="1234567890";
				String responseString = dopost(client,StaticValues.Wallet_TransferToCard, env, "application/json; charset=utf-8");
				Payout_TransferToCardResponse response = null;
				try{
					response = gson.fromJson(responseString, Payout_TransferToCardResponse.class);
				}catch (Exception e) {
				}
				// Every failure lands here: no reply, JSON that fails to parse (caught silently,
				// leaving response null), a missing Result or a non-zero ResultCode. The server's
				// ErrorTitle and ErrorDescription replace the generic texts when present.
				if(response==null||response.Result==null
						||response.Result.ResultCode!=0){
					commission = 0.0;
					dismissmProgress();
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if(response!=null&&response.Result!=null&&response.Result.ErrorTitle!=null){
						title = response.Result.ErrorTitle;
					}
					if(response!=null&&response.Result!=null&&response.Result.ErrorDescription!=null){
						msg = response.Result.ErrorDescription;
					}
					singleBtnDialog(title, msg, getString(R.string.Return), activity);
				}else{
					dismissmProgress();
					// The completed screen receives the entered amount formatted, the card's
					// friendly name and number, and two fixed labels through intent extras.
					runOnUiThread(new Runnable(){
						@Override
						public void run() {
							StaticValues.sendAnalyticsView(myTracker, "Pay Out - Card Completed");
							Intent i = new Intent(activity,TransactionCompletedActivity.class);
							i.putExtra("mainAmountValue",StaticValues.doubleToStringFormated(amountLayout.getValue()));
							i.putExtra("label1String",getString(R.string.haveBeenSuccesfullyTransferedTo));
							i.putExtra("sendTargetString",StaticValues.transferToCardRequest.CreditCard.FriendlyName);
							i.putExtra("sendTargetBString",StaticValues.transferToCardRequest.CreditCard.CardNumber);
							i.putExtra("label2String",getString(R.string.YourBalanceHasBeenUpdated));
							startActivity(i);
						}
					});
					
					long now = new Date().getTime();
					// The analytics transaction id is the current time in milliseconds.
					String trid = ""+now;
					ArrayList<Product> products = new ArrayList<Product>();
					// The analytics product uses the amount in major units as both its name and
					// its price, with quantity 1. For example, Amount 1250 gives the name "12.5"
					// and the price 12.5.
					products.add(new Product()
			         .setId("Pay out")
			         .setName(""+StaticValues.transferToCardRequest.Amount/100d)
			         .setCategory("Pay out Card")
			         
			         .setPrice(StaticValues.transferToCardRequest.Amount/100d)
			         .setQuantity(1));
					// Analytics errors are swallowed so they cannot affect a transfer that has
					// already succeeded.
					try{
					StaticValues.sendAnalyticsTransaction(myTracker,trid, (StaticValues.transferToCardRequest.Amount/100d), 
							StaticValues.CRMSource, 
							0L, 
							0L, 
							"EUR",products);
					}catch (Exception e) {}
				}
			}});
		th.start();
	}
	public void backBtnPressed(View v){
		finish();
	}
	
	public void continueClicked(View v){
		hideKeyboard();
		// The listeners are set again on every click, so repeated clicks replace them rather than
		// stacking them.
		passwordLayout.setVisibility(View.VISIBLE);
		passwordLayout.confirmLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				hideKeyboard();
				String password = passwordLayout.getValue();
				// An empty password only shows a field error. A non-empty one starts payOut, and
				// the overlay is then cleared and hidden so the typed value does not stay on
				// screen.
				if(password!=null&&!password.equalsIgnoreCase("")){
					payOut(password);
					passwordLayout.clearValue();
					passwordLayout.setVisibility(View.GONE);
				}else{
					passwordLayout.setError(getString(R.string.RequiredField));
				}
			}});
		passwordLayout.header.backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancelling clears the typed password and hides the overlay without sending
				// anything.
				hideKeyboard();
				passwordLayout.clearValue();
				passwordLayout.setVisibility(View.GONE);
			}});
	}
	
}
