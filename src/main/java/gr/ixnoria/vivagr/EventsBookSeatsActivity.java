/*
 * Loads the seat and price options for StaticValues.selectedEvent from a server, shows them as an
 * expandable list with one group per venue zone, and keeps a running ticket total. onCreate binds
 * the views and creates separate ManagedClient instances for fetching details and for placing
 * orders, then getDetailsForSelectedEvent posts a JSON request on a worker thread and hands the
 * finished UI work to the main thread. changeTotalAmmountTxt is static and depends on the static
 * priceTxt and activity fields, so it works only after onCreate has assigned them. buyClicked
 * turns StaticValues.ticketsItemsToBook into a PlaceEventOrder kept in StaticValues, and
 * placeOrder posts a serialized order body and shows an error dialog if the reply cannot be parsed
 * or reports failure.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import soltaBex.EventAreaListItem;
import soltaBex.EventDetailsResponse;
import soltaBex.EventZoneListGroupItem;
import soltaBex.Event_GetDetailsRequest;
import soltaBex.PlaceEventOrder;
import soltaBex.PlaceEventOrderSeatgroup;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Date;

public class EventsBookSeatsActivity extends BaseActivity{

    /**
     * Static so the static changeTotalAmmountTxt can reach them; each new instance overwrites them
     * in onCreate.
     */
    static TextView priceTxt;
    static Activity activity;
    /**
     * Last total computed by changeTotalAmmountTxt, rounded to two decimals and mirrored into
     * StaticValues.totalPriceEvent.
     */
    static double totalPriceDouble = 0;
    /**
     * Filled by the details thread, one group per zone, then passed to the list adapter; nothing
     * shown here ever clears it.
     */
    private ArrayList<EventZoneListGroupItem> ExpListItems;
    static final int IO_BUFFER_SIZE = 4*1024;
    ImageView venueMap;
    Bitmap venueBitmap;
    TextView eventName;
    TextView venueNameTxt;
    EditText tip;
    ViewFlipper tipFlipper;
    TextView tipFirst;
    int tipViva = 1;
    EventDetailsResponse fullEventDetails;
    TextView totalPrice;
    Gson gson;
    /**
     * Written on the main thread in onCreate and read inside worker threads, so volatile makes the
     * assigned clients visible there.
     */
    volatile ManagedClient getEventsClient;
    volatile ManagedClient placeOrderClient;
    PlaceEventOrder completeOrder;
    /**
     * Replaced by the parsed place-order reply, or set to null when parsing fails.
     */
    ticketsPlaceOrder tktpo = new ticketsPlaceOrder();
    private ExpandableListView expandList;
    /**
     * Holds whichever background request was started last; placeOrder reuses this same field for
     * its thread.
     */
    Thread getEventDetailsThread;

    @Override
    protected void onResume(){
    	// finish() does not leave this method, so the checks below and super.onResume still run.
    	if (!StaticValues.mainActAlive){
    		finish();
    	}
        // Closes this screen once the main screen reports that a purchase has just been made.
        if(StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustBoughtSomething){
            finish();
        }
    	if(StaticValues.companyTheme == null){
    		Settings.publishInstallAsync(this, StaticValues.fbKey);
    	}
    	super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.events_book_seats);
        // As in onResume, finish() does not stop the rest of onCreate, so the details request
        // below still starts.
        if (!StaticValues.mainActAlive){
        	finish();
        }
        priceTxt = (TextView) findViewById(R.id.priceTxt);
        eventName = (TextView) findViewById(R.id.eventTitle);
        venueMap = (ImageView) findViewById(R.id.venueMap);
        expandList = (ExpandableListView) findViewById(R.id.expandableseatsList);
        ExpListItems = new ArrayList<EventZoneListGroupItem>();
        // Fetching details and placing orders each get their own client instance.
        getEventsClient = new ManagedClient(this, "GetEvents", 135000, 135000, 100, true);
        placeOrderClient = new ManagedClient(this, "PlaceOrder", 135000, 135000, 100, true);
        venueNameTxt = (TextView) findViewById(R.id.venueName);
        gson = new Gson();
        // Gives worker-thread dialogs and the static total updater a context.
        activity = this;
        mProgressDialog.setCancelable(true);
        getDetailsForSelectedEvent();
        // Shows a total right away from whatever items StaticValues.ticketsItemsToBook already
        // holds; the details request above is still running.
        changeTotalAmmountTxt();
    }

    public void getDetailsForSelectedEvent() {
        mProgressDialog.show();
        getEventDetailsThread = new Thread(new Runnable() {
            public void run() {
                //then get event details 
                Event_GetDetailsRequest req = new Event_GetDetailsRequest();
                req.EventId = StaticValues.selectedEvent.Id;
                // A token is attached only when a session customer exists with a non-empty token;
                // otherwise the request goes without one.
                if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")){
                	//the user is logged in
                	req.Token = StaticValues.mySession.currentCustomer.Token;
                }
                // A stored privilege code is sent as the coupon only when it is non-empty.
                if (StaticValues.paoPrivilege != null && !StaticValues.paoPrivilege.equalsIgnoreCase("")){
                	req.Coupon = StaticValues.paoPrivilege;
                }
                String env = gson.toJson(req);
                String responseString = dopost(getEventsClient, StaticValues.EventDetailsUrl, env, "application/json; charset=utf-8");
                // Reset first so a failed parse leaves null rather than a previous response.
                fullEventDetails = null;
                try{
                    fullEventDetails = gson.fromJson(responseString, EventDetailsResponse.class);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // Three failure cases share one dialog: no parsed body, no Result block, or a
                // non-zero ResultCode, where a server-supplied title or description replaces the
                // default text.
                if (fullEventDetails==null){
                    singleBtnDialog(getString(R.string.UnexpectedError) , getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                    dismissmProgress();
                }
                else if(fullEventDetails.Result==null){
                    dismissmProgress();
                    singleBtnDialog(getString(R.string.UnexpectedError) , getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                }
                else if(fullEventDetails.Result.ResultCode!=0){
                    String title = getString(R.string.UnexpectedError);
                    String msg = getString(R.string.pleaseTryAgainLater);
                    if(fullEventDetails.Result.ErrorTitle!=null){
                        title = fullEventDetails.Result.ErrorTitle;
                    }
                    if(fullEventDetails.Result.ErrorDescription!=null){
                        msg = fullEventDetails.Result.ErrorDescription;
                    }
                    dismissmProgress();
                    singleBtnDialog(title , msg, getString(R.string.Return), activity);
                }
                else{
                    //we got stuff and and ready to make list view
                    //first of all create the list group items etc
                    //for each different price category.

                    for(int i =0; i<fullEventDetails.CEvent.Venue.Zones.length; i++){


                        // Children are the cross product of sections and discounts, ordered by
                        // section: a zone with 2 sections and 3 discounts gives 6 items, and a
                        // zone whose Discounts is null gives none.
                        ArrayList<EventAreaListItem> tmpAreaListItem = new ArrayList<EventAreaListItem>();
                        for(int j=0; j<fullEventDetails.CEvent.Venue.Zones[i].Sections.size(); j++){
                            for(int k=0;fullEventDetails.CEvent.Venue.Zones[i].Discounts != null && k<fullEventDetails.CEvent.Venue.Zones[i].Discounts.size(); k++){
                                // venue name, zone id, 0, discount final price, discount object, section object, min/max quantity, coupon flag
                                EventAreaListItem areaItem = new EventAreaListItem(fullEventDetails.CEvent.Venue.Name, fullEventDetails.CEvent.Venue.Zones[i].id, 0, fullEventDetails.CEvent.Venue.Zones[i].Discounts.get(k).FinalPrice, fullEventDetails.CEvent.Venue.Zones[i].Discounts.get(k), fullEventDetails.CEvent.Venue.Zones[i].Sections.get(j), fullEventDetails.CEvent.Venue.Zones[i].Discounts.get(k).MininumQuantity, fullEventDetails.CEvent.Venue.Zones[i].Discounts.get(k).MaximumQuantity, fullEventDetails.CEvent.Venue.Zones[i].HasCoupon);
                                tmpAreaListItem.add(areaItem);
                            }
                        }


                        //this is the minimum price of the zone
                        double minprice = 999999999999.9d;
                        // Keeps the lowest discount FinalPrice as the zone's starting price, e.g.
                        // discounts of 12.5 and 8 give 8; with no discounts the initial value
                        // stays.
                        for(int b=0 ; fullEventDetails.CEvent.Venue.Zones[i].Discounts != null && b<fullEventDetails.CEvent.Venue.Zones[i].Discounts.size(); b++){
                            if(minprice > fullEventDetails.CEvent.Venue.Zones[i].Discounts.get(b).FinalPrice){
                                minprice = fullEventDetails.CEvent.Venue.Zones[i].Discounts.get(b).FinalPrice;
                            }
                        }


                        // zone color, zone name, zone startingprice(min),zone total quantity, arealist
                        EventZoneListGroupItem tmp = new EventZoneListGroupItem(fullEventDetails.CEvent.Venue.Zones[i].Color, fullEventDetails.CEvent.Venue.Zones[i].Name, minprice, 0, tmpAreaListItem);
                        // Appended from the worker thread before the adapter is built, so the list
                        // is complete by the time the UI runnable reads it.
                        ExpListItems.add(tmp);
                    }
                    // The spinner is dismissed before the list is posted to the UI thread.
                    dismissmProgress();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // The venue line is shown only when the whole chain down to the venue
                            // name exists, otherwise it is hidden.
                            if (fullEventDetails!=null && fullEventDetails.CEvent!=null && fullEventDetails.CEvent.Venue != null && fullEventDetails.CEvent.Venue.Name!= null){
                                venueNameTxt.setVisibility(TextView.VISIBLE);
                                String dd;
                                // A preformatted date from the selected event wins; otherwise
                                // LEventDate is taken as seconds and multiplied by 1000 for Date,
                                // so 60 becomes 60000 ms.
                                if (StaticValues.selectedEventDetails.sEventDate != null && !StaticValues.selectedEventDetails.sEventDate.equalsIgnoreCase("")){
                                	dd = StaticValues.selectedEventDetails.sEventDate + "";
                                }else{
                                	dd = StaticValues.formattedDate(new Date(fullEventDetails.CEvent.LEventDate*1000L))  + "";
                                }
                                
                                venueNameTxt.setText(fullEventDetails.CEvent.Venue.Name + " "  +  dd);
                            }else{
                                venueNameTxt.setText("");
                                venueNameTxt.setVisibility(TextView.GONE);
                            }
                            eventName.setText(fullEventDetails.Play.Title);
                            try{
                                Display display = getWindowManager().getDefaultDisplay();
                                int width = display.getWidth();
                                display.getHeight();
                                // The map is as wide as the display and 70% as tall, truncated to
                                // int: a 1080-pixel width gives 756.
                                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int)(width*0.7));
                                layoutParams.setMargins(5, 5, 5, 5);
                                venueMap.setLayoutParams(layoutParams);
                                venueMap.setImageBitmap(venueBitmap);
                                venueMap.setPadding(4, 4, 4, 4);
                            }catch (Exception e){
                            }
                            // Stored in StaticValues so other code can reach the same adapter
                            // instance.
                            StaticValues.bookExpAdapter = new MyExpandableListAdapter(EventsBookSeatsActivity.this, ExpListItems);
                            expandList.setAdapter(StaticValues.bookExpAdapter);
                        }
                    });
                }
            }
        });
        getEventDetailsThread.start();
    }


    /**
     * Toggles the venue map between visible and gone; GONE also frees its layout space.
     */
    public void showHidemap(View v){
        if (venueMap.getVisibility() == View.VISIBLE){
            venueMap.setVisibility(View.GONE);
        }else{
            venueMap.setVisibility(View.VISIBLE);
        }

    }

    public void backBtnPressed(View v){
		finish();
	}
    /**
     * Rounds each line (price times number) to cents and then rounds the sum again, e.g. 12.345 ×
     * 2 = 24.69 and 5 × 3 = 15 give 39.69; when the list is null the text and totals stay as they
     * were.
     */
    static public void changeTotalAmmountTxt(){
        if(StaticValues.ticketsItemsToBook!=null){
            double newsum;
            double sum = 0;
            for(int i=0; i<StaticValues.ticketsItemsToBook.size(); i++){
                sum += Math.round( (StaticValues.ticketsItemsToBook.get(i).price*StaticValues.ticketsItemsToBook.get(i).number)*100) / 100.0;
            }
            newsum = Math.round(sum*100) / (double)100;
            totalPriceDouble = newsum;
            StaticValues.totalPriceEvent = totalPriceDouble;
            priceTxt.setText( activity.getString(R.string.coinSymbol) + " " + StaticValues.doubleToStringFormated(newsum) );
        }

    }

    /**
     * Builds one seat group per booked item, in list order, and only stores the order in
     * StaticValues.selectedEventOrder; nothing is sent here.
     */
    public void buyClicked(View v){
        completeOrder = new PlaceEventOrder();
        completeOrder.SeatGroups = new PlaceEventOrderSeatgroup[StaticValues.ticketsItemsToBook.size()];
        for(int i=0; i<StaticValues.ticketsItemsToBook.size(); i++){
            completeOrder.SeatGroups[i] = new PlaceEventOrderSeatgroup();
            completeOrder.SeatGroups[i].DiscountId = StaticValues.ticketsItemsToBook.get(i).discountId;
            completeOrder.SeatGroups[i].Quantity = StaticValues.ticketsItemsToBook.get(i).number;
            completeOrder.SeatGroups[i].SectionId = StaticValues.ticketsItemsToBook.get(i).areaId;
            completeOrder.SeatGroups[i].ZoneId = StaticValues.ticketsItemsToBook.get(i).zoneId;
            completeOrder.SeatGroups[i].HasCoupon = StaticValues.ticketsItemsToBook.get(i).hasCoupon;
        }
        // The MAC address is set only when one is known.
        if (StaticValues.currentMacAddress != null){
            completeOrder.MACAddress = StaticValues.currentMacAddress;
        }
        completeOrder.EventId = StaticValues.selectedEvent.Id;
        StaticValues.selectedEventOrder = completeOrder;
    }

    /**
     * Serializes with the same Gson instance used for the other requests, producing the body
     * placeOrder expects.
     */
    public String createOrderEnvelope(PlaceEventOrder order){
        return gson.toJson(order);
    }

    /**
     * Creates a progress dialog if none exists, then reuses it with the order message.
     */
    public void placeOrder(final String env){
        if (mProgressDialog==null){
            mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
        }
        mProgressDialog.setMessage(getString(R.string.PlacingOrderPleaseWait));
        mProgressDialog.show();
        getEventDetailsThread = new Thread(new Runnable() {
            public void run() {
                // Posts the given JSON body as is, with the same content type as the details
                // request.
                String responseString = dopost(placeOrderClient, StaticValues.PlaceEventOrderUrl, env, "application/json; charset=utf-8");
                tktpo = null;
                try{
                    tktpo = gson.fromJson(responseString, ticketsPlaceOrder.class);
                }catch(Exception e){
                    e.printStackTrace();
                }

                // A missing reply and a reply with Success false both lead to the same generic
                // dialog.
                if (tktpo==null){
                    singleBtnDialog(getString(R.string.UnexpectedError) , getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                    dismissmProgress();
                }
                else if(tktpo.Success==false){
                    singleBtnDialog(getString(R.string.UnexpectedError) , getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
                    dismissmProgress();
                }
            }
        });
        getEventDetailsThread.start();
    }

    //-----------------------Classes Used-----------------------
    public class ticketsPlaceOrder{
        /**
         * Maps the JSON key Success; if the reply lacks it the field keeps its default false,
         * which the check in placeOrder treats as failure.
         */
        @SerializedName("Success")
        public boolean Success;
    }
}
