/*
 * Runs the taxi booking screen: the user sets a pickup point A on a map, then a destination B and
 * an optional stop, checks which taxi company serves the pickup point, and places and commits an
 * order. The pin at the map centre is reverse geocoded after each camera move, and picked
 * favorites, nearby places, search results or history rows replace it as the current point.
 * Network calls run on short-lived threads that post JSON through dopost with a ManagedClient,
 * parse the reply with Gson and hand results back with runOnUiThread. The steps of the flow live
 * in currentTaxiStatus and are switched only through changeTaxiStatus. The chosen points, session
 * token and order data are shared with other screens through StaticValues, and the ViewFlipper
 * shows child 0 (details), 1 (favorites), 2 (search) or 3 (history).
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.View;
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
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.slidingmenu.lib.SlidingMenu;

import pelnoNex.GeocodeOperationsResponse;
import pelnoNex.Point;

import errors.ErrorsResultObj;
import java.util.ArrayList;
import mainmenu.SlideMenuContents;

import solbenia.TaxiMidScreenLayout;
import welbeRix.GetLocationDataResponse;
import welbeRix.TaxiHistoryObj;
import welbeRix.TaxiListItem;
import welbeRix.TaxiPointFSQ;
import welbeRix.TaxiPositionsResponse;
import welbeRix.TaxiSearchAdapter;
import welbeRix.TaxiWhenLayout;

import walletMenu.WalletMenuView;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import java.util.Locale;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Window;
import pelnoNex.TerraPoint;
import welbeRix.AddFavResponse;
import welbeRix.SaveFavoritePlace;
import android.net.Uri;
import welbeRix.TaxiStopObj;
import android.view.inputmethod.InputMethodManager;
import java.io.InputStream;
import java.net.URL;
import welbeRix.TaxiHistoryResponse;
import solbenia.YellowNotificationLayout;
import com.google.android.gms.maps.model.PolylineOptions;
import org.json.JSONObject;
import welbeRix.TaxiAvailabilityResponse;
import welbeRix.TaxiPlaceOrderRequest;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import java.util.List;
import melriRix.CommitOrderRequest;

/**
 * The deprecation warnings cover the older platform and map calls used throughout, such as
 * setBackgroundDrawable, getDrawable(int), SupportMapFragment.getMap and
 * setOnCameraChangeListener.
 */
@SuppressWarnings("deprecation")
public class NewTaxiActivity extends FragmentActivity {
	/**
	 * Zero until the first placeOrder request succeeds and stores the server's OrderId here. While
	 * it is nonzero, placeOrder skips the order request and goes straight to the password dialog,
	 * and taxiBooking commits this id.
	 */
	public long orderIdNoDestination;
	/**
	 * Volatile because it is read from the poll and lookup threads as well as the UI thread. It
	 * starts at FromScreen, and changeTaxiStatus lets FromScreen enter itself again, so the call
	 * at the end of onCreate still lays out the pickup screen.
	 */
	public volatile TaxiStatus currentTaxiStatus = TaxiStatus.FromScreen;
	Context c;
	Context cx;
	/**
	 * Shows areaPlacesListItems in nearbyPlacesListview. That list has a header row, so its click
	 * handler takes one off the position before indexing areaPlaces.
	 */
	CustomListViewAdapter nearbyPlacesListAdapter;

	FavoriteLocationsResponse favResponse;
	/**
	 * Holds the latest reply to getNearbyTaxi. It is set to null before each parse so that a
	 * failed parse never reuses an older reply.
	 */
	TaxiPositionsResponse tpr;

	// The Ids of the favoritePlaces
	ArrayList<Long> favoritePlacesIds;
	/**
	 * Rebuilt from favoritePlaces on every populateFavList run. favoritePlacesIds is filled from
	 * it once only, the first time it has entries while favoritePlacesIds is still empty.
	 */
	ArrayList<Long> tmpFavoritePlacesIds;
	/**
	 * Built with hideDistance set to true, so rows in the favorites list show the drag handle in
	 * place of the distance text.
	 */
	CustomListViewAdapter favoritePlacesListAdapter;
	// The Adapter to handle the history objects
	HistoryViewAdapter hsAdapter;

	/**
	 * The full history list returned by getHistory. renderedHistoryObjs is the filtered copy that
	 * hsAdapter shows, refilled by the three history filter handlers.
	 */
	ArrayList<TaxiHistoryObj> allHistoryObjs;
	/**
	 * Runs parallel to favoritePlaces: entry i in both lists describes the same place. onDrop,
	 * onRemove and populateFavList keep the two lists in step.
	 */
	ArrayList<TaxiListItem> favoritePlacesListItems;

	/**
	 * Map fragment taken from the layout; its GoogleMap becomes mapView in onCreate.
	 */
	SupportMapFragment ff;

	Thread getFavoritesThread;
	volatile Thread getHistoryThread;
	Thread addToFavoritesThread;
	Thread deleteFromFavoritesThread;

	Button searchForTaxiBtn;
	Button whereAmIBtn;
	/**
	 * The GoogleMap used for every marker, camera move and polyline. onCreate dereferences it
	 * without a null check once the camera set-up is done.
	 */
	GoogleMap mapView;

	RelativeLayout centeredMapIconLayout;
	ImageView centeredCategoryIcon;
	TableLayout buttonsLayout;
	/**
	 * Target of the last camera move that was reverse geocoded. foursquarePlaces and searchAddress
	 * use it as the lookup centre, and it stays null until the first such move.
	 */
	LatLng camPosition;

	ImageButton heartBtn;
	ImageButton next;
	/**
	 * Route points from the last route reply. The list is created when the first route reply
	 * arrives in getDirectionsToDestination, and renderStopsScreen clears it.
	 */
	ArrayList<LatLng> routePoints;
	GeocodeOperationsResponse distanceResponse;
	GeocodeOperationsResponse terraResponse;

	/**
	 * The two corners are rebuilt from the visible region on every handled camera move.
	 * getNearbyTaxi sends them as the box to search and does nothing while either is null.
	 */
	LatLng topLeftCorner;
	LatLng bottomRightCorner;
	View vi;

	MatProgressDialog mProgressDialog;
	/**
	 * The row items shown for areaPlaces; populatePlacesList rebuilds them, one per place and in
	 * the same order.
	 */
	ArrayList<TaxiListItem> areaPlacesListItems;

	LinearLayout extraInfoLayout;
	LinearLayout attentionBoxLayout;
	LinearLayout commentsLayout;
	LinearLayout whenDetailsLayout;

	TextView pickupTitle;
	TextView pickupTitleFav;
	TextView pickupDescriptionFav;
	TextView pickupDescription;
	RelativeLayout pickupIconLayout;

	TextView taxiTitle;

	ImageView itemTypeIcon;

	ImageButton backBtn;
	ImageButton walletBtn;

	TextView centeredPickupStepTxt;

	TextView allTxt;
	TextView portTxt;
	TextView airportTxt;
	TextView trainTxt;
	TextView busTxt;
	TextView churchTxt;
	TextView shoppingTxt;
	TextView nightlifeTxt;
	TextView coffeeTxt;

	TableLayout categoriesLayout;

	DragSortListView favoritePlacesListView;
	DragSortController controller;

	Thread placeOrderThread;
	Thread nearbyTaxiThread;
	Thread whereAmithread;

	ListView nearbyPlacesListview;
	RelativeLayout placesListviewLayout;

	Thread distanceQuery;

	/**
	 * Spinner shown in the pickup bubble while an address is being resolved; the reverse geocoding
	 * reply hides it.
	 */
	ProgressBar detailsProgress;
	ProgressBar nearbyPlacesProgress;

	ListView historyListView;

	TextView estimatedTimeTxt;

	/**
	 * The taxi markers currently on the map. removeTaxiMarkers removes each one from the map
	 * before clearing the list, so the list never holds a marker that is still shown.
	 */
	ArrayList<Marker> taxiMarkers;

	RelativeLayout searchBtnLayout;
	RelativeLayout favoritesBtnLayout;
	RelativeLayout placesBtnLayout;
	RelativeLayout historyBtnLayout;

	ImageView searchBtnImg;
	TextView searchBtnTxt;

	ImageView favoritesBtnImg;
	TextView favoritesBtnTxt;

	ImageView placeTypeBtnImg;
	TextView placeTypeBtnTxt;

	ImageView historyBtnImg;
	TextView historyBtnTxt;

	RelativeLayout invisibleLayer;
	/**
	 * Static so that the static hideSlidingMenu can reach the menu. onDestroy releases both
	 * statics only while they still belong to this activity.
	 */
	static View menu;
	ViewFlipper taxiFlipper;
	Point ptFrom;
	Point ptTo;
	/**
	 * True until the first renderTaxiMarkers pass that has taxis and a location; that pass fits
	 * the camera around them and sets it to false.
	 */
	Boolean firstTaxiGet = true;

	RelativeLayout taxiDetailsLayout;
	Button taxiDetailsBtn;

	TextView pickupStepTxt;

	LinearLayout searchingTaxiAnimatingLayout;

	ArrayList<TaxiPointFSQ> places;
	/**
	 * Set through setMarkerWithIcon when a place is picked from a list or a marker. The next
	 * camera move only clears it and does not reverse geocode, so the picked place stays as
	 * currentPoint instead of being replaced by the address under the pin.
	 */
	boolean pointerWithIcon = false;
	GetLocationDataResponse addressesResponse;
	ArrayList<TaxiPointFSQ> addresses;
	/**
	 * allsearchResultsFSQ collects the results of both searches. rendersearchResultsFSQ is the
	 * category-filtered subset shown by taxiSearchAdapter and used by its click handler.
	 */
	ArrayList<TaxiPointFSQ> allsearchResultsFSQ;
	ArrayList<TaxiPointFSQ> rendersearchResultsFSQ;
	// Favorite places
	ArrayList<TaxiPointFSQ> favoritePlaces;

	Thread searchThread;
	Thread searchAddressThread;
	Thread searchPlacesThread;
	Thread sleepUntilSearch;

	/**
	 * Taxi positions from the last successful poll, replaced as a whole on the UI thread. The
	 * marker click handler uses them to ignore taps on taxi markers.
	 */
	ArrayList<Point> taxiPoints;

	static SlidingMenu smenu;

	EditText searchTxt;

	TaxiWhenLayout taxiWhenLayout;
	TaxiMidScreenLayout taxiMidLayout;

	TextView extraLabelTxt;
	TextView searchAddressTxt;

	ResponseClass rb;

	GetLocationDataResponse areaPlacesResponse;
	GetLocationDataResponse placesResponse;
	RelativeLayout searchAddressLayout;

	RelativeLayout allLayout;
	RelativeLayout airportLayout;
	RelativeLayout portLayout;
	RelativeLayout trainLayout;
	RelativeLayout busLayout;
	RelativeLayout churchLayout;
	RelativeLayout shoppingLayout;
	RelativeLayout nightlifeLayout;
	RelativeLayout coffeeLayout;

	TextView allCountTxt;
	TextView airportCountTxt;
	TextView portCountTxt;
	TextView trainCountTxt;
	TextView busCountTxt;
	TextView churchCountTxt;
	TextView shoppingCountTxt;
	TextView nightlifeCountTxt;
	TextView coffeeCountTxt;

	ImageView allImg;
	ImageView airportImg;
	ImageView portImg;
	ImageView trainImg;
	ImageView busImg;
	ImageView churchImg;
	ImageView shoppingImg;
	ImageView nightlifeImg;
	ImageView coffeeImg;

	ImageView searchAddressImg;

	TextView searchAddressesCountTxt;

	TextView statusSearchTitleTxt;
	TextView statusSearchDescription;
	ImageView statusSearchIcon;

	ListView allSearchResultsList;
	TaxiSearchAdapter taxiSearchAdapter;

	/**
	 * The location used for lookups and taxi polling. It is set by the MyLocation callback, by
	 * whereAmI, or from the configured or session fallback coordinates.
	 */
	Location myCurrentLocation;

	RelativeLayout historyAllLayout;
	RelativeLayout historyCompletedLayout;
	RelativeLayout historySearchedLayout;

	TextView allHistoryCountTxt;
	TextView completedHistoryCountTxt;
	TextView searchedHistoryCountTxt;

	TextView allHistorytxt;
	TextView completedHistorytxt;
	TextView searchedHistoryTxt;

	ImageView allHistoryImg;
	ImageView completedHistoryImg;
	ImageView searchedHistoryImg;

	RelativeLayout bannerLayout;

	WalletMenuView walletMenu;
	ArrayList<Bitmap> bannerImageViews;

	/**
	 * The volatile clients are assigned on the UI thread in onCreate and read from the worker
	 * threads that post through dopost.
	 */
	volatile ManagedClient bookClient;
	volatile ManagedClient availabilityClient;
	volatile ManagedClient geoClient;
	ManagedClient nearbyTaxiClient;
	volatile ManagedClient searchClient;
	volatile ManagedClient logoutClient;
	ManagedClient bannerClient;
	Gson gson;
	Activity a;
	EditText passwordTxt;
	EditText passwordTxtl;
	/**
	 * Gson target for the order reply in placeOrder and for the commit reply in taxiBooking;
	 * OrderId is read only from the placeOrder reply.
	 */
	public class SimplePlaceOrder {
		@SerializedName("OrderId")
		public long OrderId;
		@SerializedName("Result")
		public ErrorsResultObj Result;
	}

	Thread postForCompanyAvailability;

	GoogleAnalytics mGaInstance;
	Tracker myTracker;

	/**
	 * MyLocation reports fixes through locationResult, which getMyLocation must have created
	 * before getLocation is called.
	 */
	MyLocation myLocation;
	// this is the response to the location
	MyLocation.LocationResult locationResult;

	public Thread saveFavoritesOrderThread;

	EditText commentsTxt;

	//Current point user selected
	TaxiPointFSQ currentPoint;
	/*counts for taxi categories*/
	int searchAddressesCount = 0;

	/**
	 * Per-category result counts. plusOneToCounter raises them on the UI thread for each result,
	 * resetCounts sets them back to zero, and the category click handlers check them before
	 * filtering.
	 */
	int airportCount = 0;
	int portCount = 0;
	int trainCount = 0;
	int busCount = 0;
	int coffeeCount = 0;
	int nightlifeCount = 0;
	int shoppingCount = 0;
	int otherCounter = 0;
	int churchCount = 0;
	/**
	 * The sum of all the counters above; plusOneToCounter recomputes it after each increment, so a
	 * result with a category code the switch does not list is not counted.
	 */
	int allCount = 0;

	/**
	 * Distance and expected minutes from the last route reply. searchingCabLayout multiplies
	 * finalTime by 60 before storing it as taxiTotalTime.
	 */
	double finalDistance = 0.0;
	long finalTime = 0L;

	ArrayList<TaxiHistoryObj> renderedHistoryObjs;

	Thread bookingThread;

	/**
	 * Written by amIConnected on every call: true only when the active network reports connected.
	 */
	public boolean OnlineStatus =false;
	/**
	 * Recomputed on each handled camera move: true when at least one areaPlaces point lies inside
	 * the visible bounds. foursquarePlacesList reuses the cached places only when it is true.
	 */
	boolean inViewPoints;

	/**
	 * A snapshot of currentPoint taken when addToFavorites starts, so the worker thread saves that
	 * place even if the user picks another point meanwhile.
	 */
	TaxiPointFSQ pointToAdd;

	SlideMenuContents menuContents;
	/**
	 * Moves the dragged row in both parallel lists. Example: with [X, Y, Z], drop(0, 2) removes X
	 * to leave [Y, Z] and inserts it at 2 to give [Y, Z, X]. It sets dirty so the next
	 * resetButtonsAndFlippers sends the new order to the server.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {

			if (from != to) {
				dirty = true;
				TaxiListItem item = favoritePlacesListItems.get(from);
				favoritePlacesListItems.remove(from);
				favoritePlacesListItems.add(to, item);
				favoritePlaces.add(to, favoritePlaces.remove(from));
				favoritePlacesListAdapter.notifyDataSetChanged();
			}
		}
	};
	/**
	 * Set by a drop or a removal. resetButtonsAndFlippers clears it and calls saveFavoritesOrder,
	 * so a reorder is sent the next time the tab buttons are reset.
	 */
	boolean dirty = false;

	/**
	 * Removal handler. The same index "which" is read and removed from favoritePlaces and
	 * favoritePlacesListItems, which hold the same places at the same positions.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			// Removal also changes the order, so the list is marked for saving like a drop.
			dirty = true;

			// The FavoriteId is read before the local removal because the same index then points
			// to the next place.
			deletePlaceFromFavorites(favoritePlaces.get(which).FavoriteId);
			favoritePlaces.remove(which);
			favoritePlacesListItems.remove(which);
			favoritePlacesListAdapter.notifyDataSetChanged();

		}
	};

	volatile Thread reverseGeocodingThread;

	ArrayList<TaxiPointFSQ> areaPlaces;
	/**
	 * searchAddress sets searcha and searchPlaces sets searchb when they start; the address thread
	 * clears searchb and the places thread clears searcha when they finish. After searchClicked
	 * starts both, the loader is dismissed by whichever finishes second: if addresses finish
	 * first, searcha is still true, and when places finish both are false.
	 */
	boolean searcha = false;
	boolean searchb = false;

	/**
	 * Replaced by the parsed reply in placeOrder; the OrderId of that reply is copied to
	 * orderIdNoDestination.
	 */
	SimplePlaceOrder tktpo = new SimplePlaceOrder();

	@Override
	protected void onDestroy() {

		// Only the taxi poll, reverse geocoding and location threads are interrupted here; the
		// other worker threads run to the end of their request.
		if (nearbyTaxiThread != null) {
			nearbyTaxiThread.interrupt();
		}
		if (reverseGeocodingThread != null) {
			reverseGeocodingThread.interrupt();
		}
		if (whereAmithread != null) {
			whereAmithread.interrupt();
		}
		// Drops the static menu references only if they still belong to this instance.
		if (smenu != null && smenu.getContext() == this) {
			smenu = null;
			menu = null;
		}

		// Runtime.gc only asks the runtime to collect; it does not force a collection.
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	/**
	 * Lets onResume apply the fallback location and start whereAmI(true) once only, which starts
	 * taxi polling 20 seconds after the first fix.
	 */
	boolean firstResume = true;

	boolean usedToBeReseller = false;

	@Override
	protected void onStart() {

		// Registers this activity in StaticValues.currentAct on each start, replacing whatever was
		// stored before.
		StaticValues.currentAct = null;
		StaticValues.currentAct = this;

		super.onStart();
		// MidScreen and StopScreen have no case here, so a restart on those screens sends no
		// screen view.
		switch (currentTaxiStatus) {
		case FromScreen :
			if (!StaticValues.onDebug) {
				StaticValues.sendAnalyticsView(myTracker, "Taxi - Pickup");
			}

			break;
		case ToScreen :
			if (!StaticValues.onDebug) {
				StaticValues.sendAnalyticsView(myTracker, "Taxi - Destination");
			}
			break;
		case WhenScreen :
			if (!StaticValues.onDebug) {
				StaticValues.sendAnalyticsView(myTracker, "Taxi - Route Details");
			}

			break;
		}

		// The wallet balance is fetched unless a company theme exists and hides the wallet.
		if (StaticValues.companyTheme != null) {
			if (!StaticValues.companyTheme.hideWallet) {
				walletMenu.balanceLayout.getWallet();
			}
		} else {
			walletMenu.balanceLayout.getWallet();
		}

	}

	boolean ft = true;

	/**
	 * Applies the company theme to the header when one exists, then works out
	 * StaticValues.HideRightMenuPersons and repaints the wallet menu.
	 */
	public void repaint() {

		if (StaticValues.companyTheme != null) {

			final LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
			RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);

			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

			taxiTitle.setTextColor(StaticValues.companyTheme.headerTextColor);
			walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);

			if (StaticValues.companyTheme != null) {
				// A header_Seperator_Line of 0 hides the line, 1 shows it in the layout's own
				// colour, and any other value is used as its background colour.
				if (StaticValues.companyTheme.header_Seperator_Line == 0) {
					lineSeperator.setVisibility(View.GONE);
				} else {
					lineSeperator.setVisibility(View.VISIBLE);
					if (StaticValues.companyTheme.header_Seperator_Line != 1) {
						lineSeperator
						.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
					}

				}
			}

		}


		// Because && binds tighter than ||, the flag is true when the setting is the text "true",
		// or when the selected account has Type 1.
		if (StaticValues.settings.settings.various.HideRightMenuPersons != null
				&& StaticValues.settings.settings.various.HideRightMenuPersons.equalsIgnoreCase("true")
				|| (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1)) {
			StaticValues.HideRightMenuPersons = true;
		} else {
			StaticValues.HideRightMenuPersons = false;
		}

