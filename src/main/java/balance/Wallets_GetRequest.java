/*
 * Gson-mapped request for wallets, with a PrimaryOnly flag and the session token.
 */
package balance;

import com.google.gson.annotations.SerializedName;

public class Wallets_GetRequest
{
	@SerializedName("PrimaryOnly")
	public boolean PrimaryOnly;

	@SerializedName("Token")
	public String Token;
}
