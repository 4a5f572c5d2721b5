/*
 * Runs the home screen: it downloads the app settings, picks a sales channel, builds the sliding
 * menus from the menu settings, and shows a filterable feed of news, orders, payments and wallet
 * transactions. Feed data goes from the server through pullToRefreshGetData into updateFeedItems,
 * then into the local table via datasource. It comes back out through tableToMemory, using a query
 * chosen by StaticValues.selectedFilter, into viewFeedItems via dataStore, and onto the screen
 * through renderList. Settings pass through askForSettings, initSettings, getChannel,
 * getMenuSettings and initWithSettings, each step starting the next. Most state is static or lives
 * in StaticValues, shared by worker threads that hand UI work back through runOnUiThread.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.media.SoundPool.OnLoadCompleteListener;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bugsense.trace.BugSenseHandler;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import briteNex.CompanyThemeObj;

import soltaBex.EventHomepageResponse;
import soltaBex.PlayTypes;

import feedItems.FeedAdapter;
import feedItems.FeedDataSource;
import feedItems.FeedDataStore;
import feedItems.FeedGetRequest;
import feedItems.FeedItem;
import feedItems.GetFeedResponse;
import feedItems.WalletTransactionItemWebApi;

import helperClasses.BaseActivity;
import helperClasses.SimilarityTool;

import introView.IntroActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import let_it_snow.AnimateDrawable;

import garneTor.LoginResponse;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import evvavan.Evvavan_SignatureActivity;

import notifications.NotificationJsonObj;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

import pao.PaoCategoriesEnum;

import register.Login_Register_countries;
import register.RegistrationCountryListAdapter;

import settings.ChannelsGetRequest;
import settings.ChannelsGetResponse;
import settings.ChooseCountryAdapter;
import settings.FullMenuSettings;
import settings.FullSets;
import settings.GetMenuSettingsResponse;
import settings.MenuSettingsRequest;

import walletMenu.WalletMenuView;

/**
 * Helpers called here but not declared here, such as dopost, singleBtnDialog, dismissmProgress,
 * amIConnected, mProgressDialog and myTracker, are inherited through BaseActivity.
 */
public class MainActivity extends BaseActivity{
	 /**
	  * Static reference to the running instance, set in onCreate; the static helpers such as
	  * collapseFiltersView and showConnectionIndicator, and the worker threads, reach resources
	  * and the UI thread through it.
	  */
	 static Activity a;
	 Context c;
	/**
	 * Handle on the general database, opened in onCreate and released by closeDB.
	 */
	private volatile SQLiteDatabase dbCitiesCountries;
	Button editLocation;
	TextView cityName, countryNameTxt;
	ImageButton walletIcon;
	SwipeRefreshLayout swipeContainer;

	/**
	 * Id of the last sample queued in playSound's SoundPool; the load listener plays whatever this
	 * holds when a load completes.
	 */
	private volatile int soundID;
	ImageButton btnSlide;
	static SlidingMenu smenu;
	/**
	 * When true, Back only closes the sliding menu instead of exiting.
	 */
	static boolean menuOut = false;
	static View menu;
	ViewFlipper mainFlipper;
	public static ListView feedListView;
	/**
	 * Scratch list rebuilt by each server pull: it is cleared, filled with the merged response and
	 * then written to the table.
	 */
	static ArrayList<FeedItem> updateFeedItems;
	/**
	 * Backing list of the adapter; dataStore fills it from the table, and the click, scroll and
	 * notification handlers read it.
	 */
	static ArrayList<FeedItem> viewFeedItems;
	static FeedAdapter feedItemsAdapter;
	boolean stopped=false;
	/**
	 * Access to the local feed table, opened in onCreate; every filter query and every counter
	 * reads from it.
	 */
	static FeedDataSource datasource;
	
	static TextView allItemsCount;
	static TextView newsAndOffersCount, paymentsCount, todaysTransactionsCount, pendingPaymentsCount, processingItemsCount, purchasedItemsCount, purchaseHistoryCount, canceledCount;
	static TextView newsAndOffersTxt, paymentsTxt, todaysTransactionsTxt, allItemsTxt, pendingPaymentsTxt, processingItemsTxt, purchasedItemsTxt, purchaseHistoryTxt, canceledTxt, balanceItemsCount, balanceItemsTxt;
	
    /**
     * Counters computed by tableToMemory from the table and shown by renderList;
     * collapseFiltersView also uses several of them to decide which filter rows stay visible.
     */
    static int newsAndOffersCountInt, paymentsCountInt, todaysTransactionsCountInt, allItemsCountInt, pendingPaymentsCountInt, processingItemsCountInt, purchasedItemsCountInt, balanceCountInt;
	 static TableRow pendingPaymentsRow, processingItemsRow, purchasedItemsRow, canceledRow, purchaseHistoryRow;
	 static TableRow paymentsRow, balanceItemsRow, newsAndOffersRow, todaysTransactionsRow;
	 TableRow allItemsRow;
	 SlideMenuContents menuContents;
	 
     RelativeLayout loadingView, hud, poweredBySplash;
	 ChooseCountryAdapter ccad;
	 
	 RegistrationCountryListAdapter adLags;
	 
	 ArrayList<Login_Register_countries> languages;
	
	 /**
	  * Keeps the balance list's endless scroll to one page load at a time; the scroll listener and
	  * GetTransactionsTask set it, and getPaymentsFeedData and the end of GetTransactionsTask
	  * clear it.
	  */
	 boolean isLoadingMore = false;
	 /**
	  * Set once customerGetInBg has started its thread, so onCreate does not start a second one.
	  */
	 boolean getCustomerRunning = false; 
	
	/**
	 * Tracks whether all filter rows are shown; feedFilterShowHide switches between the two
	 * states.
	 */
	static boolean isFilterViewExpanded  = true;
	static ImageView dropDownImg;
	
	 WalletMenuView walletMenu;
	/**
	 * Response of the last history request, written by GetHistoryTask in the background and read
	 * in its onPostExecute.
	 */
	GetFeedResponse purchaceHistoryResponse = null;
	
	/**
	 * Unique identifier of the last wallet transaction received; when non-empty it is sent as
	 * PaymentsFeed_LastUniqueIdentifier so the next page continues after it.
	 */
	public String lastApiId = "";
	/**
	 * Set before a user-driven or logout-driven refresh; GetDataTask clears it in onPostExecute,
	 * and FeedItemsClicked clears it instead when a notification just arrived.
	 */
	boolean orderRender = false;
	LinearLayout taxiFeedItems;
	
	Thread bgFeedThread;
	 
	/**
	 * One ManagedClient per request kind, all created in initUIControls before any thread posts
	 * with them; the feed and transactions clients are static.
	 */
	volatile ManagedClient getBasketClient;
    volatile ManagedClient getChannelsClient;
    static volatile ManagedClient getFeedClient;
    static volatile ManagedClient getTransactionsClient;
    
    volatile ManagedClient getEventsClient;
	 volatile ManagedClient logoutClient;
	 
	 Thread getMenuSettingsThread;
	 ChannelsGetResponse responseChannels;
	
	Thread locationThread, logoutThread, loginThread, getChannelThread;
	 
	 MyLocation myLocation;
	 
	Thread getPlaysThread;
	 Thread customerGetThread, initCacheThread;
	 MyLocation.LocationResult locationResult;
	 
	ImageView loadingLogo;
	NotificationJsonObj notification = null;
	
	static EventHomepageResponse getplaysList;

	TableLayout topFilterTable;
	CardView topFilterCard_view;

	/**
	 * Set by updateItemNotification; the next FeedItemsClicked consumes it and leaves orderRender
	 * false.
	 */
	public static boolean justGotNotified = false;

	TextView loadingTitle, loadingMoreTxt;
	static TextView noContentTxt, connectionIndicator, mustBeLoggedinTxt;
	ListView langList;
	
	static Dialog dialog;
	ListView countryList;
	
	LinearLayout countrySelectLayout;
	
	/**
	 * Saves the session on every pause, so session fields changed while this screen ran survive if
	 * the process is ended.
	 */
	@Override
	protected void onPause() {
		StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
		
		super.onPause();
	}
	
	 
    /**
     * Finds the views, applies the company theme and wires the listeners. onCreate calls it after
     * setContentView, because the lookups need the inflated layout. It also creates the feed
     * adapter and dataStore, so nothing that reads viewFeedItems may run before it.
     */
    private void initUIControls()
    {
    getBasketClient = new ManagedClient(a, "BASKET", 60000, 60000, 200, true);
    getChannelsClient=new ManagedClient( a, "CHANNELS", 60000, 60000, 200, true);
    getFeedClient=new ManagedClient( a, "Feed", 60000, 60000, 200, true);
    getTransactionsClient=new ManagedClient( a, "TRANSACTIONS", 60000, 60000, 200, true);
    getEventsClient = new ManagedClient(a, "PLAYS", 60000, 60000, 500, true);
	logoutClient = new ManagedClient(a, "logoutClient", 60000, 60000, 500, true);
    
    final LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
    final ViewGroup tabBar = (ViewGroup)findViewById(R.id.tabBar);

    // The filter table lives in a separate layout that becomes the list's header view, so filter
    // rows and counters are looked up on v, not on the activity.
    View v = android.view.View.inflate(this, R.layout.feed_filter_layout, null);
    
			// Left sliding-menu content; initSlideMenu(null) builds it empty until
			// initWithSettings supplies the sections.
			menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
		
			menuContents =(SlideMenuContents) menu.findViewById(R.id.menuContents);
			menuContents.initSlideMenu(null);
			
	        mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);
		
	        loadingLogo = (ImageView)findViewById(R.id.loadingLogo);
	        loadingTitle = (TextView)findViewById(R.id.loadingTitle);
	        loadingView = (RelativeLayout) findViewById(R.id.loadingView);
	        
	   		walletIcon = (ImageButton)findViewById(R.id.walletIcon);
	        poweredBySplash = (RelativeLayout) findViewById(R.id.poweredBySplash);
        connectionIndicator = (TextView) findViewById(R.id.connectionIndicator);
        
	        hud = (RelativeLayout)findViewById(R.id.hud);
	   		btnSlide=(ImageButton) tabBar.findViewById(R.id.BtnSlide); 
	        taxiFeedItems =	(LinearLayout) findViewById(R.id.taxiFeedItems);
	
	    	topFilterTable = (TableLayout)v.findViewById(R.id.topFilterTable);  
	    	topFilterCard_view = (CardView) v.findViewById(R.id.topFilterCard_view); 
	    	
	    	 dropDownImg = (ImageView)v.findViewById(R.id.dropDownImg);
    	 
	    	 allItemsRow = (TableRow)v.findViewById(R.id.allItemsRow);
	        purchaseHistoryRow = (TableRow)v.findViewById(R.id.purchaseHistoryRow);
	        newsAndOffersRow = (TableRow)v.findViewById(R.id.newsAndOffersRow);
	    	allItemsCount = (TextView)v.findViewById(R.id.allItemsCount);
	        newsAndOffersCount = (TextView)v.findViewById(R.id.newsAndOffersCount);
	        allItemsTxt = (TextView)v.findViewById(R.id.allItemsTxt);
	        purchaseHistoryTxt = (TextView)v.findViewById(R.id.purchaseHistoryTxt);
	        newsAndOffersTxt = (TextView)v.findViewById(R.id.newsAndOffersTxt);
	        
	        pendingPaymentsRow = (TableRow)v.findViewById(R.id.pendingPaymentsRow);
	        pendingPaymentsTxt = (TextView)v.findViewById(R.id.pendingPaymentsTxt);
	        pendingPaymentsCount = (TextView)v.findViewById(R.id.pendingPaymentsCount);
	        processingItemsRow = (TableRow)v.findViewById(R.id.processingItemsRow);
	        processingItemsTxt = (TextView)v.findViewById(R.id.processingItemsTxt);
	        processingItemsCount = (TextView)v.findViewById(R.id.processingItemsCount);
	        purchasedItemsRow = (TableRow)v.findViewById(R.id.purchasedItemsRow);
	        purchasedItemsTxt = (TextView)v.findViewById(R.id.purchasedItemsTxt);
	        purchasedItemsCount = (TextView)v.findViewById(R.id.purchasedItemsCount);
	        purchaseHistoryCount = (TextView)v.findViewById(R.id.purchaseHistoryCount);
	        balanceItemsRow = (TableRow)v.findViewById(R.id.balanceItemsRow);
	        balanceItemsTxt = (TextView)v.findViewById(R.id.balanceItemsTxt);
	        balanceItemsCount = (TextView)v.findViewById(R.id.balanceItemsCount);
	        canceledCount = (TextView)v.findViewById(R.id.canceledCount);
	        langList = (ListView) findViewById(R.id.langList);
	        
	        loadingMoreTxt = (TextView) findViewById(R.id.loadingMoreTxt);


	        loadingMoreTxt.setVisibility(View.GONE);
	        
	        todaysTransactionsRow = (TableRow)v.findViewById(R.id.todaysTransactionsRow);
	        todaysTransactionsTxt = (TextView)v.findViewById(R.id.todaysTransactionsTxt);
	        todaysTransactionsCount = (TextView)v.findViewById(R.id.todaysTransactionsCount);
	        
	        paymentsRow = (TableRow)v.findViewById(R.id.paymentsRow);
	        paymentsTxt = (TextView)v.findViewById(R.id.paymentsTxt);
	        paymentsCount = (TextView)v.findViewById(R.id.paymentsCount);
	        countryList = (ListView) findViewById(R.id.countryList);
	        canceledRow = (TableRow)v.findViewById(R.id.canceledRow);
	        canceledTxt = (TextView)v.findViewById(R.id.canceledTxt);
        
	        noContentTxt =  (TextView)findViewById(R.id.noContentTxt);
	        mustBeLoggedinTxt = (TextView)findViewById(R.id.mustBeLoggedinTxt);
	        
	        countrySelectLayout = (LinearLayout)findViewById(R.id.countrySelectLayout);
	        countrySelectLayout.setVisibility(View.GONE);

        // Themed builds hide the default color line. A header_Seperator_Line of 0 hides the
        // separator, 1 shows it with its layout color, and any other value is used as its color.
        if (StaticValues.companyTheme != null)
        {
            final LinearLayout colorLine = (LinearLayout) findViewById(R.id.colorLine);
            colorLine.setVisibility(View.GONE);
     
	        if (StaticValues.companyTheme!= null && StaticValues.companyTheme.header_Seperator_Line != 0)
	        {
	        	lineSeperator.setVisibility(View.VISIBLE);
	        	
	        	if ( StaticValues.companyTheme.header_Seperator_Line != 1)
	        	lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
	        	 
	        }
	        else
	        {
	        	lineSeperator.setVisibility(View.GONE);
	        }
            // The logo, loading title, filter table and tab-bar icons are themed only when the
            // theme carries a company logo; the loading title is applied only when it is
            // non-empty.
            if (StaticValues.companyTheme.companyLogo != null)
            {
                ImageView temp = (ImageView) tabBar.findViewById(R.id.imageView1);
                temp.setImageDrawable(StaticValues.companyTheme.companyLogo);
                loadingLogo.setImageDrawable(StaticValues.companyTheme.companyLogoLoading);
                if (StaticValues.companyTheme.loadingTitle != null && !StaticValues.companyTheme.loadingTitle.equalsIgnoreCase(""))
                {
                    loadingTitle.setText(StaticValues.companyTheme.loadingTitle);
                    loadingTitle.setTextColor(StaticValues.companyTheme.loadingTitleColor);
                }
                topFilterTable.setVisibility(View.VISIBLE);
         		topFilterCard_view.setVisibility(View.VISIBLE);
                btnSlide.setImageDrawable(StaticValues.companyTheme.menuIcon);
                walletIcon.setImageDrawable(StaticValues.companyTheme.walletIcon);
            }

            loadingView.setBackgroundColor(StaticValues.companyTheme.splashBgColor);

            // A powered-by background color of 0 hides that splash strip; any other value colors
            // it and shows it.
            if(StaticValues.companyTheme.poeredBySplashBgColor == 0)
	        	poweredBySplash.setVisibility(View.GONE);
        	else
        	{
        		poweredBySplash.setBackgroundColor(StaticValues.companyTheme.poeredBySplashBgColor);
        		poweredBySplash.setVisibility(View.VISIBLE);
        	}

            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
        }
        else
        lineSeperator.setVisibility(View.VISIBLE);
        
        // Rebuilds StaticValues.companyTheme from companyThemeId; the theming applied above used
        // the theme object as it was before this call.
        repaint();
		
