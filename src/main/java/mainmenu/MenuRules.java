/*
 * Gson-mapped menu rule of three strings; the empty constructor lets Gson instantiate it.
 */
package mainmenu;

import com.google.gson.annotations.SerializedName;

public class MenuRules {
	@SerializedName("type")
	public String type;
	
	@SerializedName("action")
	public String action;

	@SerializedName("value")
	public String value;


	public MenuRules()
	{
		
	}
}
