/*
 * Holds the Gson-parsed reply of a country lookup: a Result status together with the returned
 * MainCountryObj list.
 */
package gr.ixnoria.vivagr;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

import garneTor.MainCountryObj;

public class GetCountriesResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("Countries")
    public ArrayList<MainCountryObj> Countries;

    public GetCountriesResponse() {
    }

}
