/*
 * Gson request body that adds customer contact details and an int receipt method to an existing
 * payment. Each field is written under its annotated key.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class EvvavanUpdateOrderRequest {

	@SerializedName("MerchantAccount")
	public AccountObj MerchantAccount;
	
	@SerializedName("PaymentId")
	public long PaymentId;	
	
	@SerializedName("Email")
	public String Email;
	
	@SerializedName("FullName")
	public String FullName;	
	
	@SerializedName("PhoneNumber")
	public String PhoneNumber;	
	
	@SerializedName("ReceiptMethod")
	public int ReceiptMethod;
	
}
