package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.slidingmenu.lib.SlidingMenu;
import pelnoNex.Point;

import errors.ErrorsResultObj;
import java.util.ArrayList;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;
import welbeRix.TaxiListItem;
import welbeRix.TaxiPositionsResponse;

public class NewTaxiActivity extends FragmentActivity {


	TextView placeTypeBtnTxt,favoritesBtnTxt,searchBtnTxt;
	ImageView placeTypeBtnImg,favoritesBtnImg,searchBtnImg;
	RelativeLayout placesBtnLayout,favoritesBtnLayout,searchBtnLayout,historyBtnLayout;
	TextView historyBtnTxt;
	ImageView historyBtnImg;





	static SlidingMenu smenu;
	SlideMenuContents menuContents;
	ArrayList<Marker> taxiMarkers;

	TextView estimatedTimeTxt;
	Button taxiDetailsBtn;
	boolean dirty=false;


	Gson gson;
	volatile ManagedClient searchClient;
	ManagedClient nearbyTaxiClient;
	TaxiPositionsResponse tpr;
	ArrayList<Point> taxiPoints;

	Thread nearbyTaxiThread;
	Tracker myTracker;

	GoogleMap mapView;

	Activity a;
	
	Boolean firstTaxiGet=true;

	ArrayList<TaxiListItem> favoritePlacesListItems;

	LatLng topLeftCorner;
	LatLng bottomRightCorner;
	
	
	

	/**
	 * Reply shape for requests that return only a result object.
	 */
	public class SimpleResponse {
		@SerializedName("Result")
		public ErrorsResultObj Result;
	}
	
	
	
	/**
	 * Request body for reordering favourites: ids in display order, plus the session token.
	 */
	public class ChangeFavoriteOrdersRequest {
		@SerializedName("Favorites")
		public ArrayList<Long> Favorites;
		@SerializedName("Token")
		public String Token;
	}
	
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
						
						
						// The icon name drops the last four characters, e.g. "taxi.png" becomes
						// "taxi". A null or shorter name throws and keeps "catch".
						String iconName = "catch";
						
						try {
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
											
							// An item with defaultSelection "1" sets the global default action. If
							// several items have it, the last one read wins.
							if (StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).defaultSelection!=null && StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")) {
								
								
								defaultSelect = true;
								StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections
										.get(i).menuItems.get(j).type;
							}	
							
							boolean ifi = false;
							
							// Only the first item of the first configured section is flagged. If
							// that section is filtered out, no item gets the flag.
							if (i==0 && j==0) {
								ifi = true;
							}								
							
							try {
								// Set again for every item. Only "true", in any case, hides the
								// persons menu.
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
							
							if (StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).passwordProtected!=null && 
									StaticValues.settings.settings.menus.mainMenu.menuSections
									.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true")) {
								isprotected = true;
							}
							 
							
							// j is the item's position within its section. A failing item is
							// skipped, and the rest of the section is still built.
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



					// i is the section's index in the settings, not in sects. Hidden sections
					// leave gaps in the numbering.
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

