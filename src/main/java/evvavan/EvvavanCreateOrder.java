/*
 * Gson request body for creating an order. Gson writes each public field under the JSON key named
 * in its annotation, so a field can be renamed without changing the JSON, but the annotated key
 * cannot.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class EvvavanCreateOrder {

	@SerializedName("Amount")
	public double Amount;
	
	@SerializedName("Description")
	public String Description;
	
	@SerializedName("Email")
	public String Email;
	
	@SerializedName("FullName")
	public String FullName;
	
	@SerializedName("IsPreAuth")
	public boolean IsPreAuth;
	
	@SerializedName("Language")
	public String Language;
	
	@SerializedName("MerchantAccount")
	public AccountObj MerchantAccount;
	
	@SerializedName("MerchantTrns")
	public String MerchantTrns;
	
	@SerializedName("SendEmail")
	public boolean SendEmail;
	
}
