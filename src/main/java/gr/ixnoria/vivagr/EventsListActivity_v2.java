/*
 * Shows the plays of the selected event group so the user can pick a date and performance, then
 * fetches full details for a chosen play and routes on to section or ticket selection. onCreate
 * reads the group from StaticValues, collects each play's LEventDate into playDatetimes, picks a
 * category icon, applies the theme and embeds an InlineCalendar built from those dates. The static
 * setSelectedDate and refreshTable rebuild the list from the static events list, and fall back to
 * every play in the group when no play is selected. When the group holds one play, onCreate sets
 * the payment flags and getEventDetails posts a request on a worker thread, parses the reply and
 * opens the next screen from the UI thread.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import soltaBex.EventDetailsResponse;
import soltaBex.EventGroupEvent;
import soltaBex.EventListItemLayout;
import soltaBex.Event_GetDetailsRequest;
import soltaBex.PlayTypes;

import helperClasses.BaseActivity;

import ralnoLia.InlineCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventsListActivity_v2 extends BaseActivity {
    /**
     * Static so that the static selectSingleDate, setSelectedDate and refreshTable can reach the
     * views and a context; onCreate overwrites them, so they refer to the instance whose onCreate
     * ran last.
     */
    static Activity activity;
    public static Context context;
    static LinearLayout eventTableList;
    TextView playTitle, title;
    /**
     * Container that onCreate empties and then fills with a single InlineCalendar.
     */
    RelativeLayout calendarView;
    Calendar minCalendar, maxCalendar;
    ImageView categoryImg;
    InlineCalendar inCal;
    /**
     * Plays that fall inside the selected time window; setSelectedDate rebuilds it and
     * refreshTable reads it, listing the whole group instead when it is empty.
     */
    static ArrayList<EventGroupEvent> events;
    /**
     * Start times in seconds, one per play in group order, handed to InlineCalendar; duplicate
     * times are kept.
     */
    ArrayList<Long> playDatetimes;
    ImageButton backBtn;
    Gson gson;
    /**
     * Created in onCreate and then read from the worker thread in getEventDetails, so onCreate
     * must have run before any details request.
     */
    volatile ManagedClient getEventsClient;
    @Override
    protected void onStart() {

        // Chooses the analytics screen name: Movie and Cinema play types report as the cinema date
        // screen, every other type as the events date screen.
        super.onStart();
        if(StaticValues.currentPlayType!=PlayTypes.Movie&&StaticValues.currentPlayType!=PlayTypes.Cinema)
        {
            StaticValues.sendAnalyticsView(myTracker,"Events - Date Selection");
        }
        else
        {
            StaticValues.sendAnalyticsView(myTracker,"Cinema - Date Selection");
        }

    }


    /**
     * Applies StaticValues.companyTheme to the header; with no theme the layout's own colours and
     * icons stay. header_Seperator_Line works as both switch and colour: 0 hides the separator, 1
     * shows it with its layout colour, and any other value shows it painted in that value.
     */
    public void repaint() {

        if (StaticValues.companyTheme != null) {
            LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
            RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
            if (StaticValues.companyTheme.header_Seperator_Line != 0) {
                lineSeperator.setVisibility(View.VISIBLE);
                if (StaticValues.companyTheme.header_Seperator_Line != 1) {
                    lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
                }
            } else {
                lineSeperator.setVisibility(View.GONE);
            }
            TextView title = (TextView) findViewById(R.id.title);
            title.setTextColor(StaticValues.companyTheme.headerTextColor);
            // backBtn has to be bound already, which is why onCreate calls repaint only after its
            // findViewById calls.
            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);

        }
    }

    /**
     * Builds the screen from StaticValues.selectedEventGroup. Order matters here:
     * selectedEventDetails_v2 and the payment flags are set before getEventDetails reads them, and
     * playDatetimes is filled before the InlineCalendar is created from it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main activity is no longer alive the booking flow counts as closed, and a
        // closed flow makes this screen finish; onResume repeats the same check.
        if (!StaticValues.mainActAlive)
            StaticValues.openFlow = false;
        if (!StaticValues.openFlow) {
            finish();
        }
        activity = this;
        gson = new Gson();
        // Cleared so that a details reply left over from an earlier screen is not taken for this
        // play's details.
        StaticValues.fullEventDetails = null;
        setContentView(R.layout.new_event_list_layout);
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // A stored selection of 0 means none, so both calendars keep the current time.
        if (StaticValues.selectedEventDate != 0) {
            minCalendar.setTimeInMillis(StaticValues.selectedEventDate);
            maxCalendar.setTimeInMillis(StaticValues.selectedEventDate);
        }

        // Both bounds move to 23:59:59 on their own day, keeping year, month and day.
        minCalendar.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        maxCalendar.set(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        // Client passed to dopost for the event details request.
        getEventsClient = new ManagedClient(activity, "GetEvents", 135000, 135000, 100, true);
        eventTableList = (LinearLayout) findViewById(R.id.eventTableList);
        playTitle = (TextView) findViewById(R.id.playTitle);
        calendarView = (RelativeLayout) findViewById(R.id.calendarView);
        categoryImg = (ImageView) findViewById(R.id.categoryImg);
        title = (TextView) findViewById(R.id.title);
        backBtn = (ImageButton) findViewById(R.id.backBtn);
        title.setText(getString(R.string.ChooseDate));
        context = this;
        if (playDatetimes == null) {
            playDatetimes = new ArrayList<Long>();
        } else {
            playDatetimes.clear();
        }
        // Without a group or its play list there is nothing to show, so the screen closes before
        // any list or calendar is built from it.
        if (StaticValues.selectedEventGroup == null || StaticValues.selectedEventGroup.EventGroupPlays == null) {
            finish();
            return;
        }
        // A group with exactly one play skips the date choice: that play becomes the selected
        // event and its details are fetched at once.
        if (StaticValues.selectedEventGroup.EventGroupPlays.size() == 1) {
            StaticValues.selectedEventDetails_v2 = StaticValues.selectedEventGroup.EventGroupPlays.get(0);
            // The codes in DisabledPaymentMethods set global flags: 0 sets
            // Events_DisableCashPayment, 1 DisableCardPayment and 2 DisableWalletPayment. Each
            // flag is reset to false when its code is absent or the list is null, so values from
            // an earlier event do not carry over.
            if(StaticValues.selectedEventDetails_v2.DisabledPaymentMethods!=null&&
                    StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(0))
                StaticValues.Events_DisableCashPayment=true;
            else
                StaticValues.Events_DisableCashPayment=false;
            if(StaticValues.selectedEventDetails_v2.DisabledPaymentMethods!=null&&
                    StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(1))
                StaticValues.DisableCardPayment=true;
            else
                StaticValues.DisableCardPayment=false;
            if(StaticValues.selectedEventDetails_v2.DisabledPaymentMethods!=null&&
                    StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(2))
                StaticValues.DisableWalletPayment=true;
            else
                StaticValues.DisableWalletPayment=false;
            getEventDetails();

        }


        for (int i = 0; i < StaticValues.selectedEventGroup.EventGroupPlays.size(); i++) {
            playDatetimes.add(StaticValues.selectedEventGroup.EventGroupPlays.get(i).LEventDate);
        }
        // playDatetimes holds one entry per play, so this is the same single-play case as above,
        // and it narrows events to that one start time.
        if (playDatetimes.size() == 1) {
            selectSingleDate(StaticValues.selectedEventGroup.EventGroupPlays.get(0).LEventDate);
        }
        playTitle.setText(StaticValues.selectedEventGroup.Title);
        events = new ArrayList<EventGroupEvent>();
        // Called with nulls, setSelectedDate leaves events empty, so refreshTable lists every play
        // of the group.
        setSelectedDate(null, null);


        // Picks the grey category icon, preferring the theme's icon and else a bundled drawable;
        // play types with no case get the show icon.
        switch (StaticValues.currentPlayType) {
            case Theater:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterGrayIcon != null) {

                    StaticValues.mainImageDrawable = StaticValues.companyTheme.theaterGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.theatre_grey);
                }

                break;
            case MultipleEvents:

                if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.multipleEventsGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_grey_paralliles_elfest);
                }

                break;
            // For Happennings, Art and Public only a theme icon is assigned; without one,
            // mainImageDrawable keeps whatever value it already held.
            case Happennings:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.happeningsGrayIcon;
                }
                break;
            case Art:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.artGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.artGrayIcon;

                }
                break;
            case Public:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.publicEventGrayIcon;
                }
                break;
            case Music:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.musicGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.music_grey);
                }
                break;
            case Sports:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.sportsGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.sports_grey);
                }
                break;
            case Cinema:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.cinemaGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.cinema_grey);
                }
                break;
            case Dance:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.danceGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.dance_grey);
                }
                break;
            case Show:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.showGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.showGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.show_grey);
                }
                break;
            case Conference:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.conferenceGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.conference_grey);
                }
                break;
            case Musical:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.musicalGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_musical_grey);
                }
                break;
            case Festival:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.festivalGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_festival_grey);
                }
                break;
            case Opera:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.operaGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_opera_grey);
                }
                break;
            case Tour:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.tourIconGrayIcon;

                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_tour_grey);
                }
                break;
            case Restaurant:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.restaurantIconGrayIcon;

                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_restaurant_grey);
                }
                break;
            case EscapeRoom:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsnGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.escapeRoomsnGrayIcon;

                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_escape_grey);
                }
                break;
            default:
                StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.show_grey);
                break;
        }
        categoryImg.setImageDrawable(StaticValues.mainImageDrawable);
        repaint();

        // Any earlier view is removed so that only one InlineCalendar sits in the container.
        calendarView.removeAllViews();
        long now = new Date().getTime();
        boolean hasSelectedDate = false;
        // A selectedPlayDate of 0 counts as no earlier choice; the flag tells the calendar whether
        // a choice exists.
        if (StaticValues.selectedPlayDate != 0) {
            hasSelectedDate = true;
        }
        inCal = new InlineCalendar(activity, StaticValues.selectedPlayDate, now, playDatetimes, hasSelectedDate);
        calendarView.addView(inCal);

    }

    /**
     * Does nothing unless selectedEventDetails_v2 is set. It shows the progress dialog, then runs
     * the request and JSON parsing on a new thread so the UI thread is not blocked; each failure
     * path dismisses the dialog and shows a single-button error dialog.
     */
    public void getEventDetails() {
        if (StaticValues.selectedEventDetails_v2 != null) {
            mProgressDialog.show();

            Thread getEventDetailsThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Event_GetDetailsRequest req = new Event_GetDetailsRequest();
                    req.EventId = StaticValues.selectedEventDetails_v2.Id;
                    // The token is sent only for a logged-in customer whose token is not empty,
                    // and the coupon only when paoPrivilege is not empty; otherwise those request
                    // fields keep their defaults.
                    if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null
                            && StaticValues.mySession.currentCustomer.Token != null
                            && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
                        req.Token = StaticValues.mySession.currentCustomer.Token;
                    }
                    if (StaticValues.paoPrivilege != null && !StaticValues.paoPrivilege.equalsIgnoreCase("")) {
                        req.Coupon = StaticValues.paoPrivilege;
                    }
                    String env = gson.toJson(req);
                    String responceString = dopost(getEventsClient, StaticValues.EventDetailsUrl, env, "application/json; charset=utf-8");
                    // Reset before parsing, so a parse failure leaves null rather than stale
                    // details.
                    StaticValues.fullEventDetails = null;
                    try {
                        StaticValues.fullEventDetails = gson.fromJson(responceString, EventDetailsResponse.class);

                    } catch (Exception e) {
                        dismissmProgress();
                        singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);

                        e.printStackTrace();
                        return;
                    }
                    // Three failure cases share the generic dialog: no parsed object, no Result,
                    // or a non-zero ResultCode. In the last case the server's ErrorTitle and
                    // ErrorDescription replace the default texts when present.
                    if (StaticValues.fullEventDetails == null) {
                        dismissmProgress();
                        singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
                    } else if (StaticValues.fullEventDetails.Result == null) {
                        dismissmProgress();
                        singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, true);
                    } else if (StaticValues.fullEventDetails.Result.ResultCode != 0) {

                        String title = getString(R.string.UnexpectedError);
                        String msg = getString(R.string.pleaseTryAgainLater);
                        if (StaticValues.fullEventDetails.Result.ErrorTitle != null)
                            title = StaticValues.fullEventDetails.Result.ErrorTitle;
                        if (StaticValues.fullEventDetails.Result.ErrorDescription != null)
                            msg = StaticValues.fullEventDetails.Result.ErrorDescription;

                        dismissmProgress();
                        singleBtnDialog(title, msg, getString(R.string.Return), activity, true);
                    } else {
                        dismissmProgress();

                        // Only a ResultCode of 0 gets here; CEvent becomes the selected event that
                        // the next screens use.
                        StaticValues.selectedEventDetails = StaticValues.fullEventDetails.CEvent;

                        // Reading the venue and starting the next activity are posted back to the
                        // UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int mapHeight = StaticValues.selectedEventDetails.Venue.FloorPlanHeight;
                                int mapWidth = StaticValues.selectedEventDetails.Venue.FloorPlanWidth;
                                // One zone with one section and no usable floor plan (height or
                                // width 0) leaves nothing to choose, so zone and section are
                                // preselected and the ticket screen opens directly, with this
                                // screen kept on the back stack. Otherwise the section screen
                                // opens and this one finishes. Example: one zone, one section,
                                // width 800 and height 0 goes straight to tickets.
                                if (StaticValues.selectedEventDetails.Venue.Zones.length == 1
                                        && StaticValues.selectedEventDetails.Venue.Zones[0].Sections.size() == 1
                                        && (mapHeight == 0 || mapWidth == 0)) {
                                    StaticValues.selectedZone = StaticValues.selectedEventDetails.Venue.Zones[0];
                                    StaticValues.selectedSection = StaticValues.selectedEventDetails.Venue.Zones[0].Sections.get(0);
                                    Intent myIntent = new Intent(context, EventAddTicketsActivity.class);
                                    context.startActivity(myIntent);
                                } else {
                                    Intent myIntent = new Intent(activity, EventsSectionSelectActivity.class);
                                    EventsListActivity_v2.this.startActivity(myIntent);
                                    EventsListActivity_v2.this.finish();
                                }
                            }
                        });
                    }

                }
            });
            getEventDetailsThread.start();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!StaticValues.mainActAlive)
            StaticValues.openFlow = false;
        if (!StaticValues.openFlow) {
            finish();
        }
    }

    /**
     * Closes the screen and changes none of the StaticValues selections.
     */
    public void backBtnPressed(View v) {
        finish();
    }

    /**
     * Maps a numeric play type to a localised label through string resources; any value without a
     * case, such as 19 or -1, returns the Play label.
     */
    public String getPlayType(int playType) {
        String result = getString(R.string.Play);
        switch (playType) {
            case 1:
                result = getString(R.string.Theatre);
                break;
            case 0:
                result = getString(R.string.Festival);
                break;
            case 3:
                result = getString(R.string.Sports);
                break;
            case 2:
                result = getString(R.string.Music);
                break;
            case 8:
                result = getString(R.string.Musical);
                break;
            case 9:
                result = getString(R.string.Opera);
                break;
            case 7:
                result = getString(R.string.Show);
                break;
            case 16:
                result = getString(R.string.Movie);
                break;
            case 4:
                result = getString(R.string.Dance);
                break;
            case 6:
                result = getString(R.string.Cinema);
                break;
            case 13:
                result = getString(R.string.Art);
                break;
            case 5:
                result = getString(R.string.Conference);
                break;
            case 10:
                result = getString(R.string.Public);
                break;
            case 11:
                result = getString(R.string.MultipleEvents);
                break;
            case 12:
                result = getString(R.string.Happenings);
                break;
            case 14:
                result = getString(R.string.Streaming);
                break;
            case 15:
                result = getString(R.string.Tour);
                break;
            case 17:
                result = getString(R.string.Restaurant);
                break;

            case 18:
                result = getString(R.string.EscapeRoom);
                break;

        }
        return result;
    }

    /**
     * Narrows the list to plays whose display time equals the given start time in seconds, by
     * passing setSelectedDate a window two seconds wide.
     */
    public static void selectSingleDate(long date) {

        Calendar minCalx = Calendar.getInstance();
        Calendar maxCalx = Calendar.getInstance();
        // LEventDate is in seconds. It is scaled to milliseconds, and the bounds lie one second
        // before and one second after it.
        minCalx.setTimeInMillis(date * 1000 - 1000);
        maxCalx.setTimeInMillis(date * 1000 + 1000);
        setSelectedDate(minCalx, maxCalx);
    }

    /**
     * Rebuilds events from the group's plays whose display time lies strictly between the two
     * bounds, compared in seconds, then redraws. Example: date 1000 gives bounds of 999000 and
     * 1001000 ms, so the test is 999 < LDisplayDate < 1001 and only plays at 1000 are kept. If
     * either bound is null, events stays empty and refreshTable lists the whole group.
     */
    public static void setSelectedDate(Calendar minCal, Calendar maxCal) {
        if (events == null) {
            events = new ArrayList<EventGroupEvent>();
        }
        events.clear();
        if (minCal != null && maxCal != null) {
            for (int i = 0; i < StaticValues.selectedEventGroup.EventGroupPlays.size(); i++) {
                // A display time of 0 falls back to the event time, and the fallback is written
                // back into the play, so later calls and refreshTable see the same value.
                if (StaticValues.selectedEventGroup.EventGroupPlays.get(i).LDisplayDate == 0)
                    StaticValues.selectedEventGroup.EventGroupPlays.get(i).LDisplayDate = StaticValues.selectedEventGroup.EventGroupPlays.get(i).LEventDate;
                if (minCal.getTimeInMillis() / 1000 < StaticValues.selectedEventGroup.EventGroupPlays.get(i).LDisplayDate &&
                        maxCal.getTimeInMillis() / 1000 > StaticValues.selectedEventGroup.EventGroupPlays.get(i).LDisplayDate) {
                    events.add(StaticValues.selectedEventGroup.EventGroupPlays.get(i));
                }
            }
            refreshTable();
        } else {

            refreshTable();
        }
    }



    /**
     * Clears and refills eventTableList with one EmtyLayout wrapper per row, each holding an
     * EventListItemLayout. Rows come from events when it has entries, otherwise from every play in
     * the group; when the group has no plays the list is hidden.
     */
    public static void refreshTable() {

        // Both formatters are set to UTC, so the text shows the UTC fields of the Date returned by
        // offsetDate rather than the device zone's fields.
        SimpleDateFormat dateOfMonthF = new SimpleDateFormat("dd/MM/yyyy , HH:mm", Locale.getDefault());
        SimpleDateFormat HourF = new SimpleDateFormat("HH", Locale.getDefault());
        HourF.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));

        eventTableList.removeAllViews();
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                EmtyLayout emptyLayout = new EmtyLayout(activity);
                emptyLayout.setVisibility(View.VISIBLE);
                if (events.get(i).LDisplayDate == 0)
                    events.get(i).LDisplayDate = events.get(i).LEventDate;
                // LDisplayDate is in seconds and is scaled to milliseconds for offsetDate.
                Date date = StaticValues.offsetDate((events.get(i).LDisplayDate) * 1000, "");

                String dd;
                // A non-empty sDisplayDate from the server replaces the formatted date and time.
                if (events.get(i).sDisplayDate != null && !events.get(i).sDisplayDate.equalsIgnoreCase("")) {
                    dd = events.get(i).sDisplayDate;
                } else
                    dd = dateOfMonthF.format(date);

                // In this branch only a non-empty MultiVenueLabel sets the multi-venue flag.
                boolean hasMultiVenue = false;
                if (StaticValues.selectedEventGroup.MultiVenueLabel != null
                        && !StaticValues.selectedEventGroup.MultiVenueLabel.equalsIgnoreCase(""))
                    hasMultiVenue = true;

                emptyLayout.addView(new EventListItemLayout(context, events.get(i), dd, hasMultiVenue));
                eventTableList.addView(emptyLayout);


            }
        } else {
            if (StaticValues.selectedEventGroup != null && StaticValues.selectedEventGroup.EventGroupPlays != null &&
                    StaticValues.selectedEventGroup.EventGroupPlays.size() > 0) {
                // hasManyPays turns true as soon as a play's PlayId differs from the first one;
                // for ids 5, 5, 7 the loop stops at 7. In this branch it also sets the multi-venue
                // flag for every row.
                boolean hasManyPays = false;
                long firstPlayId = StaticValues.selectedEventGroup.EventGroupPlays.get(0).PlayId;
                for (int i = 0; i < StaticValues.selectedEventGroup.EventGroupPlays.size(); i++) {
                    if (firstPlayId != StaticValues.selectedEventGroup.EventGroupPlays.get(i).PlayId) {
                        hasManyPays = true;
                        break;

                    }
                }
                for (int i = 0; i < StaticValues.selectedEventGroup.EventGroupPlays.size(); i++) {
                    EmtyLayout emptyLayout = new EmtyLayout(activity);
                    if (StaticValues.selectedEventGroup.EventGroupPlays.get(i).LDisplayDate == 0)
                        StaticValues.selectedEventGroup.EventGroupPlays.get(i).LDisplayDate = StaticValues.selectedEventGroup.EventGroupPlays.get(i).LEventDate;
                    // Same seconds-to-milliseconds scaling and display-time fallback as in the
                    // filtered branch above.
                    Date date = StaticValues.offsetDate((StaticValues.selectedEventGroup.EventGroupPlays.get(i).LDisplayDate) * 1000, "");

                    boolean hasMultiVenue = false;
                    if ((StaticValues.selectedEventGroup.MultiVenueLabel != null
                            && !StaticValues.selectedEventGroup.MultiVenueLabel.equalsIgnoreCase("")) || hasManyPays) {
                        hasMultiVenue = true;
                    }
                    String dd;
                    if (StaticValues.selectedEventGroup.EventGroupPlays.get(i).sDisplayDate != null &&
                            !StaticValues.selectedEventGroup.EventGroupPlays.get(i).sDisplayDate.equalsIgnoreCase("")) {
                        dd = StaticValues.selectedEventGroup.EventGroupPlays.get(i).sDisplayDate;
                    } else
                        dd = dateOfMonthF.format(date);
                    emptyLayout.addView(new EventListItemLayout(context, StaticValues.selectedEventGroup.EventGroupPlays.get(i), dd + "", hasMultiVenue));
                    eventTableList.addView(emptyLayout);

                }
            } else
                eventTableList.setVisibility(View.GONE);
        }
    }
}
