/*
 * Wrapper whose settings key holds the MenuSettings object.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class FullMenuSettings 
{
	@SerializedName ("settings")
	public MenuSettings settings;
}
