/*
 * Builds the wallet side menu, switching between a logged-out page and a logged-in page by reading
 * the shared session in StaticValues. init inflates the layout, creates the client used for logout
 * and calls resume. resume shows or hides the balance and the account switcher, then calls
 * renderLoggedIn or renderUnlogged, which set the flipper page and paint header, body and call
 * buttons by the selected account's Type. logoutRequest clears the shared session on a background
 * thread, posts the logout request, then flags the main screen to restart through
 * StaticValues.mainOnResumeStatus.
 */
package walletMenu;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.CustomerObj;
import gr.ixnoria.vivagr.MainActivity;
import gr.ixnoria.vivagr.MainOnResumeStatuses;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.WalletOptionsActivity;

import helperClasses.BaseActivity;

import solbenia.BalanceViewWallet;

public class WalletMenuView extends LinearLayout {

    Activity activity;
    TextView phoneNumberTxt;
    TextView fullname;
    /**
     * Set by resume and cleared by logoutRequest; the watcher thread in checkIfLoggedIn reads it
     * to tell a lost session from a deliberate logout.
     */
    boolean isLoggedIn;
    public BalanceViewWallet balanceLayout;
    /**
     * Created in init and handed to BaseActivity.dopost by the logout thread, so it is shared
     * across threads.
     */
    volatile ManagedClient logoutClient;
    public LinearLayout switchAccountLayout;
    ImageButton settingsbtn;
    Tracker myTracker;
    /**
     * Child 0 is the logged-out page and child 1 the logged-in page; renderUnlogged,
     * renderLoggedIn and logoutRequest switch between them.
     */
    public ViewFlipper walletFlipper;

    public WalletMenuView(Activity context, Tracker myTracker) {
        super(context);
        this.activity = context;
        this.myTracker = myTracker;

        this.init();
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wallet_main_activity, this);

        this.switchAccountLayout = (LinearLayout)findViewById(R.id.switchAccountLayout);
        this.walletFlipper = (ViewFlipper)findViewById(R.id.walletFlipper);
        this.fullname = (TextView) findViewById(R.id.pNameTxt);
        this.phoneNumberTxt = (TextView) findViewById(R.id.phoneNumberTxt);
        this.settingsbtn = (ImageButton) findViewById(R.id.settingsbtn);
        TextView version = (TextView) findViewById(R.id.versionWallet);
        this.balanceLayout = (BalanceViewWallet)findViewById(R.id.balanceLayout);

        version.setText("v: " + this.getResources().getString(R.string.version_name));

        // One client is made per init call and reused by every logoutRequest.
        this.logoutClient = new ManagedClient(this.activity, "LOGOUT", 60000, 60000, 200, true);

