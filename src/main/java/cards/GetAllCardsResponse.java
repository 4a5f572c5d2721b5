/*
 * Gson target for a response listing CreditCardObj entries under CreditCards, plus an
 * ErrorsResultObj under Result.
 */
package cards;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class GetAllCardsResponse {

		

		@SerializedName("CreditCards")
		public ArrayList<CreditCardObj>	CreditCards;
		@SerializedName("Result")
		public ErrorsResultObj	Result	 =null;


}
