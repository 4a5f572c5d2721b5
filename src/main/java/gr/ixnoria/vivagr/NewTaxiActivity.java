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

public class NewTaxiActivity extends FragmentActivity {
	public long orderIdNoDestination;
	/**
	 * Volatile because worker threads read and change the current step. It starts on the pickup
	 * screen.
	 */
	public volatile TaxiStatus currentTaxiStatus = TaxiStatus.FromScreen;
	Context c;
	Context cx;
	CustomListViewAdapter nearbyPlacesListAdapter;

	FavoriteLocationsResponse favResponse;
	TaxiPositionsResponse tpr;

	ArrayList<Long> favoritePlacesIds;
	ArrayList<Long> tmpFavoritePlacesIds;
	CustomListViewAdapter favoritePlacesListAdapter;
	HistoryViewAdapter hsAdapter;

	ArrayList<TaxiHistoryObj> allHistoryObjs;
	ArrayList<TaxiListItem> favoritePlacesListItems;

	SupportMapFragment ff;

	Thread getFavoritesThread;
	volatile Thread getHistoryThread;
	Thread addToFavoritesThread;
	Thread deleteFromFavoritesThread;

	Button searchForTaxiBtn;
	Button whereAmIBtn;
	GoogleMap mapView;

	RelativeLayout centeredMapIconLayout;
	ImageView centeredCategoryIcon;
	TableLayout buttonsLayout;
	LatLng camPosition;

	ImageButton heartBtn;
	ImageButton next;
	ArrayList<LatLng> routePoints;
	GeocodeOperationsResponse distanceResponse;
	GeocodeOperationsResponse terraResponse;

	LatLng topLeftCorner;
	LatLng bottomRightCorner;
	View vi;

	MatProgressDialog mProgressDialog;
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

	ProgressBar detailsProgress;
	ProgressBar nearbyPlacesProgress;

	ListView historyListView;

	TextView estimatedTimeTxt;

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
	static View menu;
	ViewFlipper taxiFlipper;
	Point ptFrom;
	Point ptTo;
	Boolean firstTaxiGet = true;

	RelativeLayout taxiDetailsLayout;
	Button taxiDetailsBtn;

	TextView pickupStepTxt;

	LinearLayout searchingTaxiAnimatingLayout;

	ArrayList<TaxiPointFSQ> places;
	boolean pointerWithIcon = false;
	GetLocationDataResponse addressesResponse;
	ArrayList<TaxiPointFSQ> addresses;
	ArrayList<TaxiPointFSQ> allsearchResultsFSQ;
	ArrayList<TaxiPointFSQ> rendersearchResultsFSQ;
	ArrayList<TaxiPointFSQ> favoritePlaces;

	Thread searchThread;
	Thread searchAddressThread;
	Thread searchPlacesThread;
	Thread sleepUntilSearch;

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
	 * Gson maps the JSON keys "OrderId" and "Result" onto these fields.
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

	MyLocation myLocation;
	MyLocation.LocationResult locationResult;

	public Thread saveFavoritesOrderThread;

	EditText commentsTxt;

	TaxiPointFSQ currentPoint;
	int searchAddressesCount = 0;

	int airportCount = 0;
	int portCount = 0;
	int trainCount = 0;
	int busCount = 0;
	int coffeeCount = 0;
	int nightlifeCount = 0;
	int shoppingCount = 0;
	int otherCounter = 0;
	int churchCount = 0;
	int allCount = 0;

	double finalDistance = 0.0;
	long finalTime = 0L;

	ArrayList<TaxiHistoryObj> renderedHistoryObjs;

	Thread bookingThread;

	public boolean OnlineStatus =false;
	boolean inViewPoints;

	TaxiPointFSQ pointToAdd;

	SlideMenuContents menuContents;
	/**
	 * Reorder handler for the favorites list. It moves the item by removing it first and then
	 * inserting it at "to" in the shortened list, so for [A, B, C] a drop(0, 2) gives [B, C] and
	 * then [B, C, A]. A drop onto its own position changes nothing and leaves dirty unset.
	 */
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
		@Override
		public void drop(int from, int to) {

			if (from != to) {
				// Marks the favorites order as changed since it was loaded; only reorders and
				// removals set it.
				dirty = true;
				TaxiListItem item = favoritePlacesListItems.get(from);
				favoritePlacesListItems.remove(from);
				favoritePlacesListItems.add(to, item);
				favoritePlacesListAdapter.notifyDataSetChanged();
			}
		}
	};
	boolean dirty = false;

	/**
	 * Removal handler. The same index "which" is read from favoritePlaces and removed from
	 * favoritePlacesListItems, so both lists must hold the same places at the same positions.
	 */
	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
		@Override
		public void remove(int which) {
			dirty = true;

			// The server delete is requested before the row leaves the list, using the FavoriteId
			// found at that position.
			deletePlaceFromFavorites(favoritePlaces.get(which).FavoriteId);
			favoritePlacesListItems.remove(which);
			favoritePlacesListAdapter.notifyDataSetChanged();

		}
	};

	volatile Thread reverseGeocodingThread;

	ArrayList<TaxiPointFSQ> areaPlaces;
	boolean searcha = false;
	boolean searchb = false;

	SimplePlaceOrder tktpo = new SimplePlaceOrder();

	@Override
	protected void onDestroy() {

		// Interrupts the background work that can outlive the screen before the activity is torn
		// down. The other thread fields are not interrupted here.
		if (nearbyTaxiThread != null) {
			nearbyTaxiThread.interrupt();
		}
		if (reverseGeocodingThread != null) {
			reverseGeocodingThread.interrupt();
		}

		// Only asks the runtime to collect garbage; the VM decides whether it actually runs.
		Runtime.getRuntime().gc();
		super.onDestroy();
	}

	boolean firstResume = true;

	boolean usedToBeReseller = false;

	@Override
	protected void onStart() {

		StaticValues.currentAct = null;
		StaticValues.currentAct = this;

		super.onStart();
		// Reports one analytics screen view per start, chosen by the current step. Statuses not
		// listed here report nothing, and debug builds never report.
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

		// The wallet balance is fetched on every start unless a company theme is set and asks to
		// hide the wallet. With no theme it is always fetched.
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
	 * Applies the company theme colors and icons to the header when a theme is set. Without one
	 * the layout defaults stay.
	 */
	public void repaint() {

		if (StaticValues.companyTheme != null) {

			final LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
			RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);

			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

			taxiTitle.setTextColor(StaticValues.companyTheme.headerTextColor);
			walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);

			if (StaticValues.companyTheme != null) {
				// A header_Seperator_Line of 0 hides the separator. A value of 1 shows it with its
				// layout color. Any other value is used directly as the background color.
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


		// && binds tighter than ||, so this reads (setting present and equal to "true", in any
		// case) or (an account is selected and its Type is 1).
		// StaticValues.settings.settings.various must be non-null here, and the flag is recomputed
		// on every repaint.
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
	 * Repaints the wallet menu only when a company theme is set; otherwise the wallet keeps its
	 * default look.
	 */
	public void walletRepaint(WalletMenuView wallet) {

		if (StaticValues.companyTheme != null) {
			wallet.repaintStuff();

		}

	}
}
