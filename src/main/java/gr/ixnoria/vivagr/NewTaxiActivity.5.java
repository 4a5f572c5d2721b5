package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.slidingmenu.lib.SlidingMenu;
import java.util.ArrayList;
import welbeRix.TaxiListItem;
import welbeRix.TaxiPointFSQ;
import welbeRix.TaxiStopObj;
import welbeRix.TaxiWhenLayout;

import walletMenu.WalletMenuView;

public class NewTaxiActivity  extends FragmentActivity{
	
	ViewFlipper taxiFlipper;
	
	static SlidingMenu smenu; 
	
	Activity a;
	Context c;
	
	Location myCurrentLocation;
	MyLocation.LocationResult locationResult;
	
	Thread sleepUntilSearch;
	
	double finalDistance=0;
	long finalTime=0;
	
	public volatile TaxiStatus currentTaxiStatus=TaxiStatus.FromScreen;
	
	boolean pointerWithIcon = false;
	GoogleMap mapView;
	
	ImageButton backBtn;
	EditText passwordTxt,passwordTxtl;
	
	ArrayList<TaxiPointFSQ> areaPlaces;
	ArrayList<TaxiListItem> areaPlacesListItems;
	CustomListViewAdapter nearbyPlacesListAdapter;
	ImageButton heartBtn;
	boolean inViewPoints;
	
	LinearLayout commentsLayout;
	
	TaxiPointFSQ currentPoint;
	
	Tracker myTracker;

	TaxiWhenLayout taxiWhenLayout;
	
	Thread deleteFromFavoritesThread;
	
	WalletMenuView walletMenu;
	
	volatile ManagedClient searchClient;
	
	Thread whereAmithread;
	
	boolean firstResume = true;
	boolean usedToBeReseller = false;
	
	RelativeLayout placesListviewLayout;
	ProgressBar nearbyPlacesProgress;
	
