/*
 * Gson-mapped pair of integers read from the JSON keys "M" and "D".
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class PlaysCheckedDates {

    @SerializedName(value="M")
    public int M;

    @SerializedName(value="D")
    public int D;



}
