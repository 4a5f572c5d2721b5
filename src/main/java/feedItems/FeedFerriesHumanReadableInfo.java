package feedItems;

import com.google.gson.annotations.SerializedName;

/**
 * Readable ferry trip summary from JSON: departure and return dates as long values and the two
 * ports.
 */
public class FeedFerriesHumanReadableInfo {

    @SerializedName("LDepartureDate")
    public long   LDepartureDate;
    @SerializedName("LReturnDate")
    public long   LReturnDate;
    @SerializedName("FromPort")
    public String FromPort;
    @SerializedName("ToPort")
    public String ToPort;
}
