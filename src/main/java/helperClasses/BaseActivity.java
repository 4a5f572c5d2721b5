/*
 * Provides the shared base for the app's screens. onCreate hides the keyboard, applies the company
 * theme, creates an analytics tracker, sets the chosen locale and builds a progress dialog. Only
 * MainActivity loads the secure preferences, settings and session into the static StaticValues
 * fields that every other screen reads. onStart records the current screen and sends screen views
 * for a fixed set of pay-in, pay-out and balance screens, and onResume finishes any screen that is
 * outside an open flow, unless it is the main screen or a checkout screen. dopost wraps a network
 * post with a connectivity check, an optional delay and error reporting, and the dialog helpers
 * build one-button, insufficient-balance and login-choice dialogs from the activity field that
 * onCreate assigns.
 */
package helperClasses;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import balance.BalanceAccountValidationActivity;
import balance.BalanceCardValidationActivity;
import balance.PayInChargeCardActivity;
import balance.PayInPayCashActivity;
import balance.PayInSelectionActivity;
import balance.PayOutSelectionActivity;
import balance.PayOutSendToBankAccountActivity;
import balance.PayOutSendToBankAccountConfirmActivity;
import balance.PayOutSendToCardActivity;
import balance.PayOutSendToCreditCardConfirmActivity;
import balance.PayOutSendToPersonActivity;

import bankAccounts.AddNewBankAccount;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import briteNex.CompanyThemeObj;

import errors.ErrorsResultObj;

import gr.ixnoria.vivagr.CheckoutActivity;
import gr.ixnoria.vivagr.CheckoutMobileTopUpActivity;
import gr.ixnoria.vivagr.CheckoutTaxiActivity;
import gr.ixnoria.vivagr.LoginActivity;
import gr.ixnoria.vivagr.MainActivity;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.RegistrationActivity;
import gr.ixnoria.vivagr.WalletApplication;

import java.util.ArrayList;
import java.util.Locale;

import register.Login_Register_countries;

import securityClasses.SecurePreferences;

import walletMenu.WalletMenuView;

public class BaseActivity extends Activity {

    /**
     * Created in onCreate from StaticValues.googleAnalyticsKey and tagged with the version_name
     * string; onStart sends screen views through it and dopost sends webservice error events.
     */
    public Tracker myTracker;
    public GoogleAnalytics mGaInstance;

    /**
     * Rebuilds StaticValues.companyTheme from the theme id whenever a non-empty id is set, using
     * this activity as context. It reads the activity field, so it only works once onCreate has
     * assigned it. StaticValues.myContext is filled here only while it is still null, so an
     * earlier value is never replaced by this method.
     */
    public void mainRepaint(){


        if (StaticValues.companyThemeId != null && !StaticValues.companyThemeId.equalsIgnoreCase("")) {
            if(StaticValues.myContext == null){
                StaticValues.myContext = activity;
            }
            StaticValues.companyTheme = new CompanyThemeObj(activity, StaticValues.companyThemeId);
        }

    }


    /**
     * Records this activity as the current one before the superclass runs. It then picks the
     * analytics screen name by exact class match, so subclasses of the listed screens and all
     * other screens send nothing. No hit is sent while StaticValues.onDebug is true.
     */
    @Override
    protected void onStart() {

        StaticValues.currentAct = null;
        StaticValues.currentAct = this;

        super.onStart();

        if (activity.getClass() == PayInSelectionActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay In - Pay In Methods List");

        }
        else
        if (activity.getClass() == PayInChargeCardActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay In - Card Form");
        }
        else
        if (activity.getClass() == PayInPayCashActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay In - Cash Form");
        }
        else
        if (activity.getClass() == PayOutSelectionActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay Out - Pay Out Methods List");
        }
        else
        if (activity.getClass() == PayOutSendToCardActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay Out - Card Form");
        }
        else
        if (activity.getClass() == PayOutSendToCreditCardConfirmActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay Out - Card Confirmation");
        }
        else
        if (activity.getClass() == PayOutSendToBankAccountActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay Out - Bank Form");
        }
        else
        if (activity.getClass() == PayOutSendToBankAccountConfirmActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay Out - Bank Confirmation");
        }
        else
        if (activity.getClass() == PayOutSendToPersonActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Pay Out - Friend Form");
        }
        else
        if (activity.getClass() == BalanceCardValidationActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Balance - Card Validation");
        }
        else
        if (activity.getClass() == BalanceAccountValidationActivity.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Balance - Bank Account Validation");
        }
        else
        if (activity.getClass() == AddNewBankAccount.class)
        {
            if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Balance - Add Bank Account Form");
        }
    }

