/*
 * One history entry read from JSON: From and To points, an optional Stops list, and long Id and
 * OrderId values that are zero when absent.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TaxiHistoryObj {
    @SerializedName("From")
    public TaxiPointFSQ From;

    @SerializedName("To")
    public TaxiPointFSQ To;

    @SerializedName("Stops")
    public ArrayList<TaxiStopObj> Stops;

    @SerializedName("Id")
    public long Id;

    @SerializedName("OrderId")
    public long OrderId;
}
