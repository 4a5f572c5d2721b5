/*
 * Coupon code string with its numeric value, mapped by Gson.
 */
package melriRix;

import com.google.gson.annotations.SerializedName;

public class CouponShortObj 
{
	@SerializedName("Coupon")
	public String Coupon;
	
	@SerializedName("Value")
	public double Value;
}
