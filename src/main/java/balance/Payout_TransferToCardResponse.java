/*
 * Gson-mapped reply to a transfer. The wallet-transfer screen reads only Result's code and error
 * texts, never ReferenceNumber.
 */
package balance;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Payout_TransferToCardResponse {

    @SerializedName("ReferenceNumber")
    public String ReferenceNumber;

    @SerializedName("Result")
    public ErrorsResultObj Result;
}
