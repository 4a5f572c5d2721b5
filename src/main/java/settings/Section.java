/*
 * Menu section with a name, a type and its items, read from the JSON key menuItem.
 */
package settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Section 
{
	@SerializedName ("name")
	public String name;
	
	@SerializedName ("type")
	public String type;
	
	@SerializedName ("menuItem")
	public ArrayList<MenuItem> menuItems;
}
