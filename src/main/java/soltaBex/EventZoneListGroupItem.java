/*
 * Groups the area items of one seat zone with the zone's colour, description and lowest price. At
 * construction it totals the items' number fields into numberOfTickets.
 */
package soltaBex;

import java.util.ArrayList;

public class EventZoneListGroupItem {

    public ArrayList<EventAreaListItem> eventAreaList;
    public String zoneColor,zoneDescription;
    public double minPrice = 0;
    public int numberOfTickets;

    public EventZoneListGroupItem(String zoneColor, String zoneDescription, double minPrice, int numberOfTickets,  ArrayList<EventAreaListItem> eventAreaList) {
        this.zoneColor = zoneColor;
        this.zoneDescription = zoneDescription;
        this.eventAreaList = eventAreaList;
        this.minPrice = minPrice;

        // Areas holding 2 and 3 give 5; the list must be non-null. setItems later swaps the list
        // without recounting this total.
        int nr = 0;
        for (int i=0; i<eventAreaList.size(); i++){
            nr = nr + eventAreaList.get(i).number;
        }

        this.numberOfTickets = nr;
    }

    public void setItems(ArrayList<EventAreaListItem> items){
        eventAreaList = items;
    }

}
