/*
 * Gson-mapped settings with a result, the active version and a web service path, all strings.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class FirstSetting2_1 
{
	@SerializedName("result")
	public String result;
	
	@SerializedName("versionActive")
	public String versionActive;
	
	@SerializedName("webServiceAppPath")
	public String webServiceAppPath;
}
