/*
 * Runs the checkout screen for a mobile top-up or a parking payment: it loads the packet prices,
 * shows them in a swipeable pager, lets the user adjust a tip and choose cash, card or wallet
 * balance, then places, commits and tracks the order. Each server call runs on its own background
 * thread through a ManagedClient and dopost, parses the JSON reply with Gson, and hands UI changes
 * back through runOnUiThread. Much of the flow state lives in StaticValues, including the carrier,
 * phone number, feed order id, the shared place-order request and the order id, so the screens
 * this activity opens read and write the same values. An order goes through placeOrder,
 * mobileRefillBooking, commitThisOrder on the same worker thread, and then getDetailsLoop polling.
 * For Type 1 accounts the flow continues into getCustomerBuys and doTransaction.
 */
package gr.ixnoria.vivagr;

import ZenreLio.MyCustomPager;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import balance.Wallets_GetRequest;
import balance.Wallets_GetResponse;

import cards.CardListItemCheckout;
import cards.CreditCardObj;
import cards.GetAllCardsResponse;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.viewpagerindicator.CirclePageIndicator;

import errors.ErrorsResultObj;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import melteMex.TopUpPacketsFromNumber;

import orderDetails.OrderDetails;
import orderDetails.OrderDetailsResponse;

import melriRix.CommitOrderRequest;

import beltaTra.Printable_GetRequest;

import dallaTro.Reseller_Order_CreateTransactionRequest;
import dallaTro.Reseller_Order_CreateTransactionResponse;
import dallaTro.Reseller_Orders_GetByCodeOrPhoneRequest;
import dallaTro.Reseller_Orders_GetByCodeOrPhoneResponse;

import dorneVel.GetTipResponse;
import dorneVel.PlaceOrderMobileRefill;

import transformers.DepthPageTransformer;

import syvaVio.GetPOS_response;

public class CheckoutMobileTopUpActivity extends BaseActivity{
/**
 * Step sizes and initial value for the tip stepper. getTip's reply or initCurrentTip's defaults
 * fill it, and it must be set before minusOneTip or plusOneTip run.
 */
GetTipResponse currentTip;
/**
 * The fields bookClient, detailsPostClient and postClient are volatile because worker threads read
 * them after onCreate assigns them on the UI thread.
 */
volatile ManagedClient bookClient;
volatile ManagedClient detailsPostClient;
Reseller_Order_CreateTransactionResponse transactionResponse;
ManagedClient getCardsClient;
ManagedClient getVivaPointsClient;
/**
 * Tip amount in currency units added on top of selectedPrice. getTip or initCurrentTip overwrite
 * it, and renderFullPrice forces it to 0 when tip selection is hidden.
 */
double vivaTip=1;
/**
 * 0 = cash, 1 = card, 2 = wallet balance, as set by cashBtnPressed, cardBtnPressed and
 * balanceBtnPressed. It is sent as Paymentmethod in the commit.
 */
int paymentMethod=0;
/**
 * First packet price from the last packet reply, used as the fare in the tip request.
 */
double priceForTip=0;
Activity activity;
Gson gson;
/**
 * Set only by tapping a card row built in getAllCards. placeOrder refuses card payment while it is
 * null.
 */
CreditCardObj selectedCard=null;
CardPagerAdapter adapter;
ManagedClient walletClient;
/**
 * Rows currently shown in cardListLayout. Each successful card load replaces them as a whole.
 */
ArrayList<CardListItemCheckout> cards;


RelativeLayout loadingView;
LinearLayout slowOrderWarning;
Thread loaderThread;
ProgressBar orderProgressBar;

/**
 * Whole-unit and cent parts of fullPrice, derived in renderFullPrice for the split price display.
 */
int priceInt;
int priceDecs;
double fullPrice;

TextView balanceLabel1;
TextView balanceLabel2;
RelativeLayout balanceLayout;
ImageView balanceArrowUp;

TextView productTxt;
TextView companyTxt;

/**
 * Packet value being bought, without the tip. It starts as the first packet of a reply and changes
 * to the shown page's price on each pager selection.
 */
double selectedPrice;

CheckBox termsCh;

MyCustomPager pager;
CirclePageIndicator indicator;
ImageButton backBtn;
ImageView tickImg;
LinearLayout cardListLayout;
Button tipButton;
ViewFlipper stepFlipper;

TextView tipStepperTxt;
ViewFlipper flipper;
TextView totalPriceIntTxt;
TextView totalPriceDecimals;

TextView cashLabel1;
TextView cashLabel2;
TextView cardLabel1;
RelativeLayout showVivaSpotsLayout;
ImageView cashArrowUp;
ImageView cardArrowUp;
RelativeLayout cashLayout;
RelativeLayout cardLayout;
LinearLayout cardPaymentTypeLayout;
EditText passwordTxt;
TextView allVivaSpotsTxt;
Context context;

/**
 * When true, renderFullPrice zeroes the tip and hides the tip button. It is set from
 * StaticValues.hideTip or from the tip reply.
 */
boolean HideTipSelection=false;

Thread getDetailsTread;
String phoneCarrier;

/**
 * Reloads the card list on every resume, so a card added in AddNewCardActivity appears on return.
 * The reload is skipped only when the selected account is Type 1 and an active theme has hideCards
 * set.
 */
@Override
protected void onResume() {
	super.onResume();
	if (StaticValues.companyTheme==null)
		Settings.publishInstallAsync(this, StaticValues.fbKey);
	  
	
	
	if (StaticValues.mySession.selectedAccount==null || StaticValues.mySession.selectedAccount.Type!=1 ||  StaticValues.companyTheme==null || !StaticValues.companyTheme.hideCards)
		getAllCards();
	
	dismissmProgress();
}



/**
 * Holds the latest place-order or commit reply. mobileRefillBooking and commitThisOrder both
 * reassign it and null-check it after parsing.
 */
SimplePlaceOrder tktpo=new SimplePlaceOrder();
/**
 * Gson target shared by the place-order and commit replies. The annotations map the reply keys
 * Order, OrderId and Result onto these fields.
 */
public class SimplePlaceOrder
{
	@SerializedName("Order")
	public OrderDetails Order;
	
	@SerializedName("OrderId")
	public long OrderId;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
}

long tmpOrderId=0;
OrderDetails lastOrder=null;

Thread getCustomerOrdersThread;
/**
 * Kept as a field because the UI-thread runnable in getCustomerBuys reads orders.get(0) from it
 * after the worker thread has parsed it.
 */
Reseller_Orders_GetByCodeOrPhoneResponse getOrdersResponse=null;
ManagedClient buyClient;
Thread doTransactionThread;
/**
 * Carrier enum chosen from the provider id. mobileRefillBooking calls index() on it, so a carrier
 * or packet reply must have been handled before ordering.
 */
PhoneCarrierEnum currentCarrier;

@Override
protected void onStart() {
    super.onStart();
    
    StaticValues.sendAnalyticsView(myTracker, "Mobile Refill - Order Confirmation");
}

/**
 * Applies the company theme, when one is set, to the header bar, separator line, logo, back icon
 * and cash label. backBtn must already be bound by initControls.
 */
public void repaint(){
	if (StaticValues.companyTheme!=null){
		
		    LinearLayout lineSeperator =(LinearLayout) findViewById(R.id.lineSeperator);
		    RelativeLayout tabBar =(RelativeLayout) findViewById(R.id.tabBar);
		    tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
		    
		    
		    // A separator value of 0 hides the line, 1 shows it with its layout colour, and any
		    // other value is used as the colour itself.
		    if (StaticValues.companyTheme.header_Seperator_Line!=0)
		    {
		    	lineSeperator.setVisibility(View.VISIBLE);
		    	if (StaticValues.companyTheme.header_Seperator_Line!=1)
		    	lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);  
		    }
		    else
		    	lineSeperator.setVisibility(View.GONE);
		    
			
			ImageView imageView1 =  (ImageView) findViewById(R.id.imageView1);
			imageView1.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			
			if (StaticValues.companyTheme.payat_spot!=null)
			{
				// This local lookup finds the same view that initControls already bound to the
				// cashLabel2 field.
				TextView cashLabel2 = (TextView) findViewById(R.id.cashLabel2);
				cashLabel2.setText(StaticValues.companyTheme.payat_spot);
			}
			
	}
}

/**
 * Binds every view field from the inflated layout and sets the starting visibilities: the card
 * payment options, the order loading overlay and the slow-order warning all start hidden.
 */
