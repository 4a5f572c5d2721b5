/*
 * Gson data holder for one video: duration, title, thumbnail URL and video URL.
 */
package ingr;

import com.google.gson.annotations.SerializedName;

public class InGrVideo {
	
	@SerializedName("Duration")
	public long Duration;
	
	@SerializedName("Title")
	public String Title;
	
	@SerializedName("ThumbnailURL")
	public String ThumbnailURL;
	
	@SerializedName("VideoURL")
	public String VideoURL;

}
