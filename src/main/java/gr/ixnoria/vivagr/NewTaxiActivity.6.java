package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import pelnoNex.Point;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import welbeRix.GetLocationDataResponse;
import welbeRix.TaxiListItem;
import welbeRix.TaxiPointFSQ;
import welbeRix.TaxiSearchAdapter;

public class NewTaxiActivity extends FragmentActivity  {

	Activity a;
	Context cx;
	Gson gson;
	GoogleMap mapView;
	Location myCurrentLocation;
	LatLng camPosition;
	EditText searchTxt;
	TextView statusSearchTitleTxt,statusSearchDescription;
	ImageView statusSearchIcon;
	public volatile TaxiStatus currentTaxiStatus = TaxiStatus.FromScreen;
	volatile ManagedClient searchClient;
	ListView allSearchResultsList;
	ArrayList<TaxiPointFSQ> allsearchResultsFSQ ;

	ArrayList<Long> favoritePlacesIds;
	ImageButton backBtn;
	/*counts for taxi categories*/
	int searchAddressesCount = 0,airportCount = 0,portCount = 0 ,trainCount = 0, busCount = 0, coffeeCount = 0 ,nightlifeCount = 0 ,shoppingCount = 0 ,churchCount = 0 ,allCount = 0;
	TextView searchAddressTxt,airportTxt,portTxt ,trainTxt, busTxt, coffeeTxt ,nightlifeTxt ,shoppingTxt ,churchTxt ,allTxt ;
	ImageView searchAddressImg,airportImg,portImg ,trainImg, busImg, coffeeImg ,nightlifeImg ,shoppingImg ,churchImg ,allImg ;
	RelativeLayout searchAddressLayout,airportLayout,portLayout ,trainLayout, busLayout, coffeeLayout ,nightlifeLayout ,shoppingLayout ,churchLayout ,allLayout ;
	
	ArrayList<TaxiListItem> favoritePlacesListItems;
	CustomListViewAdapter favoritePlacesListAdapter,nearbyPlacesListAdapter;

	Thread getFavoritesThread;
	
	ArrayList<TaxiPointFSQ> rendersearchResultsFSQ ;
	TaxiSearchAdapter taxiSearchAdapter ;
	
