/*
 * Basket entry read by Gson: order ids as strings, price and tip as doubles, a type code, and taxi
 * details under the TaxiInfo key.
 */
package basket;

import com.google.gson.annotations.SerializedName;

import seldaRen.TaxiInfo;

public class BasketItem {
    @SerializedName("CRMOrderIds")
    public String CRMOrderIds;
    @SerializedName("Id")
    public long Id;
    @SerializedName("LPaidUntil")
    public long LPaidUntil;
    @SerializedName("Price")
    public double Price;
    @SerializedName("Tip")
    public double Tip;
    @SerializedName("Type")
    public int Type;
    @SerializedName("VivaPaymentsOrderIds")
    public String VivaPaymentsOrderIds;
    @SerializedName("TaxiInfo")
    public TaxiInfo taxiInfo;
}
