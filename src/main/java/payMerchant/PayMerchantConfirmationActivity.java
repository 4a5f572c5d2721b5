/*
 * Shows the amount, fee, total and current balance for the order held in
 * StaticValues.partnersCreateCodeObj, then asks for a password and posts the payment. onCreate
 * fills the balance from a cached wallet or a background fetch, and in every case starts getFees.
 * When getFees succeeds, it posts renderView to the UI thread to show the amount, the fee and
 * their sum. continueBtn opens the password panel through payAskPass, and that panel's confirm
 * button calls pay. pay posts a PartnersCreateTransactionRequest on a worker thread and, on a zero
 * result code, records an analytics transaction and opens TransactionCompletedActivity. Network
 * calls run off the UI thread through dopost, and failures are shown in a single-button dialog.
 */
package payMerchant;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import balance.Wallets_GetRequest;
import balance.Wallets_GetResponse;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import velriTor.PasswordLayout;
import velriTor.TextfieldMoneyLayout;
import velriTor.TextfieldMoneySmallLayout;
import velriTor.TransactionCompletedActivity;
import velriTor.WalletHeaderView;

public class PayMerchantConfirmationActivity extends BaseActivity{
	ManagedClient client;
	Activity activity;
	
	TextfieldMoneyLayout amountLayout;
	TextfieldMoneySmallLayout totalAmountChargedLayout;
	TextfieldMoneySmallLayout feeLayout;
	TextfieldMoneySmallLayout currentBallanceLayout;
	PasswordLayout passwordLayout;
	/**
	 * Built inside pay's worker thread and then read by the success Runnable on the UI thread for
	 * the amount; each pay call replaces it.
	 */
	PartnersCreateTransactionRequest req;
	WalletHeaderView header;
	TextView descriptionTxt;
	LinearLayout messageLayout;
	TextView merchantTxt;
	Gson gson;
	/**
	 * Written only by getFees on success and read by renderView.
	 */
	double fee;
	/**
	 * Used only by getWallet, while client serves pay and getFees.
	 */
	ManagedClient walletClient;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_merchant_confirm);
		  merchantTxt = (TextView) findViewById(R.id.merchantTxt);
		  amountLayout = (TextfieldMoneyLayout) findViewById(R.id.amountLayout);
		  totalAmountChargedLayout = (TextfieldMoneySmallLayout) findViewById(R.id.totalAmountChargedLayout);
		  currentBallanceLayout = (TextfieldMoneySmallLayout) findViewById(R.id.currentBallanceLayout);
		  feeLayout = (TextfieldMoneySmallLayout) findViewById(R.id.feeLayout);
		  passwordLayout = (PasswordLayout) findViewById(R.id.passwordLayout);  
		  descriptionTxt = (TextView) findViewById(R.id.descriptionTxt);
		  messageLayout = (LinearLayout) findViewById(R.id.messageLayout);  
		  header = (WalletHeaderView) findViewById(R.id.header);
		  header.backBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					backBtnPressed(v);
				}
			});
		  
		  // The message panel is hidden when the order's description is null or empty.
		  if(StaticValues.partnersCreateCodeObj.Order.Description==null||StaticValues.partnersCreateCodeObj.Order.Description.equalsIgnoreCase("")){
			  messageLayout.setVisibility(View.GONE);
		  }else{
			  messageLayout.setVisibility(View.VISIBLE);
			  descriptionTxt.setText(StaticValues.partnersCreateCodeObj.Order.Description);
		  }
		  
		  
		  activity = this;
		  gson = new Gson();
		  // Both clients must exist before getWallet and getFees below start their threads,
		  // because those threads read them.
		  walletClient = new ManagedClient(activity,"WALLETCLIENT",120000, 120000,500,true);
			client = new ManagedClient(activity,"CodeClient",60000, 60000,60000,true);
		  
		  // The balance comes from the first available source: the cached primary wallet, then the
		  // first entry of allWallets, else a "please wait" placeholder that getWallet's thread
		  // later replaces.
		  if(StaticValues.primaryWallet != null){
			  currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
		}else if(StaticValues.allWallets!=null&& StaticValues.allWallets.size() > 0 && StaticValues.allWallets.get(0) != null){
			  currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.allWallets.get(0).Balance));
		}else{
			currentBallanceLayout.setValue(getString(R.string.pleaseWait)+". ");
			getWallet();
		}
		
		// Fees are fetched whichever balance branch ran, and the progress dialog stays up until
		// the fee reply is handled.
		getFees();
	}
	
	  /**
	   * Fetches only the primary wallet, using the session token. If the session, the customer or
	   * a non-empty token is missing, the thread does nothing and the placeholder text remains. A
	   * usable reply caches the first wallet in StaticValues.primaryWallet, and pay later sends
	   * that wallet.
	   */
	  public void getWallet(){
		  Thread th = new Thread(new Runnable(){
		      public void run(){
		    	  if(StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer != null
		  				&& StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
		    		  Wallets_GetRequest req = new Wallets_GetRequest();
		    		    req.PrimaryOnly = true;
			        	//set settings for request
			        	req.Token = StaticValues.mySession.currentCustomer.Token;
			        	
			        	String env = gson.toJson(req);
			    		
			    		String responseString = dopost(walletClient, StaticValues.Wallets_Get,env,"application/json; charset=utf-8");
			    		Wallets_GetResponse response = null;
			    		try{
			    			 // A parse error is printed and leaves response null, which falls into
			    			 // the zero-balance branch below.
			    			 response = gson.fromJson(responseString,Wallets_GetResponse.class);
			    		}catch(Exception e){
			    			e.printStackTrace();
			    		}
			    		
			    		// Any missing piece, including an empty wallet list, shows a formatted 0
			    		// rather than an error. Result's code is not checked here.
			    		if(response == null || response.Result == null || response.Wallets == null || response.Wallets.size() == 0){
			    			activity.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(0));
								}
			    			});
			    			return;
			    		}else{
			    			// Caching the wallet here lets pay() send it, and lets later screens
			    			// take the first balance branch in onCreate.
			    			StaticValues.primaryWallet = response.Wallets.get(0);
			    			activity.runOnUiThread(new Runnable(){
								@Override
								public void run() {
									currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
								}
			    			});
			    		}
		    	  }
		      }
		   });
		  th.start();
	  }
	  
	@Override 
    protected void onStart() { 
    	super.onStart(); 
    	if(!StaticValues.onDebug){
    		StaticValues.sendAnalyticsView(myTracker, "Pay Merchant confirm payment");
    	}
    } 
	
	
	/**
	 * Ends the flow when the main activity is no longer alive. Because each pay screen finishes
	 * when it sees openFlow false on resume, the whole chain of pay screens closes.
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
	
	public void continueBtn(View v){
			payAskPass();
	}
	
	/**
	 * Shows the password panel and sets its confirm and back handlers each time it is called.
	 * Setting a listener replaces the previous one, so repeated calls don't stack handlers.
	 */
	public void payAskPass(){
		passwordLayout.setVisibility(View.VISIBLE);
		passwordLayout.confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				hideKeyboard();
				
				String password = "";
				password = passwordLayout.getValue();
				
				
				// A null or empty password shows a required-field error and keeps the panel open.
				if (password == null || password.equalsIgnoreCase("")) {
					passwordLayout.setError(getString(R.string.RequiredField));
				} else {

					// The password string has already been handed to pay, so clearing the field
					// right after this call does not change the request.
					pay(password);
					passwordLayout.clearValue();
					passwordLayout.setVisibility(View.GONE);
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
	
	/**
	 * Shows the progress dialog on the calling thread, then builds and posts the request on a
	 * worker thread. The amount, merchant and order code are taken from the shared order, so the
	 * amount set on the entry screen is the one sent.
	 */
	public void pay(final String password){
		mProgressDialog.show();
		Thread th = new Thread(new Runnable(){
		      public void run(){
		    	  req = new PartnersCreateTransactionRequest();
		    		 ///REQUEST SET
		    		  req.MACAddress = StaticValues.currentMacAddress;
		    		  req.Password = password;
		    		  req.Amount = StaticValues.partnersCreateCodeObj.Order.Amount;
		    		  req.MerchantId = StaticValues.partnersCreateCodeObj.Order.MerchantId;
		    		  req.OrderCode = StaticValues.partnersCreateCodeObj.Order.Code;
		    		  req.Wallet = StaticValues.primaryWallet;
		    		  req.Token = StaticValues.mySession.currentCustomer.Token;
		    		  req.PaymentMethod = 2;
		    	 
		    	//SEND AND GET RESPONE FROM SERVER
			     	 
		        	String env = gson.toJson(req);
		    		
		    		String responseString = dopost(client, StaticValues.Customer_Order_CreateTransaction,env,"application/json; charset=utf-8");
		    		PartnersCreateTransactionResponse res = null;
		    		// Parse failures are swallowed and leave res null, which is then reported as
		    		// an unexpected error.
		    		try{
		    			res = gson.fromJson(responseString, PartnersCreateTransactionResponse.class);
		    		}catch(Exception e){
		    			
		    		}
		    		
		    		
		    		//LETS HANDLE IT
		    		if(res == null ){
		    			dismissmProgress();
		    			singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
		    		}else if (res.Result ==null){
		    			dismissmProgress();
		    			singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
		    		}else if(res.Result.ResultCode != 0){
		    			dismissmProgress();
		    			String title = getString(R.string.UnexpectedError);
		    			String msg = getString(R.string.pleaseTryAgainLater);
	    				if(res.Result.ErrorTitle != null ){
	    					title = res.Result.ErrorTitle;
	    				}
	    				if(res.Result.ErrorDescription != null )
	    				{
	    					msg = res.Result.ErrorDescription;
	    				}
	    				
	    				singleBtnDialog(title,msg, getString(R.string.Return), activity, true);
		    		}else{
		    			// Captured as finals so the UI-thread Runnable below can use them.
		    			final String confirmCode = res.Order.ReferenceNumber;
		    			final long orderIdLong = res.Order.Id;
		    			
		    			dismissmProgress();
		    			
	    				//GOTO TO SUCCESS SCREEN
	    				activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								
				    				String channel=StaticValues.CRMSource;
				    				String category="Pay Merchant - QR Code";
				    				String name=req.Amount+"";
				    				String skuStr="Pay Merchant";
				    				ArrayList<Product> products = new ArrayList<Product> ();
				    			    // One analytics line item: a single unit priced at the paid
				    			    // amount and named by the amount as text, so 12.5 gives the
				    			    // name "12.5".
				    			    products.add(new Product()
				    			        .setId(skuStr)
				    			        .setName(name)
				    			        .setCategory(category)
				    			        .setPrice(req.Amount)
				    			        .setQuantity(1));
				    			    
				    			    // Analytics failures are ignored so they cannot stop the
				    			    // success screen from opening.
				    			    try{
				    			    	StaticValues.sendAnalyticsTransaction(myTracker, orderIdLong+"", req.Amount, channel, 0L, 0L, "EUR", products);
				    			    }catch(Exception e){
				    			    	
				    			    }
								
								// The completion screen gets display strings only, and the
								// confirmation code shown is the order's ReferenceNumber.
								Intent i = new Intent(activity,TransactionCompletedActivity.class);
								i.putExtra("mainAmountValue", StaticValues.doubleToStringFormated(req.Amount));
								Log.e("req.Amount", req.Amount+"");
								i.putExtra("label1String",getString(R.string.haveBeenSuccesfullyPaidTo));
								i.putExtra("sendTargetString",StaticValues.partnersCreateCodeObj.Order.CompanyName);
								i.putExtra("codeString",confirmCode);
								i.putExtra("labelcodeString",getString(R.string.PaymentConfirmationCodeToBeGivenToMerchant));
								i.putExtra("label3String",getString(R.string.YourBalanceHasBeenUpdated));
								startActivity(i);
							}
		    			});
		    		}
		      }
		});
		th.start();
	}
	  
	  /**
	   * Posts the order code, merchant and amount to get a fee quote. On success it stores the fee
	   * and renders on the UI thread; otherwise it shows a dialog and leaves the amount fields
	   * unfilled.
	   */
	  public void getFees(){
		  mProgressDialog.show();
		  Thread th = new Thread(new Runnable(){
		      public void run(){
		    	  Partners_GetFeesRequest req = new Partners_GetFeesRequest();
		    	  req.Amount = StaticValues.partnersCreateCodeObj.Order.Amount;
		    	  req.MerchantId = StaticValues.partnersCreateCodeObj.Order.MerchantId;
		    	  req.OrderCode = StaticValues.partnersCreateCodeObj.Order.Code;
		    	  
		            	//SEND AND GET RESPONE FROM SERVER
		    	 
		        	String env = gson.toJson(req);
		    		
		    		String responseString = dopost(client, StaticValues.Partners_GetFees,env,"application/json; charset=utf-8");
		    		Partners_GetFeesResponse res = null;
		    		try{
		    			res = gson.fromJson(responseString, Partners_GetFeesResponse.class);
		    		}catch(Exception e){
		    			
		    		}
		    		
		    		
		    		//LETS HANDLE IT
		    		if(res == null || res.Result == null || res.Result.ResultCode != 0){
		    			dismissmProgress();
		    			if(res == null || res.Result == null){
			    			singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
			    		}else if(res.Result.ResultCode != 0){
			    			dismissmProgress();
			    			String title = getString(R.string.UnexpectedError);
			    			String msg = getString(R.string.pleaseTryAgainLater);
		    				if(res.Result.ErrorTitle != null ){
		    					title = res.Result.ErrorTitle;
		    				}
		    				if(res.Result.ErrorDescription != null )
		    				{
		    					msg = res.Result.ErrorDescription;
		    				}
		    				
		    				singleBtnDialog(title,msg, getString(R.string.Return), activity, true);
			    		}
		    		}else{
		    			// The fee is assigned on the worker thread before renderView is posted, so
		    			// the UI thread reads the new value.
		    			fee = res.Fee;
		    			dismissmProgress();
	    				//Render ui
	    				activity.runOnUiThread(new Runnable(){
							@Override
							public void run() {
								renderView();
							}
		    			});
		    		}
		    	  
		      }
		   });
		  th.start();
	  }
	  
	  /**
	   * Formats the amount, the fee and their sum from the shared order, so an amount of 10 and a
	   * fee of 0.35 show a total of 10.35. It sets views, so it must run on the UI thread.
	   */
	  public void renderView(){
		  String stringAmmount = StaticValues.doubleToStringFormated(StaticValues.partnersCreateCodeObj.Order.Amount);
		  String stringFees = StaticValues.doubleToStringFormated(fee);
		  String stringTotal = StaticValues.doubleToStringFormated(StaticValues.partnersCreateCodeObj.Order.Amount+fee);
		  
		  merchantTxt.setText(StaticValues.partnersCreateCodeObj.Order.CompanyName);
		  amountLayout.setValue(stringAmmount);
		  feeLayout.setValue(stringFees);
		  totalAmountChargedLayout.setValue(stringTotal);
	  }
}
