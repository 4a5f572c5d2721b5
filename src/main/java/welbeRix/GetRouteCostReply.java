/*
 * Gson-bound cost reply holding TaxiCost, VATCost, VATPercentage and VivaCost as doubles, a long
 * SearchHistoryId and an ErrorsResultObj Result; absent numeric keys stay zero.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class GetRouteCostReply {
    @SerializedName("TaxiCost")
    public double TaxiCost;

    @SerializedName("SearchHistoryId")
    public long SearchHistoryId;

    @SerializedName("VATCost")
    public double VATCost;

    @SerializedName("VATPercentage")
    public double VATPercentage;

    @SerializedName("VivaCost")
    public double VivaCost;

    @SerializedName("Result")
    public ErrorsResultObj Result;

}
