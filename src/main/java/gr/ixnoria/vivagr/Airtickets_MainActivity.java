/*
 * Runs the flight-search form: the user picks departure and destination airports, one-way or round
 * trip, dates, passengers and cabin class, and the request is turned into JSON and handed on
 * through StaticValues before the results screen starts. Most state lives in static StaticValues
 * fields and in StaticValues.mySession, which is loaded from and stored to preferences around
 * lifecycle calls and date picks. A ViewFlipper switches between the form (child 0) and an airport
 * search pane (child 1). In that pane a text watcher queries DatabaseOpenHelper, scores the
 * matches with searchScoreForAirport and sorts them, and fromTo decides which airport a tapped row
 * fills. onCreate builds the request skeleton and the two sliding menus; onResume rebuilds
 * passenger counts, history visibility and the settings-driven menu; searchClick runs validateform
 * and createEnvelope and records a history entry before starting the results screen.
 */
package gr.ixnoria.vivagr;

import Persons.Persons_2;

import Statics.StaticValues;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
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
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import syteVio.AirPassenger;
import syteVio.AirRequestLegs;
import syteVio.AirSearchRequest;
import syteVio.FlightsHistoryObj;

import helperClasses.BaseActivity;
import helperClasses.SimilarityTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import walletMenu.WalletMenuView;

 public class Airtickets_MainActivity extends BaseActivity  {

	/**
	 * Set by roundTripOrNot: 1 while round trip is checked, 0 otherwise. It starts at 1 to match
	 * wayType, which checks round trip first.
	 */
	int tripType=1;	
	/**
	 * Request codes for the two CalendarView launches. onActivityResult uses them to decide
	 * whether the picked value updates the departure or the return date in the session.
	 */
	static final int PICK_DATE_REQUEST_DEP = 601;
	static final int PICK_DATE_REQUEST_RET = 602;
	
	RadioButton oneWayRdb,roundTripRdb;
	ImageButton btn_left_menu,walletImgBtn;
	RelativeLayout historyLayout;
	ImageView image_nav_oneway_pointer,image_nav_roundtip_pointer;
	Button btn_airport_from,btn_airport_to,btn_passengers,btn_dtm_from,btn_dtm_to,btn_seattype;
	EditText searchTxt;
	ListView airportSearchList,nearbyAirportsList;
	TextView searchAirportTitleTxt,titleTxt;
	LinearLayout retDateLinearFull;
	
	/**
	 * Backing list of searchArportsAdapter. The text watcher clears and refills this same object
	 * in place, so notifyDataSetChanged is enough to refresh the list view and the adapter never
	 * needs replacing.
	 */
	ArrayList<AirPortObj> searchAirportsList;
	/**
	 * Backing list of nearestArportsAdapter, filled once in onCreate; row positions from its click
	 * listener index straight into it.
	 */
	ArrayList<AirPortObj> nearestAirports;
	
	AirportsAdapter nearestArportsAdapter;
	AirportsAdapter searchArportsAdapter;
	TextView air_adultCountTxt,air_childrenCountTxt,air_infantsCountTxt;
	volatile ManagedClient logoutClient;
	ViewFlipper airflipper;
	
	/**
	 * Date mirrors of the session's airLastReturnDate and airLastdeparturedate milliseconds. Code
	 * that changes a session date also rebuilds the matching Date and the button label, and
	 * validateform and createEnvelope read only these Date fields.
	 */
	Date returnDate,departureDate;
	/**
	 * Which side the airport pane fills: 0 sets StaticValues.fromAirport and 1 sets
	 * StaticValues.toAirport. Any other value makes a row tap change nothing except the labels and
	 * the visible pane.
	 */
	int fromTo;
	
	DatabaseOpenHelper dataBaseHelper;
	
	Gson gson;
	
	/**
	 * Index chosen in the cabin-class dialog, 0 to 4, read by createEnvelope. It changes as soon
	 * as a row is tapped, before OK is pressed.
	 */
	int selectedSeatEnumeration;
	
	/**
	 * Copy of selectedSeatEnumeration taken only when the class dialog's OK button is pressed.
	 */
	int seatType;
	
	/**
	 * First row of the getAllAirports query run with its last flag set; onCreate uses it as the
	 * departure airport when none is stored.
	 */
	AirPortObj closestAirport ;

	// Maps accented Greek letters to their plain lowercase forms for airport search
	private static Map<Character, Character> MAP_NORM = new HashMap<Character, Character>();
	static {
			// Uppercase accented vowels also fold to lowercase. The search path upper-cases the result
			// afterwards.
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
	 * Static so that the static hideSlidingMenu can reach the menu. onDestroy clears both fields
	 * only when they belong to the instance being destroyed.
	 */
	static SlidingMenu smenu;
	static View menu;
	SlideMenuContents menuContents;
	ImageView backToMain,xSearchBtn;
	/**
	 * myExit interrupts this thread when it is non-null.
	 */
	Thread checkLoggedInThread;

	Activity activity;
	WalletMenuView walletMenu;

	/**
	 * dateformat and dayformat format the history rows (day/month/year and full weekday name);
	 * dateOfMonthF formats the two date buttons as abbreviated month, day and year.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat dayformat = new SimpleDateFormat("EEEE");
	SimpleDateFormat dateOfMonthF = new SimpleDateFormat("MMM dd, yyyy");
	EditText passwordTxt;
	/**
	 * onResume checks this together with the JustLogged status and resets it to false before
	 * finishing.
	 */
	boolean usedToBeReseller = false;
	
	@Override
	protected void onPause()
	{
		// Saves the session (dates, last airports, history) to preferences each time the screen
		// leaves the foreground, so other screens and a later onResume read the current values.
		StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
		super.onPause(); // You must call this
	}
	
		@Override
		protected void onStart()
		{
			super.onStart();
			
			// A theme with hideWallet skips the wallet balance refresh; otherwise the walletMenu
			// created in onCreate refreshes it on every start.
			if (StaticValues.companyTheme != null && StaticValues.companyTheme.hideWallet){
				
				
				
			}
			else {
				walletMenu.balanceLayout.getWallet();
			}

			// Analytics views are sent only when not in debug mode; the same guard wraps every
			// analytics call in this class.
			if (StaticValues.onDebug == false) StaticValues.sendAnalyticsView(myTracker, "Flights - Booking Panel");
		}
		
		
		

		/**
		 * Applies the company theme's colours and icons to the header, search bar and wallet menu.
		 * Without a theme nothing changes, so the layout's defaults stay. onResume calls it last,
		 * after the menu has been rebuilt.
		 */
		public void repaint() {
			if (StaticValues.companyTheme != null) {
				LinearLayout colorSeperator=(LinearLayout) findViewById(R.id.colorSeperator);
				RelativeLayout tabTop=(RelativeLayout) findViewById(R.id.tabTop);
				LinearLayout searchSeperator=(LinearLayout) findViewById(R.id.searchSeperator);
				RelativeLayout searchBarLayout=(RelativeLayout) findViewById(R.id.searchBarLayout);
				
				// Default search text colour for themed builds; one theme id swaps both the text
				// and the hint to its own colours.
				searchTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));
				if (StaticValues.companyThemeId.equalsIgnoreCase("innews")) {
					searchTxt.setTextColor(activity.getResources().getColor(R.color.holo_blue_dark));
					searchTxt.setHintTextColor(activity.getResources().getColor(R.color.holo_blue_dark_alpha));
				}
				

				// header_Seperator_Line works as a mode and a colour: 0 hides both separators, 1
				// shows the search separator with its layout colour, and any other value is shown
				// and used as the colour. colorSeperator is only ever hidden here, never shown.
				if (StaticValues.companyTheme.header_Seperator_Line != 0) {
					searchSeperator.setVisibility(View.VISIBLE);
					if (StaticValues.companyTheme.header_Seperator_Line != 1) searchSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
					if (StaticValues.companyTheme.header_Seperator_Line != 1) searchSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
				else {
					searchSeperator.setVisibility(View.GONE);
					colorSeperator.setVisibility(View.GONE);
				}
				
				searchBarLayout.setBackgroundColor(StaticValues.companyTheme.mainColor);
				tabTop.setBackgroundColor(StaticValues.companyTheme.mainColor);
				titleTxt.setTextColor(StaticValues.companyTheme.headerTextColor);
				
				btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
				backToMain.setImageDrawable(StaticValues.companyTheme.backIcon);
				
				
				wallet_Repaint(walletMenu);
				
				
			}
			
		}

		
		/*------------------ SETTER ---------------------------------*/
		private void setTheControls()
		{
			// Binds the view fields. It has to run after setContentView and before wayType, the
			// list adapters or repaint, all of which dereference these fields.
			gson = new Gson();
			airflipper = (ViewFlipper) findViewById(R.id.airflipper);
			historyLayout = (RelativeLayout) findViewById(R.id.historyLayout);
			

			oneWayRdb = (RadioButton) findViewById(R.id.rb_from);
			roundTripRdb = (RadioButton) findViewById(R.id.rb_to);

			image_nav_oneway_pointer =(ImageView) findViewById(R.id.image_nav_oneway_pointer);
			image_nav_roundtip_pointer =(ImageView) findViewById(R.id.image_nav_roundtip_pointer);

			btn_airport_from = (Button) findViewById(R.id.btn_airport_from);
			btn_airport_to = (Button) findViewById(R.id.btn_airport_to);
			
			retDateLinearFull = (LinearLayout) findViewById(R.id.retDateLinearFull);
			titleTxt = (TextView) findViewById(R.id.titleTxt);
			
			btn_dtm_from = (Button) findViewById(R.id.btn_dtm_from);
			btn_dtm_to = (Button) findViewById(R.id.btn_dtm_to);
			btn_passengers = (Button) findViewById(R.id.btn_passengers);
			btn_seattype = (Button) findViewById(R.id.btn_seattype);

			air_adultCountTxt = (TextView) findViewById(R.id.air_adultCountTxt);
			air_childrenCountTxt = (TextView) findViewById(R.id.air_childrenCountTxt);
			air_infantsCountTxt = (TextView) findViewById(R.id.air_infantsCountTxt);

			searchTxt = (EditText) findViewById(R.id.searchTxt);
			airportSearchList = (ListView) findViewById(R.id.airportSearchList);
			nearbyAirportsList = (ListView) findViewById(R.id.nearbyAirportsList);
			searchAirportTitleTxt = (TextView) findViewById(R.id.searchAirportTitleTxt);
			btn_left_menu = (ImageButton) findViewById(R.id.btn_left_menu);
			walletImgBtn = (ImageButton) findViewById(R.id.walletImgBtn);
			// With a theme, both the menu and wallet icons come from it; without one only the menu
			// icon is set, from a bundled drawable.
			if (StaticValues.companyTheme != null) {
				btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
				walletImgBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);
			}
			else
				btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
		}

		
		/*---------------------ONCREATE-----------------------------------*/
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			
			// Same gate as in onResume: if the main activity is gone, the open flow is closed and
			// the screen finishes. myExit only calls finish(), which does not return out of
			// onCreate, so the rest of the setup still runs and the views exist for the lifecycle
			// calls that follow.
			if (StaticValues.mainActAlive == false) {
				StaticValues.openFlow = false;
			}
			if (StaticValues.openFlow == false) myExit();
			
			activity=this;

			// Clearing the selection makes onResume fall into its default branch, which creates a
			// single placeholder adult.
			StaticValues._SelectedPersons = null;

			// A new request with exactly one leg. createEnvelope writes only Legs[0], and a round
			// trip carries its return date on that same leg.
			StaticValues.flightSearchRequest = new AirSearchRequest(); 
			StaticValues.passengerTypeFilter = 0;
			
			StaticValues.flightSearchRequest.Legs = new AirRequestLegs[1];
			StaticValues.flightSearchRequest.Legs[0] = new AirRequestLegs();

			logoutClient =  new ManagedClient(activity,"LOGOUT", 60000,60000,200,true);			

			// The database is created before any getAllAirports or getSingleAirport call below.
			dataBaseHelper = new DatabaseOpenHelper(this);
			dataBaseHelper.createDataBase();

			
			
			// A failure while loading the session is swallowed and the session keeps whatever it
			// already held. onResume loads it again without a try block.
			try
			{
				StaticValues.mySession.loadSessionFromPreferences(StaticValues.myPreferences);
			}
			catch (Exception e){

			}


			// The layout must be set before setTheControls, because every findViewById there looks
			// in it.
			setContentView(R.layout.airtickets_mainactivity_layout);
			
			setTheControls();
			// The left menu is inflated with no parent and starts with initSlideMenu(null).
			// initWithSettings, run from onResume, calls initSlideMenu again with the sections
			// built from settings.
			menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);

			menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);

			menuContents.initSlideMenu(null);
			// LEFT_RIGHT mode gives a primary menu on the left (menu) and a secondary one on the
			// right (walletMenu), each with its own shadow drawable.
			smenu = new SlidingMenu(this);
			smenu.setMode(SlidingMenu.LEFT_RIGHT);
			smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			smenu.setShadowWidthRes(R.dimen.shadow_width);
			smenu.setShadowDrawable(R.drawable.shadow);
			smenu.setSecondaryShadowDrawable(R.drawable.shadowright);
			
			
			// The menu panel is kept at 380 dp by setting the behind offset to the screen width
			// minus that size in pixels. For example, a 1440 px wide screen where 380 dp is 760 px
			// gets an offset of 680 px. When less than 100 px would remain, the dimen resource is
			// used instead.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int totalWidth = metrics.widthPixels;
			int mwidthInPx = StaticValues.dpToPx(activity,380);

			if ((totalWidth - mwidthInPx) <100) smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
			else smenu.setBehindOffset(totalWidth-mwidthInPx);
			
			smenu.setFadeDegree(0.35f);
			smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
			smenu.setMenu(menu);

			walletMenu = new WalletMenuView(activity,myTracker);
			smenu.setSecondaryMenu(walletMenu);

			// Checks round trip and attaches the trip-type listeners. This must come after
			// setTheControls because it uses the radio buttons and pointer images.
			wayType();
			
			backToMain = (ImageView) findViewById(R.id.backToMain);
			xSearchBtn = (ImageView) findViewById(R.id.xSearchBtn);
			searchAirportsList = new ArrayList<AirPortObj>(); 
			
			
			nearestAirports = new ArrayList<AirPortObj>();
			
			// The nearby list is filled once, from a query with an empty filter.
			nearestAirports.addAll(dataBaseHelper.getAllAirports(true,"",false));
			
			// Takes element 0 of the result, so this query must return at least one row or get(0)
			// throws.
			closestAirport = dataBaseHelper.getAllAirports(true,"",true).get(0);
			
			// Only when no usable departure airport is set does it fall back to the closest one.
			// setDefaultAirports then replaces it with the session's last departure code if there
			// is one.
			if (
					(StaticValues.fromAirport == null) 
					|| (StaticValues.fromAirport.airportCode == null)
					|| (StaticValues.fromAirport.airportCode.equalsIgnoreCase(""))
				)
			{
				StaticValues.fromAirport = null;
				StaticValues.fromAirport = closestAirport;
				
				setDefaultAirports();
				setDatesAndAirports();
				
			}

			nearestArportsAdapter = new AirportsAdapter(getBaseContext(), R.layout.single_item_layout,nearestAirports);
			nearbyAirportsList.setAdapter(nearestArportsAdapter);

			// Row taps on the nearby list write the airport chosen by fromTo, refresh the button
			// labels, close the keyboard and return to the form. The menu icon is restored because
			// showAirportSearchLayout had swapped it to a back icon.
			nearbyAirportsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					AirPortObj selectedAirport = nearestAirports.get(arg2);
					if (fromTo == 0 )
					{
						StaticValues.fromAirport = selectedAirport;
					}
					else if (fromTo == 1)
					{
						StaticValues.toAirport = selectedAirport;
					}
					setAirportButtonsLabel();

					hideKeyboard();
					airflipper.setDisplayedChild(0);
					if (StaticValues.companyTheme != null) btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
					else btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
				}});

			
			

			// Same flow as the nearby list, but driven by the filtered and sorted search results.
			searchArportsAdapter = new AirportsAdapter(getBaseContext(), R.layout.single_item_layout, searchAirportsList);
			airportSearchList.setAdapter(searchArportsAdapter);

			airportSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

					AirPortObj selectedAirport = searchAirportsList.get(arg2);
					if (fromTo == 0 )
					{
						StaticValues.fromAirport = selectedAirport;
					}
					else if (fromTo == 1)
					{
						StaticValues.toAirport = selectedAirport;
					}

					setAirportButtonsLabel();
					
					hideKeyboard();
					airflipper.setDisplayedChild(0);
					if (StaticValues.companyTheme != null) btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
					else btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
				}});

			searchTxt.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable editable) {}

				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				public void onTextChanged(CharSequence string, int start, int before, int count)
				{
					// The clear button is shown only while the field holds text.
					if (searchTxt.getText().toString().length() < 1)
						xSearchBtn.setVisibility(View.GONE);
					else
						xSearchBtn.setVisibility(View.VISIBLE);


					// Fewer than two characters empties the results without a query. Each change
					// otherwise replaces the list completely, so results never pile up.
					if (string.length() < 2)
					{
						searchAirportsList.clear();	    		 
					}
					else
					{
						searchAirportsList.clear();	    		 
						// Quote characters are doubled, Greek accents are folded through
						// removeAccents and the text is upper-cased before it goes to
						// getAllAirports. For example, "Ηράκλειο" becomes "Ηρακλειο" and then
						// "ΗΡΑΚΛΕΙΟ".
						String input = removeAccents((""+searchTxt.getText()).replace("'", "''").replace("\"", "\"\"")).toUpperCase();
						searchAirportsList.addAll(dataBaseHelper.getAllAirports(true,input,false));
						
						// Sorting scores each row against the raw field text, not the normalised
						// query string built above.
						orderAirportList();
					}

					// Runs in both branches, so an emptied list is also redrawn as empty.
					searchArportsAdapter.notifyDataSetChanged();
				}
			});
			
			// Restores the session's last airports, then normalises the dates and writes both date
			// buttons and airport labels. This runs on every create, whether or not the fallback
			// block above ran.
			setDefaultAirports();
			setDatesAndAirports();
			
			// Created only once. initWithSettings passes it into every menu item, so it must exist
			// before onResume.
			if (mProgressDialog == null ) mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		}

		
		/**
		 * Replaces each character that has an entry in MAP_NORM with its plain lowercase form and
		 * leaves all others as they are, so the length never changes. Null in gives null out.
		 */
		public static String removeAccents(String s) {
		    if (s == null) {
		        return null;
		    }
		    StringBuilder sb = new StringBuilder(s);
		    for (int i = 0; i < sb.length(); i++) {
		        Character c = MAP_NORM.get(sb.charAt(i));
		        if (c != null) {
		            sb.setCharAt(i, c);
		        }
		    }
		    return sb.toString();
		}
		

		@Override
		protected void onResume() {
			// Each of these exit checks only calls finish(); the method still runs to the end,
			// because onResume must call super.onResume().
			if (StaticValues.mainActAlive == false) {
				StaticValues.openFlow = false;
			}
			if (StaticValues.openFlow == false) myExit();
			
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) myExit();
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) myExit();
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) myExit();
			
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged && usedToBeReseller == true) {
				usedToBeReseller = false;
				myExit();
			}
			// Reports an app install through the Facebook SDK, only for builds without a company
			// theme.
			if (StaticValues.companyTheme == null) Settings.publishInstallAsync(this, StaticValues.fbKey);
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething) myExit();
			// Each return to this form clears the previously selected flight.
			StaticValues.clearSearchObjs = false;
			StaticValues.selectedFlight = null;
			
			
			super.onResume();
			
			// Reloads the session after super so that values other screens stored in preferences
			// are picked up before the history and passenger code reads it.
			StaticValues.mySession.loadSessionFromPreferences(StaticValues.myPreferences);
			
 		
 			
 			if(StaticValues.mySession.flightsHistoryObjs != null) {
				// Entries whose departure or return lies before now are dropped, compared in
				// milliseconds. One-way entries are checked on retDtm too. Walking from the end keeps
				// indexes valid after remove(i).
				for (int i = StaticValues.mySession.flightsHistoryObjs.size()-1;i>=0;i--) {
					
					long now = (new Date()).getTime();
					if(StaticValues.mySession.flightsHistoryObjs.get(i).depDtm < now || StaticValues.mySession.flightsHistoryObjs.get(i).retDtm < now) {
						StaticValues.mySession.flightsHistoryObjs.remove(i);
					}
				}
			}
 			
 			// The history entry point shows only when at least one future search remains after
 			// pruning.
 			if (StaticValues.mySession.flightsHistoryObjs == null || StaticValues.mySession.flightsHistoryObjs.size() == 0) {
 				historyLayout.setVisibility(View.GONE);
 			}
 			else {
				historyLayout.setVisibility(View.VISIBLE);
			}
			
			
			
			// Counts the selected persons by passengerType: 1 is an infant, 2 a child and 3 an
			// adult; any other value is not counted. For example, types [3, 3, 1] give 2 adults, 0
			// children and 1 infant.
			if (StaticValues._SelectedPersons != null && StaticValues._SelectedPersons.size() !=0) { 
				
				int inf=0;
				int ch = 0;
				int ad = 0;
				for (int i = 0; i < StaticValues._SelectedPersons.size(); i++) {
					if (StaticValues._SelectedPersons.get(i).passengerType == 1) {
						inf++;
					}
					else if (StaticValues._SelectedPersons.get(i).passengerType == 2) {
						ch++;
					}
					else if (StaticValues._SelectedPersons.get(i).passengerType == 3) {
						ad++;
					}
				}
				StaticValues.adultsPassengersCount = ad;
				StaticValues.childrenPassengersCount = ch;
				StaticValues.infantsPassengersCount = inf;
			}
			else {

				
					// With no selection, one placeholder adult labelled from the Adult string
					// resource is added, so the counts start at 1/0/0.
					if (StaticValues._SelectedPersons == null) StaticValues._SelectedPersons = new ArrayList<Persons_2>();
					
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
			
			
			// Guarantees at least one adult, for example when the selection held only children.
			if (StaticValues.adultsPassengersCount == 0) StaticValues.adultsPassengersCount = 1;
			

    		
    		// The request's passenger list is rebuilt on every resume. Its Type codes differ from
    		// passengerType: adults are 2, children 3 and infants 1. For example, 2 adults and 1
    		// infant give [{Number 2, Type 2}, {Number 1, Type 1}]. The adult entry is always
    		// present, and the others are added only when their count is above zero.
    		StaticValues.flightSearchRequest.Passengers = new ArrayList<AirPassenger>();
    		AirPassenger tmpPass = new AirPassenger();
    		tmpPass.Number = StaticValues.adultsPassengersCount;
    		tmpPass.Type = 2;
    		StaticValues.flightSearchRequest.Passengers.add(tmpPass);
    		if (StaticValues.childrenPassengersCount > 0)  {
    			AirPassenger tmpPass2 = new AirPassenger();
    			tmpPass2.Number = StaticValues.childrenPassengersCount;
    			tmpPass2.Type = 3;
    			StaticValues.flightSearchRequest.Passengers.add(tmpPass2);
    		}
    		
    		if (StaticValues.infantsPassengersCount > 0)  {
    			AirPassenger tmpPass3 = new AirPassenger();
    			tmpPass3.Number = StaticValues.infantsPassengersCount;
    			tmpPass3.Type = 1;
    			StaticValues.flightSearchRequest.Passengers.add(tmpPass3);
    		}

			// Shows the counts that were just settled above in the three counters.
			air_adultCountTxt.setText(StaticValues.adultsPassengersCount+"");
			air_childrenCountTxt.setText(StaticValues.childrenPassengersCount+"");
			air_infantsCountTxt.setText(StaticValues.infantsPassengersCount+"");

			walletMenu.resume();
			
	    	// The menu is rebuilt from settings first, and repaint then applies the theme on top
	    	// of it.
	    	initWithSettings();
			
			repaint();
		}
		
	   public void familyAndFriends (View v) 
	    {    
	    	
			// Opens the saved persons screen with no extras and no result expected.
			Intent calIntent = new Intent(activity, SavedPersonsActivity.class);
		    startActivity(calIntent);
	    }
	    
		public void login (View v)
		{
		    	//turn active login page
			if (amIConnected() == false)
				singleBtnDialog(getString(R.string.connectionError),getString(R.string.checkYourConnection),getString(R.string.Return),activity);
			else {
				// Reached only when connected; the sliding menu is toggled before the login screen
				// starts.
				smenu.toggle();
		    	Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
		    	startActivity(myIntent);
			}
		}
		
		public void registerAccount (View v)
		{
			if (amIConnected() == false)
				singleBtnDialog(getString(R.string.connectionError),getString(R.string.checkYourConnection),getString(R.string.Return),activity);
			else {
				smenu.toggle();
		    	Intent myIntent = new Intent(this, RegistrationActivity.class);
		    	// Request code 0 matches neither date code, so onActivityResult ignores whatever
		    	// this screen returns.
		    	startActivityForResult(myIntent,0);
			}
		}
		
	   public void callUsNow (View v)
	    {
	    	try
			{
	        	// Does nothing when no number is configured. The stored string is parsed as the
	        	// call URI, and any exception while starting the call, such as a missing
	        	// permission or no handler, is caught and only printed.
	        	if ((StaticValues.CallUsNowPhoneNumber != null) && (!StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase(""))){
	        		Intent intent = new Intent(Intent.ACTION_CALL);
	        		intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
	        		if (StaticValues.onDebug == false) StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
	        		startActivity(intent);
	        	}
			}
			catch (Exception callEx)
			{
				callEx.printStackTrace();
			}
	    }
	    
		public void logout(View v)    {
	    	// Opens the wallet options screen; nothing about the session is cleared here.
	    	Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
	    	startActivity(myIntent);
	    }
	    
		public void walletMenu(View v) {
			// Opens the right-hand menu, which holds walletMenu.
			smenu.showSecondaryMenu();
		}

		 
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			if (requestCode == PICK_DATE_REQUEST_DEP) {
				if (resultCode == RESULT_OK) {
					
			    	// The picked value is read in milliseconds, and a missing extra gives 0.
			    	StaticValues.mySession.airLastdeparturedate = data.getLongExtra("selectedDateUTC", 0);

					// A departure that now falls after the return moves the return to departure
					// plus 3 days (259,200,000 ms), so the pair stays ordered. The session is then
					// stored before the Date fields are rebuilt.
					if (StaticValues.mySession.airLastdeparturedate > StaticValues.mySession.airLastReturnDate)
					{
						StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3*24*60*60*1000); //plus 3 days
						returnDate = new Date(StaticValues.mySession.airLastReturnDate);
						btn_dtm_to.setText(dateOfMonthF.format(returnDate));
					}
					
					StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);	   				
					departureDate = new Date(StaticValues.mySession.airLastdeparturedate);
					
					btn_dtm_from.setText(dateOfMonthF.format(departureDate));
				}
			}
			else if (requestCode == PICK_DATE_REQUEST_RET) {
				if (resultCode == RESULT_OK) {
					
			    	// No ordering check happens here; setReturnDate already passed the departure
			    	// as minDate to the calendar.
			    	StaticValues.mySession.airLastReturnDate = data.getLongExtra("selectedDateUTC", 0);
					
					returnDate = new Date(StaticValues.mySession.airLastReturnDate);
			    	StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);	   				
					btn_dtm_to.setText(dateOfMonthF.format(returnDate));
				}
			}
		}
		
		
		/**
		 * Rebuilds the left menu from the downloaded settings; with no settings the menu stays as
		 * it is. A "reseller" section is kept only when the selected account's Type is neither 0
		 * nor 2, and a "merchant" section only when it is neither 0 nor 1. Sections with no type
		 * or any other type are always kept. For example, Type 1 shows reseller and hides
		 * merchant, Type 2 does the reverse, and Type 0 or no account hides both.
		 */
		public void initWithSettings() {
			if (StaticValues.settings != null) {
				
				ArrayList<MainMenuSection>sects = new ArrayList<MainMenuSection>();
				
				
				for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {

					if (
							(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null)
							||
							(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller") == false)
							||
							((StaticValues.mySession.selectedAccount != null)
								&& ((StaticValues.mySession.selectedAccount.Type != 0) && (StaticValues.mySession.selectedAccount.Type != 2))
							)
					)
					{

							 
							if (
									(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null)
									||
									(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant") == false)
									||
									((StaticValues.mySession.selectedAccount != null)
											&& ((StaticValues.mySession.selectedAccount.Type != 0) && (StaticValues.mySession.selectedAccount.Type != 1))
											)
							) {

						
										ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
										items.clear();
										for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++) {
											
											// The last four characters of the icon file name are
											// dropped, so "home.png" becomes "home". A null or too
											// short name throws, and the name falls back to
											// "catch".
											String iconName = "";
											try {
												iconName =StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.substring(0, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.length()-4);
											}
											catch (Exception exc) {
												iconName = "catch";
												exc.printStackTrace();
											}
											
											try {
											
												// Items with defaultSelection "1" are marked
												// selected and their type is copied into
												// StaticValues.defaultSettingAction. When several
												// items match, the last one handled wins.
												boolean defaultSelect = false;
												if (
																(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection != null) 
																&& (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1"))
																)
												{
													defaultSelect = true;
													StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
												}
												else {
													defaultSelect = false;
												}
												// True only for item 0 of settings section 0. If
												// that section is filtered out, no item gets the
												// flag.
												boolean ifi = false;
												if ((i==0) && (j==0)) ifi = true;
												
												// passwordProtected is compared to "true" ignoring
												// case; any other value or null leaves the item
												// unprotected.
												boolean isprotected = false;
												if ((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected != null) && (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true"))) isprotected = true;
												
												// The position passed is j, the item's index within
												// its section. A failure while building one item is
												// printed and only that item is skipped, so the rest
												// of the section survives.
												items.add(new MainMenuItem(activity,
														iconName,
														StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text,
														StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id, 
														j, 
														StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type,
														StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address,
														defaultSelect,
														ifi,
														false,
														"events",
														StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules,
														StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,
														StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem,
														isprotected,
														mProgressDialog
														));
											}
											catch (Exception exc) {
												exc.printStackTrace();
											}
										}
										
										// The section index is i, the position in settings, so the
										// kept sections can have gaps in their numbering.
										sects.add(new MainMenuSection(getBaseContext(), StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name, i, items,StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type));
									
										
								
							}
					}
			    }
				
				// Asks the VM for a collection before the menu views are replaced; this is only a
				// request to the runtime.
				Runtime.getRuntime().gc();
				menuContents.initSlideMenu(sects);
				
			}
			
		}
		

		/**
		 * Does nothing while no smenu is set. toggle() here only ever closes the menu.
		 */
		public static void hideSlidingMenu() {
			if (smenu != null && smenu.isMenuShowing()) smenu.toggle();		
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

		@Override
		public void onBackPressed() {
			// From the search pane, back returns to the form. From the form it sets
			// StaticValues.finishApp and finishes this screen.
			hideKeyboard();
			if (airflipper.getDisplayedChild() != 0) {
				
				airflipper.setDisplayedChild(0);
				if (StaticValues.companyTheme != null) btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
				else btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
			}
			else {
				StaticValues.finishApp = true;
				myExit();
				super.onBackPressed();
			}
		}
		
		public void backBtnPressed (View v) {
			
			// Same pane logic as onBackPressed, but from the form this button toggles the left
			// menu, since it doubles as the menu and back icon.
			hideKeyboard();
			if (airflipper.getDisplayedChild() != 0) {
				airflipper.setDisplayedChild(0);
				if (StaticValues.companyTheme != null) btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
				else btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
			}
			else {
				smenu.toggle();
			}
		}

	    public void myExit ()
	    {
			// Stops the helper thread if there is one, then finishes. The caller keeps running
			// after this returns.
			if (checkLoggedInThread != null) checkLoggedInThread.interrupt();
			finish();
	    }

		public boolean validateform ()
		{
			
			// 330 days in milliseconds, 330 × 86,400,000 = 28,512,000,000. This is beyond int
			// range, so the arithmetic is done in long.
			long maxFutureOffset = 330L * 24 * 60 * 60 * 1000; 
			
			long nowP = (new Date()).getTime();
			nowP += maxFutureOffset;
			
			// The first four branches exclude each other and show at most one dialog. Inside the
			// final else, several checks can fail together, and each shows its own dialog.
			boolean valid = true;
			
			if (departureDate.getTime() > nowP) {
				singleBtnDialog(getString(R.string.airMain_validationErrorTitle),getString(R.string.InvalidDate),getString(R.string.Return),activity);	
				valid = false;	
			}
			else if ((roundTripRdb.isChecked()) && (returnDate.getTime() > nowP)) {
				singleBtnDialog(""+getString(R.string.airMain_validationErrorTitle),getString(R.string.InvalidDate),getString(R.string.Return),activity);	
				valid = false;	
			}
			
			
			else if (departureDate == null)
			{
				singleBtnDialog(""+getString(R.string.airMain_validationErrorTitle),getString(R.string.airMain_validationErrorDepartureDate),getString(R.string.Return),activity);		
				valid = false;
			}
			else if ((roundTripRdb.isChecked()) && (returnDate == null))
			{
				singleBtnDialog(getString(R.string.airMain_validationErrorTitle),getString(R.string.airMain_validationErrorReturnDate),getString(R.string.Return),activity);		
				valid = false;
			}

			else {
				// Local midnight today minus one minute. Milliseconds are not cleared, so at
				// 15:20:10.250 the value becomes 23:59:00.250 of the previous day, and a departure
				// at today's midnight still passes.
				Date nowDate = new Date();

				nowDate.setHours(0);
				nowDate.setMinutes(0);
				nowDate.setSeconds(0);
				
				long now = nowDate.getTime() - 60000;

				long depDate = departureDate.getTime();

				long retDate=0;
				if (returnDate != null ) retDate = returnDate.getTime();

				// A missing departure airport and a missing destination are checked separately, so
				// both dialogs can appear.
				if (
						(StaticValues.fromAirport == null) 
						|| (StaticValues.fromAirport.airportCode == null)
						|| (StaticValues.fromAirport.airportCode.equalsIgnoreCase(""))
					)
				{
					valid = false;
					singleBtnDialog(getString(R.string.airMain_validationErrorTitle),getString(R.string.airMain_validationDepartureAirportError),getString(R.string.Return),activity);		
				}
				if (
						(StaticValues.toAirport == null) 
						|| (StaticValues.toAirport.airportCode == null)
						|| (StaticValues.toAirport.airportCode.equalsIgnoreCase(""))
					)
				{
					valid = false;
					singleBtnDialog(getString(R.string.airMain_validationErrorTitle),getString(R.string.airMain_validationDestinationAirportError),getString(R.string.Return),activity);		
				}

				
				// Matching codes, compared ignoring case, reuse the destination error. In that
				// case the date and connectivity checks below are skipped.
				if (
						(StaticValues.toAirport != null)
						&&
						(StaticValues.fromAirport != null)
						&&
						(StaticValues.toAirport.airportCode != null) 
						&& 
						(StaticValues.fromAirport.airportCode != null)
						&& 
						(StaticValues.toAirport.airportCode.equalsIgnoreCase(StaticValues.fromAirport.airportCode))
				)
				{	
						singleBtnDialog(getString(R.string.airMain_validationErrorTitle),getString(R.string.airMain_validationDestinationAirportError),getString(R.string.Return),activity);		
						valid = false;
				}	
				else 
				{
					// Only a departure before the one-minute margin is rejected; a departure
					// earlier today but after midnight passes.
					if (now> depDate) {
						valid = false;
						singleBtnDialog(getString(R.string.airMain_validationErrorTitle),getString(R.string.airMain_validationErrorDepartureDate),getString(R.string.Return),activity);
					}

					// For round trips a return before the departure fails, while an equal one
					// passes. One-way searches skip this check.
					if (
							(roundTripRdb.isChecked()) 
							&& 
							(retDate < depDate)
						) 
					{
						valid = false;
						singleBtnDialog(getString(R.string.airMain_validationErrorTitle),getString(R.string.airMain_validationErrorReturnDate),getString(R.string.Return),activity);
					}
					// Connectivity is checked last, so an offline user first sees any form errors.
					if (amIConnected() == false){
						valid = false;
						singleBtnDialog(getString(R.string.connectionError),getString(R.string.checkYourConnection),getString(R.string.Return),activity);		
					}
				}
			}

			return valid;
		}
	    
		 /**
		  * After validation, the order is: remember the last airports, build the envelope (which
		  * rewrites both session dates), copy those dates into a new history entry, store the
		  * session and start the results screen.
		  */
		 public void searchClick(View v) {	    	

			if (validateform()==true)
		    {
				
				if (StaticValues.mySession.flightsHistoryObjs == null) {
					StaticValues.mySession.flightsHistoryObjs = new ArrayList<FlightsHistoryObj>();
				}
				
				FlightsHistoryObj ff = new FlightsHistoryObj();
				

				
				// These codes are what setDefaultAirports restores the next time the screen is
				// created.
				StaticValues.mySession.lastDepartureAirport = StaticValues.fromAirport.airportCode;
				StaticValues.mySession.lastDestinationAirport = StaticValues.toAirport.airportCode;
				// The JSON is left in StaticValues.airSearchEnvelope; nothing is passed in the
				// intent.
				String env = createEnvelope();

				StaticValues.airSearchEnvelope = env;


				

				// Read after createEnvelope, so these hold the dates rounded down to whole
				// seconds, in milliseconds.
				ff.depDtm = StaticValues.mySession.airLastdeparturedate;
				ff.retDtm = StaticValues.mySession.airLastReturnDate;

				if (oneWayRdb.isChecked()) ff.oneWay = true;
				else ff.oneWay = false;

				ff.fromAirport = StaticValues.fromAirport;
				ff.toAirport = StaticValues.toAirport;
				
				// The entry is appended with no check for duplicates, so repeated searches add
				// repeated entries until their dates pass.
				StaticValues.mySession.flightsHistoryObjs.add(ff);
				StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);


				Intent myIntent = new Intent(this,AirTicketsSearchResultsActivity.class);
					
		    	startActivity(myIntent);			
			}		
		    
		}

		public String createEnvelope()
		{
		
			
			// Maps the dialog index to the request's CabinClass: 0 (any class) gives null, 1
			// (Economy) gives 0, 2 (Premium Economy) gives 3, 3 (Business) gives 1 and 4 (First)
			// gives 2. Any other value leaves the previous CabinClass.
			switch (selectedSeatEnumeration) {
			case 0:
				StaticValues.flightSearchRequest.Legs[0].CabinClass = null;
				break;
			case 1:
				StaticValues.flightSearchRequest.Legs[0].CabinClass = 0;
				break;
			case 2:
				StaticValues.flightSearchRequest.Legs[0].CabinClass = 3;
				break;
			case 3:
				StaticValues.flightSearchRequest.Legs[0].CabinClass = 1;
				break;
			case 4:
				StaticValues.flightSearchRequest.Legs[0].CabinClass = 2;
				break;
			default:
				break;
			}
			
			StaticValues.flightSearchRequest.Legs[0].Destination = StaticValues.toAirport.airportCode;
			// Dates go out in whole seconds, and the session keeps the value rounded down; for
			// example 90,061,500 ms becomes 90,061 s and is stored back as 90,061,000 ms.
			StaticValues.flightSearchRequest.Legs[0].LDepartureDate = departureDate.getTime()/1000;
			StaticValues.mySession.airLastdeparturedate = StaticValues.flightSearchRequest.Legs[0].LDepartureDate*1000;
			// The return date first defaults to the departure and is then replaced whenever
			// returnDate is set, which also happens for one-way searches.
			StaticValues.mySession.airLastReturnDate = StaticValues.flightSearchRequest.Legs[0].LDepartureDate*1000;
			
			if (returnDate != null) {
				StaticValues.flightSearchRequest.Legs[0].LReturnDate = returnDate.getTime()/1000;
				StaticValues.mySession.airLastReturnDate = StaticValues.flightSearchRequest.Legs[0].LReturnDate*1000;
			}

			// Runs only after LDepartureDate and LReturnDate have been assigned on the leg.
			StaticValues.flightSearchRequest.Legs[0].longDateToString();
			StaticValues.flightSearchRequest.Legs[0].Origin = StaticValues.fromAirport.airportCode;


			
			// Asks for up to 200 results per search.
			StaticValues.flightSearchRequest.NumberOfResults = 200;
			

			// The customer token is set only when a logged-in customer has one; otherwise the
			// field keeps whatever it held before.
			if ((StaticValues.mySession.currentCustomer != null) && (StaticValues.mySession.currentCustomer.Token != null)) {
				StaticValues.flightSearchRequest.Token = StaticValues.mySession.currentCustomer.Token;
			}	
			
			
			if (roundTripRdb.isChecked()) StaticValues.flightSearchRequest.TripType = 1; // RoundTrip
			else  StaticValues.flightSearchRequest.TripType = 0; // OneWay		
			
			// Gson serialises the whole request, including the Passengers list built in onResume.
			String env = gson.toJson(StaticValues.flightSearchRequest);

			
			return env;
		}
		
		public void wayType()
		{
			// The default is set before the listeners are attached, so this first check fires
			// neither of them and the pointer images keep their layout state.
			roundTripRdb.setChecked(true);
			oneWayRdb.setChecked(false);


			// Each listener unchecks the other button, which keeps the pair exclusive. Only this
			// listener calls roundTripOrNot. Tapping one way runs oneWayRdb's listener, its
			// setChecked(false) fires this one with round trip unchecked, and roundTripOrNot then
			// hides the return row and sets tripType to 0.
			roundTripRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (roundTripRdb.isChecked() == true){
						
						image_nav_oneway_pointer.setVisibility(View.INVISIBLE);
						image_nav_roundtip_pointer.setVisibility(View.VISIBLE);
						roundTripRdb.setTextColor(Color.WHITE);
						oneWayRdb.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
						oneWayRdb.setChecked(false);	
					}		
					roundTripOrNot();
				}
			});



			// Switches the pointer and text colours to one way and unchecks round trip, which in
			// turn updates the return-date row through the listener above.
			oneWayRdb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					if (oneWayRdb.isChecked() == true){
						image_nav_oneway_pointer.setVisibility(View.VISIBLE);
						image_nav_roundtip_pointer.setVisibility(View.INVISIBLE);
						oneWayRdb.setTextColor(Color.WHITE);
						roundTripRdb.setTextColor(getBaseContext().getResources().getColor(R.color.a_darkBlue));
						roundTripRdb.setChecked(false);
					}		
				}
			});
		}

		public void roundTripOrNot()
		{
			// INVISIBLE rather than GONE keeps the row's space, so the layout does not shift when
			// switching trip type.
			if (roundTripRdb.isChecked() == false) {
				retDateLinearFull.setVisibility(View.INVISIBLE);
				tripType =0;
			}

			else {
				retDateLinearFull.setVisibility(View.VISIBLE);
				tripType =1;
			}
		}
		
		/********************PASSENGERS POP UP**************************/
		public void setPassengers(View v)
		{
			// The activity is started from the base context, which needs FLAG_ACTIVITY_NEW_TASK.
			// Nothing comes back as an activity result; onResume reads
			// StaticValues._SelectedPersons when this screen returns.
			Intent intent = new Intent(getBaseContext(), SelectPassengersNewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("mode",2);
			getBaseContext().startActivity(intent);
		}

		public void setDefaultAirports()
		{
			// Each side is replaced only when the session holds a code for it, using whatever
			// getSingleAirport returns for that code.
			if (StaticValues.mySession.lastDepartureAirport != null)
			{	
				StaticValues.fromAirport = dataBaseHelper.getSingleAirport(StaticValues.mySession.lastDepartureAirport);
			}

			if (StaticValues.mySession.lastDestinationAirport != null)
			{
				StaticValues.toAirport = dataBaseHelper.getSingleAirport(StaticValues.mySession.lastDestinationAirport);
			}
		}

		private void setDatesAndAirports() {
			// Today's local midnight is built by formatting now as day/month/year and parsing it
			// back; if parsing fails, the exact current time is used.
			SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
			String nowString = curFormater.format(new Date());
			Date nowDate = new Date();
			try {
				nowDate = curFormater.parse(nowString);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			long now = nowDate.getTime();

			
			// Unset dates default to today, with the return 3 days after the departure.
			if (StaticValues.mySession.airLastdeparturedate == 0) {
				StaticValues.mySession.airLastdeparturedate = now;
				StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3*24*60*60*1000);//plus 3 days
			}
			
			if (StaticValues.mySession.airLastReturnDate == 0) {
				StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3*24*60*60*1000);//plus 3 days
			}
			
			
			returnDate = new Date (StaticValues.mySession.airLastReturnDate);
					
			departureDate = new Date( StaticValues.mySession.airLastdeparturedate);
			
			// A departure before today's midnight is moved forward to today plus 3 days and the
			// return to today plus 6 days; otherwise the stored dates are shown as they are. Both
			// branches rebuild the Date fields and button labels, replacing the assignments just
			// above.
			if (StaticValues.mySession.airLastdeparturedate < now ) {
				
				StaticValues.mySession.airLastdeparturedate = now + (3*24*60*60*1000);
				StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3*24*60*60*1000);
				
				departureDate = new Date( StaticValues.mySession.airLastdeparturedate);
				returnDate = new Date( StaticValues.mySession.airLastReturnDate);
				
				btn_dtm_from.setText(dateOfMonthF.format(departureDate));
				btn_dtm_to.setText(dateOfMonthF.format(returnDate));
			}
			else 		{
				departureDate = new Date( StaticValues.mySession.airLastdeparturedate);
				returnDate = new Date( StaticValues.mySession.airLastReturnDate);
				
				btn_dtm_from.setText(dateOfMonthF.format(departureDate));
				btn_dtm_to.setText(dateOfMonthF.format(returnDate));
			}

			// A return stored before the departure is moved to departure plus 3 days.
			if (StaticValues.mySession.airLastdeparturedate > StaticValues.mySession.airLastReturnDate)
			{
				returnDate = new Date (StaticValues.mySession.airLastReturnDate);
				StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3*24*60*60*1000); //plus 3 days
				returnDate = new Date( StaticValues.mySession.airLastReturnDate);
				btn_dtm_to.setText(dateOfMonthF.format(returnDate));
			}									
			setAirportButtonsLabel();
			hideKeyboard();
		}

		@Override
		public  void hideKeyboard() {  
			// Uses searchTxt's window token, which is the activity window, so the keyboard closes
			// whichever flipper child is showing.
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
		}
		
		/*---------------------------Adapters-----------------------------------*/
		public class AirportsAdapter extends ArrayAdapter<AirPortObj> 
		{
			/**
			 * Holds the same list object given to super, so in-place changes to searchAirportsList
			 * or nearestAirports show up after notifyDataSetChanged.
			 */
			private ArrayList<AirPortObj> airportsI;

			public AirportsAdapter(Context context, int textViewResourceId, ArrayList<AirPortObj> airports) 
			{
				super(context, textViewResourceId, airports);
				this.airportsI = airports;
			}

			/**
			 * Reuses convertView when given and inflates a row otherwise. A null entry leaves the
			 * recycled row's old text in place.
			 */
			@Override 
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				View v = convertView;
				if (v == null) 
					{
		                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                v = vi.inflate(R.layout.single_item_layout, null);
		            }
		            AirPortObj ev = airportsI.get(position);
		            
		            if (ev != null) {
			            TextView label = (TextView)v.findViewById(R.id.singleItem);
                        // Greek names are shown when LocaleString is "el", ignoring case; any
                        // other locale gets the English name.
                        if(StaticValues.LocaleString.equalsIgnoreCase("el"))
                        {
                            label.setText(ev.fullnamegr);
                        }
                        else
                        {
                            label.setText(ev.fullnameen);
                        }
			            }

		            return v;
			}
		}

		public void orderAirportList()
		{
			// Every row is scored against the current field text before sorting; Collections.sort
			// then orders the rows by AirPortObj's own compareTo.
			for (int i=0; i < searchAirportsList.size(); i++)
			{
				searchAirportsList.get(i).score = searchScoreForAirport(searchTxt.getText().toString(),searchAirportsList.get(i));
			}

			Collections.sort(searchAirportsList);
		}
		
		public double searchScoreForAirport(String txt, AirPortObj airport)
		{
			// Builds a weighted sum of similarity values. Counting every term, it comes to 1.5 ×
			// code similarity, 2.15 × English name, 15 × Greek name, 10 × Greek name start, 3 ×
			// English name start, 1.5 × airportName and 10 × the code-prefix bonus.
			double score = 0.0;
			
			double codeScore = SimilarityTool.compareStrings(txt,airport.airportCode); 
					
			String startStr = "";
			// Prefix checks use the first three typed characters. With shorter text startStr stays
			// empty, startsWith("") is true, and the bonus is 0 × 3 = 0.
			if (txt.length() >=3 ) startStr = txt.substring(0, 3);
			
			double codeBeginsScore = 0;
			// A code starting with the three-character prefix earns 9, which the weight below
			// turns into 90. startsWith is case-sensitive.
			if (airport.airportCode.startsWith(startStr)) codeBeginsScore = startStr.length()*3;
			double airportNameScore = SimilarityTool.compareStrings(txt, airport.airportName);
			double enNameScore = SimilarityTool.compareStrings(txt, airport.fullnameen);
			double grNameScore = SimilarityTool.compareStrings(txt, airport.fullnamegr);
			
			// The first three characters of each full name are compared with the typed prefix, so
			// both names need at least three characters here.
			double grNameScoreBegins = SimilarityTool.compareStrings(startStr, airport.fullnamegr.substring(0,3));
			double enNameScoreBegins = SimilarityTool.compareStrings(startStr, airport.fullnameen.substring(0,3));
			boolean isAllAirports = false;
			// airportid 0 marks an entry that triples the score below.
			if (airport.airportid == 0) isAllAirports = true;
			
			boolean isGrOrCy = false;
			if (
					(airport.countryid == 87)
					||
					(airport.countryid == 53)
				)
			isGrOrCy = true;
			
			score =  ( (1.5*codeScore) + enNameScore );
			score = score + (5 * grNameScore) ;
			
			score = score + (10*grNameScoreBegins);
			score = score + (10*grNameScore);
			score = score + (3*enNameScoreBegins);
			score = score + (1.15*enNameScore);
			score = score + (10*codeBeginsScore);
			score = score + (1.5*airportNameScore);
			
			// The two multipliers stack: an entry with airportid 0 in one of the two listed
			// countries scores 360 times its sum.
			score = score * (isAllAirports ? 3 : 1); 
			score = score * (isGrOrCy ? 120 : 1); 
			
			return score;
		}
		
		public void setDepartureDate (View v) {
			// The calendar opens at the stored departure, clamped to now, and cannot go earlier
			// than now. Here "now" is the exact current time, not midnight as in setReturnDate.
			Intent intent = new Intent(getBaseContext(), CalendarView.class);
			if (StaticValues.onDebug == false) StaticValues.sendAnalyticsView(myTracker, "Flights - Date Selection");
	    	
			SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
			String nowString = curFormater.format(new Date());
			Date nowDate = new Date();
			long now = nowDate.getTime();

			if (StaticValues.mySession.airLastdeparturedate == 0) {
				StaticValues.mySession.airLastdeparturedate = now;
			}

			// A missing or past departure is first replaced by the current time, so the calendar
			// never opens before its minimum.
			if (StaticValues.mySession.airLastdeparturedate < now) StaticValues.mySession.airLastdeparturedate = now;
			
			intent.putExtra("date", StaticValues.mySession.airLastdeparturedate );
			intent.putExtra("minDate", now );
			startActivityForResult(intent,PICK_DATE_REQUEST_DEP);
		}
		
		public void setReturnDate (View v) {
			Intent intent = new Intent(getBaseContext(), CalendarView.class);
			if (StaticValues.onDebug == false) StaticValues.sendAnalyticsView(myTracker, "Flights - Date Selection");
	    	// Here "now" is today's local midnight, built with the same format-and-parse round
	    	// trip as setDatesAndAirports.
	    	SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy");
			String nowString = curFormater.format(new Date());
			Date nowDate = new Date();
			try {
				nowDate = curFormater.parse(nowString);
				
				
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			long now = nowDate.getTime();

			// A return in the past or before the departure becomes departure plus 6 days
			// (518,400,000 ms). If that is still in the past, it becomes today plus 6 days.
			if (StaticValues.mySession.airLastReturnDate < now || StaticValues.mySession.airLastReturnDate < StaticValues.mySession.airLastdeparturedate) {
				StaticValues.mySession.airLastReturnDate = (StaticValues.mySession.airLastdeparturedate + (6*24*60*60*1000)); //plus 6 days
				if (StaticValues.mySession.airLastReturnDate < now ) StaticValues.mySession.airLastReturnDate = now + (6*24*60*60*1000);
			}
			
			Calendar cal = Calendar.getInstance();

			intent.putExtra("date", StaticValues.mySession.airLastReturnDate);
			// The departure is the calendar's minimum, so a picked return cannot come before it;
			// onActivityResult relies on this.
			intent.putExtra("minDate", StaticValues.mySession.airLastdeparturedate);
			startActivityForResult(intent,PICK_DATE_REQUEST_RET);
		}
		
		public void btnReverseClick (View v) {
			// Swaps the two static airports with a temporary on each side.
			AirPortObj fromAirport = StaticValues.fromAirport;
			AirPortObj toAirport = StaticValues.toAirport;
			StaticValues.toAirport = fromAirport;
			StaticValues.fromAirport = toAirport;
			// The labels are read back as plain strings, which drops the bold span, and
			// setCityBold rebuilds it. A placeholder label such as "Departure" moves to the other
			// button as it is.
			String fromAirportStr = btn_airport_from.getText().toString();
			String toAirportStr = btn_airport_to.getText().toString();
			btn_airport_from.setText(setCityBold(toAirportStr));
			btn_airport_to.setText(setCityBold(fromAirportStr));
		}
		
		public Spanned setCityBold (String fullAirportName) {
			// Wraps the text before the first hyphen in bold. For example, "City - Airport" gives
			// City = "City - " and becomes "<b>City </b>- Airport". With no space after the hyphen
			// the replaced text is not found, so nothing is bolded. The result is parsed with
			// Html.fromHtml either way.
			Spanned cityName = null;
			if ( fullAirportName.contains("-")) {				
				String City = fullAirportName.split("-")[0] + "- ";
				fullAirportName = fullAirportName.replace(City, "<b>"+fullAirportName.split("-")[0]+"</b>"+"- ");
				
			}
			cityName = Html.fromHtml(fullAirportName);
			return cityName;
		}
		
		public void setAirportButtonsLabel () {
			// Each button shows the airport's Greek or English full name, chosen by LocaleString,
			// or the Departure or destination placeholder when the airport or its code is missing
			// or empty.
			String airportFullName ="";
			if (
					(StaticValues.fromAirport != null) 
					&& (StaticValues.fromAirport.airportCode != null)
					&& (StaticValues.fromAirport.airportCode.equalsIgnoreCase("") == false)
				)
			{
				
				if (StaticValues.LocaleString.equalsIgnoreCase("el")) airportFullName = StaticValues.fromAirport.fullnamegr;
				else airportFullName = StaticValues.fromAirport.fullnameen;
				btn_airport_from.setText(setCityBold(airportFullName));
			}
			else btn_airport_from.setText(getString(R.string.Departure));
			
			if (
					(StaticValues.toAirport != null) 
					&& (StaticValues.toAirport.airportCode != null)
					&& (StaticValues.toAirport.airportCode.equalsIgnoreCase("") == false)
				)
			{
				if (StaticValues.LocaleString.equalsIgnoreCase("el")) airportFullName = StaticValues.toAirport.fullnamegr;
				else airportFullName = StaticValues.toAirport.fullnameen;
				btn_airport_to.setText(setCityBold(airportFullName));
			}
			else btn_airport_to.setText(getString(R.string.destination));
		}

		public void setDepartureAirport (View v)
		{
			// Sets the pane title, then opens the search pane in mode 0, so taps fill the
			// departure airport.
			searchAirportTitleTxt.setText(getString(R.string.DepartureAirport));
			showAirportSearchLayout(0);			
		}

		public void setDestinationAirport (View v)
		{
			searchAirportTitleTxt.setText(getString(R.string.DestinationAirport));
			showAirportSearchLayout(1);			
		}	 
		
		public void showAirportSearchLayout (int mode)
		{	
			// Clearing the field fires the text watcher, which empties the old results before the
			// pane is shown. fromTo is set last, but no row can be tapped before this method
			// returns.
			searchTxt.setText("");
			airflipper.setDisplayedChild(1);
			if (StaticValues.companyTheme != null) btn_left_menu.setImageDrawable(StaticValues.companyTheme.backIcon);
			else btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_arrow_left));
			if (StaticValues.onDebug == false) StaticValues.sendAnalyticsView(myTracker, "Flights - Airport List");
			fromTo = mode;
		}	 	

		public void selectSeatClick(View v) {
			

			List<String> list = new ArrayList<String>();
			list.add(getString(R.string.airmain_anyClass));
			list.add(getString(R.string.airMain_Economy));
			list.add(getString(R.string.airMain_PremiumEconomy));
			list.add(getString(R.string.airMain_Business));
			list.add(getString(R.string.airMain_First));


			// The five labels are in the same order as the indexes createEnvelope maps to
			// CabinClass.
			final CharSequence[] items = list.toArray(new CharSequence[list.size()]);
			AlertDialog.Builder builder =  new AlertDialog.Builder(this);
			if (StaticValues.onDebug == false) StaticValues.sendAnalyticsView(myTracker, "Flights - Passenger Type Selection");
			builder.setTitle(getString(R.string.airMain_SelectClassType));
			// No row starts checked (-1), so pressing OK without a tap keeps the previous
			// selectedSeatEnumeration and label.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int index) {
					selectedSeatEnumeration = index;
				}
			});
			
			
			

			// Updates seatType and the button label for the chosen index; out-of-range values
			// leave the label as it was.
			builder.setPositiveButton(getString(R.string.btnOk), new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int which) {
			    	seatType = selectedSeatEnumeration;
			    	switch (selectedSeatEnumeration) {
					case 0:
						btn_seattype.setText(getString(R.string.airmain_anyClass));
						break;
					case 1:
						btn_seattype.setText(getString(R.string.airMain_Economy));
						break;
					case 2:
						btn_seattype.setText(getString(R.string.airMain_PremiumEconomy));
						break;
					case 3:
						btn_seattype.setText(getString(R.string.airMain_Business));
						break;
					case 4:
						btn_seattype.setText(getString(R.string.airMain_First));
						break;

					default:
						break;
					}
			    	if (StaticValues.onDebug == false) StaticValues.sendAnalyticsView(myTracker, "Flights - Booking Panel");
			    }
			});

			AlertDialog alert = builder.create();
			alert.show();

		}

		public void addNewCard(View v) {
			// These flags mark the card flow as started from the left menu rather than from the
			// reseller flow before AddNewCardActivity opens.
			StaticValues.resellerAddCard = false;
			StaticValues.leftMenuAddCard = true;
			Intent myIntent = new Intent(this, AddNewCardActivity.class);
			startActivity(myIntent); 
		}
		
		public void switchAccount(View v) {

			// Shows a titleless password dialog. Continue places the typed text in
			// StaticValues.tempPassword, closes the dialog and opens SwitchAccActivity; Cancel
			// only closes it.
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.ask_password_layout);
			dialog.setCancelable(true);
			

			TextView message = (TextView)dialog.findViewById(R.id.textView1);
			message.setText(activity.getResources().getString(R.string.askPasswordString));

			passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
			Button continueBtn = (Button)dialog.findViewById(R.id.continueBtn);
			Button cancelButton = (Button)dialog.findViewById(R.id.cancelBtn);
			
			continueBtn.setText(getString(R.string.btnContinue));
			cancelButton.setText(getString(R.string.Cancel));

			continueBtn.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					String password = passwordTxt.getText().toString(); 

					StaticValues.tempPassword = password;
					dialog.dismiss();	
					Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);
					startActivity(i);
				}
			});

						cancelButton.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});
			
				dialog.show();

		}

	    public void historyClicked(View v) {
	    	
	    	// Reloads the session and prunes past entries the same way onResume does. When nothing
	    	// is left, it returns without showing a dialog.
	    	StaticValues.mySession.loadSessionFromPreferences(StaticValues.myPreferences);
	    	
	    	for (int i = StaticValues.mySession.flightsHistoryObjs.size()-1;i>=0;i--) {
				
				long now = (new Date()).getTime();
				if(StaticValues.mySession.flightsHistoryObjs.get(i).depDtm < now || StaticValues.mySession.flightsHistoryObjs.get(i).retDtm < now) {
					StaticValues.mySession.flightsHistoryObjs.remove(i);
				}
			}
	    	
			if (StaticValues.mySession.flightsHistoryObjs == null || StaticValues.mySession.flightsHistoryObjs.size() == 0) return;
			
			
	    	final Dialog dialog = new Dialog(activity);
			dialog.setContentView(R.layout.list_layout_with_btn);
			dialog.setTitle(getString(R.string.History));
			Button cancelBtn = (Button)dialog.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(new View.OnClickListener() 
			{

				@Override
				public void onClick(View v) 
				{
					dialog.dismiss();
				}
			});

			ListView listView = (ListView) dialog.findViewById(R.id.list); 
			
			// The adapter is backed by the session's history list itself, so row positions index
			// straight into it in the click handler.
			HistoryAdapter ad = new HistoryAdapter(activity, R.layout.single_flight_history_item,StaticValues.mySession.flightsHistoryObjs);  

			listView.setAdapter(ad);					

			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					StaticValues.fromAirport = StaticValues.mySession.flightsHistoryObjs.get(arg2).fromAirport;
					StaticValues.toAirport = StaticValues.mySession.flightsHistoryObjs.get(arg2).toAirport;
					
					
					// setChecked fires the trip-type listeners, which update the pointers and the
					// return-date row.
					if (StaticValues.mySession.flightsHistoryObjs.get(arg2).oneWay) oneWayRdb.setChecked(true);
					else roundTripRdb.setChecked(true);
					
					StaticValues.mySession.airLastdeparturedate = StaticValues.mySession.flightsHistoryObjs.get(arg2).depDtm;
					departureDate = new Date(StaticValues.mySession.airLastdeparturedate*1000);
					
					StaticValues.mySession.airLastReturnDate = StaticValues.mySession.flightsHistoryObjs.get(arg2).retDtm;
					returnDate = new Date(StaticValues.mySession.airLastReturnDate*1000);
					
					if (StaticValues.mySession.airLastdeparturedate > StaticValues.mySession.airLastReturnDate)
					{
						StaticValues.mySession.airLastReturnDate = StaticValues.mySession.airLastdeparturedate + (3*24*60*60*1000); //plus 3 days
						returnDate = new Date(StaticValues.mySession.airLastReturnDate);
					}
					
					btn_dtm_to.setText(dateOfMonthF.format(returnDate));
					btn_dtm_from.setText(dateOfMonthF.format(departureDate));
					
					setAirportButtonsLabel();
					// setDatesAndAirports re-normalises the session dates just copied from the
					// entry and rebuilds departureDate, returnDate and both date buttons from
					// them, replacing the values set above. The dialog closes afterwards.
					setDatesAndAirports();
					dialog.dismiss();

				}});

			dialog.show();

		}

		/*------------------------------------ HISTORY ADAPTER----------------------------------------------- */

		public class HistoryAdapter extends ArrayAdapter<FlightsHistoryObj> {

			/**
			 * The same list passed to super, which is the session's history list.
			 */
			private ArrayList<FlightsHistoryObj> historyItems;

			public HistoryAdapter(Context context, int textViewResourceId,ArrayList<FlightsHistoryObj> items) {
				super(context, textViewResourceId, items);
				this.historyItems = items;
			}  

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when given and inflates a history row otherwise.
				View v = convertView;
				if (v == null) 
				{
					LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.single_flight_history_item, null);
				}
				FlightsHistoryObj ev = historyItems.get(position);
				if (ev != null) {
					 
					TextView airports = (TextView)v.findViewById(R.id.airports);
					TextView fromDt = (TextView)v.findViewById(R.id.fromDt);
					TextView toDt = (TextView)v.findViewById(R.id.toDt);
					TextView fromDay = (TextView)v.findViewById(R.id.fromDay);
					TextView toDay = (TextView)v.findViewById(R.id.toDay);
					TextView pavla = (TextView)v.findViewById(R.id.pavla);

					// Shows "FROM-TO" using the two airport codes.
					airports.setText(ev.fromAirport.airportCode+"-"+ev.toAirport.airportCode);
					// depDtm and retDtm are millisecond longs; SimpleDateFormat.format accepts a
					// Number and treats it as milliseconds.
					fromDt.setText(dateformat.format(ev.depDtm));
					fromDay.setText(dayformat.format(ev.depDtm));
					
					// Round-trip entries show the separator and the return date and weekday;
					// one-way entries remove them with GONE.
					if (!ev.oneWay) {
						pavla.setVisibility(View.VISIBLE);
						toDt.setVisibility(View.VISIBLE);
						toDay.setVisibility(View.VISIBLE);
						toDt.setText(dateformat.format(ev.retDtm));
						toDay.setText(dayformat.format(ev.retDtm));
					}
					else {
						pavla.setVisibility(View.GONE);
						toDt.setVisibility(View.GONE);
						toDay.setVisibility(View.GONE);
					}


				}
				return v;
			}
		}

		public void backTomainAir (View v) {
			// Returns to the form, restores the menu icon swapped by showAirportSearchLayout and
			// closes the keyboard.
			airflipper.setDisplayedChild(0);
			if (StaticValues.companyTheme != null) btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
			else btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
			hideKeyboard();
		}
		public void clearSearchText (View v) {
			// Setting empty text fires the watcher, which empties the results and hides the clear
			// button.
			searchTxt.setText("");
			hideKeyboard();
		}

	}
