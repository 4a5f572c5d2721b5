/*
 * Gson-mapped pair of an address text and its location point.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class SinglePointObj {
    @SerializedName("AddressInfo")
    public String AddressInfo;
    @SerializedName("Location")
    public Point Location;
    
}
