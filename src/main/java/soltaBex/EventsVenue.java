/*
 * A venue as read by Gson, with its building, floor-plan image and size, seat zones and
 * coordinates. The coordinates are read by EventPlay.minDistance.
 */
package soltaBex;

import com.google.gson.annotations.SerializedName;

public class EventsVenue {

    @SerializedName(value="Id")
    public long id;

    @SerializedName(value="Name")
    public String Name;

    @SerializedName(value="Address")
    public String Address;

    @SerializedName(value="Code")
    public String Code;

    @SerializedName(value="BuildId")
    public long BuildId;

    @SerializedName(value="BuildName")
    public String BuildName;

    @SerializedName(value="FloorPlanURL")
    public String FloorPlanURL;

    @SerializedName(value="FloorPlanWidth")
    public int FloorPlanWidth;

    @SerializedName(value="FloorPlanHeight")
    public int FloorPlanHeight;

    @SerializedName(value="Zones")
    public EventsZones[] Zones;

    @SerializedName(value="Latitude")
    public double Latitude;

    @SerializedName(value="Longitude")
    public double Longitude;


    /**
     * Transient, so Gson neither reads nor writes it; both flags below are kept only on the
     * device.
     */
    public transient boolean isSelected;

    public transient String Region;

}
