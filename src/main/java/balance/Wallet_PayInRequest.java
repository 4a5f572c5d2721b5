/*
 * Gson request body for loading money into a wallet by card or another payment method. Every field
 * is sent under its annotated name; the lowercase wallet field is sent as "Wallet".
 */
package balance;

import cards.CreditCardObj;

import com.google.gson.annotations.SerializedName;

public class Wallet_PayInRequest {

    @SerializedName("Wallet")
    public Wallet wallet;

    @SerializedName("CreditCard")
    public CreditCardObj CreditCard;

    @SerializedName("Token")
    public String Token;

    @SerializedName("PaymentMethod")
    public int PaymentMethod;

    @SerializedName("Amount")
    public long Amount;

    @SerializedName("Password")
    public String Password;

    @SerializedName("MACAddress")
    public String MACAddress;

    @SerializedName("EMoneyCode")
    public String EMoneyCode;
}
