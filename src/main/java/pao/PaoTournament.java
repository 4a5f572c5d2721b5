/*
 * Gson model of a tournament: id, name and seasons, forming a tournament, season, period, match
 * hierarchy.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PaoTournament {
    @SerializedName("Id")
    public long Id;
    @SerializedName("Name")
    public String Name;
    @SerializedName("Seasons")
    public ArrayList<PaoSeasson> Seasons;
}
