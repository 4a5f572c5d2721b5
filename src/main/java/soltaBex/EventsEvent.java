/*
 * One scheduled date of a play at a venue, as read by Gson, with seat availability, discount and
 * price fields. The date comes in two forms, EventDate as text and LEventDate as a number. The two
 * converter methods each fill only the form that is still empty, from the other.
 */
package soltaBex;

import Statics.StaticValues;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class EventsEvent {

    @SerializedName(value="Id")
    public long id;

    @SerializedName(value="PlayId")
    public long PlayId;

    @SerializedName(value="EventDate")
    public String EventDate;

    @SerializedName(value="sEventDate")
    public String sEventDate;

    @SerializedName(value="Region")
    public String Region;

    @SerializedName(value="MinPrice")
    public double MinPrice;

    @SerializedName(value="LEventDate")
    public long LEventDate;

    @SerializedName(value="Code")
    public String Code;

    @SerializedName(value="Venue")
    public EventsVenue Venue;

    @SerializedName(value="RequiresTicketPerson")
    public boolean RequiresTicketPerson;

    @SerializedName(value="SeatsAvailability")
    public int SeatsAvailability;

    @SerializedName(value="DiscountName")
    public String DiscountName;


    /**
     * Gson builds instances through this no-argument constructor.
     */
    public EventsEvent(){

    }

    /**
     * Leaves a non-empty EventDate untouched; only a null or empty string is rebuilt from
     * LEventDate.
     */
    public void longDateToString(){
        if (EventDate == null || EventDate.equalsIgnoreCase("")){
            EventDate = StaticValues.StringFromDate(new Date(LEventDate));
        }
    }

    public void stringDateToLong(){
        // Fills LEventDate (epoch seconds) from the "/Date(ms+zone)/" string when it is still 0.
        if (LEventDate == 0 && EventDate != null && !EventDate.equals("")) {
            // Integer division drops the milliseconds: 1500 ms since the epoch gives 1.
            LEventDate = StaticValues.dateFromString(EventDate).getTime()/1000;
        }
    }

}
