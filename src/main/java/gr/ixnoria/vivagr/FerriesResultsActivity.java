/*
 * Shows ferry search results for the search object held in StaticValues: first the departure leg,
 * then the return leg on a round trip. A background search call fills two plan lists. Those plans
 * are grouped by origin and destination into FerriesResultGroupOfGroups views inside
 * childrenViews. A second background pass asks for availability per company and route and pushes
 * the minimum prices into those views. ferriesStatus (0 departure, 1 return) is shared state that
 * decides which list is built, what the header shows, and what picking a plan or pressing back
 * does. The day-shift and vehicle buttons change the shared search object and run the search
 * again.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.google.gson.Gson;

import lorvaNor.FerriesGetAvailabilityRequest;
import lorvaNor.FerriesGetAvailabilityResponse;
import lorvaNor.FerriesPlan;
import lorvaNor.FerriesResultGroupOfGroups;
import lorvaNor.FerriesSearchResponseObj;
import lorvaNor.RegionObj;
import lorvaNor.WithoutVehicleView;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Many views and plan lists sit in static fields, so any other instance of this activity shares
 * them and they outlive this one.
 */
public class FerriesResultsActivity extends BaseActivity {

    /**
     * Return-leg plans from the latest search, after the vehicle filter. This list is static,
     * unlike the outgoing list.
     */
    static ArrayList<FerriesPlan> incomingFromToPlans;
    ArrayList<FerriesPlan> outgoingFromToPlans;
    /**
     * Groups built from the plan lists by origin and destination region pair; each group is a view
     * added to childrenViews.
     */
    static ArrayList<FerriesResultGroupOfGroups>  incomingGroups;
    ArrayList<FerriesResultGroupOfGroups>  outgoingGroups;

    public WithoutVehicleView withoutVehicleView;
    /**
     * 0 while the departure list is shown and 1 while the return list is. onCreate resets it to 0;
     * selectedDepartureDetails and backBtnPressed switch it.
     */
    static int ferriesStatus =0;
    TextView departureDateField;
    TextView searchDepRetField;
    TableRow vehicleRow;
    TableRow retRow ;
    TextView returnDateField;
    TextView searchRetDepField;
    TextView passengersField;
    TextView vechicleField;
    TextView title;
    ImageButton backBtn;


    /**
     * Set to false at the start of each search and set true as each availability reply is read,
     * whether or not the reply parses.
     */
    public static boolean gotPrice;

    FerriesSearchResponseObj ferriesSearchResponse;

    /**
     * Holds one availability request per distinct company code, origin and destination.
     * getSearchResults fills it and getAllPrices sends the requests one by one.
     */
    ArrayList<FerriesGetAvailabilityRequest> priceItemsRequests;
    ArrayList<FerriesGetAvailabilityResponse> priceItemsResponses;

    /**
     * Separate clients for the search call and the availability calls; each is passed to dopost by
     * the thread that uses it.
     */
    Thread getPriceThread;
    ManagedClient priceClient;
    Thread searchThread;
    ManagedClient searchClient;
    /**
     * Last parsed availability reply; getAllPrices overwrites it for each request.
     */
    FerriesGetAvailabilityResponse response;

    /**
     * Departure and return plans picked on a round trip; they are copied to StaticValues before
     * the passenger step.
     */
    static FerriesPlan fromPlan;
    static FerriesPlan toPlan;

    /**
     * onCreate switches these formatters to UTC, so dates print straight from the epoch values
     * with no device offset. The static formatters are shared by all instances.
     */
    SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    static SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    static SimpleDateFormat dateOfMonthF = new SimpleDateFormat("MMM dd, yyyy", Locale.getDefault());
    static SimpleDateFormat dayOfWeek = new SimpleDateFormat("EEEE", Locale.getDefault());
    static SimpleDateFormat dayOfWeekSmall = new SimpleDateFormat("EEE", Locale.getDefault());

    static TextView depMinPriceTxt;
    TextView fullInfoTxt;
    static TextView companyTxt;
    static TextView vesselTxt;
    static TextView fromToText;
    static TextView durationTxt;
    static TextView routeActionTxt;
    static TextView depRetDayTxt;
    TextView nextDayTxt;
    TextView prevDayTxt;
    static TextView departureDateTxt;
    static TextView depretDateTxt;
    static RelativeLayout departureDetailsLayout;
    static LinearLayout childrenViews;
    ViewFlipper mainFlipper;
    ImageView routeActioImg;
    Gson gson;

    /**
     * Scratch reference that refreshPriceOutgoingGroup reuses while walking the child views.
     */
    FerriesResultGroupOfGroups deptmp;

    /**
     * One day in seconds. Plan and search dates are epoch seconds, which is why every format call
     * multiplies by 1000.
     */
    final long daysize =86400;

