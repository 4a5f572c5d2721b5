/*
 * Holds the Gson-parsed reply of a city lookup: a Result status plus the list of MainCityObj
 * entries.
 */
package gr.ixnoria.vivagr;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

import garneTor.MainCityObj;

public class GetCitiesResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("Cities")
    public ArrayList<MainCityObj> Cities;

    public GetCitiesResponse() {
    }
}
