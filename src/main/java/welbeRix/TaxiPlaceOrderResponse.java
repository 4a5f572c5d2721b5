/*
 * Gson-bound order reply with an ErrorsResultObj Result and a long OrderId that is zero when
 * absent.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class TaxiPlaceOrderResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("OrderId")
    public long OrderId;

}
