/*
 * Shows news items, schedule items or videos, chosen by StaticValues.paoCategory, on a screen with
 * a left main menu and a right wallet menu from SlidingMenu. onCreate builds the views and menus
 * and calls getNews. getNews posts a request on a worker thread and passes the reply string to
 * renderNewsList or renderVideoList, which show an error dialog or rebuild newsLayout on the UI
 * thread. onResume reads shared StaticValues flags and either closes the screen through myExit or
 * rebuilds the main menu from the downloaded settings via initWithSettings. Several methods take a
 * View, the signature of layout click handlers, and open login, registration, wallet or account
 * screens.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import pao.PaoNewsItemView;
import pao.PaoNewsResponse;
import pao.PaoVideoItemView;
import pao.PaoVideoResponse;
import pao.Pao_news_request;

import walletMenu.WalletMenuView;

public class PaoNewsActivity extends BaseActivity {

	/**
	 * Kept so anonymous classes and helpers can use this activity as their Context.
	 */
	Activity activity;


    LinearLayout lineSeperator;
    LinearLayout newsLayout;
	RelativeLayout tabBar;
    ImageView walletBtn;
    ImageButton backBtn;
    TextView noContentTxt;

	boolean isLoggedIn = false;
	boolean usedToBeReseller = false;

    /**
     * The menu.
     */
    View menu;
    /**
     * The slide menu contents.
     */
    SlideMenuContents menuContents;
    /**
     * The sliding menu.
     */
    SlidingMenu smenu;
	WalletMenuView walletMenu;
	Gson gson;

	volatile ManagedClient logoutClient;
	/**
	 * HTTP client used only by the getNews worker thread.
	 */
	ManagedClient getNewsClient;
	/**
	 * Holds the thread from the latest getNews call, which myExit interrupts.
	 */
	Thread getNewsThread;

	@Override
	public void onBackPressed() {
        super.onBackPressed();
        // finishApp is a shared flag, and this activity's onResume closes the screen whenever it
        // is set.
        StaticValues.finishApp = true;
		myExit();
	}

	/**
	 * On create method.
	 *
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // finish() only schedules the close, so onCreate returns right after myExit to skip the
        // rest of setup and getNews.
        if (!StaticValues.mainActAlive)
            StaticValues.openFlow = false;

        // If the main activity is not alive, openFlow is cleared above, so either condition being
        // off closes this screen.
        if (!StaticValues.openFlow) {
            myExit();
            return;
        }

		setContentView(R.layout.pao_news_layout);
        activity = this;

		gson = new Gson();
        newsLayout = (LinearLayout) findViewById(R.id.newsLayout);
        walletBtn = (ImageView) findViewById(R.id.walletBtn);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        noContentTxt = (TextView) findViewById(R.id.noContentTxt);
        // Stays hidden until a successful reply arrives with an empty list.
        noContentTxt.setVisibility(View.GONE);
        if (StaticValues.companyTheme != null)
            backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
        else
            backBtn.setImageDrawable(activity.getResources().getDrawable(
                    R.drawable.a_menu_navigation));

        menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
        /* Initialize the menu items. */
        menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);
        // The main menu starts empty here. initWithSettings, called from onResume, fills it from
        // StaticValues.settings.
        menuContents.initSlideMenu(null);
         mProgressDialog.setCancelable(true);


        smenu = new SlidingMenu(this);
        // LEFT_RIGHT puts menu on the left and the secondary walletMenu on the right.
        smenu.setMode(SlidingMenu.LEFT_RIGHT);
        smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        smenu.setShadowWidthRes(R.dimen.shadow_width);
        smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);
        smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        smenu.setFadeDegree(0.35f);
        // SLIDING_CONTENT slides only the content view, not the whole window.
        smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        smenu.setMenu(menu);
        logoutClient = new ManagedClient(activity, "logoutClient", 120000, 120000, 500,
                true);
        getNewsClient = new ManagedClient(activity, "getNewsClient", 120000, 120000, 500,
                true);
		walletMenu = new WalletMenuView(activity,myTracker);
		smenu.setSecondaryMenu(walletMenu);
		// repaint reads StaticValues.settings.settings without a null check, so settings must
		// already be loaded when this screen opens.
		repaint();
		wallet_Repaint(walletMenu);
        TextView version = (TextView) findViewById(R.id.versionWallet);
        version.setText("v: " + getResources().getString(R.string.version_name));

        // Created here only if BaseActivity has not already set it.
        if (mProgressDialog == null) {
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
        }

        getNews();

	}

    @Override
	protected void onStart(){
		super.onStart();
        // The wallet balance is refreshed on each start unless the theme hides the wallet.
        if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet)
		    walletMenu.balanceLayout.getWallet();
	}


    public void getNews(){
        // Shown on the calling thread before the request starts. The success branches of both
        // render methods dismiss it.
        mProgressDialog.show();

        getNewsThread = new Thread(new Runnable() {
            @Override
            public void run() {

                Pao_news_request rr = new Pao_news_request();
                String env;
                String responseString;

                // LastNews sends Category 0 and Schedule sends Category 1, both to News_Get_Pao
                // and rendered as news. Videos posts an empty body to a separate endpoint and
                // renders videos.
                switch (StaticValues.paoCategory) {
                    case LastNews:
                        rr. Category = 0;

                        // Gson serializes rr by field name, so the JSON body carries a "Category"
                        // member.
                        env = gson.toJson(rr);

                        // dopost runs on this worker thread, and its string result goes straight
                        // to the render method, which therefore starts off the UI thread.
                        responseString = dopost(getNewsClient,
                                StaticValues.News_Get_Pao, env, "application/json; charset=utf-8");

                        renderNewsList(responseString);

                        break;
                    case Schedule:
                        rr. Category = 1;

                        env = gson.toJson(rr);

                        responseString = dopost(getNewsClient,
                                StaticValues.News_Get_Pao, env, "application/json; charset=utf-8");

                        renderNewsList(responseString);

                        break;
                    case Videos:
                        env = "";

                        responseString = dopost(getNewsClient,
                                StaticValues.YoutubeVideos_Get_Pao, env, "application/json; charset=utf-8");

                        renderVideoList(responseString);

                        break;
                }

            }

        });

        // Each call starts a new thread, and getNewsThread keeps only the newest one.
        getNewsThread.start();
    }


	public void login(View v)
	{
		// Without a connection this only shows a dialog and opens nothing.
		if (!amIConnected()) {
			singleBtnDialog(getString(R.string.connectionError),
					getString(R.string.checkYourConnection), getString(R.string.Return), activity);
			return;
		}

		// toggle flips the sliding menu's open state before the new screen starts.
		smenu.toggle();

		Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
		startActivity(myIntent);

	}

	public void registerAccount(View v)
	{
		if (!amIConnected()) {
			singleBtnDialog(getString(R.string.connectionError),
					getString(R.string.checkYourConnection), getString(R.string.Return), activity);
			return;
		}

		smenu.toggle();

		final Intent myIntent = new Intent(this, RegistrationActivity.class);
		// Started for a result with request code 0.
		startActivityForResult(myIntent, 0);

	}

	public void callUsNow(View v)
	{
		try {
            // CallUsNowPhoneNumber is parsed as a URI as it stands, so it must already carry its
            // tel: scheme for ACTION_CALL. Null or empty values do nothing.
            if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
    		 	Intent intent = new Intent(Intent.ACTION_CALL);
    	    	intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
    	        // Analytics are sent only when not in debug mode.
    	        if (!StaticValues.onDebug)
    	        	StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
    	        // Any failure to start the call, such as a missing call permission, is caught and
    	        // only printed.
    	        startActivity(intent);
			}
		} catch (Exception e) { e.printStackTrace();}
	}

	public void logout(View v)
	{
		// Opens WalletOptionsActivity and does not end the session itself.
		Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
		startActivity(myIntent);

	}

	/**
	 * Asks for a password in a dialog. Continue stores the text in StaticValues.tempPassword and
	 * then opens SwitchAccActivity. Cancel or back closes the dialog with nothing stored.
	 */
	public void switchAccount(View v) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(getString(R.string.askPasswordString));

		final EditText passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		continueBtn.setText(getString(R.string.btnContinue));
		cancelButton.setText(getString(R.string.Cancel));
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StaticValues.tempPassword = passwordTxt.getText().toString();
				dialog.dismiss();

				Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);
				startActivity(i);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Called on the getNews worker thread. It checks in order for an unparsed reply, a missing
	 * Result and a nonzero ResultCode, and only on success touches views, through runOnUiThread.
	 */
	public void renderNewsList(String responseString) {
		PaoNewsResponse response = null;


		try {
			// Malformed JSON throws and is ignored, leaving response null. Gson also returns null
			// for a null or empty string.
			response = gson.fromJson(responseString, PaoNewsResponse.class);
		} catch (Exception ignore) {
		}

		if (response == null) {
			singleBtnDialog(getString(R.string.UnexpectedError),
					getString(R.string.pleaseTryAgainLater),
					getString(R.string.Return), activity);
		} else if (response.Result == null) {
			singleBtnDialog(getString(R.string.UnexpectedError),
					getString(R.string.pleaseTryAgainLater),
					getString(R.string.Return), activity);
		} else if (response.Result.ResultCode != 0) {

			// Generic texts are replaced by the server's ErrorTitle and ErrorDescription only when
			// those are non-null.
			String title = getString(R.string.UnexpectedError);
			String msg = getString(R.string.pleaseTryAgainLater);

			if (response.Result.ErrorTitle != null)
				title = response.Result.ErrorTitle;

			if (response.Result.ErrorDescription != null)
				msg = response.Result.ErrorDescription;

			singleBtnDialog(title,
					msg,
					getString(R.string.Return), activity);

		} else {
			dismissmProgress();
			// Copied to a final local so the Runnable below can capture it.
			final PaoNewsResponse r = response;
			runOnUiThread(new Runnable() {
				public void run() {

					// The emptiness check counts raw entries before filtering.
					if (r.NewsItems.size() == 0)
						noContentTxt.setVisibility(View.VISIBLE);
					else
						noContentTxt.setVisibility(View.GONE);

					// Clearing first makes a reload through rerenderView replace the list rather
					// than append to it.
					newsLayout.removeAllViews();
					for (int i = 0; i < r.NewsItems.size(); i++) {
						// Entries lacking a description, an image URL or a nonzero LPublishDate
						// are skipped. A reply of only such entries therefore shows an empty
						// layout with noContentTxt hidden.
						if (r.NewsItems.get(i)!= null &&
                                r.NewsItems.get(i).Description != null &&
                                r.NewsItems.get(i).MainImageURL != null &&
                                r.NewsItems.get(i).LPublishDate != 0)
                            newsLayout.addView(new PaoNewsItemView(activity, r.NewsItems.get(i)));
					}

				}});
			}
		}
	/**
	 * Follows the same error checks as renderNewsList but builds a PaoVideoItemView for every
	 * entry, with no per-entry filtering.
	 */
	public void renderVideoList(String responseString) {
		PaoVideoResponse response = null;


		try {
			response = gson.fromJson(responseString, PaoVideoResponse.class);
		} catch (Exception ignore) {
		}

		if (response == null) {
			singleBtnDialog(getString(R.string.UnexpectedError),
					getString(R.string.pleaseTryAgainLater),
					getString(R.string.Return), activity);
		} else if (response.Result == null) {
			singleBtnDialog(getString(R.string.UnexpectedError),
					getString(R.string.pleaseTryAgainLater),
					getString(R.string.Return), activity);
		} else if (response.Result.ResultCode != 0) {

			String title = getString(R.string.UnexpectedError);
			String msg = getString(R.string.pleaseTryAgainLater);

			if (response.Result.ErrorTitle != null)
				title = response.Result.ErrorTitle;

			if (response.Result.ErrorDescription != null)
				msg = response.Result.ErrorDescription;

			singleBtnDialog(title,
					msg,
					getString(R.string.Return), activity);

		} else {
			dismissmProgress();
			final PaoVideoResponse r = response;
			runOnUiThread(new Runnable() {
				public void run() {

					if (r.Videos.size() == 0)
						noContentTxt.setVisibility(View.VISIBLE);
					else
						noContentTxt.setVisibility(View.GONE);

					// Clearing first replaces any previously shown news or videos.
					newsLayout.removeAllViews();
					for (int i = 0; i < r.Videos.size(); i++) {
						newsLayout.addView(new PaoVideoItemView(activity, r.Videos.get(i)));
					}

				}});
		}
	}

	/**
	 * On resume method.
	 */
	@Override
	protected void onResume() {
		super.onResume();

        // finishApp takes priority, and then the openFlow and mainOnResumeStatus checks decide
        // whether to close.
        if (StaticValues.finishApp)
            myExit();
        else {
            if (!StaticValues.mainActAlive)
                StaticValues.openFlow = false;

            if (!StaticValues.openFlow)
                myExit();

            // The three restart statuses all close this screen. JustLogged closes it only when
            // usedToBeReseller is set, and clears that flag.
            if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
                myExit();
            } else if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
                myExit();
            } else if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) {
                myExit();
            } else if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged && usedToBeReseller) {
                usedToBeReseller = false;
                myExit();
            } else {

                // Publishes the install through the Facebook SDK with fbKey, only when no company
                // theme is set.
                if (StaticValues.companyTheme == null)
                     Settings.publishInstallAsync(this, StaticValues.fbKey);

                // Runs on every resume so the menu follows the current settings and selected
                // account.
                initWithSettings();
                walletMenu.resume();
            }
        }

    }
    /**
     * Builds the main menu sections from StaticValues.settings and replaces the slide menu
     * contents. It does nothing when settings are null.
     */
    public void initWithSettings() {
        if (StaticValues.settings != null) {
            ArrayList<MainMenuItem> items;

            ArrayList<MainMenuSection> newsects;

            ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();

            // A "reseller" section is kept only when selectedAccount exists and its Type is
            // neither 0 nor 2, for example Type 1. A "merchant" section is kept only for a Type
            // other than 0 or 1, for example Type 2. Sections with any other or a null type are
            // always kept.
            for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {
                // reseller / merchant sections are skipped unless the selected account allows them
                if ((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type != null &&
                        StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")
                        && !(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0
                        && StaticValues.mySession.selectedAccount.Type != 2))
                        ||
                        (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type != null &&
                                StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")
                                && !(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0
                                && StaticValues.mySession.selectedAccount.Type != 1))
                        ) {
                } else {
                    items = new ArrayList<MainMenuItem>();
                    items.clear();
                    for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections
                            .get(i).menuItems.size(); j++) {

                        // The last four characters are cut from the icon name, for example
                        // "home.png" becomes "home". A null icon or one shorter than four
                        // characters throws, is caught and leaves "catch".
                        String iconName = "catch";
                        try {
                            iconName = StaticValues.settings.settings.menus.mainMenu.menuSections
                                    .get(i).menuItems.get(j).icon.substring(0,
                                    StaticValues.settings.settings.menus.mainMenu.menuSections
                                            .get(i).menuItems.get(j).icon.length() - 4);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            boolean defaultSelect = false;
                            // A defaultSelection of "1", ignoring case, marks the item and stores
                            // its type in StaticValues.defaultSettingAction. A later match
                            // overwrites an earlier one.
                            if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection != null &&
                                    StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")) {
                                defaultSelect = true;
                                StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
                            }

                            boolean ifi = false;
                            // i counts every settings section, including filtered ones, so if
                            // section 0 is filtered out no item gets this flag.
                            if (i == 0 && j == 0)
                                ifi = true;

                            boolean isprotected = false;
                            // Only the text "true", ignoring case, makes the item password
                            // protected.
                            if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected != null &&
                                    StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true"))
                                isprotected = true;
                            // j is the item's index in the settings section. An item whose
                            // construction throws is dropped, so the positions can have gaps.
                            items.add(new MainMenuItem(activity, iconName,
                                            StaticValues.settings.settings.menus.mainMenu.menuSections
                                                    .get(i).menuItems.get(j).text,
                                            StaticValues.settings.settings.menus.mainMenu.menuSections
                                                    .get(i).menuItems.get(j).id,
                                            j,
                                            StaticValues.settings.settings.menus.mainMenu.menuSections
                                                    .get(i).menuItems.get(j).type,
                                            StaticValues.settings.settings.menus.mainMenu.menuSections
                                                    .get(i).menuItems.get(j).address,
                                            defaultSelect, ifi, false, "PaoNews",
                                            StaticValues.settings.settings.menus.mainMenu.menuSections
                                                    .get(i).menuItems.get(j).rules,
                                            StaticValues.settings.settings.menus.mainMenu.menuSections
                                                    .get(i).type,
                                            StaticValues.settings.settings.menus.mainMenu.menuSections
                                                    .get(i).menuItems.get(j).SubMenuItem, isprotected,mProgressDialog
                                    )
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The section is added even when all of its items were dropped.
                    sects.add(new MainMenuSection(getBaseContext(),
                                    StaticValues.settings.settings.menus.mainMenu.menuSections
                                            .get(i).name, i,
                                    items, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type)
                    );
                }
            }
            newsects = sects;
            Runtime.getRuntime().gc();

            // Replaces whatever the slide menu showed before.
            menuContents.initSlideMenu(newsects);

        }
    }

	public void walletMenu(View v)
	{
		// Opens the right-hand wallet menu.
		smenu.showSecondaryMenu();

	}

    public void rerenderView() {
        // Reloads the current category from the server, and the render methods replace the
        // existing list.
        getNews();
    }

    public void hideSlidingMenu() {
        // toggle runs only when isMenuShowing reports a menu open, so a closed menu stays closed.
        if(smenu.isMenuShowing())
            smenu.toggle();
    }

	public void backBtnPressed(View v) {
        smenu.toggle();
	}

    /**
     * Closes this screen. getNewsThread is null if onCreate exited before getNews, and that
     * exception is caught.
     */
    public void myExit() {
        try {
            // interrupt only sets the thread's interrupt flag, and stops the work only where the
            // running code responds to it.
            if (!getNewsThread.isInterrupted())
                getNewsThread.interrupt();
        } catch (Exception e) {}
        finish();
    }


    /**
     * Applies the company theme's colour, logo and icons when a theme exists. It then sets the
     * shared HideRightMenuPersons flag.
     */
    public void repaint() {
        if (StaticValues.companyTheme != null)
        {
            tabBar = (RelativeLayout) findViewById(R.id.tabBar);
            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
            ImageView logoImage = (ImageView) findViewById(R.id.logo);

            logoImage.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
            backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
            walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);
        }

        // The flag is true when settings say "true", ignoring case, or when the selected account's
        // Type is 1. Otherwise it is false.
        if ((StaticValues.settings.settings.various.HideRightMenuPersons != null &&
                StaticValues.settings.settings.various.HideRightMenuPersons
                        .equalsIgnoreCase("true"))
                || (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1)
                )
            StaticValues.HideRightMenuPersons = true;
        else
            StaticValues.HideRightMenuPersons = false;

    }
}
