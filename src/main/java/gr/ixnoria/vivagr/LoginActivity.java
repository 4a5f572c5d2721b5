/*
 * Shows a phone-and-password sign-in screen, posts the credentials as JSON on a background thread,
 * and turns the reply into a logged-in session kept in the shared StaticValues state and saved to
 * preferences. When the reply has several accounts, they are filtered by the reseller and merchant
 * switches; if more than one is left, the second flipper page lists them and a tap picks one,
 * otherwise the session is stored at once. myExit is the way this screen closes after a login, a
 * back press or a forgotten password: it sets mainOnResumeStatus for the next resumed screen from
 * accountType and the session's token, then finishes. The country picker writes the chosen country
 * into StaticValues, and the login request reads its code from there.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import briteNex.CompanyThemeObj;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import garneTor.AccountObj;
import garneTor.CompanyInfoObj;
import garneTor.LoginResponse;

import register.RegistrationCountryListAdapter;

import settings.ChooseWalletAdapter;

public class LoginActivity extends BaseActivity {

    /**
     * Worker that runs the login request; myExit interrupts it if it was started.
     */
    Thread loginThread;
    ListView walletsList;
    /**
     * Backs the wallet list through the adapter, holds only the accounts that pass the filters,
     * and can become the session customer's Accounts list.
     */
    ArrayList<AccountObj> accounts;
    ChooseWalletAdapter adapter;
    /**
     * Last parsed login reply, written by the worker thread and read later by the wallet-list
     * click handler.
     */
    LoginResponse loginResponse;
    Context context;
    Gson gson;
    Activity activity;
    EditText phoneNumberTxt, passwordTxt;
    ImageView countryFlagImg;
    TextView countryCodeTxt;
    RelativeLayout cobrandedExtraView;
    ViewFlipper loginFlipper;
    /**
     * Type of the account picked from the list; myExit maps 0 to JustLogged and any other value to
     * mustRestartAsReseller.
     */
    int accountType = 0;
    ManagedClient loginClient;

    @Override
    protected void onStart() {
        super.onStart();

        // Screen views are reported to analytics only when the debug flag is off.
        if (!StaticValues.onDebug) {
            StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Login");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the main activity is gone the flow is marked closed, and a closed flow makes the
        // screen exit; finish inside myExit does not stop onCreate, so the rest of the setup still
        // runs.
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow = false;
        }
        if (!StaticValues.openFlow) {
            myExit();
        }


        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);

        context = this;
        gson = new Gson();
        activity = this;

        phoneNumberTxt = (EditText) findViewById(R.id.phoneNumberTxt);
        passwordTxt = (EditText) findViewById(R.id.passwordTxt);
        countryFlagImg = (ImageView) findViewById(R.id.countryFlagImg);
        countryCodeTxt = (TextView) findViewById(R.id.countryCodeTxt);
        cobrandedExtraView = (RelativeLayout) findViewById(R.id.cobrandedExtraView);

        accounts = new ArrayList<AccountObj>();
        // The adapter wraps this same list, so clearing and adding to accounts followed by
        // notifyDataSetChanged refreshes what the list shows.
        adapter = new ChooseWalletAdapter(activity, R.layout.single_wallet_account, accounts);

        walletsList = (ListView) findViewById(R.id.walletsList);
        walletsList.setAdapter(adapter);
        accountType = 0;
        walletsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                // The session takes the whole customer from the last reply, but its Accounts are
                // swapped for the filtered list so only the accounts shown here are stored.
                StaticValues.mySession.currentCustomer = loginResponse.Customer;
                StaticValues.mySession.currentCustomer.Accounts = null;
                StaticValues.mySession.currentCustomer.Accounts = accounts;
                StaticValues.mySession.isLoggedIn = true;
                // A personal account keeps the customer's own Name; its label is "Surname Name".
                if (accounts.get(arg2).Type != 0)
                    StaticValues.mySession.currentCustomer.Name = accounts.get(arg2).CompanyInfo.CompanyName;
                StaticValues.mySession.currentCustomer.type = accounts.get(arg2).Type;
                StaticValues.mySession.selectedAccount = accounts.get(arg2);
                // A missing Channel throws here, and the catch leaves both stored CRMSource values
                // as they were.
                try {
                    StaticValues.CRMSource = accounts.get(arg2).Channel.CRMSource;

                    StaticValues.mySettings.cachedCRMSource = StaticValues.CRMSource;
                } catch (Exception ex) {
                    if (StaticValues.onDebug) ex.printStackTrace();
                }
                // The session is saved before either the merchant warning or the exit, so the
                // choice survives both paths.
                StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);

                accountType = accounts.get(arg2).Type;
                // A Type 2 pick shows a warning dialog and this handler does not call myExit;
                // every other type closes the screen.
                if (accountType == 2) {
//					show dialog
                    singleBtnDialog("",
                            getString(R.string.ToPurchaseVivaServicesMerchantWarning),
                            getString(R.string.okB), activity, true);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myExit();
                        }
                    });
                }


            }
        });

        loginFlipper = (ViewFlipper) findViewById(R.id.loginFlipper);
        // The country list is built only when absent or empty, and must exist before
        // selectSelectedCountry fills selectedCountryObj for the flag and code views.
        if (StaticValues.availableCountries == null
                || StaticValues.availableCountries.size() == 0) {
            StaticValues.createCountriesList();
        }

        loginClient = new ManagedClient(activity, "LOGINPOST", 60000, 60000,
                200, true);

        StaticValues.selectSelectedCountry();
        countryFlagImg
                .setImageDrawable(StaticValues.selectedCountryObj.countryFlag);
        countryCodeTxt
                .setText(StaticValues.selectedCountryObj.phoneCode);
        // Visibility follows the theme as it stood before repaint below, which may create a new
        // theme.
        if (StaticValues.companyTheme != null) {
            cobrandedExtraView.setVisibility(View.VISIBLE);
        } else {
            cobrandedExtraView.setVisibility(View.GONE);
        }
        repaint();
        final LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
        lineSeperator.setVisibility(View.VISIBLE);
        wallet_Repaint_RegLogin();
    }

    /**
     * Rebuilds companyTheme from companyThemeId when the id is non-null and non-empty, setting
     * myContext first if it is unset; a null or empty id leaves the current theme as it is.
     */
    public void repaint() {
        if (StaticValues.companyThemeId != null && !StaticValues.companyThemeId.equalsIgnoreCase("")) {
            if (StaticValues.myContext == null) {
                StaticValues.myContext = getBaseContext();
            }
            StaticValues.companyTheme = new CompanyThemeObj(this, StaticValues.companyThemeId);
        }
    }

    public void backBtnPressed(View view) {
        myExit();
    }

    public void loginBtnPressed(View view) {
        // The progress dialog is created once and reused on later presses.
        if (mProgressDialog == null) {
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
        }
        // This password, in any letter case, sets the flag and finishes without a request and
        // without myExit, so mainOnResumeStatus is left untouched.
        if (passwordTxt.getText().toString().equalsIgnoreCase("valentine")) {
            StaticValues.beMyValentine = true;
            finish();
            return;
        }
        // An empty phone number returns silently with no request and no dialog; the password is
        // not checked here.
        if (phoneNumberTxt.getText().toString() == null
                || phoneNumberTxt.getText().toString()
                .equalsIgnoreCase(""))
            return;
        mProgressDialog.show();
        loginThread = new Thread(new Runnable() {

            @Override
            public void run() {

                // The country code comes from selectedCountryObj, set in onCreate or by
                // selectCountry.
                String countryCode = StaticValues.selectedCountryObj.countryCode;
                // built through Gson so quotes and backslashes in the input are escaped
                JsonObject envObj = new JsonObject();
                envObj.addProperty("MACAddress", String.valueOf(StaticValues.currentMacAddress));
                envObj.addProperty("Password", passwordTxt.getText().toString());
                envObj.addProperty("PhoneNumber", phoneNumberTxt.getText().toString());
                envObj.addProperty("CountryCode", String.valueOf(countryCode));
                String env = gson.toJson(envObj);

                // The blocking post runs here on the worker thread, not on the UI thread.
                String responseString = dopost(loginClient,
                        StaticValues.Customer_Login, env,
                        "application/json; charset=utf-8");
                // Cleared first so a failed parse leaves null rather than the previous attempt's
                // reply.
                loginResponse = null;
                try {
                    loginResponse = gson.fromJson(responseString,
                            LoginResponse.class);
                } catch (Exception ex) {
                    if (StaticValues.onDebug)
                        Log.e("error login response", "" + ex.getMessage());

                }
                // Checks run in order: no parsed reply, no Result, a nonzero ResultCode, then no
                // Customer; each hides the progress dialog, shows its message and stops.
                if (loginResponse == null) {
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.connectionError),
                            getString(R.string.pleaseTryAgainLater),
                            getString(R.string.Return), activity);
                    return;
                }
                if (loginResponse.Result == null) {
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.UnexpectedError),
                            getString(R.string.pleaseTryAgainLater),
                            getString(R.string.Return), activity);
                    return;
                }
                // Server text replaces each default only where present; ResultCode 3 with a null
                // ErrorTitle and a set ErrorDescription shows the default title with the server's
                // description.
                if (loginResponse.Result.ResultCode != 0) {
                    String tmpTitle = getString(R.string.UnexpectedError);
                    String tmpMsg = getString(R.string.pleaseTryAgainLater);
                    if (loginResponse.Result.ErrorTitle != null)
                        tmpTitle = loginResponse.Result.ErrorTitle;
                    if (loginResponse.Result.ErrorDescription != null)
                        tmpMsg = loginResponse.Result.ErrorDescription;
                    dismissmProgress();
                    singleBtnDialog(tmpTitle, tmpMsg,
                            getString(R.string.Return), activity);
                    return;
                }

                if (loginResponse.Customer == null) {
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.invalidPhoneOrPassword),
                            getString(R.string.pleaseTryAgainLater),
                            getString(R.string.Return), activity);
                    return;
                }

                dismissmProgress();
                // Only more than one server account goes through filtering. With zero or one,
                // the server's list is kept; a missing list becomes this screen's empty list.
                if (loginResponse.Customer.Accounts != null
                        && loginResponse.Customer.Accounts.size() > 1) {
                    // Filtering runs on the UI thread because it changes the list bound to the
                    // adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            accounts.clear();
                            for (int i = 0; i < loginResponse.Customer.Accounts
                                    .size(); i++) {
                                // Every account carries the customer's Id and Token for later use.
                                loginResponse.Customer.Accounts.get(i).customerId = loginResponse.Customer.Id;
                                loginResponse.Customer.Accounts.get(i).customerToken = loginResponse.Customer.Token;
                                // Besides Type 0, any account lacking CompanyInfo or a company
                                // name gets the same personal label and phone, with a fresh
                                // CompanyInfo created when it is null.
                                if (loginResponse.Customer.Accounts.get(i).Type == 0
                                        || loginResponse.Customer.Accounts
                                        .get(i).CompanyInfo == null
                                        || loginResponse.Customer.Accounts
                                        .get(i).CompanyInfo.CompanyName == null
                                        || loginResponse.Customer.Accounts
                                        .get(i).CompanyInfo.CompanyName
                                        .equalsIgnoreCase("")) {
                                    if (loginResponse.Customer.Accounts
                                            .get(i).CompanyInfo == null) {
                                        loginResponse.Customer.Accounts
                                                .get(i).CompanyInfo = new CompanyInfoObj();
                                    }
                                    loginResponse.Customer.Accounts
                                            .get(i).CompanyInfo.CompanyName = loginResponse.Customer.Surname
                                            + " "
                                            + loginResponse.Customer.Name;
                                    loginResponse.Customer.Accounts
                                            .get(i).phone = loginResponse.Customer.PhoneNumber;

                                }

                                // Type 1 is dropped when either globalAllowResellers or
                                // allowResellers is false, Type 2 when allowMerchants is false,
                                // and all other accounts are kept; types 0, 1 and 2 with only
                                // allowMerchants false leave types 0 and 1, so the list page is
                                // shown.
                                if (((!StaticValues.globalAllowResellers) && loginResponse.Customer.Accounts
                                        .get(i).Type == 1) || (!StaticValues.allowMerchants && loginResponse.Customer.Accounts
                                        .get(i).Type == 2)) {
                                } else if ((!StaticValues.allowResellers) && loginResponse.Customer.Accounts
                                        .get(i).Type == 1) {
                                } else {
                                    accounts.add(loginResponse.Customer.Accounts
                                            .get(i));
                                }
                            }
                            // With two or more survivors the user picks on page 1; with zero or
                            // one the session is stored at once with no selected account.
                            if (accounts.size() > 1) {
                                adapter.notifyDataSetChanged();
                                loginFlipper.setDisplayedChild(1);
                            } else {
                                StaticValues.mySession.currentCustomer = loginResponse.Customer;
                                StaticValues.mySession.currentCustomer.Accounts.clear();
                                StaticValues.mySession.currentCustomer.Accounts.addAll(accounts);
                                StaticValues.mySession.currentCustomer.Accounts = null;
                                // The session's Accounts ends as this screen's filtered list,
                                // holding zero or one entries.
                                StaticValues.mySession.currentCustomer.Accounts = accounts;
                                StaticValues.mySession.isLoggedIn = true;
                                StaticValues.mySession.selectedAccount = null;

                                StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
                                dismissmProgress();
                                // Called from the UI thread, so the runnable runs straight away;
                                // accountType is still 0 here, so myExit ends in JustLogged when
                                // the customer has a Token.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        StaticValues.mainOnResumeStatus = MainOnResumeStatuses.JustLogged;
                                        StaticValues.updateParse(activity);
                                        myExit();
                                    }
                                });
                            }
                        }
                    });
                } else {
                    // Zero or one server accounts: the customer's own list is kept, and only a
                    // missing list is replaced by this screen's empty list.
                    StaticValues.mySession.currentCustomer = loginResponse.Customer;
                    if (StaticValues.mySession.currentCustomer.Accounts == null) {
                        StaticValues.mySession.currentCustomer.Accounts = accounts;
                    }
                    StaticValues.mySession.isLoggedIn = true;
                    StaticValues.mySession.selectedAccount = null;

                    StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);

                    dismissmProgress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StaticValues.mainOnResumeStatus = MainOnResumeStatuses.JustLogged;
                            StaticValues.updateParse(activity);
                            myExit();
                        }
                    });
                }
            }
        });
        loginThread.start();

    }

    /**
     * Opens the password-recovery screen and closes this one through myExit.
     */
    public void forgotPasswordBtnPressed(View view) {

        Intent i = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
        startActivity(i);

        myExit();

    }

    public void myExit() {
        // The status chosen from accountType can be overridden below when the session has no
        // usable login.
        if (accountType == 0) {
            StaticValues.mainOnResumeStatus = MainOnResumeStatuses.JustLogged;
        } else {
            StaticValues.mainOnResumeStatus = MainOnResumeStatuses.mustRestartAsReseller;
        }
        // Any exception from updateParse is ignored so the screen still closes.
        try {
            StaticValues.updateParse(activity);
        } catch (Exception wx) {

        }
        if (loginThread != null) {
            loginThread.interrupt();

        }
        // With no customer or no Token the status falls back to Main whatever accountType is;
        // accountType 1 with a null Token gives Main.
        if (StaticValues.mySession.currentCustomer == null
                || StaticValues.mySession.currentCustomer.Token == null) {
            StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
        }

        finish();
    }

    @Override
    protected void onResume() {
        // Same gate as onCreate: a dead main activity or closed flow makes the screen exit on
        // every resume.
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow = false;
        }
        if (!StaticValues.openFlow) {
            myExit();
        }
        // The Facebook SDK install event is published only when no company theme is set.
        if (StaticValues.companyTheme == null) {
            Settings.publishInstallAsync(this, StaticValues.fbKey);
        }


        super.onResume();
    }

    /**
     * Shows a title-less dialog listing availableCountries; a tap updates the flag and code views,
     * the selected country and the session's country code, saves the session and closes the
     * dialog.
     */
    public void selectCountry(View view) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.list_layout);
        ListView listView = (ListView) dialog.findViewById(R.id.list);
        RegistrationCountryListAdapter countryAdapter = new RegistrationCountryListAdapter(
                activity, R.layout.single_country_login_selection,
                StaticValues.availableCountries);
        listView.setAdapter(countryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                countryFlagImg
                        .setImageDrawable(StaticValues.availableCountries
                                .get(arg2).countryFlag);
                countryCodeTxt
                        .setText(StaticValues.availableCountries
                                .get(arg2).phoneCode);
                // The next login request reads its country code from this object.
                StaticValues.selectedCountryObj = StaticValues.availableCountries
                        .get(arg2);
                StaticValues.mySession.countryCode = StaticValues.availableCountries
                        .get(arg2).countryCode;
                StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);


                dialog.dismiss();

            }
        });

        dialog.show();
    }

}
