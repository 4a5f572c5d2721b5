/*
 * Gson-mapped event booking detail that pairs the event order request with its readable summary.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import soltaBex.PlaceEventOrder;

public class FeedEventsDetails {

    @SerializedName("BookRequest")
    public PlaceEventOrder           BookRequest;
    @SerializedName("HumanReadableInfo")
    public FeedEventsHumanReadableInfo HumanReadableInfo;

}
