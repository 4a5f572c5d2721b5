/*
 * Gson-mapped reply listing Wallet objects alongside the result object; Gson leaves Wallets null
 * when the key is absent.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class Wallets_GetResponse
{
	@SerializedName("Result")
	public ErrorsResultObj Result;

	@SerializedName("Wallets")
	public ArrayList<Wallet> Wallets;
}
