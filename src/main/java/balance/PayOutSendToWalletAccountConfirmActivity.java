/*
 * Confirmation screen for sending wallet money to another user, who is identified by phone number.
 * It reads the pending transfer from the shared StaticValues.transferToPersonRequest and shows its
 * amount, fee, total and the sender's current balance. It looks up the recipient's name in the
 * background. Continue opens a password overlay, and confirming it posts the transfer. Network
 * calls run on plain threads and hand results back through runOnUiThread. The recResponse and
 * payoutResponse fields carry data from those threads to the UI runnables. The outcome then opens
 * a completion screen, offers an SMS invitation, or shows an error dialog.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import bankAccounts.AddNewBankAccount;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

import velriTor.PasswordLayout;
import velriTor.TextfieldMoneyLayout;
import velriTor.TextfieldMoneySmallLayout;
import velriTor.TransactionCompletedActivity;
import velriTor.WalletHeaderView;

public class PayOutSendToWalletAccountConfirmActivity extends BaseActivity {


    WalletHeaderView header;

    Activity activity;

    /**
     * Two separate clients: client serves the recipient lookup and the transfer post, and
     * walletClient serves only the balance fetch in getWallet.
     */
    ManagedClient client, walletClient;
    Gson gson;

    TextView titleToAccountTxt, descriptionToAccountTxt, descriptionTxt;
    PasswordLayout passwordLayout;
    LinearLayout messageLayout;

    Button continueBtn;

    TextfieldMoneyLayout amountLayout;
    TextfieldMoneySmallLayout currentBallanceLayout, totalAmountChargedLayout, feeLayout;

    /**
     * Written by the payOut background thread and read afterwards inside its UI runnable to choose
     * the success, SMS-invite or error branch.
     */
    Payout_TransferToCardResponse payoutResponse;
    /**
     * Filled by getUser_2 and read again by payOut, so the recipient's name can appear on the
     * completion screen.
     */
    GetReceipientResponse recResponse;

    double commission;

    ArrayList<BankAccountListItemBalance> account;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.balance_po_sendto_walletaccount_confirm_layout);

        activity = this;


        // Both clients are created per activity instance with identical settings and differ only
        // by their name string.
        client = new ManagedClient(activity, "COMMISSIONCLIENT", 120000, 70000, 1000, true);
        walletClient = new ManagedClient(activity, "walletClient", 120000, 70000, 1000, true);

        gson = new Gson();

        account = new ArrayList<>();

        header = (WalletHeaderView) findViewById(R.id.header);
        header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backBtnPressed(v);
            }
        });

        titleToAccountTxt = (TextView) findViewById(R.id.titleToAccountTxt);
        descriptionToAccountTxt = (TextView) findViewById(R.id.descriptionToAccountTxt);
        descriptionTxt = (TextView) findViewById(R.id.descriptionTxt);
        passwordLayout = (PasswordLayout) findViewById(R.id.passwordLayout);
        messageLayout = (LinearLayout) findViewById(R.id.messageLayout);
        continueBtn = (Button) findViewById(R.id.continueBtn);


        amountLayout = (TextfieldMoneyLayout) findViewById(R.id.amountLayout);
        totalAmountChargedLayout = (TextfieldMoneySmallLayout) findViewById(R.id.totalAmountChargedLayout);
        currentBallanceLayout = (TextfieldMoneySmallLayout) findViewById(R.id.currentBallanceLayout);
        feeLayout = (TextfieldMoneySmallLayout) findViewById(R.id.feeLayout);

        // The request holds Amount and commission as whole hundredths. For example, Amount 2500
        // and commission 50 pass 25.0, 0.5 and 25.5 to the formatter for amount, fee and total.
        amountLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.transferToPersonRequest.Amount / 100.0));
        feeLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.transferToPersonRequest.commission / 100.0));
        totalAmountChargedLayout.setValue(StaticValues.doubleToStringFormated((StaticValues.transferToPersonRequest.commission + StaticValues.transferToPersonRequest.Amount) / 100.0));

        // Hidden until getUser_2 returns a recipient whose name may be shown.
        descriptionToAccountTxt.setVisibility(View.GONE);
        titleToAccountTxt.setText(StaticValues.transferToPersonRequest.PhoneNumber);
        descriptionTxt.setText(StaticValues.transferToPersonRequest.Description);
        // The message box appears only when the transfer has a non-empty description; null and ""
        // both hide it.
        if (StaticValues.transferToPersonRequest != null && StaticValues.transferToPersonRequest.Description != null && !StaticValues.transferToPersonRequest.Description.equalsIgnoreCase("")) {
            messageLayout.setVisibility(View.VISIBLE);
        } else {
            messageLayout.setVisibility(View.GONE);
        }

        // Balance source, in order: the cached primary wallet, then the first entry of allWallets,
        // then a "please wait" placeholder followed by a network fetch that overwrites it.
        if (StaticValues.primaryWallet != null) {
            currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
        } else {
            if (StaticValues.allWallets != null && StaticValues.allWallets.size() > 0 && StaticValues.allWallets.get(0) != null) {
                currentBallanceLayout.setValue(StaticValues.doubleToStringFormated(StaticValues.allWallets.get(0).Balance));
            } else {
                currentBallanceLayout.setValue(getString(R.string.pleaseWait) + ". ");
                getWallet();
            }
        }

        // The recipient lookup runs on every onCreate, independent of the balance path chosen
        // above.
        getUser_2();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // With no cached primary wallet, the shared StaticValues.getWallet refresh is requested
        // each time the screen resumes, in addition to this class's own getWallet.
        if (StaticValues.primaryWallet == null) {
            StaticValues.getWallet(activity);
        }
    }


    public void addNewAccount(View v) {
        Intent i = new Intent(activity, AddNewBankAccount.class);
        startActivity(i);
    }


    /**
     * Fetches only the primary wallet on a background thread, and only when the session has a
     * non-empty customer token. Without a token nothing is posted and the placeholder text stays.
     * A failed parse or an empty wallet list shows a balance of 0.0. A successful response also
     * replaces the shared StaticValues.primaryWallet, which other screens read.
     */
    public void getWallet() {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
                    Wallets_GetRequest req = new Wallets_GetRequest();
                    req.PrimaryOnly = true;
                    req.Token = StaticValues.mySession.currentCustomer.Token;
                    String env = gson.toJson(req);
                    String responseString = dopost(walletClient, StaticValues.Wallets_Get, env, "application/json; charset=utf-8");
                    Wallets_GetResponse response = null;
                    try {
                        response = gson.fromJson(responseString, Wallets_GetResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (response != null && response.Result != null && response.Wallets != null && response.Wallets.size() != 0) {
                        // The first wallet of the list is taken as the primary one, because
                        // PrimaryOnly was requested.
                        StaticValues.primaryWallet = response.Wallets.get(0);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentBallanceLayout.setValue("" + StaticValues.doubleToStringFormated(StaticValues.primaryWallet.Balance));
                            }
                        });

                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                currentBallanceLayout.setValue("" + StaticValues.doubleToStringFormated(0.0));
                            }
                        });

                    }
                }
            }
        });
        th.start();
    }


    /**
     * Shows the progress dialog and looks up the recipient by country code, phone number and token
     * on a background thread. The dialog is dismissed as soon as the post returns, before parsing.
     * A parse failure leaves recResponse null and nothing on screen changes. The name line becomes
     * visible only when the server sets ShowNameOnTransfers and returns both Name and Surname.
     */
    public void getUser_2() {
        mProgressDialog.show();
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                GetReceipientRequest req = new GetReceipientRequest();
                req.CountryCode = StaticValues.transferToPersonRequest.CountryCode;
                req.PhoneNumber = StaticValues.transferToPersonRequest.PhoneNumber;
                req.Token = StaticValues.transferToPersonRequest.Token;
                String env = gson.toJson(req);
                String responseString = dopost(client, StaticValues.Wallet_TransferToWallet_GetRecipientDetails, env, "application/json; charset=utf-8");
                recResponse = null;
                dismissmProgress();
                try {
                    recResponse = gson.fromJson(responseString, GetReceipientResponse.class);
                } catch (Exception e) {
                    recResponse = null;
                }

                if (recResponse != null && recResponse.Result != null) {
                    if (recResponse.ShowNameOnTransfers) {
                        if (recResponse.Name != null && recResponse.Surname != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-checked on the UI thread because recResponse is a shared
                                    // field that is read here after the background thread has
                                    // moved on.
                                    if (recResponse != null && recResponse.Name != null && recResponse.Surname != null) {
                                        descriptionToAccountTxt.setText(recResponse.Name + " " + recResponse.Surname);
                                        descriptionToAccountTxt.setVisibility(View.VISIBLE);
                                    } else {
                                        descriptionToAccountTxt.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        t.start();
    }


    /**
     * Sends the transfer with the given password, but only when the session customer has a
     * non-empty token; otherwise it reports a generic error without any network call. The request,
     * response parsing and all UI outcomes are chained in that order: post on a background thread,
     * then branch on Result.ResultCode on the UI thread.
     */
    public void payOut(final String password) {
        if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {

            mProgressDialog.show();
            Thread th = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The password is stored in the shared request object just before it is
                    // serialised, so it is included in the JSON sent to the server.
                    StaticValues.transferToPersonRequest.Password = password;
                    String env = gson.toJson(StaticValues.transferToPersonRequest);
                    String responseString = dopost(client, StaticValues.Wallet_TransferToWallet, env, "application/json; charset=utf-8");
                    // Cleared before parsing so a failed parse leaves null and falls through to
                    // the generic error branch, rather than reusing an earlier attempt's response.
                    payoutResponse = null;
                    try {
                        payoutResponse = gson.fromJson(responseString, Payout_TransferToCardResponse.class);
                    } catch (Exception e) {

                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // ResultCode 0 is treated as success. Only then are the completion
                            // screen opened and the analytics sent.
                            if (payoutResponse != null && payoutResponse.Result != null && payoutResponse.Result.ResultCode == 0) {
                                dismissmProgress();

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent i = new Intent(activity, TransactionCompletedActivity.class);
                                        // The completion screen receives the displayed amount, the
                                        // recipient's name text, the phone number and the result
                                        // labels as string extras.
                                        i.putExtra("mainAmountValue", StaticValues.doubleToStringFormated(amountLayout.getValue()));
                                        i.putExtra("label1String", "" + getString(R.string.haveBeenSuccesfullyTransferedTo));
                                        i.putExtra("sendTargetString", "" + descriptionToAccountTxt.getText().toString());
                                        i.putExtra("sendTargetBString", "" + titleToAccountTxt.getText().toString());
                                        // The "we will let you know" line is added only when the
                                        // recipient's full name is known, with FULLNAME in the
                                        // resource string replaced by "Name Surname".
                                        if (recResponse != null && recResponse.Name != null && recResponse.Surname != null) {
                                            String label2 = getString(R.string.WeWillLetKnow);
                                            label2 = label2.replace("FULLNAME", recResponse.Name + " " + recResponse.Surname);
                                            i.putExtra("label2String", "" + label2);
                                        }
                                        i.putExtra("label3String", "" + getString(R.string.YourBalanceHasBeenUpdated));
                                        startActivity(i);
                                    }
                                });

                                StaticValues.sendAnalyticsView(myTracker, "Pay Out - Friend Completed");

                                long now = new Date().getTime();
                                // The analytics transaction id is the current time in milliseconds.
                                String trid = "" + now;
                                ArrayList<Product> products = new ArrayList<>();
                                // A single product represents the transfer; its name is the amount
                                // as text and its price the same amount. For example, Amount 2500
                                // gives name "25.0" and price 25.0.
                                products.add(new Product()
                                        .setId("Pay out")
                                        .setName("" + StaticValues.transferToPersonRequest.Amount / 100.00)
                                        .setCategory("Pay Out User").setPrice(StaticValues.transferToPersonRequest.Amount / 100.00)
                                        .setQuantity(1));
                                // Analytics errors are swallowed so they cannot disturb a transfer
                                // that has already succeeded and whose completion screen is
                                // already queued.
                                try {
                                    StaticValues.sendAnalyticsTransaction(myTracker, trid, StaticValues.transferToPersonRequest.Amount / 100.0, StaticValues.CRMSource, 0, 0, "EUR", products);
                                } catch (Exception e) {

                                }


                            } else if (payoutResponse != null && payoutResponse.Result != null && payoutResponse.Result.ResultCode == 1231) {
                                dismissmProgress();
                                // This branch shows the message that no wallet matches the number
                                // and asks whether to invite the person by SMS. The middle choice
                                // of the three-button layout is hidden, leaving Yes (send SMS) and
                                // No (just close).
                                final Dialog dialog = new Dialog(activity);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.three_choices_dialog);

                                TextView titleTxt, message;
                                Button sms, register, no;

                                titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
                                titleTxt.setVisibility(View.VISIBLE);
                                titleTxt.setText("" + getString(R.string.app_name));
                                // Cancelable, so back or an outside tap closes the dialog the same
                                // way No does, with no SMS sent.
                                dialog.setCancelable(true);

                                message = (TextView) dialog.findViewById(R.id.messageTxt);
                                message.setText("" + getString(R.string.AVivaWalletCorrespondingToTheNumberYouSpecifiedCouldNotBeLocated));
                                sms = (Button) dialog.findViewById(R.id.choice1);
                                register = (Button) dialog.findViewById(R.id.choice2);
                                no = (Button) dialog.findViewById(R.id.choiceCancel);

                                register.setVisibility(View.GONE);
                                sms.setText("" + getString(R.string.Yes));
                                no.setText("" + getString(R.string.No));
                                sms.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        dialog.dismiss();
                                        try {
                                            // The sender is named in the invitation by session
                                            // phone number, else by "surname name", else by a
                                            // fixed fallback text. The chosen value replaces
                                            // USERNUMBER in the message body.
                                            String User;
                                            if (StaticValues.mySession != null && StaticValues.mySession.PhoneNumber != null) {
                                                User = StaticValues.mySession.PhoneNumber;
                                            } else {
                                                if (StaticValues.mySession != null && StaticValues.mySession.customerSurname != null && StaticValues.mySession.customerName != null) {
                                                    User = StaticValues.mySession.customerSurname + " " + StaticValues.mySession.customerName;
                                                } else {
                                                    User = "VivaWallet User";
                                                }
                                            }


                                            // An smsto: URI with ACTION_SENDTO opens a messaging
                                            // app addressed to the recipient's number with the
                                            // body pre-filled. If starting it throws, for example
                                            // because no app handles it, a "SMS not available"
                                            // dialog is shown instead.
                                            Uri uri = Uri.parse("smsto:" + StaticValues.transferToPersonRequest.PhoneNumber);
                                            Intent i = new Intent(Intent.ACTION_SENDTO, uri);
                                            i.putExtra("sms_body", "" + getString(R.string.UserDoesNotExistsSendSMS).replace("USERNUMBER", User));
                                            activity.startActivity(i);
                                        } catch (Exception e) {
                                            singleBtnDialog(activity.getString(R.string.SMSNotAvailable), activity.getString(R.string.CannotSendSMSFromYourDevice), activity.getString(R.string.Return), activity);
                                        }
                                    }
                                });


                                no.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.show();

                            } else {
                                // Generic title and message are used unless the server's Result
                                // supplies ErrorTitle or ErrorDescription; each one is replaced
                                // independently. This also covers a null response and any result
                                // code other than 0 and 1231.
                                dismissmProgress();
                                String title, msg;
                                title = getString(R.string.UnexpectedError);
                                msg = getString(R.string.pleaseTryAgainLater);
                                if (payoutResponse != null && payoutResponse.Result != null && payoutResponse.Result.ErrorTitle != null) {
                                    title = payoutResponse.Result.ErrorTitle;
                                }

                                if (payoutResponse != null && payoutResponse.Result != null && payoutResponse.Result.ErrorDescription != null)
                                    msg = payoutResponse.Result.ErrorDescription;

                                singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
                            }
                        }
                    });


                }
            });
            th.start();

        } else {
            // The shared openFlow flag is cleared before the error is shown.
            StaticValues.openFlow = false;
            singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
        }


    }


    /**
     * Hides the keyboard first so it does not stay open over the previous screen once this one
     * finishes.
     */
    public void backBtnPressed(View v) {
        hideKeyboard();
        this.finish();
    }


    public void showPassView() {
        passwordLayout.setVisibility(View.VISIBLE);
    }

    public void hidePassView() {
        passwordLayout.setVisibility(View.GONE);
    }


    /**
     * Shows the password overlay and attaches its listeners again on each call, replacing earlier
     * ones. An empty or null password only shows a required-field error. A non-empty one starts
     * payOut, then clears and hides the overlay at once; payOut runs asynchronously, so the
     * overlay closes before the result arrives.
     */
    public void continueClicked(View v) {
        hideKeyboard();
        showPassView();
        passwordLayout.confirmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                String password = passwordLayout.getValue();
                if (password != null && !password.equalsIgnoreCase("")) {
                    payOut(password);
                    passwordLayout.clearValue();
                    hidePassView();
                } else {
                    passwordLayout.setError(getString(R.string.RequiredField));
                }
            }
        });

        // The overlay's own back button discards the typed password and closes the overlay without
        // sending anything, leaving this screen open.
        passwordLayout.header.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                passwordLayout.clearValue();
                hidePassView();
            }
        });
    }
}
