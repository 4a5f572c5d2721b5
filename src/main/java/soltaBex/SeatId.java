/*
 * Gson-mapped key/value pair, read from the JSON fields Key and Value.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class SeatId {
	
	@SerializedName("Key")
	public String Key;
	
	@SerializedName("Value")
	public String Value;
	

}
