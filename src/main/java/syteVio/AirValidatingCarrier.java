/*
 * Maps a validating carrier record by its serialized names: vendor and country codes, an existence
 * flag, domestic and international fees, which card types it supports, and a card type number.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

public class AirValidatingCarrier {

	@SerializedName("VendorCode")
	public String VendorCode;
	
	@SerializedName("CountryCode")
	public String CountryCode;
	
	@SerializedName("Exists")
	public boolean Exists;

	@SerializedName("DomesticFee")
	public double DomesticFee;
	
	@SerializedName("InternationalFee")
	public double InternationalFee;
	
	@SerializedName("SupportsMastercard")
	public boolean SupportsMastercard;
	
	@SerializedName("SupportsVISA")
	public boolean SupportsVISA;
	
	@SerializedName("SupportsAmericanExpress")
	public boolean SupportsAmericanExpress;
	
	@SerializedName("VivaCreditCardType")
	public int VivaCreditCardType;
}
