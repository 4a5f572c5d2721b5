/*
 * One group of seats in an order. It gives the quantity and coupon use, and carries both the ids
 * of the section, zone and discount and the full objects, plus the holders' details.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PlaceEventOrderSeatgroup {

    @SerializedName(value="Quantity")
    public long Quantity;

    @SerializedName(value="HasCoupon")
    public boolean HasCoupon;

    @SerializedName(value="SectionId")
    public long SectionId;

    @SerializedName(value="ZoneId")
    public long ZoneId;

    @SerializedName(value="DiscountId")
    public long DiscountId;

    /**
     * The Java field is lower-case, but the JSON key stays "PersonsInfo".
     */
    @SerializedName(value="PersonsInfo")
    public ArrayList<PersonsInfo> personsInfo;

    @SerializedName(value="Discount")
    public EventDiscount Discount;

    @SerializedName(value="Zone")
    public EventsZones Zone;

    @SerializedName(value="Section")
    public EventsZoneSections Section;

}
