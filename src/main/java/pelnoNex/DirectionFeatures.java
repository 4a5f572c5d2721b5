/*
 * One Gson-mapped route feature with its attributes, compressed geometry and strings; routeIndex
 * has no SerializedName, so Gson maps it by its field name, and it starts at zero.
 */
package pelnoNex;

import com.google.gson.annotations.SerializedName;

public class DirectionFeatures {
    @SerializedName("attributes")
    public DirectionAttributes attributes;
    @SerializedName("compressedGeometry")
    public String compressedGeometry;
    @SerializedName("strings")
    public DirectionStrings[] strings;
    public long routeIndex=0;  
}