		btnSlide.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				smenu.toggle();
			}
		});

   // Starts a one-shot location request whose result lands in the session coordinates.
   startLocationThread();
	
	cityName = (TextView) menu.findViewById(R.id.cityName);
	countryNameTxt = (TextView) menu.findViewById(R.id.countryNameTxt);
	editLocation = (Button) menu.findViewById(R.id.editButton);
	
	editLocation.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		 // The country picker opens only after the cities list has been loaded into
		 // StaticValues.currentCities.
		 if (StaticValues.currentCities!= null)
		{
	    	Intent i = new Intent(getBaseContext(), SelectCountryActivity.class);  
	        startActivity(i);
		}
		}
	}); 
    	  
		feedListView = (ListView) findViewById(R.id.feedListView);
		updateFeedItems =  new ArrayList<FeedItem>();
		viewFeedItems  = new ArrayList<FeedItem>();
		// Adding v as a header shifts every list position by one. The click handler undoes this
		// with arg2-1, and updateItemNotification with index+1.
		feedListView.addHeaderView(v);	
		
		feedItemsAdapter = new FeedAdapter(a, viewFeedItems);
		feedListView.setAdapter(feedItemsAdapter);
		// dataStore shares viewFeedItems and the adapter with the list, so its itemsFromDb calls
		// change what the list shows.
		dataStore = new FeedDataStore(a, viewFeedItems, feedItemsAdapter, datasource, gson);
		
		// Endless scroll for the balance filter (9): the next page is requested through
		// getPaymentsFeedData when the last row is visible, no page is loading and the user is not
		// dragging.
		feedListView.setOnScrollListener(new OnScrollListener(){
		    
		    private int firstVisibleItem;
		    private int visibleItemCount;
		    private int totalItemCount;
		    private int touchState=0;
		    
		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        this.touchState = scrollState;
		    }
		    
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
		        int visibleItemCount, int totalItemCount) {
		        this.firstVisibleItem = firstVisibleItem;
		        this.visibleItemCount = visibleItemCount;
		        this.totalItemCount = totalItemCount;
		        
			     if (StaticValues.selectedFilter == 9)
			     {
				     if (StaticValues.onDebug)
				     Log.e("onScroll", "1");
			        
			        if(StaticValues.onDebug)
			        Log.e("StaticValues.selectedFilter", ""+StaticValues.selectedFilter);
			        
			        if (StaticValues.selectedFilter == 9 && feedListView.getAdapter() != null && feedListView.getAdapter().getCount() != 0)
			        {
				        // Example: rows 20 to 29 visible out of 30 gives 20+10 >= 30, so a page
				        // loads. SCROLL_STATE_TOUCH_SCROLL is excluded, so pages load after a
				        // fling or while idle, not in the middle of a drag.
				        if ((this.firstVisibleItem + this.visibleItemCount >= this.totalItemCount) && !isLoadingMore && touchState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
				        {    
				        	isLoadingMore = true;
					        loadingMoreTxt.setVisibility(View.VISIBLE);
					        if (StaticValues.onDebug)
					        Log.e("onScroll", "2");

			                getPaymentsFeedData();
				        }
			        }
			        }
			     }
			});
		
			swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
		     swipeContainer.setColorSchemeResources(R.color.flat_main_dark_blue,
		    	
		            android.R.color.holo_blue_dark,
		            android.R.color.holo_green_light,
		            android.R.color.holo_orange_light,
		            android.R.color.holo_red_light);
		    swipeContainer.setRefreshing(false);
		     
		     
		    // Pull-to-refresh asks the server only when a channel (CRMSource) is set: the history
		    // filters 5 and 6 use GetHistoryTask, and every other filter uses GetDataTask. Without
		    // a CRMSource the spinner never starts.
		    swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		        @Override
		        public void onRefresh() {
		        	
		    		if (StaticValues.selectedFilter == 5 || StaticValues.selectedFilter == 6)
		    		{
		    			if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
		    			{
		    				orderRender = true;
		    				swipeContainer.setRefreshing(true);
		    				(new GetHistoryTask()).execute();
		    			}
		    		}
		    		else
		    		{
		    				if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
		    				{
		    					orderRender = true;
		                        swipeContainer.setRefreshing(true);
		                        (new GetDataTask()).execute();
		    				}
		    		}
		           
		        }
		    });
		
		    // Position 0 is the filter header, so clicks there are ignored, and other positions
		    // map to viewFeedItems[arg2-1]. Only items with itemType 0 and a feedItem payload open
		    // anything, chosen by serviceType.
		    feedListView.setOnItemClickListener(new OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
					{
					
					int i = 0;
					if (arg2 >= 1)
					{
						i = arg2-1;
					    
					    if (StaticValues.onDebug) 	
			        	Log.e("arg2", ""+i);
			        	
						if (viewFeedItems.get(i) == null) 
						return;
			        	 if (viewFeedItems.get(i).itemType == 0 && viewFeedItems.get(i).feedItem != null)
			        	 {
			     			if (StaticValues.onDebug)
			     		    Log.e("feedItem CLICKED", ""+viewFeedItems.get(i).feedItem.Title);
			     			if (StaticValues.onDebug)
			     		    Log.e("TYPE:", ""+viewFeedItems.get(i).serviceType);
			        		 
			     		    switch (viewFeedItems.get(i).serviceType) {
			    			case 0: // LeftMenu
			    				// Case 0 opens the left menu only if it is closed, since toggle
			    				// would otherwise shut it.
			    				if (smenu.isMenuShowing())
			    				;
			    				else 
			    				smenu.toggle();
			    				break;
			    				
			    			case 1: // AIR
			    				Intent myIntent = new Intent(a, Airtickets_MainActivity.class);
			    				startActivity(myIntent);   
			    				break;
			    			case 2: // TAXI
			    				myIntent = new Intent(a, NewTaxiActivity.class);
			    				startActivity(myIntent); 
			    				break;
			    			case 3: // EVENTS
			    				// Events are resolved by the feed item's title through
			    				// getAllPlays, which opens either a play's details or a search.
			    				getAllPlays(viewFeedItems.get(i).feedItem.Title);		
			    				break;
			    			case 4: // FERRIES
			    				myIntent = new Intent(a, FerriesMainActivity.class);
			    				startActivity(myIntent); 
			    				break;
			    			case 5:	// Sports
			    				myIntent = new Intent(a, EventsAllPlaysActivity_v2.class);
			        			myIntent.putExtra("FeedItemType", "sports");
			    				startActivity(myIntent);
			    				break;
			    			case 6: // CINEMA
			    				if (StaticValues.onDebug)
			    				 Log.e("Type_cinema","Type_cinema");
			    				myIntent = new Intent(a, EventsAllPlaysActivity_v2.class);
			        			myIntent.putExtra("FeedItemType", "cinema");
			    				startActivity(myIntent);
			    				break;
			    			
			    			default:
			    				break;
			    			}
			        }
					}
		        }
		    });
	}
    
    /**
     * Runs once. It builds the callback, asks MyLocation for a fix on the UI thread with a
     * 30-minute limit, then sleeps 30 seconds and ends; the fix arrives later through gotLocation.
     */
    public void startLocationThread()
    {
    	 locationThread = new Thread(new Runnable() {
    		    public void run() {
    		    	locationResult = new MyLocation.LocationResult(){
   				 		   @Override
   						    public	void gotLocation(Location location){
   						    	
   						    	//Got the location!
   						    	 
   						    	 if (location.getLatitude() != 0.0d && location.getLongitude() != 0.0d)
   						    	 {
   						    		// A fix with both coordinates non-zero replaces the session
   						    		// position. Otherwise each session coordinate that is still 0
   						    		// falls back to the fixed default also used in onCreate, and a
   						    		// non-zero one is kept.
   						    		StaticValues.mySession.currentLat = location.getLatitude();
   						    	 	StaticValues.mySession.currentLong = location.getLongitude(); 
   						    	 }
   						    	 else
   						    	 {
   						    		 if (StaticValues.mySession.currentLat == 0d)
   						    		 StaticValues.mySession.currentLat = 37.975682d;	 
   						    	
   						    		 if (StaticValues.mySession.currentLong == 0d)
   						    		 StaticValues.mySession.currentLong = 23.733706d;
   						    	 }
   						    }
   						};
   						
   						myLocation = new MyLocation();
   						
		    			  // getLocation is called on the UI thread, and any exception it throws is
		    			  // ignored, so a failed request leaves the session position unchanged.
		    			  runOnUiThread(	new Runnable() {
		  	    		    public void run() {
		  	    		    	try{
		  	    				myLocation.getLocation(getBaseContext(), locationResult, 1800000L); // 30 minutes
		  	    		    	}
		  	    				catch (Exception e){
		  	    					
		  	    				}
		  	    				 };
		  	    		});
		  	    		
 		    		try {
						// The worker only waits here and does nothing after the sleep.
						Thread.sleep(30000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
		    		 }
		    	
    		 });
    	 locationThread.start();
       }
    
    /**
     * Startup order matters. The database copy and Gson are ready before the layout, and
     * askForSettings starts the settings chain. initUIControls must come before tableToMemory and
     * GetHistoryTask, which use dataStore and the header views, and the sliding menu is attached
     * after menu was inflated.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a=this;
		c = this;
		
		try
		{
			// A non-zero ALWAYS_FINISH_ACTIVITIES means the system destroys each activity as soon
			// as the user leaves it; the user is warned, but startup continues.
			int kk = Settings.System.getInt(getContentResolver(), Settings.System.ALWAYS_FINISH_ACTIVITIES, 0);
			 if (kk != 0)
			 {
				 singleBtnDialog(getString(R.string.Warning),
								getString(R.string.FinishActivitiesWarning),
									getString(R.string.Return), a);
			 }
		}
		catch (Exception e){};
		
		// Only these three package names call StaticValues.updateParse here; a failure there is
		// printed and ignored.
		if (getPackageName().equalsIgnoreCase("gr.ixnoria.vivagr")
				|| getPackageName().equalsIgnoreCase("gr.ixnoria.pao_kae")
				|| getPackageName().equalsIgnoreCase("gr.ixnoria.publicgr"))
		{
			try{
			StaticValues.updateParse(a);
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	
		
		dialog = new Dialog(a);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		// createDataBase runs before the tables below are created, and the helper is closed at
		// once; this activity opens its own handles afterwards.
		DatabaseOpenHelper dataBaseHelper = new DatabaseOpenHelper(this);

		dataBaseHelper.createDataBase();
		dataBaseHelper.close();

		gson= new Gson();
		
		// A session with either coordinate still 0 starts from the fixed default position, which
		// the location callback may later replace.
		if (StaticValues.mySession.currentLat == 0d || StaticValues.mySession.currentLong == 0d)
    	{
	   		 StaticValues.mySession.currentLat = 37.975682d;		// ATHENS - START
	   		 StaticValues.mySession.currentLong = 23.733706d;
    	}
		setContentView(R.layout.main_act);

		// Created only once; onCreate can run again through rerendelLvl, and the existing dialog
		// is then reused.
		if (mProgressDialog == null)
		mProgressDialog = new MatProgressDialog(a, getString(R.string.pleaseWait));
		
		 askForSettings();
			// Creates the cities and countries tables if they are absent, through a short-lived
			// handle, before opening the long-lived dbCitiesCountries handle.
			SQLiteDatabase myDB = openOrCreateDatabase(StaticValues.GENERAL_DB, MODE_PRIVATE, null);
			
			if (myDB != null) {
				String cityQuery = "CREATE TABLE IF NOT EXISTS "
						+ StaticValues.CITIES_TABLE
						+ "  (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  "
						+ "CityId INTEGER,  " +
								"CountryId INTEGER,  " +
								"Latitude REAL,  " +
								"Longitude REAL,  " +
								"Culture VARCHAR,  " +
								"SupportPhone VARCHAR, " +
								"CityName VARCHAR  );";

				myDB.execSQL(cityQuery);
				
				String countryQuery = "CREATE TABLE IF NOT EXISTS "
						+ StaticValues.COUNTRIES_TABLE
						+ "  (  _id INTEGER PRIMARY KEY AUTOINCREMENT,  "
						+ "CountryId INTEGER,  " +
								"CountryName VARCHAR,  " +
								"InternationalCode VARCHAR  );";

				myDB.execSQL(countryQuery);
				myDB.close();
			}
			 dbCitiesCountries = openOrCreateDatabase(StaticValues.GENERAL_DB, MODE_PRIVATE, null);
		
		  datasource = new FeedDataSource(this);
	        // A datasource that fails to open only prints in debug; later queries inside
	        // tableToMemory are caught there.
	        try {
			datasource.open();
	        }
	        catch (Exception e)
	        {
	        	if (StaticValues.onDebug)
	        	e.printStackTrace();
	        }
		
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
		WifiManager wm = (WifiManager) getSystemService(WIFI_SERVICE);		
	
		StaticValues.trustAll = false;
		try {
	 		StaticValues.currentAndroidVersion =  " - Android: : " + Build.VERSION.RELEASE + " - Manufacturer: " +  Build.MANUFACTURER + " - Network operator: " + tm.getNetworkOperatorName();
				if (StaticValues.onDebug)
				Log.e("info: ",  ""+StaticValues.currentAndroidVersion);
		
		} catch (Exception e) {} 
		
		// The device id sent with customer checks is the Wi-Fi MAC address. When that is null or
		// the fixed 02:00:00:00:00:00, the SIM serial is used instead, and when that gives an
		// empty string, the telephony device id.
		StaticValues.currentMacAddress = wm.getConnectionInfo().getMacAddress();
		
		 if( StaticValues.currentMacAddress == null || StaticValues.currentMacAddress.equalsIgnoreCase("02:00:00:00:00:00"))
			StaticValues.currentMacAddress = ""+tm.getSimSerialNumber();
			
		 if( StaticValues.currentMacAddress == null || StaticValues.currentMacAddress.equalsIgnoreCase(""))
			StaticValues.currentMacAddress = ""+tm.getDeviceId();
		
		 if (StaticValues.onDebug)
		Log.e("MacAddress:",StaticValues.currentMacAddress);
		 
	initUIControls();
	
	// Resets the balance paging cursor and shows the cached table before any network answer
	// arrives.
	lastPaymentFeedIndex = 0;
	tableToMemory(0);
	
	new GetHistoryTask().execute();
	
	// The left menu holds the app menu and the right (secondary) menu holds the wallet; both slide
	// the content aside.
	smenu = new SlidingMenu(this);
	smenu.setMode(SlidingMenu.LEFT_RIGHT);
	smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	smenu.setShadowWidthRes(R.dimen.shadow_width);
	smenu.setShadowDrawable(R.drawable.shadow);
	smenu.setSecondaryShadowDrawable(R.drawable.shadowright);
	
	DisplayMetrics metrics = new DisplayMetrics();
	this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	int totalWidth = metrics.widthPixels;
	
	// The menu is at most 380dp wide. The offset is the screen width minus that, unless fewer than
	// 100 px would remain, in which case the resource offset is used. Example: a 1440 px screen
	// where 380dp is 760 px gives a 680 px offset; a 1080 px screen where 380dp is 1140 px gives
	// the resource value.
	int mwidthInPx=StaticValues.dpToPx(a, 380);		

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
	 
	walletMenu = new WalletMenuView(a, myTracker);
	smenu.setSecondaryMenu(walletMenu);
	
	// Opening the wallet side refreshes it: resume is skipped when the theme hides the wallet, but
	// the balance is fetched either way.
	smenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
		public void onOpened() {
			if (smenu.isSecondaryMenuShowing())
			{	
				if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet)
				{
					walletMenu.resume();
				}	
				walletMenu.balanceLayout.getWallet();
			}
		}
	});
	
	// Two looping background workers start here: the feed poll and the periodic customer check.
	automaticGetFeed();
	
	// periodic customer check in the background
	if (!getCustomerRunning) 
	customerGetInBg();
	
	// The stored session is loaded after the UI exists. If a language is chosen and the first
	// tutorial is unseen, the tutorial is shown once and marked as seen.
	StaticValues.mySession.loadSessionFromPreferences(StaticValues.myPreferences);

	if (!StaticValues.languageToLoad.equalsIgnoreCase("") && !StaticValues.mySession.hasSeenTuts1)
	{
		StaticValues.mySession.hasSeenTuts1 = true;
		showTutorial();
	}

		// Clears the events cache, so the first getAllPlays after start always asks the server.
		StaticValues.CachedPlays = "";
		StaticValues.cachedTime = 0;
	}

	/**
	 * Plays a short sound through a new SoundPool at the music stream's current relative volume;
	 * priority 1 or 2 picks the sample, and any other value leaves only the first load.
	 */
	public void playSound(int priority) 
  	 { 
  		setVolumeControlStream(AudioManager.STREAM_MUSIC);
  		 SoundPool soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
  		 soundPool.setOnLoadCompleteListener(new OnLoadCompleteListener () {
  			 AudioManager audioManager = (AudioManager)getSystemService(AUDIO_SERVICE);
  			 // The volume is the current music level as a fraction of its maximum; for example, 7
  			 // of 15 gives about 0.47 for both channels.
  			 float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
  			 float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  			 float volume = (actualVolume / maxVolume);

  		     @Override
  		     public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
  		       // Plays the id held in soundID when the callback runs, not the sampleId that
  		       // finished loading; after the switch below, that is the last sample queued.
  		       soundPool.play(soundID, volume, volume, 1, 0, 1f);
  		   } // end onLoadComplete
  		});
  		
  		soundID = soundPool.load(this, R.raw.amclassical_jingle_bells, 1);
  		 
  		 switch (priority)
  		 {
  		 case 1:  
  		 soundID = soundPool.load(this, R.raw.amclassical_jingle_bells, 1);
  		 break;
  		 case 2:  
   		 soundID = soundPool.load(this, R.raw.jetaime, 2);
   		 break;
  		 }
  	 } 
  	 
  	 /**
  	  * Switches the falling drawable to hearts through beMyValentine before jetaime adds the
  	  * SnowFallView, so this order of steps matters.
  	  */
  	 public void showMeLove(View v)
  	 {	
  		StaticValues.beMyValentine = true;
  		
  		((ImageView)findViewById(R.id.loveTop)).setVisibility(View.GONE);
  		jetaime();
  	 }
  	 
  	 /**
  	  * Plays the raw song from its file descriptor and adds one SnowFallView. The view is added
  	  * only while the container is not yet visible, so repeated calls do not stack views.
  	  */
  	 public void jetaime()
  		{	
  			MediaPlayer mp = new MediaPlayer();
  			AssetFileDescriptor afd = a.getResources().openRawResourceFd(R.raw.jetaime);

  			try {
  				mp.reset();
  				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
  				mp.prepare();
  				mp.start();
  				afd.close();
  			} catch (Exception e) {
  				e.printStackTrace();
  			}
  			
  			RelativeLayout addHereLayout = (RelativeLayout)findViewById(R.id.addHereLayout);
  			if (addHereLayout.getVisibility() != View.VISIBLE)
  			{
  			addHereLayout.setVisibility(View.VISIBLE);
  			final SnowFallView snowFallView = new SnowFallView(this);
  			RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
               		RelativeLayout.LayoutParams.WRAP_CONTENT,                                              
               		RelativeLayout.LayoutParams.WRAP_CONTENT);
  			
  			llp.setMargins(0,-60,0,0);
  			
           	snowFallView.setLayoutParams(llp);
  			
  			addHereLayout.addView(snowFallView);
  			}
  		}
  	 
  	 /**
  	  * Same effect as jetaime with the other tune; onResume calls it when StaticValues.letItSnow
  	  * is set.
  	  */
  	 public void letItSnow()
  	 {		 
  			MediaPlayer mp = MediaPlayer.create(a, R.raw.amclassical_jingle_bells);	
  			mp.start();
  		
  				RelativeLayout addHereLayout = (RelativeLayout)findViewById(R.id.addHereLayout);
  				if (addHereLayout.getVisibility() != View.VISIBLE)
  				{
  				addHereLayout.setVisibility(View.VISIBLE);
  				final SnowFallView snowFallView = new SnowFallView(this);
  				RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(
                   		RelativeLayout.LayoutParams.WRAP_CONTENT,                                              
                   		RelativeLayout.LayoutParams.WRAP_CONTENT);
  				
  				llp.setMargins(0,-60,0,0);
  				
               	snowFallView.setLayoutParams(llp);
  				
  				addHereLayout.addView(snowFallView);
  				}
  	 }
  	 
	  /**
	   * Resolves a feed title or event id to a home-page event on a worker thread and opens its
	   * details, or opens a search for the title when nothing matches uniquely. The events list
	   * comes from a cache younger than 30 hours or from the server; each failure shows a dialog
	   * and stops.
	   */
	  public void getAllPlays(String matchTitle)
	  {
		  getplaysList = new EventHomepageResponse();
				
				getPlaysThread= new Thread(new Runnable() {
				    public void run() {

						if (getEventsClient == null)
					    	getEventsClient = new ManagedClient(a, "GetEvents", 60000, 60000, 100,  true);
						
						String env = "{}";	// Nothing to post
						String responseString = "";
						
						long now = new Date().getTime();
						boolean useCached = false;
						
						 // 30*60*60*1000 ms is 30 hours; a non-empty cache newer than that skips
						 // the request.
						 if (!StaticValues.CachedPlays.equalsIgnoreCase("") && (StaticValues.cachedTime > (now-30*60*60*1000) )  )
						 {
							 responseString = StaticValues.CachedPlays;
							 useCached = true;
						 }
						 else 
						 responseString = dopost(getEventsClient, StaticValues.HomePageEvent_GetList, env, "application/json; charset=utf-8" );
				    		
				    		// Each bad case below (no parse, no Result, no events list, non-zero
				    		// ResultCode) shows a dialog from this worker and returns without
				    		// opening anything.
				    		getplaysList = null;
				    		try {
					    		getplaysList = gson.fromJson(responseString, EventHomepageResponse.class);
				    		}
				    		catch (Exception e){
				    			e.printStackTrace();	
				    		}
				    			if (getplaysList == null)
				    			{	
									singleBtnDialog( getString(R.string.UnexpectedError), 
											getString(R.string.pleaseTryAgainLater), 
											getString(R.string.Return), a);  
									
									dismissmProgress();
				    				return;
				    			}
				    			
				    			if (getplaysList.Result == null)
				    			{	
									singleBtnDialog( getString(R.string.UnexpectedError), 
											getString(R.string.pleaseTryAgainLater), 
											getString(R.string.Return), a);  
									
									dismissmProgress();
				    				return;
				    			}
				    			
				    			if( getplaysList.HomePageEvents == null)
				    			{	
									singleBtnDialog( getString(R.string.UnexpectedError), 
											getString(R.string.pleaseTryAgainLater), 
											getString(R.string.Return), a);  
									
									dismissmProgress();
				    				return;
				    			}

				    			if (getplaysList.Result.ResultCode != 0)
				    			{
									singleBtnDialog( "error: "+getplaysList.Result.ErrorTitle, 
											getplaysList.Result.ErrorDescription, 
											getString(R.string.Return), a);  
				    				dismissmProgress();
									return;
				    			}
				            	
				            	for (int i=0; i< getplaysList.HomePageEvents.size(); i++) {}
				            	
				            	// Matching tries these in order: the text parsed as a
				            	// GroupEventId, an exact title ignoring case, a unique substring
				            	// match in either direction, then a unique title similarity above
				            	// 0.8.
				            	Integer selectedInt = null;
				            	Long tempId = null;
								
								try {
									// A non-numeric title leaves tempId null, which skips the id
									// search.
									tempId = Long.parseLong(matchTitle);
								} catch (Exception e) {};
								
								if (tempId != null)
								{
					            	for (int i=0; i< getplaysList.HomePageEvents.size(); i++)
					            	{
					            		if (getplaysList.HomePageEvents.get(i).GroupEventId == (long)tempId)
					            		{
					            			selectedInt = i;
					            			break;
					            		}
					            	}
								}
								
								if (selectedInt == null)
								{
					            	for (int i=0; i<getplaysList.HomePageEvents.size(); i++)
					            	{
					            		if (getplaysList.HomePageEvents.get(i).Title.equalsIgnoreCase(matchTitle))
					            		{
					            			selectedInt = i;
					            			break;
					            		}
					            	}
								}
				            	
				            	if (selectedInt == null)
				            	{
				            		int multipleCount = 0;
				            		for (int i=0; i<getplaysList.HomePageEvents.size(); i++)
					            	{
					            		// Example: the title "Final" against the events "Cup
					            		// Final" and "Final Four" matches both, so multipleCount
					            		// is 2 and no event is taken.
					            		if (getplaysList.HomePageEvents.get(i).Title.contains(matchTitle)
					            				|| matchTitle.contains(getplaysList.HomePageEvents.get(i).Title))
					            		{
					            			selectedInt = i;
					            			multipleCount++;
					            		}
					            	}
				            		
				            		// more than one match is ambiguous, so none is taken
				            		if (multipleCount > 1)
				            		selectedInt = null;
				            	}
				            	
				            	if (selectedInt == null)
				            	{
				            		int multipleCount = 0;
				            		for (int i=0; i<getplaysList.HomePageEvents.size(); i++)
					            	{
					           			// compareStrings scores every title; a score above 0.8
					           			// counts as a hit, and the same single-hit rule as the
					           			// substring step applies.
					           			if (SimilarityTool.compareStrings(getplaysList.HomePageEvents.get(i).Title, matchTitle) > 0.8)
					           			{
					           				selectedInt = i;
					           				multipleCount++;
						           		}
					            	}
				            		
				            		if (multipleCount > 1)
				            		selectedInt = null;
				            	}
				            		
				            	if (selectedInt == null)
				            	{
				            		// With no match, the search screen opens pre-filled with the
				            		// title, and outside debug builds the miss is sent to
				            		// analytics.
				            		runOnUiThread(	new Runnable() {
					  	    		    public void run() {	
					  	    		    	
					  	    		    	
					  	    		    if (!StaticValues.onDebug)
							            if  (matchTitle != null)
							            try {
							            	StaticValues.sendAnalyticsEvent(myTracker, "Error", "Feed to event", matchTitle);
							            } catch (Exception e){};
					  	    		    
					  	    		    	Intent myIntent = new Intent(a, EventsAllPlaysActivity_v2.class);
					  	    		    	myIntent.putExtra("titleSearch", matchTitle);
					  	    				startActivity(myIntent);
				  	    		    }});
				            	}
				  	    		else
				            	{
				    			// Stores the chosen group id in StaticValues for the details
				    			// screen opened below.
				    			StaticValues.selectedEventGroupId = getplaysList.HomePageEvents.get(selectedInt).GroupEventId;

				    		
				    			// Only the first entry of Types decides the play type. Code 7, any
				    			// unknown code and a play with no types map to Show.
				    			switch(getplaysList.HomePageEvents.get(selectedInt).Types.size() > 0 ? getplaysList.HomePageEvents.get(selectedInt).Types.get(0) : -1)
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
	
				    			// Only a fresh server response refreshes the cache and its time,
				    			// so reading from the cache never extends the cache's life.
				    			if (!useCached)
				    			{
									long n = new Date().getTime();
									StaticValues.CachedPlays = responseString;
									StaticValues.cachedTime = n;
								}
				    			 runOnUiThread(new Runnable() {
				             	    public void run() {	
 
			    		    		Intent myIntent = new Intent(a, PlayDetailsActivity_v2.class);
			    					startActivity(myIntent);
	
				             	    }});
				    			 
				    			}
	
				    }
				});
			 
			  getPlaysThread.start();
	  }
	
	/**
	 * Polls the feed on a worker thread while the thread is not interrupted. Each round waits 10
	 * minutes when a customer token is present and 20 seconds otherwise, then pulls when a
	 * CRMSource is set.
	 */
	public void automaticGetFeed()
	  {
		  bgFeedThread= new Thread(new Runnable() {
		    public void run() {
			
		    	while (!Thread.interrupted())
		    	{
		    		
		    		// get feed updated and take the necessary actions
		    		
		    		boolean proccessingOrder = false;
		    		// proccessingOrder becomes true when the list holds an order whose status is 0
		    		// or 1.
		    		for (int i=0; i<viewFeedItems.size(); i++)
		    		{
			    		if (viewFeedItems.get(i).orderItem != null
			    				&& (viewFeedItems.get(i).status == 0 
			    				|| viewFeedItems.get(i).status == 1))
			    		{
			    			proccessingOrder = true;
			    			break;
			    		}
			    	}
		    		
		    		if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
		    		{
		    			try {

		    				Thread.sleep(600000);
		    			} catch (InterruptedException e2) {
		    				if (StaticValues.onDebug)
		    				e2.printStackTrace();
		    			}
		    		}
		    		else if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("") && !proccessingOrder)
		    		{
		    			try {
			    			Thread.sleep(60000);
			    		} catch (InterruptedException e2) {
			    			if (StaticValues.onDebug)
			    			e2.printStackTrace();
			    		}
		    		}
		    		else
		    		{
		    			try {
		    				
		    				Thread.sleep(20000);
		    			} catch (InterruptedException e2) {
		    				if (StaticValues.onDebug)
		    				e2.printStackTrace();
		    			}
		    		}
		    		
		    		// The pull runs on this worker thread; pullToRefreshGetData posts its own UI
		    		// work through runOnUiThread.
		    		if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
		    		pullToRefreshGetData();
		    	}
	    	} 
	      });
		 bgFeedThread.start();
	  }
	
	/**
	 * Dispatches a feed action code: 0 resets to the all-items filter and refreshes, 1 and 3 only
	 * pull from the server, and 2 reloads the list from the table.
	 */
	public void feedActions(int act)
	{
		switch (act)
		{
			case 0:	// NEW FILTER	-	When "ALL ITEMS" is selected
				tableToMemory(0);
					renderList();
					pullToRefreshGetData();
					unselectItems();
					
					allItemsTxt.setTypeface(null, Typeface.BOLD); 
					StaticValues.selectedFilter=0;
					
					a.runOnUiThread(new Runnable() {
		    		    public void run() {

						collapseFiltersView();
					}
		    	});
		
			break;
			
			case 1:	// refresh from the server
				pullToRefreshGetData();
				break;
				
			case 2:	// FROM TABLE DB to LIST
				tableToMemory(0);
					renderList();
			break;
			
			case 3: // immediateRefresh
				pullToRefreshGetData();
			break;		
		}
	}
		
	/**
	 * Refreshes the feed from the server when a channel is set; right after a notification the
	 * flag is consumed and orderRender stays false.
	 */
	public  void FeedItemsClicked()
	{
		if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
		{
			if (justGotNotified)
			{
				justGotNotified = false;
				orderRender = false;	
			}
			else
			orderRender = true;
			(new GetDataTask()).execute();
		};
	}
	
	/**
	 * Reads the next page of up to 30 balance rows (ItemType 4, ServiceType 1) with _id above
	 * lastPaymentFeedIndex, newest first, and hands them to dataStore; returns true only when rows
	 * were found.
	 */
	public  boolean appendPaymentsFromTableToList()
	{
		boolean z = false;
		String getAllQ =  "ItemType = '4' AND ServiceType = '1'  AND _id > "+lastPaymentFeedIndex+ " ORDER BY UpdatedDate DESC"+" LIMIT 30";
		if (StaticValues.onDebug)
		Log.e("getAllQ", getAllQ);
		
		ArrayList<FeedItem> items = datasource.getFeedItems(getAllQ);
		
		if (StaticValues.onDebug)
		Log.e("items.size", ""+items.size());
		
		if (items != null && items.size() != 0)
		{
			dataStore.itemsFromDb(items, false);
			z = true;
		}
	
		return z;
	}
	
	/**
	 * Cursor for balance paging: the table _id after which the next page starts. It is reset to 0
	 * whenever the list is reloaded for another filter.
	 */
	static long lastPaymentFeedIndex = 0;
	
	/**
	 * Loads the next balance page from the local table first. Only when the table has no more rows
	 * does GetTransactionsTask fetch a page from the server, and that task then appends from the
	 * table itself.
	 */
	public void getPaymentsFeedData()
	{
		dismissmProgress();
		isLoadingMore = false;
		
			if (appendPaymentsFromTableToList())
				{
					// datasource.lastIndex is read right after the query, so it refers to the page
					// just appended.
					lastPaymentFeedIndex = datasource.lastIndex;
					loadingMoreTxt.setVisibility(View.GONE);
				}
				else
				(new GetTransactionsTask()).execute();
	}
	
	
	/**
	 * Rebuilds the counters and the visible list from the local table for
	 * StaticValues.selectedFilter. A non-zero deleteOrderId first removes that item's rows and
	 * ends with a render; with 0 the caller renders. Cleanup of cancelled and expired rows runs on
	 * every call.
	 */
	public void tableToMemory(long deleteOrderId)
	{
		try {
		
		if (deleteOrderId != 0){
		// Removes the rows with that ItemId other than ItemType 4, so transaction rows with the
		// same id are kept.
		datasource.deleteItem("not ItemType = 4 and ItemId = '"+deleteOrderId+"'");
			}
		
		// Times are in seconds, and 172800 s is 48 hours. The default view therefore keeps
		// ItemType 4 and 7 rows only if they were updated in the last two days, always keeps
		// ItemType 6, and orders by type, status and recency.
		long now = new Date().getTime()/1000;
		
		String getAllQ = 	" ( ( ItemType <> 4) "
			  				+ "  OR (ItemType = 4  AND UpdatedDate > "+(now-172800)+" ) ) AND (  "
						     + "     ItemType <> 7 " 
						     + "  OR (ItemType = 7 AND UpdatedDate > "+(now-172800)+" ) ) OR (ItemType = 6 ) "
			   				+ " ORDER BY   ItemType DESC, Status ASC , UpdatedDate DESC ";
		
		
		// Filters 1 to 3 show ItemType 1 rows with Status 0, 1 and 2, and filter 4 shows ItemType
		// 0 rows not yet expired; filters not matched here or below keep the default query.
		if (StaticValues.selectedFilter == 1)
		   getAllQ = 	" ItemType = '1' AND Status = '0' ORDER BY Status ASC , UpdatedDate DESC";
		
		if (StaticValues.selectedFilter == 2)
		   getAllQ = 	" ItemType = '1' AND  Status = '1' ORDER BY Status ASC , UpdatedDate DESC"; 
		
		if (StaticValues.selectedFilter == 3)
		getAllQ = 	"ItemType = '1' AND  Status = '2' ORDER BY Status ASC , UpdatedDate DESC";
	
		if (StaticValues.selectedFilter == 4)
			getAllQ = 	" ItemType = '0'  AND ExpDate > "+(now)+" ORDER BY Status ASC , UpdatedDate DESC";
	
		// The Date constructor gives local midnight today (14:30 becomes 00:00 of the same day),
		// so filter 7 and its counter cover items created since then.
		Date d = new Date();
		Date today = new Date(d.getYear(), d.getMonth(), d.getDate());
		long ltodat = today.getTime()/1000;
		
		if (StaticValues.selectedFilter == 7)
		getAllQ = 	"  NOT ItemType = '0' AND CreationDate > "+ltodat+"  ORDER BY Status ASC , UpdatedDate DESC";
		
		if (StaticValues.selectedFilter == 8)
		getAllQ = 	"ItemType = '2' ORDER BY Status ASC , UpdatedDate DESC";
		
		// The balance filter's query is built, but its rows are not loaded into the list below;
		// they arrive page by page through appendPaymentsFromTableToList.
		if (StaticValues.selectedFilter == 9)
		getAllQ = 	"ItemType = '4' AND ServiceType = '1' ORDER BY UpdatedDate DESC LIMIT 20";
		
		if (StaticValues.selectedFilter == 11)
			getAllQ = 	" ItemType in ('1', '2') ORDER BY Status ASC , UpdatedDate DESC";
		
		// Status 3 rows, and expired rows whose Status is not 2, are deleted before counting, so
		// the counters never include them.
		datasource.deleteItem("Status = '3'");
		datasource.deleteItem("ExpDate < "+(now)+" AND Status <> 2 ");
		
		pendingPaymentsCountInt = datasource.countItems(" WHERE ItemType = '1' AND Status = '0'");
		balanceCountInt = datasource.countItems(" WHERE ItemType = '4'");
		processingItemsCountInt = datasource.countItems(" WHERE ItemType = '1' AND Status = '1'");

		purchasedItemsCountInt = datasource.countItems(" WHERE ItemType = '1' AND Status = '2'");
		paymentsCountInt = datasource.countItems(" WHERE ItemType = '2' ");
		todaysTransactionsCountInt = datasource.countItems(" WHERE NOT ItemType = '0' AND CreationDate > "+ltodat);
		newsAndOffersCountInt = datasource.countItems(" WHERE ItemType = '0'");
		// The all-items counter keeps ItemType 4 rows from the last 72 hours (259200 s), excludes
		// Status 5 rows and always counts ItemType 6.
		allItemsCountInt = datasource.countItems(" WHERE  ( ItemType <> 4 AND Status <> 5 )  OR (ItemType = 4  AND UpdatedDate > "+(now-259200)+" )  OR (ItemType = 6 ) ");
		// currentTimeStamp starts from the newest UpdatedDate in the table, and the next pull
		// sends it as Timestamp.
		currentTimeStamp= datasource.getUpdatedDate();
		
		if (StaticValues.onDebug)
		Log.e("getAllQ", getAllQ);
		
		ArrayList<FeedItem> items = datasource.getFeedItems(getAllQ);
		
		// Filter 9 keeps what paging already appended, so the list is not replaced here.
		if (StaticValues.selectedFilter != 9)
		{
			if (items != null )
			dataStore.itemsFromDb(items, true);
		}
		
		} catch (Exception e)
		{
			if (StaticValues.onDebug)
			e.printStackTrace();
		}
		
		if (deleteOrderId != 0)
		renderList();
	}
	
	/**
	 * Pushes the counters and viewFeedItems to the screen; all work is posted to the UI thread, so
	 * callers on any thread may use it.
	 */
	public void renderList()
	{
		a.runOnUiThread(new Runnable() {
		    public void run() {
				allItemsCount.setText(""+allItemsCountInt);
				
				 // Raises currentTimeStamp to the newest updatedDate among the shown items; that
				 // value becomes the next pull's Timestamp.
				 for (int i=0; i<viewFeedItems.size(); i++)
			        {
			        	if (currentTimeStamp < viewFeedItems.get(i).updatedDate)
			        	currentTimeStamp = viewFeedItems.get(i).updatedDate;
			        }
				
				// The pending-payments badge is red when any exist and gray otherwise.
				if (pendingPaymentsCountInt > 0)
				{
					pendingPaymentsCount.setBackgroundColor(a.getResources().getColor(R.color.holo_red_dark));
					pendingPaymentsCount.setTextColor(Color.WHITE);	
				}
				else
				{
					pendingPaymentsCount.setBackgroundColor(a.getResources().getColor(R.color.a_lighterGray));
					pendingPaymentsCount.setTextColor(a.getResources().getColor(R.color.a_darkBlue));
				}

				newsAndOffersCount.setText(""+newsAndOffersCountInt);
				pendingPaymentsCount.setText(""+pendingPaymentsCountInt);
				processingItemsCount.setText(""+processingItemsCountInt);
				purchasedItemsCount.setText(""+purchasedItemsCountInt);
				todaysTransactionsCount.setText(""+todaysTransactionsCountInt);
				paymentsCount.setText(""+paymentsCountInt);
				// The balance counter is always hidden; the history and cancelled badges show only
				// when they are non-zero.
				balanceItemsCount.setVisibility(View.GONE);
				purchaseHistoryCount.setText(""+StaticValues.mySession.purchaseHistoryCount);
				canceledCount.setText(""+StaticValues.mySession.cancelledCount);
				
				if (StaticValues.mySession.purchaseHistoryCount == 0)
					purchaseHistoryCount.setVisibility(View.GONE);
				else
					purchaseHistoryCount.setVisibility(View.VISIBLE);
				
				if (StaticValues.mySession.cancelledCount == 0)
				canceledCount.setVisibility(View.GONE);
				else
				canceledCount.setVisibility(View.VISIBLE);
				
				// An empty list shows the no-content text; a non-empty one also hides the
				// must-be-logged-in text.
				if (viewFeedItems.size() == 0)
				{
					noContentTxt.setVisibility(View.VISIBLE);
				}
				else
				{
					noContentTxt.setVisibility(View.GONE);
					mustBeLoggedinTxt.setVisibility(View.GONE);
				}
				
				feedItemsAdapter.notifyDataSetChanged();
			      			
				if (viewFeedItems.size() == 0)
				{
					noContentTxt.setVisibility(View.VISIBLE);
				}
				else
				{
					mustBeLoggedinTxt.setVisibility(View.GONE);
					noContentTxt.setVisibility(View.GONE);
				}
			}
		});
	}
	 
