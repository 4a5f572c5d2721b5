/*
 * Holds one passenger's booking data, sent inside a ferry plan, plus transient UI state that Gson
 * leaves out of the JSON. The two check methods decide whether the entry form's steps are filled
 * in: the first step needs a class, a discount type and a passenger type, and the second needs an
 * initial, a surname and a gender.
 */
package lorvaNor;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

public class FerriesPassenger {
	@SerializedName("Initial")
	public String Initial;
	@SerializedName("Surname")
	public String Surname;
	/**
	 * 99 is the unset marker that checkCompletedSecondStep_ rejects, so a gender has to be picked
	 * explicitly.
	 */
	@SerializedName("Gender")
	public int Gender = 99;
	@SerializedName("DiscountType")
	public String DiscountType;
	@SerializedName("DiscountAdditionalInput")
	public String DiscountAdditionalInput;
	@SerializedName("Type")
	public int Type;
	@SerializedName("ClassAbbreviation")
	public String ClassAbbreviation;
	@SerializedName("Active")
	public boolean Active = true;
	@SerializedName("Price")
	public double Price;
	
	/**
	 * Transient fields are skipped by Gson in both directions, so they exist only on the device.
	 */
	public transient boolean isCompleted;
	public transient boolean isChecked;
	public transient FerriesPriceListObj selectedPricelist;
	public transient FerriesDiscountObj selectedDiscount;
	public transient String discountTypeName;
	public transient String seatTypeName;
	
	public transient boolean needDiscoutAdditionalInfo = false;
	
	public boolean checkCompletedSecondStep_() {
		Log.e("Initial Surname Gender", Initial+" "+ Surname+" " + Gender);
		if(Initial == null || Initial.equalsIgnoreCase("") || Surname == null || Surname.equalsIgnoreCase("") || (Gender == 99)) return false;
		return true;
	}
	public boolean checkCompletedFirstStep_() {
		// Type 0 counts as no passenger type chosen. Empty strings pass this check, unlike in the
		// second step.
		if(ClassAbbreviation == null || DiscountType == null || Type == 0) {
			return false;
		} else {
			return true;
		}
	}
	public void setCompleted(boolean isCompleted) {
		this.isCompleted = isCompleted;
	}
}
