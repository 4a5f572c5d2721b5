/*
 * Gson-bound reply holding an array of TaxiPointFSQ Locations alongside an ErrorsResultObj Result
 * status.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class GetLocationDataResponse {

    @SerializedName("Locations")
    public TaxiPointFSQ[] Locations;

    @SerializedName("Result")
    public ErrorsResultObj Result;

}
