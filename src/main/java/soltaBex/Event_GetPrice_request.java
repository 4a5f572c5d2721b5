/*
 * Request body asking for a play's price for a given total amount, on behalf of an account.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import garneTor.AccountObj;

public class Event_GetPrice_request {

    @SerializedName(value="Account")
    public AccountObj Account;

    @SerializedName(value="PlayId")
    public long PlayId;

    @SerializedName(value="TotalAmount")
    public double TotalAmount;
}
