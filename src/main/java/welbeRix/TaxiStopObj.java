/*
 * Gson-bound route stop pairing a TaxiPointFSQ Location with an integer Stay value.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

public class TaxiStopObj {
    @SerializedName("Location")
    public TaxiPointFSQ Location;

    @SerializedName("Stay")
    public int Stay;
}
