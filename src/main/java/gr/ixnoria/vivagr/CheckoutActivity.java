/*
 * Runs the checkout screen for a pending flight, ferry or event/cinema order, from the first
 * booking call through payment and the final confirmation. onCreate fills the summary from
 * StaticValues, asks the server for tip settings, starts the category's booking call (which stores
 * StaticValues.checkoutOrderId) and selects wallet balance as the default payment. The
 * paymentMethod field (0 cash, 1 card, 2 balance) drives renderFullPrice, which recomputes the
 * totals shown and checked at payment. placeOrder validates the tap and hands off to bookOrder,
 * which commits the order; getDetailsLoop then polls its status every 3 seconds, and for reseller
 * accounts getCustomerBuys and doTransaction finish the sale. Network calls run on plain threads
 * and post every view change back through runOnUiThread, sharing state through fields of this
 * activity and StaticValues.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import balance.Wallets_GetRequest;
import balance.Wallets_GetResponse;

import cards.CardListItemCheckout;
import cards.CreditCardObj;
import cards.GetAllCardsResponse;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import soltaBex.Event_GetPrice_request;
import soltaBex.Event_GetPrice_response;
import soltaBex.PlayTypes;

import lorvaNor.FerriesCheckAvailableResponse;
import lorvaNor.FerriesPlaceOrder;

import syteVio.AirBookingRespose;
import syteVio.FlightBookingRequest;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import orderDetails.OrderDetails;
import orderDetails.OrderDetailsResponse;

import melriRix.CommitOrderRequest;
import melriRix.CouponShortObj;

import beltaTra.Printable_GetRequest;

import dallaTro.Reseller_Order_CreateTransactionRequest;
import dallaTro.Reseller_Order_CreateTransactionResponse;
import dallaTro.Reseller_Orders_GetByCodeOrPhoneRequest;
import dallaTro.Reseller_Orders_GetByCodeOrPhoneResponse;

import dorneVel.GetTipResponse;

import touchListeners.OnSwipeTouchListener;

import syvaVio.GetPOS_response;

/**
 * Screen for reviewing and paying one order. Most inputs (summary texts, prices, selected flight,
 * ferry plans, event order, session) are read from StaticValues, and results such as the order id
 * and primary wallet are written back there.
 */
public class CheckoutActivity extends BaseActivity {
	/**
	 * HTTP client used only by getVivaPoints; it is built with 60000 for its first two settings,
	 * where every other client here uses 120000.
	 */
	ManagedClient getVivaPointsClient;

	/**
	 * Set in onCreate and used by worker threads as the owner of dialogs, as the context for
	 * intents and to reach runOnUiThread.
	 */
	static Activity activity;

	Context context;
	Gson gson;

	AirBookingRespose airbookResponse;

	Button fareRulesBtn;

	EditText passwordTxt;

	TextView mainFirstTxt;
	ImageView mainImageView;
	TextView mainSecondTxt;
	TextView mainThirdTxt;

	TextView secondaryFirstTxt;
	ImageView secondaryImageView;
	TextView secondarySecondTxt;
	TextView secondaryThirdTxt;

	TextView totalPriceIntTxt;
	TextView totalPriceDecimals;

	ViewFlipper flipper;

	TextView tipStepperTxt;

	RelativeLayout addCouponLayout;

	TextView allVivaSpotsTxt;

	RelativeLayout loadingView;

	CheckBox termsCh;

	Button tipButton;

	LinearLayout cardListLayout;
	ArrayList<CardListItemCheckout> cards;
	RelativeLayout cashLayout;
	RelativeLayout balanceLayout;
	TextView balanceLabel1;
	TextView balanceLabel2;
	RelativeLayout cardLayout;
	TextView cashLabel1;
	TextView cashLabel2;
	TextView cardLabel1;
	ImageView cashArrowUp;
	ImageView balanceArrowUp;
	ImageView cardArrowUp;

	RelativeLayout showVivaSpotsLayout;

	LinearLayout cardPaymentTypeLayout;

	ImageView backBtn;

	RelativeLayout mainDetailsLayout;
	RelativeLayout secondaryDetailsLayout;

	LinearLayout couponLayout;

	TextView couponPriceTxt;

	/**
	 * Payment choice: 0 cash, 1 card, 2 wallet balance. It starts at 0, but onCreate ends by
	 * calling balanceBtnPressed, so the screen opens with 2.
	 */
	int paymentMethod = 0;

	LinearLayout slowOrderWarning;
	ProgressBar orderProgressBar;
	/**
	 * Progress counter advanced by playLoader's thread and read by its UI runnable to fill
	 * orderProgressBar.
	 */
	int loadingLvl = 0;

	/**
	 * 0 cash 1 card 2 balance
	 * 
	 * */

	ManagedClient walletClient;
	Thread loaderThread;

	/**
	 * Card chosen in the card list, set by the row click handler in renderCards. While it is null,
	 * placeOrder refuses card payment unless the selected account has Type 1.
	 */
	CreditCardObj selectedCard = null;
	Thread getCardsThread;

	Thread getResellerPricesThread;
	ManagedClient getResellerPricesClient;

	/**
	 * Shared by the air, ferry and ticket booking calls, the tip request and the commit in
	 * bookOrder.
	 */
	volatile ManagedClient bookClient;
	/**
	 * Used by getDetailsLoop to poll the order details.
	 */
	volatile ManagedClient postClient;
	ManagedClient buyClient;
	Thread deleteCardThread;

	/**
	 * Card price returned by getResellerPrices for events. Zero means no such price arrived, and
	 * renderFullPrice then computes the card total itself.
	 */
	double eventsResellerCashPrice = 0;
	/**
	 * Cash counterpart of eventsResellerCardPrice, with the same zero rule in the cash branch of
	 * renderFullPrice.
	 */
	double eventsResellerCardPrice = 0;

	/**
	 * Balance price from getResellerPrices; when it is zero, renderFullPrice computes the balance
	 * total from the base price.
	 */
	double VivaWalletPrice = 0;

	int priceInt;
	int priceDecs;

	Thread getVivaPointsThread;
	Thread getCustomerOrdersThread;
	Thread doTransactionThread;

	/**
	 * Tip step sizes and initial tip, filled from the getTip reply or by initCurrentTip. It stays
	 * null until one of those has run, and minusOneTip and plusOneTip read it.
	 */
	GetTipResponse currentTip;
	/**
	 * Tip added to the displayed totals and sent as Tip in the commit and event order requests. It
	 * holds 1.0 until getTip or initCurrentTip replaces it, and renderFullPrice sets it to 0 when
	 * the tip selection is hidden.
	 */
	double vivaTip = 1.0;

	Thread getDetailsTread;
	Thread placeOrderThread;
	Thread bookingThread;

	OrderDetailsResponse orderResponse;

	/**
	 * Insurance rate added to totals. airBooking and renderFullPrice take it from
	 * StaticValues.air_insurance when that has a Code, and startOrder zeroes it for ferries and
	 * tickets.
	 */
	double insurancePrice = 0;
	/**
	 * Sum of the passengers' first extras, recomputed by airBooking and added to every total.
	 */
	double baggagesPrice = 0;

	/**
	 * Order returned by a successful commit; createEcomerce builds the analytics transaction from
	 * it.
	 */
	OrderDetails lastOrder = null;

	/**
	 * total calculated price
	 * 
	 * */

	double nprice = 0;

	int delivery = 0;

	/**
	 * Time of the last accepted pay tap, used by placeOrder to drop taps that come within 1000 ms
	 * of it.
	 */
	long lastPressedTime = 0;

	boolean gotMyOrderDetails = false;
	/**
	 * Stop flag for the getDetailsLoop poll. myExit sets it, and so does the reseller success
	 * branch, so the loop breaks at its next check.
	 */
	boolean gotItAlready = false;
	/**
	 * Reseller order lookup result, written by getCustomerBuys and read in its UI runnable to
	 * build the transaction request.
	 */
	Reseller_Orders_GetByCodeOrPhoneResponse getOrdersResponse = null;
	/**
	 * Reply of the last doTransaction call; it is reset to null before each request.
	 */
	Reseller_Order_CreateTransactionResponse transactionResponse;

