/*
 * Gson-mapped price reply: a result status plus three prices for the same purchase, one each for
 * cash, credit card and wallet payment.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Event_GetPrice_response {

    @SerializedName(value="Result")
    public ErrorsResultObj Result;

    @SerializedName(value="CashPrice")
    public double CashPrice;

    @SerializedName(value="CreditCardPrice")
    public double CreditCardPrice;

    @SerializedName(value="VivaWalletPrice")
    public double VivaWalletPrice;


}
