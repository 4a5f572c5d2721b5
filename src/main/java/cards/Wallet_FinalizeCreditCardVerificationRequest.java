/*
 * Gson-mapped request body carrying an Amount as a long (0 by default), a token and the card
 * concerned.
 */
package cards;

import com.google.gson.annotations.SerializedName;

public class Wallet_FinalizeCreditCardVerificationRequest {

	@SerializedName("Amount")
	public long Amount	 = 0;
	@SerializedName("Token")
	public String	Token;
	@SerializedName("CreditCard")
	public CreditCardObj 	CreditCard	 =null;
	
}