public void initControls()
{
	companyTxt=(TextView) findViewById(R.id.companyTxt);
	productTxt=(TextView) findViewById(R.id.productTxt);
	pager = (MyCustomPager) findViewById(R.id.pager);
	indicator = (CirclePageIndicator) findViewById(R.id.indicator);
     
	tickImg=(ImageView) findViewById(R.id.tickImg);
	cardListLayout=(LinearLayout) findViewById(R.id.cardListLayout);
	tipStepperTxt=(TextView) findViewById(R.id.tipStepperTxt);
	flipper=(ViewFlipper) findViewById(R.id.flipper);
	tipButton=(Button) findViewById(R.id.tipButton);
	totalPriceIntTxt=(TextView) findViewById(R.id.totalPriceIntTxt);
	totalPriceDecimals=(TextView) findViewById(R.id.totalPriceDecimals);

	cashLabel1=(TextView) findViewById(R.id.cashLabel1);
	cashLabel2=(TextView) findViewById(R.id.cashLabel2);
	cardLabel1=(TextView) findViewById(R.id.cardLabel1);
	cashArrowUp=(ImageView) findViewById(R.id.cashArrowUp);
	cardArrowUp=(ImageView) findViewById(R.id.cardArrowUp);
	
	cashLayout=(RelativeLayout) findViewById(R.id.cashLayout);
	cardLayout=(RelativeLayout) findViewById(R.id.cardLayout);
	
	cardPaymentTypeLayout=(LinearLayout) findViewById(R.id.cardPaymentTypeLayout);
	cardListLayout=(LinearLayout) findViewById(R.id.cardListLayout);
	cardPaymentTypeLayout.setVisibility(View.GONE);
	
	showVivaSpotsLayout=(RelativeLayout) findViewById(R.id.showVivaSpotsLayout);
	allVivaSpotsTxt=(TextView) findViewById(R.id.allVivaSpotsTxt);

	stepFlipper=(ViewFlipper) findViewById(R.id.stepFlipper);
	backBtn=(ImageButton) findViewById(R.id.backBtn);
	termsCh=(CheckBox) findViewById(R.id.termsCh);
	
	balanceArrowUp=(ImageView) findViewById(R.id.balanceArrowUp);
	balanceLayout=(RelativeLayout) findViewById(R.id.balanceLayout);
	balanceLabel1=(TextView) findViewById(R.id.balanceLabel1);
	balanceLabel2=(TextView) findViewById(R.id.balanceLabel2);
	
	slowOrderWarning=(LinearLayout) findViewById(R.id.slowOrderWarning);
	orderProgressBar=(ProgressBar) findViewById(R.id.orderProgressBar);
	loadingView=(RelativeLayout) findViewById(R.id.loadingView);
	loadingView.setVisibility(View.GONE);
	
	slowOrderWarning.setVisibility(View.INVISIBLE);
	
	TextView termsBtn=(TextView) findViewById(R.id.termsBtn);
	String termsBtnStr=termsBtn.getText().toString();
	// Wraps the label's own text in an underline tag and renders it through Html.fromHtml, so the
	// terms button reads as a link without a separate style.
	termsBtn.setText(Html.fromHtml("<u>"+termsBtnStr+"</u>"));
}

 @SuppressWarnings("deprecation")
public void onCreate(Bundle savedInstanceState) 
 {
        super.onCreate(savedInstanceState);
        
        // If the main activity is gone, the flow is marked closed. A closed flow or a missing
        // connection finishes this screen, but finish() only schedules the close, so the rest of
        // onCreate still runs.
        if (!StaticValues.mainActAlive)
			StaticValues.openFlow=false;	
		if (!StaticValues.openFlow)
			finish();
		
		if (!amIConnected())
		    finish();
        
        setContentView(R.layout.mobile_topup_checout1);
        
        // termsClick uses this category's index in the terms URL.
        StaticValues.categoryEnum=WalletItemCategory.mobileRefill;
        
        // A parking payment (ParkingActivity) is read once and cleared, so a later top-up runs as a top-up.
        parking=StaticValues.isParking;
        StaticValues.isParking=false;
		
        gson = new Gson();
		context=this;
		activity=this;
		// Order matters here: repaint and every button handler rely on the views that initControls
		// binds, and the clients created below must exist before getWallet and startRendering post
		// with them.
		initControls();
		 
		pager.setPageTransformer(true, new DepthPageTransformer());
		 
		repaint();
		

		 getVivaPointsClient = new ManagedClient(activity, "GETVIVAPOINTSCLIENT", 30*1000, 30*1000, 500, true);
		 walletClient = new ManagedClient(activity, "WALLET", 30*1000, 30*1000, 500, true);
		 
		// A preset feed order hides cash payment from the start.
		if (StaticValues.feedPayId!=0)
			hideCashBtn();

		 context=this;
		 
		 // postClient serves both the carrier lookup and the packet load. bookClient serves the
		 // tip, place-order and commit calls, detailsPostClient only the status polling, and
		 // buyClient the Type 1 order lookup and transaction.
		 getCardsClient = new ManagedClient(activity, "GETCARDS", 60*1000, 60*1000, 500, true);
		 postClient = new ManagedClient(activity, "MOBILEREFILL", 60*1000, 60*1000, 500, true);
		 
		 detailsPostClient = new ManagedClient(activity, "DETAILSPOST", 120*1000, 120*1000, 500, true);
		 
		 bookClient = new ManagedClient(activity, "BOOKCLIENT", 60*1000, 60*1000, 500, true);
		 buyClient = new ManagedClient(activity, "BUYCLIENT", 60*1000, 60*1000, 500, true);
		 
		 cards=new ArrayList<CardListItemCheckout>();
			
		
		// A wallet already cached in StaticValues is shown at once. Otherwise the label shows the
		// waiting text until getWallet replaces it.
		if (StaticValues.primaryWallet!=null)
			balanceLabel2.setText(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance)+getString(R.string.coinSymbol));
		
		else
		{
			balanceLabel2.setText(getString(R.string.pleaseWait));
			getWallet();
		}
		
		cardArrowUp.setVisibility(View.INVISIBLE);
		 
		 startRendering();
		 getVivaPoints();
		 
		 // With a preset feed order, the first step is skipped and the second step is shown
		 // directly; a continue press there places the order.
		 if (StaticValues.feedPayId!=0)
			 stepFlipper.setDisplayedChild(1);
		 
		 // Opens the customer info screen over this one. For Type 1 accounts, the booking later
		 // reads the customer's name, email and phone from StaticValues.currentCustomer.
		 if (StaticValues.isReseller)
			 askForCustomerInfo();
		 
		
}

/**
 * placeOrder stops at this check whenever it returns false.
 */
public boolean ruleAcceptance()
{
	// if the terms are not accepted
	boolean result=true;
	
	if (!termsCh.isChecked())
	{
		singleBtnDialog(getString(R.string.termsAccept), getString(R.string.termssMustBeAccepted), getString(R.string.Return), activity);
		
		result=false;
	}
		
	return result;
}

volatile ManagedClient postClient;
Thread getCardsThread;

/**
 * Fetches the primary wallet on a background thread when the session has a customer token, caches
 * the first wallet returned and shows its balance. Any failed or empty reply shows a zero balance.
 * Without a token nothing runs, and the label keeps its waiting text.
 */
