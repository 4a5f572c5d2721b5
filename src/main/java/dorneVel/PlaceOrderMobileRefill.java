/*
 * Mobile refill order request that Gson maps to and from JSON by the serialized names, carrying
 * token, phone number, customer, company code, packet value, reseller account and MAC address.
 */
package dorneVel;

import com.google.gson.annotations.SerializedName;

import gr.ixnoria.vivagr.CustomerObj;

import garneTor.AccountObj;

public class PlaceOrderMobileRefill
{
	@SerializedName("Token")
    public String Token;
	
	@SerializedName("PhoneNumber")
    public String PhoneNumber;
  
    @SerializedName("CustomerInfo")
    public CustomerObj CustomerInfo;
    
    @SerializedName("Company")
    public int Company;
    
   
    /**
     * Gson skips transient fields by default, so CompanyName is never written to or read from the
     * JSON.
     */
    public transient String CompanyName;
    
    @SerializedName("PacketValue")
    public double PacketValue; 
    
    
    @SerializedName("ResellerAccount")
    public AccountObj ResellerAccount;
    
    @SerializedName("MACAddress")
    public String MACAddress ;
    
}
