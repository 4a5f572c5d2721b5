/*
 * Plain row model for a country list, holding name, phone code, country code and flag drawable.
 * The constructor stores all four as given.
 */
package register;

import android.graphics.drawable.Drawable;

public class Login_Register_countries 
{
	public String countryName;
	public String phoneCode;
	public String countryCode;
	public Drawable countryFlag;
	
	public Login_Register_countries(String countryName, String phoneCode, String countryCode, Drawable countryFlag )
	{
		this.countryName = countryName;
		this.phoneCode = phoneCode;
		this.countryCode = countryCode;
		this.countryFlag = countryFlag;
	}
}
