/*
 * Gson-mapped response holding an ErrorsResultObj result and a list of Persons_2 records read from
 * the Persons key.
 */
package Persons;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class PersonResult {

    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("Persons")
    public ArrayList<Persons_2> personsDetails;

}