public void getWallet()
{	
	Thread th=new Thread(new Runnable() {
		  public void run() {
			  if (StaticValues.mySession!=null && StaticValues.mySession.currentCustomer!=null &&
					  StaticValues.mySession.currentCustomer!=null &&
					  StaticValues.mySession.currentCustomer.Token!=null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
				
				
				Wallets_GetRequest req=new Wallets_GetRequest();
				req.PrimaryOnly=true;
				req.Token=StaticValues.mySession.currentCustomer.Token;
	  
				String env=gson.toJson(req);
				String responseString = dopost(walletClient,  StaticValues.Wallets_Get, env, "application/json; charset=utf-8");
	  
				Wallets_GetResponse response=null;
				
				try {
					response = gson.fromJson(responseString, Wallets_GetResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if (response!=null && response.Result!=null &&
						response.Wallets!=null && response.Wallets.size()!=0)
				{
					// placeOrder compares this cached balance against fullPrice, and
					// commitThisOrder sends this wallet with the commit.
					StaticValues.primaryWallet=response.Wallets.get(0);
					
					activity.runOnUiThread(new Runnable() { public void run() {
						
						balanceLabel2.setText(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance)+getString(R.string.coinSymbol));
						
					}});  
					
				}
				else{
					
					activity.runOnUiThread(new Runnable() { public void run() {
						
						balanceLabel2.setText(StaticValues.doubleToStringFormated(0)+getString(R.string.coinSymbol));
						
					}});
				}
			  }
		  }
	});
	
	th.start();
}

public void askForCustomerInfo(){
	 
	 Intent myIntent=new Intent(this,ResellerCustomerInfoActivity.class);
	 startActivity(myIntent);
}

/**
 * A parking payment comes first; then a preselected company takes precedence over a phone number; with none set,
 * nothing is loaded.
 */
public void startRendering(){
	// Parking is priced for its plate, area and time; it has no carrier.
	if (parking){
		// The plate is stored as phoneNumber, so cardSelection shows it as the headline and the
		// booking sends it in the PhoneNumber field. Company 0 makes getPackets fall into the
		// Error carrier with an empty carrier name.
		phoneNumber=StaticValues.parkingPlateNumber;
		StaticValues.mobileCompany=0;
		productTxt.setText("");
		getPackets();
	}else if (StaticValues.mobileCompany!=0){
		

		// A preselected carrier id skips the lookup. phoneNumber is not set on this path, so
		// cardSelection shows the carrier as the headline.
		companyTxt.setText("");
		productTxt.setText("");
		getPackets();
	}else if (StaticValues.mobileNumber!=null && !StaticValues.mobileNumber.equalsIgnoreCase("")){
		
		phoneNumber=StaticValues.mobileNumber;
		productTxt.setText("");
		// With only a number, getCompany resolves the carrier first, then fills the pager or asks
		// the user to choose.
		getCompany();
	}
}

/**
 * Number or parking plate, shown as the headline and sent in the booking. It stays null when a
 * carrier was preselected.
 */
String phoneNumber;
/**
 * Copied from StaticValues.isParking in onCreate. It switches getPackets to the parking request
 * and cardSelection to the parking subtitle.
 */
boolean parking;

Thread getPacketsThread;
/**
 * Packet values from the last successful reply, in pager order.
 */
ArrayList<Double> prices;
/**
 * Loads the packet prices for StaticValues.mobileCompany, or the parking price for a plate, area
 * and end time. It then takes the first price as the default, maps the carrier id, requests the
 * tip and fills the pager. A parse failure, empty reply, missing Result or non-zero ResultCode
 * shows an error dialog and ends the chain there.
 */
public void getPackets(){
	
	mProgressDialog.show();
	
	getPacketsThread =new Thread(new Runnable() {

		public void run() {
			 // The body is built by string concatenation. For parking, the plate goes through Gson
			 // so it is quoted and escaped, while the area and end time are inserted as they are.
			 String env="{\"Carrier\":"+StaticValues.mobileCompany+"}";
			 if (parking)
				 env="{\"ParkingArea\":"+StaticValues.parkingArea+",\"PlateNumber\":"+gson.toJson(StaticValues.parkingPlateNumber)+",\"ParkUntil\":\""+StaticValues.parkingUntil+"\"}";
				
			 
			 String responseString = dopost( postClient, StaticValues.Packets_GetByCarrier, env, "application/json; charset=utf-8" );
			 TopUpPacketsFromNumber idResponse;
    	
			 try {
				idResponse = gson.fromJson(responseString, TopUpPacketsFromNumber.class);
				
			} catch (Exception e) {
				e.printStackTrace();
				dismissmProgress();
				singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);	
				return;
			}
			 if (idResponse == null )
			 {
				 dismissmProgress();
				 singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
				 
			 }
			 else if (idResponse.Result==null)
			 {
				 dismissmProgress();
				 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,true);
				 
			 }
			 else if (idResponse.Result.ResultCode != 0) //result was failed
			 {
				 String title = getString(R.string.UnexpectedError);
				 String msg = getString(R.string.pleaseTryAgainLater);
				 if (idResponse.Result.ErrorTitle != null)
					 title = idResponse.Result.ErrorTitle;
				 		
				 	
				 if (idResponse.Result.ErrorDescription != null)
					 msg = idResponse.Result.ErrorDescription;
		
				 dismissmProgress();
				 
				 singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
				 
			 }
			 else if (idResponse.Result.ResultCode == 0 )
			 {
				 // The reply must contain at least one packet. Its first value becomes both the
				 // tip fare and the default selection.
				 priceForTip=idResponse.Packets.get(0);
				 
				 selectedPrice=priceForTip;
				 
				 phoneCarrier=idResponse.ProviderName;
				 StaticValues.mobileCompanyName=idResponse.ProviderName;
				 
				 prices=idResponse.Packets;
				 
				 
				// The reply's ProviderId is replaced by the id the request was made with, so the
				// switch follows the preselected carrier. For parking that id is 0 and the default
				// branch applies.
				idResponse.ProviderId=StaticValues.mobileCompany;
				 
					// Ids 1 to 4 map to the four named carrier constants. Any other id becomes
					// Error with an empty carrier name.
					switch (idResponse.ProviderId) {
					case 1:
						
						currentCarrier=PhoneCarrierEnum.Cosmote;
						break;
						
					case 2:
						currentCarrier=PhoneCarrierEnum.Vodafone;
						break;	 
						
					case 3:
						currentCarrier=PhoneCarrierEnum.Wind;
						break;
						
					case 4:
						currentCarrier=PhoneCarrierEnum.Q;
						break;
					
					default:
						currentCarrier=PhoneCarrierEnum.Error;
						phoneCarrier="";
						break;
					}
					
						 // Both run after every successful reply. Tip type 4 is also the type
						 // getCompany sends.
						 getTip(4, priceForTip);
						 cardSelection();
					}
				}
			});
			getPacketsThread.start();
}

Thread identifyPhoneCarrierThread;
/**
 * Resolves the carrier for StaticValues.mobileNumber. It reuses a reply cached in
 * StaticValues.idResponse when present, which skips both the request and its error checks.
 * Provider ids 1 and 2 go straight to the pager. Ids 3 and 4 open a dialog where the user picks
 * one of the two, which stores the id in StaticValues.mobileCompany and reloads the packets
 * through getPackets.
 */
public void getCompany(){
	mProgressDialog.show();
	identifyPhoneCarrierThread =new Thread(new Runnable() {

		public void run() {
			
			
			// Built before the cache check and sent only when nothing is cached. It reads the
			// session customer's token, so mySession.currentCustomer must be set.
			String env="{\"PhoneNumber\":\""+StaticValues.mobileNumber+"\",\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\"}";
			
			TopUpPacketsFromNumber idResponse;
			
			 if (StaticValues.idResponse!=null){
				 idResponse=StaticValues.idResponse;
			 }else{
			 
			
			 	String responseString = dopost( postClient, StaticValues.getCarrierByPhone, env, "application/json; charset=utf-8" );
			 	
			 	try {
			 		idResponse = gson.fromJson(responseString, TopUpPacketsFromNumber.class);
				} catch (Exception e) {
					e.printStackTrace();
					dismissmProgress();
					singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
					return;
				}
				 if (idResponse == null )
				 {
					 dismissmProgress();
					 singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
					 return;
				 }
				 else if (idResponse.Result==null)
				 {
					 dismissmProgress();
					 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,true);
					 return;
				 }
				 else if (idResponse.Result.ResultCode != 0) //result was failed
				 {
					 String title = getString(R.string.UnexpectedError);
					 String msg = getString(R.string.pleaseTryAgainLater);
					 if (idResponse.Result.ErrorTitle != null)
						 title = idResponse.Result.ErrorTitle;
					 		
					 	
					 if (idResponse.Result.ErrorDescription != null)
						 msg = idResponse.Result.ErrorDescription;
			
					 dismissmProgress();
					 singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
					 
					 return;
				 }

				 
			 }
				 // Reached with either a cached reply or a successful fresh one; in both cases the
				 // packet list must not be empty.
				 priceForTip=idResponse.Packets.get(0);
				 selectedPrice=priceForTip;
				 phoneCarrier=idResponse.ProviderName;
				 prices=idResponse.Packets;
				 
				 dismissmProgress();
				 
					
				
					switch (idResponse.ProviderId) {
					case 1:
						
						currentCarrier=PhoneCarrierEnum.Cosmote;
						 cardSelection();
						break;
						
					case 2:
						
						currentCarrier=PhoneCarrierEnum.Vodafone;
						 cardSelection();
						break;
						
						case 3:
						case 4:
							
							// let the user choose between Wind and Q
							runOnUiThread(new Runnable() {
								public void run() {
									final Dialog dialog = new Dialog(CheckoutMobileTopUpActivity.this);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.wind_or_q);
									// The dialog is not cancelable, so the flow waits until one of
									// the two carriers is chosen.
									dialog.setCancelable(false);
									
									RelativeLayout windSelectedLayout=(RelativeLayout) dialog.findViewById(R.id.windSelectedLayout);
									RelativeLayout qSelectedLayout=(RelativeLayout) dialog.findViewById(R.id.qSelectedLayout);
									
									windSelectedLayout.setOnClickListener(new View.OnClickListener() {
										
										public void onClick(View v) {
											
											currentCarrier=PhoneCarrierEnum.Wind;
											
											StaticValues.mobileCompany=3;
											
											dialog.dismiss();
											
											// getPackets reloads the prices for the chosen id and
											// runs getTip and cardSelection again.
											getPackets();
										}
									});
									
									qSelectedLayout.setOnClickListener(new View.OnClickListener() {
										
										public void onClick(View v) {
											
											currentCarrier=PhoneCarrierEnum.Q;
											
											StaticValues.mobileCompany=4;
											
											dialog.dismiss();
											
											getPackets();
										}
									});
									
									dialog.show();
								}
							});
							
							break;
						
						default:
							currentCarrier=PhoneCarrierEnum.Error;
							phoneCarrier="";
							break;
					}
					
						 // Runs for every provider id, so for ids 3 and 4 the tip is requested now
						 // and again after the dialog choice.
						 getTip(4, priceForTip);
					
					}
			
	});
	identifyPhoneCarrierThread.start();
}

/**
 * Fills the header and the price pager on the UI thread from prices, phoneNumber and the carrier,
 * and ties page changes to selectedPrice and the total. prices must already be loaded.
 */
