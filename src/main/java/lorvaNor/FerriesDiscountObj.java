/*
 * Gson-mapped discount listed in a price list entry, tagged with a passenger type code and a flag
 * for required additional input.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

public class FerriesDiscountObj {
	@SerializedName("Type")
	public String Type;
	@SerializedName("Name")
	public String Name;
	@SerializedName("Description")
	public String Description;
	@SerializedName("RequiredAdditionalInput")
	public boolean RequiredAdditionalInput;
	@SerializedName("PassengerType")
	public int PassengerType;
}
