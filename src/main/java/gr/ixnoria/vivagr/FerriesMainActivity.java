/*
 * Runs the ferry booking search panel. The user picks a departure port, a destination port, travel
 * dates, passenger counts, a vehicle flag and one-way or round trip, and the search is handed to
 * FerriesResultsActivity through StaticValues. onCreate builds the views and the two sliding
 * menus, ensures the SQLite ports table exists, shows the highest-weight cached port and
 * normalizes the dates. It then calls getPorts, which fetches port data on a worker thread and
 * rewrites the table when the server's cache version differs. The ViewFlipper's second child is a
 * port search list; its text watcher queries the table and refills searchPorts, the list that
 * MyPortsAdapter displays.
 */
package gr.ixnoria.vivagr;

import Persons.Persons_2;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import lorvaNor.FerriesLeg;
import lorvaNor.FerriesPortResponseObj;
import lorvaNor.FerriesSearchObj;
import lorvaNor.PortObject;
import lorvaNor.RegionObj;

import helperClasses.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import walletMenu.WalletMenuView;

/**
 * Most search state lives in StaticValues and StaticValues.mySession, so it is shared with the
 * passenger, calendar and results screens and survives this activity. onPause, doTheSearch and
 * onActivityResult persist the session.
 */
public class FerriesMainActivity extends BaseActivity {

	TextView title;
	ImageButton walletIcon;
	WalletMenuView walletMenu;
	EditText passwordTxt;
	TextView searchPortTitleTxt;
	ImageButton btn_left_menu;
	ImageButton backToMain;
	ViewFlipper ferriesFlipper;
	Button departureBtn;
	ImageButton swapBtn;
	Button destinationBtn;
	Button vehicleBtn;
	Button departureDateBtn;
	Button returnDateBtn;
	TextView returnLabel;
	RadioButton oneWayRd;
	RadioButton roundTripRd;
	TextView adultCountTxt;
	TextView childrenCountTxt;
	TextView infantsCountTxt;
	EditText searchTxt;
	ImageView xSearchBtn;
	ListView portSearchList;
	ImageView roundTripImg;
	ImageView oneWayImg;
	/**
	 * Built over searchPorts, so refilling that list and calling notifyDataSetChanged is how
	 * search results reach the screen.
	 */
	MyPortsAdapter portsAdapter;

	Thread checkLoggedInThread;

	/**
	 * Selected ports. Both start null unless a cached default is found for fromPort. doTheSearch
	 * rejects a search while either is null, and getReturnPorts uses fromPort to restrict the
	 * destinations it lists.
	 */
	PortObject fromPort;
	PortObject toPort;

	/**
	 * Both dates hold milliseconds normalized to the start of a day. They mirror the session
	 * fields airLastdeparturedate and airLastReturnDate, which are what get persisted.
	 */
	Date departureDate;
	Date returnDate;

	/**
	 * Written by the getPorts worker thread and read later by insertPorts, which takes the new
	 * cache version from it after a successful insert.
	 */
	FerriesPortResponseObj fpResponse;

	/**
	 * Backing list of portsAdapter. getDeparturePorts and getReturnPorts clear it and add the
	 * query results in place, so the adapter must keep this same instance.
	 */
	ArrayList<PortObject> searchPorts;

	volatile ManagedClient logoutClient;

	ManagedClient getPortsClient;
	Thread getPortsThread;
	
	Gson gson;

	/**
	 * True while the port list is choosing the departure port and false while it is choosing the
	 * destination. It decides which query refreshPortList runs and which port a tapped row sets.
	 */
	boolean departureChoice = true;

	Context context;
	Activity activity;

	/**
	 * Both formats are switched to UTC in onCreate, so dates built as UTC midnights display as the
	 * intended calendar day.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat dateOfMonthF = new SimpleDateFormat("MMM dd, yyyy");

	/** The Menu View that will slide out */
	static View menu;
	SlideMenuContents menuContents;
	/** The sliding menu controller */
	static SlidingMenu smenu;

	/**
	 * Strips Greek accents and final sigma, so that, for example, "Πάρος" becomes "Παροσ".
	 * Accented capitals map to lowercase letters; after toUpperCase this lets accented and
	 * unaccented input match the same alias pattern.
	 */
	private static Map<Character, Character> MAP_NORM = new HashMap<Character, Character>();
	static {
		MAP_NORM.put('ά', 'α');
		MAP_NORM.put('έ', 'ε');
		MAP_NORM.put('ί', 'ι');
		MAP_NORM.put('ό', 'ο');
		MAP_NORM.put('ύ', 'υ');
		MAP_NORM.put('ή', 'η');
		MAP_NORM.put('ς', 'σ');
		MAP_NORM.put('ώ', 'ω');
		MAP_NORM.put('Ά', 'α');
		MAP_NORM.put('Έ', 'ε');
		MAP_NORM.put('Ί', 'ι');
		MAP_NORM.put('Ό', 'ο');
		MAP_NORM.put('Ύ', 'υ');
		MAP_NORM.put('Ή', 'η');
		MAP_NORM.put('Ώ', 'ω');
	}

	/**
	 * Maps single Greek letters, accented or not, to one Latin letter, for example "Πάρος" to
	 * "Paros". Letters that need two Latin letters (χ, ψ, θ) are not here because greekToLatin
	 * replaces them with strings afterwards.
	 */
	private static Map<Character, Character> MAP_Latin = new HashMap<Character, Character>();
	static {
		MAP_Latin.put('ά', 'a');
		MAP_Latin.put('έ', 'e');
		MAP_Latin.put('ί', 'i');
		MAP_Latin.put('ό', 'o');
		MAP_Latin.put('ύ', 'y');
		MAP_Latin.put('ή', 'i');
		MAP_Latin.put('ς', 's');
		MAP_Latin.put('ώ', 'o');
		MAP_Latin.put('Ά', 'a');
		MAP_Latin.put('Έ', 'e');
		MAP_Latin.put('Ί', 'i');
		MAP_Latin.put('Ό', 'o');
		MAP_Latin.put('Ύ', 'y');
		MAP_Latin.put('Ή', 'i');

		MAP_Latin.put('α', 'a');
		MAP_Latin.put('Α', 'A');
		MAP_Latin.put('β', 'v');
		MAP_Latin.put('Β', 'V');
		MAP_Latin.put('γ', 'g');
		MAP_Latin.put('Γ', 'G');
		MAP_Latin.put('δ', 'd');
		MAP_Latin.put('Δ', 'D');
		MAP_Latin.put('ε', 'e');
		MAP_Latin.put('Ε', 'e');
		MAP_Latin.put('η', 'i');
		MAP_Latin.put('Η', 'i');
		MAP_Latin.put('υ', 'y');
		MAP_Latin.put('Υ', 'Y');
		MAP_Latin.put('ι', 'i');
		MAP_Latin.put('Ι', 'I');
		MAP_Latin.put('ο', 'o');
		MAP_Latin.put('Ο', 'O');
		MAP_Latin.put('ζ', 'z');
		MAP_Latin.put('Ζ', 'z');
		MAP_Latin.put('κ', 'k');
		MAP_Latin.put('Κ', 'K');
		MAP_Latin.put('λ', 'l');
		MAP_Latin.put('Λ', 'L');
		MAP_Latin.put('μ', 'm');
		MAP_Latin.put('Μ', 'M');
		MAP_Latin.put('ν', 'n');
		MAP_Latin.put('Ν', 'N');
		MAP_Latin.put('ξ', 'x');
		MAP_Latin.put('Ξ', 'X');
		MAP_Latin.put('π', 'p');
		MAP_Latin.put('Π', 'P');
		MAP_Latin.put('ρ', 'r');
		MAP_Latin.put('Ρ', 'R');
		MAP_Latin.put('σ', 's');
		MAP_Latin.put('Σ', 'S');
		MAP_Latin.put('τ', 't');
		MAP_Latin.put('Τ', 'T');
		MAP_Latin.put('φ', 'f');
		MAP_Latin.put('Φ', 'F');
	}

