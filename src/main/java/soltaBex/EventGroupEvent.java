/*
 * Gson-mapped single event within a group. It holds seat totals and availability, booking and
 * coupon flags, disabled payment methods, date values as longs, location, lowest price, play and
 * external ids, and its venue.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventGroupEvent {
    @SerializedName("AvailableSeats")
    public int AvailableSeats;
    @SerializedName("DisabledPaymentMethods")
    public ArrayList<Integer> DisabledPaymentMethods;
    @SerializedName("DiscountName")
    public String DiscountName;
    @SerializedName("ExternalId")
    public long ExternalId;
    @SerializedName("HasCoupon")
    public boolean HasCoupon;
    @SerializedName("Id")
    public long Id;
    @SerializedName("IsBookingDisabled")
    public boolean IsBookingDisabled;
    /**
     * The display date arrives both as a long here and as preformatted text in sDisplayDate.
     */
    @SerializedName("LDisplayDate")
    public long LDisplayDate;
    @SerializedName("LEventDate")
    public long LEventDate;
    @SerializedName("LSalesStartDate")
    public long LSalesStartDate;
    @SerializedName("Location")
    public String Location;
    @SerializedName("LowestPrice")
    public double LowestPrice;
    @SerializedName("PlayId")
    public long PlayId;
    @SerializedName("SeatsAvailability")
    public int SeatsAvailability;
    @SerializedName("Title")
    public String Title;
    @SerializedName("TotalSeats")
    public int TotalSeats;
    @SerializedName("Venue")
    public VenueHomepage Venue;
    @SerializedName("VenueId")
    public long VenueId;
    @SerializedName("sDisplayDate")
    public String sDisplayDate;
}
