/*
 * Collects a parking request in three steps on one ViewFlipper: plate number on page 0, city area
 * on page 1, end time on page 2. It then writes them to StaticValues and opens either the reseller
 * customer-info screen or the mobile checkout. The same screen hosts a two-sided SlidingMenu. The
 * left side is a menu built from the settings' menu sections and filtered by account type. The
 * right side is a wallet with name, balance, saved cards (long-press delete behind a confirmation
 * and a password), account switching and logout. Network calls run on worker threads through
 * dopost and hand view changes back with runOnUiThread.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import cards.CardLayout;
import cards.CreditCardObj;
import cards.DeleteCardRequest;
import cards.GetAllCardsResponse;
import cards.SimpleCardResponse;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import solbenia.BalanceViewWallet;

import walletMenu.WalletMenuView;

/**
 * Extends BaseActivity, from which this class takes dopost, singleBtnDialog, amIConnected,
 * loginChoice, myTracker and mProgressDialog, none of which are defined here.
 */
public class ParkingActivity extends BaseActivity {

	EditText plateNumberEditTxt;
	TimePicker tp;
	ViewFlipper parkingFlipper;
	SlideMenuContents menuContents;
	/**
	 * Static so the static hideSlidingMenu can reach the menu without an instance; onDestroy
	 * clears it only when the menu belongs to the instance being destroyed.
	 */
	static View menu;
	LinearLayout lineSeperator;
	ImageButton backBtn;
	TextView mainTitle;
	Activity activity;
	static SlidingMenu smenu;
	/**
	 * Area code chosen by the city buttons and copied to StaticValues.parkingArea in
	 * continueToPayment; the default 0 is the same code sofiaClicked sets.
	 */
	int selectedArea = 0;
	/**
	 * Set from the session token in onResume and cleared by logoutRequest; the polling thread
	 * built in checkIfLoggedIn reads it.
	 */
	boolean isLoggedIn = false;
	/**
	 * Checked in onResume: when true and the status is JustLogged, it is reset to false and the
	 * screen finishes.
	 */
	boolean usedToBeReseller = false;
	ImageButton walletBtn;
	volatile ManagedClient logoutClient;
	/**
	 * Shared by getAllCards and deleteSelectedCard, so both depend on onCreate having created it.
	 */
	ManagedClient getCardsClient;
	/**
	 * Replaced as a whole on the UI thread after each successful fetch; the long-click listeners
	 * look cards up in it by index.
	 */
	ArrayList<CardLayout> cards;
	Gson gson;
	Thread logoutThread, backgroundThread, getCardsThread, checkLoggedInThread;
	TextView numberBtnTxt;
	 ViewFlipper walletFlipper;
	 TextView fullname;
	 TextView phoneNumberTxt;
	 BalanceViewWallet balanceLayout;
	 LinearLayout cardsLayout;
	 LinearLayout switchAccountLayout;
	 volatile ManagedClient postClient;
	 Thread deleteCardThread;
	 /**
	  * Card chosen for deletion, set by a long-click or by deleteCurrentCard. askToDelete reads it
	  * for the prompt, and deleteSelectedCard's worker thread reads it when building the request.
	  */
	 CreditCardObj selectedCard;
	  /**
	   * Reassigned by each password dialog (card delete and account switch), so a click handler
	   * reads the field of the dialog that was opened most recently.
	   */
	  EditText passwordTxt;
		String password = "";
		
		
		/**
		 * Applies companyTheme to the tab bar, separator, title and header icons, then swaps the
		 * right menu for a fresh WalletMenuView and repaints it. Because it uses mainTitle,
		 * walletBtn, backBtn and smenu, onCreate calls it only after those are assigned. The
		 * HideRightMenuPersons flag is recomputed whether or not a theme exists.
		 */
		public void repaint () {
			if (StaticValues.companyTheme != null) {
				lineSeperator = (LinearLayout) findViewById(R.id.lineSeperatorC);
				RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar); 
				tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
				
				// header_Seperator_Line works as a three-way switch. 0 hides the line, 1 shows it
				// with the layout's own background, and any other value is used as the line
				// colour.
				if (StaticValues.companyTheme != null  &&  StaticValues.companyTheme.header_Seperator_Line != 0  )  {
					lineSeperator.setVisibility(View.VISIBLE);
					if (StaticValues.companyTheme.header_Seperator_Line  != 1  )
					 lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
					
					}
				else {
					lineSeperator.setVisibility(View.GONE);
				}
				
				
				
				mainTitle.setTextColor(StaticValues.companyTheme.headerTextColor);
				
				
				walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);
				backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
				
