package syteVio;

import com.google.gson.annotations.SerializedName;

/**
 * Cost is a primitive, so it reads as 0 when the JSON has no Cost key.
 */
public class BaggageOptionsObj {

	// FIELDS: [Code (String), Description (String), Cost (Double)]
	@SerializedName("Code")
	public String Code;

	@SerializedName("Description")
	public String Description;

	@SerializedName("Cost")
	public double Cost;
}
