/*
 * Gson reply for a transaction. The authorization id comes as a long and also as a string, under
 * two keys that differ only by a leading "s". The reply also holds EMV response text and a result
 * object.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EvvavanCreateTransactionResponse {

	@SerializedName("Authorizationid")
	public long Authorizationid;
	
	@SerializedName("sAuthorizationid")
	public String sAuthorizationid;	
	
	@SerializedName("ResponseEmv")
	public String ResponseEmv;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	
}
