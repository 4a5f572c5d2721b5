/*
 * Holds one flight leg as Gson reads it, with dates both as text and as epoch-second longs, plus
 * transient display names filled in memory. longDateToString and stringDateToLong convert between
 * the two forms through StaticValues, and AirFlightData calls stringDateToLong on each leg before
 * it reads the seconds.
 */
package syteVio;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class AirFlightPlanObj  {

    /**
     * Gson skips transient fields, so these five are null after parsing until something sets them.
     */
    public transient String departureCity;
    public transient String arrivalCity;

    public transient String departureAirportName;
    public transient String arrivalAirportName;

    public transient String airlineshortname;

    @SerializedName("ProviderId")
    public long ProviderId;
    @SerializedName("DepartureAirport")
    public String DepartureAirport;
    @SerializedName("ArrivalAirport")
    public String ArrivalAirport;
    @SerializedName("DepartureDate")
    public String DepartureDate;
    @SerializedName("ArrivalDate")
    public String ArrivalDate;
    @SerializedName("DepartureTerminal")
    public String DepartureTerminal;
    @SerializedName("ArrivalTerminal")
    public String ArrivalTerminal;
    @SerializedName("AirlineCode")
    public String AirlineCode;
    @SerializedName("FlightNumber")
    public String FlightNumber;
    @SerializedName("ElapsedFlightTime")
    public long ElapsedFlightTime;
    @SerializedName("ConnectionIndicator")
    public String ConnectionIndicator;
    @SerializedName("CabinClassDigit")
    public String CabinClassDigit;
    @SerializedName("CabinClass")
    public int CabinClass;
    @SerializedName("NumberOfStops")
    public long NumberOfStops;
    @SerializedName("LegMiles")
    public long LegMiles;
    @SerializedName("AccumulatedTime")
    public long AccumulatedTime;
    @SerializedName("OperatingVendor")
    public String OperatingVendor;
    @SerializedName("AircraftType")
    public String AircraftType;
    @SerializedName("AvailableSeats")
    public long AvailableSeats;
    @SerializedName("LDepartureDate")
    public long LDepartureDate;
    @SerializedName("LArrivalDate")
    public long LArrivalDate;
    @SerializedName("GroundTime")
    public long GroundTime;


    /**
     * Rewrites each text date from its seconds value, times 1000 because Date takes milliseconds,
     * so 1 700 000 000 becomes Date(1 700 000 000 000); a value of 0 counts as unset and leaves
     * the text unchanged.
     */
    public void longDateToString(){
        if(LDepartureDate!=0){
            DepartureDate= StaticValues.StringFromDate(new Date(LDepartureDate*1000));
        }

        if(LArrivalDate!=0){
            ArrivalDate=StaticValues.StringFromDate(new Date(LArrivalDate*1000));
        }
    }
    /**
     * Run this before reading LDepartureDate or LArrivalDate, since a leg parsed with only text
     * dates has both at 0.
     */
    public void stringDateToLong(){
        // Fills each epoch-seconds field still 0 from its "/Date(ms+zone)/" string, so values the
        // server already sent in seconds are kept.
        if(LDepartureDate == 0 && DepartureDate != null && !DepartureDate.equals("")) {
            // Dividing by 1000 drops the sub-second part, so 1 700 000 000 999 ms gives 1 700 000
            // 000.
            LDepartureDate = StaticValues.dateFromString(DepartureDate).getTime()/1000;
        }
        if(LArrivalDate == 0 && ArrivalDate != null && !ArrivalDate.equals("")) {
            LArrivalDate = StaticValues.dateFromString(ArrivalDate).getTime()/1000;
        }
    }




}