public void cardSelection(){	
			
			
			runOnUiThread(new Runnable() {
				
				public void run() {
					
					// With a known number, the number is the headline and the carrier the
					// subtitle (for a parking, the plate and the reply's zone with the time until);
					// otherwise only the carrier is shown.
					if (phoneNumber!=null && !phoneNumber.equalsIgnoreCase("")){
						companyTxt.setText(phoneNumber);
						productTxt.setText(parking ? StaticValues.mobileCompanyName+", "+getString(R.string.until)+" "+StaticValues.parkingUntil : phoneCarrier);
					}else{
						companyTxt.setText(phoneCarrier);
						productTxt.setText("");
					}
					
					adapter=new CardPagerAdapter(
							getBaseContext(),
							prices,currentCarrier);
					pager.setAdapter(adapter);
					
					indicator.setViewPager(pager);
					adapter.notifyDataSetChanged();
					
					indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					
						// Selecting page n makes prices[n] the price to pay and redraws the total.
						// The tick image hides while the pager scrolls and shows again on the next
						// scroll-state change or selection.
						public void onPageSelected(int position) {
							
							tickImg.setVisibility(View.VISIBLE);
							selectedPrice=prices.get(position);
							renderFullPrice();
							
						}
						
						public void onPageScrolled(int position, float positionOffset,
								int positionOffsetPixels) {
							
							tickImg.setVisibility(View.GONE);
							
						}
						
						public void onPageScrollStateChanged(int state) {
							
							tickImg.setVisibility(View.VISIBLE);
						}
					});
					
					// A preset feed order fixes the packet: the first page whose price equals
					// presettedMobilePrice exactly is selected, and swiping is disabled. If no
					// page matches, the pager stays free and the first price stays selected.
					if (StaticValues.feedPayId!=0)
					{
						for (int i=0; i<prices.size(); i++)
							if (StaticValues.presettedMobilePrice==prices.get(i))
							{
								pager.setCurrentItem(i);
								selectedPrice=prices.get(i);
								pager.setDisableSwipe(true);
								adapter.notifyDataSetChanged();
								renderFullPrice();
								break;
							}
					}
					else
						adapter.notifyDataSetChanged();
					
					dismissmProgress();
					
		}});
	
}

/**
 * Lowers the tip by one decrement but never below zero. For example, 0.70 with a 0.50 step gives
 * 0.20; the next press gives 0, since 0.20 is not greater than 0.50. Both operands are rounded to
 * cents first, so repeated steps stay on whole cents. The total is not redrawn here but in
 * submitTip.
 */
public void minusOneTip(View v){
	if (vivaTip>currentTip.Decrement)
		vivaTip=twoDecimalsDouble(
				twoDecimalsDouble(vivaTip)-twoDecimalsDouble(currentTip.Decrement));
	else
		vivaTip=0;

	vivaTip=twoDecimalsDouble(vivaTip);

	tipStepperTxt.setText(activity.getString(R.string.coinSymbol)+" "+StaticValues.doubleToStringFormated(vivaTip));
}

/**
 * Raises the tip by one increment with no upper bound, rounding to cents like minusOneTip; for
 * example, 2.00 with a step of 1 gives 3.00.
 */
public void plusOneTip(View v){
	vivaTip=twoDecimalsDouble(
			twoDecimalsDouble(vivaTip)+twoDecimalsDouble(currentTip.Increment));
	tipStepperTxt.setText(activity.getString(R.string.coinSymbol)+" "+StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
}

/**
 * Leaves the tip stepper (flipper child 1) for the checkout view and redraws the total with the
 * new tip.
 */
public void submitTip(View v){
	flipper.setDisplayedChild(0);
	
	StaticValues.sendAnalyticsView(myTracker, "Checkout Activity - mobileTopUp");
	
	renderFullPrice();
}

/**
 * Shows the tip stepper with the current tip. Leaving through backBtnPressed keeps any stepper
 * changes in vivaTip but does not redraw the total.
 */
public void changeTip(View v){
	tipStepperTxt.setText(activity.getString(R.string.coinSymbol)+" "+StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
	flipper.setDisplayedChild(1);
	
	StaticValues.sendAnalyticsView(myTracker, "Tip Selection Screen");
}

/**
 * Clears both the reseller and side-menu flags before opening the card screen, unlike
 * getCustomerBuys, which sets resellerAddCard. onResume reloads the card list on return.
 */
public void addNewCard(View v){
    StaticValues.resellerAddCard=false;
    StaticValues.leftMenuAddCard=false;
    Intent myIntent=new Intent(this,AddNewCardActivity.class);
    startActivity(myIntent); 
}

Thread bookingThread;
/**
 * Requests tip settings for a fare. When StaticValues.hideTip is set, no request is made and the
 * total is drawn without a tip. A failed reply falls back to initCurrentTip's defaults. A
 * successful reply sets the step sizes, the hide flag and the initial tip, then redraws the total.
 */
public void getTip(final int type, final double price){
	

	
	if (StaticValues.hideTip){
		HideTipSelection=true;
		renderFullPrice();
	}
	else{
		bookingThread =new Thread(new Runnable() {

			public void run() {
				
				String env="{\"TotalFare\":"+price+",\"Type\":"+type+"}";
			
				
				 final String responseString = dopost( bookClient, StaticValues.getTipUrl, env, "application/json; charset=utf-8" );
		    	
				 runOnUiThread(new Runnable() {

					 public void run() {
						 
						 GetTipResponse tipResponse;
						 
						 if (mProgressDialog != null)
							 mProgressDialog.dismiss();
						 
				    	 try {
				         	tipResponse = gson.fromJson(responseString, GetTipResponse.class);
				            } catch (Exception e) {
				        
				            e.printStackTrace();
				            // A parse exception returns here without applying defaults, so
				            // currentTip keeps whatever it held before.
				            return;
				            }
				    	 if (tipResponse == null)
						 {
							//only tip failed, move on 
							 initCurrentTip();
						 }
						 else if (tipResponse.Result==null)
						 {
							initCurrentTip();
						 }
						 else if (tipResponse.Result.ResultCode != 0) //result was failed
						 {
							 initCurrentTip();
						 }
						 else
						 {
							
							
							
							if (currentTip==null)
								currentTip=new GetTipResponse();
							
							currentTip.Decrement=tipResponse.Decrement;
							currentTip.Increment=tipResponse.Increment;
							currentTip.InitialTip=tipResponse.InitialTip;
							HideTipSelection=tipResponse.HideTipSelection;
							// Truncates the initial tip to whole cents. For example, 1.239 becomes
							// 123.9, stays 123.9 after rounding to cents, and the int cast gives
							// 123, so vivaTip is 1.23.
							vivaTip=(int)twoDecimalsDouble(currentTip.InitialTip*100)/100.0;
							renderFullPrice();
							
						}
					}
				});
				}
		});
		bookingThread.start();
	}
	
	
}

/**
 * Loads saved cards for a logged-in customer who is not a reseller and builds one
 * CardListItemCheckout row per card. The UI thread then replaces the list, and after a successful
 * load the balance option is preselected. A failed reply shows a dialog and leaves the current
 * list as it was.
 */
public void getAllCards(){
	if (StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null && StaticValues.mySession.isLoggedIn && !StaticValues.isReseller)
	{
		mProgressDialog.show();
		
		getCardsThread=new Thread(new Runnable() {
			  public void run() {
		
				  
				  String env="{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\"}";
				  
				  String responseString = dopost( getCardsClient, StaticValues.CreditCards_GetAll, env, "application/json; charset=utf-8" );
				  
				  GetAllCardsResponse response=null;
					
				
					// Parse errors are swallowed, so malformed JSON ends in the connection-error
					// dialog below.
					try {
						 response = gson.fromJson(responseString, GetAllCardsResponse.class);
						
					} catch (Exception e) {
						
					}
					 
					if (response==null )
					{
						singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
						
					}
					
					else if (response.Result==null)
					{
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
						
					}
					else if (response.Result.ResultCode != 0) //result was failed
					{
				
				
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (response.Result.ErrorTitle != null)
							title = response.Result.ErrorTitle;
						 		
						 	
						if (response.Result.ErrorDescription != null)
							msg = response.Result.ErrorDescription;
				
							
				
						singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
						
					}
					else
					{
						// Rows are built off the UI thread into a separate list and swapped into
						// cards on the UI thread, so the click handlers index the list that was
						// just shown.
						final ArrayList<CardListItemCheckout> loadedCards=new ArrayList<CardListItemCheckout>();
						for (int i=0; i<response.CreditCards.size(); i++)
							loadedCards.add(new CardListItemCheckout(context, response.CreditCards.get(i)));
						
						
						runOnUiThread(new Runnable() {
							public void run() {
									cards.clear();
									cards.addAll(loadedCards);
									cardListLayout.removeAllViews();
									for (int i=0; i<cards.size(); i++)
									{
										final int cardIndex=i;
										// Tapping a row unchecks every row, checks the tapped one
										// and makes its card the payment card. It does not switch
										// paymentMethod to card.
										cards.get(i).setOnClickListener(new View.OnClickListener() {
											
											public void onClick(View v) {
												for (int j=0; j<cards.size(); j++)
												{
													cards.get(j).setChecked(false);
												}
												
												cards.get(cardIndex).setChecked(true);
												
												selectedCard=cards.get(cardIndex).card;
												
											}
										});
										cardListLayout.addView(cards.get(i));
									}
									// Balance becomes the selected payment method each time the
									// card list loads successfully.
									balanceBtnPressed(null);
							}
						});
					}
	}});

	getCardsThread.start();
	
	}
}

/**
 * Recomputes the total on the UI thread as selectedPrice plus the tip and shows it split into
 * whole units and two-digit cents. For example, 10 + 1.50 shows 11 and ,50, while 10.05 shows 10
 * and ,05. It also refreshes the tip button label.
 */
public void renderFullPrice()
{
	runOnUiThread(new Runnable() {
		
		public void run() {
					if (HideTipSelection)
					{
						vivaTip=0;
						tipButton.setVisibility(View.INVISIBLE);
					}
					else
					{
										
						tipButton.setVisibility(View.VISIBLE);
						fullPrice+=vivaTip;
					}
					
					 // Computed from scratch on each call, so repeated calls never add the tip
					 // twice.
					 fullPrice=(selectedPrice)+vivaTip;
					 
					 // Math.round returns a long, so dividing by 100 is integer division and drops
					 // the cents; for example, 1150 / 100 = 11.
					 priceInt=(int) (Math.round(fullPrice*100)/100);
					 
					 // The fractional part is rounded to cents before scaling; for example, 11.5 -
					 // 11 gives 0.5, which becomes 50.
					 double decs=(twoDecimalsDouble(fullPrice-priceInt))*100;
					 
					 
					 priceDecs=(int) Math.round(decs);
					 
					
					
					
					totalPriceIntTxt.setText(activity.getString(R.string.coinSymbol)+
							StaticValues.doubleToStringFormated(priceInt));
					
					totalPriceDecimals.setText(","+priceDecs);
					
					// Single-digit cents get a leading zero, so 5 shows as ,05 rather than ,5.
					if (priceDecs>9)
						totalPriceDecimals.setText(","+priceDecs);
					else
						totalPriceDecimals.setText(",0"+priceDecs);
					
					
					
					String tipstring=getString(R.string.tipIncluded);
					
					
					
					// The VIVATIP placeholder in the string resource is replaced by the currency
					// symbol followed by the tip amount.
					tipstring=tipstring.replaceAll("VIVATIP", activity.getString(R.string.coinSymbol)+
							StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
					
					
				
					
					tipButton.setText(tipstring);

					
					}});
	
}

/**
 * Fallback for a failed tip reply: steps of 0.50 down and 1 up, starting at 2.00. It only updates
 * the button label; the total changes on the next renderFullPrice call.
 */
public void initCurrentTip()
{
	if (currentTip==null)
		currentTip=new GetTipResponse();
	
	currentTip.Decrement=0.5;
	currentTip.Increment=1;
	currentTip.InitialTip=2;
	
	vivaTip=(int)(currentTip.InitialTip*100)/100.0;
	
	
	String tipstring=getString(R.string.tipIncluded);
	
	tipstring=tipstring.replaceAll("VIVATIP", getString(R.string.coinSymbol)+
			StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
	

	
	tipButton.setText(tipstring);
}

/**
 * Selects cash (paymentMethod 0): hides the card options, highlights the cash tile, dims the card
 * and balance tiles, shows the points-of-sale row and redraws the total.
 */
public void cashBtnPressed(View v){
	
	paymentMethod=0;
	
	cardPaymentTypeLayout.setVisibility(View.GONE);
	
	cardArrowUp.setVisibility(View.INVISIBLE);
	cashArrowUp.setVisibility(View.VISIBLE);
	
	cashLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
	cardLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
	
	cashLabel1.setTextColor(Color.WHITE);
	cashLabel2.setTextColor(Color.WHITE);
	cardLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
	
	
	balanceArrowUp.setVisibility(View.INVISIBLE);
	balanceLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
	balanceLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
	balanceLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));
	
	showVivaSpotsLayout.setVisibility(View.VISIBLE);
	
	renderFullPrice();
	
	if (StaticValues.mySession.selectedAccount==null || StaticValues.mySession.selectedAccount.Type!=1)
		showVivaSpotsLayout.setVisibility(View.VISIBLE);
}

/**
 * Selects wallet balance (paymentMethod 2) and highlights its tile; the view argument is unused,
 * so getAllCards calls it with null. placeOrder later checks the cached balance against fullPrice.
 */
public void balanceBtnPressed(View v){
	paymentMethod=2;
	
	
	
	cardPaymentTypeLayout.setVisibility(View.GONE);
	
	cardArrowUp.setVisibility(View.INVISIBLE);
	cashArrowUp.setVisibility(View.INVISIBLE);
	
	cashLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
	cardLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
	
	cashLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
	cashLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));
	cardLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));

	showVivaSpotsLayout.setVisibility(View.GONE);
	
	balanceArrowUp.setVisibility(View.VISIBLE);
	balanceLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
	balanceLabel1.setTextColor(Color.WHITE);
	balanceLabel2.setTextColor(Color.WHITE);
	
	renderFullPrice();
	
	
	if (StaticValues.feedPayId!=0)
		hideCashBtn();
}

