package feedItems;

import com.google.gson.annotations.SerializedName;

import soltaBex.EventPlay;
import soltaBex.EventsEvent;
import soltaBex.PlaceEventOrderSeatgroup;

import java.util.ArrayList;

/**
 * Readable event booking summary from JSON: seat groups booked, the event and play shown, and the
 * order ids it produced.
 */
public class FeedEventsHumanReadableInfo {
    @SerializedName("BookingInfo")
    public ArrayList<PlaceEventOrderSeatgroup> BookingInfo;
    @SerializedName("CEvent")
    public EventsEvent                         CEvent;
    @SerializedName("OrderIds")
    public ArrayList<String>                   OrderIds;
    @SerializedName("Play")
    public EventPlay                           Play;
}
