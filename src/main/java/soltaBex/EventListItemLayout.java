/*
 * Builds one row of the events list from a single event. It inflates the row layout into itself,
 * then fills in the venue, an optional title, the caller's text, a seat icon, the discount and the
 * lowest price, and applies the shared theme colours when one is set. Clicking the row copies the
 * event and its disabled payment methods into shared static state, then asks the hosting activity
 * to load the event's details.
 */
package soltaBex;

import Statics.StaticValues;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.EventsListActivity_v2;
import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class EventListItemLayout extends RelativeLayout {

    TextView titleTxt, eventTitleTxt, eventTime, discountDescription, priceTxt, from;
    ImageView seatAvailabilityIcon, arrow;
    public EventGroupEvent event;
    String title;
    boolean showEventName;
    RelativeLayout eventListItemLayout;
    Context context;
    SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm", Locale.US);
    SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

    /**
     * Stores every input before calling initItem, which reads event, title, showEventName and
     * context. The context must be an EventsListActivity_v2, because the click handler casts it to
     * that type.
     */
    public EventListItemLayout(Context context, EventGroupEvent eventID, String desc, boolean showEventName) {
        super(context);
        this.context = context;
        event = eventID;
        this.title = desc;
        this.showEventName = showEventName;

        initItem();
    }

    public void initItem(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the parent attaches the row's views to this layout, so the
        // findViewById lookups below, which must come after it, can find them.
        inflater.inflate(R.layout.event_list_item, this);

        titleTxt = (TextView) findViewById(R.id.titleTxt);
        eventListItemLayout = (RelativeLayout) findViewById(R.id.eventListItemLayout);
        seatAvailabilityIcon = (ImageView) findViewById(R.id.seatAvailabilityIcon);
        eventTitleTxt = (TextView) findViewById(R.id.eventTitleTxt);
        eventTime = (TextView) findViewById(R.id.eventTime);
        discountDescription = (TextView) findViewById(R.id.discountDescription);
        priceTxt = (TextView) findViewById(R.id.priceTxt);
        from =  (TextView) findViewById(R.id.from);
        arrow = (ImageView) findViewById(R.id.arrow);

        timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));


        // event.Venue must be non-null here, and its BuildName must be non-null for the contains
        // call below.
        eventTime.setText(event.Venue.Name);
        String loc = event.Venue.BuildName;
        String rr = "";
        // Drops ", Location" from the building name so the location shows only once, after the
        // bold part. Example: BuildName "Hall A, Athens" with Location "Athens" gives "<b>Hall
        // A</b>, Athens". replace treats rr as plain text.
        if (loc.contains(", " + event.Location)){
            rr = ", " + event.Location;
        }
        loc = loc.replace(rr , "");
        loc = "<b>" + loc + "</b>";
        titleTxt.setText(Html.fromHtml(loc + ", " + event.Location));

        // The title row appears only when the caller asked for it and the title is non-empty;
        // otherwise GONE removes it so it takes no space.
        if (showEventName && event.Title != null &&  !event.Title.equalsIgnoreCase("")) {
            eventTitleTxt.setText(event.Title);
            eventTitleTxt.setVisibility(View.VISIBLE);
        }
        else {
            eventTitleTxt.setVisibility(View.GONE);
        }

        // The time row ends up showing the desc text passed to the constructor, replacing the
        // venue name set above.
        eventTime.setText(title);

        // Values other than 0, 1 and 2 match no case and leave the icon the inflated layout
        // defines.
        switch (event.SeatsAvailability){

            case 0: //in stock
                seatAvailabilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_seatsplenty));
                break;
            case 1: //mid_stock
                seatAvailabilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_seatslimited));
                break;
            case 2: //small_stock
                seatAvailabilityIcon.setImageDrawable(getResources().getDrawable(R.drawable.a_seatsverylimited));
                break;

        }

        // A missing discount name is written back into the event as an empty string, so the field
        // shows blank and later readers of event see "" too.
        if (event.DiscountName == null)
                event.DiscountName = "";

        discountDescription.setText(event.DiscountName);

        // Without a company theme, the price texts and the arrow keep the colours and image from
        // the layout.
        if (StaticValues.companyTheme != null) {
            priceTxt.setTextColor(StaticValues.companyTheme.priceColorRed);
            from.setTextColor(StaticValues.companyTheme.priceColorRed);

            if (StaticValues.companyTheme.priceImagePointer != null)
                arrow.setImageDrawable(StaticValues.companyTheme.priceImagePointer);
        }

        priceTxt.setText(context.getResources().getString(R.string.coinSymbol)  + StaticValues.doubleToStringFormated(event.LowestPrice));

        eventListItemLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // The chosen event is stored in shared static state before the payment flags are
                // set and before the detail request.
                StaticValues.selectedEventDetails_v2 = event;

                // Codes 0, 1 and 2 in DisabledPaymentMethods set the cash, card and wallet flags.
                // Each flag is assigned on every click, so a null list or an absent code resets it
                // to false instead of keeping the previous event's value.
                if ( StaticValues.selectedEventDetails_v2.DisabledPaymentMethods != null && StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(0))
                    StaticValues.Events_DisableCashPayment = true;
                else
                    StaticValues.Events_DisableCashPayment = false;

                if ( StaticValues.selectedEventDetails_v2.DisabledPaymentMethods != null && StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(1))
                    StaticValues.DisableCardPayment = true;
                else
                    StaticValues.DisableCardPayment = false;

                if ( StaticValues.selectedEventDetails_v2.DisabledPaymentMethods != null && StaticValues.selectedEventDetails_v2.DisabledPaymentMethods.contains(2))
                    StaticValues.DisableWalletPayment = true;
                else
                    StaticValues.DisableWalletPayment = false;

                ((EventsListActivity_v2) context).getEventDetails();

            }
        });

    }

}
