/*
 * Gson-mapped request body for a pay-out commission query; like the pay-in request it carries
 * amount, card, payment method and token, and it adds a bank account.
 */
package balance;

import bankAccounts.BankAccount;

import cards.CreditCardObj;

import com.google.gson.annotations.SerializedName;

public class Wallet_PayOut_GetCommissionRequest
{
	@SerializedName("Amount")
	public long Amount;

	@SerializedName("BankAccount")
	public BankAccount BankAccount;

	@SerializedName("CreditCard")
	public CreditCardObj CreditCard;

	@SerializedName("PaymentMethod")
	public int PaymentMethod;

	@SerializedName("Token")
	public String Token;
}
