/*
 * Banner record read by Gson. Each field binds to the JSON key named in its SerializedName, so
 * renaming a field leaves the wire format unchanged.
 */
package banners;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BannerObj {
    @SerializedName("Categories")
    ArrayList<Integer> Categories;
    @SerializedName("Description")
    public String Description;
    @SerializedName("Duration")
    public long Duration;
    @SerializedName("Id")
    public long Id;
    @SerializedName("ImageURL")
    public String ImageUrl;
    @SerializedName("Priority")
    public int Priority;
}
