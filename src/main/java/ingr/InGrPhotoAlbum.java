/*
 * Gson data holder for one photo album entry, with its image count, id, texts and thumbnail URL.
 */
package ingr;

import com.google.gson.annotations.SerializedName;

public class InGrPhotoAlbum {

	@SerializedName("ImageCount")
	public long ImageCount;
	
	@SerializedName("Id")
	public long Id;
	
	@SerializedName("Title")
	public String Title;

	@SerializedName("Description")
	public String Description;
	
	@SerializedName("ThumbnailURL")
	public String ThumbnailURL;
	
	
	@SerializedName("Caption")
	public String Caption;
	
	
	
}
