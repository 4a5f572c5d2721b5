/*
 * Shows one chosen flight, read from shared StaticValues state, as a list of segment rows and a
 * price breakdown, and lets the user book it. onCreate checks the shared flow flags and the search
 * request, binds the views, builds the HTTP client and calls renderFlight. renderFlight reads
 * StaticValues.selectedFlight, looks up airports, airlines and cities in the local database, and
 * appends one FlightPlanLayout per segment. The book button runs fakeBooking, which posts the
 * selected flight on a worker thread. Back on the UI thread, the response leads to an error
 * dialog, a redrawn changed flight, passenger entry or login.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import syteVio.AirBookingRespose;
import syteVio.AirCityObj;
import syteVio.FlightBookingRequest;
import syteVio.FlightPlanLayout;

import helperClasses.BaseActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AirFlightDetailsActivity extends BaseActivity {
	Context context;
	Gson gson;
	Activity activity;
	/**
	 * Written once in onCreate and read by the worker thread that fakeBooking starts; volatile
	 * makes that write visible to the worker thread.
	 */
	volatile ManagedClient bookClient;
	TextView vivaFeeTxt;
	LinearLayout flightDetailsLayout, priceDetailsLayout;
	TextView fromToLabel;
	TextView totalPriceTxt, baseFareTxt, taxesTxt;
	DatabaseOpenHelper dbhelper = new DatabaseOpenHelper(this);
	/**
	 * onCreate switches both formatters to UTC, so segment times are formatted from the epoch
	 * values without the device time zone shifting them.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy",
			Locale.US);
	SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.US);
	Thread fakebookingThread;
	/**
	 * Counts responses with ResultCode 202 since the last resume: onResume resets it to 0 and each
	 * 202 in fakeBooking adds one.
	 */
	int falseFakeBooking = 0;

	@Override
	protected void onDestroy() {
		Runtime.getRuntime().gc();

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Each of these guards can finish the activity: the main screen is no longer alive (which
		// also closes the flow), the flow is closed, a purchase has just completed, or there is no
		// search request. finish only schedules the close, so super.onResume still runs
		// afterwards.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			finish();
		}
		// When no company theme is set, the Facebook SDK is asked to publish an install event with
		// the stored key.
		if (StaticValues.companyTheme == null) {
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}
		falseFakeBooking = 0;
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething) {
			finish();
		}
		if (StaticValues.flightSearchRequest == null) {
			finish();
		}
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Same flow guards as onResume, plus a connectivity check. finish does not stop this
		// method, so setup continues below these checks.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			finish();
		}
		if (!amIConnected()) {
			finish();
		}
		context = this;
		activity = this;
		setContentView(R.layout.flight_details_layout);
		// This check returns at once because Legs[0] is read for the route label further down.
		if (StaticValues.flightSearchRequest == null
				|| StaticValues.flightSearchRequest.Legs == null
				|| StaticValues.flightSearchRequest.Legs[0] == null) {
			finish();
			return;
		}
		gson = new Gson();
		// for debug only
		if (StaticValues.mySession.currentCustomer == null) {
			if (StaticValues.onDebug) {
				Log.e("NULL", "null Customer");
			}
		} else if (StaticValues.mySession.currentCustomer.Token == null) {
			if (StaticValues.onDebug) {
				Log.e("NULL", "Null token");
			}
		} else {
			if (StaticValues.onDebug) {
				Log.e("Token:", "present");
			}
		}

		// Must run before renderFlight, which formats every segment date and time through these
		// two formatters.
		timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		flightDetailsLayout = (LinearLayout) findViewById(R.id.flightDetailsLayout);
		totalPriceTxt = (TextView) findViewById(R.id.totalPriceTxt);
		priceDetailsLayout = (LinearLayout) findViewById(R.id.priceDetailsLayout);
		baseFareTxt = (TextView) findViewById(R.id.baseFareTxt);
		taxesTxt = (TextView) findViewById(R.id.taxesTxt);
		vivaFeeTxt = (TextView) findViewById(R.id.vivaFee);
		fromToLabel = (TextView) findViewById(R.id.fromToLabel);
		if (StaticValues.flightSearchRequest == null
				|| StaticValues.flightSearchRequest.Legs == null) {
			finish();
		}
		// The route label comes from the first leg of the search, e.g. Origin "ATH" and
		// Destination "LHR" give "ATH-LHR".
		fromToLabel.setText(StaticValues.flightSearchRequest.Legs[0].Origin
				+ "-" + StaticValues.flightSearchRequest.Legs[0].Destination);
		// Created before any booking and reused by every post that fakeBooking makes.
		bookClient = new ManagedClient(activity, "FLIGHTSEARCH", 120000,
				120000, 200, true);
		renderFlight();

	}

	/**
	 * Sets the price texts and appends rows to flightDetailsLayout without clearing it, so any
	 * caller that renders again must empty the layout first. When MixedAlternate is present, its
	 * Outgoing and Incoming arrays hold both directions. Otherwise OutgoingAlternate.Outgoing
	 * holds the outbound segments and IncomingAlternate.Outgoing, if set, holds the return ones.
	 */
	public void renderFlight() {
		// Truncates to two decimals toward zero rather than rounding, e.g. 12.349 -> 12.34.
		baseFareTxt
				.setText(getString(R.string.coinSymbol)
						+ " "
						+ StaticValues.doubleToStringFormated(truncateToCents(StaticValues.selectedFlight.BaseFare)));
		taxesTxt.setText(getString(R.string.coinSymbol)
				+ " "
				+ StaticValues.doubleToStringFormated(truncateToCents(StaticValues.selectedFlight.Taxes)));
		vivaFeeTxt
				.setText(getString(R.string.coinSymbol)
						+ " "
						+ StaticValues.doubleToStringFormated(truncateToCents(StaticValues.selectedFlight.VivaCommission)));

		int numberOfChildren = 0;
		// Adults default to 1, so a request with no type-2 entry still counts one adult.
		int numberOfAdults = 1;
		int numberOfInfNoSeat = 0;
		int numberOfInfSeated = 0;

		String titlestr;
		// Builds "dd/MM/yyyy - dd/MM/yyyy" from the first outbound and first return departures;
		// epoch seconds times 1000 give the milliseconds format expects. A flight with no return
		// part yields only the first date.
		if (StaticValues.selectedFlight.MixedAlternate != null) {

			titlestr = dateformat
					.format(1000L * StaticValues.selectedFlight.MixedAlternate.Outgoing[0].LDepartureDate)
					+ " - "
					+ dateformat
							.format(1000L * StaticValues.selectedFlight.MixedAlternate.Incoming[0].LDepartureDate);
		} else {
			titlestr = dateformat
					.format(1000L * StaticValues.selectedFlight.OutgoingAlternate.Outgoing[0].LDepartureDate);
			if (StaticValues.selectedFlight.IncomingAlternate != null) {
				titlestr += " - "
						+ dateformat
								.format(1000L * StaticValues.selectedFlight.IncomingAlternate.Outgoing[0].LDepartureDate);
			}
		}
		// Passenger types map as 0 seated infants, 1 infants without a seat, 2 adults, 3 children.
		// A later entry of the same type overwrites an earlier one rather than adding to it.
		for (int i = 0; i < StaticValues.flightSearchRequest.Passengers.size(); i++) {
			if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 0) {
				numberOfInfSeated = StaticValues.flightSearchRequest.Passengers
						.get(i).Number;
			}
			if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 1) {
				numberOfInfNoSeat = StaticValues.flightSearchRequest.Passengers
						.get(i).Number;
			}
			if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 2) {
				numberOfAdults = StaticValues.flightSearchRequest.Passengers
						.get(i).Number;
			}
			if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 3) {
				numberOfChildren = StaticValues.flightSearchRequest.Passengers
						.get(i).Number;
			}
		}

		// The total is TotalFare plus VivaCommission, summed as doubles and not truncated like the
		// three amounts above, e.g. 120.457 + 5.0 is formatted from 125.457.
		totalPriceTxt
				.setText(getString(R.string.coinSymbol)
						+ " "
						+ StaticValues.doubleToStringFormated(StaticValues.selectedFlight.TotalFare
								+ StaticValues.selectedFlight.VivaCommission));

		// A label is appended only for a nonzero count, e.g. 2 adults and 1 child give "adults: 2,
		// children: 1".
		String passengerString = "";

		if (numberOfAdults > 0) {
			passengerString += "adults: " + numberOfAdults;
		}
		if (numberOfChildren > 0) {
			passengerString += ", children: " + numberOfChildren;
		}
		if (numberOfInfNoSeat > 0) {
			passengerString += ", infants(no seat): " + numberOfInfNoSeat;
		}
		if (numberOfInfSeated > 0) {
			passengerString += ", infants(with seat): " + numberOfInfSeated;
		}
		int tempType;
		// tempType marks each row: 0 for the first outbound segment, 2 for the first return
		// segment and 1 for every connecting segment after them.
		if (StaticValues.selectedFlight.MixedAlternate != null) {
			for (int i = 0; i < StaticValues.selectedFlight.MixedAlternate.Outgoing.length; i++) {
				if (i == 0) {
					tempType = 0;// departure
				} else {
					tempType = 1;
				}
				String categorySeat = "";

				// Cabin classes 0, 1 and 2 map to labels; any other value leaves categorySeat
				// empty.
				switch (StaticValues.selectedFlight.MixedAlternate.Outgoing[i].CabinClass) {
				case 0:
					categorySeat = "ECONOMY";
					break;
				case 1:
					categorySeat = "BUSINESS";
					break;
				case 2:
					categorySeat = "FIRST";
					break;
				default:
					break;
				}
				// Each airport code, airline code and city id must resolve in the local database,
				// because the returned objects are used directly below.
				AirPortObj depAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.MixedAlternate.Outgoing[i].DepartureAirport);
				AirPortObj arrAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.MixedAlternate.Outgoing[i].ArrivalAirport);
				AirlineVendor airline = dbhelper
						.getSingleAirline(StaticValues.selectedFlight.MixedAlternate.Outgoing[i].AirlineCode);
				// Outbound rows are labeled with the departure city, while return rows in the
				// Incoming loop use the arrival city.
				AirCityObj depCity = dbhelper.getCity(depAirport.cityId);
				// check and convert string dates to longs in each flight's
				// each itinerary.
				StaticValues.selectedFlight.MixedAlternate.Outgoing[i]
						.stringDateToLong();
				// stringDateToLong runs first so that the long fields are filled before they are
				// copied. Each iteration overwrites these two fields, so after the loop they hold
				// the last outbound segment's times, e.g. for ATH-MUC-JFK the MUC-JFK departure
				// and arrival.
				StaticValues.selectedFlight.departuredepTime = StaticValues.selectedFlight.MixedAlternate.Outgoing[i].LDepartureDate;
				StaticValues.selectedFlight.departurearrTime = StaticValues.selectedFlight.MixedAlternate.Outgoing[i].LArrivalDate;
				// Epoch seconds times 1000L give milliseconds, and the long literal keeps the
				// product in long arithmetic.
				Date ddate = new Date(
						StaticValues.selectedFlight.MixedAlternate.Outgoing[i].LDepartureDate * 1000L);
				Date rdate = new Date(
						StaticValues.selectedFlight.MixedAlternate.Outgoing[i].LArrivalDate * 1000L);

				// The two HTML strings render a bold "dd/MM/yyyy, HH:mm" line followed by the
				// airport's full name, first for departure and then for arrival.
				FlightPlanLayout iplan = new FlightPlanLayout(
						this,
						airline.code,
						depCity.nameEN,
						tempType,
						ddate.getTime(),
						airline.shortname,
						"<b>" + dateformat.format(ddate) + ", "
								+ timeformat.format(ddate) + "</b><br/>"
								+ depAirport.fullnameen,
						"<b>" + dateformat.format(rdate) + ", "
								+ timeformat.format(rdate) + "</b><br/>"
								+ arrAirport.fullnameen,
						""
								+ StaticValues.selectedFlight.MixedAlternate.Outgoing[i].FlightNumber,
						""
								+ StaticValues.selectedFlight.MixedAlternate.Outgoing[i].AircraftType,
						StaticValues.selectedFlight.MixedAlternate.Outgoing[i].ElapsedFlightTime,
						categorySeat,
						StaticValues.selectedFlight.MixedAlternate.Outgoing[i].GroundTime);
				flightDetailsLayout.addView(iplan);
			}

			for (int i = 0; i < StaticValues.selectedFlight.MixedAlternate.Incoming.length; i++) {
				if (i == 0) {
					tempType = 2; // return
				} else {
					tempType = 1;
				}
				String categorySeat = "";

				switch (StaticValues.selectedFlight.MixedAlternate.Incoming[i].CabinClass) {
				case 0:
					categorySeat = "ECONOMY";
					break;
				case 1:
					categorySeat = "BUSINESS";
					break;
				case 2:
					categorySeat = "FIRST";
					break;
				default:
					break;
				}
				AirPortObj depAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.MixedAlternate.Incoming[i].DepartureAirport);
				AirPortObj arrAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.MixedAlternate.Incoming[i].ArrivalAirport);
				AirlineVendor airline = dbhelper
						.getSingleAirline(StaticValues.selectedFlight.MixedAlternate.Incoming[i].AirlineCode);
				AirCityObj arrCity = dbhelper.getCity(arrAirport.cityId);
				// check and convert string dates to longs in each flight's
				// each itinerary.
				StaticValues.selectedFlight.MixedAlternate.Incoming[i]
						.stringDateToLong();
				// Same overwrite pattern: after the loop the return fields hold the last incoming
				// segment's times.
				StaticValues.selectedFlight.returndepTime = StaticValues.selectedFlight.MixedAlternate.Incoming[i].LDepartureDate;
				StaticValues.selectedFlight.returnArrTime = StaticValues.selectedFlight.MixedAlternate.Incoming[i].LArrivalDate;
				Date ddate = new Date(
						StaticValues.selectedFlight.MixedAlternate.Incoming[i].LDepartureDate * 1000L);
				Date rdate = new Date(
						StaticValues.selectedFlight.MixedAlternate.Incoming[i].LArrivalDate * 1000L);

				FlightPlanLayout iplan = new FlightPlanLayout(
						this,
						airline.code,
						arrCity.nameEN,
						tempType,
						ddate.getTime(),
						airline.shortname,
						"<b>" + dateformat.format(ddate) + ", "
								+ timeformat.format(ddate) + "</b><br/>"
								+ depAirport.fullnameen,
						"<b>" + dateformat.format(rdate) + ", "
								+ timeformat.format(rdate) + "</b><br/>"
								+ arrAirport.fullnameen,
						""
								+ StaticValues.selectedFlight.MixedAlternate.Incoming[i].FlightNumber,
						""
								+ StaticValues.selectedFlight.MixedAlternate.Incoming[i].AircraftType,
						StaticValues.selectedFlight.MixedAlternate.Incoming[i].ElapsedFlightTime,
						categorySeat,
						StaticValues.selectedFlight.MixedAlternate.Incoming[i].GroundTime);
				flightDetailsLayout.addView(iplan);
			}

		} else {
			// Here only outbound segments come from OutgoingAlternate; any return segments are
			// drawn by the IncomingAlternate block below.
			for (int i = 0; i < StaticValues.selectedFlight.OutgoingAlternate.Outgoing.length; i++) {
				if (i == 0) {
					tempType = 0;
				} else {
					tempType = 1;
				}
				String categorySeat = "";

				switch (StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].CabinClass) {
				case 0:
					categorySeat = "ECONOMY";
					break;
				case 1:
					categorySeat = "BUSINESS";
					break;
				case 2:
					categorySeat = "FIRST";
					break;
				default:
					break;
				}
				AirPortObj depAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].DepartureAirport);
				AirPortObj arrAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].ArrivalAirport);
				AirlineVendor airline = dbhelper
						.getSingleAirline(StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].AirlineCode);
				// The conversion happens before the Date objects below read LDepartureDate and
				// LArrivalDate.
				StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i]
						.stringDateToLong();
				AirCityObj depCity = dbhelper.getCity(depAirport.cityId);
				Date ddate = new Date(
						StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].LDepartureDate * 1000L);
				Date rdate = new Date(
						StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].LArrivalDate * 1000L);
				StaticValues.selectedFlight.departuredepTime = StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].LDepartureDate;
				StaticValues.selectedFlight.departurearrTime = StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].LArrivalDate;

				FlightPlanLayout iplan = new FlightPlanLayout(
						this,
						airline.code,
						depCity.nameEN,

						tempType,
						ddate.getTime(),
						airline.shortname,
						"<b>" + dateformat.format(ddate) + ", "
								+ timeformat.format(ddate) + "</b><br/>"
								+ depAirport.fullnameen,
						"<b>" + dateformat.format(rdate) + ", "
								+ timeformat.format(rdate) + "</b><br/>"
								+ arrAirport.fullnameen, ""
								+ StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].FlightNumber,
						""
								+ StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].AircraftType,
						StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].ElapsedFlightTime,
						categorySeat,
						StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].GroundTime);
				flightDetailsLayout.addView(iplan);
			}
		}

		// Runs after either branch, so these return rows always come after the outbound rows in
		// flightDetailsLayout.
		if (StaticValues.selectedFlight.IncomingAlternate != null) {
			for (int i = 0; i < StaticValues.selectedFlight.IncomingAlternate.Outgoing.length; i++) {
				if (i == 0) {
					tempType = 2; // return
				} else {
					tempType = 1;
				}
				String categorySeat = "";

				switch (StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].CabinClass) {
				case 0:
					categorySeat = "ECONOMY";
					break;
				case 1:
					categorySeat = "BUSINESS";
					break;
				case 2:
					categorySeat = "FIRST";
					break;
				default:
					break;
				}
				AirPortObj depAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].DepartureAirport);
				AirPortObj arrAirport = dbhelper
						.getSingleAirport(StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].ArrivalAirport);
				AirlineVendor airline = dbhelper
						.getSingleAirline(StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].AirlineCode);
				StaticValues.selectedFlight.IncomingAlternate.Outgoing[i]
						.stringDateToLong();
				// Unlike the Incoming loop for MixedAlternate, return rows here are labeled with
				// the departure city.
				AirCityObj depCity = dbhelper.getCity(depAirport.cityId);
				Date ddate = new Date(
						StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].LDepartureDate * 1000L);
				Date rdate = new Date(
						StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].LArrivalDate * 1000L);
				StaticValues.selectedFlight.returndepTime = StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].LDepartureDate;
				StaticValues.selectedFlight.returnArrTime = StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].LArrivalDate;

				FlightPlanLayout iplan = new FlightPlanLayout(
						this,
						airline.code,
						depCity.nameEN,
						tempType,
						ddate.getTime(),
						airline.shortname,
						"<b>" + dateformat.format(ddate) + ", "
								+ timeformat.format(ddate) + "</b><br/>"
								+ depAirport.fullnameen,
						"<b>" + dateformat.format(rdate) + ", "
								+ timeformat.format(rdate) + "</b><br/>"
								+ arrAirport.fullnameen, ""
								+ StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].FlightNumber,
						""
								+ StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].AircraftType,
						StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].ElapsedFlightTime,
						categorySeat,
						StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].GroundTime);
				flightDetailsLayout.addView(iplan);
			}
		}
	}

	public void fakeBooking() {
		// The progress dialog inherited from BaseActivity is created on the first tap and reused
		// on later ones.
		if (mProgressDialog == null) {
			mProgressDialog = new MatProgressDialog(activity,
					getString(R.string.pleaseWait));
		}
		mProgressDialog
				.setMessage(getString(R.string.CheckingAvailabilityPleaseWait));
		mProgressDialog.show();

		// The post runs off the UI thread. The JSON body carries Fake = true, the search's
		// passengers, the device MAC address when one is known, and the selected flight as Result.
		fakebookingThread = new Thread(new Runnable() {
			public void run() {
				FlightBookingRequest fakebookRequest = new FlightBookingRequest();
				fakebookRequest.Fake = true;
				if (StaticValues.currentMacAddress != null) {
					fakebookRequest.MACAddress = StaticValues.currentMacAddress;
				}
				fakebookRequest.Passengers = StaticValues.flightSearchRequest.Passengers;
				fakebookRequest.Result = StaticValues.selectedFlight;
				String env = gson.toJson(fakebookRequest);
				final String responseString = dopost(bookClient,
						StaticValues.airBookingUrl, env,
						"application/json; charset=utf-8");
				// Parsing the response and all view changes go back to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						AirBookingRespose fakeResponse;
						// A response Gson cannot parse ends in fakeBookingFailed, which sets
						// mainOnResumeStatus to Main and closes the screen.
						try {
							fakeResponse = gson.fromJson(responseString,
									AirBookingRespose.class);
						} catch (Exception e) {
							e.printStackTrace();
							fakeBookingFailed();
							return;
						}
						if (fakeResponse == null) {
							dismissmProgress();
							singleBtnDialog(
									"Check availability",
									"Error occured while cheching flight's availability \n"
											+ "Please search again...",
									"Return", activity, true, false);
							fakeBookingFailed();
						} else {
							if (fakeResponse.Result == null) {
								dismissmProgress();
								singleBtnDialog("Unexpected Error",
										"please try again later", "Return",
										activity, false, false);
							} else {
								// Any code other than 0 and 202 shows the server's ErrorTitle and
								// ErrorDescription, with generic text in place of either one that
								// is null.
								if (fakeResponse.Result.ResultCode != 0
										&& fakeResponse.Result.ResultCode != 202) {
									String title = "Unexpected Error";
									String msg = "Please try again later";
									if (fakeResponse.Result.ErrorTitle != null) {
										title = fakeResponse.Result.ErrorTitle;
									}
									if (fakeResponse.Result.ErrorDescription != null) {
										msg = fakeResponse.Result.ErrorDescription;
									}
									dismissmProgress();
									singleBtnDialog(title, msg, "Return",
											activity, false, false);

								} else {
									// Code 202 replaces the selected flight with the returned
									// BookingResult and redraws it. removeAllViews must come first
									// because renderFlight only appends rows.
									if (fakeResponse.Result.ResultCode == 202) {

										singleBtnDialog(
												"Check availability",
												"Flight details have changed.",
												"Return", activity, false,
												false);
										StaticValues.selectedFlight = fakeResponse.BookingResult;
										flightDetailsLayout.removeAllViews();
										renderFlight();
										falseFakeBooking++;
									} else {
										// Code 0 moves on: a customer holding a token opens the
										// passenger form, and anyone else is offered login.
										runOnUiThread(new Runnable() {
											public void run() {
												if (StaticValues.mySession.currentCustomer != null
														&& StaticValues.mySession.currentCustomer.Token != null) {
													Intent myIntent = new Intent(
															getBaseContext(),
															PassengersFormActivity.class);

													startActivity(myIntent);
												}else{
													loginChoice();
												}

											}
										});

									}
								}
							}

						}

					}
				});

			}
		});
		fakebookingThread.start();

	}

	/**
	 * Resets the shared status to Main before closing, as both back actions do.
	 */
	public void fakeBookingFailed() {
		StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
		finish();
	}

	public void bookNow(View v) {
		fakeBooking();
	}

	/**
	 * BigDecimal.valueOf goes through the double's shortest decimal string, so 0.105 stays 0.105
	 * and truncates to 0.1 instead of being hit by binary error. Negatives also truncate toward
	 * zero, -1.239 giving -1.23.
	 */
	private static double truncateToCents(double value) {
		return BigDecimal.valueOf(value).setScale(2, RoundingMode.DOWN)
				.doubleValue();
	}

	public void backButtonPressed(View v) {
		StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
		finish();
	}

	/**
	 * Does not call super. It sets the shared status to Main and finishes, the same as the
	 * on-screen back button.
	 */
	@Override
	public void onBackPressed() {
		StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
		finish();
	}

	/**
	 * Any state other than VISIBLE, including INVISIBLE, is switched to VISIBLE.
	 */
	public void showHidePriceDetails(View v) {
		if (priceDetailsLayout.getVisibility() == View.VISIBLE) {
			priceDetailsLayout.setVisibility(View.GONE);
		} else {
			priceDetailsLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onStart() {
		// Reports a screen view named "FlightDetails Activity" through the tracker each time the
		// activity starts.
		super.onStart();
		StaticValues.sendAnalyticsView(myTracker, "FlightDetails Activity");
	}

}
