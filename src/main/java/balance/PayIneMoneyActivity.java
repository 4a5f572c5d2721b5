/*
 * Lets the user top up the primary wallet by entering an e-money code. continueClicked checks the
 * code length, and sendCode then shows the progress dialog and, on a background thread, builds a
 * pay-in request from the session token, MAC address and primary wallet held in StaticValues. It
 * serializes the request with Gson and posts it through the ManagedClient. A result code of 0
 * opens TransactionCompletedActivity with a balance-updated label; any other outcome, including a
 * reply that fails to parse, shows a single-button error dialog.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.VivaPlacesActivity;

import helperClasses.BaseActivity;

import velriTor.EdittextLabelLayout;
import velriTor.TransactionCompletedActivity;
import velriTor.WalletHeaderView;

public class PayIneMoneyActivity extends BaseActivity {
    Button continueBtn;
    EdittextLabelLayout codeTxtLayout;
    ManagedClient client;
    Activity activity;
    Gson gson;
    WalletHeaderView header;
    double commission;
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.emoney_layout);
        activity = this;
        codeTxtLayout = (EdittextLabelLayout)findViewById(R.id.codeTxtLayout);
        continueBtn=(Button)findViewById(R.id.continueBtn);
        header=(WalletHeaderView)findViewById(R.id.header);
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                backBtnPressed(view);
            }
        });

        // sendCode posts through this client, so it must be built before the continue button can
        // be used.
        client = new ManagedClient(activity, "PaymentClient", 120000,
                120000, 1000, true);
        gson=new Gson();
        // The dialog is created only if none exists yet; sendCode calls show() on it without a
        // null check, so it must be set here.
        if(mProgressDialog == null)
            mProgressDialog = new MatProgressDialog(activity,getString(R.string.pleaseWait));
    }
    public void backBtnPressed(View v){
        finish();
    }
    public void continueClicked(View v){
        hideKeyboard();
        // Only a minimum of 16 characters is enforced; longer codes and their content pass to the
        // server unchecked.
        if(codeTxtLayout.getValue().length()<16)
            codeTxtLayout.setError(getString(R.string.RequiredField));
        else{
            sendCode();
        }

    }
    public void vivaSpotsClicked(View v){
        Intent intent = new Intent(activity, VivaPlacesActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(StaticValues.primaryWallet==null) {
            // The pay-in request reads the primary wallet, so a missing one is reloaded each time
            // the screen comes back to the front.
            StaticValues.getWallet(activity);
        }
    }

    public void sendCode(){
        mProgressDialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Wallet_PayInRequest wpr = new Wallet_PayInRequest();
                wpr.PaymentMethod = 4;
                wpr.Token = StaticValues.mySession.currentCustomer.Token;
                wpr.MACAddress = StaticValues.currentMacAddress;
                wpr.wallet = StaticValues.primaryWallet;
                wpr.EMoneyCode = codeTxtLayout.getValue();

                String env = gson.toJson(wpr);
                String responseString = dopost(client, StaticValues.Wallet_PayIn, env, "application/json; charset=utf-8");
                Wallet_PayInResponse response = null;

                // A parse exception is swallowed and leaves response null, which sends control
                // into the error branch below.
                try {

                    response = gson.fromJson(responseString, Wallet_PayInResponse.class);

                } catch (Exception ignored) {
                }

                // Success needs all three at once: a parsed response, a non-null Result and a
                // ResultCode of 0.
                if (response != null && response.Result != null && response.Result.ResultCode == 0) {
                    dismissmProgress();
                    // Starting an activity must happen on the UI thread, so it is posted there;
                    // this screen is not finished, so it stays on the back stack.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            Intent intent = new Intent(activity, TransactionCompletedActivity.class);
                            intent.putExtra("label2String",getString(R.string.YourBalanceHasBeenUpdated));
                            startActivity(intent);
                        }
                    });




                } else {

                    dismissmProgress();
                    // These defaults are replaced independently, so a server reply with only a
                    // title still shows the generic message.
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);
                    if (response != null && response.Result != null && response.Result.ErrorTitle != null) {
                        title = response.Result.ErrorTitle;
                    }
                    if(response != null && response.Result != null && response.Result.ErrorDescription!=null){
                        msg = response.Result.ErrorDescription;
                    }
                    singleBtnDialog(title, msg, getString(R.string.Return), activity);
                }


            }
        });
        thread.start();
    }


}
