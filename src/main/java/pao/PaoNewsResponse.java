/*
 * Gson model of a news reply: a Result status and the list of news items.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class PaoNewsResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("NewsItems")
    public ArrayList<PaoNewsItem>  NewsItems;
}
