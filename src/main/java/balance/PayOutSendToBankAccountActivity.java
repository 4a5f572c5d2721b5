/*
 * Lets a customer choose a verified bank account, enter an amount and an optional message, and go
 * on to a confirmation screen for a payout from the primary wallet. On start it loads the
 * customer's bank accounts on a worker thread and splits them into clickable verified rows and
 * non-clickable pending rows. Picking an account or typing an amount schedules a debounced
 * commission request, and the commission the server returns is shown in a message. Only a
 * successful response that still matches the current amount and account sets canContinue.
 * continueClicked validates the input and, when allowed, payOut fills the shared transfer request
 * in StaticValues before the confirmation activity opens.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import bankAccounts.AddNewBankAccount;
import bankAccounts.BankAccount;
import bankAccounts.BankAccounts_GetAll;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import velriTor.EdittextLabelLayout;
import velriTor.EdittextMoneyLayout;
import velriTor.WalletHeaderView;

public class PayOutSendToBankAccountActivity extends BaseActivity {
    Activity activity;

    LinearLayout cardSelectionLayout,pendingCardsLayout,warningCardsLayout;
    TextView msgFromServerTxt;
    Button continueBtn;
    EdittextMoneyLayout amountTxtView;
    EdittextLabelLayout messageLayout;
    /**
     * Stays null until the user checks a verified row, and is reset to null on every account
     * reload. The commission request and the payout request both carry this object.
     */
    BankAccount selectedBankAcc = null;
    /**
     * Account loading and commission fetching each use their own client instance.
     */
    ManagedClient getAccountsClient,client;
    Thread getCardsThread;

    ArrayList<BankAccountListItemBalance> accounts;

    /**
     * Gates continueClicked. It is cleared on every keystroke and at the start of every commission
     * fetch, and set only by a successful commission response that still matches the current
     * input.
     */
    boolean canContinue = false;
    /**
     * True from the moment a debounce thread is scheduled until its commission response has been
     * handled, on success and on error alike.
     */
    boolean isRunnin = false;

    Gson gson;
    ProgressBar loader;
    LinearLayout pendingCardsFullLayout;
    /**
     * Commission in currency units as the server returned it; payOut converts it to cents.
     */
    double commission;
    WalletHeaderView header;
    /**
     * delay is a wall-clock deadline in epoch milliseconds that the debounce loop waits for.
     */
    long lastUpdate,delay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_po_sendto_account_layout);
        activity = this;

        getAccountsClient = new ManagedClient(activity, "CARDSCLIENT",120000, 120000, 1000, true);
        client  = new ManagedClient(activity, "COMMISSIONCLIENT",120000, 120000, 1000, true);
        gson = new Gson();
        accounts = new ArrayList<BankAccountListItemBalance>();
        amountTxtView = (EdittextMoneyLayout) findViewById(R.id.amountTxtView);
        cardSelectionLayout = (LinearLayout) findViewById(R.id.cardSelectionLayout);
        pendingCardsLayout = (LinearLayout) findViewById(R.id.pendingCardsLayout);
        // Both lists stay hidden until the account load fills them.
        cardSelectionLayout.setVisibility(View.GONE);
        pendingCardsLayout.setVisibility(View.GONE);
        msgFromServerTxt = (TextView) findViewById(R.id.msgFromServerTxt);
        continueBtn = (Button) findViewById(R.id.continueBtn);
        messageLayout = (EdittextLabelLayout) findViewById(R.id.messageLayout);
        mProgressDialog = new MatProgressDialog(activity,getString(R.string.pleaseWait));
        this.loader = (ProgressBar) findViewById(R.id.loader);
        pendingCardsFullLayout = (LinearLayout) findViewById(R.id.pendingCardsFullLayout);
        pendingCardsFullLayout.setVisibility(View.GONE);
        header = (WalletHeaderView) findViewById(R.id.header);
        warningCardsLayout = (LinearLayout) findViewById(R.id.warningCardsLayout);
        header.backBtn.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) { backBtnPressed(view); }});
        loader.setVisibility(View.GONE);
        // Each edit blocks continuing until a fresh commission arrives. For example, keystrokes at
        // 200 ms and 700 ms set delay to 1200 and then 1700, so a single fetch starts shortly
        // after 1700. Clearing the field schedules nothing, so canContinue stays false.
        this.amountTxtView.amountTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                long now = (new Date()).getTime();
                canContinue = false;
                if(!(amountTxtView.amountTxt.getText().toString().length() == 0)){
                    delay = now + 1000;
                    delayActionCommission();
                }
                lastUpdate = now;
            }
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {  }
            @Override public void afterTextChanged(Editable editable) {}
        });
    }
    /**
     * Reloads the accounts each time the screen becomes visible, so an account added through
     * addNewAccount appears on return; the reload also clears the selection.
     */
    @Override protected void onStart() {
        super.onStart();
        getAllBankAccounts();
    }

    // Waits until no further input has pushed the delay forward, then fetches the commission.
    public void delayActionCommission(){
       // Only one waiting thread runs at a time. Later keystrokes only move delay forward, and the
       // running loop rereads it. isRunnin is set before the thread starts and cleared only once the
       // commission response has been handled.
       if(selectedBankAcc != null && !isRunnin){
           Thread th = new Thread(new Runnable() {
               @Override
               public void run() {
                   long now = 0l;
                   isRunnin = true;
                   // now starts at 0, so the thread always sleeps at least once. It then polls in
                   // 100 ms steps until the clock passes delay, so the fetch starts up to about
                   // 100 ms after the deadline.
                   while(now < delay){
                       try {
                           Thread.sleep(100);
                       } catch (InterruptedException e) {
                           e.printStackTrace();
                       }
                       now = (new Date()).getTime();
                   }
                   // getCommission is started from the UI thread; it spawns its own worker for the
                   // network call.
                   runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           getCommission();
                       }
                   });
               }
           });
           isRunnin = true;
           th.start();
       }
    }

    /**
     * Opens the add-account screen; onStart reloads the list when the user comes back.
     */
    public void addNewAccount(View v){
        Intent i = new Intent(activity,AddNewBankAccount.class);
        startActivity(i);
    }
    public void payOut(){
        double am = amountTxtView.getValue();
        // Amounts of 1 or less are rejected here, so 1.00 fails and 1.01 goes on.
        if(am <=1){
            amountTxtView.setError(getString(R.string.RequiredField));
        }else{
            // The request is kept in a static field so the confirmation activity can read it, and
            // each payout replaces it.
            StaticValues.transferToBankAccountRequest = new Payout_TransferToBankRequest();
            // Converted to cents and rounded, so 16.40 becomes 1640.
            StaticValues.transferToBankAccountRequest.Amount = Math.round(am*100);
            StaticValues.transferToBankAccountRequest.Token = StaticValues.mySession.currentCustomer.Token;
            StaticValues.transferToBankAccountRequest.BankAccount = selectedBankAcc;
            StaticValues.transferToBankAccountRequest.Wallet = StaticValues.primaryWallet;
            StaticValues.transferToBankAccountRequest.MACAddress = StaticValues.currentMacAddress;
            // Also sent in cents, so a commission of 0.5 becomes 50.
            StaticValues.transferToBankAccountRequest.commission = Math.round(commission * 100);
            StaticValues.transferToBankAccountRequest.Description = messageLayout.getValue();
            Intent i = new Intent(activity, PayOutSendToBankAccountConfirmActivity.class);
            startActivity(i);
        }
    }

    /**
     * Safe to call from any thread because it posts to the UI thread; the spinner takes the place
     * of the message text while a fetch runs.
     */
    public void showLoader(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.VISIBLE);
                msgFromServerTxt.setVisibility(View.GONE);
            }
        });
    }
    /**
     * Reverses showLoader and shows the message text again.
     */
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
     * Reads the amount and the selected account on a worker thread, posts the commission request,
     * and sends the UI changes back through runOnUiThread helpers.
     */
    public void getCommission(){
        showLoader();
        canContinue = false;
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    double am = amountTxtView.getValue();
                    Wallet_PayOut_GetCommissionRequest wr = new Wallet_PayOut_GetCommissionRequest();
                    // Kept in cents in wr so that, after the response, it can be compared with the
                    // amount as it stands then.
                    wr.Amount = Math.round(am * 100);
                    wr.PaymentMethod = 1;
                    wr.BankAccount = selectedBankAcc;
                    wr.Token = StaticValues.mySession.currentCustomer.Token;
                    String env = gson.toJson(wr);
                    String responseString= dopost(client ,StaticValues.Wallet_PayOut_GetCommission, env,"application/json; charset=utf-8" );
                    Wallet_PayOut_GetCommissionResponse response  = null;
                    // Any parse failure leaves response null and falls into the error branch.
                    try{response = gson.fromJson(responseString, Wallet_PayOut_GetCommissionResponse.class);
                    }catch (Exception e){}

                    // Success needs a Result whose ResultCode is 0; a missing Result counts as an
                    // error.
                    if(response != null && response.Result != null && response.Result.ResultCode == 0){
                        commission = response.Commission;
                        isRunnin = false;
                        hideLoader();
                        renderView();
                        // Set after renderView is posted, so the message text is queued before
                        // continuing is allowed. If the amount or account changed meanwhile, a new
                        // fetch is scheduled instead.
                        if(Math.round(amountTxtView.getValue() * 100) == wr.Amount && selectedBankAcc == wr.BankAccount){
                            canContinue = true;
                        }else{
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    delayActionCommission();
                                }
                            });
                        }
                    }else{
                        // A failed fetch resets the commission to 0 and leaves canContinue false,
                        // which was set at the start of the fetch. Clearing isRunnin lets the next
                        // edit or selection schedule a retry.
                        commission = 0;
                        hideLoader();
                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);
                        // The server's error title and description replace the generic texts only
                        // when they are present.
                        if(response != null && response.Result != null && response.Result.ErrorTitle != null){
                           title = response.Result.ErrorTitle;
                        }
                        if(response != null && response.Result != null && response.Result.ErrorDescription != null){
                            msg = response.Result.ErrorDescription;
                        }
                        isRunnin = false;
                        singleBtnDialog(title, msg, getString(R.string.Return),  activity );
                    }
                }
            });
            th.start();
    }
    /**
     * Formats the commission with two decimals and puts it, followed by the coin symbol, in place
     * of the CHARGEPRICE placeholder in the charge message. replaceAll treats the placeholder as a
     * regular expression.
     */
    public void renderView(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String comm = StaticValues.doubleToStringFormated(commission, 2);
                String fmsg = getString(R.string.YourWalletWillBeChargedAccount).replaceAll("CHARGEPRICE",
                        comm + getString(R.string.coinSymbol));

                msgFromServerTxt.setText(fmsg);
            }
        });
    }
    /**
     * Closes the screen with no further checks.
     */
    public void backBtnPressed(View v){
        finish();
    }
    /**
     * Both checks run, so a missing amount and a missing account are flagged together. Only a zero
     * amount is caught here; amounts up to 1 are rejected later in payOut. While a commission is
     * pending or has failed, the click does nothing and shows nothing.
     */
    public void continueClicked(View v){
        hideKeyboard();
        boolean valid = true;
        if(amountTxtView.getValue() == 0){
            amountTxtView.setError(getString(R.string.RequiredField));
            valid = false;
        }
        if(selectedBankAcc == null){
            warningCardsLayout.setVisibility(View.VISIBLE);
            cardSelectionLayout.setBackgroundResource((R.drawable.custom_edit_text_error));
            valid = false;
        }
        if(valid && canContinue){
            payOut();
        }
    }

    /**
     * Does nothing when there is no customer token or the user is a reseller, so the list layouts
     * stay hidden.
     */
    public void getAllBankAccounts(){
        selectedBankAcc = null;
        if(StaticValues.mySession.currentCustomer != null &&  StaticValues.mySession.currentCustomer.Token != null && !StaticValues.isReseller){
            try {
                // Errors from showing the dialog are ignored so the load still starts.
                mProgressDialog.show();
            } catch (Exception e1) {
            }
            getCardsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The request body is built by hand with the token inserted as-is.
                    String env = "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\"}";
                    String responseString= dopost(getAccountsClient ,StaticValues.BankAccounts_GetAll, env,"application/json; charset=utf-8" );
                    BankAccounts_GetAll response  = null;
                    try{response = gson.fromJson(responseString, BankAccounts_GetAll.class);
                    }catch (Exception e){}
                    // A response that is null or has no Result falls through to the generic error
                    // dialog at the end.
                    if(response != null && response.Result != null){
                        if(response.Result.ResultCode == 0){
                           // The items are built on the worker thread, but the list and layouts are
                           // only touched inside the runOnUiThread block below.
                           final ArrayList<BankAccountListItemBalance> loaded = new ArrayList<BankAccountListItemBalance>();
                           selectedBankAcc = null;
                           // Only the final item is built with islast set to true.
                           for(int i = 0 ; i< response.BankAccounts.size() ; i++){
                                boolean islast = false;
                                if(i == response.BankAccounts.size() -1){
                                    islast = true;
                                }
                               loaded.add(new BankAccountListItemBalance(activity,response.BankAccounts.get(i),islast));
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The loaded list replaces the old one wholesale, and both
                                    // layouts are emptied first, so rows from an earlier load
                                    // never linger.
                                    accounts.clear();
                                    accounts.addAll(loaded);
                                    cardSelectionLayout.removeAllViews();
                                    pendingCardsLayout.removeAllViews();

                                        for(int i = 0 ; i< accounts.size() ; i++){
                                            final int p = i;
                                            // Only rows with IdentificationState 1 can be
                                            // selected. Every other state goes into the pending
                                            // list with no click listener.
                                            if(accounts.get(i).account.IdentificationState == 1){
                                                accounts.get(i).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                       // Every row is passed to setChecked(false) first, so
                                                       // at most one row is checked afterwards.
                                                       for(int j= 0 ; j< accounts.size() ; j++){
                                                           accounts.get(j).setChecked(false);
                                                       }
                                                        // The checked field is read after the row was passed
                                                        // to setChecked(false). When that leaves it false,
                                                        // the row is checked, becomes the selection and a
                                                        // commission fetch is scheduled one second later.
                                                        if(accounts.get(p).checked){
                                                            accounts.get(p).setChecked(false);
                                                        }else{
                                                            accounts.get(p).setChecked(true);
                                                            selectedBankAcc = null;
                                                            selectedBankAcc = accounts.get(p).account;
                                                            long now = (new Date()).getTime();
                                                            delay = now + 1000;
                                                            delayActionCommission();
                                                        }
                                                    }
                                                });
                                            }else{
                                                accounts.get(i).setOnClickListener(null);
                                            }


                                            if(accounts.get(i).account.IdentificationState == 1){
                                                cardSelectionLayout.addView(accounts.get(i));
                                            }else{
                                                pendingCardsLayout.addView(accounts.get(i));
                                            }
                                        }
                                    // With no verified account there is nothing to pick, so the
                                    // hint to validate one is shown instead; else it is hidden.
                                    if(cardSelectionLayout.getChildCount() ==0){
                                        msgFromServerTxt.setVisibility(View.VISIBLE);
                                        msgFromServerTxt.setText(activity.getString(R.string.YouHaveToValidateAtLeastOneBankAccount));
                                    }else{
                                        msgFromServerTxt.setVisibility(View.GONE);
                                    }
                                    // The pending section and its container appear only when at
                                    // least one account is still unverified.
                                    if(pendingCardsLayout.getChildCount() >0){
                                        pendingCardsFullLayout.setVisibility(View.VISIBLE);
                                        pendingCardsLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        pendingCardsFullLayout.setVisibility(View.GONE);
                                        pendingCardsLayout.setVisibility(View.GONE);
                                    }

                                    if(cardSelectionLayout.getChildCount() >0){
                                        cardSelectionLayout.setVisibility(View.VISIBLE);
                                    }else{
                                        cardSelectionLayout.setVisibility(View.GONE);
                                    }
                                    // The progress dialog closes only after both layouts have been
                                    // rebuilt.
                                    dismissmProgress();
                                }
                            });
                        }else{
                            // A non-zero ResultCode shows the server's error title and description
                            // when they are present, or generic texts otherwise.
                            String title = getString(R.string.UnexpectedError);
                            String msg = getString(R.string.pleaseTryAgainLater);
                            if(response.Result.ErrorTitle != null){
                                title = response.Result.ErrorTitle;
                            }
                            if(response.Result.ErrorDescription != null){
                                msg = response.Result.ErrorDescription;
                            }
                            dismissmProgress();
                            singleBtnDialog(title, msg, getString(R.string.Return),  activity ,false);
                        }
                    }else{
                            // Used when the response could not be read at all, with only the
                            // generic texts.
                            String title = getString(R.string.UnexpectedError);
                            String msg = getString(R.string.pleaseTryAgainLater);
                            dismissmProgress();
                            singleBtnDialog(title, msg, getString(R.string.Return),  activity,false );
                    }
                }
            });
            getCardsThread.start();
        }
    }
}
