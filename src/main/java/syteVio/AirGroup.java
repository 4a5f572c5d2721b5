/*
 * Collects flight search results into a group whose summary is price, airline, airports, nonstop
 * flag, outgoing and return durations and stop count, all taken from the first flight added. The
 * constructor and addData run the same seeding step. When groupedData is empty, they compute these
 * fields either from a mixed itinerary (MixedAlternate, holding Outgoing and Incoming segment
 * arrays) or from separate OutgoingAlternate and IncomingAlternate legs. They then append the
 * flight. Later flights are only appended, and the three static comparators sort groups by the
 * seeded fields.
 */
package syteVio;

import android.app.Activity;

import gr.ixnoria.vivagr.R;

import java.util.ArrayList;
import java.util.Comparator;

public class AirGroup {
	
	/**
	 * Orders by outgoing time, and on a tie by return time, but only when both return times are
	 * nonzero. Example: outgoing 7200 vs 7200 with returns 9000 vs 8000 puts the second group
	 * first. If either return time is 0, the tied groups compare equal.
	 */
	public static transient Comparator<AirGroup> COMPARE_BY_DURATION = new Comparator<AirGroup>(){
		@Override
		public int compare(AirGroup one, AirGroup other) {
			Double oneDur = one.time;
			
			Double otherDur = other.time;
			
			// equal outgoing durations are decided by the return durations
			if (oneDur.equals(otherDur)) {
				
				if (one.rtime != 0 && other.rtime != 0) {
					oneDur = one.rtime;
					otherDur = other.rtime;
				}
			}
			
			if (oneDur == null)
				oneDur = 0.0;
			
			if (otherDur == null)
				otherDur = 0.0;
			
			return oneDur.compareTo(otherDur);
		}  
	};
	
	/**
	 * Ascending by the cent-rounded price seeded from the first flight.
	 */
	public static transient Comparator<AirGroup> COMPARE_BY_PRICE = new Comparator<AirGroup>(){
		@Override
		public int compare(AirGroup one, AirGroup other) {
			Double onePrice = one.price;
			
			Double otherPrice = other.price;
			
			if (onePrice == null)
				onePrice = 0.0;
			
			if (otherPrice == null)
				otherPrice = 0.0;
			
			return onePrice.compareTo(otherPrice);
		}  
	};
	
	
	/**
	 * numberOfStops stays null until a first flight is processed. Null counts as 0 stops, so such
	 * a group sorts with nonstop ones.
	 */
	public static transient Comparator<AirGroup> COMPARE_BY_STOPS = new Comparator<AirGroup>(){
		@Override
		public int compare(AirGroup one, AirGroup other) {
			Integer oneStops = one.numberOfStops;
			
			Integer otherStops = other.numberOfStops;
			
			if (oneStops == null)
				oneStops = 0;
			
			if (otherStops  == null)
				otherStops  = 0;
			
			return oneStops.compareTo(otherStops);
		}  
	};
	

	/**
	 * Flights in insertion order; only the first entry feeds the summary fields below.
	 */
	public ArrayList <AirFlightData> groupedData;
	public String departureAirport, arrivalAirport, airline, company;
	/**
	 * time and rtime are sums of segment flight time plus ground time for the outgoing and return
	 * legs; rtime is 0 when there is no return.
	 */
	public double price, time, rtime;
	public Integer numberOfStops = null;
	/**
	 * Starts true and is cleared when either leg of the first flight has more than one segment.
	 */
	public boolean nonStop = true;

	
	
