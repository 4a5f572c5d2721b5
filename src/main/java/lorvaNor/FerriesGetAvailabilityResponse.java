/*
 * Gson-mapped availability reply: a list of ferry plans as itineraries, plus a result status.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class FerriesGetAvailabilityResponse {
	@SerializedName("Itineraries")
	public ArrayList<FerriesPlan> Itineraries;
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
