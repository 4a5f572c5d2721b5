/*
 * Gson request body for a payout from a wallet to a credit card. Like the bank request, it marks
 * Description and commission transient, so only the wallet, card, token, amount, password and MAC
 * address are sent.
 */
package balance;

import cards.CreditCardObj;

import com.google.gson.annotations.SerializedName;

public class Payout_TransferToCardRequest {



    @SerializedName("Wallet")
    public Wallet Wallet;

    @SerializedName("CreditCard")
    public CreditCardObj CreditCard;

    @SerializedName("Token")
    public String Token;

    public transient String Description="";

    @SerializedName("Amount")
    public long Amount;

    public transient long commission=0;

    @SerializedName("Password")
    public String Password;

    @SerializedName("MACAddress")
    public String MACAddress;


}
