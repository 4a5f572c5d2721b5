/*
 * One ferry sailing as exchanged with the server: regions, company, vessel, what it accepts,
 * passengers, vehicles and price lists. Departure and arrival are kept both as strings and as
 * epoch seconds, and the two methods copy one form into the other. MinimumPrice is transient, so
 * Gson neither reads nor writes it. The result views fill it in and compare it to show the lowest
 * price of each group.
 */
package lorvaNor;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class FerriesPlan {
	@SerializedName("DepartureDate")
	public String DepartureDate;
	@SerializedName("LDepartureDate")
	public long LDepartureDate;
	@SerializedName("ArrivalDate")
	public String ArrivalDate;
	@SerializedName("LArrivalDate")
	public long LArrivalDate;
	@SerializedName("OriginRegion")
	public RegionObj OriginRegion;
	@SerializedName("DestinationRegion")
	public RegionObj DestinationRegion;
	@SerializedName("Company")
	public FerriesCompanyObj Company;
	@SerializedName("VesselId")
	public String VesselId;
	@SerializedName("VesselName")
	public String VesselName;
	@SerializedName("AcceptsPassengers")
	public boolean AcceptsPassengers;
	@SerializedName("AcceptsVehicles")
	public boolean AcceptsVehicles;
	
	@SerializedName("Passengers")
	public ArrayList<FerriesPassenger> Passengers;
	
	@SerializedName("Vehicles")
	public ArrayList<FerriesVehiclesDataObj> Vehicles;
	
	@SerializedName("Pricelists")
	public ArrayList<FerriesPriceListObj> Pricelists;
	
	public transient double MinimumPrice;
	
	
	public void longDateToString() {
		// Zero seconds means unset, so only a nonzero value rewrites its string. For example, 3600
		// s becomes a Date at 3,600,000 ms.
		if(LDepartureDate != 0) {
			DepartureDate = StaticValues.StringFromDate(new Date(LDepartureDate*1000));
		}
		if(LArrivalDate != 0) {
			ArrivalDate = StaticValues.StringFromDate(new Date(LArrivalDate*1000));
		}
	}
	public void stringDateToLong() {
		// Fills each epoch-seconds field still 0 from its "/Date(ms+zone)/" string, so values the
		// server already sent in seconds are kept.
		if(LDepartureDate == 0 && DepartureDate != null && !DepartureDate.equals("")) {
			// Integer division drops sub-second milliseconds, so converting back and forth keeps
			// whole seconds only.
			LDepartureDate = StaticValues.dateFromString(DepartureDate).getTime()/1000;
		}
		if(LArrivalDate == 0 && ArrivalDate != null && !ArrivalDate.equals("")) {
			LArrivalDate = StaticValues.dateFromString(ArrivalDate).getTime()/1000;
		}
	}
	
	
}
