/*
 * Shows the flight already chosen and held in StaticValues.selectedFlight, then checks that it is
 * still available before passenger entry. onCreate binds the views. setAlternates copies the
 * outgoing and return segments into two lists and sets roundTrip. renderFlight fills the header,
 * price and per-direction cards from those lists plus airport, city and country rows read through
 * DatabaseOpenHelper, and buildFullDetails adds one per-segment view to each expandable container;
 * the later two depend on what setAlternates set, so that order must hold. The continue button
 * runs fakeBooking, which posts a request on a worker thread and handles the parsed reply on the
 * UI thread: it re-renders a changed flight, stores baggage options and opens
 * PassengersFormActivity, shows an error, or closes the screen. Lifecycle methods close the screen
 * when the shared static flow flags say the flow is no longer open.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import syteVio.AirBookingRespose;
import syteVio.AirCityObj;
import syteVio.AirCountyObj;
import syteVio.AirFlightPlanObj;
import syteVio.FlightBookingRequest;
import syteVio.FlightPlanLayout_v2;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * All data shown comes from static fields on StaticValues rather than from the launching Intent,
 * so this screen only works when earlier screens have set flightSearchRequest and selectedFlight.
 */
public class FlightDetailsActivity_v2 extends BaseActivity
{
    Context context;
    Activity activity;

    /**
     * All three formatters are set to UTC in onCreate. Timestamps passed to them are multiplied by
     * 1000 first, so the segment dates they format are whole seconds.
     */
    SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
    SimpleDateFormat monthFormat = new SimpleDateFormat("EEEE dd MMM , yyyy");
    SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");

    /**
     * Segment lists, in flight order, filled by setAlternates. Index 0 is the first departure and
     * the last index is the final arrival; both lists are cleared and refilled on each call.
     */
    ArrayList<AirFlightPlanObj> outgoingAlt;
    ArrayList<AirFlightPlanObj> incomingAlt;

    DatabaseOpenHelper dbhelper;
    Gson gson;
    Thread fakebookingThread;

    TextView incomingArrivalAirportTxt, outgoingArrivalAirportTxt, outgoingDepartureAirportTxt, incomingDepartureAirportTxt,
            outgoingArrivalTimeTxt, incomingArrivalTimeTxt, outgoingDepartureTimeTxt, incomingDepartureTimeTxt,
            outgoingArrivalCityTxt, incomingArrivalCityTxt, outgoingDepartureCityTxt, incomingDepartureCityTxt,
            outgoingStopsCountTxt, incomingStopsCountTxt, outgoingStopsTxt, incomingStopsTxt,
            outgoingDurationTxt, incomingDurationTxt, outgoingDateTxt, incomingDateTxt, serviceFeeAmmountTxt,
            farePriceAmmountTxt, taxesAmmountTxt, passengerCountTxt, priceIntegerTxt, priceDecimalTxt,
            arrivalShortTxt, arrivalCountryTxt, arrivalCityTxt, departureCountryTxt, departureCityTxt, departureShortTxt;

    LinearLayout outgoingFullDetails, incomingFullDetails, returnCompanyLayout, departureCompanyLayout, returnLayoutDetails;

    RelativeLayout departureLayoverLayout, incomingStopsLayout;

    TextView departureCompanyNameTxt, returnCompanyNameTxt;
    ImageView departureCompanyIcon, returnCompanyIcon;

    TextView title;
    ImageButton backBtn;
    ImageView mainDropDownImg, departureDropDownImg, tripTypeImg, arrivalDropDownImg;

    LinearLayout noBagsOutgoing, noBagsIncoming;

    /**
     * Filled by renderFlight from the search request's passenger entries by Type code: 0, 1, 2 and
     * 3 map in that order to the four fields. A Type that is absent keeps whatever value the field
     * already held, and a repeated Type keeps the last entry's Number.
     */
    int numberOfAdults, numberOfInfSeated, numberOfInfNoSeat, numberOfChildren;
    TableLayout priceDetailsTable;
    /**
     * True when a return leg is shown. renderFlight and buildFullDetails read incomingAlt only
     * when this is true.
     */
    boolean roundTrip;


    /**
     * Reset to zero in each onResume and incremented on each 202 reply in fakeBooking, so it
     * counts changed-flight replies since the screen last resumed.
     */
    int falseFakeBooking = 0;

    /**
     * Drive the visibility of the two no-baggage banners in renderFlight. The incoming flag is
     * forced to false for a one-way trip.
     */
    boolean outgoingLuggageForbidden = false, incomingLuggageForbidden = false;

    @Override
    protected void onResume()
    {
        // The checks below only clear openFlow or call finish(); finish() does not return, so
        // execution still reaches super.onResume at the end, which Android requires every onResume
        // to call.
        if (!StaticValues.mainActAlive)
        {
            StaticValues.openFlow = false;

        }


        if (StaticValues.selectedFlight == null)
        {
            StaticValues.openFlow = false;

        }


        // openFlow may have been cleared by either check above, or by another screen while this
        // one was paused.
        if (!StaticValues.openFlow)
        {
            finish();

        }

        // With no company theme loaded, the install is reported through the Facebook SDK's
        // asynchronous call using the app key held in StaticValues.
        if (StaticValues.companyTheme == null)
        {
            Settings.publishInstallAsync(this, StaticValues.fbKey);

        }

        // Restarts the count of 202 replies for this resume.
        falseFakeBooking = 0;

        // Closes this screen after a purchase has completed elsewhere, so returning to it never
        // shows a flight that is already bought.
        if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething)
        {
            finish();
        }

        if (StaticValues.flightSearchRequest == null)
        {
            finish();
        }

