/*
 * One point-of-sale entry as Gson fills it from JSON, keyed by the annotation names: a display
 * name with phone and address text, a category name with two icon URLs, flags for cash payment and
 * ferry ticket printing, and a Point location.
 */
package syvaVio;

import com.google.gson.annotations.SerializedName;

import pelnoNex.Point;

public class POS_obj {
	@SerializedName("Name")
	public String Name;
	
	@SerializedName("FourSquareId")
	public String FourSquareId;
	
	@SerializedName("FavoriteId")
	public long FavoriteId;
	
	@SerializedName("VenueCategory")
	public int VenueCategory;
	
	@SerializedName("Distance")
	public long Distance;
	
	@SerializedName("AddressInfo")
	public String AddressInfo;
	
	@SerializedName("Phone")
	public String Phone;
	
	@SerializedName("SupportsCashPayment")
	public boolean SupportsCashPayment;
	
	@SerializedName("SupportsFerryTicketsPrinting")
	public boolean SupportsFerryTicketsPrinting;
	
	@SerializedName("CategoryName")
	public String CategoryName;
	
	@SerializedName("CategoryIconURLGrey")
	public String CategoryIconURLGrey;
	
	@SerializedName("CategoryIconURLWhite")
	public String CategoryIconURLWhite;
	
	/**
	 * The Java field is lower-case point, while the annotation keeps the JSON key as "Point".
	 */
	@SerializedName("Point")
	public Point point;
	
	public POS_obj() {
		
	}
}
