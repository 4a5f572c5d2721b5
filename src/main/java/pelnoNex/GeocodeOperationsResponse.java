/*
 * Gson-mapped reply to geocoding operations, holding the Result block, a reverse-geocoded address,
 * a geocoded point, the raw response text, and a list of points with an expected distance and
 * expected minutes.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import java.util.ArrayList;

public class GeocodeOperationsResponse {
    @SerializedName("Result")
    public ErrorsResultObj Result;
   
    @SerializedName("RGC_Address")
    public RGC_AddressObj RGC_Address;
    @SerializedName("GC_Point")
    public Point GC_Point;
    
    @SerializedName("RawResponse")
    public String RawResponse;
    @SerializedName("DM_Points")
    public ArrayList<Point> DM_Points;
    @SerializedName("DM_ExpectedDistance")
    public long DM_ExpectedDistance;
    @SerializedName("DM_ExpectedMinutes")
    public long DM_ExpectedMinutes;
}
