/*
 * Gson target whose only field is the Result object, null by default.
 */
package cards;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class SimpleCardResponse {

	@SerializedName("Result")
	public ErrorsResultObj Result	 =null;
}
