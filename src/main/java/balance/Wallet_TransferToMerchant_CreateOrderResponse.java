/*
 * Gson-mapped reply to the order request, returning the fee, a numeric OrderCode (the same field
 * the transaction request carries) and a result.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Wallet_TransferToMerchant_CreateOrderResponse
{
	@SerializedName("Fee")
	public double Fee;

	@SerializedName("OrderCode")
	public long OrderCode;

	@SerializedName("Result")
	public ErrorsResultObj Result;
}
