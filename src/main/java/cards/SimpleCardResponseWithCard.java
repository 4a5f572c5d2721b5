/*
 * Gson target pairing a Result object with a CreditCardObj; each starts as null.
 */
package cards;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class SimpleCardResponseWithCard {

	@SerializedName("Result")
	public ErrorsResultObj Result	 =null;
	@SerializedName("CreditCard")
	public CreditCardObj	CreditCard	 =null;
}
