package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;

import pelnoNex.GeocodeOperationsResponse;
import pelnoNex.Point;
import pelnoNex.TerraPoint;
import java.util.ArrayList;

import welbeRix.AddFavResponse;
import welbeRix.SaveFavoritePlace;
import welbeRix.TaxiPointFSQ;

public class NewTaxiActivity extends FragmentActivity {
	Activity a;

	GeocodeOperationsResponse terraResponse;
	volatile ManagedClient geoClient;
	volatile ManagedClient searchClient;

	Gson gson;
	Location myCurrentLocation;
	ArrayList<TaxiPointFSQ> favoritePlaces;
	volatile Thread reverseGeocodingThread;
	GoogleMap mapView;
	TextView pickupTitle;
	TextView pickupDescription;
	TextView pickupTitleFav;
	TextView pickupDescriptionFav;
	ImageView itemTypeIcon;
	ImageButton heartBtn;
	Tracker myTracker;
	ViewFlipper taxiFlipper;
	ImageButton backBtn;
	ImageView centeredCategoryIcon;
	RelativeLayout centeredMapIconLayout;

	RelativeLayout pickupIconLayout;
	ProgressBar detailsProgress;
	TaxiPointFSQ pointToAdd;
	Thread addToFavoritesThread;
	TaxiPointFSQ currentPoint;
	boolean pointerWithIcon = false;

	/**
	 * Volatile because the geocoding worker reads it as well as the UI thread.
	 */
	public volatile TaxiStatus currentTaxiStatus = TaxiStatus.FromScreen;

