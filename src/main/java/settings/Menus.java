/*
 * Wrapper that maps the JSON key mainMenu to a MainMenu.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class Menus 
{
	@SerializedName ("mainMenu")
	public MainMenu mainMenu;
}
