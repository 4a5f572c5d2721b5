/*
 * Settings with result, active version, web service path, web view URLs, external URLs and a list
 * of Locale entries under the JSON key locale.
 */
package settings;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TabletSettings 
{
	@SerializedName ("result")
	public String result;
		
	@SerializedName ("versionActive")
	public String versionActive;
		
	@SerializedName ("webServiceAppPath")
	public String webServiceAppPath;
		
	@SerializedName ("webviewsURLs")
	public WebViewsUrls webviewsURLs;

	@SerializedName ("externalURLs")
	public ExternalUrls externalURLs;
	
	@SerializedName ("locale")
	public ArrayList<Locale> locale;
}