	/**
	 * Persists the session, including the chosen dates and the ports cache version, whenever the
	 * screen leaves the foreground.
	 */
	@Override
	protected void onPause() {
		StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet) {
			walletMenu.balanceLayout.getWallet();
		}

		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Booking Panel");
		}
	}

	/**
	 * Each exit condition only calls finish through myExit, which does not return early, so the
	 * rest of onResume still runs on a finishing activity.
	 */
	@Override
	protected void onResume() {
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		// openFlow is forced to false above when the main activity is no longer alive, so this
		// screen closes instead of running without it.
		if (!StaticValues.openFlow) {
			myExit();
		}
		{
			if (StaticValues.companyTheme == null) {
				Settings.publishInstallAsync(this, StaticValues.fbKey);
			}

			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
				myExit();
			}

			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
				myExit();
			}

			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) {
				myExit();
			}

			// Only after a fresh login, and only if usedToBeReseller was set, is the flag cleared
			// and the screen closed; nothing shown here sets it to true.
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged) {
				if (usedToBeReseller) {
					usedToBeReseller = false;
					myExit();
				}
			}
		}
		super.onResume();
		// Rebuilds the left menu on every resume so sections that depend on the selected account
		// type reflect the current login.
		initWithSettings();
		
		// Redraws the vehicle checkbox from the shared flag, which another screen may have
		// changed.
		if (!StaticValues.withVehicle) {
			vehicleBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_checkbox_blank), null);
			StaticValues.withVehicle = false;
		} else {
			vehicleBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_checkbox_checked), null);
			StaticValues.withVehicle = true;
		}
		walletMenu.resume();
		// Recounts passengers from the list kept by the passenger screen, using type 1 for infant,
		// 2 for child and 3 for adult; other values are ignored. For example, types [3, 3, 2] give
		// 2 adults, 1 child and 0 infants.
		if (StaticValues._SelectedPersons != null && StaticValues._SelectedPersons.size() != 0) {
			
			int inf = 0;
			int ch = 0;
			int ad = 0;
			for (int i = 0; i < StaticValues._SelectedPersons.size(); i++) {
				if (StaticValues._SelectedPersons.get(i).passengerType == 1) {
					inf++;
				} else if (StaticValues._SelectedPersons.get(i).passengerType == 2) {
					ch++;
				} else if (StaticValues._SelectedPersons.get(i).passengerType == 3) {
					ad++;
				}

			}
			StaticValues.adultsPassengersCount = ad;
			StaticValues.childrenPassengersCount = ch;
			StaticValues.infantsPassengersCount = inf;
		} else {

			// With no selected persons, the list is reset to one generic adult, so a fresh screen
			// always offers a search with one adult.
			if (StaticValues._SelectedPersons == null) {
				StaticValues._SelectedPersons = new ArrayList<>();
			}
			
			StaticValues._SelectedPersons.clear();
			Persons_2 tmpperson = new Persons_2();
			tmpperson.Name = getString(R.string.Adult);
			tmpperson.Surname = "";
			tmpperson.passengerType = 3;
			StaticValues._SelectedPersons.add(tmpperson);
			StaticValues.adultsPassengersCount = 1;
			StaticValues.childrenPassengersCount = 0;
			StaticValues.infantsPassengersCount = 0;
		}

		// The "" + prefix turns the int counts into CharSequences; setText(int) would be treated
		// as a resource id.
		adultCountTxt.setText("" + StaticValues.adultsPassengersCount);
		childrenCountTxt.setText("" + StaticValues.childrenPassengersCount);
		infantsCountTxt.setText("" + StaticValues.infantsPassengersCount);

		walletMenu.resume();
	}

	/**
	 * Opens the saved persons screen; passenger selections made there return through StaticValues
	 * and are counted in onResume.
	 */
	public void familyAndFriends(View v) {
		Intent calIntent = new Intent(activity, SavedPersonsActivity.class);
		startActivity(calIntent);
	}

	/**
	 * Applies the company theme colors and icons to the header and search bar; with no theme, the
	 * layout's own styling is left as it is.
	 */
	public void repaint() {
		if (StaticValues.companyTheme != null) {

			LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator2);
			LinearLayout lineseperports = (LinearLayout) findViewById(R.id.lineseperports);
			RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
			RelativeLayout searchBarLayout = (RelativeLayout) findViewById(R.id.searchBarLayout);
			TextView searchTxt = (TextView) findViewById(R.id.searchTxt);

			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			searchBarLayout.setBackgroundColor(StaticValues.companyTheme.mainColor);
			lineseperports.setVisibility(View.GONE);

			// A header_Seperator_Line of 0 hides the line, 1 shows it in its layout color, and any
			// other value is used as its color.
			if (StaticValues.companyTheme.header_Seperator_Line != 0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line != 1) {
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			} else {
				lineSeperator.setVisibility(View.GONE);
			}

			title.setTextColor(StaticValues.companyTheme.headerTextColor);
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
			walletIcon.setImageDrawable(StaticValues.companyTheme.walletIcon);
			searchTxt.setTextColor(StaticValues.companyTheme.headerTextColor);
			searchTxt.setHintTextColor(StaticValues.companyTheme.headerTextColor);
		}
	}

	/**
	 * Runs once to wire everything. The ports table must exist before getDefaultPort and the
	 * search queries run, the adapter must exist before the text watcher fires, and getPorts runs
	 * last so the worker can refill an already built table.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Like onResume, these exits only call finish, so the rest of setup still runs.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			myExit();
		}
		if (amIConnected() == false) {
			myExit();
		}
		setContentView(R.layout.main_ferries_layout);
		context = this;
		activity = this;
		// With UTC formats, a date parsed from "dd/MM/yyyy" below is midnight UTC and formats back
		// to the same day.
		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
		searchTxt = (EditText) findViewById(R.id.searchTxt);
		portSearchList = (ListView) findViewById(R.id.portSearchList);
		oneWayRd = (RadioButton) findViewById(R.id.oneWayRd);
		roundTripRd = (RadioButton) findViewById(R.id.roundTripRd);
		departureBtn = (Button) findViewById(R.id.departureBtn);
		swapBtn = (ImageButton) findViewById(R.id.swapBtn);
		destinationBtn = (Button) findViewById(R.id.destinationBtn);
		returnLabel = (TextView) findViewById(R.id.ReturnLabel);
		departureDateBtn = (Button) findViewById(R.id.departureDateBtn);
		returnDateBtn = (Button) findViewById(R.id.returnDateBtn);
		adultCountTxt = (TextView) findViewById(R.id.adultCountTxt);
		childrenCountTxt = (TextView) findViewById(R.id.childrenCountTxt);
		infantsCountTxt = (TextView) findViewById(R.id.infantsCountTxt);
		vehicleBtn = (Button) findViewById(R.id.vehicleBtn);
		oneWayImg = (ImageView) findViewById(R.id.oneWayImg);
		roundTripImg = (ImageView) findViewById(R.id.roundTripImg);
		ferriesFlipper = (ViewFlipper) findViewById(R.id.ferriesFlipper);
		btn_left_menu = (ImageButton) findViewById(R.id.backBtn);
		backToMain = (ImageButton) findViewById(R.id.backToMain);
		searchPortTitleTxt = (TextView) findViewById(R.id.searchPortTitleTxt);
		xSearchBtn = (ImageView) findViewById(R.id.xSearchBtn);
		title = (TextView) findViewById(R.id.title);
		walletIcon = (ImageButton) findViewById(R.id.walletIcon);

		logoutClient = new ManagedClient(activity, "LOGOUT", 60000, 60000, 200, true);

		if (StaticValues.companyTheme != null) {
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
			backToMain.setImageDrawable(StaticValues.companyTheme.backIcon);
		} else {
			btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
		}

		gson = new Gson();

		getPortsClient = new ManagedClient(activity, "GETPORTS", 60000, 60000, 200, true);

		// configure the SlidingMenu 
		menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
		// Passing null gives the menu an initial state before initWithSettings fills it in
		// onResume.
		menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);
		menuContents.initSlideMenu(null);

		// LEFT_RIGHT gives a left navigation menu and a right secondary menu, which holds the
		// wallet view set below.
		smenu = new SlidingMenu(this);
		smenu.setMode(SlidingMenu.LEFT_RIGHT);
		smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		smenu.setShadowWidthRes(R.dimen.shadow_width);
		smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);

		// The behind offset is the width of content left visible, so the menu is about 380 dp
		// wide. On a 1080 px screen where 380 dp is 1140 px, 1080 − 1140 = −60 is below 100, so
		// the fixed dimension is used instead.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int totalWidth = metrics.widthPixels;
		int mwidthInPx = StaticValues.dpToPx(activity, 380);
		if (totalWidth - mwidthInPx < 100) {
			smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		} else {
			smenu.setBehindOffset(totalWidth - mwidthInPx);
		}
		smenu.setFadeDegree(0.35f);
		smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);

		walletMenu = new WalletMenuView(activity, myTracker);
		smenu.setSecondaryMenu(walletMenu);

		repaint();

		wallet_Repaint(walletMenu);

		// Opening the wallet side refreshes the balance unless the theme hides the wallet.
		smenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				if (smenu.isSecondaryMenuShowing()) {
					if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet) {
						walletMenu.balanceLayout.getWallet();
					}
				}
			}

		});

		searchPorts = new ArrayList<PortObject>();

		// Opened and closed per use; every query method here does the same with the same database
		// name.
		SQLiteDatabase db = openOrCreateDatabase(StaticValues.GENERAL_DB, Context.MODE_PRIVATE, null);

		// Column names here must match those written in insertPorts and read by the cursor code.
		// portId stores the server port id, while _id is only the local row key.
		String query = "CREATE TABLE IF NOT EXISTS ports " + " (" + " _id INTEGER PRIMARY KEY AUTOINCREMENT," + " Aliases VARCHAR, CanActAsDepartureFor VARCHAR, CanActAsDestinationFor VARCHAR, portId INTEGER," + " LocationAbbreviations VARCHAR, NameEN VARCHAR, NameGR VARCHAR, Weight INTEGER" + " " + " );";
		db.execSQL(query);
		if (db != null) {
			db.close();
		}

		// Preselects the highest-weight cached port as departure. On the first run the table is
		// empty, and insertPorts repeats this once ports arrive.
		try {
			 
			PortObject pp = getDefaultPort();
			if (pp != null && pp.NameGR != null && ! pp.NameGR.equalsIgnoreCase("")) {
				fromPort = pp;
				if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
					departureBtn.setText(fromPort.NameGR);
				} else {
					departureBtn.setText(fromPort.NameEN);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		portsAdapter = new MyPortsAdapter(this, R.layout.single_item_layout, searchPorts);

		portSearchList.setAdapter(portsAdapter);
		portSearchList.setVisibility(View.VISIBLE);

		// Every edit reruns the port query, so the list filters as the user types. The clear
		// button is shown only while there is text.
		searchTxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (searchTxt.getText().toString().length() < 1) {
					xSearchBtn.setVisibility(View.GONE);
				} else {
					xSearchBtn.setVisibility(View.VISIBLE);
				}

				refreshPortList();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The tapped row's index matches searchPorts because that list backs the adapter. The
		// choice is applied to departure or destination according to departureChoice, and then the
		// form page is shown again.
		portSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				if (departureChoice) {
					fromPort = searchPorts.get(position);
					if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
						departureBtn.setText(fromPort.NameGR);
					} else {
						departureBtn.setText(fromPort.NameEN);
					}
				} else {
					toPort = searchPorts.get(position);
					if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
						destinationBtn.setText(toPort.NameGR);
					} else {
						destinationBtn.setText(toPort.NameEN);
					}
				}
				// Child 0 is the booking form and child 1 is the port search page.
				ferriesFlipper.setDisplayedChild(0);
				if (StaticValues.companyTheme != null) {
					btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
				} else {
					btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
				}
				hideKeyboard();
			}
		});

		// A new screen always starts as round trip without a vehicle, whatever was left in
		// StaticValues.
		StaticValues.withVehicle = false;
		StaticValues.ferriesRoundTrip = true;
		roundTripRd.setChecked(true);
		oneWayRd.setChecked(false);

		// The two radio buttons are not in a shared group, so each listener unchecks the other.
		// Unchecking round trip from the one-way listener fires this listener too, and
		// roundTripOrNot then hides the return date.
		roundTripRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (roundTripRd.isChecked()) {
					oneWayImg.setVisibility(View.INVISIBLE);
					roundTripImg.setVisibility(View.VISIBLE);
					roundTripRd.setTextColor(Color.WHITE);
					oneWayRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
					oneWayRd.setChecked(false);
				}
				roundTripOrNot();
			}
		});

		// Only changes the look and unchecks round trip; the trip mode itself is updated through
		// the round trip listener that this triggers.
		oneWayRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (oneWayRd.isChecked()) {
					oneWayImg.setVisibility(View.VISIBLE);
					roundTripImg.setVisibility(View.INVISIBLE);
					oneWayRd.setTextColor(Color.WHITE);
					roundTripRd.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
					roundTripRd.setChecked(false);
				}
			}

		});

		{
			// Formatting today and parsing it back drops the time of day, leaving today's midnight
			// in UTC.
			SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
			curFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
			String nowString = curFormater.format(new Date());
			Date nowDate = new Date();
			try {
				nowDate = curFormater.parse(nowString);
			} catch (ParseException e) {
				if (StaticValues.onDebug) {
					e.printStackTrace();
				}
			}
			long now = nowDate.getTime();
			// A session value of 0 means no departure was saved yet.
			if (StaticValues.mySession.airLastdeparturedate == 0) {
				StaticValues.mySession.airLastdeparturedate = now;
			}

			returnDate = new Date(StaticValues.mySession.airLastReturnDate);
			departureDate = new Date(StaticValues.mySession.airLastdeparturedate);

			// A saved departure that is in the past or after the return is replaced by now +
			// 259,200,000 ms, which is 3 days. The return is set 3 days after that, giving a 3-day
			// trip starting 3 days from now.
			if (StaticValues.mySession.airLastdeparturedate > StaticValues.mySession.airLastReturnDate || StaticValues.mySession.airLastdeparturedate < now) {
				StaticValues.mySession.airLastdeparturedate = now + (3 * 24 * 3600 * 1000);
				StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3 * 24 * 3600 * 1000);
				departureDate = new Date(StaticValues.mySession.airLastdeparturedate);
				returnDate = new Date(StaticValues.mySession.airLastReturnDate);
				departureDateBtn.setText(dateOfMonthF.format(departureDate));
				returnDateBtn.setText(dateOfMonthF.format(returnDate));
			} else {
				departureDateBtn.setText(dateOfMonthF.format(departureDate));
				returnDateBtn.setText(dateOfMonthF.format(returnDate));
			}
			
			if (StaticValues.mySession.airLastdeparturedate > StaticValues.mySession.airLastReturnDate) {
				returnDate = new Date(StaticValues.mySession.airLastReturnDate);
				StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3 * 24 * 3600 * 1000);
				returnDateBtn.setText(dateOfMonthF.format(returnDate));
			}

			// Runs on a worker thread after the UI is ready, so onCreate returns while ports load.
			getPorts();
		}

		walletMenu.resume();
	}
	
	/**
	 * Both branches run the same query for the current mode with the current text. The query
	 * methods refill searchPorts themselves; the notify here repeats theirs.
	 */
	public void refreshPortList() {
		if (searchTxt.getText().length() <= 1) {
			searchPorts.clear();
			if (departureChoice) {
				getDeparturePorts(searchTxt.getText().toString());
			} else {
				getReturnPorts(searchTxt.getText().toString(), fromPort);
			}
		} else {
			searchPorts.clear();
			if (departureChoice) {
				getDeparturePorts(searchTxt.getText().toString());
			} else {
				getReturnPorts(searchTxt.getText().toString(), fromPort);
			}
		}
		portsAdapter.notifyDataSetChanged();
	}

	/**
	 * Read in onResume after a fresh login.
	 */
	boolean usedToBeReseller = false;

	/**
	 * Asks for the password in a dialog and stores it in StaticValues.tempPassword for
	 * SwitchAccActivity to read. Cancel only closes the dialog.
	 */
	public void switchAccount(View v) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(context.getResources().getString(R.string.askPasswordString));

		passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		continueBtn.setText(getString(R.string.btnContinue));
		cancelButton.setText(getString(R.string.Cancel));
		continueBtn.setOnClickListener(new android.view.View.OnClickListener() {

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

	/**
	 * Closes the sliding menu before opening the login screen. Without a connection it shows an
	 * error dialog instead.
	 */
	public void login(View v) {
		if (amIConnected() == false) {
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
		} else {
			smenu.toggle();
			Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(myIntent);
		}
	}

	/**
	 * Started for a result with request code 0; onActivityResult has no branch for 0 beyond the
	 * analytics call.
	 */
	public void registerAccount(View v) {
		if (amIConnected() == false) {
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
		} else {
			smenu.toggle();
			Intent myIntent = new Intent(this, RegistrationActivity.class);
			this.startActivityForResult(myIntent, 0);
		}
	}

	/**
	 * ACTION_CALL needs the CALL_PHONE permission, and any failure, including a missing
	 * permission, is caught and only printed. The stored value is parsed directly as the intent's
	 * Uri.
	 */
	public void callUsNow(View v) {
		try {
			if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				if (!StaticValues.onDebug) {
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
				}
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Goes to the wallet options screen rather than logging out here.
	 */
	public void logout(View v) {
		Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
		startActivity(myIntent);
	}

	/**
	 * Opens the right-hand wallet menu.
	 */
	public void walletMenu(View v) {
		smenu.showSecondaryMenu();
	}

	/**
	 * Rebuilds the left menu sections from the downloaded settings. Nothing changes when
	 * StaticValues.settings is null.
	 */
	public void initWithSettings() {
		if (StaticValues.settings != null) {

			ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();
			for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {

				// "reseller" sections are skipped with no selected account or for account types 0
				// and 2; "merchant" sections are skipped for types 0 and 1.
				if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")) {
					if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type == 0 || StaticValues.mySession.selectedAccount.Type == 2) {
						continue;
					}
				}

				if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")) {
					if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type == 0 || StaticValues.mySession.selectedAccount.Type == 1) {
						continue;
					}
				}

				ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
				items.clear();
				for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++) {

					String iconName;
					try {
						// Drops the last four characters, as in "home.png" becoming "home". A
						// missing icon or one shorter than 4 characters falls back to "catch".
						iconName = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.substring(0, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.length() - 4);

					} catch (Exception e) {
						iconName = "catch";
						e.printStackTrace();
					}

					try {

						boolean defaultSelect = false;
						// defaultSelection "1" marks an item as selected, and its type is stored
						// as the default action. When several items have it, the last one
						// processed wins.
						if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")) {
							defaultSelect = true;
							StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
						}

						boolean ifi = false;
						// Uses the raw section index, so when section 0 is skipped as reseller or
						// merchant, no item gets this flag.
						if (i == 0 && j == 0) {
							ifi = true;
						}

						boolean isprotected = false;
						// Only the text "true", ignoring case, protects an item; null or any other
						// value leaves it unprotected.
						if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected != null) {
							if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true")) {
								isprotected = true;
							}

						}

						items.add(new MainMenuItem(activity, iconName, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id, j, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address, defaultSelect, ifi, false, "ferries", StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,
								StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem, isprotected, mProgressDialog));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				// A section is added even if all its items failed to build, in which case it is
				// empty.
				sects.add(new MainMenuSection(getBaseContext(), StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name, i, items, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type));

			}

			ArrayList<MainMenuSection> newsects = sects;

			Runtime.getRuntime().gc();
			menuContents.initSlideMenu(newsects);

		}
	}

	/**
	 * Checks are done in order and the first failure shows its dialog. With no failure, it builds
	 * a one-leg search object in StaticValues and opens the results screen.
	 */
	public void doTheSearch(View v) {

		if (fromPort == null) {
			singleBtnDialog(getString(R.string.InvalidDeparturePort), getString(R.string.PleaseSelectPortAndTryAgain), getString(R.string.Return), activity);
		} else if (toPort == null) {
			singleBtnDialog(getString(R.string.InvalidDestinationPort), getString(R.string.PleaseSelectPortAndTryAgain), getString(R.string.Return), activity);
		} else if (StaticValues.adultsPassengersCount == 0) {
			singleBtnDialog(getString(R.string.InvalidPassengersNumber), getString(R.string.PleaseCheckPassengerInput), getString(R.string.Return), activity);
		} else if (StaticValues.adultsPassengersCount == 0 && StaticValues.withVehicle) {
			singleBtnDialog(getString(R.string.InvalidPassengersNumber), getString(R.string.PleaseCheckPassengerInput), getString(R.string.Return), activity);
		} else {
			StaticValues.fromPort = fromPort;
			StaticValues.toPort = toPort;

			// A fresh object is built per search, so legs from an earlier search are not carried
			// over.
			StaticValues.selectedFerriesSearchObj = new FerriesSearchObj();

			StaticValues.selectedFerriesSearchObj.Legs = new ArrayList<FerriesLeg>();

			FerriesLeg singleLeg = new FerriesLeg();

			singleLeg.DestinationRegionId = toPort.Id;
			// The leg carries seconds, not milliseconds; for example, 259,200,000 ms becomes
			// 259,200 s. The return date is filled in even for one-way trips, and IsOneWay tells
			// them apart.
			singleLeg.LDepartureDate = departureDate.getTime() / 1000;
			singleLeg.LReturnDate = returnDate.getTime() / 1000;
			singleLeg.longDateToString();
			singleLeg.OriginRegionId = fromPort.Id;

			StaticValues.selectedFerriesSearchObj.Legs.add(singleLeg);

			if (StaticValues.ferriesRoundTrip) {
				StaticValues.selectedFerriesSearchObj.IsOneWay = false;
			} else {
				StaticValues.selectedFerriesSearchObj.IsOneWay = true;
			}

			// The token is attached only when a customer with a token is logged in; otherwise the
			// search goes without it.
			if (StaticValues.mySession.currentCustomer != null) {
				if (StaticValues.mySession.currentCustomer.Token != null) {
					StaticValues.selectedFerriesSearchObj.Token = StaticValues.mySession.currentCustomer.Token;
				}
			}

			StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
			Intent myIntent = new Intent(getBaseContext(), FerriesResultsActivity.class);
			startActivity(myIntent);
		}
	}

	/**
	 * Hides the keyboard opened by the port search field.
	 */
	@Override
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
	}

	/**
	 * Shows the progress dialog, then on a worker thread posts the stored cache version to the
	 * read-only data endpoint. Every path through the result ends with dismissmProgress.
	 */
	public void getPorts() {
		mProgressDialog.show();
		getPortsThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String env = "";
				String responseString;
				// The request body is JSON of the form {"CacheVersion":N}; the server's reply is
				// compared against this N below.
				env = "{\"CacheVersion\":" + StaticValues.mySession.ferriesCacheVersion + "}";

				responseString = dopost(getPortsClient, StaticValues.Ferries_GetReadonlyData, env, "application/json; charset=utf-8");
				fpResponse = null;
				try {
					fpResponse = gson.fromJson(responseString, FerriesPortResponseObj.class);
				} catch (Exception e) {
					if (StaticValues.onDebug) {
						e.printStackTrace();
					}
				}

				// Unparseable or missing data only closes the progress dialog and keeps the cached
				// ports; a missing Result also shows a generic error.
				if (fpResponse == null) {
					dismissmProgress();
				} else if (fpResponse.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
				} else if (fpResponse.Result.ResultCode != 0) {
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (fpResponse.Result.ErrorTitle != null) {
						title = fpResponse.Result.ErrorTitle;
					}

					if (fpResponse.Result.ErrorDescription != null) {
						msg = fpResponse.Result.ErrorDescription;
					}
					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return), activity);
				} else {
					// A matching cache version means the local table is already current, so
					// nothing is written.
					if (fpResponse.CacheVersion == StaticValues.mySession.ferriesCacheVersion) {
						dismissmProgress();
					} else {
						insertNewPorts(fpResponse.Regions);
					}
				}

			}
		});
		getPortsThread.start();
	}

	/**
	 * Converts each region into a port and replaces the table. This runs on the getPorts worker
	 * thread, and the progress dialog is closed only after insertion.
	 */
	public void insertNewPorts(RegionObj[] regions) {
		ArrayList<PortObject> portsFromRegions = new ArrayList<PortObject>();

		for (int i = 0; i < regions.length; i++) {
			portsFromRegions.add(new PortObject(regions[i]));
		}

		insertPorts(portsFromRegions);
		dismissmProgress();
	}

	/**
	 * Receives dates picked in CalendarView as a UTC millisecond extra. A missing extra reads as
	 * 0.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Booking Panel");
		}

		if (requestCode == PICK_DATE_REQUEST_DEP) {
			if (resultCode == RESULT_OK) {
				StaticValues.mySession.airLastdeparturedate = data.getLongExtra("selectedDateUTC", 0);

				// If the new departure is after the saved return, the return moves to 3 days after
				// the departure, so the pair never ends before it starts.
				if (StaticValues.mySession.airLastdeparturedate > StaticValues.mySession.airLastReturnDate) {
					StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3 * 24 * 3600 * 1000);
					returnDate = new Date(StaticValues.mySession.airLastReturnDate);
					returnDateBtn.setText(dateOfMonthF.format(returnDate));
				}

				StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);

				departureDate = new Date(StaticValues.mySession.airLastdeparturedate);
				departureDateBtn.setText(dateOfMonthF.format(departureDate));
			}
		} else if (requestCode == PICK_DATE_REQUEST_RET) {
			if (resultCode == RESULT_OK) {
				StaticValues.mySession.airLastReturnDate = data.getLongExtra("selectedDateUTC", 0);
				returnDate = new Date(StaticValues.mySession.airLastReturnDate);
				StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
				returnDateBtn.setText(dateOfMonthF.format(returnDate));
			}
		}
	}

	/**
	 * Request codes that tell the two CalendarView results apart in onActivityResult.
	 */
	static final int PICK_DATE_REQUEST_DEP = 601;
	static final int PICK_DATE_REQUEST_RET = 602;

	/**
	 * Opens the calendar on the saved departure date, with today as the earliest allowed day.
	 */
	public void setDepartureDate(View v) {
		Intent intent = new Intent(getBaseContext(), CalendarView.class);
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Date Selection");
		}

		// Formatting and parsing drops the time of day. This formatter has no time zone set, so it
		// uses the device's default zone.
		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		String nowString = curFormater.format(new Date());
		Date nowDate = new Date();
		try {
			nowDate = curFormater.parse(nowString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long now = nowDate.getTime();

		if (StaticValues.mySession.airLastdeparturedate == 0) {
			StaticValues.mySession.airLastdeparturedate = now;
		}

		// A past saved departure is moved to 3 days from today before it is shown, which also
		// updates the session value.
		if (StaticValues.mySession.airLastdeparturedate < now) {
			StaticValues.mySession.airLastdeparturedate = now + (3 * 24 * 3600 * 1000);
		}

		intent.putExtra("date", StaticValues.mySession.airLastdeparturedate);
		intent.putExtra("minDate", now);

		startActivityForResult(intent, PICK_DATE_REQUEST_DEP);

	}

	/**
	 * Opens the calendar on the saved return date, with the departure date as the earliest allowed
	 * day.
	 */
	public void setReturnDate(View v) {
		Intent intent = new Intent(getBaseContext(), CalendarView.class);

		SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Date Selection");
		}
		String nowString = curFormater.format(new Date());
		Date nowDate = new Date();
		try {
			nowDate = curFormater.parse(nowString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long now = nowDate.getTime();

		// A return that is in the past or before the departure is reset to now + 518,400,000 ms,
		// which is 6 days: 3 days × 2.
		if (StaticValues.mySession.airLastReturnDate < now || StaticValues.mySession.airLastReturnDate < StaticValues.mySession.airLastdeparturedate) {
			StaticValues.mySession.airLastReturnDate = now + (3 * 24 * 3600 * 1000 * 2);

		}

		Calendar currentCal = Calendar.getInstance();

		intent.putExtra("date", StaticValues.mySession.airLastReturnDate);
		intent.putExtra("minDate", StaticValues.mySession.airLastdeparturedate);

		startActivityForResult(intent, PICK_DATE_REQUEST_RET);
	}

	/**
	 * Leaves the port search page without choosing a port and restores the menu icon that the
	 * search page replaced with a back arrow.
	 */
	public void backTomainFerries(View v) {
		hideKeyboard();
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Booking Panel");
		}
		ferriesFlipper.setDisplayedChild(0);
		if (StaticValues.companyTheme != null) {
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
		} else {
			btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
		}
	}

	/**
	 * Clearing the text fires the watcher, which reloads the full list for the current mode.
	 */
	public void clearSearchText(View v) {
		searchTxt.setText("");
	}

	/**
	 * Toggles the shared vehicle flag and its checkbox image. onResume redraws the image from the
	 * same flag.
	 */
	public void checkVechicleClicked(View v) {
		if (StaticValues.withVehicle) {
			vehicleBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_checkbox_blank), null);
			StaticValues.withVehicle = false;
		} else {
			vehicleBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.a_checkbox_checked), null);
			StaticValues.withVehicle = true;
		}
	}

	/**
	 * The chosen passengers come back through StaticValues._SelectedPersons and are counted in
	 * onResume.
	 */
	public void passengerButtonClicked(View v) {
		Intent myIntent = new Intent(getBaseContext(), SelectPassengersNewActivity.class);
		startActivity(myIntent);
	}

	/**
	 * Sets finishApp so other screens can see that the app is closing, then finishes this one.
	 */
	@Override
	public void onBackPressed() {
		StaticValues.finishApp = true;
		myExit();
		super.onBackPressed();
	}

	/**
	 * The left header button only toggles the sliding menu here. The port page's back arrow uses
	 * the same view id, btn_left_menu.
	 */
	public void backBtnPressed(View v) {
		smenu.toggle();
	}

	/**
	 * Interrupts checkLoggedInThread when one exists, then finishes. It does not stop the caller's
	 * remaining code.
	 */
	public void myExit() {
		if (checkLoggedInThread != null) {
			checkLoggedInThread.interrupt();
		}
		finish();
	}

	/**
	 * Static, so it can be called without an instance. It only acts while a menu is attached and
	 * showing.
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
	 * Round trip shows the return label and date and sets ferriesRoundTrip, which doTheSearch
	 * turns into IsOneWay.
	 */
	public void roundTripOrNot() {
		if (!roundTripRd.isChecked()) {
			returnLabel.setVisibility(View.INVISIBLE);
			returnDateBtn.setVisibility(View.INVISIBLE);
			StaticValues.ferriesRoundTrip = false;
		} else {
			returnLabel.setVisibility(View.VISIBLE);
			returnDateBtn.setVisibility(View.VISIBLE);
			StaticValues.ferriesRoundTrip = true;
		}
	}

	/**
	 * Switches the search page to departure mode and resets its text so the list is reloaded for
	 * that mode. Ending with empty text leaves every cached port listed.
	 */
	public void searchForDeparturePort(View v) {
		departureChoice = true;
		searchPortTitleTxt.setText(getString(R.string.DeparturePort));
		searchTxt.getText().toString();
		// The two setText calls each fire the text watcher, so the list refreshes for the new mode
		// even when the field was already empty.
		searchTxt.setText(" ");
		searchTxt.setText("");
		ferriesFlipper.setDisplayedChild(1);
		if (StaticValues.companyTheme != null) {
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.backIcon);
		} else {
			btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_arrow_left));
		}
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Ports list");
		}
	}

	/**
	 * Destination mode lists only the ports whose ids appear in fromPort's CanActAsDestinationFor;
	 * with no departure chosen, all ports are listed.
	 */
	public void searchForReturnPort(View v) {
		departureChoice = false;
		searchPortTitleTxt.setText(getString(R.string.DestinationPort));
		searchTxt.getText().toString();
		searchTxt.setText(" ");
		searchTxt.setText("");
		ferriesFlipper.setDisplayedChild(1);
		if (StaticValues.companyTheme != null) {
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.backIcon);
		} else {
			btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_arrow_left));
		}
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Ferries - Ports list");
		}
	}

	/**
	 * Replaces the whole ports table with newPorts and records the new cache version. It may run
	 * off the UI thread, so any view update is posted back with runOnUiThread.
	 */
	public void insertPorts(ArrayList<PortObject> newPorts) {

		Log.e("newPorts", gson.toJson(newPorts));
		SQLiteDatabase db = openOrCreateDatabase(StaticValues.GENERAL_DB, Context.MODE_PRIVATE, null);
		// Existing rows are deleted before the transaction begins, so this delete is not undone if
		// the inserts fail.
		db.delete("ports", null, null);
		db.beginTransaction();
		try {
			// One ContentValues object is reused; each put overwrites the previous port's values
			// under the same key, so every insert writes one complete row.
			ContentValues values = new ContentValues();

			for (int i = 0; i < newPorts.size(); i++) {
				values.put("Aliases", newPorts.get(i).Aliases);
				values.put("CanActAsDepartureFor", newPorts.get(i).CanActAsDepartureFor);
				values.put("CanActAsDestinationFor", newPorts.get(i).CanActAsDestinationFor);
				values.put("LocationAbbreviations", newPorts.get(i).LocationAbbreviations);
				values.put("NameEN", newPorts.get(i).NameEN);
				values.put("NameGR", newPorts.get(i).NameGR);
				values.put("Weight", newPorts.get(i).weight);
				values.put("portId", newPorts.get(i).Id);
				long row = db.insert("ports", null, values);

				if (StaticValues.onDebug) {
					Log.e("", "row:" + row);
				}
			}

			db.setTransactionSuccessful();
			db.endTransaction();
			// The cache version is stored only after the transaction is committed. If an insert
			// throws, the old version stays and the next getPorts downloads the ports again.
			StaticValues.mySession.ferriesCacheVersion = fpResponse.CacheVersion;
			StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
		} catch (Exception e) {
			if (StaticValues.onDebug) {
				e.printStackTrace();
			}
			db.endTransaction();
		}
		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}

		// Chooses a default departure only when none is chosen yet, so a port the user already
		// picked is not replaced.
		if (fromPort == null) {

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						PortObject pp = getDefaultPort();
						if (pp != null && pp.NameGR != null && ! pp.NameGR.equalsIgnoreCase("")) {
							fromPort = pp;
							if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
								departureBtn.setText(fromPort.NameGR);
							} else {
								departureBtn.setText(fromPort.NameEN);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Returns the port with the highest Weight. When the table is empty the returned object has
	 * only what PortObject(null) gives it, and callers treat a null or empty NameGR as no port.
	 */
	PortObject getDefaultPort() {
		PortObject port = new PortObject(null);
		
		String selectQuery = "SELECT * FROM ports ORDER BY Weight DESC LIMIT 1";

		SQLiteDatabase db = openOrCreateDatabase(StaticValues.GENERAL_DB, Context.MODE_PRIVATE, null);

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			port.Aliases = cursor.getString(cursor.getColumnIndex("Aliases"));
			port.CanActAsDepartureFor = cursor.getString(cursor.getColumnIndex("CanActAsDepartureFor"));
			port.CanActAsDestinationFor = cursor.getString(cursor.getColumnIndex("CanActAsDestinationFor"));
			port.Id = cursor.getLong(cursor.getColumnIndex("portId"));
			port.LocationAbbreviations = cursor.getString(cursor.getColumnIndex("LocationAbbreviations"));
			port.NameEN = cursor.getString(cursor.getColumnIndex("NameEN"));
			port.NameGR = cursor.getString(cursor.getColumnIndex("NameGR"));
			port.weight = cursor.getLong(cursor.getColumnIndex("Weight"));
		}
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}

		return port;
	}
	
	/**
	 * Lists ports matching the typed text and fills searchPorts with them, highest Weight first.
	 * The first two patterns hold the text transliterated to Latin letters and test Aliases and
	 * LocationAbbreviations; the third holds the text with accents removed, in capitals, and tests
	 * Aliases.
	 */
	ArrayList<PortObject> getDeparturePorts(String input) {

		ArrayList<PortObject> ports = new ArrayList<PortObject>();
		// For example, "Πάρος" gives "Paros" here and "ΠΑΡΟΣ" on the next line, so "%Paros%" and
		// "%ΠΑΡΟΣ%" are matched.
		String input2 = greekToLatin(input);
		String input3 = removeAccents(input).toUpperCase();

		String selectQuery = "SELECT  * FROM ports WHERE UPPER(Aliases) LIKE UPPER(?) "
				+ " OR UPPER(LocationAbbreviations) LIKE UPPER(?) "
				+ " OR UPPER(Aliases) LIKE UPPER(?)" 
				+ " ORDER BY Weight DESC";
		String[] selectArgs = new String[] { "%" + input2 + "%", "%" + input2 + "%", "%" + input3 + "%" };

		// Empty text lists every port without placeholders, so the arguments must be null to match
		// the query.
		if (input3.equalsIgnoreCase("")) {
			selectQuery = "SELECT  * FROM ports ORDER BY Weight DESC";
			selectArgs = null;
		}

		if (StaticValues.onDebug) {
			Log.e("selectQuery:", selectQuery);
		}
		SQLiteDatabase db = openOrCreateDatabase(StaticValues.GENERAL_DB, Context.MODE_PRIVATE, null);

		// The pattern values are passed as bound arguments, so the typed text never becomes part
		// of the SQL itself.
		Cursor cursor = db.rawQuery(selectQuery, selectArgs);

		if (cursor.moveToFirst()) {
			do {
				PortObject port = new PortObject(null);
				port.Aliases = cursor.getString(cursor.getColumnIndex("Aliases"));
				port.CanActAsDepartureFor = cursor.getString(cursor.getColumnIndex("CanActAsDepartureFor"));
				port.CanActAsDestinationFor = cursor.getString(cursor.getColumnIndex("CanActAsDestinationFor"));
				port.Id = cursor.getLong(cursor.getColumnIndex("portId"));
				port.LocationAbbreviations = cursor.getString(cursor.getColumnIndex("LocationAbbreviations"));
				port.NameEN = cursor.getString(cursor.getColumnIndex("NameEN"));
				port.NameGR = cursor.getString(cursor.getColumnIndex("NameGR"));
				port.weight = cursor.getLong(cursor.getColumnIndex("Weight"));

				ports.add(port);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}

		// Refills the shared adapter list in place, so the adapter sees the results without being
		// replaced.
		searchPorts.clear();
		searchPorts.addAll(ports);

		portsAdapter.notifyDataSetChanged();

		return ports;
	}

	/**
	 * Uses the same text matching as getDeparturePorts. When a departure is known, it also keeps
	 * only ports whose portId is in that departure's CanActAsDestinationFor list.
	 */
	ArrayList<PortObject> getReturnPorts(String input, PortObject fromPort) {

		ArrayList<PortObject> ports = new ArrayList<PortObject>();
		String input2 = greekToLatin(input);
		String input3 = removeAccents(input).toUpperCase();

		String selectQuery = "SELECT  * FROM ports WHERE UPPER(Aliases) LIKE UPPER(?) "
				+ " OR UPPER(LocationAbbreviations) LIKE UPPER(?) " 
				+ " OR UPPER(Aliases) LIKE UPPER(?)" 
				+ " ORDER BY Weight DESC";
		String[] selectArgs = new String[] { "%" + input2 + "%", "%" + input2 + "%", "%" + input3 + "%" };
		if (input3.equalsIgnoreCase("")) {
			selectQuery = "SELECT  * FROM ports ORDER BY Weight DESC";
			selectArgs = null;
		}

		if (fromPort != null) {
			// The id list is rebuilt from numbers parsed by toIdList, so only digits and commas
			// are put into the SQL text.
			String destinationIds = toIdList(fromPort.CanActAsDestinationFor);
			// the text matches are grouped so the destination filter applies to all of them
			selectQuery = "SELECT  * FROM ports WHERE (UPPER(Aliases) LIKE UPPER(?) "
					+ " OR UPPER(LocationAbbreviations) LIKE UPPER(?) " 
					+ " OR UPPER(Aliases) LIKE UPPER(?))" 
					+ " AND (portId in (" 
					+ destinationIds + ")) " 
					+ " ORDER BY Weight DESC";
			
			// With empty text, the destination filter alone is applied; selectArgs is already
			// null, matching this query, which has no placeholders.
			if (input3.equalsIgnoreCase("")) {
				selectQuery = "SELECT  * FROM ports WHERE (portId in (" + destinationIds + ")) " + " ORDER BY Weight DESC";
			}

		}

		SQLiteDatabase db = openOrCreateDatabase(StaticValues.GENERAL_DB, Context.MODE_PRIVATE, null);

		Cursor cursor = db.rawQuery(selectQuery, selectArgs);

		if (cursor.moveToFirst()) {
			do {
				PortObject port = new PortObject(null);
				port.Aliases = cursor.getString(cursor.getColumnIndex("Aliases"));
				port.CanActAsDepartureFor = cursor.getString(cursor.getColumnIndex("CanActAsDepartureFor"));
				port.CanActAsDestinationFor = cursor.getString(cursor.getColumnIndex("CanActAsDestinationFor"));
				port.Id = cursor.getLong(cursor.getColumnIndex("portId"));
				port.LocationAbbreviations = cursor.getString(cursor.getColumnIndex("LocationAbbreviations"));
				port.NameEN = cursor.getString(cursor.getColumnIndex("NameEN"));
				port.NameGR = cursor.getString(cursor.getColumnIndex("NameGR"));
				port.weight = cursor.getLong(cursor.getColumnIndex("Weight"));

				ports.add(port);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}

		if (db != null) {
			if (db.isOpen()) {
				db.close();
			}
		}

		searchPorts.clear();
		searchPorts.addAll(ports);

		portsAdapter.notifyDataSetChanged();

		return ports;
	}

	/**
	 * Turns a comma-separated id string into a list of numbers only. For example, "12, 7,abc,9"
	 * gives "12,7,9". A null or all-invalid string gives "", which makes SQLite's IN () match no
	 * rows.
	 */
	private static String toIdList(String ids) {
		StringBuilder sb = new StringBuilder();
		if (ids != null) {
			for (String part : ids.split(",")) {
				try {
					long id = Long.parseLong(part.trim());
					if (sb.length() > 0) {
						sb.append(',');
					}
					sb.append(id);
				} catch (NumberFormatException e) {
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Exchanges the departure and destination ports. When only one is set, it moves to the other
	 * side and the empty side shows its default label. With both null, only the keyboard is
	 * hidden.
	 */
	public void swap(View v) {
		if (fromPort != null && toPort != null) {
			PortObject tmp = fromPort;
			fromPort = toPort;
			toPort = tmp;

			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				departureBtn.setText("" + fromPort.NameGR);
			} else {
				departureBtn.setText("" + fromPort.NameEN);
			}

			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				destinationBtn.setText("" + toPort.NameGR);
			} else {
				destinationBtn.setText("" + toPort.NameEN);
			}
		} else if (fromPort == null && toPort != null) {
			fromPort = toPort;
			toPort = null;

			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				departureBtn.setText("" + fromPort.NameGR);
			} else {
				departureBtn.setText("" + fromPort.NameEN);
			}

			destinationBtn.setText(getString(R.string.DestinationPort));

		} else if (fromPort != null && toPort == null) {
			toPort = fromPort;
			fromPort = null;

			departureBtn.setText(getString(R.string.DeparturePort));

			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				destinationBtn.setText(toPort.NameGR);
			} else {
				destinationBtn.setText(toPort.NameEN);
			}
		}
		hideKeyboard();
	}

	/**
	 * Replaces each mapped Greek letter one for one, then expands χ, ψ and θ, in lower and upper
	 * case, into two letters. For example, "Χίος" becomes "Χios" after the loop and "Chios" after
	 * the replacements. Unmapped characters are kept.
	 */
	static public String greekToLatin(String s) {
		if (s == null)
			return null;
		// building a StringBuilder to modify in place
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < s.length(); i++) {
			Character c = MAP_Latin.get(sb.charAt(i));
			if (c != null) {
				sb.setCharAt(i, c);
			}
		}
		// greek letters that map to two latin letters
		String s1;
		s1 = sb.toString().replaceAll("χ", "ch").replaceAll("Χ", "Ch");
		s1 = s1.replaceAll("ψ", "ps").replaceAll("Ψ", "Ps");
		s1 = s1.replaceAll("θ", "th").replaceAll("Θ", "Th");

		return s1;
	}

	/**
	 * Maps characters one for one through MAP_NORM and leaves others unchanged, so the length
	 * stays the same. For example, "Ώρα" becomes "ωρα".
	 */
	static public String removeAccents(String s) {
		if (s == null)
			return null;
		// building a StringBuilder to modify in place
		StringBuilder sb = new StringBuilder(s);
		for (int i = 0; i < s.length(); i++) {
			Character c = MAP_NORM.get(sb.charAt(i));
			if (c != null) {
				sb.setCharAt(i, c);
			}
		}
		return sb.toString();
	}

	/**
	 * Shows each port's Greek name when the locale string is "el" and its English name otherwise.
	 */
	public class MyPortsAdapter extends ArrayAdapter<PortObject> {

		public MyPortsAdapter(Context context, int textViewResourceId, ArrayList<PortObject> portsI) {
			super(context, textViewResourceId, portsI);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PortObject rowItem = getItem(position);

			ViewHolder holder = null;

			// Inflates a row only when there is no view to reuse, and caches its text view in a
			// tag so reused rows skip findViewById.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(R.layout.single_item_layout, null);
				holder = new ViewHolder();
				holder.txtTitle = (TextView) convertView.findViewById(R.id.singleItem);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				holder.txtTitle.setText(rowItem.NameGR);
			} else {
				holder.txtTitle.setText(rowItem.NameEN);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView txtTitle;
		}

	}
}
