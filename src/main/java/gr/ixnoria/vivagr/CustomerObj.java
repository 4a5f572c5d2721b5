/*
 * Holds one customer record that Gson fills from JSON, using the key named in each SerializedName
 * annotation; the other screens send Token with their requests.
 */
package gr.ixnoria.vivagr;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import garneTor.AccountObj;

public class CustomerObj {

	@SerializedName("Id")
	public long Id;

	@SerializedName("HPId")
	public String HPId;

	@SerializedName("Email")
	public String Email;

	@SerializedName("Name")
	public String Name = null;

	@SerializedName("Surname")
	public String Surname;

	@SerializedName("Token")
	public String Token;

	@SerializedName("PhoneNumber")
	public String PhoneNumber = null;

	@SerializedName("Accounts")
	public ArrayList<AccountObj> Accounts;

	/**
	 * This field has no annotation, so Gson maps it under its own name, "type".
	 */
	public int type;

}
