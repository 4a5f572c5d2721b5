/*
 * Shows a filterable, searchable list of events. A background thread fetches the full play list,
 * or reuses a response cached for up to 30 hours, and parses it with Gson. When event rules or a
 * FeedItemType extra are present it narrows the plays, then derives the venue, type and date sets
 * that feed the filter panes. The static lists allplays (every loaded play) and plays (what the
 * list shows) are shared by the search box, the filter panes and the static sortPlaysBy; each of
 * them rebuilds plays from allplays and refreshes the adapter. A ViewFlipper switches between the
 * list and the type, venue and calendar panes, and applyAllFilters chains the active filters in a
 * fixed order.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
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
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import soltaBex.EventPlay;
import soltaBex.EventsVenue;
import soltaBex.PlayTypes;
import soltaBex.Plays_GetListResponse;
import soltaBex.VenuesAdapter;

import helperClasses.BaseActivity;

import ralnoLia.InlineCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import walletMenu.WalletMenuView;

/**
 * Key lists, views and adapters are static, so the static sortPlaysBy and hideSlidingMenu can
 * reach them; each onCreate overwrites them with the newest instance's objects.
 */
public class EventsAllPlaysActivity extends BaseActivity {
	Activity activity;

	static View menu;
	static Context context;
	/**
	 * Venues whose isSelected flag is set, rebuilt by setSelectedVenues from StaticValues.venues;
	 * the venue step of applyAllFilters matches event venues against this list by BuildName,
	 * ignoring case.
	 */
	static ArrayList<EventsVenue> selectedVenues;
	TextView todayDateTxt, tomorrowDateTxt, tomorrowPlusOneTxt, tomorrowPlusOneDateTxt, tomorrowPlusTwoTxt,
			tomorrowPlusTwoDateTxt, tomorrowPlusThreeTxt, tomorrowPlusThreeDateTxt, tomorrowPlusFourTxt,
			tomorrowPlusFourDateTxt, tomorrowPlusFiveTxt, tomorrowPlusFiveDateTxt;
	static RelativeLayout eventTypeBtnLayout, venueBtnLayout, dateBtnLayout;
	RelativeLayout tabBar;
	static ImageView eventTypeBtnImg, venueBtnImg, dateBtnImg;
	ImageView checkUncheckImg;
	static TextView eventTypeBtnTxt, venueBtnTxt, dateBtnTxt;
	TextView noResultsFoundTxt;
	static EditText searchBox;
	EditText searchVenueTxt, passwordTxt;
	static RelativeLayout showingFilteredResultsLayout;
	ListView eventTypeListView, venueListView, playsList;
	static ViewFlipper flipper;
	ArrayList<EventsVenue> allVenues;
	TypeListViewAdapter typeAdapter;
	static VenuesAdapter vAdapter;
	ArrayList<TypeObj> types;
	/**
	 * Plays currently shown by playsAdapter. Every filter, search and sort clears and refills this
	 * same list object, because the adapter was built over it and would not see a replacement
	 * list.
	 */
	static ArrayList<EventPlay> plays;
	/**
	 * Every play kept after loading, and the list each search or filter starts from. onCreate only
	 * creates it when it is null, so it can still hold an earlier instance's plays until
	 * getAllPlays clears and refills it.
	 */
	static ArrayList<EventPlay> allplays;
	boolean usedToBeReseller = false;
	boolean allchecked = true;
	public boolean allVenuesChecked = true;
	volatile ManagedClient getEventsClient;
	Thread getPlaysThread;
	static Plays_GetListResponse getplaysList;
	DrawableManager drawableManager;
	static CustomListViewAdapter playsAdapter;
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat dayformat = new SimpleDateFormat("EEEE");
	SimpleDateFormat dateOfMonthF = new SimpleDateFormat("MMM dd");
	Gson gson;
	static ImageButton backBtn;
	WalletMenuView walletMenu;
	ImageButton walletBtn;
	/**
	 * Record which filters are active. applyFilter and setSelectedDate set them, clearFilters
	 * resets them, and applyAllFilters runs only the steps whose flag is set; being static, they
	 * outlive one instance.
	 */
	static boolean evTypeChanged = false, venueChanged = false, calendarChanged = false, sortingChanged = false;
	LinearLayout sortingFiltersLayout, setlct1Layout, setlct2Layout;
	Button nearYouBtn, mostPopBtn;
	static int sortPlaysNum = 6;// 5 popularity, other values group by distance
	LinearLayout lineSeperator;
	ProgressBar eventsProgressBar;
	LinearLayout loadingView;
	static SlidingMenu smenu;
	RelativeLayout calendarView;
	Thread loaderThread;
	/**
	 * Written by the loader thread and read by the runnables it posts to the UI thread; the loader
	 * stops at 100 and dismissmProgress_custom caps the value at 100 before showing it.
	 */
	int loadingLvl = 0;
	InlineCalendar inlineCal;
	SlideMenuContents menuContents;
	/**
	 * Distinct event timestamps gathered while loading, created or cleared in getAllPlays and
	 * handed to the InlineCalendar built after each successful load.
	 */
	ArrayList<Long> checkedDates;

	@Override
	protected void onStart() {
		super.onStart();
		// The wallet balance is refreshed each time the screen becomes visible unless the theme
		// hides the wallet; walletMenu is created in onCreate, which always runs before onStart.
		if (StaticValues.companyTheme!=null && StaticValues.companyTheme.hideWallet){
		}else{
			walletMenu.balanceLayout.getWallet();
		}
		StaticValues.sendAnalyticsView(myTracker, "Events - Home");
	}

