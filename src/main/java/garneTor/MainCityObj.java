/*
 * Gson-mapped city entry whose fields bind to the annotated JSON keys; the numeric fields stay 0
 * when their key is absent.
 */
package garneTor;

import com.google.gson.annotations.SerializedName;

public class MainCityObj
{
	@SerializedName("Id")
	public long		Id;

	@SerializedName("CountryId")
	public long		CountryId;

	@SerializedName("CityName")
	public String	CityName;

	@SerializedName("SupportPhone")
	public String	SupportPhone;

	@SerializedName("Culture")
	public String	Culture;

	@SerializedName("Latitude")
	public double	Latitude;

	@SerializedName("Longitude")
	public double	Longitude;

}
