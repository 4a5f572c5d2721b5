/*
 * Gson-mapped reply to the play list request: a result status and an array of plays.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class Plays_GetListResponse {

    @SerializedName(value="Result")
    public ErrorsResultObj Result;

    @SerializedName(value="Plays")
    public EventPlay[] Plays;

}
