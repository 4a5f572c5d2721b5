/*
 * Gson request body that attaches a signature string to the payment named by PaymentId for a
 * merchant account.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class EvvavanEmbedSignatureRequest {

	@SerializedName("MerchantAccount")
	public AccountObj MerchantAccount;
	
	@SerializedName("PaymentId")
	public long PaymentId;	
	
	@SerializedName("Signature")
	public String Signature;
	
}
