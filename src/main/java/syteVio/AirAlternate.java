/*
 * Holds one priced flight option as Gson reads it from JSON: the incoming and outgoing legs as
 * AirFlightPlanObj arrays, the fares, the carrier, the baggage flags and the trip locations.
 * AirFlightData keeps up to three of these options and reads their legs to work out hours,
 * durations and layovers.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AirAlternate {


    @SerializedName("Id")
    public String Id;
    @SerializedName("Provider")
    public int Provider;
    @SerializedName("LLastTicketDate")
    public long LLastTicketDate;
    /**
     * AirFlightData reads Incoming only on its mixed option; on its separate outgoing and incoming
     * options it reads only each one's Outgoing array.
     */
    @SerializedName("Incoming")
    public AirFlightPlanObj[] Incoming;
    @SerializedName("Outgoing")
    public AirFlightPlanObj[] Outgoing;
    @SerializedName("TotalFare")
    public double TotalFare;
    @SerializedName("BaseFare")
    public double BaseFare;
    @SerializedName("VivaCommission")
    public double VivaCommission;
    @SerializedName("Taxes")
    public double Taxes;
    @SerializedName("SkyExpress_PricingId")
    public String SkyExpress_PricingId;
    @SerializedName("ValidatingCarrier")
    public AirValidatingCarrier ValidatingCarrier;

    @SerializedName("DemandTicketsTimeMargin")
    public long DemandTicketsTimeMargin;
    @SerializedName("TicketAdvisory")
    public String TicketAdvisory;
    @SerializedName("IncomingBaggageForbidden")
    public boolean IncomingBaggageForbidden;
    @SerializedName("OutgoingBaggageForbidden")
    public boolean OutgoingBaggageForbidden;
    @SerializedName("LastTicketDateInformation")
    public String LastTicketDateInformation;

    @SerializedName("TripLocations")
    public ArrayList<TripLocation> TripLocations;
    @SerializedName("FareType")
    public String[] FareType;

    @SerializedName("Worldspan_CC_Surcharge")
    public double Worldspan_CC_Surcharge;



    /**
     * Because the field is transient, Gson neither fills nor writes it, and nothing in this class
     * sets it.
     */
    public transient long altDuration;


}
