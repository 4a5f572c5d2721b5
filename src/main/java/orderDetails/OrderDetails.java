/*
 * Gson target for one order: common fields come first, then one details object for each product
 * kind, namely air, taxi, mobile top-up, ferries and events. Which details objects are filled
 * depends on the response, since Gson leaves the field null for any key that is absent.
 */
package orderDetails;

import com.google.gson.annotations.SerializedName;

import feedItems.FeedAirDetails;
import feedItems.FeedEventsDetails;
import feedItems.FeedFerriesDetails;
import feedItems.FeedTaxiDetails;
import feedItems.FeedTopUpDetails;

public class OrderDetails {
	/**
	 * ---- Common ----
	 */
	public @SerializedName("Id")
	long Id;

	/**
	 * Status, CommitStatus and Type stay raw integers; this class converts none of them to an
	 * enum.
	 */
	public @SerializedName("Status")
	int Status;

	public @SerializedName("IsPurchaseHistory")
	boolean IsPurchaseHistory;

	public @SerializedName("Summary")
	String Summary;

	public @SerializedName("DetailsURL")
	String DetailsURL;

	public @SerializedName("CommitStatus")
	int CommitStatus;

	/**
	 * Dates arrive as long numbers under L-prefixed keys rather than as strings.
	 */
	public @SerializedName("LCreationDate")
	long LCreationDate;

	public @SerializedName("LLastUpdated")
	long LLastUpdated;

	public @SerializedName("LPaidUntil")
	long LPaidUntil;

	public @SerializedName("CRMOrderIds")
	String CRMOrderIds;

	public @SerializedName("VivaPaymentsOrderCode")
	String VivaPaymentsOrderCode;

	public @SerializedName("Type")
	int Type;

	public @SerializedName("NetPrice")
	double NetPrice;

	public @SerializedName("Tip")
	double Tip;

	/**
	 * ---- Air ----
	 */
	public @SerializedName("Air_Details")
	FeedAirDetails Air_Details;

	/**
	 * ---- Taxi ----
	 */
	public @SerializedName("Taxi_Details")
	FeedTaxiDetails Taxi_Details;

	/**
	 * ---- Mobile ----
	 */
	public @SerializedName("Mobile_Details")
	FeedTopUpDetails Mobile_Details;

	/**
	 * ---- Ferries ----
	 */
	public @SerializedName("Ferries_Details")
	FeedFerriesDetails Ferries_Details;
	/**
	 * ---- Events ----
	 */
	public @SerializedName("Events_Details")
	FeedEventsDetails Events_Details;

}
