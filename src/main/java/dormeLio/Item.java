package dormeLio;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/*
 * A feed item
 */
public class Item {
	public String FeedEntryId; // Guid
	public String UniqueIdentifier; // Depending on item, this is either the order ID or the offer code.
	public String Title1; // main title
	public String Title2; // second row title
	public String SubTitle1; // Depending on the type of item, this might be the price, the address, flight details, sale % off etc.
	public String SubTitle2; // Depending on the type of item, this might be the price, the address, flight details, sale % off etc.
	public String SubTitle3; // Depending on the type of item, this might be the price, the address, flight details, sale % off etc.
	public String StatusText; // Α complete status text that could appear in the list
	public String StatusSubText; // small text below main status text, used for hints, etc
	public String AmountString;
	public ArrayList<ItemImage> ImageList;
	public String MetaData; // Additional info regarding the data and the display
	public transient String JsonData; // Not serialized; filled by the app
	public long PublicationDateTicks;
	public long ExpirationDateTicks;
	public long ItemDateTicks;
	public String OriginatorId;
	public String ParentId; // when an item has subitems, this is the main item in the list
	public String UserId;
	public int Priority;
	public String ItemCulture;

	public ArrayList<ItemAction> ItemActions;

	public ArrayList<ItemWidget> Widgets;

	public String EventDate;

	/**
	 * Raw codes from JSON. The matching *E fields stay null until fixEnums runs.
	 */
	@SerializedName("StatusCode")
	public int statusCodeInt;
	@SerializedName("Type")
	public int typeInt;
	@SerializedName("TemplateType")
	public int templateTypeInt;

	public ItemTemplateType TemplateTypeE; // Template type and data type define the display of the item
	public ItemStatusCode StatusCodeE; // Status code that drives item status, actions and display
	public FeedOutputType TypeE; // Main info on the type of the contained or related data

	/**
	 * Call after Gson parsing. Any unknown code leaves its enum field null. ImageList, ItemActions
	 * and Widgets are not touched here; each element needs its own fixEnums call.
	 */
	public void fixEnums() {
		TemplateTypeE = ItemTemplateType.toItemTemplateType(templateTypeInt);
		StatusCodeE = ItemStatusCode.toItemStatusCode(statusCodeInt);
		TypeE = FeedOutputType.toFeedOutputType(typeInt);
	}

}
