/*
 * Gson-mapped plan with code, description, rate and title; defaultChecked is transient, so Gson
 * skips it.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

public class InsurancePlan {
	@SerializedName("Code")
	public String Code;
	
	@SerializedName("Description")
	public String Description;
	
	@SerializedName("Rate")
	public double Rate;
	
	@SerializedName("Title")
	public String Title;
	
	public  transient boolean defaultChecked;
}
