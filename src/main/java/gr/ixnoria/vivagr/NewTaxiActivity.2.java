package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.slidingmenu.lib.SlidingMenu;
import pelnoNex.Point;
import java.util.ArrayList;
import java.util.Locale;
import mainmenu.SlideMenuContents;
import welbeRix.TaxiHistoryObj;
import welbeRix.TaxiListItem;
import welbeRix.TaxiPointFSQ;
import welbeRix.TaxiSearchAdapter;

import walletMenu.WalletMenuView;

/**
 * Map screen for choosing a taxi pickup, an optional stop and a destination. It moves through
 * FromScreen, StopScreen, ToScreen and WhenScreen, and keeps the choices in StaticValues.
 */
public class NewTaxiActivity extends FragmentActivity {

	Context cx, c;
	static SlidingMenu smenu;
	static View menu;

	Tracker myTracker;
	GoogleAnalytics mGaInstance;
	SlideMenuContents menuContents;

	volatile ManagedClient logoutClient;

	MatProgressDialog mProgressDialog;

	ManagedClient nearbyTaxiClient;
	volatile ManagedClient bookClient;
	volatile ManagedClient geoClient;
	volatile ManagedClient searchClient;
	volatile ManagedClient availabilityClient;
	ManagedClient bannerClient;

	SupportMapFragment ff;

	Location myCurrentLocation;
	MyLocation myLocation;

	LatLng camPosition, bottomRightCorner;

	boolean inViewPoints;

	// this is the response to the location
	MyLocation.LocationResult locationResult;

	GoogleMap mapView;

	//****Α΄. Start-Finish Layout
	ImageButton next;

	ImageView itemTypeIcon;
	RelativeLayout pickupIconLayout;
	TextView pickupTitle, pickupDescription, pickupTitleFav, pickupDescriptionFav;
	LinearLayout attentionBoxLayout;
	TextView pickupStepTxt;
	RelativeLayout centeredMapIconLayout;
	ImageView centeredCategoryIcon;
	TextView estimatedTimeTxt;
	TextView centeredPickupStepTxt;
	ImageButton heartBtn;
	ProgressBar detailsProgress;
	ImageButton backBtn;
	RelativeLayout bannerLayout;

	LinearLayout commentsLayout;
	LinearLayout extraInfoLayout;
	TextView extraLabelTxt;
	EditText commentsTxt;

	//****Α΄. Location Searched
	Point ptFrom, ptTo;
	ArrayList<TaxiPointFSQ> addresses;
	ArrayList<TaxiPointFSQ> places;
	ArrayList<TaxiPointFSQ> rendersearchResultsFSQ;
	ArrayList<TaxiPointFSQ> allsearchResultsFSQ;
	ArrayList<TaxiPointFSQ> areaPlaces;
	// Favorite places
	ArrayList<TaxiPointFSQ> favoritePlaces;
	// The Ids of the favoritePlaces
	ArrayList<Long> favoritePlacesIds;
	ArrayList<TaxiListItem> areaPlacesListItems;
	ArrayList<TaxiListItem> favoritePlacesListItems;
	//Current point user selected
	TaxiPointFSQ currentPoint;
	DragSortListView favoritePlacesListView;
	DragSortController controller;
	RelativeLayout placesListviewLayout;
	ListView nearbyPlacesListview, allSearchResultsList;
	ProgressBar nearbyPlacesProgress;
	CustomListViewAdapter nearbyPlacesListAdapter;
	CustomListViewAdapter favoritePlacesListAdapter;
	Activity a;

	ArrayList<TaxiHistoryObj> allHistoryObjs;
	ArrayList<TaxiHistoryObj> renderedHistoryObjs;

	ArrayList<Bitmap> bannerImageViews;

	// The Adapter to handle the history objects
	HistoryViewAdapter hsAdapter;
	ListView historyListView;
	RelativeLayout historyAllLayout, historyCompletedLayout, historySearchedLayout;
	ImageView allHistoryImg, completedHistoryImg;
	TextView allHistoryCountTxt, completedHistoryCountTxt;
	TextView allHistorytxt, completedHistorytxt;

	// Nearby categories
	ImageView allImg, airportImg, portImg, busImg, coffeeImg, nightlifeImg, churchImg;
	TextView allTxt, airportTxt, portTxt, busTxt, coffeeTxt, nightlifeTxt, churchTxt;
	TextView allCountTxt, airportCountTxt, portCountTxt, busCountTxt, coffeeCountTxt, nightlifeCountTxt, churchCountTxt;
	RelativeLayout allLayout, airportLayout, portLayout, busLayout, coffeeLayout, nightlifeLayout, churchLayout;

	Gson gson;
	RelativeLayout invisibleLayer;

	TableLayout buttonsLayout;
	RelativeLayout placesBtnLayout, favoritesBtnLayout, searchBtnLayout;
	ImageView placeTypeBtnImg, favoritesBtnImg, searchBtnImg;
	TextView placeTypeBtnTxt, favoritesBtnTxt, searchBtnTxt;
	RelativeLayout historyBtnLayout;
	ImageView historyBtnImg;
	TextView historyBtnTxt;

	//Fields for the search category layout
	TextView searchAddressTxt, searchAddressesCountTxt;
	RelativeLayout searchAddressLayout;
	ImageView searchAddressImg;

	TableLayout categoriesLayout;
	EditText searchTxt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reset so a new booking isn't tied to an earlier history entry. Only a history row click
		// (386) sets it again.
		StaticValues.historyid = 0L;
		// The locale override applies only on debug builds with a non-empty languageToLoad. It
		// changes the base context resources before setContentView, so the inflated layout uses
		// that language.
		if (StaticValues.onDebug) {
			if (!StaticValues.languageToLoad.equalsIgnoreCase("")) {
				Locale locale = new Locale(StaticValues.languageToLoad);
				Locale.setDefault(locale);
				Configuration config = new Configuration();
				config.locale = locale;
				getBaseContext().getResources().updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
			}
		}

