/*
 * Gson-mapped reply that lists bank accounts in an ArrayList together with a result object.
 */
package bankAccounts;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class BankAccounts_GetAll
{
	@SerializedName("BankAccounts")
	public ArrayList<BankAccount> BankAccounts;

	@SerializedName("Result")
	public ErrorsResultObj Result;
}
