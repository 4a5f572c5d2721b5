/*
 * Collects traveller details for a chosen flight, with one input form per seat in the search
 * request, then hands the completed list to the next checkout step through shared static state.
 * onCreate builds the eligible airline list from the selected flight's segments, prefills forms
 * from saved persons, and creates one selector button per form. Buttons and forms share an index,
 * and only the form whose button is checked is shown. submitClicked validates completeness, login,
 * ages and names, copies the passengers into StaticValues.finalAirPassengerList and fills the
 * order-summary fields before starting the next activity. onResume can also drop a single saved
 * person into the form currently shown.
 */
package gr.ixnoria.vivagr;

import Persons.Persons_2;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.Settings;

import syteVio.AirCityObj;
import syteVio.AirPassenger;
import syteVio.BaggageOptionsObj;
import syteVio.PassengerInputLayout;
import syteVio.SelectPassengerBtnLayout;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen state lives in the instance fields below, but most inputs (selected flight, search
 * request, session, airports) and all outputs are read from and written to StaticValues, so those
 * must be set before this activity starts.
 */
public class PassengersFormActivity extends BaseActivity {

    Button submitBtn, continueBtn, baggageOutgoingBtn, baggageIncomingBtn, baggageBothBtn;
    TextView titleTxt, totalPrice, tipFirst;
    ImageButton backBtn;

    LinearLayout passengerForms, pickPassengerLayout, baggagesFullLayout, baggageOutgoingLayout, baggageIncomingLayout, baggageBothLayout;
    ScrollView scroller;
    /**
     * Set while scanning the flight's segments when any carrier's staralliance flag is non-zero;
     * it then causes the whole alliance list to be appended to airlines.
     */
    boolean hasAlliance = false;
    DatabaseOpenHelper dbhelper;
    Context context;
    Activity activity;
    /**
     * Both display formats get the UTC zone in onCreate, so the flight's epoch-second times are
     * printed as UTC wall-clock values and do not move with the device's time zone.
     */
    SimpleDateFormat dateOfMonthF = new SimpleDateFormat("EEEE dd MMMM, yyyy", Locale.getDefault());
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * Read by continueFromBags, where each one must be non-null whenever its matching baggage
     * layout is visible.
     */
    BaggageOptionsObj selectedOutgoingBag, selectedIncomingBag, selectedBothBag;
    /**
     * Carriers handed to every PassengerInputLayout. It holds one entry per non-alliance segment,
     * so a carrier that flies two segments appears twice, followed by the full alliance list when
     * hasAlliance is set.
     */
    ArrayList<AirlineVendor> airlines = new ArrayList<AirlineVendor>();
    SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    /**
     * Forms are created per type from these lists in a fixed order: adults, children, lap infants,
     * seated infants.
     */
    List<AirPassenger> adultsList, childrenList, infNoSeatList, infSeatedList;
    /**
     * passengerBtns and allPassengers are parallel. Button i selects form i, and
     * pickPassengerLayout holds the same buttons in the same order, so getChildAt(i) is also
     * button i.
     */
    ArrayList<SelectPassengerBtnLayout> passengerBtns;
    ArrayList<PassengerInputLayout> allPassengers;
    /**
     * Declared volatile because it may be reached from other threads. It is created in onCreate
     * with fixed timeouts.
     */
    volatile ManagedClient bookClient;
    PassengerInputLayout currentPassenger;
    /**
     * Holds true only when every form reports isComplete. renderCompletedPassBtns recomputes it
     * from scratch, while submitClicked can only lower it.
     */
    boolean allcomple = false;
    /**
     * Rebuilt on each submit from the forms' getCurrentPassenger results, and copied into the
     * shared final list once all checks pass.
     */
    List<AirPassenger> newList = new ArrayList<AirPassenger>();

    @Override
    protected void onStart() {
        super.onStart();
        if (!StaticValues.onDebug)
            StaticValues.sendAnalyticsView(myTracker, "Flights - Passenger Information");
    }

    @Override
    protected void onResume() {
        // If the main activity is gone, the booking flow counts as closed and this screen closes
        // itself. The same guard runs in onCreate.
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow = false;
        }

        if (!StaticValues.openFlow) {
            finish();
        }