	/**
	 * Read only for the localized multiple-airlines label in the constructor.
	 */
	Activity act;
	/**
	 * A new group has no entries yet, so the seeding branch below runs for the flight passed here.
	 */
	public AirGroup(AirFlightData flightData, Activity activity) {
		super();
		
		act = activity;
		
		if (groupedData == null || groupedData.size()<1) {
			groupedData = new ArrayList<AirFlightData>();
			
			// round the total to the cent
			int tmpPrice =(int) Math.round((flightData.TotalFare+flightData.VivaCommission)*100);
			price = tmpPrice/100.0;
			
			
			// Index 0 of both Outgoing and Incoming is read below, so a mixed itinerary needs both
			// arrays non-empty.
			if (flightData.MixedAlternate != null) {
				int outgoingSize = flightData.MixedAlternate.Outgoing.length;
				int incomingSize = flightData.MixedAlternate.Incoming.length;
				
				if (outgoingSize > 1)
					nonStop = false;
				
				if (incomingSize > 1)
					nonStop = false;
				

				// One airline, compared ignoring case, on the first segment of each leg keeps its
				// code and short name; otherwise the group is marked as multiple.
				if (flightData.MixedAlternate.Outgoing[0].AirlineCode.equalsIgnoreCase(flightData.MixedAlternate.Incoming[0].AirlineCode)) {
					airline = flightData.MixedAlternate.Outgoing[0].AirlineCode;
					company = flightData.MixedAlternate.Outgoing[0].airlineshortname;
				}
				else {
					airline = "multiple";
					company = act.getString(R.string.multipleAirlines);
				}
				
				departureAirport = flightData.MixedAlternate.Outgoing[0].DepartureAirport;
				// Arrival is the last outgoing segment's airport, e.g. 3 segments read index 2;
				// departure comes from the first.
				arrivalAirport = flightData.MixedAlternate.Outgoing[0+(outgoingSize-1)].ArrivalAirport;
			}
			else {
				// Separate legs: the return, if any, is IncomingAlternate, whose segments also sit
				// in an array named Outgoing.
				int outgoingSize = flightData.OutgoingAlternate.Outgoing.length;
				
				if (outgoingSize > 1)
					nonStop = false;
				
				if (flightData.IncomingAlternate != null && flightData.IncomingAlternate.Outgoing.length > 1)
					nonStop = false;
				
				
				// A single airline only when the return's first segment has a code equal to the
				// outgoing one. A return with a differing or null code falls to multiple, and a
				// trip with no return takes the outgoing airline.
				if (flightData.IncomingAlternate != null && flightData.IncomingAlternate.Outgoing != null && 
						flightData.IncomingAlternate.Outgoing[0] != null && flightData.IncomingAlternate.Outgoing[0].AirlineCode != null &&
						flightData.OutgoingAlternate.Outgoing[0].AirlineCode.equalsIgnoreCase(flightData.IncomingAlternate.Outgoing[0].AirlineCode)) {
					airline = flightData.OutgoingAlternate.Outgoing[0].AirlineCode;
					company = flightData.OutgoingAlternate.Outgoing[0].airlineshortname;
				}
				else if (flightData.IncomingAlternate != null && flightData.IncomingAlternate.Outgoing != null && flightData.IncomingAlternate.Outgoing[0] != null) {
					airline = "multiple";
					company = act.getString(R.string.multipleAirlines);
				}
				else {
					airline = flightData.OutgoingAlternate.Outgoing[0].AirlineCode;
					company = flightData.OutgoingAlternate.Outgoing[0].airlineshortname;
				}

				arrivalAirport = flightData.OutgoingAlternate.Outgoing[0+(outgoingSize-1)].ArrivalAirport;			
				departureAirport = flightData.OutgoingAlternate.Outgoing[0].DepartureAirport;
			}
		}
		
		// On later calls groupedData already has entries, so the fields above stay as the first
		// flight set them.
		groupedData.add(flightData);
		
		// First flight only: time adds each outgoing segment's ElapsedFlightTime and GroundTime,
		// e.g. (3600+1800)+(5400+0)=10800.
		if (groupedData.size() == 1 && flightData.MixedAlternate == null) {
			
			long outgoingTime = 0;
			for (int i=0; i<flightData.OutgoingAlternate.Outgoing.length; i++)
				outgoingTime += flightData.OutgoingAlternate.Outgoing[i].ElapsedFlightTime + flightData.OutgoingAlternate.Outgoing[i].GroundTime;
			time = outgoingTime;
					
			if (flightData.IncomingAlternate != null){
				long returnTime = 0;
				for (int i=0; i<flightData.IncomingAlternate.Outgoing.length; i++)
					returnTime += flightData.IncomingAlternate.Outgoing[i].ElapsedFlightTime + flightData.IncomingAlternate.Outgoing[i].GroundTime;
				rtime = returnTime;
			} 
			else
				rtime = 0;
				
			// Stops count only the outgoing leg, as segments minus one, so a single segment gives
			// 0.
			numberOfStops = flightData.OutgoingAlternate.Outgoing.length - 1;
		}
		
		// Same totals for a mixed itinerary; rtime ends at 0 when Incoming is null.
		if (groupedData.size() == 1 && flightData.MixedAlternate != null){
			
			long outgoingTime = 0;
			for (int i=0; i<flightData.MixedAlternate.Outgoing.length; i++)
				outgoingTime += flightData.MixedAlternate.Outgoing[i].ElapsedFlightTime + flightData.MixedAlternate.Outgoing[i].GroundTime;
			
			long returnTime = 0;
			if (flightData.MixedAlternate.Incoming != null) {
				for (int i=0; i<flightData.MixedAlternate.Incoming.length; i++)
					returnTime += flightData.MixedAlternate.Incoming[i].ElapsedFlightTime + flightData.MixedAlternate.Incoming[i].GroundTime;
				
				rtime = returnTime;
			} else 
				rtime = returnTime;
			
			time = outgoingTime;
			
			numberOfStops = flightData.MixedAlternate.Outgoing.length - 1;
		}
	}
	
	
	/**
	 * Appends a flight and, if the group is still empty, repeats the constructor's seeding. Here
	 * the multiple-airlines label is a fixed English string rather than the string resource.
	 */
	public void addData(AirFlightData flightData) {
		
		if (groupedData == null || groupedData.size()<1) {
			groupedData = new ArrayList<AirFlightData>();
			
			int tmpPrice = (int) Math.round((flightData.TotalFare+flightData.VivaCommission)*100);
			price = tmpPrice/100.0;
			
			if (flightData.MixedAlternate != null) {
				
				int outgoingSize = flightData.MixedAlternate.Outgoing.length;
				int incomingSize = flightData.MixedAlternate.Incoming.length;
				
				if (outgoingSize > 1)
					nonStop = false;
				
				if (incomingSize > 1)
					nonStop = false;
				

				if (flightData.MixedAlternate.Outgoing[0].AirlineCode.equalsIgnoreCase(flightData.MixedAlternate.Incoming[0].AirlineCode)) {
					airline = flightData.MixedAlternate.Outgoing[0].AirlineCode;
					company = flightData.MixedAlternate.Outgoing[0].airlineshortname;
				}
				else {
					airline = "multiple";
					company = "Multiple Airlines";
				}
				
				departureAirport = flightData.MixedAlternate.Outgoing[0].DepartureAirport;
				arrivalAirport = flightData.MixedAlternate.Outgoing[0+(outgoingSize-1)].ArrivalAirport;
			}
			else {
				int outgoingSize = flightData.OutgoingAlternate.Outgoing.length;
				
				if (outgoingSize > 1)
					nonStop = false;
				
				if (flightData.IncomingAlternate != null && flightData.IncomingAlternate.Outgoing.length > 1)
					nonStop = false;
				
				
				if (flightData.IncomingAlternate != null && flightData.IncomingAlternate.Outgoing != null && flightData.IncomingAlternate.Outgoing[0] != null && flightData.IncomingAlternate.Outgoing[0].AirlineCode != null && flightData.OutgoingAlternate.Outgoing[0].AirlineCode.equalsIgnoreCase(flightData.IncomingAlternate.Outgoing[0].AirlineCode)) {
					airline = flightData.OutgoingAlternate.Outgoing[0].AirlineCode;
					company = flightData.OutgoingAlternate.Outgoing[0].airlineshortname;
				}
				else if (flightData.IncomingAlternate != null && flightData.IncomingAlternate.Outgoing != null && flightData.IncomingAlternate.Outgoing[0] != null) {
					airline = "multiple";
					company = "Multiple Airlines";
				}
				else {
					airline = flightData.OutgoingAlternate.Outgoing[0].AirlineCode;
					company = flightData.OutgoingAlternate.Outgoing[0].airlineshortname;
				}

				arrivalAirport = flightData.OutgoingAlternate.Outgoing[0+(outgoingSize-1)].ArrivalAirport;			
				departureAirport = flightData.OutgoingAlternate.Outgoing[0].DepartureAirport;
			}
		}
		
		groupedData.add(flightData);
		
		if (groupedData.size() == 1 && flightData.MixedAlternate == null) {
			
			long outgoingTime = 0;
			for (int i=0; i<flightData.OutgoingAlternate.Outgoing.length; i++)
				outgoingTime += flightData.OutgoingAlternate.Outgoing[i].ElapsedFlightTime + flightData.OutgoingAlternate.Outgoing[i].GroundTime;
			time = outgoingTime;
					
			if (flightData.IncomingAlternate != null){
				long returnTime = 0;
				for (int i=0; i<flightData.IncomingAlternate.Outgoing.length; i++)
					returnTime += flightData.IncomingAlternate.Outgoing[i].ElapsedFlightTime + flightData.IncomingAlternate.Outgoing[i].GroundTime;
				rtime = returnTime;
			} 
			else
				rtime = 0;
				
			numberOfStops = flightData.OutgoingAlternate.Outgoing.length - 1;
		}
		
		if (groupedData.size() == 1 && flightData.MixedAlternate != null){
			
			long outgoingTime = 0;
			for (int i=0; i<flightData.MixedAlternate.Outgoing.length; i++)
				outgoingTime += flightData.MixedAlternate.Outgoing[i].ElapsedFlightTime + flightData.MixedAlternate.Outgoing[i].GroundTime;
			time = outgoingTime;
			
			if (flightData.MixedAlternate.Incoming != null) {
				long returnTime = 0;
				for (int i=0; i<flightData.MixedAlternate.Incoming.length; i++)
					returnTime += flightData.MixedAlternate.Incoming[i].ElapsedFlightTime + flightData.MixedAlternate.Incoming[i].GroundTime;
				rtime = returnTime;
			}
			else 
				rtime = 0;
			
			numberOfStops = flightData.MixedAlternate.Outgoing.length - 1;
		}
		
	}

}