	public void repaint(){
		if (StaticValues.companyTheme != null) {
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			// header_Seperator_Line doubles as a switch and a color: 0 hides the separator, 1
			// shows it with its layout color, and any other value shows it and is used as its
			// background color.
			if (StaticValues.companyTheme.header_Seperator_Line!=0){
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line!=1){
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			}else{
				lineSeperator.setVisibility(View.GONE);
			}
			
			ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
			imageView3.setImageDrawable(StaticValues.companyTheme.companyTopLogo);

			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
			walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);
		}
	}
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
		// finish() only schedules the activity to close, so when the flow is not open the rest of
		// onCreate still runs and builds the screen.
		if (!StaticValues.openFlow){
			finish();
		}
		setContentView(R.layout.plays_1_6_layout);

		activity = this;

		drawableManager = new DrawableManager();
		// All three formats use UTC, matching the UTC calendars that label the shortcut dates and
		// bound the date filter.
		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dayformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.gson = new Gson();
		context = this;
		calendarView = (RelativeLayout) findViewById(R.id.calendarView);

		searchVenueTxt = (EditText) findViewById(R.id.searchVenueTxt);
		todayDateTxt = (TextView) findViewById(R.id.todayDateTxt);
		tomorrowDateTxt = (TextView) findViewById(R.id.tomorrowTxt);
		tomorrowPlusOneTxt = (TextView) findViewById(R.id.tomorrowPlusOneTxt);
		tomorrowPlusOneDateTxt = (TextView) findViewById(R.id.tomorrowPlusOneDateTxt);
		tomorrowPlusTwoTxt = (TextView) findViewById(R.id.tomorrowPlusTwoTxt);
		tomorrowPlusTwoDateTxt = (TextView) findViewById(R.id.tomorrowPlusTwoDateTxt);
		tomorrowPlusThreeTxt = (TextView) findViewById(R.id.tomorrowPlusThreeTxt);
		tomorrowPlusThreeDateTxt = (TextView) findViewById(R.id.tomorrowPlusThreeDateTxt);
		tomorrowPlusFourTxt = (TextView) findViewById(R.id.tomorrowPlusFourTxt);
		tomorrowPlusFourDateTxt = (TextView) findViewById(R.id.tomorrowPlusFourDateTxt);
		tomorrowPlusFiveTxt = (TextView) findViewById(R.id.tomorrowPlusFiveTxt);
		tomorrowPlusFiveDateTxt = (TextView) findViewById(R.id.tomorrowPlusFiveDateTxt);

		eventTypeBtnLayout = (RelativeLayout) findViewById(R.id.EventTypeBtnLayout);
		venueBtnLayout = (RelativeLayout) findViewById(R.id.venueBtnLayout);
		dateBtnLayout = (RelativeLayout) findViewById(R.id.dateBtnLayout);
		eventTypeBtnImg = (ImageView) findViewById(R.id.eventTypeBtnImg);
		venueBtnImg = (ImageView) findViewById(R.id.VenueBtnImg);
		dateBtnImg = (ImageView) findViewById(R.id.dateBtnImg);
		eventTypeBtnTxt = (TextView) findViewById(R.id.eventTypeBtnTxt);
		venueBtnTxt = (TextView) findViewById(R.id.venueBtnTxt);
		dateBtnTxt = (TextView) findViewById(R.id.dateBtnTxt);
		showingFilteredResultsLayout = (RelativeLayout) findViewById(R.id.showingFilteredResultsLayout);
		searchBox = (EditText) findViewById(R.id.searchBox);
		eventTypeListView = (ListView) findViewById(R.id.eventTypeListView);
		venueListView = (ListView) findViewById(R.id.venueListView);
		playsList = (ListView) findViewById(R.id.playsList);
		flipper = (ViewFlipper) findViewById(R.id.flipper);
		checkUncheckImg = (ImageView) findViewById(R.id.checkUncheckImg);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
		tabBar = (RelativeLayout) findViewById(R.id.tabBar);
		walletBtn = (ImageButton) findViewById(R.id.walletBtn);
		noResultsFoundTxt = (TextView) findViewById(R.id.noResultsFoundTxt);
		sortingFiltersLayout = (LinearLayout) findViewById(R.id.sortingFiltersLayout);

		setlct2Layout = (LinearLayout) findViewById(R.id.setlct2Layout);
		setlct1Layout = (LinearLayout) findViewById(R.id.setlct1Layout);
		nearYouBtn = (Button) findViewById(R.id.nearYouBtn);
		mostPopBtn = (Button) findViewById(R.id.mostPopBtn);
		
        // For these two theme ids the sorting bar is hidden and the list is ordered by date
        // instead of by the default distance grouping.
        if (StaticValues.companyThemeId.equalsIgnoreCase("gr_fest")){
        	this.sortingFiltersLayout.setVisibility(View.GONE);
        	sortPlaysNum =1;// sort by date
        }
        if (StaticValues.companyThemeId.equalsIgnoreCase("pao")){
        	this.sortingFiltersLayout.setVisibility(View.GONE);
        	sortPlaysNum =1;// sort by date
        }

		eventsProgressBar = (ProgressBar) findViewById(R.id.eventsProgressBar);
		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		eventsProgressBar.setMax(100);
		loadingView.setVisibility(View.VISIBLE);

		if (StaticValues.companyTheme != null)
			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
		else
			backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));

		// The left menu is inflated once and initialised empty here; its real sections are built
		// by initWithSettings, which onResume calls each time the screen returns.
		menu = LayoutInflater.from(EventsAllPlaysActivity.this).inflate(R.layout.horz_scroll_menu, null);
	
		menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);
		menuContents.initSlideMenu(null);
		
		mProgressDialog.setCancelable(true);

		// LEFT_RIGHT mode gives two menus: the navigation menu set below on the left and the
		// wallet view set as the secondary menu on the right.
		smenu = new SlidingMenu(this);
		smenu.setMode(SlidingMenu.LEFT_RIGHT);
		smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		smenu.setShadowWidthRes(R.dimen.shadow_width);
		smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		
		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int totalWidth = metrics.widthPixels;
        // The menu aims for a width of 380dp, and the behind offset is whatever width is left.
        // Example: a 1080 px screen at 3x density needs 1140 px, leaving a remainder under 100, so
        // the fixed dimension resource is used; a 2560 px screen at 2x density leaves 1800 px,
        // which becomes the offset.
        int mwidthInPx = StaticValues.dpToPx(activity, 380);
        if (totalWidth-mwidthInPx<100){
        	smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        }else{
        	smenu.setBehindOffset(totalWidth-mwidthInPx);
        }
		smenu.setFadeDegree(0.35f);
		smenu.attachToActivity(EventsAllPlaysActivity.this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);
		repaint();

		walletMenu = new WalletMenuView(activity,myTracker);
		smenu.setSecondaryMenu(walletMenu);
		wallet_Repaint(walletMenu);
		smenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			public void onOpened() {
				// Only opening the right-hand wallet menu triggers a balance refresh, and not when
				// the theme hides the wallet.
				if (smenu.isSecondaryMenuShowing()) {
					if (StaticValues.companyTheme!=null && StaticValues.companyTheme.hideWallet){
					}else{
						walletMenu.balanceLayout.getWallet();
					}
				}
			}
		});

		flipper.setDisplayedChild(0);
		getEventsClient = new ManagedClient(activity, "GetEvents", 135000, 135000, 100, true);
		types = new ArrayList<TypeObj>();
		selectedTypes = new ArrayList<Integer>();
		plays = new ArrayList<EventPlay>();
		selectedVenues = new ArrayList<EventsVenue>();
		// allplays is static and kept when it already exists; getAllPlays clears it before adding
		// freshly loaded plays.
		if (allplays == null)
			allplays = new ArrayList<EventPlay>();
		allVenues = new ArrayList<EventsVenue>();
		// StaticValues.venues is the list the venue adapter displays; it starts empty and is
		// filled from allVenues once loading finishes, then narrowed by the venue search.
		StaticValues.venues = new ArrayList<EventsVenue>();

		typeAdapter = new TypeListViewAdapter(context, R.layout.single_event_type, types);
		eventTypeListView.setAdapter(typeAdapter);
		eventTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a type only flips its checked flag; the type filter takes effect when
				// applyFilter collects the checked types through checkForSelectedTypes.
				if (types.get(position).checked)
					types.get(position).checked = false;
				else
					types.get(position).checked = true;
				typeAdapter.notifyDataSetChanged();
			}

		});

		vAdapter = new VenuesAdapter(context, R.layout.single_event_type, StaticValues.venues);
		venueListView.setAdapter(vAdapter);
		
		playsAdapter = new CustomListViewAdapter(this, R.layout.single_play_item, plays);
		playsList.setAdapter(playsAdapter);

		this.searchVenueTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// On every keystroke the visible venue list is rebuilt from allVenues by
				// lowercase, accent-stripped substring match; when removeAccents throws, the
				// lowercase text is used as it is. Selection flags live on the venue objects, so
				// they survive filtering.
				String st = searchVenueTxt.getText().toString().toLowerCase();
				try {
					st = StaticValues.removeAccents(st);
				} catch (Exception e) {
				}

				// Empty text restores every loaded venue to the list.
				if (searchVenueTxt.getText().toString().equalsIgnoreCase("")) {
					StaticValues.venues.clear();
					StaticValues.venues.addAll(allVenues);
					vAdapter.notifyDataSetChanged();
				} else {
					StaticValues.venues.clear();
					for (int i = 0; i < allVenues.size(); i++) {
						String vnst = allVenues.get(i).BuildName.toLowerCase();
						try {
							vnst = StaticValues.removeAccents(vnst);
						} catch (Exception e) {
						}
						if (vnst.contains(st)) {
							StaticValues.venues.add(allVenues.get(i));
						}
					}
					vAdapter.notifyDataSetChanged();
				}
			}
		});

		searchBox.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s,
								  int start,
								  int before,
								  int count) {
				// Clearing the search restores every loaded play and re-sorts it with the current
				// mode, so the search always works from allplays and ignores any active type,
				// venue or date filter.
				if (searchBox.getText().toString().equalsIgnoreCase("")) {
					plays.clear();
					plays.addAll(allplays);
					sortPlaysBy(sortPlaysNum);
					if (plays.size() == 0)
						noResultsFoundTxt.setVisibility(View.VISIBLE);
					else
						noResultsFoundTxt.setVisibility(View.GONE);
					playsAdapter.notifyDataSetChanged();
				} else {
					String st = searchBox.getText().toString().toLowerCase();
					try {
						st = StaticValues.removeAccents(st);
					} catch (Exception e) {
					}

					// Titles are matched first and venue names second, so title hits appear ahead
					// of venue-only hits and the result is not re-sorted; the contains() check
					// keeps a play matched by both from being listed twice.
					plays.clear();
					for (int i = 0; i < allplays.size(); i++) {
						String tstring = allplays.get(i).Title.toLowerCase();
						try {
							tstring = StaticValues.removeAccents(tstring);
						} catch (Exception e) {
						}
						if (tstring.contains(st) || tstring.contains(st.toLowerCase())) {
							plays.add(allplays.get(i));
						}
					}
					for (int i = 0; i < allplays.size(); i++) {
						String vstring = allplays.get(i).VenueName.toLowerCase();
						try {
							vstring = StaticValues.removeAccents(vstring);
						} catch (Exception e) {
						}
						if (vstring.contains(st) || vstring.contains(st.toLowerCase())) {
							if (!plays.contains(allplays.get(i)))
								plays.add(allplays.get(i));
						}
					}
					if (plays.size() == 0)
						noResultsFoundTxt.setVisibility(View.VISIBLE);
					else
						noResultsFoundTxt.setVisibility(View.GONE);
					playsAdapter.notifyDataSetChanged();
				}
			}
		});

		venueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggling a venue rebuilds selectedVenues and updates the select-all checkbox,
				// but the list of plays changes only when applyFilter runs.
				StaticValues.venues.get(position).isSelected = !StaticValues.venues.get(position).isSelected;
				setSelectedVenues();
				vAdapter.notifyDataSetChanged();
				checkIfAllVenuesChecked();
			}

		});
		
		playsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StaticValues.selectedPlayId = plays.get(position).id;
				// Only the first type code decides the detail screen's type; a play with no types
				// maps to Show. Codes 7 and 9, and any unlisted code, all map to Show.
				switch (plays.get(position).Types.length > 0 ? plays.get(position).Types[0] : -1) {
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
					StaticValues.currentPlayType = PlayTypes.Show;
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
					StaticValues.currentPlayType = PlayTypes.Movie;
					break;
				case 17:
					StaticValues.currentPlayType = PlayTypes.Restaurant;
					break;
				case 18:
					StaticValues.currentPlayType = PlayTypes.EscapeRoom;
					break;
				default:
					StaticValues.currentPlayType = PlayTypes.Show;
					break;
				}
				Intent myIntent = new Intent(getBaseContext(), PlayDetailsActivity.class);
				startActivity(myIntent);
			}

		});
		
		if (mProgressDialog == null) {
			mProgressDialog = new MatProgressDialog(activity, this.getString(R.string.pleaseWait));
		}

		// The loading bar starts moving before the fetch thread begins, so it advances while the
		// request is in flight.
		playLoader();
		getAllPlays();

	}
	
	/**
	 * Collects the flagged venues from the list currently displayed, so a venue hidden by the
	 * venue search is left out even when its flag is set.
	 */
	public void setSelectedVenues() {
		if (selectedVenues == null) {
			selectedVenues = new ArrayList<EventsVenue>();
		}
		selectedVenues.clear();
		for (EventsVenue v : StaticValues.venues) {
			if (v.isSelected)
				selectedVenues.add(v);
		}
		
		
	}

	public void playLoader() {
		// advances the loading progress bar until it reaches 100
		loaderThread= new Thread(new Runnable() {
				@Override
				public void run() {
					// At 300 ms per step, the bar reaches 100 after about 30 seconds unless
					// dismissmProgress_custom hides it first. An interrupt ends the loader.
					while (loadingLvl < 100) {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
							return;
						}
						loadingLvl++;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (loadingLvl > 100) {
									loadingLvl = 100;
								}
								eventsProgressBar.setProgress(loadingLvl);
							}
						});
					}
				}
		});
			loaderThread.start();
	}

	@Override
	protected void onResume() {
		hideKeyboard();
		if (!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
		if (!StaticValues.openFlow){
			finish();
		}
		// Each of these status values ends the screen; JustLogged ends it only when
		// usedToBeReseller is set, and that flag is cleared first.
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
			finish();
		}
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
			finish();
		}
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) {
			finish();
		}
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged && usedToBeReseller) {
			usedToBeReseller = false;
			finish();
		}

		// Without a company theme, an install event is published through the Facebook SDK with
		// StaticValues.fbKey.
		if (StaticValues.companyTheme == null)
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		// Returning to the screen clears the day picked on the inline calendar and resets
		// selectedPlayDate, and the left menu is rebuilt from the current settings.
		if (inlineCal!=null){
			inlineCal.clearDate();
		}
		initWithSettings();
		StaticValues.selectedPlayDate = 0;
		super.onResume();
		walletMenu.resume();
	}

	/**
	 * Bounds of the active date filter, set by setSelectedDate and read by applyAllFilters only
	 * while calendarChanged is set.
	 */
	static Calendar minCal = null, maxCal = null;

	/**
	 * Runs on the fetch thread and decides per play whether it enters allplays. Rules are checked
	 * in list order and every match overwrites addEvent, so the last matching rule wins: an
	 * include sets it, an exclude clears it, and a rule whose type is null includes the play
	 * whatever its action. A play that no rule includes stays out. A FeedItemType of sports,
	 * cinema or movies then replaces the rules' decision entirely. Venues, event dates and type
	 * codes are then collected from the kept plays.
	 */
	public void preFilters() {

		for (int i = 0; i < getplaysList.Plays.length; i++) {
			Boolean addEvent = false;

			String feedItemType = null;
			try {
				feedItemType = this.getIntent().getStringExtra(("FeedItemType"));
			} catch (Exception e) {
			}

			if (StaticValues.eventRules != null) {
				for (int j = 0; j < StaticValues.eventRules.size(); j++) {
					if (StaticValues.eventRules.get(j)!=null && StaticValues.eventRules.get(j).action != null)
						if (StaticValues.eventRules.get(j).action.equalsIgnoreCase("include")
								&& StaticValues.eventRules.get(j).type != null) {
							if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("eventType")) {// eventType

								// Type codes are wrapped as a<code>b so a substring test matches
								// whole codes only. Example: Types {3, 16} gives "a3ba16b"; a rule
								// value of 16 finds "a16b", while a value of 1 looks for "a1b" and
								// does not match.
								StringBuilder builder = new StringBuilder();
								for (int typeIdx = 0; typeIdx < getplaysList.Plays[i].Types.length; typeIdx++) {
									builder.append("a");
									builder.append(getplaysList.Plays[i].Types[typeIdx]);
									builder.append("b");
								}
								String types = builder.toString();

								if (types.contains("a" + StaticValues.eventRules.get(j).value + "b")) {
									addEvent = true;
								}

							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("Id")) {// Id
								// Id, MerchantCode, VenueName and IsTour rules compare the rule
								// value with the play field as text, ignoring case; a null
								// MerchantCode or VenueName becomes the text "null".
								if (StaticValues.eventRules.get(j).value.equalsIgnoreCase("" + getplaysList.Plays[i].id)) {
									addEvent = true;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("MerchantCode")) {// MerchantCode
								if (StaticValues.eventRules.get(j).value
										.equalsIgnoreCase("" + getplaysList.Plays[i].MerchantCode)) {
									addEvent = true;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("VenueName")) {// VenueName
								if (StaticValues.eventRules.get(j).value
										.equalsIgnoreCase("" + getplaysList.Plays[i].VenueName)) {
									addEvent = true;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("IsTour")) {// IsTour
								if (StaticValues.eventRules.get(j).value
										.equalsIgnoreCase("" + getplaysList.Plays[i].IsTour)) {
									addEvent = true;
								}
							}

						} else if (StaticValues.eventRules.get(j).action.equalsIgnoreCase("exclude")
								&& StaticValues.eventRules.get(j).type != null) {
							if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("eventType")) {// eventType

								StringBuilder builder = new StringBuilder();
								for (int typeIdx : getplaysList.Plays[i].Types) {
									builder.append("a");
									builder.append(typeIdx);
									builder.append("b");
								}
								String types = builder.toString();

								if (types.contains("a" + StaticValues.eventRules.get(j).value + "b")) {
									addEvent = false;
								}

							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("Id")) {// Id
								if (StaticValues.eventRules.get(j).value.equalsIgnoreCase("" + getplaysList.Plays[i].id)) {
									addEvent = false;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("MerchantCode")) {// MerchantCode
								if (StaticValues.eventRules.get(j).value
										.equalsIgnoreCase("" + getplaysList.Plays[i].MerchantCode)) {
									addEvent = false;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("VenueName")) {// VenueName
								if (StaticValues.eventRules.get(j).value
										.equalsIgnoreCase("" + getplaysList.Plays[i].VenueName)) {
									addEvent = false;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("IsTour")) {// IsTour
								if (StaticValues.eventRules.get(j).value
										.equalsIgnoreCase("" + getplaysList.Plays[i].IsTour)) {
									addEvent = false;
								}
							}

						} else if (StaticValues.eventRules.get(j).type == null) {
							addEvent = true;
						}
				}
			}

			// A sports feed keeps only plays with type 3, a cinema or movies feed keeps only type
			// 6 or 16, and any other FeedItemType value leaves the rule result unchanged.
			if (feedItemType != null) {
				if (feedItemType.equalsIgnoreCase("sports")) {// sports==3

					StringBuilder builder = new StringBuilder("");
					for (int typeIdx = 0; typeIdx < getplaysList.Plays[i].Types.length; typeIdx++) {
						builder.append("a");
						builder.append(getplaysList.Plays[i].Types[typeIdx]);
						builder.append("b");
					}
					String types = builder.toString();
					if (types.contains("a" + "3" + "b")) {
						addEvent = true;
					} else {
						addEvent = false;
					}
				}

				if (feedItemType.equalsIgnoreCase("cinema") || feedItemType.equalsIgnoreCase("movies")) {// cinema==6 or 16
					StringBuilder builder = new StringBuilder("");
					for (int typeIdx = 0; typeIdx < getplaysList.Plays[i].Types.length; typeIdx++) {
						builder.append("a");
						builder.append(getplaysList.Plays[i].Types[typeIdx]);
						builder.append("b");
					}
					String types = builder.toString();

					if (types.contains("a" + "6" + "b") || types.contains("a" + "16" + "b")) {
						addEvent = true;
					} else {
						addEvent = false;
					}
				}
			}

			// Dates are converted before minDate is read, and a kept play needs at least one event
			// because minDate comes from Events.get(0).
			getplaysList.Plays[i].makeLongDates();
			if (addEvent) {
				getplaysList.Plays[i].minDate = getplaysList.Plays[i].Events.get(0).LEventDate;
				allplays.add(getplaysList.Plays[i]);
			}
		}

		// The sort runs on the UI thread over plays as it is then; getAllPlays' final UI step
		// refills plays from allplays and sorts again.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				sortPlaysBy(sortPlaysNum);
			}
		});

		
		

		// Venues are deduplicated by BuildName ignoring case, so events at "Hall A" and "HALL A"
		// yield one venue. The first event venue seen for a name is kept, marked selected, and
		// given the play's VenueName when it has no name of its own.
		for (int i = 0; i < allplays.size(); i++) {
			for (int j = 0; j < allplays.get(i).Events.size(); j++) {// locations
																		// from
																		// play
																		// events
				boolean inVenues = false, inlist = false;
				for (int g = 0; g < allVenues.size(); g++) {
					if (allplays.get(i).Events.get(j).Venue.BuildName == null)
						allplays.get(i).Events.get(j).Venue.BuildName = allplays.get(i).VenueName;

					if (allVenues.get(g).BuildName
							.equalsIgnoreCase(allplays.get(i).Events.get(j).Venue.BuildName)) {
						inVenues = true;
						break;
					}
				}
				if (!inVenues) {
					EventsVenue v = allplays.get(i).Events.get(j).Venue;
					if (v.BuildName == null)
						v.BuildName = allplays.get(i).VenueName;
					v.isSelected = true;
					allVenues.add(v);
				}

				// Each event timestamp is recorded once, building the set of event times the
				// calendar receives.
				for (int k = 0; k < checkedDates.size(); k++) {
					if (checkedDates.get(k) == allplays.get(i).Events.get(j).LEventDate) {
						inlist = true;
						break;
					}
				}
				if (!inlist) {
					checkedDates.add(allplays.get(i).Events.get(j).LEventDate);
				}

			}
			// allVenues is re-sorted by BuildName after each play; CustomComparator compares
			// case-sensitively, so names differing only in case may sort apart.
			Collections.sort(allVenues, new CustomComparator());

			// Each distinct type code becomes one checked TypeObj, in the order first seen, which
			// is the order of the type pane.
			for (int t = 0; t < allplays.get(i).Types.length; t++) {
				boolean inType = false;
				for (int kk = 0; kk < types.size(); kk++) {
					if (types.get(kk).type == allplays.get(i).Types[t]) {
						inType = true;
						break;
					}
				}
				if (!inType) {
					TypeObj to = new TypeObj();
					to.checked = true;
					to.type = allplays.get(i).Types[t];
					types.add(to);
				}
			}
		}

		
	}

	/**
	 * Static so it can be called without an instance; it does nothing when no menu exists or the
	 * menu is closed.
	 */
	public static void hideSlidingMenu() {
		if (smenu != null && smenu.isMenuShowing()) {
			smenu.toggle();
		}
	}


	public void login(View v) {
		// Both account actions check connectivity first; when offline they show a dialog and leave
		// the menu open.
		if (!amIConnected()) {
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection),
					getString(R.string.Return), activity);
		} else {
			smenu.toggle();
			Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(myIntent);
		}
	}
	
	public void registerAccount(View v) {
		if (!amIConnected()) {
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection),
					getString(R.string.Return), activity);
		} else {
			smenu.toggle();
			Intent myIntent = new Intent(this, RegistrationActivity.class);
			startActivityForResult(myIntent, 0);
		}
	}

	public void callUsNow(View v) {
		try {
			// The configured number is parsed directly as the call URI, so it needs its tel:
			// scheme for ACTION_CALL. Nothing happens when it is null or empty, analytics are sent
			// only outside debug, and any exception is printed and swallowed.
			if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				if (!StaticValues.onDebug)
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
				startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void logout(View v) {
		Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
		startActivity(myIntent);
	}
	public void walletMenu(View v) {
		smenu.showSecondaryMenu();
	}

	public void initWithSettings(){
		// With no settings loaded, the menu keeps whatever contents it had.
		if (StaticValues.settings != null) {
			
			ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();
			for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {
				// A section is kept unless its type is reseller or merchant and the account does
				// not qualify: reseller sections need a selected account whose Type is neither 0
				// nor 2, merchant sections one whose Type is neither 0 nor 1. Example: an account
				// of Type 1 sees reseller sections but not merchant ones.
				if ((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null
						|| !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type
								.equalsIgnoreCase("reseller")
						|| (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0
								&& StaticValues.mySession.selectedAccount.Type != 2))
						&& (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null
								|| !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type
										.equalsIgnoreCase("merchant")
								|| (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0
										&& StaticValues.mySession.selectedAccount.Type != 1))) {
					ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
					items.clear();

					for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
							.size(); j++) {
						String iconName;
						try {
							// Drops the last four characters of the icon file name, so "home.png"
							// becomes "home"; a null or shorter name throws and falls back to the
							// literal "catch".
							iconName = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon
									.substring(0,
											StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
													.get(j).icon.length() - 4);
						} catch (Exception e) {
							iconName = "catch";
							e.printStackTrace();
						}
						try {
							boolean defaultSelect=false;
							// An item whose defaultSelection is "1" writes its type to
							// StaticValues.defaultSettingAction; with several such items, the last
							// one processed wins.
							if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
									.get(j).defaultSelection!=null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
											.get(j).defaultSelection.equalsIgnoreCase("1")) {
								StaticValues.defaultSettingAction=StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
										.get(j).type;
								defaultSelect=true;
							}
							
							boolean isFirstItem = false;
							// Only the first item of section index 0 counts as first; if that
							// section was skipped by the filter above, no item is flagged.
							if (i == 0 && j == 0)
								isFirstItem = true;
							boolean isProtected = false;
							if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
									.get(j).passwordProtected!=null &&
									StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
											.get(j).passwordProtected.equalsIgnoreCase("true")) {
								isProtected = true;
							}
							items.add(new MainMenuItem(activity, iconName,
									StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
											.get(j).text, StaticValues.settings.settings.menus.mainMenu.menuSections
													.get(i).menuItems.get(j).id, j,
									StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
											.get(j).type,
									StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
											.get(j).address,defaultSelect, isFirstItem, false, "events",
									StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
											.get(j).rules,
									StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,
									StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems
											.get(j).SubMenuItem,
									isProtected,mProgressDialog));
						} catch (Exception e) {
							// An item whose construction throws is left out, and the rest of the
							// section still builds.
							e.printStackTrace();
						}
					}

					sects.add(new MainMenuSection(getBaseContext(),
							StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name, i, items,
							StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type));
				}
			}
			ArrayList<MainMenuSection> newsects = sects;
			Runtime.getRuntime().gc();
			menuContents.initSlideMenu(newsects);
			
		} 
	}
	/**
	 * Clears the visible list at once and then fetches on a new thread. The shared lists are
	 * rebuilt on that thread, and only the final runOnUiThread step fills plays, the venue and
	 * type lists and the calendar, and applies any titleSearch extra.
	 */
	public void getAllPlays() {
		getplaysList = new Plays_GetListResponse();
		plays.clear();
		playsAdapter.notifyDataSetChanged();

		getPlaysThread = new Thread(new Runnable() {
			public void run() {
				if (getEventsClient == null)
					getEventsClient = new ManagedClient(activity, "GetEvents", 60000, 60000, 100, true);
				// The request body is a fixed JSON object with Type 0, posted as UTF-8 JSON to
				// StaticValues.getPlaysUrl.
				String env = "{\"Type\":0}";
				String connectionResponse = null;
				long now = (new Date()).getTime();
				boolean useCached = false;
				// A cached response is reused when one exists and was stored less than 108,000,000
				// ms (30 hours) ago. Only a fresh response that parses with ResultCode 0 is
				// written back, so a reused reply keeps its original timestamp.
				if (!StaticValues.CachedPlays.equalsIgnoreCase("") && StaticValues.cachedTime > now - 108000000) {
					connectionResponse = StaticValues.CachedPlays;
					useCached = true;
				} else {
					useCached = false;
					connectionResponse = dopost(getEventsClient, StaticValues.getPlaysUrl, env,
							"application/json; charset=utf-8");
				}

				getplaysList = null;
				try {
					getplaysList = gson.fromJson(connectionResponse, Plays_GetListResponse.class);
				} catch (Exception e) {
					if (StaticValues.onDebug)
						Log.e("296", "parse failled");
					e.printStackTrace();
				}
				// A parse failure, a missing Result, a missing Plays array or a nonzero ResultCode
				// each shows an error dialog and hides the loading view; allplays and the filter
				// lists keep their previous contents.
				if (getplaysList == null) {
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater), getString(R.string.Return),
							activity);
					dismissmProgress_custom();
				} else if (getplaysList.Result == null) {
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater), getString(R.string.Return),
							activity);
					dismissmProgress_custom();
				} else if (getplaysList.Plays == null) {
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater), getString(R.string.Return),
							activity);
					dismissmProgress_custom();
				} else if (getplaysList.Result.ResultCode != 0) {
					singleBtnDialog(
							"error: " + getplaysList.Result.ErrorTitle,
							getplaysList.Result.ErrorDescription,
							getString(R.string.Return), activity);
					dismissmProgress_custom();

				} else {
					// Every play's dates are converted before anything reads LEventDate or
					// minDate.
					for (int i = 0; i < getplaysList.Plays.length; i++) {
						getplaysList.Plays[i].makeLongDates();
					}

					if (!useCached) {
						long n = (new Date()).getTime();
						StaticValues.CachedPlays = connectionResponse;
						StaticValues.cachedTime = n;
					}

					allVenues.clear();
					StaticValues.venues.clear();

					if (plays == null)
						plays = new ArrayList<EventPlay>();
					else
						plays.clear();
					if (allplays == null)
						allplays = new ArrayList<EventPlay>();
					else
						allplays.clear();
					if (checkedDates == null)
						checkedDates = new ArrayList<Long>();
					else
						checkedDates.clear();
					types.clear();
					selectedTypes.clear();
					// Rules or a FeedItemType extra send loading through preFilters; otherwise
					// every play is kept, and the same venue, date and type collection runs inline
					// below.
					if ((StaticValues.eventRules != null && StaticValues.eventRules.size() > 0)
							|| getIntent().getStringExtra("FeedItemType") != null) {
						preFilters();
					} else {
						for (int i = 0; i < getplaysList.Plays.length; i++) {
							getplaysList.Plays[i].minDate = getplaysList.Plays[i].Events.get(0).LEventDate;
							allplays.add(getplaysList.Plays[i]);

							for (int j = 0; j < getplaysList.Plays[i].Events.size(); j++) {// locations
																							// from
																							// play
																							// events
								boolean inVenues = false, inlist = false;
								for (int g = 0; g < allVenues.size(); g++) {
									if (getplaysList.Plays[i].Events.get(j).Venue.BuildName == null)
										getplaysList.Plays[i].Events.get(j).Venue.BuildName = getplaysList.Plays[i].VenueName;

									if (allVenues.get(g).BuildName
											.equalsIgnoreCase(getplaysList.Plays[i].Events.get(j).Venue.BuildName)) {
										inVenues = true;
										break;
									}
								}
								if (!inVenues) {
									// allplays index i is the same play as Plays[i] here, because
									// this path appends every play in order.
									EventsVenue v = allplays.get(i).Events.get(j).Venue;
									if (v.BuildName == null)
										v.BuildName = allplays.get(i).VenueName;
									v.isSelected = true;
									allVenues.add(v);
								}

								for (int k = 0; k < checkedDates.size(); k++) {
									if (checkedDates.get(k) == getplaysList.Plays[i].Events.get(j).LEventDate) {
										inlist = true;
										break;
									}
								}
								if (!inlist) {
									checkedDates.add(getplaysList.Plays[i].Events.get(j).LEventDate);
								}

							}

							for (int t = 0; t < getplaysList.Plays[i].Types.length; t++) {
								boolean inType = false;
								for (int kk = 0; kk < types.size(); kk++) {
									if (types.get(kk).type == getplaysList.Plays[i].Types[t]) {
										inType = true;
										break;
									}
								}
								if (!inType) {
									TypeObj to = new TypeObj();
									to.checked = true;
									to.type = getplaysList.Plays[i].Types[t];
									types.add(to);
								}
							}
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								sortPlaysBy(sortPlaysNum);
							}
						});
					}
					
					dismissmProgress_custom();
					runOnUiThread(new Runnable() {
						public void run() {
							// Every collected type starts selected, so the type filter passes
							// everything until the user unchecks some types.
							for (int i = 0; i < types.size(); i++)
								selectedTypes.add(types.get(i).type);
							typeAdapter.notifyDataSetChanged();

							StaticValues.venues.addAll(allVenues);
							vAdapter.notifyDataSetChanged();
							
								// plays is refilled from allplays and sorted only when it is not
								// empty; the no-results text covers the empty case.
								plays.addAll(allplays);
								if (plays.size() == 0)
									noResultsFoundTxt.setVisibility(View.VISIBLE);
								else{
									noResultsFoundTxt.setVisibility(View.GONE);
									sortPlaysBy(sortPlaysNum);
								}
								playsAdapter.notifyDataSetChanged();

							
							long now = (new Date()).getTime();
							// Each successful load adds a new InlineCalendar to calendarView,
							// built from the current time and the collected event timestamps, then
							// labels the quick-date buttons.
							inlineCal = null;
							inlineCal = new InlineCalendar(activity, 0, now, checkedDates,false);
							calendarView.addView(inlineCal);
							initCalendarShortDateBtns();

							// The titleSearch extra is typed into the search box, which fires its
							// watcher and narrows the list; when the extra is absent the box is
							// left empty and the watcher restores the full list.
							String ss = getIntent().getStringExtra("titleSearch");
							searchBox.setText(ss);
						}
					});
				}
			}
		});
		getPlaysThread.start();
	}

	/**
	 * Orders venues by BuildName with String.compareTo, so names must be non-null; loading fills
	 * missing names from the play's VenueName before sorting.
	 */
	public class CustomComparator implements Comparator<EventsVenue> {
		@Override
		public int compare(EventsVenue o1, EventsVenue o2) {
			return o1.BuildName.compareTo(o2.BuildName);
		}
	}

	/**
	 * Renders one play row, reusing inflated rows through a ViewHolder stored as the view's tag.
	 */
	public class CustomListViewAdapter extends ArrayAdapter<EventPlay> {

		Context context;

		public CustomListViewAdapter(Context context, int resourceId, List<EventPlay> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		private class ViewHolder {
			ImageView imageView,imageMinPricePointer;
			ImageView typeImg;
			TextView txtTitle;
			TextView txtDesc;
			TextView txtDate,txtMinPrice,txtMinPriceFrom;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			EventPlay rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_play_item, null);
				holder = new ViewHolder();

				holder.txtTitle = (TextView) convertView.findViewById(R.id.textView1);
				holder.txtDesc = (TextView) convertView.findViewById(R.id.textView2);
				holder.imageView = (ImageView) convertView.findViewById(R.id.categoryImg);
				holder.txtDate = (TextView) convertView.findViewById(R.id.playDateTxt);
				holder.txtMinPrice = (TextView) convertView.findViewById(R.id.textView5);
				holder.txtMinPriceFrom = (TextView) convertView.findViewById(R.id.textView4);
				holder.imageMinPricePointer = (ImageView) convertView.findViewById(R.id.imageView1);

				holder.typeImg = (ImageView) convertView.findViewById(R.id.typeImg);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// LEventDate holds seconds and is multiplied by 1000 for the formatter. One event
			// shows a single date such as "Mar 05"; several show the first and last entries of
			// Events, such as "Mar 05 - Mar 12".
			if (rowItem.Events.size() == 1)
				holder.txtDate.setText(dateOfMonthF.format(rowItem.Events.get(0).LEventDate * 1000));
			else{
				holder.txtDate.setText(dateOfMonthF.format(rowItem.Events.get(0).LEventDate * 1000)+" - "+
						dateOfMonthF.format(rowItem.Events.get(rowItem.Events.size()-1).LEventDate * 1000));
			}
			
			// The theme's price color and price pointer image replace the layout defaults when
			// present.
			if (StaticValues.companyTheme != null) {
				holder.txtMinPrice.setTextColor(StaticValues.companyTheme.priceColor);
				holder.txtMinPriceFrom.setTextColor(StaticValues.companyTheme.priceColor);

				if (StaticValues.companyTheme.priceImagePointer != null) {
					holder.imageMinPricePointer.setImageDrawable(StaticValues.companyTheme.priceImagePointer);
				}
			}

			// A tour row shows a fixed tour string in place of the venue name, and one specific
			// merchant code swaps in a fixed name instead.
			if (!rowItem.IsTour) {
				holder.txtDesc.setVisibility(View.VISIBLE);
				holder.txtDesc.setText(rowItem.VenueName);
			} else {
				holder.txtDesc.setText(activity.getResources().getString(R.string.is_tour));

				if (rowItem.MerchantCode!=null && rowItem.MerchantCode.equalsIgnoreCase("village")) {
					holder.txtDesc.setText("Village Cinemas");
				}
			}
			holder.txtTitle.setText(rowItem.Title);

			try {
				// NO_CACHE skips Picasso's disk cache, so each thumbnail is loaded over the
				// network; load errors are printed and leave the image view unchanged.
				Picasso.with(context).load(rowItem.ListThumbnailURL).networkPolicy(NetworkPolicy.NO_CACHE)
						.into(holder.imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The lowest price is shown after the currency symbol string, formatted by
			// StaticValues.doubleToStringFormated.
			holder.txtMinPrice.setText(getString(R.string.coinSymbol)+" "+StaticValues.doubleToStringFormated(rowItem.LowestPrice));
			// The icon comes from the play's first type code, preferring the theme's icon; codes
			// with no case, 14 among them, leave the icon the recycled row showed before.
			if (rowItem.Types.length > 0) {
				int tp = rowItem.Types[0];
				holder.typeImg.setVisibility(View.VISIBLE);
				switch (tp) {
				case 0:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.festivalIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_festivals_small));
					break;
				case 1:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.theaterIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_theatre_small));
					break;
				case 2:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.musicIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_music_small));
					break;
				case 3:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.sportsIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_sports_icon));
					break;
				case 4:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.danceIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_dance_small));
					break;
				case 5:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.conferenceIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_conference_small));
					break;
				case 6:// "cinema"
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.cinemaIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_small));
					break;
				case 7:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.showIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.showIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_show_small));
					break;
				case 8:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.musicalIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_musical_small));
					break;
				case 9:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.operaIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_opera_small));
					break;
				case 10:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.publicEventGrayIcon);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_show_small));
					break;
				case 11:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.multipleEventsIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_festivals_small));
					break;
				case 12:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.happeningsIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_small_elfest));
					break;
				case 13:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.artIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.artIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_art_small_elfest));
					break;
				case 15:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.tourIcon);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_tour_icon));
					break;
				case 16:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.cinemaIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_small));
					break;
				case 17:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.restaurantIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_restaurant_small));
					break;
					
				case 18:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsIconSmall != null)
						holder.typeImg.setImageDrawable(StaticValues.companyTheme.escapeRoomsIconSmall);
					else
						holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_escape_small));
					break;

				default:
					break;
				}
			}else{
				holder.typeImg.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Has no body; clicks routed to it have no effect.
	 */
	public void donothing(View v) {
	}

	/**
	 * Labels the quick-date buttons from today's UTC date: today and tomorrow get a date only, the
	 * next five days also get a weekday name. Example: on 10/03 in UTC the dates run 10/03, 11/03,
	 * then 12/03 with its weekday, up to 16/03.
	 */
	public void initCalendarShortDateBtns() {

		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		nowCal.set(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

		todayDateTxt.setText(dateformat.format(nowCal.getTime()));

		nowCal.add(Calendar.DATE, 1);
		tomorrowDateTxt.setText(dateformat.format(nowCal.getTime()));
		nowCal.add(Calendar.DATE, 1);
		tomorrowPlusOneTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusOneDateTxt.setText(dateformat.format(nowCal.getTime()));
		nowCal.add(Calendar.DATE, 1);
		tomorrowPlusTwoTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusTwoDateTxt.setText(dateformat.format(nowCal.getTime()));
		nowCal.add(Calendar.DATE, 1);
		tomorrowPlusThreeTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusThreeDateTxt.setText(dateformat.format(nowCal.getTime()));
		nowCal.add(Calendar.DATE, 1);
		tomorrowPlusFourTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusFourDateTxt.setText(dateformat.format(nowCal.getTime()));
		nowCal.add(Calendar.DATE, 1);
		tomorrowPlusFiveTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusFiveDateTxt.setText(dateformat.format(nowCal.getTime()));
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}

	/**
	 * Hides the keyboard, stores the window bounds and marks the date filter active before
	 * applyAllFilters applies it.
	 */
	public void setSelectedDate(Calendar minDate, Calendar maxDate) {

		InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
		calendarChanged = true;
		minCal = minDate;
		maxCal = maxDate;

		applyAllFilters();
	}

	/**
	 * Type codes the type filter accepts; filled with every code after loading and rebuilt from
	 * the checked types by checkForSelectedTypes.
	 */
	static ArrayList<Integer> selectedTypes;

	/**
	 * The toggle follows the allchecked flag rather than the current check states, so after single
	 * taps the first press may set every type to the state they already had.
	 */
	public void selectDeselectAll(View v) {
		if (!allchecked) {
			allchecked = true;
			for (int i = 0; i < types.size(); i++) {
				types.get(i).checked = true;
			}
			checkUncheckImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_checked));
		} else {
			allchecked = false;
			for (int i = 0; i < types.size(); i++) {
				types.get(i).checked = false;
			}
			checkUncheckImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_blank));
		}
		typeAdapter.notifyDataSetChanged();
	}

	/**
	 * An empty venue list counts as all selected, since the loop finds no unselected venue.
	 */
	public void checkIfAllVenuesChecked(){
		boolean sel =true;
		for (int i = 0; i < StaticValues.venues.size(); i++) {
			if ( !StaticValues.venues.get(i).isSelected){
				sel=false;
				break;
			}
		}
		if (!sel){
			allVenuesChecked = false;
			((ImageView) findViewById(R.id.checkUncheckImgVenues))
			.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_blank));
		}else{
			allVenuesChecked = true;
			((ImageView) findViewById(R.id.checkUncheckImgVenues))
			.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_checked));
		}
	}
	/**
	 * Only venues in the displayed list are changed, so venues hidden by the venue search keep
	 * their flags; selectedVenues is then rebuilt from the displayed list.
	 */
	public void selectDeselectAllVenues(View v) {
		ImageView checkUncheckImgVenues = (ImageView) findViewById(R.id.checkUncheckImgVenues);
		if (!allVenuesChecked) {
			allVenuesChecked = true;
			for (int i = 0; i < StaticValues.venues.size(); i++) {
				StaticValues.venues.get(i).isSelected = true;
			}
			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_checked));
		} else {
			allVenuesChecked = false;
			for (int i = 0; i < StaticValues.venues.size(); i++) {
				StaticValues.venues.get(i).isSelected = false;
			}
			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_blank));
		}
		setSelectedVenues();
		vAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts from a copy of allplays and narrows it by each active filter in turn: type, then
	 * venue, then date, each step reading the previous step's result. The sorting step re-sorts
	 * the survivors, and with no flag set plays is left as it is. Each active step also restyles
	 * its bottom button and replaces the search box and sorting bar with the filtered-results bar.
	 */
	public void applyAllFilters() {
		ArrayList<EventPlay> tempPlays = new ArrayList<EventPlay>();
		for (int i = 0; i < allplays.size(); i++) {
			tempPlays.add(allplays.get(i));
		}

		if (evTypeChanged) {
			plays.clear();
			for (int i = 0; i < tempPlays.size(); i++) {
				boolean intype = false;
				// A play passes when any one of its type codes is in selectedTypes.
				for (int j = 0; j < tempPlays.get(i).Types.length; j++) {
					if (selectedTypes.contains(tempPlays.get(i).Types[j])) {
						intype = true;
					}
				}
				if (intype)
					plays.add(tempPlays.get(i));
			}
			tempPlays.clear();
			tempPlays.addAll(plays);

			eventTypeBtnImg.setImageDrawable(
					context.getResources().getDrawable(R.drawable.a_theatre_purple_bottom_filt));
			eventTypeBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_filter_bg_off));
			eventTypeBtnTxt.setTextColor(0xAAFF00FF);
			searchBox.setVisibility(View.GONE);
			sortingFiltersLayout.setVisibility(View.INVISIBLE);
			showingFilteredResultsLayout.setVisibility(View.VISIBLE);
		}

		if (venueChanged) {
			plays.clear();
			for (int i = 0; i < tempPlays.size(); i++) {
				// A play passes when any of its events is at a selected venue; an event venue
				// without a name gets the play's VenueName first.
				for (int j = 0; j < tempPlays.get(i).Events.size(); j++) {
					boolean contains = false;
					for (EventsVenue v : selectedVenues) {
						if (tempPlays.get(i).Events.get(j).Venue.BuildName == null)
							tempPlays.get(i).Events.get(j).Venue.BuildName = tempPlays.get(i).VenueName;
						if (v.BuildName.equalsIgnoreCase(tempPlays.get(i).Events.get(j).Venue.BuildName)) {
							contains = true;
							if (StaticValues.onDebug)
								Log.e("isSelected", "" + v.BuildName);
							break;
						}
					}
					if (contains) {
						plays.add(tempPlays.get(i));
						break;
					}
				}
			}
			tempPlays.clear();
			tempPlays.addAll(plays);

			venueBtnImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_venue_for_bottom_filters));
			venueBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_filter_bg_off));
			venueBtnTxt.setTextColor(0xAAFF00FF);
			searchBox.setVisibility(View.GONE);
			sortingFiltersLayout.setVisibility(View.INVISIBLE);
			showingFilteredResultsLayout.setVisibility(View.VISIBLE);
		}

		if (calendarChanged) {
			plays.clear();
			for (int i = 0; i < tempPlays.size(); i++) {
				for (int j = 0; j < tempPlays.get(i).Events.size(); j++) {
					// Both bounds are exclusive and compared in seconds. With todayClicked's
					// window, an event at 00:00:00 UTC today passes, while one at 23:59:59
					// yesterday or at 23:59:59 today does not.
					if ((minCal.getTimeInMillis() / 1000) < tempPlays.get(i).Events.get(j).LEventDate
							&& (maxCal.getTimeInMillis() / 1000) > tempPlays.get(i).Events.get(j).LEventDate) {
						plays.add(tempPlays.get(i));
						break;
					}
				}
			}
			tempPlays.clear();
			tempPlays.addAll(plays);
			// Picking a date also returns to the list pane, since the date filter is applied
			// without the apply button.
			returnToFirstView();
			dateBtnImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_calendar_purple_bottom_filt));
			dateBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_filter_bg_off));
			dateBtnTxt.setTextColor(0xAAFF00FF);
			searchBox.setVisibility(View.GONE);
			sortingFiltersLayout.setVisibility(View.INVISIBLE);
			showingFilteredResultsLayout.setVisibility(View.VISIBLE);
		}
		if (sortingChanged) {
			plays.clear();
			plays.addAll(tempPlays);
			sortPlaysBy(sortPlaysNum);
			searchBox.setVisibility(View.GONE);
			sortingFiltersLayout.setVisibility(View.INVISIBLE);
			showingFilteredResultsLayout.setVisibility(View.VISIBLE);
		}

		
		if (plays.size() == 0)
			noResultsFoundTxt.setVisibility(View.VISIBLE);
		else
			noResultsFoundTxt.setVisibility(View.GONE);

		playsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Setting the search text to empty fires the search watcher, which refills plays; the code
	 * then refills and sorts again, restores the normal header and button looks, and reselects
	 * every displayed venue.
	 */
	public void clearFilters(View v) {
		StaticValues.selectedPlayDate =0;
		selectAllTypes();
		searchBox.setText("");
		evTypeChanged = false;
		venueChanged = false;
		sortingChanged = false;
		calendarChanged = false;
		plays.clear();
		for (int i = 0; i < allplays.size(); i++) {
			plays.add(allplays.get(i));
		}
		if (plays.size() == 0)
			noResultsFoundTxt.setVisibility(View.VISIBLE);
		else
			noResultsFoundTxt.setVisibility(View.GONE);
		sortPlaysBy(sortPlaysNum);
		playsAdapter.notifyDataSetChanged();
		showingFilteredResultsLayout.setVisibility(View.GONE);
		searchBox.setVisibility(View.VISIBLE);
		sortingFiltersLayout.setVisibility(View.VISIBLE);
		resetBtns();
		for (EventsVenue vv:StaticValues.venues){
			if (!vv.isSelected){
				vv.isSelected = true;
			}
		}
		vAdapter.notifyDataSetChanged();
	}

	/**
	 * Restores the neutral look of each bottom filter button whose filter is inactive; the buttons
	 * of active filters keep their applied look.
	 */
	public void resetBtns() {
		if (!venueChanged){
			venueBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.a_venue_bottom_filt));
			venueBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_off));
			venueBtnTxt.setTextColor(0xFFFFFFFF);
		}
		if (!calendarChanged){
		dateBtnImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_calendar_bottom_filt));
		dateBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_filter_bg_off));
		dateBtnTxt.setTextColor(0xFFFFFFFF);
		}
		
		if (!evTypeChanged){
		eventTypeBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.a_theatre_bottom_filt));
		eventTypeBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_filter_bg_off));
		eventTypeBtnTxt.setTextColor(0xFFFFFFFF);
		}
	}

	/**
	 * Does nothing when the list pane is already showing; otherwise it animates back to it and
	 * restores the menu icon.
	 */
	public void returnToFirstView() {
		if (flipper.getDisplayedChild() != 0) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_from_bottom));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.shrink_fade_out_center));
			flipper.setDisplayedChild(0);
			if (StaticValues.companyTheme != null)
				backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
			else
				backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
		}
	}

	/**
	 * Child 0 is the list, 1 the type pane, 2 the venue pane and 3 the calendar, matching the
	 * click handlers below; on a pane the back button shows a back arrow.
	 */
	public void flipToView(int v) {
		flipper.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.grow_fade_in_from_bottom));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.shrink_fade_out_center));
		flipper.setDisplayedChild(v);
		if (StaticValues.companyTheme != null)
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		else
			backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_arrow_left));
		if (v == 0)
			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
	}

	/**
	 * Rebuilds selectedTypes from the checked flags, so applyFilter can compare its size with the
	 * number of types.
	 */
	public void checkForSelectedTypes() {
		selectedTypes.clear();
		for (int i = 0; i < types.size(); i++) {
			if (types.get(i).checked) {
				selectedTypes.add(types.get(i).type);
			}
		}
	}
	
	/**
	 * Stores the mode so later refreshes reuse it: 1 date, 2 venue, 3 title, 4 price, 5
	 * popularity, and any other value, including the default 6, groups by distance.
	 */
	public static void sortPlaysBy(int num){
		sortPlaysNum =num;
		switch (num) {
		case 1:
			Collections.sort(plays, EventPlay.COMPARE_BY_Date);
			break;
		case 2:
			Collections.sort(plays, EventPlay.COMPARE_BY_Venue);
			break;
		case 3:
			Collections.sort(plays, EventPlay.COMPARE_BY_Title);
			break;
		case 4:
			Collections.sort(plays, EventPlay.COMPARE_BY_Price);
		break;
		case 5:
			Collections.sort(plays, EventPlay.COMPARE_BY_Pop);
		break;
		default:
				// plays within the grouping distance come first, each group ordered by popularity
				EventPlay tempEv;
				ArrayList<EventPlay> indistPlays = new ArrayList<>();
				ArrayList<EventPlay> outdistPlays = new ArrayList<>();
				for (int i = 0; i < plays.size(); i++) {
					tempEv = plays.get(i);
					tempEv.minDistance();
					// minDistance() runs first to set distance. Example: with
					// eventGroupingDistance 5 the threshold is 5000, so a play at distance 4200
					// joins the first group and one at 5001 the second.
					if ((tempEv.distance - StaticValues.eventGroupingDistance * 1000) <= 0) {
						indistPlays.add(tempEv);
					} else {
						outdistPlays.add(tempEv);
					}
				}
				Collections.sort(indistPlays, EventPlay.COMPARE_BY_Pop);
				Collections.sort(outdistPlays, EventPlay.COMPARE_BY_Pop);
				plays.clear();
				plays.addAll(indistPlays);
				plays.addAll(outdistPlays);
				break;
		}
		playsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Checks every type and posts one adapter refresh per type; with no types, nothing is
	 * refreshed.
	 */
	public void selectAllTypes() {
		for (int i = 0; i < types.size(); i++) {
			types.get(i).checked = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					typeAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Each bottom filter button opens its pane only when that pane is not already showing,
	 * resetting the other buttons' looks first.
	 */
	public void eventTypeClicked(View v) {
		if (flipper.getDisplayedChild() != 1) {
			resetBtns();
			eventTypeBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_filter_bg_on));
			flipToView(1);
		}
	}

	public void venueClicked(View v) {
		if (flipper.getDisplayedChild() != 2) {
			resetBtns();
			venueBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_on));
			flipToView(2);
		}
	}

	public void calendarClicked(View v) {
		if (flipper.getDisplayedChild() != 3) {
			resetBtns();
			dateBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.a_filter_bg_on));
			flipToView(3);
		}
	}

	/**
	 * The window runs from the end of yesterday to the end of today in UTC. Example: at 10:00 UTC
	 * on 10 March, min is 9 March 23:59:59 and max is 10 March 23:59:59.
	 */
	public void todayClicked(View v) {
		Calendar minDate = Calendar.getInstance();
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		minDate.add(Calendar.DATE, -1);// end of the previous day
		Calendar maxDate = Calendar.getInstance();
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59,
				59);// 11:59:59 pm

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * Bounded by the end of today and the end of tomorrow, so it covers tomorrow only.
	 */
	public void tomorrowClicked(View v) {
		Calendar minDate = Calendar.getInstance();
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm

		Calendar maxDate = Calendar.getInstance();
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		maxDate.add(Calendar.DATE, 1);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * Each later shortcut shifts the same one-day window: plus-one runs from the end of tomorrow
	 * to the end of the following day, and plus-five from the end of day five to the end of day
	 * six.
	 */
	public void tomorrowPlusOneClicked(View v) {
		Calendar minDate = Calendar.getInstance();
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		minDate.add(Calendar.DATE, 1);

		Calendar maxDate = Calendar.getInstance();
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		maxDate.add(Calendar.DATE, 2);

		setSelectedDate(minDate, maxDate);
	}

	public void tomorrowPlusTwoClicked(View v) {
		Calendar minDate = Calendar.getInstance();
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		minDate.add(Calendar.DATE, 2);

		Calendar maxDate = Calendar.getInstance();
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		maxDate.add(Calendar.DATE, 3);

		setSelectedDate(minDate, maxDate);
	}

	public void tomorrowPlusThreeClicked(View v) {
		Calendar minDate = Calendar.getInstance();
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		minDate.add(Calendar.DATE, 3);

		Calendar maxDate = Calendar.getInstance();
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		maxDate.add(Calendar.DATE, 4);

		setSelectedDate(minDate, maxDate);
	}

	public void tomorrowPlusFourClicked(View v) {
		Calendar minDate = Calendar.getInstance();
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		minDate.add(Calendar.DATE, 4);

		Calendar maxDate = Calendar.getInstance();
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		maxDate.add(Calendar.DATE, 5);

		setSelectedDate(minDate, maxDate);
	}

	public void tomorrowPlusFiveClicked(View v) {
		Calendar minDate = Calendar.getInstance();
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		minDate.add(Calendar.DATE, 5);

		Calendar maxDate = Calendar.getInstance();
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23,
				59, 59);// 11:59:59 pm
		maxDate.add(Calendar.DATE, 6);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * The flags are only set here and never cleared, so a filter stays active until clearFilters.
	 * The type filter counts as changed when any type is unchecked, the venue filter when any
	 * displayed venue is unselected.
	 */
	public void applyFilter(View v) {
		checkForSelectedTypes();
		if (selectedTypes.size() < types.size())
			evTypeChanged = true;

		boolean allIsSelected = true;
		for (EventsVenue vv : StaticValues.venues) {
			if (!vv.isSelected) {
				allIsSelected = false;
			}
		}
		if (!allIsSelected)
			venueChanged = true;

		applyAllFilters();

		resetBtns();
		returnToFirstView();
	}

	/**
	 * On a pane, the back button returns to the list; on the list, it opens or closes the left
	 * menu.
	 */
	public void backBtnPressed(View v) {
		hideKeyboard();
		if (flipper.getDisplayedChild() != 0) {
			resetBtns();
			returnToFirstView();
		} else {
			smenu.toggle();
		}
	}

	/**
	 * The typed password is stored in StaticValues.tempPassword before SwitchAccActivity starts;
	 * cancel just closes the dialog.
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
		continueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = passwordTxt.getText().toString();
				StaticValues.tempPassword = password;
				dialog.dismiss();
				Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);
				startActivity(i);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * On a pane, back returns to the list and stops there; on the list it finishes the screen,
	 * sets StaticValues.finishApp and still calls super.
	 */
	@Override
	public void onBackPressed() {
		hideKeyboard();
		if (flipper.getDisplayedChild() != 0) {
			resetBtns();
			returnToFirstView();
			return;
		} else {
			finish();
			StaticValues.finishApp =true;
		}
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// This interrupts the fetch and loader threads and empties the static plays list, so the
		// shared adapter shows nothing.
		if(getPlaysThread!=null)getPlaysThread.interrupt();
		if(loaderThread!=null)loaderThread.interrupt();
		if (plays == null)
			plays = new ArrayList<EventPlay>();
		plays.clear();
		playsAdapter.notifyDataSetChanged();
		// Drops the static menu references only if they still belong to this instance.
		if (smenu != null && smenu.getContext() == this) {
			smenu = null;
			menu = null;
		}
		super.onDestroy();
	}

	/**
	 * One row of the type pane: a type code and whether the user has it checked.
	 */
	class TypeObj {
		public int type;
		public boolean checked;
	}

	/**
	 * Renders type rows; the row view is recycled, but a new holder is built and its views looked
	 * up on every call.
	 */
	public class TypeListViewAdapter extends ArrayAdapter<TypeObj> {

		Context context;

		public TypeListViewAdapter(Context context, int resourceId, List<TypeObj> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		private class ViewHolder {
			ImageView typeImg, checkImg;
			TextView txtTitle;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			TypeObj rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_event_type, null);
			}

			ViewHolder holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.typeImg = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);

			if (rowItem.checked)
				holder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_checkbox_checked));
			else
				holder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_checkbox_blank));

			// Each code gets a label string and an icon, preferring the theme's icon; codes 6 and
			// 16 share the cinema label and icon, and codes with no case, 14 among them, leave the
			// recycled row's label and icon.
			switch (rowItem.type) {
			case 0:
				holder.txtTitle.setText(getString(R.string.Festival));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.festivalIconSmall);
				else
					holder.typeImg.setImageDrawable(EventsAllPlaysActivity.this.getResources()
							.getDrawable(R.drawable.a_festivals_small));
				break;
			case 1:
				holder.txtTitle.setText(getString(R.string.Theatre));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.theaterIconSmall);
				else
					holder.typeImg.setImageDrawable(EventsAllPlaysActivity.this.getResources()
							.getDrawable(R.drawable.a_theatre_small));
				break;
			case 2:
				holder.txtTitle.setText(getString(R.string.Music));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.musicIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_music_small));
				break;
			case 3:// "Sports"
				holder.txtTitle.setText(getString(R.string.Sports));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.sportsIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_sports_icon));
				break;
			case 4:
				holder.txtTitle.setText(getString(R.string.Dance));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.danceIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_dance_small));
				break;
			case 5:
				holder.txtTitle.setText(getString(R.string.Conference));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.conferenceIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_conference_small));
				break;
			case 6:// cinema
				holder.txtTitle.setText(getString(R.string.Cinema));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.cinemaIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_cinema_small));
				break;
			case 7:
				holder.txtTitle.setText(getString(R.string.Show));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.showIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.showIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_show_small));
				break;
			case 8:// "Musical" Musical
				holder.txtTitle.setText(getString(R.string.Musical));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.musicalIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_musical_small));
				break;
			case 9:// "Opera" Opera
				holder.txtTitle.setText(getString(R.string.Opera));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.operaIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_opera_small));
				break;
			case 10:
				holder.txtTitle.setText(getString(R.string.PublicEvents));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.publicEventGrayIcon);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_show_small));
				break;

			case 11:// "Parallel Events" MultipleEvents
				holder.txtTitle.setText(getString(R.string.ParallelEvents));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.multipleEventsIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_festivals_small));
				break;
			case 12:// "Dromena" Happennings
				holder.txtTitle.setText(getString(R.string.Dromena));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.happeningsIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_dromena_small_elfest));
				break;
			case 13:// "VisualArts" Art
				holder.txtTitle.setText(getString(R.string.VisualArts));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.artIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.artIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_art_small_elfest));
				break;

			case 15:// "Tour" Tour
				holder.txtTitle.setText(getString(R.string.Tour));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.tourIcon);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_tour_icon));
				break;
				
			case 16:// cinema
				holder.txtTitle.setText(getString(R.string.Cinema));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.cinemaIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_cinema_small));
				break;
			case 17:
				holder.txtTitle.setText(getString(R.string.Restaurant));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.restaurantIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_restaurant_small));
				break;
			case 18:
				holder.txtTitle.setText(getString(R.string.EscapeRooms));
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsIconSmall != null)
					holder.typeImg.setImageDrawable(StaticValues.companyTheme.escapeRoomsIconSmall);
				else
					holder.typeImg.setImageDrawable(
							EventsAllPlaysActivity.this.getResources().getDrawable(R.drawable.a_escape_small));
				break;
			default:
				break;
			}
			return convertView;
		}
	}
	
	
	public void familyAndFriends(View v) {
		Intent calIntent = new Intent(activity, SavedPersonsActivity.class);
		startActivity(calIntent);
	}

	/**
	 * Hides both selection underlines and returns both sorting buttons to the unselected style, so
	 * selectTopSorting can then mark one.
	 */
	public void hidebarWithOutAnimation() {
		if (setlct1Layout.getVisibility() == View.VISIBLE)
			setlct1Layout.setVisibility(View.GONE);
		if (setlct2Layout.getVisibility() == View.VISIBLE)
			setlct2Layout.setVisibility(View.GONE);
		nearYouBtn.setTextColor(getResources().getColor(R.color.a_notsodarkblue));
		nearYouBtn.setBackgroundColor(activity.getResources().getColor(R.color.semitransparentwhite));
		mostPopBtn.setBackgroundColor(activity.getResources().getColor(R.color.semitransparentwhite));
		nearYouBtn.setTypeface(Typeface.DEFAULT);
		mostPopBtn.setTextColor(getResources().getColor(R.color.a_notsodarkblue));
		mostPopBtn.setTypeface(Typeface.DEFAULT);
	}
	/**
	 * Tag "1" selects distance grouping (mode 6) and tag "2" popularity (mode 5); any other tag
	 * only restyles the tapped button.
	 */
	public void selectTopSorting(View v) {

		hidebarWithOutAnimation();
		String selection = v.getTag().toString();
		if (selection.equalsIgnoreCase("1")) {
			setlct1Layout.setVisibility(View.VISIBLE);
			sortPlaysBy(6);
		} else if (selection.equalsIgnoreCase("2")) {
			setlct2Layout.setVisibility(View.VISIBLE);
			sortPlaysBy(5);
		}

		((Button) v).setTextColor(getResources().getColor(R.color.a_notsodarkblue));
		((Button) v).setTypeface(Typeface.DEFAULT_BOLD);
		((Button) v).setBackgroundColor(activity.getResources().getColor(R.color.transparent));
	}
	
	/**
	 * Posts its work to the UI thread, so the fetch thread can call it. It stops the loader,
	 * dismisses the dialog if it is showing, sets the bar to the level reached (at most 100) and
	 * hides the loading view.
	 */
	public void dismissmProgress_custom(){
		runOnUiThread(new Runnable() {
		    public void run() {
		    	if (loaderThread != null) {
		    		loaderThread.interrupt();
		    	}
		    	if (mProgressDialog!=null && mProgressDialog.isShowing()) {
			    	mProgressDialog.dismiss();
				}
		    	if (loadingLvl > 100) {
					loadingLvl = 100;
				}
				eventsProgressBar.setProgress(loadingLvl);
				loadingView.setVisibility(View.GONE);
		    }
		});
	}
}
