/*
 * Gson-mapped request that starts verification for a BankAccount, sent with the session token.
 */
package bankAccounts;

import com.google.gson.annotations.SerializedName;

public class Wallet_InitiateAccountVerificationRequest
{
	@SerializedName("BankAccount")
	public BankAccount BankAccount;

	@SerializedName("Token")
	public String Token;
}