        // Reached on every path, even after finish() above.
        super.onResume();
    }

    /**
     * Applies the optional company theme to the header and the price text; with no theme the
     * colours from the layout stay. It needs title, backBtn and the price views already bound, so
     * onCreate calls it only after those findViewById calls.
     */
    public void repaint()
    {
        if (StaticValues.companyTheme != null)
        {
            LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
            RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);

            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);


            // header_Seperator_Line works as a three-way switch: 0 hides the line, 1 shows it in
            // its layout colour, and any other value is used as the colour itself, for example
            // 0xFF336699 shows the line in that colour.
            if (StaticValues.companyTheme.header_Seperator_Line != 0)
            {

                lineSeperator.setVisibility(View.VISIBLE);
                if (StaticValues.companyTheme.header_Seperator_Line != 1)
                {
                    lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
                }
            } else
            {
                lineSeperator.setVisibility(View.GONE);
            }

            title.setTextColor(StaticValues.companyTheme.headerTextColor);

            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);

            priceIntegerTxt.setTextColor(StaticValues.companyTheme.priceColor);
            priceDecimalTxt.setTextColor(StaticValues.companyTheme.priceColor);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // A closed flow returns here; otherwise StaticValues.selectedFlight must already be set
        // when this activity is created.
        if (!StaticValues.mainActAlive)
        {
            StaticValues.openFlow = false;

        }

        // Unlike onResume, this returns early so no views are bound or rendered for a closed flow.
        if (!StaticValues.openFlow)
        {
            finish();
            return;
        }

        // Without a connection the activity is marked to finish, but setup below still runs
        // because there is no return here.
        if (!amIConnected())
        {
            finish();
        }

        // Local store used to resolve airport codes, city ids, country ids and airline codes into
        // names for display.
        dbhelper = new DatabaseOpenHelper(this);

        setContentView(R.layout.flight_details_layout_v2);

        // Formatting in UTC keeps the clock times and dates shown the same whatever the device
        // time zone is.
        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        context = this;
        activity = this;
        gson = new Gson();

        noBagsOutgoing = (LinearLayout) findViewById(R.id.noBagsOutgoing);
        noBagsIncoming = (LinearLayout) findViewById(R.id.noBagsIncoming);

        tripTypeImg = (ImageView) findViewById(R.id.tripTypeImg);
        mainDropDownImg = (ImageView) findViewById(R.id.mainDropDownImg);
        priceDetailsTable = (TableLayout) findViewById(R.id.priceDetailsTable);


        departureShortTxt = (TextView) findViewById(R.id.departureShortTxt);
        departureCityTxt = (TextView) findViewById(R.id.departureCityTxt);
        departureCountryTxt = (TextView) findViewById(R.id.departureCountryTxt);

        arrivalShortTxt = (TextView) findViewById(R.id.arrivalShortTxt);
        arrivalCityTxt = (TextView) findViewById(R.id.arrivalCityTxt);
        arrivalCountryTxt = (TextView) findViewById(R.id.arrivalCountryTxt);

        priceIntegerTxt = (TextView) findViewById(R.id.priceIntegerTxt);
        priceDecimalTxt = (TextView) findViewById(R.id.priceDecimalTxt);

        passengerCountTxt = (TextView) findViewById(R.id.passengerCountTxt);
        taxesAmmountTxt = (TextView) findViewById(R.id.taxesAmmountTxt);
        farePriceAmmountTxt = (TextView) findViewById(R.id.farePriceAmmountTxt);
        serviceFeeAmmountTxt = (TextView) findViewById(R.id.serviceFeeAmmountTxt);

        outgoingDateTxt = (TextView) findViewById(R.id.outgoingDateTxt);
        outgoingDurationTxt = (TextView) findViewById(R.id.outgoingTimeTxt);

        outgoingDepartureCityTxt = (TextView) findViewById(R.id.outgoingDepartureCityTxt);
        outgoingDepartureTimeTxt = (TextView) findViewById(R.id.outgoingDepartureTimeTxt);
        outgoingDepartureAirportTxt = (TextView) findViewById(R.id.outgoingDepartureAirportTxt);

        outgoingStopsCountTxt = (TextView) findViewById(R.id.outgoingStopsCountTxt);
        outgoingStopsTxt = (TextView) findViewById(R.id.outgoingStopsTxt);

        outgoingArrivalCityTxt = (TextView) findViewById(R.id.outgoingArrivalCityTxt);
        outgoingArrivalTimeTxt = (TextView) findViewById(R.id.outgoingArrivalTimeTxt);
        outgoingArrivalAirportTxt = (TextView) findViewById(R.id.outgoingArrivalAirportTxt);

        incomingDateTxt = (TextView) findViewById(R.id.incomingDateTxt);
        incomingDurationTxt = (TextView) findViewById(R.id.incomingTimeTxt);

        incomingDepartureCityTxt = (TextView) findViewById(R.id.incomingDepartureCityTxt);
        incomingDepartureTimeTxt = (TextView) findViewById(R.id.incomingDepartureTimeTxt);
        incomingDepartureAirportTxt = (TextView) findViewById(R.id.incomingDepartureAirportTxt);

        incomingStopsCountTxt = (TextView) findViewById(R.id.incomingStopsCountTxt);
        incomingStopsTxt = (TextView) findViewById(R.id.incomingInfoStopsTxt);

        incomingArrivalCityTxt = (TextView) findViewById(R.id.incomingArrivalCityTxt);
        incomingArrivalTimeTxt = (TextView) findViewById(R.id.incomingArrivalTimeTxt);

        incomingArrivalAirportTxt = (TextView) findViewById(R.id.incomingArrivalAirportTxt);

        returnLayoutDetails = (LinearLayout) findViewById(R.id.returnLayoutDetails);

        departureLayoverLayout = (RelativeLayout) findViewById(R.id.departureLayoverLayout);
        incomingStopsLayout = (RelativeLayout) findViewById(R.id.incomingStopsLayout);

        departureCompanyNameTxt = (TextView) findViewById(R.id.departureCompanyNameTxt);
        departureCompanyIcon = (ImageView) findViewById(R.id.departureCompanyIcon);
        departureCompanyLayout = (LinearLayout) findViewById(R.id.departureCompanyLayout);

        returnCompanyNameTxt = (TextView) findViewById(R.id.returnCompanyNameTxt);
        returnCompanyIcon = (ImageView) findViewById(R.id.returnCompanyIcon);
        returnCompanyLayout = (LinearLayout) findViewById(R.id.returnCompanyLayout);

        // Both single-segment airline rows start hidden; renderFlight shows one only when its
        // direction has exactly one segment.
        departureCompanyLayout.setVisibility(View.GONE);
        returnCompanyLayout.setVisibility(View.GONE);


        title = (TextView) findViewById(R.id.title);
        backBtn = (ImageButton) findViewById(R.id.backBtn);


        arrivalDropDownImg = (ImageView) findViewById(R.id.arrivalDropDownImg);
        departureDropDownImg = (ImageView) findViewById(R.id.departureDropDownImg);

        outgoingFullDetails = (LinearLayout) findViewById(R.id.outgoingFullDetails);
        incomingFullDetails = (LinearLayout) findViewById(R.id.incomingFullDetails);


        // The return card stays hidden for one-way trips; renderFlight makes it visible when
        // roundTrip is true.
        returnLayoutDetails.setVisibility(View.GONE);


        repaint();


        // Created once and kept in a volatile field so the worker thread started by fakeBooking
        // reads the same client instance.
        bookClient = new ManagedClient(activity, "FLIGHTSEARCH", 120000, 120000, 200, true);


        outgoingAlt = new ArrayList<>();
        incomingAlt = new ArrayList<>();

        // Must run before the two render calls, which read the lists and roundTrip that it sets.
        setAlternates();


        // renderFlight also writes departure and return times back onto
        // StaticValues.selectedFlight, so later screens see the times of the flight shown here.
        renderFlight();
        buildFullDetails();
    }


    /**
     * Takes the segments, the baggage flags and the trip type from StaticValues.selectedFlight.
     */
    public void setAlternates()
    {
        // A MixedAlternate holds both directions in one object, with return segments in Incoming.
        // Its presence always means a round trip, whatever the length of Incoming.
        if (StaticValues.selectedFlight.MixedAlternate != null)
        {
            roundTrip = true;
            outgoingAlt.clear();
            incomingAlt.clear();

            outgoingLuggageForbidden = StaticValues.selectedFlight.MixedAlternate.OutgoingBaggageForbidden;
            incomingLuggageForbidden = StaticValues.selectedFlight.MixedAlternate.IncomingBaggageForbidden;

            int i;
            // Copies element by element so the lists can be cleared and refilled when a changed
            // flight arrives in fakeBooking.
            for (i = 0; i < StaticValues.selectedFlight.MixedAlternate.Outgoing.length; i++)
            {
                outgoingAlt.add(StaticValues.selectedFlight.MixedAlternate.Outgoing[i]);
            }

            for (i = 0; i < StaticValues.selectedFlight.MixedAlternate.Incoming.length; i++)
            {
                incomingAlt.add(StaticValues.selectedFlight.MixedAlternate.Incoming[i]);
            }
        } else
        {
            outgoingAlt.clear();
            incomingAlt.clear();
            // Separate alternates: the return direction lives in its own object, and its segments
            // are read from that object's Outgoing array.
            outgoingLuggageForbidden = StaticValues.selectedFlight.OutgoingAlternate.OutgoingBaggageForbidden;

            int i;
            for (i = 0; i < StaticValues.selectedFlight.OutgoingAlternate.Outgoing.length; i++)
            {
                outgoingAlt.add(StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i]);
            }

            // One-way when there is no return alternate or it has no segments; for example an
            // IncomingAlternate whose Outgoing array has length 0 gives roundTrip false and no
            // incoming segments.
            if ((StaticValues.selectedFlight.IncomingAlternate == null) || ((StaticValues.selectedFlight.IncomingAlternate != null) && (StaticValues.selectedFlight.IncomingAlternate.Outgoing.length == 0)))
            {
                roundTrip = false;
                incomingLuggageForbidden = false;
            } else
            {
                roundTrip = true;
                incomingLuggageForbidden = StaticValues.selectedFlight.IncomingAlternate.IncomingBaggageForbidden;

                // Return segments come from IncomingAlternate.Outgoing, while the baggage flag
                // above comes from its IncomingBaggageForbidden field.
                for (i = 0; i < StaticValues.selectedFlight.IncomingAlternate.Outgoing.length; i++)
                {
                    incomingAlt.add(StaticValues.selectedFlight.IncomingAlternate.Outgoing[i]);
                }

            }
        }
    }


    /**
     * Both arguments are seconds since the epoch; only the UTC day-of-month digits are compared,
     * not month or year. For example 23:00 UTC on the 1st and 01:00 UTC on the 2nd give "01" and
     * "02", so the result is true.
     */
    public boolean isDifferentDay(long timestamp1, long timestamp2)
    {



        // A new formatter per call, set to UTC like the others, so a late-evening departure and an
        // early-morning arrival are judged on UTC days.
        SimpleDateFormat dayFormater = new SimpleDateFormat("dd");
        dayFormater.setTimeZone(TimeZone.getTimeZone("UTC"));

        // Seconds are multiplied by 1000 because SimpleDateFormat formats milliseconds.
        String day1 = dayFormater.format(timestamp1 * 1000), day2 = dayFormater.format(timestamp2 * 1000);

        boolean result;

        if (day1.equalsIgnoreCase(day2))
        {
            result = false;
        } else
        {
            result = true;
        }


        return result;
    }

    /**
     * Shows one FlightPlanLayout_v2 per segment in each container, in place of what they held.
     */
    public void buildFullDetails()
    {

        // Clearing first lets this run again after a 202 reply without duplicating segment rows.
        outgoingFullDetails.removeAllViews();
        incomingFullDetails.removeAllViews();
        int i;
        for (i = 0; i < outgoingAlt.size(); i++)
        {
            AirPortObj fromAirport, toAirport;
            AirCityObj fromCity, toCity;


            // Each segment needs four lookups: both airports, then their cities through each
            // airport's cityId.
            fromAirport = dbhelper.getSingleAirport(outgoingAlt.get(i).DepartureAirport);

            toAirport = dbhelper.getSingleAirport(outgoingAlt.get(i).ArrivalAirport);

            fromCity = dbhelper.getCity(fromAirport.cityId);

            toCity = dbhelper.getCity(toAirport.cityId);

            AirlineVendor airline = dbhelper.getSingleAirline(outgoingAlt.get(i).AirlineCode);

            // Label counts from one: the second of three outgoing segments gets 2 as its number
            // and 3 as its total. The outgoing label uses the outof string and the return label
            // the of string.
            String flightCount = getString(R.string.Flight) + " " + (i + 1) + " " + getString(R.string.outof) + " " + outgoingAlt.size();

            // Locale "el" selects the nameGR city names; any other locale uses nameEN. Airport
            // names are the same in both branches.
            if (StaticValues.LocaleString.equalsIgnoreCase("el"))
            {
                outgoingFullDetails.addView(new FlightPlanLayout_v2(context,
                        outgoingAlt.get(i).GroundTime,
                        fromCity.nameGR,
                        flightCount,
                        outgoingAlt.get(i).ElapsedFlightTime,
                        fromCity.nameGR,
                        toCity.nameGR,
                        fromAirport.airportName,
                        outgoingAlt.get(i).LDepartureDate,
                        outgoingAlt.get(i).LArrivalDate,
                        toAirport.airportName,
                        isDifferentDay(outgoingAlt.get(0).LDepartureDate, outgoingAlt.get(i).LArrivalDate),
                        outgoingAlt.get(i).AirlineCode,
                        (airline.shortname + " | " + outgoingAlt.get(i).FlightNumber + "" + outgoingAlt.get(i).AircraftType)));
            } else
            {
                outgoingFullDetails.addView(new FlightPlanLayout_v2(context,
                        outgoingAlt.get(i).GroundTime,
                        fromCity.nameEN,
                        flightCount,
                        outgoingAlt.get(i).ElapsedFlightTime,
                        fromCity.nameEN,
                        toCity.nameEN,
                        fromAirport.airportName,
                        outgoingAlt.get(i).LDepartureDate,
                        outgoingAlt.get(i).LArrivalDate,
                        toAirport.airportName,
                        isDifferentDay(outgoingAlt.get(0).LDepartureDate, outgoingAlt.get(i).LArrivalDate),
                        outgoingAlt.get(i).AirlineCode,
                        airline.shortname + " | " + outgoingAlt.get(i).FlightNumber + "" + outgoingAlt.get(i).AircraftType));
            }
        }

        // incomingAlt is left empty for one-way trips by setAlternates, so this loop adds no views
        // in that case.
        for (i = 0; i < incomingAlt.size(); i++)
        {

            // Checked inside the loop, so if roundTrip is false no incoming segment views are
            // built even when incomingAlt has entries.
            if (roundTrip)
            {
                AirPortObj fromAirport, toAirport;
                AirCityObj fromCity, toCity;


                fromAirport = dbhelper.getSingleAirport(incomingAlt.get(i).DepartureAirport);

                toAirport = dbhelper.getSingleAirport(incomingAlt.get(i).ArrivalAirport);

                fromCity = dbhelper.getCity(fromAirport.cityId);

                toCity = dbhelper.getCity(toAirport.cityId);

                AirlineVendor airline = dbhelper.getSingleAirline(incomingAlt.get(i).AirlineCode);


                // Same day check as outgoing: each return segment's arrival is compared with the
                // first return departure, not with the outgoing trip.
                String rflightCount = getString(R.string.Flight) + " " + (i + 1) + " " + getString(R.string.of) + " " + incomingAlt.size();


                if (StaticValues.LocaleString.equalsIgnoreCase("el"))
                {

                    incomingFullDetails.addView(new FlightPlanLayout_v2(context,
                            incomingAlt.get(i).GroundTime,
                            fromCity.nameGR,
                            rflightCount,
                            incomingAlt.get(i).ElapsedFlightTime,
                            fromCity.nameGR,
                            toCity.nameGR,
                            fromAirport.airportName,
                            incomingAlt.get(i).LDepartureDate,
                            incomingAlt.get(i).LArrivalDate,
                            toAirport.airportName,
                            isDifferentDay(incomingAlt.get(0).LDepartureDate, incomingAlt.get(i).LArrivalDate),
                            incomingAlt.get(i).AirlineCode,
                            (airline.shortname + " | " + incomingAlt.get(i).FlightNumber + "" + incomingAlt.get(i).AircraftType)));
                } else
                {
                    incomingFullDetails.addView(new FlightPlanLayout_v2(context,
                            incomingAlt.get(i).GroundTime,
                            fromCity.nameEN,
                            rflightCount,
                            incomingAlt.get(i).ElapsedFlightTime,
                            fromCity.nameEN,
                            toCity.nameEN,
                            fromAirport.airportName,
                            incomingAlt.get(i).LDepartureDate,
                            incomingAlt.get(i).LArrivalDate,
                            toAirport.airportName,
                            isDifferentDay(incomingAlt.get(0).LDepartureDate, incomingAlt.get(i).LArrivalDate),
                            incomingAlt.get(i).AirlineCode,
                            (airline.shortname + " | " + incomingAlt.get(i).FlightNumber + "" + incomingAlt.get(i).AircraftType)));
                }
            }
        }
    }

    /**
     * Fills the summary from setAlternates' lists and the search request. It writes the four
     * departure and return times onto StaticValues.selectedFlight, computes the shown total as
     * TotalFare plus VivaCommission, and switches each direction's card between a stops summary
     * (more than one segment) and an airline row (one segment).
     */
    public void renderFlight()
    {

        // The two banners follow the flags set by setAlternates, so a re-render after a changed
        // flight updates them as well.
        if (outgoingLuggageForbidden)
        {
            noBagsOutgoing.setVisibility(View.VISIBLE);
        } else
        {
            noBagsOutgoing.setVisibility(View.GONE);
        }

        if (incomingLuggageForbidden)
        {
            noBagsIncoming.setVisibility(View.VISIBLE);
        } else
        {
            noBagsIncoming.setVisibility(View.GONE);
        }




        // Placeholder codes from the first search leg; they are overwritten below with the airport
        // codes read from the database.
        departureShortTxt.setText(StaticValues.flightSearchRequest.Legs[0].Origin);
        arrivalShortTxt.setText(StaticValues.flightSearchRequest.Legs[0].Destination);

        // Called on the first outgoing segment before its LDepartureDate is read on the next line.
        outgoingAlt.get(0).stringDateToLong();
        StaticValues.selectedFlight.departuredepTime = outgoingAlt.get(0).LDepartureDate;
        StaticValues.selectedFlight.departurearrTime = outgoingAlt.get(outgoingAlt.size() - 1).LArrivalDate;

        AirPortObj fromAirport, toAirport;
        AirCountyObj fromCountry, toCountry;
        AirCityObj fromCity, toCity;


        // Header origin and destination come from the first search leg, not from the segments, so
        // a round trip header still shows the outbound direction.
        fromAirport = dbhelper.getSingleAirport(StaticValues.flightSearchRequest.Legs[0].Origin);
        toAirport = dbhelper.getSingleAirport(StaticValues.flightSearchRequest.Legs[0].Destination);

        fromCountry = dbhelper.getCountry(fromAirport.countryid);
        toCountry = dbhelper.getCountry(toAirport.countryid);

        fromCity = dbhelper.getCity(fromAirport.cityId);
        toCity = dbhelper.getCity(toAirport.cityId);

        departureShortTxt.setText(fromAirport.airportCode);
        if (StaticValues.LocaleString.equalsIgnoreCase("el"))
        {
            departureCityTxt.setText(fromCity.nameGR);
        } else
        {
            departureCityTxt.setText(fromCity.nameEN);
        }
        if (StaticValues.LocaleString.equalsIgnoreCase("el"))
        {
            departureCountryTxt.setText(fromCountry.name_el);
        } else
        {
            departureCountryTxt.setText(fromCountry.name_en);
        }


        arrivalShortTxt.setText(toAirport.airportCode);
        if (StaticValues.LocaleString.equalsIgnoreCase("el"))
        {
            arrivalCityTxt.setText(toCity.nameGR);
        } else
        {
            arrivalCityTxt.setText(toCity.nameEN);
        }
        if (StaticValues.LocaleString.equalsIgnoreCase("el"))
        {
            arrivalCountryTxt.setText(toCountry.name_el);
        } else
        {
            arrivalCountryTxt.setText(toCountry.name_en);
        }


        // The shown total is TotalFare plus VivaCommission rounded to cents; the breakdown below
        // lists Taxes, BaseFare and the commission separately.
        double fullPrice = twoDecimalsDouble(StaticValues.selectedFlight.TotalFare + StaticValues.selectedFlight.VivaCommission);

        // Splits the total into whole units and cents; for 123.45 the cast gives 123 and the
        // remainder is about 0.45.
        int priceInt = (int) fullPrice;
        double decs = (fullPrice - priceInt);

        // Rounding the remainder before scaling strips floating error such as 0.4500000000000028,
        // so decs becomes about 45.
        decs = twoDecimalsDouble(decs);
        decs *= 100;


        priceIntegerTxt.setText(this.activity.getString(R.string.coinSymbol) + priceInt);


        // Single-digit cents need a leading zero: 0.05 gives decs 5, shown after ",0". Cents of
        // ten or more are shown after a plain comma.
        if (decs < 10)
        {
            priceDecimalTxt.setText(",0" + StaticValues.doubleToStringFormated(decs));
        } else
        {
            // If the formatted cents come back as one character, a trailing "0" is appended to
            // keep two digits.
            String sd = "" + StaticValues.doubleToStringFormated(decs);

            if (sd.length() < 2)
            {
                sd = sd + "0";
            }


            priceDecimalTxt.setText("" + "," + sd);
        }

        int i;
        // The passenger counts are only read here, from the search request rather than from the
        // flight result.
        for (i = 0; i < StaticValues.flightSearchRequest.Passengers.size(); i++)
        {
            if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 0)
            {
                numberOfInfSeated = StaticValues.flightSearchRequest.Passengers.get(i).Number;
            }
            if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 1)
            {
                numberOfInfNoSeat = StaticValues.flightSearchRequest.Passengers.get(i).Number;
            }
            if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 2)
            {
                numberOfAdults = StaticValues.flightSearchRequest.Passengers.get(i).Number;
            }
            if (StaticValues.flightSearchRequest.Passengers.get(i).Type == 3)
            {
                numberOfChildren = StaticValues.flightSearchRequest.Passengers.get(i).Number;
            }
        }

        // Sum of all four types; a type missing from the request contributes whatever its field
        // already held, which is zero on first render.
        int totalPassengers = numberOfInfSeated + numberOfInfNoSeat + numberOfAdults + numberOfChildren;

        passengerCountTxt.setText(totalPassengers + "");

        taxesAmmountTxt.setText(this.activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(twoDecimalsDouble(StaticValues.selectedFlight.Taxes)));
        farePriceAmmountTxt.setText(this.activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(twoDecimalsDouble(StaticValues.selectedFlight.BaseFare)));
        serviceFeeAmmountTxt.setText(this.activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(twoDecimalsDouble(StaticValues.selectedFlight.VivaCommission)));

        // The outgoing date is the UTC date of the first segment's departure.
        outgoingDateTxt.setText(monthFormat.format(outgoingAlt.get(0).LDepartureDate * 1000L));

        // Total journey time adds each segment's flight time and ground time; segments of 90+30
        // and 120+0 give 240 in the same units, which longToTimeString then formats.
        long flightTime = 0;
        for (i = 0; i < outgoingAlt.size(); i++)
        {
            flightTime += (outgoingAlt.get(i).ElapsedFlightTime + outgoingAlt.get(i).GroundTime);
        }


        outgoingDurationTxt.setText(StaticValues.longToTimeString(flightTime));

        AirPortObj departureAirport;
        AirCityObj departureCity;


        departureAirport = dbhelper.getSingleAirport(outgoingAlt.get(0).DepartureAirport);
        departureCity = dbhelper.getCity(departureAirport.cityId);

        if (StaticValues.LocaleString.equalsIgnoreCase("el"))
        {
            outgoingDepartureCityTxt.setText(Html.fromHtml("<b>" + departureCity.nameGR + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.departuredepTime * 1000L)));
            outgoingDepartureAirportTxt.setText(departureAirport.airportName);
        } else
        {
            outgoingDepartureCityTxt.setText(Html.fromHtml("<b>" + departureCity.nameEN + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.departuredepTime * 1000L)));
            outgoingDepartureAirportTxt.setText(departureAirport.airportName);
        }

        // With stops, the card lists the layover cities; with a direct flight it shows the airline
        // row instead.
        if (outgoingAlt.size() > 1)
        {
            // Builds a quoted, comma-separated code list from every segment after the first, since
            // each later segment departs from a layover airport; segments AAA→BBB, BBB→CCC,
            // CCC→DDD give "BBB", "CCC".
            String airportCodes = "";
            int d;
            for (d = 1; d < outgoingAlt.size(); d++)
            {
                if (d == 1)
                {
                    airportCodes = "\"" + outgoingAlt.get(d).DepartureAirport + "\"";
                } else
                {
                    airportCodes += (", " + "\"" + outgoingAlt.get(d).DepartureAirport + "\"");
                }
            }

            // City ids are quoted and joined the same way as the airport codes, then passed to
            // getCities.
            ArrayList<AirPortObj> layoverAirports = dbhelper.getAirports(airportCodes);
            String citiesIds = "";
            for (d = 0; d < layoverAirports.size(); d++)
            {
                if (d == 0)
                {
                    citiesIds = "\"" + layoverAirports.get(d).cityId + "\"";
                } else
                {
                    citiesIds += (", " + "\"" + layoverAirports.get(d).cityId + "\"");
                }
            }

            // Each city name is prefixed with ", "; the substring below drops only the first
            // comma, so ", X, Y" becomes " X, Y" with a leading space.
            ArrayList<AirCityObj> cities = dbhelper.getCities(citiesIds);
            String layoverCitiesString = "";
            for (i = 0; i < cities.size(); i++)
            {
                if (StaticValues.LocaleString.equalsIgnoreCase("el"))
                {
                    layoverCitiesString += (", " + cities.get(i).nameGR);
                } else
                {
                    layoverCitiesString += (", " + cities.get(i).nameEN);
                }
            }

            layoverCitiesString = layoverCitiesString.substring(1, layoverCitiesString.length());

            outgoingStopsTxt.setText(layoverCitiesString);
            // Stop count is segments minus one: three segments show 2.
            outgoingStopsCountTxt.setText("" + (outgoingAlt.size() - 1));
            departureLayoverLayout.setVisibility(View.VISIBLE);
            departureDropDownImg.setVisibility(View.VISIBLE);
            departureCompanyLayout.setVisibility(View.GONE);
        } else
        {
            // Single segment: there is nothing to expand, so the arrow is hidden and the airline
            // row replaces the stops row.
            departureDropDownImg.setVisibility(View.GONE);
            departureCompanyLayout.setVisibility(View.VISIBLE);

            // The " | type" suffix is dropped when AircraftType is null, empty or the text "null"
            // in any case.
            String aircraftStr = (" | " + outgoingAlt.get(0).AircraftType);
            if ((outgoingAlt.get(0).AircraftType == null) || (outgoingAlt.get(0).AircraftType.equalsIgnoreCase("")) || (outgoingAlt.get(0).AircraftType.equalsIgnoreCase("null")))
            {
                aircraftStr = "";
            }

            departureCompanyNameTxt.setText(Html.fromHtml("<b>" + dbhelper.getShortName(outgoingAlt.get(0).AirlineCode) + "</b>" + " | " + "<b>" + outgoingAlt.get(0).FlightNumber + "</b>" + aircraftStr));
            // The icon resource name is built from the airline code and lower-cased, so code "AB"
            // looks up a drawable whose name contains "ab". getIdentifier returns 0 when no
            // drawable has that name, and getDrawable(0) then throws.
            try
            {
                Resources res = context.getResources();
                String iconName = "viva_" + outgoingAlt.get(0).AirlineCode + "_icon";
                iconName = iconName.toLowerCase();

                int resID = res.getIdentifier(iconName, "drawable", context.getPackageName());

                Drawable drawable = res.getDrawable(resID);

                departureCompanyIcon.setImageDrawable(drawable);
            } catch (Exception e)
            {
                // On any failure the icon view is hidden rather than left showing a previous or
                // default image.
                e.printStackTrace();
                departureCompanyIcon.setVisibility(View.GONE);
            }

            departureLayoverLayout.setVisibility(View.GONE);
        }





        AirPortObj depArrivalAirport;
        AirCityObj depArrivalCity;


        // The outgoing arrival shown is the last segment's arrival airport, so intermediate
        // airports appear only in the stops text.
        depArrivalAirport = dbhelper.getSingleAirport(outgoingAlt.get(outgoingAlt.size() - 1).ArrivalAirport);
        depArrivalCity = dbhelper.getCity(depArrivalAirport.cityId);


        if (StaticValues.LocaleString.equalsIgnoreCase("el"))
        {
            outgoingArrivalCityTxt.setText(Html.fromHtml("<b>" + depArrivalCity.nameGR + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.departurearrTime * 1000L)));
        } else
        {
            outgoingArrivalCityTxt.setText(Html.fromHtml("<b>" + depArrivalCity.nameEN + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.departurearrTime * 1000L)));
        }

        outgoingArrivalAirportTxt.setText(depArrivalAirport.airportName);

        // Return times are written back to selectedFlight only for round trips; for one-way trips
        // those fields are left as they were.
        if (roundTrip)
        {
            StaticValues.selectedFlight.returndepTime = incomingAlt.get(0).LDepartureDate;
            StaticValues.selectedFlight.returnArrTime = incomingAlt.get(incomingAlt.size() - 1).LArrivalDate;
            // The trip type arrow is chosen from roundTrip: a double arrow for round trips, a
            // single arrow otherwise.
            tripTypeImg.setImageDrawable(getResources().getDrawable(
                    R.drawable.a_double_arrow));

            returnLayoutDetails.setVisibility(View.VISIBLE);

            incomingDateTxt.setText(monthFormat.format(incomingAlt
                    .get(0).LDepartureDate * 1000L));


            // Same duration sum as outgoing, over the return segments only.
            long incflightTime = 0;
            for (i = 0; i < incomingAlt.size(); i++)
            {
                incflightTime += (incomingAlt.get(i).ElapsedFlightTime + incomingAlt.get(i).GroundTime);
            }

            incomingDurationTxt.setText(StaticValues
                    .longToTimeString(incflightTime));

            AirPortObj returnAirport;
            AirCityObj returnCity;


            returnAirport = dbhelper.getSingleAirport(incomingAlt
                    .get(0).DepartureAirport);
            returnCity = dbhelper
                    .getCity(returnAirport.cityId);



            if (StaticValues.LocaleString.equalsIgnoreCase("el"))
            {
                incomingDepartureCityTxt.setText(Html.fromHtml("<b>" + returnCity.nameGR + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.returndepTime * 1000L)));
            } else
            {
                incomingDepartureCityTxt.setText(Html.fromHtml("<b>" + returnCity.nameEN + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.returndepTime * 1000L)));
            }

            incomingDepartureAirportTxt
                    .setText(returnAirport.airportName);


            // Same layover and single-segment logic as the outgoing card, applied to the return
            // list and the return views.
            if (incomingAlt.size() > 1)
            {
                String airportCodes = "";
                int d;
                for (d = 1; d < incomingAlt.size(); d++)
                {
                    if (d == 1)
                    {
                        airportCodes = "\"" + incomingAlt.get(d).DepartureAirport + "\"";
                    } else
                    {
                        airportCodes += (", "
                                + "\"" + incomingAlt.get(d).DepartureAirport + "\"");
                    }
                }

                ArrayList<AirPortObj> layoverAirports = dbhelper.getAirports(airportCodes);
                String citiesIds = "";
                for (d = 0; d < layoverAirports.size(); d++)
                {
                    if (d == 0)
                    {
                        citiesIds = "\"" + layoverAirports.get(d).cityId + "\"";
                    } else
                    {
                        citiesIds += (", "
                                + "\"" + layoverAirports.get(d).cityId + "\"");
                    }
                }

                ArrayList<AirCityObj> cities = dbhelper.getCities(citiesIds);
                String layoverCitiesString = "";
                for (i = 0; i < cities.size(); i++)
                {



                    if (StaticValues.LocaleString.equalsIgnoreCase("el"))
                    {
                        layoverCitiesString += (", " + cities.get(i).nameGR);
                    } else
                    {
                        layoverCitiesString += (", " + cities.get(i).nameEN);
                    }
                }

                // Leaves one leading space before the first city, as on the outgoing side.
                layoverCitiesString = layoverCitiesString.substring(1, layoverCitiesString.length());

                incomingStopsTxt.setText(layoverCitiesString);
                incomingStopsCountTxt.setText("" + (incomingAlt.size() - 1));
                incomingStopsLayout.setVisibility(View.VISIBLE);
                arrivalDropDownImg.setVisibility(View.VISIBLE);
                returnCompanyLayout.setVisibility(View.GONE);
            } else
            {
                incomingStopsLayout.setVisibility(View.GONE);
                arrivalDropDownImg.setVisibility(View.GONE);
                returnCompanyLayout.setVisibility(View.VISIBLE);

                // Suffix rules match the outgoing side: null, empty or "null" aircraft type gives
                // no suffix.
                String aircraftStr = (" | " + incomingAlt.get(0).AircraftType);
                if ((incomingAlt.get(0).AircraftType == null) || (incomingAlt.get(0).AircraftType.equalsIgnoreCase("")) || (incomingAlt.get(0).AircraftType.equalsIgnoreCase("null")))
                {
                    aircraftStr = "";
                }


                returnCompanyNameTxt.setText(Html.fromHtml("<b>" + dbhelper.getShortName(incomingAlt.get(0).AirlineCode) + "</b>" + " | " + "<b>" + incomingAlt.get(0).FlightNumber + "</b>" + aircraftStr));
                // Same icon lookup and failure handling as the outgoing airline row.
                try
                {
                    Resources res = context.getResources();
                    String iconName = "viva_" + incomingAlt.get(0).AirlineCode + "_icon";
                    iconName = iconName.toLowerCase();

                    int resID = res.getIdentifier(iconName, "drawable", context.getPackageName());

                    Drawable drawable = res.getDrawable(resID);

                    returnCompanyIcon.setImageDrawable(drawable);
                } catch (Exception e)
                {
                    e.printStackTrace();
                    returnCompanyIcon.setVisibility(View.GONE);
                }

            }

            // The final return arrival comes from the last incoming segment.
            AirPortObj arrivalAirport;
            AirCityObj arrivalCity;

            arrivalAirport = dbhelper
                    .getSingleAirport(incomingAlt.get(
                            incomingAlt.size() - 1).ArrivalAirport);
            arrivalCity = dbhelper.getCity(arrivalAirport.cityId);

            if (StaticValues.LocaleString.equalsIgnoreCase("el"))
            {
                incomingArrivalCityTxt.setText(Html.fromHtml("<b>" + arrivalCity.nameGR + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.returnArrTime * 1000L)));
            } else
            {
                incomingArrivalCityTxt.setText(Html.fromHtml("<b>" + arrivalCity.nameEN + "</b>" + " " + timeformat.format(StaticValues.selectedFlight.returnArrTime * 1000L)));
            }

            incomingArrivalAirportTxt
                    .setText(arrivalAirport.airportName);

        } else
        {
            // One-way trips set only the arrow; the return card stays hidden from onCreate.
            tripTypeImg.setImageDrawable(getResources().getDrawable(
                    R.drawable.a_arrow_one_way));

        }
    }


    /**
     * Continue button handler; all the work happens in fakeBooking.
     */
    public void continueBtnPressed(View v)
    {
        fakeBooking();
    }

    /**
     * Volatile because it is assigned on the UI thread in onCreate and read by the worker thread
     * in fakeBooking.
     */
    volatile ManagedClient bookClient;

    /**
     * Checks availability of the shown flight. It sends a FlightBookingRequest with Fake set to
     * true, the search passengers, the selected flight and the customer token to airBookingUrl on
     * a new thread, then handles the reply on the UI thread. A customer and token are required;
     * without them loginChoice runs and nothing is sent.
     */
    public void fakeBooking()
    {

        // Both the customer and its Token must be present before a request is built, because the
        // worker reads Token directly.
        if ((StaticValues.mySession.currentCustomer == null) || (StaticValues.mySession.currentCustomer.Token == null))
        {
            loginChoice();
        } else
        {


            // The dialog is created once and reused across presses; its message is reset each time
            // before it is shown.
            if (mProgressDialog == null) mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
            mProgressDialog.setMessage(getString(R.string.CheckingAvailabilityPleaseWait));
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.show();

            // The network call runs off the main thread, where Android does not allow network
            // access.
            fakebookingThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Fake is set to true on every request sent from this screen; the MAC address
                    // is added only when one is known.
                    FlightBookingRequest fakebookRequest = new FlightBookingRequest();
                    fakebookRequest.Fake = true;
                    if (StaticValues.currentMacAddress != null)
                    {
                        fakebookRequest.MACAddress = StaticValues.currentMacAddress;
                    }
                    // The request carries the passengers from the search and the whole selected
                    // flight object as its Result.
                    fakebookRequest.Passengers = StaticValues.flightSearchRequest.Passengers;
                    fakebookRequest.Result = StaticValues.selectedFlight;

                    fakebookRequest.Token = StaticValues.mySession.currentCustomer.Token;

                    // Serialised with the same Gson instance later used to parse the reply.
                    String env = gson.toJson(fakebookRequest);


                    // Blocks this worker thread until dopost returns the response text for the
                    // JSON body.
                    final String responseString = dopost(bookClient, StaticValues.airBookingUrl, env, "application/json; charset=utf-8");


                    // Parsing and all view changes happen on the UI thread, since views may only
                    // be touched there.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mProgressDialog != null) mProgressDialog.dismiss();


                            AirBookingRespose fakeResponse;

                            // Text that is not valid JSON for AirBookingRespose throws here and
                            // closes the screen through fakeBookingFailed.
                            try
                            {
                                fakeResponse = gson.fromJson(responseString, AirBookingRespose.class);
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                                fakeBookingFailed();
                                return;
                            }


                            // Gson returns null for null or empty input, so an empty reply lands
                            // here: an error dialog is shown and the screen is then closed.
                            if (fakeResponse == null)
                            {

                                dismissmProgress();

                                singleBtnDialog(getString(R.string.CheckAvailability), getString(R.string.ErrorOccuredChechingAvailability), getString(R.string.Return), activity, true, false);
                                fakeBookingFailed();


                            } else if (fakeResponse.Result == null)
                            {


                                // A reply with no Result object shows a generic error but keeps
                                // the screen open.
                                dismissmProgress();

                                singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false, false);


                            } else
                            {
                                // Result code 0 means the flight is confirmed and 202 means it was
                                // returned changed; any other code is treated as an error below.
                                if ((fakeResponse.Result.ResultCode == 0) || (fakeResponse.Result.ResultCode == 202))
                                {

                                    if (fakeResponse.Result.ResultCode == 202)
                                    {

                                        singleBtnDialog(getString(R.string.CheckAvailability), getString(R.string.FlightDetailsHaveChanged), getString(R.string.Return), activity, false, false);
                                        // The changed flight from BookingResult replaces the
                                        // shared selection, and the three render steps run again
                                        // in their required order so every view reflects it.
                                        StaticValues.selectedFlight = fakeResponse.BookingResult;
                                        setAlternates();
                                        renderFlight();
                                        buildFullDetails();

                                        // Only 202 replies increment this counter.
                                        falseFakeBooking++;

                                    } else
                                    {



                                        // Each baggage list is replaced only when the reply has at
                                        // least one option; an existing list is cleared and
                                        // refilled, and a missing or empty option list sets the
                                        // static field to null, so later screens see null rather
                                        // than an empty list.
                                        if ((fakeResponse.OutgoingBaggageOptions != null) && (fakeResponse.OutgoingBaggageOptions.size() > 0))
                                        {
                                            if (StaticValues.flightBaggagesOutgoing == null)
                                            {
                                                StaticValues.flightBaggagesOutgoing = new ArrayList<>();
                                            }
                                            StaticValues.flightBaggagesOutgoing.clear();
                                            StaticValues.flightBaggagesOutgoing.addAll(fakeResponse.OutgoingBaggageOptions);
                                        } else
                                        {
                                            StaticValues.flightBaggagesOutgoing = null;
                                        }


                                        if ((fakeResponse.IncomingBaggageOptions != null) && (fakeResponse.IncomingBaggageOptions.size() > 0))
                                        {
                                            if (StaticValues.flightBaggagesIncoming == null)
                                            {
                                                StaticValues.flightBaggagesIncoming = new ArrayList<>();
                                            }
                                            StaticValues.flightBaggagesIncoming.clear();
                                            StaticValues.flightBaggagesIncoming.addAll(fakeResponse.IncomingBaggageOptions);
                                        } else
                                        {
                                            StaticValues.flightBaggagesIncoming = null;
                                        }


                                        if ((fakeResponse.BothBaggageOptions != null) && (fakeResponse.BothBaggageOptions.size() > 0))
                                        {
                                            if (StaticValues.flightBaggagesBoth == null)
                                            {
                                                StaticValues.flightBaggagesBoth = new ArrayList<>();
                                            }
                                            StaticValues.flightBaggagesBoth.clear();
                                            StaticValues.flightBaggagesBoth.addAll(fakeResponse.BothBaggageOptions);
                                        } else
                                        {
                                            StaticValues.flightBaggagesBoth = null;
                                        }

                                        // Per-passenger baggage setting copied from the reply for
                                        // the screens that follow.
                                        StaticValues.bagsPerPassenger = fakeResponse.PerPassenger;


                                        // Already on the UI thread here, so runOnUiThread runs
                                        // this block at once instead of queuing it.
                                        runOnUiThread(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                // The login state is checked again before opening
                                                // the passenger form, because the session is shared
                                                // static state.
                                                if ((StaticValues.mySession.currentCustomer == null) || (StaticValues.mySession.currentCustomer.Token == null))
                                                {
                                                    loginChoice();
                                                } else
                                                {
                                                    Intent myIntent = new Intent(getBaseContext(), PassengersFormActivity.class);
                                                    startActivity(myIntent);
                                                }
                                            }
                                        });

                                    }
                                } else
                                {
                                    // Server-supplied title and description replace the generic
                                    // strings only when they are not null.
                                    String title = getString(R.string.UnexpectedError);
                                    String msg = getString(R.string.pleaseTryAgainLater);
                                    if (fakeResponse.Result.ErrorTitle != null)
                                    {
                                        title = fakeResponse.Result.ErrorTitle;
                                    }
                                    if (fakeResponse.Result.ErrorDescription != null)
                                    {
                                        msg = fakeResponse.Result.ErrorDescription;
                                    }


                                    dismissmProgress();

                                    // Errors with a Result keep the screen open so the user can
                                    // retry.
                                    singleBtnDialog(title, msg, getString(R.string.Return), activity, false, false);


                                }
                            }

                        }


                    });

                }
            });

            fakebookingThread.start();

        }
    }

    /**
     * Resets the main screen's resume status to Main before closing, so the main screen handles
     * the return as a normal return.
     */
    public void fakeBookingFailed()
    {
        StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
        finish();
    }

    /**
     * Shows or hides the outgoing segment list; it has no effect on a direct flight, whose arrow
     * is already hidden.
     */
    public void expandCollapseDeparture(View v)
    {

        // Only multi-segment directions can expand, matching the arrow visibility set in
        // renderFlight.
        if (outgoingAlt.size() > 1)
        {
            if (outgoingFullDetails.getVisibility() != View.VISIBLE)
            {

                departureDropDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_up));

                outgoingFullDetails.setVisibility(View.VISIBLE);


            } else
            {
                departureDropDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_down));

                outgoingFullDetails.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Same toggle for the return segments; it has no effect unless the return has more than one
     * segment.
     */
    public void expandCollapseArrival(View v)
    {

        if (incomingAlt.size() > 1)
        {
            if (incomingFullDetails.getVisibility() != View.VISIBLE)
            {

                arrivalDropDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_up));

                incomingFullDetails.setVisibility(View.VISIBLE);


            } else
            {
                arrivalDropDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_down));

                incomingFullDetails.setVisibility(View.GONE);
            }

        }

    }


    /**
     * Toggles the price breakdown table and flips the arrow to match its new state.
     */
    public void showPriceDetails(View v)
    {
        if (priceDetailsTable.getVisibility() == View.VISIBLE)
        {
            mainDropDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_down));
            priceDetailsTable.setVisibility(View.GONE);
        } else
        {
            priceDetailsTable.setVisibility(View.VISIBLE);
            mainDropDownImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_arrow_up));
        }
    }

    /**
     * Records a screen view for analytics on every start unless the debug flag is set.
     */
    @Override
    protected void onStart()
    {
        super.onStart();


        if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Flights - Details");

    }

    /**
     * The on-screen back button only closes the screen, leaving mainOnResumeStatus unchanged,
     * unlike the system back key below.
     */
    public void backButtonPressed(View v)
    {
        finish();
    }

    /**
     * The system back key also sets the main screen's resume status to Main before closing.
     */
    @Override
    public void onBackPressed()
    {

        StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
        finish();
    }


    /**
     * Rounds half up to cents: 12.345 becomes 1234.5, rounds to 1235 and returns 12.35, and -1.005
     * gives about -100.5, which rounds to -100 and returns -1.0. The long from Math.round is cast
     * to int, so only inputs whose magnitude is below about 21,474,836.47 keep their value.
     */
    public static double twoDecimalsDouble(double fullDouble)
    {


        int t = (int) Math.round(fullDouble * 100);


        // Dividing by 100.0 rather than 100 keeps the cents, since integer division would drop
        // them.
        return (t / 100.0);
    }
}
