/*
 * Wrapper mapping the JSON key settings to a FirstSetting2_1 field named sets.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class FullSets 
{
	@SerializedName ("settings")
	public FirstSetting2_1 sets;
}
