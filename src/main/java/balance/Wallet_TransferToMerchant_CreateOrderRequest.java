/*
 * Gson-mapped request that opens a transfer-to-merchant order with an amount, a description, the
 * target VAT string and the session token.
 */
package balance;

import com.google.gson.annotations.SerializedName;

public class Wallet_TransferToMerchant_CreateOrderRequest
{
	@SerializedName("Amount")
	public long Amount;

	@SerializedName("Description")
	public String Description;

	@SerializedName("TargetVAT")
	public String TargetVAT;

	@SerializedName("Token")
	public String Token;
}
