/*
 * Gson request body that pairs a merchant account with mPOSData text under the annotated keys.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class InjectKeyRequest {
	
	
	@SerializedName("MerchantAccount")
	public AccountObj MerchantAccount;
	
	@SerializedName("mPOSData")
	public String mPOSData;

}
