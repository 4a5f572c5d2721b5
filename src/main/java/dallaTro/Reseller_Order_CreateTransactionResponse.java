/*
 * Response holding an error result object and a numeric payment id, mapped by Gson.
 */
package dallaTro;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Reseller_Order_CreateTransactionResponse 
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	@SerializedName("PaymentId")
	public long PaymentId;
}
