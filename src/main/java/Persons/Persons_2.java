/*
 * Gson-mapped person record: name, email, lists of AirFTC and Certifications entries, a gender
 * code and LDOB, which the views compare against epoch seconds.
 */
package Persons;

import com.google.gson.annotations.SerializedName;

import syteVio.AirFTC;

import java.util.ArrayList;

public class Persons_2 {

    @SerializedName("Id")
    public long Id;

    @SerializedName("Name")
    public String Name;

    @SerializedName("Surname")
    public String Surname;

    @SerializedName("Email")
    public String Email;

    @SerializedName("FTC")
    public ArrayList<AirFTC> FTC;

    @SerializedName("Certifications")
    public ArrayList<Certifications> Certifications;

    @SerializedName("Gender")
    public int Gender;

    @SerializedName("LDOB")
    public long LDOB;

    /**
     * Being transient, Gson neither reads nor writes this field; its default of 3 is what
     * SinglePersonLayout shows (adult) when LDOB is zero.
     */
    public transient int passengerType = 3;

}