		walletRepaint(walletMenu);

	}
	/**
	 * The wallet view repaints itself only while a company theme is set.
	 */
	public void walletRepaint(WalletMenuView wallet) {

		if (StaticValues.companyTheme != null) {
			wallet.repaintStuff();

		}

	}


	/**
	 * Builds the whole screen in order: session checks, clients, views, sliding menu, list
	 * adapters, starting location and camera, map listeners, and finally the pickup status and the
	 * menu from settings.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cleared here, set when a history row is opened, and cleared again by nextBtnPressed when
		// a new point is chosen.
		StaticValues.historyid = 0L;
		// In debug builds a configured language code replaces the default locale before the layout
		// is inflated, so the layout's strings use it.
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
		// connection calls myExit. A closed flow returns at once; without a connection the setup
		// below still runs.
		if (!StaticValues.mainActAlive) StaticValues.openFlow = false;
		if (!StaticValues.openFlow) { myExit(); return; }
		if (!amIConnected()) myExit();
		// An account of Type 1 sets preventTaxiFlow, which stops a history row from going past the
		// pickup point.
		if (StaticValues.mySession.selectedAccount != null) {
			if (StaticValues.mySession.selectedAccount.Type == 1) {
				StaticValues.preventTaxiFlow = true;
			}
		}
		// The layout must be set before any findViewById call below.
		setContentView(R.layout.new_taxi_layout);
		cx = this;
		a = this;
		// Clears the order data a previous run of this flow left in StaticValues.
		StaticValues.taxiRendezvous = 0L;
		StaticValues.selectedpointStop = null;
		StaticValues.extraInfos = null;
		StaticValues.specialOriginTaxi = null;
		StaticValues.taxiComments = null;

		// The booking and logout clients get 60 * 1000 values where the lookup clients below get
		// 35 * 1000; each client keeps its own lastErrorCode that dopost reads.
		logoutClient = new ManagedClient(
				a, "LOGOUT", 60 * 1000, 60 * 1000, 200, true
		);


		// Obtain the shared Tracker instance.
		mGaInstance = GoogleAnalytics.getInstance(this);
		// The tracker is created before any screen view is sent and before WalletMenuView, which
		// receives it.
		myTracker = mGaInstance.newTracker(StaticValues.googleAnalyticsKey);
		myTracker.setAppVersion(this.getString(R.string.version_name));

		// Created before any rendering so that taxi markers and marker clicks can use it.
		taxiPoints = new ArrayList<>();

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
		// The attention box stays hidden until changeTaxiStatus enters MidScreen.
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
		// The comments panel stays hidden until showCommentsView opens it.
		commentsLayout.setVisibility(View.GONE);
		StaticValues.taxiRendezvous = 0L;

		estimatedTimeTxt = (TextView) findViewById(R.id.estimatedTimeTxt);
		historyListView = (ListView) findViewById(R.id.historyListView);

		// The history filter bar is added as a list header, so history click positions are one
		// higher than the row index.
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

		// The left menu starts with no sections; initWithSettings fills it at the end of onCreate.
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

		// The right-hand offset leaves the menu 380 dp wide. On a 1440 px screen at density 2.5
		// the menu is 950 px, leaving 490 px. On a 1080 px screen at density 3 it is 1140 px, and
		// the result of -60 is under 100, so the fixed dimension is used.
		int mwidthInPx = StaticValues.dpToPx(a, 380);

		if ((totalWidth - mwidthInPx < 100)) {
			smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		} else {
			smenu.setBehindOffset(totalWidth - mwidthInPx);
		}
		smenu.setFadeDegree(0.35f);
		smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);
		// The later call sets the WalletMenuView instance as the right-hand menu in place of this
		// layout.
		smenu.setSecondaryMenu(R.layout.wallet_main_activity);
		walletMenu = new WalletMenuView(a, myTracker);
		smenu.setSecondaryMenu(walletMenu);

		// Each time the right-hand menu opens, the balance is reloaded, unless the theme hides the
		// wallet.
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

		// walletBtn must be found before repaint, which sets its drawable.
		walletBtn = (ImageButton) findViewById(R.id.walletBtn);
		repaint();

		// The header is added before setAdapter, as older ListView versions require.
		historyListView.addHeaderView(historyv);

		allHistoryObjs = new ArrayList<TaxiHistoryObj>();
		renderedHistoryObjs = new ArrayList<TaxiHistoryObj>();
		hsAdapter = new HistoryViewAdapter(NewTaxiActivity.this,
				R.layout.list_of_places_item, renderedHistoryObjs);
		historyListView.setAdapter(hsAdapter);
		historyListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// positions are shifted by one because of the list header
						try {
							// Order of checks: pickup comes from the row if it has one, then the
							// first stop when the taxi flow is allowed. With a destination the
							// screen goes to WhenScreen. With no destination it goes to ToScreen.
							// When the flow is prevented, B and the stop are cleared and the
							// camera centres on A.
							boolean stopHere = false;
							if (renderedHistoryObjs.get(arg2 - 1).From != null)
								StaticValues.selectedpointA = renderedHistoryObjs.get(arg2 - 1).From;

							if (!StaticValues.preventTaxiFlow) {
								if(renderedHistoryObjs.get(arg2 - 1).Stops != null)
									if(renderedHistoryObjs.get(arg2 - 1).Stops.size() > 0)
										if(renderedHistoryObjs.get(arg2 - 1).Stops.get(0) != null)
											StaticValues.selectedpointStop = renderedHistoryObjs.get(arg2 - 1).Stops.get(0);
							}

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
									// Reads StaticValues.selectedpointA, which may still be the
									// empty point made in onCreate if the row had no From.
									LatLng currentPosLatLng = new LatLng(
											StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong
									);
									if ((mapView != null)&&(mapView.getCameraPosition() != null))
										mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(currentPosLatLng, 17.0f));
									resetButtonsAndFlippers();
								}
							}
							if (!stopHere) changeTaxiStatus(TaxiStatus.WhenScreen);

							// Stored after the status change; nextBtnPressed resets it to 0 when a
							// new point is chosen by hand.
							StaticValues.historyid = renderedHistoryObjs.get(arg2 - 1).Id;

							Log.e("StaticValues.historyid", ""+StaticValues.historyid);
							// Returns to the details child and sets the back icon: the menu icon
							// on the pickup screen, the back arrow elsewhere.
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

						} catch (Exception e) {
							if (StaticValues.onDebug) {
								e.printStackTrace();
							}
						}
					}
				});

		// The category bar becomes the search list's header and the attribution logo its footer,
		// so item positions run one higher than rendersearchResultsFSQ indices.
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
		allSearchResultsList.setItemsCanFocus(true);
		allSearchResultsList.addFooterView(foursqLogo);
		// Cleared here and set again by availableCompany when the pickup point has required
		// attributes.
		StaticValues.taxiNeedsExtraInfo = false;
		StaticValues.selectedpointStop = null;
		bookClient = new ManagedClient(a, "BOOKCLIENT", 60 * 1000, 60 * 1000, 300, true);

		GoogleMapOptions op = new GoogleMapOptions();
		op.zOrderOnTop(true);
		ff = SupportMapFragment.newInstance(op);
		// The map comes from the fragment declared in the layout under R.id.mapview; getMap
		// returns its GoogleMap.
		ff = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.mapview);

		favoritePlacesIds = new ArrayList<Long>();
		tmpFavoritePlacesIds = new ArrayList<>();

		mapView = ff.getMap();
		if (mapView == null) {
		}


		// getMyLocation must run before MyLocation.getLocation because it creates the
		// locationResult callback passed in.
		getMyLocation();

		myLocation = new MyLocation();
		// When getLocation returns false, a placeholder Location is filled in. A 0,0 position or
		// an accuracy over 70 takes the session coordinates, and then a configured
		// GeoFallbackLocation overrides them when both its strings are set.
		if (!myLocation.getLocation(cx, locationResult, 5000)) {
			if (myCurrentLocation == null) {
				myCurrentLocation = new Location("myLoc1");
			}
			if ((myCurrentLocation.getLatitude() == 0 && myCurrentLocation.getLongitude() == 0) || (myCurrentLocation.getAccuracy() > 70)) {
				myCurrentLocation.setLatitude(StaticValues.mySession.currentLat);
				myCurrentLocation.setLongitude(StaticValues.mySession.currentLong);
			}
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
		// Shows a placeholder in the pickup bubble until the first reverse geocoding reply
		// replaces it.
		detailsProgress.setVisibility(View.VISIBLE);

		pickupIconLayout.setVisibility(View.GONE);
		pickupTitle.setVisibility(View.VISIBLE);
		pickupTitle.setText("Determining");
		heartBtn.setVisibility(View.GONE);
		pickupDescription.setVisibility(View.VISIBLE);
		pickupDescription.setText("Current Location...");
		taxiFlipper.setDisplayedChild(0);
		resetButtonsAndFlippers();

		// These lists must exist before the map listeners below can fire and read them.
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


		// Fresh empty points, so the later screens can read Name and Location fields before the
		// user has chosen anything.
		StaticValues.selectedpointA = new TaxiPointFSQ();
		StaticValues.selectedpointB = new TaxiPointFSQ();


		// The nearby list gets a header too, which is why its click handler takes one off the
		// position.
		View favoritesTop = View.inflate(this, R.layout.nearby_places_top, null);

		nearbyPlacesListview.addHeaderView(favoritesTop);

		// One dialog instance is shared by every request; dismissLoader and dismissmProgress hide
		// it from any thread.
		if (mProgressDialog == null) {
			mProgressDialog = new MatProgressDialog(a, getString(R.string.pleaseWait));
		}
		mProgressDialog.setMessage(getString(R.string.pleaseWait));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(true);

		// Resolves the starting address from the device location when it is nonzero, and from the
		// session coordinates otherwise.
		if (((myCurrentLocation != null)&&(myCurrentLocation.getLatitude()!=0.0&&myCurrentLocation.getLongitude()!=0.0))) {
			doReverseGeocodingForPosition(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude());
		}
		else {
			doReverseGeocodingForPosition(StaticValues.mySession.currentLat, StaticValues.mySession.currentLong);
		}

		// Any editor action returns true and is consumed; only the search action starts
		// searchClicked.
		searchTxt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					searchClicked(null);
				}
				return true;
			}
		});

		// Start camera: the session position when both of its coordinates are nonzero; otherwise
		// the company theme's position; otherwise the fixed default coordinate. Each move is made
		// only when the map and its camera position exist.
		if (StaticValues.mySession == null ||
				(StaticValues.mySession.currentLat == 0.0 && StaticValues.mySession.currentLong == 0.0)) {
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

		// Shows the device location dot and its button, and hides the zoom controls.
		mapView.setMyLocationEnabled(true);
		mapView.getUiSettings().setZoomControlsEnabled(false);
		mapView.getUiSettings().setMyLocationButtonEnabled(true);
		// Returning true consumes the tap, so the map never opens the default info window. In
		// WhenScreen taps are ignored.
		mapView.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (currentTaxiStatus != TaxiStatus.WhenScreen) {
					// taxi markers are not selectable
					if (StaticValues.getTaxiPositions && (taxiPoints != null) && (taxiPoints.size() > 0)) {
						for (int oo = 0; oo < taxiPoints.size(); oo++) {
							// A marker whose position is within 0.00001 degrees of a polled taxi
							// in both latitude and longitude counts as a taxi and is ignored.
							if (Math.abs(taxiPoints.get(oo).gLat - marker.getPosition().latitude) < 0.00001 &&
									Math.abs(taxiPoints.get(oo).gLong - marker.getPosition().longitude) < 0.00001) {
								return true;
							}
						}
					}
					// The flag is cleared first and set again only if the marker matches an area
					// place, so a tap on any other marker lets the next camera move reverse
					// geocode.
					setMarkerWithIcon(false);
					if ((areaPlaces != null) && (areaPlaces.size() > 0)) {
						boolean is = false;
						int arg1 = 0;
						for (int i = 0; i < areaPlaces.size(); i++) {
							// Markers carry the place's Name as title and AddressInfo as snippet
							// (see foursquarePlaces), so a match on both finds the place; the
							// first match wins.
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
							// On the stop screen the bubbles take the stop-styled background.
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

					// The camera animation fires the camera change listener. With pointerWithIcon
					// set, that listener only clears the flag, so the picked place stays current.
					marker.hideInfoWindow();
					LatLng camP = new LatLng(marker.getPosition().latitude, marker.getPosition().longitude);
					mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(camP, 17.0f));
					marker.hideInfoWindow();
				}
				return true;
			}
		});

		// Handles each camera move outside WhenScreen: it refreshes the taxi box and the in-view
		// flag, and then either keeps a picked place or starts resolving the new centre.
		mapView.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
			@Override
			public void onCameraChange(CameraPosition position) {
				Log.e("position", position.target.latitude + "," + position.target.longitude);

				if (currentTaxiStatus != TaxiStatus.WhenScreen) {
					// Top-left takes the north latitude and west longitude. For bounds with
					// south-west (37.9, 23.7) and north-east (38.0, 23.8), top-left is (38.0,
					// 23.7) and bottom-right is (37.9, 23.8).
					topLeftCorner = new LatLng(mapView.getProjection().getVisibleRegion().latLngBounds.northeast.latitude,
							mapView.getProjection().getVisibleRegion().latLngBounds.southwest.longitude
					);

					bottomRightCorner = new LatLng(mapView.getProjection().getVisibleRegion().latLngBounds.southwest.latitude,
							mapView.getProjection().getVisibleRegion().latLngBounds.northeast.longitude
					);

					LatLngBounds mapbounds = mapView.getProjection().getVisibleRegion().latLngBounds;

					inViewPoints = false;
					for (int i = 0; i < areaPlaces.size(); i++) {
						LatLng point = new LatLng(areaPlaces.get(i).Location.gLat,
								areaPlaces.get(i).Location.gLong);
						if (mapbounds.contains(point)) {
							inViewPoints = true;
							break;
						}
					}
					// A picked place consumes exactly one camera move here; the move after that
					// resolves the address again.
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
						// currentPoint first takes the placeholder text; the reverse geocoding
						// reply calls setDefaultCurrentPoint again with the resolved address.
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
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// This list has no header, so the position indexes favoritePlaces
						// directly. resetButtonsAndFlippers runs twice, and either call may send a
						// pending reorder.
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
						// The title is hidden when Name is null or empty; the favorite title text
						// is cleared when Name is null or is the text "null".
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
						// currentPoint becomes the same favorite object, so nextBtnPressed uses it
						// as A, B or the stop.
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
		// Returning false leaves the long press unconsumed.
		favoritePlacesListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
												   View arg1, int arg2, long arg3) {
						longPressItem(arg2, favoritePlaces.get(arg2).Name, favoritePlaces.get(arg2).AddressInfo);
						return false;
					}
				});
		// Built with hideDistance false, so nearby rows show the distance text and hide the drag
		// handle.
		nearbyPlacesListAdapter = new CustomListViewAdapter(this,
				R.layout.list_of_places_item, areaPlacesListItems, false);
		nearbyPlacesListview.setAdapter(nearbyPlacesListAdapter);
		nearbyPlacesListview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int arg2, long arg3) {
						// Takes one off for the header. A tap on the header itself stays at 0 and
						// opens the first place.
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
							// Rejects the footer row: with three results the footer is position 4,
							// which becomes 3 and is not below the size of 3.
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

		c = this;
		// The guard in changeTaxiStatus lets FromScreen enter itself, so this lays out the pickup
		// screen even though the status is already FromScreen.
		changeTaxiStatus(TaxiStatus.FromScreen);

		if (invisibleLayer.getVisibility() != View.GONE) {
			invisibleLayer.setVisibility(View.GONE);
		}

		// Runs last, because menu items receive mProgressDialog, which is created above.
		initWithSettings();
	}
	
	
	

	/**
	 * Gson target for the favorites ordering reply; saveFavoritesOrder only checks that it parsed.
	 */
	public class SimpleResponse {
		@SerializedName("Result")
		public ErrorsResultObj Result;
	}
	
	
	
	/**
	 * Request body for the ordering call: the favorite ids in the order they appear in the list,
	 * plus the session token.
	 */
	public class ChangeFavoriteOrdersRequest {
		@SerializedName("Favorites")
		public ArrayList<Long> Favorites;
		@SerializedName("Token")
		public String Token;
	}
	
	/**
	 * Rebuilds the left menu from StaticValues.settings: it filters sections by account type,
	 * builds one MainMenuItem per configured item, and hands the sections to menuContents. With no
	 * settings the menu keeps its empty start.
	 */
	public void initWithSettings() {	
		// init sliding menu
		
if (StaticValues.settings!=null) {
			
			ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();
			for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {
				
				
				// reseller sections need an account of type other than 0 and 2, merchant sections other than 0 and 1
				if ((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type==null || !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller") || (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type!=0 && StaticValues.mySession.selectedAccount.Type!=2))
						
						&& (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type==null || !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant") || (StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type!=0 && StaticValues.mySession.selectedAccount.Type!=1))
						){
					
					
					ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
					items.clear();
					for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections
							.get(i).menuItems.size(); j++) {
						
						
						String iconName = "catch";
						
						try {
							// Takes the icon file name without its last four characters, for
							// example "home.png" becomes "home". A null or shorter name throws and
							// falls back to "catch".
							iconName = StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).icon
										.substring(
												0,
												StaticValues.settings.settings.menus.mainMenu.menuSections
														.get(i).menuItems.get(j).icon
														.length() - 4);	
						} catch (Exception e1) {
							iconName = "catch";
							e1.printStackTrace();
						}

						
						try {
							
							boolean defaultSelect = false;
											
							// An item whose defaultSelection is "1" is marked selected and its
							// type is stored as defaultSettingAction; a later such item overwrites
							// an earlier one.
							if (StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).defaultSelection!=null && StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")) {
								
								
								defaultSelect = true;
								StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).type;
							}	
							
							boolean ifi = false;
							
							// Uses the raw section index, so when section 0 is filtered out no
							// item gets this flag.
							if (i==0 && j==0) {
								ifi = true;
							}								
							
							try {
								// Here only the setting decides the flag, while repaint also sets
								// it for Type 1 accounts.
								if (StaticValues.settings.settings.various.HideRightMenuPersons!=null && StaticValues.settings.settings.various.HideRightMenuPersons.equalsIgnoreCase("true")) {
									StaticValues.HideRightMenuPersons = true;
								} else {
									StaticValues.HideRightMenuPersons = false;
								}
							} catch (Exception e) {
				
								if (StaticValues.onDebug) {
									e.printStackTrace();
								}
							}
							
							
							
							boolean isprotected = false;
							
							// An item is password protected when its passwordProtected setting is
							// the text "true", compared ignoring case.
							if (StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).passwordProtected!=null && 
									StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true")) {
								isprotected = true;
							}
							 
							
							items.add(new MainMenuItem(a, iconName,
									StaticValues.settings.settings.menus.mainMenu.menuSections
											.get(i).menuItems.get(j).text,
									StaticValues.settings.settings.menus.mainMenu.menuSections
											.get(i).menuItems.get(j).id,
									j,
									StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).type,
									StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).address, defaultSelect, ifi, false ,"taxi"
									 ,StaticValues.settings.settings.menus.mainMenu.menuSections
									 .get(i).menuItems.get(j).rules,
									 StaticValues.settings.settings.menus.mainMenu.menuSections
									   .get(i).type,
									    StaticValues.settings.settings.menus.mainMenu.menuSections
										   .get(i).menuItems.get(j).SubMenuItem
										   ,isprotected, mProgressDialog));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}



					sects.add(new MainMenuSection(
							getBaseContext(),
							StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).name, i,
									items,
									StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).type));

				}	
				
			}
			
			
			ArrayList<MainMenuSection> newsects = sects;

			Runtime.getRuntime().gc();

			// The new sections replace the empty list that onCreate passed to initSlideMenu.
			menuContents.initSlideMenu(newsects);

		}
	}
	
	/**
	 * Static; does nothing while no smenu is set. Closes the menu only if it is showing.
	 */
	public static void hideSlidingMenu() {
		
		if (smenu != null && smenu.isMenuShowing()) {
			smenu.toggle();
	
		}
		
	}
	

	public void hideBanner(View v) {
		
		bannerLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * Toggles taxi polling. Turning it off removes the markers at once and darkens the button with
	 * translucent black. Turning it on tints the button green, and markers return at the next
	 * 20-second poll.
	 */
	public void taxiDetails(View v) {
		
		if (StaticValues.getTaxiPositions) {
			removeTaxiMarkers();
			StaticValues.getTaxiPositions = false;
			taxiDetailsBtn.setBackgroundColor(0x99000000);
		} else {
			
			StaticValues.getTaxiPositions = true;
			taxiDetailsBtn.setBackgroundColor(0xBB22AA22);
			
		}
		
	}
	
	/**
	 * Starts a loop thread that waits each second until a location exists, polls getNearbyTaxi
	 * whenever StaticValues.getTaxiPositions is true, and then sleeps 20 seconds. An interrupt
	 * during the 20-second sleep ends the thread, which is how onDestroy and myExit stop it.
	 */
	public void getNearbyTaxiPositions() {
		
		nearbyTaxiThread = new Thread(new Runnable(){

			@Override
			public void run() {
				
				while (!Thread.interrupted()) {
					
					// wait until location for the first time
					while (myCurrentLocation==null) {
					
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {

							if (StaticValues.onDebug) {
								e.printStackTrace();
							}
							break;
						}
					
					}					
	
					if (StaticValues.getTaxiPositions) {
						getNearbyTaxi();
					}
					
					
					try {
						Thread.sleep(20000);
					} catch (InterruptedException e) {

						if (StaticValues.onDebug) {
							e.printStackTrace();
						}
						break;
					}
			
				} 
			} 
		});
		nearbyTaxiThread.start();
		
	} // end getNearbyTaxiPositions
	
	
	public void getNearbyTaxi() {
		
		// Runs on the poll thread. It needs a nonzero location and both corners, which only a
		// handled camera move sets.
		if (myCurrentLocation != null && myCurrentLocation.getLatitude()!=0 && myCurrentLocation.getLongitude()!=0 && topLeftCorner!=null && bottomRightCorner!=null) {
			
			// Body: the visible box as BottomRight and TopLeft with up to 10 taxis, for example
			// {"BottomRight":{"gLat":37.9,"gLong":23.8},"TopLeft":{"gLat":38.0,"gLong":23.7},"Count":10}.
			String env = "{\"BottomRight\":{\"gLat\":"+bottomRightCorner.latitude+",\"gLong\":"+bottomRightCorner.longitude+"},\"TopLeft\":{\"gLat\":"+topLeftCorner.latitude+",\"gLong\":"+topLeftCorner.longitude+"},\"Count\":10}";
	

			
			String responseString = dopost(nearbyTaxiClient, StaticValues.getTaxiLocations, env, "application/json; charset=utf-8");
			
			tpr = null;
			
			try {
				tpr = gson.fromJson(responseString, TaxiPositionsResponse.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
					
			
			// Only a ResultCode of 0 updates the screen; a failure leaves the previous markers in
			// place.
			if (tpr!=null && tpr.Result!=null && tpr.Result.ResultCode==0) {				
				
				final TaxiPositionsResponse resp = tpr;
				
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						// taxiPoints is replaced on the UI thread, where renderTaxiMarkers and the
						// marker click handler read it.
						taxiPoints.clear();
						for (int i=0; i<resp.Taxis.size(); i++) {
							taxiPoints.add(resp.Taxis.get(i));
						}
						estimatedTimeTxt.setText(getString(R.string.EstimatedPickupTime)+" "+resp.ETA+" "+getString(R.string.timeMin));
						renderTaxiMarkers();
						
						
					}});
				
				
			}
		
			
		}
		
	}
	
	/**
	 * Removes every taxi marker from the map and empties the list; a null list is created empty
	 * instead.
	 */
	public void removeTaxiMarkers() {
		
		if (taxiMarkers == null) {
			taxiMarkers = new ArrayList<Marker>();			
		} else {
			
			for (int i=0; i<taxiMarkers.size(); i++) {
				
				taxiMarkers.get(i).remove();
			}
			taxiMarkers.clear();
			
		}
		
	}
	
	/**
	 * Redraws taxiPoints as markers when polling is on. The theme's taxi pin is used when a theme
	 * exists, falling back to the bundled icon when its bitmap is null.
	 */
	public void renderTaxiMarkers() {
		

        removeTaxiMarkers();
		
		if (StaticValues.getTaxiPositions) {
        

			Marker tmp;
			Runtime.getRuntime().gc();
			
		  
			for (int i=0; i<taxiPoints.size(); i++) {
			  
				  
				tmp = null;
				
				if (StaticValues.companyTheme!=null) {
					
					
					
					// The theme icon is cast to BitmapDrawable, so a theme pin of any other
					// drawable type throws here.
					Bitmap bitmap = ((BitmapDrawable)StaticValues.companyTheme.taxiPinIcon).getBitmap();
					
					if (bitmap==null) {						
						bitmap =  BitmapFactory.decodeResource(getResources(), R.drawable.a_taxi_map_xhd);
					}					
					
					tmp =  mapView.addMarker(new MarkerOptions()
					
					.position(new LatLng(taxiPoints.get(i).gLat, taxiPoints.get(i).gLong))
					.icon(BitmapDescriptorFactory.fromBitmap(bitmap)));
					
				} else {
					
					tmp =  mapView.addMarker(new MarkerOptions()
					
					.position(new LatLng(taxiPoints.get(i).gLat, taxiPoints.get(i).gLong))
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.a_taxi_map_xhd)));
					
				}
			  
				if (tmp!=null) {
					taxiMarkers.add(tmp);
				}
			  
			}
			
			// The first time only, the bounds are grown over every taxi and the user. Example:
			// taxis at (37.95, 23.72) and (37.97, 23.74) with the user at (37.96, 23.75) give
			// south-west (37.95, 23.72) and north-east (38.004, 23.75) once 0.034 is added to the
			// top.
			if (firstTaxiGet && taxiPoints!=null && taxiPoints.size()>=1 && myCurrentLocation!=null) {
				
				firstTaxiGet=false;
				double minLat = 90.0;
				double minLong = 180.0;
				double maxLat = -90.0;
				double maxLong = -180.0;
				
				for (int i=0; i<taxiPoints.size(); i++) {
				  
				  if (minLat>taxiPoints.get(i).gLat) {
					  minLat = taxiPoints.get(i).gLat; 
					  
				  }
				  if (minLong>taxiPoints.get(i).gLong) {
					  minLong = taxiPoints.get(i).gLong;
					  
				  }
				  if (maxLat<taxiPoints.get(i).gLat) {
					  maxLat =  taxiPoints.get(i).gLat;
				  }
				  if (maxLong<taxiPoints.get(i).gLong) {
					  maxLong = taxiPoints.get(i).gLong;
				  }
				  
				}
				
				if (minLat>myCurrentLocation.getLatitude()) {
					  minLat = myCurrentLocation.getLatitude(); 
					  
				  }
				if (minLong>myCurrentLocation.getLongitude()) {
					  minLong = myCurrentLocation.getLongitude();
					  
				  }
				if (maxLat<myCurrentLocation.getLatitude()) {
					  maxLat =  myCurrentLocation.getLatitude();
				  }
				if (maxLong<myCurrentLocation.getLongitude()) {
					  maxLong = myCurrentLocation.getLongitude();
				  }
				
				  
				  // The padding is 100 pixels, and 0.034 degrees are added to the north edge of
				  // the box.
				  mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(minLat, minLong),new LatLng(maxLat+0.034, maxLong)), 100));
				  
				  // The fitted zoom is cut to a whole number no higher than 17, and the camera is
				  // then centred on the user at that zoom, so the fit only picks the zoom level.
				  int z = (int) mapView.getCameraPosition().zoom;
				  if (z>17) {
					  z=17;
				  }
				  
				  
				  
				  if (myCurrentLocation != null && myCurrentLocation.getLatitude()!=0 && myCurrentLocation.getLongitude()!=0) {
					  mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude()), z));  
				  }
				  
			  }
			
		}
	}

	public void askToSave() {
		
		
		if (StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null) {
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.yesnodialog);
			dialog.setTitle(getString(R.string.YourFavoritePlacesListChanged));
			dialog.setCancelable(true);
			TextView dText = (TextView) dialog.findViewById(R.id.TextView01);
			dText.setText(getString(R.string.WouldYouLikeToSaveTheChanges));
	
			Button ybutton = (Button) dialog.findViewById(R.id.yesDialogButton);
			ybutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

						dialog.dismiss();
					
				}
			});
			Button nbutton = (Button) dialog.findViewById(R.id.noDialogButton);
			nbutton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
	
			dialog.show();
		}

		
	}
	
