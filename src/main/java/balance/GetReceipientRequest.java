/*
 * Gson request body whose fields serialize under the JSON keys Token, PhoneNumber, TargetVAT and
 * CountryCode.
 */
package balance;

import com.google.gson.annotations.SerializedName;

public class GetReceipientRequest 
{
	@SerializedName("Token")
	public String Token;

	@SerializedName("PhoneNumber")
	public String PhoneNumber;
	
	@SerializedName("TargetVAT")
	public String TargetVAT;

	@SerializedName("CountryCode")
	public String CountryCode;
}
