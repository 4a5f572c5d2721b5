/*
 * Holds the main menu's sections, read from the JSON key section.
 */
package settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MainMenu 
{
	@SerializedName ("section")
	public ArrayList<Section> menuSections;
}
