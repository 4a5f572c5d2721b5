/*
 * Gson-mapped request body for creating a payment transaction. Each field is serialized under its
 * capitalized JSON key, and the confirmation screen fills every one of them before posting it.
 */
package payMerchant;

import balance.Wallet;

import com.google.gson.annotations.SerializedName;

public class PartnersCreateTransactionRequest {
	  @SerializedName("OrderCode")
	  public String OrderCode;
	  @SerializedName("Amount")
	  public double Amount;
	  @SerializedName("MerchantId")
	  public  String MerchantId;
	  @SerializedName("PaymentMethod")
	  public  int PaymentMethod = 2;
	  @SerializedName("Description")
	  public String Description;
	  @SerializedName("Password")
	  public String Password;
	  @SerializedName("Wallet")
	  public Wallet Wallet;
	  @SerializedName("Token")
	  public String Token;
	  @SerializedName("MACAddress")
	  public String MACAddress;
	
}