				WalletMenuView walletMenu = new WalletMenuView(activity, myTracker);
				
				smenu.setSecondaryMenu(walletMenu);
				
				wallet_Repaint(walletMenu);
		}
			
			// Because && binds tighter than ||, the persons menu is hidden when the settings flag
			// reads "true" in any letter case, or when the selected account has Type 1. For
			// example, a flag of "TRUE" hides it even with no account selected.
			if (StaticValues.settings.settings.various.HideRightMenuPersons != null  &&  StaticValues.settings.settings.various.HideRightMenuPersons.equalsIgnoreCase("true")  ||
					StaticValues.mySession.selectedAccount != null  &&  StaticValues.mySession.selectedAccount.Type == 1) {
				StaticValues.HideRightMenuPersons = true;
			}
			else {
				StaticValues.HideRightMenuPersons = false;
			}
	
		}
		
		/**
		 * Without a customer token this hands off to loginChoice and stays on page 0. With a
		 * token, it hides the keyboard and moves to the area page.
		 */
		public void submitPlate (View v) {
			if (StaticValues.mySession.currentCustomer == null  ||  StaticValues.mySession.currentCustomer.Token == null) {
				loginChoice();
			}
			
			else {
			
			// The keyboard is closed first so it does not stay open over the area buttons on page
			// 1.
			InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
		    imm.hideSoftInputFromWindow(plateNumberEditTxt.getWindowToken(), 0);
		
			parkingFlipper.setDisplayedChild(1);
			}
			
		}
		

	/**
	 * The plate, area, end time and parking flag go into StaticValues, where the checkout picks them
	 * up. They must be set before the startActivity calls.
	 */
	public void continueToPayment() {
		StaticValues.parkingPlateNumber = plateNumberEditTxt.getText().toString();
		StaticValues.parkingArea = selectedArea;
		// Builds a zero-padded 24-hour string with Locale.ROOT so the digits stay ASCII in every
		// locale; for example 9 h and 5 min gives "09:05".
		StaticValues.parkingUntil = String.format(Locale.ROOT, "%02d:%02d", tp.getCurrentHour(), tp.getCurrentMinute());
		StaticValues.isParking = true;
		
		// A Type 1 account goes to ResellerCustomerInfoActivity with the extra type set to
		// "parking". Every other case, including no selected account, goes straight to
		// CheckoutMobileTopUpActivity.
		if (StaticValues.mySession.selectedAccount != null  &&  StaticValues.mySession.selectedAccount.Type == 1) {
			Intent myIntent = new Intent(getBaseContext(), ResellerCustomerInfoActivity.class);
			myIntent.putExtra("type", "parking");
			startActivity(myIntent);
		}
		
		else {
		Intent myIntent = new Intent(getBaseContext(), CheckoutMobileTopUpActivity.class);
		startActivity(myIntent);
		}
		
	}
	
	/**
	 * Each city handler stores its area code and moves to the time page. The codes used are 0
	 * here, 2 for plovdiv, and 3 for both varna and burgas.
	 */
	public void sofiaClicked (View v) {
		selectedArea = 0;
		parkingFlipper.setDisplayedChild(2);
	}
	
	public void plovdivClicked (View v) {
		selectedArea = 2;
		parkingFlipper.setDisplayedChild(2);
	}
	
	public void varnaClicked (View v) {
		selectedArea = 3;
		parkingFlipper.setDisplayedChild(2);
	}
	
	public void burgasClicked (View v) {
		selectedArea = 3;
		parkingFlipper.setDisplayedChild(2);
	}
	

	
	@Override
	public void onBackPressed () {
		// Sets the shared finishApp flag and interrupts this screen's worker threads through
		// myExit before the default back handling closes the activity.
		StaticValues.finishApp = true;
		myExit();
		super.onBackPressed();
	}
	
	/**
	 * The header button shows the menu icon (see repaint), so it opens and closes the left menu
	 * rather than going back.
	 */
	public void backBtnPressed(View v) {
		smenu.toggle();
	}
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// finish() inside myExit() does not return from onCreate, so it returns right after
		// myExit() and skips the layout and menu setup below.
		if (StaticValues.mainActAlive == false){
			StaticValues.openFlow = false;
		}
		
		if (StaticValues.openFlow == false) {
			myExit();
			return;
		}
		
		setContentView(R.layout.parking_layout);
		logoutClient = new ManagedClient(activity, "LOGOUT", 60000, 60000, 200 , true);
		
		// Used below as the Context for menu items, dialogs, card views and dpToPx.
		activity = this;
		gson = new Gson();
		plateNumberEditTxt = (EditText) findViewById(R.id.plateNumberEditTxt);
		numberBtnTxt = (TextView) findViewById (R.id.numberBtnTxt);
		parkingFlipper = (ViewFlipper) findViewById(R.id.parkingFlipper);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		walletBtn = (ImageButton) findViewById(R.id.walletBtn);
		mainTitle = (TextView) findViewById(R.id.mainTitle);
		
		tp = (TimePicker) findViewById(R.id.TaxiTimePicker);
		// Matches the 24-hour "HH:mm" string built in continueToPayment.
		tp.setIs24HourView(true);
		tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
            	minute = minute+1;
                for (int i = 0; i == 30; i++){
                	minute = minute + i;
                	if (minute == 30  ||  minute == 60) {
                		break;
                	}
                }
            }
    });
		
		// Only the hour is set from the clock; the minute keeps whatever the picker already holds.
		Calendar c = Calendar.getInstance();
		 tp .setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
		 
		 
		 
		 
		// config the sliding menu and add the shadow
			menu = LayoutInflater.from(this).inflate(
					R.layout.horz_scroll_menu, null);

			menuContents = (SlideMenuContents) menu
					.findViewById(R.id.menuContents);
			// Starts the left menu with no sections; initWithSettings fills it once the sliding
			// menu is set up.
			menuContents.initSlideMenu(null);

			smenu = new SlidingMenu(this);
			// LEFT_RIGHT gives two menus: the settings-driven menu on the left and the wallet as
			// the secondary menu on the right.
			smenu.setMode(SlidingMenu.LEFT_RIGHT);
			smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			smenu.setShadowWidthRes(R.dimen.shadow_width);
			smenu.setShadowDrawable(R.drawable.shadow);
			smenu.setSecondaryShadowDrawable(R.drawable.shadowright);
			
			
			
	// The behind offset aims to leave the menu 380dp wide. If the screen leaves less than 100 px
	// beside it, the dimen resource is used instead. For example, a 1440 px screen where dpToPx
	// returns 760 gets an offset of 680, while a 1080 px screen where it returns 1140 falls back
	// to the resource.
	DisplayMetrics  metrics = new DisplayMetrics();
	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	
	int total_width = metrics.widthPixels;
	int mwidthInPx = Statics.StaticValues.dpToPx(activity, 380);
 
	if (total_width - mwidthInPx < 100) {
		smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
	}
	else {
smenu.setBehindOffset(total_width-mwidthInPx);
	}

 smenu.setFadeDegree(0.35f);
 smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
 smenu.setMenu(menu);
 smenu.setSecondaryMenu(R.layout.wallet_main_activity);
			
			
			
			// Both calls need menuContents and smenu, so they must follow the sliding menu setup
			// above.
			initWithSettings();
			repaint();
			
			 TextView version = (TextView) findViewById(R.id.versionWallet);
		        version.setText("v: " + getResources().getString(R.string.version_name));
		        
		        balanceLayout = (BalanceViewWallet) findViewById(R.id.balanceLayout);
			 
		        switchAccountLayout = (LinearLayout) findViewById(R.id.switchAccountLayout);
		        
		        // The wallet views are looked up here, after repaint has installed the wallet
		        // menu.
		        getCardsClient = new ManagedClient(activity, "GETCARDS", 40000, 40000, 300, true);
					cards = new ArrayList<CardLayout>();
					cardsLayout = (LinearLayout) findViewById(R.id.cardsLayout);
			
					 walletFlipper = (ViewFlipper) findViewById(R.id.walletFlipper);
					 fullname = (TextView) findViewById (R.id.pNameTxt);
					 phoneNumberTxt = (TextView) findViewById (R.id.phoneNumberTxt);
					 
	}
	
	/**
	 * Click handler on the time page; it only forwards to continueToPayment.
	 */
	public void continueFromTime(View v) {
		continueToPayment();
	}
	
	
	
	/**
	 * Rebuilds the left menu from the settings' main-menu sections and hands the list to
	 * menuContents; it does nothing when settings is null. It runs from onCreate and again on
	 * every onResume, so account changes made elsewhere appear on return.
	 */
	public void initWithSettings() {
		 if (StaticValues.settings != null) {

				ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();

				ArrayList<MainMenuItem> items;
				
				

		for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {
	
			// A section typed "reseller" (any letter case) is kept only for an account whose Type
			// is neither 0 nor 2. A section typed "merchant" needs a Type that is neither 0 nor 1.
			// For example, Type 1 sees reseller sections but not merchant ones, Type 2 the
			// reverse, and no selected account sees neither.
			if ((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null  ||  (!StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")))
					||  ((StaticValues.mySession.selectedAccount != null  && 
					StaticValues.mySession.selectedAccount.Type != 0  && 
					StaticValues.mySession.selectedAccount.Type != 2) )) {

				if ((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null  ||  (!StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")))
						||  ((StaticValues.mySession.selectedAccount != null  && 
						StaticValues.mySession.selectedAccount.Type != 0  && 
						StaticValues.mySession.selectedAccount.Type != 1) ))
				{
					
					items = new ArrayList<MainMenuItem>();
					items.clear();
					Boolean isprotected;
					
					for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections
							.get(i).menuItems.size(); j++) {
						// The icon name drops its last four characters, so "parking.png" becomes
						// "parking". A null icon or one shorter than four characters throws, the
						// trace is printed, and "catch" is kept.
						String iconName = "catch";
						
						try {
								iconName = StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).icon
										.substring(
												0,
												StaticValues.settings.settings.menus.mainMenu.menuSections
														.get(i).menuItems.get(j).icon.length() - 4);
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Each item is built inside its own try, so a malformed item is skipped
						// while the rest of the section is still added.
						try {
						boolean defaultSelect = false;

						// An item whose defaultSelection is "1" is marked default, and its type is
						// written to StaticValues.defaultSettingAction; when several items match,
						// the last one processed wins.
						if (StaticValues.settings.settings.menus.mainMenu.menuSections
								.get(i).menuItems.get(j).defaultSelection != null
								&& StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).defaultSelection
										.equalsIgnoreCase("1")) {
							defaultSelect = true;

							StaticValues.defaultSettingAction =  StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).type;
							
						}

						boolean ifi = false;

						// i and j are settings indices, so this flag goes only to the first item
						// of settings section 0, and to nothing when that section is filtered out.
						if (i == 0 && j == 0)
							ifi = true;
						
						 isprotected = false;
						if (StaticValues.settings.settings.menus.mainMenu.menuSections
								.get(i).menuItems.get(j).passwordProtected != null  &&  StaticValues.settings.settings.menus.mainMenu.menuSections
								.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true")) {
							isprotected =true;
						}

						items.add(new MainMenuItem(
								activity,
								iconName,
								StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).text,
								StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).id, j,
										StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).type, 
										StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).address, defaultSelect, ifi, false
										, "parking", 
										StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).rules, 
										StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).type, 
										StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).SubMenuItem, isprotected, mProgressDialog));
						
						
						}
						catch (Exception e) {
							e.printStackTrace();
						}
						
					}

					// The section is added even when all its items failed and the list is empty.
					sects.add(new MainMenuSection(getBaseContext(),
							StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).name, i, items, 
									StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).type));

				}

			}

		}

		ArrayList<MainMenuSection> newsects = sects;
		

		// System.gc is only a request to the VM; the menu is rebuilt either way.
		Runtime.getRuntime().gc();
		
		 menuContents.initSlideMenu(newsects);
	
	}
	}
	
	/**
	 * Safe to call when no menu exists or it is already closed, since toggle runs only when a menu
	 * is showing.
	 */
	public static void hideSlidingMenu() {
		if (smenu != null && smenu.isMenuShowing()) {
		smenu.toggle();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops the static menu references only if they still belong to this instance.
		if (smenu != null && smenu.getContext() == this) {
			smenu = null;
			menu = null;
		}
		super.onDestroy();
	}
	
	/**
	 * Interrupts only backgroundThread and checkLoggedInThread before finishing; the logout, card
	 * and delete threads are left running.
	 */
	public void myExit() {
		if (backgroundThread != null)
			backgroundThread.interrupt();
		if (checkLoggedInThread != null)
		checkLoggedInThread.interrupt();
		
		finish();
		
	}

	@Override
	protected void onResume()	{
		
		
		// Any of the restart statuses, a dead main activity, or a closed flow finishes the screen.
		// finish() does not return early, so the rest of onResume still runs.
		if (StaticValues.mainActAlive == false){
			StaticValues.openFlow = false;
		}
		
		if (StaticValues.openFlow == false)
			myExit();
		

		
		 if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
			 
			 myExit();
		 }
		 
		 
		 if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
			 myExit();
		 }
		 
		 if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) {
			 myExit();
		 }
		 
		 if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged) {
			 if (usedToBeReseller == true) {
				 usedToBeReseller = false;
				 myExit();
			 }
		 }
		 
		 if (StaticValues.companyTheme == null) {
		 // The Facebook SDK install report is sent only while no company theme is loaded.
		 Settings.publishInstallAsync(this, StaticValues.fbKey);
		 }
		 
		super.onResume();
		
		// Every resume returns to page 0, so coming back from checkout starts again at plate
		// entry.
		parkingFlipper.setDisplayedChild(0);
		
		initWithSettings();
		
		if (StaticValues.mySession != null) { 
			// Wallet content is set only with a non-empty token. The switch row appears for more
			// than one account, the balance follows the theme's hideWallet, and cards are fetched
			// unless the theme's hideCards is set.
			if (StaticValues.mySession.currentCustomer != null  &&  StaticValues.mySession.currentCustomer.Token != null  &&  StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("") == false) {
			
			if (	StaticValues.mySession.currentCustomer.Accounts != null  &&  StaticValues.mySession.currentCustomer.Accounts.size() > 1) {
					switchAccountLayout.setVisibility(View.VISIBLE);
				}
				
				else {
					switchAccountLayout.setVisibility(View.GONE);
				}
				
			if (StaticValues.companyTheme !=null  &&  StaticValues.companyTheme.hideWallet == true) {
				balanceLayout.setVisibility(View.GONE);
		      }
		    else {
		    balanceLayout.setVisibility(View.VISIBLE);
		    }
				
			if (StaticValues.companyTheme != null  &&  StaticValues.companyTheme.hideCards == true) {
				
			}
			
			else {
			getAllCards();
			}
			}
		}
		
		// Uses the same non-empty-token test to set isLoggedIn and fill the wallet header.
		if (StaticValues.mySession.currentCustomer != null  &&  StaticValues.mySession.currentCustomer.Token != null  &&  StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("") == false) {
			isLoggedIn = true;
			renderLoggedIn();
		}
		
	
		else {
			isLoggedIn = false;
		}
		
	}