		// If the main activity isn't alive the flow is closed, and a closed flow or missing
		// connection calls myExit. None of these checks return, so the setup below still runs.
		if (!StaticValues.mainActAlive) StaticValues.openFlow = false;
		if (!StaticValues.openFlow) myExit();
		if (!amIConnected()) myExit();
		// An account of Type 1 sets preventTaxiFlow. This method never clears it, so a value left
		// by an earlier screen also stays.
		if (StaticValues.mySession.selectedAccount != null) {
			if (StaticValues.mySession.selectedAccount.Type == 1) {
				StaticValues.preventTaxiFlow = true;
			}
		}
		setContentView(R.layout.new_taxi_layout);
		cx = this;
		a = this;
		// These statics outlive the activity, so booking choices from a previous visit are cleared
		// before any view reads them.
		StaticValues.taxiRendezvous = 0L;
		StaticValues.selectedpointStop = null;
		StaticValues.extraInfos = null;
		StaticValues.specialOriginTaxi = null;
		StaticValues.taxiComments = null;

		logoutClient = new ManagedClient(
				a, "LOGOUT", 60 * 1000, 60 * 1000, 200, true
		);


		// Obtain the shared Tracker instance.
		mGaInstance = GoogleAnalytics.getInstance(this);
		myTracker = mGaInstance.newTracker(StaticValues.googleAnalyticsKey);
		myTracker.setAppVersion(this.getString(R.string.version_name));

		// taxiPoints must exist before the marker listener at 617 reads it.
		taxiPoints = new ArrayList<>();

		// The lookup clients pass 35 * 1000 = 35000 for their first two numbers, while logout and
		// booking pass 60 * 1000 = 60000.
		availabilityClient = new ManagedClient(a, "COMPANIES", 35 * 1000, 35 * 1000, 100, true);
		geoClient = new ManagedClient(a, "GEOREQUEST", 35 * 1000, 35 * 1000, 100, true);
		searchClient = new ManagedClient(a, "GEOSEARCH", 35 * 1000, 35 * 1000, 100, true);
		nearbyTaxiClient = new ManagedClient(a, "nearbyTaxiClient", 35 * 1000, 35 * 1000, 200, true);
		bannerClient = new ManagedClient(a, "bannerClient", 35 * 1000, 35 * 1000, 200, true);
		bannerImageViews = new ArrayList<Bitmap>();
		taxiMarkers = new ArrayList<>();

		//****Α΄. Start-Finish Layout
		taxiDetailsLayout = (RelativeLayout) findViewById(R.id.taxiDetailsLayout);
		next = (ImageButton) findViewById(R.id.next);
		taxiFlipper = (ViewFlipper) findViewById(R.id.taxiFlipper);
		taxiTitle = (TextView) findViewById(R.id.taxiTitle);
		favoritePlacesListView = (DragSortListView) findViewById(R.id.favoritePlacesListView);
		pickupIconLayout = (RelativeLayout) findViewById(R.id.pickupIconLayout);
		pickupTitle = (TextView) findViewById(R.id.pickupTitle);
		pickupDescription = (TextView) findViewById(R.id.pickupDescription);
		attentionBoxLayout = (LinearLayout) findViewById(R.id.attentionBoxLayout);
		attentionBoxLayout.setVisibility(View.GONE);
		searchForTaxiBtn = (Button) findViewById(R.id.searchForTaxiBtn);
		whereAmIBtn = (Button) findViewById(R.id.whereAmIBtn);

		pickupTitleFav = (TextView) findViewById(R.id.pickupTitleFav);
		pickupDescriptionFav = (TextView) findViewById(R.id.pickupDescriptionFav);

		gson = new Gson();
		invisibleLayer = (RelativeLayout) findViewById(R.id.invisibleLayer);

		buttonsLayout = (TableLayout) findViewById(R.id.buttonsLayout);
		placesBtnLayout = (RelativeLayout) findViewById(R.id.placesBtnLayout);
		favoritesBtnLayout = (RelativeLayout) findViewById(R.id.favoritesBtnLayout);
		searchBtnLayout = (RelativeLayout) findViewById(R.id.searchBtnLayout);
		placeTypeBtnImg = (ImageView) findViewById(R.id.placeTypeBtnImg);
		favoritesBtnImg = (ImageView) findViewById(R.id.favoritesBtnImg);
		searchBtnImg = (ImageView) findViewById(R.id.searchBtnImg);
		placeTypeBtnTxt = (TextView) findViewById(R.id.placeTypeBtnTxt);
		favoritesBtnTxt = (TextView) findViewById(R.id.favoritesBtnTxt);
		searchBtnTxt = (TextView) findViewById(R.id.searchBtnTxt);
		taxiDetailsBtn = (Button) findViewById(R.id.taxiDetailsBtn);
		historyBtnImg = (ImageView) findViewById(R.id.myLocationBtnImg);
		historyBtnLayout = (RelativeLayout) findViewById(R.id.myLocationBtnLayout);
		historyBtnTxt = (TextView) findViewById(R.id.myLocationBtnTxt);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		bannerLayout = (RelativeLayout) findViewById(R.id.bannerLayout);
		bannerLayout.setVisibility(View.GONE);


