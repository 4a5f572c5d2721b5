/*
 * Gson wrapper whose single Pair key holds an InjectionPairObj.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

public class InjectionFullPairObj {

	@SerializedName("Pair")
	public InjectionPairObj Pair;
	
}
