/*
 * Gson-mapped request for details of an outgoing and an incoming ferry plan.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

public class FerriesGetInfoRequest {
	@SerializedName("Outgoing")
	public FerriesPlan Outgoing;
	@SerializedName("Incoming")
	public FerriesPlan Incoming;
}