	public void doReverseGeocodingForPosition(final double lat, final double lon) {
		// If either coordinate equals this exact value, no lookup is made. Instead the camera
		// moves to the configured fallback location. Both must differ from it for reverse
		// geocoding to run.
		if (lat != 38.0247979950943 && lon != 38.0247979950943) {

			// Skipped while the pointer shows a favourite's icon or while on the WhenScreen
			// status. In those cases the pickup text is left as it is.
			if (!pointerWithIcon) {
				if (currentTaxiStatus != TaxiStatus.WhenScreen) {
					// The post runs off the UI thread. All view changes are posted back through
					// runOnUiThread.
					reverseGeocodingThread = new Thread(new Runnable() {

						@Override
						public void run() {
							TerraPoint pinPoint = new TerraPoint();
							pinPoint.tlat = lat;
							pinPoint.tlong = lon;
							String env = createEnvelope("", pinPoint, null,
									null, false, false, 1, null);
							String responseString = dopost(geoClient,
									StaticValues.getGeoUrl, env,
									"application/json; charset=utf-8");
							// Cleared first so an earlier result is never reused. On a parse
							// failure the worker returns without touching the UI.
							terraResponse = null;
							try {
								terraResponse = gson.fromJson(responseString,
										GeocodeOperationsResponse.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}

							if (terraResponse != null) {
								StaticValues.currentPoint = terraResponse.RGC_Address;
								// perfomr UI Update.

								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (StaticValues.currentPoint != null) {

											pickupTitle
													.setVisibility(View.GONE);
											heartBtn.setVisibility(View.VISIBLE);
											pickupDescription
													.setVisibility(View.VISIBLE);
											detailsProgress
													.setVisibility(View.GONE);

											// The stop screen uses its own bubble variant. Every
											// other status uses the green bubble.
											if (currentTaxiStatus != TaxiStatus.StopScreen)
												pickupIconLayout
														.setBackgroundDrawable(getResources()
																.getDrawable(
																		R.drawable.a_greenbubble_background));
											else
												pickupIconLayout
														.setBackgroundDrawable(getResources()
																.getDrawable(
																		R.drawable.a_greenbubble_stop_background));

											itemTypeIcon
													.setVisibility(View.GONE);
											pickupIconLayout
													.setVisibility(View.VISIBLE);

											// "-1" marks a missing house number and picks the
											// format without a number below. The other nulls
											// become "", because string concatenation would
											// otherwise print "null". Example: Street "Main",
											// Number "5", Municipality "Town", ZipCode "123" gives
											// "Main 5, Town 123". With Number "-1" it gives "Main,
											// Town 123".
											if (StaticValues.currentPoint.Number == null)
												StaticValues.currentPoint.Number = "-1";

											if (StaticValues.currentPoint.ZipCode == null)
												StaticValues.currentPoint.ZipCode = "";
											if (StaticValues.currentPoint.Street == null)
												StaticValues.currentPoint.Street = "";
											if (StaticValues.currentPoint.Municipality == null)
												StaticValues.currentPoint.Municipality = "";
											if (StaticValues.currentPoint.FormattedAddress == null)
												StaticValues.currentPoint.FormattedAddress = "";

											if (StaticValues.currentPoint.Number
													.equalsIgnoreCase("-1")) {
												pickupDescription
														.setText(StaticValues.currentPoint.Street
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
												pickupTitleFav.setText("");
												pickupDescriptionFav
														.setText(StaticValues.currentPoint.Street
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
											} else {
												pickupDescription
														.setText(StaticValues.currentPoint.Street
																+ " "
																+ StaticValues.currentPoint.Number
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
												pickupTitleFav.setText("");
												pickupDescriptionFav
														.setText(StaticValues.currentPoint.Street
																+ " "
																+ StaticValues.currentPoint.Number
																+ ", "
																+ StaticValues.currentPoint.Municipality
																+ " "
																+ StaticValues.currentPoint.ZipCode);
												pickupTitleFav.setText("");

											}

											// Must come after the setText calls above, because
											// setDefaultCurrentPoint copies pickupDescription's
											// text into the new point's AddressInfo.
											setDefaultCurrentPoint();

										}
									}

								});

							}

						}
					});
					reverseGeocodingThread.start();
				}
			}

		} else {

			// Moves the camera to zoom level 17. parseDouble throws if the configured sLat or
			// sLong text is not a number.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (myCurrentLocation == null)
						myCurrentLocation = new Location("Loc1");
					myCurrentLocation
							.setLatitude(Double
									.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLat));
					myCurrentLocation
							.setLongitude(Double
									.parseDouble(StaticValues.settings.settings.various.GeoFallbackLocation.sLong));
					mapView.moveCamera(CameraUpdateFactory
							.newLatLngZoom(
									new LatLng(myCurrentLocation.getLatitude(),
											myCurrentLocation.getLongitude()),
									17));

				}
			});

		}
	}

	/**
	 * Toggles the flipper between child 0 (pickup details) and child 1 (favourites). This needs a
	 * logged-in customer with a token; otherwise the login dialog is shown.
	 */
	public void openFavoriteList(View v) {

		if (StaticValues.mySession.currentCustomer != null
				&& StaticValues.mySession.currentCustomer.Token != null) {
			if (!StaticValues.onDebug)
				StaticValues.sendAnalyticsView(myTracker, "Taxi - Favorites");

			if (taxiFlipper.getDisplayedChild() == 1) {// from favorites to
														// details
				taxiFlipper.setDisplayedChild(0);
				// On the details view, the back button shows the menu icon only for FromScreen and
				// the back arrow otherwise. Theme icons take priority over the built-in drawables.
				if (currentTaxiStatus == TaxiStatus.FromScreen) {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
					else
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_menu_navigation));
				} else {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
					else
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				}

				resetButtonsAndFlippers();

			} else {
				taxiFlipper.setDisplayedChild(1);
				if (StaticValues.companyTheme != null)
					backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
				else
					backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));

				flipToFavorites();
			}
		} else {
			loginChoice();
		}

	}

 
	/**
	 * currentPoint is copied into pointToAdd before the worker starts. Later changes to
	 * currentPoint do not affect the place being sent.
	 */
	public void addToFavorites(View v) {// sends the current point to the
										// server as a favorite place
		if (StaticValues.mySession.currentCustomer != null
				&& StaticValues.mySession.currentCustomer.Token != null) {
			pointToAdd = currentPoint;

			if (StaticValues.mySession.currentCustomer != null
					&& StaticValues.mySession.currentCustomer.Token != null) {
				addToFavoritesThread = new Thread(new Runnable() {

					@Override
					public void run() {
						SaveFavoritePlace sv = new SaveFavoritePlace();
						sv.Location = pointToAdd;
						sv.Token = StaticValues.mySession.currentCustomer.Token;
						String env = gson.toJson(sv);

						String responseString = dopost(searchClient,
								StaticValues.addToFavoritesUrl, env,
								"application/json; charset=utf-8");
						// If parsing fails, the loader is dismissed and afresponse stays null, so
						// nothing is added locally.
						AddFavResponse afresponse = null;
						try {
							afresponse = gson.fromJson(responseString,
									AddFavResponse.class);
						} catch (Exception e) {
							if (StaticValues.onDebug)
								e.printStackTrace();
							dismissLoader();
						}

						if (afresponse != null) {
							if (afresponse.Result != null) {
								// The server's FavoriteId is stored so the place can later be
								// deleted by id.
								if (afresponse.Result.ResultCode == 0) {// then
																		// success
									pointToAdd.FavoriteId = afresponse.FavoriteId;

									// Both bitmaps fall back to the blue marker, so the favourites
									// list always has an image to draw.
									if (pointToAdd.categoryBitmap == null) {
										pointToAdd.categoryBitmap = BitmapFactory
												.decodeResource(getResources(),
														R.drawable.a_bluemarker);
									}
									if (pointToAdd.grayBitmap == null) {
										pointToAdd.grayBitmap = BitmapFactory
												.decodeResource(getResources(),
														R.drawable.a_bluemarker);
									}

									favoritePlaces.add(pointToAdd);
									populateFavList();
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
										}
									});

								}
							}
						}

					}
				});
				addToFavoritesThread.start();
			}
		} else {
			loginChoice();
		}
	}

	/**
	 * The only action taken here is the login prompt, shown when no customer token is present.
	 */
	public void deleteFromFavorites() {

		if (StaticValues.mySession.currentCustomer == null
				|| StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
		}

	}

	/**
	 * position indexes favoritePlaces. The dialog offers go to place, remove from favourites, or
	 * cancel.
	 */
	public void longPressItem(final int position, final String title,
			final String description) {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.three_choices_dialog);

		final TextView titleTxt = (TextView) dialog
				.findViewById(R.id.titleTxt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(title);
		dialog.setCancelable(true);

		final TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
		message.setText(description);

		final Button gotoPlace = (Button) dialog.findViewById(R.id.choice1);

		final Button deletePlace = (Button) dialog.findViewById(R.id.choice2);
		final Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);

		gotoPlace.setText(getString(R.string.GoToPlace));

		deletePlace.setText(getString(R.string.RemovePlaceFromFavorites));
		cancel.setText(getString(R.string.Cancel));

		gotoPlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				mapView.animateCamera(CameraUpdateFactory
						.newLatLngZoom(
								new LatLng(
										favoritePlaces.get(position).Location.gLat,
										favoritePlaces.get(position).Location.gLong),
								17));
				taxiFlipper.setDisplayedChild(0);
				if (currentTaxiStatus == TaxiStatus.FromScreen) {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
					else
						backBtn.setImageDrawable(a
								.getResources()
								.getDrawable(R.drawable.a_menu_navigation));
				} else {
					if (StaticValues.companyTheme != null)
						backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
					else
						backBtn.setImageDrawable(a.getResources().getDrawable(R.drawable.a_arrow_left));
				}
				resetButtonsAndFlippers();
				setMarkerWithIcon(true);

				pickupIconLayout.setVisibility(View.VISIBLE);

				pickupTitle.setVisibility(View.VISIBLE);
				// A favourite with no Name hides the title row and clears its text.
				if (favoritePlaces.get(position).Name != null)
					pickupTitle.setText(""
							+ favoritePlaces.get(position).Name);
				else {
					pickupTitle.setVisibility(View.GONE);
					pickupTitle.setText("");
				}

				heartBtn.setVisibility(View.VISIBLE);
				pickupDescription.setVisibility(View.VISIBLE);
				pickupDescription
						.setText(favoritePlaces.get(position).AddressInfo);

				pickupTitleFav.setText(""
						+ favoritePlaces.get(position).Name);

				pickupDescriptionFav
						.setText(favoritePlaces.get(position).AddressInfo);

				itemTypeIcon.setVisibility(View.VISIBLE);

				itemTypeIcon
						.setImageBitmap(favoritePlaces.get(position).categoryBitmap);
				// The stop screen uses the stop variant of the with-icon bubble. The pickup bubble
				// and the centred map bubble always get the same background.
				if (currentTaxiStatus != TaxiStatus.StopScreen) {
					pickupIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_withicon_background));
					centeredMapIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_withicon_background));

				} else {
					pickupIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_stop_withicon_background));
					centeredMapIconLayout
							.setBackgroundDrawable(getResources()
									.getDrawable(
											R.drawable.a_greenbubble_stop_withicon_background));
				}
				centeredCategoryIcon.setImageBitmap(favoritePlaces
						.get(position).categoryBitmap);
				centeredCategoryIcon.setVisibility(View.VISIBLE);
				// Makes the chosen favourite the current point, so later actions such as
				// addToFavorites use it instead of the geocoded address.
				currentPoint = favoritePlaces.get(position);

			}
		});

		deletePlace.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The id is read before removal, because remove(position) shifts every later
				// element down by one. The local list and the displayed list are updated before
				// the delete is sent.
				long id = favoritePlaces.get(position).FavoriteId;
				favoritePlaces.remove(position);
				populateFavList();
				deletePlaceFromFavorites(id);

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

	public void loginChoice() {
		final Dialog dialog = new Dialog(a);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.three_choices_dialog);

		final TextView titleTxt = (TextView) dialog
				.findViewById(R.id.titleTxt);
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setText(getString(R.string.LoginRegister));
		dialog.setCancelable(true);

		final TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
		message.setText(getString(R.string.YouMustBeLoggedInToBookBuyCheckYourPersonalDetails));

		final Button login = (Button) dialog.findViewById(R.id.choice1);
		final Button register = (Button) dialog.findViewById(R.id.choice2);
		final Button cancel = (Button) dialog.findViewById(R.id.choiceCancel);

		login.setText(getString(R.string.Login));

		register.setText(getString(R.string.Register));
		cancel.setText(getString(R.string.Cancel));

		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent myIntent = new Intent(a, LoginActivity.class);
				startActivity(myIntent);

			}
		});
		register.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent myIntent = new Intent(a, RegistrationActivity.class);
				startActivity(myIntent);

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
	 * Builds the current point from the camera target and the pickup description, with no name,
	 * id, category or icon URLs.
	 */
	public void setDefaultCurrentPoint() {
		currentPoint = new TaxiPointFSQ();

		currentPoint.AddressInfo = pickupDescription.getText().toString();
		currentPoint.categoryBitmap = null;
		currentPoint.CategoryIconURLGrey = null;
		currentPoint.CategoryIconURLWhite = null;
		currentPoint.CategoryName = null;
		currentPoint.Distance = 0;
		currentPoint.grayBitmap = null;
		currentPoint.Id = null;
		currentPoint.Location = new Point();
		currentPoint.Location.gLat = mapView.getCameraPosition().target.latitude;
		currentPoint.Location.gLong = mapView.getCameraPosition().target.longitude;
		currentPoint.markerBitmap = null;
		currentPoint.Name = "";

		try {
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			// The marker is drawn on an 80x90 canvas and then shrunk to three 60x70 copies. "A"
			// and "B" are drawn at (20,40) with text size 35. The stop icon is scaled to 40x30 and
			// drawn at x=10, which centres it horizontally: (60 - 40) / 2 = 10.
			Bitmap bmp = Bitmap.createBitmap(80, 90, conf);
			Canvas canvas = new Canvas(bmp);
			Paint color = new Paint();
			color.setTextAlign(Paint.Align.LEFT);
			color.setTextSize(35);
			color.setColor(Color.WHITE);
			Bitmap temp_marker = BitmapFactory.decodeResource(getResources(),
					R.drawable.a_greenbubble_background);

			temp_marker = Bitmap.createScaledBitmap(temp_marker, 80, 90, true);
			canvas.drawBitmap(temp_marker, 1, 1, null);
			Bitmap Out1 = Bitmap.createScaledBitmap(bmp, 60, 70, true);
			Bitmap Out2 = Bitmap.createScaledBitmap(bmp, 60, 70, true);

			Bitmap Out3 = Bitmap.createScaledBitmap(bmp, 60, 70, true);
			Canvas canvas1 = new Canvas(Out1);
			Canvas canvas2 = new Canvas(Out2);
			Canvas canvas3 = new Canvas(Out3);
			canvas1.drawText("A", 20, 40, color);
			canvas2.drawText("B", 20, 40, color);
			Bitmap backgroundToDraw = BitmapFactory.decodeResource(
					getResources(), R.drawable.a_colour_stop);
			backgroundToDraw = Bitmap.createScaledBitmap(backgroundToDraw, 40,
					30, true);
			canvas3.drawBitmap(backgroundToDraw, 10, 20, color);

			// Copies at the same 60x70 size without filtering, stored as the A, B and stop marker
			// images.
			currentPoint.completeBitmapA = Bitmap.createScaledBitmap(Out1, 60,
					70, false);
			currentPoint.completeBitmapB = Bitmap.createScaledBitmap(Out2, 60,
					70, false);
			currentPoint.completeBitmapStop = Bitmap.createScaledBitmap(Out3,
					60, 70, false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
