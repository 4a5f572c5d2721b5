/*
 * Gson-serialized order request carrying route, payment, bags, prices, company and reseller
 * account. Before sending, longDateToString can fill the string RendezVous from LRendezVous, which
 * holds epoch seconds. It leaves RendezVous as it was when LRendezVous is null or zero.
 */
package welbeRix;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

import garneTor.AccountObj;

public class TaxiPlaceOrderRequest {

    @SerializedName("Token")
    public String Token;

    @SerializedName("To")
    public TaxiPointFSQ To;

    @SerializedName("From")
    public TaxiPointFSQ From;

    @SerializedName("Stops")
    public ArrayList<TaxiStopObj> Stops;

    @SerializedName("PaymentMethod")
    public int PaymentMethod;

    /**
     * Filled by longDateToString in the format that StaticValues.StringFromDate produces.
     */
    @SerializedName("RendezVous")
    public String RendezVous;
    @SerializedName("LRendezVous")
    public Long LRendezVous;
    @SerializedName("NumberOfBags")
    public int NumberOfBags;

    @SerializedName("Comments")

    public String Comments;
    @SerializedName("CompanyId")
    public long CompanyId;
    @SerializedName("VATCost")
    public double VATCost;
    @SerializedName("VATPercentage")
    public double VATPercentage;
    @SerializedName("TotalPrice")
    public double TotalPrice;
    @SerializedName("SearchHistoryId")
    public Long SearchHistoryId;
    @SerializedName("ResellerAccount")
    public AccountObj ResellerAccount;

    @SerializedName("MACAddress")
    public String MACAddress;

    // LRendezVous holds seconds since the epoch
    public void longDateToString() {
        // The null check must come first because LRendezVous is a boxed Long and comparing a null
        // to 0 would throw on unboxing; zero counts as no time set.
        if (LRendezVous != null && LRendezVous != 0) {
            // Date takes milliseconds, so seconds are scaled by 1000 in long arithmetic; for
            // example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
            Date d = new Date(LRendezVous * 1000);
            RendezVous = StaticValues.StringFromDate(d);
        }
    }

    public void stringDateToLong() {

    }
}