/**
 * Downloads feed changes and writes them to the table. It blocks on the network on the caller's
 * thread, so it is called from workers and GetDataTask. Orders and payments are kept only while a
 * customer is logged in; news items and wallet transactions are kept regardless.
 */
public  void pullToRefreshGetData()
{
	long tmptm;
	
	// Timestamp is 0 while the resume status is JustLogged or mustRestartAsReseller, both of which
	// clear the local table in onResume, and currentTimeStamp otherwise.
	if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged 
		|| StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller)		
	tmptm = 0; 
	else
	tmptm = currentTimeStamp;
	
	if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
	{
		// .. Basic properties
		FeedGetRequest req = new FeedGetRequest();
	 	req.Timestamp = tmptm;

	 	// .. Customer details
	 	
		if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null  && StaticValues.mySession.isLoggedIn)
	 	{
	 		//customer details
	 		req.Token = StaticValues.mySession.currentCustomer.Token;
	 	}
		
		// .. Payment feed details
		req.PaymentsFeed_Type = 0;
		// The wallet-transactions part asks for 30 items from the last 2880 minutes (48 hours),
		// mixed with the other feed data, continuing after lastApiId when it is set.
		req.PaymentsFeed_PageSize = 30;
		req.PaymentsFeed_RecentInMinutes = 2880L;
		req.PaymentsFeed_Only = false;
		
		if (!lastApiId.equalsIgnoreCase(""))
		req.PaymentsFeed_LastUniqueIdentifier = lastApiId;
		
		String env = gson.toJson(req);
	
		String responseString = dopost(getFeedClient, StaticValues.Feed_Get, env, "application/json; charset=utf-8" );
		
		GetFeedResponse feedResponse=null;
		try {
		feedResponse = gson.fromJson(responseString, GetFeedResponse.class);
		}
		catch (Exception e){}
		
		// A response that cannot be read, or one without Result, stops here with the table
		// untouched; only the progress dialog is dismissed.
		if (feedResponse == null) {
			dismissmProgress();
			return ;
		}


		if (feedResponse.Result == null) {
			dismissmProgress();
			return ;
		}

		
		if (feedResponse.Payments !=null && feedResponse.Payments.size() > 0)
		{
			gson.toJson(feedResponse.Payments);
		}
		 
		// Each kind of item below is merged into the freshly cleared list: a later entry with the
		// same id and kind replaces the earlier one in place, and otherwise it is appended.
		// Example: two orders with Id 42 in one response leave one entry, the second.
		updateFeedItems.clear();

		 if( feedResponse.FeedItems!=null)
		 {
			 int i=0;
		 	 for (i=0; i< feedResponse.FeedItems.size(); i++)
			  {
			boolean exists = false;
			for (int j=0; j< updateFeedItems.size(); j++)
			{
				if( updateFeedItems.get(j).itemId ==  feedResponse.FeedItems.get(i).Id)
				{
					if( updateFeedItems.get(j).itemType == 0)
					{
						updateFeedItems.remove(j);
						updateFeedItems.add(j,
								new FeedItem(a, 	 feedResponse.FeedItems.get(i), null, null, null, null, null, gson));
						exists = true;
						break;
					}
				}
			}
			if( !exists)
			{
				updateFeedItems.add(
						new FeedItem(a, 	 feedResponse.FeedItems.get(i), null, null, null, null, null, gson));
			}
			  }
		  }

		 if( feedResponse.Orders!=null){
			 int i=0;
		 	for (i=0; i< feedResponse.Orders.size(); i++)
			  {
		 		if (StaticValues.mySession.currentCustomer != null 
							&& StaticValues.mySession.currentCustomer.Token != null && StaticValues.mySession.isLoggedIn)
		 		{
				boolean exists = false;
				
				for (int j=0; j< updateFeedItems.size(); j++)
				{
					if( updateFeedItems.get(j).itemId ==  feedResponse.Orders.get(i).Id)
					{
						if( updateFeedItems.get(j).itemType == 1)
						{
							updateFeedItems.remove(j);
							updateFeedItems.add(j,
									new FeedItem(a, null, feedResponse.Orders.get(i), null, null, null, null, gson));
							exists = true;
							break;
						}
					}
				}
				
				if( !exists)
				{
					updateFeedItems.add(
							new FeedItem(a, null, feedResponse.Orders.get(i), null, null, null, null, gson));
				}	
			}
			  }
		  }
		 
		 if( feedResponse.Payments!=null){
			 int i=0;
		 	for (i=0; i< feedResponse.Payments.size(); i++)
			  {
		 		if (StaticValues.mySession.currentCustomer != null 
							&& StaticValues.mySession.currentCustomer.Token != null && StaticValues.mySession.isLoggedIn)
		 		{
					boolean exists = false;
					
					for (int j=0; j< updateFeedItems.size(); j++)
					{
						if( updateFeedItems.get(j).itemId ==  feedResponse.Payments.get(i).Id)
						{
							if( updateFeedItems.get(j).itemType == 2)
							{
								updateFeedItems.remove(j);
								updateFeedItems.add(j,
										new FeedItem(a, null, null, feedResponse.Payments.get(i), null, null, null, gson));
								exists = true;
								break;
							}
						}
					}
					
					if( !exists)
					{
						updateFeedItems.add(
								new FeedItem(a, null, null, feedResponse.Payments.get(i), null, null, null, gson));
					}
	 		}
		 }
		 }
		 