/**
 * Turns all four tab buttons to their off look. If the favorites order changed, it is sent now, so
 * every tab switch or back press sends a pending reorder.
 */
public void resetButtonsAndFlippers() {
	
	placesBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_off));
	favoritesBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_off));
	searchBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_off));
	
	
	placeTypeBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.a_places_up));
	favoritesBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.a_favorites_up));
	searchBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.a_search_up));
	
	placeTypeBtnTxt.setTextColor(0xFFFFFFFF);
	favoritesBtnTxt.setTextColor(0xFFFFFFFF);
	searchBtnTxt.setTextColor(0xFFFFFFFF);
	
	
	historyBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_off));
	historyBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.history_white));
	historyBtnTxt.setTextColor(0xFFFFFFFF);
	
	if (dirty) {
		dirty=false;
		saveFavoritesOrder();
	}

}

/**
 * Sends the list's current order to the server on a worker thread. Any reply that parses, whatever
 * its ResultCode, rebuilds the list and reloads the favorites from the server. Nothing runs
 * without a customer token.
 */
public void saveFavoritesOrder() {
	

	
	if (StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null) {
		saveFavoritesOrderThread = new Thread(new Runnable() {
			@Override
			public void run() {

				ChangeFavoriteOrdersRequest cfor = new ChangeFavoriteOrdersRequest();
				cfor.Favorites = new ArrayList<Long>();
				
				// Ids are taken from favoritePlacesListItems because onDrop reorders those items.
				for (int i=0; i<favoritePlacesListItems.size(); i++) {

					cfor.Favorites.add(Long.valueOf(favoritePlacesListItems.get(i).favoriteId));
				}
				
				cfor.Token = StaticValues.mySession.currentCustomer.Token;
				
				String env = gson.toJson(cfor);
				
				
				String responseString = dopost(searchClient, StaticValues.UpdateFavoritesOrdering, env, "application/json; charset=utf-8");
				
	
				SimpleResponse response = null;	
				
				try {				
					response = gson.fromJson(responseString, SimpleResponse.class);
				} catch (Exception e1) {
				}
				
				
				if (response != null) {						
					
					runOnUiThread(new Runnable() {
						public void run() {
							
							populateFavList();
							getFavoritePlaces();
							
						}
					});
					
				}	
				
				
			}
		});
		saveFavoritesOrderThread.start();
	}
	
}

/**
 * Each flipTo method resets all tabs, lights its own tab and sends its screen view outside debug
 * builds.
 */
public void flipToPlaces() {
	
	resetButtonsAndFlippers();
	
	placesBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_on));
	
	if (!StaticValues.onDebug) {
		StaticValues.sendAnalyticsView(myTracker, "Taxi - Nearby places");
	}
	
}

public void flipToFavorites() {
	
	resetButtonsAndFlippers();
	
	favoritesBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_on));
	
	if (!StaticValues.onDebug) {
		StaticValues.sendAnalyticsView(myTracker, "Taxi - Favorites");
	}
}

public void flipToSearch() {
	
	resetButtonsAndFlippers();
	
	searchBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_on));
	
	
	if (!StaticValues.onDebug) {
		StaticValues.sendAnalyticsView(myTracker, "Taxi - Search Places");
	}
}

