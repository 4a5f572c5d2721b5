package feedItems;

import com.google.gson.annotations.SerializedName;

/**
 * Object Serialized out of JSON returned by server when FEED returns.
 * Can serialize either a payment or a deposit
 *
 */

public class FeedPayment {

	@SerializedName("Amount")
	public double Amount;
	/**
	 * Used by FeedItem as both the creation and the update date of the row, since payments carry
	 * no separate last-updated time.
	 */
	@SerializedName("LTransactionDate")
	public long LTransactionDate;
	@SerializedName("Description")
	public String Description;
	@SerializedName("Id")
	public long Id;
	@SerializedName("OrderCode")
	public long OrderCode;
	@SerializedName("Successful")
	public boolean Successful;
	@SerializedName("VivaWalletOrderId")
	public long VivaWalletOrderId;
	@SerializedName("MerchantId")
	public String MerchantId;
	@SerializedName("CompanyName")
	public String CompanyName;

}
