/*
 * Request body asking for seat details of one event for a chosen seat group.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class GetSeatInfoRequest {

    @SerializedName(value="EventId")
    public long EventId;

    @SerializedName(value="SeatGroup")
    public PlaceEventOrderSeatgroup SeatGroup;
}
