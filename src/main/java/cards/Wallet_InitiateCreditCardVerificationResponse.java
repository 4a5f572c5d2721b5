/*
 * Gson target with a single Result field, null until it is set.
 */
package cards;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Wallet_InitiateCreditCardVerificationResponse {

	@SerializedName("Result")
	public ErrorsResultObj Result	 =null;
}
