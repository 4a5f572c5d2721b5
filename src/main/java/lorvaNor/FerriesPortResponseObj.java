/*
 * Gson-mapped port list reply: an array of regions, a result status and a cache version number.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class FerriesPortResponseObj {
	@SerializedName("Regions")
	public RegionObj[] Regions;
	@SerializedName("Result")
	public ErrorsResultObj Result;
	@SerializedName("CacheVersion")
	public long CacheVersion;
}
