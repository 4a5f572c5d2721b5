/*
 * Gson-mapped order record with code, merchant, company, description, amount and an expiry time.
 */
package dallaTro;

import com.google.gson.annotations.SerializedName;

public class ResellerCustomerOrder 
{
	@SerializedName("OrderCode")
	public long OrderCode;
	
	@SerializedName("MerchantId")
	public String MerchantId;
	
	@SerializedName("CompanyName")
	public String CompanyName;
	
	@SerializedName("Description")
	public String Description;
	
	@SerializedName("Amount")
	public double Amount;
	
	/**
	 * The JSON key LExpirationDate fills the field ExpirationDate.
	 */
	@SerializedName("LExpirationDate")
	public long ExpirationDate;
	
	/**
	 * Transient, so Gson skips it and it lives only in memory.
	 */
	public transient boolean isChecked;
}
