/*
 * Gson-mapped reply with a fee and a result block; the fee is read only when ResultCode is 0.
 */
package payMerchant;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Partners_GetFeesResponse {
	  @SerializedName("Result")
	  public ErrorsResultObj Result;
	  @SerializedName("Fee")
	  public double Fee;
}
