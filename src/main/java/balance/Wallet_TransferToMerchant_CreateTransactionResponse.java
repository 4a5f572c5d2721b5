/*
 * Gson-mapped reply to the transaction request, holding only a result object.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Wallet_TransferToMerchant_CreateTransactionResponse
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
