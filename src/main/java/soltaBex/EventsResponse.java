/*
 * Gson-mapped reply carrying one play with its events, plus the call's result status.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EventsResponse {

    @SerializedName(value="Play")
    public EventPlay Play;

    @SerializedName(value="Result")
    public ErrorsResultObj Result;
}
