/*
 * Gson-mapped venue record; Id has no annotation, so Gson matches it by its field name.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class VenueHomepage {
	
	@SerializedName("Name")
	public String Name;
	
	@SerializedName("ActualName")
	public String ActualName;
	
	@SerializedName("Area")
	public String Area;
	
	
	@SerializedName("Latitude")
	public double Latitude;
	
	@SerializedName("Longitude")
	public double Longitude;
	
	@SerializedName("BuildId")
	public long BuildId;
	
	@SerializedName("BuildName")
	public String BuildName;
	
	@SerializedName("Address")
	public String Address;
	
	
	@SerializedName("Code")
	public String Code;
	
	@SerializedName("FloorPlanURL")
	public String FloorPlanURL;
	
	
	@SerializedName("FloorPlanWidth")
	public long FloorPlanWidth;
	
	@SerializedName("FloorPlanHeight")
	public long FloorPlanHeight;
	
	
	public long Id;
	
	/**
	 * Gson skips transient fields, so this selection flag is local UI state that VenuesAdapter_v2
	 * renders as a checkbox.
	 */
	public transient boolean isSelected;
}
