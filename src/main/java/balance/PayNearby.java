/*
 * Menu of ways to add money. Each public method takes a View so the layout can bind it as a click
 * handler, and each opens one screen: card charge, cash, e-banking, e-money code, or the list of
 * places.
 */
package balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.VivaPlacesActivity;

import helperClasses.BaseActivity;

public class PayNearby extends BaseActivity {

    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_pay_in_selection_layout);
        activity=this;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * Closing this screen returns to whichever screen launched it.
     */
    public void backBtnPressed(View v){
        finish();
    }

    public void chargeACard(View v){
         Intent intent = new Intent(activity,PayInChargeCardActivity.class);
         startActivity(intent);

    }
    public void payCash(View view) {
        Intent intent = new Intent(activity,PayInPayCashActivity.class);
        startActivity(intent);

    }

    public void vivaSpotsClicked(View v){
        // Unlike the other handlers, this builds the intent from the base context and starts it
        // through the activity field.
        Intent myIntent = new Intent(activity.getBaseContext(), VivaPlacesActivity.class);
        activity.startActivity(myIntent);
    }

    public void payViaEbanking(View v) {
        Intent intent = new Intent(activity,PayInPayEbankingActivity.class);
        startActivity(intent);


    }

    public void emoneyCode(View v){
        Intent intent = new Intent(activity,PayIneMoneyActivity.class);
        startActivity(intent);
    }
}