/**
 * Builds a loop that checks every 5 seconds whether the session lost its token while isLoggedIn is
 * still true, and then calls logoutRequest. myExit interrupts it through checkLoggedInThread.
 */
public void checkIfLoggedIn() {
		
		 checkLoggedInThread = new Thread(new Runnable() {
			public void run() {
				
				
				while (!Thread.interrupted())
		        	try
		            {
						if (isLoggedIn == true) {
						if (StaticValues.mySession.currentCustomer == null  ||  StaticValues.mySession.currentCustomer.Token == null) {
							logoutRequest();
						}
						}
		                Thread.sleep(5000);
		            }
		            catch (Exception e)
		            {
		            }
			
				
				
			}
		 });
}
	
/**
 * The subtitle is the phone number, replaced by the Reseller label for Type 1 and the Personal
 * label for no account or Type 0. Other types keep the number. Page 1 of walletFlipper is the
 * logged-in view.
 */
public void renderLoggedIn() {
	
	
	fullname.setText(StaticValues.mySession.currentCustomer.Name + " " + StaticValues.mySession.currentCustomer.Surname);
	phoneNumberTxt.setText(StaticValues.mySession.currentCustomer.PhoneNumber);
	
	if (StaticValues.mySession.selectedAccount != null &&  StaticValues.mySession.selectedAccount.Type == 1) {
		
		phoneNumberTxt.setText(getString(R.string.Reseller));
	}
	
	else if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type == 0) {
		phoneNumberTxt.setText(getString(R.string.Personal));
	}

	walletFlipper.setDisplayedChild(1);
	
	
}
	
	
	public void familyAndFriends(View v) {
		
		Intent calIntent = new Intent(activity,SavedPersonsActivity.class);
		startActivity(calIntent);
	}
	
	/**
	 * Shows a connection-error dialog when offline; otherwise closes the menu before opening
	 * LoginActivity.
	 */
	public void login(View v) {
		
		if (amIConnected() == false) {
			
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
			
		
		}
		
		else {
		smenu.toggle();
		Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
		startActivity(myIntent);
		}
	}
	
	public void registerAccount(View v) {
		if (amIConnected() == false) {
			
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
			
		
		}
		
		else {
		smenu.toggle();
	    Intent myIntent = new Intent(this, RegistrationActivity.class);
        // Started with request code 0.
        startActivityForResult(myIntent, 0);
		}
	}
	
	
	/**
	 * Does nothing when no support number is configured. ACTION_CALL places the call directly, and
	 * any exception it raises, such as a missing call permission, is caught and printed.
	 */
	public void callUsNow(View v) {
		
		try {
			if (StaticValues.CallUsNowPhoneNumber != null  &&  StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("") == false ) {
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));

		if (StaticValues.onDebug == false) {
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
		}

		startActivity(intent);
			}
		
		
		
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens WalletOptionsActivity; the actual sign-out is done by logoutRequest.
	 */
	public void logout(View v) {
		
		
			Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
			startActivity(myIntent);
		
	}
	
	 
	
	
	/**
	 * Flips the wallet to its logged-out page at once. The worker thread then clears the session
	 * and posts the logout, and finally finishes the screen on the UI thread.
	 */
	public void logoutRequest() {
		isLoggedIn = false;
		walletFlipper.setDisplayedChild(0);
		
		 logoutThread = new Thread(new Runnable() {
			public void run() {
				
				
				// The token is captured into the request body before the session is cleared below,
				// because clearing removes it; with no token, an empty one is sent.
				String env = "{\"Token\":\"" + "" + "\"}";

				if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null)
					env = "{\"Token\":\""
							+ StaticValues.mySession.currentCustomer.Token
							+ "\"}";
				
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
				StaticValues.mySession.isLoggedIn = false;
				if (StaticValues.mySession.currentCustomer != null
						&& StaticValues.mySession.currentCustomer.Token != null)
					StaticValues.mySession.currentCustomer.Token = null;

				if (StaticValues.mySession.currentCustomer != null)
					StaticValues.mySession.currentCustomer = null;

				StaticValues.currentToken = null;
				
				StaticValues.mySession.makeFromCurrent();
				
				// The local session is already cleared before this post, so the user is logged out
				// locally even if the request fails.
				dopost(logoutClient, StaticValues.logoutUrl, env,
						"application/json; charset=utf-8");
				
				StaticValues.mySession.isLoggedIn = false;
				StaticValues.mySession.currentCustomer = null;
				
				
				
				runOnUiThread(new Runnable() {
					public void run() {
						
						if (StaticValues.mySession.isLoggedIn == false) {
							walletFlipper.setDisplayedChild(0);
							
							// This status makes this screen's onResume finish it again if it is
							// resumed.
							StaticValues.mainOnResumeStatus = MainOnResumeStatuses.mustLogoutAndRestart;
							
							
							myExit();
						}
					}
				});
			}
		});
		
		logoutThread.start();
		
		
	}
	
	/**
	 * Opens the wallet side of the sliding menu.
	 */
	public void walletMenu(View v) {
		
		  smenu.showSecondaryMenu();
	
		
		
	}
	
	
	
	@Override
	protected void onStart() {
		super.onStart();
		
		// Loads the balance on each start unless the theme hides the wallet; balanceLayout is
		// assigned in onCreate, which runs before onStart.
		if (StaticValues.companyTheme == null || StaticValues.companyTheme.hideWallet == false)
		balanceLayout.getWallet();
		
	}
	
	
	/**
	 * Posts the token, parses the reply with Gson, and shows a dialog for a missing reply, a
	 * missing Result or a non-zero ResultCode. On success, the card views are swapped on the UI
	 * thread. It is called from onResume only with a token, and again after a successful delete.
	 */
	public void getAllCards () {
		
		getCardsThread = new Thread(new Runnable() {
			public void run() {
				
				String env= "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";
				
				String responseString = dopost(getCardsClient, StaticValues.CreditCards_GetAll, env, "application/json; charset=utf-8");
				GetAllCardsResponse response = null;
				
				try {
				   // A reply that fails to parse leaves response null and falls into the first
				   // error branch.
				   response = gson.fromJson(responseString, GetAllCardsResponse.class);
				}
				catch (Exception e) {
					
				}
				
				if (response == null) {
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return),activity);
					
				}
				
				
				else if (response.Result == null) {
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return),activity);
				}
				
				else if (response.Result.ResultCode != 0) {
					
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					
					// Server-supplied title and description replace the default texts only when
					// present.
					if (response.Result.ErrorTitle != null)
						title = response.Result.ErrorTitle;
					
					if (response.Result.ErrorDescription != null)
						msg = response.Result.ErrorDescription;
					
					singleBtnDialog(title,
							msg,
							getString(R.string.Return), activity);
					
				}
				
				else {
					
					final ArrayList<CardLayout> newCards = new ArrayList<CardLayout>();
					
					// A missing CreditCards list produces an empty list, which clears the card
					// area.
					if (response.CreditCards != null) {
						for (int i = 0; i < response.CreditCards.size() ; i++) {
							newCards.add(new CardLayout(activity, response.CreditCards.get(i)));
						}
					}
					
					runOnUiThread(new Runnable() {
						public void run() {
							
							cards = newCards;
							cardsLayout.removeAllViews();
							
							for (int i = 0; i < cards.size() ; i++) {
								
								// Copies the index into a final variable so the listener can use
								// it; the listener returns false, so the long press is not marked
								// as consumed.
								final int j = i;
								
								cards.get(i).setOnLongClickListener(new View.OnLongClickListener() {
									
									public boolean onLongClick (View v) {
										selectedCard = cards.get(j).card;
										askToDelete();
										return false;
									}
								});
								
								cardsLayout.addView(cards.get(i));

							}
						}
					});
					
					
				}
				
				
			}
		});
		
		getCardsThread.start();
	}
	
	
		
		
		/**
		 * Posts to the UI thread before storing the card and opening the dialog, so it can be
		 * called from a thread other than the UI thread.
		 */
		public void deleteCurrentCard(final CreditCardObj cc) {
			runOnUiThread(new Runnable() {
				public void run() {
					selectedCard = cc;
					askToDelete();
					
				}
			});
		}
		
		/**
		 * Reuses the password layout with the field hidden as a Yes/No prompt; Yes leads to the
		 * password step. selectedCard must be set first, because its FriendlyName fills the
		 * message.
		 */
		public void askToDelete() 
		{
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ask_password_layout);
			dialog.setCancelable(true);

			TextView message = (TextView) dialog.findViewById(R.id.textView1);
			message.setText(getString(R.string.DoYouWantToDeleteTheCard)+" " + "\"" + selectedCard.FriendlyName + "\"??");

			final EditText pass 				= 	(EditText) dialog.findViewById(R.id.passwordTxt);
			Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
			
			pass.setVisibility(View.GONE);
			continueBtn.setText(getString(R.string.Yes));
			cancelButton.setText(getString(R.string.No));
			
			if (StaticValues.onDebug == false) {
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Swipe; Delete Card");
			}
			
			continueBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					getPasswordToDeleteCard();
					
					dialog.dismiss();
					if (StaticValues.onDebug == false) {
						StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Cards");
					}
				}
			});

			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dialog.dismiss();
					if (StaticValues.onDebug == false) {
						StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Cards");
					}
				}
			});

			dialog.show();
		}
		
		
		/**
		 * Second step of deletion: the entered password is kept in the password field and passed
		 * to deleteSelectedCard; Cancel ends the flow.
		 */
		public void getPasswordToDeleteCard() {

			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ask_password_layout);
			dialog.setCancelable(true);

			TextView message = (TextView) dialog.findViewById(R.id.textView1);
			message.setText(activity.getResources().getString(R.string.askPasswordString));

			 passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
			Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

			continueBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					password = passwordTxt.getText().toString();
					
					dialog.dismiss();
					deleteSelectedCard(password);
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
		 * Sends the selected card, password and token as a Gson-serialised DeleteCardRequest over
		 * the cards client. Failures are handled as in getAllCards but with the validation-error
		 * title. Success reloads the card list from the UI thread.
		 */
		public void deleteSelectedCard(final String password) {
			
			 deleteCardThread = new Thread(new Runnable() {
				public void run() {
					
					DeleteCardRequest req = new DeleteCardRequest();
					// selectedCard is read when the thread runs, not when deleteSelectedCard is
					// called.
					req.CreditCard = selectedCard;
					req.Password = password;
					req.Token = StaticValues.mySession.currentCustomer.Token;
					
					String env = gson.toJson(req);
					
					String responseString = dopost(getCardsClient, StaticValues.CreditCard_Delete, env, "application/json; charset=utf-8");
					SimpleCardResponse response = null;
					
					try {
					   response = gson.fromJson(responseString, SimpleCardResponse.class);
					}
					catch (Exception e) {
						
					}
					
					if (response == null) {
						singleBtnDialog(getString(R.string.airMain_validationErrorTitle),
								getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return),activity);
					}
					
					else if (response.Result == null) {
						singleBtnDialog(getString(R.string.airMain_validationErrorTitle),
								getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return),activity);
					}
					
					else if (response.Result.ResultCode != 0) {
						
						String title = getString(R.string.airMain_validationErrorTitle);
						String msg = getString(R.string.pleaseTryAgainLater);
						
						if (response.Result.ErrorTitle != null)
							title = response.Result.ErrorTitle;
						
						if (response.Result.ErrorDescription != null)
							msg = response.Result.ErrorDescription;
						
						singleBtnDialog(title,
								msg,
								getString(R.string.Return), activity);
					}
					
					else {
						
						runOnUiThread(new Runnable() {
							public void run() {
								getAllCards();
							}
						});
					}
					
				}
			});
			
			deleteCardThread.start();
			
		}
		
		
		/**
		 * Sets the two shared add-card flags before starting AddNewCardActivity.
		 */
		public void addNewCard(View v) {
			StaticValues.resellerAddCard = false;
			StaticValues.leftMenuAddCard = true;
			Intent myIntent = new Intent(this, AddNewCardActivity.class);
			startActivity(myIntent);
		}
		
		
		
		
		/**
		 * Asks for a password, stores it unchecked in StaticValues.tempPassword (an empty entry
		 * included), and then opens SwitchAccActivity; Cancel only closes the dialog.
		 */
		public void switchAccount(View v) {
			

			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ask_password_layout);
			dialog.setCancelable(true);

			TextView message = (TextView) dialog.findViewById(R.id.textView1);
			message.setText(activity.getResources().getString(R.string.askPasswordString));

			passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
			Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
			Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

			continueBtn.setText(getString(R.string.btnContinue));
			cancelButton.setText(getString(R.string.Cancel));
			
			continueBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String password = passwordTxt.getText().toString();
					StaticValues.tempPassword = password;
					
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
		
	
}
