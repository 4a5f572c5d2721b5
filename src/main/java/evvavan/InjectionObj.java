/*
 * Gson holder of two strings under the keys First and Second.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

public class InjectionObj {

	@SerializedName("First")
	public String First;
	
	@SerializedName("Second")
	public String Second;
	
}
