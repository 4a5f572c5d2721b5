/*
 * Lets a reseller look up a customer's orders by code or phone number, pick one, choose cash or
 * card, and post a payment transaction for it. A ViewFlipper holds three pages in order: code
 * entry (0), order list (1) and payment (2); backBtnPressed steps back through them. The lookup
 * and the transaction each run on a background thread through the shared buyClient, parse the JSON
 * reply with Gson and show a dialog on every failure branch, touching views only through
 * runOnUiThread. The transaction request is kept in StaticValues.setTransactionRequest:
 * continueWithPay builds it, and doTransaction posts it either from the cash confirmation dialog
 * or from onResume when StaticValues.resellerAction is 1. After a successful transaction a result
 * panel is shown, and printAction passes the payment id to a separate printing app.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import beltaTra.Printable_GetRequest;

import dallaTro.ResellerCustomerOrder;
import dallaTro.Reseller_Order_CreateTransactionRequest;
import dallaTro.Reseller_Order_CreateTransactionResponse;
import dallaTro.Reseller_Orders_GetByCodeOrPhoneRequest;
import dallaTro.Reseller_Orders_GetByCodeOrPhoneResponse;

public class ResellerCustomerPayWithCodeActivity extends BaseActivity {
	Activity activity;
	EditText customerNumberTxt;
	ListView customerProductsList;
	ViewFlipper buysFlipper;
	TextView totalPriceDecimals, totalPriceIntTxt;
	ImageView cashArrowUp, cardArrowUp;
	RelativeLayout cashLayout, cardLayout;
	TextView cashLabel1, cardLabel1;
	RelativeLayout successLayout;
	
	/**
	 * Backing list of ordersAdapter; it is cleared and refilled in place, so the adapter keeps
	 * seeing the same list object and only needs notifyDataSetChanged.
	 */
	ArrayList<ResellerCustomerOrder> orders;
	CustomListViewAdapter ordersAdapter ;

	Thread doTransactionThread;
	Thread getCustomerOrdersThread;
	Reseller_Order_CreateTransactionResponse transactionResponse;
	// 0 = cash, 1 = card
	int paymentMethod = 0;
	/**
	 * One client is built in onCreate and shared by both the order lookup and the transaction
	 * threads.
	 */
	ManagedClient buyClient;
	double nprice = 0;
	Gson gson;
	/**
	 * Set by a row tap and reset to null on each new lookup; orderSelected will not advance to the
	 * payment page while it is null, and renderFullPrice and continueWithPay read its fields.
	 */
	ResellerCustomerOrder selectedOrder;
	Reseller_Orders_GetByCodeOrPhoneResponse getOrdersResponse = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The flow is only kept open while the main activity is alive. finish() only schedules the
		// close, so the setup below still runs even when the screen is closing.
		if (!StaticValues.mainActAlive){
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow){
			finish();
		}
		
		activity = this;
		gson = new Gson();
		setContentView(R.layout.reseller_get_customer_buys);
		
		customerNumberTxt = (EditText)findViewById(R.id.customerNumberTxt);
		customerProductsList =(ListView)findViewById(R.id.customerProductsList);
		buysFlipper = (ViewFlipper)findViewById(R.id.buysFlipper);
		totalPriceDecimals = (TextView)findViewById(R.id.totalPriceDecimals);
		totalPriceIntTxt =(TextView)findViewById(R.id.totalPriceIntTxt);
		cashArrowUp = (ImageView)findViewById(R.id.cashArrowUp);
		cardArrowUp = (ImageView)findViewById(R.id.cardArrowUp);
		cashLayout  = (RelativeLayout)findViewById(R.id.cashLayout);
		cardLayout  = (RelativeLayout)findViewById(R.id.cardLayout);
		cashLabel1 = (TextView)findViewById(R.id.cashLabel1);
		cardLabel1 = (TextView)findViewById(R.id.cardLabel1);
		successLayout = (RelativeLayout)findViewById(R.id.successLayout);
		// 8 is View.GONE: the success panel stays hidden until a transaction succeeds.
		successLayout.setVisibility(8);
		buysFlipper.setDisplayedChild(0);
		
		orders = new ArrayList<ResellerCustomerOrder>();
		ordersAdapter = new CustomListViewAdapter(activity, orders);
		customerProductsList.setAdapter(ordersAdapter);
		customerProductsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					final int position, long id) {
				// Single selection: every row's flag is cleared and only the tapped row is
				// checked, so at most one order is checked at a time; tapping row 2 of 3 leaves
				// rows 0 and 1 unchecked.
				if (orders.size() > 0) {
					for (int i = 0; i < orders.size(); i++) {

						orders.get(i).isChecked = false;
						if (i == position) {
							orders.get(position).isChecked = true;
							selectedOrder = orders.get(position);
						}
					}
				}
				ordersAdapter.notifyDataSetChanged();
			}
		});
		
		buyClient = new ManagedClient(activity, "BUYS", 60000,
				60000, 200, true);
		
		// Makes cash the default and paints both buttons. The renderFullPrice it calls finds
		// selectedOrder still null, and that exception is swallowed, so no price is shown yet.
		cashBtnPressed(null);
	}

	/**
	 * Shows the progress dialog, then posts the selected account and the typed code or phone
	 * number on a new thread; the reply decides between an error dialog and the order list page.
	 */
	public void getCustomerBuys(View v) {
		mProgressDialog.show();
		getCustomerOrdersThread = new Thread(new Runnable() {
			@Override
			public void run() {
				getOrdersResponse = null;
				Reseller_Orders_GetByCodeOrPhoneRequest req = new Reseller_Orders_GetByCodeOrPhoneRequest();
				req.Account = StaticValues.mySession.selectedAccount;
				req.PhoneNumberOrCode = customerNumberTxt.getText().toString();
				String env = gson.toJson(req);

				String responseString = dopost(buyClient,
						StaticValues.Reseller_Orders_GetByCodeOrPhone, env,
						"application/json; charset=utf-8");
				try {
					getOrdersResponse = gson.fromJson(responseString,
							Reseller_Orders_GetByCodeOrPhoneResponse.class);
				} catch (Exception e) {
					if (StaticValues.onDebug)
						Log.e("error parsing login response", "" + e.getMessage());
				}

				// Checks run in this order: no reply or unparsable JSON gives the connection
				// error; a missing Result gives the generic error; a non-zero ResultCode shows the
				// server's title and description, falling back to the generic texts; a null orders
				// list gives its own message; anything else is success. Each branch dismisses the
				// progress dialog first.
				if (getOrdersResponse == null) {
					dismissmProgress();
					singleBtnDialog(
							getString(R.string.ErrorConnectingToServer),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);

				} else if (getOrdersResponse.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);

				} else if (getOrdersResponse.Result.ResultCode != 0) {
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (getOrdersResponse.Result.ErrorTitle != null)
						title = getOrdersResponse.Result.ErrorTitle;
					if (getOrdersResponse.Result.ErrorDescription != null)
						msg = getOrdersResponse.Result.ErrorDescription;

					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return),
							activity);
				} else if (getOrdersResponse.orders == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.invalidPhoneOrPassword),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);
				} else {
					dismissmProgress();
					// The list and adapter are changed on the UI thread because the adapter
					// renders from the same orders list.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							orders.clear();
							selectedOrder = null;
							orders.addAll(getOrdersResponse.orders);
							
							// An empty result still hides the keyboard and moves to the list page,
							// with the dialog shown over it.
							if (orders.size() == 0) {
								singleBtnDialog(activity.getString(R.string.NoOrdersOnThisCode),
										activity.getString(R.string.ChecktheCodeAndTryAgain),
										activity.getString(R.string.Return), 
										activity, true);

							}
							
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(customerNumberTxt
									.getWindowToken(), 0);

							ordersAdapter.notifyDataSetChanged();
							buysFlipper.setDisplayedChild(1);
						}
					});

				}
			}
		});
		getCustomerOrdersThread.start();

	}

	/**
	 * Serialises whatever StaticValues.setTransactionRequest holds when the thread runs, so
	 * continueWithPay must have built it first. Failure handling mirrors getCustomerBuys, but uses
	 * the dialog variant with the extra true argument.
	 */
	public void doTransaction() {
		doTransactionThread = new Thread(new Runnable() {
			@Override
			public void run() {
				transactionResponse = null;
				String env = gson.toJson(StaticValues.setTransactionRequest);
				String responseString = dopost(buyClient,
						StaticValues.Reseller_Order_CreateTransaction, env,
						"application/json; charset=utf-8");
				try {
					transactionResponse = gson.fromJson(responseString,
							Reseller_Order_CreateTransactionResponse.class);
				} catch (Exception e) {
					if (StaticValues.onDebug)
						Log.e("error parsing login response", "" + e.getMessage());
				}

				if (transactionResponse == null) {
					dismissmProgress();
					singleBtnDialog(
							getString(R.string.ErrorConnectingToServer),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity, true);

				} else if (transactionResponse.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity, true);

				} else if (transactionResponse.Result.ResultCode != 0) {
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (transactionResponse.Result.ErrorTitle != null)
						title = transactionResponse.Result.ErrorTitle;
					if (transactionResponse.Result.ErrorDescription != null)
						msg = transactionResponse.Result.ErrorDescription;

					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
				} else {
					// success!
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 0 is View.VISIBLE, which reveals the success panel over the payment
							// page.
							successLayout.setVisibility(0);
						}
					});

				}
			}
		});
		doTransactionThread.start();
	}

	/**
	 * Ends the flow and schedules this screen to close; the rest of the method still runs. It
	 * builds a Type 1 printable request carrying the payment id of the last transaction and
	 * launches the printing app's launcher intent with that JSON in the "printingData" extra.
	 */
	public void printAction(View v) {
		StaticValues.openFlow = false;
		finish();

		Printable_GetRequest rr = new Printable_GetRequest();
		rr.Type = 1;
		rr.VivaPaymentsCompletePaymentId = transactionResponse.PaymentId;
		String printDataString = gson.toJson(rr);

		PackageManager packageManager = activity.getPackageManager();
		try {
			Intent i = packageManager
					.getLaunchIntentForPackage("gr.ixnoria.vivaprint");
			// A missing launch intent is turned into NameNotFoundException, so the same toast
			// covers the case where the printing app is not installed.
			if (i == null) {
				throw new PackageManager.NameNotFoundException();
			}
			i.putExtra("printingData", printDataString);
			i.addCategory(Intent.CATEGORY_LAUNCHER);

			activity.startActivity(i);
		} catch (PackageManager.NameNotFoundException e) {
			Toast.makeText(activity, "Printing App is not installed - FIXME",
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		// resellerAction is reset to 0 before posting, so a later resume does not send the same
		// transaction again.
		switch (StaticValues.resellerAction) {
		case 1:
			StaticValues.resellerAction = 0;
			doTransaction();
			break;
		default:
			// no action on resume

		}
		super.onResume();
	}

	/**
	 * On the list or payment page this steps back one page; on the code entry page it closes the
	 * screen.
	 */
	public void backBtnPressed(View v) {
		if (buysFlipper.getDisplayedChild() != 0) {
			buysFlipper.setDisplayedChild(buysFlipper.getDisplayedChild()-1);
		} else {
			finish();
		}
	}
	
	public void orderSelected(View v){
		// The price is rendered before the null check; with no selection it shows nothing, because
		// renderFullPrice swallows the exception.
		renderFullPrice();
		if (selectedOrder == null){
			singleBtnDialog(activity.getString(R.string.OrderNotSelected),
					activity.getString(R.string.SelectOrderToPay),
					activity.getString(R.string.Return),
					activity);
		}else{
			buysFlipper.setDisplayedChild(2);
		}
	}
	
	public void continueWithPay(View v){
		StaticValues.setTransactionRequest = new Reseller_Order_CreateTransactionRequest();

		// Cash (0) fills the request without card details. When the settings' ShowCashMachineCode
		// is "1" (any case), a Type 2 printable with the order's description, expiry, price and
		// code is passed to PayWithCashCodeActivity. Otherwise the reseller confirms in a dialog
		// that cash was received.
		switch (paymentMethod) {
		case 0:
			StaticValues.setTransactionRequest.PaymentMethod = 0;
			StaticValues.setTransactionRequest.CreditCardInfo = null;
			StaticValues.setTransactionRequest.Order = selectedOrder;
			StaticValues.setTransactionRequest.Account = StaticValues.mySession.selectedAccount;
			
			if (StaticValues.settings.settings.various != null &&
			StaticValues.settings.settings.various.ShowCashMachineCode != null &&
			StaticValues.settings.settings.various.ShowCashMachineCode.equalsIgnoreCase("1")){
				// show the cash payment code instead of confirming cash directly
				Printable_GetRequest printCode =new Printable_GetRequest();
				printCode.description = selectedOrder.Description;
				printCode.expires = selectedOrder.ExpirationDate;
				printCode.price = activity.getString(R.string.coinSymbol) + " " + selectedOrder.Amount;
				printCode.Type = 2;
				printCode.VivaPaymentsPaymentCode = "" + selectedOrder.OrderCode;
				String extraPrnt = gson.toJson(printCode);
				
				Intent ii = new Intent(activity, PayWithCashCodeActivity.class);
				ii.putExtra("extraPrnt", extraPrnt);
				startActivity(ii);

			}else{
				// Reuses the three-choice dialog layout with the title and second choice hidden,
				// leaving only continue and cancel.
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.three_choices_dialog);
				dialog.setCancelable(true);
				//set up text
				TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
				message.setText(getString(R.string.PleaseConfirmThatYouHaveReceivedCash));

				TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
				titleTxt.setVisibility(View.GONE);

				//set up button
				Button confirm = (Button) dialog.findViewById(R.id.choice1);
				Button register = (Button) dialog.findViewById(R.id.choice2);
				Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);

				
				confirm.setText(getString(R.string.btnContinue));
				confirm.setTextColor(activity.getResources().getColor(R.color.white));
				confirm.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button));
				register.setVisibility(View.GONE);
				cancel.setText(getString(R.string.btnCcancel));
				//now that the dialog is set up, it's time to show it    

				confirm.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						// The confirm button closes the dialog and posts the cash transaction straight
						// away, using the request built above.
						dialog.dismiss();
						doTransaction();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
			break;
		case 1:
			// Card (1) leaves CreditCardInfo unset here, raises the two add-card flags and opens
			// AddNewCardActivity; the transaction is posted later from onResume once
			// resellerAction is 1.
			StaticValues.setTransactionRequest.PaymentMethod = 1;
			StaticValues.setTransactionRequest.Order = selectedOrder;
			StaticValues.setTransactionRequest.Account = StaticValues.mySession.selectedAccount;
			
			StaticValues.resellerAddCard = true;
			StaticValues.leftMenuAddCard = true;
			Intent myIntent = new Intent(this, AddNewCardActivity.class);
			startActivity(myIntent);
			break;
		}			
	}

	public void cashBtnPressed(View v) {
		paymentMethod = 0;
		cardArrowUp.setVisibility(View.INVISIBLE);
		cashArrowUp.setVisibility(View.VISIBLE);
		cashLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
		cardLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
		
		cashLabel1.setTextColor(Color.WHITE);
		cardLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
		renderFullPrice();
	}

	/**
	 * Card can only be chosen when the session has a current customer with a Token; otherwise the
	 * tap is ignored and cash stays selected.
	 */
	public void cardBtnPressed(View v) {
		if (StaticValues.mySession.currentCustomer != null &&
				StaticValues.mySession.currentCustomer.Token != null){
			paymentMethod = 1;
			cardArrowUp.setVisibility(View.VISIBLE);
			cashArrowUp.setVisibility(View.INVISIBLE);
			cardLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
			cashLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
			cardLabel1.setTextColor(Color.WHITE);
			cashLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
			renderFullPrice();
		}
	}
	
	/**
	 * Splits selectedOrder.Amount into a whole part and two-digit cents on the UI thread. For
	 * 12.5: priceInt is 12, decs is 0.5 scaled to 50, so the whole part shows the coin symbol with
	 * 12 and the cents show ",50". For 12.05 the cents round to 5 and are padded to ",05".
	 */
	public void renderFullPrice() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (StaticValues.checkoutOrderId != 0) {
						dismissmProgress();
					}

					nprice =selectedOrder.Amount;
					int initialInt = (int) nprice;
					double initialDecs = twoDecimalsDouble(nprice - initialInt) * 100;
					String aa = StaticValues.doubleToStringFormated(initialDecs);
					if (aa.length() == 1) {
						aa += "0";
					}
					
					int priceInt = (int) nprice;
					double decs = twoDecimalsDouble(nprice - priceInt) * 100;
					// Math.round absorbs floating error in the scaled fraction, for example
					// 6.9999… becoming 7.
					int priceDecs = (int) Math.round(decs);
					totalPriceIntTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(priceInt));
					if (priceDecs < 10) {
						totalPriceDecimals.setText(",0" + priceDecs);
					} else {
						totalPriceDecimals.setText("," + priceDecs);
					}
				} catch (Exception e) {

				}

			}
		});
	}
	
	/**
	 * Rounds to two decimals by scaling by 100, rounding with Math.round (halves go up, so -12.5
	 * becomes -12) and dividing back; for example 0.126 gives 12.6, then 13, then 0.13.
	 */
	public static double twoDecimalsDouble(double fullDouble) {
		int t = (int) Math.round(fullDouble * 100);
		double response = t;
		return response / 100;
	}
	
	/**
	 * Renders one row per order, showing description, company, price, expiry and a tick whose
	 * colour follows the row's isChecked flag.
	 */
	public class CustomListViewAdapter extends ArrayAdapter<ResellerCustomerOrder> {

		Context context;

		public CustomListViewAdapter(Context context,
				ArrayList<ResellerCustomerOrder> items) {
			super(context, R.layout.single_reseller_customer_product,
					items);
			this.context = context;

		}

		/* private view holder class */
		private class ViewHolder {
			TextView txtDesc;
			TextView txtTitle;
			TextView expirationDateTxt;
			TextView priceTxt;
			ImageView checkImg;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ResellerCustomerOrder rowItem = getItem(position);
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			ViewHolder holder = null;

			// A new row is inflated only when there is no view to recycle; its looked-up children
			// are kept in the tag so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.single_reseller_customer_product, null);
				holder = new ViewHolder();

				holder.txtDesc = (TextView) convertView
						.findViewById(R.id.descriptionTxt);
				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.titleTxt);
				holder.checkImg = (ImageView) convertView
						.findViewById(R.id.tickImg);
				holder.expirationDateTxt = (TextView) convertView
						.findViewById(R.id.expirationDateTxt);
				holder.priceTxt = (TextView) convertView
						.findViewById(R.id.priceTxt);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			
			holder.txtDesc.setText(rowItem.Description);
			holder.txtTitle.setText(rowItem.CompanyName);
			holder.priceTxt.setText(StaticValues.doubleToStringFormated(rowItem.Amount)+ activity.getString(R.string.coinSymbol));
			// ExpirationDate is treated as seconds and multiplied by 1000L to get milliseconds for
			// Date; the long literal keeps that product in long arithmetic.
			holder.expirationDateTxt.setText(
					getString(R.string.ExpirationDate) +" "+
					StaticValues.formattedDate(new Date(rowItem.ExpirationDate * 1000L)));
			// The tick image is set on every call, in both branches, because a recycled row may
			// still show the previous order's state.
			if (rowItem.isChecked) {
				holder.checkImg.setImageDrawable(activity.getResources()
								.getDrawable(R.drawable.a_tick_green));
			} else {
				holder.checkImg.setImageDrawable(activity.getResources()
						.getDrawable(R.drawable.a_tick_grey));
			}

			return convertView;
		}

	}
}
