/*
 * Gson-mapped event group with its descriptions, photo and thumbnail, event dates, sales start,
 * sales count, types, coupon flag, disabled payment methods and the list of its events.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class EventGroup {
    @SerializedName("DisabledPaymentMethods")
    public ArrayList<Integer> DisabledPaymentMethods;
    @SerializedName("DocumentTags")
    public String DocumentTags;
    /**
     * Filled from the JSON key EventGroupEvents, although the field is named EventGroupPlays.
     */
    @SerializedName("EventGroupEvents")
    public ArrayList<EventGroupEvent> EventGroupPlays;
    @SerializedName("FullDescription")
    public String FullDescription;
    @SerializedName("HasCoupon")
    public boolean HasCoupon;
    @SerializedName("Id")
    public long Id;
    @SerializedName("LEventDates")
    public ArrayList<Long> LEventDates;
    @SerializedName("LSalesStartDate")
    public long LSalesStartDate;
    /**
     * Has no SerializedName, so Gson maps it by its field name.
     */
    public double LowestPrice;
    @SerializedName("MultiVenueLabel")
    public String MultiVenueLabel;
    @SerializedName("Photo")
    public String Photo;
    @SerializedName("Sales")
    public int Sales;
    @SerializedName("ShortDescription")
    public String ShortDescription;
    @SerializedName("Summary")
    public String Summary;
    @SerializedName("Thumbnail")
    public String Thumbnail;
    @SerializedName("Title")
    public String Title;
    @SerializedName("Types")
    public ArrayList<Integer> Types;
}
