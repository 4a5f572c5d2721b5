/*
 * Fetches payment points from a web service and shows them as markers on a Google map, filling an
 * info panel when a marker is tapped. onCreate wires the views, the progress dialog, the HTTP
 * client and the map, and seeds the user's location from the map or from the session's stored
 * coordinates. It then applies the company theme and calls getVivaPoints. That method posts on a
 * background thread through dopost, parses the reply with Gson into POSList, and hands back to the
 * UI thread so renderTaxiMarkers can draw markers and whereAmI can recentre the map. A tapped
 * marker is matched back to its POSList entry by name and address, so those two fields are what
 * link a marker to its data.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Locale;

import syvaVio.GetPOS_response;
import syvaVio.POS_obj;

public class VivaPlacesActivity extends FragmentActivity{
	//METABLHTES

	Gson gson=new Gson();   		//to gson mas pou metatrepei gia ta get/post
	/**
	 * Built in onCreate and used only by getVivaPoints, through dopost.
	 */
	ManagedClient getVivaPointsClient;
	/**
	 * Set on every amIConnected call; it is true only when the active network reports isConnected.
	 */
	public boolean OnlineStatus;
	Context context;
	Activity activity;
	ProgressDialog mProgressDialog=null;
	
	
	//MAP
	//----		
	LatLng myPosition;
	GoogleMap mapView;
	SupportMapFragment mapFragment;
	/**
	 * Used for the distance in the info panel and for recentring. After onCreate it is never null,
	 * because it falls back to the session's stored coordinates.
	 */
	Location myCurrentLocation;
	/**
	 * Holds every marker that renderTaxiMarkers adds, in the order they were added.
	 */
	ArrayList<Marker> posMarkers;
	RelativeLayout infoBubbleLayout;
	ImageView vivaPlaceIconImg;
	TextView vivaPlaceTitleTxt;
	TextView vivaPlaceAddressTxt;
	TextView distanceTxt;
	
	TextView redText;

	/**
	 * Filled on the worker thread in getVivaPoints. It is then read on the UI thread by
	 * renderTaxiMarkers and the marker click listener, which both run only after the fill.
	 */
	ArrayList<POS_obj> POSList;
	Thread getVivaPointsThread;
	/**
	 * Kept as a field because the runnable checks this reference for interruption and
	 * backBtnPressed interrupts it.
	 */
	Thread whereAmithread;
	
	ImageView placeTypeBtnImg;
	ImageView searchBtnImg;
	
	TextView placeTypeBtnTxt;
	TextView searchBtnTxt;
	TextView phoneNumberTxt;
	
	RelativeLayout placesBtnLayout;
	RelativeLayout searchBtnLayout;

	LinearLayout phoneLayout;

	
	//----------
	
	//dhmosieysh tou install sto Facebook otan den yparxei company theme
	protected void onResume() {  
		// Without a company theme, the install is published on every resume, not only the first.
		if (StaticValues.companyTheme==null) {
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}
		super.onResume();
	}
	
	
	//gia thn emfanish toy sosto theme ths efarmoghs (xrwma h eikona)
	public void repaint(){
		// With no theme nothing is touched, so the colours and images from the layout stay in
		// place.
		if (StaticValues.companyTheme!=null) {

			LinearLayout lineSeperator=(LinearLayout) findViewById(R.id.lineSeperator);
			RelativeLayout tabBar=(RelativeLayout) findViewById(R.id.tabBar);
			
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			
			// The separator value works as a mode: 0 hides the line, 1 shows it in its layout
			// colour, and any other value is used as the colour itself.
			if (StaticValues.companyTheme.header_Seperator_Line!=0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line!=1) {
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);	
				}
			}else {
				lineSeperator.setVisibility(View.GONE);
			}
			
			ImageView imageView1=(ImageView) findViewById(R.id.imageView1);			
			imageView1.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
			
			ImageButton backBtn=(ImageButton) findViewById(R.id.backBtn);
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			
			// This relies on onCreate having assigned vivaPlaceIconImg before calling repaint. If
			// the theme has no icon, the layout's own icon is kept.
			if (StaticValues.companyTheme.vivaPlaceIconImg!=null) {
				vivaPlaceIconImg.setImageDrawable(StaticValues.companyTheme.vivaPlaceIconImg);
			}
		}
	}
	
	
	//arxikopoihsh toy view opos ftiaxtike sto layout
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		//xwris titlo
		super.onCreate(savedInstanceState);
	
		// If the main activity is gone, openFlow is cleared. The check below then finishes this
		// activity, and the return stops layout, map and network setup from running.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow=false;
		}
		
		if (StaticValues.openFlow==false) {
			//an den yparxei h Main Activity kleinoyme kai aythn
			finish();
			return;
		}
		
		
		setContentView(R.layout.viva_places_layout);			//thetoyme to layout pou vlepoyme
		context=this;
		activity=this;		
			
		//gia na fortonei h glwssa ths efarmoghs mono sto debug
		if (StaticValues.onDebug && !StaticValues.languageToLoad.equalsIgnoreCase("")) {

			// Only in debug mode with a language set, the default locale and the base resources
			// are switched. Every string loaded after this point comes in that language.
			Locale locale = new Locale(StaticValues.languageToLoad); 
            Locale.setDefault(locale); 
            Configuration config = new Configuration(); 
            config.locale = locale;      
        
            getBaseContext().getResources().updateConfiguration(config, 
            getBaseContext().getResources().getDisplayMetrics()); 
		}    		
		
        //----------------------

        
        
    	infoBubbleLayout=(RelativeLayout) findViewById(R.id.infoBubbleLayout);
    	vivaPlaceIconImg=(ImageView) findViewById(R.id.vivaPlaceIconImg);    	
    	vivaPlaceTitleTxt=(TextView) findViewById(R.id.vivaPlaceTitleTxt);    	
    	vivaPlaceAddressTxt=(TextView) findViewById(R.id.vivaPlaceAddressTxt);
    	distanceTxt=(TextView) findViewById(R.id.distanceTxt);

    	placesBtnLayout=(RelativeLayout) findViewById(R.id.placesBtnLayout);
    	searchBtnLayout=(RelativeLayout) findViewById(R.id.searchBtnLayout);
    	
    	placeTypeBtnImg=(ImageView) findViewById(R.id.placeTypeBtnImg);
    	searchBtnImg=(ImageView) findViewById(R.id.searchBtnImg);
    	
    	placeTypeBtnTxt=(TextView) findViewById(R.id.placeTypeBtnTxt);
    	searchBtnTxt=(TextView) findViewById(R.id.searchBtnTxt);    	
    	
    	redText=(TextView) findViewById(R.id.redText);
    	
    	phoneLayout=(LinearLayout) findViewById(R.id.phoneLayout);
    	phoneNumberTxt=(TextView) findViewById(R.id.phoneNumberTxt);
		
    	// The info bubble stays hidden until a marker is tapped.
    	infoBubbleLayout.setVisibility(View.GONE);
    	
		// Tapping outside cancels it.
		mProgressDialog=new ProgressDialog(this);
		mProgressDialog.setMessage(getString(R.string.pleaseWait));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCanceledOnTouchOutside(true);
		
		posMarkers=new ArrayList<Marker>();
		POSList=new ArrayList<POS_obj>(); 

		
		// ------ClientList--------------------------------------------				
		getVivaPointsClient=new ManagedClient(activity, "GETVIVAPOINTSCLIENT", 30000, 30000, 500, true);					//Για το καλεσμα του σερβις για τα σημεια...										
		// ------------------------------------------------------------------------------------------		
		

		//GSON		
		gson=new Gson();

		//MAP
		//------
		//---
		mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);		
		// The listeners and UI settings below all go on this one map instance.
		mapView=mapFragment.getMap();
		mapView.setMyLocationEnabled(true);
		mapView.getUiSettings().setMyLocationButtonEnabled(false);
		mapView.getUiSettings().setZoomControlsEnabled(false);

		// The session coordinates are used when the map has no fix, or when its latitude or
		// longitude is exactly 0. For example, a map fix of 37.9, 0 counts as missing.
		if ((myCurrentLocation==null) && (mapView.getMyLocation()==null || mapView.getMyLocation().getLatitude()==0 || mapView.getMyLocation().getLongitude()==0)) {		//an den yparxei entopismenh i teleytaia topothesia toy xrhsth
			myCurrentLocation=new Location("tmpLoc");			
			myCurrentLocation.setLatitude(StaticValues.mySession.currentLat);
			myCurrentLocation.setLongitude(StaticValues.mySession.currentLong);
		}else {
			myCurrentLocation=mapView.getMyLocation();
		}
		
		
		mapView.setOnCameraChangeListener(new OnCameraChangeListener() {
			
			@Override
			public void onCameraChange(CameraPosition arg0) {
			}
		});
		mapView.setOnMarkerClickListener(new OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(Marker mark) {
				mark.hideInfoWindow();
				// The camera animates to the tapped marker at zoom 17.
				mapView.animateCamera(CameraUpdateFactory.newLatLngZoom(mark.getPosition(), 17f));		//zoom sto marker pou patisame
				
				// This is a linear search for the first POS whose Name and AddressInfo equal the
				// marker's title and snippet, ignoring case. Null addresses and snippets are
				// turned into "" first so they can be compared.
				for (int i = 0; i < POSList.size(); i++) {		//briskoyme poio POS antistoixei sto marker pou patithike

					if (POSList.get(i).AddressInfo==null) {
						POSList.get(i).AddressInfo="";
					}
					if (mark.getSnippet()==null) {
						mark.setSnippet("");
					}
					if (POSList.get(i).Name.equalsIgnoreCase(mark.getTitle()) && POSList.get(i).AddressInfo.equalsIgnoreCase(mark.getSnippet())) {
						vivaPlaceTitleTxt.setText(POSList.get(i).Name);
						vivaPlaceAddressTxt.setText(POSList.get(i).AddressInfo);
						
						Location pointLocation=new Location("pointLocation");
						pointLocation.setLatitude(mark.getPosition().latitude);
						pointLocation.setLongitude(mark.getPosition().longitude);
						
						
						// distanceTo gives metres, which are shown as kilometres to two decimals.
						// For example, 1234.5 m becomes 1.2345, then round(123.45) = 123, shown as
						// 1.23 before formatting.
						double distInMeters=myCurrentLocation.distanceTo(pointLocation);		//ypologizoyme tin apostasi tou shmeioy apo tin topothesia toy xrhsth
						distanceTxt.setText(StaticValues.doubleToStringFormated(twoDecimalsDouble(distInMeters/1000))+"km");
						
						// The red text depends on two flags. Ferry and cash give the combined
						// string, ferry alone gives the ferry string, cash alone gives the cash
						// string, and neither gives empty text.
						if (POSList.get(i).SupportsFerryTicketsPrinting) {
							
							if (POSList.get(i).SupportsCashPayment) {
								redText.setText(getString(R.string.AcceptingCashPaymentsPrintsFerryTickets));
							}else {
								redText.setText(getString(R.string.PrintsFerryTickets));
							}						
						}
						else if (POSList.get(i).SupportsCashPayment) {				
							redText.setText(getString(R.string.AcceptingCashPayments));
						}else {
							redText.setText("");
						}
					
						
						//telefono
						if (POSList.get(i).Phone!=null && !POSList.get(i).Phone.equalsIgnoreCase("")) {
							phoneLayout.setVisibility(View.VISIBLE);
							phoneNumberTxt.setText(POSList.get(i).Phone);
							// The number is read from phoneNumberTxt at click time, so the most
							// recently matched POS is dialled. ACTION_CALL needs the call
							// permission, and any exception, such as a denied permission, shows
							// the error dialog.
							phoneLayout.setOnClickListener(new OnClickListener() {									
								@Override
								public void onClick(View v) {
									try {
										Intent callIntent = new Intent(Intent.ACTION_CALL);
										callIntent.setData(Uri.parse("tel:"+phoneNumberTxt.getText().toString()));
										startActivity(callIntent);
									} catch (Exception e) {
										singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), context);
									}
								}
							});

						}else {
							phoneLayout.setVisibility(View.GONE);
							phoneNumberTxt.setText("");
						}
						
						break;			//brikame to POS toy marker
					}
				}
				mark.hideInfoWindow();
				// The bubble is shown whether or not a POS matched. With no match, it keeps the
				// text from the last matched POS.
				infoBubbleLayout.setVisibility(View.VISIBLE);
				mark.hideInfoWindow();
				
				// Returning true consumes the tap, so the map's default behaviour of centring on
				// the marker and opening its info window does not run.
				return true;		
			}
		});
	  
		//MAP TELOS
		//------
		//------	
		
		repaint();
		// Loading starts last, once the views, map and marker listener are ready to receive the
		// results.
		getVivaPoints();
	}
	
	//sto koympi gia thn topothesia toy xrhsth
	public void myPosition(View v){		
		whereAmI();
	}
	
	//functionality toy kountioy <Where Am I?>
	public void whereAmI(){

		// The thread polls every 500 ms while myCurrentLocation is null. After onCreate the field
		// is already set, so the loop normally exits at once. An interrupt during sleep throws and
		// ends the thread without moving the camera.
		whereAmithread=new Thread(new Runnable() {		//perimenoyme na yparxei topothesia kai meta metakinoyme thn karta sth thesh toy xrhsth
			
			@Override
			public void run() {
				while (!whereAmithread.isInterrupted() && (myCurrentLocation==null)) {
					try {
						Thread.sleep(500);
					} catch (Exception e) {e.printStackTrace(); return;}
				}
				
				if (!whereAmithread.isInterrupted()) {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if (mapView!=null && !mapView.isMyLocationEnabled()) {
								mapView.setMyLocationEnabled(true);
							}

							// A live map fix replaces the stored location only when both of its
							// coordinates are nonzero.
							if (mapView!=null && mapView.getMyLocation()!=null && mapView.getMyLocation().getLatitude()!=0 && mapView.getMyLocation().getLongitude()!=0) {		//an exoyme egkyrh topothesia apo to Google map
								myCurrentLocation=mapView.getMyLocation();		//h topothesia toy xrhsth
							}
							
							if(myCurrentLocation==null) {
								myCurrentLocation=new Location("myLoc");
							}
							
							// A location with both coordinates at 0 is treated as unknown and
							// replaced by the session's stored coordinates.
							if (myCurrentLocation.getLatitude()==0 && myCurrentLocation.getLongitude()==0) {
								myCurrentLocation.setLatitude(StaticValues.mySession.currentLat);
								myCurrentLocation.setLongitude(StaticValues.mySession.currentLong);
							}
							
							// The camera jumps without animation to zoom 13, wider than the zoom
							// 17 used for a tapped marker.
							mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(myCurrentLocation.getLatitude(),myCurrentLocation.getLongitude()),13f));
											
							// The info bubble is closed on recentring, because it describes a
							// marker that may now be off screen.
							if (infoBubbleLayout.getVisibility()==View.VISIBLE) {
								infoBubbleLayout.setVisibility(View.GONE);
							}
							
						}
					});
				}
			}
		});
		whereAmithread.start();
	}
	
	//gia to koympi epistrofhs
	public void backBtnPressed(View v){
		// Interrupting stops a pending poll from posting a camera move after the activity
		// finishes.
		if (whereAmithread!=null) {
			whereAmithread.interrupt();
		}
		
		finish();
	}
	
	//gia to epistrofiko koympi ths android.
	public void onBackPressed() {
		// The hardware back button takes the same path, so the poll thread is interrupted here
		// too.
		backBtnPressed(null);
	}
	
	//---------------------------------------------------GetPOSs starts
	
	//KALESMA KAI APOTELESMA SE ANTIKEIMENO (JSON TO STRING GIA ARXH)	
	public void getVivaPoints(){		
	    // The dialog is shown on the calling UI thread before the worker starts. Every outcome
	    // branch below dismisses it.
	    mProgressDialog.show();

		getVivaPointsThread=new Thread(new Runnable() {			
			@Override
			public void run() {

				//h apanthsh toy service san json string
				String loginStringResponse=null;

				String envelopeListtoJSON=null;				
				
				StringBuilder envelopeListBuilder=new StringBuilder();
				
				// The request body is an empty JSON object. The service takes no filter parameters
				// from here.
				envelopeListBuilder.append("{}");

				
				envelopeListtoJSON=envelopeListBuilder.toString();

				// dopost returns null when offline. A null or unparseable reply leaves logRespObj
				// null and leads to the generic error dialog.
				loginStringResponse=dopost(getVivaPointsClient,StaticValues.Viva_GetPOSs, envelopeListtoJSON, " application/json; charset=utf-8");
				
				GetPOS_response logRespObj=null;

				try{
					logRespObj=gson.fromJson(loginStringResponse,GetPOS_response.class);	//metatrepoyme to string response se antikeimeno			
				}catch (Exception e) {
					if (StaticValues.onDebug) {
						e.printStackTrace();
					}
				}
				if (logRespObj==null) {	//an den exoyme apanthsh
					dismissmProgress();

					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), context);					

				}else {
					if (logRespObj.Result==null) {
						dismissmProgress();
						
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), context);				


					}else if (logRespObj.Result.ResultCode!=0) {		//an o kwdikos apotelesmatos den einai 0 (error)

						// For a nonzero ResultCode, the server's ErrorTitle and ErrorDescription
						// replace the generic texts when they are present.
						String errString=getString(R.string.UnexpectedError);
						String errDescription=getString(R.string.pleaseTryAgainLater);
						if (logRespObj.Result.ErrorTitle!=null) {										
							errString=logRespObj.Result.ErrorTitle;
						}		
						if (logRespObj.Result.ErrorDescription!=null) {								
							errDescription=logRespObj.Result.ErrorDescription;								
						}
						dismissmProgress();
						
						singleBtnDialog(errString, errDescription, getString(R.string.Return), context);


					}else {

						// The list is cleared before refilling, so a repeated load does not
						// duplicate entries.
						POSList.clear();
						if(StaticValues.showOnlyFerrySpots) {
							// The flag is one-shot. It is reset as soon as it is used, so the next
							// load shows every point unless the flag is set again.
							StaticValues.showOnlyFerrySpots=false;
							for (int i = 0; i < logRespObj.POSs.size(); i++) {
								if (logRespObj.POSs.get(i).SupportsFerryTicketsPrinting) {		//μονο τα σημεια που τυπωνουν εισητηρια πλοιου!!
									POSList.add(logRespObj.POSs.get(i));
									// Each ferry point is logged at error level with its name,
									// address and phone.
									Log.e("SupportsFerryTickets", "Name: "+logRespObj.POSs.get(i).Name+" | Address: "+logRespObj.POSs.get(i).AddressInfo+" | Phone: "+logRespObj.POSs.get(i).Phone);
									Log.e("--", "-------------------------------------------------------------------");
								}
							}
						}else {
							for (int i = 0; i < logRespObj.POSs.size(); i++) {
								POSList.add(logRespObj.POSs.get(i));
							}							
						}
						
						
						dismissmProgress();
						
						// Markers and camera moves must happen on the main thread, so rendering
						// and recentring are posted there. whereAmI runs after the markers exist.
						runOnUiThread(new Runnable() {						
							@Override
							public void run() {							
								renderTaxiMarkers();
								whereAmI();
							}
						});
					}

				}
			}
		});
		getVivaPointsThread.start();
	}
	

	public void renderTaxiMarkers(){
		// These are the default icons, and the company theme replaces both below.
		BitmapDescriptor mapCashSpotIcon=BitmapDescriptorFactory.fromResource(R.drawable.a_purplecashspot);
		BitmapDescriptor mapFerryCashSpotIcon=BitmapDescriptorFactory.fromResource(R.drawable.a_purpleferrycashspot);
		
		if (StaticValues.companyTheme!=null) {
			mapCashSpotIcon=BitmapDescriptorFactory.fromResource(StaticValues.companyTheme.mapCashSpotIcon);
			mapFerryCashSpotIcon=BitmapDescriptorFactory.fromResource(StaticValues.companyTheme.mapFerryCashSpotIcon);
		}

		for (int i = 0; i < POSList.size(); i++) {
			
			//me company theme ola ta shmeia exoyn to idio icon
			if (StaticValues.companyTheme!=null) {
				Marker tmp=mapView.addMarker(new MarkerOptions()
				.position(new LatLng(POSList.get(i).point.gLat,POSList.get(i).point.gLong)).title(POSList.get(i).Name).snippet(POSList.get(i).AddressInfo).icon(mapCashSpotIcon));
				// Info windows are hidden because details are shown in the custom bubble instead.
				tmp.hideInfoWindow();
				posMarkers.add(tmp);

				
			}else {
				//metrhta kai eisithria ploiou
				if (POSList.get(i).SupportsCashPayment && POSList.get(i).SupportsFerryTicketsPrinting) {
					Marker tmp=mapView.addMarker(new MarkerOptions()
					.position(new LatLng(POSList.get(i).point.gLat,POSList.get(i).point.gLong)).title(POSList.get(i).Name).snippet(POSList.get(i).AddressInfo).icon(mapFerryCashSpotIcon));																																				
					tmp.hideInfoWindow();					
					posMarkers.add(tmp);		
				}
				//mono eisithria ploiou
				else if (!POSList.get(i).SupportsCashPayment && POSList.get(i).SupportsFerryTicketsPrinting) {
					Marker tmp=mapView.addMarker(new MarkerOptions()
					.position(new LatLng(POSList.get(i).point.gLat,POSList.get(i).point.gLong)).title(POSList.get(i).Name).snippet(POSList.get(i).AddressInfo).icon(BitmapDescriptorFactory.fromResource(R.drawable.a_blueferryspot)));																																			
					tmp.hideInfoWindow();				
					posMarkers.add(tmp);	
				}
				//mono metrhta
				else if (POSList.get(i).SupportsCashPayment && !POSList.get(i).SupportsFerryTicketsPrinting) {
					Marker tmp=mapView.addMarker(new MarkerOptions()
					.position(new LatLng(POSList.get(i).point.gLat,POSList.get(i).point.gLong)).title(POSList.get(i).Name).snippet(POSList.get(i).AddressInfo).icon(mapCashSpotIcon));
					tmp.hideInfoWindow();
					posMarkers.add(tmp);
				}	
			}						
		}
	}
	
	
	//strogkylopoihsh se 2 dekadika
	public static double twoDecimalsDouble(double fullDouble){		
		// The value is scaled by 100, rounded half up, then scaled back. For example, 0.125
		// becomes 12.5, which rounds to 13 and returns 0.13.
		int tmp=(int) Math.round(fullDouble*100);				
		return tmp/(double)100;		
	}
	//************EPISTREFETAI TO STRING RESPONSE APO TO KALESMA KAI XYNARTAI KAI THN AMIICONNECT()******************
	//--------------------------------------------------------------------------------------------------
    //GENIKO KALESMA
	public String dopost(ManagedClient mclient,String url,String envelope,String ctype){                         //xrisimopoieitai se ka8e  periptosh gia to kalesma
        String ret=null;                                                
        // When offline, a connection dialog is shown and null is returned without calling the
        // client.
        if(!amIConnected()){
        	
        	singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), getBaseContext());
        		
                return ret;
        }else{
                // If the client reports a nonzero lastErrorCode and delayRetryOnErrors is
                // positive, the calling thread sleeps that long. It then returns the same reply,
                // and no second call is made here.
                ret=mclient.dopost(url,envelope,ctype, null);
                if(mclient.lastErrorCode!=0&&mclient.delayRetryOnErrors>0){                                
                        StaticValues.Sleep(mclient.delayRetryOnErrors);
                }                                
        }                        
        return ret;
	}
	public boolean amIConnected(){

		boolean myApp=false;
		// Returns true only when there is an active network and it is connected. A connecting
		// network counts as offline.
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo  info = cm.getActiveNetworkInfo();
		if (info != null) {
			TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			telephonyManager.getDataState();
			if (info.isConnected()){		//an exoyme internet
				myApp=true;
				OnlineStatus=true;
			}else if (info.isConnectedOrConnecting()){
				OnlineStatus=false;
			}
			else {
				OnlineStatus=false;
			}
		}else{
			OnlineStatus=false;
		}
		
		return myApp;
	}
	
	
	/**
	 * Can be called from any thread, because the dialog is built inside runOnUiThread on this
	 * activity. An empty or null title hides the title view, and a null button text falls back to
	 * btnOk.
	 */
	public void singleBtnDialog(String title, String msg, String btn, Context context){
		final String titleStr=title;
		final String msgStr=msg;
		final String btnStr=btn;
		runOnUiThread(new Runnable() {								
			@Override
			public void run() {

				final Dialog dialog = new Dialog(VivaPlacesActivity.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_one_btn_layout);
				dialog.setCancelable(true);

				TextView titleTxt=(TextView)dialog.findViewById(R.id.titleTxt);
				if (titleStr!=null && !titleStr.equalsIgnoreCase("")) {
					titleTxt.setVisibility(View.VISIBLE);
					titleTxt.setText(titleStr);
				}else {
					titleTxt.setVisibility(View.GONE);
				}

				TextView message=(TextView)dialog.findViewById(R.id.messageTxt);
				message.setText(msgStr);
				
				
				Button confirmBtn=(Button) dialog.findViewById(R.id.okBtn);
				if (btnStr==null) {
					confirmBtn.setText(getString(R.string.btnOk));
				}else {
					confirmBtn.setText(btnStr);
				}
				confirmBtn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				
				
		        dialog.show();
			}
		});		
	}
	

	
	//////----------------------------dialogs telos
	
		public void dismissmProgress(){
			// Posted to the UI thread so worker threads can call it. The message is reset to
			// pleaseWait so the next show starts with the default text.
			runOnUiThread(new Runnable() {							
				public void run() {
					if(mProgressDialog!=null){
						mProgressDialog.setMessage(getString(R.string.pleaseWait));
						mProgressDialog.dismiss();
					}				
				}
			});
		}

}
