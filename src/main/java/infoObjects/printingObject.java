/*
 * Gson-mapped record of a price, order id and description, using the JSON keys named in the
 * annotations.
 */
package infoObjects;

import com.google.gson.annotations.SerializedName;

public class printingObject {
	
	public printingObject(){
		
	}

	@SerializedName("Price")
	public double price;
	
	@SerializedName("OrderId")
	public long orderId;
	
	@SerializedName("description")
	public String description;
}
