/*
 * Gson-mapped reply to the verification start, carrying only a result object.
 */
package bankAccounts;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Wallet_InitiateAccountVerificationResponse
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
