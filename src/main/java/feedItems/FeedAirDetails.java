/*
 * Gson-mapped air booking detail that pairs the flight booking request with its human-readable
 * summary.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import syteVio.FlightBookingRequest;

public class FeedAirDetails {

    @SerializedName("BookRequest")
    public FlightBookingRequest BookRequest;
    @SerializedName("HumanReadableInfo")
    public FeedAirHumanReadableInfo HumanReadableInfo;

}
