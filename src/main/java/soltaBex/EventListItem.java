/*
 * Event list entry built from a timestamp in seconds. The constructor formats it into date,
 * weekday and time strings using US-locale formatters and the device's default time zone, and it
 * stores the price both as a number and as text.
 */
package soltaBex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EventListItem {
    public long Id,playId,date;
    public String shortName;
    public double minPrice;
    public String fullDate; //build from "date"
    public String dayNumber;  //build from "date"
    public String timeString; //build from "date"
    public String venueName;
    public String cityName;
    public String priceString;
    
    /**
     * The yyy pattern still prints the full year; hh is the 12-hour clock and has no AM/PM marker.
     */
    SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyy",Locale.US);
    /**
     * EEEE gives the full weekday name, so dayNumber holds text such as Monday rather than a
     * number.
     */
    SimpleDateFormat dateformatdd = new SimpleDateFormat("EEEE",Locale.US);  //use dd for int as a string
    SimpleDateFormat dateformatTime = new SimpleDateFormat("hh:mm",Locale.US);
    
    public EventListItem(long _id,long playId,double _minPrice,long datein,String venue,String city){
       // date is datein times 1,000,000, while the strings use datein times 1000. Example: a
       // datein of 1 gives a date of 1,000,000 and formats one second after the epoch.
       this.date = datein * 1000 * 1000;
        this.Id = _id;
        this.playId = playId;
        this.minPrice = _minPrice;
        
        
        Date d = new Date(datein * 1000);
        StringBuilder d1 = new StringBuilder(dateformat.format(d));
        StringBuilder d2 = new StringBuilder(dateformatdd.format(d));
        StringBuilder d3 = new StringBuilder(dateformatTime.format(d));
        
        fullDate = d1.toString();
        dayNumber = d2.toString();
        venueName = venue;
        cityName = city;
        timeString = d3.toString();
        
        // Uses Java's default double text, so 12.5 becomes "12.5" and 10 becomes "10.0".
        priceString = ""+this.minPrice;
    }
    
    /**
     * Returns the scaled date value stored by the constructor, not the formatted one.
     */
    public Long getDateLong(){
        return date;
    }
   
}
