/*
 * Collects a Greek tax number and an amount for a payout to a business. The isPayment flag comes
 * from the intent on first launch and from saved state after recreation, and it changes only the
 * title and field labels. payOut validates both fields, converts the amount to cents and stores a
 * Payout_TransferToWallet in StaticValues.transferToPersonRequest. It then opens the confirmation
 * screen with the same flag. No network call happens here; the request is handed over only through
 * that shared static field.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import velriTor.EdittextLabelLayout;
import velriTor.EdittextMoneyLayout;
import velriTor.WalletHeaderView;

public class PayOutPayToBusinessActivity extends BaseActivity {
    Button continueBtn;
    EdittextLabelLayout VATNoLayout;
    EdittextMoneyLayout amountTxtView;
    Activity activity;
    ManagedClient client;
    LinearLayout errorLayout;
    LinearLayout personDataLayout;
    Gson gson;
    Payout_TransferToCardResponse payoutResponse;
    WalletHeaderView header;
    ArrayList<BankAccountListItemBalance> account;
    boolean isPayment = false;

  @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_po_payto_business_layout);
        activity=this;
        client = new ManagedClient(activity, "CLIENT", 70000,
                70000, 1000, true);
        gson = new Gson();
        account = new ArrayList<>();
        continueBtn=(Button)findViewById(R.id.continueBtn);
        VATNoLayout=(EdittextLabelLayout)findViewById(R.id.VATNoLayout);
        errorLayout=(LinearLayout)findViewById(R.id.errorLayout);
        personDataLayout=(LinearLayout)findViewById(R.id.personDataLayout);
        amountTxtView=(EdittextMoneyLayout)findViewById(R.id.amountTxtView);
        header=(WalletHeaderView)findViewById(R.id.header);
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backBtnPressed(view);
            }
        });

        // A null bundle means a fresh launch, so the flag is read from the intent, defaulting to
        // false when no extras were sent.
        if(savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras == null) {
                isPayment = false;
            } else {
                isPayment = extras.getBoolean("isPayment");
            }
        }
        else {
            // After recreation, the value written in onSaveInstanceState is used.
            isPayment= savedInstanceState.getBoolean("isPayment", false);
        }
        if(isPayment){
            header.titleTxt.setText(getString(R.string.TypeVat));
            VATNoLayout.setLabel(getString(R.string.TypeVatNoToPay));
            amountTxtView.setLabel(getString(R.string.TypeAmountToPay));

        }else{
            header.titleTxt.setText(getString(R.string.SendToBusiness));
            VATNoLayout.setLabel(getString(R.string.TypeVatNoToSend));
            amountTxtView.setLabel(getString(R.string.TypeAmountToSend));

        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isPayment", isPayment);
    }

    // Checksum validation of a 9-digit Greek tax number (AFM)
    public static boolean ValidateAFM(String AFM) {
        // Stays false when the length is not 9 or the parsed value is negative.
        boolean isValid = false;
        // A 9-character string containing a non-digit makes parseInt throw NumberFormatException
        // instead of returning false.
        if ((AFM.length() != 9) || (Integer.parseInt(AFM, 10) < 0)) {
        } else {
            // Weights run from 2^8 = 256 for the first digit down to 2^1 = 2 for the eighth. The
            // loop stops at index 7, so the ninth digit is left out of the sum.
            int num = 8;
            double sum = 0;
            for (int i = 0; i <= AFM.length() - 2; i++) {
                String currDig = "" + AFM.charAt(i);
                sum += Integer.parseInt(currDig, 10) * Math.pow(2, num);
                num--;
            }
            // Valid when the ninth digit equals (sum mod 11) mod 10. For example, 1004 % 11 = 3, so
            // 123456783 passes. A ninth digit of 0 is accepted only for remainder 0 or 10.
            if ((sum % 11) % 10 == java.lang.Double.parseDouble(AFM.substring(8))) {
                isValid = true;
            }

        }
        return isValid;
    }


    @Override
    protected void onStart() {
        super.onStart();
        StaticValues.sendAnalyticsView (myTracker,"Pay Merchant insert TRN");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(StaticValues.primaryWallet==null) {
            StaticValues.getWallet(activity);
        }
    }

    public void payOut(){

        boolean flag = true;
        // Any length other than 9 also fails ValidateAFM below, so the InvalidNumber error
        // overwrites RequiredField for short input.
        if( VATNoLayout.getValue().length() < 8){
            VATNoLayout.setError(getString(R.string.RequiredField));
            flag = false;
        }
        if(!ValidateAFM(VATNoLayout.getValue())){
            VATNoLayout.setError(getString(R.string.InvalidNumber));
            flag = false;
        }

        // Only an exact 0 is flagged; the field's value is used as a double of currency units.
        if(amountTxtView.getValue()==0){
            amountTxtView.setError(getString(R.string.RequiredField));
            flag = false;
        }
        if(flag){
            // Rounding instead of casting keeps values like 0.29 correct: 0.29 * 100 is
            // 28.999999999999996 in double, which rounds to 29 cents rather than truncating to 28.
            long amount = 0;
            try {

                double amountInCents = amountTxtView.getValue() * 100;
                amount = Math.round(amountInCents);

            } catch (Exception ignored) {
            }
            // A new object replaces any earlier shared request, so a previous unfinished payout's
            // data is discarded.
            StaticValues.transferToPersonRequest = new Payout_TransferToWallet();
            StaticValues.transferToPersonRequest.Amount = amount;
            StaticValues.transferToPersonRequest.Token = StaticValues.mySession.currentCustomer.Token;
            StaticValues.transferToPersonRequest.MACAddress = StaticValues.currentMacAddress;
            StaticValues.transferToPersonRequest.TargetVAT = VATNoLayout.getValue();
            StaticValues.transferToPersonRequest.Wallet = StaticValues.primaryWallet;

            Intent intent = new Intent(activity,PayOutSendToBusinessAccountConfirmActivity.class);
            // The confirmation screen receives the same flag this screen was opened with.
            intent.putExtra("isPayment",isPayment);
            activity.startActivity(intent);


        }
    }
    public void backBtnPressed(View v){
        finish();
    }
    public void continueClicked(View v){
        hideKeyboard();
        payOut();
    }

}