        // Returning here after a purchase finishes this screen. Execution still falls through to
        // the remaining steps and super.onResume below.
        if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething) {
            finish();
        }

        if (StaticValues.companyTheme == null) {
            Settings.publishInstallAsync(this, StaticValues.fbKey);
        }
        // A saved person placed in _SelectedPerson while this screen was in the background is
        // copied into the form currently selected when it comes back.
        if (StaticValues._SelectedPerson != null) {
            getSavedPassenger();
        }
        super.onResume();
    }

    /**
     * Copies the single shared selected person into the form of the checked button and falls back
     * to index 0 if none is checked. It then re-renders the form, renames its button to "F.
     * Lastname" and clears _SelectedPerson so the same person is not applied twice.
     */
    public void getSavedPassenger() {
        int index = 0;
        for (int i = 0; i < passengerBtns.size(); i++) {
            if (passengerBtns.get(i).isChecked) {
                allPassengers.get(i).isClicked = true;
                index = i;
                break;
            }
        }
        // Overwrites name, birthday, gender and person id outright, whatever the user had already
        // typed into this form.
        allPassengers.get(index).passenger.Birthday = StaticValues._SelectedPerson.LDOB;
        allPassengers.get(index).passenger.FirstName = StaticValues._SelectedPerson.Name;
        allPassengers.get(index).passenger.LastName = StaticValues._SelectedPerson.Surname;
        allPassengers.get(index).passenger.Gender = StaticValues._SelectedPerson.Gender;
        allPassengers.get(index).passenger.PersonId = StaticValues._SelectedPerson.Id;

        // The passenger's card list is replaced, not merged, and is left untouched when the saved
        // person has none.
        if (StaticValues._SelectedPerson.FTC != null) {
            if (allPassengers.get(index).passenger.FTC == null) {
                allPassengers.get(index).passenger.FTC = new ArrayList<>();
            }
            allPassengers.get(index).passenger.FTC.clear();
            allPassengers.get(index).passenger.FTC.addAll(StaticValues._SelectedPerson.FTC);
        }

        allPassengers.get(index).renderView();
        // Button title uses the first letter of the first name, so "Maria" with "Papadaki" becomes
        // "M. Papadaki".
        passengerBtns.get(index).setTitleText(allPassengers.get(index).passenger.FirstName.substring(0, 1) + ". " + allPassengers.get(index).passenger.LastName);

        showSelectedPassenger();
        StaticValues._SelectedPerson = null;
    }

    /**
     * Applies the company theme colours and back icon to the header. It does nothing when no theme
     * is loaded, so the layout's own colours stay.
     */
    public void repaint() {

        if (StaticValues.companyTheme != null) {
            LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
            RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.Header);

            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

            // A separator value of 0 hides the line. A value of 1 shows it with the layout's own
            // colour, and any other value shows it and uses that value as the background colour.
            if (StaticValues.companyTheme != null && StaticValues.companyTheme.header_Seperator_Line != 0) {
                int sepLine = StaticValues.companyTheme.header_Seperator_Line;
                lineSeperator.setVisibility(View.VISIBLE);
                if (sepLine != 1)
                    lineSeperator.setBackgroundColor(sepLine);
            } else
                lineSeperator.setVisibility(View.GONE);


            titleTxt.setTextColor(StaticValues.companyTheme.headerTextColor);
            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The flow guard has to run before setContentView. The early return stops the view
        // lookups, which would otherwise read shared flight data that may already be cleared.
        super.onCreate(savedInstanceState);
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow = false;
        }
        if (!StaticValues.openFlow) {
            finish();
            return;
        }
        setContentView(R.layout.passengers_form_layout);
        context = this;
        activity = this;

        // Only the two summary formats get UTC; dateformat keeps the device zone.
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        dbhelper = new DatabaseOpenHelper(getBaseContext());
        // The shared output list is reset on every creation, so a passenger list from an earlier
        // visit cannot reach checkout unchanged.
        StaticValues.finalAirPassengerList = new ArrayList<AirPassenger>();

        adultsList = new ArrayList<AirPassenger>();
        childrenList = new ArrayList<AirPassenger>();
        infNoSeatList = new ArrayList<AirPassenger>();
        infSeatedList = new ArrayList<AirPassenger>();
        List<AirPassenger> memberList = new ArrayList<AirPassenger>();
        // The full alliance list is loaded up front, and it is added to airlines only if some
        // segment turns out to belong to the alliance.
        ArrayList<AirlineVendor> starAllianceAirlines = dbhelper.getStarAllianceList();
        passengerBtns = new ArrayList<>();
        allPassengers = new ArrayList<>();
        bookClient = new ManagedClient(activity, "FLIGHTSEARCH", 120000, 120000, 200, true);

        passengerForms = (LinearLayout) findViewById(R.id.airCustomerForms);
        pickPassengerLayout = (LinearLayout) findViewById(R.id.pickPassengerLayout);
        scroller = (ScrollView) findViewById(R.id.scroller);
        StaticValues._SelectedPerson = null;

        titleTxt = (TextView) findViewById(R.id.titleTxt);

        backBtn = (ImageButton) findViewById(R.id.backBtn);

        continueBtn = (Button) findViewById(R.id.continueBtn);

        baggagesFullLayout = (LinearLayout) findViewById(R.id.baggagesFullLayout);
        baggageOutgoingLayout = (LinearLayout) findViewById(R.id.baggageOutgoingLayout);
        baggageIncomingLayout = (LinearLayout) findViewById(R.id.baggageIncomingLayout);
        baggageBothLayout = (LinearLayout) findViewById(R.id.baggageBothLayout);

        baggageOutgoingBtn = (Button) findViewById(R.id.baggageOutgoingBtn);
        baggageIncomingBtn = (Button) findViewById(R.id.baggageIncomingBtn);
        baggageBothBtn = (Button) findViewById(R.id.baggageBothBtn);

        // The baggage panel starts hidden. backBtnPressed closes it first whenever it is showing.
        baggagesFullLayout.setVisibility(View.GONE);

        repaint();

        // A mixed itinerary stores both directions in one object, with Outgoing and Incoming
        // arrays. Otherwise the outbound legs come from OutgoingAlternate.Outgoing and, for a
        // return trip, the legs from IncomingAlternate.Outgoing.
        if (StaticValues.selectedFlight.MixedAlternate != null) {
            for (int i = 0; i < StaticValues.selectedFlight.MixedAlternate.Outgoing.length; i++) {
                AirlineVendor av = new AirlineVendor();
                av = dbhelper.getSingleAirline(StaticValues.selectedFlight.MixedAlternate.Outgoing[i].AirlineCode);

                // Only carriers with staralliance equal to 0 are added one by one. Any alliance
                // carrier just sets the flag, since the whole alliance list is added later.
                if (av.staralliance == 0)
                    airlines.add(av);
                else
                    hasAlliance = true;
            }
            for (int i = 0; i < StaticValues.selectedFlight.MixedAlternate.Incoming.length; i++) {
                AirlineVendor av = new AirlineVendor();
                av = dbhelper.getSingleAirline(StaticValues.selectedFlight.MixedAlternate.Incoming[i].AirlineCode);
                if (av.staralliance == 0)
                    airlines.add(av);
                else
                    hasAlliance = true;
            }
        } else {
            for (int i = 0; i < StaticValues.selectedFlight.OutgoingAlternate.Outgoing.length; i++) {
                AirlineVendor av = new AirlineVendor();
                av = dbhelper.getSingleAirline(StaticValues.selectedFlight.OutgoingAlternate.Outgoing[i].AirlineCode);
                if (av.staralliance == 0)
                    airlines.add(av);
                else
                    hasAlliance = true;
            }
            // IncomingAlternate or its array is null on one-way trips, so the return legs are
            // skipped then.
            if (StaticValues.selectedFlight.IncomingAlternate != null && StaticValues.selectedFlight.IncomingAlternate.Outgoing != null) {

                for (int i = 0; i < StaticValues.selectedFlight.IncomingAlternate.Outgoing.length; i++) {
                    AirlineVendor av = new AirlineVendor();
                    av = dbhelper.getSingleAirline(StaticValues.selectedFlight.IncomingAlternate.Outgoing[i].AirlineCode);
                    if (av.staralliance == 0)
                        airlines.add(av);
                    else
                        hasAlliance = true;
                }
            }
        }

        // Example: if the legs are flown by carriers X (non-alliance) and Y (alliance), airlines
        // becomes [X] plus every alliance carrier from the database.
        if (hasAlliance) {
            for (int j = 0; j < starAllianceAirlines.size(); j++)
                airlines.add(starAllianceAirlines.get(j));
        }

        pickPassengerLayout.setVisibility(View.VISIBLE);

        // Working copy of the saved persons picked for this booking. Each one matched below is
        // removed, so no saved person fills two seats.
        ArrayList<Persons_2> remainingPersons = new ArrayList<>();
        if (StaticValues._SelectedPersons != null)
            remainingPersons.addAll(StaticValues._SelectedPersons);

        // Each request entry has a Type and a Number, and one blank AirPassenger is made per seat.
        // For example, Type 2 with Number 2 and Type 3 with Number 1 gives two adults and one
        // child.
        for (int i = 0; i < StaticValues.flightSearchRequest.Passengers.size(); i++) {
            for (int j = 0; j < StaticValues.flightSearchRequest.Passengers.get(i).Number; j++) {
                // Request types map to saved-person types as 0 to 0 and 1 to 1 for infants, 2 to 3
                // for adults and 3 to 2 for children. The two numbering schemes differ for adults
                // and children.
                switch (StaticValues.flightSearchRequest.Passengers.get(i).Type) {
                    case 0:// INFANT (SEATED)
                        AirPassenger infantSeated = new AirPassenger();
                        if (StaticValues._SelectedPersons != null) {
                            if (StaticValues._SelectedPersons.size() != 0) {

                                // Takes the first remaining saved person of the matching type; if
                                // none match, the seat stays blank.
                                for (int k = 0; k < remainingPersons.size(); k++) {
                                    if (remainingPersons.get(k).passengerType == 0) {

                                        // Details are copied only when the surname is non-empty. A
                                        // matched person is removed either way, so a saved person
                                        // without a surname still uses up a seat and leaves its
                                        // form blank.
                                        if (remainingPersons.get(k).Surname != null && !remainingPersons.get(k).Surname.equalsIgnoreCase("")) {
                                            infantSeated.Birthday = remainingPersons.get(k).LDOB;

                                            infantSeated.Gender = remainingPersons.get(k).Gender;
                                            infantSeated.FTC = new ArrayList<>();
                                            if (remainingPersons.get(k).FTC != null)
                                                infantSeated.FTC.addAll(remainingPersons.get(k).FTC);
                                            infantSeated.FirstName = remainingPersons.get(k).Name;
                                            infantSeated.LastName = remainingPersons.get(k).Surname;
                                            infantSeated.PersonId = remainingPersons.get(k).Id;
                                        }

                                        // Removing at k and breaking right away keeps the loop
                                        // from skipping the element shifted into position k.
                                        remainingPersons.remove(k);
                                        break;
                                    }
                                }
                            }
                        }
                        infSeatedList.add(infantSeated);
                        break;
                    case 1:// INFANT (LAP)
                        AirPassenger infantNoSeat = new AirPassenger();
                        if (StaticValues._SelectedPersons != null) {
                            if (StaticValues._SelectedPersons.size() != 0) {
                                for (int k = 0; k < remainingPersons.size(); k++) {
                                    if (remainingPersons.get(k).passengerType == 1) {
                                        if (remainingPersons.get(k).Surname != null && !remainingPersons.get(k).Surname.equalsIgnoreCase("")) {
                                            infantNoSeat.Birthday = remainingPersons.get(k).LDOB;

                                            infantNoSeat.Gender = remainingPersons.get(k).Gender;
                                            infantNoSeat.FTC = new ArrayList<>();
                                            if (remainingPersons.get(k).FTC != null)
                                                infantNoSeat.FTC.addAll(remainingPersons.get(k).FTC);
                                            infantNoSeat.FirstName = remainingPersons.get(k).Name;
                                            infantNoSeat.LastName = remainingPersons.get(k).Surname;
                                            infantNoSeat.PersonId = remainingPersons.get(k).Id;
                                        }
                                        remainingPersons.remove(k);
                                        break;
                                    }
                                }
                            }
                        }
                        infNoSeatList.add(infantNoSeat);
                        break;
                    case 2://ADULT
                        AirPassenger adult = new AirPassenger();
                        if (StaticValues._SelectedPersons != null) {
                            if (StaticValues._SelectedPersons.size() != 0) {
                                for (int k = 0; k < remainingPersons.size(); k++) {
                                    // Adult seats take saved persons of type 3, per the mapping
                                    // above.
                                    if (remainingPersons.get(k).passengerType == 3) {
                                        if (remainingPersons.get(k).Surname != null && !remainingPersons.get(k).Surname.equalsIgnoreCase("")) {
                                            adult.Birthday = remainingPersons.get(k).LDOB;

                                            adult.Gender = remainingPersons.get(k).Gender;
                                            adult.FTC = new ArrayList<>();
                                            if (remainingPersons.get(k).FTC != null)
                                                adult.FTC.addAll(remainingPersons.get(k).FTC);
                                            adult.FirstName = remainingPersons.get(k).Name;
                                            adult.LastName = remainingPersons.get(k).Surname;
                                            adult.PersonId = remainingPersons.get(k).Id;
                                        }
                                        remainingPersons.remove(k);
                                        break;
                                    }
                                }
                            }
                        }
                        adultsList.add(adult);
                        break;
                    case 3://CHILD
                        AirPassenger child = new AirPassenger();
                        if (StaticValues._SelectedPersons != null) {
                            if (StaticValues._SelectedPersons.size() != 0) {
                                for (int k = 0; k < remainingPersons.size(); k++) {
                                    // Child seats take saved persons of type 2.
                                    if (remainingPersons.get(k).passengerType == 2) {
                                        if (remainingPersons.get(k).Surname != null && !remainingPersons.get(k).Surname.equalsIgnoreCase("")) {
                                            child.Birthday = remainingPersons.get(k).LDOB;

                                            child.Gender = remainingPersons.get(k).Gender;
                                            child.FTC = new ArrayList<>();
                                            if (remainingPersons.get(k).FTC != null)
                                                child.FTC.addAll(remainingPersons.get(k).FTC);
                                            child.FirstName = remainingPersons.get(k).Name;
                                            child.LastName = remainingPersons.get(k).Surname;
                                            child.PersonId = remainingPersons.get(k).Id;
                                        }
                                        remainingPersons.remove(k);
                                        break;
                                    }
                                }
                            }
                        }
                        childrenList.add(child);
                }
            }
        }

        // Type is set again on each passenger in request numbering, and the form's passengerType
        // drives the button switch below. This ordering fixes the shared index of forms and
        // buttons.
        for (int i = 0; i < adultsList.size(); i++) {
            adultsList.get(i).Type = 2;
            PassengerInputLayout passForm = new PassengerInputLayout(this, adultsList.get(i), airlines, StaticValues.flightBaggagesOutgoing, StaticValues.flightBaggagesIncoming, null);
            allPassengers.add(passForm);
        }
        for (int i = 0; i < childrenList.size(); i++) {
            childrenList.get(i).Type = 3;
            PassengerInputLayout passForm = new PassengerInputLayout(this, childrenList.get(i), airlines, StaticValues.flightBaggagesOutgoing, StaticValues.flightBaggagesIncoming, null);
            allPassengers.add(passForm);
        }
        for (int i = 0; i < infNoSeatList.size(); i++) {
            infNoSeatList.get(i).Type = 1;
            PassengerInputLayout passForm = new PassengerInputLayout(this, infNoSeatList.get(i), airlines, StaticValues.flightBaggagesOutgoing, StaticValues.flightBaggagesIncoming, null);
            allPassengers.add(passForm);
        }
        for (int i = 0; i < infSeatedList.size(); i++) {
            infSeatedList.get(i).Type = 0;
            PassengerInputLayout passForm = new PassengerInputLayout(this, infSeatedList.get(i), airlines, StaticValues.flightBaggagesOutgoing, StaticValues.flightBaggagesIncoming, null);
            allPassengers.add(passForm);
        }


        // A single traveller needs no selector, so the button strip is hidden, though buttons are
        // still built and index 0 is still used.
        if (allPassengers.size() == 1)
            pickPassengerLayout.setVisibility(View.GONE);

        // Clears any views left from the layout before adding freshly built buttons and forms.
        passengerForms.removeAllViews();
        pickPassengerLayout.removeAllViews();

        // counters follow the position within each passenger type, named or not
        int adc = 1, cdc = 1, inc = 1;
        // Builds one button per form in the same order. A form with both names filled gets "F.
        // Lastname"; otherwise the title is the type label plus its running count, e.g. "Adult 2".
        for (int i = 0; i < allPassengers.size(); i++) {
            String title;
            switch (allPassengers.get(i).passengerType) {
                case 0:

                    if (allPassengers.get(i).passenger.LastName == null || allPassengers.get(i).passenger.LastName.equalsIgnoreCase("") ||
                            allPassengers.get(i).passenger.FirstName == null || allPassengers.get(i).passenger.FirstName.equalsIgnoreCase(""))
                        title = getString(R.string.Infant) + " " + inc;
                    else
                        title = allPassengers.get(i).passenger.FirstName.substring(0, 1) + ". " + allPassengers.get(i).passenger.LastName;
                    // Seated and lap infants share one counter, so two seated and one lap infant
                    // are numbered 1, 2 and 3.
                    inc++;

                    SelectPassengerBtnLayout tmpBtn = new SelectPassengerBtnLayout(activity, title, 0, false);
                    // Each click unchecks all buttons, checks the clicked one and shows its form.
                    // The handlers for the other types are the same.
                    tmpBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAllBtns();
                            ((SelectPassengerBtnLayout) v).clickButton();
                            showSelectedPassenger();
                        }
                    });
                    passengerBtns.add(tmpBtn);
                    break;
                case 1:

                    if (allPassengers.get(i).passenger.LastName == null || allPassengers.get(i).passenger.LastName.equalsIgnoreCase("") ||
                            allPassengers.get(i).passenger.FirstName == null || allPassengers.get(i).passenger.FirstName.equalsIgnoreCase(""))
                        title = getString(R.string.Infant) + " " + inc;
                    else
                        title = allPassengers.get(i).passenger.FirstName.substring(0, 1) + ". " + allPassengers.get(i).passenger.LastName;
                    inc++;

                    SelectPassengerBtnLayout tmpBtn1 = new SelectPassengerBtnLayout(activity, title, 1, false);
                    tmpBtn1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAllBtns();
                            ((SelectPassengerBtnLayout) v).clickButton();
                            showSelectedPassenger();
                        }
                    });
                    passengerBtns.add(tmpBtn1);
                    break;
                case 2:
                    if (allPassengers.get(i).passenger.LastName == null || allPassengers.get(i).passenger.LastName.equalsIgnoreCase("") ||
                            allPassengers.get(i).passenger.FirstName == null || allPassengers.get(i).passenger.FirstName.equalsIgnoreCase(""))
                        title = getString(R.string.Adult) + " " + adc;
                    else
                        title = allPassengers.get(i).passenger.FirstName.substring(0, 1) + ". " + allPassengers.get(i).passenger.LastName;
                    adc++;

                    SelectPassengerBtnLayout tmpBtn2 = new SelectPassengerBtnLayout(activity, title, 2, false);
                    tmpBtn2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAllBtns();
                            ((SelectPassengerBtnLayout) v).clickButton();
                            showSelectedPassenger();
                        }
                    });
                    passengerBtns.add(tmpBtn2);
                    break;
                case 3:
                    if (allPassengers.get(i).passenger.LastName == null || allPassengers.get(i).passenger.LastName.equalsIgnoreCase("") ||
                            allPassengers.get(i).passenger.FirstName == null || allPassengers.get(i).passenger.FirstName.equalsIgnoreCase(""))
                        title = getString(R.string.Child) + " " + cdc;
                    else
                        title = allPassengers.get(i).passenger.FirstName.substring(0, 1) + ". " + allPassengers.get(i).passenger.LastName;
                    cdc++;

                    SelectPassengerBtnLayout tmpBtn3 = new SelectPassengerBtnLayout(activity, title, 3, false);
                    tmpBtn3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clearAllBtns();
                            ((SelectPassengerBtnLayout) v).clickButton();
                            showSelectedPassenger();
                        }
                    });
                    passengerBtns.add(tmpBtn3);
                    break;
            }
        }

        // The first button is marked checked before showSelectedPassenger runs, so the first form
        // (an adult when the request has one) is shown at start.
        passengerBtns.get(0).isChecked = true;

        for (int i = 0; i < passengerBtns.size(); i++)
            pickPassengerLayout.addView(passengerBtns.get(i));

        // showSelectedPassenger needs a checked button to find its index. Without this the lookup
        // falls back to 0 anyway.
        passengerBtns.get(0).clickButton();
        showSelectedPassenger();
        // Only debug logging of the session state; the login check that matters happens in
        // submitClicked.
        if (StaticValues.mySession.currentCustomer == null) {
            if (StaticValues.onDebug)
                Log.e("NULL", "null Customer");
        } else if (StaticValues.mySession.currentCustomer.Token == null) {
            if (StaticValues.onDebug)
                Log.e("NULL", "Null token");
        } else if (StaticValues.onDebug)
            Log.e("Token:", StaticValues.mySession.currentCustomer.Token + "");

    }

    /**
     * Recomputes allcomple and marks the buttons of complete forms, then sets the continue label.
     * The label reads "next passenger" while some form is incomplete and at least one form has
     * never been shown, and "continue" otherwise.
     */
    public void renderCompletedPassBtns() {
        allcomple = true;
        // With one passenger there are no visible buttons, so only that form's completeness is
        // checked.
        if (allPassengers.size() > 1) {
            for (int i = 0; i < allPassengers.size(); i++) {
                if (allPassengers.get(i).isComplete) {
                    passengerBtns.get(i).isCompleted = true;
                } else {
                    allcomple = false;
                }
                passengerBtns.get(i).checkCompleted();
            }
        } else {
            if (!allPassengers.get(0).isComplete)
                allcomple = false;
        }

        // Example: with three forms where the first is complete and only the first two have been
        // shown, the label reads "next passenger". Once all three have been shown, it reads
        // "continue" even if one is still incomplete.
        if (!allcomple && allPassengers.size() > 1) {
            boolean cntnbtn = true;
            for (int i = 0; i < allPassengers.size(); i++) {
                if (!allPassengers.get(i).clicked) {
                    cntnbtn = false;
                    break;
                }
            }

            if (!cntnbtn)
                continueBtn.setText(activity.getResources().getString(R.string.nextPassenger));
            else
                continueBtn.setText(activity.getResources().getString(R.string.btnContinue));
        } else {
            continueBtn.setText(activity.getResources().getString(R.string.btnContinue));
        }
    }

    /**
     * Shows only the form of the checked button, records it in currentPassenger and refreshes the
     * completion state and button label. Every button click and every automatic jump to the next
     * form goes through it.
     */
    public void showSelectedPassenger() {

        int index = 0;
        // Falls back to index 0 when no button is checked.
        for (int i = 0; i < passengerBtns.size(); i++) {
            if (passengerBtns.get(i).isChecked) {
                allPassengers.get(i).isClicked = true;
                index = i;
                break;
            }
        }
        allPassengers.get(index).clicked = true;
        passengerForms.removeAllViews();
        // Only one form is attached at a time. Forms that are not shown stay detached but keep
        // their entered values in the allPassengers list.
        passengerForms.addView(allPassengers.get(index));
        currentPassenger = allPassengers.get(index);

        renderCompletedPassBtns();
        scroller.scrollTo(0, 0);
    }

    /**
     * Unchecks every button, both the flag used by showSelectedPassenger and the visual state. It
     * must run before a new button is clicked so only one index counts as selected.
     */
    public void clearAllBtns() {
        for (int i = 0; i < passengerBtns.size(); i++) {
            passengerBtns.get(i).isChecked = false;
            passengerBtns.get(i).unclickBtn();
        }
    }

    /**
     * Counts whole years between the dates, dropping one if last has not yet reached first's month
     * and day. Example: 10 Jun 2015 to 9 Jun 2017 gives 2017 - 2015 = 2, then the day 10 > 9 in
     * the same month gives 1.
     */
    public static int getDiffYears(Date first, Date last) {
        Calendar a = getCalendar(first);
        Calendar b = getCalendar(last);
        int diff = b.get(Calendar.YEAR) - a.get(Calendar.YEAR);
        // A later month, or the same month with a later day, means the anniversary has not passed
        // yet.
        if (a.get(Calendar.MONTH) > b.get(Calendar.MONTH) ||
                (a.get(Calendar.MONTH) == b.get(Calendar.MONTH) && a.get(Calendar.DATE) > b.get(Calendar.DATE))) {
            diff--;
        }
        return diff;
    }

    public static Calendar getCalendar(Date date) {
        // Locale.US affects only the calendar type. The time zone is still the device default, so
        // year, month and day are read in local time.
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.setTime(date);
        return cal;
    }

    /**
     * Handles the continue button. If every form is complete and the user is logged in, it
     * validates ages and names, publishes the passengers and summary data, and opens the next
     * step. Otherwise it asks for login, shows an error dialog, or moves to the next incomplete
     * form.
     */
    public void submitClicked(View v) {
        boolean valid = true;
        String errorMsg = "";
        // Each form refreshes its own isComplete flag before the flags are read.
        for (int i = 0; i < allPassengers.size(); i++) {
            allPassengers.get(i).doCompleteCheck();
        }
        // check all completed and then if so do the other check with age and last step of the result
        if (allPassengers.size() > 1) {
            // With several passengers, a form counts only if it is complete and has been shown at
            // least once; any other case lowers allcomple. allcomple keeps its value from the last
            // renderCompletedPassBtns run otherwise.
            for (int i = 0; i < allPassengers.size(); i++) {
                passengerBtns.get(i).checkCompleted();
                if (allPassengers.get(i).isComplete && allPassengers.get(i).clicked)
                    passengerBtns.get(i).isCompleted = true;
                else
                    allcomple = false;
            }
        } else {
            if (!allPassengers.get(0).isComplete)
                allcomple = false;
        }

        // Complete forms lead on to the login and validation branch. The else branch guides the
        // user back to whichever form still needs input.
        if (allcomple) {

            // A non-empty session token is required; without one, loginChoice from the base
            // activity is called and nothing is published.
            if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
                if (newList != null)
                    newList.clear();
                for (int i = 0; i < allPassengers.size(); i++) {
                    if (allPassengers.get(i).isComplete) {
                        PassengerInputLayout tmp = allPassengers.get(i);
                        // Each form builds the AirPassenger it represents. If any form is
                        // incomplete at this point, a dialog is shown and the submit stops before
                        // anything is published.
                        newList.add(tmp.getCurrentPassenger());
                    } else {
                        singleBtnDialog(getString(R.string.CheckAllPassengers), getString(R.string.PleaseCheckYourPassengerInformationAndTryAgain), getString(R.string.Return), activity);
                        return;
                    }
                }
                // One reference time for all passengers, so every age is measured against the same
                // moment.
                Date nowDate = new Date();
                for (int i = 0; i < newList.size(); i++) {
                    switch (newList.get(i).Type) {
                        case 0: // INFANT SEATED
                            // Birthday is held in epoch seconds and multiplied by 1000 to get
                            // milliseconds for Date.
                            Date birthDate = new Date(newList.get(i).Birthday * 1000);
                            if ((getDiffYears(birthDate, nowDate) > 2) || (getDiffYears(birthDate, nowDate) < 0))
                                valid = false;
                            break;
                        case 1: // INFANT LAP

                            Date birthDate1 = new Date(newList.get(i).Birthday * 1000);
                            if ((getDiffYears(birthDate1, nowDate) > 2) || (getDiffYears(birthDate1, nowDate) < 0))
                                valid = false;
                            break;
                        case 2: // ADULT
                            Date birthDate2 = new Date(newList.get(i).Birthday * 1000);
                            // Adults pass with 11 or more whole years; there is no upper bound.
                            if ((getDiffYears(birthDate2, nowDate) < 11))
                                valid = false;
                            break;
                        case 3: // CHILD
                            Date birthDate3 = new Date(newList.get(i).Birthday * 1000);
                            // Children pass from 0 to 11 whole years and infants from 0 to 2. A
                            // child aged exactly 11 passes both this check and the adult check.
                            if ((getDiffYears(birthDate3, nowDate) > 11) || (getDiffYears(birthDate3, nowDate) < 0))
                                valid = false;
                            break;
                    }
                }
                // Any age mismatch in the list gives one combined dialog and publishes nothing.
                if (valid) {
                    for (int i = 0; i < newList.size(); i++) {
                        // A final guard on required fields: an empty first or last name, or a
                        // missing or zero birthday, stops the submit.
                        if ((newList.get(i).FirstName == null || newList.get(i).FirstName.equalsIgnoreCase("")) ||
                                (newList.get(i).LastName == null || newList.get(i).LastName.equalsIgnoreCase("")) ||
                                (newList.get(i).Birthday == null || newList.get(i).Birthday == 0)) {
                            singleBtnDialog(getString(R.string.PassengerInformationError), getString(R.string.PleaseCheckYourPassengerInformationAndTryAgain), getString(R.string.Return), activity);
                            return;
                        }
                    }

                    // The shared list is cleared and refilled rather than replaced, so references
                    // to it held elsewhere see the new passengers.
                    StaticValues.finalAirPassengerList.clear();
                    for (int p = 0; p < newList.size(); p++) {
                        StaticValues.finalAirPassengerList.add(newList.get(p));
                    }
                    // finish() only schedules closing, so execution continues below.
                    if (StaticValues.flightSearchRequest == null)
                        finish();

                    StaticValues.checkoutShowSecondary = false;

                    AirCityObj depCity, retCity;

                    depCity = dbhelper.getCity(StaticValues.fromAirport.cityId);
                    retCity = dbhelper.getCity(StaticValues.toAirport.cityId);
                    String dcity, rcity;
                    // City names for the summary follow the app locale: Greek names for "el",
                    // English names for all others.
                    if (StaticValues.LocaleString.equals("el")) {
                        dcity = depCity.nameGR;
                        rcity = retCity.nameGR;
                    } else {
                        dcity = depCity.nameEN;
                        rcity = retCity.nameEN;
                    }

                    // Summary lines are the departure date, then "HH:mm <b>City(CODE)</b>" for
                    // departure and arrival, with HTML bold tags kept in the strings. Times are
                    // epoch seconds converted with 1000L so the product is a long.
                    StaticValues.mainFirstDetails = dateOfMonthF.format(StaticValues.selectedFlight.departuredepTime * 1000L);
                    StaticValues.mainSecondDetails = timeFormat.format(StaticValues.selectedFlight.departuredepTime * 1000L) + " <b>" + dcity + "(" + StaticValues.fromAirport.airportCode + ")</b>";
                    StaticValues.mainThirdDetails = timeFormat.format(StaticValues.selectedFlight.departurearrTime * 1000L) + " <b>" + rcity + "(" + StaticValues.toAirport.airportCode + ")</b>";
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_order_summary_flight_outgoing);

                    // TripType 1 adds a second block for the return leg with the cities swapped,
                    // and turns on checkoutShowSecondary so checkout shows it.
                    if (StaticValues.flightSearchRequest.TripType == 1) {
                        StaticValues.checkoutShowSecondary = true;
                        StaticValues.secondaryFirstDetails = dateOfMonthF.format(StaticValues.selectedFlight.returndepTime * 1000L);
                        StaticValues.secondarySecondDetails = timeFormat.format(StaticValues.selectedFlight.returndepTime * 1000L) + " <b>" + rcity + "(" + StaticValues.toAirport.airportCode + ")</b>";
                        StaticValues.secondaryThirdDetails = timeFormat.format(StaticValues.selectedFlight.returnArrTime * 1000L) + " <b>" + dcity + "(" + StaticValues.fromAirport.airportCode + ")</b>";
                        StaticValues.secondaryImageDrawable = getResources().getDrawable(R.drawable.a_order_summary_flight_incoming);

                    }

                    // The checkout total is the flight's fare plus the commission field.
                    StaticValues.checkoutTotalPrice = StaticValues.selectedFlight.TotalFare + StaticValues.selectedFlight.VivaCommission;

                    StaticValues.categoryEnum = WalletItemCategory.air;
                    // When insurance plans are hidden, accounts of Type 1 first enter customer
                    // details and others go straight to checkout; otherwise the luggage screen
                    // comes next.
                    if (StaticValues.HideInsurancePlans) {
                        if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
                            askForCustomerInfo();
                        } else {
                            Intent myIntent = new Intent(getBaseContext(), CheckoutActivity.class);
                            startActivity(myIntent);
                        }
                    } else {
                        Intent myIntent = new Intent(this, FlightsLuggageActivity.class);
                        startActivity(myIntent);
                    }
                } else {
                    singleBtnDialog(getString(R.string.invalidAgeInfo), getString(R.string.AgeNotmatchingWithPassengerType), getString(R.string.Return), activity);
                }
            } else {
                // No valid token, so the user is sent to the login choice and the submit stops
                // here.
                loginChoice();
            }
        } else {
            // Refreshes allcomple and the button marks for the form currently shown before
            // choosing where to send the user.
            showSelectedPassenger();

            // If the shown form is already complete, the user is moved to the first incomplete
            // form in list order.
            if (currentPassenger == null || currentPassenger.isComplete) {
                for (int i = 0; i < allPassengers.size(); i++) {
                    if (!allPassengers.get(i).isComplete) {
                        clearAllBtns();
                        ((SelectPassengerBtnLayout) pickPassengerLayout.getChildAt(i)).clickButton();
                        showSelectedPassenger();
                        break;
                    }
                }
            } else {

                // Collects one line per missing field, e.g. gender and surname give two lines in
                // the dialog.
                if (!currentPassenger.isGenderChecked()) {
                    errorMsg += getString(R.string.GenderInfoIsRequired) + "\n";
                }

                if (!currentPassenger.isfirstNameCompletd())
                    errorMsg += getString(R.string.firstNameRequired) + "\n";

                if (!currentPassenger.isSurnameCompleted())
                    errorMsg += getString(R.string.surnameRequired) + "\n";

                if (!currentPassenger.isAgeCompleted())
                    errorMsg += getString(R.string.ageRequired) + "\n";

                // The form is incomplete but none of these four checks failed, so the user is
                // moved to the first incomplete form instead of seeing an empty dialog.
                if (errorMsg.equalsIgnoreCase("")) {
                    for (int i = 0; i < allPassengers.size(); i++) {
                        if (!allPassengers.get(i).isComplete) {
                            clearAllBtns();
                            ((SelectPassengerBtnLayout) pickPassengerLayout.getChildAt(i)).clickButton();
                            showSelectedPassenger();
                            break;
                        }
                    }
                } else {
                    singleBtnDialog(getString(R.string.PassengerInfoMissing), errorMsg, getString(R.string.Return), activity);
                }
            }
        }
    }

    /**
     * Checks that every visible baggage section has a selection, then routes like submitClicked
     * does, except that the non-hidden case opens the insurance screen.
     */
    public void continueFromBags(View v) {
        boolean valid = true;
        // Hidden sections are not checked, so a null selection is accepted for a direction whose
        // layout is gone.
        if (baggageOutgoingLayout.getVisibility() == View.VISIBLE) {
            if (selectedOutgoingBag == null) {
                valid = false;
            }
        }
        if (baggageIncomingLayout.getVisibility() == View.VISIBLE) {
            if (selectedIncomingBag == null) {
                valid = false;
            }
        }
        if (baggageBothLayout.getVisibility() == View.VISIBLE) {
            if (selectedBothBag == null) {
                valid = false;
            }
        }
        if (!valid) {
            singleBtnDialog(getString(R.string.PassengerInfoMissing), getString(R.string.SelectLuggage), getString(R.string.Return), activity);
        } else {
            // Account Type 1 goes through customer info when insurance plans are hidden; all other
            // accounts go straight to checkout.
            if (StaticValues.HideInsurancePlans) {
                if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
                    askForCustomerInfo();
                } else {
                    Intent myIntent = new Intent(getBaseContext(), CheckoutActivity.class);
                    startActivity(myIntent);
                }
            } else {
                Intent myIntent = new Intent(this, Airtickets_InsuranceActivity.class);
                startActivity(myIntent);
            }
        }
    }

    /**
     * Opens the customer details screen with type "air" so it knows which product is being checked
     * out.
     */
    public void askForCustomerInfo() {
        Intent myIntent = new Intent(activity, ResellerCustomerInfoActivity.class);
        myIntent.putExtra("type", "air");
        activity.startActivity(myIntent);
    }

    /**
     * For each passenger, removes the first card whose delete flag is set and refreshes that
     * form's card list. The inner break means at most one card per passenger is removed per call.
     */
    public void deleteFTC() {
        for (int i = 0; i < allPassengers.size(); i++) {
            for (int j = 0; j < allPassengers.get(i).cards.size(); j++) {
                if (allPassengers.get(i).cards.get(j).delete) {
                    // Removal is by object, and the loop breaks right away, so the shifted indices
                    // are never read.
                    allPassengers.get(i).cards.remove(allPassengers.get(i).cards.get(j));
                    allPassengers.get(i).refreshCardList();
                    break;
                }
            }
        }
    }

    /**
     * The back button first closes the baggage panel if it is open; only a second press leaves the
     * screen.
     */
    public void backBtnPressed(View v) {
        if (baggagesFullLayout.getVisibility() == View.VISIBLE) {
            baggagesFullLayout.setVisibility(View.GONE);
        } else {
            finish();
        }
    }
}
