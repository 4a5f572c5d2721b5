/*
 * Shows the performance dates of the play held in StaticValues.selectedPlay so the user can pick
 * one, using an InlineCalendar and a list of event rows. onCreate converts each event's date
 * string to a seconds value, collects these for the calendar, sets the category icon and theme
 * colours, and fills the static events list through setSelectedDate. refreshTable then turns that
 * list into rows. The static activity, eventTableList and context fields let the static selection
 * methods reach the live screen; onCreate sets them before any of those methods run, and onDestroy
 * clears them. A play with exactly one event skips this screen and goes straight to
 * EventsSectionSelectActivity.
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

import soltaBex.EventsEvent;

import helperClasses.BaseActivity;

import ralnoLia.InlineCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EventsListActivity extends BaseActivity {
    /**
     * Holder into which onCreate places the InlineCalendar.
     */
    RelativeLayout calendarView;
    TextView title;
    TextView playTitle;
    ImageView categoryImg;
    ImageButton backBtn;
    /**
     * Both calendars are set to 06:00:00 of the chosen day in onCreate and passed to
     * setSelectedDate as the filter bounds.
     */
    Calendar minCalendar;
    Calendar maxCalendar;

    /**
     * Static so the static methods below can build views. onCreate sets it, and onDestroy clears
     * it only if it still points at the instance being destroyed.
     */
    static Activity activity;
    /**
     * Row container used by refreshTable. It is null before onCreate and after onDestroy, so
     * refreshTable only works while a screen instance is alive.
     */
    static LinearLayout eventTableList;
    public static Context context;
    /**
     * Event times in seconds, one per event in the play's order, passed to the InlineCalendar.
     */
    ArrayList<Long> playDatetimes;
    /**
     * Events whose time falls strictly inside the last range given to setSelectedDate. It is
     * shared across instances because it is static.
     */
    static ArrayList<EventsEvent> events;
    InlineCalendar inCal;

    @Override
    protected void onStart() {
        super.onStart();

        StaticValues.sendAnalyticsView(myTracker, "Events - Date Selection");
    }

    /**
     * Does nothing without a company theme. header_Seperator_Line works as a mode value: 0 hides
     * the separator, 1 shows it with its layout background, and any other value is used as its
     * colour.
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
            // backBtn must already be bound, so this only works after onCreate has run
            // findViewById for it.
            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the main activity is gone, the open flow is marked closed so this screen, and any
        // later screen making the same check, shuts itself.
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow = false;
        }

        if (!StaticValues.openFlow) {
            // finish() only asks for the activity to close, so the rest of onCreate still runs and
            // builds the layout.
            finish();
        }
        // Set before any static method runs, because refreshTable creates its row layouts with
        // this activity.
        activity = this;
        setContentView(R.layout.new_event_list_layout);
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();

        // A value of 0 means no event date was chosen, so both calendars keep the current time.
        if (StaticValues.selectedEventDate != 0) {
            minCalendar.setTimeInMillis(StaticValues.selectedEventDate);
            maxCalendar.setTimeInMillis(StaticValues.selectedEventDate);

        }
        // Both bounds become 06:00:00 of the same day, and only the milliseconds from getInstance
        // remain. After dividing by 1000 they give the same second, so the strict test in
        // setSelectedDate matches no event and refreshTable falls back to listing every event.
        minCalendar.set(minCalendar.get(Calendar.YEAR), minCalendar.get(Calendar.MONTH), minCalendar.get(Calendar.DAY_OF_MONTH), 6, 0, 0);
        maxCalendar.set(maxCalendar.get(Calendar.YEAR), maxCalendar.get(Calendar.MONTH), maxCalendar.get(Calendar.DAY_OF_MONTH), 6, 0, 0);

        // Bound before selectSingleDate and setSelectedDate are called below, because both end in
        // refreshTable, which uses this container.
        eventTableList = (LinearLayout) findViewById(R.id.eventTableList);

        playTitle = (TextView) findViewById(R.id.playTitle);
        calendarView = (RelativeLayout) findViewById(R.id.calendarView);

        categoryImg = (ImageView) findViewById(R.id.categoryImg);

        title = (TextView) findViewById(R.id.title);
        backBtn = (ImageButton) findViewById(R.id.backBtn);

        title.setText(getString(R.string.ChooseDate));
        context = this;
        // A fresh instance always starts with a null field. The clear branch keeps the list from
        // holding times twice if it is already filled.
        if (playDatetimes == null) {
            playDatetimes = new ArrayList<Long>();
        } else {
            playDatetimes.clear();
        }
        // Returning here keeps the loops below from reading a missing play or event list.
        if (StaticValues.selectedPlay == null || StaticValues.selectedPlay.Events == null) {
            finish();
            return;
        }

        // A single event needs no date selection
        if (StaticValues.selectedPlay.Events.size() == 1) {
            StaticValues.selectedEventDetails = StaticValues.selectedPlay.Events.get(0);
            Intent myIntent = new Intent(activity,
                    EventsSectionSelectActivity.class);
            startActivity(myIntent);
            // finish() does not end onCreate, so the loops and calendar setup below still run for
            // this instance before it closes.
            finish();
        }
        // Converting each event's date string here fills LEventDate in seconds, which the calendar
        // and the range filter both compare against.
        for (int i = 0; i < StaticValues.selectedPlay.Events.size(); i++) {
            StaticValues.selectedPlay.Events.get(i).stringDateToLong();
            playDatetimes.add(StaticValues.selectedPlay.Events.get(i).LEventDate);
        }

        // One collected time means the play has one event, so the selection is narrowed to that
        // exact second.
        if (playDatetimes.size() == 1) {
            selectSingleDate(StaticValues.selectedPlay.Events.get(0).LEventDate);
        }

        playTitle.setText(StaticValues.selectedPlay.Title);
        // A fresh list replaces whatever selectSingleDate stored, and setSelectedDate then fills
        // it from the day bounds.
        events = new ArrayList<EventsEvent>();
        setSelectedDate(minCalendar, maxCalendar);
        // Picks the gray category icon: a theme icon when the theme provides one, otherwise a
        // bundled drawable. For Art, Happennings and Public there is no bundled fallback, so
        // StaticValues.mainImageDrawable keeps whatever value it held before.
        switch (StaticValues.currentPlayType) {
            case Theater:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.theaterGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.theatre_grey);

                }
                break;
            case Music:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.musicGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.music_grey);
                }
                break;
            case Dance:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.danceGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.dance_grey);
                }
                break;
            case Cinema:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.cinemaGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.cinema_grey);
                }
                break;
            case Conference:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.conferenceGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.conference_grey);
                }
                break;
            case Festival:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.festivalGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_festival_grey);

                }
                break;
            case Musical:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.musicalGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_musical_grey);

                }
                break;
            case Opera:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.operaGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.show_grey);

                }
                break;
            case Show:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.showGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.showGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.show_grey);

                }
                break;
            case Sports:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.sportsGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.sports_grey);

                }
                break;
            case Art:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.artGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.artGrayIcon;
                }
                break;
            case Happennings:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.happeningsGrayIcon;
                }
                break;
            case MultipleEvents:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.multipleEventsGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_grey_paralliles_elfest);

                }
                break;
            case Public:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.publicEventGrayIcon;
                }
                break;
            case Restaurant:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.restaurantIconGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_restaurant_grey);

                }
                break;
            case Tour:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconGrayIcon != null) {
                    StaticValues.mainImageDrawable = StaticValues.companyTheme.tourIconGrayIcon;
                } else {
                    StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_tour_grey);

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
        }
        // The chosen icon also stays in StaticValues.mainImageDrawable, where other code can read
        // it.
        categoryImg.setImageDrawable(StaticValues.mainImageDrawable);
        repaint();
        // Clearing first means a rebuilt screen holds only one calendar.
        calendarView.removeAllViews();
        // The current time is passed as maxDate. minDate stays 0, with minDateExists false, unless
        // a play date was stored earlier.
        long maxDate = new Date().getTime();
        long minDate = 0;
        boolean minDateExists = false;
        if (StaticValues.selectedPlayDate != 0) {
            minDate = StaticValues.selectedPlayDate;
            minDateExists = true;
        }


        inCal = new InlineCalendar(activity, minDate, maxDate, playDatetimes, minDateExists);
        calendarView.addView(inCal);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check, so a screen brought back after the main activity ended
        // closes itself.
        if (!StaticValues.mainActAlive) {
            StaticValues.openFlow = false;
        }
        if (!StaticValues.openFlow) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Another instance may already have replaced these statics. Clearing them only when they
        // point at this instance keeps an older screen's teardown from blanking the newer one.
        if (activity == this) {
            activity = null;
            eventTableList = null;
            context = null;
        }
        super.onDestroy();
    }

    /**
     * The View parameter fits the signature Android uses for handlers bound by android:onClick in
     * a layout.
     */
    public void backBtnPressed(View v) {
        finish();
    }

    /**
     * Maps a numeric play type from 0 to 18 to its localized name. For example, 14 gives the
     * Streaming string, while 19 or -1 falls to the default and returns the Play string set on the
     * first line.
     */
    public String getPlayType(int playType) {
        String result = getString(R.string.Play);
        switch (playType) {
            case 0:
                result = getString(R.string.Festival);
                break;
            case 1:
                result = getString(R.string.Theatre);
                break;
            case 2:
                result = getString(R.string.Music);
                break;
            case 3:
                result = getString(R.string.Sports);
                break;
            case 4:
                result = getString(R.string.Dance);
                break;
            case 5:
                result = getString(R.string.Conference);
                break;
            case 6:
                result = getString(R.string.Cinema);
                break;
            case 7:
                result = getString(R.string.Show);
                break;
            case 8:
                result = getString(R.string.Musical);
                break;
            case 9:
                result = getString(R.string.Opera);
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
            case 13:
                result = getString(R.string.Art);
                break;
            case 14:
                result = getString(R.string.Streaming);
                break;
            case 15:
                result = getString(R.string.Tour);
                break;
            case 16:
                result = getString(R.string.Movie);

                break;
            case 17:
                result = getString(R.string.Restaurant);
                break;
            case 18:
                result = getString(R.string.EscapeRoom);
                break;
            default:

                break;
        }
        return result;
    }

    /**
     * The date is converted to milliseconds, and the range ends lie one second before and one
     * second after it.
     */
    public static void selectSingleDate(long date) {
        Calendar minCalx = Calendar.getInstance();
        Calendar maxCalx = Calendar.getInstance();

        // date is in seconds
        minCalx.setTimeInMillis(date * 1000 - 1000);
        maxCalx.setTimeInMillis(date * 1000 + 1000);

        setSelectedDate(minCalx, maxCalx);
    }

    /**
     * Refills the static events list with the play's events strictly between the two bounds,
     * compared in whole seconds, and then redraws the rows. StaticValues.selectedPlay and its
     * Events must be non-null when the bounds are given. Null bounds leave the list empty, so
     * refreshTable shows all events.
     */
    public static void setSelectedDate(Calendar minCal, Calendar maxCal) {
        if (events == null) {
            events = new ArrayList<EventsEvent>();
        }
        events.clear();
        if (minCal != null && maxCal != null) {
            for (int i = 0; i < StaticValues.selectedPlay.Events.size(); i++) {
                // A LEventDate of 0 means the string was never converted, so it is converted on
                // demand before comparing.
                if (StaticValues.selectedPlay.Events.get(i).LEventDate == 0) {
                    StaticValues.selectedPlay.Events.get(i).stringDateToLong();
                }
                // Both ends are exclusive. An event exactly at either bound is left out, and equal
                // bounds match nothing.
                if ((minCal.getTimeInMillis() / 1000 < StaticValues.selectedPlay.Events
                        .get(i).LEventDate && (maxCal.getTimeInMillis() / 1000 > StaticValues.selectedPlay.Events
                        .get(i).LEventDate))) {
                    events.add(StaticValues.selectedPlay.Events.get(i));
                }
            }
            refreshTable();
        } else {
            refreshTable();
        }
    }

    /**
     * Rebuilds the rows from scratch: one row per matched event, or one per play event when
     * nothing matched. If the play has no events, the container is hidden instead.
     */
    public static void refreshTable() {
        SimpleDateFormat dateOfMonthF = new SimpleDateFormat("dd/MM/yyyy , HH:mm", Locale.getDefault());
        SimpleDateFormat HourF = new SimpleDateFormat("HH", Locale.getDefault());
        HourF.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Removing the old rows first keeps repeated calls from stacking duplicates.
        eventTableList.removeAllViews();
        if (events != null && events.size() > 0) {
            for (int i = 0; i < events.size(); i++) {
                EmtyLayout eventLayout = new EmtyLayout(activity);
                eventLayout.setVisibility(View.VISIBLE);
                // LEventDate is in seconds, so it is multiplied by 1000 to give milliseconds. The
                // play's merchant code goes along with it.
                StaticValues.offsetDate(events.get(i).LEventDate * 1000, StaticValues.selectedPlay.MerchantCode);
                eventTableList.addView(eventLayout);
            }


        } else {
            // Nothing in the selected range: list every event of the play
            if (StaticValues.selectedPlay != null && StaticValues.selectedPlay.Events != null && StaticValues.selectedPlay.Events.size() > 0) {
                for (int i = 0; i < StaticValues.selectedPlay.Events.size(); i++) {
                    EmtyLayout eventLayout = new EmtyLayout(activity);

                    // Same on-demand conversion as in setSelectedDate, because this branch may run
                    // before any date string was converted.
                    if (StaticValues.selectedPlay.Events.get(i).LEventDate == 0) {
                        StaticValues.selectedPlay.Events.get(i).stringDateToLong();
                    }
                    StaticValues.offsetDate(StaticValues.selectedPlay.Events.get(i).LEventDate * 1000, StaticValues.selectedPlay.MerchantCode);

                    eventTableList.addView(eventLayout);
                }
            } else {
                eventTableList.setVisibility(View.GONE);
            }
        }
    }
}
