/*
 * Gson-mapped country entry; each field binds to the JSON key named in its annotation.
 */
package garneTor;

import com.google.gson.annotations.SerializedName;

public class MainCountryObj
{

	@SerializedName("Id")
	public long		Id;

	@SerializedName("CountryName")
	public String	CountryName;

	@SerializedName("InternationalCode")
	public String	InternationalCode;

}
