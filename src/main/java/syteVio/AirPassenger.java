package syteVio;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Passenger entry exchanged as JSON through Gson. The transient baggage selections are skipped by
 * Gson and exist only on the client side.
 */
public class AirPassenger {

	//[Type] 0 = adult, 1 = child, 2 = infant
	//[Gender] 1 = male, 2 = female
	//[PersonId] customer id
	//[FTC] cardtype 1=MC, 2=VISA, 3=AMEX, 4=VIVACR
	//[Extras][Type] baggage
	
	@SerializedName("Number")
	public int Number;
	
	@SerializedName("LastName")
	public String LastName;
	
	@SerializedName("FirstName")
	public String FirstName;
	
	@SerializedName("Type")
	public int Type;
	
	/**
	 * Gender and Birthday are boxed so they can stay null. Under Gson defaults, null fields are
	 * left out of the JSON.
	 */
	@SerializedName("Gender")
	public Integer Gender;
	
	@SerializedName("Birthday")
	public Long Birthday;
	
	@SerializedName("PersonId")
	public long PersonId;
	
	@SerializedName("FTC")
	public ArrayList<AirFTC> FTC;
	
	@SerializedName("Extras")
	public ArrayList<AirExtra> Extras;
	
	public transient BaggageOptionsObj selectedOutgoingBaggages;
	public transient BaggageOptionsObj selectedIncomingBaggages;
	public transient BaggageOptionsObj selectedBothBaggages;
}
