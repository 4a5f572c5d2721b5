/*
 * Gson reply to the signature request that holds only the result object.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EvvavanEmbedSignatureResponse {

	@SerializedName("Result")
	public ErrorsResultObj Result;

}
