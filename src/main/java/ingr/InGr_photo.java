/*
 * Gson data holder for one photo, holding full and thumbnail URLs, title, caption and a thumbnail
 * image field; it has a public no-arg constructor.
 */
package ingr;

import com.google.gson.annotations.SerializedName;

public class InGr_photo {

	@SerializedName("PhotoURL")
	public String PhotoURL;
	
	@SerializedName("ThumbnailURL")
	public String ThumbnailURL;
	
	@SerializedName("Title")
	public String Title;
	
	
	@SerializedName("Caption")
	public String Caption;
	
	@SerializedName("ThumbnailImage")
	public String ThumbnailImage;
	
	public InGr_photo(){
		
	}
	
}
