/*
 * Gson-mapped search reply: a result status plus lists of outgoing and incoming ferry plans.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class FerriesSearchResponseObj {
	@SerializedName("Result")
	public ErrorsResultObj Result;
	@SerializedName("Outgoing")
	public ArrayList<FerriesPlan> Outgoing;
	@SerializedName("Incoming")
	public ArrayList<FerriesPlan> Incoming;
}
