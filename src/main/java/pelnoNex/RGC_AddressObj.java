/*
 * Gson-mapped reverse-geocoded address parts; FormattedAddress is read from the JSON key spelled
 * FormatedAddress.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class RGC_AddressObj {
    @SerializedName("FormatedAddress")
    public String FormattedAddress;
    @SerializedName("Municipality")
    public String Municipality;
    @SerializedName("Number")
    public String Number;
    @SerializedName("Street")
    public String Street;
    @SerializedName("ZipCode")
    public String ZipCode;
}
