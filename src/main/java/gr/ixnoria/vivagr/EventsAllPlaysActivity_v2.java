/*
 * Lists events for browsing: a worker thread downloads the event list or reuses a cached one,
 * filters it by configured rules and the FeedItemType extra, and fills the lists of plays, venues,
 * types and dates that the screen's filters work on. allplays holds every accepted play, and plays
 * holds what the list shows; search text, filter stages and sorting rebuild plays from allplays
 * and then notify playsAdapter. A ViewFlipper switches between the list (child 0) and the type,
 * venue and calendar pickers (children 1 to 3). applyAllFilters chains the type, venue and date
 * stages in that order. Many fields are static, so every instance and the static sortPlaysBy share
 * them, and UI work started from the worker thread is posted with runOnUiThread.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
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

import soltaBex.EventHomepageItem;
import soltaBex.EventHomepageResponse;
import soltaBex.PlayTypes;
import soltaBex.VenueHomepage;
import soltaBex.VenuesAdapter_v2;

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

public class EventsAllPlaysActivity_v2 extends BaseActivity
{
	Activity activity;
	/**
	 * Static, so it points at the most recently created instance; applyAllFilters and
	 * setSelectedDate read resources and the input service through it.
	 */
	static Context activityContext;
	DrawableManager drawableManager;
	SlideMenuContents menuContents;
	WalletMenuView walletMenu;
	InlineCalendar inlineCal;
	/**
	 * Children are the list (0), the type picker (1), the venue picker (2) and the calendar (3);
	 * playLoader, returnToFirstView and flipToView switch between them by these indices.
	 */
	static ViewFlipper flipper;
	static VenuesAdapter_v2 vAdapter;
	ArrayList<VenueHomepage> allVenues;
	static ImageButton  backBtn;
	ListView eventTypeListView;
	ListView venueListView;
	ArrayList<TypeObj> types;
	/**
	 * Filter selections read by applyAllFilters. selectedTypes holds type numbers for normal
	 * lists, and selectedTags holds tag names in cinema mode; checkForSelectedTypes rebuilds both
	 * from the checked rows.
	 */
	static ArrayList<Integer> selectedTypes;
	static ArrayList<String> selectedTags;
	/**
	 * Venues whose isSelected flag is set among those currently in StaticValues.venues_v2;
	 * setSelectedVenues rebuilds it.
	 */
	static ArrayList<VenueHomepage> selectedVenues;

	/**
	 * Backing list of playsAdapter. Every filter, search and sort clears and refills this same
	 * object so that the adapter keeps seeing it.
	 */
	static ArrayList<EventHomepageItem> plays;
	/**
	 * Every play accepted by the last load, and the source each filter and search starts from. It
	 * is static and created only when null, so it outlives an instance until getAllPlays clears
	 * it.
	 */
	static ArrayList<EventHomepageItem> allplays;

	ListView playsList;
	static CustomListViewAdapter playsAdapter;
	static EventHomepageResponse getplaysList;
	Gson gson;

	static View menu;
	static SlidingMenu smenu;

	/**
	 * onCreate switches all three formats to UTC, to match the UTC calendars behind the date
	 * buttons and the date filter.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat dayformat = new SimpleDateFormat("EEEE");
	SimpleDateFormat dateOfMonthF = new SimpleDateFormat("MMM dd");

	static EditText searchBox;
	static CardView card_Search;
	static RelativeLayout showingFilteredResultsLayout;

	/**
	 * Each flag switches on one stage of applyAllFilters. Once set, a flag stays on until
	 * clearFilters resets it, so every later call reapplies the earlier filters from allplays.
	 */
	static boolean evTypeChanged = false;
	static boolean venueChanged = false;
	static boolean calendarChanged = false;
	static boolean sortingChanged = false;

	/**
	 * Sort mode for sortPlaysBy: 1 date, 2 venue, 3 title, 4 price, 5 popularity. The initial 6,
	 * and any other value, take the nearby-then-popular default branch.
	 */
	static int sortPlaysNum = 6;

	static ImageView eventTypeBtnImg;
	static ImageView venueBtnImg;
	static ImageView dateBtnImg;
	static RelativeLayout eventTypeBtnLayout;
	static RelativeLayout venueBtnLayout;
	static RelativeLayout dateBtnLayout;
	static TextView eventTypeBtnTxt;
	static TextView venueBtnTxt;
	static TextView dateBtnTxt;

	TextView todayDateTxt;
	TextView tomorrowDateTxt;
	TextView tomorrowPlusOneDateTxt;
	TextView tomorrowPlusTwoDateTxt;
	TextView tomorrowPlusThreeDateTxt;
	TextView tomorrowPlusFourDateTxt;
	TextView tomorrowPlusFiveDateTxt;
	TextView tomorrowPlusOneTxt;
	TextView tomorrowPlusTwoTxt;
	TextView tomorrowPlusThreeTxt;
	TextView tomorrowPlusFourTxt;
	TextView tomorrowPlusFiveTxt;

	EditText searchVenueTxt;

	/**
	 * Bounds of the date filter, set by setSelectedDate. applyAllFilters keeps a play when any of
	 * its dates lies strictly between them.
	 */
	static Calendar minCal = null;
	static Calendar maxCal = null;

	ImageView checkUncheckImg;

	Thread getPlaysThread;

	ProgressBar eventsProgressBar;
	LinearLayout loadingView;
	Thread loaderThread;
	/**
	 * Progress shown by the loader, from 0 to 100. The loader thread writes it, and the UI thread
	 * clamps it before showing it.
	 */
	int loadingLvl = 0;

	TextView noResultsFoundTxt;

	/**
	 * Distinct play dates in seconds, collected during loading and passed to the InlineCalendar.
	 */
	ArrayList<Long> checkedDates;

	TypeListViewAdapter typeAdapter;
	/**
	 * Set only by preFilters, for a cinema or movies feed. When true, type filtering uses
	 * DocumentTags names instead of type numbers.
	 */
	boolean isCinema = false;

	EditText passwordTxt;

	/**
	 * When true, onResume closes the screen on a JustLogged status and clears the flag.
	 */
	boolean usedToBeReseller = false;

	/**
	 * Refreshes the wallet balance unless the theme hides the wallet. It then sends an analytics
	 * view name chosen from the FeedItemType extra.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet)
		{
			walletMenu.balanceLayout.getWallet();
		}

		Bundle extras = getIntent().getExtras();
		String feedItemType = null;
		// With no extras, getExtras returns null and the call throws. The catch leaves
		// feedItemType null, which selects the Events view name.
		try {
			feedItemType = extras.getString("FeedItemType");
		} catch (Exception e) {
		}
		if (feedItemType != null && (feedItemType.equalsIgnoreCase("cinema") || feedItemType.equalsIgnoreCase("movies")))
		{
			StaticValues.sendAnalyticsView(myTracker, "Cinema - Home");
		}
		else
		{
			StaticValues.sendAnalyticsView(myTracker, "Events - Home");
		}
	}

	/**
	 * Applies companyTheme colors and icons to the header; with no theme, the layout defaults
	 * stay. header_Seperator_Line is both a code and a color: 0 hides the line, 1 shows it in its
	 * layout color, and any other value becomes the line color.
	 */
	public void repaint()
	{
		if (StaticValues.companyTheme != null)
		{
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

			if (StaticValues.companyTheme.header_Seperator_Line != 0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line != 1) {
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			} else {
				lineSeperator.setVisibility(View.GONE);
			}

			ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
			imageView3.setImageDrawable(StaticValues.companyTheme.companyTopLogo);

			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
			walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);
		}
	}

	RelativeLayout calendarView;
	RelativeLayout tabBar;
	LinearLayout lineSeperator;
	ImageButton walletBtn;

	/**
	 * Looks up every view this screen uses, several of them static fields. It must run right after
	 * setContentView and before anything touches those views.
	 */
	public void matchControls()
	{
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
		card_Search = (CardView) findViewById(R.id.card_Search);

		eventTypeListView  = (ListView) findViewById(R.id.eventTypeListView);
		venueListView  = (ListView) findViewById(R.id.venueListView);

		playsList  = (ListView) findViewById(R.id.playsList);

		flipper = (ViewFlipper)findViewById(R.id.flipper);

		checkUncheckImg = (ImageView) findViewById(R.id.checkUncheckImg);

		backBtn = (ImageButton)findViewById(R.id.backBtn);

		lineSeperator = (LinearLayout)findViewById(R.id.lineSeperator);
		tabBar = (RelativeLayout)findViewById(R.id.tabBar);
		walletBtn = (ImageButton)findViewById(R.id.walletBtn);

		noResultsFoundTxt = (TextView) findViewById(R.id.noResultsFoundTxt);

		sortingFiltersLayout = (LinearLayout) findViewById(R.id.sortingFiltersLayout);
		setlct2Layout = (LinearLayout) findViewById(R.id.setlct2Layout);
		setlct1Layout = (LinearLayout) findViewById(R.id.setlct1Layout);
		nearYouBtn = (Button) findViewById(R.id.nearYouBtn);
		mostPopBtn = (Button) findViewById(R.id.mostPopBtn);
	}

	/**
	 * Builds the screen: views, date formats, the two-sided sliding menu, adapters and listeners,
	 * then the first load through getAllPlays(false). The order matters because the listeners and
	 * getAllPlays use the adapters and lists created here.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// finish() only schedules closing, so the setup below still runs when the flow is not
		// open.
		if (!StaticValues.mainActAlive) {StaticValues.openFlow = false;}
		if (!StaticValues.openFlow) finish();

		setContentView(R.layout.plays_1_6_layout);

		matchControls();

		activity = this;

		drawableManager = new DrawableManager();

		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));;
		dayformat.setTimeZone(TimeZone.getTimeZone("UTC"));;
		dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));;

		gson = new Gson();

		activityContext = this;

		eventsProgressBar = (ProgressBar) findViewById(R.id.eventsProgressBar);
		loadingView = (LinearLayout) findViewById(R.id.loadingView);
		eventsProgressBar.setMax(100);
		// The loading view stays up until dismissmProgress_custom hides it at the end of a load.
		loadingView.setVisibility(View.VISIBLE);

		if (StaticValues.companyTheme != null)
		{
			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
		}
		else
		{
			backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
		}

		// The slide menu starts with no sections; initWithSettings fills it from the settings in
		// onResume.
		menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
		menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);
		menuContents.initSlideMenu(null);

		mProgressDialog.setCancelable(true);

		smenu = new SlidingMenu(this);
		smenu.setMode(SlidingMenu.LEFT_RIGHT);
		smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		smenu.setShadowWidthRes(R.dimen.shadow_width);
		smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The menu leaves totalWidth minus 380 dp of content visible. If 380 dp comes to 1140 px
		// on a 1080 px screen, the gap is -60, below 100, so the dimension resource is used
		// instead. With 760 px on a 1440 px screen, the offset is 680 px.
		int totalWidth = metrics.widthPixels;
		int mwidthInPx = StaticValues.dpToPx(activity, 380);
		if ((totalWidth - mwidthInPx) < 100)
		{
			smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		}
		else
		{
			smenu.setBehindOffset(totalWidth - mwidthInPx);
		}
		smenu.setFadeDegree(0.35f);
		smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);

		repaint();

		// The wallet view is the secondary menu. The open listener below refreshes its balance
		// each time that side opens, unless the theme hides the wallet.
		walletMenu = new WalletMenuView(activity, myTracker);
		smenu.setSecondaryMenu(walletMenu);

		wallet_Repaint(walletMenu);

		smenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
		{
			@Override
			public void onOpened()
			{
				if (smenu.isSecondaryMenuShowing())
				{
					if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet)
					{
						walletMenu.balanceLayout.getWallet();
					}
				}
			}

		});

		getEventsClient = new ManagedClient(activity, "GetEvents", 135000, 135000, 100, true);

		// These lists start empty and getAllPlays fills them. Later, getAllPlays assigns a new
		// types list and copies its items into typeAdapter, so the adapter and types hold the same
		// TypeObj objects in the same order; the type click listener relies on that when it
		// indexes types by row position.
		types = new ArrayList<TypeObj>();
		selectedTypes = new ArrayList<Integer>();
		selectedTags =  new ArrayList<String>();

		plays = new ArrayList<EventHomepageItem>();

		selectedVenues = new ArrayList<VenueHomepage>();

		// allplays is static, so a list left by an earlier instance is kept until the load clears
		// it.
		if (allplays == null)
		{
			allplays = new ArrayList<EventHomepageItem>();
		}

		allVenues = new ArrayList<VenueHomepage>();
		// venues_v2 is the shared list the venue adapter shows. The venue search, getAllPlays and
		// the filters rebuild it in place.
		StaticValues.venues_v2 = new ArrayList<VenueHomepage>();

		typeAdapter = new TypeListViewAdapter(activityContext,
				R.layout.single_event_type, types);
		eventTypeListView.setAdapter(typeAdapter);

		// Toggles only the row's checked flag. selectedTypes stays as it is until applyFilter
		// calls checkForSelectedTypes.
		eventTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				if (types.get(arg2).checked)
				{
					types.get(arg2).checked = false;
				}
				else
				{
					types.get(arg2).checked = true;
				}
				typeAdapter.notifyDataSetChanged();
			}
		});

		vAdapter = new VenuesAdapter_v2(activityContext,R.layout.single_event_type, StaticValues.venues_v2);
		venueListView.setAdapter(vAdapter);

		playsAdapter = new CustomListViewAdapter(this, R.layout.single_play_item, plays);
		playsList.setAdapter(playsAdapter);

		// Narrows the venue picker as the user types into searchVenueTxt.
		searchVenueTxt.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// The query is lowercased and passed through StaticValues.removeAccents; if that
				// throws, the lowercased text is used.
				String st = searchVenueTxt.getText().toString().toLowerCase();
				try{	st = StaticValues.removeAccents(st);}catch (Exception e) {}

				// Empty text restores every venue. Otherwise the watcher keeps the venues whose
				// BuildName, treated the same way, contains the query; the query "arena" keeps
				// "Main Arena". Selection flags live on the VenueHomepage objects, so they survive
				// filtering, but setSelectedVenues then counts only the venues still listed.
				if (searchVenueTxt.getText().toString().equalsIgnoreCase(""))
				{
					StaticValues.venues_v2.clear();
					StaticValues.venues_v2.addAll(allVenues);
					setSelectedVenues();
					vAdapter.notifyDataSetChanged();
				}
				else
				{
					StaticValues.venues_v2.clear();
					for (int i = 0; i < allVenues.size(); i++)
					{
						String vnst = allVenues.get(i).BuildName.toLowerCase();
						try{	vnst = StaticValues.removeAccents(vnst);}catch (Exception e) {}

						if (vnst.contains(st))
						{
							StaticValues.venues_v2.add(allVenues.get(i));
						}
					}

					setSelectedVenues();

					vAdapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
			}
		});

		// Filters the shown plays by title and venue name as the user types in searchBox.
		searchBox.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Empty text refills plays from allplays and sorts them with the current mode.
				if (searchBox.getText().toString().equalsIgnoreCase(""))
				{
					plays.clear();
					plays.addAll(allplays);

					sortPlaysBy(sortPlaysNum);

					if (plays.size() == 0)
					{
						noResultsFoundTxt.setVisibility(View.VISIBLE);
					} else {
						noResultsFoundTxt.setVisibility(View.GONE);
					}

					playsAdapter.notifyDataSetChanged();
				}
				else
				{
					String st = searchBox.getText().toString().toLowerCase();
					try{	st = StaticValues.removeAccents(st);}catch (Exception e) {}

					// Matching starts again from allplays, so the result drops filters applied by
					// applyAllFilters. Title matches come first, then plays whose first venue name
					// matches and that are not listed yet. Both groups keep allplays order and are
					// not sorted again.
					plays.clear();

					for (int i = 0; i < allplays.size(); i++)
					{
						String tstring = allplays.get(i).Title.toLowerCase();
						try{	tstring = StaticValues.removeAccents(tstring);}catch (Exception e) {}

						if (tstring.contains(st) || tstring.contains(st.toLowerCase()))
						{
							plays.add(allplays.get(i));
						}
					}

					for (int i = 0; i < allplays.size(); i++)
					{
						// Reads Venues.get(0), so every play is expected to have at least one
						// venue.
						String vstring = allplays.get(i).Venues.get(0).BuildName.toLowerCase();
						try{	vstring = StaticValues.removeAccents(vstring);}catch (Exception e) {}

						if ((vstring.contains(st) || vstring.contains(st.toLowerCase())) && (!plays.contains(allplays.get(i))))
						{
							plays.add(allplays.get(i));
						}
					}

					if (plays.size() == 0)
					{
						noResultsFoundTxt.setVisibility(View.VISIBLE);
					} else {
						noResultsFoundTxt.setVisibility(View.GONE);
					}

					playsAdapter.notifyDataSetChanged();
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {

			}

			public void afterTextChanged(Editable s)
			{

			}
		});

		// Toggles the tapped venue, rebuilds selectedVenues from the list and updates the venue
		// select-all checkbox to match.
		venueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {

				StaticValues.venues_v2.get(arg2).isSelected = !StaticValues.venues_v2.get(arg2).isSelected;
				setSelectedVenues();

				vAdapter.notifyDataSetChanged();

				checkIfAllVenuesChecked();
			}
		});

		playsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The group id and the play type go into shared static state before the details
				// screen starts.
				StaticValues.selectedEventGroupId = plays.get(arg2).GroupEventId;

				// The first entry of Types picks the detail screen's play type; a play with no
				// types maps to Show. Types 7, 9 and any unlisted value all map to Show.
				switch (plays.get(arg2).Types.size() > 0 ? plays.get(arg2).Types.get(0) : -1)
				{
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

				Intent myIntent = new Intent(getBaseContext(), PlayDetailsActivity_v2.class);
				startActivity(myIntent);
			}
		});


		// Creates the progress dialog only when none exists yet.
		if (mProgressDialog == null)
		{
			mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		}

		// false: the load shows every accepted play and leaves the filter stages unchanged.
		getAllPlays(false);



	}

	/**
	 * Rebuilds selectedVenues from the isSelected flags of the venues currently in
	 * StaticValues.venues_v2. A venue hidden by the venue search is left out even when it is
	 * selected.
	 */
	public void setSelectedVenues()
	{
		if (selectedVenues == null)
		{
			selectedVenues = new ArrayList<VenueHomepage>();
		}

		selectedVenues.clear();

		for (VenueHomepage v : StaticValues.venues_v2)
		{
			if (v.isSelected)
			{
				selectedVenues.add(v);
			}
		}
	}

	/**
	 * volatile because the worker thread in getAllPlays reads it and creates it when null.
	 */
	volatile ManagedClient getEventsClient;

	/**
	 * Shows the list page and starts a thread that raises loadingLvl by 1 every 300 ms, so the bar
	 * reaches 100 after about 30 seconds unless dismissmProgress_custom interrupts the thread
	 * first. Each step posts the bar update to the UI thread.
	 */
	public void playLoader()
	{
		loadingLvl = 0;
		flipper.setDisplayedChild(0);
		loaderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (loadingLvl < 100){

					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						// An interrupt ends the loader.
						e.printStackTrace();
						return;
					}

					loadingLvl++;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The clamp keeps the shown value at most 100.
							if (loadingLvl > 100)
							{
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

	/**
	 * Resets the payment flags and closes the screen for the restart statuses. It then clears any
	 * calendar selection, rebuilds the slide menu from settings and resets selectedPlayDate, all
	 * before calling super.
	 */
	@Override
	protected void onResume() {

		StaticValues.DisableCardPayment = false;
		StaticValues.DisableWalletPayment = false;
		StaticValues.Events_DisableCashPayment = false;


		hideKeyboard();

		if (!StaticValues.mainActAlive) {StaticValues.openFlow = false;}
		if (!StaticValues.openFlow) finish();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart)
		{
			finish();
		}
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart)
		{
			finish();
		}

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller)
		{
			finish();
		}

		// JustLogged closes the screen only when usedToBeReseller is set, and the flag is cleared
		// first.
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged && usedToBeReseller)
		{
			usedToBeReseller = false;
			finish();
		}

		// The install event is published only when no company theme is set.
		if (StaticValues.companyTheme == null)
			Settings.publishInstallAsync(this, StaticValues.fbKey);

		// inlineCal stays null until the first load finishes, so this check skips clearDate before
		// then.
		if (inlineCal != null) {
			inlineCal.clearDate();
		}

		initWithSettings();

		StaticValues.selectedPlayDate = 0;

		super.onResume();

		walletMenu.resume();
	}

	/**
	 * State of the venue select-all checkbox; selectDeselectAllVenues toggles it from its current
	 * value.
	 */
	public boolean allVenuesChecked = true;

	/**
	 * Builds allplays from the response under two filters: StaticValues.eventRules first, then the
	 * FeedItemType extra, which replaces the rules' result for sports, cinema or movies. Rules run
	 * in list order and each match sets or clears addEvent, so the last matching rule decides. It
	 * also gathers venues, dates and type entries from the accepted plays. getAllPlays runs it on
	 * the worker thread.
	 */
	public void preFilters() {

		Bundle extras = getIntent().getExtras();
		String feedItemType = null;
		try {
			feedItemType = extras.getString("FeedItemType");
		} catch (Exception e) {
		}

		for (int i = 0; i < getplaysList.HomePageEvents.size(); i++)
		{
			// Starts false. With no rules and no sports or cinema feed, the event is not added.
			Boolean addEvent = false;

			if (StaticValues.eventRules != null) {
				for (int j = 0; j < StaticValues.eventRules.size(); j++) {
					if (StaticValues.eventRules.get(j) != null && StaticValues.eventRules.get(j).action != null) {
						if (StaticValues.eventRules.get(j).action.equalsIgnoreCase("include") && StaticValues.eventRules.get(j).type != null) {
							if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("eventType")) {
								// Type numbers are joined as "a<n>b", so types 1 and 13 give
								// "a1ba13b"; a rule value of 1 finds "a1b", and 13 is not mistaken
								// for it.
								StringBuilder builder = new StringBuilder();

								for (int ii = 0; ii < getplaysList.HomePageEvents.get(i).Types.size(); ii++) {
									builder.append("a").append(getplaysList.HomePageEvents.get(i).Types.get(ii)).append("b");
								}

								String types = builder.toString();

								if (types.contains("a" + StaticValues.eventRules.get(j).value + "b")) {
									addEvent = true;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("Id")) {
								// Id rules compare the rule value with GroupEventId as text,
								// ignoring case.
								if (StaticValues.eventRules.get(j).value.equalsIgnoreCase("" + getplaysList.HomePageEvents.get(i).GroupEventId)) {
									addEvent = true;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("merchantcode")) {
								// merchantcode rules match when any of the event's MerchantCodes
								// equals the rule value, ignoring case.
								if (getplaysList.HomePageEvents.get(i).MerchantCodes != null && getplaysList.HomePageEvents.get(i).MerchantCodes.size() > 0) {
									for (int mm = 0; mm < getplaysList.HomePageEvents.get(i).MerchantCodes.size(); mm++) {
										if (getplaysList.HomePageEvents.get(i).MerchantCodes.get(mm).equalsIgnoreCase(StaticValues.eventRules.get(j).value)) {
											addEvent = true;
											break;
										}
									}
								}
							}
						} else if (StaticValues.eventRules.get(j).action.equalsIgnoreCase("exclude") && StaticValues.eventRules.get(j).type != null) {
							if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("eventType")) {
								StringBuilder builder = new StringBuilder();

								// Type numbers are wrapped as "a<n>b", as in the include rule, so
								// that a rule matches whole numbers only.
								for (int ii : getplaysList.HomePageEvents.get(i).Types) {
									builder.append("a").append(ii).append("b");
								}

								String types = builder.toString();

								if (types.contains("a" + StaticValues.eventRules.get(j).value + "b")) {
									// Exclusion only clears addEvent, so a later include rule in
									// the list can set it again.
									addEvent = false;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("Id")) {
								if (StaticValues.eventRules.get(j).value.equalsIgnoreCase("" + getplaysList.HomePageEvents.get(i).GroupEventId)) {
									addEvent = false;
								}
							} else if (StaticValues.eventRules.get(j).type.equalsIgnoreCase("merchantcode")) {
								if (getplaysList.HomePageEvents.get(i).MerchantCodes != null && getplaysList.HomePageEvents.get(i).MerchantCodes.size() > 0) {
									for (int mm = 0; mm < getplaysList.HomePageEvents.get(i).MerchantCodes.size(); mm++) {
										if (getplaysList.HomePageEvents.get(i).MerchantCodes.get(mm).equalsIgnoreCase(StaticValues.eventRules.get(j).value)) {
											addEvent = false;
											break;
										}
									}
								}
							}
						} else if (StaticValues.eventRules.get(j).type == null) {
							// The code reaches this branch for a rule without a type that did not
							// match either typed branch above, and the rule then adds every event.
							addEvent = true;
						}
					}
				}
			}

			if (feedItemType != null) {
				// A sports feed keeps only events whose types contain 3, replacing whatever the
				// rules decided.
				if (feedItemType.equalsIgnoreCase("sports")) {
					StringBuilder builder = new StringBuilder("");

					for (int ii = 0; ii < getplaysList.HomePageEvents.get(i).Types.size(); ii++) {
						builder.append("a").append(getplaysList.HomePageEvents.get(i).Types.get(ii)).append("b");
					}

					String types = builder.toString();

					if (types.contains("a3b")) {
						addEvent = true;
					} else {
						addEvent = false;
					}
				}
				// A cinema or movies feed keeps events with type 6 or 16 and switches on tag-based
				// filtering. Any other FeedItemType switches it off.
				if (feedItemType.equalsIgnoreCase("cinema") || feedItemType.equalsIgnoreCase("movies")) {

					isCinema = true;

					StringBuilder builder = new StringBuilder("");

					for (int ii = 0; ii < getplaysList.HomePageEvents.get(i).Types.size(); ii++) {
						builder.append("a").append(getplaysList.HomePageEvents.get(i).Types.get(ii)).append("b");
					}

					String types = builder.toString();

					if (types.contains("a6b") || types.contains("a16b")) {
						addEvent = true;
					} else {
						addEvent = false;
					}
				} else {
					isCinema = false;
				}
			}

			if (addEvent){
				// Events without dates are dropped. minDate is the first entry of LDates.
				if (getplaysList.HomePageEvents.get(i).LDates != null && getplaysList.HomePageEvents.get(i).LDates.size() > 0) {
					getplaysList.HomePageEvents.get(i).minDate = getplaysList.HomePageEvents.get(i).LDates.get(0);

					allplays.add(getplaysList.HomePageEvents.get(i));
				}
			}
		}

		// The sort notifies the adapter, so it is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				sortPlaysBy(sortPlaysNum);
			}
		});


		// For each accepted play, a venue not yet listed (by case-insensitive BuildName) is added
		// once and marked selected. Each new date goes into checkedDates, and a type entry is
		// added for each unseen type, or for each unseen tag in cinema mode.
		for (int i = 0; i < allplays.size(); i++) {
			for (int j = 0; j < allplays.get(i).Venues.size(); j++) {
				boolean inVenues = false;

				for (int g = 0; g < allVenues.size(); g++) {
					if (allVenues.get(g).BuildName.equalsIgnoreCase(allplays.get(i).Venues.get(j).BuildName)) {
						inVenues = true;
						break;
					}
				}

				if (!inVenues) {
					VenueHomepage v = allplays.get(i).Venues.get(j);
					v.isSelected = true;
					allVenues.add(v);
				}
			}

			for (int j = 0; j < allplays.get(i).LDates.size(); j++) {
				boolean inlist = false;
				for (int k = 0; k < checkedDates.size(); k++) {
					if (checkedDates.get(k).equals(allplays.get(i).LDates.get(j))) {
						inlist = true;
						break;
					}
				}

				if (!inlist) {
					checkedDates.add(allplays.get(i).LDates.get(j));
				}
			}

			// The sort runs again after every play; in the end allVenues is ordered by BuildName.
			Collections.sort(allVenues, new CustomComparator());

			if (isCinema && allplays.get(i).DocumentTags != null) {
				// DocumentTags is split on commas. Each non-empty tag not yet listed (ignoring
				// case) becomes a tag entry under type 6, so "Drama,Comedy" adds two entries.
				String[] tags = allplays.get(i).DocumentTags.split(",");
				for (int t = 0; t < tags.length; t++) {
					boolean inType = false;
					for (int kk = 0; kk < types.size(); kk++) {
						if (types.get(kk).name.equalsIgnoreCase(tags[t])) {
							inType = true;
							break;
						}
					}

					if (!inType && tags[t] != null && !tags[t].equalsIgnoreCase("")) {
						types.add(new TypeObj(6, tags[t], true, true));
					}
				}
			} else {
				for (int t = 0; t < allplays.get(i).Types.size(); t++) {
					boolean inType = false;
					for (int kk = 0; kk < types.size(); kk++) {
						if (types.get(kk).type == allplays.get(i).Types.get(t)) {
							inType = true;
							break;
						}
					}

					if (!inType) {
						types.add(new TypeObj(allplays.get(i).Types.get(t), null, true, false));
					}
				}
			}
		}
	}

	/**
	 * Static, so other code can close the shared sliding menu; it does nothing when the menu is
	 * absent or closed.
	 */
	public static void hideSlidingMenu()
	{
		if (smenu != null && smenu.isMenuShowing())
		{
			smenu.toggle();
		}
	}

	/**
	 * Shows a connection error when offline; otherwise it closes the menu and opens the login
	 * screen.
	 */
	public void login(View v)
	{
		if (!amIConnected())
		{
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
		}
		else
		{
			smenu.toggle();

			Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(myIntent);
		}
	}

	/**
	 * Same connection check as login, then starts registration for a result with request code 0.
	 */
	public void registerAccount(View v)
	{
		if (!amIConnected())
		{
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
		}
		else
		{
			smenu.toggle();

			Intent myIntent = new Intent(this, RegistrationActivity.class);
			startActivityForResult(myIntent, 0);
		}
	}

	/**
	 * Starts a call with the configured number parsed as a URI. Nothing happens when no number is
	 * set, and any exception from parsing or starting is caught and printed.
	 */
	public void callUsNow(View v)
	{
		try
		{
			if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase(""))
			{
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));

				// The analytics event is sent only outside debug mode.
				if (!StaticValues.onDebug)
				{
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
				}

				startActivity(intent);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void logout(View v)
	{
		Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
		startActivity(myIntent);
	}

	public void walletMenu(View v)
	{
		smenu.showSecondaryMenu();
	}

	/**
	 * Rebuilds the slide menu sections from StaticValues.settings; nothing changes when settings
	 * are null. Reseller sections are kept only for a selected account whose Type is neither 0 nor
	 * 2, and merchant sections only when Type is neither 0 nor 1. Every other section type is
	 * always kept.
	 */
	public void initWithSettings()
	{
		if (StaticValues.settings != null) {	

			ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();

			for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {

				if (
						(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null || 
						!StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")) || (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0 && StaticValues.mySession.selectedAccount.Type != 2)
						)
				{
					if (
							(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null ||
									!StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")) || (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0 && StaticValues.mySession.selectedAccount.Type != 1) // type = merchant
					)
					{
						ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
						items.clear();
						for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++) {
							String iconName = "";
							try {
								// The icon file name loses its last four characters, so
								// "music.png" becomes "music". A null or too-short name falls back
								// to "catch".
								iconName = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.substring(0, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.length() - 4);
							} catch (Exception e) {
								iconName = "catch";
								e.printStackTrace();
							}

							try {
								boolean defaultSelect = false;

								// An item with defaultSelection "1" stores its type as
								// StaticValues.defaultSettingAction. When several items have it,
								// the last one read wins.
								if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")) {
									StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
									defaultSelect = true;
								}

								boolean ifi = false;
								// i counts sections in the settings list, so if the first section
								// was skipped above, no item gets this flag.
								if (i == 0 && j == 0)
									ifi = true;

								boolean isprotected = false;

								if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true")) {
									isprotected = true;
								}

								// An item whose construction throws is left out, and the rest of
								// the section is still built.
								items.add(new MainMenuItem(activity, iconName, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id, j, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address, defaultSelect, ifi, false, "events", StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem, isprotected, mProgressDialog));
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						sects.add(new MainMenuSection(getBaseContext(), StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name, i, items, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type));
					}
				}
			}

			ArrayList<MainMenuSection> newsects = sects;

			Runtime.getRuntime().gc();

			menuContents.initSlideMenu(newsects);
		}
	}

	/**
	 * Loads the plays on a worker thread and rebuilds every list the filters use from the result.
	 * A parse failure, a missing Result or HomePageEvents, or a non-zero ResultCode shows an error
	 * dialog and ends the loader. On success, the UI thread refills the adapters, selects all
	 * types and venues, builds the calendar and applies the titleSearch extra; shouldClearFilters
	 * also resets the filter stages.
	 */
	public void getAllPlays(final boolean shouldClearFilters)
	{
		// These three themes hide the sort bar and always sort by date (mode 1).
		if (StaticValues.companyThemeId.equalsIgnoreCase("gr_fest")) {
			sortingFiltersLayout.setVisibility(View.GONE);
			sortPlaysNum = 1;
		}

		if (StaticValues.companyThemeId.equalsIgnoreCase("pao")) {
			sortingFiltersLayout.setVisibility(View.GONE);
			sortPlaysNum = 1;
		}

		if (StaticValues.companyThemeId.equalsIgnoreCase("pao_pae"))
		{
			sortingFiltersLayout.setVisibility(View.GONE);
			sortPlaysNum = 1;
		}

		playLoader();

		getplaysList = new EventHomepageResponse();

		// plays is emptied at once, so the list is blank while loading.
		plays.clear();

		playsAdapter.notifyDataSetChanged();

		getPlaysThread = new Thread(new Runnable() {
			@Override
			public void run() {

				if (getEventsClient == null)
				{
					getEventsClient = new ManagedClient(activity, "GetEvents", 120000, 120000, 100, true);
				}

				String env = "{\"Type\":0}";

				String responseString;
				boolean useCached;

				// A cached response is reused while it is fresh. At 30 hours (108,000,000 ms), one
				// cached 20 hours ago is reused, and one cached 31 hours ago is fetched again.
				long now = new Date().getTime();

				// the cached response is reused for up to 30 hours
				if (!StaticValues.CachedPlays.equalsIgnoreCase("") && StaticValues.cachedTime > now - 30L*60*60*1000)
				{
					responseString = StaticValues.CachedPlays;
					useCached = true;
				}
				else
				{
					useCached = false;
					responseString = dopost(getEventsClient, StaticValues.HomePageEvent_GetList, env,"application/json; charset=utf-8");
				}

				// Cleared before parsing, so a Gson exception leaves it null and the error branch
				// runs.
				getplaysList = null;

				try
				{
					getplaysList = gson.fromJson(responseString, EventHomepageResponse.class);

				}
				catch (Exception e) {

					if (StaticValues.onDebug) {
						Log.e("296", "parse failled");
					}

					e.printStackTrace();
				}

				if (getplaysList == null)
				{
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);

					dismissmProgress_custom();

				}
				else {
					if (getplaysList.Result == null) {
						singleBtnDialog(getString(R.string.UnexpectedError),
								getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);

						dismissmProgress_custom();
					} else {
						if (getplaysList.HomePageEvents == null) {
							singleBtnDialog(getString(R.string.UnexpectedError),
									getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);

							dismissmProgress_custom();
						} else {
							if (getplaysList.Result.ResultCode != 0) {
								singleBtnDialog("error: " + getplaysList.Result.ErrorTitle,
										getplaysList.Result.ErrorDescription, getString(R.string.Return), activity);

								dismissmProgress_custom();
							} else {
								// Only a fresh download is cached. A reused response keeps its old
								// timestamp, so the 30-hour window counts from the download.
								if (!useCached) {
									long n = new Date().getTime();
									StaticValues.CachedPlays = responseString;
									StaticValues.cachedTime = n;
								}

								// Every derived list is reset before refilling, so a reload does
								// not duplicate venues, dates or types.
								allVenues.clear();

								if (allplays == null) {
									allplays = new ArrayList<EventHomepageItem>();
								} else {
									allplays.clear();
								}

								if (checkedDates == null) {
									checkedDates = new ArrayList<Long>();
								} else {
									checkedDates.clear();
								}

								// types gets a new list; the UI step below copies its items into
								// typeAdapter.
								types = new ArrayList<TypeObj>();
								selectedTypes.clear();
								selectedTags.clear();

								// preFilters runs when rules exist or a FeedItemType extra is
								// present; otherwise every event is accepted.
								if (((StaticValues.eventRules != null && StaticValues.eventRules.size() > 0) || (getIntent().getStringExtra("FeedItemType") != null))) {
									preFilters();
								} else {
									for (int i = 0; i < getplaysList.HomePageEvents.size(); i++) {

										// This path reads LDates.get(0) directly, so every event
										// is expected to carry at least one date. isCinema is set
										// only by preFilters, so here it keeps its earlier value.
										getplaysList.HomePageEvents.get(i).minDate = getplaysList.HomePageEvents.get(i).LDates.get(0);

										allplays.add(getplaysList.HomePageEvents.get(i));

										// Collects venues, dates and type entries the same way
										// preFilters does, except that allVenues is not sorted on
										// this path.
										for (int j = 0; j < allplays.get(i).Venues.size(); j++) {
											boolean inVenues = false;

											for (int g = 0; g < allVenues.size(); g++) {
												if (allVenues.get(g).BuildName.equalsIgnoreCase(allplays.get(i).Venues.get(j).BuildName)) {
													inVenues = true;
													break;
												}
											}

											if (!inVenues) {
												VenueHomepage v = allplays.get(i).Venues.get(j);
												v.isSelected = true;
												allVenues.add(v);
											}
										}

										for (int j = 0; j < allplays.get(i).LDates.size(); j++) {
											boolean inlist = false;
											for (int k = 0; k < checkedDates.size(); k++) {
												if (checkedDates.get(k).equals(allplays.get(i).LDates.get(j))) {
													inlist = true;
													break;
												}
											}

											if (!inlist) {
												checkedDates.add(allplays.get(i).LDates.get(j));
											}
										}

										if (isCinema && getplaysList.HomePageEvents.get(i).DocumentTags != null) {
											String[] tags = getplaysList.HomePageEvents.get(i).DocumentTags.split(",");
											for (int t = 0; t < tags.length; t++) {
												boolean inType = false;
												for (int kk = 0; kk < types.size(); kk++) {
													if (types.get(kk).name.equalsIgnoreCase(tags[t])) {
														inType = true;
														break;
													}
												}

												if (!inType && tags[t] != null && !tags[t].equalsIgnoreCase("")) {
													types.add(new TypeObj(6, tags[t], true, true));
												}
											}
										} else {
											for (int t = 0; t < getplaysList.HomePageEvents.get(i).Types.size(); t++) {
												boolean inType = false;
												for (int kk = 0; kk < types.size(); kk++) {
													if (types.get(kk).type == getplaysList.HomePageEvents.get(i).Types.get(t)) {
														inType = true;
														break;
													}
												}

												if (!inType) {
													types.add(new TypeObj(getplaysList.HomePageEvents.get(i).Types.get(t), null, true, false));
												}
											}
										}
									}

									ArrayList<EventHomepageItem> tplays = new ArrayList<EventHomepageItem>();

									runOnUiThread(new Runnable() {
										@Override
										public void run() {

											sortPlaysBy(sortPlaysNum);
										}
									});

								}

								// Ending the loader is queued on the UI thread ahead of the refill
								// posted below.
								dismissmProgress_custom();

								runOnUiThread(new Runnable() {
									public void run() {

										// Every type starts selected. selectedTypes gets each type
										// number, and allchecked is set to false so that
										// selectDeselectAll flips it to true and checks every row.
										typeAdapter.clear();
										for (int i = 0; i < types.size(); i++) {

											selectedTypes.add(types.get(i).type);
											typeAdapter.add(types.get(i));
										}

										allchecked = false;
										selectDeselectAll(null);

										// Setting allVenuesChecked to false makes
										// selectDeselectAllVenues take its select-all branch and
										// mark every venue selected.
										StaticValues.venues_v2.clear();
										StaticValues.venues_v2.addAll(allVenues);

										allVenuesChecked = false;
										selectDeselectAllVenues(null);

										if (plays == null) {
											plays = new ArrayList<EventHomepageItem>();
										} else {
											plays.clear();
										}

										plays.addAll(allplays);

										if (plays.size() == 0) {
											noResultsFoundTxt.setVisibility(View.VISIBLE);
										} else {
											noResultsFoundTxt.setVisibility(View.GONE);
											sortPlaysBy(sortPlaysNum);
										}

										// clearFilters also sorts, refreshes the adapter and shows
										// the search and sort bars; otherwise only the adapter is
										// notified.
										if (shouldClearFilters) {
											clearFilters(null);
										} else {
											playsAdapter.notifyDataSetChanged();
										}


										long now = new Date().getTime();

										// Each load adds a new InlineCalendar over checkedDates to
										// calendarView.
										inlineCal = null;

										inlineCal = new InlineCalendar(activity, 0, now, checkedDates, false);
										calendarView.addView(inlineCal);
										initCalendarShortDateBtns();

										// Putting the titleSearch extra into searchBox fires its
										// TextWatcher, which filters plays by that text.
										String ss = getIntent().getStringExtra("titleSearch");

										searchBox.setText(ss);
									}
								});


							}
						}
					}
				}


			}
		});
		getPlaysThread.start();
	}


	/**
	 * Orders venues by BuildName with String.compareTo, which is case-sensitive, so "Zeta" sorts
	 * before "alpha".
	 */
	public class CustomComparator implements Comparator<VenueHomepage> {
		@Override
		public int compare(VenueHomepage o1, VenueHomepage o2) {
			return o1.BuildName.compareTo(o2.BuildName);
		}
	}

	public void donothing(View v) {}

	/**
	 * Fills the seven quick date buttons starting from today in UTC. Today and tomorrow show only
	 * dd/MM/yyyy; the next five days show their weekday name and date. The time is set to 00:00:01
	 * and the calendar moves forward one day before each later button.
	 */
	public void initCalendarShortDateBtns()
	{
		Calendar nowCal = Calendar.getInstance();
		nowCal.setTimeZone(TimeZone.getTimeZone("UTC"));;
		nowCal.set(nowCal.get(Calendar.YEAR), nowCal.get(Calendar.MONTH), nowCal.get(Calendar.DAY_OF_MONTH), 0, 0, 1);

		todayDateTxt.setText(dateformat.format(nowCal.getTime()));

		nowCal.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowDateTxt.setText(dateformat.format(nowCal.getTime()));

		nowCal.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowPlusOneTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusOneDateTxt.setText(dateformat.format(nowCal.getTime()));

		nowCal.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowPlusTwoTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusTwoDateTxt.setText(dateformat.format(nowCal.getTime()));

		nowCal.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowPlusThreeTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusThreeDateTxt.setText(dateformat.format(nowCal.getTime()));

		nowCal.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowPlusFourTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusFourDateTxt.setText(dateformat.format(nowCal.getTime()));

		nowCal.add(Calendar.DAY_OF_MONTH, 1);
		tomorrowPlusFiveTxt.setText(dayformat.format(nowCal.getTime()));
		tomorrowPlusFiveDateTxt.setText(dateformat.format(nowCal.getTime()));
	}

	@Override
	public void hideKeyboard()
	{
		// Uses searchBox's window token, so it applies to whichever field of this window has the
		// keyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
	}

	/**
	 * Stores the range, marks the date stage active and reruns every active filter stage.
	 */
	public void setSelectedDate(Calendar minDate, Calendar maxDate)
	{
		InputMethodManager imm = (InputMethodManager) activityContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);

		calendarChanged = true;

		minCal = minDate;
		maxCal = maxDate;

		applyAllFilters();
	}

	/**
	 * Toggle: each call flips allchecked, sets every type's checked flag to match and updates the
	 * header checkbox image. It changes only the flags; applyFilter reads them later.
	 */
	public void selectDeselectAll(View v) {

		if (allchecked == false) {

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
	 * Sets allVenuesChecked and the venue header image from whether every listed venue is
	 * selected. An empty list counts as all selected.
	 */
	public void checkIfAllVenuesChecked()
	{
		boolean sel = true;

		for (int i = 0; i < StaticValues.venues_v2.size(); i++) {

			if (StaticValues.venues_v2.get(i).isSelected == false) {
				sel = false;
				break;
			}
		}

		if (sel == false) {

			allVenuesChecked = false;
			((ImageView) findViewById(R.id.checkUncheckImgVenues)).setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_blank));

		} else {

			allVenuesChecked = true;
			((ImageView) findViewById(R.id.checkUncheckImgVenues)).setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_checked));

		}
	}

	/**
	 * Venue counterpart of selectDeselectAll. Unselecting all marks the venue stage active at
	 * once; selecting all leaves the flag as it was.
	 */
	public void selectDeselectAllVenues(View v) {

		ImageView checkUncheckImgVenues = (ImageView) findViewById(R.id.checkUncheckImgVenues);

		if (allVenuesChecked == false) {

			allVenuesChecked = true;

			for (int i = 0; i < StaticValues.venues_v2.size(); i++) {
				StaticValues.venues_v2.get(i).isSelected = true;
			}

			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_checked));

		} else {

			allVenuesChecked = false;

			for (int i = 0; i < StaticValues.venues_v2.size(); i++) {
				StaticValues.venues_v2.get(i).isSelected = false;
			}

			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_blank));
		}

		if (allVenuesChecked == false)
		{
			venueChanged = true;
		}

		setSelectedVenues();
		vAdapter.notifyDataSetChanged();
	}

	/**
	 * Rebuilds plays from a copy of allplays by running each active stage in order: type, venue,
	 * date, then sorting. Each stage filters the previous stage's result through tempPlays. With
	 * no flag set, plays is left unchanged. Active stages also mark their buttons and replace the
	 * search and sort bars with the filtered-results banner.
	 */
	public void applyAllFilters()
	{
		ArrayList<EventHomepageItem> tempPlays = new ArrayList<EventHomepageItem>();

		for (int i = 0; i < allplays.size(); i++)
		{
			tempPlays.add(allplays.get(i));
		}

		if (evTypeChanged)
		{
			plays.clear();

			for (int i = 0; i < tempPlays.size(); i++)
			{
				boolean intype = false;

				// Normal mode keeps a play when any of its type numbers is selected. Cinema mode
				// keeps it when DocumentTags contains any selected tag as a substring, so the tag
				// "Drama" matches "Drama,Comedy".
				if (!isCinema) {
					for (int j = 0; j < tempPlays.get(i).Types.size(); j++) {
						if (selectedTypes.contains(tempPlays.get(i).Types.get(j))) {
							intype = true;
						}
					}
				} else {
					for (int j = 0; j < selectedTags.size(); j++) {
						if (tempPlays.get(i).DocumentTags != null && tempPlays.get(i).DocumentTags.contains(selectedTags.get(j))) {
							intype = true;
							break;
						}
					}
				}

				if (intype)
				{
					plays.add(tempPlays.get(i));
				}
			}

			tempPlays.clear();
			tempPlays.addAll(plays);

			eventTypeBtnImg.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.a_theatre_purple_bottom_filt));
			eventTypeBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_off));
			eventTypeBtnTxt.setTextColor(0xaaff00ff);


			searchBox.setVisibility(View.GONE);
			card_Search.setVisibility(View.GONE);
			sortingFiltersLayout.setVisibility(View.INVISIBLE);
			showingFilteredResultsLayout.setVisibility(View.VISIBLE);
		}

		if (venueChanged)
		{
			plays.clear();

			for (int i = 0; i < tempPlays.size(); i++)
			{
				// A play passes when any of its venues has a BuildName matching a selected venue,
				// ignoring case.
				for (int j = 0; j < tempPlays.get(i).Venues.size(); j++)
				{
					boolean contains = false;

					for (VenueHomepage v : selectedVenues)
					{
						if (v.BuildName.equalsIgnoreCase(tempPlays.get(i).Venues.get(j).BuildName))
						{
							contains = true;

							if (StaticValues.onDebug) {
								Log.e("isSelected", "" + v.BuildName);
							}

							break;
						}
					}

					if (contains)
					{
						plays.add(tempPlays.get(i));
						break;
					}
				}
			}

			tempPlays.clear();
			tempPlays.addAll(plays);

			// If the venue stage kept as many plays as allplays holds, the banner is hidden and
			// the venue button is not marked.
			if (tempPlays.size() == allplays.size())
			{
				showingFilteredResultsLayout.setVisibility(View.GONE);
				venueBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_off));
			}
			else
			{
				venueBtnImg.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.a_venue_for_bottom_filters));
				venueBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_off));
				venueBtnTxt.setTextColor(0xaaff00ff);


				searchBox.setVisibility(View.GONE);
				card_Search.setVisibility(View.GONE);
				sortingFiltersLayout.setVisibility(View.INVISIBLE);
				showingFilteredResultsLayout.setVisibility(View.VISIBLE);
			}
		}

		if (calendarChanged)
		{
			plays.clear();

			for (int i = 0; i < tempPlays.size(); i++)
			{
				for (int j = 0; j < tempPlays.get(i).LDates.size(); j++)
				{
					// LDates are in seconds, so the millisecond bounds are divided by 1000. Both
					// comparisons are strict: with todayClicked's range, a date exactly at
					// yesterday 23:59:59 UTC is out and one at 00:00:00 today is in.
					if ((minCal.getTimeInMillis()/1000) < tempPlays.get(i).LDates.get(j) && (maxCal.getTimeInMillis()/1000) > tempPlays.get(i).LDates.get(j))
					{
						plays.add(tempPlays.get(i));
						break;
					}
				}
			}

			tempPlays.clear();
			tempPlays.addAll(plays);

			returnToFirstView();

			dateBtnImg.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.a_calendar_purple_bottom_filt));
			dateBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_off));
			dateBtnTxt.setTextColor(0xaaff00ff);


			searchBox.setVisibility(View.GONE);
			card_Search.setVisibility(View.GONE);
			sortingFiltersLayout.setVisibility(View.INVISIBLE);
			showingFilteredResultsLayout.setVisibility(View.VISIBLE);
		}

		if (sortingChanged)
		{
			plays.clear();

			plays.addAll(tempPlays);

			sortPlaysBy(sortPlaysNum);

			searchBox.setVisibility(View.GONE);
			card_Search.setVisibility(View.GONE);
			sortingFiltersLayout.setVisibility(View.INVISIBLE);
			showingFilteredResultsLayout.setVisibility(View.VISIBLE);
		}

		if (plays.size() == 0)
		{
			noResultsFoundTxt.setVisibility(View.VISIBLE);
		} else {
			noResultsFoundTxt.setVisibility(View.GONE);
		}

		playsAdapter.notifyDataSetChanged();
	}

	/**
	 * Returns to the unfiltered list: all types checked, search text empty, every stage flag off,
	 * plays refilled from allplays and sorted, the search and sort bars shown again, buttons reset
	 * and every listed venue selected. The theme checks repeat getAllPlays' rule that those themes
	 * hide the sort bar and sort by date.
	 */
	public void clearFilters(View v)
	{
		StaticValues.selectedPlayDate = 0;

		selectAllTypes();

		// Clearing the text also fires the search watcher, which refills plays from allplays by
		// itself.
		searchBox.setText("");

		evTypeChanged = false;
		venueChanged = false;
		sortingChanged = false;
		calendarChanged = false;

		plays.clear();

		for (int i = 0; i < allplays.size(); i++)
		{
			plays.add(allplays.get(i));
		}

		if (plays.size() == 0)
		{
			noResultsFoundTxt.setVisibility(View.VISIBLE);
		} else {
			noResultsFoundTxt.setVisibility(View.GONE);
		}

		sortPlaysBy(sortPlaysNum);
		playsAdapter.notifyDataSetChanged();
		showingFilteredResultsLayout.setVisibility(View.GONE);

		searchBox.setVisibility(View.VISIBLE);
		card_Search.setVisibility(View.VISIBLE);
		sortingFiltersLayout.setVisibility(View.VISIBLE);

		if (StaticValues.companyThemeId.equalsIgnoreCase("gr_fest")) {
			sortingFiltersLayout.setVisibility(View.GONE);
			sortPlaysNum = 1;
		}

		if (StaticValues.companyThemeId.equalsIgnoreCase("pao")) {
			sortingFiltersLayout.setVisibility(View.GONE);
			sortPlaysNum = 1;
		}

		if (StaticValues.companyThemeId.equalsIgnoreCase("pao_pae"))
		{
			sortingFiltersLayout.setVisibility(View.GONE);
			sortPlaysNum = 1;
		}

		resetBtns();

		for (VenueHomepage vv : StaticValues.venues_v2)
		{
			if (!vv.isSelected)
			{
				vv.isSelected = true;
			}
		}

		vAdapter.notifyDataSetChanged();
	}

	/**
	 * Puts all three filter buttons back to their plain icons, off background and white text.
	 */
	public void resetBtns()
	{
		venueBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.a_venue_bottom_filt));
		venueBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_off));
		venueBtnTxt.setTextColor(0xffffffff);

		dateBtnImg.setImageDrawable(activityContext.getResources().getDrawable(R.drawable.a_calendar_bottom_filt));
		dateBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_off));
		dateBtnTxt.setTextColor(0xffffffff);

		eventTypeBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.a_theatre_bottom_filt));
		eventTypeBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_off));
		eventTypeBtnTxt.setTextColor(0xffffffff);
	}

	/**
	 * Animates back to the list (child 0) and restores the menu icon; it does nothing when the
	 * list is already shown.
	 */
	public void returnToFirstView()
	{
		if (!(flipper.getDisplayedChild() == 0)) {
			flipper.setInAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.grow_fade_in_from_bottom));
			flipper.setOutAnimation(AnimationUtils.loadAnimation(activityContext,R.anim.shrink_fade_out_center));
			flipper.setDisplayedChild(0);

			if (StaticValues.companyTheme != null)
			{
				backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
			}
			else
			{
				backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
			}
		}
	}

	/**
	 * Shows picker v (1 types, 2 venues, 3 calendar) with animation and swaps the menu icon for a
	 * back icon.
	 */
	public void flipToView(int v)
	{
		flipper.setInAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.grow_fade_in_from_bottom));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(activityContext, R.anim.shrink_fade_out_center));
		flipper.setDisplayedChild(v);

		if (StaticValues.companyTheme != null)
		{
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}
		else
		{
			backBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_arrow_left));
		}

		if (v == 0)
		{
			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
		}
	}

	/**
	 * Reads the checked rows into selectedTags (tag names) in cinema mode, or into selectedTypes
	 * (type numbers) otherwise; both lists are cleared first.
	 */
	public void checkForSelectedTypes()
	{
		selectedTypes.clear();
		selectedTags.clear();

		if (isCinema) {

			for (int i = 0; i < types.size(); i++) {

				if (types.get(i).checked) {
					selectedTags.add(types.get(i).name);
				}
			}

		} else {

			for (int i = 0; i < types.size(); i++) {

				if (types.get(i).checked) {
					selectedTypes.add(types.get(i).type);
				}
			}
		}
	}

	/**
	 * Static. It sorts the shared plays list in place by mode, remembers the mode and notifies the
	 * adapter, so callers post it to the UI thread when they are on another thread.
	 */
	public static void sortPlaysBy(int num)
	{
		sortPlaysNum = num;

		switch (num)
		{
			case 1 :
				Collections.sort(plays, EventHomepageItem.COMPARE_BY_Date);
				break;
			case 2 :
				Collections.sort(plays, EventHomepageItem.COMPARE_BY_Venue);
				break;
			case 3 :
				Collections.sort(plays, EventHomepageItem.COMPARE_BY_Title);
				break;
			case 4 :
				Collections.sort(plays, EventHomepageItem.COMPARE_BY_Price);
				break;
			case 5:

				Collections.sort(plays, EventHomepageItem.COMPARE_BY_Pop);
				break;
			default :

				// nearby plays first, each group ordered by popularity
				ArrayList<EventHomepageItem> indistPlays = new ArrayList<EventHomepageItem>();
				ArrayList<EventHomepageItem> outdistPlays = new ArrayList<EventHomepageItem>();

				for (int i = 0; i < plays.size(); i++)
				{
					// Each play's minDistance() is called before its distance field is read.
					plays.get(i).minDistance();

					// A play counts as near when distance is at most eventGroupingDistance*1000.
					// With a grouping distance of 5, the limit is 5000, so a distance of 3200 is
					// near and 7000 is not.
					if (plays.get(i).distance - (StaticValues.eventGroupingDistance*1000) <= 0)
					{
						indistPlays.add(plays.get(i));
					}
					else
					{
						outdistPlays.add(plays.get(i));
					}
				}

				Collections.sort(indistPlays, EventHomepageItem.COMPARE_BY_Pop);

				Collections.sort(outdistPlays, EventHomepageItem.COMPARE_BY_Pop);

				plays.clear();

				plays.addAll(indistPlays);
				plays.addAll(outdistPlays);
				break;
		}

		playsAdapter.notifyDataSetChanged();
	}

	/**
	 * Checks every type entry. The adapter refresh is posted to the UI thread once per entry, so
	 * the method can also run off the UI thread.
	 */
	public void selectAllTypes()
	{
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
	 * Opens the type picker (child 1) with its button highlighted, unless the picker is already
	 * shown.
	 */
	public void eventTypeClicked(View v)
	{
		if (!(flipper.getDisplayedChild() == 1)) {

			resetBtns();

			eventTypeBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_on));

			flipToView(1);
		}
	}

	/**
	 * Opens the venue picker (child 2) with its button highlighted, unless the picker is already
	 * shown.
	 */
	public void venueClicked(View v)
	{
		if (!(flipper.getDisplayedChild() == 2)) {

			resetBtns();

			venueBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_on));

			flipToView(2);
		}
	}

	/**
	 * Opens the calendar (child 3) with its button highlighted, unless the calendar is already
	 * shown.
	 */
	public void calendarClicked(View v)
	{
		if (!(flipper.getDisplayedChild() == 3)) {

			resetBtns();

			dateBtnLayout.setBackgroundDrawable(activityContext.getResources().getDrawable(R.drawable.a_filter_bg_on));

			flipToView(3);
		}
	}

	/**
	 * The range runs from yesterday 23:59:59 to today 23:59:59 UTC. With the strict bounds in
	 * applyAllFilters, it keeps dates from today 00:00:00 through 23:59:58.
	 */
	public void todayClicked(View v)
	{
		Calendar minDate = Calendar.getInstance();

		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

		minDate.add(Calendar.DAY_OF_MONTH, -1);

		Calendar maxDate = Calendar.getInstance();

		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * The range runs from today 23:59:59 to tomorrow 23:59:59 UTC, which selects tomorrow.
	 */
	public void tomorrowClicked(View v)
	{
		Calendar minDate = Calendar.getInstance();

		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);

		Calendar maxDate = Calendar.getInstance();
		
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		maxDate.add(Calendar.DAY_OF_MONTH, 1);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * Each later button shifts both ends by one more day: the minimum at +N days and the maximum
	 * at +N+1, both at 23:59:59 UTC. For this button N is 1, so it selects the day two days from
	 * today, the one its label shows.
	 */
	public void tomorrowPlusOneClicked(View v)
	{
		Calendar minDate = Calendar.getInstance();
		
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		minDate.add(Calendar.DAY_OF_MONTH, 1);
		
		Calendar maxDate = Calendar.getInstance();
		
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		maxDate.add(Calendar.DAY_OF_MONTH, 2);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * N is 2, so it selects the day three days from today.
	 */
	public void tomorrowPlusTwoClicked(View v)
	{
		Calendar minDate = Calendar.getInstance();
		
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		minDate.add(Calendar.DAY_OF_MONTH, 2);
		
		Calendar maxDate = Calendar.getInstance();
		
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		maxDate.add(Calendar.DAY_OF_MONTH, 3);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * N is 3, so it selects the day four days from today.
	 */
	public void tomorrowPlusThreeClicked(View v)
	{
		Calendar minDate = Calendar.getInstance();
		
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		minDate.add(Calendar.DAY_OF_MONTH, 3);
		
		Calendar maxDate = Calendar.getInstance();
		
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		maxDate.add(Calendar.DAY_OF_MONTH, 4);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * N is 4, so it selects the day five days from today.
	 */
	public void tomorrowPlusFourClicked(View v)
	{
		Calendar minDate = Calendar.getInstance();
		
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		minDate.add(Calendar.DAY_OF_MONTH, 4);
		
		Calendar maxDate = Calendar.getInstance();
		
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		maxDate.add(Calendar.DAY_OF_MONTH, 5);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * N is 5, so it selects the day six days from today, the last quick button.
	 */
	public void tomorrowPlusFiveClicked(View v)
	{
		Calendar minDate = Calendar.getInstance();
		
		minDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		minDate.set(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		minDate.add(Calendar.DAY_OF_MONTH, 5);
		
		Calendar maxDate = Calendar.getInstance();
		
		maxDate.setTimeZone(TimeZone.getTimeZone("UTC"));;
		maxDate.set(maxDate.get(Calendar.YEAR), maxDate.get(Calendar.MONTH), maxDate.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
		maxDate.add(Calendar.DAY_OF_MONTH, 6);

		setSelectedDate(minDate, maxDate);
	}

	/**
	 * Handler for the picker's apply button. It reads the checked types and marks the type stage
	 * active when fewer than all are chosen. It marks the venue stage active when any venue is
	 * unselected or the venue search hides some venues. It then returns to the list and runs
	 * applyAllFilters; it never clears a flag.
	 */
	public void applyFilter(View v)
	{
		checkForSelectedTypes();

		if (isCinema) {
			if (selectedTags.size() < types.size())
				evTypeChanged = true;
		} else {
			if (selectedTypes.size() < types.size())
				evTypeChanged = true;
		}

		boolean allIsSelected = true;

		// A shorter venues_v2 means the venue search hid some venues, which counts as a venue
		// filter.
		if (StaticValues.venues_v2.size() < allVenues.size())
		{
			allIsSelected = false;
		}

		for (VenueHomepage vv : StaticValues.venues_v2)
		{
			if (!vv.isSelected)
			{
				allIsSelected = false;
				break;
			}
		}

		if (!allIsSelected)
		{
			venueChanged = true;
		}

		returnToFirstView();
		resetBtns();

		applyAllFilters();
	}

	/**
	 * In a picker, returns to the list; on the list, toggles the sliding menu.
	 */
	public void backBtnPressed(View v)
	{
		hideKeyboard();

		if (!(flipper.getDisplayedChild() == 0)) {

			resetBtns();

			returnToFirstView();
		}
		else
		{
			smenu.toggle();
		}
	}

	/**
	 * State of the type select-all checkbox. getAllPlays sets it to false before calling
	 * selectDeselectAll, so every type ends checked.
	 */
	boolean allchecked = true;

	/**
	 * Asks for a password in a dialog. Continue stores the text in StaticValues.tempPassword and
	 * starts SwitchAccActivity; Cancel only closes the dialog.
	 */
	public void switchAccount(View v)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);

		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(activityContext.getResources().getString(R.string.askPasswordString));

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

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * From a picker, returns to the list; from the list, finishes and sets StaticValues.finishApp
	 * before the default back handling.
	 */
	@Override
	public void onBackPressed() {
		hideKeyboard();

		if (!(flipper.getDisplayedChild() == 0)) {

			resetBtns();

			returnToFirstView();
		}
		else
		{
			finish();
			StaticValues.finishApp = true;
			super.onBackPressed();
		}
	}

	/**
	 * Interrupts the load and loader threads, empties plays and drops the static menu references.
	 */
	@Override
	protected void onDestroy()
	{
		if (getPlaysThread != null)
		{
			getPlaysThread.interrupt();
		}

		if (loaderThread != null)
		{
			loaderThread.interrupt();
		}

		// plays is static, so clearing it empties the list that the shared playsAdapter shows.
		if (plays == null)
		{
			plays = new ArrayList<EventHomepageItem>();
		}

		plays.clear();
		playsAdapter.notifyDataSetChanged();

		// Drops the static menu references only if they still belong to this instance.
		if (smenu != null && smenu.getContext() == this)
		{
			smenu = null;
			menu = null;
		}

		super.onDestroy();
	}

	public void familyAndFriends(View v)
	{
		Intent calIntent = new Intent(activity, SavedPersonsActivity.class);
		startActivity(calIntent);
	}

	/**
	 * Hides both selection underlines and returns both sort buttons to plain text on a
	 * semi-transparent background, so that selectTopSorting can then highlight one.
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

	LinearLayout sortingFiltersLayout;
	Button nearYouBtn;
	Button mostPopBtn;
	LinearLayout setlct2Layout;
	LinearLayout setlct1Layout;

	/**
	 * The clicked button's tag picks the mode: "1" sorts nearby plays first (mode 6), and "2"
	 * sorts by popularity (mode 5). Any other tag only restyles the button.
	 */
	public void selectTopSorting(View v)
	{

		hidebarWithOutAnimation();

		String selection = v.getTag().toString();

		if(selection.equalsIgnoreCase("1"))
		{
			setlct1Layout.setVisibility(View.VISIBLE);

			sortPlaysBy(6);
		}
		else if(selection.equalsIgnoreCase("2"))
		{
			setlct2Layout.setVisibility(View.VISIBLE);

			sortPlaysBy(5);
		}
		((Button)v).setTextColor(getResources().getColor(R.color.a_notsodarkblue));
		((Button)v).setTypeface(Typeface.DEFAULT_BOLD);
		((Button)v).setBackgroundColor(activity.getResources().getColor(R.color.transparent));
	}

	/**
	 * One row of the type picker: a type number with a display name and icon, a checked flag and
	 * whether the row is a cinema tag.
	 */
	class TypeObj
	{
		public String name;
		public boolean checked;
		public int type;
		public boolean isTag = false;
		public Drawable img;

		/**
		 * The name and icon come from the type number, with the theme's icon preferred when set. A
		 * non-null name argument replaces the looked-up name, and tag entries get a transparent
		 * icon. Type 14 and numbers outside 0 to 18 have no case, so they keep only the passed
		 * name and no icon.
		 */
		public TypeObj(int type, String name, boolean checked, boolean isTag)
		{
			this.checked = checked;
			this.isTag = isTag;
			this.type = type;

			switch (type) {
				case 0:
					this.name = getString(R.string.Festival);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalIconSmall != null) {
						img = StaticValues.companyTheme.festivalIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_festivals_small);
					}
					break;

				case 1:
					this.name = getString(R.string.Theatre);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterIconSmall != null) {
						img = StaticValues.companyTheme.theaterIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_theatre_small);
					}
					break;

				case 2:
					this.name = getString(R.string.Music);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicIconSmall != null) {
						img = StaticValues.companyTheme.musicIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_music_small);
					}
					break;

				case 3:
					this.name = getString(R.string.Sports);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsIconSmall != null) {
						img = StaticValues.companyTheme.sportsIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_sports_icon);
					}
					break;

				case 4:
					this.name = getString(R.string.Dance);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceIconSmall != null) {
						img = StaticValues.companyTheme.danceIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_dance_small);
					}

					break;

				case 5:
					this.name = getString(R.string.Conference);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceIconSmall != null) {
						img = StaticValues.companyTheme.conferenceIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_conference_small);
					}
					break;

				case 6:
					this.name = getString(R.string.Cinema);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null) {
						img = StaticValues.companyTheme.cinemaIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_cinema_small);
					}
					break;

				case 7:
					this.name = getString(R.string.Show);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.showIconSmall != null) {
						img = StaticValues.companyTheme.showIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_show_small);
					}
					break;

				case 8:
					this.name = getString(R.string.Musical);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalIconSmall != null) {
						img = StaticValues.companyTheme.musicalIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_musical_small);
					}
					break;

				case 9:
					this.name = getString(R.string.Opera);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaIconSmall != null) {
						img = StaticValues.companyTheme.operaIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_opera_small);
					}
					break;

				case 10:
					this.name = getString(R.string.PublicEvents);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null) {
						img = StaticValues.companyTheme.publicEventGrayIcon;
					} else {
						img = getResources().getDrawable(R.drawable.a_show_small);
					}

					break;

				case 11:
					this.name = getString(R.string.ParallelEvents);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsIconSmall != null) {
						img = StaticValues.companyTheme.multipleEventsIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_festivals_small);
					}
					break;

				case 12:
					this.name = getString(R.string.Dromena);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsIconSmall != null) {
						img = StaticValues.companyTheme.happeningsIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_dromena_small_elfest);
					}
					break;

				case 13:
					this.name = getString(R.string.VisualArts);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.artIconSmall != null) {
						img = StaticValues.companyTheme.artIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_art_small_elfest);
					}
					break;

				case 15:
					this.name = getString(R.string.Tour);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconSmall != null) {
						img = StaticValues.companyTheme.tourIcon;
					} else {
						img = getResources().getDrawable(R.drawable.a_tour_icon);
					}

					break;

				case 16:
					this.name = getString(R.string.Cinema);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null) {
						img = StaticValues.companyTheme.cinemaIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_cinema_small);
					}
					break;

				case 17:
					this.name = getString(R.string.Restaurant);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconSmall != null) {
						img = StaticValues.companyTheme.restaurantIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_restaurant_small);
					}
					break;

				case 18:
					this.name = getString(R.string.EscapeRooms);

					if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsIconSmall != null) {
						img = StaticValues.companyTheme.escapeRoomsIconSmall;
					} else {
						img = getResources().getDrawable(R.drawable.a_escape_small);
					}
					break;
			}

			if ( name != null) {
				this.name = name;
			}

			if ( isTag) {
				img = getResources().getDrawable(R.drawable.transparent);
			}
		}
	}

	/**
	 * Renders type rows: the checkbox image from checked, the name, and the icon, which is hidden
	 * for tag entries.
	 */
	public class TypeListViewAdapter extends ArrayAdapter<TypeObj> {
		Context context;

		public TypeListViewAdapter(Context context, int resourceId,
				List<TypeObj> items) {

			super(context, resourceId, items);

			this.context = context;
		}

		/* private view holder class */
		private class ViewHolder {
			TextView txtTitle;
			ImageView typeImg;
			ImageView checkImg;
		}

		/**
		 * Recycled rows are reused, but their child views are looked up again on every call.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TypeObj rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.single_event_type,null);
			}

			ViewHolder holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.textView1);
			holder.typeImg = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);

			if (rowItem.checked)
				holder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_checkbox_checked));
			else
				holder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_checkbox_blank));

			holder.txtTitle.setText(rowItem.name);
			holder.typeImg.setImageDrawable(rowItem.img);

			if (rowItem.isTag)
			{
				holder.typeImg.setVisibility(View.GONE);
			} else {
				holder.typeImg.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Renders one play row; child views are cached in a ViewHolder stored as the row's tag.
	 */
	public class CustomListViewAdapter extends ArrayAdapter<EventHomepageItem> {
		Context context;

		public CustomListViewAdapter(Context context, int resourceId,
				List<EventHomepageItem> items) {
			super(context, resourceId, items);
			this.context = context;
		}

		/* private view holder class */
		private class ViewHolder {
			TextView txtTitle;
			TextView txtDesc;
			TextView txtMinPrice;
			TextView txtMinPriceFrom;
			ImageView imageView;
			TextView txtDate;
			ImageView imageMinPricePointer;
			ImageView typeImg;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			EventHomepageItem rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			ViewHolder holder = null;

			if (convertView == null) {

				convertView = mInflater.inflate(R.layout.single_play_item,null);

				holder = new ViewHolder();

				holder.txtTitle = (TextView) convertView
						.findViewById(R.id.textView1);
				holder.txtDesc = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.categoryImg);
				holder.txtDate = (TextView) convertView
						.findViewById(R.id.playDateTxt);
				holder.txtMinPrice = (TextView) convertView
						.findViewById(R.id.textView5);
				holder.txtMinPriceFrom = (TextView) convertView
						.findViewById(R.id.textView4);
				holder.imageMinPricePointer = (ImageView) convertView
						.findViewById(R.id.imageView1);
				holder.typeImg = (ImageView)convertView.findViewById(R.id.typeImg);

				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();

			// LDates are in seconds and are multiplied by 1000 for the formatter. One date shows
			// as "MMM dd"; several show the first and last entries joined by " - ".
			if (rowItem.LDates.size() == 1)
			{
				holder.txtDate.setText(dateOfMonthF.format(rowItem.LDates.get(0)*1000));
			}
			else
			{
				holder.txtDate.setText(dateOfMonthF.format(rowItem.LDates.get(0)*1000) + " - " + dateOfMonthF.format(rowItem.LDates.get(rowItem.LDates.size()-1)*1000));
			}

			if (StaticValues.companyTheme != null) {
				holder.txtMinPrice.setTextColor(StaticValues.companyTheme.priceColor);
				holder.txtMinPriceFrom.setTextColor(StaticValues.companyTheme.priceColor);
				if (StaticValues.companyTheme.priceImagePointer != null) {
					holder.imageMinPricePointer.setImageDrawable(StaticValues.companyTheme.priceImagePointer);
				}
			}

			// A non-empty MultipleVenuesTitle becomes the subtitle. Otherwise the first venue's
			// BuildName is used, and the subtitle is hidden when there is none.
			if (rowItem.MultipleVenuesTitle != null && !rowItem.MultipleVenuesTitle.equalsIgnoreCase(""))
			{

				holder.txtDesc.setVisibility(View.VISIBLE);

				holder.txtDesc.setText(activity.getResources().getString(R.string.is_tour));

				holder.txtDesc.setText(rowItem.MultipleVenuesTitle);

			}
			else
			{
				holder.txtDesc.setVisibility(View.VISIBLE);

				if (rowItem.Venues != null && rowItem.Venues.size() != 0 && rowItem.Venues.get(0) != null && rowItem.Venues.get(0).BuildName != null) {
					holder.txtDesc.setText(rowItem.Venues.get(0).BuildName);
				}
				else
				{
					holder.txtDesc.setVisibility(View.GONE);
				}
			}

			holder.txtTitle.setText(rowItem.Title);

			try {
				// NO_CACHE makes Picasso skip its disk cache lookup for the thumbnail; load errors
				// are caught and printed.
				Picasso.with(context).load(rowItem.Thumbnail).networkPolicy(NetworkPolicy.NO_CACHE).into(holder.imageView);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Price text is the coin symbol, a space and LowestPrice formatted by
			// StaticValues.doubleToStringFormated.
			holder.txtMinPrice.setText(getString(R.string.coinSymbol) + " " + StaticValues.doubleToStringFormated(rowItem.LowestPrice));

			// The icon follows the first type number and uses the theme's icon when set, a bundled
			// one otherwise. A play with no types hides the icon.
			if (rowItem.Types.size() > 0)
			{
				holder.typeImg.setVisibility(View.VISIBLE);
				int tp = rowItem.Types.get(0);

				switch (tp) {
					case 0:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.festivalIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_festivals_small));
						}
						break;

					case 1:


						if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.theaterIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_theatre_small));
						}
						break;

					case 2:


						if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.musicIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_music_small));
						}
						break;

					case 3:


						if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.sportsIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_sports_icon));
						}
						break;

					case 4:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.danceIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_dance_small));
						}

						break;

					case 5:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.conferenceIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_conference_small));
						}
						break;

					case 6:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.cinemaIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_small));
						}
						break;

					case 7:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.showIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.showIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_show_small));
						}
						break;

					case 8:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.musicalIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_musical_small));
						}
						break;

					case 9:
						if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.operaIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_opera_small));
						}
						break;

					case 10:


						if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.publicEventGrayIcon);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_show_small));
						}
						break;

					case 11:


						if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.multipleEventsIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_festivals_small));
						}
						break;

					case 12:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.happeningsIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_small_elfest));
						}
						break;

					case 13:


						if (StaticValues.companyTheme != null && StaticValues.companyTheme.artIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.artIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_art_small_elfest));
						}
						break;

					case 15:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.tourIcon);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_tour_icon));
						}

						break;

					case 16:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.cinemaIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_small));
						}
						break;

					case 17:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.restaurantIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_restaurant_small));
						}
						break;

					case 18:

						if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsIconSmall != null) {
							holder.typeImg.setImageDrawable(StaticValues.companyTheme.escapeRoomsIconSmall);
						} else {
							holder.typeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_escape_small));
						}
						break;
				}
			}
			else
			{
				holder.typeImg.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Ends the loading state on the UI thread, so the worker thread can call it. It stops the
	 * loader thread, dismisses the progress dialog if shown, sets the bar to the last level (at
	 * most 100) and hides the loading view.
	 */
	public void dismissmProgress_custom()
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if (loaderThread != null)
				{
					loaderThread.interrupt();
				}

				if (mProgressDialog != null && mProgressDialog.isShowing())
				{
					mProgressDialog.dismiss();
				}

				if (loadingLvl > 100)
				{
					loadingLvl = 100;
				}

				eventsProgressBar.setProgress(loadingLvl);

				loadingView.setVisibility(View.GONE);
			}
		});
	}
}
