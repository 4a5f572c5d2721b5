/*
 * Holds one flight search result and derives display values from its legs. Either MixedAlternate
 * carries both directions in its Outgoing and Incoming arrays, or OutgoingAlternate carries the
 * outbound legs and an optional IncomingAlternate carries the return legs, in its own Outgoing
 * array. setTotalLayover first fills each leg's epoch-second dates from their text, then sets the
 * four hour-of-day fields and the summed ground time. settotalDuration reads those seconds without
 * filling them, so when only the date strings arrived it needs setTotalLayover to run first.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

public class AirFlightData {


    /**
     * Hour of day of the first outbound departure; the next three hold the last outbound arrival,
     * the first return departure and the last return arrival.
     */
    public transient long departuredepTime;
    public transient long departurearrTime;
    public transient long returndepTime;
    public transient long returnArrTime;
    /**
     * Sum over each direction of its last arrival minus its first departure, in seconds.
     */
    public transient long totalDuration;
    public transient long totalLayover;



    @SerializedName("OutgoingAlternate")
    public AirAlternate OutgoingAlternate;
    @SerializedName("IncomingAlternate")
    public AirAlternate IncomingAlternate;
    @SerializedName("MixedAlternate")
    public AirAlternate MixedAlternate;
    @SerializedName("AlternateKind")
    public int AlternateKind;
    @SerializedName("TotalFare")
    public double TotalFare;
    @SerializedName("BaseFare")
    public double BaseFare;
    @SerializedName("VivaCommission")
    public double VivaCommission;
    @SerializedName("Taxes")
    public double Taxes;


    public void setTotalLayover() {

        // The chosen arrays must be non-null and non-empty, because index 0 of an empty array
        // throws.
        long lovr=0;
        if(MixedAlternate!=null){
            for(int i=0;i<MixedAlternate.Outgoing.length;i++){
                MixedAlternate.Outgoing[i].stringDateToLong();
            }
            for(int i=0;i<MixedAlternate.Incoming.length;i++){
                MixedAlternate.Incoming[i].stringDateToLong();
            }
            // A departure at 1 700 000 000 seconds gives 472 222 whole hours, and 472 222 % 24 =
            // 22, so 22; no zone offset is applied, so this is the UTC hour.
            departuredepTime=getTimeInt(MixedAlternate.Outgoing[0].LDepartureDate);
            departurearrTime=getTimeInt(MixedAlternate.Outgoing[MixedAlternate.Outgoing.length-1].LArrivalDate);
            returndepTime=getTimeInt(MixedAlternate.Incoming[0].LDepartureDate);
            returnArrTime=getTimeInt(MixedAlternate.Incoming[MixedAlternate.Incoming.length-1].LArrivalDate);

            for(int i=0;i<MixedAlternate.Outgoing.length;i++){
                lovr=lovr+MixedAlternate.Outgoing[i].GroundTime;
            }
            for(int i=0;i<MixedAlternate.Incoming.length;i++){
                lovr=lovr+MixedAlternate.Incoming[i].GroundTime;
            }

        }else {
            // Without a mixed option, OutgoingAlternate must be set, and only its Outgoing array
            // is read.
            for(int i=0;i<OutgoingAlternate.Outgoing.length;i++){
                OutgoingAlternate.Outgoing[i].stringDateToLong();
            }
            departuredepTime=getTimeInt(OutgoingAlternate.Outgoing[0].LDepartureDate);
            departurearrTime=getTimeInt(OutgoingAlternate.Outgoing[OutgoingAlternate.Outgoing.length-1].LArrivalDate);


            for(int i=0;i<OutgoingAlternate.Outgoing.length;i++){
                lovr=lovr+OutgoingAlternate.Outgoing[i].GroundTime;
            }

            // On a one-way result, the return hours keep their current values (0 on a new object)
            // and add no ground time.
            if(IncomingAlternate!=null) {

                // The return option's legs also sit in its Outgoing array, not in Incoming.
                for(int i=0;i<IncomingAlternate.Outgoing.length;i++){
                    IncomingAlternate.Outgoing[i].stringDateToLong();
                }
                returndepTime=getTimeInt(IncomingAlternate.Outgoing[0].LDepartureDate);
                returnArrTime=getTimeInt(IncomingAlternate.Outgoing[IncomingAlternate.Outgoing.length-1].LArrivalDate);

                for(int i=0;i<IncomingAlternate.Outgoing.length;i++){
                    lovr=lovr+IncomingAlternate.Outgoing[i].GroundTime;
                }
            }
        }

        // This is the sum of GroundTime over every leg read above, in the unit the server sends.
        totalLayover=lovr;

    }

    public void settotalDuration() {

        long ttd=0;
        if(MixedAlternate!=null){
            // Each direction adds its last arrival minus its first departure, so ground time
            // between legs falls inside the span; for example, leaving at 08:00 and arriving at
            // 13:30 adds 19 800 seconds.
            ttd=ttd+MixedAlternate.Outgoing[MixedAlternate.Outgoing.length-1].LArrivalDate-MixedAlternate.Outgoing[0].LDepartureDate;
            ttd=ttd+MixedAlternate.Incoming[MixedAlternate.Incoming.length-1].LArrivalDate-MixedAlternate.Incoming[0].LDepartureDate;

        }else {

            ttd=ttd+OutgoingAlternate.Outgoing[OutgoingAlternate.Outgoing.length-1].LArrivalDate-OutgoingAlternate.Outgoing[0].LDepartureDate;

            if(IncomingAlternate!=null) {
                ttd=ttd+IncomingAlternate.Outgoing[IncomingAlternate.Outgoing.length-1].LArrivalDate-IncomingAlternate.Outgoing[0].LDepartureDate;
            }
        }

        totalDuration=ttd;
    }

    // hour of day (0-23) from a time in seconds
    public int getTimeInt(long fulltime){
        // Java's % keeps the sign, so a negative input gives a value from -23 to 0.
        return (int)((fulltime/(60*60))%24);
    }
}
