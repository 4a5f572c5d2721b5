/*
 * Turns an entered amount into a cash pay-in code. Pressing continue on the first flipper page
 * calls getCommission, which shows the progress dialog and posts the amount to the commission
 * endpoint on a worker thread. When that result code is zero, the same thread calls getCode, which
 * posts the pay-in request and hands the returned order code to renderOrderCode. That method
 * switches to the UI thread, groups the code's digits and opens TransactionCompletedActivity. Any
 * failure dismisses the dialog and shows a single-button error dialog.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.VivaPlacesActivity;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import velriTor.EdittextMoneyLayout;
import velriTor.TransactionCompletedActivity;
import velriTor.WalletHeaderView;

public class PayInPayCashActivity extends BaseActivity{
    EdittextMoneyLayout amountTxtView;
    TextView paymentCodeTxt,amountCommitedTxt;
    EditText passwordTxt;
    Activity activity;
    WalletHeaderView header;
    ViewFlipper mainFlipper;
    ManagedClient client;
    Gson gson;
    /**
     * Fee from the last commission lookup; set to 0 whenever that lookup fails or returns a
     * non-zero result code.
     */
    double commission;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_pi_pay_cash_layout);
        activity = this;
        mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);
        paymentCodeTxt = (TextView)findViewById(R.id.paymentCodeTxt);
        amountCommitedTxt = (TextView)findViewById(R.id.amountCommitedTxt);


        header = (WalletHeaderView) findViewById(R.id.header);
        amountTxtView = (EdittextMoneyLayout) findViewById(R.id.amountTxtView);
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                backBtnPressed(v);

            }
        });
        // Every request from this screen goes through this one client; its timeouts and other
        // arguments are passed to ManagedClient as they stand.
        client = new ManagedClient(activity, "PaymentClient", 60000, 60000, 1000, true);
        gson = new Gson();
        if (mProgressDialog == null) {
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
        }
    }
    public void backBtnPressed(View v){
        finish();

    }
    /**
     * On flipper page 0, a positive amount starts the commission lookup and a zero or negative one
     * only marks the field as required. On any other page the flow is closed by clearing
     * StaticValues.openFlow and finishing.
     */
    public void continueClicked(View v){
        hideKeyboard();
        if(mainFlipper.getDisplayedChild()==0){
            if(amountTxtView.getValue()>0){
                    getCommission();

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
    public void vivaSpotsClicked(View v){
        hideKeyboard();
        Intent i = new Intent(activity, VivaPlacesActivity.class);
        startActivity(i);
    }
    public void getCommission(){
        // The dialog is shown here on the UI thread and is dismissed only on the worker thread, in
        // getCode or in the error branches below.
        mProgressDialog.show();
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                double am = amountTxtView.getValue();
                Wallet_PayIn_GetCommissionRequest wr = new Wallet_PayIn_GetCommissionRequest();
                // The amount is sent in hundredths, rounded, so 8.20 becomes 820.
                wr.Amount = Math.round(am*100.0);
                // Cash requests send payment method 0, while the e-banking screen sends 3 for the
                // same calls.
                wr.PaymentMethod = 0;
                wr.Token = StaticValues.mySession.currentCustomer.Token;
                String env = gson.toJson(wr);
                String responseString = dopost(client, StaticValues.Wallet_PayIn_GetCommission, env,"application/json; charset=utf-8");
                Wallet_PayIn_GetCommissionResponse response = null;
                // A response that cannot be parsed is swallowed, which leaves response null so it
                // falls into the generic error branch.
                try{
                    response = gson.fromJson(responseString, Wallet_PayIn_GetCommissionResponse.class);
                }
                catch (Exception x){
                }
                // Both the response and its Result must be present. A non-zero ResultCode shows
                // the server's title and description where given, and the default unexpected-error
                // texts otherwise.
                if((response!=null)&&(response.Result!=null)){
                    if(response.Result.ResultCode==0){
                        commission = response.Commission;


                        // getCode runs synchronously on this same worker thread, so its network
                        // call never blocks the UI.
                        getCode();
                    }
                    else{
                        commission = 0;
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
                }
                else{
                    commission = 0;

                    dismissmProgress();
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);

                    singleBtnDialog(title, msg, getString(R.string.Return), activity);
                }

            }
        });
        th.start();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // getCode puts StaticValues.primaryWallet into the pay-in request, so the wallet is
        // fetched on resume when it is not yet loaded.
        if(StaticValues.primaryWallet==null){
            StaticValues.getWallet(activity);
        }
    }
    /**
     * Must run off the UI thread because it does a blocking post. It reads the amount again
     * instead of reusing the value sent for the commission.
     */
    public void getCode(){

        Wallet_PayInRequest wpr = new Wallet_PayInRequest();
        double am = amountTxtView.getValue();
        wpr.Amount = Math.round(am*100.0);
        wpr.PaymentMethod = 0;
        wpr.Token = StaticValues.mySession.currentCustomer.Token;
        wpr.MACAddress = StaticValues.currentMacAddress;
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
            if(response.Result.ResultCode==0){
                dismissmProgress();
                renderOrderCode(response.OrderCode);

            }
            else{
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
        }
        else{
            dismissmProgress();
            String title = getString(R.string.UnexpectedError);
            String msg = getString(R.string.pleaseTryAgainLater);

            singleBtnDialog(title, msg, getString(R.string.Return), activity);
        }


    }
    /**
     * Called from the worker thread, so the intent is built and started through runOnUiThread.
     */
    public void renderOrderCode(final long orderCode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(activity, TransactionCompletedActivity.class);
                String orderCodeStr = ""+orderCode;
                // split the order code into groups of four digits
                List<String> strings = new ArrayList<String>();
                int index = 0;
                // For orderCode 1234567890 the loop yields 1234, 5678 and 90; the last group holds
                // whatever digits remain.
                while (index < orderCodeStr.length()) {
                    strings.add(orderCodeStr.substring(index, Math.min(index + 4, orderCodeStr.length())));
                    index += 4;
                }
                String ostr ="";
                for (int i = 0;i<strings.size();i++){
                    // Each group is prefixed by a space, so the example becomes ' 1234 5678 90',
                    // leading space included.
                    ostr = ostr +" "+strings.get(i);
                }
                // The amount is formatted to two decimals after the currency symbol, and an HTML
                // line break puts the fee notice on its own line in the completion screen.
                intent.putExtra("label2String",getString(R.string.PaymentCodeCreatedFor)+" "+getString(R.string.coinSymbol)+StaticValues.doubleToStringFormated(amountTxtView.getValue(),2)+"<br/>"+getString(R.string.AnAdditionalFeeApplies));
                intent.putExtra("label3String",getString(R.string.UsingCodeAbove));
                intent.putExtra("codeString",ostr);
                startActivity(intent);

                StaticValues.sendAnalyticsView(myTracker,"Pay In - Cash Code Created");
            }
        });
    }
}
