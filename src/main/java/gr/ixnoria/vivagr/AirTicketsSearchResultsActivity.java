/*
 * Shows the flight search results for the request in StaticValues.flightSearchRequest and lets the
 * user filter and sort them. onCreate fills the header from the request and the local database,
 * then starts a background thread. That thread posts the search, parses the JSON reply with Gson,
 * resolves airline short names, collects airports and the price, duration and layover ranges, and
 * buckets flights into AirGroup entries. A UI-thread callback then builds the airport, airline and
 * hour-range filter controls. airGroups keeps every group, while filteredAirGroups, the list
 * behind the shared adapter, is rebuilt in place by the apply* filter chain and sorted by the
 * sortBy* handlers.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.google.gson.Gson;

import syteVio.AirCityObj;
import syteVio.AirFlightData;
import syteVio.AirGroup;
import syteVio.AirSearchRequest;
import syteVio.AirSearchResponse;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class AirTicketsSearchResultsActivity extends BaseActivity {

	/**
	 * context and activity both refer to this instance; activity is what gets handed to the
	 * database helper, the error dialogs and every new AirGroup.
	 */
	Context context;
	Activity activity;

	/**
	 * Copied from StaticValues.flightSearchRequest in onCreate; later reads of Legs[0] and
	 * TripType go through it, while the passenger and cabin code reads the static field directly.
	 */
	AirSearchRequest currentRequest;
	/**
	 * Declared volatile because searchThread reads it after onCreate has assigned it on the UI
	 * thread.
	 */
	volatile ManagedClient searchClient;

	/**
	 * dateformat renders the dates inside the no-results messages, halfMonthformat the compact
	 * header dates and dayfMonthformat the departure and return date rows; none is given a locale,
	 * so all use the device default.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat halfMonthformat = new SimpleDateFormat("MMM dd");
	SimpleDateFormat dayfMonthformat = new SimpleDateFormat("EEEE, MMM dd");

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the database helper opened in onCreate and asks for a garbage collection; any
		// exception here is swallowed, so teardown continues after a failure.
		try {
			if (dbhelper != null) {
				dbhelper.close();
			}
			Runtime.getRuntime().gc();
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onResume() {
		// Same guard as onCreate: when the main activity is gone the flow flag is cleared, and a
		// cleared flag closes this screen.
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
		if (!StaticValues.openFlow)
			finish();

		// Without a company theme the install event is published asynchronously through the
		// Facebook SDK with StaticValues.fbKey.
		if (StaticValues.companyTheme == null)
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		// After a purchase, with no search request, or when search objects are flagged for
		// clearing, the screen closes; the last case also drops the selected flight. finish() only
		// marks the activity to close, so execution still reaches super.onResume().
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething)
			finish();

		if (StaticValues.flightSearchRequest == null)
			finish();
		if (StaticValues.clearSearchObjs) {
			StaticValues.selectedFlight = null;
			finish();
		}

		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void repaint() {
		// Does nothing when there is no company theme, so the layout's own colours stay in place.
		if (StaticValues.companyTheme != null) {
			LinearLayout lineSeperator = (LinearLayout) this
					.findViewById(R.id.lineSeperator);
			RelativeLayout tabBar = (RelativeLayout) this
					.findViewById(R.id.tabBar);

			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			mainTitle.setTextColor(StaticValues.companyTheme.headerTextColor);
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			priceTxt.setTextColor(StaticValues.companyTheme.priceColor);

			// header_Seperator_Line is read three ways: 0 hides the line, 1 shows it with its
			// layout colour, and any other value shows it and is used as its colour.
			if (StaticValues.companyTheme.header_Seperator_Line != 0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line != 1) {
					lineSeperator
							.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			} else {
				lineSeperator.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Leaves at once when the flow is closed, before any view or database work; the return
		// makes sure none of the setup below runs.
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
		if (!StaticValues.openFlow) {
			finish();
			return;
		}
		// gson parses the search reply on searchThread; dbhelper serves airport, city and airline
		// lookups both here and in the UI callback that builds the filters.
		gson = new Gson();
		activityContext = this;
		activity = this;
		dbhelper = new DatabaseOpenHelper(activity);

		// finish() only schedules the close, so without a connection setup still continues and the
		// content view is still set below.
		if (!amIConnected())
			finish();

		setContentView(R.layout.air_search_result);

		// A completed purchase or a missing request closes this screen, but setup keeps running
		// until the null check on currentRequest further down returns.
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething)
			finish();

		if (StaticValues.flightSearchRequest == null)
			finish();

		// Binds the view fields. The static icon and checkbox fields are overwritten by each new
		// instance, so the static helpers always act on the views of the latest screen.
		airlinesIcon = (ImageView) findViewById(R.id.airlinesIcon);
		stopsIcon = (ImageView) findViewById(R.id.stopsIcon);
		airportIcon = (ImageView) findViewById(R.id.airportsIcon);
		priceIcon = (ImageView) findViewById(R.id.priceIcon);
		timeIcon = (ImageView) findViewById(R.id.timeIcon);
		resultCount = (TextView) findViewById(R.id.resultCount);
		selectAllAirlinesCheck = (CheckBox) findViewById(R.id.allAirlinesCheckbox);
		airlinesLayout = (RelativeLayout) findViewById(R.id.airlinesLayout);
		stopsLayout = (RelativeLayout) findViewById(R.id.stopsLayout);
		airportLayout = (RelativeLayout) findViewById(R.id.airportsLayout);
		priceLayout = (RelativeLayout) findViewById(R.id.priceLayout);
		timeLayout = (RelativeLayout) findViewById(R.id.timeLayout);
		sortingLayout = (RelativeLayout) findViewById(R.id.sortingLayout);
		showingFilteredResultsLayout = (RelativeLayout) findViewById(R.id.showingFilteredResultsLayout);
		maxFlightDurationSeeker = (SeekBar) findViewById(R.id.maxFlightDurationSeekBar);
		maxLayoverDurationSeeker = (SeekBar) findViewById(R.id.maxLayoverDurationSeekbar);
		priceSeekBar = (SeekBar) findViewById(R.id.priceSeekBar);
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		mainTitle = (TextView) findViewById(R.id.mainTitle);
		hdrResults = (RelativeLayout) findViewById(R.id.hdrResults);

		context = this;

		airlinesBtnLayout = (RelativeLayout) findViewById(R.id.airlinesBtnLayout);
		airlinesBtnTxt = (TextView) findViewById(R.id.airlinesBtnTxt);
		airlinesBtnImg = (ImageView) findViewById(R.id.airlinesBtnImg);
		stopsBtnLayout = (RelativeLayout) findViewById(R.id.stopsBtnLayout);
		stopsBtnTxt = (TextView) findViewById(R.id.stopsBtnTxt);
		stopsBtnImg = (ImageView) findViewById(R.id.stopsBtnImg);
		timeLimitBtnLayout = (RelativeLayout) findViewById(R.id.timeLimitBtnLayout);
		timeLimitBtnTxt = (TextView) findViewById(R.id.timeLimitBtnTxt);
		timeLimitBtnImg = (ImageView) findViewById(R.id.timeLimitBtnImg);
		sortingBtnLayout = (RelativeLayout) findViewById(R.id.sortingBtnLayout);
		sortingBtnTxt = (TextView) findViewById(R.id.sortingBtnTxt);
		sortingBtnImg = (ImageView) findViewById(R.id.sortingBtnImg);

		fairlinesBtnLayout = (RelativeLayout) findViewById(R.id.fairlinesBtnLayout);
		fairlinesBtnTxt = (TextView) findViewById(R.id.fairlinesBtnTxt);
		fairlinesBtnImg = (ImageView) findViewById(R.id.fairlinesBtnImg);
		fstopsBtnLayout = (RelativeLayout) findViewById(R.id.fstopsBtnLayout);
		fstopsBtnTxt = (TextView) findViewById(R.id.fstopsBtnTxt);
		fstopsBtnImg = (ImageView) findViewById(R.id.fstopsBtnImg);
		ftimeLimitBtnLayout = (RelativeLayout) findViewById(R.id.ftimeLimitBtnLayout);
		ftimeLimitBtnTxt = (TextView) findViewById(R.id.ftimeLimitBtnTxt);
		ftimeLimitBtnImg = (ImageView) findViewById(R.id.ftimeLimitBtnImg);
		fsortingBtnLayout = (RelativeLayout) findViewById(R.id.fsortingBtnLayout);
		fsortingBtnTxt = (TextView) findViewById(R.id.fsortingBtnTxt);
		fsortingBtnImg = (ImageView) findViewById(R.id.fsortingBtnImg);

		maxFlightDurationTxt = (TextView) findViewById(R.id.maxFlightDurationTxt);
		maxLayoverDurationTxt = (TextView) findViewById(R.id.maxLayoverDurationTxt);

		fromToTxt = (TextView) findViewById(R.id.fromToTxt);
		toFromTxt = (TextView) findViewById(R.id.toFromTxt);
		outgoingDepMin = (TextView) findViewById(R.id.outgoingDepMinTxt);
		outgoingDepMax = (TextView) findViewById(R.id.outgoingDepMaxTxt);
		outgoingArrMin = (TextView) findViewById(R.id.outgoingArrMinTxt);
		outgoingArrMax = (TextView) findViewById(R.id.outgoingArrMaxTxt);
		incomingDepMin = (TextView) findViewById(R.id.incomingDepMinTxt);
		incomingDepMax = (TextView) findViewById(R.id.incomingDepMaxTxt);
		incomingArrMin = (TextView) findViewById(R.id.incomingArrMinTxt);
		incomingArrMax = (TextView) findViewById(R.id.incomingArrMaxTxt);

		// Time labels start at the full 00:00 to 24:00 span, matching the 0..24 range bars built
		// later and the default hour bounds held in the min/max seeker fields.
		outgoingDepMin.setText("00:00");
		outgoingDepMax.setText("24:00");
		outgoingArrMin.setText("00:00");
		outgoingArrMax.setText("24:00");
		incomingDepMin.setText("00:00");
		incomingDepMax.setText("24:00");
		incomingArrMin.setText("00:00");
		incomingArrMax.setText("24:00");

		priceTxt = (TextView) findViewById(R.id.priceTxt);
		fromAirportsListView = (LinearLayout) findViewById(R.id.fromAirportsListView);
		toAirportsListView = (LinearLayout) findViewById(R.id.toAirportsListView);
		layoverAirportsListView = (LinearLayout) findViewById(R.id.LayoverAirportsListview);
		airlinesListView = (ListView) findViewById(R.id.airlinesListView);
		stopsListView = (ListView) findViewById(R.id.stopList);

		priceSliderLayout = (LinearLayout) findViewById(R.id.priceSliderLayout);
		depOutgoingMinMaxLayout = (LinearLayout) findViewById(R.id.departureOutgoingMinMaxTimeLayout);
		arrOutgoingMinMaxLayout = (LinearLayout) findViewById(R.id.arrivalOutgoingMinMaxTimeLayout);
		depIncomingMinMaxLayout = (LinearLayout) findViewById(R.id.departureIncomingMinMaxTimeLayout);
		arrIncomingMinMaxLayout = (LinearLayout) findViewById(R.id.arrivalIncomingMinMaxLayout);

		searchDepRetTxt = (TextView) findViewById(R.id.searchDepRetTxt);
		searchDepRetFull = (TextView) findViewById(R.id.searchDepRetFullTxt);
		searchDtmTxt = (TextView) findViewById(R.id.searchDtmTxt);
		searchResultsListView = (ExpandableListView) findViewById(R.id.searchResultsListView);
		filterButtonsLayout = (TableLayout) findViewById(R.id.filterButtonsLayout);
		searchResultsFlipper = (ViewFlipper) findViewById(R.id.searchResultsFlipper);
		topLayer = (RelativeLayout) findViewById(R.id.topLayer);

		departureDateField = (TextView) findViewById(R.id.departureDateField);
		searchDepRetField = (TextView) findViewById(R.id.searchDepRetField);
		retRow = (TableRow) findViewById(R.id.retRow);
		returnDateField = (TextView) findViewById(R.id.returnDateField);
		searchRetDepField = (TextView) findViewById(R.id.searchRetDepField);
		passengersField = (TextView) findViewById(R.id.passengersField);
		seatField = (TextView) findViewById(R.id.seatField);

		// topLayer stays hidden until results arrive in the UI callback, which makes it visible.
		topLayer.setVisibility(View.GONE);

		// airGroups will hold every grouped result; filteredAirGroups is the list the adapter
		// wraps, so the filters refill it in place and it must not be replaced by another list
		// object.
		airGroups = new ArrayList<AirGroup>();
		filteredAirGroups = new ArrayList<AirGroup>();
		airlinesList = new ArrayList<MultiSelectItems>();
		stopsList = new ArrayList<MultiSelectItems>();

		StaticValues.sendAnalyticsView(myTracker, "Flights - Results Waiting");

		// Stop buckets in fixed order: index 0 nonstop, 1 one stop, 2 two or more.
		// applyStopsFilter reads them by these indexes, so the order must stay as is. All start
		// ticked.
		stopsList.add(new MultiSelectItems(getString(R.string.nonstop), null,
				true));
		stopsList.add(new MultiSelectItems(getString(R.string.oneStop), null,
				true));
		stopsList.add(new MultiSelectItems(getString(R.string.twoPlusStop),
				null, true));

		airlinesAdapter = new SelectArralAdapter(this, airlinesList);
		stopsAdapter = new SelectArralAdapter(this, stopsList);

		airlinesListView.setAdapter(airlinesAdapter);
		stopsListView.setAdapter(stopsAdapter);

		fromAirportLayouts = new ArrayList<MultiSelectLineLayout>();
		toAirportLayouts = new ArrayList<MultiSelectLineLayout>();
		layoverAirportLayouts = new ArrayList<MultiSelectLineLayout>();

		repaint();

		// Tapping a stop row flips its tick, redraws the list and tints the stops icon through
		// changeFilterBtnsStatus(1); only resetAllfilterStatuses removes that tint again.
		stopsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				stopsList.get(position).toggleChecked();
				stopsAdapter.notifyDataSetChanged();
				changeFilterBtnsStatus(1, getBaseContext());
			}
		});

		// The slider's progress is the bound applyMaxDurationFilter compares with each flight's
		// totalDuration; this listener only updates the label.
		maxFlightDurationSeeker
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// The label reads progress as seconds: 93784 gives 1 day (93784/86400), 2
						// hours ((93784/3600)%24) and 3 minutes ((93784/60)%60), shown as "1
						// <days>, 2:3" with no zero padding. Days wrap at 30.
						int sec = progress % 60;
						int mins = (progress / 60) % 60;
						int hrs = (progress / 3600) % 24;
						int days = (progress / 86400) % 30;

						if (days > 0) {
							maxFlightDurationTxt.setText(days + " "
									+ getString(R.string.days) + ", " + hrs
									+ ":" + mins);
						} else {
							maxFlightDurationTxt.setText(hrs + ":" + mins);
						}
					}
				});

		maxLayoverDurationSeeker
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Same seconds-based breakdown as the flight-duration label; the slider's
						// progress itself is what applyMaxLayoverFilter compares with
						// totalLayover.
						int sec = progress % 60;
						int mins = (progress / 60) % 60;
						int hrs = (progress / 3600) % 24;
						int days = (progress / 86400) % 30;

						if (days > 0) {
							maxLayoverDurationTxt.setText(days + " "
									+ getString(R.string.days) + ", " + hrs
									+ ":" + mins);
						} else {
							maxLayoverDurationTxt.setText(hrs + ":" + mins);
						}
					}
				});

		// Progress is counted in cents above minPrice, and the slider's maximum is set from the
		// price range once the results arrive.
		priceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// progress is counted in cents above the minimum price
				selectedPrice = (int) Math.round(minPrice * 100) + progress;
				// The int cast applies before the division, so the cents are dropped: minPrice
				// 120.50 and progress 3000 give 12050 + 3000 = 15050, then 150. applyPriceFilter
				// keeps groups priced below selectedPrice + 1, here anything under 151.
				selectedPrice = (int) selectedPrice / 100;

				priceTxt.setText("" + selectedPrice);
			}
		});

		searchClient = new ManagedClient(activity, "FLIGHTSEARCH", 120000,
				120000, 200, true);

		searchResultsListView.setIndicatorBounds(
				searchResultsListView.getRight() - 40,
				searchResultsListView.getRight());

		// The adapter is stored statically and wraps filteredAirGroups itself; each filter mutates
		// that list and then calls notifyDataSetChanged on this adapter.
		StaticValues.flightsAdapter = new FlightSearchAdapter(this, filteredAirGroups);
		searchResultsListView.setAdapter(StaticValues.flightsAdapter);

		currentRequest = StaticValues.flightSearchRequest;

		// A null request closes the screen before any Legs[0] access below.
		if (currentRequest == null) {
			finish();
			return;
		}
		// One-way trips hide the return-time and layover-airport filter views; every other trip
		// type shows them.
		showHideFilterViews(currentRequest.TripType);

		String passenString = "";
		// The first leg's airport codes are resolved to airport rows and then to their cities for
		// the long route caption.
		AirPortObj orig = dbhelper
				.getSingleAirport(currentRequest.Legs[0].Origin);
		AirPortObj desti = dbhelper
				.getSingleAirport(currentRequest.Legs[0].Destination);
		AirCityObj fromCity = dbhelper.getCity(orig.cityId);
		AirCityObj toCity = dbhelper.getCity(desti.cityId);

		int adnum = 0;
		int chnum = 0;
		int infnum = 0;
		int infns = 0;

		// Each passenger entry sets the count for its type, so a type listed twice keeps the last
		// Number instead of a sum.
		for (int u = 0; u < StaticValues.flightSearchRequest.Passengers.size(); u++) {
			if (StaticValues.flightSearchRequest.Passengers.get(u).Type == 0) {
				infnum = StaticValues.flightSearchRequest.Passengers.get(u).Number;// infant
			} else if (StaticValues.flightSearchRequest.Passengers.get(u).Type == 1) {
				infns = StaticValues.flightSearchRequest.Passengers.get(u).Number;// infant without seat
			} else if (StaticValues.flightSearchRequest.Passengers.get(u).Type == 2) {
				adnum = StaticValues.flightSearchRequest.Passengers.get(u).Number;// adult
			} else if (StaticValues.flightSearchRequest.Passengers.get(u).Type == 3) {
				chnum = StaticValues.flightSearchRequest.Passengers.get(u).Number;// child
			}
		}
		// For 2 adults and 1 child this gives "2 <Adults>, 1 <child>". The child and infant parts
		// always start with ", ", so with no adults the text begins with a comma. Both infant
		// types use the same Infant/Infants words.
		if (adnum == 1) {
			passenString = passenString + adnum + " " + getString(R.string.adult);
		} else if (adnum > 1) {
			passenString = passenString + adnum + " " + getString(R.string.Adults);
		}
		if (chnum == 1) {
			passenString = passenString + ", " + chnum + " " + getString(R.string.child);
		} else if (chnum > 1) {
			passenString = passenString + ", " + chnum + " " + getString(R.string.Children);
		}
		if (infnum == 1) {
			passenString = passenString + ", " + infnum + " " + getString(R.string.Infant);
		} else if (infnum > 1) {
			passenString = passenString + ", " + infnum + " " + getString(R.string.Infants);
		}
		if (infns == 1) {
			passenString = passenString + ", " + infns + " " + getString(R.string.Infant);
		} else if (infns > 1) {
			passenString = passenString + ", " + infns + " " + getString(R.string.Infants);
		}
		passengersField.setText(passenString);

		// A null cabin class shows "any class"; codes 0 to 3 pick a label, and any other code
		// leaves the field with its layout text.
		if (StaticValues.flightSearchRequest.Legs[0].CabinClass == null) {
			seatField.setText(getString(R.string.airmain_anyClass));
		} else {
			switch (StaticValues.flightSearchRequest.Legs[0].CabinClass) {
			case 0:
				seatField.setText(getString(R.string.airMain_Economy));
				break;
			case 1:
				seatField.setText(getString(R.string.airMain_Business));
				break;
			case 2:
				seatField.setText(getString(R.string.airMain_First));
				break;
			case 3:
				seatField
						.setText(getString(R.string.airMain_PremiumEconomy));
				break;

			default:
				break;
			}
		}

		// Locale "el" selects the GR city names, and any other locale the EN names.
		if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
			searchDepRetFull.setText(fromCity.nameGR + " " + getString(R.string.to)
					+ " " + toCity.nameGR);
		} else {
			searchDepRetFull.setText(fromCity.nameEN + " " + getString(R.string.to)
					+ " " + toCity.nameEN);
		}

		this.resultCount.setText("");
		// TripType 0 is treated as one-way; any other value is handled as a round trip, and
		// roundTrip later decides whether applyMinMaxReturnDates runs.
		if (currentRequest.TripType == 0) {
			roundTrip = false;
			retRow.setVisibility(View.GONE);
			// Request dates are in seconds; multiplying by 1000L gives the milliseconds Date
			// expects, and the L suffix makes the product a long.
			Date depdate = new Date(currentRequest.Legs[0].LDepartureDate * 1000L);

			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				searchDepRetFull.setText(fromCity.nameGR + " "
						+ getString(R.string.to) + " " + toCity.nameGR);
			} else {
				searchDepRetFull.setText(fromCity.nameEN + " "
						+ getString(R.string.to) + " " + toCity.nameEN);
			}

			searchDepRetTxt.setText(currentRequest.Legs[0].Origin + "-"
					+ currentRequest.Legs[0].Destination);
			searchDtmTxt.setText("" + halfMonthformat.format(depdate));
			departureDateField.setText(dayfMonthformat.format(depdate));

			fromToTxt.setText(currentRequest.Legs[0].Origin + " "
					+ getString(R.string.to) + " "
					+ currentRequest.Legs[0].Destination);

		} else if (currentRequest.TripType != 0) {
			roundTrip = true;
			Date depdate = new Date(currentRequest.Legs[0].LDepartureDate * 1000L);
			Date retDate = new Date(currentRequest.Legs[0].LReturnDate * 1000L);
			departureDateField.setText(dayfMonthformat.format(depdate));
			returnDateField.setText(dayfMonthformat.format(retDate));
			searchDtmTxt.setText(halfMonthformat.format(depdate) + " - "
					+ halfMonthformat.format(retDate));
			// The round-trip code caption goes back to the origin: origin-destination-origin.
			searchDepRetTxt.setText(currentRequest.Legs[0].Origin + "-"
					+ currentRequest.Legs[0].Destination + "-"
					+ currentRequest.Legs[0].Origin);

			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				searchDepRetField.setText(fromCity.nameGR + " "
						+ getString(R.string.to) + " " + toCity.nameGR);

			} else {
				searchDepRetField.setText(fromCity.nameEN + " "
						+ getString(R.string.to) + " " + toCity.nameEN);

			}
			if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
				searchRetDepField.setText(toCity.nameGR + " "
						+ getString(R.string.to) + " " + fromCity.nameGR);
			} else {
				searchRetDepField.setText(toCity.nameEN + " "
						+ getString(R.string.to) + " " + fromCity.nameEN);
			}

			fromToTxt.setText(currentRequest.Legs[0].Origin + " "
					+ getString(R.string.to) + " "
					+ currentRequest.Legs[0].Destination);
			toFromTxt.setText(currentRequest.Legs[0].Destination + " "
					+ getString(R.string.to) + " "
					+ currentRequest.Legs[0].Origin);

		}

		// Runs the network call and all result processing off the UI thread; only the final view
		// work is posted back with runOnUiThread. Every failure path shows a one-button dialog and
		// stops there.
		searchThread = new Thread(new Runnable() {

			@Override
			public void run() {
				String responseString;
				AirSearchResponse searchResponse;

				// Any exception from the post gives the generic error dialog, and the thread ends
				// without touching the result lists.
				try {
					Runtime.getRuntime().gc();
					responseString = dopost(searchClient,
							StaticValues.airSearchUrl,
							StaticValues.airSearchEnvelope,
							"application/json; charset=utf-8");
				} catch (Exception ex) {
					singleBtnDialog(
							getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);
					return;
				}

				// A reply that Gson cannot parse ends the same way as a failed post.
				try {
					searchResponse = gson.fromJson(responseString,
							AirSearchResponse.class);
				} catch (Exception ex) {
					ex.printStackTrace();
					singleBtnDialog(
							getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);
					return;
				}
				// The checks run in order: missing reply, missing Result block, non-zero
				// ResultCode, empty Results. Only a reply that passes all four is processed.
				if (searchResponse == null) {

					singleBtnDialog(
							getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);

				} else if (searchResponse.Result == null) {
					singleBtnDialog(
							getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);

				} else if (searchResponse.Result.ResultCode != 0) {
					// The server's title and description replace the generic texts only when they
					// are present.
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (searchResponse.Result.ErrorTitle != null) {
						title = searchResponse.Result.ErrorTitle;
					}
					if (searchResponse.Result.ErrorDescription != null) {
						msg = searchResponse.Result.ErrorDescription;
					}
					singleBtnDialog(title, msg, getString(R.string.Return),
							activity);
				} else if (searchResponse.Results == null
						|| searchResponse.Results.size() < 1) {
					// The no-results text is a template: FROMAIRPORT, TOAIRPORT and DEPARTUREDATE
					// are replaced with the first leg's codes and its dd/MM/yyyy departure date.
					final String message = getString(R.string.NoFlightsAvailableFrom)
							.replaceAll(
									"FROMAIRPORT",
									currentRequest.Legs[0].Origin)
							.replaceAll(
									"TOAIRPORT",
									currentRequest.Legs[0].Destination)
							.replaceAll(
									"DEPARTUREDATE",
									dateformat
											.format(currentRequest.Legs[0].LDepartureDate * 1000L));

					String returnMsg = "";
					// Only TripType 1 adds the return-date phrase, while the header code above
					// treats every non-zero type as a round trip.
					if (currentRequest.TripType == 1) {
						returnMsg = getString(R.string.andReturnAt)
								.replaceAll(
										"RETURNDATE",
										dateformat
												.format(currentRequest.Legs[0].LReturnDate * 1000L));
					}

					singleBtnDialog(getString(R.string.NoResultsFound),
							message + " " + returnMsg, getString(R.string.Return), activity,
							true);
				} else {
					//takes the airlines from depart and arrival

					for (int i = 0; i < searchResponse.Results.size(); i++) {
						ArrayList<String> companies = new ArrayList<String>();
						boolean inAirlineList = false;
						if (searchResponse.Results.get(i).MixedAlternate != null) {

							for (int b = 0; b < searchResponse.Results
									.get(i).MixedAlternate.Outgoing.length; b++) {
								companies
										.add(searchResponse.Results.get(i).MixedAlternate.Outgoing[b].AirlineCode);
							}

							for (int h = 0; h < searchResponse.Results
									.get(i).MixedAlternate.Incoming.length; h++) {
								companies
										.add(searchResponse.Results.get(i).MixedAlternate.Incoming[h].AirlineCode);
							}

						} else {
							for (int b = 0; b < searchResponse.Results
									.get(i).OutgoingAlternate.Outgoing.length; b++) {
								companies
										.add(searchResponse.Results.get(i).OutgoingAlternate.Outgoing[b].AirlineCode);
							}

							if (searchResponse.Results.get(i).IncomingAlternate != null) {

								for (int h = 0; h < searchResponse.Results
										.get(i).IncomingAlternate.Outgoing.length; h++) {
									companies
											.add(searchResponse.Results
													.get(i).IncomingAlternate.Outgoing[h].AirlineCode);
								}
							}
						}
						// Adds each code to airlineCompaniesSmall unless an equal code, ignoring
						// case, is already there, so the list holds each airline once across all
						// results.
						for (int t = 0; t < companies.size(); t++) {
							inAirlineList = false;
							for (int y = 0; y < airlineCompaniesSmall.size(); y++) {
								if (airlineCompaniesSmall.get(y)
										.equalsIgnoreCase(companies.get(t))) {
									inAirlineList = true;
								}
							}
							if (inAirlineList == false) {
								airlineCompaniesSmall.add(companies.get(t));
							}
						}
					}
					// Builds a quoted, comma-separated list for the database lookup and doubles
					// any embedded double quote through quoteEscape; codes X1 and Y2 give "X1",
					// "Y2".
					String airlineQuery = "";
					for (int u = 0; u < airlineCompaniesSmall.size(); u++) {
						if (u == 0) {
							airlineQuery = "\""
									+ quoteEscape(airlineCompaniesSmall.get(u)) + "\"";
						} else {
							airlineQuery = airlineQuery + ", \""
									+ quoteEscape(airlineCompaniesSmall.get(u)) + "\"";
						}
					}

					// airlineCompanies holds the database rows for those codes; a code the
					// database does not know has no row here.
					airlineCompanies = dbhelper.getairlines(airlineQuery);

					// resolve the airline short name of each segment from its code
					for (int i = 0; i < searchResponse.Results.size(); i++) {

						// For every segment the whole airlineCompanies list is scanned, so if two
						// rows match a code the later row's shortname wins; with no match the
						// AirlineCode itself becomes the short name, so segments without a
						// database row still get a label.
						if (searchResponse.Results.get(i).MixedAlternate != null) {

							for (int b = 0; b < searchResponse.Results
									.get(i).MixedAlternate.Outgoing.length; b++) {
								boolean inList = false;
								for (int r = 0; r < airlineCompanies
										.size(); r++) {
									if (airlineCompanies
											.get(r).code.equalsIgnoreCase(searchResponse.Results
											.get(i).MixedAlternate.Outgoing[b].AirlineCode)) {
										searchResponse.Results
												.get(i).MixedAlternate.Outgoing[b].airlineshortname = airlineCompanies
												.get(r).shortname;
										inList = true;
									}

								}
								if (!inList) {
									searchResponse.Results
											.get(i).MixedAlternate.Outgoing[b].airlineshortname = searchResponse.Results
											.get(i).MixedAlternate.Outgoing[b].AirlineCode;
								}
							}

							for (int h = 0; h < searchResponse.Results
									.get(i).MixedAlternate.Incoming.length; h++) {
								boolean inList = false;
								for (int r = 0; r < airlineCompanies
										.size(); r++) {
									if (airlineCompanies
											.get(r).code.equalsIgnoreCase(searchResponse.Results
											.get(i).MixedAlternate.Incoming[h].AirlineCode)) {
										searchResponse.Results
												.get(i).MixedAlternate.Incoming[h].airlineshortname = airlineCompanies
												.get(r).shortname;
										inList = true;
									}
								}
								if (!inList) {
									searchResponse.Results
											.get(i).MixedAlternate.Incoming[h].airlineshortname = searchResponse.Results
											.get(i).MixedAlternate.Incoming[h].AirlineCode;
								}
							}

						} else {

							for (int b = 0; b < searchResponse.Results
									.get(i).OutgoingAlternate.Outgoing.length; b++) {
								boolean inList = false;

								for (int r = 0; r < airlineCompanies
										.size(); r++) {
									if (airlineCompanies
											.get(r).code.equalsIgnoreCase(searchResponse.Results
											.get(i).OutgoingAlternate.Outgoing[b].AirlineCode)) {
										searchResponse.Results
												.get(i).OutgoingAlternate.Outgoing[b].airlineshortname = airlineCompanies
												.get(r).shortname;
										inList = true;
									}
								}

								if (!inList) {
									searchResponse.Results
											.get(i).OutgoingAlternate.Outgoing[b].airlineshortname = searchResponse.Results
											.get(i).OutgoingAlternate.Outgoing[b].AirlineCode;
								}
							}

							if (searchResponse.Results
									.get(i).IncomingAlternate != null) {
								for (int h = 0; h < searchResponse.Results
										.get(i).IncomingAlternate.Outgoing.length;
										h++) {
									boolean inList = false;
									for (int r = 0; r < airlineCompanies
											.size(); r++) {
										if (airlineCompanies
												.get(r).code.equalsIgnoreCase(searchResponse.Results
												.get(i).IncomingAlternate.Outgoing[h].AirlineCode)) {
											searchResponse.Results
													.get(i).IncomingAlternate.Outgoing[h].airlineshortname = airlineCompanies
													.get(r).shortname;
											inList = true;
										}
									}
									if (!inList) {
										searchResponse.Results
												.get(i).IncomingAlternate.Outgoing[h].airlineshortname = searchResponse.Results
												.get(i).IncomingAlternate.Outgoing[h].AirlineCode;
									}
								}
							}

						}

						for (int j = 0; j < airlineCompanies.size(); j++) {

							String companycode;
							if (searchResponse.Results
									.get(i).MixedAlternate != null) {
								companycode = searchResponse.Results
										.get(i).MixedAlternate.Outgoing[0].AirlineCode;
							} else {
								companycode = searchResponse.Results
										.get(i).OutgoingAlternate.Outgoing[0].AirlineCode;

							}
							if (airlineCompanies.get(j).shortname
									.equalsIgnoreCase(companycode)) {
							}
						}
					}

					// Second pass over the results: computes totals, picks the group label, widens
					// the price, duration and layover ranges, records airports and places the
					// flight in a group.
					for (int i = 0; i < searchResponse.Results.size(); i++) {
						String company = "";
						String depAirport, arrAirport;
						int segCount;

						{
							// settotalDuration and setTotalLayover must run before totalDuration
							// and totalLayover are read below; the duration is also copied into
							// the chosen alternate's altDuration.
							searchResponse.Results.get(i).settotalDuration();
							searchResponse.Results.get(i).setTotalLayover();

							long currentLayoverTime = searchResponse.Results.get(i).totalLayover;
							long currentDur = searchResponse.Results.get(i).totalDuration;

							// The company label is the first outgoing segment's short name when
							// the first outgoing and first return segments share an airline code,
							// and otherwise the multiple-airlines text; a flight without a return
							// alternate uses the outgoing short name.
							if (searchResponse.Results
									.get(i).MixedAlternate != null) {
								if (searchResponse.Results
										.get(i).MixedAlternate.Outgoing[0].AirlineCode
										.equalsIgnoreCase(searchResponse.Results
												.get(i).MixedAlternate.Incoming[0].AirlineCode)) {
									company = searchResponse.Results
											.get(i).MixedAlternate.Outgoing[0].airlineshortname;
								} else {
									company = getString(R.string.multipleAirlines);
								}
								searchResponse.Results
										.get(i).MixedAlternate.altDuration = currentDur;

							} else {
								if (searchResponse.Results
										.get(i).IncomingAlternate != null &&
										searchResponse.Results
												.get(i).IncomingAlternate.Outgoing[0] != null) {
									if (searchResponse.Results
											.get(i).OutgoingAlternate.Outgoing[0].AirlineCode
											.equalsIgnoreCase(searchResponse.Results
													.get(i).IncomingAlternate.Outgoing[0].AirlineCode)) {
										company = searchResponse.Results
												.get(i).OutgoingAlternate.Outgoing[0].airlineshortname;
									} else {
										if (searchResponse.Results
												.get(i).IncomingAlternate != null &&
												searchResponse.Results
														.get(i).IncomingAlternate.Outgoing[0] != null) {
											company = getString(R.string.multipleAirlines);
										}else{
											company = searchResponse.Results
													.get(i).OutgoingAlternate.Outgoing[0].airlineshortname;
										}
									}
								} else {
									company = searchResponse.Results
											.get(i).OutgoingAlternate.Outgoing[0].airlineshortname;
								}
								searchResponse.Results
										.get(i).OutgoingAlternate.altDuration = currentDur;
							}
							//check minDuration
							if (minDuration > currentDur) {
								minDuration = currentDur;
							}
							if (maxDuration < currentDur) {
								maxDuration = currentDur;
							}

							//check layovers
							if (minLayoverTime > currentLayoverTime) {
								minLayoverTime = currentLayoverTime;

							}
							if (maxLayoverTime < currentLayoverTime) {
								maxLayoverTime = currentLayoverTime;
							}

							// The price is TotalFare plus VivaCommission, the same sum the
							// grouping below rounds and the price slider spans.
							if (minPrice > searchResponse.Results
									.get(i).TotalFare
									+ searchResponse.Results
											.get(i).VivaCommission) {
								minPrice = searchResponse.Results.get(i).TotalFare
										+ searchResponse.Results
												.get(i).VivaCommission;
							}
							if (maxPrice < searchResponse.Results
									.get(i).TotalFare
									+ searchResponse.Results
											.get(i).VivaCommission) {
								maxPrice = searchResponse.Results.get(i).TotalFare
										+ searchResponse.Results
												.get(i).VivaCommission;
							}

							//Check depFromAirports, arrToAirports and layovers
							boolean inList = false;
							// The from airport is the first outgoing segment's departure and the
							// to airport is the last outgoing segment's arrival; each is added
							// once, ignoring case.
							if (searchResponse.Results.get(i).MixedAlternate != null) {
								segCount = searchResponse.Results
										.get(i).MixedAlternate.Outgoing.length;
								depAirport = searchResponse.Results
										.get(i).MixedAlternate.Outgoing[0].DepartureAirport;
								arrAirport = searchResponse.Results
										.get(i).MixedAlternate.Outgoing[segCount - 1].ArrivalAirport;

								int d;

								//add from airport
								inList = false;
								for (d = 0; d < airportsFrom.size(); d++) {
									if (airportsFrom.get(d).equalsIgnoreCase(depAirport)) {
										inList = true;
									}
								}
								if (!inList) {
									airportsFrom.add(depAirport);
								}
								//add to airport
								inList = false;
								for (d = 0; d < airportsTo.size(); d++) {
									if (airportsTo.get(d).equalsIgnoreCase(arrAirport)) {
										inList = true;
									}
								}
								if (!inList) {
									airportsTo.add(arrAirport);
								}
								//add layoverAirports
								if (searchResponse.Results
										.get(i).MixedAlternate.Outgoing.length > 1) {
									for (int t = 1; t < searchResponse.Results
											.get(i).MixedAlternate.Outgoing.length; t++) {
										inList = false;
										for (int u = 0; u < airportsLayover
												.size(); u++) {
											if (airportsLayover
													.get(u)
													.equalsIgnoreCase(
															searchResponse.Results
																	.get(i).MixedAlternate.Outgoing[t].DepartureAirport)) {
												inList = true;
											}
										}
										if (inList == false) {
											airportsLayover
													.add(searchResponse.Results
															.get(i).MixedAlternate.Outgoing[t].DepartureAirport);
										}
									}

								}
								if (searchResponse.Results
										.get(i).MixedAlternate.Incoming.length > 1) {
									for (int t = 1; t < searchResponse.Results
											.get(i).MixedAlternate.Incoming.length; t++) {
										inList = false;
										for (int u = 0; u < airportsLayover
												.size(); u++) {
											if (searchResponse.Results
													.get(i).MixedAlternate.Incoming != null
													&& searchResponse.Results
															.get(i).MixedAlternate.Incoming.length > 1
													&& airportsLayover
															.get(u)
															.equalsIgnoreCase(
																	searchResponse.Results
																			.get(i).MixedAlternate.Incoming[t].DepartureAirport)) {
												inList = true;
											}
										}
										if (inList == false) {
											airportsLayover
													.add(searchResponse.Results
															.get(i).MixedAlternate.Incoming[t].DepartureAirport);
										}
									}

								}
							} else {

								// Check depFromAirports and arrToAirports
								segCount = searchResponse.Results
										.get(i).OutgoingAlternate.Outgoing.length;
								depAirport = searchResponse.Results
										.get(i).OutgoingAlternate.Outgoing[0].DepartureAirport;
								arrAirport = searchResponse.Results
										.get(i).OutgoingAlternate.Outgoing[segCount - 1].ArrivalAirport;

								boolean inFromAirportList = false;
								boolean inToAirportList = false;
								int d;

								for (d = 0; d < airportsFrom.size(); d++) {
									if (airportsFrom.get(d)
											.equalsIgnoreCase(depAirport)) {
										inFromAirportList = true;
									}
								}

								if (!inFromAirportList) {
									airportsFrom.add(depAirport);
								}

								for (d = 0; d < airportsTo.size(); d++) {
									if (airportsTo.get(d).equalsIgnoreCase(
											arrAirport)) {
										inToAirportList = true;
									}
								}

								if (!inToAirportList) {
									airportsTo.add(arrAirport);
								}
								//add Layovers

								if (searchResponse.Results
										.get(i).OutgoingAlternate.Outgoing.length > 1) {
									for (int t = 1; t < searchResponse.Results
											.get(i).OutgoingAlternate.Outgoing.length; t++) {
										boolean inLayoverAirportList = false;
										for (int u = 0; u < airportsLayover
												.size(); u++) {
											if (airportsLayover
													.get(u)
													.equalsIgnoreCase(
															searchResponse.Results
																	.get(i).OutgoingAlternate.Outgoing[t].DepartureAirport)) {
												inLayoverAirportList = true;
											}
										}
										if (!inLayoverAirportList) {
											airportsLayover
													.add(searchResponse.Results
															.get(i).OutgoingAlternate.Outgoing[t].DepartureAirport);
										}
									}
								}
								// A separate return alternate keeps its legs in Outgoing.
								for (int t = 1; searchResponse.Results.get(i).IncomingAlternate != null && t < searchResponse.Results
										.get(i).IncomingAlternate.Outgoing.length; t++) {
									boolean inLayoverAirportList = false;
									for (int u = 0; u < airportsLayover
											.size(); u++) {
										if (airportsLayover
												.get(u)
												.equalsIgnoreCase(
														searchResponse.Results
																.get(i).IncomingAlternate.Outgoing[t].DepartureAirport)) {
											inLayoverAirportList = true;
										}
									}
									if (!inLayoverAirportList) {
										airportsLayover
												.add(searchResponse.Results
														.get(i).IncomingAlternate.Outgoing[t].DepartureAirport);
									}
								}
							}

							// Group key: price rounded to whole units by adding 0.5 and
							// truncating, company label, and from/to airports ignoring case.
							// 149.49 rounds to 149 and 149.50 to 150, so those two do not share a
							// group. The first matching group takes the flight and the search
							// stops.
							boolean ingroup = false;
							for (int j = 0; j < airGroups.size(); j++) {

								int intPriceA = (int) (searchResponse.Results
										.get(i).TotalFare
										+ searchResponse.Results
												.get(i).VivaCommission + 0.5);
								int intPriceB = (int) (airGroups.get(j).price + 0.5);

								if (intPriceA == intPriceB
										&& company.equalsIgnoreCase(airGroups
										.get(j).company)
										&& depAirport
												.equalsIgnoreCase(airGroups
														.get(j).departureAirport)
										&& arrAirport
												.equalsIgnoreCase(airGroups
														.get(j).arrivalAirport)) {
									ingroup = true;
									airGroups.get(j).addData(
											searchResponse.Results.get(i));
									break;
								}
							}
							if (!ingroup) {// no matching group found, create a new one

								airGroups.add(new AirGroup(
										searchResponse.Results.get(i),
										activity));
							}
							// The slider bounds are reset after every result, so after the loop
							// they cover all results. The price slider counts cents from minPrice:
							// 120.50 to 310.25 gives a maximum of 18975. Each slider starts at its
							// maximum, the loosest setting.
							priceSeekBar.setMax((int) Math.round(maxPrice * 100 - minPrice * 100));
							priceSeekBar.setProgress((int) Math.round(maxPrice * 100 - minPrice * 100));
							maxFlightDurationSeeker.setMax((int) (maxDuration));
							maxFlightDurationSeeker.setProgress((int) (maxDuration));
							maxLayoverDurationSeeker.setMax((int) maxLayoverTime);
							maxLayoverDurationSeeker.setProgress((int) maxLayoverTime);
						}
					}

					// Before any filter runs, the shown list holds every group.
					filteredAirGroups.clear();
					filteredAirGroups.addAll(airGroups);

					// asr is a final copy so the UI callback can read the result count.
					final AirSearchResponse asr = searchResponse;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// Child 1 of the flipper is the results view, and child 2 is the
							// filter panel used by the filter handlers.
							searchResultsFlipper.setDisplayedChild(1);

							StaticValues.sendAnalyticsView(myTracker,
									"Flights - Results");

							resetFilterBtns();

							StaticValues.flightsAdapter.notifyDataSetChanged();

							// Old airport rows, row lists and airline items are cleared before
							// rebuilding, so the filter controls match this reply only.
							fromAirportsListView.removeAllViews();
							toAirportsListView.removeAllViews();
							layoverAirportsListView.removeAllViews();

							fromAirportLayouts.clear();
							toAirportLayouts.clear();
							layoverAirportLayouts.clear();
							airlinesList.clear();

							topLayer.setVisibility(View.VISIBLE);

							// This first count is the number of raw results; after filtering, the
							// count is instead summed from the groups' flights.
							resultCount.setText(getString(R.string.results)
									+ (asr.Results.size()));
							int k;

							// One ticked row per from-airport code found in the results; a click
							// only flips the tick, and applyFromAirportFilter reads the ticks
							// later.
							for (k = 0; k < airportsFrom.size(); k++) {

								AirPortObj fromAirportObj = dbhelper
										.getSingleAirport(airportsFrom.get(k));
								final MultiSelectLineLayout lineLayout = new MultiSelectLineLayout(
										getBaseContext(),
										fromAirportObj.airportName,
										fromAirportObj.airportCode, true);
								lineLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												lineLayout.toggleChecked();

											}
										});
								fromAirportLayouts.add(lineLayout);
								fromAirportsListView.addView(lineLayout);
							}

							// To-airport rows work the same way and feed applyToAirportFilter.
							for (k = 0; k < airportsTo.size(); k++) {
								AirPortObj toAirportObj = dbhelper
										.getSingleAirport(airportsTo.get(k));
								final MultiSelectLineLayout lineLayout = new MultiSelectLineLayout(
										getBaseContext(),
										toAirportObj.airportName,
										toAirportObj.airportCode, true);
								lineLayout
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												lineLayout.toggleChecked();

											}
										});
								toAirportLayouts.add(lineLayout);
								toAirportsListView.addView(lineLayout);
							}
							// Layover rows also get their list index as view id and feed
							// applyLayoverAirportFilters.
							if (airportsLayover.size() > 0) {
								for (k = 0; k < airportsLayover.size(); k++) {
									AirPortObj layoverAirportObj = dbhelper
											.getSingleAirport(airportsLayover
													.get(k));
									final MultiSelectLineLayout lineLayout = new MultiSelectLineLayout(
											getBaseContext(),
											layoverAirportObj.airportName,
											layoverAirportObj.airportCode,
											true);
									lineLayout.setId(k);
									lineLayout
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													lineLayout
															.toggleChecked();

												}
											});
									layoverAirportLayouts.add(lineLayout);
									layoverAirportsListView
											.addView(lineLayout);
								}
							}

							// Airline items are built from the database rows, all ticked;
							// applyAirlinesFilter compares flight codes with each item's
							// description.
							for (k = 0; k < airlineCompanies.size(); k++) {
								airlinesList.add(new MultiSelectItems(
										airlineCompanies.get(k).shortname,
										airlineCompanies.get(k).code, true));
							}

							airlinesAdapter.notifyDataSetChanged();

							// Four range bars each span hours 0 to 24; their listeners update the
							// labels and the hour bounds read by applyMinMaxDepartureDates and
							// applyMinMaxReturnDates.
							outgoingDepSeeker = new RangeSeekBar<Long>(0L,
									24L, context);

							outgoingDepSeeker
									.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() {

										@Override
										public void onRangeSeekBarValuesChanged(
												RangeSeekBar<?> bar,
												Long minValue, Long maxValue) {
											outgoingDepMin.setText(minValue
													+ ":00");
											outgoingDepMax.setText(maxValue
													+ ":00");
											long min = minValue;
											long max = maxValue;
											minOutgoingDepSeeker = (int) min;
											maxOutgoingDepSeeker = (int) max;
											Log.e(min + "", max + "");
										}
									});

							// Each bar is created in code and appended to its layout container
							// here, after any views the layout already holds.
							ViewGroup depMinMax = (ViewGroup) findViewById(R.id.departureOutgoingMinMaxTimeLayout);
							depMinMax.addView(outgoingDepSeeker);

							outgoingArrSeeker = new RangeSeekBar<Long>(0L,
									24L, context);
							outgoingArrSeeker
									.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() {

										@Override
										public void onRangeSeekBarValuesChanged(
												RangeSeekBar<?> bar,
												Long minValue, Long maxValue) {

											// A null thumb value falls back to the full-day bound,
											// 0 or 24, before the values are unboxed into the int
											// bounds.
											if (minValue == null) {
												minValue = 0L;
											}
											if (maxValue == null) {
												maxValue = 24L;
											}
											outgoingArrMin.setText(minValue
													+ ":00");
											outgoingArrMax.setText(maxValue
													+ ":00");
											long min = minValue;
											long max = maxValue;
											minOutgoingArrSeeker = (int) min;
											maxOutgoingArrSeeker = (int) max;
										}
									});
							ViewGroup arrMinMax = (ViewGroup) findViewById(R.id.arrivalOutgoingMinMaxTimeLayout);
							arrMinMax.addView(outgoingArrSeeker);

							incomingDepSeeker = new RangeSeekBar<Long>(0L,
									24L, context);

							incomingDepSeeker
									.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() {

										@Override
										public void onRangeSeekBarValuesChanged(
												RangeSeekBar<?> bar, Long minValue, Long maxValue) {

											incomingDepMin
													.setText(minValue
															+ ":00");
											incomingDepMax
													.setText(maxValue
															+ ":00");

											long min = minValue;
											long max = maxValue;
											minIncomingDepSeeker = (int) min;
											maxIncomingDepSeeker = (int) max;
										}
									});

							ViewGroup incomingDepMinMax = (ViewGroup) findViewById(R.id.departureIncomingMinMaxTimeLayout);
							incomingDepMinMax.addView(incomingDepSeeker);

							incomingArrSeeker = new RangeSeekBar<Long>(0L,
									24L, context);
							incomingArrSeeker
									.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener<Long>() {

										@Override
										public void onRangeSeekBarValuesChanged(
												RangeSeekBar<?> bar, Long minValue, Long maxValue) {

											if (minValue == null) {
												minValue = 0L;
											}
											if (maxValue == null) {
												maxValue = 24L;
											}
											incomingArrMin
													.setText(minValue
															+ ":00");
											incomingArrMax
													.setText(maxValue
															+ ":00");
											long min = minValue;
											long max = maxValue;
											minIncomingArrSeeker = (int) min;
											maxIncomingArrSeeker = (int) max;
										}
									});

							ViewGroup incarrMinMax = (ViewGroup) findViewById(R.id.arrivalIncomingMinMaxLayout);
							incarrMinMax.addView(incomingArrSeeker);

						}
					});
				}
			}
		});
		searchThread.start();

		// When StaticValues.onDebug is set, logs whether the session has a customer and a token;
		// the token value itself is not written.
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
	}

	private static String quoteEscape(String value) {
		// Doubles double quotes for the airline query, so a"b becomes a""b; null becomes an empty
		// string, which the caller still wraps in quotes.
		if (value == null) {
			return "";
		}
		return value.replace("\"", "\"\"");
	}

	public void showHideFilterViews(int tripType) {

		// TripType 0 hides the return and layover filter views; any other type shows them.
		if (tripType == 0) {
			layoverAirportsListView.setVisibility(View.GONE);
			toFromTxt.setVisibility(View.GONE);
			depIncomingMinMaxLayout.setVisibility(View.GONE);
			arrIncomingMinMaxLayout.setVisibility(View.GONE);

		} else {
			layoverAirportsListView.setVisibility(View.VISIBLE);
			toFromTxt.setVisibility(View.VISIBLE);
			depIncomingMinMaxLayout.setVisibility(View.VISIBLE);
			arrIncomingMinMaxLayout.setVisibility(View.VISIBLE);

		}
	}

	public void resetFilterBtns() {

		// Puts both rows of filter buttons, the plain set and the f-prefixed set, into the off
		// look; the handlers that light a button call this first so only one button looks active.
		airlinesBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_off));
		airlinesBtnTxt.setTextColor(Color.WHITE);
		airlinesBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_airline_bottom_filt));

		stopsBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.a_filter_bg_off));
		stopsBtnTxt.setTextColor(Color.WHITE);
		stopsBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_stops_bottom_filt));

		timeLimitBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_off));
		timeLimitBtnTxt.setTextColor(Color.WHITE);
		timeLimitBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_time_bottom_filt));

		sortingBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_off));
		sortingBtnTxt.setTextColor(Color.WHITE);
		sortingBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_sorting_bottom_filt));

		// FILTERSTABLE
		fairlinesBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_off));
		fairlinesBtnTxt.setTextColor(Color.WHITE);
		fairlinesBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_airline_bottom_filt));

		fstopsBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.a_filter_bg_off));
		fstopsBtnTxt.setTextColor(Color.WHITE);
		fstopsBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_stops_bottom_filt));

		ftimeLimitBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_off));
		ftimeLimitBtnTxt.setTextColor(Color.WHITE);
		ftimeLimitBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_time_bottom_filt));

		fsortingBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_off));
		fsortingBtnTxt.setTextColor(Color.WHITE);
		fsortingBtnImg.setImageDrawable(context.getResources().getDrawable(
				R.drawable.a_sorting_bottom_filt));

	}

	public void noFlightsFound() {
		// Builds a one-button dialog on the UI thread using another layout with its second button
		// hidden; the message joins string resources with the first leg's codes and dd/MM/yyyy
		// dates.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				String message;

				final Dialog dialog = new Dialog(activity);
				dialog.setContentView(R.layout.taxi_cash_or_hellaspay_layout);
				dialog.setTitle(getString(R.string.NoResultsFound));
				message = getString(R.string.NoFlightsAvailableFrom)
						+ currentRequest.Legs[0].Origin + " "
						+ getString(R.string.to) + " "
						+ currentRequest.Legs[0].Destination + " "
						+ getString(R.string.at) + " "
						+ dateformat.format(currentRequest.Legs[0].LDepartureDate * 1000L);
				// Only TripType 1 appends the return date to the message.
				if (currentRequest.TripType == 1) {
					message = message + " "
							+ getString(R.string.andReturnAt)
							+ " "
							+ dateformat.format(currentRequest.Legs[0].LReturnDate * 1000L);
				}

				TextView textMsg = (TextView) dialog.findViewById(R.id.message);
				textMsg.setText(message);

				dialog.setCancelable(true);
				Button ybutton = (Button) dialog.findViewById(R.id.hellasPayBtn);
				ybutton.setText(getString(R.string.Return));
				// The button closes both the dialog and this screen.
				ybutton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						finish();
					}
				});
				Button nbutton = (Button) dialog.findViewById(R.id.cashButton);
				nbutton.setVisibility(View.GONE);

				dialog.show();
			}

		});
	}

	@Override
	public void onBackPressed() {
		// From the filter panel (child 2), back returns to the results and resets the buttons
		// without leaving; otherwise it sets the main screen's resume status to Main and closes.
		if (searchResultsFlipper.getDisplayedChild() == 2) {
			searchResultsFlipper.setDisplayedChild(1);

			StaticValues.sendAnalyticsView(myTracker, "Flights - Results");

			resetFilterBtns();
		} else {
			StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
			finish();
			super.onBackPressed();
		}

	}

	public ArrayList<AirGroup> setFilteredGroups(
			ArrayList<AirFlightData> flightData) {
		// Regroups a flat flight list with the same key as the search: rounded price, company
		// label, from and to airports. The first flight starts a group straight away and skips the
		// duration and company recomputation that later flights get.
		String company;
		ArrayList<AirGroup> tmplist = new ArrayList<AirGroup>();

		for (int i = 0; i < flightData.size(); i++) {
			String depAirport, arrAirport;
			int segCount;
			if (tmplist.size() != 0) {
				// Recomputes the totals and writes altDuration, so regrouped flights carry current
				// values for display and sorting.
				flightData.get(i).settotalDuration();
				flightData.get(i).setTotalLayover();
				long currentDur = flightData.get(i).totalDuration;

				if (flightData.get(i).MixedAlternate != null) {
					if (flightData.get(i).MixedAlternate.Outgoing[0].AirlineCode
							.equalsIgnoreCase(flightData.get(i).MixedAlternate.Incoming[0].AirlineCode)) {
						company = flightData.get(i).MixedAlternate.Outgoing[0].airlineshortname;
					} else {
						company = getString(R.string.multipleAirlines);
					}
					flightData.get(i).MixedAlternate.altDuration = currentDur;

				} else {
					if (flightData.get(i).IncomingAlternate != null &&
							flightData.get(i).IncomingAlternate.Outgoing[0] != null) {
						if (flightData.get(i).OutgoingAlternate.Outgoing[0].AirlineCode
								.equalsIgnoreCase(flightData.get(i).IncomingAlternate.Outgoing[0].AirlineCode)) {
							company = flightData.get(i).OutgoingAlternate.Outgoing[0].airlineshortname;
						} else {
							if (flightData.get(i).IncomingAlternate != null &&
									flightData.get(i).IncomingAlternate.Outgoing[0] != null) {
								company = getString(R.string.multipleAirlines);
							}else{
								company = flightData.get(i).OutgoingAlternate.Outgoing[0].airlineshortname;
							}
						}
					} else {
						company = flightData.get(i).OutgoingAlternate.Outgoing[0].airlineshortname;
					}
					flightData.get(i).OutgoingAlternate.altDuration = currentDur;
				}

				if (flightData.get(i).MixedAlternate != null) {
					segCount = flightData.get(i).MixedAlternate.Outgoing.length;
					depAirport = flightData.get(i).MixedAlternate.Outgoing[0].DepartureAirport;
					arrAirport = flightData.get(i).MixedAlternate.Outgoing[segCount - 1].ArrivalAirport;
				} else {
					segCount = flightData.get(i).OutgoingAlternate.Outgoing.length;
					depAirport = flightData.get(i).OutgoingAlternate.Outgoing[0].DepartureAirport;
					arrAirport = flightData.get(i).OutgoingAlternate.Outgoing[segCount - 1].ArrivalAirport;
				}

				boolean ingroup = false;
				// A flight joins the first group with the same rounded price, label and end
				// airports; otherwise it opens a new group at the end.
				for (int j = 0; j < tmplist.size(); j++) {
					int intPriceA = (int) (flightData.get(i).TotalFare
							+ flightData.get(i).VivaCommission + 0.5);
					int intPriceB = (int) (tmplist.get(j).price + 0.5);

					if (intPriceA == intPriceB &&
							company.equalsIgnoreCase(tmplist.get(j).company) &&
							depAirport.equalsIgnoreCase(tmplist.get(j).departureAirport) &&
							arrAirport.equalsIgnoreCase(tmplist.get(j).arrivalAirport)) {
						ingroup = true;
						tmplist.get(j).addData(flightData.get(i));
						break;
					}
				}
				if (ingroup == false) {// no matching group found, create a new one
					tmplist.add(new AirGroup(flightData.get(i), activity));
				}

			} else {
				tmplist.add(new AirGroup(flightData.get(i), activity));
			}

		}
		return tmplist;

	}

	public void backBtnPressed(View v) {
		// Same two cases as onBackPressed, but closing here does not call super.onBackPressed().
		if (searchResultsFlipper.getDisplayedChild() == 2) {
			searchResultsFlipper.setDisplayedChild(1);

			StaticValues.sendAnalyticsView(myTracker, "Flights - Results");

			resetFilterBtns();
		} else {
			StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
			finish();
		}

	}

	public void airlinesFilterClicked(View v) {
		// Lights the airline button in both rows, opens the filter panel and leaves only the
		// airline section visible.
		resetFilterBtns();
		airlinesBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_on));
		fairlinesBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_on));

		searchResultsFlipper.setDisplayedChild(2);

		StaticValues.sendAnalyticsView(myTracker, "Flights - Filter - Airline");

		airlinesLayout.setVisibility(View.VISIBLE);
		stopsLayout.setVisibility(View.GONE);
		airportLayout.setVisibility(View.GONE);
		priceLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.GONE);
		sortingLayout.setVisibility(View.GONE);

	}

	public void stopsFilterClicked(View v) {
		// Same pattern for the stops section and both stops buttons.
		resetFilterBtns();
		stopsBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.a_filter_bg_on));
		fstopsBtnLayout.setBackgroundDrawable(context.getResources().getDrawable(
				R.drawable.a_filter_bg_on));

		StaticValues.sendAnalyticsView(myTracker, "Flights - Filter - Stops");
		searchResultsFlipper.setDisplayedChild(2);
		airlinesLayout.setVisibility(View.GONE);
		stopsLayout.setVisibility(View.VISIBLE);
		airportLayout.setVisibility(View.GONE);
		priceLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.GONE);
		sortingLayout.setVisibility(View.GONE);
	}

	public void airportsFilterClicked(View v) {

		// Only swaps the visible section; unlike the handlers above it neither resets the buttons
		// nor changes the flipper child.
		airlinesLayout.setVisibility(View.GONE);
		stopsLayout.setVisibility(View.GONE);
		airportLayout.setVisibility(View.VISIBLE);
		priceLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.GONE);
		sortingLayout.setVisibility(View.GONE);

	}

	public void priceFilterClicked(View v) {

		// Same section swap for the price section, again without touching the buttons or the
		// flipper.
		airlinesLayout.setVisibility(View.GONE);
		stopsLayout.setVisibility(View.GONE);
		airportLayout.setVisibility(View.GONE);
		priceLayout.setVisibility(View.VISIBLE);
		timeLayout.setVisibility(View.GONE);
		sortingLayout.setVisibility(View.GONE);

	}

	public void timeFilterClicked(View v) {

		// Same pattern for the time-limit section and both time buttons.
		resetFilterBtns();
		timeLimitBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_on));
		ftimeLimitBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_on));

		StaticValues.sendAnalyticsView(myTracker, "Flights - Filter - Time limits");

		searchResultsFlipper.setDisplayedChild(2);

		airlinesLayout.setVisibility(View.GONE);
		stopsLayout.setVisibility(View.GONE);
		airportLayout.setVisibility(View.GONE);
		priceLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.VISIBLE);
		sortingLayout.setVisibility(View.GONE);

	}

	public void shortByFilterClicked(View v) {
		resetFilterBtns();

		// Lights only the plain-row sorting button; the f-prefixed sorting button stays in its off
		// look.
		sortingBtnLayout.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.a_filter_bg_on));

		StaticValues.sendAnalyticsView(myTracker, "Flights - Filter - Sorting");

		searchResultsFlipper.setDisplayedChild(2);

		sortingLayout.setVisibility(View.VISIBLE);

		airlinesLayout.setVisibility(View.GONE);
		stopsLayout.setVisibility(View.GONE);
		airportLayout.setVisibility(View.GONE);
		priceLayout.setVisibility(View.GONE);
		timeLayout.setVisibility(View.GONE);

	}

	public void setFiltersClicked(View v) {

		// Opens the filter panel with whichever section was last made visible.
		searchResultsFlipper.setDisplayedChild(2);
	}

	public void sortByPrice(View v) {
		// Each sort first reapplies every filter from the full group list, then sorts
		// filteredAirGroups in place with the matching AirGroup comparator; filtering rebuilds the
		// list, so it has to come before the sort.
		applyFiltersClicked(null);
		Collections.sort(filteredAirGroups, AirGroup.COMPARE_BY_PRICE);
	}

	public void sortByStops(View v) {
		applyFiltersClicked(null);
		Collections.sort(filteredAirGroups, AirGroup.COMPARE_BY_STOPS);
	}

	public void sortByDuration(View v) {
		applyFiltersClicked(null);
		Collections.sort(filteredAirGroups, AirGroup.COMPARE_BY_DURATION);
	}

	public void applyFiltersClicked(View v) {
		// The filters run in a fixed order: all groups are restored, then airlines, price, stops,
		// duration, layover, airports, departure times and return times are applied. The duration,
		// layover and airport filters split groups into single flights, and the departure time
		// filter rebuilds groups from the flights left.
		startFromEmptyFilters();

		applyAirlinesFilter();
		applyPriceFilter();
		applyStopsFilter();
		applyMaxDurationFilter();
		applyMaxLayoverFilter();
		applyFromAirportFilter();
		applyToAirportFilter();
		applyLayoverAirportFilters();
		applyMinMaxDepartureDates();
		applyMinMaxReturnDates();

		// recount data and set search result number
		int count = 0;
		// The number shown counts flights, not groups: two groups holding 3 and 1 flights give 4.
		for (int i = 0; i < filteredAirGroups.size(); i++) {
			int cc = filteredAirGroups.get(i).groupedData.size();
			count = count + cc;
		}
		resultCount.setText(getString(R.string.results) + count);

		// Scrolls back to the top and returns to the results view, with the banner showing that
		// filters are active.
		searchResultsListView.smoothScrollToPosition(0);
		searchResultsFlipper.setDisplayedChild(1);
		showingFilteredResultsLayout.setVisibility(View.VISIBLE);

		resetFilterBtns();

	}

	/**
	 * Restores every group, ticks every airline and stop, and hides the "filtered results" banner.
	 * The time bounds, selectedPrice, the duration and layover sliders and the airport ticks keep
	 * their last values.
	 */
	public void resetAllFilters(View v) {
		// Clears the icon tints set by changeFilterBtnsStatus.
		resetAllfilterStatuses(this);

		filteredAirGroups.clear();
		for (int i = 0; i < airGroups.size(); i++) {
			filteredAirGroups.add(airGroups.get(i));
		}

		// recount data and set search result number
		int count = 0;
		for (int i = 0; i < filteredAirGroups.size(); i++) {
			int cc = filteredAirGroups.get(i).groupedData.size();
			count = count + cc;
		}

		// Re-ticks all airlines and stops, so the next apply starts with those two filters open.
		selectAllAirlines(null);
		selectAllStops(null);

		showingFilteredResultsLayout.setVisibility(View.GONE);

		resultCount.setText(getString(R.string.results) + count);

		StaticValues.flightsAdapter.notifyDataSetChanged();
		searchResultsFlipper.setDisplayedChild(1);

		resetFilterBtns();

	}

	public void startFromEmptyFilters() {
		// Starting point of the filter chain: every group is restored and the unfiltered flight
		// count is shown before narrowing.
		filteredAirGroups.clear();
		filteredAirGroups.addAll(airGroups);
		// recount data based on empty filters
		int count = 0;
		for (int i = 0; i < filteredAirGroups.size(); i++) {
			int cc = filteredAirGroups.get(i).groupedData.size();
			count = count + cc;
		}

		resultCount.setText(getString(R.string.results) + count);
		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public void applyAirlinesFilter() {

		int i;
		ArrayList<AirGroup> tmpList = new ArrayList<AirGroup>();

		// A group survives only if no segment in any of its flights uses an airline whose item is
		// unticked; codes without an item in airlinesList never reject a group. Whole groups are
		// kept or dropped here, unlike in the later filters.
		for (i = 0; i < filteredAirGroups.size(); i++) {//group

			ArrayList<String> companies = new ArrayList<String>();

			for (int j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {//groupedData

				if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate != null) {
					for (int seg = 0; seg < filteredAirGroups.get(i).groupedData.get(j).MixedAlternate.Outgoing.length; seg++) {
						companies.add(filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Outgoing[seg].AirlineCode);
					}
					for (int y = 0; y < filteredAirGroups.get(i).groupedData.get(j).MixedAlternate.Incoming.length; y++) {
						companies.add(filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Incoming[y].AirlineCode);
					}
				} else {
					for (int seg = 0; seg < filteredAirGroups.get(i).groupedData.get(j).OutgoingAlternate.Outgoing.length; seg++) {
						companies.add(filteredAirGroups.get(i).groupedData.get(
								j).OutgoingAlternate.Outgoing[seg].AirlineCode);
					}
					if (filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate != null) {
						for (int y = 0; y < filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate.Outgoing.length; y++) {
							companies.add(filteredAirGroups
									.get(i)
									.groupedData
									.get(j)
									.IncomingAlternate.Outgoing[y].AirlineCode);
						}
					}

				}

			}// groupedData

			boolean acceptAirline = true;
			for (int p = 0; p < companies.size(); p++) {

				for (int k = 0; k < airlinesList.size(); k++) {
					if (companies.get(p).equalsIgnoreCase(
							airlinesList.get(k).description)
							&& airlinesList.get(k).isChecked() == false) {
						acceptAirline = false;
					}
				}
			}

			if (acceptAirline) {
				tmpList.add(filteredAirGroups.get(i));
			}

		}
		// Copying back into the same list, instead of assigning tmpList, keeps the adapter bound
		// to it.
		filteredAirGroups.clear();
		for (int k = 0; k < tmpList.size(); k++) {
			filteredAirGroups.add(tmpList.get(k));
		}
		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public void applyPriceFilter() {
		int i;
		ArrayList<AirGroup> tmpList = new ArrayList<AirGroup>();

		for (i = 0; i < filteredAirGroups.size(); i++) {

			// With selectedPrice 150, a group priced 150.99 stays and one at 151.00 is dropped.
			if (filteredAirGroups.get(i).price < selectedPrice + 1) {
				tmpList.add(filteredAirGroups.get(i));
			}

		}
		filteredAirGroups.clear();
		for (int k = 0; k < tmpList.size(); k++) {
			filteredAirGroups.add(tmpList.get(k));
		}

		StaticValues.flightsAdapter.notifyDataSetChanged();
	}

	/**
	 * Each checked bucket collects the groups that have a flight in that bucket. A group is shown
	 * once, in the first bucket that holds it.
	 */
	public void applyStopsFilter() {
		// Stops are counted from segment totals. With a return part (MixedAlternate or
		// IncomingAlternate) both directions are added: 2 or fewer is nonstop, 3 is one stop, 4 or
		// more is two-plus, so 2 outgoing plus 1 return segments count as one stop. One-way
		// flights use their outgoing count: 1 or fewer, 2, or 3 or more.
		int i, j;

		ArrayList<AirGroup> tmpList0 = new ArrayList<AirGroup>();
		ArrayList<AirGroup> tmpList1 = new ArrayList<AirGroup>();
		ArrayList<AirGroup> tmpList2 = new ArrayList<AirGroup>();

		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {
				if (stopsList.get(2).isChecked()) {// if two or more stops is selected

					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate != null) {
						int countout = filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Outgoing.length;
						int countin = filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Incoming.length;
						int totalcount = countout + countin;
						if (totalcount >= 4) {
							tmpList2.add(filteredAirGroups.get(i));
							// continue moves on to the group's next flight once this one is
							// placed, so the checks for non-mixed flights are skipped.
							continue;
						}
					}
					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).OutgoingAlternate.Outgoing.length >= 3) {
						tmpList2.add(filteredAirGroups.get(i));
					} else if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate != null) {
						int countout = filteredAirGroups.get(i).groupedData.get(
								j).OutgoingAlternate.Outgoing.length;
						int countin = filteredAirGroups.get(i).groupedData.get(
								j).IncomingAlternate.Outgoing.length;
						int totalcount = countout + countin;
						if (totalcount >= 4) {
							tmpList2.add(filteredAirGroups.get(i));
						}
					}
				}
			}
		}
		// An unticked bucket adds nothing, so unticking all three leaves the list empty.
		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {
				if (stopsList.get(1).isChecked()) {// if one stop is selected

					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate != null) {
						int countout = filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Outgoing.length;
						int countin = filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Incoming.length;
						int totalcount = countout + countin;
						if (totalcount == 3) {
							tmpList1.add(filteredAirGroups.get(i));
							continue;
						}
					}

					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).OutgoingAlternate.Outgoing.length == 2) {
						tmpList1.add(filteredAirGroups.get(i));
					} else if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate != null) {
						int countout = filteredAirGroups.get(i).groupedData.get(
								j).OutgoingAlternate.Outgoing.length;
						int countin = filteredAirGroups.get(i).groupedData.get(
								j).IncomingAlternate.Outgoing.length;
						int totalcount = countout + countin;
						if (totalcount == 3) {
							tmpList1.add(filteredAirGroups.get(i));
						}
					}
				}
			}
		}
		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {
				if (stopsList.get(0).isChecked()) {// if nonstop is selected

					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate != null) {
						int countout = filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Outgoing.length;
						int countin = filteredAirGroups.get(i).groupedData.get(
								j).MixedAlternate.Incoming.length;
						int totalcount = countout + countin;
						if (totalcount <= 2) {
							tmpList0.add(filteredAirGroups.get(i));
						}
						// In the nonstop pass a mixed flight always skips the checks below,
						// whether it matched or not.
						continue;
					}
					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).OutgoingAlternate.Outgoing.length <= 1) {
						tmpList0.add(filteredAirGroups.get(i));
					} else if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate == null
							&& filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate != null) {
						int countout = filteredAirGroups.get(i).groupedData.get(
								j).OutgoingAlternate.Outgoing.length;
						int countin = filteredAirGroups.get(i).groupedData.get(
								j).IncomingAlternate.Outgoing.length;
						int totalcount = countout + countin;
						if (totalcount <= 2) {
							tmpList0.add(filteredAirGroups.get(i));
						}
					}
				}
			}
		}

		filteredAirGroups.clear();

		if (tmpList0 != null && tmpList0.size() > 0) {
			for (AirGroup g : tmpList0) if (!filteredAirGroups.contains(g)) filteredAirGroups.add(g);
		}
		if (tmpList1 != null && tmpList1.size() > 0) {
			for (AirGroup g : tmpList1) if (!filteredAirGroups.contains(g)) filteredAirGroups.add(g);
		}
		if (tmpList2 != null && tmpList2.size() > 0) {
			for (AirGroup g : tmpList2) if (!filteredAirGroups.contains(g)) filteredAirGroups.add(g);
		}

		if (StaticValues.onDebug) {
			Log.e("Stops Filters:", "" + filteredAirGroups.size());

		}
		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public void selectAllAirlinesCheckClicked(View v) {

		// The checkbox has already toggled when this runs, so its new state decides: checked ticks
		// every airline, unchecked unticks every airline.
		if (selectAllAirlinesCheck.isChecked()) {
			selectAllAirlinesCheck.setChecked(true);
			selectAllAirlines(null);
		} else {
			selectAllAirlinesCheck.setChecked(false);
			selectNoneAirline(null);
		}
	}

	public static void selectAllAirlines(View v) {

		// Static so it can be called without an instance; it acts on the static airline list and
		// adapter of the latest screen.
		for (int i = 0; i < airlinesList.size(); i++) {
			airlinesList.get(i).setChecked(true);
		}

		airlinesAdapter.notifyDataSetChanged();

	}

	public static void selectNoneAirline(View v) {

		// Notifies the adapter and tints the airline icon once per item; with an empty list
		// nothing is notified or tinted.
		for (int i = 0; i < airlinesList.size(); i++) {
			airlinesList.get(i).setChecked(false);
			airlinesAdapter.notifyDataSetChanged();

			changeFilterBtnsStatus(0, activityContext);

		}

	}

	public void selectAllStops(View v) {

		for (int i = 0; i < stopsList.size(); i++) {
			stopsList.get(i).setChecked(true);
		}

		stopsAdapter.notifyDataSetChanged();

	}

	public void selectNoneStops(View v) {

		// Unticks all three buckets, which makes applyStopsFilter return nothing until one is
		// ticked again.
		for (int i = 0; i < stopsList.size(); i++) {
			stopsList.get(i).setChecked(false);
		}
		changeFilterBtnsStatus(1, getBaseContext());

		stopsAdapter.notifyDataSetChanged();

	}

	public void applyMaxDurationFilter() {
		int i, j;

		ArrayList<AirGroup> tmpList = new ArrayList<AirGroup>();

		// Keeps each flight whose totalDuration is at most the duration slider's progress and
		// wraps it in its own new AirGroup, so groups built earlier are split from here on.
		// totalDuration was set when the results were processed or regrouped.
		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {

				if (filteredAirGroups.get(i).groupedData.get(j).totalDuration <= maxFlightDurationSeeker.getProgress()) {
					tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
							.get(j), activity));
				}
			}

		}
		filteredAirGroups.clear();

		if (StaticValues.onDebug) {
			Log.e("Duration Filters:", "" + tmpList.size());

		}

		for (int k = 0; k < tmpList.size(); k++) {
			filteredAirGroups.add(tmpList.get(k));
		}

		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	/**
	 * Like applyMaxDurationFilter, this splits surviving flights into single-flight groups. It
	 * compares against the layover slider.
	 */
	public void applyMaxLayoverFilter() {
		int i, j;

		ArrayList<AirGroup> tmpList = new ArrayList<AirGroup>();

		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {

				// The progress starts at maxLayoverTime, so before the slider moves every flight
				// passes.
				if (filteredAirGroups.get(i).groupedData.get(j).totalLayover <= maxLayoverDurationSeeker.getProgress()) {

					tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
							.get(j), activity));
				}
			}

		}
		filteredAirGroups.clear();

		for (int k = 0; k < tmpList.size(); k++) {
			filteredAirGroups.add(tmpList.get(k));
		}

		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public void applyMinMaxDepartureDates() {
		int i, j;

		ArrayList<AirFlightData> tmpList = new ArrayList<AirFlightData>();

		// Bounds are whole hours from the outgoing range bars. Comparing with < max + 1 and > min
		// - 1 equals min <= hour <= max for whole-hour values, so bounds 6 and 18 keep hours 6
		// through 18. Survivors are regrouped by setFilteredGroups, merging the groups split by
		// earlier filters.
		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {
				// The details screen writes epoch seconds into these hour fields; the hours are
				// taken again here.
				filteredAirGroups.get(i).groupedData.get(j).setTotalLayover();
				if (filteredAirGroups.get(i).groupedData.get(j).departuredepTime < maxOutgoingDepSeeker + 1
						&& filteredAirGroups.get(i).groupedData.get(j).departuredepTime > minOutgoingDepSeeker - 1
						&& filteredAirGroups.get(i).groupedData.get(j).departurearrTime < maxOutgoingArrSeeker + 1
						&& filteredAirGroups.get(i).groupedData.get(j).departurearrTime > minOutgoingArrSeeker - 1) {

					tmpList.add(filteredAirGroups.get(i).groupedData.get(j));
				}
			}

		}
		filteredAirGroups.clear();

		// addAll onto the cleared list keeps the adapter's list object.
		filteredAirGroups.addAll(setFilteredGroups(tmpList));

		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public void applyMinMaxReturnDates() {

		// Runs only for round trips; it uses plain inclusive comparisons against the incoming
		// range bars and regroups the survivors the same way.
		if (roundTrip) {
			int i, j;

			ArrayList<AirFlightData> tmpList = new ArrayList<AirFlightData>();

			for (i = 0; i < filteredAirGroups.size(); i++) {
				for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {
					filteredAirGroups.get(i).groupedData.get(j).setTotalLayover();
					if (filteredAirGroups.get(i).groupedData.get(j).returndepTime <= maxIncomingDepSeeker
							&& filteredAirGroups.get(i).groupedData.get(j).returndepTime >= minIncomingDepSeeker
							&& filteredAirGroups.get(i).groupedData.get(j).returnArrTime <= maxIncomingArrSeeker
							&& filteredAirGroups.get(i).groupedData.get(j).returnArrTime >= minIncomingArrSeeker) {

						tmpList.add(filteredAirGroups.get(i).groupedData.get(j));
					}
				}

			}

			if (StaticValues.onDebug) {
				Log.e("MinMaxRet Filters:", "" + tmpList.size());

			}
			filteredAirGroups.clear();
			filteredAirGroups.addAll(setFilteredGroups(tmpList));

			StaticValues.flightsAdapter.notifyDataSetChanged();
		}
	}

	public void applyFromAirportFilter() {
		int i, j, k;

		ArrayList<String> selectedFromAirports = new ArrayList<String>();
		// Keeps each flight whose first outgoing segment departs from a ticked airport, wrapped in
		// its own group; with no airport ticked the result is empty.
		for (i = 0; i < fromAirportLayouts.size(); i++) {
			if (fromAirportLayouts.get(i).isChecked()) {
				selectedFromAirports.add(fromAirportLayouts.get(i).description);
			}
		}

		ArrayList<AirGroup> tmpList = new ArrayList<AirGroup>();

		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {

				for (k = 0; k < selectedFromAirports.size(); k++) {
					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate != null) {
						if (selectedFromAirports
								.get(k)
								.equalsIgnoreCase(
										filteredAirGroups.get(i).groupedData
												.get(j).MixedAlternate.Outgoing[0].DepartureAirport)) {
							tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
									.get(j), activity));
						}
					} else {
						if (selectedFromAirports
								.get(k)
								.equalsIgnoreCase(
										filteredAirGroups.get(i).groupedData
												.get(j).OutgoingAlternate.Outgoing[0].DepartureAirport)) {
							tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
									.get(j), activity));
						}
					}
				}
			}
		}

		if (StaticValues.onDebug) {
			Log.e("FromAirport Filters:", "" + tmpList.size());

		}
		filteredAirGroups.clear();
		for (k = 0; k < tmpList.size(); k++) {
			filteredAirGroups.add(tmpList.get(k));

		}

		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public void applyToAirportFilter() {
		int i, j, k;

		ArrayList<String> selectedToAirports = new ArrayList<String>();
		// Matches the last outgoing segment's arrival airport against the ticked to-airport rows,
		// again one new group per kept flight.
		for (i = 0; i < toAirportLayouts.size(); i++) {
			if (toAirportLayouts.get(i).isChecked()) {
				selectedToAirports.add(toAirportLayouts.get(i).description);
			}
		}

		ArrayList<AirGroup> tmpList = new ArrayList<AirGroup>();

		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {

				for (k = 0; k < selectedToAirports.size(); k++) {
					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate != null) {
						if (selectedToAirports
								.get(k)
								.equalsIgnoreCase(
										filteredAirGroups
												.get(i).groupedData
												.get(j).MixedAlternate.Outgoing[filteredAirGroups
												.get(i).groupedData.get(j).MixedAlternate.Outgoing.length - 1].ArrivalAirport)) {
							tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
									.get(j), activity));
						}
					} else {
						if (selectedToAirports
								.get(k)
								.equalsIgnoreCase(
										filteredAirGroups.get(i).groupedData
												.get(j).OutgoingAlternate.Outgoing[filteredAirGroups
												.get(i).groupedData.get(j).OutgoingAlternate.Outgoing.length - 1].ArrivalAirport)) {
							tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
									.get(j), activity));
						}
					}
				}
			}
		}

		if (StaticValues.onDebug) {
			Log.e("ToAirport Filters:", "" + tmpList.size());

		}
		filteredAirGroups.clear();
		for (k = 0; k < tmpList.size(); k++) {
			filteredAirGroups.add(tmpList.get(k));

		}

		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public void applyLayoverAirportFilters() {
		int i, j, k, l;

		ArrayList<String> selectedLayoverAirports = new ArrayList<String>();
		String allarrays = "";
		// Each direction passes when it has one segment, or when a later segment departs from a
		// ticked layover airport with GroundTime above 0; a flight is kept only when both
		// directions pass, and a flight with no return part passes that side. Two outgoing
		// segments via a ticked airport with GroundTime 0 fail.
		for (i = 0; i < layoverAirportLayouts.size(); i++) {
			if (layoverAirportLayouts.get(i).isChecked()) {
				selectedLayoverAirports.add(layoverAirportLayouts.get(i).description);
				allarrays = allarrays + layoverAirportLayouts.get(i).description;
			}
		}

		String deparray = "";
		String retarray = "";

		ArrayList<AirGroup> tmpList = new ArrayList<AirGroup>();
		for (i = 0; i < filteredAirGroups.size(); i++) {
			for (j = 0; j < filteredAirGroups.get(i).groupedData.size(); j++) {
				boolean inListDep = false;
				boolean inListRet = false;
				if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate != null) {// alternate != null
					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate.Outgoing.length == 1) {
						inListDep = true;
						deparray = "MO: ";
						retarray = "MI: ";
					} else {
						for (l = 1; l < filteredAirGroups.get(i).groupedData
								.get(j).MixedAlternate.Outgoing.length; l++) {
							deparray = deparray + ", "
									+ filteredAirGroups.get(i).groupedData
											.get(j).MixedAlternate.Outgoing[l].DepartureAirport;
							for (k = 0; k < selectedLayoverAirports.size(); k++) {
								if (selectedLayoverAirports.get(k)
										.equalsIgnoreCase(
												filteredAirGroups.get(i)
														.groupedData.get(j).MixedAlternate.Outgoing[l].DepartureAirport)
										&& filteredAirGroups.get(i).groupedData
												.get(j).MixedAlternate.Outgoing[l].GroundTime > 0) {
									inListDep = true;

								}
							}
						}
					}
					if (filteredAirGroups.get(i).groupedData.get(j).MixedAlternate.Incoming.length == 1) {
						inListRet = true;
					} else {
						for (l = 1; l < filteredAirGroups.get(i).groupedData
								.get(j).MixedAlternate.Incoming.length; l++) {
							retarray = retarray + ", "
									+ filteredAirGroups.get(i).groupedData
											.get(j).MixedAlternate.Incoming[l].DepartureAirport;

							for (k = 0; k < selectedLayoverAirports.size(); k++) {
								if (selectedLayoverAirports
										.get(k)
										.equalsIgnoreCase(
												filteredAirGroups
														.get(i).groupedData
														.get(j).MixedAlternate.Incoming[l].DepartureAirport)
										&& filteredAirGroups.get(i).groupedData
												.get(j).MixedAlternate.Incoming[l].GroundTime > 0) {
									inListRet = true;

								}
							}

						}
					}
					// add to list
					if (inListDep && inListRet) {
						tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
								.get(j), activity));
					}
				} else {// no alternate
					deparray = "OO: ";
					retarray= "IO: ";
					if (filteredAirGroups.get(i).groupedData.get(j).OutgoingAlternate.Outgoing.length == 1) {
						inListDep = true;
					} else {
						for (l = 1; l < filteredAirGroups.get(i).groupedData
								.get(j).OutgoingAlternate.Outgoing.length; l++) {
							deparray = deparray + ", "
									+ filteredAirGroups.get(i).groupedData
											.get(j).OutgoingAlternate.Outgoing[l].DepartureAirport;
							for (k = 0; k < selectedLayoverAirports.size(); k++) {
								if (selectedLayoverAirports
										.get(k)
										.equalsIgnoreCase(
												filteredAirGroups.get(i).groupedData
														.get(j).OutgoingAlternate.Outgoing[l].DepartureAirport)
										&& filteredAirGroups.get(i).groupedData
												.get(j).OutgoingAlternate.Outgoing[l].GroundTime > 0) {
									inListDep = true;

								}
							}
						}
					}

					if (filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate != null) {
						if (filteredAirGroups.get(i).groupedData.get(j).IncomingAlternate.Outgoing.length == 1) {
							inListRet = true;
						} else {
							for (l = 1; l < filteredAirGroups.get(i).groupedData
									.get(j).IncomingAlternate.Outgoing.length; l++) {
								retarray = retarray
										+ ", "
										+ filteredAirGroups
												.get(i).groupedData
												.get(j).IncomingAlternate.Outgoing[l].DepartureAirport;

								for (k = 0; k < selectedLayoverAirports.size(); k++) {
									if (selectedLayoverAirports
											.get(k)
											.equalsIgnoreCase(
													filteredAirGroups
															.get(i).groupedData
															.get(j).IncomingAlternate.Outgoing[l].DepartureAirport)
											&& filteredAirGroups
													.get(i).groupedData
													.get(j).IncomingAlternate.Outgoing[l].GroundTime > 0) {
										inListRet = true;

									}
								}
							}
						}
					} else {// IncomingAlternate is null
						inListRet = true;
					}

					// add to list
					if (inListDep && inListRet) {
						tmpList.add(new AirGroup(filteredAirGroups.get(i).groupedData
								.get(j), activity));
					}

				}// else

			}// for j

		}
		filteredAirGroups.clear();
		for (k = 0; k < tmpList.size(); k++) {
			filteredAirGroups.add(tmpList.get(k));

		}

		StaticValues.flightsAdapter.notifyDataSetChanged();

	}

	public static void changeFilterBtnsStatus(int filter, Context ctx) {
		// Tints one icon by filter index: 0 airlines with an almost transparent dark grey, 1
		// stops, 2 airports, 3 price and 4 time with holo_blue_dark; other indexes do nothing.
		switch (filter) {
		case 0:
			airlinesIcon.setBackgroundColor(Color.argb(10, 5, 5, 5));
			break;
		case 1:
			stopsIcon.setBackgroundColor(ctx.getResources().getColor(
					R.color.holo_blue_dark));
			break;
		case 2:
			airportIcon.setBackgroundColor(ctx.getResources().getColor(
					R.color.holo_blue_dark));
			break;
		case 3:
			priceIcon.setBackgroundColor(ctx.getResources().getColor(
					R.color.holo_blue_dark));
			break;
		case 4:
			timeIcon.setBackgroundColor(ctx.getResources().getColor(
					R.color.holo_blue_dark));
			break;
		default:
			break;

		}

	}

	public static void resetAllfilterStatuses(Context ctx) {

		// Returns all five icons to transparent.
		airlinesIcon.setBackgroundColor(ctx.getResources().getColor(
				R.color.transparent));
		stopsIcon.setBackgroundColor(ctx.getResources().getColor(
				R.color.transparent));
		airportIcon.setBackgroundColor(ctx.getResources().getColor(
				R.color.transparent));
		priceIcon.setBackgroundColor(ctx.getResources().getColor(
				R.color.transparent));
		timeIcon.setBackgroundColor(ctx.getResources().getColor(
				R.color.transparent));
	}

	TextView mainTitle;

	ExpandableListView searchResultsListView;
	/**
	 * airGroups is built once per search and never filtered; every filter pass starts again from
	 * it.
	 */
	ArrayList<AirGroup> airGroups;
	ArrayList<AirGroup> filteredAirGroups;

	ImageButton backBtn;
	RelativeLayout hdrResults, airlinesLayout, stopsLayout, airportLayout,
			priceLayout, timeLayout, sortingLayout;
	RelativeLayout showingFilteredResultsLayout;

	RelativeLayout airlinesBtnLayout, stopsBtnLayout, timeLimitBtnLayout, sortingBtnLayout;
	TextView airlinesBtnTxt, stopsBtnTxt, timeLimitBtnTxt, sortingBtnTxt;
	ImageView airlinesBtnImg, stopsBtnImg, timeLimitBtnImg, sortingBtnImg;

	RelativeLayout fairlinesBtnLayout, fstopsBtnLayout, ftimeLimitBtnLayout, fsortingBtnLayout;
	TextView fairlinesBtnTxt, fstopsBtnTxt, ftimeLimitBtnTxt, fsortingBtnTxt;
	ImageView fairlinesBtnImg, fstopsBtnImg, ftimeLimitBtnImg, fsortingBtnImg;

	TextView resultCount;
	SeekBar priceSeekBar, maxFlightDurationSeeker, maxLayoverDurationSeeker;
	/**
	 * Static so the static helpers can reach them; each new instance rebinds them to its own
	 * views.
	 */
	static CheckBox selectAllAirlinesCheck;
	static ImageView airlinesIcon, stopsIcon, airportIcon, priceIcon, timeIcon;

	LinearLayout priceSliderLayout;
	TableLayout filterButtonsLayout;

	LinearLayout depOutgoingMinMaxLayout, arrOutgoingMinMaxLayout,
			depIncomingMinMaxLayout, arrIncomingMinMaxLayout;

	private TextView outgoingDepMin, outgoingDepMax, outgoingArrMin,
			outgoingArrMax, incomingDepMin, incomingDepMax, incomingArrMin,
			incomingArrMax,fromToTxt,toFromTxt;

	private TextView maxFlightDurationTxt, maxLayoverDurationTxt;

	LinearLayout fromAirportsListView, toAirportsListView,layoverAirportsListView;

	ArrayList<MultiSelectLineLayout> fromAirportLayouts, toAirportLayouts,layoverAirportLayouts;

	ListView airlinesListView;
	/**
	 * Static for the same reason; each onCreate replaces the adapter and the list it wraps.
	 */
	static SelectArralAdapter airlinesAdapter;
	static ArrayList<MultiSelectItems> airlinesList;

	ListView stopsListView;
	SelectArralAdapter stopsAdapter;
	ArrayList<MultiSelectItems> stopsList;

	TextView searchDepRetTxt, searchDepRetFull, searchDtmTxt;//top title

	ViewFlipper searchResultsFlipper;
	RelativeLayout topLayer;
	TextView departureDateField,searchDepRetField, returnDateField,
			searchRetDepField, passengersField, seatField,priceTxt;
	TableRow retRow;

	private RangeSeekBar<Long> outgoingDepSeeker;
	private RangeSeekBar<Long> outgoingArrSeeker;
	private RangeSeekBar<Long> incomingDepSeeker;
	private RangeSeekBar<Long> incomingArrSeeker;
	/**
	 * Set from TripType in onCreate; decides whether applyMinMaxReturnDates runs.
	 */
	boolean roundTrip;

	Thread searchThread;
	DatabaseOpenHelper dbhelper;
	Gson gson;

	/**
	 * Set in onCreate and used by selectNoneAirline for its resource lookups.
	 */
	static Context activityContext;

	//price
	double selectedPrice = 0, minPrice = 999999999, maxPrice = 0;
	/**
	 * The starting minimums are large sentinels so the first result always replaces them; the
	 * maximums start at 0.
	 */
	long minDuration = 999999999999L, maxDuration = 0;
	long minLayoverTime = 999999999999L, maxLayoverTime = 0;
	int progress = 0;
	/**
	 * Hour bounds written by the range bar listeners; the defaults 0 and 24 let every flight
	 * through until a bar is moved.
	 */
	int minOutgoingDepSeeker = 0, maxOutgoingDepSeeker = 24, minOutgoingArrSeeker = 0, maxOutgoingArrSeeker = 24, minIncomingDepSeeker = 0, maxIncomingDepSeeker = 24, minIncomingArrSeeker = 0, maxIncomingArrSeeker = 24;

	/**
	 * Distinct airport codes gathered from the results, ignoring case; each becomes one ticked row
	 * in the filter panel.
	 */
	ArrayList<String> airportsFrom = new ArrayList<String>();
	ArrayList<String> airportsTo = new ArrayList<String>();
	ArrayList<String> airportsLayover = new ArrayList<String>();
	/**
	 * Database rows for the airlines in the results, used both for segment short names and for the
	 * airline filter items.
	 */
	ArrayList<AirlineVendor> airlineCompanies = new ArrayList<AirlineVendor>();
	int countVisible = 0;
	/**
	 * Distinct airline codes gathered from the results, used to build the database query.
	 */
	ArrayList<String> airlineCompaniesSmall = new ArrayList<String>();
}
