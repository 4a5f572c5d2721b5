/*
 * Gson-mapped reply to a pay-in: Result holds the outcome, and OrderCode is the server's order
 * number as a long.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Wallet_PayInResponse {

    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("OrderCode")
    public long OrderCode;

}
