/*
 * Shows the selected event's venue floor plan as a pannable map with coloured section markers,
 * above an expandable list of the zones a customer may book. onCreate builds the views and calls
 * getEventDetails, which loads the full event on a worker thread unless fullEventDetails is
 * already set, then returns to the UI thread. From there the screen either jumps straight to
 * EventAddTicketsActivity or lists the zones and calls setMap. setMap uses a cached floor-plan
 * file or downloads one through getVenueMapOnline, then sizes the TileView and calls
 * putMarkersInList. Tapping a marker narrows the list through filterZones, and the Clear button or
 * clearSelectedSection widens it again; all of these share selectedEventDetails, mapWidth and
 * mapHeight, and the zones list behind the adapter.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import static Statics.StaticValues.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.qozix.tileview.TileView;

import soltaBex.EventDetailsResponse;
import soltaBex.Event_GetDetailsRequest;
import soltaBex.EventsZones;
import soltaBex.MyPhotoMarker;
import soltaBex.PlayTypes;
import soltaBex.SampleCallout;

import helperClasses.BaseActivity;
import helperClasses.MyBitmapDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;

public class EventsSectionSelectActivity extends BaseActivity {

	ExpandableListView expandableSectionList;
	private TileView tileView;
	/**
	 * mapContainer holds the TileView; mapFallback is hidden in onCreate and not shown again by
	 * this class.
	 */
	LinearLayout mapContainer, mapFallback;
	
	/**
	 * One marker per distinct section Id; a section listed under several zones keeps one marker
	 * that collects every zone id and colour.
	 */
	ArrayList<MyPhotoMarker> markers;
	RelativeLayout infoLayout, parentMapContainer;
	/**
	 * Floor-plan size in image pixels, taken from the event or decoded from the file; 0 means
	 * unknown. The TileView is sized at twice these values, so (mapWidth, mapHeight) is its
	 * centre.
	 */
	int mapHeight=0;
	int mapWidth=0;
	
	SampleCallout callout;
	
	ImageView backBtn;
	/**
	 * Folder under external storage where floor plans are cached; setMap replaces an empty value
	 * with "ticketwallet".
	 */
	String dirname = companyThemeId;
	/**
	 * File name of the floor plan inside dirname, derived from FloorPlanURL; while empty, setMap
	 * shows infoLayout instead of a map.
	 */
	String currentVenueCode = "";
	
	ImageView categoryImg;
	public TextView sectionsTitle;
	Button resetBtn;
	Gson gson;
	Activity activity;
	Context context;
	
	/**
	 * Side length in pixels of every marker bitmap, set to 30dp in putMarkersInList.
	 */
	int radius;
	TextView playTitle;
	TextView eventDescription;
	
	/**
	 * The list the adapter shows. filterZones clears and refills this same instance (it only
	 * creates a new one when null), then calls notifyDataSetChanged.
	 */
	ArrayList<EventsZones> zones;
	SectionsExpandableListAdapter expandAdapter;
	LinearLayout lheader;
	
	/**
	 * Read on the event-details worker thread as well as set on the UI thread.
	 */
	volatile ManagedClient getEventsClient;
	/**
	 * Kept so myExit can interrupt it.
	 */
	Thread getEventDetailsThread;
	@Override
	protected void onStart() {
		super.onStart();
		
		if(currentPlayType==PlayTypes.Movie || currentPlayType==PlayTypes.Cinema)
			sendAnalyticsView(myTracker, "Cinema - Section Selection");
		else 
			sendAnalyticsView(myTracker, "Events - Section Selection");
	}
	
	public void repaint()
	{
		if(companyTheme!=null)
		{
			LinearLayout lineSeperator = (LinearLayout)findViewById(R.id.lineSeperator);
			RelativeLayout tabBar = (RelativeLayout)findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(companyTheme.mainColor);
			if(companyTheme.header_Seperator_Line!=0)
			{
				lineSeperator.setVisibility(View.VISIBLE);
				if(companyTheme.header_Seperator_Line!=1)
					lineSeperator.setBackgroundColor(companyTheme.header_Seperator_Line);
			}
			else
				lineSeperator.setVisibility(View.GONE);
			
		
			TextView title= (TextView)findViewById(R.id.title);
			title.setTextColor(companyTheme.headerTextColor);
			
			
			
			backBtn.setImageDrawable(companyTheme.backIcon);
			
			
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		if(!mainActAlive)
			openFlow = false;
		if(!openFlow) {
			super.onCreate(savedInstanceState);
			this.finish();
			return;
		}
		
		// context and activity are kept so inner listeners and runnables can reach this activity.
		context = this;
		activity = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_select_section_layout);
		
		gson = new Gson();
		playTitle = (TextView)findViewById(R.id.playTitleTxt);
		eventDescription = (TextView)findViewById(R.id.eventDescription);
		expandableSectionList = (ExpandableListView)findViewById(R.id.expandableSectionList);
		infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
		categoryImg = (ImageView)findViewById(R.id.categoryImg);
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		mapFallback = (LinearLayout)findViewById(R.id.mapFallback);
		
		tileView = new TileView(this);
		
		markers = new ArrayList<MyPhotoMarker>();
		
		// Requires selectedEventDetails_v2 to be set before this screen opens; it is read here
		// without a null check.
		playTitle.setText(selectedEventDetails_v2.Title);
		eventDescription.setText(selectedEventDetails_v2.Venue.Name);
		
		// Called only after backBtn has been assigned above, because repaint sets its icon.
		repaint();
	
		// The Clear button is built in code and hidden until a section is picked. It is later
		// added to parentMapContainer, pinned to the bottom-right over the map.
		resetBtn = new Button(activity);
        resetBtn.setText(getResources().getString(R.string.Clear));
        resetBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.s_custom_button_light)); 
        resetBtn.setTextColor(getResources().getColor(R.color.a_not_so_dull_blue));
        resetBtn.setVisibility(View.GONE);
    	resetBtn.setPadding(30, 30, 30, 30);
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	params.setMargins(30, 30, 0, 0);
    	params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);   
    	resetBtn.setLayoutParams(params); 
    	resetBtn.setOnClickListener( new View.OnClickListener()
    	{
    		@Override
    		public void onClick(View v) {
    			try {
    				// No callout exists until a marker is tapped, so any failure here is ignored.
    				tileView.removeCallout(callout);
				} catch (Exception e) {}
    		
				// Passing null ids restores the full zone list and hides this button again.
				filterZones(null, null);
			}
    	});
        
        
        // Header line that shows the name of the tapped section above the list.
        sectionsTitle = new TextView(activity);
        sectionsTitle.setTextColor(getResources().getColor(R.color.a_darkBlue));
        sectionsTitle.setVisibility(View.GONE);
        sectionsTitle.setPadding(10, 15, 10, 10);
        
        mProgressDialog.setCancelable(true);
	    
	    getEventsClient = new ManagedClient(this, "GetEvents", 135000, 135000, 100, true);
		
		// Chooses the category icon, preferring the theme's grey icon. Most types fall back to a
		// bundled grey drawable. Art, Happennings and Public have no fallback, so without a theme
		// icon the image stays as the layout set it. Any unlisted type uses the theater icon.
		switch(currentPlayType)
		{
		case Art:
			if(companyTheme != null && companyTheme.artGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.artGrayIcon);
			break;
		case Cinema:
			if(companyTheme != null && companyTheme.cinemaGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.cinemaGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.cinema_grey));
			break;
		case Conference:
			if(companyTheme != null && companyTheme.conferenceGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.conferenceGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.conference_grey));
			break;
		case Dance:
			if(companyTheme != null && companyTheme.danceGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.danceGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.dance_grey));
			break;
		case EscapeRoom:
			if(companyTheme != null && companyTheme.escapeRoomsnGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.escapeRoomsnGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_escape_grey));
			break;
		case Festival:
			if(companyTheme != null && companyTheme.festivalGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.festivalGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			break;
		case Happennings:
			if(companyTheme != null && companyTheme.happeningsGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.happeningsGrayIcon);
			break;
		case Music:
			if(companyTheme != null && companyTheme.musicGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.musicGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.music_grey));
			break;
		case Musical:
			if(companyTheme != null && companyTheme.musicalGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.musicalGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			break;
		case MultipleEvents:
			if(companyTheme != null && companyTheme.multipleEventsGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.multipleEventsGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_grey_paralliles_elfest));
			break;
		case Opera:
			if(companyTheme != null && companyTheme.operaGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.operaGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			break;
		case Public:
			if(companyTheme != null && companyTheme.publicEventGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.publicEventGrayIcon);
			break;
		case Restaurant:
			if(companyTheme != null && companyTheme.restaurantIconGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.restaurantIconGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_restaurant_grey));
			break;
		case Show:
			if(companyTheme != null && companyTheme.showGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.showGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.show_grey));
			break;
		case Sports:
			if(companyTheme != null && companyTheme.sportsGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.sportsGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.sports_grey));
			break;
		case Theater:
			if(companyTheme != null && companyTheme.theaterGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.theaterGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.theatre_grey));
			break;
		case Tour:
			if(companyTheme != null && companyTheme.tourIconGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.tourIconGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_tour_grey));
			break;
		default:
			if(companyTheme != null && companyTheme.theaterGrayIcon!=null)	
				categoryImg.setImageDrawable(companyTheme.theaterGrayIcon);
			else
				categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.theatre_grey));
			break;
		}
		
		// Starts the load before the map views below exist. This is safe because the worker
		// reports back through runOnUiThread, and that runnable cannot run until this onCreate
		// call has returned on the UI thread.
		getEventDetails();
		
		//---------------------  Initialise Map Container  --------------------------------//
		
		mapContainer = new LinearLayout(this);		
		
		Display display = getWindowManager().getDefaultDisplay(); 
		DisplayMetrics outMetrics = new DisplayMetrics (); 
		display.getMetrics(outMetrics);

		float density  = getResources().getDisplayMetrics().density;
		float heightDp = outMetrics.heightPixels / density;
		float dpWidth = outMetrics.widthPixels / density;
		// Converts the width in dp back to pixels, which gives the screen width again. The map box
		// is therefore square. Example: 1080 px at density 3 is 360 dp, which converts back to
		// 1080 px of height.
		int dynamicHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpWidth,
                getResources().getDisplayMetrics());
		
		ViewGroup.LayoutParams params4 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dynamicHeight);
		mapContainer.setLayoutParams(params4);
		
		// Bordered frame that holds both the map and the Clear button.
		parentMapContainer = new RelativeLayout(this);
		parentMapContainer.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.custom_layout_bg_with_stroke)); 
		parentMapContainer.setPadding(5, 5, 5, 5);
		
		mapContainer.addView(tileView);
		parentMapContainer.addView(mapContainer);
		
		//---------------------  Initialise Zones List  --------------------------------//
		zones = new ArrayList<EventsZones>();
		
		expandAdapter = new SectionsExpandableListAdapter(this, zones);
		
		mapFallback.setVisibility(View.GONE);
		
		
        
		// The map and the section title are added as a list header, so they scroll together with
		// the zone list.
		lheader = new LinearLayout(activity);
		lheader.setOrientation(LinearLayout.VERTICAL);
        
		lheader.addView(parentMapContainer);
		lheader.addView(sectionsTitle);
        
		 // Added before setAdapter, because older Android versions reject list headers added after
		 // an adapter is set.
		 expandableSectionList.addHeaderView(lheader);
        
        parentMapContainer.addView(resetBtn);
		
       
		 expandableSectionList.setAdapter(expandAdapter);
		
	}
	
	public void backBtnPressed(View v)
	{
		myExit();
	}
	/**
	 * Interrupts the details thread if it was started, then closes the screen.
	 */
	public void myExit()
	{
		if(getEventDetailsThread!=null)
			getEventDetailsThread.interrupt();
		finish();
	}
	
	@Override
	public void onPause() {
		// Pairs with tileView.resume in onResume.
		super.onPause();
		tileView.pause();
	}
	
	public TileView getTileView() {
		return tileView;
	}
	
	public void frameTo(final double x, final double y) {
		// Posted to the TileView's queue so the move runs once the view can process it. Called
		// with (mapWidth, mapHeight), it centres the map, because the TileView is twice the plan's
		// size.
		tileView.post( new Runnable() {
			@Override
			public void run() {
				getTileView().moveToAndCenter( x, y );
			}
		});
	}
	
	public void putMarkersInList()
	{
		//---------------------  Create initial Markers List  --------------------------------//
		if(markers==null)
		{
			markers = new ArrayList<MyPhotoMarker>();
		}
		// Example: 30dp at density 2 gives 60-pixel marker bitmaps.
		radius = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources().getDisplayMetrics());
		for(int j=0; j<selectedEventDetails.Venue.Zones.length; j++)
		{
				
			for(int i=0; i<selectedEventDetails.Venue.Zones[j].Sections.size(); i++)
			{
				boolean exists = false;
				
				for(int m=0; m<markers.size(); m++)
				{
					if(markers.get(m).id == selectedEventDetails.Venue.Zones[j].Sections.get(i).Id)
					{
						markers.get(m).zonesId.add(selectedEventDetails.Venue.Zones[j].id);
						markers.get(m).Colors.add(selectedEventDetails.Venue.Zones[j].Color);
						
						Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
						Bitmap bmp = Bitmap.createBitmap(radius,radius, conf); // this creates a MUTABLE bitmap
						Canvas canvas = new Canvas(bmp);

						// Section shared by several zones: one pie slice per zone colour
						int dgrees = 360/markers.get(m).Colors.size();
						int ccRad = 0-dgrees;
						Paint whitecolor = new Paint();
						whitecolor.setColor(Color.WHITE);
						
						// A full-size white disc lies under the slices. The slices are inset by
						// 4px, so a white ring frames them.
						canvas.drawCircle(radius/2, radius/2, radius/2, whitecolor);
						for(int color_i=0; color_i<markers.get(m).Colors.size(); color_i++)
						{
							Paint p = new Paint();
							p.setAntiAlias(true);
							// Color.parseColor throws IllegalArgumentException for a colour string
							// it cannot parse.
							p.setColor(Color.parseColor(markers.get(m).Colors.get(color_i)));
							RectF rect = new RectF();
				            rect.set(4, 4, radius-4, radius-4);
				            
				            ccRad = ccRad + dgrees;
				            canvas.drawArc(rect, ccRad, dgrees, true, p);
				            
					            
						}
						
						// The redrawn pie replaces the marker's icon. It is placed on the map only
						// in the loop further down, so no marker already on the map is affected
						// here.
						ImageView imgV = new ImageView(activity);
						imgV.setImageBitmap(bmp);
						markers.get(m).icon = imgV;
						exists = true;
					}
				}
				
				if(!exists)
				{
					MyPhotoMarker currentMarker = new MyPhotoMarker();
					
					Bitmap.Config conf = Bitmap.Config.ARGB_8888; // see other conf types
					Bitmap bmp = Bitmap.createBitmap(radius,radius, conf); // this creates a MUTABLE bitmap
					Canvas canvas = new Canvas(bmp);

					Paint color = new Paint();
					Paint whitecolor = new Paint();
					color.setColor(Color.parseColor(selectedEventDetails.Venue.Zones[j].Color));
					whitecolor.setColor(Color.WHITE);
					// White disc of half the bitmap, with the zone colour 4px smaller on top.
					// Example: radius 60 gives a white radius of 30 and a coloured radius of 26.
					int wbRad = radius/2;
					int cRadius = wbRad-4;
					canvas.drawCircle(wbRad, wbRad, wbRad, whitecolor);
					canvas.drawCircle(wbRad, wbRad, cRadius, color);
					canvas.drawBitmap(bmp, 0, 0, null);
					
					ImageView imgV = new ImageView(activity);
					imgV.setImageBitmap(bmp);
					currentMarker.icon = imgV;

					// Title, position and id come from the first zone in which this section
					// appears.
					currentMarker.title = selectedEventDetails.Venue.Zones[j].Sections.get(i).Name;
					currentMarker.x_pos = selectedEventDetails.Venue.Zones[j].Sections.get(i).X;
					currentMarker.y_pos = selectedEventDetails.Venue.Zones[j].Sections.get(i).Y;
					currentMarker.id = selectedEventDetails.Venue.Zones[j].Sections.get(i).Id;
					
					currentMarker.zonesId = new ArrayList<Long>();
					currentMarker.zonesId.add(selectedEventDetails.Venue.Zones[j].id);
					
					currentMarker.Colors = new ArrayList<String>();
					currentMarker.Colors.add(selectedEventDetails.Venue.Zones[j].Color);

					markers.add(currentMarker);
				}
			}
		}
		//---------------------  Add markers to mapview  --------------------------------//
		for(int i=0; i<markers.size(); i++)
		{
			// A marker at (0, 0) counts as having no position and is never put on the map.
			if(markers.get(i).x_pos!=0 || markers.get(i).y_pos!=0)
			{
				final int fi = i;
				markers.get(i).icon.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
						tileView.slideToAndCenter(markers.get(fi).x_pos, markers.get(fi).y_pos);
						
						
						boolean below = false;
						int rlPos = 0;
						
						double tileHeight = tileView.getHeight();
						double tileWidth = tileView.getWidth();
						
						// Coordinates are in TileView space, which is twice the plan. The callout
						// goes below the point when y is in the top quarter, and hugs the left or
						// right edge in the outer 20% of width. Example: with mapHeight 800 and
						// mapWidth 1000, y < 400 is below, x < 400 is left and x > 1600 is right.
						if(markers.get(fi).y_pos*1 < (mapHeight * 2) / 4)
							below = true;
						if(markers.get(fi).x_pos*1 < (mapWidth * 2) * 0.2)
							rlPos = 1;
						else if(markers.get(fi).x_pos*1 > (mapWidth * 2) * 0.8)
							rlPos = 2;
						
						// Stored in the field so the Clear button, onResume and
						// clearSelectedSection can remove it.
						callout = new SampleCallout(v.getContext(), markers.get(fi).title, "", below, rlPos);
							// below lets us know to take the pin drop into account for the y offset
							// rl is 0 for middle positions, 1 for left and 2 for right positions
						if( below ) {
							// The y anchor 0.3 puts the callout under the point and -1.3 puts it
							// above. The x anchors -0.05, -0.5 and -0.9 align it left, centred or
							// right.
							if(rlPos == 0)
								tileView.addCallout( callout, markers.get(fi).x_pos, markers.get(fi).y_pos, -0.5f , 0.3f);
							else if(rlPos == 1)
								tileView.addCallout( callout, markers.get(fi).x_pos, markers.get(fi).y_pos, -0.05f, 0.3f );
							else if(rlPos == 2)
								tileView.addCallout( callout, markers.get(fi).x_pos, markers.get(fi).y_pos, -0.9f, 0.3f );
						} else {
							if(rlPos == 0)
								tileView.addCallout( callout, markers.get(fi).x_pos, markers.get(fi).y_pos, -0.5f, -1.3f );
							else if(rlPos == 1)
								tileView.addCallout( callout, markers.get(fi).x_pos, markers.get(fi).y_pos, -0.05f, -1.3f );
							else if(rlPos == 2)
								tileView.addCallout( callout, markers.get(fi).x_pos, markers.get(fi).y_pos, -0.9f, -1.3f );
							
						}
						
						// Collapses every group before the list is narrowed, so no stale group
						// stays open.
						int count = expandAdapter.getGroupCount();
						for (int i = 1; i <= count; i++)
						    expandableSectionList.collapseGroup(i - 1);
						
						callout.transitionIn();
						// Narrows the list to this marker's zones, keeping only the section with
						// this title.
						filterZones(markers.get(fi).zonesId, markers.get(fi).title);
						sectionsTitle.setVisibility(View.VISIBLE);
						sectionsTitle.setText(markers.get(fi).title);
					}
				});
				tileView.addMarker( markers.get(i).icon, markers.get(i).x_pos, markers.get(i).y_pos, -0.5f, -0.5f);
			}
		}
		
	}
	//---------------------  Destroy TileView  --------------------------------//
	@Override
	public void onDestroy() {
		// The TileView is destroyed and the field nulled, so no later call may use tileView.
		super.onDestroy();
		if(tileView != null)
			tileView.destroy();
		tileView = null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Same guard as onCreate, re-checked each time the screen returns.
		if(!mainActAlive)
			openFlow = false;
		if(!openFlow) myExit();

		// Publishes the Facebook SDK app install only when no company theme is loaded.
		if(companyTheme == null)
			Settings.publishInstallAsync(this, fbKey);
		
		tileView.resume();
		
		if(expandableSectionList!=null)
        {
        	try {
        		expandableSectionList.scrollBy( 0, 0 );
			} catch (Exception e) {
			}
        }
		// Each return to the screen drops any callout and resets the list to all zones. It then
		// recentres at (mapWidth, mapHeight), the middle of the doubled TileView. Failures here
		// are ignored.
		try {
			tileView.removeCallout(callout);
		} catch (Exception e) {}
		
		
		try {
			filterZones(null, null);
			frameTo(mapWidth, mapHeight);
		} catch (Exception e) {}
		
	}
	
	//---------------------  Get Event Details  --------------------------------//
	public void getEventDetails()
	{
		if(selectedEventDetails_v2!=null)
		{
			mProgressDialog.show();
			getEventDetailsThread = new Thread(new Runnable() {
		        public void run() {
		        	
		        	// A response already held in fullEventDetails is reused without any request.
		        	if(fullEventDetails == null)
		        	{
						Event_GetDetailsRequest req = new Event_GetDetailsRequest();
						req.EventId = selectedEventDetails_v2.Id;
						// The session token and the coupon are sent only when they are non-empty.
						if (mySession!=null && mySession.currentCustomer!=null && mySession.currentCustomer.Token !=null && !mySession.currentCustomer.Token.equalsIgnoreCase("")) {
							req.Token = mySession.currentCustomer.Token;
						}
						if (paoPrivilege !=null && !paoPrivilege.equalsIgnoreCase("")) {
							req.Coupon = paoPrivilege;
						}
						
						String env = gson.toJson(req);
						// dopost runs on this worker thread, so the UI is not blocked while
						// waiting.
						String responseString = dopost(getEventsClient, EventDetailsUrl, env, "application/json; charset=utf-8");
						
						
						// Each failure case stops the same way: an unparseable body, a null
						// response, a missing Result or a non-zero ResultCode. Each hides the
						// progress dialog, shows one dialog and returns. ErrorTitle and
						// ErrorDescription from the server replace the default texts when present.
						try { 
							fullEventDetails = gson.fromJson(responseString, EventDetailsResponse.class); 
						} 
						catch (Exception e) 
						{ 
							dismissmProgress();
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
							e.printStackTrace();
							return;
						}
						
						if(fullEventDetails==null)
						{
							dismissmProgress();
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
							return;
						}
						else if(fullEventDetails.Result==null)
						{
							dismissmProgress();
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
							return;
						}
						else if(fullEventDetails.Result.ResultCode!=0)
						{
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if(fullEventDetails.Result.ErrorTitle!=null)
								title = fullEventDetails.Result.ErrorTitle;
							if(fullEventDetails.Result.ErrorDescription!=null)
								msg = fullEventDetails.Result.ErrorDescription;
							dismissmProgress();
							singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
							return;
						}
		        	}
		        	dismissmProgress();
		        	// Written on the worker thread; the UI runnable below reads it.
		        	selectedEventDetails = fullEventDetails.CEvent;
		        	
		        	runOnUiThread(new Runnable() {
			    	    public void run() {
			    		    mapHeight = selectedEventDetails.Venue.FloorPlanHeight;
						    mapWidth = selectedEventDetails.Venue.FloorPlanWidth;
			    		    
						    // A single section without a floor plan goes straight to ticket selection
						    if(selectedEventDetails.Venue.Zones.length==1 && selectedEventDetails.Venue.Zones[0].Sections.size()==1 && ( mapHeight==0 || mapWidth==0 ))
							{
								selectedZone = selectedEventDetails.Venue.Zones[0];
								selectedSection = selectedEventDetails.Venue.Zones[0].Sections.get(0);
								Intent myIntent = new Intent(context, EventAddTicketsActivity.class);
								context.startActivity(myIntent);
								myExit();
							}
							else
							{
									// The full list is shown first so it is usable while the floor
									// plan loads.
									filterZones(null, null);
									// Example: a FloorPlanURL of "/images/Venues/hall.png" gives
									// the file name "hall.png".
									currentVenueCode = selectedEventDetails.Venue.FloorPlanURL.replaceAll("/images/Venues/", "");
									setMap();
							}
			    	    }
			    	});
		        }
			});
			getEventDetailsThread.start();
		}
		
	}
	
	//---------------------  Filter Zones from Marker position  --------------------------------//
	public void filterZones(long x_pos, long y_pos)
	{
		for(int i=0; i<markers.size();i++)
			if(markers.get(i).x_pos == x_pos && markers.get(i).y_pos == y_pos)
			{
				filterZones(markers.get(i).zonesId, null);
				break;
			}
				
	}
	//---------------------  Filter Zones when clicked  --------------------------------//
	public void filterZones(ArrayList<Long> selectedIds, String sectionName)
	{
		if(selectedEventDetails!=null)
		{
			if(selectedIds!=null)
			{		
				if(zones == null)
					zones = new ArrayList<EventsZones>();
				else
					zones.clear();
				
				for(int i=0; i<selectedEventDetails.Venue.Zones.length; i++)
				{	
					if(selectedIds.contains(selectedEventDetails.Venue.Zones[i].id))
					{
						if(sectionName!=null && !sectionName.equalsIgnoreCase(""))
						{
							EventsZones tmpZone = new EventsZones();
							tmpZone.Color = selectedEventDetails.Venue.Zones[i].Color;
							tmpZone.Discounts = new ArrayList<>();
							if (selectedEventDetails.Venue.Zones[i].Discounts != null)
								tmpZone.Discounts.addAll(selectedEventDetails.Venue.Zones[i].Discounts);
							tmpZone.id = selectedEventDetails.Venue.Zones[i].id;
							tmpZone.Name = selectedEventDetails.Venue.Zones[i].Name;
							tmpZone.Price = selectedEventDetails.Venue.Zones[i].Price;
							tmpZone.HasCoupon = selectedEventDetails.Venue.Zones[i].HasCoupon;
							tmpZone.Sections = new ArrayList<>();
							for(int k=0; k<selectedEventDetails.Venue.Zones[i].Sections.size(); k++)
							{
								if(selectedEventDetails.Venue.Zones[i].Sections.get(k).Name.equals(sectionName))
									tmpZone.Sections.add(selectedEventDetails.Venue.Zones[i].Sections.get(k));
							}
							
							if(mySession!=null && mySession.currentCustomer!=null && paoPrivilege!=null && !paoPrivilege.equalsIgnoreCase("")) { 
								zones.add(tmpZone);
							} else if(!tmpZone.HasCoupon) {
								zones.add(tmpZone);
							}	
						}
						else
						{
							if(mySession!=null && mySession.currentCustomer!=null && paoPrivilege!=null && !paoPrivilege.equalsIgnoreCase("")) { 
								zones.add(selectedEventDetails.Venue.Zones[i]);
							} else if(!selectedEventDetails.Venue.Zones[i].HasCoupon) {
								zones.add(selectedEventDetails.Venue.Zones[i]);
							}	
						}
					}
				}
				
				try {
					resetBtn.setVisibility(View.VISIBLE);
					sectionsTitle.setVisibility(View.VISIBLE);
				} catch (Exception e) {}
			}
			else
			{
				resetBtn.setVisibility(View.GONE);
				sectionsTitle.setVisibility(View.GONE);
				if(zones == null)
					zones = new ArrayList<EventsZones>();
				else
					zones.clear();
				for(int i=0; i<selectedEventDetails.Venue.Zones.length; i++)
				{	
					if(mySession!=null && mySession.currentCustomer!=null && paoPrivilege!=null && !paoPrivilege.equalsIgnoreCase("")) { 
								zones.add(selectedEventDetails.Venue.Zones[i]);
					} else if(!selectedEventDetails.Venue.Zones[i].HasCoupon) {
						zones.add(selectedEventDetails.Venue.Zones[i]);
					}	
				}
			}
			// Returning false lets the TileView still handle the touch itself for panning and
			// zooming.
			tileView.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
		            // Keep the parent list from intercepting touch events on the map.
		            v.getParent().requestDisallowInterceptTouchEvent(true);
		            return false;
		        }
			});
			
			expandAdapter.notifyDataSetChanged();
		}
		
	}
	
	
	public void clearSelectedSection(View v)
	{
		// Same as the reset button on the map: drops the callout and lists every zone again.
		try {
			tileView.removeCallout(callout);
		} catch (Exception e) {}
		filterZones(null, null);
	}
	
	//---------------------  Create dir if it doesn't exist  --------------------------------//
	public static boolean createDirIfNotExists(String path) {
		// Creates the folder relative to the external storage root. Returns false only when it is
		// missing and mkdirs fails, and logs that only in debug mode.
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				if(onDebug)
					Log.e("Log :: ", "Problem creating Image folder");
				ret = false;
			}
		}
		return ret;
	}
	
	/** The host the venues' floor plans are fetched from: a setting, pointed at the server the app runs against. */
	public static String floorPlanHost = "http://mobile.ticketing.example";

	//---------------------  Get the map from server  --------------------------------//
	public void getVenueMapOnline()
	{
		// Downloads the floor plan on a worker thread into dirname/currentVenueCode. On success it
		// configures the map on the UI thread. On any failure the map is hidden and the header is
		// removed from the list, leaving the zones alone.
		Thread getVenueMapThread = new Thread(new Runnable() {
	        public void run() {
	        	try {
	        		 File venueFile = new File(Environment.getExternalStorageDirectory() + "/" + dirname + "/" + currentVenueCode );
	        		 // Rejects a venue code whose resolved path leaves the cache folder, for
	        		 // example one containing "..".
	        		 if(!isInsideDir(new File(Environment.getExternalStorageDirectory(), dirname), venueFile))
	        			 throw new IOException("Floor plan path outside of image folder");
	        		 URL url = new URL(floorPlanHost + selectedEventDetails.Venue.FloorPlanURL);
	        		 InputStream input = url.openStream();
	        		 try {
	        			 File storagePath = Environment.getExternalStorageDirectory();
	        		     OutputStream output = new FileOutputStream (storagePath + "/" + dirname + "/" + currentVenueCode );
	        		     try {
	        		         byte[] buffer = new byte[1024];
	        		         int bytesRead = 0;
	        		         // read returns -1 at end of stream, which ends the loop.
	        		         while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
	        		             output.write(buffer, 0, bytesRead);
	        		         }
	        		     } 
	        		     finally {
	        		         output.close();
	        		         input.close();
	        		     }
					} catch (Exception e) {
						// A partly written file is deleted, so the next visit does not treat it as
						// cached. The exception is then rethrown to the outer handler.
						try { input.close(); } catch (IOException e2) {}
						venueFile.delete();
						if(onDebug)
							e.printStackTrace();
						throw e;
					}
	        		 
	        		 runOnUiThread(new Runnable() {
	        		      public void run() {
	        		    	  	// The plan size is taken from the event when known; otherwise it
	        		    	  	// is read by decoding the downloaded image.
	        		    	  	if(mapHeight == 0 || mapWidth == 0)
	        		    	  	{
		        		    		File file = new File(Environment.getExternalStorageDirectory() + "/" + dirname + "/" + currentVenueCode );
		        		    		FileInputStream streamIn = null;
		        		    		try {
		        		    			streamIn = new FileInputStream(file);
		        		    		} catch (FileNotFoundException e1) {
		        		    			e1.printStackTrace();
		        		    		}
		        		    		Bitmap bitmap = BitmapFactory.decodeStream(streamIn);
		        		    		if(streamIn!=null)
		        		    			try {
		        		    				streamIn.close();
		        		    			} catch (IOException e) {
		        		    				e.printStackTrace();
		        		    			}
		        		    		mapHeight = bitmap.getHeight();
		        		    		mapWidth = bitmap.getWidth();
		        		    		
			        				if( mapHeight==0 || mapWidth==0 )
			        					mapContainer.setVisibility(View.GONE);
			        				else
			        					mapContainer.setVisibility(View.VISIBLE);
	        		    	  	}
	        		    	  
	        		         	// The TileView is sized at twice the plan. It is centred and given
	        		         	// this class's decoder, and the venue file name is passed to
	        		         	// addDetailLevel with scale 0.1.
	        		         	tileView.setSize(mapWidth * 2, mapHeight * 2);
	        		         	frameTo(mapWidth , mapHeight);
	        		         	tileView.setDecoder(new MyBitmapDecoder());
	        		         	tileView.addDetailLevel(0.1f, "", currentVenueCode + "");
	        		         	
	        		         	
	        		         	if( mapHeight==0 || mapWidth==0 )
	        		         		parentMapContainer.setVisibility(View.GONE);
	        		         	else
	        		         		parentMapContainer.setVisibility(View.VISIBLE);
	        		         	
	        		         	infoLayout.setVisibility(View.GONE);
	        		         	putMarkersInList();
	        		         	// Fits the whole plan in the frame: by height when the plan is
	        		         	// taller than wide, otherwise by width. Example: plan 1000×600 in
	        		         	// a 1080-pixel-wide frame gives 1080 / 2000 = 0.54. The size check
	        		         	// avoids dividing by zero.
	        		         	if(mapWidth > 0 && mapHeight > 0)
	        		         		tileView.setScale(mapWidth < mapHeight ? parentMapContainer.getHeight() / (mapHeight * 2.0) : parentMapContainer.getWidth() / (mapWidth * 2.0));
						}
					});
	        	} 
	        	catch (Exception e) 
	        	{
					// Any failure, including the path check, falls back to the list alone.
					activity.runOnUiThread(new Runnable() {
	        		     public void run() {
	        		    	 mapContainer.setVisibility(View.GONE); 
	        		    	 expandableSectionList.removeHeaderView(lheader);
	        		     }});
					e.printStackTrace();
	        	}
			}
		});
		getVenueMapThread.start();
	}	
	/**
	 * Compares canonical paths, which resolve ".." and links. The trailing separator stops a
	 * sibling folder from matching by prefix. Example: base /sdcard/wallet becomes
	 * "/sdcard/wallet/", which "/sdcard/walletX/a" does not start with.
	 */
	private static boolean isInsideDir(File baseDir, File file) throws IOException {
		String basePath = baseDir.getCanonicalPath();
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		return file.getCanonicalPath().startsWith(basePath);
	}
	
	//---------------------  Set Map on TileView  --------------------------------//
	public void setMap()
	{
		if(currentVenueCode!=null && !currentVenueCode.equalsIgnoreCase(""))
		{
			
			try {   
				if(dirname.equalsIgnoreCase(""))
					dirname = "ticketwallet";
				// Ensures the cache folder exists before any file in it is read or written.
				createDirIfNotExists(dirname);
				File file = new File(Environment.getExternalStorageDirectory() + "/"+ dirname + "/" + currentVenueCode );
				if(!isInsideDir(new File(Environment.getExternalStorageDirectory(), dirname), file)) {
					infoLayout.setVisibility(View.VISIBLE);
					mapContainer.setVisibility(View.GONE);
				}
				else if(file.exists()) {
					if(StaticValues.onDebug)
						Log.e("Exists : path", Environment.getExternalStorageDirectory() + "/" + dirname + "/" + currentVenueCode );
					// lastModified returns 0 when it cannot be read, which makes the file count as
					// stale.
					long dd = file.lastModified();
					long now = new Date().getTime();
					
					
					// Cached floor plans older than a day are downloaded again
					if(now - dd > 24 * 60 * 60 * 1000)
					{
						file.delete();
						getVenueMapOnline();
					}
					else
					{
						mapContainer.setVisibility(View.VISIBLE);
						parentMapContainer.setVisibility(View.VISIBLE);
						// When the event gives no plan size, it is read from the cached image; a 0
						// result hides the map.
						if(mapHeight == 0 || mapWidth == 0)
						{
							FileInputStream streamIn = new FileInputStream(file);
							Bitmap bitmap = BitmapFactory.decodeStream(streamIn);
							streamIn.close();
							mapHeight = bitmap.getHeight();
							mapWidth = bitmap.getWidth();
							
							if( mapHeight==0 || mapWidth==0 )
							{
								mapContainer.setVisibility(View.GONE);
								parentMapContainer.setVisibility(View.GONE);
							}
						}
						
	         	        tileView.setSize(mapWidth * 2, mapHeight * 2);
	         	        frameTo(mapWidth , mapHeight);
	         	        tileView.setDecoder(new MyBitmapDecoder());
	         	        tileView.addDetailLevel(0.1f, "", currentVenueCode + "");
	         	        
	         	        
        		         
	         	        infoLayout.setVisibility(View.GONE);
	         	        putMarkersInList();
					 }
				} 
				else
				{
					if(StaticValues.onDebug)
						Log.e("NOT exists", Environment.getExternalStorageDirectory() + "/" + dirname + "/" + currentVenueCode );
					getVenueMapOnline();
				}
				
				double width = parentMapContainer.getWidth();
				double	height = parentMapContainer.getHeight();

				// Same fit rule as in getVenueMapOnline. On the download path mapWidth or
				// mapHeight may still be 0 here, so the guard skips scaling and the download sets
				// the scale later.
				final double scale = mapWidth < mapHeight ? height / (mapHeight * 2) : width / (mapWidth * 2 );

				if(mapWidth > 0 && mapHeight > 0)
					tileView.setScale( scale );
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
			// The progress dialog is dismissed here even when a download is still running in the
			// background.
			dismissmProgress();
			
		}
		else
		{
			infoLayout.setVisibility(View.VISIBLE);
			mapContainer.setVisibility(View.GONE);
			dismissmProgress();
		}
	}
}
