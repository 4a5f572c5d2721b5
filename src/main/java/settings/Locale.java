/*
 * Holds menus and a city string. createCityIds splits the string on | into the transient cities
 * array, so a|b gives {a, b}.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class Locale 
{
	@SerializedName ("menus")
	public Menus menus;
	
	@SerializedName ("city")
	public String city;
	
	public transient String []cities;
	
	public void createCityIds()
	{
		cities = city.split("\\|");
	}
}
