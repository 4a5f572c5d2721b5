/*
 * Gson model of a matches reply: a Result status and a list of periods, each holding its matches.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class PaoMatchesResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("Periods")
    public ArrayList<PaoPeriod> Periods;
}