	ViewFlipper taxiFlipper ;
	FavoriteLocationsResponse favResponse ;
	ArrayList<TaxiPointFSQ> favoritePlaces;
	
	
	ProgressBar nearbyPlacesProgress ;
	/**
	 * This does nothing unless a customer with a token is in the session. The request runs on its
	 * own thread.
	 */
	public void getFavoritePlaces(){
		if(StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null){
		getFavoritesThread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The session is checked again inside the thread because the customer or token can
				// change between scheduling and running.
				if(StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null){
				String env = "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\"}";
					String responseString = dopost(searchClient, StaticValues.getFavoritesUrl, env, "application/json; charset=utf-8");
					// This is cleared before parsing, so a failed parse leaves null instead of the
					// previous call's response.
					favResponse = null;
                    try{
                    	favResponse = gson.fromJson(responseString, FavoriteLocationsResponse.class);
                    }catch(Exception e){
                    	if(StaticValues.onDebug){
			        		Log.e(831+"","parse failled");
			        	}
                    	e.printStackTrace();
                    }

                    // The list is touched only when the call succeeded with ResultCode 0. Any
                    // other outcome keeps the previous favorites.
                    if(favResponse != null && favResponse.Result != null && favResponse.Result.ResultCode == 0){

                    	// The list is created on first use and then cleared, so each refresh
                    	// replaces its contents instead of appending.
                    	if(favoritePlaces == null)
                    		favoritePlaces = new ArrayList<TaxiPointFSQ>();
                    	favoritePlaces.clear();
                    	for(int i=0; i < favResponse.FavoriteLocations.length;i++){
                    		// Placeholder marker bitmaps are set first, so an entry keeps an image
                    		// even if the icon download below fails.
                    		if(favResponse.FavoriteLocations[i].categoryBitmap == null)
                    			favResponse.FavoriteLocations[i].categoryBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.a_bluemarker);
                    		if(favResponse.FavoriteLocations[i].grayBitmap == null)
                    			favResponse.FavoriteLocations[i].grayBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.a_bluemarker);
                    		favoritePlaces.add(favResponse.FavoriteLocations[i]);
                    	}
                    	if(favoritePlaces != null && favoritePlaces.size() > 0){
        					 for(int i =0 ; i< favoritePlaces.size();i++){
        						 try {
        							 // Each favorite's icons are downloaded here. If a download
        							 // throws, the try block is left and the placeholder bitmaps
        							 // set above stay in place, so that entry still has a list
        							 // image.
        							 favoritePlaces.get(i).categoryBitmap = BitmapFactory.decodeStream((InputStream)new URL(favoritePlaces.get(i).CategoryIconURLWhite).getContent());
        							 favoritePlaces.get(i).grayBitmap = BitmapFactory.decodeStream((InputStream)new URL(favoritePlaces.get(i).CategoryIconURLGrey).getContent());
        							 Bitmap.Config conf = Bitmap.Config.ARGB_8888; 
        				             // The marker is built on an 80x90 canvas. The bubble is
        				             // scaled to 80x90 and drawn at (1,1), the 50x50 category icon
        				             // is drawn at (15,15), and the result is shrunk to the 60x70
        				             // marker bitmap.
        				             Bitmap bmp = Bitmap.createBitmap(80, 90, conf);
        				             // decodeStream returns null for data it cannot decode, and
        				             // createScaledBitmap below needs a real bitmap, so the
        				             // placeholder is put back first.
        				             if(favoritePlaces.get(i).categoryBitmap == null)
        				            	 favoritePlaces.get(i).categoryBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.a_bluemarker);
        				            Canvas canvas = new Canvas(bmp);
        						    Paint color = new Paint();
        						    color.setTextSize(35);
        						    color.setColor(Color.WHITE);
        						    canvas.drawBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.a_bluebubble_icon),80, 90, true),1, 1, null);
        						    canvas.drawBitmap(Bitmap.createScaledBitmap(favoritePlaces.get(i).categoryBitmap,50, 50, false), 15, 15, null);
        				            favoritePlaces.get(i).markerBitmap = Bitmap.createScaledBitmap(bmp, 60,70, false);
        				           
        							} catch (Exception e) {
        								e.printStackTrace();
        							} 
        							 
        						 
        					 }
        					// This is reached only when at least one favorite came back.
        					populateFavList();
        					
                    	}
                    }
				}
				
			}
		});
		getFavoritesThread.start();
		}
		
	}
    
	ArrayList<Long> tmpFavoritePlacesIds;
	/**
	 * This can run on the background thread. The lists are rebuilt on the calling thread, and only
	 * the adapter notification is posted to the UI thread.
	 */
	public void populateFavList(){
		  favoritePlacesListItems.clear();
		  tmpFavoritePlacesIds.clear();
		  for(int i = 0 ; i < favoritePlaces.size();i++ ){
			  // Distance is divided by 1000 and shown with the km label. For example, 2500 becomes
			  // "2.5" followed by the km string.
			  favoritePlacesListItems.add(new TaxiListItem(favoritePlaces.get(i).grayBitmap,favoritePlaces.get(i).Name,favoritePlaces.get(i).AddressInfo,(favoritePlaces.get(i).Distance)/1000.0+" "+getString(R.string.km),favoritePlaces.get(i).FavoriteId));
			  tmpFavoritePlacesIds.add(favoritePlaces.get(i).FavoriteId);
		  }
		  // favoritePlacesIds is filled only the first time, while it is empty. Later refreshes
		  // change tmpFavoritePlacesIds but leave it as it was.
		  if(favoritePlacesIds.size() == 0 && tmpFavoritePlacesIds.size() != 0)
			  favoritePlacesIds.addAll(tmpFavoritePlacesIds);
		  
		  runOnUiThread(new Runnable() {
				public void run() {

					 favoritePlacesListAdapter.notifyDataSetChanged();

				   }
				});
	 }
	

	ArrayList<TaxiPointFSQ> areaPlaces;
	GetLocationDataResponse areaPlacesResponse;
	Thread searchPlacesThread;
	public void foursquarePlaces(View v){
		if(myCurrentLocation != null){
			Point myPoint = new Point();
		    if(camPosition != null){
				myPoint.gLat = camPosition.latitude;myPoint.gLong = camPosition.longitude;
			}else
				camPosition = mapView.getCameraPosition().target;

		    String env1 = createPlaceEnvelope(myPoint, 2, null);
			final String env = env1;
			// The nearby list is emptied and its adapter told before the request, so old places
			// are not shown while the new ones load.
			if(areaPlaces != null){
				areaPlaces.clear();
				nearbyPlacesListAdapter.notifyDataSetChanged();
			}
			else
				areaPlaces = new ArrayList<TaxiPointFSQ>();//reset list 


				searchPlacesThread = new Thread(new Runnable() {
					public void run() {
						String responseString=dopost(searchClient,StaticValues.getLocationDataUrl,env,"application/json; charset=utf-8");
						// This is reset for the same reason as favResponse: a parse failure must
						// not reuse an earlier response.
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
							   // Markers and views may only be touched on the UI thread, so the
							   // map update is posted there.
							   runOnUiThread(new Runnable() {
									public void run() {
										// The map is cleared only when places came back. On an
										// empty result the old markers and the progress bar stay
										// as they are.
										if(areaPlaces != null && areaPlaces.size() > 0){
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
    	// Child 2 of the flipper is the search results page. Pressing the button while it is shown
    	// goes back to child 0.
    	if(taxiFlipper.getDisplayedChild() == 2 ){
    		taxiFlipper.setDisplayedChild(0);
    		// Only the FromScreen status shows the menu icon on return. Every other status shows
    		// the back arrow. The company theme icon is used when a theme is set.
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
    		// A new search runs only when there are no results yet. Reopening the page keeps the
    		// earlier results.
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
	
	
   
	public void searchClicked(View v){
		
        // The keyboard is hidden before the new search starts.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchTxt.getWindowToken(), 0);
       
        // Both result lists and the category counts are cleared first, so the filters and counts
        // reflect only the new search.
        allsearchResultsFSQ.clear();
		rendersearchResultsFSQ.clear();
        resetCounts();
		searchAddress(0);
        searchPlaces();
	}
	
	
	public void resetLayout(RelativeLayout rel , TextView txt,int count){
		// A category with no results is shown in light gray. Its text color is reset either way.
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
	 * Every category layout is put back to its unselected look, so that only the one set
	 * afterwards is highlighted.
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
		// A click on a category with a zero count is ignored, so the list never switches to an
		// empty filter.
		if(allCount != 0){
			rendersearchResultsFSQ.clear();
			// allsearchResultsFSQ holds every result, and rendersearchResultsFSQ is what the
			// adapter shows. Each filter rebuilds the shown list from the full one.
			rendersearchResultsFSQ.addAll(allsearchResultsFSQ);
			resetAllCategoriesLayouts();
			setCategory(allLayout, allTxt);
			allImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_other));
			taxiSearchAdapter.notifyDataSetChanged();
		}
	}
	public void addressCategoryClick(View v){
		if(searchAddressesCount != 0){
			rendersearchResultsFSQ.clear();
			for(int i = 0  ; i < allsearchResultsFSQ.size() ; i++){
				// Address results are the ones with VenueCategory 9.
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
				// Airport results are the ones with VenueCategory 3.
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
				// Port results are the ones with VenueCategory 1.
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
				// Train results are the ones with VenueCategory 2.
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
}
