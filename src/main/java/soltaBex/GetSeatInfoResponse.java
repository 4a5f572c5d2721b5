/*
 * Gson-mapped seat reply: a result status, a floor-plan image URL and the list of seat ids.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class GetSeatInfoResponse {

    @SerializedName(value="Result")
    public ErrorsResultObj Result;

    @SerializedName(value="FloorPlanURL")
    public String FloorPlanURL;

    @SerializedName(value="SeatIds")
    public ArrayList<SeatId> SeatIds;

}
