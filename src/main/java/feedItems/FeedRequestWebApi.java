/*
 * Carries the values of a feed request: token, type, lastUniqueIdentifier, recentInMinutes and
 * pageSize. Each one is written under the JSON key its annotation gives.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

public class FeedRequestWebApi {

	@SerializedName("token")
	public String token;
	@SerializedName("type")
	public String type;
	@SerializedName("lastUniqueIdentifier")
	public String lastUniqueIdentifier;
	@SerializedName("recentInMinutes")
	public long recentInMinutes;
	@SerializedName("pageSize")
	public int pageSize;

}
