/*
 * Gson request body pairing a TaxiPointFSQ Location with a Token string.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

public class SaveFavoritePlace {

    @SerializedName("Location")
    public TaxiPointFSQ Location;

    @SerializedName("Token")
    public String Token;

}
