/*
 * Gson data holder for one news article; each field is filled from the JSON key named in its
 * annotation.
 */
package ingr;

import com.google.gson.annotations.SerializedName;

public class InGrArticle {
	
	@SerializedName("Id")
	public long Id;
	
	@SerializedName("Title")
	public String Title;

	@SerializedName("Summary")
	public String Summary;
	
	@SerializedName("ThumbnailURL")
	public String ThumbnailURL;
	
	
	/**
	 * The article views store this URL in a shared static and open the web view screen when the
	 * item is tapped.
	 */
	@SerializedName("AndroidURL")
	public String AndroidURL;
	
	@SerializedName("Category")
	public String Category;
	
	@SerializedName("Zone")
	public String Zone;
	
	@SerializedName("Subtitle")
	public String Subtitle;

	@SerializedName("LastUpdated")
	public String LastUpdated;
	
	@SerializedName("IOSURL")
	public String IOSURL;
	
}
