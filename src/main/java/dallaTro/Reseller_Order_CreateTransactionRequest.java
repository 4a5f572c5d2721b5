/*
 * Request body combining an order, an integer payment method, card info and an account, each
 * serialized under its annotated key.
 */
package dallaTro;

import cards.CreditCardObj;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class Reseller_Order_CreateTransactionRequest 
{
	@SerializedName("Order")
	public ResellerCustomerOrder Order;
	
	@SerializedName("PaymentMethod")
	public int PaymentMethod;
	
	@SerializedName("CreditCardInfo")
	public CreditCardObj CreditCardInfo;
	
	@SerializedName("Account")
	public AccountObj Account;
}
