/*
 * Shows a screen for paying wallet balance out to one of the customer's cards and prepares that
 * transfer before handing over to a confirmation screen. Each time the screen starts, the
 * customer's cards are loaded on a background thread and split into selectable rows and pending
 * rows. Once a card is selected and an amount entered, a one-second countdown fires a commission
 * request. Moving on is allowed only when that request matches the latest input. The shared flags
 * selectedCard, delay, isRunnin, canContinue and commission link the text watcher, the countdown
 * thread, the request thread and the continue button; the finished request goes to the next screen
 * through StaticValues.transferToCardRequest.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cards.CreditCardObj;
import cards.GetAllCardsResponse;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.AddNewCardActivity;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import velriTor.EdittextMoneyLayout;
import velriTor.WalletHeaderView;

public class PayOutSendToCardActivity extends BaseActivity {

    Activity activity;

    //clients
    ManagedClient getCardsClient;
    Thread getCardsThread;

    ManagedClient client; //get commission





    /**
     * One Gson instance serves both the commission request and the card list parsing, on their
     * worker threads.
     */
    Gson gson;

    /**
     * Holds one row for every card kept from the last successful load, both verified and pending;
     * click listeners reach rows by their index in this list.
     */
    ArrayList<CardListItemBalance> cards;

    WalletHeaderView header;

    EdittextMoneyLayout amountTxtView;
    EditText descriptionTxt;

    // used to wait until the user stops typing before requesting the commission
    long lastUpdate;
    /**
     * Deadline in epoch milliseconds for the commission countdown; pushing it forward while a
     * countdown runs makes that countdown wait longer.
     */
    long delay;



    // Layouts
    LinearLayout cardSelectionLayout, warningCardsLayout ,pendingCardsLayout,pendingCardsFullLayout;
    TextView msgFromServerTxt;
    ProgressBar loader;



    /**
     * Only set by clicking a card whose IdentificationState is 1, and reset to null on every
     * reload and at the start of every card click.
     */
    CreditCardObj selectedCard = null;

    /**
     * Commission in currency units as returned by the server; payOut turns it into cents the same
     * way as the amount.
     */
    double commission;
    /**
     * True only after a commission came back for the amount and card current at request time;
     * continueClicked does nothing without it.
     */
    boolean canContinue = false;
    /**
     * Guards so at most one countdown or commission request runs at once; it is cleared only when
     * a commission response has been handled.
     */
    boolean isRunnin = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_po_sendto_card_layout);
        activity = this;





        // Two clients with the same settings, so loading cards and fetching the commission go
        // through separate ManagedClient instances.
        getCardsClient = new ManagedClient(activity,"CARDSCLIENT",120000,120000,1000,true);
        client = new ManagedClient(activity,"COMMISSIONCLIENT",120000,120000,1000,true); // this will get the commmision after the user finished writing his amounts

        gson = new Gson();



        // init view
        cards =  new ArrayList<>();
        cardSelectionLayout = (LinearLayout) findViewById(R.id.cardSelectionLayout);
        pendingCardsLayout = (LinearLayout) findViewById(R.id.pendingCardsLayout);

        // Both card containers start hidden and getAllCards shows them only if they received rows.
        cardSelectionLayout.setVisibility(View.GONE);
        pendingCardsLayout.setVisibility(View.GONE);

        msgFromServerTxt = (TextView) findViewById(R.id.msgFromServerTxt);

        descriptionTxt = (EditText) findViewById(R.id.descriptionTxt);
        amountTxtView = (EdittextMoneyLayout) findViewById(R.id.amountTxtView);
        warningCardsLayout = (LinearLayout)findViewById(R.id.warningCardsLayout);
        header = (WalletHeaderView) findViewById(R.id.header);
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnPressed(v);
            }
        });

        mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));


        // this will show the get the comission loader
        loader = (ProgressBar) findViewById(R.id.loader);
        loader.setVisibility(View.GONE);

        pendingCardsFullLayout = (LinearLayout) findViewById(R.id.pendingCardsFullLayout);
        pendingCardsFullLayout.setVisibility(View.GONE);

        // Clears any request left from an earlier visit, so nothing stale reaches the confirmation
        // screen.
        StaticValues.transferToCardRequest = null;




        // add changed listener
        amountTxtView.amountTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {



                // run delay countdown
                long now = (new Date()).getTime();
                // An empty field starts no countdown and leaves canContinue as it was, though
                // lastUpdate is still refreshed below.
                if(amountTxtView.amountTxt.getText().toString().length() != 0) {

                    canContinue = false;
                    // Every keystroke moves the deadline one second past itself; typing 2, 5, 0
                    // quickly leaves one countdown that ends one second after the 0.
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
        // Runs on every start, so a card added through addNewCard is listed on return.
        getAllCards();
    }






    /**
     * Starts the countdown only when a card is selected, the amount is not zero and nothing is
     * running; otherwise the call just leaves the updated delay to be noticed by the running work.
     */
    public void delayActionCommission() { // donot forget to update delay before the call

        if(   selectedCard != null &&  !isRunnin && amountTxtView.getValue() != 0)    {
            isRunnin = true;
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    long current =0;

                    // Polls the shared delay every 100 ms, so a later keystroke that moves delay
                    // from t+1000 to t+1600 keeps this loop going until t+1600.
                    while(current < delay) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        current = (new Date()).getTime();
                    }
                    // getCommission touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getCommission();
                        }
                    });
                }
            });
            th.start();
        }
    }

    /**
     * Builds the transfer request from the current screen state and opens the confirmation screen;
     * continueClicked calls it only after validation and a matching commission.
     */
    public void payOut() {
        if(selectedCard == null) {
            singleBtnDialog(getString(R.string.NoCardSelected), getString(R.string.SelectCardToPayOrAddANewCardAndTrySAgain), getString(R.string.Return), activity, false);
        } else {
            double am = amountTxtView.getValue();

            StaticValues.transferToCardRequest = new Payout_TransferToCardRequest();
            // Amount is sent in cents, rounded to the nearest whole cent; 12.5 becomes 1250.
            StaticValues.transferToCardRequest.Amount = Math.round(am*100.0);
            StaticValues.transferToCardRequest.Token = StaticValues.mySession.currentCustomer.Token;
            StaticValues.transferToCardRequest.CreditCard = selectedCard;
            StaticValues.transferToCardRequest.Wallet = StaticValues.primaryWallet;
            StaticValues.transferToCardRequest.MACAddress = StaticValues.currentMacAddress;
            // The commission is stored in cents too, using the value shown to the user by
            // renderView.
            StaticValues.transferToCardRequest.commission = Math.round(commission*100.0);
            StaticValues.transferToCardRequest.Description = descriptionTxt.getText().toString();
            Intent i = new Intent(activity,PayOutSendToCreditCardConfirmActivity.class);
            startActivity(i);
        }

    }



    /**
     * Swaps the commission message for the spinner; posted to the UI thread because
     * getCommission's worker thread also calls the hide counterpart.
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
    public void hideLoader(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.GONE);
                msgFromServerTxt.setVisibility(View.VISIBLE);

            }
        });
    }
    /**
     * Sends the amount and selected card to the payout commission endpoint on a worker thread,
     * then either shows the charge or an error dialog.
     */
    public void getCommission() { // called once the delay countdown has finished








        showLoader();
        canContinue = false;
        // Snapshot of the deadline this request answers, compared after the response to see
        // whether the input changed meanwhile.
        final long requestDelay = delay;
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                double am = amountTxtView.getValue();


                Wallet_PayIn_GetCommissionRequest wr = new Wallet_PayIn_GetCommissionRequest();
                wr.Amount = Math.round(100.0 * am);
                wr.PaymentMethod = 1;
                wr.CreditCard = selectedCard;
                wr.Token = StaticValues.mySession.currentCustomer.Token;
                String env = gson.toJson(wr);
                String responseString = dopost(client, StaticValues.Wallet_PayOut_GetCommission, env, "application/json; charset=utf-8");


                Wallet_PayIn_GetCommissionResponse response =null;
                // An unparseable response leaves response null and falls into the error branch
                // below.
                try {
                    response = gson.fromJson(responseString, Wallet_PayIn_GetCommissionResponse.class);
                } catch (Exception e) {
                }
                if (response != null && response.Result != null && response.Result.ResultCode == 0) {

                    commission = response.Commission;
                    // Cleared before the UI check below, so delayActionCommission can start a
                    // fresh countdown if input changed.
                    isRunnin =false;
                    hideLoader();
                    renderView();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the user typed after the request started, delay has moved past
                            // requestDelay, so a new countdown runs instead of allowing continue
                            // with an outdated commission.
                            if (requestDelay == delay) {
                                canContinue = true;
                            } else {
                                delayActionCommission();
                            }
                        }
                    });


                } else {

                    // On failure the commission is zeroed and isRunnin released, but canContinue
                    // stays false, so continue is blocked until another keystroke or card click
                    // starts a new request.
                    commission = 0;
                    hideLoader();
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);

                    // Server-supplied title and description replace the generic texts only where
                    // each is present.
                    if (response != null && response.Result != null && response.Result.ErrorTitle != null)
                        title = response.Result.ErrorTitle;
                    if (response != null && response.Result != null && response.Result.ErrorDescription != null)
                        msg = response.Result.ErrorDescription;
                    isRunnin =false;
                    singleBtnDialog(title, msg, getString(R.string.Return), activity);


                }












            }
        });
        th.start();



    }

    /**
     * Fills the message by replacing the CHARGEPRICE placeholder with the commission at two
     * decimals plus the coin symbol.
     */
    public void renderView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String comm = StaticValues.doubleToStringFormated(commission,2);
                String fmsg = getString(R.string.YourWalletWillBeChargedCard).replaceAll("CHARGEPRICE", comm + getString(R.string.coinSymbol));

                msgFromServerTxt.setText(fmsg);

            }
        });
    }

    public void backBtnPressed(View v) {
        finish();
    }



    /**
     * Marks missing input, an amount of zero or less and no selected card, before anything else
     * happens.
     */
    public void continueClicked(View v) {
        hideKeyboard();
        boolean valid = true;

        if(amountTxtView.getValue() <= 0) {
            amountTxtView.setError(getString(R.string.RequiredField));
            valid = false;
        }
        if(selectedCard == null) {
            warningCardsLayout.setVisibility(View.VISIBLE);
            cardSelectionLayout.setBackgroundResource(R.drawable.custom_edit_text_error);
            valid =false;
        }

        if(valid) {
            // With valid input but a commission still pending or failed, the click is silently
            // ignored.
            if(canContinue) {
                payOut();
            }
        }
    }
    ////////////////////get all CARDS////////////////////////////////////////////////////////////////
    public void getAllCards() {

        // Any earlier selection is dropped because the rows are about to be rebuilt.
        selectedCard = null;
        // Cards load only for a logged-in customer with a token who is not a reseller; otherwise
        // the lists stay as they were.
        if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.isReseller) {


            mProgressDialog.show();



            getCardsThread= new Thread(new Runnable() {
                @Override
                public void run() {

                    // The request body is built by hand, as a JSON object with just the token.
                    String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";
                    String responseString = dopost(getCardsClient, StaticValues.CreditCards_GetAll, env, "application/json; charset=utf-8");

                    GetAllCardsResponse response = null;
                    try {
                        response = gson.fromJson(responseString, GetAllCardsResponse.class);
                    } catch (Exception e) {
                    }


                    // Failures are told apart: no parseable response means a connection error, a
                    // missing Result an unexpected error, and a nonzero ResultCode the server's
                    // own title and text where given.
                    if (response == null) {
                        dismissmProgress();
                        singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
                    } else if (response.Result == null) {
                        dismissmProgress();
                        singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
                    } else if (response.Result.ResultCode != 0) {

                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);


                        if (response.Result.ErrorTitle != null)
                            title = response.Result.ErrorTitle;

                        if (response.Result.ErrorDescription != null)
                            msg = response.Result.ErrorDescription;

                        dismissmProgress();
                        singleBtnDialog(title, msg, getString(R.string.Return), activity, false);

                    } else {

                        // if all accepted, remove all old cards, and display the new retrieved ones

                        // the new cards are collected here and swapped into the list on the UI thread

                        final ArrayList<CardListItemBalance> loaded = new ArrayList<>();

                        // Only cards with CardType 0 or 1 become rows.
                        for (int i = 0; i < response.CreditCards.size(); i++) {

                            boolean islast = false;
                            // The last flag comes from the position in the server list, so if the
                            // final server card is filtered out, no kept row gets it.
                            if(i == response.CreditCards.size()  - 1)
                                islast = true;

                            if(response.CreditCards.get(i).CardType == 0 || response.CreditCards.get(i).CardType == 1) { // only debit or credit cards

                                loaded.add(new CardListItemBalance(activity,response.CreditCards.get(i),islast));

                            }
                        }
                        // Rows are built on the worker thread but swapped into the list and
                        // layouts on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // add all of them to the parent container
                                cards.clear();
                                cards.addAll(loaded);
                                cardSelectionLayout.removeAllViews();
                                pendingCardsLayout.removeAllViews();
                                for (int i = 0; i < cards.size(); i++) {
                                    final int index = i;
                                    cards.get(i).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Every click starts by clearing the selection,
                                            // canContinue and all check marks, so at most one card
                                            // is checked.
                                            selectedCard = null; // remove any previous selections
                                            canContinue = false;
                                            for (int j = 0; j < cards.size(); j++)
                                                cards.get(j).setChecked(false);

                                            if(cards.get(index).checked) { // if this card is already checked then uncheck it
                                                cards.get(index).setChecked(false);
                                            } else {
                                                // Only a card with IdentificationState 1 can be
                                                // selected; selecting it starts a fresh one-second
                                                // countdown for the commission.
                                                if (cards.get(index).card.IdentificationState == 1) {
                                                    cards.get(index).setChecked(true);
                                                    selectedCard = cards.get(index).card;

                                                    // run delay countdown
                                                    long now = (new Date()).getTime();

                                                    delay = now + 1000;
                                                    delayActionCommission();


                                                }
                                            }
                                        }
                                    });
                                    // Verified cards go to the selectable list and all others to
                                    // the pending list; the CardType check matches the 0 or 1
                                    // filter above.
                                    if (cards.get(i).card.IdentificationState == 1) {
                                        if (cards.get(i).card.CardType < 2) {
                                            cardSelectionLayout.addView(cards.get(i));
                                        }
                                    } else {


                                        pendingCardsLayout.addView(cards.get(i));
                                    }

                                }
                                // Each container and the pending wrapper show only when they hold
                                // at least one row.
                                if (pendingCardsLayout.getChildCount() > 0) {
                                    pendingCardsFullLayout.setVisibility(View.VISIBLE);
                                    pendingCardsLayout.setVisibility(View.VISIBLE);
                                } else {
                                    pendingCardsFullLayout.setVisibility(View.GONE);
                                    pendingCardsLayout.setVisibility(View.GONE);
                                }

                                if(cardSelectionLayout.getChildCount() > 0) {
                                    cardSelectionLayout.setVisibility(View.VISIBLE);
                                }else {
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
     * Sets the shared add-card flag and opens the add-card screen; onStart reloads the list on
     * return.
     */
    public void addNewCard(View v) {
        StaticValues.leftMenuAddCard = true;
        Intent i = new Intent(activity, AddNewCardActivity.class);
        startActivity(i);
    }
}
