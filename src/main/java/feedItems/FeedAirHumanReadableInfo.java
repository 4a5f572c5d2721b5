package feedItems;

import com.google.gson.annotations.SerializedName;

/**
 * Flight summary shown to the user, read from JSON by Gson: departure and return dates as long
 * values, cities, class of service and passenger count.
 */
public class FeedAirHumanReadableInfo {


    @SerializedName("LDepartureDate")
    public long LDepartureDate;
    @SerializedName("LReturnDate")
    public long LReturnDate;
    @SerializedName("ClassOfService")
    public String ClassOfService;
    @SerializedName("FromCity")
    public String FromCity;
    @SerializedName("ToCity")
    public String ToCity;
    @SerializedName("NumberOfPassengers")
    public int NumberOfPassengers;

}