	Thread nearbyTaxiThread;
	
	
	@Override
	public void onResume(){
		super.onResume();
		

		// Each restart or logout status ends this screen. myExit only calls finish, so the rest of
		// onResume still runs.
		if (StaticValues.mainActAlive == false)
			StaticValues.openFlow = false;

		if (StaticValues.openFlow == false)
			myExit();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart)
			myExit();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart)
			myExit();

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller)
			myExit();

		// JustLogged ends the screen only when the user had been a reseller, and the flag is
		// cleared so this happens once.
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged)
			if(usedToBeReseller){
				usedToBeReseller =false;
				myExit();
				}
		
		WalletApplication.activityResumed();
		
		getFavoritePlaces();
		
		try {
			// The fallback position and the taxi refresh run only on the first resume. The
			// fallback is written only into a location that already exists.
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
				
				whereAmI(true);
			}
			walletMenu.resume();
		}catch(Exception e){ e.printStackTrace(); }
		
		// Without a non-empty token there is no logged-in customer, so any selected account is
		// dropped.
		if(StaticValues.mySession.currentCustomer==null || StaticValues.mySession.currentCustomer.Token==null || StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("") ){
			StaticValues.mySession.selectedAccount=null;
		}
		
		
	}
	

	public void login(View v){
		
		// Login and registration need a connection. Otherwise a single-button error dialog is
		// shown.
		if(amIConnected()==false){
		
			singleBtnDialog(getString(R.string.connectionError),
					getString(R.string.checkYourConnection),
					getString(R.string.Return));
			
			
		}else{
		
			// Closes the sliding menu before leaving the screen.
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

	
	public void callUsNow(View v){
		try{
			
			if(StaticValues.CallUsNowPhoneNumber!=null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")){
				Intent intent = new Intent(Intent.ACTION_CALL);
				// The number is parsed as is, so it must already be a tel: URI for ACTION_CALL.
				// Any failure to start the call is caught and only printed.
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				
				
				// Analytics are skipped in debug builds.
				if(!StaticValues.onDebug)
					StaticValues.sendAnalyticsView(myTracker,"Wallet Menu; Tap; Call Support");
				
				startActivity(intent);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void logout(View v){
		
		Intent myIntent = new Intent(getBaseContext(),
				WalletOptionsActivity.class);
		startActivity(myIntent);
		
	}
	
	
	public void walletMenu(View v){
		smenu.showSecondaryMenu();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		WalletApplication.activityPaused();
		
	}
	
	public void setMarkerWithIcon(boolean set){
		if(set){
			pointerWithIcon = true;
		}else{
			pointerWithIcon = false;
		}
	}


	public void getMyLocation(){
		
		locationResult = new MyLocation.LocationResult(){
	        @Override
	        public void gotLocation(Location location){

	        	myCurrentLocation = location;

	        }

	    };

	}
	
	public  void whereAmI(final boolean refreshTaxis){
		
		getMyLocation();
		
    	whereAmithread = new Thread(new Runnable(){

    		@Override
    		public void run(){
				// Polls once a second until the gotLocation callback sets myCurrentLocation. The
				// loop has no other exit.
				while(myCurrentLocation==null){
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}				
					
				}
				

				
				NewTaxiActivity.this.runOnUiThread(new Runnable(){

					@Override
					public void run(){
						
						try{
							// The map's own fix replaces the callback's location. A failure is
							// ignored, and a null result becomes a new Location at 0,0, which the
							// check below treats as unknown.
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

				if(refreshTaxis){

					try {
						// Waits 20 seconds after centring the map, then fetches nearby taxis on
						// the UI thread.
						Thread.sleep(20000);
					} catch (InterruptedException e) {
						e.printStackTrace();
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
				// The typed password is kept in StaticValues.tempPassword before SwitchAccActivity
				// starts.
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


	@Override
	public void onBackPressed(){
		
		hideSoftKeyboard(this);
		
		resetButtonsAndFlippers();
		
		// Back unwinds one layer at a time: the comments overlay, then the flipper to child 0,
		// then the places list, and only then the booking step.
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
					
					// Step order backwards: Stop to When, When to To, To and Mid to From. From
					// ends the app.
					switch(currentTaxiStatus){
						case FromScreen:
							
							// Set before finishing so the rest of the flow also closes.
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
	
	
	public void backBtnPressed(View v){

		hideSoftKeyboard(this);
		
		resetButtonsAndFlippers();

		// Both branches set the menu icon. The block below may replace it with the back icon when
		// the flipper was not on child 0.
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
							
				        	// Unlike the hardware Back key, the on-screen button opens the sliding
				        	// menu on the first step instead of exiting.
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
	
	
	public void nextBtnPressed(View v){

		switch(currentTaxiStatus){
			case FromScreen:
				
				// A step advances only while heartBtn is visible. The chosen point becomes pickup
				// (A) or destination (B), and historyid is reset to 0.
				if(heartBtn.getVisibility()==View.VISIBLE){

					StaticValues.historyid = 0;
					StaticValues.selectedpointA = currentPoint;
					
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
				
				// When the taxi needs extra info, the comments view opens before checkout.
				if(StaticValues.taxiNeedsExtraInfo)
					showCommentsView();
				else
					searchingCabLayout();
				
				break;
			case StopScreen:

				// A stop always gets a fixed Stay of 3, which searchingCabLayout adds to the trip
				// minutes.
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
	
	public void myExit(){
		// The nearby-taxi thread is interrupted before finishing so it stops working for a closed
		// screen.
		if(nearbyTaxiThread!=null)
			nearbyTaxiThread.interrupt();
		finish();
	}
	
	
	public void searchingCabLayout(){
		
		// A customer with a token goes to checkout. Anyone else is sent to the login choice.
		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null){
	
				sleepUntilSearch = new Thread(new Runnable(){
	
					@Override
					public void run(){
	
						try{
	
							// The short sleep moves the hand-off to checkout onto a later
							// UI-thread pass.
							Thread.sleep(10);
	
							NewTaxiActivity.this.runOnUiThread(new Runnable(){
	
								@Override
								public void run(){
	
									// A rendezvous of 0 means none was chosen, so any earlier
									// StaticValues.taxiRendezvous is kept.
									if(taxiWhenLayout.getRendezvousDtm()!=0)
										StaticValues.taxiRendezvous = taxiWhenLayout.getRendezvousDtm();
									
									// Both selectedpointA and selectedpointB must be set by now,
									// or this throws inside the UI runnable. Null names and
									// addresses become empty strings.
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
									
									StaticValues.taxiDistance = finalDistance;
									// finalTime is in minutes and stored here in seconds. For
									// example, 12 minutes gives 720, or with the 3-minute stop (12
									// + 3) * 60 = 900.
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
	
	
	public void populatePlacesList(){


		// The list is cleared first so it mirrors areaPlaces exactly.
		areaPlacesListItems.clear();
		for(int i=0; i<areaPlaces.size(); i++){
			
			// Distance is in metres and shown in km. For example, 1250 shows as "1.25 km".
			areaPlacesListItems.add(new TaxiListItem(areaPlaces.get(i).grayBitmap, areaPlaces.get(i).Name, areaPlaces.get(i).AddressInfo, ((double)areaPlaces.get(i).Distance)/((double)1000)+" "+getString(R.string.km), areaPlaces.get(i).FavoriteId));
		
		}

		nearbyPlacesListAdapter.notifyDataSetChanged();
	}
	
	public void foursquarePlacesList(View v){

		if(placesListviewLayout.getVisibility() == View.GONE){
			
			placesListviewLayout.setVisibility(View.VISIBLE);
			
			if(StaticValues.companyTheme!=null){
				backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			}else{
				backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				
			}

			areaPlacesListItems.clear();
			nearbyPlacesListAdapter.notifyDataSetChanged();

			taxiFlipper.setDisplayedChild(0);
			
			// Cached places are reused only when they are non-empty and inViewPoints is set.
			// Otherwise a fresh search runs with the progress bar shown.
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
	
	public void deletePlaceFromFavorites(final long favId){

		deleteFromFavoritesThread = new Thread(new Runnable(){

			@Override
			public void run(){

				
				// For example, FavoriteId 42 gives {"Token":"…","FavoriteId":42}. currentCustomer
				// must be non-null here.
				String env= "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\","+
							"\"FavoriteId\":"+favId+
						"}";



				// Posted from a background thread because it is a network call.
				dopost(searchClient,StaticValues.deleteFromFavoritesUrl,env,"application/json; charset=utf-8");

			}
		});

		deleteFromFavoritesThread.start();
		

	}
	
}
