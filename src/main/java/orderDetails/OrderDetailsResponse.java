/*
 * Wraps an order together with the error result returned alongside it, both read by Gson.
 */
package orderDetails;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class OrderDetailsResponse {
	@SerializedName("Order")
	public OrderDetails Order;
	@SerializedName("Result")
	public ErrorsResultObj Result;
}
