/*
 * Maps a merchant payment from the feed. createExpirationDate derives its expiry from the
 * transaction date.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

public class MerchantPaymentFeedItem {
	
	@SerializedName("Amount")
	public double Amount;
	@SerializedName("OrderCode")
	public long OrderCode;
	@SerializedName("CreditCardBIN")
	public String CreditCardBIN;
	@SerializedName("LTransactionDate")
	public long LTransactionDate;
	@SerializedName("ExpirationDate")
	public long ExpirationDate;
	@SerializedName("Id")
	public long Id;
	
	
	/**
	 * Adds 180*86400 = 15,552,000 to LTransactionDate, which is 180 days if the date counts
	 * seconds. For example, 1,000,000 gives 16,552,000. The product fits in an int, and the sum is
	 * a long.
	 */
	public void createExpirationDate() {
	
		ExpirationDate = LTransactionDate + 180*86400;
	}

}
