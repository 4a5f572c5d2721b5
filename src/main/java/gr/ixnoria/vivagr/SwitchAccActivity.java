/*
 * Lets a customer with several wallet accounts choose one after logging in again with a stored
 * temporary password. onCreate binds an empty accounts list to a ChooseWalletAdapter. It then
 * calls login, which posts the phone number, password, MAC address and country code on a
 * background thread and parses a LoginResponse. With zero or one account the session is written at
 * once and the activity exits. Otherwise the UI thread fills the shared accounts list, and a tap
 * in onItemClick copies the chosen account into StaticValues.mySession. Exits after login go
 * through myExit, which finishes the activity and can reset StaticValues.mainOnResumeStatus.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import garneTor.AccountObj;
import garneTor.CompanyInfoObj;
import garneTor.LoginResponse;

import settings.ChooseWalletAdapter;

public class SwitchAccActivity extends BaseActivity{

    ListView walletsList;

    ChooseWalletAdapter adapter;
    Activity activity;
    /**
     * Written by the login thread and read later by the item click listener, which relies on it
     * being set before any account is listed.
     */
    LoginResponse loginResponse;

    Gson gson;
    ManagedClient loginClient;
    /**
     * Backing list of the adapter; it is cleared and refilled only inside runOnUiThread, so the
     * ListView never sees it change off the UI thread.
     */
    ArrayList<AccountObj> accounts;
    Thread loginThread;

    @Override
     protected void onStart(){
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState){

        // The screen is only wanted while the main activity exists and the open flow is active;
        // otherwise it is finished. finish() does not return early, so the rest of onCreate still
        // runs.
        if (!StaticValues.mainActAlive){
            StaticValues.openFlow=false;
        }
        if (!StaticValues.openFlow){
            finish();
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.switch_account_layout);

        gson = new Gson();
        activity = this;
        accounts=new ArrayList<AccountObj>();
        adapter = new ChooseWalletAdapter(activity, R.layout.single_wallet_account,accounts);

        walletsList=(ListView)findViewById(R.id.walletsList);

        walletsList.setAdapter(adapter);

        // The country list must exist before selectSelectedCountry, whose selectedCountryObj
        // supplies the CountryCode sent in the login body.
        if (StaticValues.availableCountries==null || StaticValues.availableCountries.size()==0)
            StaticValues.createCountriesList();

        StaticValues.selectSelectedCountry();

        walletsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // loginResponse.Customer itself becomes the session customer, so the Name and type
                // changes below also alter that object.
                StaticValues.mySession.currentCustomer=loginResponse.Customer;
                StaticValues.mySession.isLoggedIn=true;
                // The chosen account's company name replaces the customer's own Name in the
                // session; a personal account keeps it (its label is "Surname Name").
                if (accounts.get(position).Type != 0)
                    StaticValues.mySession.currentCustomer.Name=accounts.get(position).CompanyInfo.CompanyName;
                StaticValues.mySession.currentCustomer.type=accounts.get(position).Type;
                StaticValues.mySession.selectedAccount=accounts.get(position);

                // Channel may be absent; the catch keeps a missing CRM source from stopping the
                // login and leaves the previous CRMSource in place.
                try{
                    String crmSource =accounts.get(position).Channel.CRMSource;
                    StaticValues.CRMSource=crmSource;
                    StaticValues.mySettings.cachedCRMSource=StaticValues.CRMSource;
                }catch (Exception ee){
                    if (StaticValues.onDebug) ee.printStackTrace();
                }

                StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
                // Type 0 returns as a plain login; any other type sets the status that restarts
                // the main screen as a reseller.
                final int ty=accounts.get(position).Type;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (ty==0)
                            StaticValues.mainOnResumeStatus=MainOnResumeStatuses.JustLogged;
                        else
                            StaticValues.mainOnResumeStatus=MainOnResumeStatuses.mustRestartAsReseller;
                        myExit();
                    }
                });

            }
        });
        // The client has to exist before login is called, because the login thread reads it.
        loginClient = new ManagedClient(activity, "LOGINPOST", 60000, 60000, 200, true);
        // The password is captured by login's final parameter, so the static copy can be wiped
        // right after the call.
        login(StaticValues.tempPassword);
        StaticValues.tempPassword="";
    }

    /**
     * Back button handler; leaving this way also goes through myExit, so the thread is interrupted
     * and the password cleared.
     */
    public void backBtnPressed(View v){
        myExit();

    }

    /**
     * Logs in again with the session customer's phone number and the given password, then decides
     * whether an account choice is needed. Returns without a request when there is no customer or
     * phone number.
     */
    public void login(final String password){

        if (StaticValues.mySession.currentCustomer==null || StaticValues.mySession.currentCustomer.PhoneNumber==null)
            return;

        mProgressDialog.show();
        loginThread = new Thread(new Runnable(){
            public void run(){
                String countryCode = StaticValues.selectedCountryObj.countryCode;
                // Only the password goes through gson.toJson, which quotes and escapes it; the
                // other values are placed between literal quotes as they are.
                String env = "{"
                        + "\"MACAddress\":" + "\""+ StaticValues.currentMacAddress +"\", "
                        + "\"Password\":" + gson.toJson(password) + ", "
                        + "\"PhoneNumber\":" + "\"" + StaticValues.mySession.currentCustomer.PhoneNumber + "\", "
                        + "\"CountryCode\": \"" + countryCode + "\"" + "}";

                String responseString = dopost(loginClient, StaticValues.Customer_Login, env, "application/json; charset=utf-8");
                loginResponse=null;
                // A malformed or empty response is swallowed here, so it falls into the null
                // branch below.
                try{
                    loginResponse = gson.fromJson(responseString, LoginResponse.class);
                }catch (Exception ee){

                }

                // Checks run in order: no response, no Result, a nonzero ResultCode (showing the
                // server's ErrorTitle and ErrorDescription when present), then no Customer; each
                // one shows a single dialog and stops.
                if (loginResponse==null){
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.ErrorConnectingToServer),
                            getString(R.string.pleaseTryAgainLater),getString(R.string.Return), activity, true);
                    return;
                }
                else if (loginResponse.Result==null){
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.UnexpectedError),
                            getString(R.string.pleaseTryAgainLater),getString(R.string.Return), activity, true);
                    return;
                }
                else if (loginResponse.Result.ResultCode!=0){
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);
                    if (loginResponse.Result.ErrorTitle!=null)
                        title = loginResponse.Result.ErrorTitle;
                    if (loginResponse.Result.ErrorDescription!=null)
                        msg= loginResponse.Result.ErrorDescription;
                    dismissmProgress();
                    singleBtnDialog(title,msg, getString(R.string.Return), activity, true);
                    return;
                }
                else if (loginResponse.Customer==null){
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.invalidPhoneOrPassword),
                            getString(R.string.pleaseTryAgainLater),
                            getString(R.string.Return),
                            activity, true);
                    return;
                }
                else{
                    dismissmProgress();
                    // Zero or one account needs no choice. Only the listed fields are copied into
                    // a fresh CustomerObj, so no account or type is stored in the session.
                    if (loginResponse.Customer.Accounts==null || loginResponse.Customer.Accounts.size()<=1){
                        StaticValues.mySession.currentCustomer=new CustomerObj();
                        StaticValues.mySession.isLoggedIn=true;
                        StaticValues.mySession.currentCustomer.Email=loginResponse.Customer.Email;
                        StaticValues.mySession.currentCustomer.HPId= loginResponse.Customer.HPId;
                        StaticValues.mySession.currentCustomer.Id=loginResponse.Customer.Id;
                        StaticValues.mySession.currentCustomer.Name=loginResponse.Customer.Name;
                        StaticValues.mySession.currentCustomer.PhoneNumber= loginResponse.Customer.PhoneNumber;
                        StaticValues.mySession.currentCustomer.Surname=loginResponse.Customer.Surname;
                        StaticValues.mySession.currentCustomer.Token=loginResponse.Customer.Token;
                        StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);

                        dismissmProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StaticValues.mainOnResumeStatus=MainOnResumeStatuses.JustLogged;
                                myExit();
                            }
                        });

                        return;
                    }
                    else{  //need an account selection
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each account is stamped with the customer's id and token so it
                                // can be used on its own once selected.
                                accounts.clear();
                                for (int i = 0; i < loginResponse.Customer.Accounts.size(); i++) {
                                    loginResponse.Customer.Accounts.get(i).customerId=loginResponse.Customer.Id;
                                    loginResponse.Customer.Accounts.get(i).customerToken=loginResponse.Customer.Token;
                                    // Personal accounts, and company accounts without a usable
                                    // name, are labelled "Surname Name" and given the customer's
                                    // phone, so the adapter always has a name to show.
                                    if (loginResponse.Customer.Accounts.get(i).Type == 0 ||
                                            loginResponse.Customer.Accounts.get(i).CompanyInfo == null ||
                                            loginResponse.Customer.Accounts.get(i).CompanyInfo.CompanyName == null ||
                                            loginResponse.Customer.Accounts.get(i).CompanyInfo.CompanyName.equalsIgnoreCase("")) {
                                        if (loginResponse.Customer.Accounts.get(i).CompanyInfo==null)
                                            loginResponse.Customer.Accounts.get(i).CompanyInfo=new CompanyInfoObj();
                                        loginResponse.Customer.Accounts.get(i).CompanyInfo.CompanyName =
                                                loginResponse.Customer.Surname + " " +
                                                        loginResponse.Customer.Name;
                                        loginResponse.Customer.Accounts.get(i).phone = loginResponse.Customer.PhoneNumber;
                                    }
                                    // Type 2 accounts are kept only when allowMerchants is set,
                                    // and type 1 only when allowResellers is set. Example: types
                                    // 0, 1 and 2 with resellers off and merchants on leave two
                                    // accounts, so the list is shown; with both off only the type
                                    // 0 account remains.
                                    if ((StaticValues.allowMerchants || loginResponse.Customer.Accounts.get(i).Type != 2) && (StaticValues.allowResellers || loginResponse.Customer.Accounts.get(i).Type != 1)) {
                                        accounts.add(loginResponse.Customer.Accounts.get(i));
                                    }
                                }

                                // The list appears only with at least two choices; with one or
                                // none left, the customer is logged in with no selected account.
                                if (accounts.size() > 1) {
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // nothing left to choose from after filtering
                                    StaticValues.mySession.currentCustomer=loginResponse.Customer;
                                    StaticValues.mySession.isLoggedIn=true;
                                    StaticValues.mySession.selectedAccount=null;
                                    StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
                                    dismissmProgress();
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            StaticValues.mainOnResumeStatus=MainOnResumeStatuses.JustLogged;
                                            StaticValues.updateParse(activity);
                                            myExit();
                                        }
                                    });
                                }
                            }
                        });

                    }

                }

            }
        });

        loginThread.start();

    }

    /**
     * Interrupts the login thread and clears the temporary password whichever way the screen is
     * left through here.
     */
    public void myExit(){

        if (loginThread!=null)
            loginThread.interrupt();

        StaticValues.tempPassword="";

        // Without a token no login took place, so the main screen is set to its default status
        // instead of a logged-in one.
        if (StaticValues.mySession.currentCustomer==null || StaticValues.mySession.currentCustomer.Token==null){
            StaticValues.mainOnResumeStatus= MainOnResumeStatuses.Main;
        }
        finish();
    }

    @Override
    protected void onResume(){
        // Repeats the onCreate guard, so a flow that closed while this activity was paused also
        // finishes it.
        if (!StaticValues.mainActAlive){
            StaticValues.openFlow=false;
        }
        if (!StaticValues.openFlow){
            finish();
        }
        super.onResume();
    }
}
