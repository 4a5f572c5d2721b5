/*
 * Homepage event entry mapped by Gson, plus two values computed on the device. distance is the
 * nearest venue's distance from the session's current position and is set by minDistance. minDate
 * is transient, so Gson neither reads nor writes it. Five static comparators order lists of these
 * items by title, first venue name, lowest price, start date or popularity.
 */
package soltaBex;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Comparator;

public class EventHomepageItem {
    @SerializedName("GroupEventId")
    public long GroupEventId;
    @SerializedName("Types")
    public ArrayList<Integer> Types;
    /**
     * The JSON key Sales fills Popularity, which COMPARE_BY_Pop ranks on.
     */
    @SerializedName("Sales")
    public long Popularity;
    @SerializedName("Thumbnail")
    public String Thumbnail;
    @SerializedName("Title")
    public String Title;
    @SerializedName("DocumentTags")
    public String DocumentTags;
    @SerializedName("LStartDate")
    public long LStartDate;
    @SerializedName("LEndDate")
    public long LEndDate;
    @SerializedName("LowestPrice")
    public double LowestPrice;
    @SerializedName("Venues")
    public ArrayList<VenueHomepage> Venues;
    @SerializedName("LDates")
    public ArrayList<Long> LDates;
    @SerializedName("MerchantCodes")
    public ArrayList<String> MerchantCodes;
    @SerializedName("MultiVenueLabel")
    public String MultipleVenuesTitle;
    
    /**
     * distance is not transient, so Gson also maps it. It starts at 99999999.0 as a far-off
     * default, and minDistance can only lower it.
     */
    public double distance; //calculated
    public transient long minDate;//calculated 
    
    public EventHomepageItem(){
        distance = 99999999.0;
    }
    
    /**
     * Uses String.compareTo, which is case-sensitive; a null Title throws.
     */
    public static transient Comparator<EventHomepageItem> COMPARE_BY_Title = new Comparator<EventHomepageItem>() {
    @Override
    public int compare(EventHomepageItem one, EventHomepageItem other) {
        return one.Title.compareTo(other.Title);
    }
    };
    
    /**
     * Compares the BuildName of each item's first venue. Items without venues sort after items with
     * venues and compare as equal to each other.
     */
    public static transient Comparator<EventHomepageItem> COMPARE_BY_Venue = new Comparator<EventHomepageItem>() {
    @Override
    public int compare(EventHomepageItem one, EventHomepageItem other) {
        // A null item counts as having no venues, so it sorts last.
        boolean oneHas = one != null && one.Venues != null && one.Venues.size() != 0;
        boolean otherHas = other != null && other.Venues != null && other.Venues.size() != 0;
        if(oneHas && otherHas)
            return one.Venues.get(0).BuildName.compareTo(other.Venues.get(0).BuildName);
        else if(oneHas) return -1;
        else if(otherHas) return 1;
        else return 0;
    }
    };
    
    /**
     * Boxing to Double orders prices ascending, with NaN after every number.
     */
    public static transient Comparator<EventHomepageItem> COMPARE_BY_Price = new Comparator<EventHomepageItem>() {
    @Override
    public int compare(EventHomepageItem one, EventHomepageItem other) {
        Double a = one.LowestPrice;
        Double b = other.LowestPrice;
        return a.compareTo(b);
    }
    };
    
    /**
     * Ascending by LStartDate, so the earliest start comes first.
     */
    public static transient Comparator<EventHomepageItem> COMPARE_BY_Date = new Comparator<EventHomepageItem>() {
    @Override
    public int compare(EventHomepageItem one, EventHomepageItem other) {
        Long a = one.LStartDate;
        Long b = other.LStartDate;
        return a.compareTo(b);
    }
    };
    
    /**
     * Higher Popularity comes first because b is compared to a. Equal popularity falls back to the
     * earlier minDate, and then to Title. Example: items with sales 50 and 80 put the 80 item
     * first; two items with sales 50 and minDate 3 and 5 put the item with 3 first.
     */
    public static transient Comparator<EventHomepageItem> COMPARE_BY_Pop = new Comparator<EventHomepageItem>() {
        @Override
        public int compare(EventHomepageItem one, EventHomepageItem other) {
            Long a = one.Popularity;
            Long b = other.Popularity;
            
            int compare; 
            if(a.equals(b)){ //sales equal
               Long aa = one.minDate;
               Long bb = other.minDate;
               if(aa.equals(bb))//if dates equal sort by name
                compare = one.Title.compareTo(other.Title);
               else
                compare = aa.compareTo(bb); //sort by date
            }else
                compare = b.compareTo(a); //sort by pop
           
            return  compare ;
        }
    };
    
    /**
     * Scans every venue for the smallest StaticValues.myDistanceTo result from the session's
     * currentLat and currentLong. It starts from the current distance, so a value of 99999999.0
     * with venues at 3.2 and 1.5 becomes 1.5. With no venues, distance stays as it was.
     */
    public void minDistance(){
        double temp = distance;
        
        if(Venues != null && Venues.size() > 0){
            for(int i=0;i < Venues.size(); i++){
                double tempNear = StaticValues.myDistanceTo( StaticValues.mySession.currentLat, StaticValues.mySession.currentLong, Venues.get(i).Latitude, Venues.get(i).Longitude);
                if(tempNear < temp){
                    temp = tempNear;
                }
            }
        }
            distance = temp;
    }
}
