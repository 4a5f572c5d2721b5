/*
 * Gson-mapped request body tying an OrderId (0 by default) to a CreditCardObj, a device MAC
 * address, a token and a password.
 */
package cards;

import com.google.gson.annotations.SerializedName;

public class PayWithCardRequest {
	
	@SerializedName("OrderId")
	public long OrderId	 = 0;
	@SerializedName("MACAddress")
	public String	MACAddress;
	@SerializedName("CreditCard")
	public CreditCardObj	CreditCard	 =null;
	
	@SerializedName("Token")
	public String	Token;
	@SerializedName("Password")
	public String	Password;

}