	/**
	 * Sends one analytics screen view per start, named by category, unless in debug mode. Tickets
	 * are split into Cinema when the play type is Movie or Cinema, and into Events otherwise.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!StaticValues.onDebug) {
			switch (StaticValues.categoryEnum) {
			case air:
				StaticValues.sendAnalyticsView(myTracker, "Flights - Order Confirmation");
				break;
			case ferries:
				StaticValues.sendAnalyticsView(myTracker, "Ferries - Order Confirmation");
				break;
			case tickets:
				if (StaticValues.currentPlayType != PlayTypes.Movie && StaticValues.currentPlayType != PlayTypes.Cinema) {
					StaticValues.sendAnalyticsView(myTracker, "Events - Order Confirmation");
				} else {
					StaticValues.sendAnalyticsView(myTracker, "Cinema - Order Confirmation");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies StaticValues.companyTheme to the header. A separator value of 0 hides the line, 1
	 * shows it with the layout's own colour, and any other value is used as its colour. Without a
	 * theme, nothing changes.
	 */
	public void repaint() {
		if (StaticValues.companyTheme != null) {
			LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
			RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			if (StaticValues.companyTheme.header_Seperator_Line != 0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line != 1) {
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			} else {
				lineSeperator.setVisibility(View.GONE);
			}
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);

			// A theme text for paying at a point of sale replaces the cash option's second label.
			if (StaticValues.companyTheme.payat_spot != null) {
				TextView cashLabel2 = (TextView) findViewById(R.id.cashLabel2);
				cashLabel2.setText(StaticValues.companyTheme.payat_spot);
			}

			TextView title = (TextView) findViewById(R.id.textView7);
			title.setTextColor(StaticValues.companyTheme.headerTextColor);
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}
	}

	LinearLayout termsLayout;
	LinearLayout fareRulesLayout;

	/**
	 * Setup order matters: state is reset and views are bound before any background call starts,
	 * the clients exist before the booking and tip calls use them, and balanceBtnPressed runs last
	 * so the first price render sees every field in place.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkout_layout_notaxi);
		context = this;
		activity = this;

		// Clears the coupon and order id left by an earlier checkout. fareRules and
		// renderFullPrice both treat a checkoutOrderId of 0 as "no order yet".
		StaticValues.CouponCode = "";
		StaticValues.couponDiscount = 0;
		StaticValues.checkoutOrderId = 0;

		gson = new Gson();

		cardListLayout = (LinearLayout) findViewById(R.id.cardListLayout);
		cardPaymentTypeLayout = (LinearLayout) findViewById(R.id.cardPaymentTypeLayout);

		mainDetailsLayout = (RelativeLayout) findViewById(R.id.mainDetailsLayout);
		secondaryDetailsLayout = (RelativeLayout) findViewById(R.id.secondaryDetailsLayout);

		mainImageView = (ImageView) findViewById(R.id.mainImageView);
		secondaryImageView = (ImageView) findViewById(R.id.secondaryImageView);

		mainFirstTxt = (TextView) findViewById(R.id.mainFirstTxt);
		secondaryFirstTxt = (TextView) findViewById(R.id.secondaryFirstTxt);

		mainSecondTxt = (TextView) findViewById(R.id.mainSecondTxt);
		secondarySecondTxt = (TextView) findViewById(R.id.secondarySecondTxt);

		mainThirdTxt = (TextView) findViewById(R.id.mainThirdTxt);
		secondaryThirdTxt = (TextView) findViewById(R.id.secondaryThirdTxt);

		tipButton = (Button) findViewById(R.id.tipButton);

		totalPriceIntTxt = (TextView) findViewById(R.id.totalPriceIntTxt);
		totalPriceDecimals = (TextView) findViewById(R.id.totalPriceDecimals);

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		tipStepperTxt = (TextView) findViewById(R.id.tipStepperTxt);

		cashLayout = (RelativeLayout) findViewById(R.id.cashLayout);

		cardLayout = (RelativeLayout) findViewById(R.id.cardLayout);

		cashLabel1 = (TextView) findViewById(R.id.cashLabel1);
		cashLabel2 = (TextView) findViewById(R.id.cashLabel2);

		cardLabel1 = (TextView) findViewById(R.id.cardLabel1);

		cashArrowUp = (ImageView) findViewById(R.id.cashArrowUp);
		cardArrowUp = (ImageView) findViewById(R.id.cardArrowUp);

		couponLayout = (LinearLayout) findViewById(R.id.couponLayout);
		addCouponLayout = (RelativeLayout) findViewById(R.id.addCouponLayout);
		couponPriceTxt = (TextView) findViewById(R.id.couponPriceTxt);

		showVivaSpotsLayout = (RelativeLayout) findViewById(R.id.showVivaSpotsLayout);

		allVivaSpotsTxt = (TextView) findViewById(R.id.allVivaSpotsTxt);

		fareRulesBtn = (Button) findViewById(R.id.fareRulesBtn);

		backBtn = (ImageButton) findViewById(R.id.backBtn);
		Button termsBtn = (Button) findViewById(R.id.termsBtn);
		balanceArrowUp = (ImageView) findViewById(R.id.balanceArrowUp);
		balanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);
		balanceLabel1 = (TextView) findViewById(R.id.balanceLabel1);
		balanceLabel2 = (TextView) findViewById(R.id.balanceLabel2);
		termsCh = (CheckBox) findViewById(R.id.termsCh);

		termsLayout = (LinearLayout) findViewById(R.id.termsLayout);

		fareRulesLayout = (LinearLayout) findViewById(R.id.fareRulesLayout);

		String fareRulesBtnStr = fareRulesBtn.getText().toString();

		fareRulesBtn.setText(Html.fromHtml("<u>" + fareRulesBtnStr + "</u>"));

		String termsBtnStr = termsBtn.getText().toString();

		termsBtn.setText(Html.fromHtml("<u>" + termsBtnStr + "</u>"));

		slowOrderWarning = (LinearLayout) findViewById(R.id.slowOrderWarning);
		orderProgressBar = (ProgressBar) findViewById(R.id.orderProgressBar);

		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
		
		// The progress dialog has to exist before startOrder, because the booking methods show and
		// dismiss it.
		if (mProgressDialog == null) {
			mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		}

		loadingView.setVisibility(View.GONE);
		slowOrderWarning.setVisibility(View.INVISIBLE);

		repaint();

		// Fare rules are shown only when the category index is 0.
		if (StaticValues.categoryEnum.index() == 0) {
			fareRulesLayout.setVisibility(View.VISIBLE);
		} else {
			fareRulesLayout.setVisibility(View.GONE);
		}

		getVivaPointsClient = new ManagedClient(activity, "GETVIVAPOINTSCLIENT", 60000, 60000, 500, true);
		postClient = new ManagedClient(activity, "realTimeDataClient", 120000, 120000, 500, true);
		buyClient = new ManagedClient(activity, "buyClient", 120000, 120000, 500, true);

		couponLayout.setVisibility(View.GONE);

		// A non-zero feedPayId means an existing order is being paid. Cash is hidden, and each
		// booking thread reuses feedPayId as the order id instead of placing a new order.
		if (StaticValues.feedPayId != 0) {
			hideCashBtn();
		}

		// A swipe in either direction on the coupon row removes the coupon and re-renders the
		// price.
		couponLayout.setOnTouchListener(new OnSwipeTouchListener() {
			@Override
			public void onSwipeRight() {
				clearCoupon(null);
			}

			@Override
			public void onSwipeLeft() {
				clearCoupon(null);
			}
		});

		cards = new ArrayList<CardListItemCheckout>();

		cardPaymentTypeLayout.setVisibility(View.GONE);

		getResellerPricesClient = new ManagedClient(activity, "ResellerPrices", 120000, 120000, 500, true);
		bookClient = new ManagedClient(activity, "BOOKCLIENT", 120000, 120000, 500, true);
		getCardsClient = new ManagedClient(activity, "GETCARDS", 120000, 120000, 500, true);
		walletClient = new ManagedClient(activity, "WALLETCLIENT", 120000, 120000, 500, true);

		// Shows the cached primary wallet balance if there is one; otherwise it shows a wait text
		// until getWallet replies.
		if (StaticValues.primaryWallet != null) {
			balanceLabel2.setText(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance) + getString(R.string.coinSymbol));
		} else {
			balanceLabel2.setText(getString(R.string.pleaseWait));
			getWallet();
		}

		mainImageView.setImageDrawable(StaticValues.mainImageDrawable);
		mainFirstTxt.setText(Html.fromHtml(StaticValues.mainFirstDetails));
		mainSecondTxt.setText(Html.fromHtml(StaticValues.mainSecondDetails));
		mainThirdTxt.setText(Html.fromHtml(StaticValues.mainThirdDetails));

		secondaryDetailsLayout.setVisibility(View.GONE);
		if (StaticValues.checkoutShowSecondary) {
			secondaryDetailsLayout.setVisibility(View.VISIBLE);
			secondaryImageView.setImageDrawable(StaticValues.secondaryImageDrawable);
			secondaryFirstTxt.setText(Html.fromHtml(StaticValues.secondaryFirstDetails));
			secondarySecondTxt.setText(Html.fromHtml(StaticValues.secondarySecondDetails));
			secondaryThirdTxt.setText(Html.fromHtml(StaticValues.secondaryThirdDetails));
		}

		// The event type is sent with the tip request only for tickets whose play type is known;
		// every other case sends null, so getTip leaves EventType out.
		if (StaticValues.categoryEnum == WalletItemCategory.tickets && StaticValues.currentPlayType != null) {
			getTip(StaticValues.categoryEnum.index(), StaticValues.checkoutTotalPrice, StaticValues.currentPlayType.index());
		} else {
			getTip(StaticValues.categoryEnum.index(), StaticValues.checkoutTotalPrice, null);
		}

		cardArrowUp.setVisibility(View.INVISIBLE);

		// Booking starts as the screen opens, so an order id is usually in place by the time the
		// user taps pay.
		startOrder();

		// Point-of-sale counts are fetched for every account except those with Type 1.
		if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
			getVivaPoints();
		}

		// The per-category switches that disable cash are applied here and again in onResume and
		// cardBtnPressed.
		if (StaticValues.categoryEnum == WalletItemCategory.tickets) {
			if (StaticValues.Events_DisableCashPayment) {
				hideCashBtn();
			}
		}

		if (StaticValues.categoryEnum == WalletItemCategory.air) {
			if (StaticValues.Flights_DisableCashPayment) {
				hideCashBtn();
			}
		}

		if (StaticValues.categoryEnum == WalletItemCategory.ferries) {
			if (StaticValues.Ferries_DisableCashPayment) {
				hideCashBtn();
			}
		}

		// Selects wallet balance as the default method, which also renders the first total.
		balanceBtnPressed(null);

	}

	/**
	 * Loads the customer's primary wallet on a background thread. With no session, customer or
	 * token it returns at once, so the label keeps its wait text. A reply that has a Result and at
	 * least one wallet stores the first wallet in StaticValues.primaryWallet and shows its
	 * balance; any other reply, including a parse failure, shows a balance of 0.
	 */
	public void getWallet() {
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				if (StaticValues.mySession == null || StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null
						|| StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
					return;
				}
				Wallets_GetRequest req = new Wallets_GetRequest();
				req.PrimaryOnly = true;
				req.Token = StaticValues.mySession.currentCustomer.Token;
				String env = gson.toJson(req);
				String responseString = dopost(walletClient, StaticValues.Wallets_Get, env, "application/json; charset=utf-8");
				Wallets_GetResponse response = null;
				try {
					response = gson.fromJson(responseString, Wallets_GetResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (response != null && response.Result != null && response.Wallets != null && response.Wallets.size() != 0) {
					StaticValues.primaryWallet = response.Wallets.get(0);
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							balanceLabel2.setText(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance) + getString(R.string.coinSymbol));
						}
					});
				} else {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							balanceLabel2.setText(StaticValues.doubleToStringFormated(0) + getString(R.string.coinSymbol));
						}
					});
				}
			}
		});

		th.start();
	}

	/**
	 * Returns false and shows a dialog only when the terms row is visible and unchecked. A hidden
	 * terms row always passes.
	 */
	public boolean ruleAcceptance() {
		boolean result = true;

		if (termsLayout.getVisibility() == View.VISIBLE) {
			if (!termsCh.isChecked()) {
				result = false;
				singleBtnDialog(getString(R.string.termsAccept), getString(R.string.termssMustBeAccepted), getString(R.string.Return), activity);
			}
		}

		return result;
	}

	boolean hack = false;

	/**
	 * Offers two ways out after a booking call fails. Both buttons clear StaticValues.openFlow and
	 * close the screen. The support button also tries an ACTION_CALL intent with the configured
	 * number, and any exception from it, such as a missing call permission, is caught and printed.
	 */
	public void bookingFailedAlert() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final Dialog dialog = new Dialog(activity);

				dialog.setContentView(R.layout.yesnodialog);
				dialog.setTitle(activity.getString(R.string.CouldNotPlaceOrder));
				dialog.setCancelable(true);

				TextView dText = (TextView) dialog.findViewById(R.id.TextView01);
				dText.setText(activity.getString(R.string.ThereIsAProblemWithYourOrder));

				Button ybutton = (Button) dialog.findViewById(R.id.yesDialogButton);

				ybutton.setText(getString(R.string.CallSupport));

				ybutton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StaticValues.openFlow = false;
						myExit();
						try {
							if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
								Intent intent = new Intent(Intent.ACTION_CALL);
								intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));

								StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");

								startActivity(intent);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

				Button nbutton = (Button) dialog.findViewById(R.id.noDialogButton);
				nbutton.setText(getString(R.string.BackToFeed));
				nbutton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						StaticValues.openFlow = false;
						myExit();
					}
				});

				dialog.show();
			}
		});

	}

	/**
	 * Sends the booking request for the current category. Ferry and ticket orders drop any flight
	 * insurance still held in StaticValues, so its rate is not added to their totals.
	 */
	public void startOrder() {
		switch (StaticValues.categoryEnum) {
		case air:
			airBooking();
			break;
		case ferries:
			ferriesBooking();
			if (StaticValues.air_insurance != null) {
				StaticValues.air_insurance = null;
				insurancePrice = 0;
			}
			break;
		case tickets:
			eventsBooking(null);
			StaticValues.air_insurance = null;
			insurancePrice = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the fare rules page for the booked order. It does nothing until a booking call has
	 * stored a non-zero order id, which it appends to FareRulesURL.
	 */
	public void fareRules(View v) {

		if (StaticValues.checkoutOrderId != 0) {
			String url = StaticValues.FareRulesURL + StaticValues.checkoutOrderId;
			StaticValues.detailsUrl = url;
			StaticValues.useHistory = false;
			Intent myIntent = new Intent(activity.getBaseContext(), WebViewActivity.class);
			activity.startActivity(myIntent);
		}
	}

	/**
	 * Builds the terms address from CheckoutBaseTermsURL. orderType is joined with '&' if the base
	 * already has a query and with '?' otherwise; pfv=true is appended with '&' when "pfv" is
	 * absent. For example, a base with no query and category index 2 gets "?orderType=2&pfv=true".
	 */
	public void termsClick(View v) {
		String url = StaticValues.CheckoutBaseTermsURL;

		if (url.contains("?")) {
			url = url + "&orderType=" + StaticValues.categoryEnum.index();
		} else {
			url = url + "?orderType=" + StaticValues.categoryEnum.index();
		}
		

		if (!url.contains("pfv")) {
			url = url + "&pfv=true";
		}
		
		StaticValues.detailsUrl = url;
		StaticValues.useHistory = false;
		Intent myIntent = new Intent(activity.getBaseContext(), WebViewActivity.class);
		activity.startActivity(myIntent);
	}

	/**
	 * Checks run in this order: terms accepted, enough balance for a balance payment, the 1000 ms
	 * double-tap guard, login, then a card chosen for card payment. Only a tap that passes the
	 * balance check updates lastPressedTime.
	 */
	public void placeOrder(View v) {
		if (!ruleAcceptance()) {
			return;
		}

		// fullPriceCard also holds the balance total (tip included), so the wallet must cover that
		// amount. Without a cached wallet, the insufficient-balance dialog is shown.
		if (paymentMethod == 2 && (StaticValues.primaryWallet == null || StaticValues.primaryWallet.Balance < fullPriceCard)) {
			insufficientBalanceDialog();
			return;
		}

		long now = new Date().getTime();

		// For example, with lastPressedTime 10000, a tap at 10800 is ignored and a tap at 11000
		// goes through.
		if (now < lastPressedTime + 1000) {
			return;
		}

		lastPressedTime = now;
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
			return;
		} else {
			if (paymentMethod == 1 && selectedCard == null && (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1)) {
				singleBtnDialog(getString(R.string.NoCardSelected), getString(R.string.SelectCardToPayOrAddANewCardAndTrySAgain), getString(R.string.Return), activity, false);
				return;
			} else {

				// Accounts of Type 1 commit without a password when paying by card, or whenever
				// settings.various is present. Everyone else gets the password dialog.
				if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1 && paymentMethod == 1) {
					bookOrder(null);
				} else if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1 && StaticValues.settings.settings.various != null) {
					bookOrder(null);
				} else {

					final Dialog dialog = new Dialog(activity);

					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.ask_password_layout);
					dialog.setCancelable(true);

					TextView message = (TextView) dialog.findViewById(R.id.textView1);

					message.setText(context.getResources().getString(R.string.askPasswordString));

					passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);

					Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
					Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

					continueBtn.setText(getString(R.string.btnContinue));
					cancelButton.setText(getString(R.string.Cancel));

					continueBtn.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

							// The typed password goes only into the commit request; Cancel just
							// closes the dialog.
							String password = passwordTxt.getText().toString();

							bookOrder(password);
							passwordTxt.setText("1234567");
							dialog.dismiss();
						}
					});

					cancelButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();
					return;

				}
			}

		}
	}

	/**
	 * Commits the booked order on a background thread and decides where the flow goes next. The
	 * request carries the coupon, payment method, password, net price, order id, tip and token.
	 * Any failure dismisses the progress dialog and shows an error. On success, lastOrder is
	 * stored and the UI thread either reports completion or starts polling with getDetailsLoop.
	 */
	public void bookOrder(final String password) {
		mProgressDialog.show();
		mProgressDialog.setCancelable(false);

		placeOrderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				CommitOrderRequest req = new CommitOrderRequest();

				// A coupon is attached only when a code is set; its value is the discount held in
				// StaticValues.
				if (StaticValues.CouponCode != null && !StaticValues.CouponCode.equalsIgnoreCase("")) {
					CouponShortObj coup = new CouponShortObj();
					coup.Coupon = StaticValues.CouponCode;
					coup.Value = StaticValues.couponDiscount;
					req.Coupon = coup;
				}
				
				req.Device = StaticValues.currentAndroidVersion;

				req.Paymentmethod = paymentMethod;
				
				// Balance payments send the cached primary wallet with the order.
				if(paymentMethod == 2){
					req.Wallet = StaticValues.primaryWallet;
				}
				
				// Accounts of Type 1 always send payment method 0 with the account attached. The
				// later card and analytics branches still follow the local paymentMethod, so a
				// card token can be sent alongside it.
				if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
					req.Paymentmethod = 0;
					req.ResellerAccount = StaticValues.mySession.selectedAccount;
				}

				req.Password = password;

				// The card object is always created for card payment, but it gets a token only
				// when a card with a token is selected.
				if (paymentMethod == 1) {
					req.CreditCard = new CreditCardObj();

					if (selectedCard != null && selectedCard.Token != null) {
						req.CreditCard.Token = selectedCard.Token;
					}

					// These "Order Completed" screen views are sent before the commit request is
					// posted.
					switch (StaticValues.categoryEnum) {
					case air:
						StaticValues.sendAnalyticsView(myTracker, "Flights - Order Completed - Card");
						break;
					case ferries:
						StaticValues.sendAnalyticsView(myTracker, "Ferries - Order Completed - Card");
						break;
					case tickets:
						if (StaticValues.currentPlayType != PlayTypes.Movie && StaticValues.currentPlayType != PlayTypes.Cinema) {
							StaticValues.sendAnalyticsView(myTracker, "Events - Order Completed - Card");
						} else {
							StaticValues.sendAnalyticsView(myTracker, "Cinema - Order Completed - Card");
						}
						break;
					default:
						break;
					}

				} else if (paymentMethod == 0) {
					switch (StaticValues.categoryEnum) {
					case air:
						StaticValues.sendAnalyticsView(myTracker, "Flights - Order Completed - Cash");
						break;
					case ferries:
						StaticValues.sendAnalyticsView(myTracker, "Ferries - Order Completed - Cash");
						break;
					case tickets:
						if (StaticValues.currentPlayType != PlayTypes.Movie && StaticValues.currentPlayType != PlayTypes.Cinema) {
							StaticValues.sendAnalyticsView(myTracker, "Events - Order Completed - Cash");
						} else {
							StaticValues.sendAnalyticsView(myTracker, "Cinema - Order Completed - Cash");
						}
						break;
					default:
						break;
					}

				}else if (paymentMethod == 2) {
					switch (StaticValues.categoryEnum) {
					case air:
						StaticValues.sendAnalyticsView(myTracker, "Flights - Order Completed - Balance");
						break;
					case ferries:
						StaticValues.sendAnalyticsView(myTracker, "Ferries - Order Completed - Balance");
						break;
					case tickets:
						if (StaticValues.currentPlayType != PlayTypes.Movie && StaticValues.currentPlayType != PlayTypes.Cinema) {
							StaticValues.sendAnalyticsView(myTracker, "Events - Order Completed - Balance");
						} else {
							StaticValues.sendAnalyticsView(myTracker, "Cinema - Order Completed - Balance");
						}
						break;
					default:
						break;
					}

				}
				

				// nprice is base fare plus baggages plus insurance, without coupon or tip, because
				// the coupon and tip travel in their own fields.
				req.NetPrice = nprice;
				req.OrderId = StaticValues.checkoutOrderId;
				req.MACAddress = StaticValues.currentMacAddress;
				req.Tip = vivaTip;
				req.Token = StaticValues.mySession.currentCustomer.Token;

				String env = gson.toJson(req);

				String responseString = dopost(bookClient, StaticValues.Order_Commit, env, "application/json; charset=utf-8");

				req.Password = "123qweasd";
				SimplePlaceOrder response = null;
				try {
					response = gson.fromJson(responseString, SimplePlaceOrder.class);
				} catch (Exception e) {
				}
				if (response == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					return;
				}

				if (response.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					return;
				}
				// Codes other than 0 and 112 show the server's title and text, or generic ones.
				// Code 112 also clears StaticValues.openFlow and passes true as the dialog's last
				// argument.
				if ((response.Result.ResultCode != 0) && (response.Result.ResultCode != 112)) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (response.Result.ErrorTitle != null) {
						title = response.Result.ErrorTitle;
					}

					if (response.Result.ErrorDescription != null) {
						msg = response.Result.ErrorDescription;
					}

					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
					return;

				} else if (response.Result.ResultCode == 112) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (response.Result.ErrorTitle != null) {
						title = response.Result.ErrorTitle;
					}

					if (response.Result.ErrorDescription != null) {
						msg = response.Result.ErrorDescription;
					}

					dismissmProgress();
					StaticValues.openFlow = false;
					singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
					return;
				}

				dismissmProgress();

				lastOrder = response.Order;

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Ecommerce analytics are reported only for card and balance payments, and
						// any exception from it is swallowed so it cannot stop the flow that
						// follows.
						if (paymentMethod == 1 || paymentMethod == 2) {
							// An order paid from the feed has no flight or seat selection in memory to report.
							try {
								createEcomerce();
							} catch (Exception e) {
							}
						}
						// Type 1 accounts always poll in reseller mode. Cash orders are confirmed
						// at once without polling, and card or balance orders poll until their
						// commit status settles.
						if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
							getDetailsLoop(true);
						} else {
							StaticValues.openFlow = false;
							if (paymentMethod == 0) {
								singleBtnDialog(activity.getResources().getString(R.string.OrderCompleteTitle), activity.getResources().getString(R.string.OrderCompleteDescription), getString(R.string.btnOk), activity, true);
							} else {
								getDetailsLoop(false);
							}
						}

					}
				});

			}
		});

		placeOrderThread.start();
	}

	/**
	 * Reports the last order to analytics as a transaction worth fullPriceCard, with one product
	 * list built per category. Nothing is sent when lastOrder is null. Each reporter call is
	 * wrapped so its failure is ignored.
	 */
	public void createEcomerce() {

		if (lastOrder != null) {

			int productQ = 0;
			String category = "";
			String name = "";
			String skuStr = "";

			String channel = StaticValues.CRMSource;

			// Flights split fullPriceCard evenly across one product per passenger, so 300 over 3
			// passengers gives three products of 100. The id is the operating vendor of the first
			// outgoing segment of the mixed alternate, or of the outgoing alternate when there is
			// no mixed one.
			if (lastOrder.Air_Details != null) {
				category = "Flights";

				productQ = lastOrder.Air_Details.HumanReadableInfo.NumberOfPassengers;

				name = lastOrder.Air_Details.HumanReadableInfo.FromCity + " - " + lastOrder.Air_Details.HumanReadableInfo.ToCity;

				if (StaticValues.selectedFlight.MixedAlternate != null) {
					skuStr += StaticValues.selectedFlight.MixedAlternate.Outgoing[0].OperatingVendor;
				} else {
					skuStr += StaticValues.selectedFlight.OutgoingAlternate.Outgoing[0].OperatingVendor;
				}

				ArrayList<Product> products = new ArrayList<Product>();
				for (int i = 0; i < productQ; i++) {
					products.add(new Product().setId(skuStr).setName(name).setCategory(category).setPrice((fullPriceCard / productQ)).setQuantity(1));
				}

				try {
					StaticValues.sendAnalyticsTransaction(myTracker, lastOrder.CRMOrderIds, fullPriceCard, channel, 0, 0, "EUR", products);
				} catch (Exception e) {
				}

				try {
					AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_FLIGHTS_CONVERSION_LABEL", "0.00", true);
				} catch (Exception e) {
				}
			} else if (lastOrder.Ferries_Details != null) {
				// For ferries, the product id is the departure company's name. Passenger prices
				// are cast to long before reporting, so 25.90 becomes 25. Only the first vehicle
				// of each direction adds a product.
				productQ = StaticValues.depFerriesPlan.Passengers.size();
				if (StaticValues.depFerriesPlan.Vehicles != null) {
					productQ += StaticValues.depFerriesPlan.Vehicles.size();
				}
				category = "Ferries";

				name = lastOrder.Ferries_Details.HumanReadableInfo.FromPort + " - " + lastOrder.Ferries_Details.HumanReadableInfo.ToPort;
				skuStr = StaticValues.depFerriesPlan.Company.Name;

				ArrayList<Product> products = new ArrayList<Product>();

				int sizeloop = lastOrder.Ferries_Details.BookRequest.Outgoing.Passengers.size();

				for (int i = 0; i < sizeloop; i++) {
					products.add(new Product().setId(skuStr).setName(name).setCategory(category).setPrice((long) lastOrder.Ferries_Details.BookRequest.Outgoing.Passengers.get(i).Price).setQuantity(1));
				}

				if (lastOrder.Ferries_Details.BookRequest.Incoming != null) {
					if (lastOrder.Ferries_Details.BookRequest.Incoming.Passengers != null && lastOrder.Ferries_Details.BookRequest.Incoming.Passengers.size() > 0) {
						int incomingSize = lastOrder.Ferries_Details.BookRequest.Incoming.Passengers.size();

						for (int i = 0; i < incomingSize; i++) {
							products.add(new Product().setId(skuStr).setName(name).setCategory(category).setPrice((long) lastOrder.Ferries_Details.BookRequest.Incoming.Passengers.get(i).Price).setQuantity(1));
						}
					}

				}

				if (lastOrder.Ferries_Details.BookRequest.Outgoing.Vehicles != null && lastOrder.Ferries_Details.BookRequest.Outgoing.Vehicles.size() > 0) {
					products.add(new Product().setId(skuStr).setName(name).setCategory(category).setPrice((long) lastOrder.Ferries_Details.BookRequest.Outgoing.Vehicles.get(0).Price).setQuantity(1));
				}

				if (lastOrder.Ferries_Details.BookRequest.Incoming != null) {
					if (lastOrder.Ferries_Details.BookRequest.Incoming.Vehicles != null && lastOrder.Ferries_Details.BookRequest.Incoming.Vehicles.size() > 0) {
						products.add(new Product().setId(skuStr).setName(name).setCategory(category).setPrice(lastOrder.Ferries_Details.BookRequest.Incoming.Vehicles.get(0).Price).setQuantity(1));
					}
				}

				try {
					StaticValues.sendAnalyticsTransaction(myTracker, lastOrder.CRMOrderIds, fullPriceCard, channel, 0, 0, "EUR", products);
				} catch (Exception e) {
				}

				try {
					AdWordsConversionReporter.reportWithConversionId(getApplicationContext(), "YOUR_CONVERSION_ID", "YOUR_FERRIES_CONVERSION_LABEL", "0.00", true);
				} catch (Exception e) {
				}
			} else if (lastOrder.Events_Details != null) {
				// Events add one product per booking info entry, priced at its discounted final
				// price and carrying that entry's quantity.
				productQ = (int) StaticValues.selectedInfoRequestObj.SeatGroup.Quantity;

				if (StaticValues.currentPlayType != PlayTypes.Movie && StaticValues.currentPlayType != PlayTypes.Cinema) {
					category = "Events";
				} else {
					category = "Cinema";
				}

				skuStr = lastOrder.Events_Details.HumanReadableInfo.CEvent.Venue.Name;
				name = lastOrder.Events_Details.HumanReadableInfo.Play.Title;

				ArrayList<Product> products = new ArrayList<Product>();

				int sizeloop = lastOrder.Events_Details.HumanReadableInfo.BookingInfo.size();

				for (int i = 0; i < sizeloop; i++) {
					products.add(new Product().setId(skuStr).setName(name).setCategory(category).setPrice(lastOrder.Events_Details.HumanReadableInfo.BookingInfo.get(i).Discount.FinalPrice)
							.setQuantity((int) lastOrder.Events_Details.HumanReadableInfo.BookingInfo.get(i).Quantity));
				}

				try {
					StaticValues.sendAnalyticsTransaction(myTracker, lastOrder.CRMOrderIds, fullPriceCard, channel, 0, 0, "EUR", products);
				} catch (Exception e) {
				}
			}
		}

	}

	/**
	 * Drives the order progress bar from a background thread until the counter passes 100, which
	 * takes about 101 ticks. An interrupt during the sleep resets the counter to 0, so the bar
	 * starts over instead of stopping.
	 */
	public void playLoader() {

		loadingLvl = 0;

		loaderThread = new Thread(new Runnable() {

			@Override
			public void run() {

				while (loadingLvl <= 100) {
					// one tick every 300ms; after 90 ticks the slow order warning shows

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						loadingLvl = 0;
						e.printStackTrace();
					}
					loadingLvl++;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (loadingLvl > 90) {
								slowOrderWarning.setVisibility(View.VISIBLE);
							} else {
								slowOrderWarning.setVisibility(View.GONE);
							}

							// The bar is capped at 100 even if the counter has moved past it.
							if (loadingLvl > 100) {
								loadingLvl = 100;
							}

							orderProgressBar.setProgress(loadingLvl);
						}
					});

				}
			}
		});

		loaderThread.start();
	}

	/**
	 * Shows the loading view and polls the order details every 3 seconds after a commit. Any
	 * transport, parse or result error stops the loop with a dialog. For ordinary customers,
	 * status 3 ends with a payment-failed dialog, status 2 ends with the completion dialog, and
	 * any other status keeps polling. For resellers, the loop ends only on status 2 with a payment
	 * order code.
	 */
	public void getDetailsLoop(final boolean isReseller) {
		playLoader();
		loadingView.setVisibility(View.VISIBLE);
		getDetailsTread = new Thread(new Runnable() {
			@Override
			public void run() {

				// The loop also ends when gotItAlready is set, which myExit does. An interrupt
				// during the sleep is swallowed, so the exit is seen at the next check.
				while (!gotMyOrderDetails) {
					if (gotItAlready) {
						break;
					}
					// The request body is joined by hand from the session token and the current
					// order id.
					String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\",\"OrderId\":" + StaticValues.checkoutOrderId + "}";
					orderResponse = null;

					String responseString = dopost(postClient, StaticValues.Order_GetDetails, env, "application/json; charset=utf-8");

					try {
						orderResponse = gson.fromJson(responseString, OrderDetailsResponse.class);
					} catch (Exception e) {
						if (StaticValues.onDebug) {
							e.printStackTrace();
						}
					}

					if (orderResponse == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
						break;
					}

					if (orderResponse.Result == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
						break;
					}

					if (orderResponse.Result.ResultCode != 0) {
						dismissmProgress();

						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);

						if (orderResponse.Result.ErrorTitle != null) {
							title = orderResponse.Result.ErrorTitle;
						}

						if (orderResponse.Result.ErrorDescription != null) {
							msg = orderResponse.Result.ErrorDescription;
						}

						dismissmProgress();
						singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
						break;

					} else {
						
						if (!isReseller) {
							if (orderResponse.Order.CommitStatus == 3) {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {

										loadingView.setVisibility(View.GONE);
										dismissmProgress();
										singleBtnDialog(null, getString(R.string.PaymentFailed), getString(R.string.Return), activity, false);
									}
								});

								break;
							} else if (orderResponse.Order.CommitStatus == 2) {

								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										loadingView.setVisibility(View.GONE);
										singleBtnDialog(activity.getResources().getString(R.string.OrderCompleteTitle), activity.getResources().getString(R.string.OrderCompleteDescription), getString(R.string.btnOk), activity,
												true);
									}
								});

								break;
							}
						} else {
							// Without a payment order code, a reseller order at status 2 keeps
							// polling.
							if (orderResponse.Order.CommitStatus == 2 && orderResponse.Order.VivaPaymentsOrderCode != null && !orderResponse.Order.VivaPaymentsOrderCode.equalsIgnoreCase("")) {
								// Set on the polling thread before breaking, so no later pass can
								// start a second hand-off even before the UI runnable runs.
								gotItAlready = true;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										gotItAlready = true;
										Printable_GetRequest printCode = new Printable_GetRequest();
										printCode.description = orderResponse.Order.Summary;

										printCode.expires = orderResponse.Order.LPaidUntil;
										// The price line is the currency symbol, a space and the
										// order's NetPrice as Java prints the double.
										printCode.price = getString(R.string.coinSymbol) + " " + orderResponse.Order.NetPrice;
										printCode.Type = 2;
										printCode.VivaPaymentsPaymentCode = "" + orderResponse.Order.VivaPaymentsOrderCode;

										// Cash orders open the cash code screen, with the
										// printable data as JSON in the "extraPrnt" extra, only
										// when the settings flag ShowCashMachineCode is "1". Every
										// other case continues with getCustomerBuys.
										if(paymentMethod == 0 && StaticValues.settings.settings.various != null && StaticValues.settings.settings.various.ShowCashMachineCode != null && StaticValues.settings.settings.various.ShowCashMachineCode.equalsIgnoreCase("1")){
											String extraPrnt = gson.toJson(printCode);
											
											Intent ii = new Intent(activity, PayWithCashCodeActivity.class);
											ii.putExtra("extraPrnt", extraPrnt);
											
											startActivity(ii);
										}else{
											getCustomerBuys();
										}
										

									}
								});

								break;
							}
						}

						try {
							Thread.sleep(3000);
						} catch (Exception e) {
						}

					}

				}
			}
		});

		getDetailsTread.start();
	}

	/**
	 * Looks the order up again through the reseller endpoint by its payment order code and expects
	 * exactly one match. The match becomes StaticValues.setTransactionRequest. Card payment then
	 * moves to the add-card screen in reseller mode; cash payment asks the reseller to confirm
	 * receiving the cash and then runs doTransaction.
	 */
	public void getCustomerBuys() {
		mProgressDialog.show();
		getCustomerOrdersThread = new Thread(new Runnable() {
			@Override
			public void run() {

				Reseller_Orders_GetByCodeOrPhoneRequest req = new Reseller_Orders_GetByCodeOrPhoneRequest();
				req.Account = StaticValues.mySession.selectedAccount;
				req.PhoneNumberOrCode = orderResponse.Order.VivaPaymentsOrderCode;

				String env = gson.toJson(req);

				String responseString = dopost(buyClient, StaticValues.Reseller_Orders_GetByCodeOrPhone, env, "application/json; charset=utf-8");

				try {
					getOrdersResponse = gson.fromJson(responseString, Reseller_Orders_GetByCodeOrPhoneResponse.class);
				} catch (Exception e) {
					if (StaticValues.onDebug) {
						Log.e("error parsing login res", "" + e.getMessage());
					}
				}

				if (getOrdersResponse == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
				} else if (getOrdersResponse.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
				} else if (getOrdersResponse.Result.ResultCode != 0) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (getOrdersResponse.Result.ErrorTitle != null) {
						title = getOrdersResponse.Result.ErrorTitle;
					}

					if (getOrdersResponse.Result.ErrorDescription != null) {
						msg = getOrdersResponse.Result.ErrorDescription;
					}

					dismissmProgress();

					singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
				} else {
					// No list and a list that does not have exactly one order both end with the
					// same message.
					if (getOrdersResponse.orders == null) {
						dismissmProgress();

						singleBtnDialog(getString(R.string.invalidPhoneOrPassword), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);

					} else if (getOrdersResponse.orders.size() != 1) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.invalidPhoneOrPassword), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);

					} else {

						runOnUiThread(new Runnable() {
							@Override
							public void run() {

								StaticValues.setTransactionRequest = new Reseller_Order_CreateTransactionRequest();
								StaticValues.setTransactionRequest.PaymentMethod = 0;
								StaticValues.setTransactionRequest.CreditCardInfo = null;
								StaticValues.setTransactionRequest.Order = getOrdersResponse.orders.get(0);
								StaticValues.setTransactionRequest.Account = StaticValues.mySession.selectedAccount;

								// With card payment the transaction is completed from another
								// screen. onResume runs doTransaction when
								// StaticValues.resellerAction is 1.
								if (paymentMethod == 1) {
									StaticValues.setTransactionRequest.PaymentMethod = 1;
									StaticValues.resellerAddCard = true;
									StaticValues.leftMenuAddCard = false;

									Intent myIntent = new Intent(activity, AddNewCardActivity.class);
									startActivity(myIntent);

								} else {

									final Dialog dialog = new Dialog(activity);
									dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
									dialog.setContentView(R.layout.three_choices_dialog);
									dialog.setCancelable(true);

									TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
									TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);

									titleTxt.setVisibility(View.GONE);

									message.setText(getString(R.string.PleaseConfirmThatYouHaveReceivedCash));

									Button confirm = (Button) dialog.findViewById(R.id.choice1);
									Button register = (Button) dialog.findViewById(R.id.choice2);
									Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);

									confirm.setText(getString(R.string.btnContinue));
									confirm.setTextColor(activity.getResources().getColor(R.color.white));
									confirm.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button));
									register.setVisibility(View.GONE);
									cancel.setText(getString(R.string.btnCcancel));

									confirm.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
											doTransaction();
										}
									});

									cancel.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});

									dialog.show();
								}

							}
						});

					}
				}

			}
		});

		getCustomerOrdersThread.start();
	}

	/**
	 * Posts StaticValues.setTransactionRequest as JSON to the reseller transaction endpoint.
	 * Errors show a dialog; success clears StaticValues.openFlow and shows the done dialog with
	 * true as its last argument.
	 */
	public void doTransaction() {
		doTransactionThread = new Thread(new Runnable() {
			@Override
			public void run() {

				transactionResponse = null;

				String env = gson.toJson(StaticValues.setTransactionRequest);

				String responseString = dopost(buyClient, StaticValues.Reseller_Order_CreateTransaction, env, "application/json; charset=utf-8");

				try {
					transactionResponse = gson.fromJson(responseString, Reseller_Order_CreateTransactionResponse.class);
				} catch (Exception e) {
					if (StaticValues.onDebug) {
						Log.e("error parsing login res", "" + e.getMessage());
					}
				}

				if (transactionResponse == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
				} else if (transactionResponse.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
				} else if (transactionResponse.Result.ResultCode != 0) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (transactionResponse.Result.ErrorTitle != null) {
						title = transactionResponse.Result.ErrorTitle;
					}

					if (transactionResponse.Result.ErrorDescription != null) {
						msg = transactionResponse.Result.ErrorDescription;
					}

					dismissmProgress();

					singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							StaticValues.openFlow = false;
							singleBtnDialog(getString(R.string.Done), getString(R.string.TansactionCompletedSuccessfully), getString(R.string.Return), activity, true);
						}
					});
				}

			}
		});

		doTransactionThread.start();
	}

	/**
	 * Re-syncs the screen each time it returns to the foreground, for example after the coupon or
	 * add-card screens. It reloads cards for every account except Type 1, sets which coupon row
	 * shows, re-renders the price and re-applies the cash rules. When StaticValues.resellerAction
	 * is 1, it clears the flag and runs a pending reseller transaction.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (StaticValues.companyTheme == null) {
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}

		if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
			getAllCards();
		}

		// A non-zero discount shows the applied coupon row instead of the add-coupon row. Type 1
		// accounts and themes that hide coupons then hide both rows.
		if (StaticValues.couponDiscount != 0) {
			couponLayout.setVisibility(View.VISIBLE);
			addCouponLayout.setVisibility(View.GONE);
		} else {
			addCouponLayout.setVisibility(View.VISIBLE);
			couponLayout.setVisibility(View.GONE);
		}

		if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
			couponLayout.setVisibility(View.GONE);
			addCouponLayout.setVisibility(View.GONE);
			cardPaymentTypeLayout.setVisibility(View.GONE);
		}
		if (StaticValues.companyTheme != null && StaticValues.companyTheme.hideCouponOnCheckout) {
			couponLayout.setVisibility(View.GONE);
			addCouponLayout.setVisibility(View.GONE);
		}

		switch (StaticValues.categoryEnum) {
		case air:
			StaticValues.sendAnalyticsView(myTracker, "Flights - Order Confirmation");
			renderFullPrice();
			break;
		case ferries:
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Order Confirmation");
			renderFullPrice();
			break;
		case tickets:
			if (StaticValues.currentPlayType != PlayTypes.Movie && StaticValues.currentPlayType != PlayTypes.Cinema) {
				StaticValues.sendAnalyticsView(myTracker, "Events - Order Confirmation");
			} else {
				StaticValues.sendAnalyticsView(myTracker, "Cinema - Order Confirmation");
			}

			// Ticket totals are rendered only once fullPriceCard is non-zero, which happens after
			// getResellerPrices stores prices or after an earlier render.
			if (fullPriceCard != 0) {
				renderFullPrice();
			}
			break;
		default:
			break;
		}

		slowOrderWarning.setVisibility(View.GONE);

		switch (StaticValues.resellerAction) {
		case 1:
			StaticValues.resellerAction = 0;
			doTransaction();
			break;
		default:
			break;
		}
		
		if (StaticValues.categoryEnum == WalletItemCategory.tickets) {
			if (StaticValues.Events_DisableCashPayment) {
				hideCashBtn();
			}
		}

		if (StaticValues.categoryEnum == WalletItemCategory.air) {
			if (StaticValues.Flights_DisableCashPayment) {
				hideCashBtn();
			}
		}

		if (StaticValues.categoryEnum == WalletItemCategory.ferries) {
			if (StaticValues.Ferries_DisableCashPayment) {
				hideCashBtn();
			}
		}
		
	}

	/**
	 * Places the ferry order, combining the availability check with PlaceOrder true, and stores
	 * the returned order id. It asks for login first when there is no token. With a feedPayId the
	 * thread only reuses that id, leaving the progress dialog to renderFullPrice, which dismisses
	 * it once the order id is non-zero.
	 */
	public void ferriesBooking() {
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
			return;
		}

		if (mProgressDialog == null) {
			mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		}

		mProgressDialog.setMessage(getString(R.string.pleaseWait));
		mProgressDialog.show();

		bookingThread = new Thread(new Runnable() {
			@Override
			public void run() {

				if (StaticValues.feedPayId != 0) {
					StaticValues.checkoutOrderId = StaticValues.feedPayId;
					return;
				}
				FerriesPlaceOrder req = new FerriesPlaceOrder();

				req.DeliveryMethod = StaticValues.ferriesDeliveryMethod;
				req.Incoming = StaticValues.retFerriesPlan;

				// Price lists and vehicle discounts are cleared before sending. req.Incoming and
				// req.Outgoing refer to the plans held in StaticValues, so those plans lose these
				// lists too.
				if (req.Incoming != null && req.Incoming.Pricelists != null) {
					req.Incoming.Pricelists.clear();
				}

				if (req.Incoming != null && req.Incoming.Company != null && req.Incoming.Company.VehicleDiscounts != null) {
					req.Incoming.Company.VehicleDiscounts.clear();
				}

				req.MACAddress = StaticValues.currentMacAddress;
				req.Outgoing = StaticValues.depFerriesPlan;
				req.Outgoing.Pricelists.clear();
				req.Outgoing.Company.VehicleDiscounts.clear();
				req.PlaceOrder = true;
				req.Token = StaticValues.mySession.currentCustomer.Token;

				// Customer details are copied only when StaticValues holds a current customer.
				if (StaticValues.currentCustomer != null) {
					req.CustomerInfo = new CustomerObj();
					req.CustomerInfo.Name = StaticValues.currentCustomer.name;
					req.CustomerInfo.Email = StaticValues.currentCustomer.email;
					req.CustomerInfo.Surname = StaticValues.currentCustomer.surname;
					req.CustomerInfo.PhoneNumber = StaticValues.currentCustomer.phone;
				}

				req.ResellerAccount = StaticValues.mySession.selectedAccount;

				String env = gson.toJson(req);

				String responseString = dopost(bookClient, StaticValues.Ferries_CheckAvailability, env, "application/json; charset=utf-8");

				FerriesCheckAvailableResponse response = null;
				try {
					response = gson.fromJson(responseString, FerriesCheckAvailableResponse.class);
				} catch (Exception e) {
				}

				if (response == null) {
					dismissmProgress();
					bookingFailedAlert();
					return;
				}

				if (response.Result == null) {
					dismissmProgress();
					bookingFailedAlert();
					return;
				}

				if (response.Result.ResultCode != 0) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (response.Result.ErrorTitle != null) {
						title = response.Result.ErrorTitle;
					}

					if (response.Result.ErrorDescription != null) {
						msg = response.Result.ErrorDescription;
					}

					dismissmProgress();

					// A server error passes true as the dialog's last argument, while transport
					// and parse failures go to bookingFailedAlert.
					singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
					return;

				}

				StaticValues.checkoutOrderId = response.OrderId;

				dismissmProgress();
				renderFullPrice();

			}
		});

		bookingThread.start();
	}

	public void addCoupon(View v) {
		Intent myIntent = new Intent(this, CouponActivity.class);
		startActivity(myIntent);
	}

	/**
	 * Books the selected flight with its passengers, insurance and customer details, and stores
	 * the order id. It asks for login first when there is no token. Result code 206 means the fare
	 * changed: the new fare replaces the selected flight, and the dialog's button books again.
	 */
	public void airBooking() {
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
			return;
		}
		if (mProgressDialog == null) {
			mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		}

		mProgressDialog.setMessage(getString(R.string.pleaseWait));
		mProgressDialog.show();

		bookingThread = new Thread(new Runnable() {

			@Override
			public void run() {

				if (StaticValues.feedPayId != 0) {
					StaticValues.checkoutOrderId = StaticValues.feedPayId;
					return;
				}
				FlightBookingRequest bookRequest = new FlightBookingRequest();

				bookRequest.Fake = false;

				if (StaticValues.currentMacAddress != null) {
					bookRequest.MACAddress = StaticValues.currentMacAddress;
				}

				// Insurance is sent and priced only when an insurance with a Code is selected.
				if (StaticValues.air_insurance != null && StaticValues.air_insurance.Code != null) {
					insurancePrice = StaticValues.air_insurance.Rate;
					bookRequest.Insurance = StaticValues.air_insurance;
				}
				if (bookRequest.Passengers == null) {
					bookRequest.Passengers = new ArrayList<>();
				}

				// The request's passenger list is rebuilt from StaticValues.finalAirPassengerList
				// each time, so a repeat booking after a fare change sends it without duplicates.
				bookRequest.Passengers.clear();

				bookRequest.Passengers.addAll(StaticValues.finalAirPassengerList);

				baggagesPrice = 0;
				// Only the first extra of each passenger counts toward baggagesPrice, which is
				// summed afresh on every booking.
				for (int i = 0; i < bookRequest.Passengers.size(); i++) {
					if (bookRequest.Passengers.get(i).Extras != null && bookRequest.Passengers.get(i).Extras.size() != 0 && bookRequest.Passengers.get(i).Extras.get(0) != null) {
						baggagesPrice = baggagesPrice + bookRequest.Passengers.get(i).Extras.get(0).price;
					}
				}

				bookRequest.Result = StaticValues.selectedFlight;
				bookRequest.Token = StaticValues.mySession.currentCustomer.Token;

				if (hack) {
					hack = false;
					try {
						bookRequest.Result.TotalFare = bookRequest.Result.TotalFare / 10.0;
					} catch (Exception e) {
					}

					if (bookRequest.Result.MixedAlternate != null) {
						bookRequest.Result.MixedAlternate.TotalFare = bookRequest.Result.MixedAlternate.TotalFare / 10.0;
					}

					if (bookRequest.Result.OutgoingAlternate != null) {
						bookRequest.Result.OutgoingAlternate.TotalFare = bookRequest.Result.OutgoingAlternate.TotalFare / 10.0;
					}

					if (bookRequest.Result.IncomingAlternate != null) {
						bookRequest.Result.IncomingAlternate.TotalFare = bookRequest.Result.IncomingAlternate.TotalFare / 10.0;
					}
				}

				if (StaticValues.currentCustomer != null) {
					bookRequest.CustomerInfo = new CustomerObj();
					bookRequest.CustomerInfo.Name = StaticValues.currentCustomer.name;
					bookRequest.CustomerInfo.Email = StaticValues.currentCustomer.email;
					bookRequest.CustomerInfo.Surname = StaticValues.currentCustomer.surname;
					bookRequest.CustomerInfo.PhoneNumber = StaticValues.currentCustomer.phone;
				}

				bookRequest.ResellerAccount = StaticValues.mySession.selectedAccount;

				Gson son = new GsonBuilder().disableHtmlEscaping().create();
				String env = son.toJson(bookRequest);

				String responseString = dopost(bookClient, StaticValues.airBookingUrl, env, "application/json; charset=utf-8");

				airbookResponse = null;
				try {
					airbookResponse = gson.fromJson(responseString, AirBookingRespose.class);
				} catch (Exception e) {
					e.printStackTrace();
					dismissmProgress();
					bookingFailedAlert();
					return;
				}
				if (airbookResponse == null) {
					dismissmProgress();
					bookingFailedAlert();
					return;
				}

				if (airbookResponse.Result == null) {
					dismissmProgress();
					bookingFailedAlert();
					return;
				}

				if (airbookResponse.Result.ResultCode == 206) {
					dismissmProgress();
					String s = getString(R.string.FlightPriceChanged);

					// FROMPRICE is the old total and TOPRICE the new one, both with baggages and
					// insurance. For example, a new fare of 200, commission 5, baggages 30 and
					// insurance 10 give a TOPRICE of 245.
					s = s.replaceAll("FROMPRICE", "" + StaticValues.doubleToStringFormated(StaticValues.checkoutTotalPrice + baggagesPrice + insurancePrice));
					s = s.replaceAll("TOPRICE", "" + StaticValues.doubleToStringFormated(airbookResponse.BookingResult.TotalFare + StaticValues.selectedFlight.VivaCommission + baggagesPrice + insurancePrice));

					priceChangedDialog(getString(R.string.Warning), s, getString(R.string.Return), activity, true);

					// The booking result replaces the selected flight before the new total is
					// computed, so the commission comes from the new flight: 200 + 5 gives a
					// checkoutTotalPrice of 205.
					StaticValues.selectedFlight = null;
					StaticValues.selectedFlight = airbookResponse.BookingResult;
					StaticValues.checkoutTotalPrice = airbookResponse.BookingResult.TotalFare + StaticValues.selectedFlight.VivaCommission;

					renderFullPrice();

				} else if (airbookResponse.Result.ResultCode != 0 && airbookResponse.Result.ResultCode != 206) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (airbookResponse.Result.ErrorTitle != null) {
						title = airbookResponse.Result.ErrorTitle;
					}

					if (airbookResponse.Result.ErrorDescription != null) {
						msg = airbookResponse.Result.ErrorDescription;
					}
					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
					return;

				} else {

					if (StaticValues.onDebug) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((TextView) findViewById(R.id.textView7)).setText("" + airbookResponse.OrderId);
							}
						});
					}

					StaticValues.checkoutOrderId = airbookResponse.OrderId;

					renderFullPrice();
				}

			}
		});
		bookingThread.start();
	}

	/**
	 * Completes StaticValues.selectedPlaceEventOrder with device, tip, token, customer, account
	 * and any privilege coupon, and serializes it at once. The order therefore carries whatever
	 * vivaTip holds at this call. The serialized body is passed on to getResellerPrices, which
	 * places the order after the price lookup.
	 */
	public void eventsBooking(final String password) {
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
			return;
		} else {

			StaticValues.selectedPlaceEventOrder.MACAddress = StaticValues.currentMacAddress;
			StaticValues.selectedPlaceEventOrder.Tip = vivaTip;
			StaticValues.selectedPlaceEventOrder.Token = StaticValues.mySession.currentCustomer.Token;

			if (StaticValues.currentCustomer != null) {
				StaticValues.selectedPlaceEventOrder.CustomerInfo = new CustomerObj();
				StaticValues.selectedPlaceEventOrder.CustomerInfo.Name = StaticValues.currentCustomer.name;
				StaticValues.selectedPlaceEventOrder.CustomerInfo.Email = StaticValues.currentCustomer.email;
				StaticValues.selectedPlaceEventOrder.CustomerInfo.Surname = StaticValues.currentCustomer.surname;
				StaticValues.selectedPlaceEventOrder.CustomerInfo.PhoneNumber = StaticValues.currentCustomer.phone;
			}

			StaticValues.selectedPlaceEventOrder.ResellerAccount = StaticValues.mySession.selectedAccount;

			if (StaticValues.paoPrivilege != null && !StaticValues.paoPrivilege.equalsIgnoreCase("")) {
				StaticValues.selectedPlaceEventOrder.Coupon = StaticValues.paoPrivilege;
			}

			String env = gson.toJson(StaticValues.selectedPlaceEventOrder);

			if (mProgressDialog == null) {
				mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
			}

			mProgressDialog.setMessage(getString(R.string.pleaseWait));
			mProgressDialog.show();

			getResellerPrices(env, password);
		}
	}

	/**
	 * Asks for the event's card, cash and wallet prices for the selected account, then places the
	 * ticket order with env. On every path, success or failure, the UI thread re-renders the price
	 * and calls ticketPlaceOrder. Only a successful reply stores the three prices and the two full
	 * prices.
	 */
	public void getResellerPrices(final String env, String password) {
		getResellerPricesThread = new Thread(new Runnable() {
			@Override
			public void run() {

				Event_GetPrice_request req = new Event_GetPrice_request();

				req.Account = StaticValues.mySession.selectedAccount;
				req.TotalAmount = StaticValues.checkoutTotalPrice;
				req.PlayId = StaticValues.selectedPlayId;

				String ee = gson.toJson(req);

				String responseString = dopost(getResellerPricesClient, StaticValues.Event_GetPrice, ee, "application/json; charset=utf-8");

				Event_GetPrice_response response = null;

				try {
					response = gson.fromJson(responseString, Event_GetPrice_response.class);
				} catch (Exception e) {
				}

				if (response == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							renderFullPrice();
							ticketPlaceOrder(env);
						}
					});

					return;
				}

				if (response.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							renderFullPrice();
							ticketPlaceOrder(env);
						}
					});
					
					return;
				}

				if (response.Result.ResultCode != 0) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (response.Result.ErrorTitle != null) {
						title = response.Result.ErrorTitle;
					}

					if (response.Result.ErrorDescription != null) {
						msg = response.Result.ErrorDescription;
					}

					dismissmProgress();

					singleBtnDialog(title, msg, getString(R.string.Return), activity, true);

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							renderFullPrice();
							ticketPlaceOrder(env);
						}
					});
					
					return;

				} else {

					eventsResellerCardPrice = response.CreditCardPrice;
					eventsResellerCashPrice = response.CashPrice;
					VivaWalletPrice = response.VivaWalletPrice;

					fullPriceCard = response.CreditCardPrice;
					fullPriceCash = response.CashPrice;

					dismissmProgress();
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							renderFullPrice();
							ticketPlaceOrder(env);
						}
					});

				}

			}
		});

		getResellerPricesThread.start();
	}

	/**
	 * Posts the prepared event order body and stores the returned order id. A non-zero feedPayId
	 * skips the request and reuses that id. Transport and parse failures go to bookingFailedAlert,
	 * and server errors show the server's message.
	 */
	public void ticketPlaceOrder(final String env) {
		bookingThread = new Thread(new Runnable() {
			@Override
			public void run() {

				if (StaticValues.feedPayId != 0) {
					StaticValues.checkoutOrderId = StaticValues.feedPayId;
					return;
				}
				String responseString = dopost(bookClient, StaticValues.PlaceEventOrderUrl, env, "application/json; charset=utf-8");
				tktpo = null;
				try {
					tktpo = gson.fromJson(responseString, SimplePlaceOrder.class);
				} catch (Exception e) {
					dismissmProgress();
					e.printStackTrace();
				}
				if (tktpo == null) {
					dismissmProgress();
					bookingFailedAlert();
					return;
				}

				if (tktpo.Result == null) {
					dismissmProgress();
					bookingFailedAlert();
					return;
				}

				if (tktpo.Result.ResultCode != 0) {

					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (tktpo.Result.ErrorTitle != null) {
						title = tktpo.Result.ErrorTitle;
					}

					if (tktpo.Result.ErrorDescription != null) {
						msg = tktpo.Result.ErrorDescription;
					}
					dismissmProgress();

					singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
					return;

				} else {

					StaticValues.checkoutOrderId = tktpo.OrderId;

					if (StaticValues.onDebug) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((TextView) findViewById(R.id.textView7)).setText("" + tktpo.OrderId);
							}
						});
					}

					dismissmProgress();

				}

			}
		});
		bookingThread.start();
	}

	/**
	 * Holds the last event order reply; ticketPlaceOrder resets it to null before each parse and
	 * reads OrderId from it in its debug runnable.
	 */
	SimplePlaceOrder tktpo = new SimplePlaceOrder();

	/**
	 * Reply shape shared by the commit and event order calls, with fields mapped by name through
	 * Gson.
	 */
	public class SimplePlaceOrder {
		public SimplePlaceOrder() {
			super();
		}

		@SerializedName("OrderId")
		public long OrderId;

		@SerializedName("Order")
		public OrderDetails Order;

		@SerializedName("Result")
		public ErrorsResultObj Result;
	}

	/**
	 * Lowers the tip by one decrement, with a floor of zero. With decrement 0.5, 2.0 becomes 1.5,
	 * while 0.5 and 0.4 both become 0.0, since the tip must be strictly greater than the step to
	 * subtract it. The total is re-rendered only by submitTip.
	 */
	public void minusOneTip(View v) {
		if (vivaTip > currentTip.Decrement) {
			vivaTip = twoDecimalsDouble((twoDecimalsDouble(vivaTip) - twoDecimalsDouble(currentTip.Decrement)));
		} else {
			vivaTip = 0.0;
		}
		vivaTip = twoDecimalsDouble(vivaTip);
		tipStepperTxt.setText(activity.getString(R.string.coinSymbol) + " " + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
	}

	/**
	 * Raises the tip by one increment. No upper limit is applied here.
	 */
	public void plusOneTip(View v) {
		vivaTip = twoDecimalsDouble((twoDecimalsDouble(vivaTip) + twoDecimalsDouble(currentTip.Increment)));
		tipStepperTxt.setText(activity.getString(R.string.coinSymbol) + " " + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
	}

	/**
	 * Returns to the main page and re-renders the total with the new tip, except in debug mode.
	 * Tickets re-render only once fullPriceCard is non-zero.
	 */
	public void submitTip(View v) {
		flipper.setDisplayedChild(0);
		if (!StaticValues.onDebug) {
			switch (StaticValues.categoryEnum) {
			case air:
				renderFullPrice();
				break;
			case ferries:
				renderFullPrice();
				break;
			case tickets:
				if (fullPriceCard != 0) {
					renderFullPrice();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Opens the tip page (flipper child 1) with the current tip shown.
	 */
	public void changeTip(View v) {
		tipStepperTxt.setText(activity.getString(R.string.coinSymbol) + " " + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
		flipper.setDisplayedChild(1);
		StaticValues.sendAnalyticsView(myTracker, "Tip Selection Screen");
	}

	/**
	 * Both flags are cleared, so AddNewCardActivity runs as a plain card add; onResume reloads the
	 * card list afterwards.
	 */
	public void addNewCard(View v) {
		StaticValues.resellerAddCard = false;
		StaticValues.leftMenuAddCard = false;
		Intent myIntent = new Intent(this, AddNewCardActivity.class);
		startActivity(myIntent);
	}

	boolean HideTipSelection = false;

	/**
	 * Loads the tip steps and initial tip for this category and price. When StaticValues.hideTip
	 * is set, it hides the selection and renders without a request. The thread is stored in
	 * bookingThread, the same field the booking methods use, so myExit interrupts whichever of
	 * them was assigned last.
	 */
	public void getTip(final int type, final double price, final Integer eventType) {

		if (StaticValues.hideTip) {
			HideTipSelection = true;
			renderFullPrice();
			return;
		} else {
			bookingThread = new Thread(new Runnable() {
				@Override
				public void run() {

					String env = "{\"TotalFare\":" + price + ",\"Type\":" + type + "}";

					if (eventType != null) {
						env = "{\"TotalFare\":" + price + ",\"Type\":" + type + ", \"EventType\":" + String.valueOf(eventType) + "}";
					}

					final String responseString = dopost(bookClient, StaticValues.getTipUrl, env, "application/json; charset=utf-8");

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							GetTipResponse tipResponse;
							try {
								tipResponse = gson.fromJson(responseString, GetTipResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
								initCurrentTip();
								return;
							}

							// A missing reply, a missing result, a non-zero code or a parse
							// exception falls back to the fixed defaults in initCurrentTip.
							if (tipResponse == null) {
								initCurrentTip();
								return;
							} else if (tipResponse.Result == null) {
								initCurrentTip();
								return;
							} else {
								if (tipResponse.Result.ResultCode != 0) {
									initCurrentTip();
									return;
								}
								if (currentTip == null) {
									currentTip = new GetTipResponse();
								}
								currentTip.Decrement = tipResponse.Decrement;
								currentTip.Increment = tipResponse.Increment;
								currentTip.InitialTip = tipResponse.InitialTip;

								HideTipSelection = tipResponse.HideTipSelection;

								// Truncates to whole cents. For example, an InitialTip of 2.345
								// gives 234.5, which the helper keeps as 234.5; the int cast makes
								// it 234, so the tip is 2.34.
								vivaTip = (int) twoDecimalsDouble(currentTip.InitialTip * 100) / 100.0;

								switch (StaticValues.categoryEnum) {
								case air:
									renderFullPrice();
									break;
								case ferries:
									renderFullPrice();
									break;
								case tickets:
									if (fullPriceCard != 0) {
										renderFullPrice();
									}
									break;
								default:
									break;
								}

							}

						}
					});

				}
			});
			bookingThread.start();
		}
	}

	/**
	 * Client used by getAllCards to fetch the saved cards.
	 */
	ManagedClient getCardsClient;

	/**
	 * Fetches the customer's saved cards on a background thread. It returns without a request when
	 * there is no token, when the session is not logged in, or when the theme hides cards. Error
	 * replies show a dialog, and a good reply replaces the card rows on the UI thread.
	 */
	public void getAllCards() {
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			return;
		}

		if (!StaticValues.mySession.isLoggedIn) {
			return;
		} else {

			// hide cards display for this company theme
			if (StaticValues.companyTheme != null && StaticValues.companyTheme.hideCards) {
				return;
			} else {

				getCardsThread = new Thread(new Runnable() {
					@Override
					public void run() {
						String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";

						String responseString = dopost(getCardsClient, StaticValues.CreditCards_GetAll, env, "application/json; charset=utf-8");

						GetAllCardsResponse response = null;

						try {
							response = gson.fromJson(responseString, GetAllCardsResponse.class);
						} catch (Exception e) {
						}
						if (response == null) {
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);

						} else if (response.Result == null) {
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);

						} else if (response.Result.ResultCode != 0) {

							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);

							if (response.Result.ErrorTitle != null) {
								title = response.Result.ErrorTitle;
							}

							if (response.Result.ErrorDescription != null) {
								msg = response.Result.ErrorDescription;
							}
							singleBtnDialog(title, msg, getString(R.string.Return), activity, false);

						} else {

							// Rows are built off the UI thread, but the shared list is swapped and
							// drawn on the UI thread.
							final ArrayList<CardListItemCheckout> loadedCards = new ArrayList<CardListItemCheckout>();
							for (int i = 0; i < response.CreditCards.size(); i++) {
								loadedCards.add(new CardListItemCheckout(context, response.CreditCards.get(i)));
							}
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cards.clear();
									cards.addAll(loadedCards);
									renderCards();
								}
							});

						}

					}
				});

				getCardsThread.start();
			}

		}

	}

	/**
	 * Rebuilds the card rows from cards. Tapping a row unchecks every row, checks that one and
	 * stores its card in selectedCard for placeOrder and bookOrder.
	 */
	public void renderCards() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				cardListLayout.removeAllViews();
				for (int i = 0; i < cards.size(); i++) {
					final int p = i;

					cards.get(i).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							for (int j = 0; j < cards.size(); j++) {
								cards.get(j).setChecked(false);
							}

							cards.get(p).setChecked(true);
							selectedCard = cards.get(p).card;

						}
					});

					cardListLayout.addView(cards.get(i));
				}
			}
		});

	}

	/**
	 * Card total, also used for wallet balance payment. It is the amount placeOrder checks against
	 * the balance and the value reported by createEcomerce.
	 */
	double fullPriceCard;
	double fullPriceCash;

	/**
	 * Recomputes and shows the total for the current payment method on the UI thread, and
	 * dismisses the progress dialog once an order id exists. The card, cash and balance totals
	 * take the reseller price when it is non-zero; otherwise they use base fare plus baggages plus
	 * insurance minus coupon, floored at zero. For example, 100 + 20 + 10 − 15 gives 115, and a
	 * tip of 2 makes it 117.
	 */
	public void renderFullPrice() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (StaticValues.checkoutOrderId != 0) {
					dismissmProgress();
				}

				if (StaticValues.air_insurance != null && StaticValues.air_insurance.Code != null) {
					insurancePrice = StaticValues.air_insurance.Rate;
				}

				if (paymentMethod == 1) {

					if (eventsResellerCardPrice == 0) {
						fullPriceCard = StaticValues.checkoutTotalPrice + baggagesPrice + insurancePrice - StaticValues.couponDiscount;
						nprice = StaticValues.checkoutTotalPrice + baggagesPrice + insurancePrice;
					} else {
						fullPriceCard = eventsResellerCardPrice;
						nprice = eventsResellerCardPrice;
					}

					if (fullPriceCard < 0) {
						fullPriceCard = 0;
					}

					// With no discount and no code, the add-coupon row is shown, except for Type 1
					// accounts or themes that hide coupons. With a coupon, the applied row is
					// shown for accounts other than Type 1.
					if (StaticValues.couponDiscount == 0 && (StaticValues.CouponCode == null || StaticValues.CouponCode.equalsIgnoreCase(""))) {
						couponLayout.setVisibility(View.GONE);
						if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
							addCouponLayout.setVisibility(View.VISIBLE);
							if (StaticValues.companyTheme != null && StaticValues.companyTheme.hideCouponOnCheckout) {
								couponLayout.setVisibility(View.GONE);
								addCouponLayout.setVisibility(View.GONE);
							}
						}
					} else {
						if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
							couponLayout.setVisibility(View.VISIBLE);
						}
						addCouponLayout.setVisibility(View.GONE);
					}

				} else if (paymentMethod == 0) {

					if (eventsResellerCashPrice == 0) {
						fullPriceCash = StaticValues.checkoutTotalPrice + baggagesPrice + insurancePrice - StaticValues.couponDiscount;
					} else {
						fullPriceCash = eventsResellerCashPrice;
					}

					if (fullPriceCash < 0) {
						fullPriceCash = 0;
					}

					if (StaticValues.couponDiscount == 0 && (StaticValues.CouponCode == null || StaticValues.CouponCode.equalsIgnoreCase(""))) {
						couponLayout.setVisibility(View.GONE);
						if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
							addCouponLayout.setVisibility(View.VISIBLE);
							if (StaticValues.companyTheme != null && StaticValues.companyTheme.hideCouponOnCheckout) {
								couponLayout.setVisibility(View.GONE);
								addCouponLayout.setVisibility(View.GONE);
							}
						}
					} else {
						if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
							couponLayout.setVisibility(View.VISIBLE);
						}
						addCouponLayout.setVisibility(View.GONE);
					}

				} else if (paymentMethod == 2) {
					if (VivaWalletPrice == 0) {
						fullPriceCard = StaticValues.checkoutTotalPrice + baggagesPrice + insurancePrice - StaticValues.couponDiscount;
					} else {
						fullPriceCard = VivaWalletPrice;
					}

					if (fullPriceCard < 0) {
						fullPriceCard = 0;
					}

					if (StaticValues.couponDiscount == 0 && (StaticValues.CouponCode == null || StaticValues.CouponCode.equalsIgnoreCase(""))) {
						couponLayout.setVisibility(View.GONE);
						if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
							addCouponLayout.setVisibility(View.VISIBLE);
							if (StaticValues.companyTheme != null && StaticValues.companyTheme.hideCouponOnCheckout) {
								couponLayout.setVisibility(View.GONE);
								addCouponLayout.setVisibility(View.GONE);
							}
						}
					} else {
						if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
							couponLayout.setVisibility(View.VISIBLE);
						}
						addCouponLayout.setVisibility(View.GONE);
					}
				}

				// nprice is reset here for every method, without coupon or tip, because bookOrder
				// sends those separately.
				nprice = StaticValues.checkoutTotalPrice + baggagesPrice + insurancePrice;

				// When the tip selection is hidden, the tip becomes 0 and its button is hidden;
				// otherwise the tip is added to the totals.
				if (HideTipSelection) {
					vivaTip = 0;
					tipButton.setVisibility(View.INVISIBLE);
				} else {
					tipButton.setVisibility(View.VISIBLE);
					fullPriceCard = fullPriceCard + vivaTip;
					fullPriceCash = fullPriceCash + vivaTip;
				}

				couponPriceTxt.setText(StaticValues.doubleToStringFormated(StaticValues.couponDiscount));

				double fp = 0;

				if (paymentMethod == 1) {
					fp = fullPriceCard;
				} else if (paymentMethod == 0) {
					fp = fullPriceCash;
				} else if (paymentMethod == 2) {
					fp = fullPriceCard;
				}

				// The total, formatted with two decimals, is split at its decimal ','. The integer part
				// goes after the currency symbol and the fraction after a comma, so "12,50" shows as 12
				// and ",50". With no ',', the decimals read ",00".
				String[] sfps = StaticValues.doubleToStringFormated(fp, 2).split(",");

				if (sfps.length > 1 && sfps[1] != null) {
					totalPriceDecimals.setText("," + sfps[1]);
				} else {
					totalPriceDecimals.setText(",00");
				}

				if (sfps.length > 0 && sfps[0] != null) {
					totalPriceIntTxt.setText(activity.getString(R.string.coinSymbol) + " " + sfps[0]);
				} else {
					totalPriceIntTxt.setText("00");
				}

				// The VIVATIP placeholder in the text is replaced with the symbol and the tip
				// formatted to two decimals.
				String tipstring = getString(R.string.plusTipIncluded);
				tipstring = tipstring.replaceAll("VIVATIP", activity.getString(R.string.coinSymbol) + " " + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
				tipButton.setText(tipstring);

			}
		});
	}

	/**
	 * Removes the applied coupon with a fade between the two coupon rows, clears the code and
	 * discount in StaticValues, and re-renders the total. Swipe gestures call it with a null view.
	 */
	public void clearCoupon(View v) {
		Animation anim1 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);
		anim1.setInterpolator(new AccelerateDecelerateInterpolator());

		Animation anim2 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
		anim2.setInterpolator(new AccelerateDecelerateInterpolator());

		addCouponLayout.setAnimation(anim2);
		addCouponLayout.setVisibility(View.VISIBLE);

		couponLayout.setAnimation(anim1);
		couponLayout.setVisibility(View.GONE);

		StaticValues.CouponCode = "";
		StaticValues.couponDiscount = 0;

		renderFullPrice();
	}

	/**
	 * Fallback when the tip request fails: a decrement of 0.5, an increment of 1.0 and a tip of
	 * 2.0. It sets the tip button with the tipIncluded text and does not re-render the total.
	 */
	public void initCurrentTip() {
		if (currentTip == null) {
			currentTip = new GetTipResponse();
		}
		currentTip.Decrement = 0.5;
		currentTip.Increment = 1.0;
		currentTip.InitialTip = 2.0;

		vivaTip = (int) (currentTip.InitialTip * 100) / 100.0;

		String tipstring = getString(R.string.tipIncluded);
		tipstring = tipstring.replaceAll("VIVATIP", activity.getString(R.string.coinSymbol) + " " + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
		tipButton.setText(tipstring);
	}

	/**
	 * From the tip page, back returns to the main page. From the main page, it closes the screen
	 * through myExit so the worker threads are stopped.
	 */
	public void backBtnPressed(View v) {
		if (flipper.getDisplayedChild() == 0) {
			// finish
			myExit();
		} else {
			flipper.setDisplayedChild(0);
		}
	}

	/**
	 * The hardware back key follows the same path as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		backBtnPressed(null);
	}

	/**
	 * Hides the cash option, its marker and the points-of-sale row. paymentMethod is left as it
	 * was.
	 */
	public void hideCashBtn() {
		cashLayout.setVisibility(View.GONE);
		cashArrowUp.setVisibility(View.GONE);
		showVivaSpotsLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the card option and moves the selection to wallet balance, unless wallet payment is
	 * disabled too.
	 */
	public void hideCardBtn() {
		cardLayout.setVisibility(View.GONE);
		cardArrowUp.setVisibility(View.GONE);
		if (!StaticValues.DisableWalletPayment) {
			balanceBtnPressed(null);
		}
	}
	
	/**
	 * Hides the balance option and moves the selection to card, unless card payment is disabled
	 * too.
	 */
	public void hideWalletBtn() {
		balanceLayout.setVisibility(View.GONE);
		balanceArrowUp.setVisibility(View.GONE);
		if (!StaticValues.DisableCardPayment) {
			cardBtnPressed(null);
		}
	}

	/**
	 * Selects cash: sets method 0, restyles the three options, shows the points-of-sale row and
	 * re-renders the total.
	 */
	public void cashBtnPressed(View v) {
		paymentMethod = 0;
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
		if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
			showVivaSpotsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Selects wallet balance and restyles the options. The cash marker is touched only if it is
	 * not GONE, so a cash option removed by hideCashBtn stays removed.
	 */
	public void balanceBtnPressed(View v){
		paymentMethod = 2;
		cardPaymentTypeLayout.setVisibility(View.GONE);
			
		cardArrowUp.setVisibility(View.INVISIBLE);
		
		if (cashArrowUp.getVisibility() != View.GONE) {
			cashArrowUp.setVisibility(View.INVISIBLE);
		}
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
	}
	
	/**
	 * Selects card payment, asking for login first when there is no token. It shows the card list
	 * for accounts other than Type 1, restyles the options, re-renders the total and re-applies
	 * the per-category disable rules. For tickets, disabling cards falls back to balance.
	 */
	public void cardBtnPressed(View v) {

		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
			return;
		} else {
			paymentMethod = 1;
			if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1) {
				cardPaymentTypeLayout.setVisibility(View.VISIBLE);
			}
			cardArrowUp.setVisibility(View.VISIBLE);
			
			if (cashArrowUp.getVisibility() != View.GONE) {
				cashArrowUp.setVisibility(View.INVISIBLE);
			}
			cardLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
			cashLayout.setBackgroundResource(R.drawable.custom_button_light_corners);

			cardLabel1.setTextColor(Color.WHITE);
			cashLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
			cashLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));
			
			balanceArrowUp.setVisibility(View.INVISIBLE);
			balanceLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
			balanceLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
			balanceLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));	
			

			if (StaticValues.feedPayId != 0) {
				hideCashBtn();
			}

			renderFullPrice();

			showVivaSpotsLayout.setVisibility(View.GONE);
			
			if (StaticValues.categoryEnum == WalletItemCategory.tickets) {
				if (StaticValues.Events_DisableCashPayment) {
					hideCashBtn();
				}
				
				if (StaticValues.DisableCardPayment) {
					hideCardBtn();
				}
				
				// hideWalletBtn calls this method again. It hides the balance option first, so the
				// GONE check stops a second round.
				if (StaticValues.DisableWalletPayment && balanceLayout.getVisibility() != View.GONE) {
					hideWalletBtn();
				}
			}

			if (StaticValues.categoryEnum == WalletItemCategory.air) {
				if (StaticValues.Flights_DisableCashPayment) {
					hideCashBtn();
				}
			}

			if (StaticValues.categoryEnum == WalletItemCategory.ferries) {
				if (StaticValues.Ferries_DisableCashPayment) {
					hideCashBtn();
				}
			}

		}

	}

	public void showAllVivaSpots(View v) {
		Intent myIntent = new Intent(this, VivaPlacesActivity.class);
		startActivity(myIntent);
	}

	/**
	 * Half-width, in degrees, of the box around the user's position that counts a point of sale as
	 * nearby.
	 */
	double latPlus = 0.025;
	double lonPlus = 0.025;

	int nearbySpots = 0;
	int allSpots = 0;

	/**
	 * Counts the points of sale inside the box and writes "near of all" into the text. It does
	 * nothing when the latitude or longitude is exactly 0. For example, at latitude 37.98 only
	 * points strictly between 37.955 and 38.005 count, with the same rule for longitude. The text
	 * is updated only when at least one point is nearby.
	 */
	public void getVivaPoints() {
		if (StaticValues.mySession.currentLat == 0 || StaticValues.mySession.currentLong == 0) {
			return;
		}

		getVivaPointsThread = new Thread(new Runnable() {
			@Override
			public void run() {
				String env = "{}";

				String responseString = dopost(getVivaPointsClient, StaticValues.Viva_GetPOSs, env, " application/json; charset=utf-8");

				GetPOS_response response = null;
				try {
					response = gson.fromJson(responseString, GetPOS_response.class);
				} catch (Exception e) {
					if (StaticValues.onDebug) {
						e.printStackTrace();
					}
				}

				if (response == null) {
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					return;
				}

				if (response.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					return;
				}

				if (response.Result.ResultCode != 0) {
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);

					if (response.Result.ErrorTitle != null) {
						title = response.Result.ErrorTitle;
					}

					if (response.Result.ErrorDescription != null) {
						msg = response.Result.ErrorDescription;
					}

					dismissmProgress();

					singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
					return;
				} else {

					nearbySpots = 0;
					allSpots = response.POSs.size();

					for (int i = 0; i < response.POSs.size(); i++) {
						if (StaticValues.mySession.currentLat + latPlus > response.POSs.get(i).point.gLat && StaticValues.mySession.currentLat - latPlus < response.POSs.get(i).point.gLat) {
							if (StaticValues.mySession.currentLong + lonPlus > response.POSs.get(i).point.gLong && StaticValues.mySession.currentLong - lonPlus < response.POSs.get(i).point.gLong) {
								nearbySpots++;
							}
						}
					}

					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (nearbySpots != 0) {
								String s = activity.getString(R.string.nearbySpotsOutOf);

								if (StaticValues.companyTheme != null && StaticValues.companyTheme.nearbySpotsOutOf != null) {
									s = StaticValues.companyTheme.nearbySpotsOutOf;
								}

								// NEARSPOTS and ALLSPOTS are placeholders in the theme or resource
								// string; a space follows the nearby count.
								s = s.replaceAll("NEARSPOTS", nearbySpots + " ");
								s = s.replaceAll("ALLSPOTS", "" + allSpots);

								allVivaSpotsTxt.setText(s);
							}
						}
					});

				}
			}
		});
		getVivaPointsThread.start();
	}

	/**
	 * Stops the poll loop through gotItAlready, interrupts the worker threads still referenced,
	 * then closes the screen.
	 */
	public void myExit() {
		gotItAlready = true;
		if (getDetailsTread != null) {
			getDetailsTread.interrupt();
		}
		if (bookingThread != null) {
			bookingThread.interrupt();
		}

		if (getCardsThread != null) {
			getCardsThread.interrupt();
		}

		if (deleteCardThread != null) {
			deleteCardThread.interrupt();
		}

		if (placeOrderThread != null) {
			placeOrderThread.interrupt();
		}

		finish();
	}

	/**
	 * Rounds half up to two decimals through whole cents, so 2.346 gives 234.6, then 235, then
	 * 2.35. The int cast holds only while the value times 100 fits in an int, which means values
	 * below about 21.47 million.
	 */
	public static double twoDecimalsDouble(double fullDouble) {
		int t = (int) (Math.round(fullDouble * 100));
		return (t / 100.00);
	}

	/**
	 * Shows a one-button dialog on the UI thread and closes the progress dialog. When priceChange
	 * is true, the button runs airBooking again with the replaced flight, so the user re-books at
	 * the new fare. Any exception from showing the dialog is swallowed.
	 */
	public void priceChangedDialog(final String Title, final String msg, final String btn, final Activity activity, final boolean priceChange) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_one_btn_layout);

				dialog.setCancelable(true);

				TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);

				if (Title != null && !Title.equalsIgnoreCase("")) {
					titleTxt.setVisibility(View.VISIBLE);
					titleTxt.setText(Title);
				} else {
					titleTxt.setVisibility(View.GONE);
				}

				TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
				message.setText(msg);

				Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);

				if (btn == null) {
					confirmBtn.setText(getString(R.string.btnOk));
				} else {
					confirmBtn.setText(btn);
				}

				confirmBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						if (priceChange) {
							airBooking();
						}
					}
				});

				if (mProgressDialog != null) {

					mProgressDialog.setMessage(getString(R.string.pleaseWait));
					mProgressDialog.dismiss();
				}
				try {
					dialog.show();
				} catch (Exception e) {
				}

			}
		});

	}

}
