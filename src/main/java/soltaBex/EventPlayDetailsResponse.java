/*
 * Gson-mapped reply carrying one play's details under "Play", plus the call's result status.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EventPlayDetailsResponse {

    @SerializedName(value="Play")
    public EventPlay Play;

    @SerializedName(value="Result")
    public ErrorsResultObj Result;

}
