/*
 * Gson-mapped ferry search: a one-way flag, a token and the list of legs to search.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class FerriesSearchObj {
	@SerializedName("IsOneWay")
	public boolean IsOneWay;
	@SerializedName("Token")
	public String Token;
	@SerializedName("Legs")
	public ArrayList<FerriesLeg> Legs;
}
