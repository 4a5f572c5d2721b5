/*
 * Gson-mapped login reply that pairs a result object with the customer record.
 */
package garneTor;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import gr.ixnoria.vivagr.CustomerObj;

public class LoginResponse
{
	@SerializedName("Result")
	public ErrorsResultObj	Result;
	@SerializedName("Customer")
	public CustomerObj	Customer;

}
