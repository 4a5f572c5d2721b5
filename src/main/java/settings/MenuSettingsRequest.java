/*
 * Request for menu settings. Platform defaults to Android and UseNetworkIcons to true; the caller
 * sets version, CRM source and the merchant flag.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class MenuSettingsRequest 
{
	@SerializedName("Platform")
	public String Platform ="Android";
	
	@SerializedName("Version")
	public String Version;
	
	@SerializedName("CRMSource")
	public String CRMSource;
	
	@SerializedName("IsMerchant")
	public boolean IsMerchant;
	
	@SerializedName("UseNetworkIcons")
	public boolean UseNetworkIcons = true;
}
