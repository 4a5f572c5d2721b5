/*
 * Response with an error result and the settings delivered as one string rather than a parsed
 * object.
 */
package settings;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class GetMenuSettingsResponse 
{
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	@SerializedName("Settings")
	public String SettingsString;
}
