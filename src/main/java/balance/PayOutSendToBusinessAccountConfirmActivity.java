/*
 * Confirmation screen for sending money to a business by tax number, or paying a merchant when the
 * "isPayment" extra is true. It reads the pending transfer from the shared
 * StaticValues.transferToPersonRequest, shows amount, fee, total and balance, then loads the
 * recipient's details on a background thread. In payment mode a successful lookup creates an
 * order, whose code and fee are later needed by payOut. After the user enters a password, payOut
 * posts either a merchant transaction or a wallet transfer and opens TransactionCompletedActivity
 * on success. Network calls run on plain threads and post UI changes back through runOnUiThread.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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

public class PayOutSendToBusinessAccountConfirmActivity extends BaseActivity{
	Activity activity;
	WalletHeaderView header;
	TextfieldMoneyLayout amountLayout;
	TextfieldMoneySmallLayout totalAmountChargedLayout,currentBallanceLayout,feeLayout;
	TextView titleToAccountTxt,descriptionToAccountTxt,youwillTxt;
	PasswordLayout passwordLayout;
	boolean isPayment;
	/**
	 * Written by payOut's worker thread and read on the UI thread to fill the completion screen
	 * with ReferenceNumber.
	 */
	Payout_TransferToCardResponse payoutResponse;
	Wallet_TransferToMerchant_CreateTransactionRequest createTransactionRec;
	/**
	 * Set by getUser_2; payOut's success paths read CompanyName from it, so a transfer assumes the
	 * recipient lookup has already succeeded.
	 */
	GetReceipientResponse recResponse;
	/**
	 * Three separate clients: commission/recipient/order/transfer calls go through client, wallet
	 * balance through walletClient; orderClient is built here as well.
	 */
	ManagedClient client,orderClient,walletClient;
	/**
	 * fee holds the order fee from createOrder and is displayed as is, without the division by 100
	 * applied to the request amounts.
	 */
	double fee,commission;
	ArrayList<BankAccountListItemBalance> account;
	/**
	 * Order code from a successful createOrder; until then it keeps its default 0, and the
	 * merchant transaction in payOut sends whatever it holds.
	 */
	long orderId;
	Gson gson;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_po_sendto_business_confirm_layout);
		activity = this;
		client = new ManagedClient(activity,"COMMISSIONCLIENT",120000,120000,1000,true);
		orderClient = new ManagedClient(activity,"ORDERCLIENT",120000,120000,1000,true);
		walletClient = new ManagedClient(activity,"WALLETCLIENT", 120000, 120000, 500, true);
		gson = new Gson();
		account = new ArrayList<BankAccountListItemBalance>();
		youwillTxt = (TextView)findViewById(R.id.youwillTxt);
		amountLayout = (TextfieldMoneyLayout)findViewById(R.id.amountLayout);
		totalAmountChargedLayout = (TextfieldMoneySmallLayout)findViewById(R.id.totalAmountChargedLayout);
		currentBallanceLayout = (TextfieldMoneySmallLayout)findViewById(R.id.currentBallanceLayout);
		feeLayout = (TextfieldMoneySmallLayout)findViewById(R.id.feeLayout);
		titleToAccountTxt = (TextView)findViewById(R.id.titleToAccountTxt);
		descriptionToAccountTxt = (TextView)findViewById(R.id.descriptionToAccountTxt);
		header = (WalletHeaderView)findViewById(R.id.header);
		header.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnPressed(v);
			}
		});
		passwordLayout = (PasswordLayout)findViewById(R.id.passwordLayout);
		// Request amounts are integer hundredths, so each is divided by 100d before formatting:
		// Amount 1250 and commission 50 give 12.5, 0.5 and a total of 13.0.
		amountLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.transferToPersonRequest.Amount/100d));
		feeLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.transferToPersonRequest.commission/100d));
		totalAmountChargedLayout.setValue(StaticValues.doubleToStringFormated((StaticValues.transferToPersonRequest.commission+StaticValues.transferToPersonRequest.Amount)/100d));
		// Hidden until getUser_2 returns a company name to show under the tax number.
		descriptionToAccountTxt.setVisibility(View.GONE);
		titleToAccountTxt.setText(StaticValues.transferToPersonRequest.TargetVAT);
		// A fresh start reads the mode from the intent extras, defaulting to a plain transfer when
		// there are none; a recreated activity restores the flag saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			if(extras == null) {
				isPayment = false;
			} else {
				isPayment= extras.getBoolean("isPayment");
			}
		} else {
			isPayment= (Boolean) savedInstanceState.getSerializable("isPayment");
		}
		// Only payment mode changes the header and the "you will pay" wording; transfer mode keeps
		// the layout's texts.
		if(isPayment){
			header.titleTxt.setText(R.string.TypeVat);
			youwillTxt.setText(getString(R.string.youWillPayTo));
		}
		// Balance comes from the cached primary wallet, else the first cached wallet, and only
		// when neither exists is a placeholder shown while getWallet fetches it.
		if(StaticValues.primaryWallet!=null){
			currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
		}else if(StaticValues.allWallets != null && !StaticValues.allWallets.isEmpty() && StaticValues.allWallets.get(0) != null){
			currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.allWallets.get(0).Balance));
		}else{
			currentBallanceLayout.setValue(getString(R.string.pleaseWait)+". ");
			getWallet();
		}
		// Started on every creation, including recreation, so the recipient lookup (and in payment
		// mode the order creation) runs again each time.
		getUser_2();
	}
	/**
	 * Fetches the primary wallet in the background, caches it in StaticValues.primaryWallet and
	 * writes its balance into the balance field.
	 */
	public void getWallet(){
		Thread th1= new Thread(new Runnable() {
			@Override
			public void run() {
				// Without a session token the thread ends at once and the field keeps its "please
				// wait" placeholder.
				if(StaticValues.mySession!=null && StaticValues.mySession.currentCustomer!=null
						&& StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
					Wallets_GetRequest req= new Wallets_GetRequest();
					// Asks only for the primary wallet, so the first entry of the reply is taken
					// as it.
					req.PrimaryOnly = true;
					req.Token = StaticValues.mySession.currentCustomer.Token;
					String env = gson.toJson(req);
					String responseString = dopost(walletClient, StaticValues.Wallets_Get, env, "application/json; charset=utf-8");
					Wallets_GetResponse response = null;
					try {
						response = gson.fromJson(responseString, Wallets_GetResponse.class);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Any reply with a non-null Result and at least one wallet counts as success;
					// the ResultCode is not examined here.
					if(response!=null && response.Result!=null && response.Wallets!= null && response.Wallets.size()!=0){
						StaticValues.primaryWallet =response.Wallets.get(0);
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));									
							}
						});
					}else{
						// On a failed or unparsable reply the balance shows zero instead of the
						// placeholder.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								currentBallanceLayout.setValue(""+StaticValues.doubleToStringFormated(0));
							}
						});
					}
				}
			}
		});
		th1.start();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("isPayment", isPayment);
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Only payment mode reports a screen view when the activity starts.
		if(isPayment)
			StaticValues.sendAnalyticsView(myTracker, "Pay Merchant confirm paymen");
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Asks the shared StaticValues helper to load the wallet whenever none is cached,
		// independent of the local getWallet call from onCreate.
		if(StaticValues.primaryWallet == null)
			StaticValues.getWallet(activity);
	}
	public void addNewAccount(View v){
		Intent i = new Intent(activity,AddNewBankAccount.class);
		startActivity(i);
	}
	/**
	 * Looks up the recipient for the request's country code and tax number; errors end in a
	 * dialog, success shows the company name and in payment mode chains into createOrder.
	 */
	public void getUser_2(){
		mProgressDialog.show();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				GetReceipientRequest req = new  GetReceipientRequest();
				req.CountryCode = StaticValues.transferToPersonRequest.CountryCode;
				req.TargetVAT = StaticValues.transferToPersonRequest.TargetVAT;
				req.Token = StaticValues.transferToPersonRequest.Token;
				String env = gson.toJson(req);
				String uri = StaticValues.Wallet_TransferToWallet_GetRecipientDetails;
				String responseString = dopost(client, uri, env, "application/json; charset=utf-8");
				recResponse = null;
				// The progress dialog is dismissed before parsing, so it closes whatever the reply
				// turns out to be.
				dismissmProgress();
				try {
					recResponse= gson.fromJson(responseString,GetReceipientResponse.class);
				} catch (Exception e) {
					recResponse =null;
				}
				// A null or unparsable reply and a nonzero ResultCode both end in a dialog;
				// server-supplied title and description replace the generic texts when present.
				if(recResponse!=null && recResponse.Result!=null){
					if(recResponse.Result.ResultCode != 0){
						String title  = getString(R.string.UnexpectedError);
						String msg  = getString(R.string.pleaseTryAgainLater);
						if(recResponse.Result.ErrorTitle!=null)
							title =recResponse.Result.ErrorTitle;
						if(recResponse.Result.ErrorDescription !=null)
							msg = recResponse.Result.ErrorDescription;
						singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(recResponse!=null && recResponse.CompanyName != null){
									descriptionToAccountTxt.setText(recResponse.CompanyName);
									descriptionToAccountTxt.setVisibility(View.VISIBLE);
								}else{
									descriptionToAccountTxt.setVisibility(View.GONE);
								}
								// createOrder is started from the UI thread only after a
								// successful lookup, so an order exists only for a known
								// recipient.
								if(isPayment)
									createOrder();
							}
						});
					}
				}else{
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
				}
			}
		});
		t.start();
	}
	/**
	 * Sends the confirmed transfer with the given password; payment mode posts a merchant
	 * transaction against orderId, otherwise the whole shared transfer request is posted as a
	 * wallet transfer.
	 */
	public void payOut(final String password){
		// Without a session token no request is sent; openFlow is cleared and a generic error is
		// shown.
		if(StaticValues.mySession.currentCustomer==null || StaticValues.mySession.currentCustomer.Token==null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
			StaticValues.openFlow = false;
			singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,true);
		}else{
			mProgressDialog.show();
			if(isPayment){
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						// The merchant request is built fresh, copying target, wallet and token
						// from the shared request and adding the order code from createOrder.
						createTransactionRec =new Wallet_TransferToMerchant_CreateTransactionRequest();
						createTransactionRec.OrderCode = orderId;
						createTransactionRec.Password = password;
						createTransactionRec.TargetVAT = StaticValues.transferToPersonRequest.TargetVAT;
						createTransactionRec.Wallet = StaticValues.transferToPersonRequest.Wallet;
						createTransactionRec.Token = StaticValues.transferToPersonRequest.Token;
						String uri = StaticValues.Wallet_TransferToMerchant_CreateTransaction;
						String env  =gson.toJson(createTransactionRec);
						// overwrite the shared request's password once the body is built
						StaticValues.transferToPersonRequest.Password = "21345678";
						String responseString = dopost(client, uri, env, "application/json; charset=utf-8");
						dismissmProgress();
						payoutResponse = null;
						try {
							payoutResponse = gson.fromJson(responseString,Payout_TransferToCardResponse.class);
						} catch (Exception e) {
						}
						if(payoutResponse!=null && payoutResponse.Result!=null){
							// Every ResultCode other than 0 and 112 is a plain error; 112 shows
							// the same dialog but also clears StaticValues.openFlow first.
							if(payoutResponse.Result.ResultCode!=0 && payoutResponse.Result.ResultCode!=112){
								String title  = getString(R.string.UnexpectedError);
								String msg  = getString(R.string.pleaseTryAgainLater);
								if(payoutResponse.Result.ErrorTitle!=null)
									title =payoutResponse.Result.ErrorTitle;
								if(payoutResponse.Result.ErrorDescription !=null)
									msg = payoutResponse.Result.ErrorDescription;
								singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
							}else if(payoutResponse.Result.ResultCode==112){
								String title  = getString(R.string.UnexpectedError);
								String msg  = getString(R.string.pleaseTryAgainLater);
								if(payoutResponse.Result.ErrorTitle!=null)
									title =payoutResponse.Result.ErrorTitle;
								if(payoutResponse.Result.ErrorDescription !=null)
									msg = payoutResponse.Result.ErrorDescription;
								dismissmProgress();
								StaticValues.openFlow = false;
								singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
							}else{
								// Success is handled on the UI thread: analytics are sent, then
								// the completion screen opens with the amount, company, tax number
								// and reference number.
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {									
										String channel = StaticValues.CRMSource;
										String category = "Pay Merchant - TIN number";
										String name = ""+((double)StaticValues.transferToPersonRequest.Amount/(double)100);
										String skuStr = "Pay Merchant";
										ArrayList<Product> products = new ArrayList<Product>();
										products.add(new Product()
										.setId(skuStr)
										.setName(name)
										.setCategory(category)
										.setPrice((double)StaticValues.transferToPersonRequest.Amount/(double)100)
										.setQuantity(1)
										);
										try{
											// Uses the order code as the analytics transaction id
											// with zero tax and shipping; any exception from
											// reporting is swallowed so it cannot stop the
											// completion screen.
											StaticValues.sendAnalyticsTransaction(myTracker, ""+orderId,(double)StaticValues.transferToPersonRequest.Amount/(double)100, channel, 0, 0, "EUR", products);
										}catch(Exception e){
										}
										StaticValues.sendAnalyticsView(myTracker, "Pay Out - Pay To Business Completed");
										Intent i = new Intent(activity,TransactionCompletedActivity.class);
										i.putExtra("mainAmountValue", StaticValues.doubleToStringFormated(StaticValues.transferToPersonRequest.Amount/100d));
										i.putExtra("label1String", getString(R.string.haveBeenSuccesfullyPaidTo));
										i.putExtra("sendTargetString", recResponse.CompanyName);
										i.putExtra("sendTargetBString", StaticValues.transferToPersonRequest.TargetVAT);
										i.putExtra("codeString", payoutResponse.ReferenceNumber);
										i.putExtra("labelcodeString", getString(R.string.PaymentConfirmationCodeToBeGivenToMerchant));
									    i.putExtra("label3String", getString(R.string.YourBalanceHasBeenUpdated));
									    startActivity(i);						
									}
								});
							}
						}else{
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
						}
						
					}
				});
				th.start();
			}else{
				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						// The password is placed on the shared request only long enough to
						// serialize it into the body.
						StaticValues.transferToPersonRequest.Password = password;
						String env  =gson.toJson(StaticValues.transferToPersonRequest);
						// overwrite the shared request's password once the body is built
						StaticValues.transferToPersonRequest.Password = "21345678";
						String responseString = dopost(client, StaticValues.Wallet_TransferToWallet, env, "application/json; charset=utf-8");
						payoutResponse = null;
						try {
							payoutResponse = gson.fromJson(responseString,Payout_TransferToCardResponse.class);
						} catch (Exception e) {
						}
						// Everything after the post, including dismissing progress, runs on the UI
						// thread, which the dialog built below needs.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dismissmProgress();
								if(payoutResponse ==null || payoutResponse.Result ==null){
									singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
									return;
								}
								if(payoutResponse.Result.ResultCode!=0
										){
									// recipient has no wallet: offer to invite them by SMS
									if(payoutResponse.Result.ResultCode==1231){
										dismissmProgress();
										final Dialog dialog = new Dialog(activity);
										dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
										dialog.setContentView(R.layout.three_choices_dialog);
										TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
										titleTxt.setVisibility(View.VISIBLE);
										titleTxt.setText(getString(R.string.app_name));
										dialog.setCancelable(true);
										TextView message = (TextView)dialog.findViewById(R.id.messageTxt);
										message.setText(getString(R.string.AVivaWalletCorrespondingToTheNumberYouSpecifiedCouldNotBeLocated));
										Button  sms= (Button) dialog.findViewById(R.id.choice1);
										Button  reg= (Button) dialog.findViewById(R.id.choice2);
										Button  no= (Button) dialog.findViewById(R.id.choiceCancel);
										// The middle choice is hidden, leaving only yes (send an
										// SMS invitation) and no.
										reg.setVisibility(View.GONE);
										sms.setText(getString(R.string.Yes));
										no.setText(getString(R.string.No));
										sms.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();												
												try {									
													String User = "";
													// The sender is named by phone number, else by
													// surname and name, else by a fixed label; that text
													// replaces the USERNUMBER placeholder in the SMS
													// body.
													if(StaticValues.mySession !=null && StaticValues.mySession.PhoneNumber !=null){
														User = StaticValues.mySession.PhoneNumber;
													}else if(StaticValues.mySession !=null && StaticValues.mySession.customerSurname !=null 
															&& StaticValues.mySession.customerName !=null){
														User = StaticValues.mySession.customerSurname+" "+StaticValues.mySession.customerName;
													}else{
														User = "VivaWallet User";
													}
													// The SMS goes to the phone number held on the
													// shared transfer request.
													Uri uri = Uri.parse("smsto:"+StaticValues.transferToPersonRequest.PhoneNumber);
													Intent smsIntent = new Intent(Intent.ACTION_SENDTO, uri);
													smsIntent.putExtra("sms_body",""+getString(R.string.UserDoesNotExistsSendSMS).replace("USERNUMBER", User));
													activity.startActivity(smsIntent);
												} catch (Exception e) {
													// Reached when building or starting the SMS intent
													// throws, for example with no app able to handle
													// smsto.
													singleBtnDialog(activity.getString(R.string.SMSNotAvailable),
															activity.getString(R.string.CannotSendSMSFromYourDevice), 
															activity.getString(R.string.Return), activity);	
												}
											}
										});
										no.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog.dismiss();
											}
										});
										dialog.show();
									}else{
										// Other nonzero codes show the server's title and
										// description when present, else the generic error texts.
										dismissmProgress();
										String title  = getString(R.string.UnexpectedError);
										String msg  = getString(R.string.pleaseTryAgainLater);
										if(payoutResponse.Result.ErrorTitle!=null)
											title =payoutResponse.Result.ErrorTitle;
										if(payoutResponse.Result.ErrorDescription !=null)
											msg = payoutResponse.Result.ErrorDescription;
										singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
									}
								}else{
									// Transfer success opens the completion screen first, then
									// reports two view events and an analytics transaction.
									StaticValues.sendAnalyticsView(myTracker, "Pay Out - Send To Business Completed");
									Intent i = new Intent(activity,TransactionCompletedActivity.class);
									i.putExtra("mainAmountValue", StaticValues.doubleToStringFormated(StaticValues.transferToPersonRequest.Amount/100d));
									i.putExtra("label1String", getString(R.string.haveBeenSuccesfullyTransferedTo));
									i.putExtra("sendTargetString", recResponse.CompanyName);
									i.putExtra("sendTargetBString", StaticValues.transferToPersonRequest.TargetVAT);
									i.putExtra("codeString", payoutResponse.ReferenceNumber);
								    i.putExtra("label3String", getString(R.string.YourBalanceHasBeenUpdated));
								    startActivity(i);
								    StaticValues.sendAnalyticsView(myTracker, "Pay Out - Friend Completed");
								    // The analytics transaction id is the current time in
								    // milliseconds, so repeated transfers get distinct ids.
								    long now = new Date().getTime();
									String trid = ""+now;
									ArrayList<Product> products = new ArrayList<Product>();
									products.add(new Product()
									.setId("Pay out")
									.setName(""+((double)StaticValues.transferToPersonRequest.Amount/(double)100))
									.setCategory("Pay out User")
								    .setPrice((double)StaticValues.transferToPersonRequest.Amount/(double)100)
								    .setQuantity(1)
								    );                        
									try{
									StaticValues.sendAnalyticsTransaction(myTracker, trid, (double)StaticValues.transferToPersonRequest.Amount/(double)100,StaticValues.CRMSource, 0, 0, "EUR", products);
									}catch(Exception ex){}
								}
							}
						});
					}
				});
				th.start();
			}
		}	
	}
	public void backBtnPressed(View v){
		finish();
	}
	public void createOrder(){
		// Same token guard as payOut: without a token no order is created and openFlow is cleared.
		if(StaticValues.mySession.currentCustomer==null || StaticValues.mySession.currentCustomer.Token==null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
			StaticValues.openFlow = false;
			singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,true);
		}else{
			mProgressDialog.show();
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {
					String uri = StaticValues.Wallet_TransferToMerchant_CreateOrder;
					Wallet_TransferToMerchant_CreateOrderRequest req = new Wallet_TransferToMerchant_CreateOrderRequest();
					// The order carries the request amount in hundredths and the tax number,
					// authenticated with the session token rather than the request's token.
					req.Amount = StaticValues.transferToPersonRequest.Amount;
					req.TargetVAT = StaticValues.transferToPersonRequest.TargetVAT;
					req.Token = StaticValues.mySession.currentCustomer.Token;
					String env  = gson.toJson(req);
					String responseString = dopost(client, uri, env, "application/json; charset=utf-8");
					dismissmProgress();
					Wallet_TransferToMerchant_CreateOrderResponse res = null;
					try {
						res = gson.fromJson(responseString,Wallet_TransferToMerchant_CreateOrderResponse.class);
					} catch (Exception e) {
					}
					// A reply with OrderCode 0 is treated like a missing reply and gets the
					// generic error, even if its ResultCode is 0.
					if(res !=null && res.Result!=null && res.OrderCode !=0){
						if(res.Result.ResultCode!=0){
							dismissmProgress();
							String title  = getString(R.string.UnexpectedError);
							String msg  = getString(R.string.pleaseTryAgainLater);
							if(res.Result.ErrorTitle!=null)
								title = res.Result.ErrorTitle;
							if(res.Result.ErrorDescription !=null)
								msg= res.Result.ErrorDescription;
							singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
						}else{
							// orderId and fee are stored on the worker thread before the UI update
							// is posted, so payOut can use orderId once this succeeds.
							orderId = res.OrderCode;
							fee = res.Fee;
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Replaces the commission shown in onCreate with the fee
									// returned for this order, and the total with amount plus fee.
									feeLayout.setValue(StaticValues.doubleToStringFormated(fee));
									// Amount 1250 with a fee of 0.3 shows a total of 12.5 + 0.3 =
									// 12.8.
									totalAmountChargedLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.transferToPersonRequest.Amount/100d+fee));
								}
							});
						}
					}else{
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
					}
				}
			});
			th.start();
		}
	}
	/**
	 * Shows the password panel and binds its confirm and back actions; the transfer itself starts
	 * only from confirm.
	 */
	public void continueClicked(View v){
		hideKeyboard();
		passwordLayout.setVisibility(View.VISIBLE);
		passwordLayout.confirmLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard();
				String password = passwordLayout.getValue();
				// An empty password shows a required-field error and sends nothing; otherwise
				// payOut starts its thread before the field is cleared and the panel hidden.
				if(password != null && !password.equalsIgnoreCase("")){
					payOut(password);
					passwordLayout.clearValue();
					passwordLayout.setVisibility(View.GONE);
				}else{
					passwordLayout.setError(getString(R.string.RequiredField));
				}
			}
		});
		// Back on the password panel discards the typed password and hides the panel without
		// leaving the screen.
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
