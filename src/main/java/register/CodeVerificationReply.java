/*
 * Reply to a code check: an error result, whether the SMS was verified, and the SMS id.
 */
package register;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class CodeVerificationReply 
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	@SerializedName("SMSVerified")
	public boolean SMSVerified;
	
	@SerializedName("SMSId")
	public String SMSId;
}
