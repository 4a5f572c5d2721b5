/*
 * Gson-mapped route result: its id and name, a summary of totals, and an array of direction
 * features.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class DirectionData {
    @SerializedName("features")
    public DirectionFeatures[] features;
    @SerializedName("routeId")
    public long routeId;
    @SerializedName("RouteName")
    public String routeName;
    @SerializedName("summary")
    public DirectionSummary summary;
}
