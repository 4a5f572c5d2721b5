/*
 * Gson response model with an ErrorsResultObj Result, the recipient's Name, Surname and
 * CompanyName, and a ShowNameOnTransfers flag, each read from its matching JSON key.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class GetReceipientResponse 
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	@SerializedName("Name")
	public String Name;
	
	@SerializedName("Surname")
	public String Surname;

	@SerializedName("ShowNameOnTransfers")
	public boolean ShowNameOnTransfers;
	
	@SerializedName("CompanyName")
	public String CompanyName;
}