/**
 * For a customer with a token, selects card payment (1); otherwise it goes to loginChoice. The
 * card type options appear only for accounts other than Type 1. Cash is hidden afterwards for a
 * feed order or when MobileRefill_DisableCashPayment is set.
 */
public void cardBtnPressed(View v){

	if (StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null)
	{
		
		paymentMethod=1;
		
		if (StaticValues.mySession.selectedAccount==null || StaticValues.mySession.selectedAccount.Type!=1)
			cardPaymentTypeLayout.setVisibility(View.VISIBLE);
		
		cardArrowUp.setVisibility(View.VISIBLE);
		cashArrowUp.setVisibility(View.INVISIBLE);
		cardLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
		cashLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
		cardLabel1.setTextColor(Color.WHITE);
		cashLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
		cashLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));
		
		balanceArrowUp.setVisibility(View.INVISIBLE);
		balanceLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
		balanceLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
		balanceLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));
		
		if (StaticValues.feedPayId!=0)
			hideCashBtn();
		
		renderFullPrice();
		
		showVivaSpotsLayout.setVisibility(View.GONE);
		
		if (StaticValues.MobileRefill_DisableCashPayment)
			hideCashBtn();
	}else
		loginChoice();
}

/**
 * Builds the terms URL from the checkout base. It adds the category index as orderType, joined
 * with ? or & depending on whether a query already exists, then adds pfv=true unless the URL
 * already contains pfv. For example, a base without a query becomes base?orderType=N&pfv=true.
 * WebViewActivity receives the URL through StaticValues.detailsUrl.
 */
public void termsClick(View v)
{
	String url=StaticValues.CheckoutBaseTermsURL;
	
	if (url.contains("?"))		
		url+="&orderType="+StaticValues.categoryEnum.index();
	else
		url+="?orderType="+StaticValues.categoryEnum.index();
	
	if (!url.contains("pfv"))
		url+="&pfv=true";
	
	StaticValues.detailsUrl=url;
	
	StaticValues.useHistory=false;
	Intent myIntent=new Intent(activity.getBaseContext(), WebViewActivity.class);
	activity.startActivity(myIntent);
}

public void showAllVivaSpots(View v){
	Intent myIntent=new Intent(this, VivaPlacesActivity.class);
	    startActivity(myIntent);
}

/**
 * Hides the cash tile, its arrow and the points-of-sale row. It does not change paymentMethod.
 */
public void hideCashBtn(){
	cashLayout.setVisibility(View.GONE);
	cashArrowUp.setVisibility(View.GONE);
	showVivaSpotsLayout.setVisibility(View.GONE);
	
}

/**
 * The first press moves from step 0 to step 1; any press on a later step tries to place the order.
 */
public void continueBtnClicked(View v){
	
	
	
	if (stepFlipper.getDisplayedChild()==0)
		stepFlipper.setDisplayedChild(1);
	else
		placeOrder();
}

/**
 * Checks, in order: the terms, login, a selected card for card payment, and a cached balance of at
 * least fullPrice (tip included) for balance payment. Type 1 accounts paying by card or balance
 * book straight away without a password. Every other case asks for the password in a dialog and
 * passes it to mobileRefillBooking.
 */
public void placeOrder()
{	
	if (ruleAcceptance())
	{
    	if (StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null)
    	{		
    		
    		if (paymentMethod==1 && selectedCard==null){
    			singleBtnDialog(getString(R.string.NoCardSelected), getString(R.string.SelectCardToPayOrAddANewCardAndTrySAgain), getString(R.string.Return), activity,false);
    		}
    		else if (paymentMethod==2 && (StaticValues.primaryWallet==null || StaticValues.primaryWallet.Balance<fullPrice))
    		{
    			insufficientBalanceDialog();
    		}
    		else if (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1 && paymentMethod!=0){
    			mobileRefillBooking(null);
    			
    		}
    		else
    		{	
        		final Dialog dialog = new Dialog(activity);
        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		dialog.setContentView(R.layout.ask_password_layout);
        		dialog.setCancelable(true);
        		
        		TextView message=(TextView) dialog.findViewById(R.id.textView1);
        		message.setText(context.getResources().getString(R.string.askPasswordString));
        		
        		passwordTxt=(EditText) dialog.findViewById(R.id.passwordTxt);
        	 
        		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
        		Button cancelButton= (Button) dialog.findViewById(R.id.cancelBtn);
        		
        		continueBtn.setText(getString(R.string.btnContinue));
        		cancelButton.setText(getString(R.string.Cancel));
        		
        		 continueBtn.setOnClickListener(new View.OnClickListener() {   
                 	public void onClick(View v) 
                 	{  
                 		final String password=passwordTxt.getText().toString();
                 		
                 		// The password is read into a local before the field is overwritten, and
                 		// it travels only as the argument of this call.
                 		mobileRefillBooking(password);
                 		
                 		passwordTxt.setText("1234567890"); //to not keep the password in memo
                 		
                 		dialog.dismiss();   	
                 	}                
                 });  
        		 
        		cancelButton.setOnClickListener(new View.OnClickListener() {   
                 	public void onClick(View v) 
                 	{  
                 		dialog.dismiss();   	
                 	}               
                 });  
        		
        		dialog.show();    
    		}
    	}
    	else
    		loginChoice();
	}
}

