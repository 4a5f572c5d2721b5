/*
 * Gson model of a paid-phones reply, holding a result status and the array read from the JSON key
 * "PaidPhones".
 */
package melteMex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class PaidPhonesResponse{

    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("PaidPhones")
    public PaidPhone[] paidPhones;

}