public void flipToHistory() {
	
	resetButtonsAndFlippers();
	
	historyBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_on));
	
	if (!StaticValues.onDebug) {
		StaticValues.sendAnalyticsView(myTracker, "Taxi - History");
	}
	
}

	/**
	 * Resolves the address under a coordinate and puts it in the pickup bubble and currentPoint.
	 * It is skipped while a picked place holds the pin or on the route summary. When either
	 * coordinate equals the fixed constant, the camera moves to the configured GeoFallbackLocation
	 * instead.
	 */
	public void doReverseGeocodingForPosition(final double lat, final double lon) {
		if (lat != 38.0247979950943 && lon != 38.0247979950943) {

			if (!pointerWithIcon) {
				if (currentTaxiStatus != TaxiStatus.WhenScreen) {
					// A new thread is started for each camera move and earlier ones keep running,
					// so the bubble shows whichever reply is applied last.
					reverseGeocodingThread = new Thread(new Runnable() {

						@Override
						public void run() {
							TerraPoint pinPoint = new TerraPoint();
							pinPoint.tlat = lat;
							pinPoint.tlong = lon;
							// A type 1 envelope: for (37.5, 23.1) the body is
							// {"RGC_Point":{"gLat":37.5,"gLong":23.1},"Type":1}.
							String env = createEnvelope("", pinPoint, null,
									null, false, false, 1, null);
							String responseString = dopost(geoClient,
									StaticValues.getGeoUrl, env,
									"application/json; charset=utf-8");
							terraResponse = null;
							try {
								terraResponse = gson.fromJson(responseString,
										GeocodeOperationsResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure ends the thread quietly, so the bubble keeps its
								// "Determining" placeholder.
								return;
							}

							if (terraResponse != null) {
								// The address is stored in StaticValues.currentPoint before the UI
								// update, so other screens can read it.
								StaticValues.currentPoint = terraResponse.RGC_Address;
								// perfomr UI Update.

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (StaticValues.currentPoint != null) {

											pickupTitle
													.setVisibility(View.GONE);
											heartBtn.setVisibility(View.VISIBLE);
											pickupDescription
													.setVisibility(View.VISIBLE);
											detailsProgress
													.setVisibility(View.GONE);

											if (currentTaxiStatus != TaxiStatus.StopScreen)
												pickupIconLayout
														.setBackgroundDrawable(getResources()
																.getDrawable(
																		R.drawable.a_greenbubble_background));
											else
												pickupIconLayout
														.setBackgroundDrawable(getResources()
																.getDrawable(
																		R.drawable.a_greenbubble_stop_background));

											itemTypeIcon
													.setVisibility(View.GONE);
											pickupIconLayout
													.setVisibility(View.VISIBLE);

											// Null parts are replaced before formatting. A Number
											// of "-1" marks an address without a house number.
											if (StaticValues.currentPoint.Number == null)
												StaticValues.currentPoint.Number = "-1";

											if (StaticValues.currentPoint.ZipCode == null)
												StaticValues.currentPoint.ZipCode = "";
											if (StaticValues.currentPoint.Street == null)
												StaticValues.currentPoint.Street = "";
											if (StaticValues.currentPoint.Municipality == null)
												StaticValues.currentPoint.Municipality = "";
											if (StaticValues.currentPoint.FormattedAddress == null)
												StaticValues.currentPoint.FormattedAddress = "";

											// With Street "Main", Number "5", Municipality "Town"
											// and ZipCode "12345" the text is "Main 5, Town
											// 12345"; without a number it is "Main, Town 12345".
											if (StaticValues.currentPoint.Number
													.equalsIgnoreCase("-1")) {
												pickupDescription
														.setText(StaticValues.currentPoint.Street
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
												pickupTitleFav.setText("");
												pickupDescriptionFav
														.setText(StaticValues.currentPoint.Street
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
											} else {
												pickupDescription
														.setText(StaticValues.currentPoint.Street
																+ " "
																+ StaticValues.currentPoint.Number
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
												pickupTitleFav.setText("");
												pickupDescriptionFav
														.setText(StaticValues.currentPoint.Street
																+ " "
																+ StaticValues.currentPoint.Number
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
												pickupTitleFav.setText("");

											}

											// Rebuilds currentPoint from the resolved address text
											// and the camera target, so nextBtnPressed uses this
											// address.
											setDefaultCurrentPoint();

										}
									}

								});

							}

						}
					});
					reverseGeocodingThread.start();
				}
			}

		} else {

			// Parses the configured fallback strings on the UI thread; the settings and both
			// strings must be present here.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (myCurrentLocation == null)
						myCurrentLocation = new Location("Loc1");
					myCurrentLocation
							.setLatitude(Double
									.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLat));
					myCurrentLocation
							.setLongitude(Double
									.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLong));
					mapView.moveCamera(CameraUpdateFactory
							.newLatLngZoom(
									new LatLng(myCurrentLocation.getLatitude(),
											myCurrentLocation.getLongitude()),
									17));

				}
			});

		}
	}

	/**
	 * Toggles the favorites child of the flipper for logged-in customers and offers login to
	 * anyone else.
	 */
	public void openFavoriteList(View v) {

		if (StaticValues.mySession.currentCustomer != null
				&& StaticValues.mySession.currentCustomer.Token != null) {
			if (!StaticValues.onDebug)
				StaticValues.sendAnalyticsView(myTracker, "Taxi - Favorites");

			// Child 1 is the favorites list; leaving it also resets the tabs, which sends a
			// pending reorder.
			if (taxiFlipper.getDisplayedChild() == 1) {// from favorites to
														// details
				taxiFlipper.setDisplayedChild(0);
				if (currentTaxiStatus == TaxiStatus.FromScreen) {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
					else
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
				} else {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
					else
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				}

				resetButtonsAndFlippers();

			} else {
				taxiFlipper.setDisplayedChild(1);
				if (StaticValues.companyTheme != null)
					backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
				else
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));

				flipToFavorites();
			}
		} else {
			loginChoice();
		}

	}

 
	/**
	 * Saves currentPoint as a favorite on a worker thread. On a ResultCode of 0 it stores the
	 * server's FavoriteId, gives the place default marker bitmaps when missing, appends it to
	 * favoritePlaces and rebuilds the list on the UI thread.
	 */
	public void addToFavorites(View v) {// sends the current point to the
										// server as a favorite place
		if (StaticValues.mySession.currentCustomer != null
				&& StaticValues.mySession.currentCustomer.Token != null) {
			pointToAdd = currentPoint;

			if (StaticValues.mySession.currentCustomer != null
					&& StaticValues.mySession.currentCustomer.Token != null) {
				addToFavoritesThread = new Thread(new Runnable() {

					@Override
					public void run() {
						SaveFavoritePlace sv = new SaveFavoritePlace();
						sv.Location = pointToAdd;
						sv.Token = StaticValues.mySession.currentCustomer.Token;
						String env = gson.toJson(sv);

						String responseString = dopost(searchClient,
								StaticValues.addToFavoritesUrl, env,
								"application/json; charset=utf-8");
						AddFavResponse afresponse = null;
						try {
							afresponse = gson.fromJson(responseString,
									AddFavResponse.class);
						} catch (Exception e) {
							if (StaticValues.onDebug)
								e.printStackTrace();
							dismissLoader();
						}

						if (afresponse != null) {
							if (afresponse.Result != null) {
								if (afresponse.Result.ResultCode == 0) {// then
																		// success
									pointToAdd.FavoriteId = afresponse.FavoriteId;

									// Favorites shown in the list need both bitmaps, so the blue
									// marker fills any that is missing.
									if (pointToAdd.categoryBitmap == null) {
										pointToAdd.categoryBitmap = BitmapFactory
												.decodeResource(getResources(),
														R.drawable.a_bluemarker);
									}
									if (pointToAdd.grayBitmap == null) {
										pointToAdd.grayBitmap = BitmapFactory
												.decodeResource(getResources(),
														R.drawable.a_bluemarker);
									}

									favoritePlaces.add(pointToAdd);
									populateFavList();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
										}
									});

								}
							}
						}

					}
				});
				addToFavoritesThread.start();
			}
		} else {
			loginChoice();
		}
	}

	/**
	 * Offers login when no customer token exists and does nothing otherwise.
	 */
	public void deleteFromFavorites() {

		if (StaticValues.mySession.currentCustomer == null
				|| StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
		}

	}

	/**
	 * Shows a dialog for the long-pressed favorite. "Go to place" makes it the current point,
	 * "remove" deletes it locally and on the server, and cancel closes the dialog. position is
	 * captured when the dialog opens.
	 */
	public void longPressItem(final int position, final String title,
			final String description) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.three_choices_dialog);

		final TextView titleTxt = (TextView) dialog
				.findViewById(R.id.titleTxt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(title);
		dialog.setCancelable(true);

		final TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
		message.setText(description);

		final Button gotoPlace = (Button) dialog.findViewById(R.id.choice1);

		final Button deletePlace = (Button) dialog.findViewById(R.id.choice2);
		final Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);

		gotoPlace.setText(getString(R.string.GoToPlace));

		deletePlace.setText(getString(R.string.RemovePlaceFromFavorites));
		cancel.setText(getString(R.string.Cancel));

		gotoPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mapView.animateCamera(CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(
										favoritePlaces.get(position).Location.gLat,
										favoritePlaces.get(position).Location.gLong),
								17));
				taxiFlipper.setDisplayedChild(0);
				if (currentTaxiStatus == TaxiStatus.FromScreen) {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
					else
						backBtn.setImageDrawable(a
								.getResources()
								.getDrawable(R.drawable.a_menu_navigation));
				} else {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
					else
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				}
				resetButtonsAndFlippers();
				setMarkerWithIcon(true);

				pickupIconLayout.setVisibility(View.VISIBLE);

				pickupTitle.setVisibility(View.VISIBLE);
				if (favoritePlaces.get(position).Name != null)
					pickupTitle.setText(""
							+ favoritePlaces.get(position).Name);
				else {
					pickupTitle.setVisibility(View.GONE);
					pickupTitle.setText("");
				}

				heartBtn.setVisibility(View.VISIBLE);
				pickupDescription.setVisibility(View.VISIBLE);
				pickupDescription
						.setText(favoritePlaces.get(position).AddressInfo);

				pickupTitleFav.setText(""
						+ favoritePlaces.get(position).Name);

				pickupDescriptionFav
						.setText(favoritePlaces.get(position).AddressInfo);

				itemTypeIcon.setVisibility(View.VISIBLE);

				itemTypeIcon
						.setImageBitmap(favoritePlaces.get(position).categoryBitmap);
				if (currentTaxiStatus != TaxiStatus.StopScreen) {
					pickupIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_withicon_background));
					centeredMapIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_withicon_background));

				} else {
					pickupIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_stop_withicon_background));
					centeredMapIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_stop_withicon_background));
				}
				centeredCategoryIcon.setImageBitmap(favoritePlaces
						.get(position).categoryBitmap);
				centeredCategoryIcon.setVisibility(View.VISIBLE);
				currentPoint = favoritePlaces.get(position);

			}
		});

		deletePlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is read before the removal; populateFavList then rebuilds the rows. A
				// removal from this dialog does not set dirty, so no order update is sent.
				dialog.dismiss();
				long id = favoritePlaces.get(position).FavoriteId;
				favoritePlaces.remove(position);
				populateFavList();
				deletePlaceFromFavorites(id);

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Offers login or registration in a three-button dialog; each choice starts its activity after
	 * dismissing the dialog.
	 */
	public void loginChoice() {
		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.three_choices_dialog);

		final TextView titleTxt = (TextView) dialog
				.findViewById(R.id.titleTxt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(getString(R.string.LoginRegister));
		dialog.setCancelable(true);

		final TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
		message.setText(getString(R.string.YouMustBeLoggedInToBookBuyCheckYourPersonalDetails));

		final Button login = (Button) dialog.findViewById(R.id.choice1);
		final Button register = (Button) dialog.findViewById(R.id.choice2);
		final Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);

		login.setText(getString(R.string.Login));

		register.setText(getString(R.string.Register));
		cancel.setText(getString(R.string.Cancel));

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent myIntent = new Intent(a, LoginActivity.class);
				startActivity(myIntent);

			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent myIntent = new Intent(a, RegistrationActivity.class);
				startActivity(myIntent);

			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * Makes a new current point from the bubble's address text and the camera target, with an
	 * empty Name and no category. It also draws the A, B and stop marker bitmaps the route screens
	 * use. mapView must be non-null here.
	 */
	public void setDefaultCurrentPoint() {
		currentPoint = new TaxiPointFSQ();

		currentPoint.AddressInfo = pickupDescription.getText().toString();
		currentPoint.categoryBitmap = null;
		currentPoint.CategoryIconURLGrey = null;
		currentPoint.CategoryIconURLWhite = null;
		currentPoint.CategoryName = null;
		currentPoint.Distance = 0;
		currentPoint.grayBitmap = null;
		currentPoint.Id = null;
		currentPoint.Location = new Point();
		currentPoint.Location.gLat = mapView.getCameraPosition().target.latitude;
		currentPoint.Location.gLong = mapView.getCameraPosition().target.longitude;
		currentPoint.markerBitmap = null;
		currentPoint.Name = "";

		try {
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			// The bubble is drawn into an 80x90 bitmap and shrunk to 60x70. "A" and "B" are
			// written in 35-pixel white text at (20, 40), and the stop image is scaled to 40x30
			// and drawn at (10, 20). The point's fields are already set, so a failure here only
			// leaves the bitmaps null.
			Bitmap bmp = Bitmap.createBitmap(80, 90, conf);
			Canvas canvas = new Canvas(bmp);
			Paint color = new Paint();
			color.setTextAlign(Paint.Align.LEFT);
			color.setTextSize(35);
			color.setColor(Color.WHITE);
			Bitmap temp_marker = BitmapFactory.decodeResource(getResources(),
					R.drawable.a_greenbubble_background);

			temp_marker = Bitmap.createScaledBitmap(temp_marker, 80, 90, true);
			canvas.drawBitmap(temp_marker, 1, 1, null);
			Bitmap Out1 = Bitmap.createScaledBitmap(bmp, 60, 70, true);
			Bitmap Out2 = Bitmap.createScaledBitmap(bmp, 60, 70, true);

			Bitmap Out3 = Bitmap.createScaledBitmap(bmp, 60, 70, true);
			Canvas canvas1 = new Canvas(Out1);
			Canvas canvas2 = new Canvas(Out2);
			Canvas canvas3 = new Canvas(Out3);
			canvas1.drawText("A", 20, 40, color);
			canvas2.drawText("B", 20, 40, color);
			Bitmap backgroundToDraw = BitmapFactory.decodeResource(
					getResources(), R.drawable.a_colour_stop);
			backgroundToDraw = Bitmap.createScaledBitmap(backgroundToDraw, 40,
					30, true);
			canvas3.drawBitmap(backgroundToDraw, 10, 20, color);

			currentPoint.completeBitmapA = Bitmap.createScaledBitmap(Out1, 60,
					70, false);
			currentPoint.completeBitmapB = Bitmap.createScaledBitmap(Out2, 60,
					70, false);
			currentPoint.completeBitmapStop = Bitmap.createScaledBitmap(Out3,
					60, 70, false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	
	/**
	 * myExit finishes the activity but does not return from here, so the rest of this method still
	 * runs. Favorites are reloaded on every resume, and the first resume also starts locating.
	 */
	@Override
	public void onResume(){
		super.onResume();
		

		if (StaticValues.mainActAlive == false)
			StaticValues.openFlow = false;

		if (StaticValues.openFlow == false)
			myExit();

		// Each of the restart statuses set by the main screen closes this screen.
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart)
			myExit();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart)
			myExit();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller)
			myExit();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged)
			if(usedToBeReseller){
				usedToBeReseller =false;
				myExit();
				}
		
		WalletApplication.activityResumed();
		
		getFavoritePlaces();
		
		try {
			if(firstResume){
				firstResume = false;
				
				// start from the configured fallback location, if any
				if(StaticValues.settings!=null){
					if(StaticValues.settings.settings.various!=null)
						if(StaticValues.settings.settings.various.GeoFallbackLocation!=null)
							if(StaticValues.settings.settings.various.GeoFallbackLocation.sLat!=null)
								if(StaticValues.settings.settings.various.GeoFallbackLocation.sLong!=null)
									if(myCurrentLocation != null){
										myCurrentLocation.setLatitude(Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLat));
										myCurrentLocation.setLongitude(Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLong));
									}
									
				}
				
				// With true, whereAmI also starts the 20-second taxi polling after the first fix.
				whereAmI(true);
			}
			walletMenu.resume();
		}catch(Exception e){ e.printStackTrace(); }
		
		// With no usable token, the selected account is dropped from the session.
		if(StaticValues.mySession.currentCustomer==null || StaticValues.mySession.currentCustomer.Token==null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("") ){
			StaticValues.mySession.selectedAccount=null;
		}
		
		
	}
	

	/**
	 * Shows a connection error dialog when offline. Otherwise it closes the sliding menu and opens
	 * the login screen.
	 */
	public void login(View v){
		
		if(amIConnected()==false){
		
			singleBtnDialog(getString(R.string.connectionError),
					getString(R.string.checkYourConnection),
					getString(R.string.Return));
			
			
		}else{
		
			smenu.toggle();
			Intent myIntent = new Intent(getBaseContext(),   
				LoginActivity.class);
	        startActivity(myIntent);
	        
		}
	}
	
	public void registerAccount(View v){
		
		if(amIConnected()==false){
			
			singleBtnDialog(getString(R.string.connectionError),
					getString(R.string.checkYourConnection),
					getString(R.string.Return));
			
		}else{
		
			smenu.toggle();
			Intent myIntent = new Intent(this,RegistrationActivity.class);
	        startActivityForResult(myIntent,0);
	        
		}
	}

	
	/**
	 * ACTION_CALL dials the stored value straight away, which needs the call permission. Any
	 * failure, including a refused permission, is caught and printed.
	 */
	public void callUsNow(View v){
		try{
			
			if(StaticValues.CallUsNowPhoneNumber!=null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")){
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				
				
				if(!StaticValues.onDebug)
					StaticValues.sendAnalyticsView(myTracker,"Wallet Menu; Tap; Call Support");
				
				startActivity(intent);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Opens WalletOptionsActivity and does nothing else here.
	 */
	public void logout(View v){
		
		Intent myIntent = new Intent(getBaseContext(),
				WalletOptionsActivity.class);
		startActivity(myIntent);
		
	}
	
	
	/**
	 * Opening the right-hand menu fires the open listener, which reloads the wallet balance.
	 */
	public void walletMenu(View v){
		smenu.showSecondaryMenu();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		WalletApplication.activityPaused();
		
	}
	
	/**
	 * The flag tells the camera change listener to keep the picked place for the next move.
	 */
	public void setMarkerWithIcon(boolean set){
		if(set){
			pointerWithIcon = true;
		}else{
			pointerWithIcon = false;
		}
	}


	/**
	 * Replaces locationResult with a callback that stores each reported fix in myCurrentLocation.
	 */
	public void getMyLocation(){
		
		locationResult = new MyLocation.LocationResult(){
	        @Override
	        public void gotLocation(Location location){

	        	myCurrentLocation = location;

	        }

	    };

	}
	
	public  void whereAmI(final boolean refreshTaxis){
		// A thread still waiting for the first fix centres the map itself once it arrives.
		if(whereAmithread!=null && whereAmithread.isAlive() && myCurrentLocation==null)
			return;
		
		// A fresh callback is created so that the next MyLocation fix again sets
		// myCurrentLocation.
		getMyLocation();
		
    	whereAmithread = new Thread(new Runnable(){

    		@Override
    		public void run(){
				// Polls once a second until the gotLocation callback sets myCurrentLocation. An
				// interrupt ends the thread.
				while(myCurrentLocation==null){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}				
					
				}
				

				
				NewTaxiActivity.this.runOnUiThread(new Runnable(){

					@Override
					public void run(){
						
						try{
							// Prefers the map's own location dot over the stored fix; an exception
							// keeps the stored one.
							myCurrentLocation = mapView.getMyLocation();
						}catch(Exception e){}
						
						if(myCurrentLocation ==null)
							myCurrentLocation = new Location("myLoc");
						
						// unknown or inaccurate position: use the configured fallback, else the session's last one
						if((myCurrentLocation.getLatitude()==0 && myCurrentLocation.getLongitude()==0) ||
								myCurrentLocation.getAccuracy()>70){
							
							try{
								myCurrentLocation.setLatitude(Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLat));
								myCurrentLocation.setLongitude(Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLong));
							}catch(Exception e){
								myCurrentLocation.setLatitude(StaticValues.mySession.currentLat);
								myCurrentLocation.setLongitude(StaticValues.mySession.currentLong);
							}
							
						}
	
						mapView.moveCamera(
								CameraUpdateFactory.newLatLngZoom(new LatLng(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude()), 
										17));
	
						
					}
					
				});

				// Waits 20 seconds before starting the poll thread, which then waits for a
				// location and polls every 20 seconds.
				if(refreshTaxis){

					try {
						Thread.sleep(20000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}

					NewTaxiActivity.this.runOnUiThread(new Runnable(){

						@Override
						public void run(){

							getNearbyTaxiPositions();
						}

					});
				}
				
				
			}
		});
    	
    	whereAmithread.start();
    	
	}
	
	/**
	 * Asks for the password and stores it in StaticValues.tempPassword before opening
	 * SwitchAccActivity, which reads it from there.
	 */
	public void switchAccount(View v){

		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(c.getResources().getString(R.string.askPasswordString));
		
		passwordTxtl =  (EditText) dialog.findViewById(R.id.passwordTxt);
		
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		
		continueBtn.setText(getString(R.string.btnContinue));
		cancelButton.setText(getString(R.string.Cancel));
		continueBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String password = passwordTxtl.getText().toString();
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
	 * Hides the keyboard and resets the tabs, which may send a pending reorder. It then undoes the
	 * first open thing, in this order: the comments panel, a non-details flipper child, the places
	 * list. Failing those it steps back: To or Mid goes to From, When goes to To, Stop goes to
	 * When, and From exits.
	 */
	@Override
	public void onBackPressed(){
		
		hideSoftKeyboard(this);
		
		resetButtonsAndFlippers();
		
		if(commentsLayout.getVisibility() == View.VISIBLE){
			commentsLayout.setVisibility(View.GONE);
		}else{
			if(taxiFlipper.getDisplayedChild()!=0){

				taxiFlipper.setDisplayedChild(0);
				if(currentTaxiStatus==TaxiStatus.FromScreen){
					if(StaticValues.companyTheme!=null){
						backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
					}else{
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
					}
				}else{
					if(StaticValues.companyTheme!=null){
						backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
					}else{
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
					}
				}



				if(placesListviewLayout.getVisibility() == View.VISIBLE)
					placesListviewLayout.setVisibility(View.GONE);

			}else{

				if(placesListviewLayout.getVisibility() == View.VISIBLE)
					placesListviewLayout.setVisibility(View.GONE)							
					;
				else{
					
					switch(currentTaxiStatus){
						case FromScreen:
							
							// Marks the whole app as finishing before closing this screen.
							StaticValues.finishApp = true;
							myExit();
				 
							break;
						case ToScreen:
							changeTaxiStatus(TaxiStatus.FromScreen);
							break;
						case WhenScreen:
							changeTaxiStatus(TaxiStatus.ToScreen);
							break;
						case MidScreen:
							changeTaxiStatus(TaxiStatus.FromScreen);
							break;
						case StopScreen:
							changeTaxiStatus(TaxiStatus.WhenScreen);
							break;
						default:
							break;
					}
					
				}

			}	
		}
		
	}
	
	
	/**
	 * Same steps as onBackPressed, except that on the pickup screen it toggles the sliding menu
	 * instead of exiting. The icon set first is replaced when the flipper returns to the details
	 * child or the status changes.
	 */
	public void backBtnPressed(View v){

		hideSoftKeyboard(this);
		
		resetButtonsAndFlippers();

		if(currentTaxiStatus==TaxiStatus.FromScreen){
			if(StaticValues.companyTheme!=null){
				backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
			}else{
				backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
			}
		}else{
			if(StaticValues.companyTheme!=null){
				backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
			}else{
				backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
			}
		}

		

		if(commentsLayout.getVisibility() == View.VISIBLE){
			commentsLayout.setVisibility(View.GONE);
		}else{
			if(taxiFlipper.getDisplayedChild()!=0){

				taxiFlipper.setDisplayedChild(0);
				if(currentTaxiStatus==TaxiStatus.FromScreen){
					if(StaticValues.companyTheme!=null){
						backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
					}else{
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
					}
				}else{
					if(StaticValues.companyTheme!=null){
						backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
					}else{
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
					}
				}



				if(placesListviewLayout.getVisibility() == View.VISIBLE)
					placesListviewLayout.setVisibility(View.GONE);

			}else{

				if(placesListviewLayout.getVisibility() == View.VISIBLE)
					placesListviewLayout.setVisibility(View.GONE)							
					;
				else{
					
					switch(currentTaxiStatus){
						case FromScreen:
							
				        	smenu.toggle();	
				 
							break;
						case ToScreen:
							changeTaxiStatus(TaxiStatus.FromScreen);
							break;
						case WhenScreen:
							changeTaxiStatus(TaxiStatus.ToScreen);
							break;
						case MidScreen:
							changeTaxiStatus(TaxiStatus.FromScreen);
							break;
						case StopScreen:
							changeTaxiStatus(TaxiStatus.WhenScreen);
							break;
						default:
							break;
					}
					
				}

			}	
		}
		
	}
	
	
	/**
	 * Acts on the current step. On the pickup and destination screens the heart button is visible
	 * only once an address or place is shown, so a press while "Determining" is ignored.
	 */
	public void nextBtnPressed(View v){

		switch(currentTaxiStatus){
			case FromScreen:
				
				if(heartBtn.getVisibility()==View.VISIBLE){

					StaticValues.historyid = 0;
					StaticValues.selectedpointA = currentPoint;
					
					// The pickup point is stored before availableCompany reads its location for
					// the request.
					availableCompany();
					

				}
				
				break;
			case ToScreen:
				
				if(heartBtn.getVisibility()==View.VISIBLE){

					StaticValues.selectedpointB = currentPoint;
					StaticValues.historyid = 0;
					changeTaxiStatus(TaxiStatus.WhenScreen);
					
				}
				
				break;
			case WhenScreen:
				
				// Required pickup attributes must be filled in the comments panel before checkout.
				if(StaticValues.taxiNeedsExtraInfo)
					showCommentsView();
				else
					searchingCabLayout();
				
				break;
			case StopScreen:

				// The stop gets a Stay of 3, which searchingCabLayout adds to finalTime: with
				// finalTime 12 the stored total is (12 + 3) * 60 = 900.
				StaticValues.selectedpointStop = new TaxiStopObj();
				StaticValues.selectedpointStop.Location = currentPoint;
				StaticValues.selectedpointStop.Stay = 3;
				StaticValues.historyid = 0;
				changeTaxiStatus(TaxiStatus.WhenScreen);
				
				break;
			default:
				
				break;
		}

		
	}
	
	/**
	 * Interrupts the taxi poll thread before finishing, since that loop would otherwise keep
	 * posting UI updates.
	 */
	public void myExit(){
		if(nearbyTaxiThread!=null)
			nearbyTaxiThread.interrupt();
		finish();
	}
	
	
	/**
	 * For logged-in customers, copies the route summary into StaticValues on the UI thread and
	 * opens CheckoutTaxiActivity; others are offered login. taxiWhenLayout must already exist, and
	 * it does once a route reply has been shown.
	 */
	public void searchingCabLayout(){
		
		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null){
	
				sleepUntilSearch = new Thread(new Runnable(){
	
					@Override
					public void run(){
	
						try{
	
							Thread.sleep(10);
	
							NewTaxiActivity.this.runOnUiThread(new Runnable(){
	
								@Override
								public void run(){
	
									// A rendezvous of 0 leaves the earlier
									// StaticValues.taxiRendezvous in place.
									if(taxiWhenLayout.getRendezvousDtm()!=0)
										StaticValues.taxiRendezvous = taxiWhenLayout.getRendezvousDtm();
									
									if(StaticValues.selectedpointA.Name!=null)
										StaticValues.mainFirstDetails = StaticValues.selectedpointA.Name;
									else
										StaticValues.mainFirstDetails = "";
									
									if(StaticValues.selectedpointB.Name!=null)
										StaticValues.secondaryFirstDetails = StaticValues.selectedpointB.Name;
									else
										StaticValues.secondaryFirstDetails = "";
									
									if(StaticValues.selectedpointA.AddressInfo!=null)
										StaticValues.mainSecondDetails = StaticValues.selectedpointA.AddressInfo;
									else
										StaticValues.mainSecondDetails = "";
									
									if(StaticValues.selectedpointB.AddressInfo!=null){
										StaticValues.secondarySecondDetails = StaticValues.selectedpointB.AddressInfo;
									}
									else
										StaticValues.secondarySecondDetails = "";
									
									// taxiTotalTime is finalTime times 60, for example 12 gives
									// 720; a nonzero stop Stay is added before multiplying.
									StaticValues.taxiDistance = finalDistance;
									StaticValues.taxiTotalTime = finalTime*60;
									
									if(StaticValues.selectedpointStop!=null)
										if(StaticValues.selectedpointStop.Stay!=0)
											StaticValues.taxiTotalTime = (finalTime + StaticValues.selectedpointStop.Stay)*60;
									
									StaticValues.categoryEnum = WalletItemCategory.taxi;
									
									Intent myIntent = new Intent(getBaseContext(),
											CheckoutTaxiActivity.class);
									startActivity(myIntent);
	
	
								}
							});
	
	
						}catch(Exception e){
	
							if(StaticValues.onDebug)
								e.printStackTrace();
	
						}
	
	
					}
				});
	
	
				sleepUntilSearch.start();
			
		}else{
			
			loginChoice();
		}
		
	}
	
	
	/**
	 * Rebuilds the nearby rows from areaPlaces; the distance is divided by 1000 for the km label,
	 * so a Distance of 1250 shows as "1.25" followed by the km string.
	 */
	public void populatePlacesList(){


		areaPlacesListItems.clear();
		for(int i=0; i<areaPlaces.size(); i++){
			
			areaPlacesListItems.add(new TaxiListItem(areaPlaces.get(i).grayBitmap, areaPlaces.get(i).Name, areaPlaces.get(i).AddressInfo, ((double)areaPlaces.get(i).Distance)/((double)1000)+" "+getString(R.string.km), areaPlaces.get(i).FavoriteId));
		
		}

		nearbyPlacesListAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Toggles the nearby places panel. Opening it reuses areaPlaces when at least one of them is
	 * in view; otherwise it shows the spinner and fetches places around the camera centre.
	 */
	public void foursquarePlacesList(View v){

		if(placesListviewLayout.getVisibility() == View.GONE){
			
			placesListviewLayout.setVisibility(View.VISIBLE);
			
			if(StaticValues.companyTheme!=null){
				backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			}else{
				backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				
			}

			// The rows are cleared first, so the panel never shows places from an earlier area
			// while the fetch runs.
			areaPlacesListItems.clear();
			nearbyPlacesListAdapter.notifyDataSetChanged();

			taxiFlipper.setDisplayedChild(0);
			
			if(areaPlaces!=null && areaPlaces.size()!=0 && inViewPoints){
				populatePlacesList();
				
			}else{
				flipToPlaces();
				nearbyPlacesProgress.setVisibility(View.VISIBLE);
				foursquarePlaces(null);
			}

		}else{
			
			if(currentTaxiStatus==TaxiStatus.FromScreen){
				if(StaticValues.companyTheme!=null){
					backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
				}else{
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
				}
			}else{
				if(StaticValues.companyTheme!=null){
					backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
				}else{
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				}
			}

			placesListviewLayout.setVisibility(View.GONE);


			resetButtonsAndFlippers();
		}
	}
	
	/**
	 * Sends the delete request on a worker thread and ignores the reply.
	 * StaticValues.mySession.currentCustomer must be non-null when the thread runs.
	 */
	public void deletePlaceFromFavorites(final long favId){

		deleteFromFavoritesThread = new Thread(new Runnable(){

			@Override
			public void run(){

				
				// Body: {"Token":"<token>","FavoriteId":<id>}.
				String env= "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\","+
							"\"FavoriteId\":"+favId+
						"}";



				dopost(searchClient,StaticValues.deleteFromFavoritesUrl,env,"application/json; charset=utf-8");

			}
		});

		deleteFromFavoritesThread.start();
		

	}
	/**
	 * Loads the customer's favorites on a worker thread and rebuilds the list. Each place first
	 * gets the default blue marker bitmaps, then its white and grey category icons are downloaded
	 * and a marker bitmap is drawn. A download failure keeps what was set before it.
	 */
	public void getFavoritePlaces(){
		if(StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null){
		getFavoritesThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null){
				String env = "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\"}";
					String responseString = dopost(searchClient, StaticValues.getFavoritesUrl, env, "application/json; charset=utf-8");
					favResponse = null;
                    try{
                    	favResponse = gson.fromJson(responseString, FavoriteLocationsResponse.class);
                    }catch(Exception e){
                    	if(StaticValues.onDebug){
			        		Log.e(831+"","parse failled");
			        	}
                    	e.printStackTrace();
                    }

                    if(favResponse != null && favResponse.Result != null && favResponse.Result.ResultCode == 0){

                    	if(favoritePlaces == null)
                    		favoritePlaces = new ArrayList<TaxiPointFSQ>();
                    	// favoritePlaces is emptied before refilling, so the server's list
                    	// replaces the local one, including any unsent reorder.
                    	favoritePlaces.clear();
                    	for(int i=0; i < favResponse.FavoriteLocations.length;i++){
                    		if(favResponse.FavoriteLocations[i].categoryBitmap == null)
                    			favResponse.FavoriteLocations[i].categoryBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.a_bluemarker);
                    		if(favResponse.FavoriteLocations[i].grayBitmap == null)
                    			favResponse.FavoriteLocations[i].grayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.a_bluemarker);
                    		favoritePlaces.add(favResponse.FavoriteLocations[i]);
                    	}
                    	if(favoritePlaces != null && favoritePlaces.size() > 0){
        					 for(int i =0 ; i< favoritePlaces.size();i++){
        						 try {
        							 // URL.getContent downloads on this worker thread. A decode
        							 // returning null resets categoryBitmap to the blue marker a
        							 // few lines later.
        							 favoritePlaces.get(i).categoryBitmap = BitmapFactory.decodeStream((InputStream)new URL(favoritePlaces.get(i).CategoryIconURLWhite).getContent());
        							 favoritePlaces.get(i).grayBitmap = BitmapFactory.decodeStream((InputStream)new URL(favoritePlaces.get(i).CategoryIconURLGrey).getContent());
        							 Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
        				             Bitmap bmp = Bitmap.createBitmap(80, 90, conf);
        				             if(favoritePlaces.get(i).categoryBitmap == null)
        				            	 favoritePlaces.get(i).categoryBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.a_bluemarker);
        				            Canvas canvas = new Canvas(bmp);
        						    Paint color = new Paint();
        						    color.setTextSize(35);
        						    color.setColor(Color.WHITE);
        						    // Marker: blue bubble scaled to 80x90, category icon scaled to
        						    // 50x50 at (15, 15), then the whole image shrunk to 60x70.
        						    canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.a_bluebubble_icon),80, 90, true),1, 1, null);
        						    canvas.drawBitmap(Bitmap.createScaledBitmap(favoritePlaces.get(i).categoryBitmap,50, 50, false), 15, 15, null);
        				            favoritePlaces.get(i).markerBitmap = Bitmap.createScaledBitmap(bmp, 60,70, false);
        				           
        							} catch (Exception e) {
        								e.printStackTrace();
        							} 
        							 
        						 
        					 }
                    	}
                    	populateFavList();
                    }
				}
				
			}
		});
		getFavoritesThread.start();
		}
		
	}
	/**
	 * This can run on the background thread. The lists are rebuilt and the adapter notified on the
	 * UI thread.
	 */
	public void populateFavList(){
		runOnUiThread(new Runnable() {
			public void run() {
		  favoritePlacesListItems.clear();
		  tmpFavoritePlacesIds.clear();
		  // Rows are built from favoritePlaces in order, so entry i of both lists is the same
		  // place.
		  for(int i = 0 ; i < favoritePlaces.size();i++ ){
			  favoritePlacesListItems.add(new TaxiListItem(favoritePlaces.get(i).grayBitmap,favoritePlaces.get(i).Name,favoritePlaces.get(i).AddressInfo,(favoritePlaces.get(i).Distance)/1000.0+" "+getString(R.string.km),favoritePlaces.get(i).FavoriteId));
			  tmpFavoritePlacesIds.add(favoritePlaces.get(i).FavoriteId);
		  }
		  // favoritePlacesIds takes the ids from the first non-empty rebuild only.
		  if(favoritePlacesIds.size() == 0 && tmpFavoritePlacesIds.size() != 0)
			  favoritePlacesIds.addAll(tmpFavoritePlacesIds);
		  
		  // the adapter is notified once the lists are rebuilt

					 favoritePlacesListAdapter.notifyDataSetChanged();

				   }
				});
	 }
	/**
	 * Fetches places around the camera centre with a type 2 lookup and shows them as map markers
	 * and rows. Nothing happens until a device location exists.
	 */
	public void foursquarePlaces(View v){
		if(myCurrentLocation != null){
			Point myPoint = new Point();
		    // When camPosition is still null it is set from the camera, but myPoint stays at 0,0.
		    // createPlaceEnvelope then leaves the location out, and the body becomes
		    // {"LookupType":2}.
		    if(camPosition != null){
				myPoint.gLat = camPosition.latitude;myPoint.gLong = camPosition.longitude;
			}else
				camPosition = mapView.getCameraPosition().target;

		    String env1 = createPlaceEnvelope(myPoint, 2, null);
			final String env = env1;
			// Old places are dropped before the request, so marker clicks and the in-view check
			// see an empty list until the reply arrives.
			if(areaPlaces != null){
				areaPlaces.clear();
				nearbyPlacesListAdapter.notifyDataSetChanged();
			}
			else
				areaPlaces = new ArrayList<TaxiPointFSQ>();//reset list 


				searchPlacesThread = new Thread(new Runnable() {
					public void run() {
						String responseString=dopost(searchClient,StaticValues.getLocationDataUrl,env,"application/json; charset=utf-8");
						areaPlacesResponse = null;
						try{
							areaPlacesResponse = gson.fromJson(responseString, GetLocationDataResponse.class);
						}catch(Exception e){
							if(StaticValues.onDebug){
				        		Log.e(443+"","parse failled");
				        	}e.printStackTrace();
						}
						
						if(areaPlacesResponse != null && areaPlacesResponse.Result != null && areaPlacesResponse.Result.ResultCode == 0){
							for(int i = 0 ; i < areaPlacesResponse.Locations.length ;i++){
								areaPlaces.add(areaPlacesResponse.Locations[i]);
							}
							if(areaPlaces != null && areaPlaces.size() > 0){
		    					 for(int i =0 ; i< areaPlaces.size();i++){
		    						 try {
		    							 // Icons are downloaded on the worker thread; a place
		    							 // whose download fails keeps no markerBitmap.
		    							 areaPlaces.get(i).categoryBitmap = BitmapFactory.decodeStream((InputStream)new URL(areaPlaces.get(i).CategoryIconURLWhite).getContent());
		    							 areaPlaces.get(i).grayBitmap = BitmapFactory.decodeStream((InputStream)new URL(areaPlaces.get(i).CategoryIconURLGrey).getContent());
		    							 
		    							 Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
		    				             Bitmap bmp = Bitmap.createBitmap(80, 90, conf);
		    						    Canvas canvas = new Canvas(bmp);
		    						    Paint color = new Paint();
		    						    color.setTextSize(35);
		    						    color.setColor(Color.WHITE);
		    						    canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.a_bluebubble_icon),80, 90, true),1, 1, null);
		    						    canvas.drawBitmap(Bitmap.createScaledBitmap(areaPlaces.get(i).categoryBitmap,50, 50, false), 15, 15, null);
		    						    areaPlaces.get(i).markerBitmap = Bitmap.createScaledBitmap(bmp, 60,70, false);
		    						   
		    							} catch (Exception e) {
		    								e.printStackTrace();
		    							} 
		    							 
		    						 
		    					 }
		    				}
							   runOnUiThread(new Runnable() {
									public void run() {
										if(areaPlaces != null && areaPlaces.size() > 0){
										// clear removes every marker and polyline, including taxi
										// markers. Titles and snippets are set so the marker click
										// handler can match the tap back to its place.
										mapView.clear();
										for(int i =0 ;i<areaPlaces.size();i++ ){
											
											mapView.addMarker(new MarkerOptions().position(new LatLng(areaPlaces.get(i).Location.gLat, areaPlaces.get(i).Location.gLong))
							    							 .icon(BitmapDescriptorFactory.fromBitmap(areaPlaces.get(i).markerBitmap))
							    							 .title(areaPlaces.get(i).Name)
						    							     .snippet(areaPlaces.get(i).AddressInfo));
										}
										nearbyPlacesProgress.setVisibility(View.GONE);
										populatePlacesList();
										}
									}
								});
						
							
						}
					}
				});
				searchPlacesThread.start();
		}
	}

    /**
     * Sets the search header text for the current step, then toggles the search child of the
     * flipper. Opening it with no results starts a lookup around the camera centre and lights the
     * search tab.
     */
    public void searchBtnClicked(View v){
    	if(currentTaxiStatus == TaxiStatus.FromScreen){
    		statusSearchIcon.setImageDrawable(a.getResources().getDrawable(R.drawable.a_pointa_gray));
        	statusSearchDescription.setText(getString(R.string.PleaseSearchForYourPickupPoint));
        	statusSearchTitleTxt.setText(getString(R.string.SetPickupPoint));
        	searchTxt.setText("");
        	searchTxt.requestFocus();
    	}else if(currentTaxiStatus == TaxiStatus.ToScreen || currentTaxiStatus == TaxiStatus.MidScreen){
    		statusSearchIcon.setImageDrawable(a.getResources().getDrawable(R.drawable.a_pointb));
        	statusSearchDescription.setText(getString(R.string.PleaseSearchForYourDropOffLocation));
        	statusSearchTitleTxt.setText(getString(R.string.SetDropOffPoint));
        	searchTxt.setText("");
        	searchTxt.requestFocus();
    	}else if(currentTaxiStatus == TaxiStatus.StopScreen){
    		statusSearchIcon.setImageDrawable(a.getResources().getDrawable(R.drawable.a_stop_point));
        	statusSearchDescription.setText(getString(R.string.PleaseSearchForYourStopLocation));
        	statusSearchTitleTxt.setText(getString(R.string.SetStopPoint));
        	searchTxt.setText("");
        	searchTxt.requestFocus();
    	}
    	if(taxiFlipper.getDisplayedChild() == 2 ){
    		taxiFlipper.setDisplayedChild(0);
    		if(currentTaxiStatus == TaxiStatus.FromScreen){
    			if(StaticValues.companyTheme != null)
	    			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
	    		else
	    			backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
    		}else{
    			if(StaticValues.companyTheme != null)
	    			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
	    		else
	    			backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
    		}
    		resetButtonsAndFlippers();
    		
    	}else{
    		// Type 4 searches by location only; createPlaceEnvelope leaves the query out for that
    		// type.
    		if(allsearchResultsFSQ.size() == 0)
    			searchAddress(4);
	    	allSearchResultsList.setSelectionAfterHeaderView();
	    	taxiFlipper.setDisplayedChild(2);
	    	
	    	
	    	if(StaticValues.companyTheme != null)
    			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
    		else
    			backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
	    	flipToSearch();
    	}
    }
	
	
   
	/**
	 * Clears both result lists and the counts, then starts the address search and the place search
	 * together. Each appends to allsearchResultsFSQ and shows all categories when it finishes.
	 */
	public void searchClicked(View v){
		
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
       
        allsearchResultsFSQ.clear();
		rendersearchResultsFSQ.clear();
        resetCounts();
		searchAddress(0);
        searchPlaces();
	}
	
	
	/**
	 * Greys out a category with no results and shows it white when it has some; the label colour
	 * is reset either way.
	 */
	public void resetLayout(RelativeLayout rel , TextView txt,int count){
		if(count < 1)
			rel.setBackgroundColor(cx.getResources().getColor(R.color.a_lighterGray));
		else
			rel.setBackgroundColor(Color.WHITE);
		txt.setTextColor(cx.getResources().getColor(R.color.a_notsodarkblue));
	}
	
	public void setCategory(RelativeLayout rel , TextView txt){
		rel.setBackgroundColor(cx.getResources().getColor(R.color.a_not_so_dull_blue));
		txt.setTextColor(cx.getResources().getColor(R.color.white));
	}
	
	/**
	 * Returns every category tile to its unselected look, greyed or white by its current count.
	 */
	public void resetAllCategoriesLayouts(){
		
		resetLayout(searchAddressLayout, searchAddressTxt,searchAddressesCount);
		searchAddressImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_address));
		
		resetLayout(airportLayout, airportTxt,airportCount);
		airportImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_airport));
		
		resetLayout(portLayout, portTxt,portCount);
		portImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_ferries));
		
		resetLayout(trainLayout, trainTxt,trainCount);
		trainImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_trains));
		
		resetLayout(busLayout, busTxt,busCount);
		busImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_bus));
		
		resetLayout(coffeeLayout, coffeeTxt,coffeeCount);
		coffeeImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_coffee));
		
		resetLayout(nightlifeLayout, nightlifeTxt,nightlifeCount);
		nightlifeImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_nightlife));
		
		resetLayout(shoppingLayout, shoppingTxt,shoppingCount);
		shoppingImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_shopping));
		
		resetLayout(churchLayout, churchTxt,churchCount);
		churchImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_church));
		
		resetLayout(allLayout, allTxt,allCount);
		allImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_blueish_other));
	}
	/*taxi category click*/
	public void allCategoriesClick(View v){
		// The search threads post plusOneToCounter for each result before they post this call.
		// Posts from one thread run in order, so the count is complete when this runs. A zero
		// count leaves the list as it is.
		if(allCount != 0){
			rendersearchResultsFSQ.clear();
			rendersearchResultsFSQ.addAll(allsearchResultsFSQ);
			resetAllCategoriesLayouts();
			setCategory(allLayout, allTxt);
			allImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_other));
			taxiSearchAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * Each category handler keeps the results whose VenueCategory matches its code: 9 address, 3
	 * airport, 1 port, 2 train, 10 bus, 5 coffee, 6 nightlife, 7 shopping, 8 church.
	 */
	public void addressCategoryClick(View v){
		if(searchAddressesCount != 0){
			rendersearchResultsFSQ.clear();
			for(int i = 0  ; i < allsearchResultsFSQ.size() ; i++){
				if(allsearchResultsFSQ.get(i).VenueCategory == 9){
					rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
				}
			}
			
			resetAllCategoriesLayouts();
			setCategory(searchAddressLayout, searchAddressTxt);
			searchAddressImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_address));
			taxiSearchAdapter.notifyDataSetChanged();
		}
	}
	public void airportCategoryClick(View v){
		if(airportCount != 0){
			rendersearchResultsFSQ.clear();
			for(int i = 0  ; i < allsearchResultsFSQ.size() ; i++){
				if(allsearchResultsFSQ.get(i).VenueCategory == 3){
					rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
				}
			}
			resetAllCategoriesLayouts();
			setCategory(airportLayout, airportTxt);
			airportImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_airport));
			taxiSearchAdapter.notifyDataSetChanged();
		}
	}
	public void portsCategoryClick(View v){
		if(portCount != 0){
			rendersearchResultsFSQ.clear();
			for(int i = 0  ; i < allsearchResultsFSQ.size() ; i++){
				if(allsearchResultsFSQ.get(i).VenueCategory == 1){
					rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
				}
			}
			resetAllCategoriesLayouts();
			setCategory(portLayout, portTxt);
			portImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_ferries));
			taxiSearchAdapter.notifyDataSetChanged();
		}
	}
	public void trainCategoryClick(View v){
		if(trainCount != 0){
			rendersearchResultsFSQ.clear();
			for(int i = 0  ; i < allsearchResultsFSQ.size() ; i++){
				if(allsearchResultsFSQ.get(i).VenueCategory == 2){
					rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
				}
			}
			resetAllCategoriesLayouts();
			setCategory(trainLayout, trainTxt);
			trainImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_trains));
			taxiSearchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Returns at once when there are no bus results, so the shown list and the selected tile stay
	 * unchanged.
	 */
	public void busCategoryClick(View v) {
		if (busCount == 0) {
			return; 
		}

		rendersearchResultsFSQ.clear();
		for (int i = 0; i < allsearchResultsFSQ.size(); i++) {
			if (allsearchResultsFSQ.get(i).VenueCategory == 10) {
				rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
			} 
		}
		resetAllCategoriesLayouts();
		setCategory(busLayout, busTxt);
		busImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_bus));
		taxiSearchAdapter.notifyDataSetChanged();
	}

	public void coffeeCategoryClick(View v) {
		if (coffeeCount == 0) {
			return;
		}
		rendersearchResultsFSQ.clear();
		for (int i = 0; i < allsearchResultsFSQ.size(); i++) {
			if (allsearchResultsFSQ.get(i).VenueCategory == 5) {
				rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
			} 
		}
		resetAllCategoriesLayouts();
		setCategory(coffeeLayout, coffeeTxt);
		coffeeImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_coffee));
		taxiSearchAdapter.notifyDataSetChanged();
	}

	public void nightlifeCategoryClick(View v) {
		if (nightlifeCount == 0) {
			return; 
		}
		rendersearchResultsFSQ.clear();
		for (int i = 0; i < allsearchResultsFSQ.size(); i++) {
			if (allsearchResultsFSQ.get(i).VenueCategory == 6) {
				rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
			} 
		}
		resetAllCategoriesLayouts();
		setCategory(nightlifeLayout, nightlifeTxt);
		nightlifeImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_nightlife));
		taxiSearchAdapter.notifyDataSetChanged();
	}

	public void shoppingCategoryClick(View v) {
		if (shoppingCount == 0) {
			return; 
		}

		rendersearchResultsFSQ.clear();
		for (int i = 0; i < allsearchResultsFSQ.size(); i++) {
			if (allsearchResultsFSQ.get(i).VenueCategory == 7) {
				rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
			} 
		}
		resetAllCategoriesLayouts();
		setCategory(shoppingLayout, shoppingTxt);
		shoppingImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_shopping));
		taxiSearchAdapter.notifyDataSetChanged();
	}

	public void churchCategoryClick(View v) {
		if (churchCount == 0) {
			return; 
		}

		rendersearchResultsFSQ.clear();
		for (int i = 0; i < allsearchResultsFSQ.size(); i++) {
			if (allsearchResultsFSQ.get(i).VenueCategory == 8) {
				rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
			} 
		}
		resetAllCategoriesLayouts();
		setCategory(churchLayout, churchTxt);
		churchImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_church));
		taxiSearchAdapter.notifyDataSetChanged();
	}

	/**
	 * Opens the history child and loads the history for logged-in customers; anyone else is
	 * offered login.
	 */
	public void historyBtnClicked(View v) {
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
		} else {
			if (placesListviewLayout.getVisibility() == View.VISIBLE) {
				placesListviewLayout.setVisibility(View.GONE);
			}
			taxiFlipper.setDisplayedChild(3);
			if(StaticValues.companyTheme!=null){
				backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			} else {
				backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
			}
			flipToHistory();
			getHistory();
		}
	}

	/**
	 * Resets the tabs, goes back to the details child and closes the places panel, then centres on
	 * the user without restarting taxi polling.
	 */
	public void whereAmIBtnClicked(View v) {
		resetButtonsAndFlippers();
		if (taxiFlipper.getDisplayedChild() != 0) {
			taxiFlipper.setDisplayedChild(0);
			if(currentTaxiStatus == TaxiStatus.FromScreen){
				if(StaticValues.companyTheme!=null){
					backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
				} else {
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
				}
			} else {
				if(StaticValues.companyTheme!=null){
					backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
				} else {
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				}
			}
			if (placesListviewLayout.getVisibility() == View.VISIBLE) {
				placesListviewLayout.setVisibility(View.GONE);
			}
		}
		if (placesListviewLayout.getVisibility() == View.VISIBLE) {
			placesListviewLayout.setVisibility(View.GONE);
		}
		whereAmI(false);
	}

	/**
	 * Loads taxi history on a worker thread, with a progress dialog that every outcome dismisses.
	 * Failures show an error dialog using the server's title and description when given. Success
	 * fills the counters and shows the full list.
	 */
	public void getHistory() {
		if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null) {
			mProgressDialog.show();
			getHistoryThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Body: {"MACAddress": "<mac>", "OrderType":1,"Token":"<token>"}.
					String env = "{\"MACAddress\": \"" + StaticValues.currentMacAddress + "\", \"OrderType\":1,\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";

					String responseString = dopost(searchClient, StaticValues.getHistory, env, "application/json; charset=utf-8");
					TaxiHistoryResponse thr = null;
					try {
						thr = gson.fromJson(responseString, TaxiHistoryResponse.class);
					} catch (Exception e) {
					}
					if (thr == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
					} else if (thr.Result == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
					} else if (thr.Result.ResultCode != 0) {
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (thr.Result.ErrorTitle != null) {
							title = thr.Result.ErrorTitle;
						}
						if (thr.Result.ErrorDescription != null) {
							msg = thr.Result.ErrorDescription;
						}
						dismissLoader();
						dismissmProgress();
						singleBtnDialog(title, msg, getString(R.string.Return));
					} else {
						allHistoryObjs.clear();
						if (thr.Taxis != null) {
							allHistoryObjs.addAll(thr.Taxis);
						}
						dismissmProgress();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								renderedHistoryObjs.clear();
								allHistoryCountTxt.setText("" + allHistoryObjs.size());
								int sc = 0;
								int cc = 0;

								// orders without an id are searches, the rest are completed
								for (int i = 0; i < allHistoryObjs.size(); i++) {
									if (allHistoryObjs.get(i).OrderId == 0) {
										sc++;
									} else {
										cc++;
									}
								}
								completedHistoryCountTxt.setText("" + cc);
								searchedHistoryCountTxt.setText("" + sc);

								allHistoryClicked(null);
							}
						});
					}
				}
			});
			getHistoryThread.start();
		}
	}

	/**
	 * Posts an address lookup and merges the results. Type 4 resets the counts and searches around
	 * the camera centre; any other value searches by the typed text with type 0. Each result is
	 * counted by category.
	 */
	public void searchAddress(final int lookoutType) { // find address and places nearby based on query string
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		searcha = true;
		final String searchString = searchTxt.getText().toString();
		if (lookoutType == 4) {
			resetCounts();
		}
		searchAddressThread = new Thread(new Runnable() {
			@Override
			public void run() {
				addresses.clear();
				String env;
				if (lookoutType != 4) {
					env = createPlaceEnvelope(null, 0, searchString);
				} else {
					Point myPoint = new Point();
					if (camPosition != null) {
						myPoint.gLat = camPosition.latitude;
						myPoint.gLong = camPosition.longitude;
					} else {
						// This only fills camPosition for later calls; the current request still
						// sends 0,0, for example
						// {"LookupType":4,"Location":{"gLat":0.0,"gLong":0.0}}.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								camPosition = mapView.getCameraPosition().target;
							}
						});
					}
					env = createPlaceEnvelope(myPoint, 4, searchString);
				}
				String responseString = dopost(searchClient, StaticValues.getLocationDataUrl, env, "application/json; charset=utf-8");

				addressesResponse = null;
				try {
					addressesResponse = gson.fromJson(responseString, GetLocationDataResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (addressesResponse == null) {
					searchb = false;
					// A type 4 lookup runs alone, so it dismisses the loader without waiting for
					// searchPlaces.
					if ((!searchb && !searcha) || (lookoutType == 4)) {
						dismissLoader();
					}
				} else if (addressesResponse.Result == null) {
					searchb = false;
					if ((!searchb && !searcha) || (lookoutType == 4)) {
						dismissLoader();
					}
				} else if (addressesResponse.Result.ResultCode != 0) {
					searchb = false;
					if ((!searchb && !searcha) || (lookoutType == 4)) {
						dismissLoader();
					}
				} else {
					for (int i = 0; i < addressesResponse.Locations.length; i++) {
						// Address results have no icon URLs, so they get the blue marker and the
						// white pin as defaults.
						if (addressesResponse.Locations[i].grayBitmap == null) {
							addressesResponse.Locations[i].grayBitmap = BitmapFactory.decodeResource(cx.getResources(), R.drawable.a_bluemarker);
						}
						if (addressesResponse.Locations[i].categoryBitmap == null) {
							addressesResponse.Locations[i].categoryBitmap = BitmapFactory.decodeResource(cx.getResources(), R.drawable.a_pin_white);
						}
						plusOneToCounter(addressesResponse.Locations[i].VenueCategory);
						addresses.add(addressesResponse.Locations[i]);
					}
					searchb = false;
					if ((!searchb && !searcha) || (lookoutType == 4)) {
						dismissLoader();
					}
					if(addresses.size()>0){
						allsearchResultsFSQ.addAll(addresses);
					}

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							allCategoriesClick(null);
						}
					});

				}
			}
		});
		searchAddressThread.start();
	}

	/**
	 * Posts a type 2 place lookup around the device location, not the camera, with the typed text.
	 * It downloads the icons and draws a marker bitmap for each result, counts it by category and
	 * merges it. Nothing is requested while no location exists.
	 */
	public void searchPlaces() { // find places near the current location
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		searchb = true;
		final String searchString = searchTxt.getText().toString();
		searchThread = new Thread(new Runnable() {
			@Override
			public void run() {
				places.clear();
				if (myCurrentLocation != null) {
					Point myPoint = new Point();
					myPoint.gLat = myCurrentLocation.getLatitude();
					myPoint.gLong = myCurrentLocation.getLongitude();
					String env = createPlaceEnvelope(myPoint, 2, searchString);
					String responseString = dopost(searchClient, StaticValues.getLocationDataUrl, env, "application/json; charset=utf-8");

					placesResponse = null;
					try {
						placesResponse = gson.fromJson(responseString, GetLocationDataResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (placesResponse == null) {
						searcha = false;
						if (!searchb && !searcha) {
							dismissLoader();
						}
					} else if (placesResponse.Result == null) {
						searcha = false;
						if (!searchb && !searcha) {
							dismissLoader();
						}
					} else if (placesResponse.Result.ResultCode != 0) {
						searcha = false;
						if (!searchb && !searcha) {
							dismissLoader();
						}
					} else {
						for (int i = 0; i < placesResponse.Locations.length; i++) {
							places.add(placesResponse.Locations[i]);
						}
						if (places != null && places.size() > 0) {
							for (int i = 0; i < places.size(); i++) {
								try {
									places.get(i).categoryBitmap = BitmapFactory.decodeStream((InputStream) new URL(places.get(i).CategoryIconURLWhite).getContent());
									Bitmap.Config conf = Bitmap.Config.ARGB_8888;
									Bitmap bmp = Bitmap.createBitmap(80, 90, conf);
									Canvas canvas = new Canvas(bmp);
									Paint color = new Paint();
									color.setTextSize(35);
									// The paint is transparent and only used for its settings
									// here; the category icon is scaled to 50x50 at (10, 10) on
									// the 80x90 bubble.
									color.setColor(Color.TRANSPARENT);
									// marker: category icon drawn over the bubble background
									Bitmap myoBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_bluebubble_icon), 80, 90, true);
									canvas.drawBitmap(myoBitmap, 1, 1, null);
									canvas.drawBitmap(Bitmap.createScaledBitmap(places.get(i).categoryBitmap, 50, 50, false), 10, 10, null);
									Bitmap out = Bitmap.createScaledBitmap(bmp, 60, 70, false);
									places.get(i).markerBitmap = out;
									if (places.get(i).CategoryIconURLGrey == null) {
										places.get(i).grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_bluebubble_icon);
									} else {
										places.get(i).grayBitmap = BitmapFactory.decodeStream((InputStream) new URL(places.get(i).CategoryIconURLGrey).getContent());
									}
									// The count is taken last in the try block, so a place whose
									// icon step throws is still merged into the results but is not
									// counted.
									plusOneToCounter(places.get(i).VenueCategory);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
						allsearchResultsFSQ.addAll(places);

						searcha = false;
						if (!searchb && !searcha) {
							dismissLoader();
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								allCategoriesClick(null);
							}
						});
					}
				}
			}
		});
		searchThread.start();
	}
	
	/**
	 * Sets each count to zero, hides its label and greys its tile. It touches views, so it is only
	 * called on the UI thread.
	 */
	public void resetCounts(){
		
		
		searchAddressesCount=0;
		searchAddressesCountTxt.setText(""+searchAddressesCount);
		searchAddressesCountTxt.setVisibility(View.INVISIBLE);
		
		airportCount=0;
		airportCountTxt.setText(""+airportCount);
		airportCountTxt.setVisibility(View.INVISIBLE);
		
		portCount=0;
		portCountTxt.setText(""+portCount);
		portCountTxt.setVisibility(View.INVISIBLE);
		
		trainCount=0;
		trainCountTxt.setText(""+trainCount);
		trainCountTxt.setVisibility(View.INVISIBLE);
		
		busCount=0;
		busCountTxt.setText(""+busCount);
		busCountTxt.setVisibility(View.INVISIBLE);
		
		coffeeCount=0;
		coffeeCountTxt.setText(""+coffeeCount);
		coffeeCountTxt.setVisibility(View.INVISIBLE);
		
		nightlifeCount=0;
		nightlifeCountTxt.setText(""+nightlifeCount);
		nightlifeCountTxt.setVisibility(View.INVISIBLE);
		
		shoppingCount=0;
		shoppingCountTxt.setText(""+shoppingCount);
		shoppingCountTxt.setVisibility(View.INVISIBLE);
		
		churchCount=0;
		churchCountTxt.setText(""+churchCount);
		churchCountTxt.setVisibility(View.INVISIBLE);
		
		allCount=0;
		allCountTxt.setText(""+allCount);
		allCountTxt.setVisibility(View.INVISIBLE);
		
		otherCounter=0;
		
		resetLayout(searchAddressLayout, searchAddressTxt, searchAddressesCount);
		resetLayout(airportLayout, airportTxt, airportCount);
		resetLayout(portLayout, portTxt, portCount);
		resetLayout(trainLayout, trainTxt, trainCount);
		resetLayout(busLayout, busTxt, busCount);
		resetLayout(coffeeLayout, coffeeTxt, coffeeCount);
		resetLayout(nightlifeLayout, nightlifeTxt, nightlifeCount);
		resetLayout(shoppingLayout, shoppingTxt, shoppingCount);
		resetLayout(churchLayout, churchTxt, churchCount);
		resetLayout(allLayout, allTxt, allCount);
		
	}
	
	/**
	 * Posts one count update to the UI thread. Example: codes 9, 3, 3 and 0 give address 1,
	 * airport 2 and other 1, so allCount is 4. A code the switch does not list, such as 4, changes
	 * no counter.
	 */
	public void plusOneToCounter(final int h){

		
		runOnUiThread(new Runnable(){
			
			  
			
			@Override
			public void run() {
			
				switch(h){
				case 9: searchAddressesCount++;searchAddressLayout.setBackgroundColor(Color.WHITE);
				searchAddressesCountTxt.setText(""+searchAddressesCount);
				if(searchAddressesCountTxt.getVisibility()!=View.VISIBLE){searchAddressesCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 3: airportCount++;airportLayout.setBackgroundColor(Color.WHITE);
				airportCountTxt.setText(""+airportCount);
				if(airportCountTxt.getVisibility()!=View.VISIBLE){airportCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 1:portCount++;
				portCountTxt.setText(""+portCount);
				portLayout.setBackgroundColor(Color.WHITE);
				if(portCountTxt.getVisibility()!=View.VISIBLE){portCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 10: busCount++;busLayout.setBackgroundColor(Color.WHITE);
				busCountTxt.setText(""+busCount);
				if(busCountTxt.getVisibility()!=View.VISIBLE){busCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 2: trainCount++;trainLayout.setBackgroundColor(Color.WHITE);
				trainCountTxt.setText(""+trainCount);
				if(trainCountTxt.getVisibility()!=View.VISIBLE){trainCountTxt.setVisibility(View.VISIBLE);}
				break;
				
				
				case 5: coffeeCount++;coffeeLayout.setBackgroundColor(Color.WHITE);
				coffeeCountTxt.setText(""+coffeeCount);
				if(coffeeCountTxt.getVisibility()!=View.VISIBLE){coffeeCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 8: churchCount++;churchLayout.setBackgroundColor(Color.WHITE);
				churchCountTxt.setText(""+churchCount);
				if(churchCountTxt.getVisibility()!=View.VISIBLE){churchCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 6: nightlifeCount++;nightlifeLayout.setBackgroundColor(Color.WHITE);
				nightlifeCountTxt.setText(""+nightlifeCount);
				if(nightlifeCountTxt.getVisibility()!=View.VISIBLE){nightlifeCountTxt.setVisibility(View.VISIBLE);}
				break;
				case 7: shoppingCount++;shoppingLayout.setBackgroundColor(Color.WHITE);
				shoppingCountTxt.setText(""+shoppingCount);
				if(shoppingCountTxt.getVisibility()!=View.VISIBLE){shoppingCountTxt.setVisibility(View.VISIBLE);}
				break;
				
				case 0:

						otherCounter++;

				break;
				
				}
				
				allCount=otherCounter+portCount+trainCount+airportCount+coffeeCount+nightlifeCount+shoppingCount+churchCount+searchAddressesCount+busCount;
				allCountTxt.setText(""+allCount);
				if(allCountTxt.getVisibility()!=View.VISIBLE){allCountTxt.setVisibility(View.VISIBLE);}
				
			}
			
		});
		
	
	}
	
	/**
	 * The only place the step changes. A move to the current step is ignored except for FromScreen
	 * and WhenScreen, which are laid out again; WhenScreen then requests the route again.
	 * currentTaxiStatus is assigned only after the switch, so methods called inside a case still
	 * see the previous step.
	 */
	public void changeTaxiStatus(TaxiStatus nextStatus){

		TaxiStatus currentStatus = currentTaxiStatus;
		if(nextStatus==currentStatus&&(nextStatus!=TaxiStatus.FromScreen&&nextStatus!=TaxiStatus.WhenScreen)){return;}
		
		walletBtn.setVisibility(View.GONE);
		
		if(StaticValues.companyTheme!=null){
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}else{
			backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
		}
		
		attentionBoxLayout.setVisibility(View.GONE);
		switch(nextStatus){

			// The pickup screen turns taxi polling on, drops any stop and clears every map marker.
			case FromScreen:

				
				walletBtn.setVisibility(View.VISIBLE);
				
								
				if(placesListviewLayout.getVisibility()==View.VISIBLE){
					placesListviewLayout.setVisibility(View.GONE);					
				}
				
				if(StaticValues.companyTheme!=null){
					backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
				}else{
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
				}
				
				estimatedTimeTxt.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setText(getString(R.string.PickMeUpHere));
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				whenDetailsLayout.removeAllViews();
				whenDetailsLayout.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				centeredMapIconLayout.setVisibility(View.VISIBLE);
				mapView.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
				pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_background));
				pickupStepTxt.setText("A");
				itemTypeIcon.setVisibility(View.GONE);
				centeredPickupStepTxt.setText("A");
				taxiTitle.setText(getString(R.string.FromTaxiTitle));
				buttonsLayout.setVisibility(View.VISIBLE);
				StaticValues.getTaxiPositions=true;
				taxiDetailsBtn.setBackgroundColor(0x99000000);
				next.setVisibility(View.GONE);
				taxiDetailsBtn.setVisibility(View.GONE);
				taxiDetailsLayout.setVisibility(View.VISIBLE);
				whereAmIBtn.setVisibility(View.VISIBLE);
				
				
				if(StaticValues.selectedpointStop!=null){
					StaticValues.selectedpointStop = null;
				}
				
				mapView.clear();
				
				
				break;
			// The destination screen stops taxi markers, clears the map and draws only the A
			// marker. Arriving from the pickup or mid screen opens the search panel at once.
			case ToScreen:
				
				if(placesListviewLayout.getVisibility()==View.VISIBLE){
					placesListviewLayout.setVisibility(View.GONE);					
				}
				
				
				
				estimatedTimeTxt.setVisibility(View.GONE);
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				whenDetailsLayout.removeAllViews();
				whenDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.VISIBLE);
				mapView.moveCamera(CameraUpdateFactory.zoomTo(17.0f));
				next.setVisibility(View.VISIBLE);
				next.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setText(getString(R.string.SetDestination));
				pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_background));
				pickupStepTxt.setText("B");
				centeredPickupStepTxt.setText("B");
				taxiTitle.setText(getString(R.string.SetDestination));
				
				
				itemTypeIcon.setVisibility(View.GONE);
				taxiDetailsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);
				taxiDetailsBtn.setVisibility(View.GONE);
				whereAmIBtn.setVisibility(View.VISIBLE);
				StaticValues.getTaxiPositions=false;
				mapView.clear();
				renderApoint();
				

				if((currentStatus==TaxiStatus.FromScreen||currentStatus==TaxiStatus.MidScreen)){
					searchBtnClicked(null);
				}

				break;
			// The route summary hides the pin and tabs and requests the route from A to B through
			// any stop; the summary panel appears when the reply arrives.
			case WhenScreen:
				if(placesListviewLayout.getVisibility()==View.VISIBLE){placesListviewLayout.setVisibility(View.GONE);}
			
				if(StaticValues.selectedpointStop!=null){
					
				}
	
			
				estimatedTimeTxt.setVisibility(View.GONE);
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				taxiTitle.setText(getString(R.string.RideSummary));
				itemTypeIcon.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				taxiDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.GONE);
				mapView.clear();
				buttonsLayout.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				taxiDetailsBtn.setVisibility(View.GONE);
				StaticValues.getTaxiPositions=false;

				getDirectionsToDestination(StaticValues.selectedpointA.Location.gLat,StaticValues.selectedpointA.Location.gLong,StaticValues.selectedpointB.Location.gLat,StaticValues.selectedpointB.Location.gLong,StaticValues.selectedpointStop);
				whereAmIBtn.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				searchForTaxiBtn.setText(this.getString(R.string.CalculatePrice));

				break;
			// The mid screen shows TaxiMidScreenLayout for point A, with the yellow notice unless
			// preventTaxiFlow is set.
			case MidScreen:
				
				if(placesListviewLayout.getVisibility()==View.VISIBLE){placesListviewLayout.setVisibility(View.GONE);}
				
				if(StaticValues.selectedpointStop!=null){
					
				}
				
				estimatedTimeTxt.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.GONE);
				whenDetailsLayout.removeAllViews();
				whenDetailsLayout.setVisibility(View.GONE);
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				taxiTitle.setText(getString(R.string.RideSummary));
				itemTypeIcon.setVisibility(View.GONE);
				next.setVisibility(View.VISIBLE);
				taxiDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.GONE);
				mapView.clear();
				whereAmIBtn.setVisibility(View.GONE);
				buttonsLayout.setVisibility(View.GONE);
				next.setVisibility(View.GONE);
				taxiDetailsBtn.setVisibility(View.GONE);
				StaticValues.getTaxiPositions=false;

				attentionBoxLayout.removeAllViews();
				YellowNotificationLayout yni = new YellowNotificationLayout(cx,
						getBaseContext().getString(R.string.WhySetYourDestination),
						getBaseContext().getString(R.string.taxiNotification));
				attentionBoxLayout.addView(yni);
				attentionBoxLayout.setVisibility(View.VISIBLE);

				if(StaticValues.preventTaxiFlow)
				attentionBoxLayout.setVisibility(View.GONE);
				
				
				
				
				whenDetailsLayout.setVisibility(View.VISIBLE);
				whenDetailsLayout.removeAllViews();
				taxiMidLayout = new TaxiMidScreenLayout(cx, StaticValues.selectedpointA, "", false, a);
				whenDetailsLayout.setVisibility(View.VISIBLE);
				whenDetailsLayout.addView(taxiMidLayout);
				break;
			// The stop screen uses the stop-styled pin with no letter and draws the route's A, B
			// and stop markers.
			case StopScreen:
				if(placesListviewLayout.getVisibility()==View.VISIBLE){placesListviewLayout.setVisibility(View.GONE);}
				
				
				estimatedTimeTxt.setVisibility(View.GONE);
				searchForTaxiBtn.setVisibility(View.VISIBLE);
				
				
				searchingTaxiAnimatingLayout.removeAllViews();
				searchingTaxiAnimatingLayout.setVisibility(View.GONE);
				whenDetailsLayout.setVisibility(View.GONE);
				centeredMapIconLayout.setVisibility(View.VISIBLE);
				next.setVisibility(View.GONE);
				centeredMapIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_background));
				pickupIconLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_greenbubble_stop_background));
				pickupStepTxt.setText("");
				centeredPickupStepTxt.setText("");
				taxiTitle.setText(getString(R.string.AddStop));
				searchForTaxiBtn.setText(getString(R.string.setStop));
				
				
				itemTypeIcon.setVisibility(View.GONE);
				taxiDetailsLayout.setVisibility(View.VISIBLE);
				buttonsLayout.setVisibility(View.VISIBLE);
				taxiDetailsBtn.setVisibility(View.GONE);
				StaticValues.getTaxiPositions=false;
				whereAmIBtn.setVisibility(View.VISIBLE);
				renderStopsScreen();
				
				break;

		}
		
		currentTaxiStatus = nextStatus;

		 switch(currentTaxiStatus){

		 	case FromScreen:
		 		
		 		
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Pickup");
		 		break;
		 	case ToScreen:

		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Destination");
		 		break;
		 	case WhenScreen:
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Route Details");
		 		break;
		 	case MidScreen:
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Chose mode");
		 		break;
		 	case StopScreen:
					
		 		if(!StaticValues.onDebug)
		 			StaticValues.sendAnalyticsView(myTracker, "Taxi - Stop Selection");
		 		break;
		 }
	
	}
	
	/**
	 * Redraws A, B and the stop for the stop screen and fits the camera around them. It needs
	 * routePoints to exist, which a route reply on the summary screen provides.
	 */
	public void renderStopsScreen(){
		routePoints.clear();
		mapView.clear();
		String titleA = "";
		String descA = "";
		String titleB = "";
		String descB = "";
		String descStop = "";
		String titleStop = "";
		if (StaticValues.selectedpointA.Name != null) {
			titleA = StaticValues.selectedpointA.Name;
		}
		if (StaticValues.selectedpointB.Name != null) {
			titleB = StaticValues.selectedpointB.Name;
		}
		if (StaticValues.selectedpointA.AddressInfo != null) {
			descA = StaticValues.selectedpointA.AddressInfo;
		}
		if (StaticValues.selectedpointB.AddressInfo != null) {
			descB = StaticValues.selectedpointB.AddressInfo;
		}
		
		if (StaticValues.selectedpointStop != null && StaticValues.selectedpointStop.Location !=null && StaticValues.selectedpointStop.Location.Name != null) {
			titleStop = StaticValues.selectedpointStop.Location.Name;
		}
		if (StaticValues.selectedpointStop != null && StaticValues.selectedpointStop.Location !=null && StaticValues.selectedpointStop.Location.AddressInfo != null) {
			descStop = StaticValues.selectedpointStop.Location.AddressInfo;
		}
		

		// Marker bitmaps are built once and stored back on the points, so later redraws reuse
		// them.
		Bitmap abmp = StaticValues.selectedpointA.completeBitmapA;
		Bitmap bbmp = StaticValues.selectedpointB.completeBitmapB;
		if (abmp == null) {
			abmp = createLastBitmap("A", StaticValues.selectedpointA.categoryBitmap);
		}
		if (bbmp == null) {
			bbmp = createLastBitmap("B", StaticValues.selectedpointB.categoryBitmap);
		}

		if (abmp != null) {
			mapView.addMarker(new MarkerOptions()
			.position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
			.icon(BitmapDescriptorFactory.fromBitmap(abmp)).title(titleA)
			.snippet(descA));
		} else {
			mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
			.title(titleA).snippet(descA));
		}
		StaticValues.selectedpointA.completeBitmapA = abmp;
		StaticValues.selectedpointB.completeBitmapB = bbmp;
		if (bbmp != null) {
			mapView.addMarker(new MarkerOptions()
			.position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
			.icon(BitmapDescriptorFactory.fromBitmap(bbmp)).title(titleB)
			.snippet(descB));
		} else {
			mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
			.title(titleB).snippet(descB));
		}
		
		
		// The box starts from A and B and grows over the stop. Example: A (37.90, 23.70), B
		// (37.98, 23.76) and stop (37.95, 23.80) give south-west (37.90, 23.70) and north-east
		// (38.014, 23.80).
		double minLat=0;
		double maxLat=0;
		
		double minLong=0;
		double maxLong=0;
		if ( StaticValues.selectedpointA.Location.gLat <= StaticValues.selectedpointB.Location.gLat) {
			minLat = StaticValues.selectedpointA.Location.gLat;
			maxLat = StaticValues.selectedpointB.Location.gLat;
		}else{
			minLat = StaticValues.selectedpointB.Location.gLat;
			maxLat = StaticValues.selectedpointA.Location.gLat;
		}
		if (StaticValues.selectedpointA.Location.gLong <= StaticValues.selectedpointB.Location.gLong) {
			minLong = StaticValues.selectedpointA.Location.gLong;
			maxLong = StaticValues.selectedpointB.Location.gLong;
		}else{
			minLong = StaticValues.selectedpointB.Location.gLong;
			maxLong = StaticValues.selectedpointA.Location.gLong;
		}
		
		if (StaticValues.selectedpointStop != null) {
			
				if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.Name != null) {
					titleStop = StaticValues.selectedpointStop.Location.Name;
				}
				if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.AddressInfo != null) {
					descStop = StaticValues.selectedpointStop.Location.AddressInfo;
				}
			
				Bitmap sbmp = StaticValues.selectedpointStop.Location.completeBitmapStop;
				
				if (sbmp == null) {
					sbmp = createLastBitmap("s", StaticValues.selectedpointStop.Location.categoryBitmap);
				}

				if (sbmp != null) {
					mapView.addMarker(new MarkerOptions()
					.position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
					.icon(BitmapDescriptorFactory.fromBitmap(sbmp)).title(titleStop)
					.snippet(descStop));
				} else {
					mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
					.title(titleStop).snippet(descStop));
				}

				if (StaticValues.selectedpointStop.Location.Location.gLong <= minLong ) {
					minLong = StaticValues.selectedpointStop.Location.Location.gLong;
				}
				if (StaticValues.selectedpointStop.Location.Location.gLong >= maxLong ) {
					maxLong = StaticValues.selectedpointStop.Location.Location.gLong; 
				}
				if (StaticValues.selectedpointStop.Location.Location.gLat <= minLat ) {
					minLat = StaticValues.selectedpointStop.Location.Location.gLat;
				}
				if (StaticValues.selectedpointStop.Location.Location.gLat >= maxLat ) {
					maxLat = StaticValues.selectedpointStop.Location.Location.gLat;
				}
			
		}

		// extra latitude margin above the northernmost point
		mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds( 
						new LatLng(minLat, minLong),
						new LatLng(0.034 + maxLat, maxLong)
						), 100));
	}
	
	
	/**
	 * Offers to edit or delete the current stop. Edit returns to the stop screen; delete clears
	 * the stop and re-enters the summary, which requests the route without it.
	 */
	public void editOrDeleteStop(){
		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.three_choices_dialog);
		dialog.setCancelable(true);
	    TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
	    titleTxt.setVisibility(View.VISIBLE);
	    titleTxt.setText(getString(R.string.EditStop));
	    TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
	    message.setText(getString(R.string.DoYouWantToEditDeleteStopPoint));
		Button login = (Button) dialog.findViewById(R.id.choice1);
		Button register = (Button) dialog.findViewById(R.id.choice2);
		Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);
		login.setText(getString(R.string.Edit));
		register.setText(getString(R.string.Delete));
		cancel.setText(getString(R.string.Cancel));
		login.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();
	            changeTaxiStatus(TaxiStatus.StopScreen);
	            
	        }
		});
		
		register.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();
	            StaticValues.selectedpointStop = null;
	            changeTaxiStatus(TaxiStatus.WhenScreen);
	        }
		});
		
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * With a stop set, the stop button opens the edit/delete dialog; otherwise it goes to the stop
	 * screen.
	 */
	public void addStop(View v){
		if (StaticValues.selectedpointStop != null) {
			editOrDeleteStop();
		}else{
			changeTaxiStatus(TaxiStatus.StopScreen);
		}
	}
	

	
	/**
	 * Draws point A with its cached or newly built bitmap and caches it; any failure is printed
	 * and no marker is added.
	 */
	public void renderApoint() {
		try {
			
			String titleA = "";
			String descA = "";
			if (StaticValues.selectedpointA.Name != null) {
				titleA = StaticValues.selectedpointA.Name;
			}
			if (StaticValues.selectedpointA.AddressInfo != null) {
				descA = StaticValues.selectedpointA.AddressInfo;
			}
			
			Bitmap abmp = StaticValues.selectedpointA.completeBitmapA;
			if (abmp == null) {
				abmp = createLastBitmap("A", StaticValues.selectedpointA.categoryBitmap);
			}

			if (abmp != null) {
				mapView.addMarker(new MarkerOptions()
				.position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
				.icon(BitmapDescriptorFactory.fromBitmap(abmp)).title(titleA)
				.snippet(descA));
			} else {
				mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
				.title(titleA).snippet(descA));
			}
			StaticValues.selectedpointA.completeBitmapA = abmp;
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the route from A (x1 latitude, y1 longitude) to B through an optional stop, then
	 * draws the markers and route, fits the camera and shows TaxiWhenLayout. Every outcome
	 * dismisses the progress dialog.
	 */
	public void getDirectionsToDestination(final double x1,final double y1,final double x2, final double y2, final TaxiStopObj stop) {
		mProgressDialog.show();
		try {
			distanceQuery = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TerraPoint origin = new TerraPoint();
						TerraPoint desti = new TerraPoint();
						// Longitudes go into tlat and latitudes into tlong. createEnvelope's type
						// 2 writes tlong as gLat, so for A at (37.9, 23.7) the origin is sent as
						// {"gLat":37.9,"gLong":23.7}.
						origin.tlat = y1;
						origin.tlong = x1;
						desti.tlat = y2;
						desti.tlong = x2;
						String env = createEnvelope(null, null, desti, origin,
								false, true, 2, stop);

						String responseString = dopost(searchClient,
								StaticValues.getGeoUrl, env,
								"application/json; charset=utf-8");

						if (StaticValues.onDebug) {
							Log.e("response:", responseString);
						}
						distanceResponse = null;
						try {
							distanceResponse = gson.fromJson(responseString,
									GeocodeOperationsResponse.class);
						} catch (Exception e1) {
							// A parse failure or a null reply only closes the progress dialog,
							// with no message.
							e1.printStackTrace();
							dismissmProgress();
							return;
						}
						if (distanceResponse == null) {
							dismissmProgress();
						} else if (distanceResponse.Result == null) {
							dismissLoader();
							singleBtnDialog(getString(R.string.UnexpectedError),
									getString(R.string.pleaseTryAgainLater),
									getString(R.string.Return));
							dismissmProgress();
						} else if (distanceResponse.Result.ResultCode != 0) {
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (distanceResponse.Result.ErrorTitle != null) {
								title = distanceResponse.Result.ErrorTitle;
							}
							if (distanceResponse.Result.ErrorDescription != null) {
								msg = distanceResponse.Result.ErrorDescription;
							}

							dismissLoader();
							dismissmProgress();
							singleBtnDialog(title, msg,
									getString(R.string.Return));
						} else {
							
							if (routePoints == null) {
								routePoints = new ArrayList<LatLng>();
							}
							routePoints.clear();
							for (int i = 0; i < distanceResponse.DM_Points
									.size(); i++) {
								routePoints.add(new LatLng(
										distanceResponse.DM_Points.get(i).gLat,
										distanceResponse.DM_Points.get(i).gLong));
							}

							
							PolylineOptions polyOpts = new PolylineOptions();
							polyOpts.addAll(routePoints);
							polyOpts.color(Color.GREEN);
							polyOpts.width(5);
							final PolylineOptions popt = polyOpts;


							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									try {
										String titleA = "";
										String descA = "";
										String titleB = "";
										String descB = "";
										String descStop = "";
										String titleStop = "";
										if (StaticValues.selectedpointA.Name != null) {
											titleA = StaticValues.selectedpointA.Name;
										}
										if (StaticValues.selectedpointB.Name != null) {
											titleB = StaticValues.selectedpointB.Name;
										}
										if (StaticValues.selectedpointA.AddressInfo != null) {
											descA = StaticValues.selectedpointA.AddressInfo;
										}
										if (StaticValues.selectedpointB.AddressInfo != null) {
											descB = StaticValues.selectedpointB.AddressInfo;
										}
										
								        Bitmap abmp = StaticValues.selectedpointA.completeBitmapA;
								        Bitmap bbmp = StaticValues.selectedpointB.completeBitmapB;
								        if (abmp == null) {
								        	abmp = createLastBitmap("A", StaticValues.selectedpointA.categoryBitmap);
								        }
								        if (bbmp == null) {
								        	bbmp = createLastBitmap("B", StaticValues.selectedpointB.categoryBitmap);
								        }
								        
								        if (abmp != null) {
								        	mapView.addMarker(new MarkerOptions()
								            .position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
								            .icon(BitmapDescriptorFactory.fromBitmap(abmp)).title(titleA)
								            .snippet(descA));
								        }else{
								        	mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
								            .title(titleA).snippet(descA));
								        }
								        StaticValues.selectedpointA.completeBitmapA = abmp;
								        StaticValues.selectedpointB.completeBitmapB = bbmp;
								        if (bbmp != null) {
								        	mapView.addMarker(new MarkerOptions()
								            .position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
								            .icon(BitmapDescriptorFactory.fromBitmap(bbmp)).title(titleB)
								            .snippet(descB));
								        }else{
								        mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
								        .title(titleB).snippet(descB));
								        }
								        double minLat = 0;
								        double maxLat = 0;
								        double minLong = 0;
								        double maxLong = 0;
								        if ( StaticValues.selectedpointA.Location.gLat <= StaticValues.selectedpointB.Location.gLat) {
								        	minLat = StaticValues.selectedpointA.Location.gLat;
								        	maxLat = StaticValues.selectedpointB.Location.gLat;
											
										}else{
											minLat = StaticValues.selectedpointB.Location.gLat;
											maxLat = StaticValues.selectedpointA.Location.gLat;
											
										}
										if (StaticValues.selectedpointA.Location.gLong <= StaticValues.selectedpointB.Location.gLong ) {
											minLong = StaticValues.selectedpointA.Location.gLong;
											maxLong = StaticValues.selectedpointB.Location.gLong;
											
										}else{
											minLong = StaticValues.selectedpointB.Location.gLong;
											maxLong = StaticValues.selectedpointA.Location.gLong;
											
										}
										
										if (StaticValues.selectedpointStop != null ) {
											
											
												if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.Name != null) {
													titleStop = StaticValues.selectedpointStop.Location.Name;
												}
												if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.AddressInfo != null) {
													descStop = StaticValues.selectedpointStop.Location.AddressInfo;
												}
									        
												Bitmap sbmp = StaticValues.selectedpointStop.Location.completeBitmapStop;
												
												if (sbmp == null) {
													sbmp = createLastBitmap("s", StaticValues.selectedpointStop.Location.categoryBitmap);
												}

												if (sbmp != null) {
													mapView.addMarker(new MarkerOptions()
													.position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
													.icon(BitmapDescriptorFactory.fromBitmap(sbmp)).title(titleStop)
													.snippet(descStop));
												}else{
													mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
															.title(titleStop).snippet(descStop));
												}
												

												if (StaticValues.selectedpointStop.Location.Location.gLong <= minLong ) {
													minLong = StaticValues.selectedpointStop.Location.Location.gLong;
												}
												if (StaticValues.selectedpointStop.Location.Location.gLong >= maxLong ) {
													maxLong = StaticValues.selectedpointStop.Location.Location.gLong; 
												}
												if (StaticValues.selectedpointStop.Location.Location.gLat <= minLat ) {
													minLat = StaticValues.selectedpointStop.Location.Location.gLat;
												}
												if (StaticValues.selectedpointStop.Location.Location.gLat >= maxLat ) {
													maxLat = StaticValues.selectedpointStop.Location.Location.gLat;
												}
												
										}

										mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(
												new LatLngBounds( 
														new LatLng(minLat, minLong),
														new LatLng(0.034 + maxLat, maxLong)
														), 100));
										
										mapView.addPolyline(popt);
										
										
										
										
										whenDetailsLayout.setVisibility(View.VISIBLE);
										whenDetailsLayout.removeAllViews();
										// The distance and minutes are kept for
										// searchingCabLayout; TaxiWhenLayout is given this
										// activity so it can call back here.
										finalDistance = distanceResponse.DM_ExpectedDistance;
										finalTime = distanceResponse.DM_ExpectedMinutes;
										taxiWhenLayout = new TaxiWhenLayout(cx, StaticValues.selectedpointA, StaticValues.selectedpointB,
												distanceResponse.DM_ExpectedDistance, distanceResponse.DM_ExpectedMinutes,
												StaticValues.selectedpointStop,StaticValues.taxiRendezvous,StaticValues.taxiComments, (NewTaxiActivity)a);
										whenDetailsLayout.addView(taxiWhenLayout);
										dismissmProgress();
									} catch (Exception e) {
										dismissmProgress();
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						dismissmProgress();
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			dismissmProgress();
		}
		distanceQuery.start();
	}
	/**
	 * Draws a marker bitmap for a point: a green bubble, with the category icon at 30x30 in its
	 * top right when one exists. The letter is written after shrinking to 60x70, at (15, 45) with
	 * an icon or (20, 45) without. The letter "s" draws the stop image scaled to 40x30 at (10, 20)
	 * instead. Returns null if drawing fails.
	 */
	public Bitmap createLastBitmap(String leter, Bitmap categoryBmp) {
	    Bitmap mybmp=null;
	    try 
	    {
	        Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
	        Paint color = new Paint();
	        color.setTextSize(35);
	        color.setColor(Color.WHITE);
	        Bitmap out1 = Bitmap.createBitmap(80, 90, conf);
	        Canvas canvas1 = new Canvas(out1);
	        if(categoryBmp!=null){
	        	Bitmap currentImg2 = BitmapFactory.decodeResource(getResources(), R.drawable.a_greenbubble_withicon_background);
    	        currentImg2 = Bitmap.createScaledBitmap(currentImg2, 80, 90, true);
    	        categoryBmp=Bitmap.createScaledBitmap(categoryBmp, 30, 30, false);
    	        
    	        canvas1.drawBitmap(currentImg2, 1,1, null);
    	        canvas1.drawBitmap(categoryBmp, 50,6, null);  
    		}else{
    			Bitmap currentImg2 = BitmapFactory.decodeResource(getResources(), R.drawable.a_greenbubble_background);
    	        currentImg2 = Bitmap.createScaledBitmap(currentImg2, 80, 90, true);
    	        canvas1.drawBitmap(currentImg2, 1,1, null);
    		}

	        // resize this
	        Bitmap b = Bitmap.createScaledBitmap(out1, 60, 70, true);
	        Canvas canvas2 = new Canvas(b);
	        if(categoryBmp!=null){
	        	if(!leter.equalsIgnoreCase("s"))
		        canvas2.drawText(leter, 15, 45, color);
	        	else{
	        		Bitmap currentImg = BitmapFactory.decodeResource(getResources(), R.drawable.a_colour_stop);
	     	        currentImg = Bitmap.createScaledBitmap(currentImg, 40, 30, true);
	        		canvas2.drawBitmap(currentImg, 10,20, color);
	        		}
	        }else{
	        	if(!leter.equalsIgnoreCase("s"))
		        canvas2.drawText(leter, 20, 45, color);
	        	else{
	        		Bitmap currentImg = BitmapFactory.decodeResource(getResources(), R.drawable.a_colour_stop);
	     	        currentImg = Bitmap.createScaledBitmap(currentImg, 40, 30, true);
	        		canvas2.drawBitmap(currentImg, 10,20, color);
	        		}
	        }	        
	       
	        mybmp = Bitmap.createScaledBitmap(b,60, 70, false);
	        
	    }
	    catch (Exception e)
	    {
	        e.printStackTrace();
	    }
	    return mybmp;
	}
    
	/**
	 * Sends a POST through the given client, returning null when offline. After a failed call the
	 * calling thread sleeps for the client's delayRetryOnErrors, so it is only called from worker
	 * threads. Gson parses a null string to null, so callers treat offline like an empty reply.
	 */
	public String dopost(ManagedClient mclient,String url, String postData,String contentType)
	{
		String res=null;
		if(!amIConnected())
		{	
			return res;
		}
		res=mclient.dopost(url, postData, contentType,null);
		
		if(mclient.lastErrorCode!=0 && mclient.delayRetryOnErrors>0){
			StaticValues.Sleep(mclient.delayRetryOnErrors);
		}
		return res;
	}
	
	
	/**
	 * This function is called in order to create the post envelope for the geocode, reverse geocode and distance matrix services. 
	 * @param GC_Address,RGC_Point,DM_Destination,DM_Origin,DM_ReturnFullResponse,DM_Shortest
	 * @param Type:0 - Geocode,1 - Reverse Geocode,2 - Distance Matrix
	 * @return String envelope for the post call. 
	 */
	public String createEnvelope(String GC_Address,TerraPoint RGC_Point,TerraPoint DM_Destination,TerraPoint DM_Origin,boolean DM_ReturnFullResponse,boolean DM_Shortest, int Type,TaxiStopObj stop)
	{
		String envelope="";
		
		switch(Type){
			case 0:
				// JSONObject.quote escapes the address and wraps it in quotes.
				envelope="{\"GC_Address\":"+JSONObject.quote(GC_Address)+",\"Type\":"+Type+"}";
				break;
			case 1:
				envelope="{\"RGC_Point\":{\"gLat\":"+RGC_Point.tlat+",\"gLong\":"+RGC_Point.tlong+"},\"Type\":"+Type+"}";
				break;
			case 2:
				String js="";
				// A stop adds a one-element DM_Stops array holding the stop's Location as Gson
				// JSON; without one the field is left out.
				if(stop!=null){
					String loc=gson.toJson(stop.Location);
					js=  "[ {\"Location\":"+loc+"}]";
					js="\"DM_Stops\": "+js+",";
				}
				envelope="{\"DM_Destination\":{\"gLat\":"+DM_Destination.tlong+",\"gLong\":"+DM_Destination.tlat+"}, "+js+
						"  \"DM_Origin\":{\"gLat\":"+DM_Origin.tlong+",\"gLong\":"+DM_Origin.tlat+"},"+
						"\"DM_ReturnFullResponse\":"+DM_ReturnFullResponse+",\"DM_Shortest\":"+DM_Shortest+",\"Type\":"+Type+"}";
				break;
		}
		
		return envelope;
	}
	
	/**
	 * This function is called in order to create the post envelope for the place lookup service. 
	 * @param loc,lookupType,queryString
	 * @param LookupType:<br />
	 *  0 - Filtering on Query<br />
	 *  1 - Filtering on Token<br />
	 *  2 - Filtering on Query & or Location<br />
	 *  4 - Filtering on Location
	 * @return String envelope for the post call. 
	 */
	public String createPlaceEnvelope(Point loc,int lookupType,String queryString)
	{
		// The query is quoted with JSONObject.quote, and the token is the session token or empty
		// when logged out.
		String env="";
		String qq="";
		if(queryString!=null && !queryString.equalsIgnoreCase(""))
			qq="\"Query\":"+JSONObject.quote(queryString);
		
		String type="\"LookupType\":"+lookupType;
		String locationString="";
		if(loc!=null)
			locationString="\"Location\":{\"gLat\":"+loc.gLat+",\"gLong\":"+loc.gLong+"}";
		String tkn="";
		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null)
			tkn=StaticValues.mySession.currentCustomer.Token;
		String tock="\"Token\":\""+tkn+"\"";
		
		switch (lookupType){
			// Type 0 with token T and query "cafe" gives {"Token":"T", "Query":"cafe",
			// "LookupType":0}; without a token, {"Query":"cafe","LookupType":0}.
			case 0:		if(!tkn.equalsIgnoreCase(""))
						{	env="{"+tock+", "+(qq.equals("")?"":qq+", ")+type+"}";	break;}
						env="{"+(qq.equals("")?"":qq+",")+type+"}";		break;

			// Type 1 returns null when logged out.
			case 1:		if(!tkn.equalsIgnoreCase(""))
						{	env="{"+tock+","+type+"}";	break;}
						env = null;		break;
			
			// Type 2 adds the location only when it is non-null and not 0,0. With (37.9, 23.7) and
			// "cafe" the result is
			// {"LookupType":2,"Location":{"gLat":37.9,"gLong":23.7},"Query":"cafe"}.
			case 2:		if(loc!=null && (loc.gLat!=0 || loc.gLong!=0)){
							if(qq!=null && !qq.equals("")){
								env="{"+type+","+locationString+","+qq+"}"; break;}
							env="{"+type+","+locationString+"}"; 	break;
						}
						env="{"+type+(qq.equals("")?"":","+qq)+"}"; 		break;
						
			case 4:		env="{"+type+","+locationString+"}";	break;
			
			// Any other lookup type returns an empty string.
			default:														
		}
		return env;
	}
        
	/**
	 * Asks the server for a taxi company available at the pickup point. If a company is found, the extra information
	 * the pickup point requires is prepared and the mid screen is shown.
	 */
	public void availableCompany(){
		// The dialog opens on the UI thread; every reply branch closes it with dismissLoader.
		mProgressDialog.show();
		
		postForCompanyAvailability =new Thread(new Runnable(){
			@Override
			public void run() {
				String tkn="";
				if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null)
					tkn=StaticValues.mySession.currentCustomer.Token;
				// Body: {"Point":{"gLat":...,"gLong":...},"Token":"<token or empty>"} built from
				// point A.
				String env="{\"Point\":{\"gLat\":"+StaticValues.selectedpointA.Location.gLat+",\"gLong\":"+StaticValues.selectedpointA.Location.gLong+"},\"Token\":\""+tkn+"\"}";
				String responseString=dopost(availabilityClient, StaticValues.taxiCompanyAvailability, env,"application/json; charset=utf-8");
				TaxiAvailabilityResponse tar=null;
				try {
					tar=gson.fromJson(responseString, TaxiAvailabilityResponse.class);
				}catch(Exception e){e.printStackTrace();}
				if(tar==null){
					singleBtnDialog(getString(R.string.ErrorCheckingForTaxiAvailability), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
					dismissLoader();
				} else if(tar.Result==null) {
					dismissLoader();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
				}else if(tar.Result.ResultCode != 0){
					String title = getString(R.string.UnexpectedError), msg = getString(R.string.pleaseTryAgainLater);                    
					if(tar.Result.ErrorTitle!=null)
						title=tar.Result.ErrorTitle;                        
					if(tar.Result.ErrorDescription!=null)
						msg=tar.Result.ErrorDescription;               
					
					dismissLoader();
					singleBtnDialog(title, msg, getString(R.string.Return));                       
				}
				else if(tar.CompanyId==0) {														
					singleBtnDialog(getString(R.string.NoAvailableTaxiCompanies), getString(R.string.PleaseTryADifferentPickupPoint), getString(R.string.Return));  
					dismissLoader();
				}else{
					StaticValues.taxiAvailableCompany=tar.CompanyId;
					// The previous fields are emptied before rebuilding them, so required-field
					// state never carries over from an earlier pickup point.
					if(StaticValues.extraInfos==null)
						StaticValues.extraInfos=new ArrayList<EditText>();
					StaticValues.extraInfos.clear();
					StaticValues.specialOriginTaxi=null;
					StaticValues.taxiNeedsExtraInfo=false;
					final TaxiAvailabilityResponse tar2=tar;
					dismissLoader();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(tar2.SpecialOrigin!=null){								
									StaticValues.specialOriginTaxi=tar2.SpecialOrigin;
									// One EditText per attribute, with its Description as hint.
									// Field i matches Attributes i, which showCommentsView and
									// setComments rely on. Any required attribute sets
									// taxiNeedsExtraInfo.
									for(int i=0;i<tar2.SpecialOrigin.Attributes.size();i++){
										EditText infoText=new EditText(cx);
										infoText.setHint(tar2.SpecialOrigin.Attributes.get(i).Description);
										infoText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)); 

										StaticValues.extraInfos.add(infoText);
										if(tar2.SpecialOrigin.Attributes.get(i).IsRequired)
											StaticValues.taxiNeedsExtraInfo=true;  
									}
							}
							
							changeTaxiStatus(TaxiStatus.MidScreen);
						}
					});
				}
				}
		});
		postForCompanyAvailability.start();
		
	}

	/**
	 * Places a pickup-only order with no view.
	 */
	public void getSimpleTaxi(){
		placeOrder(null);
	}
        	
	public void goToPointB(){
		changeTaxiStatus(TaxiStatus.ToScreen);
	}
		
	public void showCommentsView(View v){
		showCommentsView();
	}
	
	/**
	 * Fills the comments panel with the pickup attribute fields and opens it. Required hints get "
	 * *" once, and for a logged-in customer the name and phone fields are prefilled.
	 */
	public void showCommentsView() {
		if(!StaticValues.onDebug)
			StaticValues.sendAnalyticsView(myTracker,"Taxi - Pickup Details");
		// Removes every child but the first so the same EditTexts can be added again; a view that
		// still has a parent cannot be added to another.
		if(extraInfoLayout.getChildCount()>1){			
	    	extraInfoLayout.removeViews(1, extraInfoLayout.getChildCount()-1);
		}
        if(StaticValues.extraInfos!=null && StaticValues.extraInfos.size()>0){
	    	for(int i=0;i<StaticValues.extraInfos.size();i++){
	    		// The endsWith check stops the marker from being added twice when the panel opens
	    		// again, so "Full Name" becomes "Full Name *" once.
	    		if(StaticValues.specialOriginTaxi!=null && StaticValues.specialOriginTaxi.Attributes.get(i).IsRequired && !("" + StaticValues.extraInfos.get(i).getHint()).endsWith(" *")){
	    			StaticValues.extraInfos.get(i).setHint(StaticValues.extraInfos.get(i).getHint() + " *");
	    		}
	    		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
	    			// Prefills by hint text, ignoring case: "Full Name" with or without " *" takes
	    			// Name and Surname joined by a space, and "Phone Number" takes PhoneNumber.
	    			if((StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Full Name") || StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Full Name *"))
	    					&& StaticValues.mySession.currentCustomer.Name!=null && StaticValues.mySession.currentCustomer.Surname!=null
	    					&& !StaticValues.mySession.currentCustomer.Name.equalsIgnoreCase("") && !StaticValues.mySession.currentCustomer.Surname.equalsIgnoreCase("")){
	    				StaticValues.extraInfos.get(i).setText(StaticValues.mySession.currentCustomer.Name+" "+StaticValues.mySession.currentCustomer.Surname);
	    			}
	    			if((StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Phone Number") || StaticValues.extraInfos.get(i).getHint().toString().equalsIgnoreCase("Phone Number *"))
	    					&& StaticValues.mySession.currentCustomer.PhoneNumber!=null && !StaticValues.mySession.currentCustomer.PhoneNumber.equalsIgnoreCase("")){
	    				StaticValues.extraInfos.get(i).setText(StaticValues.mySession.currentCustomer.PhoneNumber);
	    			}
	    		}
	    		extraInfoLayout.addView(StaticValues.extraInfos.get(i));
	    	}
        	if(StaticValues.specialOriginTaxi!=null && StaticValues.specialOriginTaxi.Subtitle!=null){
        		extraLabelTxt.setText("Information is required * for "+StaticValues.specialOriginTaxi.Subtitle);
        	}
	    	extraInfoLayout.setVisibility(View.VISIBLE);	    	
        }else{
        	extraInfoLayout.setVisibility(View.GONE); 
        }
        if(commentsLayout.getVisibility()!=View.VISIBLE)
        	commentsLayout.setVisibility(View.VISIBLE); 
	}

		

	/**
	 * Checks that every required field is filled, then joins the comment and all field values and
	 * hands the text to the mid or summary layout. Example: comment "Gate 2" with values X and Y
	 * gives "Gate 2, X, Y".
	 */
	public void setComments(View v) {
		hideSoftKeyboard(this);
		boolean valid=true;
		String fullComment=commentsTxt.getText().toString();
		if(StaticValues.extraInfos!=null && StaticValues.extraInfos.size()>0){
        	for(int i=0;i<StaticValues.extraInfos.size();i++){
        		// The first empty required field gets an error and stops the loop; the return
        		// below then drops the partial text.
        		if(StaticValues.extraInfos.get(i).getText().toString().equalsIgnoreCase("") && StaticValues.specialOriginTaxi.Attributes.get(i).IsRequired){
        			valid=false;
        			StaticValues.extraInfos.get(i).setError(getString(R.string.RequiredField));
        			break;
        		}
        		StaticValues.extraInfos.get(i).setError(null);
        		fullComment=fullComment+", "+StaticValues.extraInfos.get(i).getText();
        	}
        	if(!valid){return;}
        }
		if(currentTaxiStatus==TaxiStatus.MidScreen){
			taxiMidLayout.setComments(fullComment);
		}else if(currentTaxiStatus==TaxiStatus.WhenScreen){
			taxiWhenLayout.setComments(fullComment);
		}
		if(commentsLayout.getVisibility()==View.VISIBLE)
		commentsLayout.setVisibility(View.GONE); 
	}
	
	/**
	 * An empty click handler; a view bound to it takes taps without effect.
	 */
	public void donothing(View v) {

	}

	/**
	 * Function called to place the taxi order once the backend has found a taxi company available for the area.
	 * Afterwards the user is asked for a password to complete the booking.
	 */
	public void placeOrder(View v){	
		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null){
			// Required pickup attributes send the user to the comments panel before any order is
			// sent.
			if(StaticValues.taxiNeedsExtraInfo){
				showCommentsView();
			} else {
				mProgressDialog.show();
				
				placeOrderThread=new Thread(new Runnable() {
					@Override
					public void run() {
						// The request runs only while no order id is stored; after a success, a
						// second call goes straight to the password dialog.
						if(orderIdNoDestination==0){
							StaticValues.placeOrderTaxi=new TaxiPlaceOrderRequest();
							StaticValues.placeOrderTaxi.CompanyId=StaticValues.taxiAvailableCompany;
							StaticValues.placeOrderTaxi.From=StaticValues.selectedpointA;
							// taxiRendezvous is divided by 1000 with the remainder dropped.
							StaticValues.placeOrderTaxi.LRendezVous=StaticValues.taxiRendezvous/1000;
							StaticValues.placeOrderTaxi.MACAddress=StaticValues.currentMacAddress;
							StaticValues.placeOrderTaxi.NumberOfBags=0;
							StaticValues.placeOrderTaxi.Token=StaticValues.mySession.currentCustomer.Token;
							StaticValues.placeOrderTaxi.LRendezVous=StaticValues.taxiRendezvous/1000;
							StaticValues.placeOrderTaxi.PaymentMethod=0;
							// A Type 1 account is sent as the reseller account of the order.
							if(StaticValues.mySession.selectedAccount!=null && StaticValues.mySession.selectedAccount.Type==1)
								StaticValues.placeOrderTaxi.ResellerAccount=StaticValues.mySession.selectedAccount;
							if(StaticValues.taxiComments!=null && !StaticValues.taxiComments.equalsIgnoreCase("")){
								StaticValues.placeOrderTaxi.Comments=StaticValues.taxiComments;	
							}
																						
							String env = gson.toJson(StaticValues.placeOrderTaxi);	
							String responseString=dopost(bookClient, StaticValues.taxiPlaceOrderUrl, env, "application/json; charset=utf-8");
							
							tktpo=null;
							try {
								tktpo=gson.fromJson(responseString, SimplePlaceOrder.class);
							} catch(Exception e){dismissmProgress();e.printStackTrace();}
							if(tktpo==null) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
								return;
							}else if(tktpo.Result==null) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
								return;
							}else if(tktpo.Result.ResultCode != 0) {
								String tit=getString(R.string.UnexpectedError), msg=getString(R.string.pleaseTryAgainLater);
								if(tktpo.Result.ErrorTitle!=null)
									tit=tktpo.Result.ErrorTitle;
								if(tktpo.Result.ErrorDescription!=null)
									msg=tktpo.Result.ErrorDescription;
								dismissmProgress();
								singleBtnDialog(tit, msg, getString(R.string.Return));
								return;
							}
							else if(tktpo.OrderId == 0) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
								return;
							}
							
							if(!StaticValues.onDebug)
								StaticValues.sendAnalyticsView(myTracker,"Taxi - Order Completed - Pickup Only");
							orderIdNoDestination=tktpo.OrderId;
						}
			
						dismissmProgress();
						
						
						runOnUiThread(new Runnable() {			
							@Override
							public void run() {
								final Dialog dialog = new Dialog(NewTaxiActivity.this);
				        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        		dialog.setContentView(R.layout.ask_password_layout);
				        		dialog.setCancelable(true);			
				        		TextView message=(TextView)dialog.findViewById(R.id.textView1);
				        		message.setText(c.getResources().getString(R.string.askPasswordString));
				        		passwordTxt=(EditText)dialog.findViewById(R.id.passwordTxt);
				
				                final Button ndialogButtonbtn = (Button) dialog.findViewById(R.id.continueBtn);
				                final Button cancelButtonbtn = (Button) dialog.findViewById(R.id.cancelBtn);
				                ndialogButtonbtn.setText(getString(R.string.btnContinue));
				                cancelButtonbtn.setText(getString(R.string.Cancel));
				                // The entered password is passed to taxiBooking, which commits the
				                // stored order id.
				                ndialogButtonbtn.setOnClickListener(new View.OnClickListener() {
				                	@Override
				                    public void onClick(View v) {
				                		String password=passwordTxt.getText().toString();
				                		taxiBooking(password);
				                        dialog.dismiss();
				                    }
				                });
				                cancelButtonbtn.setOnClickListener(new View.OnClickListener() {
				                	@Override
				                    public void onClick(View v) {
				                        dialog.dismiss();
				                    }
				                });
				                dialog.show();
							}
						});
					}
				});
				placeOrderThread.start();		
			}
		}else{
			loginChoice();
		}
	}
	
	/**
	 * A mutable holder, so ExtractInt can hand back the advanced position through its argument.
	 */
	public final class RefObject<T> {
	    public T argvalue;
	    public RefObject(T refarg) {
	        argvalue = refarg;
	    }
	}
	
	/**
	 * Shows a history row: the pickup and destination by name or else address, the first stop
	 * only, and a tick or magnifier icon by whether OrderId is nonzero. Rows are recycled through
	 * ViewHolder tags.
	 */
	public class HistoryViewAdapter extends ArrayAdapter<TaxiHistoryObj> {
		  
	    Context context;
	  
	    public HistoryViewAdapter(Context context, int resourceId, List<TaxiHistoryObj> items) {
	        super(context, resourceId, items);
	        this.context = context;
	    }

	    /*private view holder class*/
	    private class ViewHolder {
	        TextView fromTxt, toTxt, stopTxt, pickupTimeTxt;
	        LinearLayout fromLayout, toLayout, stopLayout, pickupTimeLayout;
	        ImageView historyIcon;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        TaxiHistoryObj rowItem = getItem(position);
	        
	        LayoutInflater mInflater = (LayoutInflater) context
	            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.single_taxi_history_item, null);
	            holder = new ViewHolder();
	            holder.fromLayout = (LinearLayout) convertView.findViewById(R.id.fromLayout);
	            holder.toLayout = (LinearLayout) convertView.findViewById(R.id.toLayout);
	            holder.stopLayout = (LinearLayout) convertView.findViewById(R.id.stopLayout);
	            holder.historyIcon = (ImageView) convertView.findViewById(R.id.historyIcon);
	            
	            holder.fromTxt = (TextView) convertView.findViewById(R.id.fromTxt);
	            holder.stopTxt = (TextView) convertView.findViewById(R.id.stopTxt);
	            holder.toTxt = (TextView) convertView.findViewById(R.id.toTxt);
	            
	            holder.pickupTimeLayout = (LinearLayout) convertView.findViewById(R.id.pickupTimeLayout);
	            holder.pickupTimeTxt = (TextView) convertView.findViewById(R.id.pickupTimeTxt);
	            
	            convertView.setTag(holder);
	        } else
	            holder = (ViewHolder) convertView.getTag();
	       
	        try {
						if (rowItem.From.Name == null || rowItem.From.Name.equalsIgnoreCase("")) {
							//the name is not set - show the details fields
							if (rowItem.From.AddressInfo != null && !rowItem.From.AddressInfo.equalsIgnoreCase("")) {
								holder.fromTxt.setText(rowItem.From.AddressInfo);
							}
						} else {
							holder.fromTxt.setText(rowItem.From.Name);
						}
					} catch(Exception e) {}

					// A row without a destination hides the destination line.
					if (rowItem.To == null) {
						holder.toLayout.setVisibility(View.GONE);
					} else {
						try {
							holder.toLayout.setVisibility(View.VISIBLE);
							if (rowItem.To.Name == null || rowItem.To.Name.equalsIgnoreCase("")) {
								//the name is not set - show the details fields
								if (rowItem.To.AddressInfo != null && !rowItem.To.AddressInfo.equalsIgnoreCase("")) {
									holder.toTxt.setText(rowItem.To.AddressInfo);
								}
							} else {
									holder.toTxt.setText(rowItem.To.Name);
							}	
						} catch(Exception e) {}
					}
		        
		        if (rowItem.Stops == null || rowItem.Stops.size() == 0) {
		        	holder.stopLayout.setVisibility(View.GONE);
		        } else {
		        	try {
		        		holder.stopLayout.setVisibility(View.VISIBLE);
		        		if (rowItem.Stops.get(0).Location.Name == null || rowItem.Stops.get(0).Location.Name.equalsIgnoreCase("")) {
		        			//the name is not set - show the details fields
		        			if (rowItem.Stops.get(0).Location.AddressInfo != null) {
		        				holder.stopTxt.setText(rowItem.Stops.get(0).Location.AddressInfo);
		        			}
		        		} else {
		        				holder.stopTxt.setText(rowItem.Stops.get(0).Location.Name);
		        		}
		        	}catch(Exception e) {
		        		holder.stopTxt.setText("");
		        	}
		        }
		            
		        //set the right icon
		        if (rowItem.OrderId != 0) { //completed order
		        	holder.historyIcon.setImageDrawable(NewTaxiActivity.this.a.getResources().getDrawable(R.drawable.a_history_green_tick));
		        } else { //non-completed
		        	holder.historyIcon.setImageDrawable(NewTaxiActivity.this.a.getResources().getDrawable(R.drawable.a_history_magn_glass_big));
		        }
		        
		        // The pickup time line is hidden in every row.
		        holder.pickupTimeLayout.setVisibility(View.GONE);
		        
		        return convertView;
	    }
	}
	
   /**
    * Row adapter for the nearby and favorites lists. hideDistance picks between showing the
    * distance text and showing the drag handle.
    */
   public class CustomListViewAdapter extends ArrayAdapter<TaxiListItem> {
	  
	    Context context;
	    boolean hideDistance;
	    
	  
	    public CustomListViewAdapter(Context context, int resourceId, List<TaxiListItem> items, boolean hideDistance) {
	        super(context, resourceId, items);
	        this.hideDistance = hideDistance;
	        this.context = context;
	    }
	  
		  /*private view holder class*/
	    private class ViewHolder {
	        TextView txtDesc, txtTitle, txtDistance;
	        ImageView imageView, drag_handle;
	    }
	  
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder holder = null;
	        TaxiListItem rowItem = getItem(position);
	        
	        LayoutInflater mInflater = (LayoutInflater) context
	            .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.list_of_places_item, null);
	            holder = new ViewHolder();
	            holder.txtDesc = (TextView) convertView.findViewById(R.id.listDescriptionTxt);
	            holder.txtTitle = (TextView) convertView.findViewById(R.id.listTitleTxt);
	            holder.imageView = (ImageView) convertView.findViewById(R.id.listCategoryIcon);
	            holder.txtDistance = (TextView) convertView.findViewById(R.id.listDistanceTxt);
	            holder.drag_handle = (ImageView) convertView.findViewById(R.id.drag_handle);
	            convertView.setTag(holder);
	        } else
	            holder = (ViewHolder) convertView.getTag();
	       
	        holder.txtDesc.setText(rowItem.desc);
	        holder.txtTitle.setText(rowItem.title);
	        holder.txtDistance.setText(rowItem.distance);
	        holder.imageView.setImageBitmap(rowItem.icon);
	        
	        if (this.hideDistance) {
	        	holder.txtDistance.setVisibility(View.GONE);
	        	holder.drag_handle.setVisibility(View.VISIBLE);
	        } else {
	        	holder.txtDistance.setVisibility(View.VISIBLE);
	        	holder.drag_handle.setVisibility(View.GONE);
	        }
	        
	        return convertView;
	    }
	}
	
	/**
	 * Commits the stored order with the password on a worker thread. Success closes the flow and
	 * shows a dialog that cannot be cancelled, whose button finishes this screen; failures show an
	 * error dialog.
	 */
	public void taxiBooking(final String password){
		mProgressDialog.setMessage(getString(R.string.pleaseWait));
		mProgressDialog.show();

		bookingThread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						//http request
						CommitOrderRequest req = new CommitOrderRequest();
						// The request carries the device string, the order id from placeOrder, the
						// password, the MAC address and the session token.
						req.Device = StaticValues.currentAndroidVersion;
						req.OrderId = orderIdNoDestination;
						req.Password = password;
						req.MACAddress = StaticValues.currentMacAddress;
						req.Token = StaticValues.mySession.currentCustomer.Token;
						String env = gson.toJson(req);
						
						String responseString = dopost(bookClient, StaticValues.Order_Commit, env, "application/json; charset=utf-8");
						
						SimplePlaceOrder response = null;
						try {
							response = gson.fromJson(responseString, SimplePlaceOrder.class);
						} catch(Exception e) {}
						
						if (response == null) {
							dismissmProgress();
							singleBtnDialog(getString(R.string.BookingError), getString(R.string.AnErrorOccuredBookingOrder), getString(R.string.Return));
						} else {
							if ( response.Result == null ) {
								dismissmProgress();
								singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return));
							} else {
								if (response.Result.ResultCode != 0) {
									//the ResultCode was non-zero, so an error occured!
									String title = getString(R.string.UnexpectedError);
									String msg = getString(R.string.pleaseTryAgainLater);
									if (response.Result.ErrorTitle != null) {
										title = response.Result.ErrorTitle;
									}
									if (response.Result.ErrorDescription != null) {
										msg = response.Result.ErrorDescription;
									}
									dismissmProgress();
									singleBtnDialog(title, msg, getString(R.string.Return));
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											// With openFlow false, a later onResume or onCreate of
											// this screen exits straight away.
											StaticValues.openFlow = false;
											if (!StaticValues.onDebug){
												StaticValues.sendAnalyticsView(myTracker, "Taxi - Order Completed - Pickup Only");
											}
											
											dismissmProgress();
											
											final Dialog dialog = new Dialog(NewTaxiActivity.this);
											dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
												dialog.setContentView(R.layout.dialog_one_btn_layout);
												dialog.setTitle(getString(R.string.OrderCompleteTitle));
												TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
												titleTxt.setVisibility(View.VISIBLE); 
												titleTxt.setText(getString(R.string.OrderCompleteTitle));
												dialog.setCancelable(false);
												TextView  message = (TextView) dialog.findViewById(R.id.messageTxt);
												message.setText(getString(R.string.OrderCompleteDescription));
												Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
												confirmBtn.setText(getString(R.string.Return));
												confirmBtn.setOnClickListener(new View.OnClickListener() {
														@Override
														public void onClick(View v) {
														    //close this
															dialog.dismiss();
															finish();
														}
												});
										
											dialog.show();
										}
									});
								}
							}
						}
					}
		});
		bookingThread.start();
	}
	
	/**
	 * Returns the three history filter tiles to their unselected look.
	 */
	public void resetAllHistoryBtns() {
		historyAllLayout.setBackgroundColor(a.getResources().getColor(R.color.a_lighterGray));
		historyCompletedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_lighterGray));
		historySearchedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_lighterGray));
		
		allHistorytxt.setTextColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
		completedHistorytxt.setTextColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
		searchedHistoryTxt.setTextColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
		
		allHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.all_blue_blue_bg));
		completedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.check_blue));
		searchedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.search_blue));
	}
	
	/**
	 * Shows the whole history with the "all" tile selected.
	 */
	public void allHistoryClicked(View v) {
		resetAllHistoryBtns();
 	 	historyAllLayout.setBackgroundColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
 	 	allHistorytxt.setTextColor(a.getResources().getColor(R.color.white));
 	 	allHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.all_white));
 	 	
 	 	renderedHistoryObjs.clear();
 	 	renderedHistoryObjs.addAll(allHistoryObjs);
 	 	
 	 	hsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the rows with a nonzero OrderId.
	 */
	public void completedHistoryClicked(View v) {
		 resetAllHistoryBtns();
	 	 historyCompletedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
	 	 completedHistorytxt.setTextColor(a.getResources().getColor(R.color.white));
	 	 completedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.check_white));
	 	 renderedHistoryObjs.clear();
	 	 for (int i = 0 ; i < allHistoryObjs.size() ; i++) {
	 		 if (allHistoryObjs.get(i).OrderId != 0) {
	 			renderedHistoryObjs.add(allHistoryObjs.get(i));
	 		 }
	 	 }
	 	 
	 	 hsAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Keeps the rows whose OrderId is 0.
	 */
	public void searchedHistoryClicked(View v) {
		resetAllHistoryBtns();
	 	 historySearchedLayout.setBackgroundColor(a.getResources().getColor(R.color.a_not_so_dull_blue));
	 	 searchedHistoryTxt.setTextColor(a.getResources().getColor(R.color.white));
	 	 searchedHistoryImg.setImageDrawable(a.getResources().getDrawable(R.drawable.search_white));
	 	 renderedHistoryObjs.clear();
	 	 for (int i = 0 ; i < allHistoryObjs.size() ; i++) {
	 		 if (allHistoryObjs.get(i).OrderId == 0) {
	 			renderedHistoryObjs.add(allHistoryObjs.get(i));
	 		 }
	 	 }
	 	 
	 	 hsAdapter.notifyDataSetChanged();
	}
	
	public void familyAndFriends(View v){
		Intent calIntent = new Intent(a, SavedPersonsActivity.class);
		startActivity(calIntent);
	}
	
	/**
	 * Marks the card addition as coming from the left menu rather than the reseller path before
	 * opening the card screen.
	 */
	public void addNewCard(View v) {
	  	StaticValues.resellerAddCard = false;
		StaticValues.leftMenuAddCard = true;
		
		Intent myIntent = new Intent(NewTaxiActivity.this, AddNewCardActivity.class);
		startActivity(myIntent);
	}

	/**
	 * A null current focus throws inside the try block, so the call does nothing when no view has
	 * focus.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		try {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch(Exception e) {}
	}

	/**
	 * Posts to the UI thread, so it can be called from workers. Besides closing the dialog, it
	 * makes it cancellable again and restores the default message.
	 */
	public void dismissLoader() {
		runOnUiThread(new Runnable(){
			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
					mProgressDialog.setCancelable(true);
					mProgressDialog.setMessage(getString(R.string.pleaseWait));
				}
			}
		});
	}

		/**
		 * Posts to the UI thread, so workers can call it directly. A null or empty title hides the
		 * title line, and a null button text falls back to the Return string.
		 */
		public void singleBtnDialog(final String Title, final String msg, final String btn) {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					final Dialog dialog = new Dialog(NewTaxiActivity.this);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_one_btn_layout);
					
	    		TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
	    		if (Title == null || Title.equalsIgnoreCase("")) {
	    			titleTxt.setVisibility(View.GONE); 
	    		} else {
	    			titleTxt.setVisibility(View.VISIBLE); 
	    			titleTxt.setText(Title);
	    		}
					dialog.setCancelable(true);
					TextView  message = (TextView) dialog.findViewById(R.id.messageTxt);
					message.setText(msg);
					Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
	    	
	   		if (btn == null) {
	   			confirmBtn.setText(getString(R.string.Return));
	    		} else {
	    			confirmBtn.setText(btn);
	    		}
	    		
	    		confirmBtn.setOnClickListener(new View.OnClickListener() {
	    			@Override
	    			public void onClick(View v) {
	    				//close this
	    				dialog.dismiss();
	    			}
	    		});
	    	
	    		dialog.show();
				}
			});
		}
		
		/**
		 * True only when an active network reports connected; a connecting network counts as
		 * offline.
		 */
		public boolean amIConnected() {
			boolean retVal = false;
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo i = cm.getActiveNetworkInfo();
			if (i == null) {
			    OnlineStatus = false;
			}else {
				TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.getDataState();
				if (i.isConnected())   {
					OnlineStatus = true;
					retVal = true;
				} else if (i.isConnectedOrConnecting()) {
					OnlineStatus = false;
				} else {
					OnlineStatus = false;
				}
			}
			
			return retVal;
		}
		
	 /**
	  * Reads from the start position up to the next '+' or '-' after the first character, or to
	  * the end of the string. It decodes that with FromStringRadix32 and moves the position past
	  * it. Example: "+1a-3" from 0 reads "+1a", gives 42 and moves to 3. Integer.MIN_VALUE means
	  * nothing was read or decoding failed, and after a failed decode the position still moves.
	  */
	 private int ExtractInt(String src, RefObject<Integer> nStartPos) {
					boolean bStop = false;
					StringBuilder result = new StringBuilder();
					int nCurrentPos = nStartPos.argvalue;
					while (!bStop) {
		        char cCurrent = src.charAt(nCurrentPos);
		        if ((cCurrent == '+' || cCurrent == '-') && nCurrentPos != nStartPos.argvalue)
		            bStop = true;
		        else {
		        	result.append(cCurrent);
		            nCurrentPos++; 
		            if (nCurrentPos >= src.length())
		                bStop = true; 
		        }
		    }
		    int nResult = Integer.MIN_VALUE;
		    if (result.length() != 0)
		    {
		    	try {
		    		nResult = FromStringRadix32(result.toString());
		    	} catch(Exception e) {
		    		e.printStackTrace();
		    	}
		        nStartPos.argvalue = nCurrentPos;
		    }
		    return nResult;
	 }
		 
		 /**
		  * Decodes a sign character followed by base-32 digits 0-9 and a-v, five bits each.
		  * Example: "+1a" is (1 << 5) + 10 = 42, and "-v" is -31. A missing sign or any other
		  * character throws IllegalArgumentException, and more than six digits overflow the int.
		  */
		 private int FromStringRadix32(String s) {
			int result = 0;
			for (int i = 1; i < s.length(); ++i) {
			 char cur = s.charAt(i);
			 char bigA = 'a', bigV = 'v';
			 char small0 = '0', small9 = '9';
			 assert (cur >= small0 && cur <= small9) || (cur >= bigA && cur <= bigV);
			 if (cur >= small0 && cur <= small9)
			     result = (result << 5) + (cur - small0);
			 else if (cur >= bigA && cur <= bigV)
			     result = (result << 5) + (cur - bigA + 10);
			 else {
			     throw new IllegalArgumentException();
			 }
			}
			if (s.charAt(0) == '-') {
			 result = -result;
			} else if (s.charAt(0) != '+') {
			 throw new IllegalArgumentException();
			}
			return result;
		 }
		 
		/**
		 * Same as dismissLoader, but it leaves the cancellable setting unchanged.
		 */
		public void dismissmProgress() {
			runOnUiThread(new Runnable(){
				@Override
				public void run() {
					if (mProgressDialog != null) {
						mProgressDialog.setMessage(getString(R.string.pleaseWait));
						mProgressDialog.dismiss();
					}
				}
			});
	 }
}
