package syteVio;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Flight search body serialized by Gson. Options and AirlineCodes left null are omitted from the
 * JSON under Gson defaults.
 */
public class AirSearchRequest {

	//[NumberOfResults] Number of Flights to be returned.
	//[IncludeLowCost] If True, includes low cost airlines as protrayed in Airline.IsLowCost in response.
		//- Alternatively, you can provide an empty string array as “AirlineCodes” parameter.
	//[Options] 1 = omit codeshares (and complex routes) from the results. 
		//- Specifying 1 very much restricts the number of returned flights but increases significantly its speed.
	//[AirlineCodes] Airline Codes (IATA 2-characters) for filtering. 
		//- In case of a return journey the flights returned will be previously selected airline both for outgoing and incomming.
	
	@SerializedName("TripType")
	public int TripType;
	
	/**
	 * The initial value makes Token serialize as a string even when none has been assigned.
	 */
	@SerializedName("Token")
	public String Token = "";
	
	@SerializedName("Passengers")
	public ArrayList<AirPassenger> Passengers;
	
	@SerializedName("NumberOfResults")
	public int NumberOfResults;
	
	/**
	 * Low-cost airlines are included unless a caller sets this to false.
	 */
	@SerializedName("IncludeLowCost")
	public boolean IncludeLowCost = true;
	
	@SerializedName("Options")
	public Integer[] Options;
	
	@SerializedName("AirlineCodes")
	public String[] AirlineCodes;
	
	@SerializedName("Legs")
	public AirRequestLegs[] Legs;
}
