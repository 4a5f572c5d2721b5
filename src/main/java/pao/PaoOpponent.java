/*
 * Gson model of an opposing team: id, name and logo string.
 */
package pao;

import com.google.gson.annotations.SerializedName;

public class PaoOpponent {
    @SerializedName("Id")
    public long Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Logo")
    public String Logo;
}
