/*
 * Uses the same JSON keys as InjectKeyRequest, but MerchantAccount is package-private here, so
 * only code in this package can set it.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class InjectionKeyRequest {

	@SerializedName("MerchantAccount")
	AccountObj MerchantAccount;
	
	@SerializedName("mPOSData")
	public String mPOSData;
	
}
