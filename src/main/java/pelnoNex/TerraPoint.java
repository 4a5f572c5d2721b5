/*
 * Gson-mapped point in which the JSON key y fills tlat and x fills tlong.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class TerraPoint {

    @SerializedName("y")
    public double tlat=0.0;
    @SerializedName("x")
    public double tlong=0.0;
}
