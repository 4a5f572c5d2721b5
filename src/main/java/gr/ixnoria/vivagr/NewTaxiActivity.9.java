package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;

import pelnoNex.GeocodeOperationsResponse;
import pelnoNex.TerraPoint;
import java.util.ArrayList;
import welbeRix.TaxiStopObj;
import welbeRix.TaxiWhenLayout;

public class NewTaxiActivity extends FragmentActivity {
	TaxiWhenLayout taxiWhenLayout;
	LinearLayout whenDetailsLayout;
	Thread distanceQuery;
	Context cx;
	Activity a;
	Gson gson;
	GoogleMap mapView;
	MatProgressDialog mProgressDialog;
	ArrayList<LatLng> routePoints;
	GeocodeOperationsResponse distanceResponse;
	/**
	 * Read from the worker thread in getDirectionsToDestination. volatile makes the latest
	 * assignment visible to that thread.
	 */
	volatile ManagedClient searchClient;
	
	/**
	 * Stays 0 until a route lookup succeeds.
	 */
	double finalDistance = 0.00;
	long finalTime = 0;
	
	/**
	 * Redraws the whole trip: clears the map, places markers for A, B and the optional stop, and
	 * fits the camera to them. routePoints must already be non-null, since it is cleared without a
	 * check.
	 */
	public void renderStopsScreen(){
		routePoints.clear();
		mapView.clear();
		String titleA = "";
		String descA = "";
		String titleB = "";
		String descB = "";
		String descStop = "";
		String titleStop = "";
		if (StaticValues.selectedpointA.Name != null) {
			titleA = StaticValues.selectedpointA.Name;
		}
		if (StaticValues.selectedpointB.Name != null) {
			titleB = StaticValues.selectedpointB.Name;
		}
		if (StaticValues.selectedpointA.AddressInfo != null) {
			descA = StaticValues.selectedpointA.AddressInfo;
		}
		if (StaticValues.selectedpointB.AddressInfo != null) {
			descB = StaticValues.selectedpointB.AddressInfo;
		}
		
		if (StaticValues.selectedpointStop != null && StaticValues.selectedpointStop.Location !=null && StaticValues.selectedpointStop.Location.Name != null) {
			titleStop = StaticValues.selectedpointStop.Location.Name;
		}
		if (StaticValues.selectedpointStop != null && StaticValues.selectedpointStop.Location !=null && StaticValues.selectedpointStop.Location.AddressInfo != null) {
			descStop = StaticValues.selectedpointStop.Location.AddressInfo;
		}
		

		Bitmap abmp = StaticValues.selectedpointA.completeBitmapA;
		Bitmap bbmp = StaticValues.selectedpointB.completeBitmapB;
		// A cached marker bitmap is reused. Otherwise one is built from the point's category
		// bitmap. A null result falls back to the default marker below.
		if (abmp == null) {
			abmp = createLastBitmap("A", StaticValues.selectedpointA.categoryBitmap);
		}
		if (bbmp == null) {
			bbmp = createLastBitmap("B", StaticValues.selectedpointB.categoryBitmap);
		}

		if (abmp != null) {
			mapView.addMarker(new MarkerOptions()
			.position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
			.icon(BitmapDescriptorFactory.fromBitmap(abmp)).title(titleA)
			.snippet(descA));
		} else {
			mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
			.title(titleA).snippet(descA));
		}
		// Cache the built bitmaps on the shared points so later redraws skip createLastBitmap.
		StaticValues.selectedpointA.completeBitmapA = abmp;
		StaticValues.selectedpointB.completeBitmapB = bbmp;
		if (bbmp != null) {
			mapView.addMarker(new MarkerOptions()
			.position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
			.icon(BitmapDescriptorFactory.fromBitmap(bbmp)).title(titleB)
			.snippet(descB));
		} else {
			mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
			.title(titleB).snippet(descB));
		}
		
		
		double minLat=0;
		double maxLat=0;
		
		double minLong=0;
		double maxLong=0;
		// Initial bounds are the box spanned by A and B. For example, A at lat 37.9 and B at lat
		// 38.0 give minLat 37.9 and maxLat 38.0.
		if ( StaticValues.selectedpointA.Location.gLat <= StaticValues.selectedpointB.Location.gLat) {
			minLat = StaticValues.selectedpointA.Location.gLat;
			maxLat = StaticValues.selectedpointB.Location.gLat;
		}else{
			minLat = StaticValues.selectedpointB.Location.gLat;
			maxLat = StaticValues.selectedpointA.Location.gLat;
		}
		if (StaticValues.selectedpointA.Location.gLong <= StaticValues.selectedpointB.Location.gLong) {
			minLong = StaticValues.selectedpointA.Location.gLong;
			maxLong = StaticValues.selectedpointB.Location.gLong;
		}else{
			minLong = StaticValues.selectedpointB.Location.gLong;
			maxLong = StaticValues.selectedpointA.Location.gLong;
		}
		
		// Once a stop is set, its Location is dereferenced directly below, so it must be non-null,
		// and so must its inner Location.
		if (StaticValues.selectedpointStop != null) {
			
				if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.Name != null) {
					titleStop = StaticValues.selectedpointStop.Location.Name;
				}
				if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.AddressInfo != null) {
					descStop = StaticValues.selectedpointStop.Location.AddressInfo;
				}
			
				Bitmap sbmp = StaticValues.selectedpointStop.Location.completeBitmapStop;
				
				if (sbmp == null) {
					sbmp = createLastBitmap("s", StaticValues.selectedpointStop.Location.categoryBitmap);
				}

				if (sbmp != null) {
					mapView.addMarker(new MarkerOptions()
					.position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
					.icon(BitmapDescriptorFactory.fromBitmap(sbmp)).title(titleStop)
					.snippet(descStop));
				} else {
					mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
					.title(titleStop).snippet(descStop));
				}

				// Widen the A/B box to include the stop, so the camera keeps all three markers in
				// view. With minLong 23.7 and a stop at 23.6, minLong becomes 23.6.
				if (StaticValues.selectedpointStop.Location.Location.gLong <= minLong ) {
					minLong = StaticValues.selectedpointStop.Location.Location.gLong;
				}
				if (StaticValues.selectedpointStop.Location.Location.gLong >= maxLong ) {
					maxLong = StaticValues.selectedpointStop.Location.Location.gLong; 
				}
				if (StaticValues.selectedpointStop.Location.Location.gLat <= minLat ) {
					minLat = StaticValues.selectedpointStop.Location.Location.gLat;
				}
				if (StaticValues.selectedpointStop.Location.Location.gLat >= maxLat ) {
					maxLat = StaticValues.selectedpointStop.Location.Location.gLat;
				}
			
		}

		// extra latitude margin above the northernmost point
		mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(
				new LatLngBounds( 
						new LatLng(minLat, minLong),
						new LatLng(0.034 + maxLat, maxLong)
						), 100));
	}
	
	
	/**
	 * Reuses the generic three-choice dialog. choice1 is Edit and choice2 is Delete, whatever the
	 * local names say.
	 */
	public void editOrDeleteStop(){
		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.three_choices_dialog);
		dialog.setCancelable(true);
	    TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
	    titleTxt.setVisibility(View.VISIBLE);
	    titleTxt.setText(getString(R.string.EditStop));
	    TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
	    message.setText(getString(R.string.DoYouWantToEditDeleteStopPoint));
		Button login = (Button) dialog.findViewById(R.id.choice1);
		Button register = (Button) dialog.findViewById(R.id.choice2);
		Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);
		login.setText(getString(R.string.Edit));
		register.setText(getString(R.string.Delete));
		cancel.setText(getString(R.string.Cancel));
		login.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Each button dismisses the dialog before changing screens, so it does not stay
	            // above the next screen.
	            dialog.dismiss();
	            changeTaxiStatus(TaxiStatus.StopScreen);
	            
	        }
		});
		
		register.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            dialog.dismiss();
	            // Delete clears the shared stop before returning to the when screen, so later
	            // redraws and the booking no longer include it.
	            StaticValues.selectedpointStop = null;
	            changeTaxiStatus(TaxiStatus.WhenScreen);
	        }
		});
		
		
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Click handler with a View parameter. With a stop already chosen it asks whether to edit or
	 * delete. Otherwise it opens the stop screen directly.
	 */
	public void addStop(View v){
		if (StaticValues.selectedpointStop != null) {
			editOrDeleteStop();
		}else{
			changeTaxiStatus(TaxiStatus.StopScreen);
		}
	}
	

	
	/**
	 * Adds only the A marker, without clearing the map first. Any failure is printed and
	 * swallowed, leaving the map as it was.
	 */
	public void renderApoint() {
		try {
			
			String titleA = "";
			String descA = "";
			if (StaticValues.selectedpointA.Name != null) {
				titleA = StaticValues.selectedpointA.Name;
			}
			if (StaticValues.selectedpointA.AddressInfo != null) {
				descA = StaticValues.selectedpointA.AddressInfo;
			}
			
			Bitmap abmp = StaticValues.selectedpointA.completeBitmapA;
			if (abmp == null) {
				abmp = createLastBitmap("A", StaticValues.selectedpointA.categoryBitmap);
			}

			if (abmp != null) {
				mapView.addMarker(new MarkerOptions()
				.position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
				.icon(BitmapDescriptorFactory.fromBitmap(abmp)).title(titleA)
				.snippet(descA));
			} else {
				mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
				.title(titleA).snippet(descA));
			}
			// Cache the bitmap so later redraws of A reuse it.
			StaticValues.selectedpointA.completeBitmapA = abmp;
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs the route lookup on a worker thread and draws the result on the UI thread. The x
	 * arguments are longitudes and the y arguments latitudes (see the TerraPoint setup below). The
	 * progress dialog is shown first, and every exit path below dismisses it.
	 */
	public void getDirectionsToDestination(final double x1,final double y1,final double x2, final double y2, final TaxiStopObj stop) {
		mProgressDialog.show();
		try {
			distanceQuery = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						TerraPoint origin = new TerraPoint();
						TerraPoint desti = new TerraPoint();
						origin.tlat = y1;
						origin.tlong = x1;
						desti.tlat = y2;
						desti.tlong = x2;
						String env = createEnvelope(null, null, desti, origin,
								false, true, 2, stop);

						String responseString = dopost(searchClient,
								StaticValues.getGeoUrl, env,
								"application/json; charset=utf-8");

						if (StaticValues.onDebug) {
							Log.e("response:", responseString);
						}
						// Reset first, so a failed parse leaves null rather than the previous
						// route's response.
						distanceResponse = null;
						try {
							distanceResponse = gson.fromJson(responseString,
									GeocodeOperationsResponse.class);
						} catch (Exception e1) {
							e1.printStackTrace();
							dismissmProgress();
							return;
						}
						// An unparseable or null body only dismisses the progress dialog; no error
						// is shown to the user.
						if (distanceResponse == null) {
							dismissmProgress();
						} else if (distanceResponse.Result == null) {
							dismissLoader();
							singleBtnDialog(getString(R.string.UnexpectedError),
									getString(R.string.pleaseTryAgainLater),
									getString(R.string.Return));
							dismissmProgress();
						} else if (distanceResponse.Result.ResultCode != 0) {
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (distanceResponse.Result.ErrorTitle != null) {
								title = distanceResponse.Result.ErrorTitle;
							}
							if (distanceResponse.Result.ErrorDescription != null) {
								msg = distanceResponse.Result.ErrorDescription;
							}

							dismissLoader();
							dismissmProgress();
							singleBtnDialog(title, msg,
									getString(R.string.Return));
						} else {
							
							// Created here if needed, then cleared, so only the points of this
							// response are kept.
							if (routePoints == null) {
								routePoints = new ArrayList<LatLng>();
							}
							routePoints.clear();
							for (int i = 0; i < distanceResponse.DM_Points
									.size(); i++) {
								routePoints.add(new LatLng(
										distanceResponse.DM_Points.get(i).gLat,
										distanceResponse.DM_Points.get(i).gLong));
							}

							
							PolylineOptions polyOpts = new PolylineOptions();
							polyOpts.addAll(routePoints);
							polyOpts.color(Color.GREEN);
							polyOpts.width(5);
							// A final copy is needed so the UI-thread Runnable can capture the
							// options built on this thread.
							final PolylineOptions popt = polyOpts;


							// Marker, camera, polyline and layout changes must happen on the UI
							// thread, so they are posted here.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									
									try {
										String titleA = "";
										String descA = "";
										String titleB = "";
										String descB = "";
										String descStop = "";
										String titleStop = "";
										if (StaticValues.selectedpointA.Name != null) {
											titleA = StaticValues.selectedpointA.Name;
										}
										if (StaticValues.selectedpointB.Name != null) {
											titleB = StaticValues.selectedpointB.Name;
										}
										if (StaticValues.selectedpointA.AddressInfo != null) {
											descA = StaticValues.selectedpointA.AddressInfo;
										}
										if (StaticValues.selectedpointB.AddressInfo != null) {
											descB = StaticValues.selectedpointB.AddressInfo;
										}
										
								        Bitmap abmp = StaticValues.selectedpointA.completeBitmapA;
								        Bitmap bbmp = StaticValues.selectedpointB.completeBitmapB;
								        if (abmp == null) {
								        	abmp = createLastBitmap("A", StaticValues.selectedpointA.categoryBitmap);
								        }
								        if (bbmp == null) {
								        	bbmp = createLastBitmap("B", StaticValues.selectedpointB.categoryBitmap);
								        }
								        
								        if (abmp != null) {
								        	mapView.addMarker(new MarkerOptions()
								            .position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
								            .icon(BitmapDescriptorFactory.fromBitmap(abmp)).title(titleA)
								            .snippet(descA));
								        }else{
								        	mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointA.Location.gLat, StaticValues.selectedpointA.Location.gLong))
								            .title(titleA).snippet(descA));
								        }
								        StaticValues.selectedpointA.completeBitmapA = abmp;
								        StaticValues.selectedpointB.completeBitmapB = bbmp;
								        if (bbmp != null) {
								        	mapView.addMarker(new MarkerOptions()
								            .position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
								            .icon(BitmapDescriptorFactory.fromBitmap(bbmp)).title(titleB)
								            .snippet(descB));
								        }else{
								        mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointB.Location.gLat, StaticValues.selectedpointB.Location.gLong))
								        .title(titleB).snippet(descB));
								        }
								        double minLat = 0;
								        double maxLat = 0;
								        double minLong = 0;
								        double maxLong = 0;
								        if ( StaticValues.selectedpointA.Location.gLat <= StaticValues.selectedpointB.Location.gLat) {
								        	minLat = StaticValues.selectedpointA.Location.gLat;
								        	maxLat = StaticValues.selectedpointB.Location.gLat;
											
										}else{
											minLat = StaticValues.selectedpointB.Location.gLat;
											maxLat = StaticValues.selectedpointA.Location.gLat;
											
										}
										if (StaticValues.selectedpointA.Location.gLong <= StaticValues.selectedpointB.Location.gLong ) {
											minLong = StaticValues.selectedpointA.Location.gLong;
											maxLong = StaticValues.selectedpointB.Location.gLong;
											
										}else{
											minLong = StaticValues.selectedpointB.Location.gLong;
											maxLong = StaticValues.selectedpointA.Location.gLong;
											
										}
										
										if (StaticValues.selectedpointStop != null ) {
											
											
												if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.Name != null) {
													titleStop = StaticValues.selectedpointStop.Location.Name;
												}
												if (StaticValues.selectedpointStop.Location != null && StaticValues.selectedpointStop.Location.AddressInfo != null) {
													descStop = StaticValues.selectedpointStop.Location.AddressInfo;
												}
									        
												Bitmap sbmp = StaticValues.selectedpointStop.Location.completeBitmapStop;
												
												if (sbmp == null) {
													sbmp = createLastBitmap("s", StaticValues.selectedpointStop.Location.categoryBitmap);
												}

												if (sbmp != null) {
													mapView.addMarker(new MarkerOptions()
													.position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
													.icon(BitmapDescriptorFactory.fromBitmap(sbmp)).title(titleStop)
													.snippet(descStop));
												}else{
													mapView.addMarker(new MarkerOptions().position(new LatLng(StaticValues.selectedpointStop.Location.Location.gLat, StaticValues.selectedpointStop.Location.Location.gLong))
															.title(titleStop).snippet(descStop));
												}
												

												if (StaticValues.selectedpointStop.Location.Location.gLong <= minLong ) {
													minLong = StaticValues.selectedpointStop.Location.Location.gLong;
												}
												if (StaticValues.selectedpointStop.Location.Location.gLong >= maxLong ) {
													maxLong = StaticValues.selectedpointStop.Location.Location.gLong; 
												}
												if (StaticValues.selectedpointStop.Location.Location.gLat <= minLat ) {
													minLat = StaticValues.selectedpointStop.Location.Location.gLat;
												}
												if (StaticValues.selectedpointStop.Location.Location.gLat >= maxLat ) {
													maxLat = StaticValues.selectedpointStop.Location.Location.gLat;
												}
												
										}

										// Same bounds-plus-margin framing as renderStopsScreen, so
										// both views frame the trip alike.
										mapView.moveCamera(CameraUpdateFactory.newLatLngBounds(
												new LatLngBounds( 
														new LatLng(minLat, minLong),
														new LatLng(0.034 + maxLat, maxLong)
														), 100));
										
										// The route line is added after the markers and the camera
										// move.
										mapView.addPolyline(popt);
										
										
										
										
										whenDetailsLayout.setVisibility(View.VISIBLE);
										// Old contents are removed so the panel only ever holds
										// the layout for the latest route.
										whenDetailsLayout.removeAllViews();
										// Kept on the activity so the last route's distance and
										// minutes stay readable after the layout is built.
										finalDistance = distanceResponse.DM_ExpectedDistance;
										finalTime = distanceResponse.DM_ExpectedMinutes;
										taxiWhenLayout = new TaxiWhenLayout(cx, StaticValues.selectedpointA, StaticValues.selectedpointB,
												distanceResponse.DM_ExpectedDistance, distanceResponse.DM_ExpectedMinutes,
												StaticValues.selectedpointStop,StaticValues.taxiRendezvous,StaticValues.taxiComments, (NewTaxiActivity)a);
										whenDetailsLayout.addView(taxiWhenLayout);
										dismissmProgress();
									} catch (Exception e) {
										dismissmProgress();
										e.printStackTrace();
									}
								}
							});
						}
					} catch (Exception e) {
						dismissmProgress();
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			dismissmProgress();
		}
		distanceQuery.start();
	}
	

}