        // Renders the initial state, so the session in StaticValues should already be set or null
        // when the view is built.
        this.resume();
    }

    public void renderLoggedIn() {
        // Read once: a logout thread may clear the session while this runs.
        CustomerObj customer = StaticValues.mySession == null ? null : StaticValues.mySession.currentCustomer;
        // An empty token counts as logged out, the same as a missing customer or session.
        if (customer == null || customer.Token == null || customer.Token.equalsIgnoreCase("")) {
            this.renderUnlogged();
        } else {
            this.fullname.setText(customer.Name + " " + customer.Surname);
            this.phoneNumberTxt.setText(customer.PhoneNumber);
            RelativeLayout body = (RelativeLayout)findViewById(R.id.body);
            RelativeLayout headerHolder = (RelativeLayout)findViewById(R.id.headerHolder);
            RelativeLayout headerlogo2 = (RelativeLayout)findViewById(R.id.headerlogo2);
            RelativeLayout callLayout = (RelativeLayout)findViewById(R.id.callLayout);
            RelativeLayout callLayout2 = (RelativeLayout)findViewById(R.id.callLayout2);
            // phoneNumberTxt is overwritten by an account-kind label in the Type 1, Type 2 and
            // Personal branches; the phone number only remains for a nonzero Type other than 1 or
            // 2, where the colours are also left as they were.
            if(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
                this.phoneNumberTxt.setText(activity.getString(R.string.Reseller));
                body.setBackgroundColor(activity.getResources().getColor(R.color.flat_main_dark_blue));
                headerHolder.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark));
                headerlogo2.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark));
                settingsbtn.setColorFilter(this.getResources().getColor(R.color.transparent));
                callLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button_dark_blue));
                callLayout2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button_dark_blue));
            } else if(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0) {
                if(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 2) {
                    this.phoneNumberTxt.setText(activity.getString(R.string.Merchant));
                    body.setBackgroundColor(activity.getResources().getColor(R.color.merchant_color_main));
                    headerHolder.setBackgroundColor(activity.getResources().getColor(R.color.merchant_color_main));
                    headerlogo2.setBackgroundColor(activity.getResources().getColor(R.color.merchant_color_main));
                    settingsbtn.setColorFilter(this.getResources().getColor(R.color.merchant_color_dark));
                    callLayout.setBackgroundColor(activity.getResources().getColor(R.color.merchant_color_button));
                    callLayout2.setBackgroundColor(activity.getResources().getColor(R.color.merchant_color_button));
                }
            } else {
                this.phoneNumberTxt.setText(activity.getString(R.string.Personal));
                body.setBackgroundColor(activity.getResources().getColor(R.color.flat_main_dark_blue));
                headerHolder.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark));
                headerlogo2.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark));
                settingsbtn.setColorFilter(this.getResources().getColor(R.color.transparent));
                callLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button_dark_blue));
                callLayout2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button_dark_blue));
            }
            this.repaintStuff();
            // Only the logged-in path asks the balance view to show its options; the logged-out
            // path never does.
            this.balanceLayout.showBalanceOptions();
            this.walletFlipper.setDisplayedChild(1);
        }
    }

    /**
     * Paints the same Personal colours as the Type 0 branch of renderLoggedIn and shows page 0; it
     * does not touch fullname or the balance view.
     */
    public void renderUnlogged() {
        RelativeLayout body = (RelativeLayout)findViewById(R.id.body);
        RelativeLayout headerHolder = (RelativeLayout)findViewById(R.id.headerHolder);
        RelativeLayout headerlogo2 = (RelativeLayout)findViewById(R.id.headerlogo2);
        RelativeLayout callLayout = (RelativeLayout)findViewById(R.id.callLayout);
        RelativeLayout callLayout2 = (RelativeLayout)findViewById(R.id.callLayout2);
        this.phoneNumberTxt.setText(activity.getString(R.string.Personal));
        body.setBackgroundColor(activity.getResources().getColor(R.color.flat_main_dark_blue));
        headerHolder.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark));
        headerlogo2.setBackgroundColor(activity.getResources().getColor(R.color.flat_dark));
        settingsbtn.setColorFilter(this.getResources().getColor(R.color.transparent));
        callLayout.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button_dark_blue));
        callLayout2.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_button_dark_blue));
        this.walletFlipper.setDisplayedChild(0);
        this.repaintStuff();
    }

    public void repaintStuff() {
        if(StaticValues.companyTheme != null) {

        }
    }

    public void resume() {
        // The balance is hidden when the theme hides the wallet; for an account other than Type 0
        // it lists the account's wallets (BalanceViewWallet.showBalanceOptions).
        if(StaticValues.companyTheme != null && StaticValues.companyTheme.hideWallet) {
            this.balanceLayout.setVisibility(GONE);
        } else {
            this.balanceLayout.setVisibility(VISIBLE);
        }
        // Any missing link from session to token means logged out; for example, a session whose
        // customer has Token "" goes to renderUnlogged.
        if(StaticValues.mySession == null || StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
            this.isLoggedIn = false;
            this.renderUnlogged();
        } else {
            // The switch-account row appears only with two or more accounts; one account or a null
            // list hides it.
            if(StaticValues.mySession.currentCustomer.Accounts != null && StaticValues.mySession.currentCustomer.Accounts.size() > 1) {
                this.switchAccountLayout.setVisibility(VISIBLE);
            } else {
                this.switchAccountLayout.setVisibility(GONE);
            }
            if(StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
                this.isLoggedIn = false;
                this.renderUnlogged();
            } else {
                this.isLoggedIn = true;
                this.renderLoggedIn();
            }
        }
        // Separators are reset to defaults here only without a company theme; with a theme, this
        // method leaves them unchanged.
        if(StaticValues.companyTheme == null) {
            this.repaintWalletSeperators(0, 0);
        }
    }

    /**
     * Applies the same pair of colours to each separator looked up here, and each one still
     * chooses by account Type, so a 0 means that separator's default colour.
     */
    public void repaintWalletSeperators(int color1, int color2) {
        MenuSeperatorLayout menuSeperatorLayout0 = (MenuSeperatorLayout)findViewById(R.id.sep0);
        MenuSeperatorLayout menuSeperatorLayout1 = (MenuSeperatorLayout)findViewById(R.id.sep1);
        MenuSeperatorLayout menuSeperatorLayout2 = (MenuSeperatorLayout)findViewById(R.id.sep2);
        MenuSeperatorLayout menuSeperatorLayout3 = (MenuSeperatorLayout)findViewById(R.id.sep3);
        MenuSeperatorLayout menuSeperatorLayout4 = (MenuSeperatorLayout)findViewById(R.id.sep4);
        MenuSeperatorLayout menuSeperatorLayout5 = (MenuSeperatorLayout)findViewById(R.id.sep5);
        MenuSeperatorLayout menuSeperatorLayout7 = (MenuSeperatorLayout)findViewById(R.id.sep7);
        MenuSeperatorLayout menuSeperatorLayout8 = (MenuSeperatorLayout)findViewById(R.id.sep8);
        MenuSeperatorLayout menuSeperatorLayout9 = (MenuSeperatorLayout)findViewById(R.id.sep9);
        MenuSeperatorLayout menuSeperatorLayout10 = (MenuSeperatorLayout)findViewById(R.id.sep10);
        MenuSeperatorLayout menuSeperatorLayout11 = (MenuSeperatorLayout)findViewById(R.id.sep11);

        menuSeperatorLayout0.repaint(color1, color2);
        menuSeperatorLayout1.repaint(color1, color2);
        menuSeperatorLayout2.repaint(color1, color2);
        menuSeperatorLayout3.repaint(color1, color2);
        menuSeperatorLayout4.repaint(color1, color2);
        menuSeperatorLayout5.repaint(color1, color2);
        menuSeperatorLayout7.repaint(color1, color2);
        menuSeperatorLayout8.repaint(color1, color2);
        menuSeperatorLayout9.repaint(color1, color2);
        menuSeperatorLayout10.repaint(color1, color2);
        menuSeperatorLayout11.repaint(color1, color2);
    }

    Thread checkLoggedInThread;

    // Watches for the session being lost while shown as logged in and restarts the main activity
    public void checkIfLoggedIn() {
        // The thread is only created and stored in checkLoggedInThread; starting and interrupting
        // it is left to the caller.
        this.checkLoggedInThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls without pausing until interrupted; any exception, such as a
                // NullPointerException when isLoggedIn is true and mySession is null, ends the
                // loop for good.
                while (!Thread.interrupted()) {
                    try {
                        // Acts only when the activity's class is exactly MainActivity, not a
                        // subclass, and only while isLoggedIn still says logged in.
                        if (isLoggedIn && (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) && activity.getClass() == MainActivity.class) {
                            ((MainActivity)activity).logoutAndRestart();
                        }
                    } catch (Exception ex) {
                        break;
                    }
                }
            }
        });
    }

    Thread logoutThread;

    /**
     * Clears the local flag and shows the logged-out page at once on the calling thread, then does
     * the session clearing and network call on logoutThread.
     */
    public void logoutRequest() {
        this.isLoggedIn = false;
        this.walletFlipper.setDisplayedChild(0);
        this.logoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The token is read into the envelope before the session is cleared below; in the
                // reverse order every request would send an empty token. For example, Token abc
                // gives {"Token":"abc"}.
                String env = "{\"Token\":\"\"}";
                if(StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null) {
                    env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";
                }
                // Status Main is set first, then replaced with mustLogoutAndRestart on the UI
                // thread after the request returns, as long as the session is still logged out.
                StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
                StaticValues.mySession.isLoggedIn = false;
                if(StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null) {
                    StaticValues.mySession.currentCustomer.Token = null;
                }
                if(StaticValues.mySession.currentCustomer != null) {
                    StaticValues.mySession.currentCustomer = null;
                }
                StaticValues.currentToken = null;
                StaticValues.mySession.makeFromCurrent();

                ((BaseActivity)activity).dopost(logoutClient, StaticValues.logoutUrl, env, "application/json; charset=utf-8");
                StaticValues.mySession.isLoggedIn = false;
                StaticValues.mySession.currentCustomer = null;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the session was marked logged in again meanwhile, the page and
                        // restart flag are left alone.
                        if(!StaticValues.mySession.isLoggedIn) {
                            walletFlipper.setDisplayedChild(0);
                            StaticValues.mainOnResumeStatus = MainOnResumeStatuses.mustLogoutAndRestart;
                        }
                    }
                });
            }
        });

        this.logoutThread.start();
    }

    /**
     * Posts the envelope and returns the raw response whatever happens during parsing. On a
     * nonzero lastErrorCode it first sleeps delayRetryOnErrors through StaticValues.Sleep. The
     * response is parsed as SimpleResult; result codes other than 0 and 305 are reported to
     * analytics with the theme id and URL, and any parse failure, such as a null response or
     * missing Result, is swallowed.
     */
    public String dopost(ManagedClient mclient, String url, String envelope, String ctype) {
        Gson gson = new Gson();

        String r = mclient.dopost(url, envelope, ctype, null);
        if(mclient.lastErrorCode != 0) {
            if (mclient.delayRetryOnErrors > 0) {
                StaticValues.Sleep(mclient.delayRetryOnErrors);
            }
        }
        try {
            BaseActivity.SimpleResult res = gson.fromJson(r, BaseActivity.SimpleResult.class);
            if (res.Result.ResultCode != 0 && res.Result.ResultCode != 305) {
                StaticValues.sendAnalyticsEvent(myTracker, "Android, Webservice Error", "app: " + StaticValues.companyThemeId + "  " + url, res.Result.ResultCode + " - " + res.Result.ErrorTitle + " - " + res.Result.ErrorDescription);
            }
        } catch (Exception ex1) {

        }

        return r;
    }

    /**
     * Starts a direct call to the configured support number, skipping silently when it is null or
     * empty; the string is parsed as the whole URI, so it has to carry its own scheme such as
     * tel:. Analytics is sent only outside debug, and any exception from the call intent, such as
     * a missing permission, is only printed.
     */
    public void callUsNow(View v) {
        try {
            if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
                if (!StaticValues.onDebug) {
                    StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
                }
                activity.startActivity(intent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Despite its name, it only opens WalletOptionsActivity; the session is cleared by
     * logoutRequest, not here.
     */
    public void logout(View v) {
        Intent myIntent = new Intent(activity.getBaseContext(), WalletOptionsActivity.class);
        activity.startActivity(myIntent);
    }
}
