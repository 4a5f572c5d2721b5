/*
 * Gson request body that asks for the fees of the order behind PaymentId for a merchant account.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class EvvavanGetOrderFeesRequest {

	@SerializedName("MerchantAccount")
	public AccountObj MerchantAccount;
	
	@SerializedName("PaymentId")
	public long PaymentId;
	
}
