/*
 * Gson-mapped reply with details of the incoming and outgoing ferry plans, plus a result status.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class FerriesGetInfoResponse {
	@SerializedName("Incoming")
	public FerriesPlan Incoming;
	@SerializedName("Outgoing")
	public FerriesPlan Outgoing;
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
