/*
 * Gson model of one paid-phone entry, with a string Key and an integer Value.
 */
package melteMex;

import com.google.gson.annotations.SerializedName;

public class PaidPhone {

    @SerializedName("Key")
    public String Key;

    @SerializedName("Value")
    public int Value;
}
