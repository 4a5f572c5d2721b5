/*
 * Request body asking for one event's details by EventId, with a session Token and a Coupon
 * string.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class Event_GetDetailsRequest {
    @SerializedName(value="Token")
    public String Token;

    @SerializedName(value="EventId")
    public long EventId;

    @SerializedName(value="Coupon")
    public String Coupon;
}
