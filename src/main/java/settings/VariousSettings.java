/*
 * Miscellaneous settings read from JSON. Every flag, including the cash payment switches and the
 * hide and show options, arrives as a string, so callers compare text rather than test a boolean.
 */
package settings;

import com.google.gson.annotations.SerializedName;

public class VariousSettings 
{
	@SerializedName("VenuesGroupingRadius")
	public String VenuesGroupingRadius;
	
	/**
	 * Nested object holding the fallback latitude and longitude as strings.
	 */
	@SerializedName("GeoFallbackLocation")
	public FallbackLocationObj GeoFallbackLocation;
	
	@SerializedName("Ferries_DisableCashPayment")
	public String Ferries_DisableCashPayment;
	
	@SerializedName("Flights_DisableCashPayment")
	public String Flights_DisableCashPayment;
	
	@SerializedName("MobileRefill_DisableCashPayment")
	public String MobileRefill_DisableCashPayment;
	
	
	@SerializedName("Taxi_DisableCashPayment")
	public String Taxi_DisableCashPayment;
	
	@SerializedName("Events_DisableCashPayment")
	public String Events_DisableCashPayment;
	
	@SerializedName("HideTipSelection")
	public String HideTipSelection;
	
	/**
	 * Uses the same dotted key as ExternalUrls.CallUsNowPhoneNumber.
	 */
	@SerializedName("Viva.CallUsNowPhoneNumber")
	public String CallUsNowPhoneNumber;
	
	@SerializedName("PreventResellerLogin")
	public String PreventResellerLogin;
	
	@SerializedName("HideRightMenuPersons")
	public String HideRightMenuPersons;
	
	@SerializedName("ShowCashMachineCode")
	public String ShowCashMachineCode;
	
	@SerializedName("HideInsurancePlans")
	public String HideInsurancePlans;
	
	@SerializedName("CodePrintEnable")
	public String CodePrintEnable;
	
	/**
	 * Nested object with the news feed interval and start values.
	 */
	@SerializedName("InGRNewsFeedSettings")
	public InGRNewsFeedSettings inGRNewsFeedSettings;
}