ArrayList<WalletTransactionItemWebApi> transactions = new ArrayList<WalletTransactionItemWebApi>();
if (feedResponse.PaymentsFeedItems != null)
transactions.addAll(feedResponse.PaymentsFeedItems);

if (transactions != null && transactions.size() > 0){
			 int i=0;
		 	for (i=0; i< transactions.size(); i++)
			  {
					boolean exists = false;
					
					for (int j=0; j< updateFeedItems.size(); j++)
					{
							// Transactions are matched by UniqueIdentifier against transactionId,
							// ignoring case; a transaction without an identifier is always
							// appended.
							if (updateFeedItems.get(j).transactionId != null 
							&& transactions.get(i)!= null
							&& transactions.get(i).UniqueIdentifier != null
							&& updateFeedItems.get(j).transactionId.equalsIgnoreCase(transactions.get(i).UniqueIdentifier))
							{
							updateFeedItems.remove(j);
							updateFeedItems.add(j,
									new FeedItem(a, null, null, null, transactions.get(i), null, null, gson));
							exists = true;
							break;
							}
						}
					
					if( !exists)
					{
						updateFeedItems.add(
								new FeedItem(a, null, null, null, transactions.get(i), null, null, gson));
					}
		 }
		 }
		
		 
		 if( feedResponse.MerchantPayments!=null){
			 int i=0;
		 	for (i=0; i< feedResponse.MerchantPayments.size(); i++)
			  {
		 		if (StaticValues.mySession.currentCustomer != null 
							&& StaticValues.mySession.currentCustomer.Token != null && StaticValues.mySession.isLoggedIn)
		 		{
					boolean exists = false;
					
					for (int j=0; j< updateFeedItems.size(); j++)
					{
						if( updateFeedItems.get(j).itemId ==  feedResponse.MerchantPayments.get(i).Id)
						{
							if( updateFeedItems.get(j).itemType == 6)
							{
								updateFeedItems.remove(j);
								updateFeedItems.add(j,
										new FeedItem(a, null, null, null, null, feedResponse.MerchantPayments.get(i), null, gson));
								exists = true;
								break;
							}
						}
					}
					
					if( !exists)
					{
						updateFeedItems.add(
								new FeedItem(a, null, null, null, null, feedResponse.MerchantPayments.get(i), null, gson));
					}
	 		}
		 }
		 }
		 
		 if( feedResponse.CustomerPayments!=null){
			 int i=0;
		 	for (i=0; i< feedResponse.CustomerPayments.size(); i++)
			  {
		 		if (StaticValues.mySession.currentCustomer != null 
							&& StaticValues.mySession.currentCustomer.Token != null && StaticValues.mySession.isLoggedIn)
		 		{
					boolean exists = false;
					
					for (int j=0; j< updateFeedItems.size(); j++)
					{
						if( updateFeedItems.get(j).itemId ==  feedResponse.CustomerPayments.get(i).Id)
						{
							if( updateFeedItems.get(j).itemType == 7)
							{
								updateFeedItems.remove(j);
								updateFeedItems.add(j,
										new FeedItem(a, null, null, null, null, null, feedResponse.CustomerPayments.get(i), gson));
								exists = true;
								break;
							}
						}
					}
					
					if( !exists)
					{ 
						updateFeedItems.add(
								new FeedItem(a, null, null, null, null, null, feedResponse.CustomerPayments.get(i), gson));
					}
	 		}
	 	}
		 }
		 
		 boolean mustRender = false;
		 
		 // mustRender asks for an immediate list refresh when an order is still at Status 0 or 1
		 // or carries taxi details.
		 for (int i=0; i<updateFeedItems.size(); i++)
	        {
				if (updateFeedItems.get(i).orderItem != null 
						&& (updateFeedItems.get(i).orderItem.Status == 0 
								|| updateFeedItems.get(i).orderItem.Status == 1
								|| updateFeedItems.get(i).orderItem.Taxi_Details != null))
				 mustRender = true;
	        }

		 updateDbFeed(mustRender);
		
		 runOnUiThread(	new Runnable() {
				    public void run() {
		
				   // A pull that got this far hides the offline indicator.
				   if( connectionIndicator.getVisibility() == View.VISIBLE)
				   connectionIndicator.setVisibility(View.GONE);		
				    }
				});
		 

			
	}
}

/**
 * Writes the merged items to the table. If mustRender is set, it then resets the filter labels to
 * all items and reloads the list on the UI thread, leaving selectedFilter itself unchanged.
 */
public  void updateDbFeed(boolean mustRender)
{
	datasource.insertItems(updateFeedItems);
	
	if (mustRender)
	{
		a.runOnUiThread(new Runnable() {
		    public void run() {
		    	unselectItems();
				allItemsTxt.setTypeface(null, Typeface.BOLD); 
		    	feedActions(2);
		}});
	}
}
//-------------------------------------------------------------------------------------------------------
// ACTIONS 
public void gotoPay(View v){
	
	// Layout click handler; it only brings the content back from the wallet menu, whatever the
	// login state.
	if (StaticValues.mySession.isLoggedIn && StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null)
	{
		if (smenu.isSecondaryMenuShowing())
		smenu.showContent();
		
	}
	else 
	{
		if (smenu.isSecondaryMenuShowing())
			smenu.showContent();
	}
	
}

/**
 * Click handler that closes the wallet menu when it is showing.
 */
public void orderHistory(View v){

	
	if (smenu.isSecondaryMenuShowing())
	smenu.showContent();
	
}

/**
 * Opens the login screen after toggling the menu; when offline, only the connection dialog
 * appears.
 */
public  void login(View v)
  {	
	if (!amIConnected())
	singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), a);    
	else
	{
		smenu.toggle();  
	Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
	
	startActivity(myIntent);
	}
  }
 
 /**
  * Opens registration for a result with request code 0; when offline, only the connection dialog
  * appears.
  */
 public  void registerAccount(View v)
  {	
	 	if (!amIConnected())
		singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), a);    
		else
		{
	  Intent myIntent = new Intent(this, RegistrationActivity.class);
	  
	  startActivityForResult(myIntent, 0);
		}
  }
  
  /**
   * Fetches the menu settings again for the current CRMSource; the bundle id is the theme's
   * package when themed and the default one otherwise.
   */
  public void reloadMenuSettings()
  {
	String bundleId = StaticValues.defaultPackageName;
	if (StaticValues.companyTheme != null)
	{
		bundleId = StaticValues.companyTheme.companyPackage;
	}
	
	getMenuSettings(bundleId, StaticValues.CRMSource, false);
  }
  
  /**
   * Clearing the cached CRMSource makes getChannel ask the server for channels instead of reusing
   * the saved one.
   */
  public void restart(boolean redirect)
  {
	StaticValues.mySettings.cachedCRMSource = "";

	  getChannel(redirect);
  }

  /**
   * Clears the channel before logging out, so it is picked again afterwards.
   */
  public void logoutAndRestart()
  {
	  StaticValues.CRMSource = null;
 	 logoutRequest();
  }
 
  /**
   * The logout button opens wallet options; the server logout itself is logoutRequest.
   */
  public void logout(View v){
	  Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
	  startActivity(myIntent);
  }
    
  /**
   * Clears the local feed data at once on the calling thread. A worker then builds the logout body
   * from the token before wiping the session, and posts it. Back on the UI thread, the settings
   * are reset and the channel flow restarts.
   */
  public void logoutRequest()
  {	
	    datasource.deleteTable();
		StaticValues.mySession.purchaseHistoryCount = 0;
		StaticValues.mySession.cancelledCount = 0;
		if (StaticValues.mySession.purchaseHistoryCount == 0)
		purchaseHistoryCount.setVisibility(View.GONE);
		else
		purchaseHistoryCount.setVisibility(View.VISIBLE);
		
		if (StaticValues.mySession.cancelledCount == 0)
		canceledCount.setVisibility(View.GONE);
		else
		canceledCount.setVisibility(View.VISIBLE);
		
		currentTimeStamp = 0;
		
		 logoutThread = new Thread(new Runnable() {

		    public void run() {
		    	
		    		// The body is built before the token is cleared below; without a token it
		    		// sends an empty Token.
		    		String env = "{\"Token\":\"\"}";
		    	
		    	    if (StaticValues.mySession.currentCustomer != null 
							&& StaticValues.mySession.currentCustomer.Token != null)
		    	    env= "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\"}";	
		    	    
		    	    
		    	    StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
		    	    
		    	    StaticValues.mySession.isLoggedIn = false;
		    	    
		    	    if (StaticValues.mySession.currentCustomer != null 
							&& StaticValues.mySession.currentCustomer.Token != null)
		    	    {
		    	    StaticValues.mySession.currentCustomer.Token = null;
					}
					
		    	    if (StaticValues.mySession.currentCustomer != null){
		    	    StaticValues.mySession.currentCustomer = null;
		    	    }
		    	    
		    	    StaticValues.currentToken = null;
		    	    
		    	    StaticValues.mySession.makeFromCurrent();
		    	       String responseString = dopost(logoutClient, StaticValues.logoutUrl, env, "application/json; charset=utf-8");
					
					if (StaticValues.onDebug)
					Log.e("logout", ""+responseString);

					StaticValues.mySession.isLoggedIn = false;
					StaticValues.mySession.currentCustomer = null;
					StaticValues.mySession.selectedAccount = null;

					 runOnUiThread(	new Runnable() {
							    public void run() {
							    	
				StaticValues.updateParse(a);
				
			    	if (!StaticValues.mySession.isLoggedIn)
		            {
		            	 topFilterTable.setVisibility(View.GONE);	
	             		 topFilterCard_view.setVisibility(View.GONE);	
		            	 
		            	 Toast.makeText(a, getString(R.string.LogoutSuccessful), Toast.LENGTH_LONG).show();
	       
	            	// Both the saved and the live CRMSource are cleared before restart(true), so
	            	// getChannel fetches the channel list from the server.
	            	StaticValues.mySettings.cachedCRMSource = null;
	    		 	 StaticValues.mySettings.savePreferences(StaticValues.myPreferences);
						 
						 StaticValues.CRMSource = null;
	    		    		
	    		    	restart(true);
						
						if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
						{
		    				orderRender = true;
		                    (new GetDataTask()).execute();
						};
		            }
			    	walletMenu.resume();	

}	
});

		    }
		  });
		 logoutThread.start();
  }
  //-------------------------------------------------------------------------------------------------------

