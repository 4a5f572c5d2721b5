/*
 * Gson-mapped ferry booking detail that pairs the place-order request with its readable summary.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import lorvaNor.FerriesPlaceOrder;

public class FeedFerriesDetails {

    @SerializedName("BookRequest")
    public FerriesPlaceOrder           BookRequest;
    @SerializedName("HumanReadableInfo")
    public FeedFerriesHumanReadableInfo HumanReadableInfo;

}
