/*
 * Gson request body for a payout from a wallet to a bank account. Description and commission are
 * transient, so they stay out of the JSON and are used only locally, for example for showing the
 * fee.
 */
package balance;

import bankAccounts.BankAccount;

import com.google.gson.annotations.SerializedName;

public class Payout_TransferToBankRequest {

    @SerializedName("Wallet")
    public Wallet Wallet;

    @SerializedName("BankAccount")
    public BankAccount BankAccount;

    @SerializedName("Token")
    public String Token;

    public transient String Description = "";

    @SerializedName("Amount")
    public long Amount;

    public transient long commission = 0;

    @SerializedName("Password")
    public String Password;

    @SerializedName("MACAddress")
    public String MACAddress;
}
