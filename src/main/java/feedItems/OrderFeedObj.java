/*
 * Maps an order from the feed. FeedItem reads Id, Type, Status, LPaidUntil as the expiry,
 * LCreationDate and LLastUpdated as the dates, IsPurchaseHistory, and BoxState from Taxi_Details.
 * The order also carries price, tip and printability values. It has one nested detail object per
 * service: taxi, events, air, mobile top-up and ferries. Any detail whose key is absent from the
 * JSON stays null.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

public class OrderFeedObj {

	@SerializedName("Status")
	public int Status;


	@SerializedName("Summary")
	public String Summary;

	@SerializedName("DetailsURL")
	public String DetailsURL;

	@SerializedName("Type")
	public int Type;

	@SerializedName("LPaidUntil")
	public long LPaidUntil;
	@SerializedName("LCreationDate")
	public long LCreationDate;
	@SerializedName("LLastUpdated")
	public long LLastUpdated;

	@SerializedName("NetPrice")
	public double NetPrice;
	@SerializedName("CalculatedPrice")
	public double CalculatedPrice;

	@SerializedName("Id")
	public long Id;

	@SerializedName("IsPrintable")
	public boolean IsPrintable;

	@SerializedName("IsPurchaseHistory")
	public boolean IsPurchaseHistory;

	@SerializedName("Tip")
	public double Tip;

	@SerializedName("VivaPaymentsOrderCode")
	public String VivaPaymentsOrderCode;

	@SerializedName("Taxi_Details")
	public FeedTaxiDetails Taxi_Details;
	
	@SerializedName("Events_Details")
	public FeedEventsDetails Events_Details;
	
	@SerializedName("Air_Details")
	public FeedAirDetails Air_Details;
	
	@SerializedName("Mobile_Details")
	public FeedTopUpDetails Mobile_Details;
	
	@SerializedName("Ferries_Details")
	public FeedFerriesDetails Ferries_Details;




}
