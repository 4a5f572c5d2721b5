/*
 * A place as exchanged with the server, with an identifier, a location, names, category icon URLs
 * and a favorite id. It also keeps local bitmaps that are never sent or received.
 */
package welbeRix;

import android.graphics.Bitmap;

import com.google.gson.annotations.SerializedName;

import pelnoNex.Point;

public class TaxiPointFSQ {
    @SerializedName("Id")
    public String Id;

    /**
     * TaxiSearchAdapter reads this as metres; zero makes it compute the value from the session
     * position and store it back here.
     */
    @SerializedName("Distance")
    public long Distance;

    /**
     * Java field Location maps to the JSON key Point.
     */
    @SerializedName("Point")
    public Point Location;

    @SerializedName("Name")
    public String Name;

    @SerializedName("AddressInfo")
    public String AddressInfo;

    @SerializedName("CategoryName")
    public String CategoryName;

    @SerializedName("CategoryIconURLGrey")
    public String CategoryIconURLGrey;

    @SerializedName("CategoryIconURLWhite")
    public String CategoryIconURLWhite;

    @SerializedName("VenueCategory")
    public int VenueCategory;

    @SerializedName("FourSquareId")
    public String FourSquareId;

    @SerializedName("FavoriteId")
    public long FavoriteId;

    /**
     * Transient, so Gson skips these on both serialization and deserialization; TaxiSearchAdapter
     * shows grayBitmap as the row icon.
     */
    transient public Bitmap grayBitmap;
    transient public Bitmap completeBitmapA;
    transient public Bitmap completeBitmapB;
    transient public Bitmap categoryBitmap;
    transient public Bitmap markerBitmap;
    transient public Bitmap completeBitmapStop;
}
