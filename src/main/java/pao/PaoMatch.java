/*
 * Gson model of a single match: home flag, scores as strings, opponent, id, date in seconds, TV
 * channel, subtitle, thumbnail file name and photos.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import ingr.InGr_photo;

import java.util.ArrayList;

public class PaoMatch {
    @SerializedName("Home")
    public boolean Home;
    @SerializedName("HomeScore")
    public String HomeScore;
    @SerializedName("GuestScore")
    public String GuestScore;
    @SerializedName("Opponent")
    public PaoOpponent Opponent;
    @SerializedName("Id")
    public long Id;
    /**
     * The JSON key LMatchDate fills MatchDate, in seconds since the epoch; PaoImageItemView
     * multiplies it by 1000.
     */
    @SerializedName("LMatchDate")
    public long MatchDate;
    @SerializedName("TVChannel")
    public String TVChannel;
    @SerializedName("Subtitle")
    public String Subtitle;
    @SerializedName("ThumbnailImage")
    public String ThumbnailImage;
    @SerializedName("Photos")
    public ArrayList<InGr_photo> Photos;
}
