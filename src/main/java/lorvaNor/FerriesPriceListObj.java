/*
 * Gson-mapped price list entry of a ferry plan: class abbreviation, description, category, price,
 * and the discounts it lists.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FerriesPriceListObj {
	@SerializedName("ClassAbbreviation")
	public String ClassAbbreviation;
	@SerializedName("Description")
	public String Description;
	@SerializedName("Category")
	public String Category;
	@SerializedName("Price")
	public double Price;
	@SerializedName("Discounts")
	public ArrayList<FerriesDiscountObj> Discounts;
}
