/*
 * Runs the taxi checkout screen. It shows the chosen route, asks the server for the route cost and
 * the tip rules, lets the rider pick cash, card or wallet balance and a tip, and then books the
 * ride in two server calls: first it places an uncommitted order, then it commits that order with
 * the password the rider types. Route points, coupon, wallet, session and theme are read from and
 * written to static state in StaticValues. Each network call runs on a plain thread and hands its
 * result back through runOnUiThread. The price fields stay at zero until calculatePrice succeeds,
 * and the balance check, the shown total and the amounts sent to the server all read those fields.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import orderDetails.OrderDetails;

import melriRix.CommitOrderRequest;
import melriRix.CouponShortObj;

import welbeRix.GetRouteCostReply;
import welbeRix.GetTaxiPriceRequest;
import welbeRix.TaxiPlaceOrderRequest;

import dorneVel.GetTipResponse;

import touchListeners.OnSwipeTouchListener;

/**
 * The members used here but not declared in this class come from the BaseActivity hierarchy:
 * mProgressDialog, myTracker, dopost, singleBtnDialog, dismissmProgress, loginChoice and
 * insufficientBalanceDialog.
 */
public class CheckoutTaxiActivity extends BaseActivity {
    /**
     * Set to the current instance in onCreate, so a later instance replaces it. Worker threads and
     * dialogs use it as their context and to post work back to the UI thread.
     */
    static Activity activity;
    /**
     * Tax amount and rate from the last successful route cost reply. Both are copied unchanged
     * into every place-order request, whether the rider pays cash or not.
     */
    double VATCost;
    double VATPercentage;
    RelativeLayout addCouponLayout;
    ImageButton backBtn;
    ImageView balanceArrowUp;
    TextView balanceLabel1;

    TextView balanceLabel2;
    RelativeLayout balanceLayout;

    /**
     * Shared by three server calls: the place-order post on both the cash path and the card or
     * balance path, the tip lookup, and the order commit. It is declared volatile because worker
     * threads read it after onCreate writes it.
     */
    volatile ManagedClient bookClient;
    Thread bookingThread;
    Context context;

    /**
     * Used only by the worker thread that calculatePrice starts.
     */
    volatile ManagedClient calcPriceClient;
    Thread calculatePriceThread;


    ImageView cardArrowUp;
    TextView cardLabel1;

    RelativeLayout cardLayout;
    LinearLayout cardListLayout;

    LinearLayout cardPaymentTypeLayout;
    ArrayList<CardListItemCheckout> cards;
    ImageView cashArrowUp;
    TextView cashLabel1;
    TextView cashLabel2;

    RelativeLayout cashLayout;
    LinearLayout couponLayout;
    TextView couponPriceTxt;
    long currentOrderId;
    /**
     * Holds the tip step sizes and the starting tip. It is null until initCurrentTip or a good tip
     * reply fills it. minusOneTip and plusOneTip read it without a null check, so the tip stepper
     * depends on calculatePrice having succeeded first.
     */
    GetTipResponse currentTip;

    TextView distanceTxt;
    TextView etaTxt;

    /**
     * Child 0 is the checkout page and child 1 is the tip stepper. changeTip, submitTip and
     * backBtnPressed switch between them.
     */
    ViewFlipper flipper;

    /**
     * The amount the rider pays when not paying cash: vivaPrice minus the coupon, floored at zero,
     * plus the tip. Only renderFullPrice recomputes it, and the balance check in placeOrder and
     * the analytics sent by createEcomerce both read it.
     */
    double fullPrice;


    /**
     * Used only by getAllCards, which runs again on every onResume.
     */
    ManagedClient getCardsClient;
    Thread getCardsThread;

    /**
     * Kept as a field because calculatePrice fills it on the UI thread and its worker thread then
     * adds SearchHistoryId to the same object before serialising it.
     */
    GetTaxiPriceRequest getTaxiPrice;
    /**
     * Written by the price worker thread and read by the UI runnable that the thread posts on
     * success.
     */
    GetRouteCostReply grcr;
    Gson gson;
    RelativeLayout mainDetailsLayout;

    TextView mainFirstTxt;
    TextView mainSecondTxt;
    EditText passwordTxt;
    /**
     * 0 means cash, 1 card and 2 wallet balance, as set by cashBtnPressed, cardBtnPressed or a tap
     * on a card, and balanceBtnPressed. It starts at 0, and every successful card load in
     * getAllCards switches it to 2.
     */
    int paymentMethod;
    /**
     * Whole and cent parts of fullPrice, as renderFullPrice last displayed them.
     */
    int priceDecs;
    int priceInt;
    /**
     * taxiPrice plus the tip, computed in renderFullPrice and sent as TotalPrice of the cash
     * place-order request.
     */
    double renderedTaxiPrice;

    Thread secondOrderUncommitThread;

    TextView secondaryFirstTxt;
    TextView secondarySecondTxt;
    /**
     * The card last tapped in the list. A card payment with this still null is stopped in
     * placeOrder with a no-card dialog. Rebuilding the list does not clear it.
     */
    CreditCardObj selectedCard = null;
    TextView stopAddressTxt;
    RelativeLayout stopLayout;
    TextView stopTitleTxt;
    /**
     * TaxiCost from the route cost reply. It is the NetPrice of a cash commit.
     */
    double taxiPrice;
    Button tipButton;
    TextView tipStepperTxt;
    Thread tipThread;
    TextView totalPriceDecimals;

    TextView totalPriceIntTxt;

    /**
     * Order id returned by the cash place-order call in placeOrder. taxiBooking commits it when
     * paymentMethod is 0.
     */
    long uncommitedTaxiOrderId;

    /**
     * Order id returned by createUncommitedVivaOrder. taxiBooking commits it for card and balance
     * payments.
     */
    long uncommitedVivaOrderId;
    Thread uncommitedVivaOrderThread;
    /**
     * VivaCost from the route cost reply. It is the base of fullPrice, the TotalFare of the tip
     * lookup, and both TotalPrice and NetPrice for card and balance orders.
     */
    double vivaPrice;

    /**
     * Current tip in currency units, kept to two decimals. The starting 1 is replaced by
     * initCurrentTip when the first price reply arrives, and renderFullPrice forces it to 0
     * whenever HideTipSelection is true.
     */
    double vivaTip = 1;

    /**
     * Used only by getWallet.
     */
    ManagedClient walletClient;


    @Override
    protected void onStart() {
        super.onStart();
        // Sent on every start, so coming back from the coupon, card or terms screens counts as
        // another view of the confirmation page.
        StaticValues.sendAnalyticsView(myTracker, "Taxi - Order Confirmation");


    }

    /**
     * Applies the loaded company theme to the header and does nothing when no theme is loaded. It
     * reads backBtn, so it has to run after onCreate has looked that button up.
     */
    public void repaint() {
        if (StaticValues.companyTheme != null) {
            LinearLayout lineSeperator;
            RelativeLayout tabBar;

            tabBar = (RelativeLayout) findViewById(R.id.tabBar);
            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

            lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
            // A separator value of 0 hides the line, 1 shows it in the layout's own color, and any
            // other value is used as the line color itself.
            if (StaticValues.companyTheme.header_Seperator_Line != 0) {
                lineSeperator.setVisibility(View.VISIBLE);

                // a value of 1 keeps the default theme color
                if (StaticValues.companyTheme.header_Seperator_Line != 1)

                    lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);

            } else
                lineSeperator.setVisibility(View.GONE);

            ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);