    /**
     * Closes the screen when the booking flow has ended or the main activity is gone. The second
     * check also sees the flag cleared by the first.
     */
    @Override
    protected void onResume() {
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow=false;
        }
        if (!StaticValues.openFlow) {
            finish();
        }
        // Without a company theme, the install is reported through the Facebook SDK using the
        // stored app key.
        if (StaticValues.companyTheme == null) {
            Settings.publishInstallAsync(this, StaticValues.fbKey);
        }
        super.onResume();
    }

    Activity activity;
    Activity context;

    /**
     * Sends the analytics screen name for the leg on show, except in debug builds. Any other
     * ferriesStatus value sends nothing.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if(ferriesStatus==0) { if(!StaticValues.onDebug) StaticValues.sendAnalyticsView(myTracker,"Ferries - Results (Departure)"); } else
            if(ferriesStatus==1) if(!StaticValues.onDebug) StaticValues.sendAnalyticsView(myTracker,"Ferries - Results (Return)");
    }

    /**
     * Applies the company theme to the header when one is set; without a theme the layout keeps
     * its own look.
     */
    public void repaint() {
        if (StaticValues.companyTheme != null) {

            LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
            RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

            // A header_Seperator_Line of 0 hides the line, 1 shows it in its layout colour, and
            // any other value is used as the line colour.
            if (StaticValues.companyTheme.header_Seperator_Line != 0) {
                lineSeperator.setVisibility(View.VISIBLE);
                if (StaticValues.companyTheme.header_Seperator_Line != 1) lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
            } else {
                lineSeperator.setVisibility(View.GONE);
            }

            title.setTextColor(StaticValues.companyTheme.headerTextColor);
            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
        }
    }

    /**
     * Binds the views, prepares the formatters and clients, then starts the first search. The
     * search object must already be in StaticValues or the screen closes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow=false;
        }
        if (!StaticValues.openFlow) {
            finish();
        }
        setContentView(R.layout.ferries_search_results_layout);

        activity =this;
        context =this;
        // A new search starts on the departure list, whatever leg the last booking ended on.
        ferriesStatus = 0;

        gson = new Gson();
        depMinPriceTxt =(TextView)findViewById(R.id.depMinPriceTxt);
        departureDateTxt =(TextView)findViewById(R.id.departureDateTxt);
        durationTxt = (TextView)findViewById(R.id.durationTxt);
        companyTxt = (TextView)findViewById(R.id.companyTxt);
        vesselTxt = (TextView)findViewById(R.id.vesselTxt);
        fromToText = (TextView)findViewById(R.id.fromToText);
        routeActionTxt = (TextView)findViewById(R.id.routeActionTxt);
        depretDateTxt = (TextView)findViewById(R.id.depretDateTxt);
        depRetDayTxt = (TextView)findViewById(R.id.depRetDayTxt);
        nextDayTxt = (TextView)findViewById(R.id.nextDayTxt);
        prevDayTxt = (TextView)findViewById(R.id.prevDayTxt);
        departureDetailsLayout=(RelativeLayout)findViewById(R.id.departureDetailsLayout);
        childrenViews=(LinearLayout)findViewById(R.id.childrenViews);
        routeActioImg = (ImageView)findViewById(R.id.routeActioImg);
        fullInfoTxt =(TextView)findViewById(R.id.fullInfoTxt);
        mainFlipper =  (ViewFlipper)findViewById(R.id.mainFlipper);
        departureDateField = (TextView)findViewById(R.id.departureDateField);
        searchDepRetField = (TextView)findViewById(R.id.searchDepRetField);
        retRow = (TableRow)findViewById(R.id.retRow);
        returnDateField = (TextView)findViewById(R.id.returnDateField);
        searchRetDepField = (TextView)findViewById(R.id.searchRetDepField);
        passengersField = (TextView)findViewById(R.id.passengersField);
        vechicleField = (TextView)findViewById(R.id.vechicleField);
        vehicleRow = (TableRow)findViewById(R.id.vehicleRow);

        title =(TextView)findViewById(R.id.title);
        backBtn = (ImageButton) findViewById(R.id.backBtn);

        // Built once and appended below the groups whenever the search includes a vehicle.
        withoutVehicleView= new WithoutVehicleView(activity);

        // Stays hidden until a departure is picked on a round trip.
        departureDetailsLayout.setVisibility(View.GONE);

        repaint();

        // This must run before setTitleLayout below, which formats dates with these formatters.
        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayOfWeek.setTimeZone(TimeZone.getTimeZone("UTC"));
        dayOfWeekSmall.setTimeZone(TimeZone.getTimeZone("UTC"));

        priceItemsRequests = new ArrayList<FerriesGetAvailabilityRequest>();
        priceItemsResponses = new ArrayList<FerriesGetAvailabilityResponse>();

        // The search and the availability calls get their own clients with their own settings.
        searchClient = new ManagedClient(activity,"SEARCHFERRIES", 60000, 60000, 200, true);
        priceClient = new ManagedClient(activity,"PRICEFERRIES", 30000, 30000, 200, true);

        // setTitleLayout and getSearchResults both read Legs.get(0) of this object.
        if (StaticValues.selectedFerriesSearchObj == null) {
            finish();
        } else {
            setTitleLayout();
            getSearchResults();
        }

    }

    /**
     * Sends each queued availability request in turn on one thread and merges the replies into
     * both plan lists, so the leg not on show also has prices when it is shown. Once every request
     * is done, the groups for the current leg are rebuilt on the UI thread.
     */
    public void getAllPrices() {

        getPriceThread =new Thread(new Runnable() {

            public void run() {

                for (int i=0; i<priceItemsRequests.size(); i++) {
                    String env =gson.toJson(priceItemsRequests.get(i));
                    String responseString=dopost(priceClient, StaticValues.Ferries_GetAvailability, env, "application/json; charset=utf-8");
                    // Cleared first, so a reply that fails to parse leaves null here and is
                    // skipped.
                    response = null;
                    gotPrice = true;
                    try {
                        response = gson.fromJson(responseString, FerriesGetAvailabilityResponse.class);
                    } catch(Exception ex) {
                        if (StaticValues.onDebug) ex.printStackTrace();
                    }
                    if (response != null) {
                        // A reply without a Result only closes the progress indicator and leaves
                        // the plans as they were.
                        if (response.Result == null) {
                            // kapoia lathaki
                            dismissmProgress();
                        } else if (response.Result.ResultCode != 0) {
                            // smth bad
                            dismissmProgress();

                            // On an error code, every plan sharing the request's company code,
                            // origin and destination is marked as taking no passengers or
                            // vehicles, with price 0. Its group view is then told to refresh.
                            for (int k=0;k<outgoingFromToPlans.size(); k++) {
                                if(priceItemsRequests.get(i).CompanyCode.equalsIgnoreCase(outgoingFromToPlans.get(k).Company.Code)
                                        && priceItemsRequests.get(i).OriginRegionId == outgoingFromToPlans.get(k).OriginRegion.Id
                                        && priceItemsRequests.get(i).DestinationRegionId == outgoingFromToPlans.get(k).DestinationRegion.Id) {

                                    outgoingFromToPlans.get(k).AcceptsPassengers = false;
                                    outgoingFromToPlans.get(k).AcceptsVehicles = false;
                                    outgoingFromToPlans.get(k).MinimumPrice = 0;
                                    refreshPriceOutgoingGroup(outgoingFromToPlans.get(k),false);
                                }
                            }
                            // Return plans are marked the same way, since the request list mixes
                            // both legs.
                            for (int k=0;k<incomingFromToPlans.size(); k++) {
                                if(priceItemsRequests.get(i).CompanyCode.equalsIgnoreCase(incomingFromToPlans.get(k).Company.Code)
                                        && priceItemsRequests.get(i).OriginRegionId == incomingFromToPlans.get(k).OriginRegion.Id
                                        && priceItemsRequests.get(i).DestinationRegionId == incomingFromToPlans.get(k).DestinationRegion.Id) {

                                    incomingFromToPlans.get(k).AcceptsPassengers = false;
                                    incomingFromToPlans.get(k).AcceptsVehicles = false;
                                    incomingFromToPlans.get(k).MinimumPrice = 0;
                                    // Return plans use the same refresh too; it matches views by
                                    // region, not by leg.
                                    refreshPriceOutgoingGroup(incomingFromToPlans.get(k),false);
                                }
                            }

                        } else {
                            // success
                            for (int j=0; j< response.Itineraries.size(); j++) {

                                // Dates are converted to epoch seconds first, because the matching
                                // below compares the long fields.
                                response.Itineraries.get(j).stringDateToLong();

                                for (int k = 0; k < outgoingFromToPlans.size(); k++) {
                                    // A plan matches an itinerary only when company, departure
                                    // time, arrival time, both regions and vessel all agree. One
                                    // itinerary can update several plans if they are equal on all
                                    // six.
                                    if (response.Itineraries.get(j).Company.Code.equalsIgnoreCase(outgoingFromToPlans.get(k).Company.Code)
                                            && response.Itineraries.get(j).LDepartureDate == outgoingFromToPlans.get(k).LDepartureDate
                                            && response.Itineraries.get(j).LArrivalDate == outgoingFromToPlans.get(k).LArrivalDate
                                            && response.Itineraries.get(j).OriginRegion.Id == outgoingFromToPlans.get(k).OriginRegion.Id
                                            && response.Itineraries.get(j).DestinationRegion.Id == outgoingFromToPlans.get(k).DestinationRegion.Id
                                            && response.Itineraries.get(j).VesselId.equalsIgnoreCase(outgoingFromToPlans.get(k).VesselId)) {

                                        // Takes the minimum over the itinerary's price lists. The
                                        // start value 99999999 survives only when the list is
                                        // empty, and the price then becomes 0. For example, prices
                                        // 42.5, 30 and 55 give 30.
                                        double minp = 99999999;

                                        // The plan takes the itinerary's price list object itself,
                                        // not a copy made here.
                                        outgoingFromToPlans.get(k).Pricelists=response.Itineraries.get(j).Pricelists;
                                        for (int q = 0; q < outgoingFromToPlans.get(k).Pricelists.size(); q++) {
                                            if (minp > outgoingFromToPlans.get(k).Pricelists.get(q).Price)
                                                minp = outgoingFromToPlans.get(k).Pricelists.get(q).Price;
                                        }
                                        if (minp == 99999999)
                                            minp = 0;

                                        outgoingFromToPlans.get(k).MinimumPrice = minp;
                                        // Also set on the itinerary, because the itinerary, not
                                        // the plan, is what gets passed to the group refresh.
                                        response.Itineraries.get(j).MinimumPrice = minp;


                                        refreshPriceOutgoingGroup(response.Itineraries.get(j),false);
                                    }
                                }
                            }
                            // Same merge into the return plans, in a second pass over all
                            // itineraries.
                            for (int j=0; j< response.Itineraries.size(); j++) {
                                for (int k = 0; k < incomingFromToPlans.size(); k++) {
                                    if (response.Itineraries.get(j).Company.Code.equalsIgnoreCase(incomingFromToPlans.get(k).Company.Code)
                                            && response.Itineraries.get(j).LDepartureDate == incomingFromToPlans.get(k).LDepartureDate
                                            && response.Itineraries.get(j).LArrivalDate == incomingFromToPlans.get(k).LArrivalDate
                                            && response.Itineraries.get(j).OriginRegion.Id == incomingFromToPlans.get(k).OriginRegion.Id
                                            && response.Itineraries.get(j).DestinationRegion.Id == incomingFromToPlans.get(k).DestinationRegion.Id
                                            && response.Itineraries.get(j).VesselId.equalsIgnoreCase(incomingFromToPlans.get(k).VesselId)) {

                                        incomingFromToPlans.get(k).Pricelists=response.Itineraries.get(j).Pricelists;

                                        double minp = 99999999;
                                        for (int q = 0; q < incomingFromToPlans.get(k).Pricelists.size(); q++) {
                                            if (minp > incomingFromToPlans.get(k).Pricelists.get(q).Price)
                                                minp = incomingFromToPlans.get(k).Pricelists.get(q).Price;
                                        }
                                        if (minp == 99999999)
                                            minp = 0;

                                        incomingFromToPlans.get(k).MinimumPrice = minp;
                                        response.Itineraries.get(j).MinimumPrice = minp;

                                        refreshPriceOutgoingGroup(response.Itineraries.get(j),false);

                                    }
                                }
                            }
                        }
                    }

                }

                // After all replies, the current leg's groups are rebuilt from the updated plans,
                // which replaces any views refreshed above. On the departure leg the
                // picked-departure panel is hidden first.
                runOnUiThread(new Runnable() {
                    public void run() {
                        if(ferriesStatus== 0) {
                            departureDetailsLayout.setVisibility(View.GONE);
                            createOutgoingGroups();
                        } else {
                            createIncomingGroups();
                        }
                    }
                });

            }

        });
        getPriceThread.start();
    }

    /**
     * Fills the date strip for the leg on show from Legs.get(0): the full date, the weekday, and
     * short weekday names for the days before and after. For example, a departure at epoch
     * 1700000000 gets the day names for 1699913600 and 1700086400 on either side.
     */
    public void setTitleLayout() {

        switch(ferriesStatus) {
            case 0:
                depretDateTxt.setText(dateOfMonthF.format(StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate*1000));
                depRetDayTxt.setText(dayOfWeek.format(StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate*1000));
                nextDayTxt.setText(dayOfWeekSmall.format((StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate*1000)+daysize*1000));
                prevDayTxt.setText(dayOfWeekSmall.format((StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate*1000)-daysize*1000));
                routeActionTxt.setText(context.getResources().getString(R.string.Departure));
                routeActioImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_ferries_outgoing));

                if(!StaticValues.onDebug) StaticValues.sendAnalyticsView(myTracker,"Ferries - Results (Departure)");

                break;

            case 1:
                depretDateTxt.setText(dateOfMonthF.format(StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate*1000));
                depRetDayTxt.setText(dayOfWeek.format(StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate*1000));
                nextDayTxt.setText(dayOfWeekSmall.format((StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate*1000)+daysize*1000));
                prevDayTxt.setText(dayOfWeekSmall.format((StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate*1000)-daysize*1000));
                routeActionTxt.setText(context.getResources().getString(R.string.Return));

                if(!StaticValues.onDebug) StaticValues.sendAnalyticsView(myTracker,"Ferries - Results (Return)");
                routeActioImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_ferries_incoming));
                break;
        }

        // Greek port names are used when the locale string is "el" and English names otherwise.
        // The line always reads fromPort to toPort, on either leg.
        if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
            fromToText.setText(StaticValues.fromPort.NameGR+" - "+StaticValues.toPort.NameGR);
        } else {
            fromToText.setText(StaticValues.fromPort.NameEN+" - "+StaticValues.toPort.NameEN);
        }

    }

    /**
     * Moves the date of the leg on show back one day and searches again. longDateToString keeps
     * the object's string dates in step with the changed epoch value before it is sent. For
     * example, 1700000000 becomes 1699913600.
     */
    public void minusOneDay(View view){
        switch(ferriesStatus) {
            case 0:
                StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate=StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate-daysize;
                break;
            case 1:
                StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate=StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate-daysize;
                break;
        }
        StaticValues.selectedFerriesSearchObj.Legs.get(0).longDateToString();
        setTitleLayout();
        getSearchResults();
    }

    /**
     * Mirror of minusOneDay, moving one day forward.
     */
    public void plusOneDay(View view){
        switch(ferriesStatus) {
            case 0:
                StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate=StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate+daysize;
                break;
            case 1:
                StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate=StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate+daysize;
                break;
        }
        StaticValues.selectedFerriesSearchObj.Legs.get(0).longDateToString();
        setTitleLayout();
        getSearchResults();
    }

    /**
     * Turns the vehicle filter off in shared state and reruns the search, so plans that take no
     * vehicles are listed too.
     */
    public void withoutVeh(View view) {

        StaticValues.withVehicle =false;
        getSearchResults();

    }

    /**
     * Shows the search summary, then runs the search on a background thread. On success it fills
     * both plan lists, queues availability requests, builds the current leg's groups and starts
     * getAllPrices. On any failure it shows a one-button dialog instead.
     */
    public void getSearchResults() {

        gotPrice=false;

        // Child 0 is the summary page shown while searching; child 1 is switched to once results
        // are usable.
        mainFlipper.setDisplayedChild(0);

        title.setText(getString(R.string.Ferries));
        departureDateField.setText(dateOfMonthF.format(StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate*1000));
        if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
            searchDepRetField.setText(StaticValues.fromPort.NameGR+" - "+StaticValues.toPort.NameGR);
        } else {
            searchDepRetField.setText(StaticValues.fromPort.NameEN+" - "+StaticValues.toPort.NameEN);
        }
        if (StaticValues.selectedFerriesSearchObj.IsOneWay) {
            retRow.setVisibility(View.GONE);
        } else {
            retRow.setVisibility(View.VISIBLE);
            returnDateField.setText(dateOfMonthF.format(StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate*1000));
            if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
                searchRetDepField.setText(StaticValues.toPort.NameGR+" - "+StaticValues.fromPort.NameGR);
            } else {
                searchRetDepField.setText(StaticValues.toPort.NameEN+" - "+StaticValues.fromPort.NameEN);
            }
        }

        if (!StaticValues.withVehicle) {
            vehicleRow.setVisibility(View.GONE);
        } else {
            vehicleRow.setVisibility(View.VISIBLE);
        }

        // Builds text such as "2 Adults, 1 child" with singular or plural labels. A zero count
        // adds nothing, and with no adults the text starts with ", ".
        String passenString = "";
        if (StaticValues.adultsPassengersCount==1) {
            passenString = passenString+StaticValues.adultsPassengersCount+" "+getString(R.string.adult);
        } else if (StaticValues.adultsPassengersCount>1) {
            passenString = passenString+StaticValues.adultsPassengersCount+" "+getString(R.string.Adults);
        }
        if (StaticValues.childrenPassengersCount==1) {
            passenString = passenString+", "+StaticValues.childrenPassengersCount+" "+getString(R.string.child);
        } else if (StaticValues.childrenPassengersCount>1) {
            passenString = passenString+", "+StaticValues.childrenPassengersCount+" "+getString(R.string.Children);
        }
        if (StaticValues.infantsPassengersCount==1) {
            passenString = passenString+", "+StaticValues.infantsPassengersCount+" "+getString(R.string.infant);
        } else if (StaticValues.infantsPassengersCount>1) {
            passenString = passenString+", "+StaticValues.infantsPassengersCount+" "+getString(R.string.Infants);
        }

        passengersField.setText(passenString);

        // Emptied on the UI thread before the worker refills it, so requests from a previous
        // search are not sent again.
        priceItemsRequests.clear();

        searchThread= new Thread(new Runnable() {

            public void run() {

                String env=gson.toJson(StaticValues.selectedFerriesSearchObj);

                ferriesSearchResponse = null;

                String responseString=dopost(searchClient, StaticValues.Ferries_SearchItineraries, env, "application/json; charset=utf-8");

                try {
                    ferriesSearchResponse = gson.fromJson(responseString, FerriesSearchResponseObj.class);
                } catch(Exception ex) {
                    if (StaticValues.onDebug) ex.printStackTrace();
                }

                // A reply that cannot be parsed, or that has no Result, gives the generic error
                // dialog.
                if (ferriesSearchResponse == null) {

                    singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), context, true);

                } else if (ferriesSearchResponse.Result == null) {

                    singleBtnDialog(getString(R.string.UnexpectedError),getString(R.string.pleaseTryAgainLater),getString(R.string.Return),context,true);

                } else if (ferriesSearchResponse.Result.ResultCode !=0) {

                    // A non-zero result code shows the server's title and text when they are
                    // given, and the generic ones otherwise.
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);

                    if (ferriesSearchResponse.Result.ErrorTitle != null)
                        title = ferriesSearchResponse.Result.ErrorTitle;

                    if (ferriesSearchResponse.Result.ErrorDescription != null)
                        msg = ferriesSearchResponse.Result.ErrorDescription;

                    singleBtnDialog(title, msg, getString(R.string.Return), context);

                } else if (ferriesSearchResponse.Outgoing != null && ferriesSearchResponse.Outgoing.size()>=1) {

                    // A round trip also needs at least one return result; otherwise "no results"
                    // is reported.
                    if (!StaticValues.selectedFerriesSearchObj.IsOneWay && (ferriesSearchResponse.Incoming == null || ferriesSearchResponse.Incoming.size()<1)) {

                        singleBtnDialog(getString(R.string.NoResultsFound),getString(R.string.PleaseTryAgain),getString(R.string.btnOk),context,true);

                    } else {

                        // The lists are reused across searches: created once, then cleared.
                        if (outgoingFromToPlans == null)
                            outgoingFromToPlans = new ArrayList<FerriesPlan>();
                        if (incomingFromToPlans == null)
                            incomingFromToPlans = new ArrayList<FerriesPlan>();

                        outgoingFromToPlans.clear();
                        incomingFromToPlans.clear();

                        runOnUiThread(new Runnable() {
                            public void run() {
                                mainFlipper.setDisplayedChild(1);
                            }
                        });

                        // Each departure plan gets its port names from the local database. If it
                        // passes the vehicle filter, a request for its company and route is queued
                        // (unless one already exists) and the plan is kept. For example, three
                        // plans of one company on the same route give a single request.
                        for (int i = 0; i< ferriesSearchResponse.Outgoing.size(); i++) {

                            ferriesSearchResponse.Outgoing.get(i).OriginRegion = completeRegionFromdb (ferriesSearchResponse.Outgoing.get(i).OriginRegion);
                            ferriesSearchResponse.Outgoing.get(i).DestinationRegion = completeRegionFromdb (ferriesSearchResponse.Outgoing.get(i).DestinationRegion);

                            if (!StaticValues.withVehicle || ferriesSearchResponse.Outgoing.get(i).AcceptsVehicles) {

                                FerriesGetAvailabilityRequest tmpPIR = new FerriesGetAvailabilityRequest();
                                tmpPIR.CompanyCode = ferriesSearchResponse.Outgoing.get(i).Company.Code;
                                tmpPIR.DestinationRegionId = ferriesSearchResponse.Outgoing.get(i).DestinationRegion.Id;
                                tmpPIR.OriginRegionId = ferriesSearchResponse.Outgoing.get(i).OriginRegion.Id;
                                tmpPIR.LDepartureDate= StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate;
                                tmpPIR.LReturnDate= StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate;
                                tmpPIR.longDateToString();

                                // Duplicates are found by exact company code and both region ids.
                                // Dates are not compared, since every request carries the same
                                // search dates.
                                boolean e=false;
                                for (int q = 0; q < priceItemsRequests.size(); q++) {
                                    if (priceItemsRequests.get(q).CompanyCode.equals(tmpPIR.CompanyCode) && priceItemsRequests.get(q).DestinationRegionId == tmpPIR.DestinationRegionId && priceItemsRequests.get(q).OriginRegionId == tmpPIR.OriginRegionId) {
                                        e = true;
                                        break;
                                    }
                                }
                                if (!e) priceItemsRequests.add(tmpPIR);

                                // The inner test repeats the outer filter, so every plan that
                                // reaches this point is kept.
                                if (StaticValues.withVehicle) {
                                    if (ferriesSearchResponse.Outgoing.get(i).AcceptsVehicles) {
                                        ferriesSearchResponse.Outgoing.get(i).stringDateToLong();
                                        outgoingFromToPlans.add(ferriesSearchResponse.Outgoing.get(i));
                                    }
                                } else {
                                    ferriesSearchResponse.Outgoing.get(i).stringDateToLong();
                                    outgoingFromToPlans.add(ferriesSearchResponse.Outgoing.get(i));
                                }

                            }
                        }

                        // Return plans go through the same steps into the same request list. Their
                        // origin and destination are swapped, so a route served both ways is
                        // queued once per direction.
                        for (int i = 0; ferriesSearchResponse.Incoming != null && i< ferriesSearchResponse.Incoming.size(); i++) {

                            ferriesSearchResponse.Incoming.get(i).OriginRegion = completeRegionFromdb(ferriesSearchResponse.Incoming.get(i).OriginRegion);
                            ferriesSearchResponse.Incoming.get(i).DestinationRegion = completeRegionFromdb(ferriesSearchResponse.Incoming.get(i).DestinationRegion);

                            if (!StaticValues.withVehicle || ferriesSearchResponse.Incoming.get(i).AcceptsVehicles) {

                                FerriesGetAvailabilityRequest tmpPIR = new FerriesGetAvailabilityRequest();
                                tmpPIR.CompanyCode = ferriesSearchResponse.Incoming.get(i).Company.Code;
                                tmpPIR.DestinationRegionId = ferriesSearchResponse.Incoming.get(i).DestinationRegion.Id;
                                tmpPIR.OriginRegionId = ferriesSearchResponse.Incoming.get(i).OriginRegion.Id;
                                tmpPIR.LDepartureDate= StaticValues.selectedFerriesSearchObj.Legs.get(0).LDepartureDate;
                                tmpPIR.LReturnDate= StaticValues.selectedFerriesSearchObj.Legs.get(0).LReturnDate;
                                tmpPIR.longDateToString();

                                boolean e=false;
                                for (int q = 0; q < priceItemsRequests.size(); q++) {
                                    if (priceItemsRequests.get(q).CompanyCode.equals(tmpPIR.CompanyCode) && priceItemsRequests.get(q).DestinationRegionId == tmpPIR.DestinationRegionId && priceItemsRequests.get(q).OriginRegionId == tmpPIR.OriginRegionId) {
                                        e = true;
                                        break;
                                    }
                                }
                                if (!e) priceItemsRequests.add(tmpPIR);

                                if (StaticValues.withVehicle) {
                                    if (ferriesSearchResponse.Incoming.get(i).AcceptsVehicles) {
                                        ferriesSearchResponse.Incoming.get(i).stringDateToLong();
                                        incomingFromToPlans.add(ferriesSearchResponse.Incoming.get(i));
                                    }
                                } else {
                                    ferriesSearchResponse.Incoming.get(i).stringDateToLong();
                                    incomingFromToPlans.add(ferriesSearchResponse.Incoming.get(i));
                                }
                            }
                        }

                        // On the departure leg the groups are built on this worker thread, and
                        // populateDepChildren posts the view changes to the UI thread. On the
                        // return leg both steps are posted to the UI thread.
                        if(ferriesStatus== 0) {

                            createOutgoingGroups();

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    getAllPrices();
                                }
                            });

                        } else {

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    createIncomingGroups();
                                    getAllPrices();
                                }
                            });

                        }
                    }

                } else {

                    // Reached when there are no departure results at all.
                    singleBtnDialog(getString(R.string.NoResultsFound),getString(R.string.PleaseTryAgain),getString(R.string.btnOk),context,true);

                }
            }
        });
        searchThread.start();
    }

    /**
     * Finds every group view in childrenViews whose first plan has the same origin and destination
     * region as plan, and posts refreshPrice to it on the UI thread. It serves both legs despite
     * its name. Only views whose class is exactly FerriesResultGroupOfGroups are checked, so the
     * without-vehicle view is skipped.
     */
    public void refreshPriceOutgoingGroup(FerriesPlan plan, boolean show) {

        for (int i=0; i< childrenViews.getChildCount(); i++) {
            if (childrenViews.getChildAt(i).getClass() == FerriesResultGroupOfGroups.class) {
                deptmp = (FerriesResultGroupOfGroups) childrenViews.getChildAt(i);

                if (deptmp.plans == null) continue;
                if (deptmp.plans.get(0).OriginRegion.Id == plan.OriginRegion.Id && deptmp.plans.get(0).DestinationRegion.Id == plan.DestinationRegion.Id) {
                    // Copied to a final local because deptmp is a field that the loop overwrites
                    // before the posted task runs.
                    final FerriesResultGroupOfGroups group = deptmp;
                    runOnUiThread(new Runnable() {
                        public void run() {

                            group.refreshPrice(plan, show);
                        }
                    });

                }

            }

        }

    }

    /**
     * Groups the departure plans that pass the vehicle filter by origin and destination region,
     * keeping list order. The first plan on a pair opens a new group and later ones are added to
     * it. For example, plans on routes 1→5, 1→5 and 1→7 give two groups, the first holding two
     * plans.
     */
    public void createOutgoingGroups() {

        if (outgoingGroups == null) {
            outgoingGroups = new ArrayList<FerriesResultGroupOfGroups>();
        }
        outgoingGroups.clear();

        for (int i = 0; i < outgoingFromToPlans.size(); i++) {

            if (!StaticValues.withVehicle || outgoingFromToPlans.get(i).AcceptsVehicles) {
                boolean ingroup = false;// chekerw ean einai sto idio Outgoing group
                int selectedIndex = 0;

                for (int j = 0; j < outgoingGroups.size(); j++) {

                    outgoingFromToPlans.get(i).stringDateToLong();
                    // A failed comparison, such as a group with no plans, counts as no match, so
                    // the plan may open a new group.
                    try {
                        if (outgoingFromToPlans.get(i).OriginRegion.Id == outgoingGroups.get(j).plans.get(0).OriginRegion.Id && outgoingFromToPlans.get(i).DestinationRegion.Id == outgoingGroups.get(j).plans.get(0).DestinationRegion.Id) {
                            ingroup = true;
                            selectedIndex = j;
                            break;
                        }
                    } catch (Exception e) {
                        if (StaticValues.onDebug) e.printStackTrace();
                    }
                }
                if (ingroup) {
                    outgoingGroups.get(selectedIndex).addGroup(outgoingFromToPlans.get(i));
                } else {
                    outgoingGroups.add(new FerriesResultGroupOfGroups(activity, outgoingFromToPlans.get(i)));
                }
            }
        }

        populateDepChildren();
    }

    /**
     * Closes the progress indicator, then on the UI thread replaces the list content with the
     * departure groups. The without-vehicle view is appended on a vehicle search. It can be called
     * from a worker thread because the view work is posted.
     */
    public void populateDepChildren() {

        dismissmProgress();

        runOnUiThread(new Runnable() {
            public void run() {

                title.setText(getString(R.string.Departure));

                childrenViews.removeAllViews();
                for (int i = 0; i< outgoingGroups.size(); i++) {
                    childrenViews.addView(outgoingGroups.get(i));
                }
                if (StaticValues.withVehicle) {
                    childrenViews.addView(withoutVehicleView);
                }

            }
        });

    }

    /**
     * Same as populateDepChildren for the return groups, but it touches views directly, so it has
     * to run on the UI thread.
     */
    public void populateRetChildren() {

        title.setText(getString(R.string.Return));

        childrenViews.removeAllViews();
        for (int i = 0; i< incomingGroups.size(); i++) {
            childrenViews.addView(incomingGroups.get(i));
        }
        if (StaticValues.withVehicle) {
            childrenViews.addView(withoutVehicleView);
        }
    }

    /**
     * From the return list this goes back to departure; otherwise the default back handling runs.
     */
    @Override
    public void onBackPressed() {
        if (ferriesStatus == 1) {
            backBtnPressed(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * On the departure leg it closes the screen. On the return leg it goes back to the departure
     * list, built from the plans already in memory with no new search.
     */
    public void backBtnPressed(View view) {

        switch (ferriesStatus) {

            case 0:
                finish();
                break;

            case 1:
                ferriesStatus = 0;
                setTitleLayout();
                departureDetailsLayout.setVisibility(View.GONE);
                createOutgoingGroups();
                break;

        }
    }

    /**
     * Handles a picked plan. On the departure of a one-way trip, or on the return leg, the chosen
     * plans go to StaticValues and the passenger step opens. On the departure of a round trip, the
     * screen switches to the return leg with a summary of the chosen departure above the list.
     * Which case applies is read from StaticValues.ferriesRoundTrip, not from the search object.
     */
    public void selectedDepartureDetails(FerriesPlan selectedPlan) {

        if(ferriesStatus == 0) {

            if (!StaticValues.ferriesRoundTrip) {

                StaticValues.depFerriesPlan = selectedPlan;

                Intent myIntent = new Intent(context, FerriesPassengerInfoStep1Activity.class);
                context.startActivity(myIntent);

            } else {
                ferriesStatus =1;

                String fromport, toport;

                if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
                    fromport=selectedPlan.OriginRegion.NameGR;
                } else {
                    fromport=selectedPlan.OriginRegion.NameEN;
                }

                if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
                    toport=selectedPlan.DestinationRegion.NameGR;
                } else {
                    toport=selectedPlan.DestinationRegion.NameEN;
                }

                // Times print in UTC as HH:mm, and the region names are set in bold when
                // Html.fromHtml renders the string below.
                String htmlString = " " + timeformat.format(selectedPlan.LDepartureDate * 1000) + " <b>" + fromport + "</b> - " +
                                        timeformat.format(selectedPlan.LArrivalDate * 1000) + " <b>" + toport;

                setTitleLayout();


                depMinPriceTxt.setText(activity.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(selectedPlan.MinimumPrice));
                departureDateTxt.setText(dateOfMonthF.format(selectedPlan.LDepartureDate * 1000));
                // The duration comes from the difference between the plan's epoch seconds; see
                // durationString.
                durationTxt.setText(durationString(selectedPlan.LArrivalDate - selectedPlan.LDepartureDate));
                fullInfoTxt.setText(Html.fromHtml(htmlString ));
                companyTxt.setText(selectedPlan.Company.Name);
                vesselTxt.setText(selectedPlan.VesselName);

                departureDetailsLayout.setVisibility(View.VISIBLE);


                // Kept for the return step, where it is paired with the chosen return plan.
                fromPlan = selectedPlan;

                createIncomingGroups();
            }

        } else if (ferriesStatus == 1) {

            // Both legs are handed over together, so the passenger step gets the departure from
            // this round and the return just picked.
            toPlan = selectedPlan;

            StaticValues.depFerriesPlan = null;
            StaticValues.retFerriesPlan = null;
            StaticValues.depFerriesPlan = fromPlan;
            StaticValues.retFerriesPlan = toPlan;

            Intent myIntent = new Intent(context, FerriesPassengerInfoStep1Activity.class);
            context.startActivity(myIntent);

        }
    }

    /**
     * Groups the return plans by origin and destination region in the same way as
     * createOutgoingGroups, then shows them via populateRetChildren, so it has to run on the UI
     * thread.
     */
    public void createIncomingGroups() {

        dismissmProgress();

        if (incomingGroups == null) {
            incomingGroups = new ArrayList<FerriesResultGroupOfGroups>();
        }
        incomingGroups.clear();

        for (int i = 0; i < incomingFromToPlans.size(); i++) {

            boolean ingroup = false;// chekerw ean einai sto idio Incoming group
            int selectedIndex = 0;

            if (!StaticValues.withVehicle || incomingFromToPlans.get(i).AcceptsVehicles) {
                for (int j = 0; j < incomingGroups.size(); j++) {

                    incomingFromToPlans.get(i).stringDateToLong();
                    try {
                        if (incomingFromToPlans.get(i).OriginRegion.Id == incomingGroups.get(j).plans.get(0).OriginRegion.Id && incomingFromToPlans.get(i).DestinationRegion.Id == incomingGroups.get(j).plans.get(0).DestinationRegion.Id) {
                            ingroup = true;
                            selectedIndex = j;
                            break;
                        }
                    } catch (Exception e) {
                        if (StaticValues.onDebug) e.printStackTrace();
                    }

                }
                if (ingroup) {
                    incomingFromToPlans.get(i).stringDateToLong();
                    incomingGroups.get(selectedIndex).addGroup(incomingFromToPlans.get(i));
                } else {
                    incomingFromToPlans.get(i).stringDateToLong();
                    incomingGroups.add(new FerriesResultGroupOfGroups(activity, incomingFromToPlans.get(i)));
                }

            }

        }

        populateRetChildren();
    }

    /**
     * timeDiff is in seconds. Days are taken modulo 30 and minutes have two digits. For
     * example, 9000 gives "2:30", 95400 gives "1 days, 2:30" and 3900 gives "1:05".
     */
    public static String durationString(long timeDiff) {
        String result = "";
        // Locale.ROOT keeps the digits ASCII whatever the device language.
        String minutes = String.format(Locale.ROOT, "%02d", (timeDiff/60)%60);
        int hours   = (int)((timeDiff/(3600))%24);
        int days = (int)((timeDiff/86400)%30);

        if(days>0) {
            result = days+" days, "+hours+":"+minutes;
        } else {
            result = hours+":"+minutes;
        }

        return result;
    }

    /**
     * Looks up the port whose portId equals region.Id in the general database and copies its
     * English and Greek names onto the same object, which it returns. With no matching row, the
     * region comes back unchanged. The database is opened and closed on every call, and
     * getSearchResults calls this twice per plan.
     */
    public RegionObj completeRegionFromdb(RegionObj region) {

        SQLiteDatabase db = openOrCreateDatabase(StaticValues.GENERAL_DB, Context.MODE_PRIVATE, null);
        String selectQuery = "SELECT  * FROM ports WHERE portId = " + region.Id + " ";
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Only the first row is read.
        if (cursor.moveToFirst()) {
            region.NameEN = cursor.getString(cursor.getColumnIndex("NameEN"));
            region.NameGR = cursor.getString(cursor.getColumnIndex("NameGR"));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        if (db != null && db.isOpen()) {
            db.close();
        }
        return region;
    }
}
