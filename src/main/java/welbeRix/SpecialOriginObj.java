/*
 * JSON-bound special origin holding an integer Type, three display strings, a Point and a list of
 * InfoAttributesObj entries.
 */
package welbeRix;

import com.google.gson.annotations.SerializedName;

import pelnoNex.Point;

import java.util.ArrayList;

public class SpecialOriginObj {

    @SerializedName("Type")
    public int Type;
    @SerializedName("Title")
    public String Title;
    @SerializedName("MainText")
    public String MainText;
    @SerializedName("Subtitle")
    public String Subtitle;
    /**
     * The lower-case Java name still binds to the JSON key Point.
     */
    @SerializedName("Point")
    public Point point;
    @SerializedName("Attributes")

    public ArrayList<InfoAttributesObj> Attributes;

}
