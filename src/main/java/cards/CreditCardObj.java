package cards;

import com.google.gson.annotations.SerializedName;

/**
 * A Simple Data Class for the containment of Data of a credit card.
 */

public class CreditCardObj {

  
	@SerializedName("CardNumber")
	public String		CardNumber;
	/**
	 * Boxed types stay null when the JSON omits them.
	 */
	@SerializedName("ExpirationMonth")
	public Integer		ExpirationMonth;
	@SerializedName("ExpirationYear")
	public Integer		ExpirationYear;
	@SerializedName("HolderName")
	public String		HolderName;
	@SerializedName("CVV")
	public String		CVV;
	/**
	 * A primitive int, so it stays 0 when the key is absent.
	 */
	@SerializedName("IdentificationState")
	public int			IdentificationState	 =0;
	@SerializedName("FriendlyName")
	public String		FriendlyName;
	/**
	 * Null if absent. Switching on it then throws NullPointerException.
	 */
	@SerializedName("CardType")
	public Integer		CardType;
	@SerializedName("Token")
	public String		Token;
	/**
	 *  Simple Constructor with nothing added
	 */
	public CreditCardObj (){
		
	}
	
	
}
