/*
 * Gson-mapped totals for a route: drive time, length and overall time.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class DirectionSummary {
    @SerializedName("totalDriveTime")
    public double totalDriveTime;
    @SerializedName("totalLength")
    public double totalLength;
    @SerializedName("totalTime")
    public double totalTime;
}
