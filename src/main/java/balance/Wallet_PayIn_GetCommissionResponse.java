/*
 * Gson-mapped reply to a pay-in commission query, holding the commission as a double and a result
 * object.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Wallet_PayIn_GetCommissionResponse
{
	@SerializedName("Commission")
	public double Commission;

	@SerializedName("Result")
	public ErrorsResultObj Result;
}