			menuContents.initSlideMenu(newsects);

		}
	}
	
	/**
	 * Static, so smenu must already be set. Closes the menu only if it is showing.
	 */
	public static void hideSlidingMenu() {
		
		if (smenu.isMenuShowing()) {
			smenu.toggle();
	
		}
		
	}
	

	public void hideBanner(View v) {
		
		bannerLayout.setVisibility(View.GONE);
		
	}
	
	public void taxiDetails(View v) {
		
		// Switching off clears the markers at once. Switching on draws nothing until the next
		// poll.
		if (StaticValues.getTaxiPositions) {
			removeTaxiMarkers();
			StaticValues.getTaxiPositions = false;
			// Dim background when off, green when on.
			taxiDetailsBtn.setBackgroundColor(0x99000000);
		} else {
			
			StaticValues.getTaxiPositions = true;
			taxiDetailsBtn.setBackgroundColor(0xBB22AA22);
			
		}
		
	}
	
	Location myCurrentLocation;	
	RelativeLayout bannerLayout;
	
	MatProgressDialog mProgressDialog;
	
	public void getNearbyTaxiPositions() {
		
		nearbyTaxiThread = new Thread(new Runnable(){

			@Override
			public void run() {
				
				// Waits for a first location, checking once a second, then polls every 20 s. The
				// server is only called while getTaxiPositions is on, so switching it off pauses
				// requests without stopping the thread.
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
						// An interrupt during the 20 s wait ends the thread.
						break;
					}
			
				} 
			} 
		});
		nearbyTaxiThread.start();
		
	} // end getNearbyTaxiPositions
	
	
	public void getNearbyTaxi() {
		
		// A zero latitude or longitude is treated as no fix. Both visible-area corners must be
		// known before a request is built.
		if (myCurrentLocation != null && myCurrentLocation.getLatitude()!=0 && myCurrentLocation.getLongitude()!=0 && topLeftCorner!=null && bottomRightCorner!=null) {
			
			// Asks for at most 10 taxis inside the visible box, e.g.
			// {"BottomRight":{"gLat":37.9,"gLong":23.8},"TopLeft":{"gLat":38.0,"gLong":23.7},"Count":10}.
			String env = "{\"BottomRight\":{\"gLat\":"+bottomRightCorner.latitude+",\"gLong\":"+bottomRightCorner.longitude+"},\"TopLeft\":{\"gLat\":"+topLeftCorner.latitude+",\"gLong\":"+topLeftCorner.longitude+"},\"Count\":10}";
	

			
			String responseString = dopost(nearbyTaxiClient, StaticValues.getTaxiLocations, env, "application/json; charset=utf-8");
			
			tpr = null;
			
			try {
				tpr = gson.fromJson(responseString, TaxiPositionsResponse.class);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
					
			
			// Only a parsed reply with ResultCode 0 replaces taxiPoints. On any other reply, the
			// previous points and markers stay.
			if (tpr!=null && tpr.Result!=null && tpr.Result.ResultCode==0) {				
				
				taxiPoints.clear();
				
				for (int i=0; i<tpr.Taxis.size(); i++) {
					taxiPoints.add(tpr.Taxis.get(i));
				}
				
				// The map and text views are touched only from the UI thread, so drawing is posted
				// there.
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						
						estimatedTimeTxt.setText(getString(R.string.EstimatedPickupTime)+" "+tpr.ETA+" "+getString(R.string.timeMin));
						renderTaxiMarkers();
						
						
					}});
				
				
			}
		
			
		}
		
	}
	
	public void removeTaxiMarkers() {
		
		// The list is created lazily. Removing markers takes them off the map.
		if (taxiMarkers == null) {
			taxiMarkers = new ArrayList<Marker>();			
		} else {
			
			for (int i=0; i<taxiMarkers.size(); i++) {
				
				taxiMarkers.get(i).remove();
			}
			
		}
		
	}
	
	public void renderTaxiMarkers() {
		

        // This also creates taxiMarkers on the first call, so the add below never sees null.
        removeTaxiMarkers();
		
		if (StaticValues.getTaxiPositions) {
        

			Marker tmp;
			Runtime.getRuntime().gc();
			
		  
			for (int i=0; i<taxiPoints.size(); i++) {
			  
				  
				tmp = null;
				
				if (StaticValues.companyTheme!=null) {
					
					
					
					// The theme's pin must be a BitmapDrawable. A null bitmap falls back to the
					// bundled taxi pin.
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
			
			// The camera is fitted only once, on the first refresh that has at least one taxi and
			// a location. Clearing firstTaxiGet leaves later polls to redraw markers without
			// moving the map.
			if (firstTaxiGet && taxiPoints!=null && taxiPoints.size()>=1 && myCurrentLocation!=null) {
				
				firstTaxiGet=false;
				// Each bound starts at the opposite extreme, so the first taxi always replaces all
				// four.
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
				
				  
				  // Fits the camera to all taxis plus the user, with 100 px of screen padding. The
				  // north edge gets an extra 0.034 degrees, so with taxis between 37.950 and
				  // 37.980 the box runs from 37.950 to 38.014. After the loops, min is never
				  // greater than max, as LatLngBounds needs.
				  mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(minLat, minLong),new LatLng(maxLat+0.034, maxLong)), 100));
				  
				  // The cast truncates the fitted zoom to a whole level, and it is capped at 17 so
				  // that a tight cluster does not zoom in further.
				  int z = (int) mapView.getCameraPosition().zoom;
				  if (z>17) {
					  z=17;
				  }
				  
				  
				  
				  // Keeps the fitted zoom but centres on the user. A latitude or longitude of
				  // exactly 0 counts as no fix, as in getNearbyTaxi.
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
	
	// dirty is cleared before saving, so a second reset does not send the same order again.
	if (dirty) {
		dirty=false;
		saveFavoritesOrder();
	}

}

public Thread saveFavoritesOrderThread;

/**
 * Runs only for a customer with a token. The favourite ids are sent in the list's current order.
 */
public void saveFavoritesOrder() {
	

	
	if (StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null) {
		saveFavoritesOrderThread = new Thread(new Runnable() {
			@Override
			public void run() {

				ChangeFavoriteOrdersRequest cfor = new ChangeFavoriteOrdersRequest();
				cfor.Favorites = new ArrayList<Long>();
				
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
				
				
				// Any reply that parses refreshes the favourites, whatever its result code. A
				// reply that does not parse changes nothing.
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

public void flipToPlaces() {
	
	resetButtonsAndFlippers();
	
	placesBtnLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.a_filter_bg_on));
	
	// Analytics views are not sent while onDebug is set.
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





}
