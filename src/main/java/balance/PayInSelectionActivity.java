/*
 * Pay-in menu screen. Each public handler that takes a View opens one activity: card charge, cash
 * code, e-banking code, e-money code or VivaPlacesActivity. The header's back button finishes this
 * screen.
 */
package balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.VivaPlacesActivity;

import helperClasses.BaseActivity;

import velriTor.WalletHeaderView;

public class PayInSelectionActivity extends BaseActivity {
    Activity activity;
    WalletHeaderView header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_pay_in_selection_layout);
        activity = this;
        header = (WalletHeaderView)findViewById(R.id.header);
        // The header's back button calls backBtnPressed, which only finishes.
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnPressed(v);
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    public void backBtnPressed(View v){
        finish();
    }
    public void chargeACard(View v){
        Intent i = new Intent(activity, PayInChargeCardActivity.class);
        startActivity(i);
    }
    public void payCash(View view){
        Intent i = new Intent(activity, PayInPayCashActivity.class);
        startActivity(i);
    }
    public void vivaSpotsClicked(View v){
        // Built from the base context and started through the activity field, unlike the other
        // handlers, which use the activity directly.
        Intent myIntent = new Intent(activity.getBaseContext(), VivaPlacesActivity.class);
        activity.startActivity(myIntent);
    }
    public void payViaEbanking(View v){
        Intent i = new Intent(activity, PayInPayEbankingActivity.class);
        startActivity(i);
    }
    public void emoneyCode(View v){
        Intent i = new Intent(activity, PayIneMoneyActivity.class);
        startActivity(i);
    }
}
