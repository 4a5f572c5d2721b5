/*
 * Gson-bound history reply with a list of TaxiHistoryObj entries under Taxis plus an
 * ErrorsResultObj Result.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class TaxiHistoryResponse {
    @SerializedName("Taxis")
    public ArrayList<TaxiHistoryObj> Taxis;

    @SerializedName("Result")
    public ErrorsResultObj Result;
}
