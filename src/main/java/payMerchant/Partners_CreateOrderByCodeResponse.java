/*
 * Gson-mapped reply holding an order, a result block and an AllowAdhocAmount flag.
 */
package payMerchant;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Partners_CreateOrderByCodeResponse {
	  @SerializedName("AllowAdhocAmount")
	  public boolean AllowAdhocAmount;
	  @SerializedName("Order")
	  public PayMerchant_order Order;
	  @SerializedName("Result")
	  public ErrorsResultObj Result;
}
