/*
 * Gson-mapped request body that carries only the id of the event group.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class EventGroupRequest {
    @SerializedName("EventGroupId")
    public long EventGroupId;
}
