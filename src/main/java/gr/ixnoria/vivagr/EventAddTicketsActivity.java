/*
 * Lets the user pick how many tickets of each discount to buy for the zone chosen on an earlier
 * screen, keeps a running price total, and routes to the next step of the purchase. onCreate
 * builds one DiscountRow per discount of StaticValues.selectedZone, then getSeatsInfo posts a
 * seat-info request on a worker thread and records in StaticValues.hasSeatInfo whether a seat-info
 * screen should follow. The static totalSum recomputes the price and person count from the rows
 * and enables the continue button. continueBtnPressed rebuilds the order from the current counts
 * and stores it, with summary texts, in StaticValues for the activities it starts.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.gson.Gson;

import soltaBex.DiscountRow;
import soltaBex.GetSeatInfoRequest;
import soltaBex.GetSeatInfoResponse;
import soltaBex.PlaceEventOrder;
import soltaBex.PlaceEventOrderSeatgroup;
import soltaBex.PlayTypes;
import soltaBex.SeatId;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * myTracker, mProgressDialog, dopost, dismissmProgress, singleBtnDialog and loginChoice are used
 * here but not declared here, so they come from BaseActivity or its ancestors.
 */
public class EventAddTicketsActivity extends BaseActivity {

    /**
     * Set in onCreate to the most recently created instance. The static totalSum uses it for
     * resources, and the worker thread in getSeatsInfo passes it to singleBtnDialog.
     */
    static Activity activity;
    Gson gson;

    /**
     * Static so that the static totalSum can write the price; each onCreate rebinds it to the new
     * layout.
     */
    static TextView priceTxt;
    TextView areaTxt;
    TextView eventDescription;
    TextView playTitle;
    ImageButton backBtn;
    /**
     * Static for totalSum, which enables it only while at least one ticket is counted.
     */
    static Button continueBtn;

    /**
     * Holds only DiscountRow children, as added by addDiscounts. totalSum, createPlaceOrderObj and
     * createDummySelectedInfoRequestObj cast every child they read to DiscountRow.
     */
    static LinearLayout discountRows;
    /**
     * Recomputed from zero on every totalSum call. continueBtnPressed reads it for the person
     * count and the ticket label.
     */
    static int totalPersons;
    /**
     * Rounded to two decimals after each addition in totalSum, and copied to
     * StaticValues.totalPriceEvent.
     */
    static double totalSum;
    /**
     * Created in onCreate and handed to dopost for the seat-info call.
     */
    ManagedClient getSeatInfoClient;
    Thread getSeatInfoThread;
    /**
     * A field rather than a local, so that both the worker Runnable and the UI Runnable it posts
     * can read the same parsed result.
     */
    GetSeatInfoResponse response;
    LinearLayout serverMessageLayout;
    TextView serverMessageTxt;
    ArrayList<SeatId> seatIds;

