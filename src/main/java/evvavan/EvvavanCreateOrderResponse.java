/*
 * Gson maps the reply onto these fields by their annotated keys. PaymentId is a long, the same
 * type the transaction, signature, fee and update requests send back.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EvvavanCreateOrderResponse {

	@SerializedName("OrderCode")
	public long OrderCode;
	
	@SerializedName("PaymentId")
	public long PaymentId;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
}
