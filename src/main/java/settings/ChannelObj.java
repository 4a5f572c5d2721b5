package settings;

import com.google.gson.annotations.SerializedName;

public class ChannelObj 
{
	@SerializedName("Id")
	public long Id;
	
	@SerializedName("CRMSource")
	public String CRMSource;
	
	@SerializedName("Description")
	public String Description;
	
	@SerializedName("Country")
	public CountryObj Country;
	
	/**
	 * Transient, so Gson never fills it. ChooseCountryAdapter reads it to show the tick.
	 */
	public transient boolean selected;
}
