package feedItems;

import com.google.gson.annotations.SerializedName;

/**
 * Holds the description, price and order id of an order. The JSON keys are set by the annotations,
 * and "description" is lowercase.
 */
public class PrintingObject {

	@SerializedName("description")
	public String description;
	@SerializedName("Price")
	public double price;
	@SerializedName("OrderId")
	public long orderId;

}
