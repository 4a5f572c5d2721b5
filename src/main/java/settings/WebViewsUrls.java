/*
 * Holds basket and purchase history URLs read by Gson.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class WebViewsUrls 
{
	@SerializedName ("basket")
	public String basket;
	
	@SerializedName ("purchaseHistory")
	public String purchaseHistory;
}
