/*
 * Holds one region as Gson reads it from JSON under the SerializedName keys; PortObject joins its
 * four arrays into text.
 */
package lorvaNor;

import com.google.gson.annotations.SerializedName;

public class RegionObj {
    @SerializedName("Id")
    public long Id;
    @SerializedName("NameEN")
    public String NameEN;
    @SerializedName("NameGR")
    public String NameGR;
    @SerializedName("LocationAbbreviations")
    public String[] LocationAbbreviations;
    @SerializedName("CanActAsDepartureFor")
    public long[] CanActAsDepartureFor;
    @SerializedName("CanActAsDestinationFor")
    public long[] CanActAsDestinationFor;
    @SerializedName("Aliases")
    public String[] Aliases ;
    /**
     * The Java field is lower-case weight, but the JSON key is Weight.
     */
    @SerializedName("Weight")
    public long weight;

}
