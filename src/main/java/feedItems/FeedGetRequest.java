/*
 * Request body for fetching feed pages, serialized with Gson. Boxed fields (Long, Integer and the
 * list) may stay null, and Gson leaves null fields out by default. The primitive fields Index,
 * Timestamp and PaymentsFeed_Only are always sent, as 0 or false when unset.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FeedGetRequest {
@SerializedName("Index")
    public long Index;

    @SerializedName("PaymentsFeed_LastUniqueIdentifier")
    public String PaymentsFeed_LastUniqueIdentifier;

    @SerializedName("Locale")
    public Long Locale;
    @SerializedName("PaymentsFeed_Only")
    public boolean PaymentsFeed_Only;
    @SerializedName("PaymentsFeed_PageSize")
    public Integer PaymentsFeed_PageSize;
    @SerializedName("OrderStatus")
    public Integer OrderStatus;
    @SerializedName("OrderIds")
    public ArrayList<Long> OrderIds;
    @SerializedName("PaymentsFeed_Type")
    public Integer PaymentsFeed_Type;
    @SerializedName("PaymentsFeed_RecentInMinutes")
    public Long PaymentsFeed_RecentInMinutes;
    @SerializedName("Timestamp")
    public long Timestamp;
    @SerializedName("Token")
    public String Token;

}
