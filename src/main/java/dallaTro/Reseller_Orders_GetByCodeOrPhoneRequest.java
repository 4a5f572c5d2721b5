/*
 * Request pairing an account with one string that holds either a phone number or a code.
 */
package dallaTro;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class Reseller_Orders_GetByCodeOrPhoneRequest 
{
	@SerializedName("Account")
	public AccountObj Account;
	
	@SerializedName("PhoneNumberOrCode")
	public String PhoneNumberOrCode;
}
