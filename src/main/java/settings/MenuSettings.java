/*
 * Groups a result string, external URLs, menus and various settings under their JSON keys.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class MenuSettings 
{
	@SerializedName ("result")
	public String result;
	
	@SerializedName ("externalURLs")
	public ExternalUrls externalURLs;
	
	@SerializedName ("menus")
	public Menus menus;
	
	@SerializedName ("various")
	public VariousSettings various;
}
