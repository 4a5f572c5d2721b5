/*
 * Feeds an expandable list with ticket zones as groups and their area and discount rows as
 * children. It mirrors the chosen counts into the global StaticValues.ticketsItemsToBook. Each
 * child's plus and minus buttons change the row's count by discountStep, within minQuantity and
 * maxQuantity, and copy the change through addItemToList or removeItemFromList. Each tap then
 * refreshes the shared StaticValues.bookExpAdapter and the activity's total text, and group rows
 * recompute their sums on every draw.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import soltaBex.EventAreaListItem;
import soltaBex.EventZoneListGroupItem;

import java.util.ArrayList;

public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private ArrayList<EventZoneListGroupItem> groups;
    
    public MyExpandableListAdapter(Context context, ArrayList<EventZoneListGroupItem> groups) {
        this.context = context;
        this.groups = groups;
    }
    /**
     * equals decides whether a zone is new, because contains and indexOf are used. The area is
     * appended to that zone's own list, which is then passed back through setItems.
     */
    public void addItem(EventAreaListItem areaItem, EventZoneListGroupItem zoneItem) {
        if (!groups.contains(zoneItem)) {
            groups.add(zoneItem);
        }
        int index = groups.indexOf(zoneItem);
        ArrayList<EventAreaListItem> ch =groups.get(index).eventAreaList;
        ch.add(areaItem);
        groups.get(index).setItems(ch);
    }
    
    @Override
    public Object getChild(int groupPosition, int childPosition) {
    	ArrayList<EventAreaListItem> chList = groups.get(groupPosition).eventAreaList;
        return chList.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
        final EventAreaListItem child = (EventAreaListItem) getChild(groupPosition, childPosition);

        // Row views are recycled, so the button listeners are set again on each call to bind them
        // to the current child.
        if (convertView == null) {
            LayoutInflater inf = (LayoutInflater) this.context
            	    .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
            convertView = inf.inflate(R.layout.single_seat_area_item, null);
        }
        
        TextView areaDescription = (TextView) convertView.findViewById(R.id.areaDescription);
        TextView discountDescription = (TextView) convertView.findViewById(R.id.discountDescription);
        EditText numberOfTickets = (EditText) convertView.findViewById(R.id.areaTickets);
        Button plusOne = (Button) convertView.findViewById(R.id.plusOne);
        Button minusOne = (Button) convertView.findViewById(R.id.minusOne);
        
        plusOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A separate object goes into the booking list, so the row's number and the booked
				// entry's number change independently.
				EventAreaListItem childLike = new EventAreaListItem(child.venueName,child.zoneId,child.number,child.price,child.discounts,
																	child.sections,child.minQuantity,child.maxQuantity,child.hasCoupon);
		
				int n = child.discountStep;
				// Below the minimum, a tap adds minQuantity. After that, each tap adds
				// discountStep while maxQuantity is 0 or is not exceeded. With min 2, step 1 and
				// max 4, the count goes 0→2, 2→3, 3→4, and further taps do nothing.
				if(child.number>=child.minQuantity && (child.maxQuantity==0 || child.number+n<=child.maxQuantity)){
					child.number+=n;
					addItemToList(childLike,n);
				}else if(child.number<child.minQuantity){
					child.number+=child.minQuantity;
					addItemToList(childLike,(int)child.minQuantity);
				}
				// Redrawing through the shared adapter recomputes the group sums, and the
				// activity's static method then updates the total label.
				StaticValues.bookExpAdapter.notifyDataSetChanged();
				EventsBookSeatsActivity.changeTotalAmmountTxt();
			}
		});
        
        minusOne.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				int n = child.discountStep;
				EventAreaListItem childLike = new EventAreaListItem(child.venueName,child.zoneId,child.number,child.price,child.discounts,
						child.sections,child.minQuantity,child.maxQuantity,child.hasCoupon);
				
				// Removes one step while the count stays at or above minQuantity, and at exactly
				// the minimum clears the whole block. With min 2 and step 1, the count goes 3→2,
				// then 2→0, removing 2 from the booking list. In any other case the count is set
				// to 0 and the booking list is untouched.
				if((child.number-n)>=0 && (child.number-n)>=child.minQuantity ){
					child.number-=n;
					removeItemFromList(childLike,n);
				}else if(child.number==child.minQuantity && child.minQuantity!=0){
					child.number=0;
					removeItemFromList(childLike,(int)child.minQuantity);
				}else{
					child.number=0;
				}
				StaticValues.bookExpAdapter.notifyDataSetChanged();
				EventsBookSeatsActivity.changeTotalAmmountTxt();
			}
		});
        
        numberOfTickets.setText(""+child.number);
        areaDescription.setText(child.areaDescription);
        discountDescription.setText(child.discountDescription+" ("+context.getString(R.string.coinSymbol)+StaticValues.doubleToStringFormated(child.price)+")" );
        
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
    	ArrayList<EventAreaListItem> chList = groups.get(groupPosition).eventAreaList;
        return chList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        EventZoneListGroupItem group = (EventZoneListGroupItem) getGroup(groupPosition);
        if (convertView == null) {
        	 LayoutInflater inf = (LayoutInflater) this.context
             	    .getSystemService(this.context.LAYOUT_INFLATER_SERVICE);
             convertView = inf.inflate(R.layout.single_seat_zone_item, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.zoneDescription);
        TextView minPriceTxt = (TextView) convertView.findViewById(R.id.minPriceTxt);
        
        tv.setText(group.zoneDescription);
        EditText countTickets = (EditText) convertView.findViewById(R.id.numberOfTicketsInZone);
        LinearLayout colorLayout = (LinearLayout) convertView.findViewById(R.id.zoneColor);
        ImageView expanderIcon = (ImageView) convertView.findViewById(R.id.arrow);
        // Shows the close icon while the group is expanded and the open icon while it is
        // collapsed.
        if (isExpanded)
        	expanderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.expander_close_holo_light));
        else
        	expanderIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.expander_open_holo_light));
        
        minPriceTxt.setText("From: "+this.context.getString(R.string.coinSymbol)+" " +StaticValues.doubleToStringFormated(group.minPrice));
        // Recomputes the total from the children on each draw and writes it back to
        // group.numberOfTickets, so that field is current only after the row has been drawn.
        int sum=0;
        for(int i=0;i<group.eventAreaList.size();i++){
        	sum+=group.eventAreaList.get(i).number;
        }
        group.numberOfTickets=sum;
        countTickets.setText(""+group.numberOfTickets);
        // Color.parseColor throws IllegalArgumentException for a zoneColor string it does not
        // recognise.
        int colorz = Color.parseColor(group.zoneColor);
        colorLayout.setBackgroundColor(colorz);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }
    /**
     * Adds stepper to every booked entry whose discount id, area id, zone id and price all match.
     * If none match, the item itself is added with number set to stepper, so stepper 2 on an
     * unbooked area adds one entry with number 2.
     */
    public void addItemToList(EventAreaListItem itemToRemove,int stepper){
    	boolean inlist = false;
		for(int i=0;i<StaticValues.ticketsItemsToBook.size();i++){
			if(StaticValues.ticketsItemsToBook.get(i).discountId==itemToRemove.discountId &&
				StaticValues.ticketsItemsToBook.get(i).areaId==itemToRemove.areaId && 
				StaticValues.ticketsItemsToBook.get(i).zoneId == itemToRemove.zoneId &&
				StaticValues.ticketsItemsToBook.get(i).price==itemToRemove.price){
				inlist = true;
				StaticValues.ticketsItemsToBook.get(i).number = StaticValues.ticketsItemsToBook.get(i).number+stepper;
			}
		}
		if(!inlist){
			itemToRemove.number = stepper;
			StaticValues.ticketsItemsToBook.add(itemToRemove);
		}
    }
    
    /**
     * Subtracts stepper from every matching booked entry and removes an entry only when its number
     * becomes exactly 0.
     */
    public void removeItemFromList(EventAreaListItem itemToRemove,int stepper){
    	for(int i=0;i<StaticValues.ticketsItemsToBook.size();i++){
			if(StaticValues.ticketsItemsToBook.get(i).discountId==itemToRemove.discountId &&
				StaticValues.ticketsItemsToBook.get(i).areaId==itemToRemove.areaId && 
				StaticValues.ticketsItemsToBook.get(i).zoneId == itemToRemove.zoneId &&
				StaticValues.ticketsItemsToBook.get(i).price==itemToRemove.price){
				
				StaticValues.ticketsItemsToBook.get(i).number=StaticValues.ticketsItemsToBook.get(i).number-stepper;
				
				if(StaticValues.ticketsItemsToBook.get(i).number==0){
					StaticValues.ticketsItemsToBook.remove(i);
				}
			}
		}
    }
}
