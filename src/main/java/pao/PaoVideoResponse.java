/*
 * Gson model of a videos reply: a Result status and the list of videos.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class PaoVideoResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("Videos")
    public ArrayList<PaoVideo> Videos;

}
