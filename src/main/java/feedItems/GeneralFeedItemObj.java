/*
 * Maps a general feed entry from the server's JSON. Its dates arrive both as long values (the L
 * fields) and as strings. FeedItem reads Id, Type and the LExpirationDate, LPublishDate and
 * LLastUpdated values. longDateToString can rebuild the string dates from the long ones.
 */
package feedItems;

import Statics.StaticValues;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Date;

public class GeneralFeedItemObj {

	@SerializedName("ExpirationDate")
	public String ExpirationDate;
	@SerializedName("Locale")
	public ArrayList<Integer> Locale;
	@SerializedName("Id")
	public long Id;
	@SerializedName("Type")
	public int Type;
	@SerializedName("Description")
	public String Description;
	@SerializedName("Subheading")
	public String Subheading;
	@SerializedName("MainImageURL")
	public String MainImageURL;
	@SerializedName("ThumbImageURL")
	public String ThumbImageURL;
	@SerializedName("LExpirationDate")
	public long LExpirationDate;
	/**
	 * PriorityOverride and Price use wrapper types, so they stay null when the JSON lacks them
	 * instead of becoming 0.
	 */
	@SerializedName("PriorityOverride")
	public Long PriorityOverride;
	@SerializedName("Price")
	public Double Price;
	@SerializedName("Title")
	public String Title;
	@SerializedName("LPublishDate")
	public long LPublishDate;
	@SerializedName("LLastUpdated")
	public long LLastUpdated;
	@SerializedName("PublishDate")
	public String PublishDate;
	@SerializedName("LastUpdated")
	public String LastUpdated;

	/**
	 * Gson skips transient fields, so these three are neither read from the JSON nor written into
	 * FeedItem.jsonData.
	 */
	transient boolean thumbLoaded=false;
	transient boolean ImgLoaded=false;
	transient Drawable bigPicture=null;

	public void stringDateToLong()
	{
	}
	
	/**
	 * Multiplies each long date by 1000 because Date takes milliseconds, so the L fields are
	 * treated as seconds. For example, 1,500,000,000 becomes Date(1,500,000,000,000). A zero date
	 * is skipped, and its string keeps whatever it held before.
	 */
	public void longDateToString()
	{
		if (LExpirationDate != 0)
		ExpirationDate = StaticValues.StringFromDate(new Date(LExpirationDate*1000));
		if (LLastUpdated != 0)
		LastUpdated =StaticValues.StringFromDate(new Date(LLastUpdated*1000));
		if (LPublishDate != 0)
		PublishDate = StaticValues.StringFromDate(new Date(LPublishDate*1000));
	}


}
