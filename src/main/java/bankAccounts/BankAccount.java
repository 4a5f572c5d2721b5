/*
 * Gson-mapped bank account used in insert and verification requests and in listings, with
 * beneficiary, friendly name, IBAN, id and an integer identification state.
 */
package bankAccounts;

import com.google.gson.annotations.SerializedName;

public class BankAccount
{
	@SerializedName("BeneficiaryName")
	public String BeneficiaryName;

	@SerializedName("FriendlyName")
	public String FriendlyName;

	@SerializedName("IBAN")
	public String IBAN;

	@SerializedName("Id")
	public String Id;

	@SerializedName("IdentificationState")
	public int IdentificationState;
}
