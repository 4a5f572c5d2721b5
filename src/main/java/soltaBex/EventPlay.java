/*
 * Holds one play as read by Gson from the service, with its list of scheduled events plus local
 * fields for grouping, sorting and distance. Gson skips the transient and static members, but
 * unannotated public fields such as IsGroup and GroupTitle are still mapped under their own names.
 * makeLongDates and minDistance walk the events to prepare date and distance values. The static
 * comparators order lists of plays by date, price, popularity, venue or title.
 */
package soltaBex;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;

public class EventPlay {

    @SerializedName(value="Id")
    public long id;

    @SerializedName(value="Title")
    public String Title;

    @SerializedName(value="Type")
    public int Type;

    @SerializedName(value="VenueName")
    public String VenueName;

    @SerializedName(value="PhotoURL")
    public String PhotoURL;

    @SerializedName(value="ListThumbnailURL")
    public String ListThumbnailURL;

    @SerializedName(value="LongDescription")
    public String LongDescription;

    @SerializedName(value="ShortDescription")
    public String ShortDescription;

    @SerializedName(value="SingleLineDescription")
    public String SingleLineDescription;

    @SerializedName(value="LowestPrice")
    public double LowestPrice;

    @SerializedName(value="MerchantCode")
    public String MerchantCode;

    @SerializedName(value="RequiresPersonInformation")
    public boolean RequiresPersonInformation;

    @SerializedName(value="DisableCashPayment")
    public boolean DisableCashPayment;

    @SerializedName(value="IsTour")
    public boolean IsTour;

    @SerializedName(value="Types")
    public int[] Types;

    @SerializedName(value="Popularity")
    public double Popularity;

    @SerializedName(value="Multimedia")
    public String Multimedia;

    @SerializedName(value="Events")
    public ArrayList<EventsEvent> Events;

    public boolean IsGroup;

    public String GroupTitle;

    public String GroupDescription;

    public ArrayList<Long> allGroupedIds;

    public double distance = 99999999;  // smallest distance of the play's venues from the user's current coordinates

    public void addPlayToGroup(EventPlay play){
        if (!IsGroup){
            IsGroup = true;
        }
    }

    /**
     * Compared by COMPARE_BY_Date and COMPARE_BY_Pop but never assigned in this class, so callers
     * must set it before sorting; otherwise every play ties at 0.
     */
    public transient long minDate;

    /**
     * Requires Events to be non-null; each event fills its numeric date from its date string.
     */
    public void makeLongDates(){
        for (int i=0; i<Events.size(); i++){
            Events.get(i).stringDateToLong();
        }
    }

    /**
     * Starts from the current distance, so a call can only lower it. With venues 3.2 and 1.5 away
     * and distance still at 99999999, it becomes 1.5; with no events it stays unchanged.
     */
    public void minDistance(){
        double minDistance = distance;

        if (Events != null && Events.size() > 0) {
            for (int i = 0; i < Events.size(); i++) {
                double distance1 = StaticValues.myDistanceTo(StaticValues.mySession.currentLat, StaticValues.mySession.currentLong, Events.get(i).Venue.Latitude, Events.get(i).Venue.Longitude);
                if (distance1 < minDistance) {
                    minDistance = distance1;
                }
            }
        }
        distance = minDistance;
    }

    public static transient Comparator<EventPlay> COMPARE_BY_Date = new Comparator<EventPlay>() {
        public int compare(EventPlay one, EventPlay other) {
            return Long.valueOf(one.minDate).compareTo(other.minDate);
        }
    };

    /**
     * Cheapest lowest price first.
     */
    public static transient Comparator<EventPlay> COMPARE_BY_Price = new Comparator<EventPlay>() {
        public int compare(EventPlay one, EventPlay other) {
            return Double.valueOf(one.LowestPrice).compareTo(other.LowestPrice);
        }
    };

    public static transient Comparator<EventPlay> COMPARE_BY_Pop = new Comparator<EventPlay>() {
        public int compare(EventPlay one, EventPlay other) {
            // Higher popularity comes first, since other is compared to one. Equal popularity
            // falls back to the earlier minDate, then to Title in ascending order, which needs
            // Title to be non-null.
            int res= Double.valueOf(other.Popularity).compareTo(one.Popularity);
            if (Double.valueOf(other.Popularity).equals(one.Popularity)){
                if (one.minDate == other.minDate){
                    return one.Title.compareTo(other.Title);
                }
                else
                    return Long.valueOf(one.minDate).compareTo(other.minDate);
            }
            else
                return res;
        }
    };

    /**
     * Case-sensitive String order, so VenueName must be non-null on both plays.
     */
    public static transient Comparator<EventPlay> COMPARE_BY_Venue = new Comparator<EventPlay>() {
        public int compare(EventPlay one, EventPlay other) {
            return one.VenueName.compareTo(other.VenueName);
        }
    };

    public static transient Comparator<EventPlay> COMPARE_BY_Title = new Comparator<EventPlay>() {
        public int compare(EventPlay one, EventPlay other) {
            return one.Title.compareTo(other.Title);
        }
    };

}
