/*
 * Gson-mapped main menu entry with type, link, address, icon, text, id, display flags, rules and
 * nested sub-items. Every flag arrives as a string; only subtype is an int.
 */
package settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mainmenu.MenuRules;

public class MenuItem 
{
	@SerializedName ("type")
	public String type;
	
	/**
	 * The JSON key menuItem fills this list of sub-items. The field shares its name with its
	 * element type.
	 */
	@SerializedName("menuItem")
	public ArrayList<SubMenuItem> SubMenuItem;
	
	@SerializedName ("androidUrl")
	public String androidUrl;
	
	@SerializedName ("address")
	public String address;
	
	@SerializedName ("icon")
	public String icon;
	
	@SerializedName ("text")
	public String text;
	
	@SerializedName ("id")
	public String id;
	
	@SerializedName ("homeShow")
	public String homeShow;
	
	/**
	 * The JSON key default is a Java keyword, so it maps to defaultSelection.
	 */
	@SerializedName ("default")
	public String defaultSelection;

	@SerializedName ("subtype")
	public int subtype;

	@SerializedName ("preventDestinationSet")
	public String preventDestinationSet;
	
	@SerializedName ("passwordProtected")
	public String passwordProtected;
	
	@SerializedName ("rule")
	public ArrayList<MenuRules> rules;
}
