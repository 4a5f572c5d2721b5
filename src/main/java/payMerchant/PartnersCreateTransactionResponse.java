/*
 * Gson-mapped reply to the create-transaction call. It holds the resulting order plus a result
 * block, and a ResultCode of 0 is treated as success.
 */
package payMerchant;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class PartnersCreateTransactionResponse {
	  @SerializedName("Order")
	  public PayMerchant_order Order;
	  @SerializedName("Result")
	  public ErrorsResultObj Result;
}