public  void repaint()
	  {
		// Only a non-empty companyThemeId builds a theme, otherwise companyTheme stays as it was;
		// myContext is filled first when it is missing.
		if(StaticValues.companyThemeId != null && !StaticValues.companyThemeId.equalsIgnoreCase("")) 
		{
			if (StaticValues.myContext == null)
			StaticValues.myContext = getBaseContext();
			
			StaticValues.companyTheme = new CompanyThemeObj(this, StaticValues.companyThemeId);	
		}
	 }
	 
		/**
		 * Registers this activity as StaticValues.currentAct and refreshes the wallet balance
		 * unless the theme hides the wallet.
		 */
		@Override
		protected void onStart() {
		    super.onStart();
		    
			StaticValues.sendAnalyticsView(myTracker, "Welcome Screen");
			
			StaticValues.currentAct = null;
			StaticValues.currentAct = a;	
			if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet)
			walletMenu.balanceLayout.getWallet();	
		}

		@Override
		protected void onStop() {
		    super.onStop();
		 
		}
		
		/**
		 * Opens the wallet side menu in both cases; only a logged-in customer gets
		 * walletMenu.resume first, with its errors ignored.
		 */
		public void walletActivity(View v){
		
			if (StaticValues.mySession.isLoggedIn && StaticValues.mySession.currentCustomer != null 
					&& StaticValues.mySession.currentCustomer.Token != null)
				{
				runOnUiThread(new Runnable() {
            	    public void run() {	
            	    	try {
					walletMenu.resume();
            	    	}catch (Exception e)
            	    	{}
				}});
				smenu.showSecondaryMenu(true);
				}
				else
				{
					if (StaticValues.onDebug)
					Log.e("logged in:"+StaticValues.mySession.isLoggedIn, " not do a basket update");
					
					smenu.showSecondaryMenu(true);
				}
		}
		
		//---------------------------------------------------------------------------------------------------------------
		
		public static void unselectItems()
		{
			// Resets every filter label to normal weight; each selection handler calls this and
			// then bolds its own label.
			purchasedItemsTxt.setTypeface(null, Typeface.NORMAL);
			processingItemsTxt.setTypeface(null, Typeface.NORMAL);
			pendingPaymentsTxt.setTypeface(null, Typeface.NORMAL);
			purchaseHistoryTxt.setTypeface(null, Typeface.NORMAL);
			newsAndOffersTxt.setTypeface(null, Typeface.NORMAL);
			canceledTxt.setTypeface(null, Typeface.NORMAL);
			allItemsTxt.setTypeface(null, Typeface.NORMAL);
			
			balanceItemsTxt.setTypeface(null, Typeface.NORMAL);
			
			paymentsTxt.setTypeface(null, Typeface.NORMAL);
			
			todaysTransactionsTxt.setTypeface(null, Typeface.NORMAL);
		}
		
		/**
		 * Newest UpdatedDate seen; it is sent as Timestamp on the next pull and reset to 0 on
		 * logout.
		 */
		static long currentTimeStamp;
		
		/**
		 * Does nothing when all items is already selected, so the call in onResume reloads only
		 * when another filter was active.
		 */
		public void selectAllItems(View v)
		{
			
			if (StaticValues.selectedFilter != 0)
			{
				unselectItems();
				allItemsTxt.setTypeface(null, Typeface.BOLD); 
				StaticValues.selectedFilter=0;
				feedActions(2);
				collapseFiltersView();
			}
		}
		
		/**
		 * Filters 1 to 4 reload from the table only; no server request is made.
		 */
		public void selectPendingPayments(View v)
		{
			unselectItems();
			pendingPaymentsTxt.setTypeface(null, Typeface.BOLD);	
			StaticValues.selectedFilter=1;
			feedActions(2);
			collapseFiltersView();
		}
		
		public void selectProcessingItems(View v)
		{
			unselectItems();
			processingItemsTxt.setTypeface(null, Typeface.BOLD);	
			StaticValues.selectedFilter=2;
			feedActions(2);
			collapseFiltersView();
		}
		
		public void selectPurchasedItems(View v)
		{
			unselectItems();
			purchasedItemsTxt.setTypeface(null, Typeface.BOLD);
			StaticValues.selectedFilter=3;
			feedActions(2);
			collapseFiltersView();
		}
		
		public void selectNewsAndOffers(View v)
		{
			unselectItems();
			newsAndOffersTxt.setTypeface(null, Typeface.BOLD);	
			StaticValues.selectedFilter=4;
			feedActions(2);
			collapseFiltersView();
		}
	
		/**
		 * The history filters come from the server. GetHistoryTask posts OrderStatus 5 for filter
		 * 5 and OrderStatus 3 for filter 6, with the progress dialog shown until it answers.
		 */
		public void selectPurchaseHistory(View v)
		{
			if (StaticValues.selectedFilter != 5)
			{
				unselectItems();
				purchaseHistoryTxt.setTypeface(null, Typeface.BOLD); 
				StaticValues.selectedFilter=5;
				collapseFiltersView();
				mProgressDialog.show();
				(new GetHistoryTask()).execute();
			}
		}
		
		public void selectCancelled(View v)
		{
			if (StaticValues.selectedFilter != 6)
			{
				unselectItems();
				canceledTxt.setTypeface(null, Typeface.BOLD); 
				StaticValues.selectedFilter=6;
				collapseFiltersView();
				mProgressDialog.show();
				(new GetHistoryTask()).execute();
			}
		}
		
		public void selectTodaysTransactions(View v)
		{
			if (StaticValues.selectedFilter != 7)
			{
				unselectItems();
				todaysTransactionsTxt.setTypeface(null, Typeface.BOLD);
				StaticValues.selectedFilter=7;
				feedActions(2);
				collapseFiltersView();
			}
		}
		
		public void selectPayments(View v)
		{
			if (StaticValues.selectedFilter != 8)
			{
				unselectItems();
				paymentsTxt.setTypeface(null, Typeface.BOLD);
				StaticValues.selectedFilter=8;
				feedActions(2);
				collapseFiltersView();
			}
		}
		
		/**
		 * Closes whichever side menu is open, switches to filter 9 and starts GetDataTask, whose
		 * onPostExecute then starts paging through getPaymentsFeedData.
		 */
		public void selectBalanceItems(View v)
		{	
			
			if (smenu.isSecondaryMenuShowing())
				smenu.toggle();
			
			if (smenu.isMenuShowing())
				smenu.toggle();
			
			unselectItems();
			balanceItemsTxt.setTypeface(null, Typeface.BOLD);	
			StaticValues.selectedFilter=9;
			collapseFiltersView();

			mProgressDialog.show();
			// Clearing first keeps rows from the previous filter out of the paged balance list.
			viewFeedItems.clear();
			(new GetDataTask()).execute();
		}

		/**
		 * Header toggle between the expanded and the collapsed filter table.
		 */
		public void feedFilterShowHide(View v)
		{
			if (isFilterViewExpanded)
			{
				collapseFiltersView();
			}
			else
			{
				expandFiltersView();
			}
		}
		
		/**
		 * Hides every filter row, then shows the row of the active filter and every row whose
		 * counter is above zero; the all-items row is never hidden here. Example: filter 8 with 2
		 * pending payments leaves all items, payments and pending payments visible.
		 */
		public static void collapseFiltersView()
		{
			pendingPaymentsRow.setVisibility(View.GONE);
			purchasedItemsRow.setVisibility(View.GONE);
			processingItemsRow.setVisibility(View.GONE);
			processingItemsRow.setVisibility(View.GONE);
			canceledRow.setVisibility(View.GONE);
			purchaseHistoryRow.setVisibility(View.GONE);
			newsAndOffersRow.setVisibility(View.GONE);
			todaysTransactionsRow.setVisibility(View.GONE);
			paymentsRow.setVisibility(View.GONE);
			balanceItemsRow.setVisibility(View.GONE);
			switch (StaticValues.selectedFilter) {
			case 1:
				pendingPaymentsRow.setVisibility(View.VISIBLE);
				break;
			case 2:
				processingItemsRow.setVisibility(View.VISIBLE);
				break;
			case 3:
				purchasedItemsRow.setVisibility(View.VISIBLE);
				break;
			case 4:
				newsAndOffersRow.setVisibility(View.VISIBLE);
				break;
			case 5:
				purchaseHistoryRow.setVisibility(View.VISIBLE);
				break;
			case 6:
				canceledRow.setVisibility(View.VISIBLE);
				break;
			case 7:
				todaysTransactionsRow.setVisibility(View.VISIBLE);
				break;
			case 8:
				paymentsRow.setVisibility(View.VISIBLE);
				break;
			case 9:
				balanceItemsRow.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
			
				if (pendingPaymentsCountInt > 0)
				pendingPaymentsRow.setVisibility(View.VISIBLE);
				
				if (processingItemsCountInt > 0)	
				processingItemsRow.setVisibility(View.VISIBLE);
				  
				if (purchasedItemsCountInt > 0)
				purchasedItemsRow.setVisibility(View.VISIBLE);

				if (newsAndOffersCountInt > 0)	
				newsAndOffersRow.setVisibility(View.VISIBLE);
			
		
				if (balanceCountInt > 0)	
				balanceItemsRow.setVisibility(View.VISIBLE);
				
			isFilterViewExpanded=false;	

			dropDownImg.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_down));

		}
		
		/**
		 * Shows every filter row, except that the payments and today's-transactions rows need a
		 * selected account of Type 1.
		 */
		public void expandFiltersView()
		{
			pendingPaymentsRow.setVisibility(View.VISIBLE);
			processingItemsRow.setVisibility(View.VISIBLE);
			purchasedItemsRow.setVisibility(View.VISIBLE);
			purchaseHistoryRow.setVisibility(View.VISIBLE);
			newsAndOffersRow.setVisibility(View.VISIBLE);
			canceledRow.setVisibility(View.VISIBLE);
			balanceItemsRow.setVisibility(View.VISIBLE);
			
			if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1)
			{
			paymentsRow.setVisibility(View.VISIBLE);
			todaysTransactionsRow.setVisibility(View.VISIBLE);	
			}
			else
			{
			paymentsRow.setVisibility(View.GONE);
			todaysTransactionsRow.setVisibility(View.GONE);	
			}
			dropDownImg.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_up));
			
			isFilterViewExpanded=true;	
		}
		
		public void doNothing(View v)
		{}

		/**
		 * Fills the language list with the two offered languages. Tapping one stores its code as
		 * the session locale and as languageToLoad, saves the session and redraws the list.
		 */
		public void selectLanguage()
		{
			
		adLags = null;
		if (languages == null)
		languages = new ArrayList<Login_Register_countries>();
		
		languages.clear();
		languages.add(new Login_Register_countries(a.getString(R.string.english),  "", "en", a.getResources().getDrawable(R.drawable.uk)));
        languages.add(new Login_Register_countries(a.getString(R.string.greek),  "", "el", a.getResources().getDrawable(R.drawable.greece)));
		
        adLags = new RegistrationCountryListAdapter(a,  R.layout.single_country_login_selection, languages);
        langList.setAdapter(adLags);
		

        langList.setOnItemClickListener(new OnItemClickListener() {
            public void onItemClick(AdapterView < ? > arg0, View arg1, int arg2, long arg3) 
            {
        		StaticValues.mySession.selectedLocale = languages.get(arg2).countryCode;
        		StaticValues.languageToLoad = languages.get(arg2).countryCode;
        		StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
        		adLags.notifyDataSetChanged();	
        	}});
		}
		
		public void setSelectedLanguage(View v)
		{
			rerendelLvl();
		}
		
		/**
		 * Rebuilds the whole screen in place for the new language by calling onCreate and onResume
		 * directly. hasSeenTuts1 is cleared first, so the tutorial is shown again, once.
		 */
		public void rerendelLvl()
		{
			StaticValues.mySession.hasSeenTuts1 = false;
			StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
			onCreate(null);
			onResume();
			collapseFiltersView();

			if (!StaticValues.mySession.hasSeenTuts1)
			{
			StaticValues.mySession.hasSeenTuts1 = true;
			showTutorial();
			}
		}
		
		public void showTutorial()
		{
	    	Intent i = new Intent(a, IntroActivity.class);  
	    	startActivity(i);
		}
		
		/**
		 * Stays true until a settings download succeeds; until then, each resume tries
		 * askForSettings again.
		 */
		static boolean askForSettingsOn = true;

		/**
		 * Refreshes theme colors, the wallet, the filters and the feed, then applies pending work
		 * recorded in StaticValues: resume status codes, notification redirection and exit
		 * requests. finishApp skips all of it and goes straight to myExit.
		 */
		@Override
		protected void onResume()  {
			
			super.onResume();
			
			if (StaticValues.idResponse != null)
			{
				StaticValues.idResponse = null;
			}
			
			walletMenu.resume();
			wallet_Repaint(walletMenu);
			
		    RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);

			// Merchant accounts (Type 2) get their own header color; a theme's mainColor overrides
			// both choices.
			if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 2)
			{
				tabBar.setBackgroundColor(getResources().getColor(R.color.merchant_color_header));
			}
			else
			{
				tabBar.setBackgroundColor(getResources().getColor(R.color.vivaMenuColor));
			}
			
			if (StaticValues.companyTheme != null && StaticValues.companyTheme.mainColor != 0)
	        {
				tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
	        }
			
			// Builds without a theme report the install through the Facebook SDK.
			if ((StaticValues.companyTheme == null))
			com.facebook.Settings.publishInstallAsync(this, StaticValues.fbKey);
			
			if(StaticValues.finishApp)
			{
				myExit();
			}
			else
			{
				StaticValues.evvavanLvl = 0;
				StaticValues.evvavan_isKeyInjection = false;
				
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.hideWallet)	
				{
				walletMenu.balanceLayout.setVisibility(View.GONE);
				}
				else
				{
				walletMenu.balanceLayout.setVisibility(View.VISIBLE);	
				}
				
				StaticValues.feedPayId = 0;
				StaticValues.getTaxiPositions = false;
				StaticValues.openFlow = true;
				
				// The filter table shows only for a customer with a token, and not under the theme
				// id checked here.
				if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null 
					&& StaticValues.mySession.currentCustomer.Token != null 
					&& !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
				{
					if (StaticValues.companyThemeId.equalsIgnoreCase("innews"))
					{
						topFilterTable.setVisibility(View.GONE);	
						topFilterCard_view.setVisibility(View.GONE);		
					}
					else
					{
					topFilterTable.setVisibility(View.VISIBLE);	
					topFilterCard_view.setVisibility(View.VISIBLE);		
					}
				}
				else
				{
				 topFilterTable.setVisibility(View.GONE);	
				 topFilterCard_view.setVisibility(View.GONE);	
				}
	
				// nextAct "feed" calls initWithSettings with cached true, which skips building the
				// menu, and redirect is off while a notification is pending; nextAct is then
				// cleared so it applies once.
				if (StaticValues.nextAct.equalsIgnoreCase("feed"))
				{
					if (!StaticValues.notificationRedirection)
					initWithSettings(true, true);
					else
					initWithSettings(true, false);
				}
				else
				{
					if (!StaticValues.notificationRedirection)
					initWithSettings(false, true);
					else
					initWithSettings(false, false);
				}
					
					StaticValues.nextAct = "";
			
						if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null 
							&& StaticValues.mySession.currentCustomer.Token != null 
							&& !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
						{
							mustBeLoggedinTxt.setVisibility(View.GONE);
						}
						
						if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
						(new GetDataTask()).execute();
	
	
			if (StaticValues.mySession.currentCustomer != null && StaticValues.finalAirPassengerList == null)
				StaticValues.finalAirPassengerList = new ArrayList<>();
			
			StaticValues.air_insurance = null;
			StaticValues.finalAirPassengerList.clear();
			
			String loc = Locale.getDefault().getLanguage();
			StaticValues.LocaleString = loc;
			
			// Pending restart requests are handled once, and the status goes back to Main. restart
			// fetches the channels again, mustLogoutAndRestart logs out first, and the reseller
			// case clears the table and reloads the menu settings.
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart)	
			{
				restart(true);
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
			}
			else if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart)
			{
				logoutAndRestart();
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
			}
			else if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller)
			{
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
				datasource.deleteTable();
				reloadMenuSettings();
			}
			
			
			// A customer missing its token, name or surname counts as logged out. The session is
			// cleared, and on the UI thread the table, counters and timestamp are reset before a
			// fresh pull without a token.
			if ((StaticValues.mySession.currentCustomer == null || (StaticValues.mySession.currentCustomer.Token == null
					|| StaticValues.mySession.currentCustomer.Name == null || StaticValues.mySession.currentCustomer.Surname == null)))
			{
				StaticValues.mySession.isLoggedIn = false;
				StaticValues.mySession.currentCustomer = null;
				StaticValues.currentToken = null;
				
				 runOnUiThread(	new Runnable() {
					    public void run() {
				    	
				    	if (!StaticValues.mySession.isLoggedIn)
			            {
				    		datasource.deleteTable();

				    		StaticValues.mySession.purchaseHistoryCount = 0;
				    		StaticValues.mySession.cancelledCount = 0;
			            	
				    		if (StaticValues.mySession.purchaseHistoryCount == 0)
				    		purchaseHistoryCount.setVisibility(View.GONE);
				    		else
				    		purchaseHistoryCount.setVisibility(View.VISIBLE);
				    		
				    		if (StaticValues.mySession.cancelledCount == 0)
				    		canceledCount.setVisibility(View.GONE);
				    		else
				    		canceledCount.setVisibility(View.VISIBLE);
				    		
				    		currentTimeStamp = 0;

			            	if (StaticValues.mySession.currentCustomer != null 
									&& StaticValues.mySession.currentCustomer.Token != null)
			            	{
				             StaticValues.mySession.currentCustomer.Token = null;
				             StaticValues.mySession.currentCustomer = null;
			            	}
			            	
			     			if (StaticValues.CRMSource != null && !StaticValues.CRMSource.equalsIgnoreCase(""))
			    			(new GetDataTask()).execute();
			            }
				    }});
			}
			
			if (!amIConnected())
			{
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), a, false);  
			}
	
			com.facebook.Settings.publishInstallAsync(this, StaticValues.fbKey);
			StaticValues.taxiRendezvous = 0;
			// Returns to all items on every resume; selectAllItems skips the reload when that
			// filter is already active.
			selectAllItems(null);
			StaticValues.selectedPlayDate = 0;
			
			
			if (smenu.isSecondaryMenuShowing())
			smenu.toggle();
			
			if (smenu.isMenuShowing())
			smenu.toggle();

			if (askForSettingsOn)
			askForSettings();
		
			walletMenu.resume();
					
				if (amIConnected())
				{
					connectionIndicator.setVisibility(View.GONE);
				}
				else
				{
					connectionIndicator.setVisibility(View.VISIBLE);
				}
				
				// Second pass over the resume status. Login opens the login screen, or returns
				// from onResume with a dialog when offline. JustLogged clears the channel and
				// table and restarts without redirect. JustBoughtSomething closes the wallet menu,
				// and justGotNotified scrolls to the notified feed item. Every case except Main
				// and Login sets the status back to Main.
				switch(StaticValues.mainOnResumeStatus)
				{
				
				case Main:
				
				break;
				
				case Login:
				
				if (!amIConnected())
				{
				singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), a);    
				return;
				}
				else
				{
					Intent myIntent;
					myIntent = new Intent(getBaseContext(), LoginActivity.class);
					startActivity(myIntent);
				}
				break;
		
				case PendingItems:
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
				
				if (StaticValues.mySession.isLoggedIn && StaticValues.mySession.currentCustomer != null 
					&& StaticValues.mySession.currentCustomer.Token == null)
				{

				}
				break;
				
				case JustLogged:
					StaticValues.CRMSource = null;
					datasource.deleteTable();
				restart(false);
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
				break;
				
				case JustBoughtSomething:
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
				gotoPay(null);
				break;
				
				case justGotNotified:
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
				if (notification != null)
				{
					if (notification.type != null && notification.type.equalsIgnoreCase("feeditem"))
					{
					long tt = 0;
					try {
					   tt = Long.parseLong(notification.item);
					} catch (Exception e) {}
					if (tt != 0)
						updateItemNotification(tt);
					}
				}
				break;
				
			default:
				StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
				break;
			}
			
			// Right-menu persons are hidden by the HideRightMenuPersons setting or for any
			// selected account whose Type is not 0.
			if ((StaticValues.settings != null && StaticValues.settings.settings != null && StaticValues.settings.settings.various != null &&
					StaticValues.settings.settings.various.HideRightMenuPersons != null && 
					StaticValues.settings.settings.various.HideRightMenuPersons.equalsIgnoreCase("true")) ||
					(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0))
				StaticValues.HideRightMenuPersons = true;
			else
				StaticValues.HideRightMenuPersons = false;
			
			// Child 1 of the flipper is the main content; it is shown once initWithSettings has
			// built the menu.
			if (menuIsReady && mainFlipper.getDisplayedChild() != 1)
			mainFlipper.setDisplayedChild(1);
		
				// A pending notification is parsed from notificationString once. A menuitem opens
				// a service screen or the matching menu entry, an event resolves through
				// getAllPlays, and a feeditem scrolls the list to that item id. A missing item
				// returns early, which skips the snow and heart steps below.
				if (StaticValues.notificationRedirection)
				{
					StaticValues.notificationRedirection = false;
					notification = null;
					String ss = StaticValues.notificationString;
					StaticValues.notificationString = null;
					
					try { notification = gson.fromJson(ss, NotificationJsonObj.class);} catch (Exception e) {e.printStackTrace();}
					
					if (notification != null)
					{
						if (notification.item == null)
						{
							return;
						}
						
						if (notification.type.equalsIgnoreCase("menuitem"))
						{		
							if (notification.item.equalsIgnoreCase("air"))
							{	
								Intent i = new Intent(a, Airtickets_MainActivity.class);
								a.startActivity(i);
							}
							else if (notification.item.equalsIgnoreCase("ferries"))
							{	
								Intent i = new Intent(a, FerriesMainActivity.class);
								a.startActivity(i);
							}
							else if (notification.item.equalsIgnoreCase("taxi"))
							{	
								Intent i = new Intent(a, NewTaxiActivity.class);
								a.startActivity(i);
							}
							else if (notification.item.equalsIgnoreCase("events"))
							{	
								Intent i = new Intent(a, EventsAllPlaysActivity_v2.class);
								a.startActivity(i);
							}
							else 
							{
							redirectToItem(notification.item);
							return;
							}
						}
						else if (notification.type.equalsIgnoreCase("event"))
						{	
							redirectToEvent(notification.item);
						}
						else if (notification.type.equalsIgnoreCase("feeditem"))
						{
						long tt = 0;
						try {
						   tt = Long.parseLong(notification.item);
						} catch (Exception e) {}
						
						if (tt != 0)
						updateItemNotification(tt);
						}
					}
				}
				
				if (StaticValues.letItSnow)
				letItSnow();
				
				((ImageView)findViewById(R.id.loveTop)).setVisibility(View.GONE);
			}
		}
		
		public void redirectToEvent(String eventId)
		{
				getAllPlays(eventId);	
		}
		
		/**
		 * Scrolls the list so the item with the given id sits near the top. An unknown id scrolls
		 * to the first item, and any failure, such as having no visible child, is ignored.
		 */
		public void updateItemNotification(long id)
		{
			justGotNotified = true;
			int index = 0;
			for (int i=0; i<viewFeedItems.size(); i++)
			{
				if (viewFeedItems.get(i).itemId == id)
				{
					index = i;
					break;
				}
			}
			
			try {
				// The +1 skips the filter header; the offset is the current first child's top plus
				// 10 px.
				feedListView.setSelectionFromTop(index+1, feedListView.getChildAt(0).getTop() + 10);
				} catch (Exception e) {};
		}
		
		/**
		 * Finds the menu entry whose id matches the notification text and runs its click through a
		 * temporary MainMenuItem, as if the user had tapped it.
		 */
		public void redirectToItem(String item)
		{
			boolean mustBreak = false;
	        if (StaticValues.settings != null && StaticValues.settings.settings != null && 
	        StaticValues.settings.settings.menus != null &&
	        StaticValues.settings.settings.menus.mainMenu != null &&
	        StaticValues.settings.settings.menus.mainMenu.menuSections != null){
	         	for (int i=0; i< StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++)
	    		{ 
	    			for(int j=0; j< StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++)
	    			{
	    				if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id != null 
	    						&& StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id.equalsIgnoreCase(item))
	    				{
	    					MainMenuItem tempItem = new MainMenuItem(a, "temp", StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text, 
	    							StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id,
	    							j, 		StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type,
	    							StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address,
	    							false, true, true, "mainActivity", StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules, 
	    							StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,
	    							StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem, false, mProgressDialog);
	    					mustBreak = true;
	    					tempItem.itemClicked();
	    					break;
	    				}
	    				
	    				if (mustBreak)
	    					break;
	    			}
	    		}
	        }
		}
		
		/**
		 * Opens the reseller options when online; when offline, only the connection dialog
		 * appears.
		 */
		public void resellerOptions(View v)
		{
			
			if (!amIConnected())
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), a);    
			else
			{
				Intent myIntent;
					myIntent = new Intent(getBaseContext(), ResselerOptionsWebActivity.class);
			
			startActivity(myIntent);
			}
		}
  	
	/**
	 * Turns the downloaded settings string into StaticValues: it removes every '@' and '#', caches
	 * the result and parses it as FullSets. An inactive version only shows a dialog. Otherwise the
	 * URLs are set, the cached menu settings are applied, and getChannel continues the chain on
	 * the UI thread.
	 */
	private void initSettings()
	 {	
	    	FullSets temp;
	    	
	    	if (StaticValues.onDebug)
			Log.e("", StaticValues.mySettings.settings);
	    	
	    	try {
	    		StaticValues.mySettings.settings = StaticValues.mySettings.settings.replaceAll("@","");
				StaticValues.mySettings.settings = StaticValues.mySettings.settings.replaceAll("#","");
				
				StaticValues.mySettings.cachedInitialSettings = StaticValues.mySettings.settings;
				StaticValues.mySettings.savePreferences(StaticValues.myPreferences);
				
				temp = gson.fromJson(StaticValues.mySettings.settings, FullSets.class);
				
				if (StaticValues.onDebug)
				Log.e("settings: ", StaticValues.mySettings.settings);
				
				// Settings text that cannot be parsed, or that parses to nothing, ends here with
				// nothing applied.
				if (temp == null)
				{
					return;
				}
	    	} 
	    	catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		StaticValues.firstSettings = temp.sets;
		
		if (StaticValues.firstSettings.versionActive != null && StaticValues.firstSettings.versionActive.equalsIgnoreCase("false"))
		{
        		singleBtnDialog(getString(R.string.NotSupportedVersion), getString(R.string.TheVersionYouHaveInstalledIsNotSupported), getString(R.string.Return), a);
		}
		else
		{
        StaticValues.initSettingsURLs();
		
		FullMenuSettings menuSettings = null;
		
		try { 
		menuSettings = gson.fromJson(StaticValues.mySettings.cachedMenuSettings, FullMenuSettings.class);
		} 
		catch (Exception e) {
			if (StaticValues.onDebug)
			e.printStackTrace();
		} 

            try
            {
		// These values come from menu settings cached by an earlier getMenuSettings. With no
		// cache, the assignments stop at the first null, and getMenuSettings applies the values
		// later.
		StaticValues.settings = menuSettings;

		StaticValues.CheckoutBaseTermsURL = StaticValues.settings.settings.externalURLs.OrderTermsURL;
		StaticValues.CouponTermsURL = StaticValues.settings.settings.externalURLs.CouponTermsURL;
		StaticValues.CallUsNowPhoneNumber = "tel:"+StaticValues.settings.settings.various.CallUsNowPhoneNumber;
		
		try {
		StaticValues.eventGroupingDistance = Integer.parseInt(StaticValues.settings.settings.various.VenuesGroupingRadius);
		} catch (Exception e){};
		
		StaticValues.RegistrationTerms = StaticValues.settings.settings.externalURLs.TermsURL;
		StaticValues.FareRulesURL = StaticValues.settings.settings.externalURLs.FareRulesURL;
		
		if (StaticValues.settings.settings.various.HideTipSelection != null && StaticValues.settings.settings.various.HideTipSelection.equalsIgnoreCase("true"))
			StaticValues.hideTip = true;
		
		if  (StaticValues.settings.settings.various.HideInsurancePlans != null 
				&& (StaticValues.settings.settings.various.HideInsurancePlans.equalsIgnoreCase("true") || StaticValues.settings.settings.various.HideInsurancePlans.equalsIgnoreCase("1")))
			StaticValues.HideInsurancePlans = true;
		
		// Here persons are hidden by the setting or for a selected account of Type 1.
		StaticValues.HideRightMenuPersons = (( StaticValues.settings.settings.various.HideRightMenuPersons != null && 
				StaticValues.settings.settings.various.HideRightMenuPersons.equalsIgnoreCase("true")) || (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1));
	
		StaticValues.Events_DisableCashPayment = StaticValues.settings.settings.various.Events_DisableCashPayment != null && StaticValues.settings.settings.various.Events_DisableCashPayment.equalsIgnoreCase("true")?true:false;
		StaticValues.Ferries_DisableCashPayment = StaticValues.settings.settings.various.Ferries_DisableCashPayment != null && StaticValues.settings.settings.various.Ferries_DisableCashPayment.equalsIgnoreCase("true")?true:false;
		StaticValues.Flights_DisableCashPayment = StaticValues.settings.settings.various.Flights_DisableCashPayment!= null && StaticValues.settings.settings.various.Flights_DisableCashPayment.equalsIgnoreCase("true")?true:false;
		StaticValues.Taxi_DisableCashPayment = StaticValues.settings.settings.various.Taxi_DisableCashPayment != null && StaticValues.settings.settings.various.Taxi_DisableCashPayment.equalsIgnoreCase("true")?true:false;
		StaticValues.MobileRefill_DisableCashPayment = StaticValues.settings.settings.various.MobileRefill_DisableCashPayment != null && StaticValues.settings.settings.various.MobileRefill_DisableCashPayment.equalsIgnoreCase("true")?true:false;
		
		StaticValues.allowResellers = StaticValues.settings.settings.various.PreventResellerLogin != null && StaticValues.settings.settings.various.PreventResellerLogin.equalsIgnoreCase("true")?false:true;
            }
            	
		catch (Exception e1){}
		
				a.runOnUiThread(new Runnable() {
					public void run() {	

					    StaticValues.mySettings.savePreferences(StaticValues.myPreferences);
					
					// With a pending notification the channel step runs with redirect false, which
					// keeps the default-action screen from opening.
					if (notification != null && notification.type != null && !notification.type.equalsIgnoreCase("") )
				    getChannel(false);
				    else
				    getChannel(true);
				}});
	}
	}
    
    /**
     * One Gson instance shared by the activity and its threads, created in onCreate.
     */
    static Gson gson;
    
    /**
     * Picks the sales channel on a worker. A cached CRMSource goes straight to getMenuSettings.
     * Otherwise the channel list is requested, checked and shown for the user to choose, and a
     * single channel is chosen automatically. The choice is saved as cachedCRMSource and
     * cachedchannelId.
     */
    public void getChannel(boolean redirect)
    {
    	 getChannelThread= new Thread(new Runnable() {
    	    public void run() {
    	    	ChannelsGetRequest req = new ChannelsGetRequest();
    	    	req.BundleId = StaticValues.defaultPackageName;
    	    	
    	    	if (StaticValues.companyTheme != null)
    			{
   				 	req.BundleId = StaticValues.companyTheme.companyPackage;
    	    	}

    	    	req.Version = StaticValues.versionString;
    	    	
    	    	final String bb =req.BundleId;
    	    	
    	    	if ((StaticValues.mySettings.cachedCRMSource != null) && !StaticValues.mySettings.cachedCRMSource.equalsIgnoreCase(""))
    	    	{
    	    		StaticValues.CRMSource = StaticValues.mySettings.cachedCRMSource;
    	    		runOnUiThread(new Runnable() {
    	    		    public void run() {
    	    		    	getMenuSettings(bb, StaticValues.mySettings.cachedCRMSource, redirect);	
    	    			 }		    			 
    	    		});
    	    	}
    	    	else 
    	    	{
    	    	String env = gson.toJson(req);

    	    	String responseString = dopost(getChannelsClient, StaticValues.getChannels, env, "application/json; charset=utf-8" );	
				
				responseChannels = null;
				try {
				responseChannels = gson.fromJson(responseString, ChannelsGetResponse.class);
				} catch (Exception e){};
				
				// Each failure (no parse, no Result, non-zero ResultCode, no channels) dismisses
				// progress, shows a dialog and stops; the server's own title and description are
				// used when given.
				if (responseChannels == null)
				{
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return), a);  
					return;
				}
				
				if (responseChannels.Result == null)
				{
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return), a);  
					return;
				}
				
				if (responseChannels.Result.ResultCode != 0)
				{
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					
					if (responseChannels.Result.ErrorTitle != null)
					title = responseChannels.Result.ErrorTitle;
					
					if (responseChannels.Result.ErrorDescription != null)
					msg = responseChannels.Result.ErrorDescription;
					
					dismissmProgress();
					singleBtnDialog(title,
							msg,
								getString(R.string.Return), a);  
					return;
				}
				
				if (responseChannels.Channels == null || responseChannels.Channels.size() == 0)
				{
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return), a);  
					return;
				}
				
				dismissmProgress();
				runOnUiThread(new Runnable() {
	    		    public void run() {	
	    		  boolean isCached = false;
	    		    
	    		    if ((StaticValues.mySettings.cachedCRMSource != null) && !StaticValues.mySettings.cachedCRMSource.equalsIgnoreCase(""))
		    	    isCached = true;
	    		    
				// With several channels the user picks one from the list. Picking stores the
				// CRMSource and channel id in the settings and loads the menu, or first shows the
				// language list if no language has been chosen yet.
				if (responseChannels.Channels.size() >0 && !isCached)
				{
					ArrayList<String> channelsDescr = new ArrayList<String>();
					
					for (int i=0; i<responseChannels.Channels.size(); i++)
					{
						channelsDescr.add(responseChannels.Channels.get(i).Description);
					}
		
					countryList = (ListView)findViewById(R.id.countryList);
					
					countrySelectLayout.setVisibility(View.VISIBLE);
					ccad = new ChooseCountryAdapter(a,  R.layout.single_country_login_selection, responseChannels.Channels);
			        countryList.setAdapter(ccad);
					
					countryList.setOnItemClickListener(new OnItemClickListener() {
			            public void onItemClick(AdapterView < ? > arg0, View arg1, int arg2, long arg3) 
			            {
			            	// Tapping a channel marks it alone as selected and redraws the list
			            	// before it is saved.
			            	String crmSource = responseChannels.Channels.get(arg2).CRMSource;
			            	
			            	for (int i=0; i<responseChannels.Channels.size(); i++)
			            	responseChannels.Channels.get(i).selected = false;

			        		responseChannels.Channels.get(arg2).selected = true;
			        		ccad.notifyDataSetChanged();
			            	
			        		 // "/images/" is an absolute path, so resolve keeps only the scheme
			        		 // and host of webServiceAppPath; the channel description and a slash
			        		 // are then appended.
			        		 StaticValues.menuIconsUrl = java.net.URI.create(StaticValues.firstSettings.webServiceAppPath).resolve("/images/")+responseChannels.Channels.get(arg2).Description+"/";
					    	  	
			            	String bundleId = StaticValues.defaultPackageName;
			            	StaticValues.CRMSource = crmSource;
			            	
			            	if (StaticValues.companyTheme != null)
			            	{
			            	bundleId = StaticValues.companyTheme.companyPackage;
			            	}
			            	
			            	// Without a chosen language, the language list is shown and the menu
			            	// load waits; either way the channel is saved.
			            	if (StaticValues.languageToLoad.equalsIgnoreCase(""))
			            	selectLanguage();
			            	else
			            	getMenuSettings(bundleId, crmSource, redirect);	
			            				
		            	StaticValues.mySettings.cachedCRMSource = StaticValues.CRMSource;
		            	StaticValues.mySettings.cachedchannelId = responseChannels.Channels.get(arg2).Id;
		            		
	    		    	StaticValues.mySettings.savePreferences(StaticValues.myPreferences);
						}});

				// A single channel is selected without a tap; the picker is hidden only when a
				// language is already set.
				if (responseChannels.Channels.size() == 1 && !isCached)
				{
					 	String bundleId = StaticValues.defaultPackageName;
	            		StaticValues.CRMSource = responseChannels.Channels.get(0).CRMSource;
	            		responseChannels.Channels.get(0).selected = true;
	            		ccad.notifyDataSetChanged();
	            		
	            		if (StaticValues.companyTheme != null)
	                	bundleId = StaticValues.companyTheme.companyPackage;
	    		    	
	    		    	StaticValues.mySettings.cachedCRMSource = StaticValues.CRMSource;
	            		StaticValues.mySettings.cachedchannelId = responseChannels.Channels.get(0).Id;
	            		
	            		// GO TO SETTINGS
	            		StaticValues.mySettings.savePreferences(StaticValues.myPreferences);
	            		
	            		if (StaticValues.languageToLoad.equalsIgnoreCase(""))
	            		selectLanguage();
	            		else 
	            		{
	            			countrySelectLayout.setVisibility(View.GONE);
	            			getMenuSettings(bundleId, StaticValues.CRMSource, redirect);
	            		}
	        		}	
				}
	    		    }});
		
	    	 }
	    	 }
	      });
		   getChannelThread.start();
    }
	 
    /**
     * Requests the menu settings for a channel on a worker, removes '@' and '#', then caches and
     * parses them. It copies URLs and payment flags into StaticValues and calls initWithSettings
     * with cached false, so the menu gets built. Failures only dismiss progress.
     */
    public void getMenuSettings(String bundleId, String CRMSource, boolean redirect){
    	
    	getMenuSettingsThread= new Thread(new Runnable() {
    	    public void run() {
    	    	
    	    	MenuSettingsRequest req = new MenuSettingsRequest();
    	    	StaticValues.CRMSource = CRMSource;
    	    	req.CRMSource = CRMSource;
    	    	req.Version = StaticValues.versionString;
    	    	req.UseNetworkIcons = true;	
    	    	
    	    	// IsMerchant is true only for a selected account of Type 2.
    	    	req.IsMerchant = (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 2);
    		
    	    	String env = gson.toJson(req);
	    	 
    	    	String responseString = dopost(getChannelsClient, StaticValues.Settings_Get, env, "application/json; charset=utf-8" );	
				
				GetMenuSettingsResponse temp;
				
				temp = null;
				try {
				temp = gson.fromJson(responseString, GetMenuSettingsResponse.class);
				} catch (Exception e){};
				
				if (temp== null)
				{
					dismissmProgress();
					
					return;
				}
				
				if (temp.Result == null)
				{
					dismissmProgress();
					
					return;
				}
				
				if (temp.Result.ResultCode != 0)
				{
					dismissmProgress();
					
					return;
				}
						
				FullMenuSettings menuSettings = null;
				
				try
				{
			    // The cache holds the stripped string, so initSettings and
			    // initializeWithCachedData later read the same text.
			    temp.SettingsString = temp.SettingsString.replaceAll("@","");
			    temp.SettingsString = temp.SettingsString.replaceAll("#","");
					
			    StaticValues.mySettings.cachedMenuSettings = temp.SettingsString;
			    StaticValues.mySettings.savePreferences(StaticValues.myPreferences);
			    
	    		menuSettings = gson.fromJson(temp.SettingsString, FullMenuSettings.class);
	    		}
	    		catch (Exception e)
	    		{
				if (StaticValues.onDebug)
	    			e.printStackTrace();	
	    		} 

				StaticValues.settings = menuSettings;
					
					try
					{	
				StaticValues.CheckoutBaseTermsURL = StaticValues.settings.settings.externalURLs.OrderTermsURL;
				StaticValues.CouponTermsURL = StaticValues.settings.settings.externalURLs.CouponTermsURL;
				StaticValues.CallUsNowPhoneNumber = "tel:"+StaticValues.settings.settings.various.CallUsNowPhoneNumber;
				
				try {
				StaticValues.eventGroupingDistance = Integer.parseInt(StaticValues.settings.settings.various.VenuesGroupingRadius);
				} catch (Exception e){};
				
				StaticValues.RegistrationTerms = StaticValues.settings.settings.externalURLs.TermsURL;
				StaticValues.FareRulesURL = StaticValues.settings.settings.externalURLs.FareRulesURL;
				StaticValues.Events_DisableCashPayment = StaticValues.settings.settings.various.Events_DisableCashPayment != null && StaticValues.settings.settings.various.Events_DisableCashPayment.equalsIgnoreCase("true")?true:false;
				StaticValues.Ferries_DisableCashPayment = StaticValues.settings.settings.various.Ferries_DisableCashPayment != null && StaticValues.settings.settings.various.Ferries_DisableCashPayment.equalsIgnoreCase("true")?true:false;
				StaticValues.Flights_DisableCashPayment = StaticValues.settings.settings.various.Flights_DisableCashPayment!= null && StaticValues.settings.settings.various.Flights_DisableCashPayment.equalsIgnoreCase("true")?true:false;
				StaticValues.Taxi_DisableCashPayment = StaticValues.settings.settings.various.Taxi_DisableCashPayment != null && StaticValues.settings.settings.various.Taxi_DisableCashPayment.equalsIgnoreCase("true")?true:false;
				StaticValues.MobileRefill_DisableCashPayment = StaticValues.settings.settings.various.MobileRefill_DisableCashPayment != null && StaticValues.settings.settings.various.MobileRefill_DisableCashPayment.equalsIgnoreCase("true")?true:false;
				StaticValues.allowResellers = StaticValues.settings.settings.various.PreventResellerLogin != null && StaticValues.settings.settings.various.PreventResellerLogin.equalsIgnoreCase("true")?false:true;
	   		 }
			catch (Exception e1)
			{
				e1.printStackTrace();	
			}		
					dismissmProgress();
					
					if (!StaticValues.notificationRedirection)
					initWithSettings(false, redirect);
					else
					initWithSettings(false, false);
					
	    	 }	 
	      });

    	getMenuSettingsThread.start();
    }
    /**
     * Dials the support number from the settings, which is already prefixed with "tel:"; any
     * exception is only printed.
     */
    public void callUsNow(View v){ 
    	try {
    		if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase(""))
			{
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				 
				if (!StaticValues.onDebug)
    	    	StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
				
				startActivity(intent); 
			}
		} catch (Exception e){
			e.printStackTrace();
		}
    }
    
    
     /**
      * Applies settings cached by an earlier run, without any network request. Both cached texts
      * must be present and the version must not be inactive. The menu fields are then copied,
      * getChannel(true) is queued on the UI thread, and initWithSettings runs in cached mode.
      */
     public void initializeWithCachedData()
    {
    	StaticValues.mySettings.loadPreferences(StaticValues.myPreferences);
    	
    	 if (StaticValues.mySettings.cachedInitialSettings == null || StaticValues.mySettings.cachedInitialSettings.equalsIgnoreCase(""))
    	 return;
    	 
    	 if (StaticValues.mySettings.cachedMenuSettings == null || StaticValues.mySettings.cachedMenuSettings.equalsIgnoreCase(""))
    	 return;
    	 
    	 initCacheThread =  new Thread(new Runnable() {
			    public void run() {
			    	
			    	if (StaticValues.onDebug)
	    			Log.e("", StaticValues.mySettings.settings);
	    	
			    	FullSets temp = null;
			    	try{
			    	temp = gson.fromJson(StaticValues.mySettings.cachedInitialSettings, FullSets.class);
			    	
	    	} catch (Exception e1) {
			e1.printStackTrace();
			return;
			}
			
			// A versionActive of "false" stops the cached start; initSettings is where that case
			// shows a dialog.
			if (temp == null || (temp.sets.versionActive != null && temp.sets.versionActive.equalsIgnoreCase("false")))
			return;
	
			StaticValues.cachedSettingsURLs(temp);
			FullMenuSettings menuSettings = null;
			
			try
			{ 
			menuSettings = gson.fromJson(StaticValues.mySettings.cachedMenuSettings, FullMenuSettings.class);	
			}
			catch (Exception e){
				if (StaticValues.onDebug)
				e.printStackTrace();	
			} 

	        StaticValues.settings = menuSettings;
	        
	          StaticValues.CheckoutBaseTermsURL = StaticValues.settings.settings.externalURLs.OrderTermsURL;
	         StaticValues.CouponTermsURL = StaticValues.settings.settings.externalURLs.CouponTermsURL;
	          StaticValues.CallUsNowPhoneNumber = "tel:"+StaticValues.settings.settings.various.CallUsNowPhoneNumber;
	          
	          try {
	        	  StaticValues.eventGroupingDistance = Integer.parseInt(StaticValues.settings.settings.various.VenuesGroupingRadius);
	          } catch (Exception e){};
	          
	          StaticValues.RegistrationTerms = StaticValues.settings.settings.externalURLs.TermsURL;
	          StaticValues.FareRulesURL =  StaticValues.settings.settings.externalURLs.FareRulesURL;
	          
	  		
	  		if (StaticValues.settings.settings.various.HideTipSelection != null && StaticValues.settings.settings.various.HideTipSelection.equalsIgnoreCase("true"))
	  			StaticValues.hideTip = true;
	  		
			if  (StaticValues.settings.settings.various.HideInsurancePlans != null 
					&& (StaticValues.settings.settings.various.HideInsurancePlans.equalsIgnoreCase("true") || StaticValues.settings.settings.various.HideInsurancePlans.equalsIgnoreCase("1")))
				StaticValues.HideInsurancePlans = true;
			
			StaticValues.Events_DisableCashPayment = StaticValues.settings.settings.various.Events_DisableCashPayment != null && StaticValues.settings.settings.various.Events_DisableCashPayment.equalsIgnoreCase("true")?true:false;
			StaticValues.Ferries_DisableCashPayment = StaticValues.settings.settings.various.Ferries_DisableCashPayment != null && StaticValues.settings.settings.various.Ferries_DisableCashPayment.equalsIgnoreCase("true")?true:false;
			StaticValues.Flights_DisableCashPayment = StaticValues.settings.settings.various.Flights_DisableCashPayment!= null && StaticValues.settings.settings.various.Flights_DisableCashPayment.equalsIgnoreCase("true")?true:false;
			StaticValues.Taxi_DisableCashPayment = StaticValues.settings.settings.various.Taxi_DisableCashPayment != null && StaticValues.settings.settings.various.Taxi_DisableCashPayment.equalsIgnoreCase("true")?true:false;
			StaticValues.MobileRefill_DisableCashPayment = StaticValues.settings.settings.various.MobileRefill_DisableCashPayment != null && StaticValues.settings.settings.various.MobileRefill_DisableCashPayment.equalsIgnoreCase("true")?true:false;
			StaticValues.allowResellers = StaticValues.settings.settings.various.PreventResellerLogin != null && StaticValues.settings.settings.various.PreventResellerLogin.equalsIgnoreCase("true")?false:true;
			
			            a.runOnUiThread(new Runnable() {
							    public void run() {
			
							    	StaticValues.mySettings.savePreferences(StaticValues.myPreferences); 
							    	getChannel(true);
							    }});

				if (!StaticValues.notificationRedirection)
				initWithSettings(true, true);
				else
				initWithSettings(true, false);
			  } 
		});
			   initCacheThread.start();
    }
    
    /**
     * Checks the customer with the server every 60 seconds while a token exists. A readable answer
     * without Result, or with a non-zero ResultCode, logs out on the UI thread; an unreadable one
     * is ignored.
     */
    public void customerGetInBg()
    {
    	 customerGetThread = new Thread(new Runnable() {
 		    public void run() {
    	while (!Thread.interrupted())
    	{
		    		try {
		    			Thread.sleep(60000);
					} catch (InterruptedException e2) {
					if (StaticValues.onDebug)	
					e2.printStackTrace();
					}
		    		
        	 if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null 
					&& StaticValues.mySession.currentCustomer.Token != null 
					&& !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
		   {
	        		 // The body carries the device id chosen in onCreate and the token, with
	        		 // ForceUpdate false.
	        		 String env = "{\"ForceUpdate\":false,\"MACAddress\":\""+StaticValues.currentMacAddress+"\",\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\""+"}";
	
					String responseString = dopost(getBasketClient, StaticValues.getCustomerUrl, env, "application/json; charset=utf-8" );	
					
					LoginResponse rs=null;
					boolean doLogout = false;
					
					try {
					rs = gson.fromJson(responseString, LoginResponse.class);
					} catch (Exception e){};
				
					if (rs== null)
					{
						dismissmProgress();
					}
					else
					{
						if (rs.Result == null)
						doLogout = true;
						else 
						{
							if (rs.Result.ResultCode != 0)
							{
								doLogout = true;
							}
						}
					}
					
					if (doLogout)
					{
						runOnUiThread(	new Runnable() {
					    public void run() {
					    
						logoutRequest();
						}});
					}	        		 
		    	}
	        	}
    	}
      });
	 customerGetThread.start(); 
	 getCustomerRunning = true;
   }
    
    public void tempAction(View v)
    {
    	if (StaticValues.onDebug)
    	{
            Intent myIntent = new Intent(a, Evvavan_SignatureActivity.class);
			
			startActivity(myIntent);
    	}
    }
    
    public static void hideSlidingMenu()
    {
    	if (smenu.isMenuShowing())
	  	smenu.toggle();
    }
    
    /**
     * Applies the menu settings: it stores the fallback location, clears the per-service flags and
     * builds menu sections for the current account. With cached false it also installs the menu,
     * opens the default service when redirect is on and a language is chosen, and flips to the
     * main content; with cached true it stops after the filter labels.
     */
    public  void initWithSettings(boolean cached, boolean redirect){
		
    	if (StaticValues.settings != null)
    	{ 
    		 // GeoFallbackLocation replaces the session position on every call; the location
    		 // callback can replace it later.
    		 StaticValues.mySession.currentLat = Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLat);
    		 StaticValues.mySession.currentLong = Double.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLong);
  	    	
    		 StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
    		 
    	final ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();
    	
    	StaticValues.preventTaxiFlow = false;
		StaticValues.preventAirFlow = false;
		StaticValues.preventFerriesFlow = false;
		StaticValues.preventEventsFlow = false;
		StaticValues.preventRefillFlow = false;
		StaticValues.defaultSettingAction = "";
		
    	for (int i=0; i< StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++)
		{
		// reseller sections only for reseller customers/accounts, merchant sections only for merchant accounts
		if( ((StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null) ?
				(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null 
				|| !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")
				|| (StaticValues.mySession.currentCustomer.type != 0 && StaticValues.mySession.currentCustomer.type != 2))
		: 
				(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null 
				|| !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")))
		&&
			(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null 
			|| StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null
			|| !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")
			|| (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0 && StaticValues.mySession.selectedAccount.Type != 2))
		&&
			(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null 
			|| !StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")
			|| (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0 && StaticValues.mySession.selectedAccount.Type != 1))
		) 
				{
				
				// Merchant accounts keep only sections that contain a newsfeed or terms item, or
				// that are of merchant type.
				if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 2)
				{
					boolean isNewsfeed = false;
					boolean isTerms = false;
					boolean isMerc = false;
				
				for (int ii=0; ii< StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); ii++)
				{
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(ii).id != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(ii).id.equalsIgnoreCase("newsfeed"))
					isNewsfeed = true;
					
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(ii).id != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(ii).id.equalsIgnoreCase("terms"))
					isTerms = true;
				}
				
				if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant"))
					isMerc = true;
				
				if (!isNewsfeed && !isTerms && !isMerc)
				continue;
				}
	    		final ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
				items.clear();
				for(int j=0; j< StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++)
				{
					String iconName;
					
					boolean defaultSelect = false;
				
					// The icon name drops its last four characters, so "taxi.png" becomes "taxi";
					// a null icon or one that is too short gives "catch".
					try { iconName = 	StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.substring(0, 
						StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.length() - 4);
					}catch (Exception e) {iconName = "catch"; e.printStackTrace();}
				
					try{	
					
					// A menu item with defaultSelection "1" and a type sets the service opened at
					// start. If several do, the last one wins, and its rules replace
					// StaticValues.eventRules.
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection != null 
						&& StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")
						&& StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type != null)
					{
						defaultSelect = true;
		
		    			StaticValues.defaultSettingAction = 	StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
		    			
		    			if ( StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules != null)
		    			{
		    				if (StaticValues.eventRules == null) 
		    				StaticValues.eventRules = new ArrayList<>();
		    				
		    				StaticValues.eventRules.clear();
		    				StaticValues.eventRules.addAll(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules);
		    				
		    				if (StaticValues.onDebug)
		    				for (int b=0; b< StaticValues.eventRules.size(); b++)
		    				if (StaticValues.onDebug)
		    				Log.e("eventRules: ", ""+StaticValues.eventRules.get(b).value);
		    			}
					}
				
				// A preventDestinationSet of "true" sets the prevent flag of the item's service:
				// taxi, air, ferries, plays or mobilerefill.
				if ( StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).preventDestinationSet != null 
					&&  StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).preventDestinationSet.equalsIgnoreCase("true") )		
				{
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type.equalsIgnoreCase("taxi"))
					StaticValues.preventTaxiFlow = true;
					
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type.equalsIgnoreCase("air"))
					StaticValues.preventAirFlow = true;
					
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type.equalsIgnoreCase("ferries"))
					StaticValues.preventFerriesFlow = true;
					
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type.equalsIgnoreCase("plays"))
					StaticValues.preventEventsFlow = true;
				
					if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type.equalsIgnoreCase("mobilerefill"))
						StaticValues.preventRefillFlow = true;
					
					}
				
				boolean ifi = false;
				
				// ifi marks only the first item of the first section.
				if (i == 0 && j == 0) ifi = true;
				
			boolean isprotected = false;
			if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true"))
			isprotected = true;		
					
			items.add(new MainMenuItem(a, iconName, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text, 
						StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id,
						j, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type,
						StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address,
						defaultSelect, ifi, true,
						"main", StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules, 
						StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,
						StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem, isprotected, mProgressDialog));
				
				}catch (Exception e1){e1.printStackTrace();}
			}
				
				 sects.add( 
						 new MainMenuSection(getBaseContext(), StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name, i, items, 
								 StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type ));
		}
		}
		
		// Account Type 1 relabels history as products only and shows the payments row; all other
		// accounts hide it.
		runOnUiThread(	new Runnable() {
		    public void run() {
		    	if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1)
		    	{
		    		purchaseHistoryTxt.setText(a.getString(R.string.ProductsOnly));
		    	     paymentsRow.setVisibility(View.VISIBLE);
		             paymentsRow.setVisibility(View.VISIBLE);
		    	}
		    	else
		    	{
		    	      paymentsRow.setVisibility(View.GONE);
		    	      paymentsRow.setVisibility(View.GONE);
		    		purchaseHistoryTxt.setText(a.getString(R.string.PurchaseHistory));
		    	}
		}});
		
		if (!cached) {
			menuIsReady = true;

		
			runOnUiThread(new Runnable() {
				public void run() {
					Runtime.getRuntime().gc();
					
				
					menuContents.initSlideMenu(sects);
					
				// Each default action opens its screen only when redirect is on, no notification
				// redirection is pending and a language is set; "home" skips the notification
				// check. Any other action refreshes the feed instead.
				if (StaticValues.defaultSettingAction.equalsIgnoreCase("air"))
				{
       			 	Intent myIntent = new Intent(a, Airtickets_MainActivity.class);
       			 	
       			 	if (redirect && !StaticValues.notificationRedirection && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
					startActivity(myIntent);	
				}
				else if (StaticValues.defaultSettingAction.equalsIgnoreCase("taxi"))	
				{
				Intent myIntent = new Intent(a, NewTaxiActivity.class);
				if (redirect && !StaticValues.notificationRedirection && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
				startActivity(myIntent);	
				}
				else if (StaticValues.defaultSettingAction.equalsIgnoreCase("electricity"))	
				{
				Intent myIntent = new Intent(a, ScanBarcodeActivity.class);
				if (redirect && !StaticValues.notificationRedirection && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
				startActivity(myIntent);		
				}
				else if (StaticValues.defaultSettingAction.equalsIgnoreCase("mobilerefill"))	
				{
				Intent myIntent = new Intent(a, MobileTopUpActivity.class);
				if (redirect && !StaticValues.notificationRedirection && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
				startActivity(myIntent);			
				}
				else if (StaticValues.defaultSettingAction.equalsIgnoreCase("plays"))	
				{
				Intent myIntent = new Intent(a, EventsAllPlaysActivity_v2.class);
				if (redirect && !StaticValues.notificationRedirection && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
				startActivity(myIntent);	
				}
				else if (StaticValues.defaultSettingAction.equalsIgnoreCase("ferries"))	
				{
				Intent myIntent = new Intent(a, FerriesMainActivity.class);
				if (redirect && !StaticValues.notificationRedirection && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
				startActivity(myIntent);				
				}
				
				else if (StaticValues.defaultSettingAction.equalsIgnoreCase("home"))
				{
					Intent myIntent = new Intent(a, ResellerHomeScreenActivity.class); 
					if (redirect && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
					startActivity(myIntent);	
					
				}	
				else if (StaticValues.defaultSettingAction.equalsIgnoreCase("paobc_news"))
				{	
					StaticValues.paoCategory = PaoCategoriesEnum.LastNews;
					Intent myIntent = new Intent(a, PaoNewsActivity.class);
					if (redirect && !StaticValues.notificationRedirection && StaticValues.languageToLoad != null && !StaticValues.languageToLoad.equalsIgnoreCase(""))
					startActivity(myIntent);	
				}
				else
				{
					FeedItemsClicked();
				mainFlipper.setDisplayedChild(1);	
				}
				
				mainFlipper.setDisplayedChild(1);	
					 }});
		}
	
    	}
    }

    /**
     * Set once the menu has been built from server settings; onResume shows the main content only
     * after that.
     */
    boolean menuIsReady = false;
    String password = "";
    
    Thread askForSettingsThread;
	/**
	 * Downloads the app settings with a GET on a worker, adding the version, bundle id and
	 * platform as query parameters and the device language as Accept-Language. A non-empty body is
	 * saved, stops further tries from onResume and goes to initSettings; an empty body or an error
	 * only dismisses progress.
	 */
	public void askForSettings(){
	
	askForSettingsThread= new Thread(new Runnable() {
    	    public void run() {
    	    	 String bundleId = StaticValues.defaultPackageName;
    	    	
    	    	 if (StaticValues.companyTheme != null)
    	    	 {
    	    		  bundleId = StaticValues.companyTheme.companyPackage;
    	    	 }
    	    	
    	    	 String myUri =StaticValues.settingsHandlerUrl+"?V="+StaticValues.versionString+"&BundleID="+bundleId+"&platform=Android&";
  
	    if (StaticValues.onDebug)
	    Log.e("SettingsUrl:", myUri);
  
        HttpClient httpclient;
	    HttpGet httppost;
	    // The client uses a ThreadSafeClientConnManager with plain HTTP on port 80 and HTTPS on
	    // port 443.
	    SchemeRegistry schemeRegistry = new SchemeRegistry();
  		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
  		schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
  		httpclient = new DefaultHttpClient();
			
  		HttpParams params = new BasicHttpParams();
 		ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
  			
 		httpclient = new DefaultHttpClient(ccm, params); 

 		httppost = new HttpGet(myUri);  
		
  	String loc = Locale.getDefault().getLanguage();
 
 		// The device's language code, for example "el", is sent as Accept-Language.
 		httppost.addHeader("Accept-Language", loc );

 		for (int i=0; i<httppost.getAllHeaders().length; i++)
 			if (StaticValues.onDebug)
 		Log.e("header ", httppost.getAllHeaders()[i].getName()+" // "+httppost.getAllHeaders()[i].getValue());
 		
 		String responseString = "";

 		try {
 		responseString = EntityUtils.toString(httpclient.execute(httppost).getEntity());

 		}catch (Exception e) {
 			
 			if (StaticValues.onDebug)
 			Log.e("ERROR", "CATCH 3693");
 			
 			dismissmProgress();
 			e.printStackTrace();

 		}
 		
 		if (responseString == null)
 		{
 			dismissmProgress();
 		}
 		else if (responseString.equalsIgnoreCase(""))
 		{
 			dismissmProgress();
 		}
 		else
 		{	
 			StaticValues.mySettings.settings = responseString;
 			
 			if (StaticValues.onDebug)
 			Log.e("mysettings settings:", StaticValues.mySettings.settings);
 			StaticValues.mySettings.savePreferences(StaticValues.myPreferences);
 			// Cleared only on success, so a failed download is tried again on the next resume.
 			askForSettingsOn = false;
 			initSettings();
 			dismissmProgress();
 		}
    	    }
     });
	 
          askForSettingsThread.start();
	}
	
	/**
	 * Lets other classes show or hide the offline indicator from any thread.
	 */
	public static void showConnectionIndicator(final boolean show)
	{
		a.runOnUiThread(	new Runnable() {
		    public void run() {
		
			if (show)
			connectionIndicator.setVisibility(View.VISIBLE);
			else
			connectionIndicator.setVisibility(View.GONE);
		
		}});
	}
	
    /**
     * Marks the card flow as started from the left menu rather than from reseller screens before
     * opening it.
     */
    public void addNewCard(View v)	
    {    
    	StaticValues.resellerAddCard = false;
    	StaticValues.leftMenuAddCard = true;
    	
        Intent myIntent = new Intent(this, AddNewCardActivity.class);
  	  	
  	  	startActivity(myIntent);
    }
    
    /**
     * Asks for the password in a dialog. Continue stores it in StaticValues.tempPassword, closes
     * the dialog and opens account switching; Cancel only closes. The local dialog hides the
     * static field of the same name.
     */
    public  void switchAccount(View v) {
    	
    	// ask for the password before switching account
    	
    	final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(c.getResources().getString(R.string.askPasswordString));
		passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		
	    Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
	    Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
	    
		continueBtn.setText(getString(R.string.btnContinue));
		cancelButton.setText(getString(R.string.Cancel));
	   
		continueBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					
					String password = passwordTxt.getText().toString();
					
						StaticValues.tempPassword = password;
						
						dialog.dismiss();
				        Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);  
				        startActivity(i);
					}
			});
		
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
			
		});
	    
		dialog.show();
	
 }
    
    /**
     * Interrupts the login, settings, logout, customer-check and location workers if they were
     * created.
     */
    public  void closeThreads()
    {	
    	if (loginThread != null && (loginThread.isAlive() || !loginThread.isInterrupted()))
  		loginThread.interrupt();
    	
    	if (askForSettingsThread != null && (askForSettingsThread.isAlive() || !askForSettingsThread.isInterrupted()))
		askForSettingsThread.interrupt();
    	
    	if (logoutThread != null && (logoutThread.isAlive() || !logoutThread.isInterrupted()))
		logoutThread.interrupt();
    	
    	if (customerGetThread != null && (customerGetThread.isAlive() || !customerGetThread.isInterrupted()))
		customerGetThread.interrupt();
    
    	if (locationThread != null && (locationThread.isAlive() || !locationThread.isInterrupted()))
    	locationThread.interrupt();
    	
    }
    
    EditText passwordTxt;

	/**
	 * Closes the cities handle only if it is still open, so calling this twice does nothing more.
	 */
	public void closeDB()
	{
		if (dbCitiesCountries.isOpen())
			dbCitiesCountries.close();
	}

	/**
	 * After the normal teardown the process exits, which discards all static state.
	 */
	@Override
	protected void onDestroy() {

		StaticValues.currentAct = null;
		closeDB();
		closeThreads();
		super.onDestroy();
		System.exit(0);
	}
	
	 /**
	  * When offline, Back always exits. A Register or Login resume status is cleared; then Back
	  * closes the menu if menuOut is set, and otherwise exits.
	  */
	 @Override 
  	    public void onBackPressed() 
  	    {
		 if (!amIConnected())
			 myExit();
		 
		 if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.Register || StaticValues.mainOnResumeStatus == MainOnResumeStatuses.Login)
		 StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
		 
		 if (menuOut)
		 hideSlidingMenu();
		 else
		 {
			 StaticValues.mainActAlive = false;
			 myExit();
		 }
	  }
  	 
  	/**
  	 * Ends the activity after marking it not alive and releasing the database and the workers.
  	 */
  	public void myExit()
  	{
  		StaticValues.mainActAlive = false;
  		closeDB();
		closeThreads();
  		finish();
  	}
  	
  	
	/**
	 * Draws falling flakes or hearts. onSizeChanged creates one looping animation per flake, and
	 * onDraw draws each flake at its start point and invalidates, so frames keep coming and each
	 * AnimateDrawable moves by its animation.
	 */
	private class SnowFallView extends View {

	    private int[][] coords;
	    private int snow_flake_count = 10;
	    private final List<Drawable> drawables = new ArrayList<Drawable>();
	    
	    private final Drawable snow_flake;
	
	
	   @SuppressWarnings("deprecation")
	public SnowFallView(Context context) {
	        super(context);
	        setFocusable(true);
	        setFocusableInTouchMode(true);
	          // beMyValentine, set by showMeLove, swaps the flake for a heart.
	          if(StaticValues.beMyValentine)    
	    	 snow_flake = context.getResources().getDrawable(R.drawable.a_redheart);
	          else
	    	 snow_flake = context.getResources().getDrawable(R.drawable.snow_flake);
	      
	      // The bounds start at 5,5, so the image is inset by 5 px and drawn 5 px smaller each
	      // way.
	      snow_flake.setBounds(5, 5, snow_flake.getIntrinsicWidth(), snow_flake.getIntrinsicHeight());
	      
	    }
	
	    @Override
	    protected void onSizeChanged(int wi, int he, int oldw, int oldh) {
	        super.onSizeChanged(wi, he, oldw, oldh);
	        Random rnd = new Random();
	        Animation m;
	        Interpolator interpolator = new LinearInterpolator();
	
	        // One flake per 20 px of the longer side; for example, 1080x1920 gives 96 flakes.
	        snow_flake_count = Math.max(wi, he) / 20;
	        coords = new int[snow_flake_count][];
	        
	        drawables.clear();
	        for (int i = 0; i < snow_flake_count; i++) {
	            // The speed of drift is based on the size of the window, and also on
	            // some random factors.  The phase is random, so the flakes start
	            // distributed across the whole scene.
	          m = new TranslateAnimation(0, rnd.nextInt(he / 3), 0, he + 30);
	            // Each flake drifts right by up to a third of the height while falling height+30
	            // px. The duration is 2 to 4 ms per px of height, for example 3840 to 7679 ms for
	            // 1920 px.
	            m.setDuration(he * 2 + rnd.nextInt(he * 2));
	            m.setRepeatCount(Animation.INFINITE);
	            m.initialize(10, 10, 10, 10);
	            m.setInterpolator(interpolator);
	            // The start x is random within the width minus 30 px, and the start y is 30 px
	            // above the top.
	            coords[i] = new int[] { rnd.nextInt(wi - 30), -30 };
	            
	            drawables.add(new AnimateDrawable(snow_flake, m));
	            // Start offsets of up to 20 ms per px of height spread out the first appearances,
	            // for example up to 38.4 s for 1920 px.
	            m.setStartOffset(rnd.nextInt(he * 20));
	            m.startNow();            
	        }
	    }
	
	    @Override
	    protected void onDraw(Canvas canvas) {
	        for ( int i = 0; i < snow_flake_count; i++) {
	            Drawable drawable = drawables.get(i);
	            canvas.save();
	            canvas.translate(coords[i][0], coords[i][1]);
	            drawable.draw(canvas);
	            canvas.restore();           
	        }
	        // Requesting the next frame right away keeps the animations running.
	        invalidate();
	    }
	}   
	
	/**
	 * Moves table query results into viewFeedItems and the adapter; created in initUIControls.
	 */
	FeedDataStore dataStore;

	/**
	 * Pulls from the server in the background, then reloads the list on the UI thread: from the
	 * table for normal filters, or as the next balance page for filter 9. Errors in the pull are
	 * swallowed, so the reload still runs.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, ArrayList<FeedItem>> 
	{

	    @Override
	    protected ArrayList<FeedItem> doInBackground(Void... params) 
	    {
	    	try
	    	{
	    	pullToRefreshGetData();
	    	}	catch (Exception e){};
	    	
	        return null;
	     }
	    
	    @Override
	    protected void onPostExecute(ArrayList<FeedItem> result) {
	        
	        if (StaticValues.selectedFilter != 9)
	        {
	        	// Leaving the balance filter resets its paging cursor.
	        	lastPaymentFeedIndex = 0;
	        	tableToMemory(0);
	        }
	        else
	        {
	        	getPaymentsFeedData();
	        }
	        
	    	if (orderRender)
			{
				orderRender = false;
				
				renderList();
				swipeContainer.setRefreshing(true);   
			}	
	    	else
	    	renderList();
				
				swipeContainer.setRefreshing(false);
	      
	        super.onPostExecute(result);
	    }

	}
	
	
	/**
	 * Fetches the next 40 wallet transactions after lastApiId (payments only), merges them into
	 * updateFeedItems, writes them to the table and appends the new page from the table.
	 */
	private class GetTransactionsTask extends AsyncTask<Void, Void, String> 
	{
		public GetTransactionsTask()
		{
		}
		
	    @Override
	    protected String doInBackground(Void... params) 
	    {
	    	isLoadingMore = true;
	    	String responseString = null;
	    	 try
		    	{
	    		 FeedGetRequest req = new FeedGetRequest();
	    		 
	    		// .. Payment feed details
	    		 req.PaymentsFeed_Type = 0;
	    		 req.PaymentsFeed_PageSize = 40;
	    		 req.PaymentsFeed_Only = true;
	    		 // Needs a logged-in customer; without one, an exception is caught here and
	    		 // onPostExecute receives null.
	    		 req.Token = StaticValues.mySession.currentCustomer.Token;
	    		 
	    		 if (!lastApiId.equalsIgnoreCase(""))
	    		 req.PaymentsFeed_LastUniqueIdentifier = lastApiId;
	    		
	    		 String env = gson.toJson(req);
	    		 
	    		 responseString = dopost(getFeedClient, StaticValues.Feed_Get, env, "application/json; charset=utf-8" );	
			   
			      dismissmProgress();
				  
				  runOnUiThread(	new Runnable() {
				    	
				    public void run() {
				    
				    	if( connectionIndicator.getVisibility() == View.VISIBLE)
					   	connectionIndicator.setVisibility(View.GONE);		  
				    	
				    	}});		   
		    	}	catch (Exception e){
		    		if (StaticValues.onDebug)
		    		e.printStackTrace();
		    	};
	    	
	        return responseString;
	     }
	    
	    @Override
	    protected void onPostExecute(String result) {
	        
	      	dismissmProgress();
	      	
	      	try{
				GetFeedResponse res;
				res = gson.fromJson(result, GetFeedResponse.class);
				
				ArrayList<WalletTransactionItemWebApi> transactions = new ArrayList<WalletTransactionItemWebApi>();
	    			
				if (res.PaymentsFeedItems != null)
				transactions.addAll(res.PaymentsFeedItems);
				
				if (transactions != null && transactions.size() > 0){
							 int i=0;
						 	for (i=0; i< transactions.size(); i++)
							  {
									boolean exists = false;
									
									for (int j=0; j< updateFeedItems.size(); j++)
									{
											if (updateFeedItems.get(j).transactionId != null 
											 && transactions.get(i)!= null
											 && transactions.get(i).UniqueIdentifier != null
											 &&  updateFeedItems.get(j).transactionId.equalsIgnoreCase(transactions.get(i).UniqueIdentifier))
											{
											updateFeedItems.remove(j);
											updateFeedItems.add(j,
													new FeedItem(a, null, null, null, transactions.get(i), null, null, gson));
											exists = true;
											break;
											} 
											
											// lastApiId takes the identifier of the page's last
											// transaction during its comparison pass, and the next
											// request continues after it.
											if (i== res.PaymentsFeedItems.size()-1)
											lastApiId = res.PaymentsFeedItems.get(i).UniqueIdentifier;
										}
									
									if( !exists)
									{
										updateFeedItems.add(
												new FeedItem(a, null, null, null, transactions.get(i), null, null, gson));
									} 
						 }
				 }
				// Everything merged, including items from the last full pull still held in
				// updateFeedItems, is written to the table.
				datasource.insertItems(updateFeedItems);
				
					if (appendPaymentsFromTableToList())
					{
						lastPaymentFeedIndex = datasource.lastIndex;
						loadingMoreTxt.setVisibility(View.GONE);
					}
				
				} catch (Exception e){if (StaticValues.onDebug) e.printStackTrace();};
				
				swipeContainer.setRefreshing(false);
	        super.onPostExecute(result);
	        // isLoadingMore is cleared last, so the scroll listener can ask for the next page only
	        // after this page is appended.
	        isLoadingMore = false;
	    }
	
	}
	
	/**
	 * Fetches purchase history (filter 5) or cancelled orders (filter 6) from the server. The
	 * orders and customer payments found replace the list and set the matching badge count, which
	 * is saved in the session.
	 */
	private class GetHistoryTask extends AsyncTask<Void, Void, ArrayList<FeedItem>> 
	{

	    @Override
	    protected ArrayList<FeedItem> doInBackground(Void... params) 
	    {
	    	 try
	    	{		purchaceHistoryResponse = null;
	    		if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null)
	    		{		
	    			// For filters other than 5 and 6, an empty body is posted.
	    			String env = "";
	    			if (StaticValues.selectedFilter == 5)
	    			env = "{\"OrderStatus\":5"+", \"Token\":\""+ StaticValues.mySession.currentCustomer.Token +"\"}";
	    			else if (StaticValues.selectedFilter == 6)
	    			env = "{\"OrderStatus\":3"+", \"Token\":\""+ StaticValues.mySession.currentCustomer.Token +"\"}";
	    			
	    			String responseString = dopost(getFeedClient, StaticValues.Feed_Get, env, "application/json; charset=utf-8" );
	    			
	    			try {
	    				purchaceHistoryResponse = gson.fromJson(responseString, GetFeedResponse.class);
	    			} catch (Exception e){};
	    			
	    			if (purchaceHistoryResponse == null)
	    			dismissmProgress();
	    			else
	    			{
	    				if (purchaceHistoryResponse.Result == null)
	    				dismissmProgress();
	    				else
	    				{
	    					dismissmProgress();
	    					runOnUiThread(	new Runnable() {
	    				    	
	    				    public void run() {
	    				    
	    				    	if( connectionIndicator.getVisibility() == View.VISIBLE)
	    					   	connectionIndicator.setVisibility(View.GONE);		  
	    				    	
	    				    	}});
	    				}
	    			}
	    		}
	    		else
	    		{
	    			dismissmProgress();
	    		}
	    	} catch (Exception e){};
	    	
	        return null;
	     }
	    
	    @Override
	    protected void onPostExecute(ArrayList<FeedItem> result) {
	        
	    	dismissmProgress();
	    	
	    		ArrayList<FeedItem> items = new ArrayList<FeedItem>();
	    		
	        	try{
	        		
	        		if( purchaceHistoryResponse.Orders!=null && purchaceHistoryResponse.Orders.size() > 0){
					 int i=0;
				 	for (i=0; i< purchaceHistoryResponse.Orders.size(); i++)
					  {
				 		if (purchaceHistoryResponse.Orders.get(i) != null)
				 		items.add(new FeedItem(a, null, purchaceHistoryResponse.Orders.get(i), null, null, null, null, gson));
				 		}
				  }
				 
					  if( purchaceHistoryResponse.CustomerPayments!=null && purchaceHistoryResponse.CustomerPayments.size() > 0){
							 int j=0;
						 	for (j=0; j< purchaceHistoryResponse.CustomerPayments.size(); j++)
							  {
						 		if (purchaceHistoryResponse.CustomerPayments.get(j) != null)
						 		items.add(new FeedItem(a, null, null, null, null, null, purchaceHistoryResponse.CustomerPayments.get(j), gson));
						 		}
						  }
				 
				 
						// Only the count of the active history filter is updated; the other count
						// keeps its stored value.
						if (StaticValues.selectedFilter == 5)
						{
						StaticValues.mySession.purchaseHistoryCount = items.size();
						purchaseHistoryCount.setText(""+StaticValues.mySession.purchaseHistoryCount);
						}
						
						if (StaticValues.selectedFilter == 6)
						{
						StaticValues.mySession.cancelledCount = items.size();
						canceledCount.setText(""+StaticValues.mySession.cancelledCount);	
						}
						
						if (StaticValues.mySession.purchaseHistoryCount == 0)
						purchaseHistoryCount.setVisibility(View.GONE);
						else
						purchaseHistoryCount.setVisibility(View.VISIBLE);
						
						if (StaticValues.mySession.cancelledCount == 0)
						canceledCount.setVisibility(View.GONE);
						else
						canceledCount.setVisibility(View.VISIBLE);
						
						StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
						
						feedItemsAdapter.notifyDataSetChanged();

						if (items.size() == 0)
						{
							noContentTxt.setVisibility(View.VISIBLE);
						}
						else
						{
							noContentTxt.setVisibility(View.GONE);
							mustBeLoggedinTxt.setVisibility(View.GONE);
						}
	        	}
	        	catch (Exception e)
	        	{}
						
				// Runs even when the response was missing, so the list is replaced with whatever
				// was collected, possibly nothing.
				dataStore.itemsFromDb(items, true);
				
				swipeContainer.setRefreshing(false);
	      
	        super.onPostExecute(result);
	    }
	}
 
}
