/*
 * Gson-bound trip description with From and To points and a long LRendezVous value.
 */
package seldaRen;

import com.google.gson.annotations.SerializedName;

import welbeRix.TaxiPointFSQ;

public class TaxiInfo {
    @SerializedName("From")
    public TaxiPointFSQ From;
    @SerializedName("To")
    public TaxiPointFSQ To;
    @SerializedName("LRendezVous")
    public long LRendezVous;
}
