/*
 * Gson-mapped request holding a payment code, payment and order ids, a type, price and description
 * text, and an expiry. The two ids are boxed Long, so they stay null when their keys are absent.
 */
package beltaTra;

import com.google.gson.annotations.SerializedName;

public class Printable_GetRequest 
{
	@SerializedName ("VivaPaymentsPaymentCode")
	public String VivaPaymentsPaymentCode;
	
	@SerializedName ("VivaPaymentsCompletePaymentId")
	public Long VivaPaymentsCompletePaymentId;
	
	@SerializedName ("OrderId")
	public Long OrderId;
	
	@SerializedName ("Type")
	public int Type;
	
	@SerializedName ("price")
	public String price;
	
	@SerializedName ("description")
	public String description;
	
	@SerializedName ("expires")
	public long expires;
}
