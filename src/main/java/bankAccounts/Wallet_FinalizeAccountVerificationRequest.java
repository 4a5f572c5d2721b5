/*
 * Gson-mapped request that finalizes verification of a bank account, carrying an amount, the
 * account and the session token.
 */
package bankAccounts;

import com.google.gson.annotations.SerializedName;

public class Wallet_FinalizeAccountVerificationRequest
{
	@SerializedName("Amount")
	public long Amount;

	@SerializedName("BankAccount")
	public BankAccount BankAccount;

	@SerializedName("Token")
	public String Token;
}
