/*
 * Gson model of a news item: id, category number, update, publish and expiry times, title, HTML
 * description, thumbnail file name and main image URL.
 */
package pao;

import com.google.gson.annotations.SerializedName;

public class PaoNewsItem {
    @SerializedName("Id")
    public long Id;
    @SerializedName("LLastUpdated")
    public long LLastUpdated;
    @SerializedName("Category")
    public int Category;
    /**
     * Seconds since the epoch; PaoNewsItemView multiplies by 1000 before formatting.
     */
    @SerializedName("LPublishDate")
    public long LPublishDate;
    @SerializedName("LExpirationDate")
    public long LExpirationDate;
    @SerializedName("Title")
    public String Title;
    @SerializedName("Description")
    public String Description;
    @SerializedName("ThumbnailImage")
    public String ThumbnailImage;
    @SerializedName("MainImageURL")
    public String MainImageURL;

}
