/*
 * Gson model of the coupon verification reply: a Result status, which EnterPriviligeNoActivity
 * checks, plus Email and Phone strings.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class PAOFC_VerifyCouponResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("Email")
    public String Email;
    @SerializedName("Phone")
    public String Phone;
}
