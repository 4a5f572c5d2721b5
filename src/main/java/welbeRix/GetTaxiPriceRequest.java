/*
 * Gson-serialized price request with the route's endpoints, an optional list of stops, a bag count
 * and a Token.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetTaxiPriceRequest {
    @SerializedName("From")
    public TaxiPointFSQ From;

    @SerializedName("To")
    public TaxiPointFSQ To;

    @SerializedName("Stops")
    public ArrayList<TaxiStopObj> Stops;

    /**
     * Boxed Long rather than long so the value can be left null; by default Gson leaves null
     * fields out of the JSON.
     */
    @SerializedName("LRendezVous")
    public Long LRendezVous;

    @SerializedName("NumberOfBags")
    public long NumberOfBags;

    @SerializedName("Token")
    public String Token;
    @SerializedName("SearchHistoryId")
    public Long SearchHistoryId;
}
