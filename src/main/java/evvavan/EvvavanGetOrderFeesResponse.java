/*
 * Gson reply that carries the fees and the total amount as doubles, together with the result
 * object.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EvvavanGetOrderFeesResponse {

	@SerializedName("Fees")
	public double Fees;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	@SerializedName("TotalAmount")
	public double TotalAmount;
	
}
