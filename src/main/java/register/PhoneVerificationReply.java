/*
 * Reply carrying only an error result object, mapped by Gson.
 */
package register;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class PhoneVerificationReply 
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
