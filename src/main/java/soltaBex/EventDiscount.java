/*
 * Gson-mapped discount option: id, name, discount, final price, minimum and maximum quantity,
 * seats step and type code. DiscountRow treats a MaximumQuantity of 0 as no upper limit.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class EventDiscount {
    @SerializedName("Id")
    public long Id;
    @SerializedName("DiscountName")
    public String DiscountName;
    @SerializedName("Discount")
    public double Discount;
    @SerializedName("FinalPrice")
    public double FinalPrice;
    @SerializedName("MininumQuantity")
    public long MininumQuantity;
    @SerializedName("MaximumQuantity")
    public long MaximumQuantity;
    @SerializedName("SeatsStep")
    public int SeatsStep;
    @SerializedName("Type")
    public int Type;
}
