/*
 * Gson request body for a transaction that is tied to an earlier order through PaymentId. It
 * carries card text, the card BIN and an int installment count.
 */
package evvavan;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class EvvavanCreateTransactionRequest {

	@SerializedName("MerchantAccount")
	public AccountObj MerchantAccount;
	
	@SerializedName("CreditCard")
	public String CreditCard;	
	
	@SerializedName("CreditCardBIN")
	public String CreditCardBIN;
	
	@SerializedName("Installments")
	public int Installments;
	
	@SerializedName("PaymentId")
	public long PaymentId;
	
}
