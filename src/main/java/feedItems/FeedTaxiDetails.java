/*
 * Holds the taxi part of an order: box state, order id, live info, the booking request and
 * readable trip info. FeedItem copies BoxState into its boxState field for orders.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

import orderDetails.TaxiRealTimeInfo;

import welbeRix.TaxiPlaceOrderRequest;

public class FeedTaxiDetails {

	@SerializedName("BoxState")
	public int BoxState;
	@SerializedName("SuperTaxiOrderId")
	public long SuperTaxiOrderId;
	@SerializedName("RealtimeInfo")
	public TaxiRealTimeInfo RealtimeInfo;
	@SerializedName("BookRequest")
	public TaxiPlaceOrderRequest BookRequest;
	@SerializedName("HumanReadableInfo")
	public FeedTaxiHumanReadableInfo HumanReadableInfo;
	
	
	
	
}
