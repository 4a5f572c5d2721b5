/*
 * Gson-mapped response holding an ErrorsResultObj result and a numeric PersonId.
 */
package Persons;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

public class PersonSaveResult {

    @SerializedName("Result")
    public ErrorsResultObj Result;

    @SerializedName("PersonId")
    public long PersonId;

}
