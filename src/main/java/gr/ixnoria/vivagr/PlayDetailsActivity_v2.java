/*
 * Shows the details of one event group and starts its booking flow. onCreate binds the views, then
 * getDetails fetches the group on a background thread and fills the title, price, image,
 * description and book button on the UI thread. Screens communicate through StaticValues: the
 * group id is read from it, and the fetched group, chosen event, event details and payment-disable
 * flags are written back to it. On booking, a group with several plays goes through a venue filter
 * and then the event list, while a single play has its details fetched and opens either the ticket
 * screen or the section screen. Venue filtering removes plays from the shared group, and onResume
 * restores them from backupEvents.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import soltaBex.EventDetailsResponse;
import soltaBex.EventGroupEvent;
import soltaBex.EventGroupResponse;
import soltaBex.Event_GetDetailsRequest;
import soltaBex.PlayTypes;
import soltaBex.VenueHomepage;
import soltaBex.VenuesAdapter_v2;

import feedItems.ScaleImageView;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import pao.EnterPriviligeNoActivity;

public class PlayDetailsActivity_v2 extends BaseActivity {
	TextView playTitle,notAvailableTxt;
	Bitmap playImg;
	ScaleImageView playImage;
	Activity activity;
	TextView detailsTitle,detailsDescription,informationTxt,priceTxt,fromTxt;
	Button bookNowBtn;
	Gson gson;
	Thread getDetailsThread;
	ManagedClient getEventsClient;
	ImageButton backBtn;
	ListView venueListView;
	RelativeLayout venueLayout;
	ImageView categoryIcon;
	Context context;
	/**
	 * venues backs the adapter and is cleared and refilled in place, so the adapter keeps pointing
	 * at the same list; allVenues collects the unique venues built by createVenuesLists.
	 */
	ArrayList<VenueHomepage> venues,allVenues;
	/**
	 * Written by the getDetails background thread and read later on the UI thread;
	 * bookNowBtnClicked does nothing while it is still null.
	 */
	EventGroupResponse eventGroupDetailsResponse;
	VenuesAdapter_v2 vAdapter;
	/**
	 * References to the plays from the last successful group fetch, kept so onResume can undo the
	 * removals made by selectVenues.
	 */
	public ArrayList<EventGroupEvent> backupEvents;
	/**
	 * Starts true, so the first call to selectDeselectAllVenues unchecks every venue.
	 */
	public boolean allVenuesChecked = true;
	LinearLayout lineSeperator;
	/**
	 * Used only by getDetails; getEventsClient is used only by getEventDetails.
	 */
	volatile ManagedClient detailsClient;
	/**
	 * True only when every play in the group has HasCoupon set; getDetails sets it, and onResume
	 * and bookNowBtnClicked read it to gate booking for the one theme id they test.
	 */
	boolean hasCoupon;
	RelativeLayout tabBar;
	@Override
	protected void onStart() {
	    super.onStart();
	    // Movie and Cinema both report the cinema screen name; every other type reports the events
	    // one.
	    if(StaticValues.currentPlayType == PlayTypes.Movie || StaticValues.currentPlayType == PlayTypes.Cinema){
			StaticValues.sendAnalyticsView(myTracker, "Cinema - Event Details");
		}else{
			StaticValues.sendAnalyticsView(myTracker, "Events - Event Details");
		}
	}
	/**
	 * Applies theme colours and icons to the header; when companyTheme is null nothing is changed
	 * and the layout defaults stay.
	 */
	public void repaint(){
		/************************************/
		/* SET COLORS ACCORDING TO THEME */
		/**********************************/
		if(StaticValues.companyTheme!=null) {
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			// header_Seperator_Line 0 hides the separator, 1 shows it in the layout's own colour,
			// and any other value is used as its colour.
			if(StaticValues.companyTheme!=null && StaticValues.companyTheme.header_Seperator_Line!=0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if(StaticValues.companyTheme.header_Seperator_Line!=1){
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			}else{
				lineSeperator.setVisibility(View.GONE);
			}
			if(StaticValues.companyTheme!=null){
				priceTxt.setTextColor(StaticValues.companyTheme.priceColor);

				fromTxt.setTextColor(StaticValues.companyTheme.priceColor);
				playTitle.setTextColor(StaticValues.companyTheme.headerTextColor);
				backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			}
		}
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Once the main activity is gone, openFlow is cleared so this screen closes.
        if(!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
        if(!StaticValues.openFlow){
        	// finish() only schedules the close, so the setup below still runs.
        	finish();
        }
        setContentView(R.layout.plays_details);
        activity=this;
        this.context = this;
        // The coupon is cleared on each creation, so the book button asks for it again until
        // EnterPriviligeNoActivity sets it.
        StaticValues.paoPrivilege="";
        playTitle = (TextView) findViewById(R.id.playTitle);
        detailsTitle = (TextView) findViewById(R.id.detailsTitle);
        detailsDescription = (TextView) findViewById(R.id.detailsdescription);
        bookNowBtn = (Button) findViewById(R.id.bookNowBtn);
        informationTxt = (TextView) findViewById(R.id.informationTxt);
        priceTxt = (TextView) findViewById(R.id.priceTxt);
        fromTxt = (TextView) findViewById(R.id.fromTxt);
        playImage = (ScaleImageView) findViewById(R.id.imageView1);
        categoryIcon = (ImageView) findViewById(R.id.categoryIcon);
        notAvailableTxt = (TextView) findViewById(R.id.notAvailableTxt);
        lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
        tabBar = (RelativeLayout) findViewById(R.id.tabBar);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        venueLayout = (RelativeLayout) findViewById(R.id.venueLayout);
        // Stays hidden until booking a group whose plays are at more than one venue.
        venueLayout.setVisibility(View.GONE);
        venueListView = (ListView) findViewById(R.id.venueListView);
        venueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
               // Toggles the flag on the venue object itself; addAll copies references, so the
               // source list sees the change too.
               venues.get(position).isSelected = !venues.get(position).isSelected;
                vAdapter.notifyDataSetChanged();
            }
        });
        gson = new Gson();
        venues = new ArrayList<>();
        allVenues = new ArrayList<>();
        // An empty list replaces null so the addAll below and the BuildId matching in getDetails
        // have a list to read.
        if(StaticValues.venues_v2==null){
        	StaticValues.venues_v2 = new ArrayList<>();
        }
        venues.addAll(StaticValues.venues_v2);
        vAdapter = new VenuesAdapter_v2(context, R.layout.single_event_type,
                venues);
        venueListView.setAdapter(vAdapter);
        renderHeaderByType();
        repaint();
        // Price and image stay hidden until the group response fills them.
        fromTxt.setVisibility(View.GONE);
        priceTxt.setVisibility(View.GONE);
        playImage.setVisibility(View.GONE);
        // The header text comes from the play type index through getPlayType.
        playTitle.setText(getPlayType(StaticValues.currentPlayType.index()));
        // Each request gets its own client: this one for the group, the next for a single event.
        detailsClient = new ManagedClient(activity,"PLAYDETAILSREQUEST",35000,35000,100,true);
        getEventsClient = new ManagedClient(activity,"EventsDETAILSREQUEST",35000,35000,100,true);
        // Makes the progress dialog cancelable before getDetails shows it.
        initProgress();
		getDetails();
	}
    
    /**
     * Builds allVenues with one entry per venue BuildName, compared without case, across the
     * current group's plays; each entry is checked and the list is sorted before being copied into
     * venues. For plays at "Hall", "hall" and "Annex", two entries remain, Annex then Hall.
     * allVenues is never cleared here, so entries from earlier calls stay and block duplicates.
     */
    public void createVenuesLists(){
        	for (int j=0;j<StaticValues.selectedEventGroup.EventGroupPlays.size();j++){
        		if(StaticValues.onDebug) {
					Log.e("BuildName", StaticValues.selectedEventGroup.EventGroupPlays.get(j).Venue.BuildName + " " + j);
				}
        		boolean inVenues = false;
        		for (int g=0;g<allVenues.size();g++){
					if(allVenues.get(g).BuildName.equalsIgnoreCase(StaticValues.selectedEventGroup.EventGroupPlays.get(j).Venue.BuildName)){
						inVenues = true;
						break;
					}
				}
        		if(!inVenues){
					VenueHomepage v = StaticValues.selectedEventGroup.EventGroupPlays.get(j).Venue;
                    v.Area = StaticValues.selectedEventGroup.EventGroupPlays.get(j).Venue.Area;
                    // Marks the shared venue object itself as checked, so the picker opens with
                    // every venue selected.
                    v.isSelected=true;
        			allVenues.add(v);
				}
			}

			// After sorting, venues is refilled in place so the adapter, which holds that list,
			// shows the new order.
			Collections.sort(allVenues, new CustomComparator());
        	if(venues==null){
				venues = new ArrayList<>();
			}
			venues.clear();
        	venues.addAll(allVenues);
    }
    
    public void renderHeaderByType() {
		// Each play type uses the matching theme icon when a theme with that icon exists,
		// otherwise a bundled drawable. Festival, Musical and Show share the show icon; Cinema and
		// Movie share the cinema icon; Happennings, MultipleEvents and Public share one fallback
		// drawable; any other type falls back to the theater icon.
		switch (StaticValues.currentPlayType) {
	       case Festival:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.showIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.showIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_shows_icon));
	    	   	}
	    	   break;
	       case Theater:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.theaterIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.theaterIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_theater_icon));
	    	   	}
	    	   break;
	       case Dance:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.danceIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.danceIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dance_icon));
	    	   	}
	    	   break;
	       case Cinema:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.cinemaIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.cinemaIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_icon));
	    	   	}
	    	   break;
	       case Music:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.musicIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.musicIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_music_icon));
	    	   	}
	    	   break;
	       case Opera:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.operaIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.operaIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_opera_icon));
	    	   	}
	    	   break;
	       case Musical:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.musicalIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.musicalIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_shows_icon));
	    	   	}
	    	   break;
	       case Conference:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.conferenceIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.conferenceIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_conferences_icon));
	    	   	}
	    	   break;
	       case Happennings:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.happeningsIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.happeningsIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_elfest));
	    	   	}
	    	   break;
	       case MultipleEvents:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.multipleEventsIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.multipleEventsIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_elfest));
	    	   	}
	    	   break;
	       case Public:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.publicEventIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.publicEventIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_elfest));
	    	   	}
	    	   break;
	    	   
	       case Show:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.showIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.showIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_shows_icon));
	    	   	}
	    	   break;
	    	   
	       case Sports:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.sportsIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.sportsIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_sports_icon));
	    	   	}
	    	   break;
	    	   
	       case Art:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.artIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.artIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_art_elfest));
	    	   	}
	    	   break;
	    	   
	       case Restaurant:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.restaurantIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.restaurantIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_retsaurant_icon));
	    	   	}
	    	   break;
	    	   
	       case Tour:
	    	   if(StaticValues.companyTheme!=null && StaticValues.companyTheme.tourIcon!=null) {
				   categoryIcon.setImageDrawable(StaticValues.companyTheme.tourIcon);
			   }else {
				   categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_tour_icon));
	    	   	}
	    	   break;
			case Movie:
				if(StaticValues.companyTheme!=null && StaticValues.companyTheme.cinemaIcon!=null) {
					categoryIcon.setImageDrawable(StaticValues.companyTheme.cinemaIcon);
				}else {
					categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_icon));
				}
				break;
			case EscapeRoom:
				if(StaticValues.companyTheme!=null && StaticValues.companyTheme.escapeRoomsIcon!=null) {
					categoryIcon.setImageDrawable(StaticValues.companyTheme.escapeRoomsIcon);
				}else {
					categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_escape_icon));
				}
				break;
	    	   
	       default:
    	   	if(StaticValues.companyTheme!=null && StaticValues.companyTheme.theaterIcon!=null) {
				categoryIcon.setImageDrawable(StaticValues.companyTheme.theaterIcon);
			}else {
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.theatre_grey));
	    	   	}
	    	   break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate check, so returning to this screen after the main activity has gone
		// also closes it.
		if(!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
	    if(!StaticValues.openFlow){
	    	finish();
	    }
	    // Publishes an install event with fbKey through the Settings class, only when no company
	    // theme is set.
	    if(StaticValues.companyTheme==null){
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}
	    // Puts back every play from the last fetch, because selectVenues removes plays from this
	    // shared list before opening the event list.
	    if(StaticValues.selectedEventGroup!=null && StaticValues.selectedEventGroup.EventGroupPlays!=null && backupEvents!=null && backupEvents.size()>0){
			StaticValues.selectedEventGroup.EventGroupPlays.clear();
			StaticValues.selectedEventGroup.EventGroupPlays.addAll(backupEvents);
	    }
	    //coupon code
	    if(StaticValues.companyThemeId.equalsIgnoreCase("pao_pae") && hasCoupon){
			if(StaticValues.paoPrivilege==null || StaticValues.paoPrivilege.equalsIgnoreCase("")){
				bookNowBtn.setText(getString(R.string.PaoCouponIsRequired));
			}else{
				bookNowBtn.setText(getString(R.string.BookNow));
			}
		}else{
			bookNowBtn.setText(getString(R.string.BookNow));
		}
	}

	/**
	 * Maps the play type index to a display string; indexes 0 to 18 have their own string, and any
	 * other value keeps the default Play string. For example, 6 gives Cinema and 20 gives Play.
	 */
	public String getPlayType (int playType){
		String result = getString(R.string.Play);
		switch(playType){
			case 0:
			   result = getString(R.string.Festival);
			   break;
			case 1:
			   result = getString(R.string.Theatre);
			   break;
			case 2:
			   result = getString(R.string.Music);
			   break;
			case 3:
			   result = getString(R.string.Sports);
			   break;
			case 4:
			   result = getString(R.string.Dance);
			   break;
			case 5:
			   result = getString(R.string.Conference);
			   break;
			case 6:
			   result = getString(R.string.Cinema);
			   break;
			case 7:
				result = getString(R.string.Show);
				break;
			case 8:
				result = getString(R.string.Musical);
				break;
			case 9:
				result = getString(R.string.Opera);
				break;
			case 10:
				result = getString(R.string.Public);
				break;
			case 11:
				result = getString(R.string.MultipleEvents);
				break;
			case 12:
				result = getString(R.string.Happenings);
				break;
			case 13:
				result = getString(R.string.Art);
				break;
			case 14:
				result = getString(R.string.Streaming);
				break;
			case 15:
				result = getString(R.string.Tour);
				break;
			case 16:
				result = getString(R.string.Movie);
				break;
			case 17:
				result = getString(R.string.Restaurant);
				break;
			case 18:
				result = getString(R.string.EscapeRoom);
				break;
		}
		return result;
		
	}
	     
	/**
	 * The path depends on the coupon gate, the number of plays and the venue selection; multi-play
	 * groups go to the event list, and single plays fetch their event details.
	 */
	public void bookNowBtnClicked(View v){
		//coupon code
		if(StaticValues.companyThemeId.equalsIgnoreCase("pao_pae") && hasCoupon){
			if(StaticValues.paoPrivilege==null || StaticValues.paoPrivilege.equalsIgnoreCase("")){
				Intent i = new Intent(this.activity,EnterPriviligeNoActivity.class);
				i.putExtra("closeAfter",true);
				this.activity.startActivity(i);
				return;
			}
		}

		// Nothing happens until getDetails has stored a response.
		if(eventGroupDetailsResponse!=null && eventGroupDetailsResponse.EventGroup!=null){
			if(eventGroupDetailsResponse.EventGroup.EventGroupPlays!=null && eventGroupDetailsResponse.EventGroup.EventGroupPlays.size()>1){
				// selectedV becomes true as soon as any venue is unchecked.
				boolean selectedV = false;
	        	for(VenueHomepage vv:this.venues){
	        		if(!vv.isSelected){
	        			selectedV = true;
	        			break;
	        		}
	        	}
				// With three venues and one unchecked, the plays are filtered by
				// selectVenues(null), where null skips the empty-selection dialog. With all
				// checked, the picker is built and shown. With one venue or none, the event list
				// opens directly.
				if(selectedV && this.venues.size()>1){
					selectVenues(null);
				}else if(this.venues.size()>1){
					createVenuesLists();
					vAdapter.notifyDataSetChanged();
					this.venueLayout.setVisibility(View.VISIBLE);
				}else{
					gotoEventList();
				}
				return;
			}else{
				// Reads the first play from StaticValues.selectedEventGroup, which getDetails set
				// from the same response.
				StaticValues.selectedEventDetails_v2 = StaticValues.selectedEventGroup.EventGroupPlays.get(0);
				// Disabled method code 0 sets the cash flag, 1 the card flag and 2 the wallet
				// flag. Each flag is reset to false when its code is absent, so a previous event's
				// settings do not carry over.
				if(StaticValues.selectedEventDetails_v2.DisabledPaymentMethods!=null && StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(0)){
					StaticValues.Events_DisableCashPayment=true;
				}else{
					StaticValues.Events_DisableCashPayment=false;
				}
				
				if(StaticValues.selectedEventDetails_v2.DisabledPaymentMethods!=null && StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(1)){
					StaticValues.DisableCardPayment=true;
				}else{
					StaticValues.DisableCardPayment=false;
				}
				
				if(StaticValues.selectedEventDetails_v2.DisabledPaymentMethods!=null && StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(2)){
					StaticValues.DisableWalletPayment=true;
				}else{
					StaticValues.DisableWalletPayment=false;
				}
				
				getEventDetails();
			}
			
		}
		
	}

    /**
     * Fetches the full details of StaticValues.selectedEventDetails_v2 off the UI thread, then
     * opens either the ticket screen or the section screen. Without a selected event it goes to
     * the event list instead.
     */
    public void getEventDetails(){
    	if(StaticValues.selectedEventDetails_v2==null){
    		gotoEventList();
    		return;
    	}
    	mProgressDialog.show();
    	Thread getEventDetailsThread = new Thread(new Runnable() {
    		  @Override
    		  public void run() {
    			  // The token and coupon are sent only when they are non-null and non-empty;
    			  // EventId is always set.
    			  Event_GetDetailsRequest req = new Event_GetDetailsRequest();
    			  req.EventId = StaticValues.selectedEventDetails_v2.Id;
    			  if(StaticValues.mySession!=null && StaticValues.mySession.currentCustomer!=null
    					  && StaticValues.mySession.currentCustomer.Token!=null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
    				  req.Token = StaticValues.mySession.currentCustomer.Token;
    			  }
    			  if(StaticValues.paoPrivilege!=null && !StaticValues.paoPrivilege.equalsIgnoreCase("")){
					  req.Coupon = StaticValues.paoPrivilege;
				  }
    			  String env = gson.toJson(req);
    		      String responseString = dopost(getEventsClient,StaticValues.EventDetailsUrl, env, "application/json; charset=utf-8");
    		      // Cleared before parsing so a failed parse is not mistaken for an earlier
    		      // response.
    		      StaticValues.fullEventDetails = null;
    		      try{
    		      StaticValues.fullEventDetails = gson.fromJson(responseString, EventDetailsResponse.class);
    		      }catch (Exception e) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError),getString(R.string.pleaseTryAgainLater), getString(R.string.Return),activity,true);
					  	e.printStackTrace();
					  	return;
				  }
				  if(StaticValues.fullEventDetails == null){
					  dismissmProgress();
					  singleBtnDialog(getString(R.string.UnexpectedError),getString(R.string.pleaseTryAgainLater), getString(R.string.Return),activity,true);
			      }else{
			    	  if(StaticValues.fullEventDetails.Result==null){
			    		    dismissmProgress();
							singleBtnDialog(getString(R.string.UnexpectedError),getString(R.string.pleaseTryAgainLater),getString(R.string.Return), activity,true);
			    	  }else{
			    		  // A non-zero ResultCode shows the server's title and description when
			    		  // given, otherwise the generic error texts.
			    		  if(StaticValues.fullEventDetails.Result.ResultCode!=0){
			    			   String title = getString(R.string.UnexpectedError);
			    			   String msg = getString(R.string.pleaseTryAgainLater);
			    			   if(StaticValues.fullEventDetails.Result.ErrorTitle!=null){
			    				   title = StaticValues.fullEventDetails.Result.ErrorTitle;
			    			   }
			    			   if(StaticValues.fullEventDetails.Result.ErrorDescription!=null){
			    				   msg = StaticValues.fullEventDetails.Result.ErrorDescription;
			    			   }
							   dismissmProgress();
			    			   singleBtnDialog(title,msg, getString(R.string.Return),activity,true);
			    		  }else{
			    			    dismissmProgress();
			    		    	// The parsed event becomes the shared selection that the ticket
			    		    	// and section screens read.
			    		    	StaticValues.selectedEventDetails = StaticValues.fullEventDetails.CEvent;
							    runOnUiThread(new Runnable() {
									@Override
									public void run() {
										int mapHeight = StaticValues.selectedEventDetails.Venue.FloorPlanHeight;
                                        int mapWidth = StaticValues.selectedEventDetails.Venue.FloorPlanWidth;
										// Exactly one zone with exactly one section and a floor
										// plan without height or width skips section choice. For
										// example, one zone, one section and FloorPlanHeight 0
										// preselects them and opens EventAddTicketsActivity, and
										// this screen stays open. Any other layout opens
										// EventsSectionSelectActivity and finishes this screen.
										if(StaticValues.selectedEventDetails.Venue.Zones.length==1 && StaticValues.selectedEventDetails.Venue.Zones[0].Sections.size()==1 && (mapHeight==0 || mapWidth==0)){
											StaticValues.selectedZone = StaticValues.selectedEventDetails.Venue.Zones[0];
											StaticValues.selectedSection = StaticValues.selectedEventDetails.Venue.Zones[0].Sections.get(0);
											Intent myIntent = new Intent(context, EventAddTicketsActivity.class);
											context.startActivity(myIntent);
										}else{
											Intent myIntent = new Intent(activity, EventsSectionSelectActivity.class);
										    startActivity(myIntent);
											finish();

										}
									}
								});
								
			    		  }
			    	  }
			    	  
			      }
    		  }
    	});
    	getEventDetailsThread.start();
	}

	
	/**
	 * Keeps only the plays whose venue BuildName matches a checked venue, ignoring case, then
	 * opens the event list. A non-null view with nothing checked shows a dialog instead; with a
	 * null view and nothing checked, every play is removed.
	 */
	public void selectVenues (View v){
		ArrayList<String> selectedVenueIDs = new ArrayList<>();
        for(VenueHomepage vv:this.venues){
        	if(vv.isSelected){
        		selectedVenueIDs.add(vv.BuildName);
        	}
        }
        if(selectedVenueIDs.isEmpty() && v!=null){
 	    	singleBtnDialog(getString(R.string.Venue),getString(R.string.PleaseSelectVenue),getString(R.string.Return),activity);
	    }else{
	    	// Walks backwards so removing an item does not shift the indexes still to be visited.
	    	for(int i=StaticValues.selectedEventGroup.EventGroupPlays.size()-1;i>=0;i--){
	    		if(!containsIgnoreCase(selectedVenueIDs, StaticValues.selectedEventGroup.EventGroupPlays.get(i).Venue.BuildName)){
	    			StaticValues.selectedEventGroup.EventGroupPlays.remove(i);
	    		}
	    	}
	    	gotoEventList();
	    }
	}
	    
	/**
	 * Hides the picker, opens the event list, then resets venues to the contents of
	 * StaticValues.venues_v2.
	 */
	public void gotoEventList(){
		if(venueLayout.getVisibility()==View.VISIBLE){
			venueLayout.setVisibility(View.GONE);
		}
		Intent myIntent = new Intent(getBaseContext(), EventsListActivity_v2.class);
		startActivity(myIntent);
		venues.clear();
		venues.addAll(StaticValues.venues_v2);
	}
		
    /**
     * Flips allVenuesChecked, sets every venue's flag to match, and updates the checkbox icon.
     */
    public void selectDeselectAllVenues(View v) {
		ImageView checkUncheckImgVenues = (ImageView) findViewById(R.id.checkUncheckImgVenues);
		if (!allVenuesChecked) {
			allVenuesChecked = true;
			for (int i = 0; i < venues.size(); i++) {
				venues.get(i).isSelected = true;
			}
			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_checked));
		} else {
			allVenuesChecked = false;
			for (int i = 0; i < venues.size(); i++) {
				venues.get(i).isSelected = false;
			}
			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_blank));
		}
		vAdapter.notifyDataSetChanged();
	}										
	
	/**
	 * Case-insensitive membership test where a null entry matches only a null name.
	 */
	private static boolean containsIgnoreCase(ArrayList<String> list, String name){
		for(String s:list){
			if(s==null ? name==null : s.equalsIgnoreCase(name)){
				return true;
			}
		}
		return false;
	}

	public void backBtnPressed(View v) {
		// Interrupts the group fetch thread before closing; the event-details thread is a local
		// variable and is not tracked.
		closeThreads();
		finish();
	}
	
	/**
	 * Fetches the event group on a background thread. On success it stores the group and backup
	 * plays, rebuilds venues, then fills the views through runOnUiThread. Every failure path
	 * dismisses the progress dialog and shows an error dialog.
	 */
	public void getDetails(){
		mProgressDialog.show();
		getDetailsThread = new Thread(new Runnable() {
  		  @Override
  		  public void run() {
  			  // The id is concatenated as a bare JSON number into the request body.
  			  String env = "{\"EventGroupId\":"+StaticValues.selectedEventGroupId+"}";
  		      String responseString = dopost(detailsClient,StaticValues.EventGroup_GetDetails, env, "application/json; charset=utf-8");
  		      // Cleared first so a failed parse leaves it null and takes the error path below.
  		      eventGroupDetailsResponse = null;
  		      try{
  		    	eventGroupDetailsResponse = gson.fromJson(responseString, EventGroupResponse.class);
  		      	}catch (Exception e) {
					e.printStackTrace();
				  }
				  // A null response, from a failed request or a failed parse, dismisses the
				  // progress dialog and shows the error dialog.
				  if(eventGroupDetailsResponse==null){
					  dismissmProgress();
					  singleBtnDialog(getString(R.string.UnexpectedError),getString(R.string.pleaseTryAgainLater),getString(R.string.Return), activity);
			      }else{
			    	  if(eventGroupDetailsResponse.Result==null){
			    		    dismissmProgress();
							singleBtnDialog(getString(R.string.UnexpectedError),getString(R.string.pleaseTryAgainLater),getString(R.string.Return), activity);
			    	  }else{
			    		  // As in getEventDetails, server error texts replace the defaults only
			    		  // when present.
			    		  if(eventGroupDetailsResponse.Result.ResultCode!=0){
			    			   String title = getString(R.string.UnexpectedError);
			    			   String msg = getString(R.string.pleaseTryAgainLater);
			    			   if(eventGroupDetailsResponse.Result.ErrorTitle!=null){
			    				   title = eventGroupDetailsResponse.Result.ErrorTitle;
			    			   }
			    			   if(eventGroupDetailsResponse.Result.ErrorDescription!=null){
			    				   msg = eventGroupDetailsResponse.Result.ErrorDescription;
			    			   }
			    			     dismissmProgress();
			    			   singleBtnDialog(title,msg, getString(R.string.Return),activity);
			    		  }else{
			    			    dismissmProgress();
			    		    	// Publishes the group for bookNowBtnClicked, selectVenues and
			    		    	// onResume.
			    		    	StaticValues.selectedEventGroup = eventGroupDetailsResponse.EventGroup;
			    		    	if(backupEvents==null){
			    					backupEvents = new ArrayList<>();
			    				}
			    				backupEvents.clear();
			    				// A separate list of the same play references, so later removals
			    				// from the group list do not touch it.
			    				backupEvents.addAll(eventGroupDetailsResponse.EventGroup.EventGroupPlays);
			    				runOnUiThread(new Runnable() {
			    					@Override
			    					public void run() {
			    		    	if(venues==null){
			    					venues = new ArrayList<>();
			    				}
			    				venues.clear();
			    		    	// A single play's venue is added and checked up front.
			    		    	if(eventGroupDetailsResponse.EventGroup.EventGroupPlays.size()==1){
			    		    		eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(0).Venue.isSelected=true;
			    		    		venues.add(eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(0).Venue);
			    		    	}
			    		    	// Each play's venue takes the checked state of the venues_v2 entry
			    		    	// with the same BuildId, then is added unless a venue with that
			    		    	// BuildId is already listed. Plays at BuildIds 5, 5 and 7 give two
			    		    	// entries.
			    		    	for(int i=0;i<eventGroupDetailsResponse.EventGroup.EventGroupPlays.size();i++){
			    		    		for(int j =0;j<StaticValues.venues_v2.size();j++){
			    		    			if(StaticValues.venues_v2!=null && StaticValues.venues_v2.get(j).BuildId==eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(i).Venue.BuildId){
			    		    				eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(i).Venue.isSelected = StaticValues.venues_v2.get(j).isSelected;
			    		    				break;
			    		    			}
			    		    		}
			    		    		boolean inlist = false;
			    		    		if(venues.size()>0){
				    		    		for(int j =0;j<venues.size();j++){
				    		    			if(venues.get(j).BuildId==eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(i).Venue.BuildId){
				    		    				inlist = true;
				    		    			}
				    		    		}
			    		    		}
					    		    if(!inlist){
					    		    	venues.add(eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(i).Venue);
					    		    }
			    		    	}
			    					}
			    				});
							    // Posted after the venue runnable, so on the UI thread it runs
							    // once venues is rebuilt.
							    runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if(eventGroupDetailsResponse.EventGroup!=null && eventGroupDetailsResponse.EventGroup.EventGroupPlays!=null
												&& eventGroupDetailsResponse.EventGroup.EventGroupPlays.size()>0){
											// hasCoupon keeps its previous value when the group
											// has no plays.
											boolean allEventsNeedCoupon = true;
											for(int i=0;i<eventGroupDetailsResponse.EventGroup.EventGroupPlays.size();i++){
												if(!eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(i).HasCoupon){
													allEventsNeedCoupon = false;
													break;
												}
											}
											if(allEventsNeedCoupon){
												hasCoupon=true;
											}else{
												hasCoupon=false;
											}
										}
										// A LowestPrice of 0 hides both the price and its "from"
										// label.
										if(eventGroupDetailsResponse.EventGroup.LowestPrice!=0){
					    					fromTxt.setVisibility(View.VISIBLE);
					    					priceTxt.setVisibility(View.VISIBLE);
					    					priceTxt.setText(getString(R.string.coinSymbol)+StaticValues.doubleToStringFormated(eventGroupDetailsResponse.EventGroup.LowestPrice));
										}else{
					    					fromTxt.setVisibility(View.GONE);
							    			priceTxt.setVisibility(View.GONE);
										}
                                        // Picasso loads the photo asynchronously, so the image can
                                        // appear after the view is shown.
                                        Picasso.with(context).load(eventGroupDetailsResponse.EventGroup.Photo).into(playImage);
                                        playImage.setVisibility(View.VISIBLE);
                                        detailsTitle.setText(eventGroupDetailsResponse.EventGroup.Title);
										// A non-empty MultiVenueLabel replaces the description;
										// otherwise the first play's venue name is shown, and the
										// description is hidden if reading it throws.
										if(eventGroupDetailsResponse.EventGroup.MultiVenueLabel!=null && !eventGroupDetailsResponse.EventGroup.MultiVenueLabel.equalsIgnoreCase("")){
                                            detailsDescription.setText(eventGroupDetailsResponse.EventGroup.MultiVenueLabel);
                                        }else{
                                            detailsDescription.setVisibility(View.VISIBLE);
                                            try {
                                                detailsDescription.setText(eventGroupDetailsResponse.EventGroup.EventGroupPlays.get(0).Venue.BuildName);
                                            } catch (Exception e) {
                                                detailsDescription.setVisibility(View.GONE);
                                            }
                                        }
										
                                        if(eventGroupDetailsResponse.EventGroup.FullDescription!=null){
	                                    	// Headings h1 to h4 are rewritten to h5 so every
	                                    	// heading in the description renders at the same
	                                    	// level.
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("<h1>", "<h5>");
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("<h2>", "<h5>");
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("<h3>", "<h5>");
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("<h4>", "<h5>");
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("</h1>", "</h5>");
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("</h2>", "</h5>");
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("</h3>", "</h5>");
	                                    	eventGroupDetailsResponse.EventGroup.FullDescription = eventGroupDetailsResponse.EventGroup.FullDescription.replaceAll("</h4>", "</h5>");
                                        }
                                        // An empty string replaces null so Html.fromHtml always
                                        // receives text.
                                        if(eventGroupDetailsResponse.EventGroup.FullDescription==null){
                                        	eventGroupDetailsResponse.EventGroup.FullDescription="";
                                        }
                                        informationTxt.setText( Html.fromHtml(eventGroupDetailsResponse.EventGroup.FullDescription));
                                        
                                        // LSalesStartDate is in seconds and is multiplied by 1000L
                                        // to compare with the current time in milliseconds; for
                                        // example, 1000 becomes 1000000. With no plays, or sales
                                        // not yet open, the button becomes INVISIBLE, keeping its
                                        // space, and the not-available text shows.
                                        if (eventGroupDetailsResponse.EventGroup.EventGroupPlays==null || eventGroupDetailsResponse.EventGroup.EventGroupPlays.size()==0 || (eventGroupDetailsResponse.EventGroup.LSalesStartDate*1000L)>(new Date().getTime())){
			      							bookNowBtn.setVisibility(View.INVISIBLE);
			      							notAvailableTxt.setVisibility(View.VISIBLE);
			      						}else{
			      							bookNowBtn.setVisibility(View.VISIBLE);
											if(StaticValues.companyThemeId.equalsIgnoreCase("pao_pae") && hasCoupon){
												if(StaticValues.paoPrivilege==null || StaticValues.paoPrivilege.equalsIgnoreCase("")){
													bookNowBtn.setText(getString(R.string.PaoCouponIsRequired));
												}else{
													bookNowBtn.setText(getString(R.string.BookNow));
												}
											}else{
												bookNowBtn.setText(getString(R.string.BookNow));
											}
											notAvailableTxt.setVisibility(View.GONE);
			      						}
									            
									}
								});
			    		    	
			    		  }
			    	  }
			      }
  		  }
  		});
  	getDetailsThread.start();
	  }
	  

    /**
     * Only the group fetch thread is interrupted and cleared; calling it twice is harmless because
     * of the null check.
     */
    public void closeThreads(){
    	if(getDetailsThread!=null){
    		getDetailsThread.interrupt();
    		getDetailsThread=null;
    	}
    }
    
    @Override
    protected void onDestroy() {
        closeThreads();
        super.onDestroy();
    }
     
    
    /**
     * Orders venues by BuildName using case-sensitive String.compareTo, so "Zeta" sorts before
     * "alpha" because upper-case letters have lower code points.
     */
    public class CustomComparator implements Comparator<VenueHomepage> {
        @Override
        public int compare(VenueHomepage o1, VenueHomepage o2) {
            return o1.BuildName.compareTo(o2.BuildName);
        }
    }
    
    /**
     * Together with lastToastTime, limits myToast so at most one toast starts in any 250 ms
     * window.
     */
    private Toast toast = null;
    private long lastToastTime = 0;
  	
  	/**
  	 * On the UI thread, drops any call within 250 ms of the last shown toast. Otherwise it cancels
  	 * the previous toast, turns " \n" into "\n" and shows the text in the custom toast layout.
  	 * Calls at 0 and 100 ms show only the first; a call at 300 ms shows. Because lastToastTime
  	 * starts at 0, the first call always shows.
  	 */
  	public void myToast(final String msg,final int length){
    	runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    long now = new Date().getTime();
			    if(now-lastToastTime>250){
		          if(toast!=null){
		        	  toast.cancel();
		          }
		          String newMsg =  msg.replaceAll(" \n", "\n");
		          LayoutInflater inflater = getLayoutInflater();
		          View layout = inflater.inflate(R.layout.toast_layout,(ViewGroup) findViewById(R.id.toast_layout_root));
		          TextView text = (TextView) layout.findViewById(R.id.toast_text);
		          text.setText(newMsg);
		          toast = new Toast(getApplicationContext());
		          toast.setDuration(length);
		          toast.setView(layout);
		          toast.show();
		          lastToastTime = now;
			    }
			}
		});
    }
  	
  /**
   * Lets the user dismiss the progress dialog; onCreate calls this before getDetails first shows
   * it.
   */
  public void initProgress(){
	   mProgressDialog.setCancelable(true);
  }
  	
}
