/*
 * Gson model of a video entry: thumbnail file name, preview image URL, publish time in seconds,
 * title, description and the URL opened for playback.
 */
package pao;

import com.google.gson.annotations.SerializedName;

public class PaoVideo {
    @SerializedName("ThumbnailImage")
    public String ThumbnailImage;
    @SerializedName("PreviewImageURL")
    public String PreviewImageURL;
    @SerializedName("LPublishDate")
    public long LPublishDate;
    @SerializedName("Title")
    public String Title;
    @SerializedName("Description")
    public String Description;
    @SerializedName("PlaybackURL")
    public String PlaybackURL;
}
