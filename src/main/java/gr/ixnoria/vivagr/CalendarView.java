package gr.ixnoria.vivagr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Month-grid date picker screen. Extras "date" (preselected day) and "minDate" (earliest
 * selectable day) are in milliseconds. A tap on an enabled day returns RESULT_OK with
 * "selectedDateUTC", the midnight UTC of that day in milliseconds.
 */
public class CalendarView extends BaseActivity {

	CalendarAdapter adapter;
	Calendar month;
	Calendar minCal;
	GridView gridview;
	TextView title;
	ImageButton previous;
	ImageButton next;

	SimpleDateFormat monthFormat = new SimpleDateFormat("MMMM yyyy");

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendar);

		monthFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

		long now = System.currentTimeMillis();
		long date = getIntent().getLongExtra("date", now);
		long minDate = getIntent().getLongExtra("minDate", now);

		// All calendars are UTC, like the dates the callers store.
		month = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		month.setTimeInMillis(date);
		minCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		minCal.setTimeInMillis(minDate);

		gridview = (GridView) findViewById(R.id.gridview);
		title = (TextView) findViewById(R.id.title);
		previous = (ImageButton) findViewById(R.id.previous);
		next = (ImageButton) findViewById(R.id.next);

		// The adapter keeps the preselected day and moves month to the 1st.
		adapter = new CalendarAdapter(this, month, minCal, null, true);
		gridview.setAdapter(adapter);
		title.setText(monthFormat.format(month.getTime()));

		previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From January, wrap to December of the previous year.
				if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) - 1), month.getActualMaximum(Calendar.MONTH), 1);
				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
				}
				refreshCalendar();
			}
		});

		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// From December, wrap to January of the next year.
				if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
					month.set((month.get(Calendar.YEAR) + 1), month.getActualMinimum(Calendar.MONTH), 1);
				} else {
					month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
				}
				refreshCalendar();
			}
		});

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				TextView dayView = (TextView) v.findViewById(R.id.date);

				// Empty cells and greyed-out days (before minDate) are not selectable.
				if (dayView.getText().toString().equals("") || dayView.getTextColors().getDefaultColor() == Color.LTGRAY)
					return;

				int day = Integer.parseInt(dayView.getText().toString());

				Calendar selected = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
				selected.clear();
				selected.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), day, 0, 0, 0);

				Intent data = new Intent();
				data.putExtra("selectedDateUTC", selected.getTimeInMillis());
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	public void refreshCalendar() {
		adapter.refreshDays();
		adapter.notifyDataSetChanged();
		title.setText(monthFormat.format(month.getTime()));
	}
}
