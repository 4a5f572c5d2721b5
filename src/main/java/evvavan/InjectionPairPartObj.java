/*
 * Gson holder of one string under the JSON key Pair; both halves of InjectionPairObj use this
 * type.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

public class InjectionPairPartObj {

	@SerializedName("Pair")
	public String Pair;
	
}
