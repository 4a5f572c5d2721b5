/*
 * Gson-mapped section of a seat zone: its id, name and whole-number X and Y values.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class EventsZoneSections {

    @SerializedName(value="Id")
    public long Id;

    @SerializedName(value="Name")
    public String Name;

    @SerializedName(value="X")
    public long X;

    @SerializedName(value="Y")
    public long Y;

}
