/*
 * Gson-mapped homepage reply: the Result block and the list of homepage events.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class EventHomepageResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("HomePageEvents")
    public ArrayList<EventHomepageItem> HomePageEvents;
    
}
