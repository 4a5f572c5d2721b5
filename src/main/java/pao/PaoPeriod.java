/*
 * Gson model of a period that groups matches under a name and id.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaoPeriod {
    @SerializedName("Name")
    public String Name;
    @SerializedName("Id")
    public long Id;
    @SerializedName("Matches")
    public ArrayList<PaoMatch> Matches;
}
