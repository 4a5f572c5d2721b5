package settings;

import com.google.gson.annotations.SerializedName;

public class ChannelsGetRequest 
{
	@SerializedName("BundleId")
	public String BundleId;
	
	@SerializedName("Version")
	public String Version;
	
	/**
	 * Preset to "Android". Only BundleId and Version need filling.
	 */
	@SerializedName("Platform")
	public String Platform ="Android";
}
