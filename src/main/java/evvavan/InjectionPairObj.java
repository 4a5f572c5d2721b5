/*
 * Gson holder of two InjectionPairPartObj values, each of which wraps one Pair string.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

public class InjectionPairObj {

	@SerializedName("First")
	public InjectionPairPartObj First;
	
	@SerializedName("Second")
	public InjectionPairPartObj Second;
	
}
