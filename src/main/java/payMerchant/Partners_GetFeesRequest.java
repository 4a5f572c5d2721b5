/*
 * Gson-mapped request for the fee on an order, which the confirmation screen sends before it shows
 * any totals.
 */
package payMerchant;

import com.google.gson.annotations.SerializedName;

public class Partners_GetFeesRequest {
	  @SerializedName("OrderCode")
	  public String OrderCode;
	  @SerializedName("MerchantId")
	  public String MerchantId;
	  @SerializedName("Amount")
	  public double Amount;
}
