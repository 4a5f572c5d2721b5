/*
 * Drives the reseller home screen: a grid of menu items built from the loaded settings, a left
 * sliding menu of sections and a right wallet panel. onCreate finds the views, builds the sliding
 * menu and binds the grid adapter to the gridItems list. onResume then reads shared flags in
 * StaticValues and may finish the activity, shows the login state, applies the company theme in
 * repaint and refills the grid and side menu in initWithSettings. A grid tap maps the item's type
 * string to a target activity. Logout clears the session on a background thread, posts the token,
 * then finishes on the UI thread.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.Picasso;

import soltaBex.PlayTypes;

import feedItems.ScaleImageView;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import settings.MenuItem;

/**
 * Home screen for reseller accounts.
 */
public class ResellerHomeScreenActivity extends BaseActivity {

	/** The left sliding menu view. */
	static View menu;

	/** The sliding menu. */
	static SlidingMenu smenu;

	/** The activity. */
	Activity activity;

	/** The is logged in. */
	boolean isLoggedIn = false;

	/** The btn_left_menu. */
	ImageButton btn_left_menu, walletImgBtn;

	/**
	 * Child 0 is the logged-out view and child 1 the logged-in view; renderLoggedIn selects 1 and
	 * logoutRequest selects 0.
	 */
	ViewFlipper walletFlipper;

	/**
	 * Created once in onCreate and read from each logout thread.
	 */
	volatile ManagedClient logoutClient;
	TextView phoneNumberTxt, fullname;
	Thread logoutThread, checkLoggedInThread;
	LinearLayout switchAccountLayout;

	/**
	 * The adapter and initWithSettings share this one list instance, which is cleared and refilled
	 * in place, so it must not be replaced by a new list.
	 */
	ItemsAdapter adapter;
	ArrayList<MenuItem> gridItems;
	GridView itemsGrid;
	EditText passwordTxt;

	/**
	 * Starts with no sections in onCreate and gets the filtered sections from initWithSettings on
	 * every resume.
	 */
	SlideMenuContents menuContents;

