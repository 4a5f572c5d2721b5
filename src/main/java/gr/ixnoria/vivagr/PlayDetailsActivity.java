/*
 * Shows the details of the currently selected play and leads the user into booking it. onCreate
 * wires up the views, applies the theme and category icon, and then calls getDetails. getDetails
 * posts the selected play id on a background thread and parses the reply with Gson. On success it
 * stores the play in StaticValues.selectedPlay, keeps a copy of its events in backupEvents and
 * fills the views on the UI thread. Booking either opens EventsListActivity directly or, for
 * tours, first shows a venue panel; the venues chosen there trim events from the shared play, and
 * onResume restores them from backupEvents.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import static Statics.StaticValues.*;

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

import soltaBex.EventPlayDetailsResponse;
import soltaBex.EventsEvent;
import soltaBex.EventsVenue;
import soltaBex.VenuesAdapter;

import feedItems.ScaleImageView;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class PlayDetailsActivity extends BaseActivity{
	Activity activity;
	Context context;
	TextView playTitle;
	/**
	 * Written by the background thread in getDetails and read on the UI thread; it stays null
	 * until a reply has been parsed, and bookNowBtnClicked does nothing while it is null.
	 */
	EventPlayDetailsResponse playDetailsResponse;
	TextView detailsTitle;
	TextView detailsDescription;
	TextView informationTxt;
	ImageView categoryIcon;
	Button bookNowBtn;
	TextView notAvailableTxt;
	TextView priceTxt;
	TextView fromTxt;

	Bitmap playImg;
	ScaleImageView playImage;

	/**
	 * Used only by myToast: toast is cancelled before a new one is shown, and lastToastTime drops
	 * calls that come too soon after it.
	 */
	private Toast toast = null;
	private long lastToastTime = 0;

	LinearLayout lineSeperator;
	RelativeLayout tabBar;
	TextView titleTxt;
	ImageButton backBtn;

	RelativeLayout venueLayout;
	ListView venueListView;
	/**
	 * venues is the list object handed to vAdapter, so it is only ever changed in place
	 * (clear/addAll, isSelected flags) and followed by notifyDataSetChanged. allVenues only grows:
	 * createVenuesLists appends venues whose names are not yet in it.
	 */
	ArrayList<EventsVenue> venues;
	ArrayList<EventsVenue> allVenues;
	/**
	 * Each instance keeps its own adapter, created in onCreate.
	 */
	VenuesAdapter vAdapter;

	Gson gson;
	Thread getDetailsThread;
	/**
	 * Created in onCreate before getDetails starts the thread that uses it.
	 */
	volatile ManagedClient detailsClient;

	/**
	 * Copy of the event list from the last successful reply; selectVenues removes events from
	 * StaticValues.selectedPlay.Events, and onResume refills that list from here.
	 */
	public ArrayList<EventsEvent> backupEvents;
	/**
	 * Orders venues by BuildName with case-sensitive compareTo, so uppercase letters sort before
	 * lowercase ones: "Zeta" comes before "alpha".
	 */
	public class CustomComparator implements Comparator<EventsVenue> {
	    @Override
	    public int compare(EventsVenue o1, EventsVenue o2) {
	        return o1.BuildName.compareTo(o2.BuildName);
	    }
	}

	/**
	 * Sends the screen-view event only when onDebug is false.
	 */
	protected void onStart() {
		super.onStart();
		if(onDebug==false){
			sendAnalyticsView(myTracker,"Events - Event Details");
		}
	}
	/**
	 * Applies theme colours and does nothing while companyTheme is null. For the separator,
	 * header_Seperator_Line 0 hides it, 1 shows it with its layout background, and any other value
	 * shows it painted in that colour.
	 */
	public void repaint(){	
		if(companyTheme!=null){
		tabBar.setBackgroundColor(companyTheme.mainColor);
			if(companyTheme==null || companyTheme.header_Seperator_Line==0){
				lineSeperator.setVisibility(LinearLayout.GONE);
			}else{
				lineSeperator.setVisibility(LinearLayout.VISIBLE);
				if(companyTheme.header_Seperator_Line!=1)
					lineSeperator.setBackgroundColor(companyTheme.header_Seperator_Line);
			}
	
			if(companyTheme!=null){
				priceTxt.setTextColor(companyTheme.priceColor);
				fromTxt.setTextColor(companyTheme.priceColor);
				playTitle.setTextColor(companyTheme.headerTextColor);	
				backBtn.setImageDrawable(companyTheme.backIcon);
				
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState){  
		super.onCreate(savedInstanceState);
		// When the main activity is gone, openFlow is cleared so the activity closes. finish()
		// does not return, so the setup below still runs.
		if(!mainActAlive)
			openFlow=false;
		if(!openFlow)
			finish();
					
		setContentView(R.layout.plays_details); 
		activity = this;
		context = this;		

		playTitle = findViewById(R.id.playTitle);
		detailsTitle = findViewById(R.id.detailsTitle);
		detailsDescription = findViewById(R.id.detailsdescription);

		bookNowBtn = findViewById(R.id.bookNowBtn); 
		informationTxt = findViewById(R.id.informationTxt);
		priceTxt = findViewById(R.id.priceTxt);
		fromTxt  = findViewById(R.id.fromTxt);
		
		playImage = findViewById(R.id.imageView1);
		categoryIcon = findViewById(R.id.categoryIcon);

		notAvailableTxt = findViewById(R.id.notAvailableTxt);

		lineSeperator = findViewById(R.id.lineSeperator);
		tabBar = findViewById(R.id.tabBar);		
		backBtn = findViewById(R.id.backBtn);
			
		venueLayout = findViewById(R.id.venueLayout);
		// The venue panel starts hidden; bookNowBtnClicked shows it for tours.
		venueLayout.setVisibility(View.GONE);
		venueListView = findViewById(R.id.venueListView);
		// Tapping a row flips that venue's isSelected flag and redraws the list.
		venueListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				venues.get(position).isSelected = !venues.get(position).isSelected;

				vAdapter.notifyDataSetChanged();
			}
		});
		gson = new Gson();

		venues = new ArrayList<EventsVenue>(); 
		allVenues = new ArrayList<EventsVenue>();	

		// Creates the shared list when it is null, so that addAll below has a list to copy from.
		if(StaticValues.venues==null){
			StaticValues.venues=new ArrayList<EventsVenue>();
		}
		venues.addAll(StaticValues.venues);

		vAdapter = new VenuesAdapter(context, R.layout.single_event_type, venues);
		venueListView.setAdapter(vAdapter);

		renderHeaderByType();		
		repaint();
			// Price and image stay hidden until getDetails has a reply to show.
			fromTxt.setVisibility(View.GONE);
			priceTxt.setVisibility(View.GONE);
			playImage.setVisibility(View.GONE);
		
		playTitle.setText(getPlayType(StaticValues.currentPlayType.index()));
		detailsClient=new ManagedClient(activity, "PLAYDETAILSREQUEST", 35000, 35000, 100, true);
		// initProgress only makes the dialog cancelable; it runs before getDetails because
		// getDetails shows the dialog.
		initProgress();
		getDetails();		
	}
	/**
	 * Collects one venue per distinct BuildName, comparing names ignoring case, from the events of
	 * StaticValues.selectedPlay. For events at "Odeon", "ODEON" and "Attikon", two venues result,
	 * sorted Attikon then Odeon, and the first "Odeon" object is kept. Each kept Venue is the
	 * event's own object: its Region is set from the event and it is marked selected. The sorted
	 * result is copied into venues.
	 */
	public void createVenuesLists(){
		for(int j=0;j<StaticValues.selectedPlay.Events.size();j++){
			if(onDebug==true)
				Log.e("BuildName", StaticValues.selectedPlay.Events.get(j).Venue.BuildName + " " + j);
			
			boolean inVenues = false;
			for(int g=0;g<allVenues.size();g++){
				if(allVenues.get(g).BuildName.equalsIgnoreCase(StaticValues.selectedPlay.Events.get(j).Venue.BuildName)){
					inVenues=true;
					break;
				}
			}
			if(inVenues==false){
				EventsVenue v = StaticValues.selectedPlay.Events.get(j).Venue;
				v.Region=StaticValues.selectedPlay.Events.get(j).Region;
				v.isSelected = true;
				allVenues.add(v);	
			}
		}
		// Sorting happens after de-duplication, so the comparator sees each name once.
		Collections.sort(allVenues, new CustomComparator());
		if(venues==null)
			venues=new ArrayList<EventsVenue>();
		venues.clear();
		venues.addAll(allVenues);
	}

	/**
	 * Sets the category icon for StaticValues.currentPlayType. A theme icon is used when the theme
	 * and that icon are both non-null; otherwise a bundled drawable is used. Several types share a
	 * drawable or theme icon.
	 */
	public void renderHeaderByType(){
		switch(StaticValues.currentPlayType){
		case Cinema:
			if(companyTheme!=null && companyTheme.cinemaIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.cinemaIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_icon));


			break;
		case Conference:

			if(companyTheme!=null && companyTheme.conferenceIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.conferenceIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_conferences_icon));

			break;
		case Dance:

			if(companyTheme!=null && companyTheme.danceIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.danceIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dance_icon));

			break;
		case Festival:

			// Festival takes the theme's show icon, not a festival-specific one.
			if(companyTheme!=null && companyTheme.showIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.showIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_shows_icon));
			break;
		case Music:

			if(companyTheme!=null && companyTheme.musicIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.musicIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_music_icon));

			break;
		case Musical:

			if(companyTheme!=null && companyTheme.musicalIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.musicalIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_shows_icon));
			break;
		case Opera:
			if(companyTheme!=null && companyTheme.operaIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.operaIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_shows_icon));


			break;
		case Show:

			if(companyTheme!=null && companyTheme.showIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.showIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_shows_icon));
			break;

		case Sports:

			if(companyTheme!=null && companyTheme.sportsIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.sportsIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_sports_icon));

			break;
		case Theater:

			if(companyTheme!=null && companyTheme.theaterIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.theaterIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_theater_icon));

			break;
		case Art:
			if(companyTheme!=null && companyTheme.artIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.artIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_art_elfest));

			break;
		case Happennings:
			if(companyTheme!=null && companyTheme.happeningsIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.happeningsIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_elfest));

			break;
		case MultipleEvents:
			if(companyTheme!=null && companyTheme.multipleEventsIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.multipleEventsIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_elfest));

			break;
		case Public:
			if(companyTheme!=null && companyTheme.publicEventIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.publicEventIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_dromena_elfest));

			break;
		case Restaurant:
			if(companyTheme!=null && companyTheme.restaurantIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.restaurantIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_retsaurant_icon));

			break;
		case Tour:
			if(companyTheme!=null && companyTheme.tourIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.tourIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_tour_icon));

			break;
		case Movie:

			// Movie shares the cinema icon with Cinema.
			if(companyTheme!=null && companyTheme.cinemaIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.cinemaIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_cinema_icon));
			break;
				case EscapeRoom:	
				if(companyTheme!=null && companyTheme.escapeRoomsIcon!=null){
					categoryIcon.setImageDrawable(companyTheme.escapeRoomsIcon);
				}else
					categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_escape_icon));
			break;		
		
		// Any type without its own case falls back to the theater theme icon, or else a grey
		// theatre drawable.
		default:
			if(companyTheme!=null && companyTheme.theaterIcon!=null){
				categoryIcon.setImageDrawable(companyTheme.theaterIcon);
			}else
				categoryIcon.setImageDrawable(getResources().getDrawable(R.drawable.theatre_grey));
		
			break;
		}
	}
	
	protected void onResume(){
		super.onResume();
		if(!mainActAlive)
			openFlow=false;
		if(!openFlow)
			finish();
		// Without a theme, an install event is published through the Facebook SDK with
		// StaticValues.fbKey.
		if(companyTheme==null)
			Settings.publishInstallAsync(this, StaticValues.fbKey);

		// Undoes the venue filtering done by selectVenues. A play with 5 events, trimmed to 2
		// before the event list opened, has all 5 again when the user returns. A null or empty
		// backup leaves the list untouched.
		if(StaticValues.selectedPlay!=null && StaticValues.selectedPlay.Events!=null && backupEvents!=null && backupEvents.size()>0){
			StaticValues.selectedPlay.Events.clear();
			StaticValues.selectedPlay.Events.addAll(backupEvents);
		}		
	}

	/**
	 * Maps a numeric play type, here currentPlayType.index(), to a localized name: 6 gives the
	 * Cinema string. Values outside 0 to 18 return the generic Play string.
	 */
	public String getPlayType(int playType){
		String result = getString(R.string.Play) ;
		switch (playType) {
		case 0:
			result=getString(R.string.Festival);
			break;
		case 1:
			result=getString(R.string.Theatre);
			break;
		case 2:
			result=getString(R.string.Music);
			break;
		case 3:
			result=getString(R.string.Sports);
			break;
		case 4:
			result=getString(R.string.Dance);
			break;
		case 5:
			result=getString(R.string.Conference);
			break;
		case 6:
			result=getString(R.string.Cinema);
			break;
		case 7:
			result=getString(R.string.Show);
			break;
		case 8:
			result=getString(R.string.Musical);
			break;
		case 9:
			result=getString(R.string.Opera);
			break;
		case 10:
			result=getString(R.string.Public);
			break;
		case 11:
			result=getString(R.string.MultipleEvents);
			break;
		case 12:
			result=getString(R.string.Happenings);
			break;
		case 13:
			result=getString(R.string.Art);
			break;
		case 14:
			result=getString(R.string.Streaming);
			break;
		case 15:
			result=getString(R.string.Tour);
			break;
		case 16:
			result=getString(R.string.Movie);
			break;
		case 17:
			result=getString(R.string.Restaurant);
			break;
		case 18:
			result=getString(R.string.EscapeRoom);
			break;
		default:
			break;
		}
		return result;

	}
	
	/**
	 * Non-tour plays go straight to the event list. For tours, selectedV becomes true when at
	 * least one venue is unselected; then selectVenues filters and navigates at once. When every
	 * venue is selected, or the list is empty, the venue list is rebuilt and the panel is shown.
	 */
	public void bookNowBtnClicked(View v){
		if(playDetailsResponse==null || playDetailsResponse.Play==null)
			return;
		if(playDetailsResponse.Play.IsTour){
			boolean selectedV = false;
			for(EventsVenue vv: venues){
				if(vv.isSelected == false){
					selectedV = true;					
					break;
				}
			}
			if(selectedV==true)
				selectVenues(null);
			else{
				createVenuesLists();
				vAdapter.notifyDataSetChanged();
				venueLayout.setVisibility(View.VISIBLE);
			}			
		}else
			gotoEventList();
	}
	/**
	 * Starts true to match createVenuesLists, which marks every venue selected;
	 * selectDeselectAllVenues flips it.
	 */
	public boolean allVenuesChecked=true;
	/**
	 * Gathers the BuildNames of selected venues; with none, a dialog asks the user to pick one.
	 * Otherwise it removes from the shared StaticValues.selectedPlay.Events every event whose
	 * venue name is not among them, then opens the event list.
	 */
	public void selectVenues(View v){
		ArrayList<String> selectedVenueIDs = new ArrayList<String>();

		for(EventsVenue vv: venues){
			if(vv.isSelected==true)
				selectedVenueIDs.add(vv.BuildName);
		}
		if(selectedVenueIDs.isEmpty()){			
			singleBtnDialog(getString(R.string.Venue),
					getString(R.string.PleaseSelectVenue), getString(R.string.Return),
					activity);
		}else{
			// Walks from the last index down, so removing an event does not shift the positions
			// still to be visited.
			for(int i = StaticValues.selectedPlay.Events.size()-1;i>=0;i--){
				// BuildName is matched ignoring case, as the venue list itself was grouped.
				boolean keepEvent = false;
				for(String id: selectedVenueIDs){
					if(id.equalsIgnoreCase(StaticValues.selectedPlay.Events.get(i).Venue.BuildName)){
						keepEvent = true;
						break;
					}
				}
				// Matching events are left in place; only the else branch removes.
				if(keepEvent){

				}else{
					StaticValues.selectedPlay.Events.remove(i);
				}
			}		
			gotoEventList();
			
		}
	}
	/**
	 * Hides the venue panel if it is showing, so it is closed when the user returns.
	 */
	public void gotoEventList(){
		if(venueLayout.getVisibility()==View.VISIBLE)
			venueLayout.setVisibility(View.GONE);

		Intent myIntent = new Intent(getBaseContext(), EventsListActivity.class);
		startActivity(myIntent);	
	}

	/**
	 * Toggles every venue's isSelected together and swaps the checkbox image to match; it uses
	 * allVenuesChecked, not the current flags, to decide the direction.
	 */
	public void selectDeselectAllVenues(View v){
		ImageView checkUncheckImgVenues = findViewById(R.id.checkUncheckImgVenues);
		if(allVenuesChecked==false){
			allVenuesChecked=true;
			for(int i =0;i<venues.size();i++){
				venues.get(i).isSelected=true;				
			}
			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_checked));

		}else{
			allVenuesChecked=false;
			for(int i =0;i<venues.size();i++){
				venues.get(i).isSelected=false;
			}
			checkUncheckImgVenues.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_checkbox_blank));

		}	

		vAdapter.notifyDataSetChanged();
	}

	/**
	 * Interrupts any pending details request before closing the screen.
	 */
	public void backBtnPressed(View v){	
		closeThreads();
		finish();
	}
	/**
	 * Shows the progress dialog and builds the JSON body by concatenation, with the id unquoted:
	 * id 42 gives {"PlayId":42}. The reply is handled in four branches: no parse result, no
	 * Result, a non-zero ResultCode, and success. Every branch dismisses the dialog.
	 */
	public void getDetails(){
			mProgressDialog.show();
		getDetailsThread = new Thread(new Runnable() {
			public void run() {

				String env="{\"PlayId\":"+StaticValues.selectedPlayId+"}";

				String responseString=dopost(detailsClient,StaticValues.getPlayDetails, env, "application/json; charset=utf-8");
				// Cleared before parsing so that a failed parse never leaves an earlier reply in
				// place.
				playDetailsResponse=null;
				try{
					playDetailsResponse=gson.fromJson(responseString, EventPlayDetailsResponse.class);
				}catch(Exception e){
					e.printStackTrace();
				}
				// A missing or unparsable response closes the progress dialog and shows an error
				// message.
				if(playDetailsResponse==null){				
					dismissmProgress();

					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater), getString(R.string.Return),
							activity);
				}else if(playDetailsResponse.Result==null){				
					dismissmProgress();

					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater), getString(R.string.Return),
							activity);
				}else if(playDetailsResponse.Result.ResultCode!=0){
					// A server-supplied ErrorTitle or ErrorDescription replaces the generic text
					// only where it is non-null.
					String title = getString(R.string.UnexpectedError);
					String msg=getString(R.string.pleaseTryAgainLater);
					if(playDetailsResponse.Result.ErrorTitle!=null)
						title = playDetailsResponse.Result.ErrorTitle;
					if(playDetailsResponse.Result.ErrorDescription!=null)
						msg = playDetailsResponse.Result.ErrorDescription;
					dismissmProgress();

					singleBtnDialog(title,
							msg, getString(R.string.Return),
							activity);
				}else{
					dismissmProgress();
					// The play is published to StaticValues before the backup is taken, so both
					// hold the same event objects.
					StaticValues.selectedPlay=playDetailsResponse.Play;
					
					if(backupEvents==null)
						backupEvents = new ArrayList<EventsEvent>();
					
					backupEvents.clear();
					if(playDetailsResponse.Play.Events!=null)
						backupEvents.addAll(playDetailsResponse.Play.Events);
					
					// View updates must run on the UI thread, not on this worker thread.
					runOnUiThread(new Runnable() {
						public void run() {
							// A LowestPrice of 0 hides both the price and the "from" label;
							// otherwise the currency symbol is prefixed to the formatted price.
							if(playDetailsResponse.Play.LowestPrice!=0){
								fromTxt.setVisibility(View.VISIBLE);
								priceTxt.setVisibility(View.VISIBLE);
								priceTxt.setText(getString(R.string.coinSymbol)+doubleToStringFormated(playDetailsResponse.Play.LowestPrice));							
							}else{
								fromTxt.setVisibility(View.GONE);
								priceTxt.setVisibility(View.GONE);
							}
							Picasso.with(context).load(playDetailsResponse.Play.PhotoURL).into(playImage);
							playImage.setVisibility(View.VISIBLE);
							detailsTitle.setText(playDetailsResponse.Play.Title);
							// Non-tour plays show their venue name. Tours show the generic tour
							// text, unless MerchantCode matches one code, ignoring case, which
							// replaces it with a fixed name.
							if(playDetailsResponse.Play.IsTour==false){
								detailsDescription.setVisibility(View.VISIBLE);
								detailsDescription.setText(playDetailsResponse.Play.VenueName);
							}else{
								detailsDescription.setText(getString(R.string.is_tour));
									if(playDetailsResponse.Play.MerchantCode!=null && playDetailsResponse.Play.MerchantCode.equalsIgnoreCase("village"))
										detailsDescription.setText("Village Cinemas");								
							}
							//DISABLE CASH PAYMENT
							if(playDetailsResponse.Play.DisableCashPayment==true)
								Events_DisableCashPayment=true;
							else
								Events_DisableCashPayment=false;

							// Turns h1 to h4 tags into h5 before Html.fromHtml, so every heading
							// renders at the h5 size. replaceAll matches exact lowercase text
							// only, so a tag such as <H2> or <h2 class="x"> is left unchanged.
							if(playDetailsResponse.Play.LongDescription!=null){
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("<h1>","<h5>");
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("<h2>","<h5>");
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("<h3>","<h5>");
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("<h4>","<h5>");
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("</h1>","</h5>");
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("</h2>","</h5>");
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("</h3>","</h5>");
								playDetailsResponse.Play.LongDescription=playDetailsResponse.Play.LongDescription.replaceAll("</h4>","</h5>");
							}	
							// A null description becomes empty, so Html.fromHtml always gets a
							// string.
							if(playDetailsResponse.Play.LongDescription==null)
								playDetailsResponse.Play.LongDescription="";
							informationTxt.setText(Html.fromHtml(playDetailsResponse.Play.LongDescription));

							// With no events, the booking button turns INVISIBLE, keeping its
							// space in the layout, and the not-available text takes its place.
							if(playDetailsResponse.Play.Events==null || playDetailsResponse.Play.Events.size()==0){
								bookNowBtn.setVisibility(View.INVISIBLE);
								notAvailableTxt.setVisibility(View.VISIBLE);
							}else{
								bookNowBtn.setVisibility(View.VISIBLE);
								notAvailableTxt.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
		getDetailsThread.start();
	}
	/**
	 * Interrupt only sets the thread's flag; the run body in getDetails never checks it itself.
	 */
	public void closeThreads(){
		if(getDetailsThread!=null){
			getDetailsThread.interrupt();
			getDetailsThread=null;
		}	
	}

	protected void onDestroy(){
		closeThreads();
		super.onDestroy();


	}
	/**
	 * Shows a custom-layout toast on the UI thread and cancels the previous one first. Calls
	 * within 250 ms of the last shown toast are dropped: after a toast at t=1000, a call at 1200
	 * is ignored and one at 1300 is shown.
	 */
	public void myToast(final String msg, final int length) {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				long now = new Date().getTime();
				// The test is strict, so a call exactly 250 ms later is also dropped;
				// lastToastTime changes only when a toast is shown.
				if (now - lastToastTime > 250){
					if (toast != null) {
						toast.cancel();
					}
					// A space before a line break is removed, so " \n" becomes "\n".
					String newMsg = msg.replaceAll(" \n", "\n");
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toast_layout,
					(ViewGroup) findViewById(R.id.toast_layout_root));
		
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

	public void initProgress(){
		mProgressDialog.setCancelable(true);	
	}
}
