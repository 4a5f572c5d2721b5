/*
 * Shows a month grid calendar that lets the user move between months and pick one day, then passes
 * that day as a UTC time window to the events screens. The constructor stores its inputs and may
 * derive a start time from the earliest checked date. createListOfDates then builds the month and
 * minCal calendars that initView needs, so that order matters. initView hands those to a
 * CalendarAdapter, inflates the layout and wires the month buttons and the day click handler.
 * Month flips run after a short background wait, change month on the UI thread, and close the
 * progress dialog through refreshCalendar.
 */
package ralnoLia;

import Statics.StaticValues;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.CalendarAdapter;
import gr.ixnoria.vivagr.EventsAllPlaysActivity_v2;
import gr.ixnoria.vivagr.EventsListActivity_v2;
import gr.ixnoria.vivagr.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class InlineCalendar extends RelativeLayout {

	public CalendarAdapter adapter;
	public Handler handler;
	public ArrayList<String> items;
	/**
	 * Each formatter is switched to UTC in the constructor, so dates parsed and titles formatted
	 * here match the UTC calendars.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm");
	SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");
 
	ArrayList<Long> checkedDates;
	long minDate;
	Activity activity;
	
	// Layout items
	GridView gridview;
	RelativeLayout loadingView;
	public Calendar month;
	public Calendar minCal;
	TextView title;
	ImageButton previous;
	ImageButton next;
	
	ProgressDialog mProgressDialog;
	Thread flipThread;
	
	long initialDtm;
	boolean selected;
	
	
	public InlineCalendar(Activity activity,long selectedDtm, long minDate, ArrayList<Long> checkedDates,boolean selected) {
		super(activity);
		this.minDate = minDate;
		this.checkedDates = checkedDates;
		this.activity = activity;
		this.selected = selected;
		this.initialDtm = selectedDtm;

		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		mProgressDialog = new ProgressDialog(activity);
		mProgressDialog.setMessage(activity.getString(R.string.pleaseWait));
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setCanceledOnTouchOutside(false);
		
		// With no explicit start time, the calendar opens on the earliest checked date; those
		// values are treated as seconds, so 1000 becomes 1,000,000 ms.
		if (checkedDates != null && !checkedDates.isEmpty() && initialDtm == 0)
		{
			long mindate = 99999999999999l;
			for(int i=0;i<checkedDates.size();i++)
			{
				if(mindate > checkedDates.get(i))
				{
					mindate = checkedDates.get(i);
				}
			}
			initialDtm = mindate*1000;
		}
		

		createListOfDates();
		
		initView();

	}
	
	/**
	 * Drops the visual selection only; the date windows already sent to the events screens stay as
	 * they were.
	 */
	public void clearDate()
	{
		adapter.selected = false;

		adapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("deprecation")
	public void initView()
	{
		items = new ArrayList<String>();

        month.setTimeZone(TimeZone.getTimeZone("UTC"));
        
        adapter = new CalendarAdapter(activity, month,minCal,checkedDates,false);	
        	
        if(checkedDates!=null)
    	{
            long mindate = 99999999999999l;
			for(int i=0;i<checkedDates.size();i++)
			{
				if(mindate > checkedDates.get(i))
				{
					mindate = checkedDates.get(i);
				}
			}
	
	        minCal.setTimeZone(TimeZone.getTimeZone("UTC"));
			// This replaces the minDate value that createListOfDates put into minCal with the
			// start time.
			minCal.setTimeInMillis(initialDtm);
	            
	        if (selected){
				adapter.selected = true;
				// This is the same Calendar object as minCal, so later changes through
				// adapter.selectedDate, such as setTime on a day tap, move minCal too.
				adapter.selectedDate = minCal;
				
				Calendar minCalx = Calendar.getInstance();
				Calendar maxCalx = Calendar.getInstance();
	
				minCalx.setTimeZone(TimeZone.getTimeZone("UTC"));
				maxCalx.setTimeZone(TimeZone.getTimeZone("UTC"));
				
				// For this host and merchant code the window runs from 06:00 on the day to 06:00
				// the next day; otherwise it runs from 23:59:59 the day before to 23:59:59 on the
				// day itself, all in UTC.
				if (activity.getClass().equals(EventsListActivity_v2.class) && (StaticValues.selectedPlay != null) && (StaticValues.selectedPlay.MerchantCode != null) && (StaticValues.selectedPlay.MerchantCode.equalsIgnoreCase("village")))
				{
					minCalx.set(minCal.get(Calendar.YEAR),
							minCal.get(Calendar.MONTH),
							minCal.get(Calendar.DATE),
							6, 0, 0);		
					maxCalx.set(minCal.get(Calendar.YEAR),
							minCal.get(Calendar.MONTH),
							minCal.get(Calendar.DATE)+1,
							6, 0, 0);
				} else {
					minCalx.set(minCal.get(Calendar.YEAR),
							minCal.get(Calendar.MONTH),
							minCal.get(Calendar.DATE)-1,
							23, 59, 59);		
					maxCalx.set(minCal.get(Calendar.YEAR),
							minCal.get(Calendar.MONTH),
							minCal.get(Calendar.DATE),
							23, 59, 59);
				}
	
				try{
					// Any failure while passing the window on is ignored, so the calendar still
					// builds.
					EventsListActivity_v2.setSelectedDate(minCalx,maxCalx);
				}
				catch(Exception ex){}    
			}
	            
	        adapter.notifyDataSetChanged();
    	}
    	
                
        /**
		 * LAYOUTS
		 */
    	LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.calendar, this);
		
		gridview = (GridView) findViewById(R.id.gridview);
		loadingView = (RelativeLayout) findViewById(R.id.loadingView);
       
	    /**
	     * TITLE & BUTTONS
	     */
	    title = (TextView) findViewById(R.id.title);
	    previous = (ImageButton) findViewById(R.id.previous);
	    next = (ImageButton) findViewById(R.id.next);
	
	    /**
	     * Setup adapter to view
	     */
	    gridview.setAdapter(adapter);
	
	
	    handler = new Handler();
	    // Queued on the creating thread's Looper, so the title and grid refresh run after this
	    // setup finishes.
	    handler.post(calendarUpdater);
	
	    title.setText(monthFormat.format(month.getTime()));
        
        
	    /**
	     * ROLL CALENDAR BACK
	     */
		previous.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	  		    // The dialog stays up until refreshCalendar dismisses it after the month change.
	  		    mProgressDialog.show();
	    		
	    	    flipThread = new Thread(new Runnable() { 
	        		public void run() {
	        			try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	        			activity.runOnUiThread(new Runnable() {
	        			public void run() {
	        			// From the first month it wraps to the last month of the previous year
	        			// with day 1; otherwise only the month field steps back.
	        			if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
	        				month.set((month.get(Calendar.YEAR) - 1),month.getActualMaximum(Calendar.MONTH),1);
	        			} 
	        			else {
	        				month.set(Calendar.MONTH,month.get(Calendar.MONTH) - 1);
	        			}							
	        			
	        			// This runs on the UI thread, so the month and the grid change there only.
	        			refreshCalendar();
	        			}
	        			});
	        			}
	        		});
	    	    flipThread.start();

			}
		});
		
		/**
	     * ADVANCE CALENDAR FORWARD
	     */
		next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
	  		    mProgressDialog.show();
	    		
	    	    flipThread = new Thread(new Runnable() { 
	        		public void run() {
	        			try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	        			activity.runOnUiThread(new Runnable() {
	        			public void run() {
	        			// From the last month it wraps to the first month of the next year with
	        			// day 1; otherwise only the month field steps forward.
	        			if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
	        				month.set((month.get(Calendar.YEAR) + 1),month.getActualMinimum(Calendar.MONTH),1);
	        			} 
	        			else {
	        				month.set(Calendar.MONTH,month.get(Calendar.MONTH) + 1);
	        			}							
	        			
	        			refreshCalendar();
	        			}
	        			});
	        			}
	        		});
	    	    flipThread.start();
			}
		});	
		
		/**
	     * Recognize when date/time is selected
	     */
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,int position, long id) {
				
				TextView date = (TextView) v.findViewById(R.id.date);
				
				// Empty cells and greyed-out (light gray) days are not selectable
				if (date instanceof TextView && !date.getText().equals("") && date.getTextColors().getDefaultColor() != -3355444 )
				{
					// Single-digit days get a leading zero, so "5" becomes "05", to match the dd
					// part of the parse pattern.
					String day = date.getText().toString();
					if(day.length()==1)
					{
					  day = "0"+day;
					}
					
					Date selectedDate = new Date();

		            componentTimeToTimestamp(month.get(Calendar.YEAR), month.get(Calendar.MONTH), Integer.parseInt(day));	

				    boolean mustClear = false;
				    Calendar minCal;
				    Calendar maxCal;
				    
					try {
						// The day is joined with the month in MM/yyyy form and parsed as UTC
						// midnight; that value is also stored in StaticValues.selectedPlayDate
						// below.
						selectedDate = dateformat.parse(day+"/"+DateFormat.format("MM/yyyy", month));
									
						minCal = Calendar.getInstance();
						maxCal = Calendar.getInstance();

						
						minCal.setTimeZone(TimeZone.getTimeZone("UTC"));
						maxCal.setTimeZone(TimeZone.getTimeZone("UTC"));
						
						// The window covers the tapped day up to its last second. Day 15 gives the
						// 14th at 23:59:59 to the 15th at 23:59:59, and day 1 gives day 0, which
						// Calendar rolls to the last day of the previous month.
						minCal.set(month.get(Calendar.YEAR),
										month.get(Calendar.MONTH),
										Integer.parseInt(day)-1,
										23, 59, 59);		
						maxCal.set(month.get(Calendar.YEAR),
										month.get(Calendar.MONTH),
										Integer.parseInt(day),
										23, 59, 59);		
						
	
						StaticValues.selectedPlayDate = selectedDate.getTime();
						Calendar cc = new Calendar() {
							
							@Override
							public void roll(int field, boolean increment) {
								
							}
							
							@Override
							protected void computeTime() {
								
							}
							
							@Override
							protected void computeFields() {
								
							}
							
							@Override
							public void add(int field, int value) {
								
							}

							@Override
							public int getGreatestMinimum(int field) {
								return 0;
							}

							@Override
							public int getLeastMaximum(int field) {
								return 0;
							}

							@Override
							public int getMaximum(int field) {
								return 0;
							}

							@Override
							public int getMinimum(int field) {
								return 0;
							}
						};
						
						cc.setTime(selectedDate);
						// A tap on the day that is already selected sets mustClear, so this tap
						// switches the selection off below.
						if (adapter.selectedDate.compareTo(cc) == 0)
							mustClear = true;
						
						adapter.selectedDate.setTime(selectedDate);
						adapter.selected = true;
						adapter.notifyDataSetChanged();
						
					} catch (Exception e) {
						// A failure in parsing or comparing ends the click before either events
						// screen is told anything.
						return;
					}
					
					try{
						// When the host is a different activity the cast fails and the exception
						// is swallowed, so only EventsAllPlaysActivity_v2 hosts receive the window
						// here.
						EventsAllPlaysActivity_v2 eventsAllPlaysActivity = (EventsAllPlaysActivity_v2) activity;
						eventsAllPlaysActivity.setSelectedDate(minCal,maxCal);
					}
					catch(Exception ex){}
					
					try{
						if (mustClear){
							// Clearing the shared selected date and sending null bounds tells the
							// list screen that no day is chosen.
							adapter.selectedDate.clear();
							adapter.selected = false;
							adapter.notifyDataSetChanged();
							EventsListActivity_v2.setSelectedDate(null,null);
						}
						else {
							EventsListActivity_v2.setSelectedDate(minCal,maxCal);
						}
					}
					catch(Exception ex){}
				}
			}
		});

	}
	
	/**
	 * Returns 00:01 UTC on the given day, with seconds and milliseconds left from the current
	 * time. monthValue is zero-based as Calendar.MONTH requires, and out-of-range days roll over
	 * leniently.
	 */
	public long componentTimeToTimestamp(int year, int monthValue, int day) {
	    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	    
	    calendar.set(year, monthValue, day, 0, 1);
	    return calendar.getTimeInMillis();
	}
	
    /**
     * Called on the UI thread after a flip. UI work is handed to the handler and to runOnUiThread.
     */
    public void refreshCalendar()
    {
        // adapter.refreshDays runs before the queued updater redraws the title and grid.
        adapter.refreshDays();
        handler.post(calendarUpdater);
       
        dismissmProgress();
    }
    
    
    public void createListOfDates()
    {
		Calendar rightnow = Calendar.getInstance();
		int yearCurr = rightnow.get(Calendar.YEAR);
		int monthCurr = rightnow.get(Calendar.MONTH);
		Date des_now = new Date();
		long now = des_now.getTime();
		
		// A nonzero initialDtm opens the calendar on that moment's month; zero falls back to the
		// current time.
		if (initialDtm != 0){
			month = Calendar.getInstance();
			month.setTimeZone(TimeZone.getTimeZone("UTC"));
			month.setTimeInMillis(initialDtm);
		}
		else{
			month = Calendar.getInstance();
			month.setTimeZone(TimeZone.getTimeZone("UTC"));
			month.setTimeInMillis(now);
		}
		
		minCal = Calendar.getInstance();
		minCal.setTimeZone(TimeZone.getTimeZone("UTC"));
		// minCal starts at minDate, which initView may later replace with initialDtm.
		minCal.setTimeInMillis(minDate);
		
    }
    
    
    
    
    /**
     * Runs through handler after setup and after each month flip; it reads month when it executes,
     * so it shows whichever month is current then.
     */
    public Runnable calendarUpdater = new Runnable () {
            @Override
            public void run() {
                    title.setText(monthFormat.format(month.getTime()));
                    adapter.notifyDataSetChanged();
            }
    };
    
    
    
    /**
     * Dismissal is routed to the UI thread.
     */
    public void dismissmProgress()
    {
	    activity.runOnUiThread(new Runnable() {
	        public void run() {
	        	
	    	        if ((mProgressDialog!=null))
	    	        {
	    	        	// The message is reset before dismissal, so the next show uses this text.
	    	        	mProgressDialog.setMessage("please wait");
	    	        	mProgressDialog.dismiss();
	    	        }
	          
	        }
	    });       
    }

}