    /**
     * When StaticValues.mainActAlive is false the flow flag is cleared, so only MainActivity and
     * the three checkout screens can stay open; every other screen calls finish. For example, a
     * pay-out form resumed while mainActAlive is false sees openFlow false and closes itself.
     */
    protected void onResume() {
        super.onResume();

        if(!StaticValues.mainActAlive){
            StaticValues.openFlow = false ;
        }

        if (StaticValues.openFlow || activity.getClass() == MainActivity.class  || activity.getClass() == CheckoutActivity.class || activity.getClass() == CheckoutMobileTopUpActivity.class || activity.getClass() == CheckoutTaxiActivity.class) {
            // This is the counterpart of the activityPaused call that onPause makes for every
            // screen.
            WalletApplication.activityResumed();

            // The header is coloured here only when no company theme exists; with a theme,
            // wallet_Repaint_RegLogin sets the header colour separately from walletmenuTopColor.
            if(StaticValues.companyTheme == null){

                try{

                    RelativeLayout m_plus_header = (RelativeLayout) findViewById(R.id.registrationHeader);
                    // Without a company theme, the header is coloured by account type. The
                    // merchant colour is used only when the selected account's type is 2.
                    // Layouts without registrationHeader fall into the catch.
                    if(StaticValues.mySession.selectedAccount !=null && StaticValues.mySession.selectedAccount.Type == 2){
                        m_plus_header.setBackgroundColor(getResources().getColor(R.color.merchant_color_header));
                    }else{
                        m_plus_header.setBackgroundColor(getResources().getColor(R.color.vivaMenuColor));
                    }

                }catch(Exception e){

                }

            }

        }else  {

            finish();

        }
    }


    protected  void onPause() {
        super.onPause();
        WalletApplication.activityPaused();
    }

    /**
     * Created in onCreate with the please-wait text, and touching outside it does not cancel it.
     * singleBtnDialog and dismissmProgress reset its message and dismiss it.
     */
    public MatProgressDialog mProgressDialog;

    /**
     * Assigned in onCreate before anything else uses it. The dialogs, intents and theme rebuild
     * all take their context from it, so calling those helpers before onCreate fails.
     */
    Activity activity;
    /**
     * dopost uses it to parse each reply into a SimpleResult.
     */
    Gson ggson;
    ArrayList<Login_Register_countries> languages;
    /**
     * Overwritten by every amIConnected call. It is true only when the last check found a
     * connected network.
     */
    public boolean OnlineStatus;
    public String PageType = "";

