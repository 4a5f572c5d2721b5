/*
 * Gson-mapped geocoding match with an address id, formatted text, municipality, street, number,
 * zip code, type code and a point; the number is an int and the zip code is a string.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class TerraGeocodingObject {
    @SerializedName("addFormated")
    public String addFormated;
    @SerializedName("addId")
    public long addId;
    @SerializedName("addMunicip")
    public String addMunicip;
    @SerializedName("addNumb")
    public int addNumb;
    @SerializedName("addPoint")
    public TerraPoint addPoint;
    @SerializedName("addStreet")
    public String addStreet;
    @SerializedName("addType")
    public int addType;
     @SerializedName("addZip")
    public String addZip;
        
}
