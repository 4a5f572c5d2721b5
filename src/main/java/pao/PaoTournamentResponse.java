/*
 * Gson model of a tournaments reply: a Result status and the list of tournaments.
 */
package pao;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class PaoTournamentResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
    @SerializedName("Tournaments")
    public ArrayList<PaoTournament> Tournaments;
}
