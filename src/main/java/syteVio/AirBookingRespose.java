/*
 * Holds a booking reply as Gson reads it: an order id, the chosen flight data, an error result,
 * and baggage options for both ways, for the incoming way and for the outgoing way.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class AirBookingRespose {
    @SerializedName("OrderId")
    public long OrderId;
    /**
     * The field name differs from its JSON key, Search_Result.
     */
    @SerializedName("Search_Result")
    public AirFlightData BookingResult;
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("BothBaggageOptions")
    public ArrayList<BaggageOptionsObj> BothBaggageOptions;
    @SerializedName("IncomingBaggageOptions")
    public ArrayList<BaggageOptionsObj> IncomingBaggageOptions;
    @SerializedName("OutgoingBaggageOptions")
    public ArrayList<BaggageOptionsObj> OutgoingBaggageOptions;
    @SerializedName("PerPassenger")
    public boolean PerPassenger;


}
