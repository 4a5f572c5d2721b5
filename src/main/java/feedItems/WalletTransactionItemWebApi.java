/*
 * Maps one wallet entry as the feed sends it. It has display texts (titles, subtitles, main text,
 * amount string), image URLs, culture strings, ids, and dates stored as ticks. FeedItem takes
 * ExpirationDateTicks as expDate, ItemDateTicks as both of its dates, Type as serviceType, and
 * UniqueIdentifier as transactionId.
 */
package feedItems;

import com.google.gson.annotations.SerializedName;

/**
 * 
          "ItemCultureString": "string".
          "ItemDateTicks": int64,
          "LoResImageUrl": "string",
          "MainText": "string",
          "SubType": "string",
          "Subtitle1": "string",
          "Subtitle2": "string",
          "Title1": "string",
          "Title2": "string",
          "Type": int,
          "UniqueIdentifier": "string"
 *
 */
public class WalletTransactionItemWebApi {

	/**
	 * Gson matches keys case-sensitively, so "itemCultureString" and "ItemCultureString" fill two
	 * separate fields.
	 */
	@SerializedName("itemCultureString")
	public String itemCultureString;
	@SerializedName("ExpirationDateTicks")
	public long ExpirationDateTicks;
	@SerializedName("HiResImageUrl")
	public String HiResImageUrl;
	@SerializedName("AmountString")
	public String AmountString;
	@SerializedName("EntryId")
	public String EntryId;
	@SerializedName("PublicationDateTicks")
	public long PublicationDateTicks;
	
	@SerializedName("ItemCultureString")
	public String ItemCultureString;
	@SerializedName("ItemDateTicks")
	public long ItemDateTicks;
	@SerializedName("LoResImageUrl")
	public String LoResImageUrl;
	@SerializedName("MainText")
	public String MainText;
	@SerializedName("SubType")
	public String SubType;
	@SerializedName("Subtitle1")
	public String Subtitle1;
	@SerializedName("Subtitle2")
	public String Subtitle2;
	@SerializedName("Title1")
	public String Title1;
	@SerializedName("Title2")
	public String Title2;
	@SerializedName("Type")
	public int Type;
	/**
	 * Serves as the entry's identity, since FeedItem sets itemId to 0 for wallet entries.
	 */
	@SerializedName("UniqueIdentifier")
	public String UniqueIdentifier;

}
