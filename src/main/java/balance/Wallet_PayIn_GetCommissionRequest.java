/*
 * Gson-mapped request body for a pay-in commission query, carrying an amount, a card, a payment
 * method number and the session token.
 */
package balance;

import cards.CreditCardObj;

import com.google.gson.annotations.SerializedName;

public class Wallet_PayIn_GetCommissionRequest
{
	@SerializedName("Amount")
	public long Amount;

	@SerializedName("CreditCard")
	public CreditCardObj CreditCard;

	@SerializedName("PaymentMethod")
	public int PaymentMethod;

	@SerializedName("Token")
	public String Token;
}