	/**
	 * On resume.
	 */
	protected void onResume() {
		// When the main activity is gone the flow flag is cleared, which makes the next check
		// finish this screen.
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;

		// myExit only calls finish, so the rest of onResume still runs after any of these exit
		// checks.
		if (StaticValues.openFlow == false)
			myExit();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
			myExit();
		}

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
			myExit();
		}

		// No selected account, or an account of Type 0, means this screen does not apply; nextAct
		// is set to "feed" before finishing.
		if (StaticValues.mySession.selectedAccount == null
				|| StaticValues.mySession.selectedAccount.Type == 0) {
			StaticValues.nextAct = "feed";
			myExit();
		}

		if (StaticValues.companyTheme == null) {

			// Reports the app install through the Facebook SDK with the stored key, only when no
			// company theme is loaded.
			Settings.publishInstallAsync(this, StaticValues.fbKey);

		}

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething) {
			myExit();
		}

		// Counts as logged in only when the customer exists and its token is neither null nor
		// empty; otherwise the logout path runs, which also ends up finishing the activity.
		if ((StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null)
				&& !StaticValues.mySession.currentCustomer.Token
						.equalsIgnoreCase("")) {
			isLoggedIn = true;
			renderLoggedIn();

		} else {
			isLoggedIn = false;
			logoutRequest();

		}

		// repaint uses btn_left_menu and walletImgBtn, which onCreate has already looked up.
		repaint();

		initWithSettings();

		super.onResume();
	}

	public void repaint() {
		// Theme colours and icons are applied only when a company theme is loaded; otherwise the
		// layout keeps its defaults.
		if (StaticValues.companyTheme != null) {

			LinearLayout colorSeperator = (LinearLayout) findViewById(R.id.colorSeperator);

			RelativeLayout tabTop = (RelativeLayout) findViewById(R.id.tabTop);

			LinearLayout searchSeperator = (LinearLayout) findViewById(R.id.searchSeperator);

			RelativeLayout searchBarLayout = (RelativeLayout) findViewById(R.id.searchBarLayout);

			searchBarLayout.setBackgroundColor(StaticValues.companyTheme.mainColor);
			searchSeperator.setVisibility(View.GONE);

			tabTop.setBackgroundColor(StaticValues.companyTheme.mainColor);

			colorSeperator.setVisibility(View.GONE);

			btn_left_menu.setImageDrawable(StaticValues.companyTheme.backIcon);

			walletImgBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);

			switchAccountLayout = (LinearLayout) findViewById(R.id.switchAccountLayout);

		}

		// Right-menu persons are hidden when the settings flag is "true" (any case) or the
		// selected account has Type 1.
		if ((StaticValues.settings.settings.various.HideRightMenuPersons != null && StaticValues.settings.settings.various.HideRightMenuPersons
				.equalsIgnoreCase("true"))
				|| (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1)) {
			StaticValues.HideRightMenuPersons = true;

		} else {
			StaticValues.HideRightMenuPersons = false;

		}
	}

	/**
	 * Creates (but does not start) a thread that polls the login state every
	 * five seconds and logs out when the customer token is gone.
	 */
	public void checkIfLoggedIn() {
		// Loops until interrupted, checking every 5000 ms; it only acts while isLoggedIn is true
		// and the customer or its token has become null.
		checkLoggedInThread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.interrupted()) {
					try {

						if (isLoggedIn) {
							if (StaticValues.mySession.currentCustomer == null
									|| StaticValues.mySession.currentCustomer.Token == null) {
								ResellerHomeScreenActivity.this.logoutRequest();
							}

						}

						Thread.sleep(5000);

					} catch (Exception e) {

					}
				}
			}
		});
	}

	/**
	 * Render logged in Gui.
	 */
	public void renderLoggedIn() {
		// Reads currentCustomer without a null check, so callers must make sure a customer is set;
		// onResume only calls this after checking the token.
		fullname.setText(StaticValues.mySession.currentCustomer.Name + " "
				+ StaticValues.mySession.currentCustomer.Surname);
		phoneNumberTxt
				.setText(StaticValues.mySession.currentCustomer.PhoneNumber);

		if (StaticValues.mySession.selectedAccount != null
				&& StaticValues.mySession.selectedAccount.Type == 1) {

			// For a Type 1 account the phone line shows the reseller label instead of the number.
			phoneNumberTxt.setText(getString(R.string.Reseller));
		}

		walletFlipper.setDisplayedChild(1);

	}

	/**
	 * Login.
	 * 
	 * @param v
	 *            the v
	 */
	public void login(View v) {
		// Without a connection only an error dialog is shown; otherwise the sliding menu is closed
		// before the login screen opens.
		if (amIConnected() == false) {
			singleBtnDialog(getString(R.string.connectionError),
					getString(R.string.checkYourConnection),
					getString(R.string.Return), activity);
		} else {
			smenu.toggle();

			Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(myIntent);
		}
	}

	/**
	 * Toggles the sliding menu and restores the menu icon.
	 */
	public void backBtnPressed(View v) {

		smenu.toggle();

		if (StaticValues.companyTheme != null) {
			// Restores the menu icon from the theme when one exists, otherwise the bundled
			// navigation drawable.
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);

		} else {
			btn_left_menu.setImageDrawable(activity.getResources().getDrawable(
					R.drawable.a_menu_navigation));
		}
	}

	/**
	 * Register a new account.
	 * 
	 * @param v
	 *            the v
	 */
	public void registerAccount(View v) {
		if (amIConnected() == false) {
			singleBtnDialog(getString(R.string.connectionError),
					getString(R.string.checkYourConnection),
					getString(R.string.Return), activity);
		} else {
			smenu.toggle();
			Intent myIntent = new Intent(this, RegistrationActivity.class);
			startActivityForResult(myIntent, 0);
		}

	}

	/**
	 * Call centre.
	 * 
	 * @param v
	 *            the v
	 */
	public void callUsNow(View v) {
		try {
			// The stored value is handed straight to Uri.parse as the whole URI, so it must carry
			// its own scheme such as tel:; any failure, including a refused call permission, is
			// only printed.
			if (StaticValues.CallUsNowPhoneNumber != null
					&& !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Opens the wallet options.
	 * 
	 * @param v
	 *            the v
	 */
	public void logout(View v) {
		// Despite its name this only opens the wallet options screen; no session state changes
		// here.
		Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
		startActivity(myIntent);
	}

	/**
	 * Logout request.
	 */
	public void logoutRequest() {
		isLoggedIn = false;
		// Touches a view, so this method must be called on the UI thread.
		walletFlipper.setDisplayedChild(0);

		logoutThread = new Thread(new Runnable() {
			public void run() {

				// Request body defaults to an empty token; with a token "abc" the body becomes
				// {"Token":"abc"}.
				String env = "{\"Token\":\"\"}";

				if (StaticValues.mySession.currentCustomer != null
						&& StaticValues.mySession.currentCustomer.Token != null) {
					env = "{\"Token\":\""
							+ StaticValues.mySession.currentCustomer.Token
							+ "\"}";

				}

				// The session is cleared before the post, so it stays cleared whatever the network
				// call returns.
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;

				StaticValues.mySession.isLoggedIn = false;
				if (StaticValues.mySession.currentCustomer != null
						&& StaticValues.mySession.currentCustomer.Token != null) {
					StaticValues.mySession.currentCustomer.Token = null;
				}
				if (StaticValues.mySession.currentCustomer != null) {
					StaticValues.mySession.currentCustomer = null;
				}

				StaticValues.currentToken = null;
				StaticValues.mySession.makeFromCurrent();

				// The response from dopost is not read; the screen exits whatever it returns.
				dopost(logoutClient, StaticValues.logoutUrl, env,
						"application/json; charset=utf-8");

				{
					StaticValues.mySession.isLoggedIn = false;
					StaticValues.mySession.currentCustomer = null;

					// Finishing and changing views must happen on the UI thread, so the last step
					// is posted there.
					ResellerHomeScreenActivity.this.runOnUiThread(new Runnable() {
						public void run() {

							if (StaticValues.mySession.isLoggedIn == false) {
								walletFlipper.setDisplayedChild(0);
								StaticValues.nextAct = "feed";
								myExit();
							}

						}
					});

				}
			}
		});
		logoutThread.start();
	}

	/**
	 * Wallet menu.
	 * 
	 * @param v
	 *            the v
	 */
	public void walletMenu(View v) {

		// Opens the right-hand menu, which holds the wallet_main_activity layout set in onCreate.
		smenu.showSecondaryMenu();
	}

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		
		setContentView(R.layout.reseller_home_page);

		activity = this;

		itemsGrid = (GridView) findViewById(R.id.itemsGrid);

		btn_left_menu = (ImageButton) findViewById(R.id.btn_left_menu);
		walletImgBtn = (ImageButton) findViewById(R.id.walletImgBtn);

		// setting the click listeners
		itemsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Closes any open sliding menu before handling the tap.
				hideSlidingMenu();

				Intent myIntent=null;
				// Types are compared ignoring case; "home" and any unknown type leave myIntent
				// null, so nothing is started.
				if(gridItems.get(position).type.equalsIgnoreCase("air"))
				{
					//air items
					 myIntent = new Intent(activity, Airtickets_MainActivity.class);

				}
				else if(gridItems.get(position).type.equalsIgnoreCase("taxi"))
				{
					//taxi items
					myIntent = new Intent(activity, NewTaxiActivity.class);

				}
				else if(gridItems.get(position).type.equalsIgnoreCase("electricity"))
				{
					//electricity
					myIntent = new Intent(activity, ScanBarcodeActivity.class);

				}
				else if(gridItems.get(position).type.equalsIgnoreCase("home"))
				{
					//home items open nothing

				}
				else if(gridItems.get(position).type.equalsIgnoreCase("mobilerefill"))
				{
					//mobile items
					 myIntent = new Intent(activity, MobileTopUpActivity.class);

				}
				else if(gridItems.get(position).type.equalsIgnoreCase("plays") || gridItems.get(position).type.equalsIgnoreCase("events"))
				{
					//play or event items
					
					switch (gridItems.get(position).subtype) {
					// Subtypes 13 and 16 both select Art; a subtype outside 0 to 18 leaves
					// currentPlayType as it was before the tap.
					case 0:
						StaticValues.currentPlayType = PlayTypes.Festival;
						break;
					case 1:
						StaticValues.currentPlayType = PlayTypes.Theater;
						break;
					case 2:
						StaticValues.currentPlayType = PlayTypes.Music;
						break;
					case 3:
						StaticValues.currentPlayType = PlayTypes.Sports;
						break;
					case 4:
						StaticValues.currentPlayType = PlayTypes.Dance;
						break;
					case 5:
						StaticValues.currentPlayType = PlayTypes.Conference;
						break;
					case 6:
						StaticValues.currentPlayType = PlayTypes.Cinema;
						break;
					case 7:
						StaticValues.currentPlayType = PlayTypes.Show;
						break;
					case 8:
						StaticValues.currentPlayType = PlayTypes.Musical;
						break;
					case 9:
						StaticValues.currentPlayType = PlayTypes.Opera;
						break;
					case 10:
						StaticValues.currentPlayType = PlayTypes.Public;
						break;
					case 11:
						StaticValues.currentPlayType = PlayTypes.MultipleEvents;
						break;
					case 12:
						StaticValues.currentPlayType = PlayTypes.Happennings;
						break;
					case 13:
						StaticValues.currentPlayType = PlayTypes.Art;
						break;
					case 14:
						StaticValues.currentPlayType = PlayTypes.Streaming;
						break;
					case 15:
						StaticValues.currentPlayType = PlayTypes.Tour;
						break;
					case 16:
						StaticValues.currentPlayType = PlayTypes.Art;
						break;
					case 17:
						StaticValues.currentPlayType = PlayTypes.Movie;
						break;
					case 18:
						StaticValues.currentPlayType = PlayTypes.EscapeRoom;
						break;
					default:
						break;

					}
					 myIntent = new Intent(activity, EventsAllPlaysActivity_v2.class);

				}
				
				else if(gridItems.get(position).type.equalsIgnoreCase("ferries"))
				{
					//ferries items
					 myIntent = new Intent(activity, FerriesMainActivity.class);

				}
				else if(gridItems.get(position).type.equalsIgnoreCase("webview"))
				{
					//webview
					StaticValues.detailsUrl=gridItems.get(position).address;
					// The item's address is passed to the web view screen through the static
					// detailsUrl rather than through the intent.
					StaticValues.useHistory=false;
					myIntent = new Intent(activity, WebViewActivity.class);

				}
				else if(gridItems.get(position).type.equalsIgnoreCase("newsfeed"))
				{
					//newsfeed
					 myIntent = new Intent(activity, MainActivity.class);

				}
				
				else if(gridItems.get(position).type.equalsIgnoreCase("codepayment"))
				{
					//codepayment
					 myIntent = new Intent(activity, ResellerCustomerPayWithCodeActivity.class);

				}


				if(myIntent!=null)
				activity.startActivity(myIntent);

			}
		});

		// Inflated without a parent because the SlidingMenu becomes its container in setMenu.
		menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu,
				null);

		menuContents = (SlideMenuContents) menu
				.findViewById(R.id.menuContents);

		menuContents.initSlideMenu(null);

		// configure the SlidingMenu
		smenu = new SlidingMenu(this);
		smenu.setMode(SlidingMenu.LEFT_RIGHT);
		smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		smenu.setShadowWidthRes(R.dimen.shadow_width);
		smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int totalWidth = metrics.widthPixels;

		// The behind offset is the screen width minus the width dpToPx gives for 380; if dpToPx
		// returns 1140 on a 1080-pixel screen the gap is -60, below 100, so the dimension resource
		// is used, while 760 on a 1536-pixel screen gives an offset of 776.
		int mwidthInPx = StaticValues.dpToPx(activity, 380);
		if (totalWidth - mwidthInPx < 100) {

			smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		} else {
			smenu.setBehindOffset(totalWidth - mwidthInPx);
		}

		smenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT slides only the content view, leaving the window decor in place.
		smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);
		smenu.setSecondaryMenu(R.layout.wallet_main_activity);

		gridItems = new ArrayList<MenuItem>();

		// ItemsAdapter inflates its own row layout in getView, so the resource id given here is
		// never used for rows.
		adapter = new ItemsAdapter(activity,
				R.id.accountNumber, gridItems);
		itemsGrid.setAdapter(adapter);

		walletFlipper = (ViewFlipper) findViewById(R.id.walletFlipper);
		fullname = (TextView) findViewById(R.id.pNameTxt);
		phoneNumberTxt = (TextView) findViewById(R.id.phoneNumberTxt);

		logoutClient = new ManagedClient(activity, "LOGOUT", 60000, 60000,
				500, true);
		walletFlipper = (ViewFlipper) findViewById(R.id.walletFlipper);


	}

	public void initWithSettings() {

		// Without loaded settings the grid and side menu keep whatever they already held.
		if (StaticValues.settings != null) {

			ArrayList<MainMenuSection> newsects;
			ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();
			ArrayList<MainMenuItem> items;

			// Clearing first keeps repeated resumes from adding the same items twice.
			gridItems.clear();
			// A "reseller" section is kept only when the selected account exists and its Type is
			// neither 0 nor 2, and a "merchant" section only when Type is neither 0 nor 1;
			// sections of any other or null type are always kept, so a Type 1 account keeps
			// reseller and drops merchant.
			for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections
					.size(); i++) {

				// ------Filtering MainMenu
				if (!(StaticValues.settings.settings.menus.mainMenu.menuSections
						.get(i).type != null
						&& StaticValues.settings.settings.menus.mainMenu.menuSections
								.get(i).type.equalsIgnoreCase("reseller") && !(StaticValues.mySession.selectedAccount != null
						&& StaticValues.mySession.selectedAccount.Type != 0
								&& StaticValues.mySession.selectedAccount.Type != 2)
						)) {
					// ------end Filtering MainMenu
					if (!(StaticValues.settings.settings.menus.mainMenu.menuSections
							.get(i).type != null
							&& StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).type
									.equalsIgnoreCase("merchant") && !(StaticValues.mySession.selectedAccount != null
							&& StaticValues.mySession.selectedAccount.Type != 0
									&& StaticValues.mySession.selectedAccount.Type != 1)
							)) {
						items = new ArrayList<MainMenuItem>();
						items.clear();

						// Every item goes into its section for the slide menu, but only items
						// whose homeShow is "true" also go into the home grid.
						for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections
								.get(i).menuItems.size(); j++) {

							// items shown on the home grid
							if(StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).homeShow!=null&&StaticValues.settings.settings.menus.mainMenu.menuSections
											.get(i).menuItems.get(j).homeShow.equalsIgnoreCase("true"))
							{
							if (StaticValues.onDebug) {
								Log.e("StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text",
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).menuItems.get(j).text);
							}
							
							gridItems.add(StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j));
						}

							String iconName;
							try {
								// Drops the last four characters of the icon file name, so
								// "air.png" becomes "air"; a null or shorter name throws and falls
								// back to "catch".
								iconName = StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).icon
										.substring(
												0,
												StaticValues.settings.settings.menus.mainMenu.menuSections
														.get(i).menuItems
														.get(j).icon.length() - 4);

							} catch (Exception e) {
								iconName = "catch";
								e.printStackTrace();
							}
							try {

								// An item with defaultSelection "1" records its type in
								// defaultSettingAction; if several do, the last one seen wins.
								boolean defaultSelect = false;
								if (StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).defaultSelection != null && StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).defaultSelection
										.equalsIgnoreCase("1")) {
									defaultSelect = true;

									StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections
											.get(i).menuItems.get(j).type;

								}

								boolean ifi = false;
								if (i == 0 && j == 0) {
									ifi = true;
								}

								boolean isprotected = false;
								if (StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).passwordProtected != null && StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).passwordProtected
										.equalsIgnoreCase("true")) {
									isprotected = true;
								}

								// Home page menu items
								items.add(new MainMenuItem(
										activity,
										iconName,
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).menuItems
												.get(j).text,
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).menuItems
												.get(j).id,
										j,
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).menuItems
												.get(j).type,
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).menuItems
												.get(j).address,
										defaultSelect,
										// true only for the first item of
										// the first section
										ifi, false, "home",
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).menuItems
												.get(j).rules,
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).type,
										StaticValues.settings.settings.menus.mainMenu.menuSections
												.get(i).menuItems
												.get(j).SubMenuItem,
										isprotected, mProgressDialog

										));
							} catch (Exception e) {
								// An item whose construction throws is left out of the section but
								// may already be in the grid.
								e.printStackTrace();
							}

						}
						// The section index is the index in settings, so indices skip the sections
						// filtered out above.
						sects.add(new MainMenuSection(
								getBaseContext(),
								StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).name,
								i,
								items,
								StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).type));
					}
				}

			}

			newsects = sects;

			Runtime.getRuntime().gc();

			// Replaces the side menu contents with the sections built in this pass.
			menuContents.initSlideMenu(newsects);

			// The grid list was filled in place, so the adapter only needs to be told it changed.
			adapter.notifyDataSetChanged();
	}

	}

	/**
	 * Uses the static smenu set in onCreate; does nothing while none is set.
	 */
	public static void hideSlidingMenu() {
		// Uses the static smenu set in onCreate, so it acts on the most recently created instance.
		if (smenu != null && smenu.isMenuShowing()) {
			smenu.toggle();
		}
	}

	public void onBackPressed() {
		// The finish-app flag is set before finishing so it is already set when the activity
		// closes.
		StaticValues.finishApp = true;

		myExit();

		super.onBackPressed();
	}

	public void myExit() {
		finish();
	}

	/**
	 * Another instance's onCreate may already have replaced the static menu, so clearing is tied
	 * to this activity's own context.
	 */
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
	 * Asks for the password and opens the account switch screen.
	 * 
	 * @param v
	 *            the v
	 */public void switchAccount(View v){
		 
		    final Dialog dialog = new Dialog(activity);
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setContentView(R.layout.ask_password_layout);
	        dialog.setCancelable(true);	
	        
	        
	        TextView statement = (TextView) dialog.findViewById(R.id.textView1);
	        statement.setText(activity.getResources().getString(R.string.askPasswordString));
	        
	       // The field is replaced each time the dialog opens, so the listener reads the current
	       // dialog's box.
	       passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
	        Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
	        Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

	        continueBtn.setText(getString(R.string.btnContinue));
	        cancelButton.setText(getString(R.string.Cancel));
	        
	        continueBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String password = passwordTxt.getText().toString();
					// The entered password is kept in a static field rather than sent in the
					// intent; it is not checked here.
					StaticValues.tempPassword=password;
					
					dialog.dismiss();
					Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);
					startActivity(i);
					// This screen is finished, so going back from the switch screen does not
					// return to it.
					finish();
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
	 * The Class ItemsAdapter.
	 */
	public class ItemsAdapter extends ArrayAdapter<MenuItem> {

		/** The items. */
		private ArrayList<MenuItem> items;

		/**
		 * Instantiates a new items adapter.
		 * 
		 * @param context
		 *            the context
		 * @param textViewResourceId
		 *            the text view resource id
		 * @param items
		 *            the items
		 */
		public ItemsAdapter(Context context, int textViewResourceId,
				ArrayList<MenuItem> items) {
			super(context, textViewResourceId, items);
			// Holds the same list object passed to the superclass, so refills of gridItems show up
			// here.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Reuses a recycled row when the grid offers one and inflates a new row only when none
			// is given.
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.reseller_single_homescreen_item, null);
			}

			MenuItem ev = items.get(position);
			if (ev != null) {
				TextView label = (TextView) v.findViewById(R.id.categoryTitleTxt);

				// strip control characters from the title
				ev.text = ev.text.replaceAll("\n","");
				ev.text = ev.text.replaceAll("\t","");
				ev.text = ev.text.replaceAll("\b","");
				ev.text = ev.text.replaceAll("\f","");
				ev.text = ev.text.replaceAll("\r","");

				// The stripped text was written back into the MenuItem, which is the same object
				// held in settings, so later calls find nothing left to strip.
				label.setText(ev.text);

				ScaleImageView icon = (ScaleImageView) v
						.findViewById(R.id.categoryIconImg); // the icon

				String iconName;
				try {
					// Same four-character trim as in initWithSettings, with the same "catch"
					// fallback.
					iconName = ev.icon.substring(0, ev.icon.length() - 4);
				} catch (Exception ex) {
					iconName = "catch";
					ex.printStackTrace();

				}
				if (StaticValues.onDebug) {
					Log.e("icon", StaticValues.menuIconsUrl
							+ StaticValues.CRMSource + "/home/" + iconName
							+ "_home@2x.png");
				}

				Picasso.with(activity)
						.load(StaticValues.menuIconsUrl
								+ StaticValues.CRMSource + "/home/" + iconName
								+ "_home@2x.png")
						.into(icon);
			}

			return v;
		}
	}
}
