/*
 * Gson-mapped reply to an insert, returning a BankAccount object and a result object.
 */
package bankAccounts;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class BankAccounts_InsertResponse
{
	@SerializedName("BankAccount")
	public BankAccount BankAccount;

	@SerializedName("Result")
	public ErrorsResultObj Result;
}
