/*
 * Gson-mapped insert request that AddNewBankAccount fills with the new BankAccount, the stored MAC
 * address, the password and the session token.
 */
package bankAccounts;

import com.google.gson.annotations.SerializedName;

public class BankAccounts_InsertRequest
{
	@SerializedName("BankAccount")
	public BankAccount BankAccount;

	@SerializedName("MACAddress")
	public String MACAddress;

	@SerializedName("Password")
	public String Password;

	@SerializedName("Token")
	public String Token;
}
