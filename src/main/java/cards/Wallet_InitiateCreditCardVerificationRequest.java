/*
 * Gson-mapped request body holding a token and the CreditCardObj concerned.
 */
package cards;

import com.google.gson.annotations.SerializedName;

public class Wallet_InitiateCreditCardVerificationRequest {

	@SerializedName("Token")
	public String	Token;
	@SerializedName("CreditCard")
	public CreditCardObj	CreditCard	 =null;
}
