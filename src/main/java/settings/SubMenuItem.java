/*
 * Nested menu entry with the same keys as MenuItem except id, passwordProtected and further
 * sub-items. Flags stay strings; subtype is an int.
 */
package settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import mainmenu.MenuRules;

public class SubMenuItem 
{
	@SerializedName ("type")
	public String type;
	
	@SerializedName ("androidUrl")
	public String androidUrl;
	
	@SerializedName ("address")
	public String address;
	
	@SerializedName ("icon")
	public String icon;
	
	@SerializedName ("text")
	public String text;
	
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

	@SerializedName ("rule")
	public ArrayList<MenuRules> rules;
}
