/*
 * Gson-mapped event details reply with the Result block, the event and its play.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EventDetailsResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("CEvent")
    public EventsEvent CEvent;
    @SerializedName("Play")
    public EventPlay Play;
}
