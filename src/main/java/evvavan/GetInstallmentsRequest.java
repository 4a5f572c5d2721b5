/*
 * Gson request body that asks for installment limits, sending card digits as a string along with
 * the merchant account.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class GetInstallmentsRequest {

	@SerializedName("MerchantAccount")
	public AccountObj MerchantAccount;
	
	@SerializedName("CreditCardDigits")
	public String CreditCardDigits;	
		
}
