/*
 * Holds a flight search reply under its serialized names: the flight results and a result/error
 * status.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class AirSearchResponse {

	@SerializedName("Results")
    public ArrayList<AirFlightData> Results;
    
	@SerializedName("Result")
	public ErrorsResultObj Result;
    
    /**
     * Results starts empty, so a reply lacking that key gives an empty list rather than null.
     */
    public AirSearchResponse() {
    	Results = new ArrayList<AirFlightData>();
    }
}
