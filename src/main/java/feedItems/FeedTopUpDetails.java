/*
 * Holds the top-up part of an order: the booking request plus readable details, as nested objects.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import dorneVel.PlaceOrderMobileRefill;

public class FeedTopUpDetails {
	@SerializedName("BookRequest")
	public PlaceOrderMobileRefill BookRequest;
	@SerializedName("HumanReadableInfo")
	public FeedTopUpHumanReadableInfo HumanReadableInfo;
}
