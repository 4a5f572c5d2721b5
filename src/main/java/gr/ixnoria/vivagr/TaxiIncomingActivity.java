/*
 * Tracks a taxi order on a map. It shows the pickup and optional destination from the order
 * details held in StaticValues, then polls the order-details endpoint on a background thread. Each
 * successful reply's BoxState chooses what happens: a searching animation, driver and vehicle
 * details with a moving taxi marker, or leaving the screen. A second thread waits until the
 * location callback from MyLocation fills myCurrentLocation, then frames the user, the pickup and
 * the taxi. Both threads hand UI work to runOnUiThread. onDestroy, myExit and callTaxi interrupt
 * the polling thread; onDestroy also interrupts the location wait.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.Locale;

import orderDetails.OrderDetailsResponse;

public class TaxiIncomingActivity extends FragmentActivity{
	/**
	 * Static, so staticDismissmProgress can reach the dialog and the context without an instance;
	 * each onCreate that gets past its early finish replaces both.
	 */
	static ProgressDialog mProgressDialog = null;
	static Context context;
	Activity activity;
	
	SupportMapFragment mapFragment;
	GoogleMap mapView;
	
	/**
	 * Written by amIConnected on every call: true only when the active network reports
	 * isConnected.
	 */
	public boolean OnlineStatus;
	com.google.gson.Gson gson;
	
	//Marker for incoming taxi
	Marker taxiMarker;
	MarkerOptions taxiMarkerOptions;
	
	//Marker for From
	Marker fromMarker;
	MarkerOptions fromMarkerOptions;
	
	RelativeLayout taxiDetailsLayout,searchingLoadingAnimation;
	
	
	//Various UI Txt's
	TextView priceTxt,fromTxt,taxiNameTxt,driversPhoneTxt,taxiModelTxt,plateNumberTxt,toTxt,toLabel;
	ImageButton backBtn;
	MyLocation myLocation;
	MyLocation.LocationResult locationResult;
	Location myCurrentLocation;
	
	//Thread for where ami background
	Thread whereAmithread;
	
	Thread getRealTimeDataThread;
	Thread getOrderDetailsThread;
	OrderDetailsResponse response;
	/**
	 * Built in onCreate and then used only from the polling thread through dopost.
	 */
	volatile ManagedClient postClient;
	
	/**
	 * Lets onResume run whereAmI only on the first resume, so returning to the screen does not
	 * re-frame the map.
	 */
	boolean firstResume = true;
	/**
	 * Keeps dopost from stacking one offline dialog per 5 s poll; cleared as soon as a poll finds
	 * a connection.
	 */
	boolean offlineDialogShown = false;
	/**
	 * Countdown for re-centring on the moving taxi. Starting at 0, the first poll that moves an
	 * existing marker re-centres and leaves 9. The next nine polls count down to 0, and the
	 * eleventh re-centres again. That is once every ten polls, roughly 50 s plus request time.
	 */
	int followTaxiCount = 0;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
       // Android requires window features to be requested before content is added, so this
       // precedes setContentView.
       requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Debug builds can force the UI language; an empty languageToLoad keeps the device locale.
        if(StaticValues.onDebug && !StaticValues.languageToLoad.equalsIgnoreCase("")){
        	Locale locale = new Locale(StaticValues.languageToLoad);
        	Locale.setDefault(locale);
        	Configuration config = new Configuration();
        	config.locale = locale;
        	getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }
        
        activity = this;
        // If the main activity is gone, the flow is treated as closed; without selectedTaxiDetails
        // (a new process) there is nothing to show. finish() does not end onCreate, so it returns
        // right after finish().
        if(StaticValues.mainActAlive==false){
			StaticValues.openFlow = false;
		}
        if(!StaticValues.openFlow || StaticValues.selectedTaxiDetails==null){
			finish();
			return;
		}
        setContentView(R.layout.incoming_taxi_layout);
        
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.pleaseWait));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgressDialog.setCanceledOnTouchOutside(true);
        
        gson = new Gson();
        priceTxt = (TextView) findViewById(R.id.priceTxt);
        fromTxt = (TextView) findViewById(R.id.fromTxt);
        toTxt = (TextView) findViewById(R.id.toTxt);
        taxiNameTxt = (TextView) findViewById(R.id.taxiNameTxt);
        driversPhoneTxt = (TextView) findViewById(R.id.driversPhoneTxt);
        taxiModelTxt = (TextView) findViewById(R.id.taxiModelTxt);
        plateNumberTxt = (TextView) findViewById(R.id.plateNumberTxt);
        searchingLoadingAnimation = (RelativeLayout) findViewById(R.id.searchingLoadingAnimation);
        taxiDetailsLayout = (RelativeLayout) findViewById(R.id.taxiDetailsLayout);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        toLabel = (TextView) findViewById(R.id.toLabel);
        
        context = this;
        // Must follow the findViewById calls above, because repaint sets the icon on backBtn.
        repaint();
        
        //Initialize all hidden
         taxiDetailsLayout.setVisibility(View.GONE);
         priceTxt.setVisibility(View.GONE);
        
        

        // HumanReadableInfo and From are dereferenced without checks; only the destination is
        // optional here.
        fromTxt.setText(StaticValues.selectedTaxiDetails.HumanReadableInfo.From.AddressInfo);
        // The destination row is shown only when a To address exists; otherwise its label and
        // value are hidden.
        if(StaticValues.selectedTaxiDetails.HumanReadableInfo.To!=null && StaticValues.selectedTaxiDetails.HumanReadableInfo.To.AddressInfo!=null){
        	toTxt.setText(StaticValues.selectedTaxiDetails.HumanReadableInfo.To.AddressInfo);
            toLabel.setVisibility(View.VISIBLE);
            toTxt.setVisibility(View.VISIBLE);
        }
        else{
        	toTxt.setText("");
        	toLabel.setVisibility(View.GONE);
            toTxt.setVisibility(View.GONE);
        }
        
     	//Initialize http POST client
	 	postClient = new ManagedClient(activity, "realTimeDataClient", 35000, 35000, 100, true);
	 	//map - initialization
	 	mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview));
	 	mapView = mapFragment.getMap();
	 	//Find current user position
	 	getMyLocation();
	 	
        mapView.animateCamera(CameraUpdateFactory.zoomTo(17),2000,null);
        mapView.setMyLocationEnabled(true);
        mapView.getUiSettings().setMyLocationButtonEnabled(true);
        mapView.getUiSettings().setZoomControlsEnabled(false);
        
        // A latitude or longitude of exactly 0 is treated as no stored position, and the map keeps
        // only the zoom above.
        if(StaticValues.mySession.currentLat!=0 && StaticValues.mySession.currentLong!=0){
        	LatLng currentPosLatLng = new LatLng(StaticValues.mySession.currentLat, StaticValues.mySession.currentLong);
        	mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(currentPosLatLng, 17));
        }
        
        //Loading animation
        ImageView feta1 = (ImageView) findViewById(R.id.feta1);
        ImageView feta2 = (ImageView) findViewById(R.id.feta2);
        ImageView feta3 = (ImageView) findViewById(R.id.feta3);

        Animation anim_feta1 = AnimationUtils.loadAnimation( context, R.anim.anim_feta1);
        Animation anim_feta2 = AnimationUtils.loadAnimation( context, R.anim.anim_feta2);
        Animation anim_feta3 = AnimationUtils.loadAnimation( context, R.anim.anim_feta3);
        feta1.startAnimation(anim_feta1);
        feta2.startAnimation(anim_feta2);
        feta3.startAnimation(anim_feta3);
        
        //Initialize from and taxi markers
        renderFrom();
        // Always created here, even without a taxi position, so the later marker code can call
        // position() on it.
        taxiMarkerOptions = new MarkerOptions();
        
        // The taxi marker is drawn now only if the stored order already has non-zero coordinates;
        // otherwise the first BoxState 2 reply with a point creates it.
        if(StaticValues.selectedTaxiDetails.RealtimeInfo!=null && StaticValues.selectedTaxiDetails.RealtimeInfo.point!=null &&  StaticValues.selectedTaxiDetails.RealtimeInfo.point.gLat!=0 && StaticValues.selectedTaxiDetails.RealtimeInfo.point.gLong!=0){
        	taxiMarkerOptions.position(new LatLng(StaticValues.selectedTaxiDetails.RealtimeInfo.point.gLat,StaticValues.selectedTaxiDetails.RealtimeInfo.point.gLong)).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.a_taxi_map));
        	taxiMarker = mapView.addMarker(taxiMarkerOptions);
        }
       
        
	 	getRealTimeDataLoop();
       
	}
	
	public void calldriver(View v){
	}
	
	/**
	 * Starts a fresh whereAmI wait, which interrupts any wait still pending.
	 */
	public void refreshPosition(View v){
        whereAmI();
	}
	
	/**
	 * Waits on a background thread, checking once a second, until the location callback sets
	 * myCurrentLocation. A new call or an interrupt ends the previous wait. The camera then
	 * frames the user, the pickup and the taxi if it is placed.
	 */
	public void whereAmI(){
		// An interrupted earlier wait returns from its sleep without moving the camera, so only
		// the newest call frames the map.
		if(whereAmithread!=null){
			whereAmithread.interrupt();
		}
		whereAmithread = new Thread(new Runnable(){
			@Override
			public void run(){
				while (myCurrentLocation==null) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Ignoring the bounds below, this zooms to the user; the bounds animation
						// started afterwards takes over the camera.
						mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myCurrentLocation.getLatitude(),myCurrentLocation.getLongitude()), 17));

						//build bounds
						LatLngBounds.Builder b = new LatLngBounds.Builder();
										

						//Current location of user
						b.include(new LatLng(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude()));
						//Include the From and Taxi markers
						b.include(fromMarkerOptions.getPosition());

						
						if(taxiMarkerOptions!=null && taxiMarkerOptions.getPosition()!=null){
							b.include(taxiMarkerOptions.getPosition());
						}
						//pad the bounds around the markers
						b.include(new LatLng(fromMarkerOptions.getPosition().latitude+0.004, fromMarkerOptions.getPosition().longitude+0.004));
						b.include(new LatLng(fromMarkerOptions.getPosition().latitude-0.004, fromMarkerOptions.getPosition().longitude-0.004));
						
						
						if(taxiMarkerOptions!=null && taxiMarkerOptions.getPosition()!=null){
							b.include(new LatLng(taxiMarkerOptions.getPosition().latitude+0.004, taxiMarkerOptions.getPosition().longitude+0.004));
						}
						
						if(taxiMarkerOptions!=null && taxiMarkerOptions.getPosition()!=null){
							b.include(new LatLng(taxiMarkerOptions.getPosition().latitude-0.004, taxiMarkerOptions.getPosition().longitude-0.004));
						}
						
						
						//Move camera and animate it
						CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 10);
						mapView.animateCamera(cu);
					}
				});
			}
		});
		whereAmithread.start();
	}
	
	@Override
	public void onResume(){
		super.onResume();
		//Check if app was killed by the os when it was on phone memory
		if(StaticValues.mainActAlive==false){
			// A closed flow finishes the screen, but the code below still runs for this resume.
			StaticValues.openFlow = false;
		}
        if(!StaticValues.openFlow){
			finish();
		}
		//Center the map on the first resume only
		try {
			if(firstResume){
				firstResume = false;
				whereAmI();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The Facebook SDK install event is published only when no company theme is loaded.
		if(StaticValues.companyTheme==null){
			Settings.publishInstallAsync(this, StaticValues.fbKey);
	    }
		 
	}
	
	/**
	 * Each pass makes the request and then sleeps 5 s, so the period is 5 s plus the request time
	 * and any retry delay in dopost. The loop ends when myExit, callTaxi or onDestroy interrupts it, either
	 * at the loop check or in sleep.
	 */
	public void getRealTimeDataLoop(){
		getRealTimeDataThread =  new Thread(new Runnable(){
			@Override
			public void run(){
				int i=0;
				// Thread.interrupted clears the flag while checking it, so an interrupt that lands
				// during getRealTimeData ends the loop at this check.
				while (!Thread.interrupted()){
					try {
						getRealTimeData();
						i++;
						if(StaticValues.onDebug){
							// Debug only: logs how many polls this thread has made.
							Log.e("realTime--------------------","i="+i);
						}
						Thread.sleep(5000);
						
					} catch (InterruptedException e) {
						if(StaticValues.onDebug){
							e.printStackTrace();
						}
						break;
					}
				}
			}
		});
	 	getRealTimeDataThread.start();
	}
	
	
	/**
	 * Safe to call from the polling thread, because the visibility change is posted to the UI
	 * thread.
	 */
	public void showLoader(){
		runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	searchingLoadingAnimation.setVisibility(View.VISIBLE);
					
	            }
	    });
	}
	
	@Override
	protected void onStop(){
		super.onStop();
	}
	
	@Override
	protected void onDestroy(){
		// Stops both background threads so neither posts map work to a destroyed screen.
		if(getRealTimeDataThread!=null){
			getRealTimeDataThread.interrupt();
		}
		if(whereAmithread!=null){
			whereAmithread.interrupt();
		}
		super.onDestroy();
	}
	 
	public void getRealTimeData(){
		 

		 // The JSON body is built by concatenation. A token abc and order id 42 give
		 // {"Token":"abc","OrderId":42}, with the id unquoted as a number.
		 String env = "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\",\"OrderId\":"+StaticValues.selectedTaxiItemId+"}";
		 // Returns null when offline; Gson then yields null for it, which falls into the first
		 // failure branch below.
		 String responseString = dopost(postClient,StaticValues.Order_GetDetails,env,"application/json; charset=utf-8",true);
		 // Cleared first so a parse exception leaves null rather than the previous poll's reply.
		 response = null;
		 try {
			 response = gson.fromJson(responseString, OrderDetailsResponse.class);
		 } catch (Exception e) {
			 if(StaticValues.onDebug){
				 e.printStackTrace();
			 }
		 }
		 
		 // A missing reply, a missing Result or a non-zero ResultCode is each handled alike. The
		 // progress dialog closes, the searching animation shows, and the loop retries after its
		 // sleep.
		 if(response==null){
			 dismissmProgress();
			 showLoader();
			 return;
		 }else if(response.Result==null){
			 dismissmProgress();
			 showLoader();
			 return;
		 }else if(response.Result.ResultCode!=0){
			 dismissmProgress();
			 showLoader();
			return;
		 }else{
			 //------Successfull result is arrived-------
			 StaticValues.selectedTaxiDetails = response.Order.Taxi_Details;
			 
			 runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	            	// The switch reads the response field when the UI thread runs it, not when the
	            	// post was made.
	            	switch(response.Order.Taxi_Details.BoxState){
	            	// BoxState 0 leaves the screen and stops polling; 1 keeps showing the search
	            	// animation; 2 shows the assigned taxi; any other value changes nothing.
	            	case 0:
	            		myExit();
	            		break;
	            	case 1:
	            		searchingLoadingAnimation.setVisibility(View.VISIBLE);
	            		break;
					case 2:
						//Render text
						if(response.Order.Taxi_Details.RealtimeInfo!=null && response.Order.Taxi_Details.RealtimeInfo.DriverName!=null){
							taxiNameTxt.setText(response.Order.Taxi_Details.RealtimeInfo.DriverName);
						}
						// Without RealtimeInfo there is nothing more to render.
						if(response.Order.Taxi_Details.RealtimeInfo==null){
							break;
						}
						if(response.Order.Taxi_Details.RealtimeInfo.DriverPhone!=null){
							driversPhoneTxt.setText(response.Order.Taxi_Details.RealtimeInfo.DriverPhone);
							driversPhoneTxt.setVisibility(View.VISIBLE);
							// A new listener is set on each poll that has a phone, replacing the
							// previous one; tapping it calls the driver.
							driversPhoneTxt.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									callTaxi();
								}
							});
							
						}else{
							// Hidden until a later poll supplies a phone.
							driversPhoneTxt.setVisibility(View.GONE);
						}
						
						if(response.Order.Taxi_Details.RealtimeInfo.VehicleDescription!=null){
							taxiModelTxt.setText(response.Order.Taxi_Details.RealtimeInfo.VehicleDescription);
						}
						
						if(response.Order.Taxi_Details.RealtimeInfo.VehiclePlate!=null){
							plateNumberTxt.setText(response.Order.Taxi_Details.RealtimeInfo.VehiclePlate);
						}
						// Shown even when some fields are null; those views keep the text of an
						// earlier poll or the layout default.
						taxiDetailsLayout.setVisibility(View.VISIBLE);
						
						//Render taxi
						if(response.Order.Taxi_Details.RealtimeInfo.point==null){
							// No taxi position yet.
						}else if(taxiMarker!=null){
							// Moves the existing marker in place instead of adding a new one on
							// each poll.
							taxiMarker.setPosition(new LatLng(response.Order.Taxi_Details.RealtimeInfo.point.gLat,response.Order.Taxi_Details.RealtimeInfo.point.gLong));
							taxiMarker.setVisible(true);
							
							if(followTaxiCount<=0){
								mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(taxiMarker.getPosition(), 17));
								followTaxiCount = 10;
							}
							followTaxiCount--;
							
						}else{
							taxiMarkerOptions.position(new LatLng(StaticValues.selectedTaxiDetails.RealtimeInfo.point.gLat,StaticValues.selectedTaxiDetails.RealtimeInfo.point.gLong)).visible(true).icon(BitmapDescriptorFactory.fromResource(R.drawable.a_taxi_map));
					        taxiMarker = mapView.addMarker(taxiMarkerOptions);
						
					        //build bounds
							LatLngBounds.Builder b = new LatLngBounds.Builder();
							//Current location of user
							if( myCurrentLocation != null && myCurrentLocation.getLatitude()!=0 && myCurrentLocation.getLongitude()!=0){
								b.include(new LatLng(myCurrentLocation.getLatitude(), myCurrentLocation.getLongitude()));
							}
							b.include(fromMarkerOptions.getPosition());
							if(taxiMarkerOptions!=null && taxiMarkerOptions.getPosition()!=null){
								b.include(taxiMarkerOptions.getPosition());
							}
							// Same 0.004-degree padding around the pickup and taxi as in whereAmI,
							// so the first view of a new taxi shows both ends.
							b.include(new LatLng(fromMarkerOptions.getPosition().latitude+0.004, fromMarkerOptions.getPosition().longitude+0.004));
							b.include(new LatLng(fromMarkerOptions.getPosition().latitude-0.004, fromMarkerOptions.getPosition().longitude-0.004));
							if(taxiMarkerOptions!=null && taxiMarkerOptions.getPosition()!=null){
								b.include(new LatLng(taxiMarkerOptions.getPosition().latitude+0.004, taxiMarkerOptions.getPosition().longitude+0.004));
							}
							if(taxiMarkerOptions!=null && taxiMarkerOptions.getPosition()!=null){
								b.include(new LatLng(taxiMarkerOptions.getPosition().latitude-0.004, taxiMarkerOptions.getPosition().longitude-0.004));
							}
							//Move camera and animate it
							CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(b.build(), 10);
							mapView.animateCamera(cu);
						}
						// Hidden after any BoxState 2 reply that has RealtimeInfo; a reply without
						// it exits the switch earlier and leaves the animation as it was.
						if(searchingLoadingAnimation!=null){
							searchingLoadingAnimation.setVisibility(View.GONE);
						}
						break;
					default:
						break;
	            	}
					
	            }
			});
			return;
		 }			
	 }
	
	/**
	 * Placeholder literals are used as title and snippet when the pickup has no Name or
	 * AddressInfo. The pickup coordinates must be present, since Location is dereferenced without
	 * a check.
	 */
	public void renderFrom(){
		String title = "asdf";
		String snip = "sadfasfd";
		
		if(StaticValues.selectedTaxiDetails.HumanReadableInfo.From.Name!=null){
			title = StaticValues.selectedTaxiDetails.HumanReadableInfo.From.Name;
		}
		if(StaticValues.selectedTaxiDetails.HumanReadableInfo.From.AddressInfo!=null){
			snip = StaticValues.selectedTaxiDetails.HumanReadableInfo.From.AddressInfo;
		}
		fromMarkerOptions = new MarkerOptions();
		fromMarkerOptions.position(new LatLng(StaticValues.selectedTaxiDetails.HumanReadableInfo.From.Location.gLat,StaticValues.selectedTaxiDetails.HumanReadableInfo.From.Location.gLong)).icon(BitmapDescriptorFactory.fromResource(R.drawable.a_pointa)).visible(true).title(title).snippet(snip);
        fromMarker = mapView.addMarker(fromMarkerOptions);
	}
	/**
	 * Only moves a marker that already exists; before one is created, this does nothing.
	 */
	public void renderTaxi(double lat,double lon){
		if(taxiMarker!=null){
			taxiMarker.setPosition(new LatLng(lat,lon));
			taxiMarker.setVisible(true);
		}
	}
	public void getMyLocation(){
		// The callback only stores the fix; whereAmI polls this field each second instead of being
		// notified.
		locationResult = new MyLocation.LocationResult(){
		    @Override
		    public void gotLocation(final Location location){
		        myCurrentLocation = location;
		        
		    }
		};
		myLocation = new MyLocation();
		// The 10000 is the lookup timeout passed to MyLocation.
		myLocation.getLocation(this, locationResult,10000);//Third parameter is timeout
	}
	public void backBtnPressed(View v){
		myExit();
	}
	/**
	 * Stops polling and records Main as the status in StaticValues before finishing.
	 */
	public void myExit(){
		if(getRealTimeDataThread!=null){
			getRealTimeDataThread.interrupt();
		}
		StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
		finish();
	}
	
	
	/**
	 * Ends the screen before dialling. Any exception from the dial step is swallowed, including a
	 * missing RealtimeInfo or a refused ACTION_CALL, which needs the CALL_PHONE permission.
	 */
	public void callTaxi(){
		//First cancel all threads
		if(getRealTimeDataThread!=null){
			getRealTimeDataThread.interrupt();
		}
		// myExit interrupts the polling thread again, which is harmless, and also sets the resume
		// status.
		myExit();
		try{
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// The tel: URI is built from the phone in the stored order details, which the polling
			// reply refreshes.
			callIntent.setData(Uri.parse("tel:"+StaticValues.selectedTaxiDetails.RealtimeInfo.DriverPhone));
			startActivity(callIntent);
			return;
		}catch(Exception e){
			return;
		}
	}
	
	
	/**
	 * Returns null without sending when offline, after showing a dialog once per offline spell. On a client error it
	 * sleeps delayRetryOnErrors on the calling thread, then still returns whatever the client
	 * produced.
	 */
	public String dopost(ManagedClient client,String url,String envelope,String ctype,boolean dev){
		 String responseString = null;
		 // Offline, nothing is sent and the caller gets null, which getRealTimeData treats as a
		 // failed poll.
		 if(!amIConnected()){
			 if(!offlineDialogShown){
				 offlineDialogShown = true;
				 // The context argument is ignored by singleBtnDialog, which builds its dialog on
				 // this activity.
				 singleBtnDialog("Connection Error","Please check your internet connection and try again","Return", getBaseContext());
			 }
			 return responseString;
		 }else{
			 // Re-arms the offline dialog, so the next loss of connection shows it again.
			 offlineDialogShown = false;
			 responseString = client.dopost(url,envelope,ctype,null);
			 // Sleeping here runs on the polling thread, which stretches the poll period by
			 // delayRetryOnErrors after a failed request.
			 if(client.lastErrorCode!=0){
				 if(client.delayRetryOnErrors>0){
					 StaticValues.Sleep(client.delayRetryOnErrors);
				 }
			 }
		 }
		 return responseString;
	}
	
	
	/**
	 * Only a connected active network counts; a network that is still connecting, or none at all,
	 * returns false.
	 */
	public boolean amIConnected(){
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null) {
			OnlineStatus = false;
		}else{
			TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.getDataState();
			if (networkInfo.isConnected()) {
				// Internet Connection
				OnlineStatus = true;
				connected = true;
			} else if (networkInfo.isConnectedOrConnecting()) {
				//Phone is not connected yet...
				OnlineStatus = false;
			}else{
				OnlineStatus = false;
			}
	
		}
		return connected;
	}
	/**
	 * Posts to the UI thread, so the polling thread can call it. A null or empty title hides the
	 * title row, and a null button text falls back to R.string.Return.
	 */
	public void singleBtnDialog(final String Title,final String msg, final String btn, final Context context){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	final Dialog dialog = new Dialog(TaxiIncomingActivity.this);
    			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			dialog.setContentView(R.layout.dialog_one_btn_layout);
    			dialog.setCancelable(true);
    			//Title
    			TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
    			if(Title!=null && !Title.equalsIgnoreCase("")){
    				titleTxt.setVisibility(View.VISIBLE);
    				titleTxt.setText(Title);
    			}else{
    				titleTxt.setVisibility(View.GONE);
    			}
    			//Message
    			TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
    			message.setText(msg);
    			
    			//Confirm Button
    			Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
    			if(btn == null){
    				confirmBtn.setText(getString(R.string.Return));
    			}else{
    				confirmBtn.setText(btn);
    			}
    			
    			
    			// The button only closes the dialog; the dialog is also cancelable with back.
    			confirmBtn.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					dialog.dismiss();
    				}
    			});
    			
    			dialog.show();
            }
    });
	}
	/**
	 * Posted to the UI thread so the polling thread can call it; the message is reset to the
	 * default wait text before dismissing.
	 */
	public void dismissmProgress(){
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	if(mProgressDialog!=null){
            		mProgressDialog.setMessage(getString(R.string.pleaseWait));
            		mProgressDialog.dismiss();
            	}
            }
        });
	}
	
	/**
	 * Unlike dismissmProgress this does not switch threads, so it must be called on the UI thread.
	 * It relies on the static context that onCreate sets.
	 */
	public static void staticDismissmProgress(){
		if(mProgressDialog!=null){
    		mProgressDialog.setMessage(context.getString(R.string.pleaseWait));
    		mProgressDialog.dismiss();
    	}
	}
	
	/**
	 * Applies the company theme only when one is loaded; otherwise the layout's own colours and
	 * icons stay.
	 */
	public void repaint(){
        if(StaticValues.companyTheme!=null){
	        	
        	LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
        	RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
        	tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
        	// A separator colour of 0 means no separator line, so it is hidden.
        	if(StaticValues.companyTheme.header_Seperator_Line!=0){
	       		lineSeperator.setVisibility(View.VISIBLE);
	       		lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
        	}else{
        		lineSeperator.setVisibility(View.GONE);
        	}
	     // 1* ----TopBar-----------
	        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
	        imageView1.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
	        
	        backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
	   }
	}
	
	
	
}
