/*
 * Gson maps the JSON keys AirlineCode, AirportFrom, AirportTo, FareBasisCode and PassengerType
 * onto these same-named public String fields.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

public class TripLocation {
	@SerializedName(value = "AirlineCode")
	public String AirlineCode;
	@SerializedName(value = "AirportFrom")
	public String AirportFrom;
	@SerializedName(value = "AirportTo")
	public String AirportTo;
	@SerializedName(value = "FareBasisCode")
	public String FareBasisCode;
	@SerializedName(value = "PassengerType")
	public String PassengerType;
}
