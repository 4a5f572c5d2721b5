/*
 * Gson-mapped account record whose annotated fields bind to the named JSON keys. The transient
 * customerToken, customerId and phone are skipped by Gson and held only in memory.
 */
package garneTor;

import com.google.gson.annotations.SerializedName;

import dallaTro.ResellerSourceObj;

import settings.ChannelObj;

public class AccountObj
{
	@SerializedName("HPId")
	public String			HPId;
	@SerializedName("Token")
	public String			Token;
	@SerializedName("Type")
	public int				Type;
	@SerializedName("MerchantId")
	public String			MerchantId;
	@SerializedName("ResellerId")
	public String			ResellerId;
	@SerializedName("CompanyInfo")
	public CompanyInfoObj	CompanyInfo;
	@SerializedName("ResellerSource")
	public ResellerSourceObj ResellerSource;
	
	@SerializedName("Channel")
	public ChannelObj		Channel;
	
	@SerializedName("ApiPassword")
	public String		  ApiPassword;

	public transient String	customerToken;
	public transient long	customerId;
	public transient String	phone;
}
