/*
 * Gson request body for a wallet-to-wallet transfer addressed by phone number and country code.
 * Unlike the bank and card requests, Description is serialised here. Only commission is transient,
 * so the fee kept for display is never part of the JSON.
 */
package balance;

import com.google.gson.annotations.SerializedName;

public class Payout_TransferToWallet {

    @SerializedName("Wallet")
    public Wallet Wallet;

    @SerializedName("PhoneNumber")
    public String PhoneNumber;

    @SerializedName("CountryCode")
    public String CountryCode;

    @SerializedName("TargetVAT")
    public String TargetVAT;

    @SerializedName("Token")
    public String Token;

    @SerializedName("Description")
    public String Description;

    @SerializedName("Amount")
    public long Amount;

    transient public long commission = 0;

    @SerializedName("Password")
    public String Password;

    @SerializedName("MACAddress")
    public String MACAddress;
}
