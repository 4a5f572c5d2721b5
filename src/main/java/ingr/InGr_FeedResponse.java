/*
 * Top-level Gson shape of a feed reply, holding a result object plus lists of videos, photo albums
 * and articles. Gson leaves any list null when its key is absent.
 */
package ingr;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class InGr_FeedResponse {
	
	@SerializedName("Videos")
	public ArrayList<InGrVideo> Videos;
	
	
	@SerializedName("Result")
	public ErrorsResultObj Result;
	
	@SerializedName("PhotoAlbums")
	public ArrayList<InGrPhotoAlbum> PhotoAlbums;
	
	@SerializedName("Articles")
	public ArrayList<InGrArticle> Articles;
}
