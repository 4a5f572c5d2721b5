package soltaBex;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Gson-mapped seat zone: its id, display colour string, name and price, the discounts offered on
 * it, whether it takes a coupon, and its sections.
 */
public class EventsZones {

    @SerializedName(value="Id")
    public long id;

    @SerializedName(value="Color")
    public String Color;

    @SerializedName(value="Name")
    public String Name;

    @SerializedName(value="Price")
    public double Price;

    /**
     * Either list stays null when the JSON lacks the key.
     */
    @SerializedName(value="Discounts")
    public ArrayList<EventDiscount> Discounts;

    @SerializedName(value="HasCoupon")
    public boolean HasCoupon;

    @SerializedName(value="Sections")
    public ArrayList<EventsZoneSections> Sections;


}
