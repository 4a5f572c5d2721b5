/*
 * Supplies the day cells of a one-month grid. The constructor takes the caller's month calendar,
 * moves it to day 1, keeps the original date as selectedDate and a copy of minDate as olderDate,
 * and then refreshDays fills days with blank leading cells followed by day numbers. getView styles
 * each cell: blanks stay plain, the selected day is highlighted in the theme colours, and days
 * before olderDate are greyed and made non-clickable. When chechedDates is non-empty, days whose
 * UTC date matches one of those epoch-second values show an icon, and the other days are disabled.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class CalendarAdapter extends BaseAdapter {
		
    private Context mContext;
    private Calendar month;
    public  Calendar selectedDate;
    public  Calendar olderDate;
    
    /**
     * Used only when chechedDates is non-empty; false stops the selected day from being
     * highlighted in that mode.
     */
    public boolean selected =true;
	public String[] days;
    
    /**
     * Epoch seconds; inDays matches a cell against them by UTC calendar day.
     */
    ArrayList<Long> chechedDates;
    private ArrayList<String> items;

	public CalendarAdapter(Context c, Calendar monthCalendar, Calendar minDate,ArrayList<Long> chechedDates,boolean selected)
    {
    	this.chechedDates = chechedDates; 
    	// The caller's Calendar itself, not a copy, so setting it to day 1 below also changes the
    	// caller's object.
    	CalendarAdapter.this.month = monthCalendar;
        // The clone is taken before month is moved to day 1, so it keeps the original day. Setting
        // the fields again after switching to UTC keeps the same year, month and day in UTC.
        selectedDate = (Calendar) monthCalendar.clone();
        selectedDate.setTimeZone(TimeZone.getTimeZone("UTC"));
        selectedDate.set(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), monthCalendar.get(Calendar.DATE));
        olderDate = minDate;
        // Cloning keeps later changes to the caller's minDate from moving the cut-off for disabled
        // days.
        olderDate = (Calendar) minDate.clone();
        
        mContext = c;
        this.selected = selected;
        month.set(Calendar.DATE, 1);
        this.items = new ArrayList<String>();
        refreshDays();
    }
    
        
    public void setItems(ArrayList<String> item) 
    {
    	// Pads one-character entries with a leading zero, for example "7" becomes "07". This
    	// changes the caller's list in place.
    	for(int i = 0;i != item.size();i++)
    		if(item.get(i).length()==1)
    		{
    				item.set(i, "0"+item.get(i));
    		}
    	this.items = item;
    }

	@Override
	public int getCount() {
		// One grid cell per entry in days, so refreshDays must have run first; the constructor
		// ensures it.
		return days.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

//create a new view for each item referenced by the Adapter
	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;

        if (convertView == null) { // if it's not recycled, initialize some attributes
            LayoutInflater vi = (LayoutInflater)mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            v = vi.inflate(R.layout.calendar_item, null); 
        }
        
        
        TextView dayView = (TextView) v.findViewById(R.id.date);
 ImageView iv = (ImageView) v.findViewById(R.id.date_icon);
       
        
        // Blank leading cells fail to parse and fall back to 1. The value is used only in branches
        // that handle non-blank cells.
        int dayInt = 1;
        try {
        	dayInt = Integer.parseInt(days[position]);
		} catch (Exception e) {
			dayInt = 1;
		}
        

        
       // Two modes: with checked dates, only those days are enabled and marked with an icon;
       // without them, only the minimum date limits the days.
       if(chechedDates!=null && chechedDates.size() > 0)
       {
           // Blank leading cells get the plain background, are not clickable and show no icon.
           if(days[position].equals(""))
           {
        	   v.setBackgroundResource(R.drawable.list_selector_holo_light);
        	   v.setBackgroundResource(R.drawable.s_custom_button_light_corners);
        	   dayView.setClickable(false);
        	   dayView.setFocusable(false); 
        	   
        	   iv.setVisibility(View.GONE);
           } 
           else if(selected && month.get(Calendar.YEAR)==selectedDate.get(Calendar.YEAR)
           && month.get(Calendar.MONTH)==selectedDate.get(Calendar.MONTH) &&
           days[position].equals(""+selectedDate.get(Calendar.DATE)))
           {
        	   v.setBackgroundResource(R.drawable.list_selector_holo_light);
               v.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_dark));
               dayView.setTextColor(mContext.getResources().getColor(R.color.white));
               
            //If theme exists paint text and drawable.
       		if(StaticValues.companyTheme!=null)
       		{
	       		if(StaticValues.companyTheme.mainColor !=0)
	       		{
	       			v.setBackgroundColor(StaticValues.companyTheme.mainColor);
	       			if(StaticValues.companyTheme.headerTextColor !=0)
	           			dayView.setTextColor(StaticValues.companyTheme.headerTextColor);
	       		}
       		}
	       		
               
               // Builds this cell's day at UTC midnight plus 1 ms and converts it to seconds, so
               // inDays compares it by UTC day; for example, day 5 gives the first second of day
               // 5.
               Calendar  cal =  Calendar.getInstance();
               cal.setTimeZone(TimeZone.getTimeZone("UTC"));
               cal.set(month.get(Calendar.YEAR),
       				month.get(Calendar.MONTH),
       				dayInt,0,0,0);
               cal.add(Calendar.MILLISECOND, 1);
               long currentLong = 0;
               try {
           			currentLong = (cal.getTimeInMillis()/1000);
           		} catch (Exception e) {
           		}
       		
               if(chechedDates!=null && inDays(currentLong) == true)
               {
            	   iv.setVisibility(View.VISIBLE);
            	   
               }
               else
               {
            	   iv.setVisibility(View.GONE);
               }
           }
           else
           {
        	   v.setBackgroundResource(R.drawable.s_custom_button_light_corners);
               
               dayView.setTextColor(mContext.getResources().getColor(R.color.a_darkBlue));
               // Every day of a year before olderDate's year is greyed and disabled; the next
               // branch does the same for earlier months of the same year.
               if(month.get(Calendar.YEAR) < olderDate.get(Calendar.YEAR)) 
               {
            	   //Here disable Cell
            	   v.setClickable(false);
            	   v.setFocusable(false);
            	   dayView.setClickable(false);
            	   dayView.setFocusable(false);
            	   iv.setVisibility(View.GONE);
            	   dayView.setTextColor(Color.LTGRAY);
            	   }
               else if(month.get(Calendar.YEAR) == olderDate.get(Calendar.YEAR) &&
            		   month.get(Calendar.MONTH) < olderDate.get(Calendar.MONTH))
               {
	            	   //Here disable Cell
	            	   v.setClickable(false);
	            	   v.setFocusable(false);
	            	   dayView.setClickable(false);
	            	   dayView.setFocusable(false);
	            	   iv.setVisibility(View.GONE);
	            	   dayView.setTextColor(Color.LTGRAY);
               }
               else if(month.get(Calendar.YEAR) == olderDate.get(Calendar.YEAR) &&
            		   month.get(Calendar.MONTH) == olderDate.get(Calendar.MONTH) && 
            		   (((position +2 - month.get(Calendar.DAY_OF_WEEK)) < olderDate.get(Calendar.DATE))
            				   ))
               {
            	   v.setClickable(false);
            	   v.setFocusable(false);
            	   dayView.setClickable(false);
            	   dayView.setFocusable(false);
            	   dayView.setTextColor(Color.LTGRAY);
            	   iv.setVisibility(View.GONE);
               }
               else
               {
            	  
            	   
            	   Calendar  cal =  Calendar.getInstance();
            	   cal.setTimeZone(TimeZone.getTimeZone("UTC"));
                   cal.set(month.get(Calendar.YEAR),
           				month.get(Calendar.MONTH),
           				dayInt,0,0,0);
                   cal.add(Calendar.MILLISECOND, 1);
                   long currentLong = 0;
                   try {
               			currentLong = (cal.getTimeInMillis()/1000);
               		} catch (Exception e) {
               		}
                   String sday = days[position];
                   
           		try {
        				if(sday.length()==1)
        					sday = "0"+sday;
        			} catch (Exception e) {
        			} 
               		
                   String sMonth = ""+(month.get(Calendar.MONTH)+1);
                   try {
        				if(sMonth.length()==1)
        					sMonth = "0"+sMonth;
        			} catch (Exception e) {
        			}
                   
                   // In checked mode, a day on or after the minimum is enabled only if it matches
                   // a checked date; otherwise it is greyed and disabled.
                   if(chechedDates!=null && inDays(currentLong) == true)
                   {
                	   iv.setVisibility(View.VISIBLE);
                	   
                   }
                   else
                   {
                	   
                	   v.setClickable(false);
                	   v.setFocusable(false);
                	   dayView.setClickable(false);
                	   dayView.setFocusable(false);
                	   dayView.setTextColor(Color.LTGRAY);
                	   
                	   iv.setVisibility(View.GONE);
                   }
               }
           }
           dayView.setText(days[position]);
       }
       else
       {
           // Without checked dates, blank cells only lose click and focus, and the icon's
           // visibility is never changed in this mode.
           if(days[position].equals(""))
           {
        	   v.setBackgroundResource(R.drawable.s_custom_button_light_corners);
        	   dayView.setClickable(false);
        	   dayView.setFocusable(false);
           } 
           else if(month.get(Calendar.YEAR)==selectedDate.get(Calendar.YEAR)
           && month.get(Calendar.MONTH)==selectedDate.get(Calendar.MONTH) &&
           days[position].equals(""+selectedDate.get(Calendar.DATE)))
           {
        	   v.setBackgroundResource(R.drawable.list_selector_holo_light);
               v.setBackgroundColor(mContext.getResources().getColor(R.color.holo_blue_dark));
               dayView.setTextColor(mContext.getResources().getColor(R.color.white));
               
               
   			if(StaticValues.companyTheme!=null)
   			{
	       		if(StaticValues.companyTheme.mainColor !=0)
	       		{
	       			v.setBackgroundColor(StaticValues.companyTheme.mainColor);
	       			if(StaticValues.companyTheme.headerTextColor !=0)
	           			dayView.setTextColor(StaticValues.companyTheme.headerTextColor);
	       		}
   			}
           }
           else
           {
        	   v.setBackgroundResource(R.drawable.s_custom_button_light_corners);
               dayView.setTextColor(mContext.getResources().getColor(R.color.a_darkBlue));
              
               
               // The same minimum-date rules as in checked mode, but no icon is set.
               if(month.get(Calendar.YEAR) < olderDate.get(Calendar.YEAR)) 
               {
            	   //Here disable Cell
            	   v.setClickable(false);
            	   v.setFocusable(false);
            	   dayView.setClickable(false);
            	   dayView.setFocusable(false);
            	   dayView.setTextColor(Color.LTGRAY);
            	   }
               else if(month.get(Calendar.YEAR) == olderDate.get(Calendar.YEAR) &&
            		   month.get(Calendar.MONTH) < olderDate.get(Calendar.MONTH))
               {
	            	   //Here disable Cell
	            	   v.setClickable(false);
	            	   v.setFocusable(false);
	            	   dayView.setClickable(false);
	            	   dayView.setFocusable(false);
	            	   dayView.setTextColor(Color.LTGRAY);
               }
               else if(month.get(Calendar.YEAR) == olderDate.get(Calendar.YEAR) &&
            		   month.get(Calendar.MONTH) == olderDate.get(Calendar.MONTH) && 
            		   (((position +2 - month.get(Calendar.DAY_OF_WEEK)) < olderDate.get(Calendar.DATE))
            				   ))
               {
            	   v.setClickable(false);
            	   v.setFocusable(false);
            	   dayView.setClickable(false);
            	   dayView.setFocusable(false);
            	   dayView.setTextColor(Color.LTGRAY);
               }
           }
        dayView.setText(days[position]);
        String sday = days[position];
        
    		try {
				if(sday.length()==1)
					sday = "0"+sday;
			} catch (Exception e) {
			} 
       		
           String sMonth = ""+(month.get(Calendar.MONTH)+1);
           try {
				if(sMonth.length()==1)
					sMonth = "0"+sMonth;
			} catch (Exception e) {
			}
           
           }

        return v;
    }
    
    /**
     * Recomputes days from month, which must already sit on day 1, because DAY_OF_WEEK is read as
     * the weekday of the first.
     */
    public void refreshDays()
    {
    	// clear items
        items.clear();

        int lastDay = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDay = month.get(Calendar.DAY_OF_WEEK);

        // figure size of the array
        if(firstDay==Calendar.SUNDAY){
            // With FIRST_DAY_OF_WEEK 0, a month that starts on Sunday needs no blank cells, so the
            // array has exactly lastDay entries.
            days = new String[lastDay+FIRST_DAY_OF_WEEK];
        }
        else{
            // With FIRST_DAY_OF_WEEK 0, a 31-day month starting on a Wednesday (firstDay 4) gets
            // 31 + 4 - 1 = 34 cells: 3 blanks and 31 days.
            days = new String[lastDay+firstDay-(FIRST_DAY_OF_WEEK+1)];
        }


        int j=FIRST_DAY_OF_WEEK;

        // populate empty days before first real day
        if(firstDay>1){
            // Writes firstDay blanks. The last of them is overwritten, because day numbers start
            // at index j-1; for a Wednesday start, indexes 0 to 3 are blanked and index 3 becomes
            // "1".
            for(j=0;j<firstDay-FIRST_DAY_OF_WEEK;j++){
                days[j] = "";
            }
        }
        else{
            // With FIRST_DAY_OF_WEEK 0 this loop runs zero times, and j becomes 1, so day 1 lands
            // at index 0.
            for(j=0;j<FIRST_DAY_OF_WEEK*6;j++){
                days[j] = "";
            }
            j=FIRST_DAY_OF_WEEK*6+1; // sunday => 1, monday => 7
        }

        // populate days
        int dayNumber = 1;
        for(int i=j-1;i<days.length;i++){
            days[i] = ""+dayNumber;
            dayNumber++;
        }
    }

    /**
     * Converts the cell's seconds and each checked value to midnight of its UTC day in
     * milliseconds, and returns true on the first equal pair; an entry that throws is skipped. For
     * example, 1000 and 80000 seconds fall on the same UTC day and match, while 86400 starts the
     * next day and does not.
     */
    public Boolean inDays(long daysInSecs)
    {
    	boolean found = false;
    	for(int i = 0;i<chechedDates.size();i++)
    	{
    		try 
    		{    		
    			
        		Calendar cal1 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

        		Calendar cal2 = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        		
    			cal1.setTimeInMillis(daysInSecs*1000);
    			cal1.set(cal1.get(Calendar.YEAR), cal1.get(Calendar.MONTH), cal1.get(Calendar.DATE), 0, 0, 0);
    			cal2.setTimeInMillis(chechedDates.get(i)*1000);
    			cal2.set(cal2.get(Calendar.YEAR), cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE), 0, 0, 0);

    			if(cal1.getTimeInMillis()==cal2.getTimeInMillis()) 
    			{
    				found = true;
    				break;
    			}

    		} 
    		catch (Exception e) 
    		{
			}    		
    		
    	}
    	return found;
    } 
    
    
    /**
     * The offset used by refreshDays for the leading blanks and the array size; the cell
     * arithmetic in getView also assumes this value is 0.
     */
    static final int FIRST_DAY_OF_WEEK = 0; // Sunday = 0, Monday = 1
}
