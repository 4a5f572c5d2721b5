/*
 * Gson-mapped reply holding one event group and the Result block.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class EventGroupResponse {
    @SerializedName("EventGroup")
    public EventGroup EventGroup;
    @SerializedName("Result")
    public ErrorsResultObj Result;
}