    /**
     * All three formatters are set to UTC in onCreate. They therefore print the fields of the Date
     * returned by StaticValues.offsetDate without adding the device's zone offset. Weekday and
     * month names follow the device locale.
     */
    SimpleDateFormat timeformat = new SimpleDateFormat("dd/MM, HH:mm", Locale.getDefault());
    SimpleDateFormat timeformatDay = new SimpleDateFormat("EEEE dd/MM, HH:mm", Locale.getDefault());
    SimpleDateFormat dateOfMonthF = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());
    ImageView categoryImg;


    /**
     * The analytics screen name depends on the play type. Movie and Cinema share the cinema label,
     * and every other type reports the events label.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (StaticValues.currentPlayType == PlayTypes.Movie || StaticValues.currentPlayType == PlayTypes.Cinema) {
            StaticValues.sendAnalyticsView(myTracker, "Cinema - Tickets Selection");
        } else {
            StaticValues.sendAnalyticsView(myTracker, "Events - Tickets Selection");
        }

    }

    /**
     * Applies StaticValues.companyTheme to the header, price text and back icon. With no theme,
     * the layout's own colours stay. For header_Seperator_Line, 0 hides the separator, 1 shows it
     * in its layout colour, and any other value is shown and used as its background colour.
     * priceTxt and backBtn must already be bound, which is why onCreate calls this only after its
     * findViewById calls. Calling it earlier throws a NullPointerException.
     */
    public void repaint() {

        if (StaticValues.companyTheme != null) {

            LinearLayout lineSeperator = findViewById(R.id.lineSeperator);
            RelativeLayout tabBar = findViewById(R.id.tabBar);

            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

            if (StaticValues.companyTheme.header_Seperator_Line != 0) {
                lineSeperator.setVisibility(View.VISIBLE);
                if (StaticValues.companyTheme.header_Seperator_Line != 1) {
                    lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
                }
            } else {
                lineSeperator.setVisibility(View.GONE);
            }

            TextView title = findViewById(R.id.title);
            title.setTextColor(StaticValues.companyTheme.headerTextColor);

            if (StaticValues.companyTheme != null) {
                priceTxt.setTextColor(StaticValues.companyTheme.priceColor);
            }

            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);

        }
    }

    /**
     * finish() only schedules the close, so the rest of onCreate still runs. The StaticValues it
     * reads (event details, zone, section) must therefore be filled even when the flow is closed.
     */
    public void onCreate(Bundle savedInstanceState) {

        // When the main activity is gone, the flow is marked closed, so this screen closes rather
        // than continuing a purchase.
        if (!StaticValues.mainActAlive)
            StaticValues.openFlow = false;
        if (!StaticValues.openFlow) {
            finish();
        }

        gson = new Gson();

        // Assigned before super.onCreate so that the static reference exists before any other step
        // of this method.
        activity = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_tickets_layout);

        getSeatInfoClient = new ManagedClient(activity, "GETSEATINFO", 60000, 60000, 1000, true);

        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeformatDay.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));

        playTitle = findViewById(R.id.playTitle);
        eventDescription = findViewById(R.id.eventDescription);
        areaTxt = findViewById(R.id.areaTxt);
        priceTxt = findViewById(R.id.priceTxt);
        discountRows = findViewById(R.id.discountRows);
        categoryImg = findViewById(R.id.categoryImg);

        // The title comes from selectedEventDetails_v2, while the date and venue come from
        // selectedEventDetails, so the earlier screen must have set both.
        playTitle.setText(StaticValues.selectedEventDetails_v2.Title);

        // A stored date of 0 is treated as not yet filled, and stringDateToLong is called to set
        // it first. The value is then multiplied by 1000 before offsetDate, so 3600 becomes
        // 3600000.
        if (StaticValues.selectedEventDetails.LEventDate == 0) {
            StaticValues.selectedEventDetails.stringDateToLong();
        }
        Date date = StaticValues.offsetDate((StaticValues.selectedEventDetails.LEventDate * 1000), "");

        eventDescription.setText(StaticValues.selectedEventDetails.Venue.Name + " " + timeformatDay.format(date));

        backBtn = findViewById(R.id.backBtn);
        continueBtn = findViewById(R.id.continueBtn);

        // Stays disabled until totalSum counts at least one ticket across the rows.
        continueBtn.setEnabled(false);

        serverMessageTxt = findViewById(R.id.serverMessageTxt);
        serverMessageLayout = findViewById(R.id.serverMessageLayout);

        repaint();

        // Chooses the category icon. The theme's icon is used when a theme exists and supplies
        // that icon; otherwise a built-in grey drawable is used. Several types share a fallback
        // drawable, and unlisted types fall back to the theatre icon.
        switch (StaticValues.currentPlayType) {
            case Theater:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.theaterGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.theatre_grey));
                }

                break;
            case Show:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.showGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.showGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.show_grey));
                }

                break;
            case Festival:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.showGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.showGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.show_grey));
                }

                break;
            case Music:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.musicGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.music_grey));
                }

                break;
            case Opera:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.operaGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.show_grey));
                }

                break;
            case Dance:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.danceGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.dance_grey));
                }

                break;
            case Musical:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.musicalGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.show_grey));
                }

                break;
            case Cinema:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.cinemaGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.cinema_grey));
                }

                break;
            case Sports:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.sportsGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.sports_grey));
                }

                break;
            case Conference:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.conferenceGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.conference_grey));
                }

                break;
            case Art:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.artGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.artGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.sports_grey));
                }
                break;
            case Happennings:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.happeningsGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.sports_grey));
                }
                break;
            case MultipleEvents:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.multipleEventsGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.a_grey_paralliles_elfest));
                }
                break;
            case Public:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.publicEventGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.sports_grey));
                }
                break;
            case Restaurant:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.restaurantIconGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.a_restaurant_grey));
                }
                break;
            case Tour:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.tourIconGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.a_tour_grey));
                }
                break;
            case EscapeRoom:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsnGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.escapeRoomsnGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.a_escape_grey));
                }
                break;

            default:
                if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterGrayIcon != null) {
                    categoryImg.setImageDrawable(StaticValues.companyTheme.theaterGrayIcon);
                } else {
                    categoryImg.setImageDrawable(this.getResources().getDrawable(R.drawable.theatre_grey));
                }

                break;

        }

        // The order matters. getSeatsInfo reaches createDummySelectedInfoRequestObj, which reads
        // discountRows child 0, so the rows must exist first. A zone with no discounts leaves that
        // child null, and reading dr.discount then throws.
        addDiscounts();
        getSeatsInfo();

    }

    /**
     * Shows the progress dialog, prepares the order and request on the UI thread, then posts the
     * request from a new thread. A parsed ResultCode of 0 sets hasSeatInfo to true. Code 305 sets
     * it to false and shows the server's ErrorDescription in serverMessageLayout. Any other code
     * opens a dialog with the server's title and text. A null or unparseable reply opens a dialog
     * with localized strings. continueBtnPressed later branches on hasSeatInfo.
     */
    public void getSeatsInfo() {

        mProgressDialog.show();

        // createPlaceOrderObj fills one seat group per row. The next call then replaces those
        // groups with a single group taken from the first row.
        StaticValues.selectedPlaceEventOrder = createPlaceOrderObj();
        createDummySelectedInfoRequestObj();

        // The network call runs off the main thread. The result is applied to views only through
        // runOnUiThread.
        getSeatInfoThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String requestJson = gson.toJson(StaticValues.selectedInfoRequestObj);
                String responceString = dopost(getSeatInfoClient, StaticValues.Event_PickSeats, requestJson, "application/json");

                // Cleared before parsing so that a response from an earlier call is never mistaken
                // for this one.
                response = null;

                // A parse failure leaves response null, which takes the generic-error branch
                // below.
                try {
                    response = gson.fromJson(responceString, GetSeatInfoResponse.class);
                } catch (Exception e) {
                    if (StaticValues.onDebug) {
                        e.printStackTrace();
                    }
                }
                if (response != null && response.Result != null) {
                    // Code 305 follows the success path for the progress dialog, but the UI
                    // Runnable treats it as "no seat info" and shows the server's message.
                    if (response.Result.ResultCode == 0 || response.Result.ResultCode == 305 || response.Result.ResultCode == 0) {

                        dismissmProgress();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (response.Result.ResultCode == 305) {
                                    serverMessageLayout.setVisibility(View.VISIBLE);
                                    serverMessageTxt.setText(response.Result.ErrorDescription);

                                    StaticValues.hasSeatInfo = false;
                                } else {
                                    StaticValues.hasSeatInfo = true;
                                }
                            }
                        });

                    } else {
                        // These defaults are replaced by the server's ErrorTitle and
                        // ErrorDescription only when those are not null.
                        String title = "Unexpected Error";
                        String msg = "Please try again later";

                        if (response.Result.ErrorTitle != null) {
                            title = response.Result.ErrorTitle;
                        }
                        if (response.Result.ErrorDescription != null) {
                            msg = response.Result.ErrorDescription;
                        }

                        dismissmProgress();
                        singleBtnDialog(title, msg, "Return", activity, true);
                    }

                } else {
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                }
            }
        });

        getSeatInfoThread.start();

    }

    /**
     * Repeats the flow check from onCreate, so returning to this screen after the flow was closed
     * finishes it. The Facebook install publish runs only when no company theme is set.
     */
    protected void onResume() {
        super.onResume();

        if (!StaticValues.mainActAlive)
            StaticValues.openFlow = false;
        if (!StaticValues.openFlow) {
            finish();
        }

        if (StaticValues.companyTheme == null) {
            Settings.publishInstallAsync(this, StaticValues.fbKey);
        }
    }

    /**
     * Clears the container first, so calling this again rebuilds the rows rather than appending
     * duplicates. A null Discounts list leaves the container empty. Rows keep the order of the
     * Discounts list, which createPlaceOrderObj keeps in turn.
     */
    public void addDiscounts() {
        discountRows.removeAllViews();

        for (int i = 0; StaticValues.selectedZone.Discounts != null && i < StaticValues.selectedZone.Discounts.size(); i++) {
            discountRows.addView(new DiscountRow(this, StaticValues.selectedZone.Discounts.get(i)));
        }
    }

    /**
     * Walks every row, adding its ticket count to totalPersons and its row price to totalSum. The
     * sum is rounded after each addition. For example, rows priced 12.5 and 7.333 give 12.5 and
     * then 19.833, which rounds to 19.83. The total is stored for checkout and shown after the
     * currency symbol. The continue button is enabled only when more than zero tickets are
     * counted. This relies on onCreate having set activity, priceTxt, continueBtn and
     * discountRows.
     */
    public static void totalSum() {
        totalSum = 0;
        totalPersons = 0;

        for (int i = 0; i < discountRows.getChildCount(); i++) {
            DiscountRow tmp = (DiscountRow) discountRows.getChildAt(i);

            double rowPrice = tmp.getRowPrice();
            int personCount = tmp.getTicketCount();
            totalPersons += personCount;

            totalSum = twoDecimalsDouble(totalSum + rowPrice);
        }

        StaticValues.totalPriceEvent = totalSum;
        priceTxt.setText(activity.getResources().getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(totalSum));

        if (totalPersons > 0) {
            continueBtn.setEnabled(true);
        } else {
            continueBtn.setEnabled(false);
        }
    }

    /**
     * Scales by 100, rounds half up with Math.round, casts to int and divides by 100.0. For
     * example, 19.833 becomes 1983.3, then 1983, then 19.83. The int cast keeps results correct
     * only while fullDouble * 100 stays within int range, about 21.4 million.
     */
    public static double twoDecimalsDouble(double fullDouble) {

        return (0.00 + ((int) (Math.round(fullDouble * 100))) / 100.00);

    }

    /**
     * Merges all seat groups of the current order into one request group whose Quantity is their
     * sum. Quantities of 2 and 1, for example, give 3. Section and zone come from the first group.
     * If the order has no groups, the index failure is caught and both are set to 0. DiscountId is
     * left unset here. This must run after createPlaceOrderObj so that it sees the current counts.
     */
    public void createSelectedInfoRequestObj() {
        StaticValues.selectedInfoRequestObj = new GetSeatInfoRequest();
        long quantity = 0;
        for (int i = 0; i < StaticValues.selectedPlaceEventOrder.SeatGroups.length; i++) {
            quantity += StaticValues.selectedPlaceEventOrder.SeatGroups[i].Quantity;
        }
        StaticValues.selectedInfoRequestObj.EventId = StaticValues.selectedPlaceEventOrder.EventId;
        StaticValues.selectedInfoRequestObj.SeatGroup = new PlaceEventOrderSeatgroup();
        StaticValues.selectedInfoRequestObj.SeatGroup.Quantity = quantity;
        try {
            StaticValues.selectedInfoRequestObj.SeatGroup.SectionId = StaticValues.selectedPlaceEventOrder.SeatGroups[0].SectionId;
            StaticValues.selectedInfoRequestObj.SeatGroup.ZoneId = StaticValues.selectedPlaceEventOrder.SeatGroups[0].ZoneId;
        } catch (Exception e) {
            StaticValues.selectedInfoRequestObj.SeatGroup.SectionId = 0;
            StaticValues.selectedInfoRequestObj.SeatGroup.ZoneId = 0;
        }
    }

    /**
     * Replaces the order's seat groups with a single group built from the first row's discount and
     * count and the selected section and zone. The seat-info request always asks about one seat
     * (Quantity 1) of that first discount, whatever counts are chosen. The try block reads section
     * and zone back from the group just built, and falls back to 0 for both if that read throws.
     */
    public void createDummySelectedInfoRequestObj() {
        StaticValues.selectedPlaceEventOrder.SeatGroups = new PlaceEventOrderSeatgroup[1];
        DiscountRow dr = (DiscountRow) discountRows.getChildAt(0);

        StaticValues.selectedPlaceEventOrder.SeatGroups[0] = new PlaceEventOrderSeatgroup();
        StaticValues.selectedPlaceEventOrder.SeatGroups[0].DiscountId = dr.discount.Id;
        StaticValues.selectedPlaceEventOrder.SeatGroups[0].Quantity = dr.ticketCount;
        StaticValues.selectedPlaceEventOrder.SeatGroups[0].SectionId = StaticValues.selectedSection.Id;
        StaticValues.selectedPlaceEventOrder.SeatGroups[0].ZoneId = StaticValues.selectedZone.id;

        StaticValues.selectedInfoRequestObj = null;
        StaticValues.selectedInfoRequestObj = new GetSeatInfoRequest();
        StaticValues.selectedInfoRequestObj.SeatGroup = new PlaceEventOrderSeatgroup();
        StaticValues.selectedInfoRequestObj.SeatGroup.DiscountId = dr.discount.Id;
        StaticValues.selectedInfoRequestObj.SeatGroup.Quantity = 1;
        StaticValues.selectedInfoRequestObj.SeatGroup.SectionId = StaticValues.selectedSection.Id;
        StaticValues.selectedInfoRequestObj.SeatGroup.ZoneId = StaticValues.selectedZone.id;
        StaticValues.selectedInfoRequestObj.EventId = StaticValues.selectedPlaceEventOrder.EventId;
        try {
            StaticValues.selectedInfoRequestObj.SeatGroup.SectionId = StaticValues.selectedPlaceEventOrder.SeatGroups[0].SectionId;
            StaticValues.selectedInfoRequestObj.SeatGroup.ZoneId = StaticValues.selectedPlaceEventOrder.SeatGroups[0].ZoneId;
        } catch (Exception e) {
            StaticValues.selectedInfoRequestObj.SeatGroup.SectionId = 0;
            StaticValues.selectedInfoRequestObj.SeatGroup.ZoneId = 0;
        }

    }

    /**
     * Builds a new order with one seat group per row, in row order, including rows whose count is
     * 0. Every group shares the selected section, the zone and the zone's HasCoupon flag. The
     * stored play id is a side effect that later screens read.
     */
    public PlaceEventOrder createPlaceOrderObj() {
        PlaceEventOrder placeEventOrder = new PlaceEventOrder();

        placeEventOrder.MACAddress = StaticValues.currentMacAddress;
        placeEventOrder.EventId = StaticValues.selectedEventDetails.id;
        // The checkout asks Event_GetPrice for this play.
        StaticValues.selectedPlayId = StaticValues.selectedEventDetails.PlayId;

        placeEventOrder.SeatGroups = new PlaceEventOrderSeatgroup[discountRows.getChildCount()];

        for (int i = 0; i < discountRows.getChildCount(); i++) {
            DiscountRow dr = (DiscountRow) discountRows.getChildAt(i);

            placeEventOrder.SeatGroups[i] = new PlaceEventOrderSeatgroup();
            placeEventOrder.SeatGroups[i].DiscountId = dr.discount.Id;
            placeEventOrder.SeatGroups[i].Quantity = dr.ticketCount;
            placeEventOrder.SeatGroups[i].SectionId = StaticValues.selectedSection.Id;
            placeEventOrder.SeatGroups[i].ZoneId = StaticValues.selectedZone.id;
            placeEventOrder.SeatGroups[i].HasCoupon = StaticValues.selectedZone.HasCoupon;
        }
        return placeEventOrder;
    }

    /**
     * Rebuilds the order and the merged seat request from the current counts, replacing what
     * getSeatsInfo stored. Events that require ticket-holder details go to the personal-info
     * screen with the person count. Otherwise the checkout summary is filled, and the next screen
     * is chosen by hasSeatInfo, then by login state, then by account type.
     */
    public void continueBtnPressed(View v) {

        StaticValues.selectedPlaceEventOrder = createPlaceOrderObj();
        createSelectedInfoRequestObj();

        if (StaticValues.selectedEventDetails.RequiresTicketPerson) {
            StaticValues.selectedPersonsCount = totalPersons;
            Intent myIntent = new Intent(this, EventsCustomerPersonalInfoActivity.class);
            startActivity(myIntent);
        } else {
            StaticValues.checkoutShowSecondary = false;
            if (StaticValues.selectedEventDetails.LEventDate == 0) {
                StaticValues.selectedEventDetails.stringDateToLong();
            }

            Date date = StaticValues.offsetDate((StaticValues.selectedEventDetails.LEventDate * 1000), "");

            StaticValues.mainFirstDetails = StaticValues.selectedEventDetails_v2.Title;
            StaticValues.mainSecondDetails = StaticValues.selectedEventDetails.Venue.Name;
            String ts = "";

            // Any count other than 1 uses the plural string, so 3 gives "3 " followed by Tickets,
            // while 1 uses Ticket.
            if (totalPersons != 1) {
                ts = "" + totalPersons + " " + getString(R.string.Tickets);
            } else {
                ts = "" + totalPersons + " " + getString(R.string.Ticket);
            }

            // The event's own date string is preferred, and the formatted LEventDate is used only
            // when that string is null or empty.
            if (StaticValues.selectedEventDetails.sEventDate == null || StaticValues.selectedEventDetails.sEventDate.equalsIgnoreCase("")) {
                StaticValues.mainThirdDetails = "" + timeformatDay.format(date) + ", " + ts;
            } else {
                StaticValues.mainThirdDetails = "" + StaticValues.selectedEventDetails.sEventDate + ", " + ts;
            }

            // mainImageDrawable is assigned only in the else branch. When a theme with a
            // theaterGrayIcon exists, it keeps whatever value it already held. Inside the switch,
            // each case still checks for a theme, because a theme without theaterGrayIcon also
            // reaches it. Unlisted types here fall back to the show icon.
            if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterGrayIcon != null) {
            } else {

                switch (StaticValues.currentPlayType) {
                    case Theater:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.theaterGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.theatre_grey);
                        }

                        break;
                    case Show:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.showGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.showGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.show_grey);
                        }

                        break;
                    case Festival:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.festivalGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.show_grey);
                        }

                        break;
                    case Music:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.musicGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.music_grey);
                        }

                        break;
                    case Opera:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.operaGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.show_grey);
                        }

                        break;
                    case Dance:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.danceGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.dance_grey);
                        }

                        break;
                    case Musical:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.musicalGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.show_grey);
                        }
                        break;
                    case Cinema:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.cinemaGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.cinema_grey);
                        }

                        break;
                    case Sports:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.sportsGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.sports_grey);
                        }
                        break;
                    case Conference:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.conferenceGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.conference_grey);
                        }
                        break;
                    case Art:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.artGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.artGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.a_grey_art_elfest);
                        }
                        break;
                    case Happennings:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.happeningsGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.a_grey_dromena_elfest);
                        }
                        break;
                    case MultipleEvents:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.multipleEventsGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.a_grey_dromena_elfest);
                        }
                        break;
                    case Public:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.publicEventGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.a_grey_paralliles_elfest);
                        }
                        break;
                    case Restaurant:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.restaurantIconGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.a_restaurant_grey);
                        }
                        break;
                    case Tour:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.tourIconGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.a_tour_grey);
                        }
                        break;
                    case EscapeRoom:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsnGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.escapeRoomsnGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.a_escape_grey);
                        }
                        break;
                    default:
                        if (StaticValues.companyTheme != null && StaticValues.companyTheme.showGrayIcon != null) {
                            StaticValues.mainImageDrawable = StaticValues.companyTheme.showGrayIcon;
                        } else {
                            StaticValues.mainImageDrawable = this.getResources().getDrawable(R.drawable.show_grey);
                        }

                        break;

                }

            }

            // Takes the total that totalSum last stored, so it reflects the counts as of the most
            // recent row change.
            StaticValues.checkoutTotalPrice = StaticValues.totalPriceEvent;

            StaticValues.categoryEnum = WalletItemCategory.tickets;

            // hasSeatInfo is written by getSeatsInfo's UI Runnable once the server answers with
            // code 0 or 305.
            if (StaticValues.hasSeatInfo) {
                Intent myIntent = new Intent(getBaseContext(), EventsSeatsInfoActivity.class);
                startActivity(myIntent);
            } else {
                // A customer with a non-null, non-empty Token counts as logged in. Anyone else
                // goes through loginChoice.
                if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {

                    // An account whose Type is 1 is sent to ResellerCustomerInfoActivity first.
                    // Other accounts, or no selected account, go straight to checkout.
                    if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
                        askForCustomerInfo();
                    } else {
                        Intent i = new Intent(activity, CheckoutActivity.class);
                        activity.startActivity(i);
                    }
                } else {
                    loginChoice();
                }

            }

        }

    }

    /**
     * Passes the string extra "type" with the value "events" for ResellerCustomerInfoActivity to
     * read.
     */
    public void askForCustomerInfo() {
        Intent myIntent = new Intent(this, ResellerCustomerInfoActivity.class);
        myIntent.putExtra("type", "events");
        startActivity(myIntent);
    }

    /**
     * Closes only this screen. The StaticValues fields written here keep their values.
     */
    public void backBtnPressed(View v) {
        finish();
    }

}
