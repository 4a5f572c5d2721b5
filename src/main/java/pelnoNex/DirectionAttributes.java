/*
 * Gson-mapped attributes of one direction step; text starts as an empty string and keeps that
 * value when the JSON omits it.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class DirectionAttributes {
    @SerializedName("ETA")
    public long ETA;
    @SerializedName("length")
    public double length;
    @SerializedName("maneuverType")
    public String maneuverType;
    @SerializedName("time")
    public double time;
    @SerializedName("text")
    public String text="";
}
