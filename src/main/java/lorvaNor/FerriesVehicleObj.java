/*
 * Gson-mapped vehicle type of a ferry company: its abbreviation, type and Meters value.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

public class FerriesVehicleObj {
	@SerializedName("Abbreviation")
	public String Abbreviation;
	@SerializedName("Type")
	public String Type;
	@SerializedName("Meters")
	public long Meters;
}
