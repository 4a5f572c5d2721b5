/*
 * Gson-mapped pair of a source code string and its name.
 */
package dallaTro;

import com.google.gson.annotations.SerializedName;

public class ResellerSourceObj 
{
	@SerializedName("SourceCode")
	public String SourceCode;
	
	@SerializedName("Name")
	public String Name;
}
