/*
 * Gson-mapped country with id, name, code and international prefix, all kept as strings.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class CountryObj 
{
	@SerializedName("Id")
	public String Id;
	
	@SerializedName("Name")
	public String Name;
	
	@SerializedName("Code")
	public String Code;
	
	@SerializedName("InternationalPrefix")
	public String InternationalPrefix;
}
