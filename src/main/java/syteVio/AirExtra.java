/*
 * Holds an extra's type and its Incoming, Outgoing and Both texts from JSON; price is transient
 * and starts at 0.
 */
package syteVio;

import com.google.gson.annotations.SerializedName;

public class AirExtra {

    public transient double price=0;


    @SerializedName("Type")
    public String Type;
    @SerializedName("Incoming")
    public String Incoming;
    @SerializedName("Outgoing")
    public String Outgoing;
    @SerializedName("Both")
    public String Both;

}
