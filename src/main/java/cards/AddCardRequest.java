/*
 * Gson-mapped request body carrying a device MAC address, a CreditCardObj (null until set), a
 * token and a password.
 */
package cards;

import com.google.gson.annotations.SerializedName;

public class AddCardRequest {

	
	@SerializedName("MACAddress")
	public String	MACAddress;
	@SerializedName("CreditCard")
	public CreditCardObj	CreditCard	 =null;
	
	@SerializedName("Token")
	public String	Token;
	@SerializedName("Password")
	public String	Password;

	
	
}