		itemTypeIcon = (ImageView) findViewById(R.id.itemTypeIcon);
		pickupStepTxt = (TextView) findViewById(R.id.PickupStepTxt);
		detailsProgress = (ProgressBar) findViewById(R.id.detailsProgress);
		centeredMapIconLayout = (RelativeLayout) findViewById(R.id.centeredMapIcon);
		centeredCategoryIcon = (ImageView) findViewById(R.id.centeredCategoryIcon);
		centeredPickupStepTxt = (TextView) findViewById(R.id.centeredPickupStepTxt);
		heartBtn = (ImageButton) findViewById(R.id.heartBtn);
		commentsLayout = (LinearLayout) findViewById(R.id.commentsLayout);
		commentsTxt = (EditText) findViewById(R.id.commentsTxt);
		extraInfoLayout = (LinearLayout) findViewById(R.id.extraInfoLayout);
		extraLabelTxt = (TextView) findViewById(R.id.extraLabelTxt);
		commentsLayout.setVisibility(View.GONE);
		StaticValues.taxiRendezvous = 0L;

		estimatedTimeTxt = (TextView) findViewById(R.id.estimatedTimeTxt);
		historyListView = (ListView) findViewById(R.id.historyListView);

		View historyv = View.inflate(this, R.layout.history_top_layout, null);
		historyAllLayout = (RelativeLayout) historyv.findViewById(R.id.historyAllLayout);
		historyCompletedLayout = (RelativeLayout) historyv.findViewById(R.id.historyCompletedLayout);
		historySearchedLayout = (RelativeLayout) historyv.findViewById(R.id.historySearchedLayout);
		allHistoryImg = (ImageView) historyv.findViewById(R.id.allHistoryImg);
		completedHistoryImg = (ImageView) historyv.findViewById(R.id.completedHistoryImg);
		searchedHistoryImg = (ImageView) historyv.findViewById(R.id.searchedHistoryImg);
		allHistorytxt = (TextView) historyv.findViewById(R.id.allHistorytxt);
		completedHistorytxt = (TextView) historyv.findViewById(R.id.completedHistorytxt);
		searchedHistoryTxt = (TextView) historyv.findViewById(R.id.searchedHistoryTxt);
		allHistoryCountTxt = (TextView) historyv.findViewById(R.id.allHistoryCountTxt);
		completedHistoryCountTxt = (TextView) historyv.findViewById(R.id.completedHistoryCountTxt);
		searchedHistoryCountTxt = (TextView) historyv.findViewById(R.id.searchedHistoryCountTxt);

		menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
		menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);
		menuContents.initSlideMenu(null);

		smenu = new SlidingMenu(this);
		smenu.setMode(SlidingMenu.LEFT_RIGHT);
		smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		smenu.setShadowWidthRes(R.dimen.shadow_width);
		smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int totalWidth = metrics.widthPixels;

		int mwidthInPx = StaticValues.dpToPx(a, 380);

		// The side menu is meant to be 380 dp wide. For example, if dpToPx gives 1140 on a 1080 px
		// screen, 1080 - 1140 = -60 is under 100, so the dimen offset is used. If it gives 760 on
		// a 1600 px screen, the offset is 840.
		if ((totalWidth - mwidthInPx < 100)) {
			smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		} else {
			smenu.setBehindOffset(totalWidth - mwidthInPx);
		}
		smenu.setFadeDegree(0.35f);
		smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);
		// The WalletMenuView set next replaces this layout as the secondary menu.
		smenu.setSecondaryMenu(R.layout.wallet_main_activity);
		walletMenu = new WalletMenuView(a, myTracker);
		smenu.setSecondaryMenu(walletMenu);

		// The wallet is loaded only when the right-hand menu opens and the theme doesn't hide it.
		// A null theme counts as not hiding it.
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

		walletBtn = (ImageButton) findViewById(R.id.walletBtn);
		repaint();

		// On older Android versions headers must be added before setAdapter, so this stays ahead
		// of 348.
		historyListView.addHeaderView(historyv);

		allHistoryObjs = new ArrayList<TaxiHistoryObj>();
		renderedHistoryObjs = new ArrayList<TaxiHistoryObj>();
		hsAdapter = new HistoryViewAdapter(NewTaxiActivity.this,
				R.layout.list_of_places_item, renderedHistoryObjs);
		historyListView.setAdapter(hsAdapter);
		historyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// History rows sit one position lower because of the header added at 342,
					// hence arg2 - 1. Tapping the header gives get(-1), which throws inside the
					// try, so nothing happens. Every exception here is swallowed and printed only
					// when onDebug is set.
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// positions are shifted by one because of the list header
						try {
							boolean stopHere = false;
							if (renderedHistoryObjs.get(arg2 - 1).From != null)
								StaticValues.selectedpointA = renderedHistoryObjs.get(arg2 - 1).From;

							if (!StaticValues.preventTaxiFlow) {
								if(renderedHistoryObjs.get(arg2 - 1).Stops != null)
									if(renderedHistoryObjs.get(arg2 - 1).Stops.size() > 0)
										if(renderedHistoryObjs.get(arg2 - 1).Stops.get(0) != null)
											StaticValues.selectedpointStop = renderedHistoryObjs.get(arg2 - 1).Stops.get(0);
							}

							// A destination is used only when the taxi flow is allowed and the row
							// has one. Otherwise the flow jumps to ToScreen, or, with
							// preventTaxiFlow, ends at the pickup with B and the stop cleared.
							if (!StaticValues.preventTaxiFlow && renderedHistoryObjs.get(arg2 - 1).To != null) {
								StaticValues.selectedpointB = renderedHistoryObjs.get(arg2 - 1).To;
							} else {
								stopHere = true;
								if (!StaticValues.preventTaxiFlow) {
									changeTaxiStatus(TaxiStatus.ToScreen);
								} else {
									stopHere = true;
									StaticValues.selectedpointB = null;
									StaticValues.selectedpointStop = null;
									LatLng currentPosLatLng = new LatLng(
											StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong
									);
									if ((mapView != null)&&(mapView.getCameraPosition() != null))
										mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosLatLng, 17.0f));
									resetButtonsAndFlippers();
								}
							}
							// stopHere is true on every path that already changed the status or
							// reset the buttons, so WhenScreen is entered only when a destination
							// was copied.
							if (!stopHere) changeTaxiStatus(TaxiStatus.WhenScreen);

							StaticValues.historyid = renderedHistoryObjs.get(arg2 - 1).Id;

							Log.e("StaticValues.historyid", ""+StaticValues.historyid);
							taxiFlipper.setDisplayedChild(0);
							// Back button rule repeated in every list click: the menu icon on
							// FromScreen, the back arrow on later steps. A company theme's icons
							// replace the bundled drawables.
							if (currentTaxiStatus == TaxiStatus.FromScreen) {
								if (StaticValues.companyTheme != null) {
									backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
								} else {
									backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
								}
							} else {
								if (StaticValues.companyTheme != null) {
									backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
								} else {
									backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
								}
							}

						} catch (Exception e) {
							if (StaticValues.onDebug) {
								e.printStackTrace();
							}
						}
					}
				});

		vi = View.inflate(this, R.layout.taxi_search_categories_layout, null);
		View foursqLogo = View.inflate(this, R.layout.foursquare_logo, null);

		statusSearchIcon = (ImageView) vi.findViewById(R.id.statusSearchIcon);
		statusSearchDescription = (TextView) vi.findViewById(R.id.statusSearchDescription);
		statusSearchTitleTxt = (TextView) vi.findViewById(R.id.statusSearchTitleTxt);

		searchTxt = (EditText) vi.findViewById(R.id.searchTxt);
		categoriesLayout = (TableLayout) vi.findViewById(R.id.categoriesLayout);
		searchAddressLayout = (RelativeLayout) vi.findViewById(R.id.searchAddressLayout);
		searchAddressImg = (ImageView) vi.findViewById(R.id.searchAddressImg);
		searchAddressTxt = (TextView) vi.findViewById(R.id.searchAddressTxt);
		searchAddressesCountTxt = (TextView) vi.findViewById(R.id.searchAddressesCount);
		airportLayout = (RelativeLayout) vi.findViewById(R.id.airportLayout);
		airportTxt = (TextView) vi.findViewById(R.id.airportTxt);
		airportImg = (ImageView) vi.findViewById(R.id.airportImg);
		airportCountTxt = (TextView) vi.findViewById(R.id.airportCount);
		portLayout = (RelativeLayout) vi.findViewById(R.id.portLayout);
		portImg = (ImageView) vi.findViewById(R.id.portAddressImg);
		portTxt = (TextView) vi.findViewById(R.id.portTxt);
		portCountTxt = (TextView) vi.findViewById(R.id.portCount);
		trainLayout = (RelativeLayout) vi.findViewById(R.id.trainLayout);
		trainImg = (ImageView) vi.findViewById(R.id.trainImg);
		trainTxt = (TextView) vi.findViewById(R.id.trainTxt);
		trainCountTxt = (TextView) vi.findViewById(R.id.trainCount);
		busLayout = (RelativeLayout) vi.findViewById(R.id.busLayout);
		busImg = (ImageView) vi.findViewById(R.id.busImg);
		busTxt = (TextView) vi.findViewById(R.id.busTxt);
		busCountTxt = (TextView) vi.findViewById(R.id.busCount);
		coffeeLayout = (RelativeLayout) vi.findViewById(R.id.coffeeLayout);
		coffeeImg = (ImageView) vi.findViewById(R.id.coffeeImg);
		coffeeTxt = (TextView) vi.findViewById(R.id.coffeeTxt);
		coffeeCountTxt = (TextView) vi.findViewById(R.id.coffeeCount);
		nightlifeLayout = (RelativeLayout) vi.findViewById(R.id.nightlifeLayout);
		nightlifeImg = (ImageView) vi.findViewById(R.id.nightlifeImg);
		nightlifeTxt = (TextView) vi.findViewById(R.id.nightlifeTxt);
		nightlifeCountTxt = (TextView) vi.findViewById(R.id.nightlifeCount);
		shoppingLayout = (RelativeLayout) vi.findViewById(R.id.shoppingLayout);
		shoppingImg = (ImageView) vi.findViewById(R.id.shoppingImg);
		shoppingTxt = (TextView) vi.findViewById(R.id.shoppingTxt);
		shoppingCountTxt = (TextView) vi.findViewById(R.id.shoppingCount);
		churchLayout = (RelativeLayout) vi.findViewById(R.id.churchLayout);
		churchImg = (ImageView) vi.findViewById(R.id.churchImg);
		churchTxt = (TextView) vi.findViewById(R.id.churchTxt);
		churchCountTxt = (TextView) vi.findViewById(R.id.churchCount);
		allLayout = (RelativeLayout) vi.findViewById(R.id.allLayout);
		allImg = (ImageView) vi.findViewById(R.id.allImg);
		allTxt = (TextView) vi.findViewById(R.id.allTxt);
		allCountTxt = (TextView) vi.findViewById(R.id.allCount);

		allSearchResultsList = (ListView) findViewById(R.id.allSearchResultsList);
		allSearchResultsList.addHeaderView(vi);
		// This lets focusable children of the header, such as searchTxt, take focus inside the
		// list.
		allSearchResultsList.setItemsCanFocus(true);
		allSearchResultsList.addFooterView(foursqLogo);
		// The stop and the extra-info flag are cleared again after the layouts are built.
		StaticValues.taxiNeedsExtraInfo = false;
		StaticValues.selectedpointStop = null;
		bookClient = new ManagedClient(a, "BOOKCLIENT", 60 * 1000, 60 * 1000, 300, true);

		GoogleMapOptions op = new GoogleMapOptions();
		op.zOrderOnTop(true);
		ff = SupportMapFragment.newInstance(op);
		ff = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview);

		favoritePlacesIds = new ArrayList<Long>();
		tmpFavoritePlacesIds = new ArrayList<>();

		mapView = ff.getMap();
		if (mapView == null) {
		}


		getMyLocation();

		myLocation = new MyLocation();
		// getLocation waits up to 5000 for a result. When it returns false, a fallback position is
		// built. A new Location has latitude, longitude and accuracy all 0, so it always takes the
		// session coordinates.
		if (!myLocation.getLocation(cx, locationResult, 5000)) {
			if (myCurrentLocation == null) {
				myCurrentLocation = new Location("myLoc1");
			}
			// A fix at exactly 0,0 or with accuracy worse than 70 m is replaced by the session
			// position.
			if ((myCurrentLocation.getLatitude() == 0 && myCurrentLocation.getLongitude() == 0) || (myCurrentLocation.getAccuracy() > 70)) {
				myCurrentLocation.setLatitude(StaticValues.mySession.currentLat);
				myCurrentLocation.setLongitude(StaticValues.mySession.currentLong);
			}
			// A configured fallback location overrides both the fix and the session position
			// whenever both strings are present. They must parse as doubles, or parseDouble throws
			// NumberFormatException.
			if (StaticValues.settings != null) {
				if (StaticValues.settings.settings.various != null) {
					if (StaticValues.settings.settings.various.GeoFallbackLocation != null) {
						if (StaticValues.settings.settings.various.GeoFallbackLocation.sLat != null &&
								StaticValues.settings.settings.various.GeoFallbackLocation.sLong != null) {
							myCurrentLocation.setLatitude(Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLat));
							myCurrentLocation.setLongitude(Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLong));
						}
					}
				}
			}
		}
		detailsProgress.setVisibility(View.VISIBLE);

		pickupIconLayout.setVisibility(View.GONE);
		pickupTitle.setVisibility(View.VISIBLE);
		// Placeholder text shows until the reverse geocoding below fills in the address.
		pickupTitle.setText("Determining");
		heartBtn.setVisibility(View.GONE);
		pickupDescription.setVisibility(View.VISIBLE);
		pickupDescription.setText("Current Location...");
		taxiFlipper.setDisplayedChild(0);
		resetButtonsAndFlippers();

		addresses = new ArrayList<TaxiPointFSQ>();
		places = new ArrayList<TaxiPointFSQ>();
		rendersearchResultsFSQ = new ArrayList<TaxiPointFSQ>();
		allsearchResultsFSQ = new ArrayList<TaxiPointFSQ>();
		ptFrom = new Point();
		ptTo = new Point();
		areaPlaces = new ArrayList<TaxiPointFSQ>();
		favoritePlaces = new ArrayList<TaxiPointFSQ>();

		areaPlacesListItems = new ArrayList<TaxiListItem>();
		favoritePlacesListItems = new ArrayList<TaxiListItem>();

		placesListviewLayout = (RelativeLayout) findViewById(R.id.placesListview);
		whenDetailsLayout = (LinearLayout) findViewById(R.id.whenDetailsLayout);
		nearbyPlacesListview = (ListView) findViewById(R.id.nearbyPlacesListview);
		nearbyPlacesProgress = (ProgressBar) findViewById(R.id.nearbyPlacesProgress);
		searchingTaxiAnimatingLayout = (LinearLayout) findViewById(R.id.searchingTaxiAnimatingLayout);
		nearbyPlacesProgress.setVisibility(View.GONE);
		placesListviewLayout.setVisibility(View.GONE);


		currentPoint = new TaxiPointFSQ();


		// Fresh empty points replace any pickup or destination left from a previous booking.
		StaticValues.selectedpointA = new TaxiPointFSQ();
		StaticValues.selectedpointB = new TaxiPointFSQ();


		View favoritesTop = View.inflate(this, R.layout.nearby_places_top, null);

		nearbyPlacesListview.addHeaderView(favoritesTop);

		// The dialog is created once. Back can cancel it, but touching outside it can't.
		if (mProgressDialog == null) {
			mProgressDialog = new MatProgressDialog(a, getString(R.string.pleaseWait));
		}
		mProgressDialog.setMessage(getString(R.string.pleaseWait));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);

		// The device position is used only when both coordinates are nonzero. A point with only
		// latitude or only longitude at 0 also falls back to the session coordinates.
		if (((myCurrentLocation != null)&&(myCurrentLocation.getLatitude()!=0.0&&myCurrentLocation.getLongitude()!=0.0))) {
			doReverseGeocodingForPosition(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude());
		}
		else {
			doReverseGeocodingForPosition(StaticValues.mySession.currentLat, StaticValues.mySession.currentLong);
		}

		// Returning true consumes every editor action. Only IME_ACTION_SEARCH starts a search, and
		// the others do nothing.
		searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					searchClicked(null);
				}
				return true;
			}
		});

		if (StaticValues.mySession == null ||
				(StaticValues.mySession.currentLat == 0.0 && StaticValues.mySession.currentLong == 0.0)) {
			LatLng currentPosLatLng;
			// A company theme position takes precedence over the fixed coordinates below.
			if (StaticValues.companyTheme != null && StaticValues.companyTheme.currentPosLatLng != null) {
				currentPosLatLng = new LatLng(
						StaticValues.companyTheme.currentPosLatLng.latitude,
						StaticValues.companyTheme.currentPosLatLng.longitude
				);
			} else {
				currentPosLatLng = new LatLng(
						37.975682, 23.733706
				);
			}
			if ((mapView != null)&&(mapView.getCameraPosition() != null))
				mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosLatLng, 17.0f));
		}

		// This uses &&, so a session with one coordinate at 0 takes the fallback branch. The block
		// at 575 needs both to be 0. Camera moves need an existing map with a camera position.
		// Zoom is always 17.
		if (StaticValues.mySession.currentLat != 0.0 && StaticValues.mySession.currentLong != 0.0) {
			LatLng currentPosLatLng = new LatLng(
					StaticValues.mySession.currentLat, StaticValues.mySession.currentLong
			);
			if ((mapView != null)&&(mapView.getCameraPosition() != null))
				mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosLatLng, 17.0f));
		} else {
			LatLng currentPosLatLng;
			if (StaticValues.companyTheme != null && StaticValues.companyTheme.currentPosLatLng != null) {
				currentPosLatLng = new LatLng(
						StaticValues.companyTheme.currentPosLatLng.latitude,
						StaticValues.companyTheme.currentPosLatLng.longitude
				);
			} else {
				currentPosLatLng = new LatLng(
						37.975682, 23.733706
				);
			}
			if ((mapView != null)&&(mapView.getCameraPosition() != null))
				mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosLatLng, 17.0f));
		}

		// Enabling the my-location layer needs location permission, otherwise the maps library
		// throws SecurityException.
		mapView.setMyLocationEnabled(true);
		mapView.getUiSettings().setZoomControlsEnabled(false);
		mapView.getUiSettings().setMyLocationButtonEnabled(true);
		// Taxi markers can't be selected. A marker within 0.00001 degrees of a taxi point in both
		// latitude and longitude counts as a taxi (0.00001 degrees of latitude is about 1.1 m).
		// Returning true consumes the click, so the map's own centring and info window never
		// happen, which is why the camera is animated by hand below.
		mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (currentTaxiStatus != TaxiStatus.WhenScreen) {
					// taxi markers are not selectable
					if (StaticValues.getTaxiPositions && (taxiPoints != null) && (taxiPoints.size() > 0)) {
						for (int oo = 0; oo < taxiPoints.size(); oo++) {
							if (Math.abs(taxiPoints.get(oo).gLat - marker.getPosition().latitude) < 0.00001 &&
									Math.abs(taxiPoints.get(oo).gLong - marker.getPosition().longitude) < 0.00001) {
								return true;
							}
						}
					}
					// The plain pointer is set first and switched to the icon pointer only if the
					// marker matches an area place. The first place whose Name and AddressInfo
					// equal the marker's title and snippet, ignoring case, wins.
					setMarkerWithIcon(false);
					if ((areaPlaces != null) && (areaPlaces.size() > 0)) {
						boolean is = false;
						int arg1 = 0;
						for (int i = 0; i < areaPlaces.size(); i++) {
							if (areaPlaces.get(i).Name.equalsIgnoreCase(marker.getTitle()) &&
									areaPlaces.get(i).AddressInfo.equalsIgnoreCase(marker.getSnippet())) {
								setMarkerWithIcon(true);
								arg1 = i;
								is = true;
								break;
							}
						}


						if (is) {
							currentPoint = areaPlaces.get(arg1);
							pickupIconLayout.setVisibility(View.VISIBLE);
							pickupTitle.setVisibility(View.VISIBLE);
							if (areaPlaces.get(arg1).Name != null) {
								pickupTitle.setText("" + areaPlaces.get(arg1).Name);
							} else {
								pickupTitle.setVisibility(View.GONE);
								pickupTitle.setText("");
							}
							heartBtn.setVisibility(View.VISIBLE);
							pickupDescription.setVisibility(View.VISIBLE);
							pickupDescription.setText(areaPlaces.get(arg1).AddressInfo);
							pickupTitleFav.setText("" + areaPlaces.get(arg1).Name);
							pickupDescriptionFav.setText(areaPlaces.get(arg1).AddressInfo);
							itemTypeIcon.setVisibility(View.VISIBLE);
							itemTypeIcon.setImageBitmap(areaPlaces.get(arg1).categoryBitmap);
							if (currentTaxiStatus != TaxiStatus.StopScreen) {
								pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
								centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
							} else {
								pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
								centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
							}
							centeredCategoryIcon.setImageBitmap(areaPlaces.get(arg1).categoryBitmap);
							centeredCategoryIcon.setVisibility(View.VISIBLE);

						}

					}

					marker.hideInfoWindow();
					LatLng camP = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
					mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(camP, 17.0f));
					marker.hideInfoWindow();
				}
				return true;
			}
		});

		mapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				Log.e("position", position.target.latitude + "," + position.target.longitude);

				// Camera moves are ignored on WhenScreen so the chosen points stay fixed.
				if (currentTaxiStatus != TaxiStatus.WhenScreen) {
					// The visible bounds give north and south latitudes and east and west
					// longitudes. Top-left is north latitude with west longitude, bottom-right is
					// south with east.
					topLeftCorner = new LatLng(mapView.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
							mapView.getProjection().getVisibleRegion().latLngBounds.southwest.longitude
					);

					bottomRightCorner = new LatLng(mapView.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
							mapView.getProjection().getVisibleRegion().latLngBounds.northeast.longitude
					);

					LatLngBounds mapbounds = mapView.getProjection().getVisibleRegion().latLngBounds;

					// inViewPoints becomes true as soon as any area place lies inside the visible
					// bounds. An empty areaPlaces leaves it false.
					inViewPoints = false;
					for (int i = 0; i < areaPlaces.size(); i++) {
						LatLng point = new LatLng(areaPlaces.get(i).Location.gLat,
								areaPlaces.get(i).Location.gLong);
						if (mapbounds.contains(point)) {
							inViewPoints = true;
							break;
						}
					}
					// When pointerWithIcon is set, this camera change only calls
					// setMarkerWithIcon(false). The place that was just picked stays on screen
					// instead of being replaced by a reverse geocoded address.
					if (pointerWithIcon) {
						setMarkerWithIcon(false);
						return;
					} else {
						detailsProgress.setVisibility(View.VISIBLE);
						pickupIconLayout.setVisibility(View.GONE);
						pickupTitle.setVisibility(View.VISIBLE);
						pickupTitle.setText(a.getResources().getString(R.string.Determining));
						heartBtn.setVisibility(View.GONE);
						pickupDescription.setVisibility(View.VISIBLE);
						pickupDescription.setText(a.getResources().getString(R.string.CurrentLocation));
						camPosition = new LatLng(position.target.latitude, position.target.longitude);
						doReverseGeocodingForPosition(position.target.latitude, position.target.longitude);

						itemTypeIcon.setVisibility(View.GONE);

						if (currentTaxiStatus != TaxiStatus.StopScreen) {
							pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_background));
							centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_background));
						} else {
							pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_background));
							centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_background));
						}
						centeredCategoryIcon.setVisibility(View.GONE);
						setDefaultCurrentPoint();
					}
				}
			}
		});

		favoritePlacesListAdapter = new CustomListViewAdapter(this,
				R.layout.list_of_places_item, favoritePlacesListItems, true);
		favoritePlacesListView.setAdapter(favoritePlacesListAdapter);

		//**************************************    DRAGSORTBUILDER    ***********************************///
		controller = new DragSortController(favoritePlacesListView);
		controller.setDragHandleId(R.id.drag_handle);
		controller.setRemoveEnabled(true);
		controller.setSortEnabled(true);
		favoritePlacesListView.setFloatViewManager(controller);
		favoritePlacesListView.setOnTouchListener(controller);
		favoritePlacesListView.setDragEnabled(true);
		favoritePlacesListView.setDropListener(onDrop);
		favoritePlacesListView.setRemoveListener(onRemove);

		favoritePlacesListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					// The favorites list has no header view, so arg2 indexes favoritePlaces
					// directly.
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						NewTaxiActivity.this.resetButtonsAndFlippers();
						mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(favoritePlaces.get(arg2).Location.gLat,
										favoritePlaces.get(arg2).Location.gLong), 17f));
						taxiFlipper.setDisplayedChild(0);
						if (currentTaxiStatus == TaxiStatus.FromScreen) {
							if (StaticValues.companyTheme != null) {
								backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
							} else {
								backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
							}
						} else {
							if (StaticValues.companyTheme != null) {
								backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
							} else {
								backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
							}
						}
						NewTaxiActivity.this.resetButtonsAndFlippers();
						setMarkerWithIcon(true);
						pickupTitle.setVisibility(View.VISIBLE);
						// The title is hidden for a null or empty Name. The favorite title is
						// blank for null or for the literal text "null".
						if (favoritePlaces.get(arg2).Name != null && !favoritePlaces.get(arg2).Name.equalsIgnoreCase("")) {
							pickupTitle.setText("" + favoritePlaces.get(arg2).Name);
						} else {
							pickupTitle.setText("");
							pickupTitle.setVisibility(View.GONE);
						}
						heartBtn.setVisibility(View.VISIBLE);
						pickupDescription.setVisibility(View.VISIBLE);
						pickupDescription.setText(favoritePlaces.get(arg2).AddressInfo);
						if (favoritePlaces.get(arg2).Name != null && !favoritePlaces.get(arg2).Name.equalsIgnoreCase("null")) {
							pickupTitleFav.setText("" + favoritePlaces.get(arg2).Name);
						} else {
							pickupTitleFav.setText("");
						}
						pickupDescriptionFav.setText(favoritePlaces.get(arg2).AddressInfo);
						itemTypeIcon.setVisibility(View.VISIBLE);
						itemTypeIcon.setImageBitmap(favoritePlaces.get(arg2).categoryBitmap);

						if (currentTaxiStatus != TaxiStatus.StopScreen) {
							pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
							centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
						} else {
							pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
							centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
						}
						centeredCategoryIcon.setImageBitmap(favoritePlaces.get(arg2).categoryBitmap);
						centeredCategoryIcon.setVisibility(View.VISIBLE);
						currentPoint = favoritePlaces.get(arg2);

						if (currentTaxiStatus == TaxiStatus.FromScreen) {
							if (StaticValues.companyTheme != null) {
								backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
							} else {
								backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
							}
						} else {
							if (StaticValues.companyTheme != null) {
								backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
							} else {
								backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
							}
						}
						if (placesListviewLayout.getVisibility() == View.VISIBLE) {
							placesListviewLayout.setVisibility(View.GONE);
						}
						taxiFlipper.setDisplayedChild(0);
					}

				});
		favoritePlacesListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, int arg2, long arg3) {
						// Returning false leaves the long press unconsumed, so the item click may
						// still run after it.
						longPressItem(arg2, favoritePlaces.get(arg2).Name, favoritePlaces.get(arg2).AddressInfo);
						return false;
					}
				});
		nearbyPlacesListAdapter = new CustomListViewAdapter(this,
				R.layout.list_of_places_item, areaPlacesListItems, false);
		nearbyPlacesListview.setAdapter(nearbyPlacesListAdapter);
		nearbyPlacesListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// The nearby list has the header from 548, so positions are shifted down
						// by one. Position 0 (the header) also maps to item 0, so tapping the
						// header selects the first place.
						if (arg2 > 0) arg2--;
						mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(
								new LatLng(areaPlaces.get(arg2).Location.gLat,
										areaPlaces.get(arg2).Location.gLong), 17.0f));
						taxiFlipper.setDisplayedChild(0);
						if (currentTaxiStatus == TaxiStatus.FromScreen) {
							if (StaticValues.companyTheme != null) {
								backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
							} else {
								backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
							}
						} else {
							if (StaticValues.companyTheme != null) {
								backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
							} else {
								backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
							}
						}
						NewTaxiActivity.this.resetButtonsAndFlippers();
						setMarkerWithIcon(true);
						pickupIconLayout.setVisibility(View.VISIBLE);
						pickupTitle.setVisibility(View.VISIBLE);
						if (areaPlaces.get(arg2).Name != null) {
							pickupTitle.setText("" + areaPlaces.get(arg2).Name);
						} else {
							pickupTitle.setText("");
							pickupTitle.setVisibility(View.GONE);
						}
						heartBtn.setVisibility(View.VISIBLE);
						pickupDescription.setVisibility(View.VISIBLE);
						pickupDescription.setText(areaPlaces.get(arg2).AddressInfo);
						pickupTitleFav.setText("" + areaPlaces.get(arg2).Name);
						pickupDescriptionFav.setText(areaPlaces.get(arg2).AddressInfo);
						itemTypeIcon.setVisibility(View.VISIBLE);
						itemTypeIcon.setImageBitmap(areaPlaces.get(arg2).categoryBitmap);

						if (currentTaxiStatus != TaxiStatus.StopScreen) {
							pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
							centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
						} else {
							pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
							centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
						}
						centeredCategoryIcon.setImageBitmap(areaPlaces.get(arg2).categoryBitmap);
						centeredCategoryIcon.setVisibility(View.VISIBLE);
						currentPoint = areaPlaces.get(arg2);
						placesListviewLayout.setVisibility(View.GONE);

					}

				});
		taxiSearchAdapter = new TaxiSearchAdapter(cx, R.layout.taxi_search_categories_layout, rendersearchResultsFSQ, false);
		allSearchResultsList.setAdapter(taxiSearchAdapter);
		allSearchResultsList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// position 0 is the search categories header
						if (arg2 != 0) {
							if (arg2 > 0) arg2--;
							if (arg2 < rendersearchResultsFSQ.size()) {
								mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(
										new LatLng(rendersearchResultsFSQ.get(arg2).Location.gLat,
												rendersearchResultsFSQ.get(arg2).Location.gLong), 17.0f));
								taxiFlipper.setDisplayedChild(0);
								if (currentTaxiStatus == TaxiStatus.FromScreen) {
									if (StaticValues.companyTheme != null) {
										backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
									} else {
										backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
									}
								} else {
									if (StaticValues.companyTheme != null) {
										backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
									} else {
										backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
									}
								}
								NewTaxiActivity.this.resetButtonsAndFlippers();
								setMarkerWithIcon(true);
								pickupIconLayout.setVisibility(View.VISIBLE);
								pickupTitle.setVisibility(View.VISIBLE);
								if (rendersearchResultsFSQ.get(arg2).Name != null) {
									pickupTitle.setText("" + rendersearchResultsFSQ.get(arg2).Name);
								} else {
									pickupTitle.setVisibility(View.GONE);
									pickupTitle.setText("");
								}
								heartBtn.setVisibility(View.VISIBLE);
								pickupDescription.setVisibility(View.VISIBLE);
								if (rendersearchResultsFSQ.get(arg2).AddressInfo != null) {
									pickupDescription.setText(rendersearchResultsFSQ.get(arg2).AddressInfo);
								} else {
									pickupDescription.setText("");
								}

								if (rendersearchResultsFSQ.get(arg2).Name != null) {
									pickupTitleFav.setText("" + rendersearchResultsFSQ.get(arg2).Name);
								} else {
									pickupTitleFav.setText("");
								}
								if (rendersearchResultsFSQ.get(arg2).AddressInfo != null) {
									pickupDescriptionFav.setText(rendersearchResultsFSQ.get(arg2).AddressInfo);
								} else {
									pickupDescriptionFav.setText("");
								}
								itemTypeIcon.setVisibility(View.VISIBLE);
								itemTypeIcon.setImageBitmap(rendersearchResultsFSQ.get(arg2).categoryBitmap);


								if (currentTaxiStatus != TaxiStatus.StopScreen) {
									pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
									centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_withicon_background));
								} else {
									pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
									centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_withicon_background));
								}
								centeredCategoryIcon.setImageBitmap(rendersearchResultsFSQ.get(arg2).categoryBitmap);
								centeredCategoryIcon.setVisibility(View.VISIBLE);

								currentPoint = rendersearchResultsFSQ.get(arg2);
								if (placesListviewLayout != null && placesListviewLayout.getVisibility() == View.VISIBLE) {
									placesListviewLayout.setVisibility(View.GONE);
								}
							}
						}

					}
				});

		// FromScreen is entered only after every view and listener above is assigned, and
		// initWithSettings runs last.
		c = this;
		changeTaxiStatus(TaxiStatus.FromScreen);

		if (invisibleLayer.getVisibility() != View.GONE) {
			invisibleLayer.setVisibility(View.GONE);
		}

		initWithSettings();
	}

}
