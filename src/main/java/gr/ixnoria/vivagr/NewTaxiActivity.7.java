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
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import pelnoNex.Point;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import welbeRix.GetLocationDataResponse;
import welbeRix.TaxiHistoryObj;
import welbeRix.TaxiHistoryResponse;
import welbeRix.TaxiPointFSQ;
import welbeRix.TaxiSearchAdapter;

/**
 * Taxi screen that runs address, place and history requests on background threads and shows the
 * results filtered by venue category. Worker threads fill the shared lists, and the lists are
 * rendered through runOnUiThread.
 */
@SuppressWarnings("deprecation")
public class NewTaxiActivity extends FragmentActivity {
	Gson gson;
	
	/**
	 * Per-category result counts. A zero count makes that category's click handler return at once.
	 */
	int busCount = 0;
	int coffeeCount = 0;
	int nightlifeCount = 0;
	int shoppingCount = 0;
	int churchCount = 0;
	
	Location myCurrentLocation;

	ArrayList<TaxiPointFSQ> places;
	ArrayList<TaxiPointFSQ> rendersearchResultsFSQ;
	ArrayList<TaxiPointFSQ> allsearchResultsFSQ;
	Activity a;
	Context cx;

	Thread searchThread;
	volatile Thread getHistoryThread;
	ArrayList<TaxiPointFSQ> addresses;
	volatile ManagedClient searchClient;
	EditText searchTxt;
	GetLocationDataResponse addressesResponse;
	GetLocationDataResponse placesResponse;
	Thread searchAddressThread;
	GoogleMap mapView;
	LatLng camPosition;

	boolean searcha = false;
	boolean searchb = false;

	public volatile TaxiStatus currentTaxiStatus = TaxiStatus.FromScreen;

	RelativeLayout busLayout;
	RelativeLayout coffeeLayout;
	RelativeLayout nightlifeLayout;
	RelativeLayout shoppingLayout;
	RelativeLayout churchLayout;
	ImageView busImg;
	TextView busTxt;
	ImageView coffeeImg;
	TextView coffeeTxt;
	ImageView nightlifeImg;
	TextView nightlifeTxt;
	ImageView shoppingImg;
	TextView shoppingTxt;
	ImageView churchImg;
	TextView churchTxt;

	ArrayList<TaxiHistoryObj> renderedHistoryObjs;
	ArrayList<TaxiHistoryObj> allHistoryObjs;
	TextView searchedHistoryCountTxt;
	TextView completedHistoryCountTxt;
	TextView allHistoryCountTxt;
	MatProgressDialog mProgressDialog;
	ImageButton backBtn;

	RelativeLayout placesListviewLayout;
	ViewFlipper taxiFlipper;
	TaxiSearchAdapter taxiSearchAdapter;

	public void busCategoryClick(View v) {
		// A zero count means no result has this category. The click is ignored and the current
		// selection and list stay as they are.
		if (busCount == 0) {
			return; 
		}

		// The rendered list is rebuilt from the full result set, keeping only VenueCategory 10.
		// The other category handlers do the same with 5, 6, 7 and 8.
		rendersearchResultsFSQ.clear();
		for (int i = 0; i < allsearchResultsFSQ.size(); i++) {
			if (allsearchResultsFSQ.get(i).VenueCategory == 10) {
				rendersearchResultsFSQ.add(allsearchResultsFSQ.get(i));
			} 
		}
		resetAllCategoriesLayouts();
		setCategory(busLayout, busTxt);
		busImg.setImageDrawable(cx.getResources().getDrawable(R.drawable.icon_white_bus));
		// The adapter is notified last, after the list is rebuilt and the highlight and icon are
		// set.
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

	public void historyBtnClicked(View v) {
		// If there is no session customer or no token, the user is sent to login instead of the
		// history page.
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
		} else {
			if (placesListviewLayout.getVisibility() == View.VISIBLE) {
				placesListviewLayout.setVisibility(View.GONE);
			}
			// Child 3 of taxiFlipper is the history page. The back button shows the theme icon
			// when a company theme is set, and the default arrow otherwise.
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

	public void whereAmIBtnClicked(View v) {
		resetButtonsAndFlippers();
		if (taxiFlipper.getDisplayedChild() != 0) {
			taxiFlipper.setDisplayedChild(0);
			// Back on child 0, the button shows the menu icon only for the FromScreen status. Any
			// other status gets the back icon.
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

	public void getHistory() {
		// Without a customer token the call does nothing, not even showing the progress dialog.
		if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null) {
			mProgressDialog.show();
			getHistoryThread = new Thread(new Runnable() {
				@Override
				public void run() {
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
						// A null Taxis leaves the history empty instead of failing.
						if (thr.Taxis != null) {
							allHistoryObjs.addAll(thr.Taxis);
						}
						dismissmProgress();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The counting and text updates run on the UI thread because they
								// touch views.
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

	public void searchAddress(final int lookoutType) { // find address and places nearby based on query string
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		searcha = true;
		final String searchString = searchTxt.getText().toString();
		// lookoutType 4 is a map-centred search. Its counts are reset before the thread starts,
		// and its envelope carries the camera point. Any other type sends no point and type 0.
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
						// mapView is read only on the UI thread, so the posted runnable fills
						// camPosition for later searches. This request still goes out with
						// myPoint's coordinates unassigned.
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
					// The loader closes only when both searcha and searchb are false. A
					// lookoutType 4 search is the exception and closes it on its own result. Every
					// branch below repeats the same test.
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
						// Locations without bitmaps get the default drawables before they are
						// counted and added.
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
					// This method only appends to allsearchResultsFSQ, so earlier results and
					// those from searchPlaces stay in it.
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
				// Without a known current location, no request is made.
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
						// This follows the same rule as searchAddress: dismissLoader runs only
						// when neither flag is set. Here there is no lookoutType exception.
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
								// Each place has its own try block. A failed download leaves that
								// place in the list without a marker or a category count, and the
								// loop moves on to the next place.
								try {
									places.get(i).categoryBitmap = BitmapFactory.decodeStream((InputStream) new URL(places.get(i).CategoryIconURLWhite).getContent());
									Bitmap.Config conf = Bitmap.Config.ARGB_8888;
									// The marker is built on an 80x90 canvas. The bubble is drawn
									// at (1,1) and the icon, scaled to 50x50, at (10,10), so the
									// icon spans x 10 to 60. The result is then shrunk to 60x70,
									// about 0.75 of each side.
									Bitmap bmp = Bitmap.createBitmap(80, 90, conf);
									Canvas canvas = new Canvas(bmp);
									Paint color = new Paint();
									color.setTextSize(35);
									color.setColor(Color.TRANSPARENT);
									// marker: category icon drawn over the bubble background
									Bitmap myoBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.a_bluebubble_icon), 80, 90, true);
									canvas.drawBitmap(myoBitmap, 1, 1, null);
									canvas.drawBitmap(Bitmap.createScaledBitmap(places.get(i).categoryBitmap, 50, 50, false), 10, 10, null);
									Bitmap out = Bitmap.createScaledBitmap(bmp, 60, 70, false);
									places.get(i).markerBitmap = out;
									// A missing grey icon URL falls back to the bubble drawable.
									if (places.get(i).CategoryIconURLGrey == null) {
										places.get(i).grayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.a_bluebubble_icon);
									} else {
										places.get(i).grayBitmap = BitmapFactory.decodeStream((InputStream) new URL(places.get(i).CategoryIconURLGrey).getContent());
									}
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
	

}
