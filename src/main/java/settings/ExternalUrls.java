/*
 * Holds URLs and a phone number read from dotted JSON keys. @SerializedName is needed because
 * names with dots cannot be Java field names.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class ExternalUrls 
{
	@SerializedName("Viva.TermsURL")
	public 	String TermsURL;

	@SerializedName("Viva.CallUsNowPhoneNumber")
	public 	String CallUsNowPhoneNumber;

	@SerializedName("Viva.OrderTermsURL")
	public 	String OrderTermsURL;

	@SerializedName("Viva.AirInsuranceTermsURL")
	public 	String AirInsuranceTermsURL;

	
	@SerializedName("VivaPayments.CouponTermsURL")
	public String CouponTermsURL;

	@SerializedName("Viva.Air.FareRulesURL")
	public 	String FareRulesURL;
	
	/**
	 * This field and the two below use lowerCamel names but still follow their annotated keys.
	 */
	@SerializedName("VivaPayments.LoginURL")
	public String loginUrl;
	
	@SerializedName("VivaPayments.RegistrationURL")
	public String registrationUrl;
	
	@SerializedName("VivaPayments.EditCardsURL")
	public String editCardUrl;
}
