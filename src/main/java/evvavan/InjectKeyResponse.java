/*
 * Gson reply to the key request that holds only the result object.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class InjectKeyResponse {

	@SerializedName("Result")
	public ErrorsResultObj Result;
	
}
