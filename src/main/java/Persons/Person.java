/*
 * Gson-mapped wrapper pairing a token string with one Persons_2 record.
 */
package Persons;

import com.google.gson.annotations.SerializedName;

public class Person {

    @SerializedName("Token")
    public String Token;

    @SerializedName("Person")
    public Persons_2 Person;

}
