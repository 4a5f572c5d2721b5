/*
 * Gson request body carrying a single numeric category under the key "Category".
 */
package ingr;

import com.google.gson.annotations.SerializedName;

public class Ingr_FeedRequest {
	
	@SerializedName("Category")
	public int Category;

}
