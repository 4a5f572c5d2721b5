/*
 * Interval and start values, both held as unparsed strings.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class InGRNewsFeedSettings 
{
	@SerializedName("Interval")
	public String Interval;
	
	@SerializedName("StartAt")
	public String StartAt;
}
