/*
 * Gson-bound positions reply with a list of taxi Points, a TotalTaxiCount, a long ETA and an
 * ErrorsResultObj Result.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import pelnoNex.Point;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class TaxiPositionsResponse {
    @SerializedName("Taxis")
    public ArrayList<Point> Taxis;
    @SerializedName("TotalTaxiCount")
    public long TotalTaxiCount;
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("ETA")
    public long ETA;

}
