/*
 * Gson-mapped vehicle discount of a ferry company, with type, name, description, passenger type
 * and a required-additional-input flag.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

public class FerriesVehicleDiscounts {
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