public void myExit()
{
	finish();
}

/**
 * From the tip stepper (flipper child 1) it returns to the checkout view; from the checkout view
 * it closes the screen.
 */
public void backBtnPressed(View v){
	if (flipper.getDisplayedChild()==0)
		myExit();
	else
		flipper.setDisplayedChild(0);
}

/**
 * The hardware back key follows the same rule as the header back button.
 */
public void onBackPressed() {
	backBtnPressed(null);
   } 

Thread getVivaPointsThread;
int nearbySpots=0;
int allSpots=0;
/**
 * Half-width, in degrees, of the box around the current position within which a point of sale
 * counts as nearby.
 */
double latPlus=0.025;
double lonPlus=0.025;
/**
 * Runs only when the session has a non-zero latitude and longitude. It fetches every point of
 * sale, counts those strictly inside the box of current position ± 0.025 degrees, and shows a
 * 'nearby out of all' label. For latitude 38.000, a point counts when its latitude lies between
 * 37.975 and 38.025 and its longitude passes the same test. With no nearby points the label is
 * left unchanged.
 */
public void getVivaPoints(){
	
	if (StaticValues.mySession.currentLat!=0 && StaticValues.mySession.currentLong!=0)
	{
	
	 getVivaPointsThread=new Thread(new Runnable() {
	
			  public void run() {
			
				  
				  String env="{}";
				  
				  String responseString = dopost( getVivaPointsClient, StaticValues.Viva_GetPOSs, env, " application/json; charset=utf-8" );
				  
				  GetPOS_response response=null;
					
				
					try {
						 response = gson.fromJson(responseString, GetPOS_response.class);
						
					} catch (Exception e) {
						
						if (StaticValues.onDebug)
							e.printStackTrace();
					}
					 
					if (response==null )
					{
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
						
					}
					else if (response.Result==null)
					{
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
						return;
					}
					else if (response.Result.ResultCode != 0) //result was failed
					{
				
				
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (response.Result.ErrorTitle != null)
							title = response.Result.ErrorTitle;
						 		
						 	
						if (response.Result.ErrorDescription != null)
							msg = response.Result.ErrorDescription;
				
						dismissmProgress();
						
						singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
						
					}
					else
					{
						
						
						nearbySpots=0;
						allSpots=response.POSs.size();
						
						for (int i=0; i<response.POSs.size(); i++){
							 if ((StaticValues.mySession.currentLat+latPlus>response.POSs.get(i).point.gLat) &&
									 (StaticValues.mySession.currentLat-latPlus<response.POSs.get(i).point.gLat) &&
									 (StaticValues.mySession.currentLong+lonPlus>response.POSs.get(i).point.gLong) &&
									 (StaticValues.mySession.currentLong-lonPlus<response.POSs.get(i).point.gLong))
							 {
								 nearbySpots++;
							 }
						}
						
						
						
						runOnUiThread(new Runnable() {
							public void run() {
								
								
								if (nearbySpots!=0)
								{
									String s=activity.getString(R.string.nearbySpotsOutOf);
	
									 if (StaticValues.companyTheme!=null && StaticValues.companyTheme.nearbySpotsOutOf!=null)
										 s=StaticValues.companyTheme.nearbySpotsOutOf;
									 
									 // NEARSPOTS and ALLSPOTS are placeholders in the resource
									 // text, which a theme string replaces when one is set.
									 s=s.replaceAll("NEARSPOTS",nearbySpots+" ");
									 s=s.replaceAll("ALLSPOTS",""+allSpots);
									
									
									allVivaSpotsTxt.setText(s);
								}

						}});
						
					}
	}});

	getVivaPointsThread.start();
	
	}
}


/**
 * Shows progress, then on a background thread obtains an order id and commits it. A preset feed
 * order id is used as the order id directly. Otherwise the shared
 * StaticValues.placeOrderMobileRefill request is filled from this screen's carrier, number and
 * price and posted, and the reply's OrderId goes to StaticValues.checkoutOrderId. A failed
 * placement returns before commitThisOrder.
 */
public void mobileRefillBooking(final String password)
{	
	
	if (mProgressDialog==null)
		mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
	mProgressDialog.show();

	
	 bookingThread =new Thread(new Runnable() {

		public void run() {
			
			
			 
			 if (StaticValues.feedPayId!=0)
			 {
				 StaticValues.checkoutOrderId=StaticValues.feedPayId;
				 
				 
			 }
			 else
			 {
				 if (StaticValues.placeOrderMobileRefill==null)
				 {
					 StaticValues.placeOrderMobileRefill=new PlaceOrderMobileRefill();
					
				 }
					 
					StaticValues.placeOrderMobileRefill.MACAddress=StaticValues.currentMacAddress;
		     		// currentCarrier must have been set by a carrier or packet reply before
		     		// booking, since index() is called on it here.
		     		StaticValues.placeOrderMobileRefill.Company=currentCarrier.index();
		     		StaticValues.placeOrderMobileRefill.CompanyName=phoneCarrier;
		     		StaticValues.placeOrderMobileRefill.PhoneNumber=phoneNumber;
		     		
		     		// A zero selection falls back to the first packet.
		     		if (selectedPrice==0)
		     			selectedPrice=prices.get(0);
		     		
		     		StaticValues.placeOrderMobileRefill.PacketValue=selectedPrice;
		     		StaticValues.checkoutTotalPrice=selectedPrice;
		     				
					StaticValues.placeOrderMobileRefill.Token=StaticValues.mySession.currentCustomer.Token; 
					
					if (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1)
		     		{
		     			// reseller placing order
		     			
		     			
		     			
		     			StaticValues.placeOrderMobileRefill.CustomerInfo=new CustomerObj();
		     			// For Type 1 accounts, the customer details come from
		     			// StaticValues.currentCustomer rather than from the session.
		     			StaticValues.placeOrderMobileRefill.CustomerInfo.Name=StaticValues.currentCustomer.name;
		     			StaticValues.placeOrderMobileRefill.CustomerInfo.Email=StaticValues.currentCustomer.email;
		     			StaticValues.placeOrderMobileRefill.CustomerInfo.Surname=StaticValues.currentCustomer.surname;
		     			StaticValues.placeOrderMobileRefill.CustomerInfo.PhoneNumber=StaticValues.currentCustomer.phone;
		     			
		     			StaticValues.placeOrderMobileRefill.ResellerAccount=StaticValues.mySession.selectedAccount;
		     		}
					
		     		
		     		String env=gson.toJson(StaticValues.placeOrderMobileRefill);
					
				
				 String responseString = dopost( bookClient, StaticValues.placeMobileRefillUrl, env, "application/json; charset=utf-8" );

				tktpo = null;
				
				try
				{	
					tktpo = gson.fromJson(responseString, SimplePlaceOrder.class);		
				}
				catch(Exception e)
				{
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,
							false);
					dismissmProgress();
					e.printStackTrace();
				}
				
				
				if (tktpo == null)
				{
					
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,
							false);
					dismissmProgress();
					return;
				}
				else if (tktpo.Result == null)
				{
					dismissmProgress();
					 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,
							 false);
					 return;
				}
				
				 else if ((tktpo.Result.ResultCode == 112) )
				 {
					 String title = getString(R.string.UnexpectedError);
					 String msg = getString(R.string.pleaseTryAgainLater);
					 if (tktpo.Result.ErrorTitle != null)
						 title = tktpo.Result.ErrorTitle;
					 if (tktpo.Result.ErrorDescription != null)
						 msg = tktpo.Result.ErrorDescription;
					 
					 dismissmProgress();
					 
					 StaticValues.openFlow=false;
					 
					 singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
					 return;
				 }
				
				else if ((tktpo.Result.ResultCode != 0) && (tktpo.Result.ResultCode != 112) )
				{
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (tktpo.Result.ErrorTitle != null)
						title = tktpo.Result.ErrorTitle;
					if (tktpo.Result.ErrorDescription != null)
						msg = tktpo.Result.ErrorDescription;
					
					dismissmProgress();
					
					singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
					return;
					
				}
				StaticValues.checkoutOrderId=tktpo.OrderId;
				
			 }
			 		// Runs on this same worker thread, so the commit's network call stays off the
			 		// UI thread.
			 		commitThisOrder(password);
			 	
				
		}
	});
	 
	 bookingThread.start();
}

/**
 * Posts the commit for StaticValues.checkoutOrderId with the net price, the tip as a separate
 * field, the payment method and the password. It calls dopost directly, so it must run off the UI
 * thread. On success it records analytics, clears the shared place-order request and starts
 * polling the order status.
 */
