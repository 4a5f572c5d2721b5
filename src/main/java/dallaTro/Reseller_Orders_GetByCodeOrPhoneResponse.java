/*
 * Response with an error result and a list of orders. The JSON key Orders fills the lowercase
 * field orders.
 */
package dallaTro;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class Reseller_Orders_GetByCodeOrPhoneResponse 
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	@SerializedName("Orders")
	public ArrayList <ResellerCustomerOrder> orders;
}
