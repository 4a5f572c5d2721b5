/*
 * Latitude and longitude from the keys Lat and Long, kept as unparsed strings.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class FallbackLocationObj 
{
	@SerializedName("Lat")
	public String sLat;
	
	@SerializedName("Long")
	public String sLong;
}
