/*
 * Menu of payout destinations: card, bank account, person or business. Each handler takes a View
 * so the layout can bind it, and each opens one payout screen. sendToBusiness passes isPayment
 * false, so the business screen shows its send-to wording rather than the pay-a-tax-number
 * wording.
 */
package balance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import velriTor.WalletHeaderView;

public class PayOutSelectionActivity extends BaseActivity {
    Activity activity;
    WalletHeaderView header;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_pay_out_selection_layout1t);
        header=(WalletHeaderView)findViewById(R.id.header);

        // The header's back button goes through the same backBtnPressed that the layout can bind,
        // so both paths just finish this screen.
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnPressed(view);
            }
        });
        activity = this;
    }
    public void backBtnPressed(View v){
        finish();
    }
    public void sendToCard(View v){
        Intent intent = new Intent(activity,PayOutSendToCardActivity.class);
        startActivity(intent);
    }
    public void sendToBank(View view) {
        Intent intent = new Intent(activity,PayOutSendToBankAccountActivity.class);
        startActivity(intent);
    }
    public void sendToPerson(View view) {
        Intent intent = new Intent(activity,PayOutSendToPersonActivity.class);
        startActivity(intent);
    }
    public void sendToBusiness(View view) {
        Intent intent = new Intent(activity,PayOutPayToBusinessActivity.class);
        // With false, PayOutPayToBusinessActivity sets its "send to business" title and labels.
        intent.putExtra("isPayment",false);
        startActivity(intent);
    }
}
