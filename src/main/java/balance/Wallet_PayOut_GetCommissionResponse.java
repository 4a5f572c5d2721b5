/*
 * Gson-mapped reply to a pay-out commission query, holding the commission and a result object.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Wallet_PayOut_GetCommissionResponse
{
	@SerializedName("Commission")
	public double Commission;

	@SerializedName("Result")
	public ErrorsResultObj Result;
}
