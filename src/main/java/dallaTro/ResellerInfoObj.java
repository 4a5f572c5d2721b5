/*
 * Username and password pair that Gson maps under the annotated JSON keys.
 */
package dallaTro;

import com.google.gson.annotations.SerializedName;

public class ResellerInfoObj 
{
	@SerializedName("VivaPaymentsUsername")
	public String VivaPaymentsUsername;
	
	@SerializedName("VivaPaymentsPassword")
	public String VivaPaymentsPassword;
}