            imageView1.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);


        }
    }


    /**
     * Called when the activity is first created.
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the screen from the static route state. It looks up the views, applies the theme,
        // makes the four network clients, fills the route and stop text, clears any coupon, shows
        // the cached wallet balance or starts fetching it, and last of all starts calculatePrice,
        // which goes on to the tip lookup and the first full price.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.checkout_taxi);

        context = CheckoutTaxiActivity.this;

        activity = this;

        gson = new Gson();
        cards = new ArrayList<CardListItemCheckout>();

        mainDetailsLayout = (RelativeLayout) findViewById(R.id.mainDetailsLayout);

        mainFirstTxt = (TextView) findViewById(R.id.mainFirstTxt);
        mainSecondTxt = (TextView) findViewById(R.id.mainSecondTxt);

        secondaryFirstTxt = (TextView) findViewById(R.id.secondaryFirstTxt);
        secondarySecondTxt = (TextView) findViewById(R.id.secondarySecondTxt);

        distanceTxt = (TextView) findViewById(R.id.distanceTxt);

        tipButton = (Button) findViewById(R.id.tipButton);

        cardListLayout = (LinearLayout) findViewById(R.id.cardListLayout);
        cardPaymentTypeLayout = (LinearLayout) findViewById(R.id.cardPaymentTypeLayout);

        tipStepperTxt = (TextView) findViewById(R.id.tipStepperTxt);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        cashLayout = (RelativeLayout) findViewById(R.id.cashLayout);
        cardLayout = (RelativeLayout) findViewById(R.id.cardLayout);

        totalPriceIntTxt = (TextView) findViewById(R.id.totalPriceIntTxt);
        totalPriceDecimals = (TextView) findViewById(R.id.totalPriceDecimals);

        cashLabel1 = (TextView) findViewById(R.id.cashLabel1);
        cashLabel2 = (TextView) findViewById(R.id.cashLabel2);
        cardLabel1 = (TextView) findViewById(R.id.cardLabel1);

        balanceArrowUp = (ImageView) findViewById(R.id.balanceArrowUp);
        cashArrowUp = (ImageView) findViewById(R.id.cashArrowUp);
        cardArrowUp = (ImageView) findViewById(R.id.cardArrowUp);

        etaTxt = (TextView) findViewById(R.id.etaTxt);

        backBtn = (ImageButton) findViewById(R.id.backBtn);


        // Balance
        balanceArrowUp = (ImageView) findViewById(R.id.balanceArrowUp);
        balanceLayout = (RelativeLayout) findViewById(R.id.balanceLayout);
        balanceLabel1 = (TextView) findViewById(R.id.balanceLabel1);
        balanceLabel2 = (TextView) findViewById(R.id.balanceLabel2);


        final TextView termsBtn = (TextView) findViewById(R.id.termsBtn);
        String termsBtnStr = termsBtn.getText().toString();


        // Wraps the resource text in an HTML underline tag so the terms label reads as a link.
        // termsClick handles the tap.
        termsBtn.setText(Html.fromHtml("<u>" + termsBtnStr + "</u>"));

        // Runs only here, after backBtn has been found, because repaint sets that button's icon.
        repaint();

        // Each server path gets its own client object, and bookClient is the one reused by
        // ordering, tip lookup and commit.
        getCardsClient = new ManagedClient(activity, "GETCARDS", 40000, 40000, 300, true);
        bookClient = new ManagedClient(activity, "BOOKCLIENt", 60000, 60000, 300, true);
        calcPriceClient = new ManagedClient(activity, "calcPriceCLIENt", 40000, 40000, 300, true);
        // wallet client
        walletClient = new ManagedClient(activity, "walletClient", 40000, 40000, 300, true);


        // The place name is shown only when it is non-null and non-empty. Otherwise its row
        // collapses and only the address line remains, which is always set.
        if (StaticValues.selectedpointA.Name != null && !StaticValues.selectedpointA.Name.equalsIgnoreCase(""))

        {
            mainFirstTxt.setText(StaticValues.selectedpointA.Name);
            mainFirstTxt.setVisibility(View.VISIBLE);
        } else
            mainFirstTxt.setVisibility(View.GONE);

        mainSecondTxt.setText(StaticValues.selectedpointA.AddressInfo);
        // taxiDistance is divided by 1000 and rounded to two decimals before the km label, so 8400
        // shows as 8.4, followed by "/ " and the trip time as a full time string.
        distanceTxt.setText(twoDecimalsDouble(StaticValues.taxiDistance / 1000.0) + getString(R.string.km) + "/ "
                + StaticValues.longToTimeFullString(StaticValues.taxiTotalTime));

        if (StaticValues.selectedpointB.Name != null && !StaticValues.selectedpointB.Name.equalsIgnoreCase("")) {
            secondaryFirstTxt.setText(StaticValues.selectedpointB.Name);
            secondaryFirstTxt.setVisibility(View.VISIBLE);
        } else
            secondaryFirstTxt.setVisibility(View.GONE);


        secondarySecondTxt.setText(StaticValues.selectedpointB.AddressInfo);

        // Reset on each checkout. createUncommitedVivaOrder sets it again once the server returns
        // a non-zero order id.
        StaticValues.checkoutOrderId = 0;

        addCouponLayout = (RelativeLayout) findViewById(R.id.addCouponLayout);
        couponLayout = (LinearLayout) findViewById(R.id.couponLayout);
        couponPriceTxt = (TextView) findViewById(R.id.couponPriceTxt);

        stopLayout = (RelativeLayout) findViewById(R.id.stopLayout);
        stopTitleTxt = (TextView) findViewById(R.id.stopTitleTxt);
        stopAddressTxt = (TextView) findViewById(R.id.stopAddressTxt);
        // The stop is optional. When no stop is selected the whole section is hidden. Otherwise
        // the name and address rows are each hidden when their own text is null or empty.
        if (StaticValues.selectedpointStop == null) {
            stopLayout.setVisibility(View.GONE);
        } else {
            if (StaticValues.selectedpointStop.Location.Name != null && !StaticValues.selectedpointStop.Location.Name.equalsIgnoreCase("")) {
                stopTitleTxt.setVisibility(View.VISIBLE);
                stopTitleTxt.setText(StaticValues.selectedpointStop.Location.Name);
            } else
                stopTitleTxt.setVisibility(View.GONE);

            if (StaticValues.selectedpointStop.Location.AddressInfo != null && !StaticValues.selectedpointStop.Location.AddressInfo.equalsIgnoreCase("")) {
                stopAddressTxt.setVisibility(View.VISIBLE);
                stopAddressTxt.setText(StaticValues.selectedpointStop.Location.AddressInfo);
            } else
                stopAddressTxt.setVisibility(View.GONE);

            stopLayout.setVisibility(View.VISIBLE);
        }
        // The coupon row starts hidden. onResume and renderFullPrice decide later which of the two
        // coupon rows to show.
        couponLayout.setVisibility(View.GONE);

        // Swiping the applied-coupon row to the right removes the coupon. The row fades out while
        // the add-coupon row fades in.
        couponLayout.setOnTouchListener(new OnSwipeTouchListener() {
            public void onSwipeRight() {
                Animation anim1 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_out);
                anim1.setInterpolator(new AccelerateDecelerateInterpolator());

                Animation anim2 = AnimationUtils.loadAnimation(getBaseContext(), R.anim.fade_in);
                anim2.setInterpolator(new AccelerateDecelerateInterpolator());
                addCouponLayout.setAnimation(anim2);
                addCouponLayout.setVisibility(View.VISIBLE);


                couponLayout.setAnimation(anim1);
                couponLayout.setVisibility(View.GONE);
                // Both values are cleared, so taxiBooking attaches no coupon and renderFullPrice
                // drops the discount from fullPrice straight away.
                StaticValues.CouponCode = "";
                StaticValues.couponDiscount = 0;
                renderFullPrice();


            }

            ;
        });
        // Every checkout starts with no coupon. onResume reads couponDiscount again, so a value
        // set while another screen was in front still shows up here.
        StaticValues.CouponCode = "";
        StaticValues.couponDiscount = 0;


        // A wallet already cached in StaticValues is shown at once. Otherwise the label reads
        // "please wait" until getWallet answers.
        if (StaticValues.primaryWallet != null)
            balanceLabel2.setText(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance) + getString(R.string.coinSymbol));
        else {
            balanceLabel2.setText(getString(R.string.pleaseWait));
            getWallet();
        }

        // A non-zero taxiRendezvous is a booked time in milliseconds and is shown as a date.
        // Without one the label falls back to a fixed "10 min" text.
        if (StaticValues.taxiRendezvous != 0)
            etaTxt.setText(" " + StaticValues
                    .formattedDate(new Date(StaticValues.taxiRendezvous)));
        else
            etaTxt.setText("10" + " " + getString(R.string.timeMin));

        // Started last, after every view has been looked up, because its success path writes to
        // tipButton and the price labels.
        calculatePrice();

    }

    @Override
    protected void onResume() {

        super.onResume();

        // The install is reported to the Facebook SDK only when no company theme is loaded.
        if (StaticValues.companyTheme == null)
            Settings.publishInstallAsync(this, StaticValues.fbKey);

        // Runs on every resume, so returning from AddNewCardActivity refreshes the list. A
        // successful load also resets the payment method to balance.
        getAllCards();


        // A non-zero discount shows the applied-coupon row. renderFullPrice then runs at once on
        // the UI thread and sets both rows again by payment method, and its choice is the one that
        // stays.
        if (StaticValues.couponDiscount != 0) {
            couponLayout.setVisibility(View.VISIBLE);
            addCouponLayout.setVisibility(View.GONE);

        } else {
            addCouponLayout.setVisibility(View.VISIBLE);
            couponLayout.setVisibility(View.GONE);

        }

        renderFullPrice();


    }

    /**
     * Fetches the primary wallet on a worker thread and shows its balance. The cached
     * StaticValues.primaryWallet is what placeOrder checks and what taxiBooking sends for balance
     * payments.
     */
    public void getWallet() {

        Thread th = new Thread(new Runnable() {

            @Override
            public void run() {

                // Without a session, customer or non-empty token it returns before any request,
                // and the label keeps its "please wait" text.
                if (StaticValues.mySession == null || StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer == null ||
                        StaticValues.mySession.currentCustomer.Token == null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
                    return;

                Wallets_GetRequest req = new Wallets_GetRequest();

                // Asks only for the primary wallet. The first entry of the reply is taken as that
                // wallet.
                req.PrimaryOnly = true;
                req.Token = StaticValues.mySession.currentCustomer.Token;

                String env = gson.toJson(req);

                String responseString = dopost(walletClient, StaticValues.Wallets_Get, env, "application/json; charset=utf-8");

                Wallets_GetResponse response = null;

                try {

                    // A body Gson cannot parse throws and is caught, which leaves response null
                    // and falls into the zero-balance branch.
                    response = gson.fromJson(responseString, Wallets_GetResponse.class);

                } catch (Exception e1) {
                    e1.printStackTrace();

                }

                // Any failure shows a balance of 0 and leaves StaticValues.primaryWallet
                // unchanged. When it was null, a balance payment then fails the check in
                // placeOrder.
                if (response == null || response.Result == null || response.Wallets == null || response.Wallets.size() == 0) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            balanceLabel2.setText(StaticValues.doubleToStringFormated(0) + getString(R.string.coinSymbol));
                        }
                    });
                    return;
                } else {
                    // Cached in static state so later screens and the balance check reuse it
                    // without another call.
                    StaticValues.primaryWallet = response.Wallets.get(0);
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            balanceLabel2.setText(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance) + getString(R.string.coinSymbol));

                        }
                    });
                }


            }
        });
        th.start();

    }

    /**
     * Requests the route cost for the selected points and, on success, stores the taxi, app and
     * tax amounts and starts the tip lookup. The progress dialog shown here is closed by getTip's
     * paths or by one of the error branches.
     */
    public void calculatePrice() {

        getTaxiPrice = new GetTaxiPriceRequest();

        // The rendezvous time is stored in milliseconds and sent in seconds. Integer division
        // drops the remainder, so 90500 becomes 90. With no rendezvous the field is left unset.
        if (StaticValues.taxiRendezvous != 0)
            getTaxiPrice.LRendezVous = StaticValues.taxiRendezvous / 1000;

        getTaxiPrice.NumberOfBags = 0;


        getTaxiPrice.From = StaticValues.selectedpointA;
        getTaxiPrice.To = StaticValues.selectedpointB;
        // The stop list is created only when a stop exists, so a trip without one sends no Stops
        // value.
        if (StaticValues.selectedpointStop != null) {
            getTaxiPrice.Stops = new ArrayList<>();
            getTaxiPrice.Stops.add(StaticValues.selectedpointStop);
        }


        // A missing customer or token sends an empty token rather than omitting the field.
        if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null)
            getTaxiPrice.Token = StaticValues.mySession.currentCustomer.Token;
        else
            getTaxiPrice.Token = "";

        mProgressDialog.show();

        calculatePriceThread = new Thread(new Runnable() {

            @Override
            public void run() {
                Log.e("StaticValues.historyid --- Checkout", "" + StaticValues.historyid);
                // The search history id is added only when non-zero, so a zero is never sent.
                if (StaticValues.historyid != 0)
                    getTaxiPrice.SearchHistoryId = StaticValues.historyid;
                String env = gson.toJson(getTaxiPrice);

                String responseString = dopost(calcPriceClient, StaticValues.getRouteCost, env, "application/json; charset=utf-8");

                grcr = null;

                try {

                    grcr = gson.fromJson(responseString, GetRouteCostReply.class);

                } catch (Exception e1) {
                    e1.printStackTrace();

                }

                // Three failures are told apart: no parsable reply at all, a reply without a
                // Result block, and a non-zero ResultCode. In the last case the server's own title
                // and description replace the generic texts when present.
                if (grcr == null) {

                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.errorNull), CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater),
                            CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);
                    if (StaticValues.onDebug)

                        Log.e("error", "Error 680 - null Response");

                    dismissmProgress();

                } else if (grcr.Result == null) {

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError), CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater),
                            CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);

                } else if (grcr.Result.ResultCode != 0) {

                    String title = CheckoutTaxiActivity.this.getString(R.string.UnexpectedError);
                    String msg = CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater);

                    if (grcr.Result.ErrorTitle != null)
                        title = grcr.Result.ErrorTitle;
                    if (grcr.Result.ErrorDescription != null)
                        msg = grcr.Result.ErrorDescription;

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(title, msg, CheckoutTaxiActivity.this.getString(R.string.Return), activity, false);

                } else {

                    // Success is handled on the UI thread because initCurrentTip and the render
                    // path update views.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            taxiPrice = grcr.TaxiCost;
                            vivaPrice = grcr.VivaCost;

                            // TAX
                            VATCost = grcr.VATCost;
                            VATPercentage = grcr.VATPercentage;


                            // The default tip rules are set first, so a tip exists even if the tip
                            // call fails or returns nothing. A good tip reply then overwrites
                            // them.
                            initCurrentTip();
                            // The app cost, not the taxi cost, is sent as the fare the tip is
                            // based on, together with the index of the current category.
                            getTip(StaticValues.categoryEnum.index(), grcr.VivaCost);

                        }
                    });

                }

            }
        });
        calculatePriceThread.start();

    }

    /**
     * Opens the coupon screen. onResume picks up any discount once this screen is in front again.
     */
    public void addCoupon(View v) {
        Intent myIntent = new Intent(this, CouponActivity.class);
        startActivity(myIntent);
    }

    /**
     * Places the card or balance order uncommitted and, when it gets a non-zero order id, commits
     * it through taxiBooking with the same password. placeOrder passes vivaPrice as price, so
     * TotalPrice leaves out the tip and the coupon, which travel in the commit request instead.
     */
    public void createUncommitedVivaOrder(final double price, final String password) {

        // The dialog is created if missing and made non-cancelable, so it cannot be dismissed
        // while an order is being placed.
        if (mProgressDialog == null)
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));

        mProgressDialog.setMessage(getString(R.string.PlacingOrderPleaseWait));
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();

        uncommitedVivaOrderThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // A fresh request object is built each time, so no field from an earlier attempt
                // is carried over.
                StaticValues.placeOrderTaxi = new TaxiPlaceOrderRequest();

                StaticValues.placeOrderTaxi.PaymentMethod = paymentMethod;
                // The company comes from StaticValues.taxiAvailableCompany and the points from the
                // same static selection that the price request used.
                StaticValues.placeOrderTaxi.CompanyId = StaticValues.taxiAvailableCompany;

                StaticValues.placeOrderTaxi.From = StaticValues.selectedpointA;
                StaticValues.placeOrderTaxi.To = StaticValues.selectedpointB;


                Log.e("StaticValues.historyid --- Checkout", "" + StaticValues.historyid);
                if (StaticValues.historyid != 0)
                    StaticValues.placeOrderTaxi.SearchHistoryId = StaticValues.historyid;

                // Stops is cleared and refilled on every attempt, so the request carries at most
                // the one selected stop.
                if (StaticValues.placeOrderTaxi.Stops == null)
                    StaticValues.placeOrderTaxi.Stops = new ArrayList<>();

                StaticValues.placeOrderTaxi.Stops.clear();

                if (StaticValues.selectedpointStop != null)
                    StaticValues.placeOrderTaxi.Stops.add(StaticValues.selectedpointStop);

                // The rendezvous in seconds is set first, and longDateToString is called only
                // after LRendezVous is filled.
                if (StaticValues.taxiRendezvous != 0) {
                    StaticValues.placeOrderTaxi.LRendezVous = StaticValues.taxiRendezvous / 1000;
                    StaticValues.placeOrderTaxi.longDateToString();
                }

                StaticValues.placeOrderTaxi.MACAddress = StaticValues.currentMacAddress;
                StaticValues.placeOrderTaxi.NumberOfBags = 0;
                StaticValues.placeOrderTaxi.VATCost = VATCost;
                StaticValues.placeOrderTaxi.VATPercentage = VATPercentage;

                StaticValues.placeOrderTaxi.PaymentMethod = paymentMethod;
                StaticValues.placeOrderTaxi.TotalPrice = price;
                // The token is read without a null check. placeOrder has already checked it before
                // showing the password dialog that leads here.
                StaticValues.placeOrderTaxi.Token = StaticValues.mySession.currentCustomer.Token;
                // Comments are sent only when non-empty.
                if (StaticValues.taxiComments != null && !StaticValues.taxiComments.equalsIgnoreCase(""))
                    StaticValues.placeOrderTaxi.Comments = StaticValues.taxiComments;

                String env = gson.toJson(StaticValues.placeOrderTaxi);

                String responseString = dopost(bookClient, StaticValues.taxiPlaceOrderUrl, env,
                        "application/json; charset=utf-8");

                // tktpo is shared with the cash path, so it is cleared before parsing and a reply
                // from an earlier attempt cannot be read.
                tktpo = null;

                try {

                    tktpo = gson.fromJson(responseString, SimplePlaceOrder.class);

                } catch (Exception e1) {

                    // A parse failure shows the error and returns at once, with no commit
                    // attempted.
                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError), CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater),
                            CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);

                    e1.printStackTrace();
                    return;
                }

                if (tktpo == null) {

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError), CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater),
                            CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);

                } else if (tktpo.Result == null) {

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError), CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater),
                            CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);

                } else if (tktpo.Result.ResultCode != 0) {

                    String title = CheckoutTaxiActivity.this.getString(R.string.UnexpectedError);
                    String msg = CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater);

                    if (tktpo.Result.ErrorTitle != null)
                        title = tktpo.Result.ErrorTitle;
                    if (tktpo.Result.ErrorDescription != null)
                        msg = tktpo.Result.ErrorDescription;

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(title, msg, CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);

                } else if (tktpo.OrderId == 0) {

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError), CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater),
                            CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);


                } else {
                    // The id is kept in the field for taxiBooking and in
                    // StaticValues.checkoutOrderId for use outside this screen.
                    uncommitedVivaOrderId = tktpo.OrderId;
                    StaticValues.checkoutOrderId = uncommitedVivaOrderId;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // taxiBooking is posted to the UI thread because it updates the
                            // progress dialog before starting its own worker thread.
                            taxiBooking(password);
                        }
                    });
                }

            }

            ;
        });
        uncommitedVivaOrderThread.start();

    }

    /**
     * Steps the tip down by currentTip.Decrement without going below zero. With the default step
     * of 0.5 a tip of 2 goes 1.5, 1.0, 0.5 and then to 0, since 0.5 is not greater than 0.5. The
     * shown price changes only in submitTip.
     */
    public void minusOneTip(View v) {

        if (vivaTip > currentTip.Decrement)
            vivaTip = twoDecimalsDouble(twoDecimalsDouble(vivaTip) - twoDecimalsDouble(currentTip.Decrement));
        else
            vivaTip = 0;

        vivaTip = twoDecimalsDouble(vivaTip);
        tipStepperTxt.setText(activity.getString(R.string.coinSymbol) + " "
                + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));

    }

    /**
     * Steps the tip up by currentTip.Increment with no upper limit, so 2 becomes 3 with the
     * default step of 1. Each operand is rounded to cents first, so sums like 0.1 plus 0.2 stay at
     * two decimals.
     */
    public void plusOneTip(View v) {
        vivaTip = twoDecimalsDouble(twoDecimalsDouble(vivaTip) + twoDecimalsDouble(currentTip.Increment));
        tipStepperTxt.setText(activity.getString(R.string.coinSymbol) + " "
                + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
    }

    /**
     * Goes back to the checkout page and re-renders, which is the point where the stepped tip
     * reaches the total and the tip button text.
     */
    public void submitTip(View v) {
        flipper.setDisplayedChild(0);
        StaticValues.sendAnalyticsView(myTracker, "Taxi - Order Confirmation");
        renderFullPrice();

    }

    /**
     * Loads the current tip into the stepper text before flipping to it, so the stepper starts
     * from the value already in the total.
     */
    public void changeTip(View v) {
        tipStepperTxt.setText(activity.getString(R.string.coinSymbol) + " "
                + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
        flipper.setDisplayedChild(1);
        StaticValues.sendAnalyticsView(myTracker, "Tip Selection Screen");

    }

    /**
     * getAllCards runs from onResume when this screen returns, so a newly added card appears in
     * the list without any other step.
     */
    public void addNewCard(View v) {

        StaticValues.resellerAddCard = false;
        StaticValues.leftMenuAddCard = false;
        Intent myIntent = new Intent(this, AddNewCardActivity.class);
        startActivity(myIntent);
    }

    /**
     * Fetches tip rules for the given category type and fare, then renders the total. When
     * StaticValues.hideTip is set it skips the server and closes the progress dialog that
     * calculatePrice opened.
     */
    public void getTip(final int type, final double price) {

        if (StaticValues.hideTip) {
            HideTipSelection = true;
            renderFullPrice();
            dismissmProgress();
        } else {
            tipThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    // The JSON is built by hand: a fare of 12.5 and type 3 give
                    // {"TotalFare":12.5,"Type":3}.
                    String env = "{\"TotalFare\":" + price + ",\"Type\":" + type + "}";

                    String responseString = dopost(bookClient, StaticValues.getTipUrl, env,
                            "application/json; charset=utf-8");

                    // Parsing and every outcome run on the UI thread, because each path updates
                    // views or dismisses the dialog.
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            GetTipResponse tipResponse = null;
                            try {
                                tipResponse = gson.fromJson(responseString, GetTipResponse.class);
                            } catch (Exception e) {
                                // On a parse failure only the dialog is closed. The tip and step
                                // sizes keep the defaults initCurrentTip set, and no render
                                // happens here.
                                dismissmProgress();
                                e.printStackTrace();
                                return;

                            }

                            if (tipResponse == null) {

                                // An empty reply restores the default tip rules.
                                initCurrentTip();
                                dismissmProgress();
                            } else if (tipResponse.Result == null) {
                                dismissmProgress();
                                singleBtnDialog(getString(R.string.UnexpectedError),
                                        getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
                            } else if (tipResponse.Result.ResultCode != 0) {
                                String title = getString(R.string.UnexpectedError);
                                String msg = getString(R.string.pleaseTryAgainLater);

                                if (tipResponse.Result.ErrorTitle != null)
                                    title = tipResponse.Result.ErrorTitle;
                                if (tipResponse.Result.ErrorDescription != null)
                                    msg = tipResponse.Result.ErrorDescription;

                                dismissmProgress();
                                singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
                            } else {

                                if (currentTip == null)
                                    currentTip = new GetTipResponse();
                                currentTip.Decrement = tipResponse.Decrement;
                                currentTip.Increment = tipResponse.Increment;
                                currentTip.InitialTip = tipResponse.InitialTip;
                                // The server can hide tip selection. renderFullPrice then forces
                                // the tip to 0 and hides the tip button.
                                HideTipSelection = tipResponse.HideTipSelection;
                                // The cast applies after twoDecimalsDouble, so fractional cents
                                // are cut off: an InitialTip of 1.237 gives 123.7 and then 123, so
                                // the tip becomes 1.23.
                                vivaTip = (int) twoDecimalsDouble(currentTip.InitialTip * 100) / 100.0;

                                renderFullPrice();
                                dismissmProgress();
                            }

                        }
                    });

                }
            });
            tipThread.start();

        }
    }

    /**
     * Loads the customer's saved cards into the card list, but only for a logged-in customer with
     * a token and when the theme does not hide cards. A successful load ends by selecting balance
     * payment.
     */
    public void getAllCards() {

        if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && StaticValues.mySession.isLoggedIn && (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideCards)) {
            getCardsThread = new Thread(new Runnable() {
                @Override
                public void run() {

                    // The token is placed into the JSON text by hand rather than through Gson.
                    String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";
                    String responseString = dopost(getCardsClient, StaticValues.CreditCards_GetAll, env, "application/json; charset=utf-8");

                    GetAllCardsResponse response = null;

                    // Parse errors are swallowed. response stays null and the rider sees the
                    // connection error dialog.
                    try {
                        response = gson.fromJson(responseString, GetAllCardsResponse.class);
                    } catch (Exception e) {
                    }

                    if (response == null) {
                        singleBtnDialog(getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
                    } else if (response.Result == null) {
                        singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
                    } else if (response.Result.ResultCode != 0) {
                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);

                        if (response.Result.ErrorTitle != null)
                            title = response.Result.ErrorTitle;
                        if (response.Result.ErrorDescription != null)
                            msg = response.Result.ErrorDescription;

                        singleBtnDialog(title, msg, getString(R.string.Return), activity, false);

                    } else {
                        // The new items are built on the worker thread, and cards is refilled and
                        // read on the UI thread in the runnable below.
                        final ArrayList<CardListItemCheckout> loadedCards = new ArrayList<CardListItemCheckout>();
                        // One CardListItemCheckout is created per returned card, in the order the
                        // server sent them.
                        for (int i = 0; i < response.CreditCards.size(); i++) {
                            loadedCards.add(new CardListItemCheckout(context, response.CreditCards.get(i)));
                        }

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                cards.clear();
                                cards.addAll(loadedCards);
                                cardListLayout.removeAllViews();
                                for (int i = 0; i < cards.size(); i++) {
                                    final int position = i;
                                    // Each card gets a listener that captures its own index, so a
                                    // tap selects that card and switches the payment method to
                                    // card.
                                    cards.get(i).setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {

                                            // Every card is unchecked before the tapped one is
                                            // checked, so at most one shows as selected.
                                            for (int j = 0; j < cards.size(); j++) {
                                                cards.get(j).setChecked(false);
                                            }
                                            cards.get(position).setChecked(true);
                                            selectedCard = cards.get(position).card;
                                            paymentMethod = 1;

                                        }
                                    });
                                    cardListLayout.addView(cards.get(i));
                                }

                                // After every successful load, including the one on each resume,
                                // the payment method goes back to balance, even if cash or card
                                // was chosen earlier. selectedCard keeps its earlier value.
                                balanceBtnPressed(null);
                            }
                        });

                    }
                }
            });
            getCardsThread.start();
        }

    }

    /**
     * Starts booking with the chosen payment method. Cash places the order first and then asks for
     * the password before the commit. Card and balance ask for the password first, then place and
     * commit through createUncommitedVivaOrder.
     */
    public void placeOrder(View v) {

        // ignore presses within a second of the previous one

        long now = new Date().getTime();

        // Presses less than 1000 ms after the last accepted press are ignored. A press 600 ms
        // after the last one does nothing, and one 1000 ms after is accepted. lastPressedTime
        // moves only on accepted presses.
        if (now >= lastPressedTime + (1000)) {

            lastPressedTime = now;

            // Balance decline transfer if user has selected Balance and it is insufficient
            if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
                // With no customer or token the rider is sent to log in, and nothing is posted.
                loginChoice();
                return;
            } else if (paymentMethod == 2 && (StaticValues.primaryWallet == null || StaticValues.primaryWallet.Balance < fullPrice)) {
                insufficientBalanceDialog();
                return;
            } else if (paymentMethod == 0) {
                // The cash order is placed on a worker thread before any password is asked for.
                // The password dialog appears only once a non-zero order id comes back.
                secondOrderUncommitThread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // A new request replaces the static one, so nothing from an earlier card
                        // or balance attempt carries over.
                        StaticValues.placeOrderTaxi = new TaxiPlaceOrderRequest();

                        StaticValues.placeOrderTaxi.PaymentMethod = paymentMethod;
                        StaticValues.placeOrderTaxi.CompanyId = StaticValues.taxiAvailableCompany;

                        StaticValues.placeOrderTaxi.From = StaticValues.selectedpointA;
                        StaticValues.placeOrderTaxi.To = StaticValues.selectedpointB;

                        if (StaticValues.taxiRendezvous != 0) {
                            if (StaticValues.onDebug)
                                Log.e("checkout taxi line 572 rendezvous : ", "" + StaticValues.taxiRendezvous);
                            StaticValues.placeOrderTaxi.LRendezVous = StaticValues.taxiRendezvous / 1000;
                            StaticValues.placeOrderTaxi.longDateToString();
                        }

                        if (StaticValues.placeOrderTaxi.Stops == null)
                            StaticValues.placeOrderTaxi.Stops = new ArrayList<>();

                        StaticValues.placeOrderTaxi.Stops.clear();

                        if (StaticValues.selectedpointStop != null)
                            StaticValues.placeOrderTaxi.Stops.add(StaticValues.selectedpointStop);

                        StaticValues.placeOrderTaxi.MACAddress = StaticValues.currentMacAddress;
                        StaticValues.placeOrderTaxi.NumberOfBags = 0;

                        // The cash order carries renderedTaxiPrice, which is the taxi cost plus
                        // the tip and has no coupon taken off.
                        StaticValues.placeOrderTaxi.TotalPrice = renderedTaxiPrice;
                        StaticValues.placeOrderTaxi.Token = StaticValues.mySession.currentCustomer.Token;
                        if (StaticValues.taxiComments != null && !StaticValues.taxiComments.equalsIgnoreCase(""))
                            StaticValues.placeOrderTaxi.Comments = StaticValues.taxiComments;


                        //TAX
                        StaticValues.placeOrderTaxi.VATCost = VATCost;
                        StaticValues.placeOrderTaxi.VATPercentage = VATPercentage;

                        String env = gson.toJson(StaticValues.placeOrderTaxi);

                        String responseString = dopost(bookClient, StaticValues.taxiPlaceOrderUrl, env,
                                "application/json; charset=utf-8");

                        tktpo = null;

                        try {

                            tktpo = gson.fromJson(responseString, SimplePlaceOrder.class);

                        } catch (Exception e1) {
                            // Unlike createUncommitedVivaOrder, this catch does not return. tktpo
                            // stays null, so the next branch shows the error dialog.
                            dismissmProgress();
                            e1.printStackTrace();

                        }

                        if (tktpo == null) {

                            dismissmProgress();
                            CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError),
                                    CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater), CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);
                        } else if (tktpo.Result == null) {

                            dismissmProgress();
                            CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError),
                                    CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater), CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);
                        } else if (tktpo.Result.ResultCode != 0) {

                            String title = CheckoutTaxiActivity.this.getString(R.string.UnexpectedError);
                            String msg = CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater);

                            if (tktpo.Result.ErrorTitle != null)
                                title = tktpo.Result.ErrorTitle;
                            if (tktpo.Result.ErrorDescription != null)
                                msg = tktpo.Result.ErrorDescription;

                            dismissmProgress();
                            CheckoutTaxiActivity.this.singleBtnDialog(title, msg, CheckoutTaxiActivity.this.getString(R.string.Return), activity, false);

                        } else if (tktpo.OrderId == 0) {

                            dismissmProgress();
                            CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError),
                                    CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater), CheckoutTaxiActivity.this.getString(R.string.Return), activity, true);


                        } else {
                            // The id is kept for taxiBooking, which commits it under payment
                            // method 0.
                            uncommitedTaxiOrderId = tktpo.OrderId;
                            CheckoutTaxiActivity.this.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // Asks for the password on the UI thread. Continue commits the
                                    // placed cash order with it, and Cancel only closes the
                                    // dialog, so nothing is committed.
                                    final Dialog dialog = new Dialog(activity);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.ask_password_layout);
                                    dialog.setCancelable(true);

                                    TextView message = (TextView) dialog.findViewById(R.id.textView1);
                                    message.setText(context.getResources().getString(R.string.askPasswordString));

                                    passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
                                    Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
                                    Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
                                    continueBtn.setText(CheckoutTaxiActivity.this.getString(R.string.btnContinue));
                                    cancelButton.setText(CheckoutTaxiActivity.this.getString(R.string.Cancel));

                                    continueBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            String password = passwordTxt.getText().toString();

                                            taxiBooking(password);
                                            dialog.dismiss();

                                        }

                                    });

                                    cancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            dialog.dismiss();

                                        }

                                    });

                                    dialog.show();

                                }
                            });

                        }
                    }

                    ;
                });
                secondOrderUncommitThread.start();
            } else if (paymentMethod == 1 && selectedCard == null) {
                dismissmProgress();
                singleBtnDialog(getString(R.string.NoCardSelected), getString(R.string.SelectCardToPayOrAddANewCardAndTrySAgain),
                        getString(R.string.Return), activity, false);

            } else if (paymentMethod != 0) {
                // Reached for a card payment with a selected card or for a balance payment that
                // passed the balance check. No order is placed until the rider presses Continue.
                final Dialog dialog = new Dialog(this);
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

                continueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String password = passwordTxt.getText().toString();

                        // The placed order is priced at vivaPrice, and createUncommitedVivaOrder
                        // goes straight on to taxiBooking with the same password.
                        createUncommitedVivaOrder(vivaPrice, password);
                        dialog.dismiss();

                    }

                });

                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }

                });

                dialog.show();

            } else {
                taxiBooking(null);

            }
        }

    }

    /**
     * Reports a completed card order to analytics as one product with quantity 1, priced at
     * fullPrice and keyed by the order's CRM ids, with the currency fixed to EUR. It does nothing
     * without lastOrder, and any exception from sending is dropped, so reporting cannot affect the
     * finished booking.
     */
    public void createEcomerce() {
        if (lastOrder != null) {
            String channel = StaticValues.mySettings.cachedChannelDescription;

            String category = "Taxi";
            String name = "Prepaid Taxi Ride";

            String currencyCode = "EUR";
            String skuStr = "Viva Taxi";


            int productQ = 1;

            // Null CRM ids are replaced with an empty string so the transaction id passed on is
            // never null.
            if (lastOrder.CRMOrderIds == null)
                lastOrder.CRMOrderIds = "";

            ArrayList<Product> products = new ArrayList<Product>();
            Product petOne = new Product()
                    .setId(skuStr).setName(name)
                    .setCategory(category).setPrice(fullPrice)
                    .setQuantity(productQ);

            products.add(petOne);

            try {
                StaticValues.sendAnalyticsTransaction(myTracker, lastOrder.CRMOrderIds, fullPrice, StaticValues.CRMSource, 0, 0, currencyCode, products);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Commits the placed order: the cash order id for payment method 0, otherwise the card or
     * balance order id. On success it stores the returned order, records analytics and shows the
     * completion dialog.
     */
    public void taxiBooking(final String password) {

        if (mProgressDialog == null)
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));

        mProgressDialog.setMessage(getString(R.string.pleaseWait));
        mProgressDialog.setCancelable(false);

        mProgressDialog.show();

        bookingThread = new Thread(new Runnable() {

            @Override
            public void run() {

                CommitOrderRequest req = new CommitOrderRequest();

                // A coupon is attached only when a code is present, carrying the discount value
                // that was shown.
                if (StaticValues.CouponCode != null && !StaticValues.CouponCode.equalsIgnoreCase("")) {

                    CouponShortObj coup = new CouponShortObj();

                    coup.Coupon = StaticValues.CouponCode;
                    coup.Value = StaticValues.couponDiscount;
                    req.Coupon = coup;
                }

                req.Device = StaticValues.currentAndroidVersion;
                // Credit card or balance option
                if (paymentMethod != 0) {
                    req.Paymentmethod = paymentMethod;
                    req.NetPrice = vivaPrice;
                    req.OrderId = uncommitedVivaOrderId;
                    req.CreditCard = new CreditCardObj();
                    if (selectedCard != null)
                        req.CreditCard.Token = selectedCard.Token;
                    req.Wallet = StaticValues.primaryWallet;
                } else { // Cash option
                    // Cash sends the taxi price and the cash order id, with no card or wallet.
                    req.Paymentmethod = 0;
                    req.NetPrice = taxiPrice;
                    req.OrderId = uncommitedTaxiOrderId;
                }

                req.Password = password;
                req.MACAddress = StaticValues.currentMacAddress;

                //tip
                req.Tip = vivaTip;


                req.Token = StaticValues.mySession.currentCustomer.Token;
                String env = gson.toJson(req);

                String responseString = dopost(bookClient, StaticValues.Order_Commit, env,
                        "application/json; charset=utf-8");

                SimplePlaceOrder response = null;

                try {

                    response = gson.fromJson(responseString, SimplePlaceOrder.class);

                } catch (Exception e1) {

                }

                // A reply that is missing or cannot be parsed shows a booking error. A missing
                // Result block or a non-zero code shows the generic or server-supplied texts.
                if (response == null) {

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.BookingError),
                            CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater), CheckoutTaxiActivity.this.getString(R.string.Return), activity, false);
                } else if (response.Result == null) {

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(CheckoutTaxiActivity.this.getString(R.string.UnexpectedError),
                            CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater), CheckoutTaxiActivity.this.getString(R.string.Return), activity, false);

                } else if (response.Result.ResultCode != 0) {

                    String title = CheckoutTaxiActivity.this.getString(R.string.UnexpectedError);
                    String msg = CheckoutTaxiActivity.this.getString(R.string.pleaseTryAgainLater);

                    if (response.Result.ErrorTitle != null)
                        title = response.Result.ErrorTitle;
                    if (response.Result.ErrorDescription != null)
                        msg = response.Result.ErrorDescription;

                    dismissmProgress();
                    CheckoutTaxiActivity.this.singleBtnDialog(title, msg, CheckoutTaxiActivity.this.getString(R.string.Return), activity, false);

                } else {

                    // The order is stored before the UI runnable is posted, so createEcomerce can
                    // read it there.
                    lastOrder = response.Order;
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Only card payments are reported as ecommerce transactions.
                            if (paymentMethod == 1)
                                createEcomerce();

                            if (!StaticValues.onDebug) {

                                // Page views are skipped in debug builds. A balance payment is
                                // recorded under the Cash view, because only method 1 counts as
                                // card.
                                if (paymentMethod == 1)
                                    StaticValues.sendAnalyticsView(myTracker, "Taxi - Order Completed - Card");
                                else
                                    StaticValues.sendAnalyticsView(myTracker, "Taxi - Order Completed - Cash");

                            }

                            dismissmProgress();
                            // The booking flow is marked closed before the completion dialog is
                            // shown.
                            StaticValues.openFlow = false;
                            CheckoutTaxiActivity.this.singleBtnDialog(activity.getResources().getString(R.string.OrderCompleteTitle),
                                    activity.getResources().getString(R.string.OrderCompleteDescription),
                                    activity.getResources().getString(R.string.btnOk), activity, true);

                        }
                    });

                }

            }
        });
        bookingThread.start();
    }


    /**
     * Recomputes fullPrice and renderedTaxiPrice from the current prices, coupon and tip, then
     * updates the total, the tip button and the coupon rows. Going through runOnUiThread lets any
     * thread call it, and when the caller is already on the UI thread the work runs at once.
     */
    public void renderFullPrice() {

        // Render full price
        runOnUiThread(new Runnable() {

            @Override
            public void run() {

                // When tip selection is hidden, the tip is set to 0 here on every render and the
                // button is hidden but keeps its space.
                if (HideTipSelection) {
                    vivaTip = 0;
                    tipButton.setVisibility(View.INVISIBLE);

                } else {
                    tipButton.setVisibility(View.VISIBLE);
                    fullPrice += vivaTip;
                }

                // The discount can take the app price down to zero but not below it, and the tip
                // is added afterwards. A price of 15 with a 3.50 coupon and a tip of 2 gives
                // 13.50. A 20 coupon gives 0 plus 2, which is 2.
                fullPrice = vivaPrice - StaticValues.couponDiscount;
                if (fullPrice < 0)
                    fullPrice = 0;
                fullPrice += vivaTip;
                // The cash figure gets the tip but no coupon.
                renderedTaxiPrice = taxiPrice + vivaTip;


                // The total is rounded to cents and then split by integer division into whole
                // units and cents. 13.5 gives 13 and 50, and 12.999 rounds to 1300 cents and shows
                // as 13,00.
                priceInt = (int) (Math.round(fullPrice * 100) / 100);
                double decs = twoDecimalsDouble((fullPrice - priceInt)) * 100;

                priceDecs = (int) Math.round(decs);

                totalPriceIntTxt.setText(activity.getString(R.string.coinSymbol)
                        + StaticValues.doubleToStringFormated(priceInt));
                totalPriceDecimals.setText("," + priceDecs);
                // Cents below ten are padded, so 5.07 shows as ",07" rather than ",7".
                if (priceDecs < 10)
                    totalPriceDecimals.setText(",0" + priceDecs);

                String tipstring = getString(R.string.tipIncluded);
                // Every "VIVATIP" in the tip-included resource text is replaced with the currency
                // symbol and the tip.
                tipstring = tipstring.replaceAll("VIVATIP", activity.getString(R.string.coinSymbol)
                        + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
                tipButton.setText(tipstring);

                // Coupons apply only to card and balance payments. For cash both coupon rows are
                // hidden, so no coupon can be added. The row with the amount shows whenever a
                // discount or a code is present.
                if (paymentMethod == 1 || paymentMethod == 2) {

                    if (StaticValues.couponDiscount != 0
                            || (StaticValues.CouponCode != null && !StaticValues.CouponCode.equalsIgnoreCase(""))) {
                        couponLayout.setVisibility(View.VISIBLE);
                        couponPriceTxt.setText(StaticValues.doubleToStringFormated(StaticValues.couponDiscount));
                        int i = (int) vivaPrice;
                        addCouponLayout.setVisibility(View.GONE);

                    } else {
                        couponLayout.setVisibility(View.GONE);
                        addCouponLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    couponLayout.setVisibility(View.GONE);
                    addCouponLayout.setVisibility(View.GONE);
                }

            }
        });
    }

    /**
     * Sets the fallback tip rules: step down 0.5, step up 1, start at 2. It resets the tip to 2
     * and updates the button text. It touches a view directly, and its callers in this class run
     * it on the UI thread.
     */
    public void initCurrentTip() {
        if (currentTip == null)
            currentTip = new GetTipResponse();
        currentTip.Decrement = 0.5;
        currentTip.Increment = 1;
        currentTip.InitialTip = 2;

        // InitialTip is 2, so this yields 2.0. The same multiply, truncate and divide cuts a tip
        // down to whole cents.
        vivaTip = (int) (currentTip.InitialTip * 100) / 100.0;
        String tipstring = getString(R.string.tipIncluded);
        tipstring = tipstring.replaceAll("VIVATIP", activity.getString(R.string.coinSymbol)
                + StaticValues.doubleToStringFormated(twoDecimalsDouble(vivaTip)));
        tipButton.setText(tipstring);

    }

    /**
     * On the checkout page back closes the dialog and the screen. On the tip stepper it returns to
     * the checkout page and discards nothing, because the stepped tip is already stored.
     */
    public void backBtnPressed(View v) {
        if (flipper.getDisplayedChild() == 0) {
            dismissmProgress();
            finish();
        } else {
            flipper.setDisplayedChild(0);
        }
    }

    /**
     * Cash needs no login check here. It hides the card-type choice and marks only the cash button
     * as active before re-rendering, which also hides both coupon rows.
     */
    public void cashBtnPressed(View v) {

        // Cash option
        paymentMethod = 0;
        cardPaymentTypeLayout.setVisibility(View.GONE);
        cardArrowUp.setVisibility(View.INVISIBLE);
        cashArrowUp.setVisibility(View.VISIBLE);
        cashLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
        cardLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
        cashLabel1.setTextColor(Color.WHITE);
        cashLabel2.setTextColor(Color.WHITE);
        cardLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));

        // Balance
        balanceArrowUp.setVisibility(View.INVISIBLE);
        balanceLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
        balanceLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
        balanceLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));

        renderFullPrice();

    }

    /**
     * Marks only the balance button as active and re-renders. getAllCards also calls this after
     * each successful card load, passing a null view.
     */
    public void balanceBtnPressed(View v) {

        // Balance option
        paymentMethod = 2;
        cardPaymentTypeLayout.setVisibility(View.GONE);
        cardArrowUp.setVisibility(View.INVISIBLE);
        cashArrowUp.setVisibility(View.INVISIBLE);
        cashLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
        cardLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
        cashLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
        cashLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));
        cardLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));

        // Balance
        balanceArrowUp.setVisibility(View.VISIBLE);
        balanceLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
        balanceLabel1.setTextColor(Color.WHITE);
        balanceLabel2.setTextColor(Color.WHITE);

        renderFullPrice();

    }

    /**
     * Card payment needs a customer with a token. Otherwise the rider is sent to log in and the
     * method does not change. The card-type choice is shown unless the selected account has Type
     * 1.
     */
    public void cardBtnPressed(View v) {
        if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null) {
            // Credit card option
            paymentMethod = 1;
            if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type != 1)
                cardPaymentTypeLayout.setVisibility(View.VISIBLE);
            cardArrowUp.setVisibility(View.VISIBLE);
            cashArrowUp.setVisibility(View.INVISIBLE);
            cardLayout.setBackgroundResource(R.drawable.custom_button_checked_dark_blue_corners);
            cashLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
            cardLabel1.setTextColor(Color.WHITE);
            cashLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
            cashLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));

            // Balance
            balanceArrowUp.setVisibility(View.INVISIBLE);
            balanceLayout.setBackgroundResource(R.drawable.custom_button_light_corners);
            balanceLabel1.setTextColor(getResources().getColor(R.color.a_dull_blue));
            balanceLabel2.setTextColor(getResources().getColor(R.color.a_dull_blue));
        } else {

            loginChoice();
        }

    }

    /**
     * Opens the terms page for the current category in WebViewActivity through
     * StaticValues.detailsUrl. A base URL without "?" gets "?orderType=3&pfv=true" for category
     * index 3, and one that already has a query gets "&orderType=3" instead.
     */
    public void termsClick(View v) {

        String url = StaticValues.CheckoutBaseTermsURL;

        if (url.contains("?"))
            url = url + "&orderType=" + StaticValues.categoryEnum.index();
        else
            url = url + "?orderType=" + StaticValues.categoryEnum.index();
        // "pfv" is matched as a substring anywhere in the URL, so any URL that already contains it
        // gets no extra parameter.
        if (!url.contains("pfv"))
            url = url + "&pfv=true";

        StaticValues.detailsUrl = url;
        StaticValues.useHistory = false;
        Intent myIntent = new Intent(activity.getBaseContext(), WebViewActivity.class);
        activity.startActivity(myIntent);

    }

    /**
     * Rounds half up to two decimals with Math.round, so 1.006 becomes 1.01 and -0.001 becomes
     * 0.0. The int cast limits inputs to magnitudes below about 21.47 million.
     */
    public static double twoDecimalsDouble(double fullDouble) {

        int t;

        t = (int) Math.round((fullDouble * 100));
        return t / 100.0;


    }


    /**
     * True hides the tip button and forces the tip to 0 on each render. It is set from
     * StaticValues.hideTip or from the tip reply.
     */
    boolean HideTipSelection = false;


    /**
     * The order returned by the last successful commit. createEcomerce reads it.
     */
    OrderDetails lastOrder = null;

    /**
     * Time in milliseconds of the last accepted press of the order button, used for the one-second
     * debounce in placeOrder.
     */
    long lastPressedTime = 0;
    /**
     * The last place-order reply, shared by the cash path and the card or balance path. Both clear
     * it to null before parsing.
     */
    SimplePlaceOrder tktpo = new SimplePlaceOrder();


    /**
     * Reply shape shared by the place-order and commit endpoints. Placing fills OrderId,
     * committing fills Order, and Result carries ResultCode 0 on success plus an optional error
     * title and description.
     */
    public class SimplePlaceOrder {
        @SerializedName("OrderId")
        public long OrderId;

        @SerializedName("Order")
        public OrderDetails Order;

        @SerializedName("Result")
        public ErrorsResultObj Result;
    }


}
