/*
 * Takes an amount for an e-banking pay-in, shows the fee live as the amount is typed, and turns
 * the amount into a payment code. Each text change calls getCommission, which runs a fee lookup on
 * its own thread through feeclient. If that lookup is still the newest one, it stores commission
 * and fills msgFeeTxt on the UI thread. Continue calls getCode directly, which posts the pay-in
 * through client on a worker thread and passes the order code to renderOrderCode. That method adds
 * the fee text when commission is non-zero and opens TransactionCompletedActivity.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.VivaPlacesActivity;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import velriTor.EdittextMoneyLayout;
import velriTor.TransactionCompletedActivity;
import velriTor.WalletHeaderView;

public class PayInPayEbankingActivity extends BaseActivity{
    EdittextMoneyLayout amountTxtView;
    TextView paymentCodeTxt,amountCommitedTxt;
    TextView msgFeeTxt;
    EditText passwordTxt;
    Activity activity;
    WalletHeaderView header;
    ViewFlipper mainFlipper;
    ManagedClient client,feeclient;
    Gson gson;
    /**
     * Fee from the newest finished lookup, or 0 after a failed one; read by the fee message and by
     * renderOrderCode.
     */
    double commission;
    ProgressBar loader;
    /**
     * Time mark in milliseconds that getCommission uses to space lookups; it starts at 0 and each
     * lookup adds 5000.
     */
    long lastComissionGet;
    /**
     * Counts started fee lookups. It is volatile so a worker thread sees the value written on the
     * UI thread when it checks whether a newer lookup has begun.
     */
    volatile int commissionRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_pi_pay_ebanking_layout);
        activity = this;
        mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);
        paymentCodeTxt = (TextView)findViewById(R.id.paymentCodeTxt);
        amountCommitedTxt = (TextView)findViewById(R.id.amountCommitedTxt);


        amountTxtView = (EdittextMoneyLayout) findViewById(R.id.amountTxtView);

        msgFeeTxt = (TextView)findViewById(R.id.msgFeeTxt);
        loader = (ProgressBar)findViewById(R.id.loader);
        // Neither the fee message nor the loader shows until a lookup starts.
        msgFeeTxt.setVisibility(View.GONE);
        loader.setVisibility(View.GONE);
        // The fee lookup runs as the amount is typed.
        amountTxtView.amountTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An emptied field triggers no lookup, so the last fee message stays as it was.
                if (s.length() != 0) {
                    getCommission();
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        header = (WalletHeaderView) findViewById(R.id.header);
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                backBtnPressed(v);

            }
        });
        client = new ManagedClient(activity, "PaymentClient", 120000, 120000, 1000, true);
        // A second client carries only fee lookups, so they never share a ManagedClient with the
        // pay-in request.
        feeclient = new ManagedClient(activity, "PaymentClient", 120000, 120000, 1000, true);

        gson = new Gson();
        if (mProgressDialog == null) {
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
        }

    }
    public void backBtnPressed(View v){
        finish();

    }
    public void continueClicked(View v){
        hideKeyboard();
        if(mainFlipper.getDisplayedChild()==0){
            // Unlike the cash screen, continue skips the fee lookup and goes straight to getCode;
            // any fee shown comes from the lookups run while typing.
            if(amountTxtView.getValue()>0){

                getCode();

            }
            else{
                amountTxtView.setError(getString(R.string.RequiredField));
            }
        }
        else{
            StaticValues.openFlow = false;
            finish();
        }
    }
    /**
     * Hides the soft keyboard through the focused view's window token. With nothing focused there
     * is no token to use, so it does nothing.
     */
    @Override
    public void hideKeyboard(){
        // Only hide the keyboard if a view has focus
        View view = this.getCurrentFocus();
        if (view != null) {
            Activity activity = this.activity;
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    public void vivaSpotsClicked(View v){
        Intent i = new Intent(activity, VivaPlacesActivity.class);
        startActivity(i);
    }
    public void getCommission(){
        // A zero amount marks the field as required and starts no lookup, which leaves the loader
        // and the fee message as they were.
        if(amountTxtView.getValue()==0){
            amountTxtView.setError(getString(R.string.RequiredField));
        }
        else{
            // The loader shows and the old fee message hides until this lookup's result arrives.
            loader.setVisibility(View.VISIBLE);
            msgFeeTxt.setVisibility(View.GONE);
            // Each lookup takes the next id. After typing 5 and then 50, the lookup for 5 sees id
            // 2 on its return and drops its result, so only the amount 50 updates the fee.
            final int requestId = ++commissionRequestId;
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {

                    long now = new Date().getTime();
                    // Waits in 500 ms sleeps while the time read at thread start is below
                    // lastComissionGet. An interrupt only prints its stack trace, and the wait
                    // goes on.
                    while (now<lastComissionGet){

                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                    lastComissionGet=lastComissionGet+5000;


                    double am = 0;
                    // The amount is read on this thread, so the request carries the field's value
                    // at send time.
                    am = amountTxtView.getValue();
                    Wallet_PayIn_GetCommissionRequest wr = new Wallet_PayIn_GetCommissionRequest();
                    wr.Amount = Math.round(am*100.0);
                    // E-banking requests send payment method 3 for both the fee lookup and the
                    // pay-in.
                    wr.PaymentMethod = 3;
                    wr.Token = StaticValues.mySession.currentCustomer.Token;
                    String env = gson.toJson(wr);
                    String responseString = dopost(feeclient,StaticValues.Wallet_PayIn_GetCommission, env,"application/json; charset=utf-8");
                    // Checked only after the post returns. A stale lookup still reaches the
                    // server, but it leaves commission, the dialogs and the loader untouched.
                    if(requestId!=commissionRequestId){
                        return;
                    }
                    Wallet_PayIn_GetCommissionResponse response = null;
                    try{
                        response = gson.fromJson(responseString, Wallet_PayIn_GetCommissionResponse.class);
                    }
                    catch (Exception x){
                    }
                    if((response!=null)&&(response.Result!=null)){
                        if(response.Result.ResultCode==0){
                            commission = response.Commission;

                        }
                        else{
                            // A rejected lookup clears commission, so the fee text below is hidden
                            // and renderOrderCode adds no fee line.
                            commission = 0;
                            String title = getString(R.string.UnexpectedError);
                            String msg = getString(R.string.pleaseTryAgainLater);

                            if(response.Result.ErrorTitle!=null){
                                title = response.Result.ErrorTitle;
                            }
                            if(response.Result.ErrorDescription!=null){
                                msg = response.Result.ErrorDescription;
                            }
                            singleBtnDialog(title,msg,getString(R.string.Return),activity);
                        }
                    }
                    else{
                        commission = 0;
                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);
                        singleBtnDialog(title,msg,getString(R.string.Return),activity);

                    } runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loader.setVisibility(View.GONE);
                            if(commission!=0) {
                                double am = amountTxtView.getValue();
                                String mm = getString(R.string.YourVivaWalletWillBeCredditedEbanking);
                                // The AMOUNTAFTERFEE and AMOUNTFEE placeholders in the string
                                // resource become the net and fee amounts. For 50 with a 1.2 fee
                                // they get 48.8 and 1.2 before formatting.
                                mm=mm.replaceAll("AMOUNTAFTERFEE", StaticValues.doubleToStringFormated(am-commission));
                                mm=mm.replaceAll("AMOUNTFEE",StaticValues.doubleToStringFormated(commission));
                                msgFeeTxt.setText(mm);
                                msgFeeTxt.setVisibility(View.VISIBLE);
                            }
                            else{
                                msgFeeTxt.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
            th.start();
        }

    }
    @Override
    protected void onResume() {
        super.onResume();
        if(StaticValues.primaryWallet==null){
            StaticValues.getWallet(activity);
        }
    }
    public void getCode(){
        // Shown on the UI thread; each branch on the worker thread dismisses it before showing
        // either the error dialog or the code screen.
        mProgressDialog.show();
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                Wallet_PayInRequest wpr = new Wallet_PayInRequest();
                double am = amountTxtView.getValue();
                wpr.Amount = Math.round(am*100.0);
                wpr.PaymentMethod = 3;
                wpr.Token = StaticValues.mySession.currentCustomer.Token;
                wpr.MACAddress = StaticValues.currentMacAddress;
                // onResume loads primaryWallet when it is null, because the wallet goes into this
                // request.
                wpr.wallet = StaticValues.primaryWallet;
                String env = gson.toJson(wpr);

                String responseString = dopost(client, StaticValues.Wallet_PayIn, env,"application/json; charset=utf-8");
                Wallet_PayInResponse response = null;
                try{
                    response = gson.fromJson(responseString, Wallet_PayInResponse.class);
                }
                catch (Exception x){
                }
                if((response!=null)&&(response.Result!=null)){
                    // Same checks as the cash screen with the branches swapped: a non-zero
                    // ResultCode shows the server's error texts, and zero opens the code screen.
                    if(response.Result.ResultCode!=0){
                        dismissmProgress();
                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);

                        if(response.Result.ErrorTitle!=null){
                            title = response.Result.ErrorTitle;
                        }
                        if(response.Result.ErrorDescription!=null){
                            msg = response.Result.ErrorDescription;
                        }
                        singleBtnDialog(title,msg,getString(R.string.Return),activity);
                    }
                    else{
                        dismissmProgress();
                        renderOrderCode(response.OrderCode);
                    }
                }
                else{
                    dismissmProgress();
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);
                    singleBtnDialog(title, msg, getString(R.string.Return), activity);


                }


            }
        });
        th.start();

    }
    public void renderOrderCode(final long orderCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, TransactionCompletedActivity.class);
                String orderCodeStr = ""+orderCode;
                // split the order code into groups of four digits
                List<String> strings = new ArrayList<String>();
                int index = 0;
                // For orderCode 98765432 the loop yields 9876 and 5432, which are joined as ' 9876
                // 5432' with a leading space.
                while (index < orderCodeStr.length()) {
                    strings.add(orderCodeStr.substring(index, Math.min(index + 4, orderCodeStr.length())));
                    index += 4;
                }
                String ostr ="";
                for (int i = 0;i<strings.size();i++){
                    ostr = ostr +" "+strings.get(i);
                }

                // The amount is formatted to two decimals after the currency symbol.
                String pp = getString(R.string.PaymentCodeCreatedFor)+" "+getString(R.string.coinSymbol)+StaticValues.doubleToStringFormated(amountTxtView.getValue(),2);
                // commission is only non-zero after a successful getCommission in this activity.
                // The fee message shown under the amount is then added on a line of its own.
                if(commission!=0){
                    pp=pp+"<br/>"+msgFeeTxt.getText();
                }
                intent.putExtra("label2String",pp);
                intent.putExtra("label3String",getString(R.string.UsingCodeAbove));
                intent.putExtra("codeString",ostr);
                startActivity(intent);

                StaticValues.sendAnalyticsView(myTracker, "Pay In - Ebanking Code Created");
            }
        });
    }
}
