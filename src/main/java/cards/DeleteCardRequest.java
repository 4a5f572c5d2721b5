/*
 * Gson-mapped request body holding a token, a password and a CreditCardObj that stays null until
 * set.
 */
package cards;

import com.google.gson.annotations.SerializedName;

public class DeleteCardRequest {

	@SerializedName("Token")
	public String	Token;
	@SerializedName("Password")
	public String	Password;
	@SerializedName("CreditCard")
	public CreditCardObj	CreditCard	 =null;

}
