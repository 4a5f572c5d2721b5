/*
 * Gson-mapped company details nested in an account; each field binds to its annotated JSON key,
 * and Country is itself a nested object.
 */
package garneTor;

import com.google.gson.annotations.SerializedName;

import settings.CountryObj;

public class CompanyInfoObj
{

	@SerializedName("CompanyName")
	public String		CompanyName;
	@SerializedName("Region")
	public String		Region;
	@SerializedName("Address")
	public String		Address;
	@SerializedName("AddressNumber")
	public String		AddressNumber;
	@SerializedName("Country")
	public CountryObj	Country;
	@SerializedName("Email")
	public String		Email;

}
