/*
 * Request body for committing an order. It carries token, MAC address and password, the order id,
 * net price, an optional coupon, payment method, card, tip, wallet and reseller account, all
 * mapped by Gson to the annotated keys.
 */
package melriRix;

import balance.Wallet;

import cards.CreditCardObj;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class CommitOrderRequest 
{
	@SerializedName("Token")
	public String Token;
	
	@SerializedName("MACAddress")
	public String MACAddress;
	
	@SerializedName("Password")
	public String Password;
	
	@SerializedName("OrderId")
	public long OrderId;
	
	@SerializedName("NetPrice")
	public double NetPrice;
	
	@SerializedName("Coupon")
	public CouponShortObj Coupon;

	@SerializedName("Paymentmethod")
	public int Paymentmethod;
	
	/**
	 * Defaults to Android, and Gson writes that value unless a caller overwrites it.
	 */
	@SerializedName("Device")
	public String Device = "Android";
	
	@SerializedName("CreditCard")
	public CreditCardObj CreditCard;
	
	@SerializedName("Tip")
	public double Tip;
	
	@SerializedName("Wallet")
	public Wallet Wallet;
	
	@SerializedName("ResellerAccount")
	public AccountObj ResellerAccount;
}