public void commitThisOrder(final String password)
{		
		
		
		
	
		final CommitOrderRequest req=new CommitOrderRequest();
		req.NetPrice=selectedPrice;
		req.OrderId=StaticValues.checkoutOrderId;
		req.Paymentmethod=paymentMethod;
		req.Device=StaticValues.currentAndroidVersion;
		req.Password=password;
		req.Wallet=StaticValues.primaryWallet;
		
		// Type 1 accounts commit with payment method 0 and carry their account. Card payments send
		// only the selected card's token, or an empty card object when there is no token.
		if (paymentMethod!=0){
			if ((StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1)){
				req.Paymentmethod=0;
			}
			else if (paymentMethod==1){
				req.CreditCard=new CreditCardObj();
				
				if (selectedCard!=null && selectedCard.Token!=null)
				{
					req.CreditCard.Token=selectedCard.Token;
        		}
			}
		}
		if (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1)
			req.ResellerAccount=StaticValues.mySession.selectedAccount;
		
		req.MACAddress=StaticValues.currentMacAddress;
		req.Tip=vivaTip;
		req.Token=StaticValues.mySession.currentCustomer.Token;
		
		
		final String commitingEnv=gson.toJson(req);
		
		
		 String responseStringCommit = dopost( bookClient, StaticValues.Order_Commit,
				 commitingEnv, "application/json; charset=utf-8" );
			
		 req.Password="1234567878990"; // to not keep the password in memo
		
		 try 
		{
		 	// A parse exception is ignored and leaves tktpo holding whatever it held before this
		 	// call.
		 	tktpo = gson.fromJson(responseStringCommit, SimplePlaceOrder.class);
		} catch (Exception e1) {
			
		}
		if (tktpo == null)
		{
			 dismissmProgress();
			 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,true);
			 
			return;
		}
		else if (tktpo.Result == null)
		{
				dismissmProgress();
				 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
				
				return;
		}
		else if (tktpo.Result.ResultCode != 0)
		{
			String title = getString(R.string.UnexpectedError);
			String msg = getString(R.string.pleaseTryAgainLater);
			if (tktpo.Result.ErrorTitle != null)
			{	
				title = tktpo.Result.ErrorTitle;
			}	
			if (tktpo.Result.ErrorDescription != null)
			{	
				msg = tktpo.Result.ErrorDescription;
			}
			
			dismissmProgress();
			
			singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
			
			
			return;
		}			
		else
		{
			lastOrder=tktpo.Order;
			
			dismissmProgress();
			
			runOnUiThread(new Runnable() {
				public void run() {
		        	// createEcomerce runs before placeOrderMobileRefill is cleared, because it
		        	// reads PacketValue and CompanyName from it.
		        	if (paymentMethod==1 || paymentMethod==2)
		        		createEcomerce();
					
		        	StaticValues.placeOrderMobileRefill=null;
		        	
		        	if (paymentMethod==1)
		        	StaticValues.sendAnalyticsView(myTracker, "Mobile Refill - Order Completed - Card");
		        	else if (paymentMethod==0)
		        		StaticValues.sendAnalyticsView(myTracker, "Mobile Refill - Order Completed - Cash");
		        	else if (paymentMethod==2)
		        		StaticValues.sendAnalyticsView(myTracker, "Mobile Refill - Order Completed - Balance");
		        	
		        	// Both branches close the flow. The flag tells getDetailsLoop whether to wait
		        	// for a payment code (Type 1) or for a final commit status.
		        	if (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1){
		        		StaticValues.openFlow=false;
		        		getDetailsLoop(true);
		        	}
		        	else{
		        		StaticValues.openFlow=false;
		        		getDetailsLoop(false);
		        	}
				
			}});
		}
}

/**
 * Reports one product to analytics for the order's CRM ids: quantity 1, the company name as id,
 * the packet value with a euro sign as name, and fullPrice as price. Any exception from the report
 * is ignored.
 */
public void createEcomerce(){
	if (lastOrder!=null){
		String channel=StaticValues.mySettings.cachedChannelDescription;
		
		String category="Refill";
		String name=StaticValues.placeOrderMobileRefill.PacketValue+"€";
		
		int productQ=1;
		
		String skuStr=StaticValues.placeOrderMobileRefill.CompanyName;
		
		 ArrayList<Product> products=new ArrayList<Product>();
		
		products.add(new Product().setId(skuStr).setName(name).setCategory(category).setPrice(fullPrice).setQuantity(productQ));

		try{
			StaticValues.sendAnalyticsTransaction(myTracker, lastOrder.CRMOrderIds, fullPrice, channel, 0, 0, "EUR", products);
		}catch(Exception e){
			
		}
	}
}

int loadingLvl=0;
/**
 * Advances the order progress bar one step every 300 ms on a background thread. After about 27
 * seconds (more than 90 steps) the slow-order warning appears, and the loop ends once the level
 * passes 100.
 */
public void playLoader()
{
	loadingLvl=0;
	loaderThread=new Thread(new Runnable() {
		
		
		  public void run() 
		  {
			 while(loadingLvl<=100)
			 {
				 try {
					Thread.sleep(300);
					
				} catch (InterruptedException e) 
				{
					loadingLvl=0;
					e.printStackTrace();
				}
				 loadingLvl++;
				 runOnUiThread(new Runnable() {public void run() {if (loadingLvl>90)
				 {
				 slowOrderWarning.setVisibility(View.VISIBLE);
				 }
			 else
				 slowOrderWarning.setVisibility(View.GONE);
			if(loadingLvl>100)
				 loadingLvl=100;
				 orderProgressBar.setProgress(loadingLvl);
				 }});
			 }
	}});
			loaderThread.start();
	
	
}

OrderDetailsResponse orderResponse;
/**
 * Loop guards for getDetailsLoop. gotItAlready is set once a Type 1 order reports its payment
 * code.
 */
boolean gotMyOrderDetails=false;
boolean gotItAlready=false;
/**
 * Shows the loading overlay and polls the order details every 3 seconds on a background thread.
 * For customers, commit status 3 ends with a payment-failed dialog and status 2 with the
 * completion dialog. For Type 1 accounts, the loop waits for status 2 with a non-empty payment
 * code. Any other status keeps it polling, while an empty reply, missing Result or non-zero
 * ResultCode stops it with an error dialog.
 */
public void getDetailsLoop(final boolean isReseller)
{
	playLoader();
	this.loadingView.setVisibility(View.VISIBLE);
	
	getDetailsTread=new Thread(new Runnable() {
		public void run() {
		
					
			
			while (!gotMyOrderDetails && !gotItAlready)
			{
				
				
			
				String env="{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\",\"OrderId\":"+StaticValues.checkoutOrderId+"}";
			
				 orderResponse = null;
				
				 String responseString = dopost( detailsPostClient, StaticValues.Order_GetDetails, env, "application/json; charset=utf-8" );
				
				 try
				 {
					 orderResponse = gson.fromJson(responseString, OrderDetailsResponse.class);
				 }
				 catch(Exception e)
				 {
					 if (StaticValues.onDebug)
							e.printStackTrace();
				 }
				 if (orderResponse == null)
				 {
					dismissmProgress();
					 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					
					break;
				 }
				 else if (orderResponse.Result == null)
				 {
					dismissmProgress();
					 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					
					break;
				 }
				 else if (orderResponse.Result.ResultCode==0)
				 {
					 if (!isReseller)
					 {
						 if (orderResponse.Order.CommitStatus==3)
						 {
							 runOnUiThread(new Runnable() {
							 	public void run() {
							 		
							 		loadingView.setVisibility(View.GONE);
							 		
									 dismissmProgress();
									 singleBtnDialog(null, getString(R.string.PaymentFailed), getString(R.string.Return), activity, false);
									
							 	}
							 });
							
							 break;
						 }
						 else if (orderResponse.Order.CommitStatus==2)
						 {
							 runOnUiThread(new Runnable() {
							 	public void run() {
							 		
							 		loadingView.setVisibility(View.GONE);
							 		
							 		singleBtnDialog(activity.getResources().getString(R.string.OrderCompleteTitle), activity.getResources().getString(R.string.OrderCompleteDescription), getString(R.string.btnOk), activity, true);
									
							 	}
							 });
							
							 break;
						 }	 
					 }
					 else
					 {
						 
						 
						 if (orderResponse.Order.CommitStatus==2 && orderResponse.Order.VivaPaymentsOrderCode!=null && !orderResponse.Order.VivaPaymentsOrderCode.equalsIgnoreCase(""))
						 {
							 gotItAlready=true;
							 
							 runOnUiThread(new Runnable() {
							 	public void run() {
							 		
							 		gotItAlready=true;
							 		
							 		Printable_GetRequest printCode=new Printable_GetRequest();
									
									printCode.description=orderResponse.Order.Summary;
									printCode.expires=orderResponse.Order.LPaidUntil;
									printCode.price=getString(R.string.coinSymbol)+" "+orderResponse.Order.NetPrice;
									printCode.Type=2;
									printCode.VivaPaymentsPaymentCode=""+orderResponse.Order.VivaPaymentsOrderCode;
									
									
									// When the ShowCashMachineCode setting is "1", the printable
									// code is passed as JSON to PayWithCashCodeActivity. Otherwise
									// the order is looked up for a direct transaction.
									if (StaticValues.settings.settings.various!=null && 
											StaticValues.settings.settings.various.ShowCashMachineCode!=null && StaticValues.settings.settings.various.ShowCashMachineCode.equalsIgnoreCase("1"))
									{
										String extraPrnt=gson.toJson(printCode);
										Intent ii=new Intent(activity, PayWithCashCodeActivity.class);
										ii.putExtra("extraPrnt", extraPrnt);
										startActivity(ii);
									}
									else{
												
										getCustomerBuys();
										
									}
							 	}
							 });
							
							 break;
						 }
						 
					
					 }
				 }   
				 else
				 {
					 
					dismissmProgress();
					 String title = getString(R.string.UnexpectedError);
					 String msg = getString(R.string.pleaseTryAgainLater);
					 if (orderResponse.Result.ErrorTitle != null)
						 title = orderResponse.Result.ErrorTitle;
					 if (orderResponse.Result.ErrorDescription != null)
						 msg = orderResponse.Result.ErrorDescription;
					 dismissmProgress();
					 singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
					 
					 break;
				 }
			
				 try
				 {
					 // Pause between polls; an exception from sleep is ignored and polling
					 // continues.
					 Thread.sleep(3000);
				 }
				 catch(Exception e)
				 {
					 
				 }
			}
			
		
		}});
		
	getDetailsTread.start();
	
}

