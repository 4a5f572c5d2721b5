/*
 * Gson-mapped request that completes a transfer-to-merchant order, naming it by OrderCode and
 * sending the password, target VAT, session token and a Wallet object.
 */
package balance;

import com.google.gson.annotations.SerializedName;

public class Wallet_TransferToMerchant_CreateTransactionRequest
{
	@SerializedName("OrderCode")
	public long OrderCode;

	@SerializedName("Password")
	public String Password;

	@SerializedName("TargetVAT")
	public String TargetVAT;

	@SerializedName("Token")
	public String Token;

	@SerializedName("Wallet")
	public Wallet Wallet;
}
