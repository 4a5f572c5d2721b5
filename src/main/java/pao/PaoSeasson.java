/*
 * Gson model of a season: name, id and the periods it contains.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaoSeasson {
    @SerializedName("Name")
    public String Name;
    @SerializedName("Id")
    public long Id;
    @SerializedName("Periods")
    public ArrayList<PaoPeriod> Periods;
}
