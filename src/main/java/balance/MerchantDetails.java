/*
 * Gson model holding MerchantId, Password and CompanyName, each mapped to the JSON key of the same
 * name.
 */
package balance;

import com.google.gson.annotations.SerializedName;

public class MerchantDetails 
{
	@SerializedName("MerchantId")
	public String MerchantId;
	
	@SerializedName("Password")
	public String Password;
	
	@SerializedName("CompanyName")
	public String CompanyName;
}
