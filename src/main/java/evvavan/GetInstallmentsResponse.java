/*
 * Gson reply that gives the maximum installment count as an int along with the result object.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class GetInstallmentsResponse {

	@SerializedName("MaxInstallments")
	public int MaxInstallments;
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
}
