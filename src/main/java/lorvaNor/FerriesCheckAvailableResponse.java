/*
 * Gson-mapped reply to an availability check, carrying the outgoing and incoming ferry plans, the
 * order id, the grand total and a result status.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class FerriesCheckAvailableResponse {
	@SerializedName("Incoming")
	public FerriesPlan Incoming;
	@SerializedName("Outgoing")
	public FerriesPlan Outgoing;
	@SerializedName("OrderId")
	public Long OrderId;
	@SerializedName("GrandTotal")
	public double GrandTotal;
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