    /**
     * The order of steps matters. The activity field must be set before mainRepaint runs. For
     * MainActivity the theme is built again after the preferences and session load, and the
     * language is then chosen: a language already in StaticValues wins, otherwise the session's
     * selected locale is used, and a theme's oneLanguage overrides both.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the soft keyboard closed when the screen opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        activity = this;
        mainRepaint();

        ggson = new Gson();

        mGaInstance = GoogleAnalytics.getInstance(this);
        // The log level applies to the shared GoogleAnalytics instance, so it affects every
        // screen, not just this one.
        mGaInstance.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        myTracker = mGaInstance.newTracker(StaticValues.googleAnalyticsKey);
        myTracker.setAppVersion(getString(R.string.version_name));

        if (getClass() == MainActivity.class){

            // Only MainActivity opens the secure preferences, passing the cbb string resource, and
            // loads the settings and session from them. Other screens depend on the static values
            // MainActivity leaves behind.
            StaticValues.myPreferences = new SecurePreferences(activity, "shared_prefs", this.getString(R.string.cbb), true);
            // This replaces any activity that mainRepaint stored as the fallback context with
            // MainActivity's base context.
            StaticValues.myContext = getBaseContext();
            StaticValues.mySettings.loadPreferences(StaticValues.myPreferences);
            StaticValues.mySession.loadSessionFromPreferences(StaticValues.myPreferences);
            
            mainRepaint();
            
            if (StaticValues.languageToLoad == null || StaticValues.languageToLoad.equalsIgnoreCase(""))
            	StaticValues.languageToLoad = StaticValues.mySession.selectedLocale;

            if (StaticValues.companyTheme != null && StaticValues.companyTheme.oneLanguage != null && !StaticValues.companyTheme.oneLanguage.equalsIgnoreCase(""))
            	StaticValues.languageToLoad = StaticValues.companyTheme.oneLanguage;

        }

        // Runs in every screen's onCreate and updates that activity's resources. For example, a
        // languageToLoad of "de" makes Locale("de") both the JVM default and the resource locale,
        // so later getString calls return German strings.
        if (StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase("")){
        	Locale locale = new Locale(StaticValues.languageToLoad);
	        Locale.setDefault(locale);
	        Configuration config = new Configuration();
	        config.locale = locale;
	        activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
        }
        
        // Created after the locale update so that its please-wait text comes from the chosen
        // language.
        mProgressDialog = new MatProgressDialog(activity, activity.getString(R.string.pleaseWait));
        mProgressDialog.setCanceledOnTouchOutside(false);


    }
    
    /**
     * Acts only when some view has focus, because the window token it needs comes from that view.
     * Any failure while hiding is ignored.
     */
    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        if (view != null) {
            try {
                InputMethodManager inputManager = (InputMethodManager)
                        this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Calls onCreate again on the same instance with a null bundle. Through virtual dispatch, the
     * subclass's onCreate runs, which rebuilds the theme, tracker, locale and a new progress
     * dialog.
     */
    public void restart(){
        onCreate(null);
    }

    /*
    ****************************************************Checks for internet connection************************************************
    */
    public boolean amIConnected(){
        // Returns true only when an active network exists and reports isConnected. No active
        // network, or one that is still connecting, gives false, and OnlineStatus always ends up
        // equal to the returned value.
        boolean isConnected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connectiveNetwork = connectivityManager.getActiveNetworkInfo();

        if(null == connectiveNetwork){
            OnlineStatus = false;
        }else{
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            tm.getDataState();

            if(connectiveNetwork.isConnected()){
                OnlineStatus = true;
                isConnected = true;
            }else if(connectiveNetwork.isConnectedOrConnecting()){
                OnlineStatus = false;
            } else{

                OnlineStatus = false;
            }
        }
        return isConnected;

    }

    /**
     * Returns null without posting when amIConnected is false. After a post that leaves a nonzero
     * lastErrorCode, the thread sleeps for delayRetryOnErrors before the reply is handled. The raw
     * reply string is returned whether or not it parses.
     */
    public String dopost(ManagedClient mclient, String url, String envelope, String ctype){

        String result = null;

        if (amIConnected()){
        	result = mclient.dopost(url, envelope, ctype, null);
        	if (mclient.lastErrorCode != 0 && mclient.delayRetryOnErrors > 0)
    			StaticValues.Sleep(mclient.delayRetryOnErrors);

                try{
                    // Any result code other than 0 or 305 is reported as an analytics event
                    // carrying the theme id, url, code, error title and description. Parse
                    // failures are ignored, including a null reply, which leaves res null so the
                    // field access throws into the catch.
                    SimpleResult res = ggson.fromJson(result, SimpleResult.class);

                    if (res.Result.ResultCode != 0 && res.Result.ResultCode != 305)
                        StaticValues.sendAnalyticsEvent(myTracker, "Android, Webservice Error", "app: " + StaticValues.companyThemeId + "  " + url, res.Result.ResultCode + " - " + res.Result.ErrorTitle + " - " + res.Result.ErrorDescription);

                }catch(Exception e){
                }

        }

        return result;

    }



    /**
     * Posts its work to the UI thread, so worker threads can call it. The title row is hidden when
     * Title is null or empty, and a null button label falls back to the OK string. The progress
     * dialog is dismissed before this dialog appears, and a failure from show is ignored.
     */
    public void singleBtnDialog(final String Title, final String msg, final String btn, final Activity activity){

    	runOnUiThread(new Runnable() {
	        public void run() {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.dialog_one_btn_layout);
	            dialog.setCancelable(true);
	            TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
	            if(Title!=null && !Title.equalsIgnoreCase("")){
	            	titleTxt.setVisibility(View.VISIBLE);
	            	titleTxt.setText(Title);
	            }else{
	            	titleTxt.setVisibility(View.GONE);
	            }
	            TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
	            message.setText(msg);
	            Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
	            if(btn==null)
	            	confirmBtn.setText(getString(R.string.btnOk));
	            else
	            	confirmBtn.setText(btn);
	            
	            confirmBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	            if(mProgressDialog!=null){
	            	mProgressDialog.setMessage(getString(R.string.pleaseWait));
	            	mProgressDialog.dismiss();
	            }
	            try{
	            	dialog.show();
	            }catch(Exception e){
	            	
	            }
	    		
	        }
	    });
    	
    	
    }
    
    /**
     * Shows the same dialog as the four-argument version. When finish is true, OK also closes the
     * passed activity: the two checkout screens and the login screen use their myExit, and every
     * other class uses plain finish.
     */
    public void singleBtnDialog(final String Title, final String msg, final String btn, final Activity activity, final boolean finish){

    	runOnUiThread(new Runnable() {
	        public void run() {
	        	final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	            dialog.setContentView(R.layout.dialog_one_btn_layout);
	            dialog.setCancelable(true);
	            TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
	            if(Title!=null && !Title.equalsIgnoreCase("")){
	            	titleTxt.setVisibility(View.VISIBLE);
	            	titleTxt.setText(Title);
	            }else{
	            	titleTxt.setVisibility(View.GONE);
	            }
	            
	            TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
	            message.setText(msg);
	            Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
	            if(btn==null)
	            	confirmBtn.setText(getString(R.string.btnOk));
	            else
	            	confirmBtn.setText(btn);
	            
	            confirmBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.dismiss();
						// This if has no braces, so it governs the whole else-if chain. With
						// finish false, OK only dismisses the dialog.
						if (finish)
						if (activity.getClass() == CheckoutActivity.class)
							((CheckoutActivity) activity).myExit();
						else
						if (activity.getClass() == CheckoutMobileTopUpActivity.class)
							((CheckoutMobileTopUpActivity) activity).myExit();
						else
						if (activity.getClass() == LoginActivity.class)
							((LoginActivity) activity).myExit();
						else
							activity.finish();
					}
				});
	            
	            if(mProgressDialog!=null){
	            	mProgressDialog.setMessage(getString(R.string.pleaseWait));
	            	mProgressDialog.dismiss();
	            }
	            try{
	            	dialog.show();
	            }catch(Exception e){
	            	
	            }
	    		
	        }
	    });
    	
    	
    }

    /**
     * With login true, OK first starts the login screen from the base context. Then, if finish is
     * set, it closes the passed activity. In this version only CheckoutActivity gets myExit, and
     * every other class, the login and top-up screens included, is finished directly.
     */
    public void singleBtnDialog(final String Title, final String msg, final String btn, final Activity activity, final boolean finish, final boolean login){

        runOnUiThread(new Runnable() {
            public void run() {
                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_one_btn_layout);
                dialog.setCancelable(true);
                TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
                if(Title!=null && !Title.equalsIgnoreCase("")){
                    titleTxt.setVisibility(View.VISIBLE);
                    titleTxt.setText(Title);
                }else{
                    titleTxt.setVisibility(View.GONE);
                }

                TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
                message.setText(msg);
                Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
                if(btn==null)
                    confirmBtn.setText(getString(R.string.btnOk));
                else
                    confirmBtn.setText(btn);

                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if(login){
                            Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
                            startActivity(myIntent);
                        }
                        if (finish)
                            if (activity.getClass() == CheckoutActivity.class)
                                ((CheckoutActivity) activity).myExit();
                            else
                                activity.finish();
                    }
                });

                if(mProgressDialog!=null){
                    mProgressDialog.setMessage(getString(R.string.pleaseWait));
                    mProgressDialog.dismiss();
                }
                try{
                    dialog.show();
                }catch(Exception e){

                }

            }
        });


    }

    /**
     * Runs on the UI thread. The refill button opens the pay-in methods list from the activity
     * field, and the second button is relabelled Cancel and only dismisses. Unlike
     * singleBtnDialog, this leaves the progress dialog as it is and does not catch failures from
     * show.
     */
    public void insufficientBalanceDialog (){
        runOnUiThread(new Runnable() {
            public void run() {

                final Dialog dialog = new Dialog(activity);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.balance_dialog_more_balance);
                dialog.setCancelable(true);
                TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
                message.setText(getString(R.string.InsufficientBalance));
                Button balanceRefillBtn = (Button) dialog.findViewById(R.id.balanceRefillBtn);
                Button cancel = (Button) dialog.findViewById(R.id.otherMethodsBtn);
                cancel.setText(getString(R.string.Cancel));

                balanceRefillBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent myIntent = new Intent(activity, PayInSelectionActivity.class);
                        startActivity(myIntent);

                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });

                dialog.show();

            }
        });
    }

	/**
	 * Builds and shows the dialog on the calling thread, so it must be called from the UI thread.
	 * Login opens the login screen, Register opens registration, and Cancel only dismisses.
	 */
	public void loginChoice() {
		
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.three_choices_dialog);
        TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
        titleTxt.setVisibility(View.VISIBLE);
        titleTxt.setText(getString(R.string.LoginRegister));
        
        dialog.setCancelable(true);
        
        TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
        message.setText(getString(R.string.YouMustBeLoggedInToBookBuyCheckYourPersonalDetails));
        
        Button login = (Button) dialog.findViewById(R.id.choice1);
        Button register = (Button) dialog.findViewById(R.id.choice2);
        Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);
        
        login.setText(getString(R.string.Login));
        register.setText(getString(R.string.Register));
        cancel.setText(getString(R.string.Cancel));

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				dialog.dismiss();
				Intent myIntent = new Intent(activity, LoginActivity.class);
				startActivity(myIntent);
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dialog.dismiss();
				Intent myIntent = new Intent(activity, RegistrationActivity.class);
				startActivity(myIntent);
            }
        });
        
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
				dialog.dismiss();
            }
        });
        
        dialog.show();
		
	}
	
	/**
	 * Touches the dialog only while it is showing. It makes the dialog cancelable and resets its
	 * message to please-wait for the next use, ignoring any failure there, and still dismisses it
	 * afterwards.
	 */
	public void dismissmProgress(){
    	runOnUiThread(new Runnable() {
	        public void run() {
	        	if(mProgressDialog!=null){
		    		if (mProgressDialog.isShowing())
		    		{
		    			try{
                            mProgressDialog.setCancelable(true);
		    				mProgressDialog.setMessage(getString(R.string.pleaseWait));	
		    			}catch(Exception e){
		    				
		    			}
		    			mProgressDialog.dismiss();
		    		}
		    	}
	        }
	    });
    }
	
	
	/**
	 * Applies the company theme to a registration or login layout. A wallet logo replaces the
	 * title text. A header_Seperator_Line of 0 hides the separator, 1 shows it in its layout
	 * colour, and any other value becomes its colour. A transparent walletmenuTopColor leaves the
	 * header colour untouched. The layout must contain walletLogoTop, lineSeperator and
	 * registrationHeader, since only title is null-checked.
	 */
	public void wallet_Repaint_RegLogin(){
		
		if (StaticValues.companyTheme != null)
		{
			if (StaticValues.companyTheme.walletCompanyLogo != null)
			{
				ImageView walletLogoTop = (ImageView) findViewById(R.id.walletLogoTop);
				walletLogoTop.setVisibility(View.VISIBLE);
				walletLogoTop.setImageDrawable(StaticValues.companyTheme.walletCompanyLogo);

				TextView title = (TextView) findViewById(R.id.title);
				if(title!=null)
					title.setVisibility(View.GONE);


			}

			LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
			
			if (StaticValues.companyTheme.header_Seperator_Line != 0)
			{
				lineSeperator.setVisibility(View.VISIBLE);
				
				if (StaticValues.companyTheme.header_Seperator_Line != 1)
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				
			}
			else
				lineSeperator.setVisibility(View.GONE);
			
			if (StaticValues.companyTheme.walletmenuTopColor != Color.TRANSPARENT)
			{
				RelativeLayout registrationHeader = (RelativeLayout) findViewById(R.id.registrationHeader);
				registrationHeader.setBackgroundColor(StaticValues.companyTheme.walletmenuTopColor);
			}
		}
		
	}
	
	
    /**
     * Repainting is left entirely to the given menu view.
     */
    public void wallet_Repaint(WalletMenuView wallet){
    	wallet.repaintStuff();
    }
    
    /**
     * Holds only the part of a reply that dopost reads. Gson maps the JSON key Result into it and
     * skips any other keys in the reply.
     */
    public class SimpleResult{

    	@SerializedName("Result")
    	public ErrorsResultObj Result;
    	
    }

}