/**
 * Looks up the just-committed order by its payment code for the selected account, and needs
 * exactly one match. The match goes into the shared StaticValues.setTransactionRequest with this
 * screen's payment method. Card payment continues in AddNewCardActivity with the reseller flag
 * set; any other method asks the user to confirm the cash was received, then runs doTransaction.
 */
public void getCustomerBuys()
{	
	
	mProgressDialog.show();

		
		 getCustomerOrdersThread=new Thread(new Runnable() {
			 public void run() {
		       
		    	 	Reseller_Orders_GetByCodeOrPhoneRequest req=new Reseller_Orders_GetByCodeOrPhoneRequest();
		    	 	req.Account=StaticValues.mySession.selectedAccount;
		    	 	req.PhoneNumberOrCode=orderResponse.Order.VivaPaymentsOrderCode;
		    	 	
		    	 	String env=gson.toJson(req);
		    	 	
		    	 	 String responseString = dopost( buyClient, StaticValues.Reseller_Orders_GetByCodeOrPhone, env, "application/json; charset=utf-8" );
		    	 	
					try
					{
						getOrdersResponse = gson.fromJson(responseString, Reseller_Orders_GetByCodeOrPhoneResponse.class);
					}
					catch(Exception e)
					{
						if (StaticValues.onDebug)
							e.printStackTrace();
					}
				
					 
	    	 	if (getOrdersResponse == null)
	    		{
	    			 dismissmProgress();
	    			 singleBtnDialog(getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
	    		}
	    		else if (getOrdersResponse.Result == null)
	    		{	
	    			 dismissmProgress();
	    			 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
	    			
	    		}	
	    		else if (getOrdersResponse.Result.ResultCode != 0) //result was failed
	    		{	
	    			String title = getString(R.string.UnexpectedError);
	    			String msg = getString(R.string.pleaseTryAgainLater);
	    			if (getOrdersResponse.Result.ErrorTitle != null)
	    				title = getOrdersResponse.Result.ErrorTitle;
	    			if (getOrdersResponse.Result.ErrorDescription != null)
	    				msg = getOrdersResponse.Result.ErrorDescription;
	    		
	    			dismissmProgress();
	    			singleBtnDialog(title, msg, getString(R.string.Return), activity,false);
	    			
	    		}
	    		else if (getOrdersResponse.orders == null )
	    		{	
	    			
	    			 dismissmProgress();
	    			 singleBtnDialog(getString(R.string.invalidPhoneOrPassword), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
	    			 
	    		}
	    		else if (getOrdersResponse.orders.size()!=1)
	    		{	
	    			 dismissmProgress();
	    			 singleBtnDialog(getString(R.string.invalidPhoneOrPassword), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
	    			
		    	}
		    	else 
		    	{
		    		runOnUiThread(new Runnable() { public void run() {
		    		 
		    			 
		    			StaticValues.setTransactionRequest=new Reseller_Order_CreateTransactionRequest();
		    			StaticValues.setTransactionRequest.PaymentMethod=0;
		    			StaticValues.setTransactionRequest.CreditCardInfo=null;
		    			StaticValues.setTransactionRequest.Order=getOrdersResponse.orders.get(0);
		    			StaticValues.setTransactionRequest.Account=StaticValues.mySession.selectedAccount;
		    			StaticValues.setTransactionRequest.PaymentMethod=paymentMethod;
		    			if (paymentMethod==1)
		    			{
		    				StaticValues.resellerAddCard=true;
		    				StaticValues.leftMenuAddCard=false;
		    			    Intent myIntent=new Intent(activity,AddNewCardActivity.class);
		    			    startActivity(myIntent);
		    			   
		    				
		    			}
		    			else
		    			{
		    				final Dialog dialog = new Dialog(CheckoutMobileTopUpActivity.this);
		            		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		            		dialog.setContentView(R.layout.three_choices_dialog);
		            		dialog.setCancelable(true);
		            		
		            		TextView message=(TextView) dialog.findViewById(R.id.messageTxt);
		            		message.setText(getString(R.string.PleaseConfirmThatYouHaveReceivedCash));
		            		
		            		TextView titleTxt=(TextView) dialog.findViewById(R.id.titleTxt);
		            		titleTxt.setVisibility(View.GONE);
		            		
		            		Button confirm = (Button) dialog.findViewById(R.id.choice1);
		    				Button register = (Button) dialog.findViewById(R.id.choice2);
		    				Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);
		    				
		    				confirm.setText(getString(R.string.btnContinue));
		    				confirm.setTextColor(activity.getResources().getColor(R.color.white));
		    				confirm.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button));
		    				
		    				
		    				register.setVisibility(View.GONE);
		    				cancel.setText(getString(R.string.btnCcancel));
		    				
		    				 // The dialog stays open while doTransaction runs; only Cancel
		    				 // dismisses it.
		    				 confirm.setOnClickListener(new View.OnClickListener() {   
		    					 
		                     	public void onClick(View v) 
		                     	{  
		                    	 	
		                     		doTransaction();
		                     	}               
		                     }); 
		    				
		    				 cancel.setOnClickListener(new View.OnClickListener() {   
		    					 
		                     	public void onClick(View v) 
		                     	{  
		                     		dialog.dismiss();
		                     	}                
		                     }); 
		            		
		            		dialog.show();  
		    			}
					}});
		    	}
			 }
		});
		
		getCustomerOrdersThread.start();
	
}

/**
 * Posts StaticValues.setTransactionRequest, which getCustomerBuys must have filled. On success the
 * flow is closed and a done dialog is shown; any failure shows an error dialog.
 */
public void doTransaction()
{	
		
		doTransactionThread=new Thread(new Runnable() {
			 public void run() {
		       
		    	 
		    	 	String env=gson.toJson(StaticValues.setTransactionRequest);
		   
		    	 	
		    	 	 String responseString = dopost( buyClient, StaticValues.Reseller_Order_CreateTransaction, env, "application/json; charset=utf-8" );
		    	 	 
		    	 	 try
						{
		    	 		 	transactionResponse = gson.fromJson(responseString, Reseller_Order_CreateTransactionResponse.class);
						}
						catch(Exception e)
						{
							if (StaticValues.onDebug)
								e.printStackTrace();
							
						}
					
						 
		    	 	if (transactionResponse == null)
		    		{
		    			 dismissmProgress();
		    			 singleBtnDialog(getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
		    		}
		    		else if (transactionResponse.Result == null)
		    		{	
		    			 dismissmProgress();
		    			 singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
		    			
		    		}	
		    		else if (transactionResponse.Result.ResultCode != 0) 
		    		{	
		    			String title = getString(R.string.UnexpectedError);
		    			String msg = getString(R.string.pleaseTryAgainLater);
		    			if (transactionResponse.Result.ErrorTitle != null)
		    				title = transactionResponse.Result.ErrorTitle;
		    			if (transactionResponse.Result.ErrorDescription != null)
		    				msg = transactionResponse.Result.ErrorDescription;
		    		
		    			dismissmProgress();
		    			singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
		    			
		    		}
		    		else 
		    		{
		    			runOnUiThread(new Runnable() { public void run() {
		    		 
		    				StaticValues.openFlow=false;
		    		        singleBtnDialog(getString(R.string.Done), getString(R.string.TansactionCompletedSuccessfully), getString(R.string.Return), activity, true);
		    			}});
		    		}
			 }
		});
		
		doTransactionThread.start();
	
}
	
/**
 * Rounds to two decimals, with halves going up; for example, 1.006 becomes 100.6, rounds to 101
 * and returns 1.01. The long from Math.round is cast to int, so inputs must stay below about 21.4
 * million in magnitude.
 */
public static double twoDecimalsDouble(double fullDouble)
{
	int t=(int) Math.round(fullDouble*100);
	return t/100.0;
}

private Toast toast = null;
private long lastToastTime = 0;
/**
 * Shows msg in the custom toast layout on the UI thread. It drops calls that arrive within 250 ms
 * of the last shown toast and cancels the previous toast first. A space before a newline is
 * removed, so 'a \nb' shows 'a' and 'b' on two lines.
 */
public void myToast(final String msg, final int length)
{
    runOnUiThread(new Runnable() {
    public void run() {
    	
    	 long now = (new Date()).getTime();
    	 
    	 if ((now- lastToastTime) >250)
    	 {
    	 
    	    

    	    if (toast != null) //kill previous toast
    	        toast.cancel();
    	    
    	    String newMsg = msg.replaceAll(" \n", "\n");
    	    LayoutInflater inflater = getLayoutInflater();
    	    View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
    	    TextView text = (TextView) layout.findViewById(R.id.toast_text);
    	    text.setText(newMsg);

    	    toast = new Toast(getApplicationContext());
    	    toast.setDuration(length);
    	    toast.setView(layout);
    	    toast.show(); 
    	    
    	    lastToastTime = now;
    	 }

    }});  
   
}


}
