/*
 * Gson-mapped request carrying an order code and a session token.
 */
package payMerchant;

import com.google.gson.annotations.SerializedName;

public class Partners_CreateOrderByCodeRequest {
	  @SerializedName("Code")
	  public String Code;
	  @SerializedName("Token")
	  public String Token;
}
