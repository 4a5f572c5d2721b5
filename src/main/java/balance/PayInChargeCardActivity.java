/*
 * Lets a signed-in customer load money into the primary wallet from one of their saved credit
 * cards. On start the saved cards are fetched and split into identified cards, which can be
 * selected, and pending ones shown in a separate list. Choosing a card or typing an amount arms a
 * one-second debounce that ends in a commission request, whose result shows the net amount to be
 * credited and unlocks the continue step. Continue checks the amount and card, then opens a
 * password panel whose confirm button sends the pay-in request. Network calls run on background
 * threads, and their view changes go through runOnUiThread; selectedCard, delay, isRunnin,
 * canContinue and commission are the state these threads share.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cards.CreditCardObj;
import cards.GetAllCardsResponse;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.AddNewCardActivity;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import velriTor.EdittextMoneyLayout;
import velriTor.PasswordLayout;
import velriTor.TransactionCompletedActivity;
import velriTor.WalletDoneBtn;
import velriTor.WalletHeaderView;

public class PayInChargeCardActivity extends BaseActivity {
    TextView msgFromServerTxt;
    ProgressBar loader;

    /**
     * Used only for the card list request; the separate client below is shared by the commission
     * and pay-in requests.
     */
    ManagedClient getCardsClient;
    Thread getCardsThread;
    LinearLayout cardSelectionLayout;
    LinearLayout pendingCardsFullLayout;
    LinearLayout pendingCardsLayout;
    /**
     * One row view per card returned by the server, in server order; rebuilt by getAllCards, and
     * the click handlers index into it by position.
     */
    ArrayList<CardListItemBalance> cards;

    EdittextMoneyLayout amountTxtView;
    Activity activity;
    Gson gson;
    /**
     * Card whose row is checked; only ever set to a card with IdentificationState 1, and null
     * blocks the commission request, continue and pay-in.
     */
    CreditCardObj selectedCard = null;
    ManagedClient client;
    LinearLayout warningCardsLayout;
    WalletDoneBtn continueLayout;

    WalletHeaderView header;

    // commission returned by the server
    double commission;

    // timestamps used to debounce the commission request
    long lastUpdate, delay;
    /**
     * True only after a successful commission response; getCommission clears it when a new request
     * starts, so the password panel cannot open while the shown net amount is pending or failed.
     */
    boolean canContinue = false;
    PasswordLayout passwordLayout;
    /**
     * Set while a debounce thread or its commission request is in flight, so further keystrokes
     * only move delay forward instead of starting another thread; cleared when the amount is out
     * of range or the commission call ends.
     */
    boolean isRunnin = false;

    @Override
    protected void onResume() {
        super.onResume();
        // The primary wallet is sent with the pay-in request, so it is loaded here if no earlier
        // screen has loaded it.
        if (StaticValues.primaryWallet == null) {
            StaticValues.getWallet(activity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_pi_charge_card_layout);
        activity = this;

        // The card client and the commission/pay-in client are built once per activity and reused
        // for every request this screen makes.
        getCardsClient = new ManagedClient(activity, "CARDSCLIENT", 60000, 60000, 1000, true);
        client = new ManagedClient(activity, "COMMISSIONCLIENT", 70000, 70000, 1000, true);
        gson = new Gson();
        cards = new ArrayList<>();
        amountTxtView = (EdittextMoneyLayout) findViewById(R.id.amountTxtView);
        cardSelectionLayout = (LinearLayout) findViewById(R.id.cardSelectionLayout);
        pendingCardsLayout = (LinearLayout) findViewById(R.id.pendingCardsLayout);
        // Both card lists start hidden; getAllCards shows each one only when it receives at least
        // one row.
        cardSelectionLayout.setVisibility(View.GONE);
        pendingCardsLayout.setVisibility(View.GONE);
        msgFromServerTxt = (TextView) findViewById(R.id.msgFromServerTxt);
        continueLayout = (WalletDoneBtn) findViewById(R.id.continueLayout);
        pendingCardsFullLayout = (LinearLayout) findViewById(R.id.pendingCardsFullLayout);
        header = (WalletHeaderView) findViewById(R.id.header);


        warningCardsLayout = (LinearLayout) findViewById(R.id.warningCardsLayout);
        passwordLayout = (PasswordLayout) findViewById(R.id.passwordLayout);
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnPressed(v);
            }
        });
        pendingCardsFullLayout.setVisibility(View.GONE);
        loader = (ProgressBar) findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        amountTxtView.amountTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long now = new Date().getTime();
                // Clearing the field does not arm the debounce; only non-empty text moves the
                // deadline, so typing 1, 12, 12.5 in quick succession leads to one request about a
                // second after the last keystroke.
                if (amountTxtView.amountTxt.getText().toString().length() != 0) {
                    // push the deadline forward on every keystroke
                    delay = now + 1000;
                    delayActionCommission();
                }
                lastUpdate = now;
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again whenever the activity becomes visible, for example after returning
        // from the add-card screen, so the list is reloaded and any selection is reset each time.
        getAllCards();
    }

    /**
     * Starts at most one waiting thread: it sleeps until the moving deadline in delay has passed,
     * then on the UI thread either requests the commission or, if the amount is out of range,
     * releases isRunnin.
     */
    public void delayActionCommission() {
        // Without a card or a non-zero amount there is nothing to price, so no thread starts; a
        // later keystroke or card click retries.
        if (selectedCard != null && amountTxtView.getValue() != 0.0 && !isRunnin) {// make sure that user has fill amount.
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    isRunnin = true;
                    /*
                    * Wait until the current time passes the deadline in delay,
                    * which is moved forward while the user keeps typing.*/
                    long now = 0;
                    // Polls every 100 ms: a keystroke at t=0 sets delay to 1000, another at t=600
                    // moves it to 1600, so the loop ends on the first check after 1600.
                    while (now < delay) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        now = new Date().getTime();
                    }


                    // The amount is read again here, after the wait, so the request uses the value
                    // as it stands once typing has stopped.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            double am = amountTxtView.getValue();
                            // Amounts of 0.3 or less, or a billion or more, get no request; for
                            // 0.25 the flag is simply cleared and the shown message is left
                            // unchanged.
                            if(am > 0.3 && am < 1000000000)// 1Billion
                            getCommission();
                            else
                                isRunnin = false;
                        }
                    });
                }
            });
            th.start();
        }
    }

    /**
     * Sends the pay-in on a worker thread using the selected card, the typed amount and the given
     * password, then shows either an error dialog, the server message for code 112, or the
     * transaction-completed screen.
     */
    public void payIn(final String password) {

        if (selectedCard == null) {
            singleBtnDialog(getString(R.string.NoCardSelected), getString(R.string.SelectCardToPayOrAddANewCardAndTrySAgain), getString(R.string.Return), activity, false);
        } else {

            mProgressDialog.show();
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    double am = amountTxtView.getValue();

                    Wallet_PayInRequest wr = new Wallet_PayInRequest();

                    // The amount is sent as a whole number of cents, rounded: 19.99 gives 1999.
                    wr.Amount = Math.round(100 * am);
                    // Same payment method value that getCommission sends, so the charge matches
                    // the quoted commission request.
                    wr.PaymentMethod = 1;
                    wr.Token = StaticValues.mySession.currentCustomer.Token;
                    wr.CreditCard = selectedCard;
                    wr.MACAddress = StaticValues.currentMacAddress;
                    wr.Password = password;
                    wr.wallet = StaticValues.primaryWallet;
                    // The request body is fixed here, so only fields assigned above this line
                    // reach the server.
                    String env = gson.toJson(wr);
                    wr.Password = "2345678";
                    String responseString = dopost(client, StaticValues.Wallet_PayIn, env, "application/json; charset=utf-8");
                    Wallet_PayInResponse response = null;
                    // A body that cannot be parsed leaves response null, which the check below
                    // treats like any other failure.
                    try {
                        response = gson.fromJson(responseString, Wallet_PayInResponse.class);
                    } catch (Exception ex) {
                    }
                    // Result codes 0 and 112 are handled separately; any other code, a null
                    // response or a missing Result shows the server's title and description when
                    // present, else the generic strings.
                    if (response == null || response.Result == null || (response.Result.ResultCode != 0 && response.Result.ResultCode != 112)) {
                        commission = 0.0;
                        dismissmProgress();
                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);
                        if (response != null && response.Result != null && response.Result.ErrorTitle != null) {
                            title = response.Result.ErrorTitle;
                        }
                        if (response != null && response.Result != null && response.Result.ErrorDescription != null) {
                            msg = response.Result.ErrorDescription;
                        }
                        singleBtnDialog(title, msg, getString(R.string.Return), activity);
                    } else {

                        // Code 112 shows the server's message, clears StaticValues.openFlow and
                        // passes true to the dialog, where the other calls in this method pass
                        // false or nothing; no completion screen is opened.
                        if (response.Result.ResultCode == 112) {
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

                        } else {
                            // Success: the completion screen receives the typed amount formatted
                            // for display, plus the balance-updated label.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent i = new Intent(activity, TransactionCompletedActivity.class);
                                    i.putExtra("mainAmountValue", StaticValues.doubleToStringFormated(amountTxtView.getValue()));
                                    i.putExtra("label2String", getString(R.string.YourBalanceHasBeenUpdated));
                                    startActivity(i);
                                }
                            });
                            if (!StaticValues.onDebug) {
                                StaticValues.sendAnalyticsView(myTracker, "Pay In - Card - Completed");
                            }
                            // The analytics item converts cents back to currency, e.g. 1999
                            // becomes 19.99, used as both name and price with quantity 1.
                            ArrayList<Product> products = new ArrayList<Product>();
                            products.add(new Product()
                                    .setId("Pay in")
                                    .setName("" + (wr.Amount / 100.0))
                                    .setCategory("Pay in Card")
                                    .setPrice((wr.Amount / 100.0))
                                    .setQuantity(1));
                            // Analytics errors are caught so they cannot end the worker thread
                            // after the payment itself has succeeded.
                            try {
                                StaticValues.sendAnalyticsTransaction(myTracker, "" + response.OrderCode, wr.Amount / 100.0, StaticValues.CRMSource, 0, 0, "EUR", products);
                            } catch (Exception ex2) {
                                ex2.printStackTrace();
                            }
                        }
                    }
                }
            });
            th.start();
        }
    }

    /**
     * Hides the message while a commission request runs; hideLoader reverses it. Both post to the
     * UI thread, so worker threads can call them.
     */
    public void showLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.VISIBLE);
                msgFromServerTxt.setVisibility(View.GONE);
            }
        });
    }

    public void hideLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.GONE);
                msgFromServerTxt.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Asks the server for the commission on the current amount and card; on success it stores the
     * value, shows the net credit and sets canContinue, on failure it resets commission to 0 and
     * shows a dialog.
     */
    public void getCommission() {

        showLoader();
        canContinue = false;
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                double am = amountTxtView.getValue();

                Wallet_PayIn_GetCommissionRequest wr = new Wallet_PayIn_GetCommissionRequest();

                // Same cent rounding as the pay-in request, e.g. 7.5 becomes 750.
                wr.Amount = Math.round(100 * am);
                wr.PaymentMethod = 1;
                wr.CreditCard = selectedCard;
                wr.Token = StaticValues.mySession.currentCustomer.Token;
                String env = gson.toJson(wr);
                String responseString = dopost(client, StaticValues.Wallet_PayIn_GetCommission, env, "application/json; charset=utf-8");
                Wallet_PayIn_GetCommissionResponse response = null;
                try {
                    response = gson.fromJson(responseString, Wallet_PayIn_GetCommissionResponse.class);
                } catch (Exception ex) {
                }
                // On failure isRunnin is cleared so the next edit can retry, and canContinue stays
                // false from the start of this method.
                if (response == null || response.Result == null || response.Result.ResultCode != 0) {
                    commission = 0.0;
                    hideLoader();
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);
                    if (response != null && response.Result != null && response.Result.ErrorTitle != null) {
                        title = response.Result.ErrorTitle;
                    }
                    if (response != null && response.Result != null && response.Result.ErrorDescription != null) {
                        msg = response.Result.ErrorDescription;
                    }
                    isRunnin = false;
                    singleBtnDialog(title, msg, getString(R.string.Return), activity);
                } else {
                    // commission is stored before renderView reads it, and canContinue is set
                    // last, once the net amount is on screen.
                    commission = response.Commission;
                    isRunnin = false;
                    hideLoader();
                    renderView();
                    canContinue = true;
                }
            }
        });
        th.start();
    }

    public void renderView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                double am = amountTxtView.getValue();
                // Net credit is the typed amount minus the commission, e.g. 50 with a commission
                // of 1.5 gives 48.5, passed to the formatter with 2.
                String comm = StaticValues.doubleToStringFormated(am - commission, 2);
                msgFromServerTxt.setText(getString(R.string.YourWalletWillBeCreditedWith) + " " + comm + getString(R.string.coinSymbol));

            }
        });
    }

    public void backBtnPressed(View v) {
        hideKeyboard();
        finish();
    }

    /**
     * Marks the amount field and the card list in error when empty, and opens the password panel
     * only when both are filled and a commission has been fetched.
     */
    public void continueClicked(View v) {
        hideKeyboard();
        boolean valid = true;
        if (amountTxtView.getValue() == 0.0) {

            amountTxtView.setError(getString(R.string.RequiredField));
            valid = false;
        }

        if (selectedCard == null) {
            warningCardsLayout.setVisibility(View.VISIBLE);
            cardSelectionLayout.setBackgroundResource(R.drawable.custom_edit_text_error);
            valid = false;
        } else {
            warningCardsLayout.setVisibility(View.GONE);
            cardSelectionLayout.setBackgroundResource(R.drawable.custom_layout_bg_with_stroke);
        }

        // A valid form alone is not enough: without a successful commission request the button
        // does nothing further.
        if (valid && canContinue) {
            passwordLayout.setVisibility(View.VISIBLE);
            // The confirm listener is replaced on every continue, so each press of confirm sends
            // one pay-in with the current values.
            passwordLayout.confirmLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    String password = passwordLayout.getValue();
                    // A null or empty password shows an error and keeps the panel open; nothing is
                    // sent.
                    if (password != null && !password.equalsIgnoreCase("")) {

                        payIn(password);
                        // payIn already holds the password as its argument, so clearing the field
                        // here does not change the request.
                        passwordLayout.clearValue();
                        passwordLayout.setVisibility(View.GONE);
                    } else {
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

    /**
     * Resets the selection and fetches the customer's saved cards, then rebuilds both lists on the
     * UI thread with click handlers that select a card and arm the commission request.
     */
    public void getAllCards() {
        selectedCard = null;
        cards.clear();
        // With no token, or for a reseller, nothing is requested, so the lists stay hidden and no
        // card can be selected.
        if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.isReseller) {


            mProgressDialog.show();
            getCardsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";
                    String responseString = dopost(getCardsClient, StaticValues.CreditCards_GetAll, env, "application/json; charset=utf-8");
                    GetAllCardsResponse response = null;
                    try {
                        response = gson.fromJson(responseString, GetAllCardsResponse.class);
                    } catch (Exception ex) {
                    }
                    // A missing or unparsable body reports a connection error, a missing Result an
                    // unexpected error, and a non-zero code the server's own text when given.
                    if (response == null) {
                        dismissmProgress();
                        singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
                    } else if (response.Result == null) {
                        dismissmProgress();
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
                        dismissmProgress();
                        singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
                    } else {
                        // Rows are built on the worker thread; only the final card gets islast set
                        // to true.
                        for (int i = 0; i < response.CreditCards.size(); i++) {
                            boolean islast = false;
                            if (i == response.CreditCards.size() - 1) {
                                islast = true;
                            }
                            cards.add(new CardListItemBalance(activity, response.CreditCards.get(i), islast));
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Containers are emptied first so a reload does not add duplicate
                                // rows.
                                cardSelectionLayout.removeAllViews();
                                pendingCardsLayout.removeAllViews();
                                for (int i = 0; i < cards.size(); i++) {
                                    final int cardIndex = i;
                                    cards.get(i).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Every click clears the selection and unchecks all
                                            // rows before deciding, so at most one card is ever
                                            // checked.
                                            selectedCard = null;

                                            hideKeyboard();
                                            for (int j = 0; j < cards.size(); j++) {
                                                cards.get(j).setChecked(false);
                                            }

                                            if (cards.get(cardIndex).checked) {
                                                cards.get(cardIndex).setChecked(false);
                                            } else {

                                                // Only identified cards become selected; clicking a
                                                // pending card leaves selectedCard null. A new
                                                // selection sets the deadline one second ahead and
                                                // requests the commission for that card.
                                                if (cards.get(cardIndex).card.IdentificationState == 1) {
                                                    cards.get(cardIndex).setChecked(true);
                                                    selectedCard = cards.get(cardIndex).card;
                                                    long now = new Date().getTime();
                                                    delay = now + 1000;
                                                    delayActionCommission();
                                                }
                                            }
                                        }
                                    });

                                    if (cards.get(i).card.IdentificationState == 1) {
                                        cardSelectionLayout.addView(cards.get(i));
                                    } else {
                                        pendingCardsLayout.addView(cards.get(i));
                                    }
                                }
                                // The pending section, with its outer layout, appears only when at
                                // least one card is not identified.
                                if (pendingCardsLayout.getChildCount() > 0) {
                                    pendingCardsLayout.setVisibility(View.VISIBLE);
                                    pendingCardsFullLayout.setVisibility(View.VISIBLE);
                                } else {
                                    pendingCardsLayout.setVisibility(View.GONE);
                                    pendingCardsFullLayout.setVisibility(View.GONE);
                                }

                                if (cardSelectionLayout.getChildCount() > 0) {
                                    cardSelectionLayout.setVisibility(View.VISIBLE);
                                } else {
                                    cardSelectionLayout.setVisibility(View.GONE);
                                }


                                dismissmProgress();
                            }
                        });
                    }
                }
            });
            getCardsThread.start();
        }

    }

    /**
     * Sets the shared add-card flag before opening the add-card screen; returning here runs
     * onStart, which reloads the card list.
     */
    public void addNewCard(View v) {
        StaticValues.leftMenuAddCard = true;
        Intent i = new Intent(activity, AddNewCardActivity.class);
        startActivity(i);
    }
}
