/*
 * Gson-mapped order request: customer info, device MAC address, a PlaceOrder flag, a delivery
 * method code, the reseller account, a token, and the incoming and outgoing plans.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

import gr.ixnoria.vivagr.CustomerObj;

import garneTor.AccountObj;

public class FerriesPlaceOrder {
	@SerializedName("CustomerInfo")
	public CustomerObj CustomerInfo;
	@SerializedName("MACAddress")
	public String MACAddress;
	@SerializedName("PlaceOrder")
	public boolean PlaceOrder;
	@SerializedName("DeliveryMethod")
	public int DeliveryMethod;
	@SerializedName("ResellerAccount")
	public AccountObj ResellerAccount;
	@SerializedName("Token")
	public String Token;
	@SerializedName("Incoming")
	public FerriesPlan Incoming;
	@SerializedName("Outgoing")
	public FerriesPlan Outgoing;
}
