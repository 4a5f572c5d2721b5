/*
 * Gson-mapped merchant order with ids, codes, description, transaction time, amount, payment
 * method text and QR code. createExpirationDate derives an in-memory expiry from the transaction
 * time.
 */
package payMerchant;

import com.google.gson.annotations.SerializedName;

public class PayMerchant_order
{
	@SerializedName("Id")
	public long Id;
	
	@SerializedName("MerchantId")
	public String MerchantId;
	
	@SerializedName("CompanyName")
	public String CompanyName;
	
	@SerializedName("Code")
	public String Code;
	
	@SerializedName("ReferenceNumber")
	public String ReferenceNumber;
	
	@SerializedName("Description")
	public String Description;
	
	@SerializedName("LTransactionDate")
	public long LTransactionDate;
	
	@SerializedName("Amount")
	public double Amount;
	
	/**
	 * The JSON key PaymentMethod fills a String here, not an int.
	 */
	@SerializedName("PaymentMethod")
	public String PaymentMethodString;
	
	@SerializedName("QRCode")
	public String QRCode;
	
	
	/**
	 * Transient, so Gson skips it; it stays 0 until createExpirationDate runs.
	 */
	public transient long ExpirationDate;
	
	// Sets the expiration date to the transaction date plus 15552000 (180 days in seconds)
	public void createExpirationDate()
	{
		// Example: an LTransactionDate of 1000000 gives an ExpirationDate of 16552000.
		this.ExpirationDate = this.LTransactionDate + 15552000;
	}
}
