/*
 * Tests the round-trip results screen. The first test builds it directly with the statics as a new
 * process has them and expects it to finish at once. The second searches, keeps the full list in
 * all, then opens the filter panel for each filter in turn, counts the expected flights itself
 * from all, compares that with the screen's count and the adapter's groups, and resets before the
 * next; sorting and the price slider follow. groups, flights, legs, outgoing and hour read the
 * adapter and the flight objects, while tap and drag move sliders with touch events, so the views
 * must be laid out first.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import syteVio.AirFlightData;
import syteVio.AirFlightPlanObj;
import syteVio.AirGroup;

/**
 * Round-trip results (one fare both ways, a fare per way, connections), filtered by airline, stops, duration, layover,
 * airports, time and price, and sorted.
 */
@RunWith(RobolectricTestRunner.class)
public class FlightsResultsTest {
	AppDriver app;
	/**
	 * Set by the round-trip test before groups() reads its list.
	 */
	AirTicketsSearchResultsActivity results;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theScreenRestoredInANewProcessCloses() throws Exception {
		app = new AppDriver();
		// A new process: the statics have their first values, no search is stored.
		Statics.StaticValues.mainActAlive = true;
		Statics.StaticValues.openFlow = true;
		Statics.StaticValues.flightSearchRequest = null;
		ActivityController<AirTicketsSearchResultsActivity> restored = Robolectric.buildActivity(AirTicketsSearchResultsActivity.class).setup();
		// setup() runs the screen up to resumed; with no stored search it must already be
		// finishing.
		assertTrue(restored.get().isFinishing());
		// Runs the rest of the lifecycle so the activity ends within the test.
		restored.pause().stop().destroy();
	}

	@Test
	public void roundTripResultsFilteredAndSorted() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.openFromMenu("Flights");
		Airtickets_MainActivity form = app.waitForScreen(Airtickets_MainActivity.class);
		app.click(form.findViewById(R.id.btn_airport_to));
		app.type(R.id.searchTxt, "lon");
		app.clickRow("London - Heathrow");
		// No flight has first class: both dates are named.
		app.click(form.findViewById(R.id.btn_seattype));
		app.click("First");
		app.click("OK");
		app.click("Search");
		// First class matches nothing, so the message appears and, for a round trip, names the
		// return day as well.
		app.waitForText("No flights found from ATH to LHR on ");
		assertTrue(app.shownTexts().toString(), app.shownTexts().toString().contains(" and back on "));
		app.click("Return");
		app.waitForScreen(Airtickets_MainActivity.class);
		app.click(form.findViewById(R.id.btn_seattype));
		app.click("Any class");
		app.click("OK");
		app.click("Search");
		results = app.waitForScreen(AirTicketsSearchResultsActivity.class);
		app.waitForText("Results: 42");
		List<AirGroup> all = groups();
		// The screen counts flights, not groups: the 42 is the sum of the groupedData sizes.
		assertEquals(42, flights(all));
		boolean mixed = false, separateWithConnection = false;
		for (AirGroup g : all)
			for (AirFlightData f : g.groupedData) {
				// MixedAlternate marks one fare both ways; IncomingAlternate with a two-leg
				// outgoing marks a fare per way with a connection, and both shapes must be
				// present.
				mixed |= f.MixedAlternate != null;
				separateWithConnection |= f.IncomingAlternate != null && f.OutgoingAlternate.Outgoing.length == 2;
			}
		assertTrue(mixed && separateWithConnection);

		// Airlines: every airline of the results is offered; without British Airways none of its flights stay.
		app.click(results.findViewById(R.id.airlinesBtnLayout));
		ListView airlines = (ListView) results.findViewById(R.id.airlinesListView);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < airlines.getCount(); i++)
			names.add(((MultiSelectItems) airlines.getItemAtPosition(i)).name);
		assertTrue(names.toString(), names.contains("Lufthansa") && names.contains("British Airways") && names.contains("Olympic"));
		// Scrolling there makes the row exist as a view, so the checkbox can be found beside the
		// name in that same row.
		airlines.setSelection(names.indexOf("British Airways"));
		app.idle();
		View ba = AppDriver.viewWithText(results, "British Airways", 0);
		app.click(((View) ba.getParent()).findViewById(R.id.CheckBox01));
		app.click("Apply filters");
		List<AirGroup> shown = groups();
		assertTrue(shown.size() > 0 && flights(shown) < 42);
		// Every leg is checked, connections and return included, by airline code rather than name.
		for (AirGroup g : shown)
			for (AirFlightData f : g.groupedData)
				for (AirFlightPlanObj l : legs(f))
					assertFalse(l.AirlineCode.equals("BA"));
		app.waitForText("Results: " + flights(shown));
		app.click("Reset");

		// Stops: non-stop only, each group once.
		app.click(results.findViewById(R.id.stopsBtnLayout));
		app.clickRow("1 stop");
		app.clickRow("2+ stops");
		app.click("Apply filters");
		shown = groups();
		// A HashSet of the shown groups would come out smaller if any group were listed twice.
		assertEquals(shown.size(), new HashSet<AirGroup>(shown).size());
		assertEquals(9, flights(shown));
		// Non-stop round trips have exactly one leg out and one back.
		for (AirGroup g : shown)
			for (AirFlightData f : g.groupedData)
				assertEquals(2, legs(f).size());
		app.click("Reset");

		// Max duration at what its slider shows, max layover at none, then the airports: each narrows the list.
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		SeekBar duration = (SeekBar) results.findViewById(R.id.maxFlightDurationSeekBar);
		SeekBar layover = (SeekBar) results.findViewById(R.id.maxLayoverDurationSeekbar);
		tap(duration, 0.5f);
		String[] hm = ((TextView) results.findViewById(R.id.maxFlightDurationTxt)).getText().toString().split(":");
		// The label reads H:M; for example 5:30 gives 5 × 3600 + 30 × 60 = 19800 seconds, the
		// bound used below.
		long maxSeconds = Long.parseLong(hm[0]) * 3600 + Long.parseLong(hm[1]) * 60;
		app.click("Apply filters");
		int within = 0;
		for (AirGroup g : all)
			for (AirFlightData f : g.groupedData)
				if (f.totalDuration <= maxSeconds)
					within++;
		// The halfway limit must keep some flights and drop some, or the filter would go untested.
		assertTrue(within > 0 && within < 42);
		app.waitForText("Results: " + within);
		for (AirGroup g : groups())
			for (AirFlightData f : g.groupedData)
				assertTrue(f.totalDuration <= maxSeconds);
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		tap(duration, 1);
		tap(layover, 0);
		// Duration back to full and layover at zero leaves 9, the same count the non-stop filter
		// gave.
		assertEquals("0:0", ((TextView) results.findViewById(R.id.maxLayoverDurationTxt)).getText().toString());
		app.click("Apply filters");
		app.waitForText("Results: 9");
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		// Layover back to full so only the airport choice below narrows the list.
		tap(layover, 1);
		app.click(results.findViewById(R.id.airportsIcon));
		// Clicking an airport takes it out; the expected count is the flights with no leg
		// departing FRA.
		app.click("Frankfurt am Main");
		app.click("Apply filters");
		int notViaFrankfurt = 0;
		for (AirGroup g : all)
			for (AirFlightData f : g.groupedData)
				if (legs(f).stream().noneMatch(l -> l.DepartureAirport.equals("FRA")))
					notViaFrankfurt++;
		assertTrue(notViaFrankfurt > 9 && notViaFrankfurt < 42);
		app.waitForText("Results: " + notViaFrankfurt);
		for (AirGroup g : groups())
			for (AirFlightData f : g.groupedData)
				for (AirFlightPlanObj l : legs(f))
					assertFalse(l.DepartureAirport.equals("FRA"));
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		app.click(results.findViewById(R.id.airportsIcon));
		app.click("Frankfurt am Main");
		// Frankfurt goes back in and Heathrow out, which empties the list since every trip uses
		// it; Athens is tried the same way next.
		app.click("London Heathrow");
		app.click("Apply filters");
		app.waitForText("Results: 0");
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		app.click(results.findViewById(R.id.airportsIcon));
		app.click("London Heathrow");
		app.click("Athens Eleftherios Venizelos International");
		app.click("Apply filters");
		app.waitForText("Results: 0");
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		app.click(results.findViewById(R.id.airportsIcon));
		app.click("Athens Eleftherios Venizelos International");
		app.click("Apply filters");
		app.click("Reset");

		// Sorting by duration, then by price.
		app.click(results.findViewById(R.id.sortingBtnLayout));
		app.click("Sort by duration");
		shown = groups();
		// Ties are allowed: only a larger time before a smaller one fails.
		for (int i = 1; i < shown.size(); i++)
			assertTrue(shown.get(i - 1).time <= shown.get(i).time);
		app.click(results.findViewById(R.id.sortingBtnLayout));
		app.click("Sort by price");
		shown = groups();
		// Sorting keeps every flight.
		assertEquals(flights(all), flights(shown));
		for (int i = 1; i < shown.size(); i++)
			assertTrue(shown.get(i - 1).price <= shown.get(i).price);

		// Times: the outgoing trip ends at noon or later (a connection counts from its last flight).
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		ViewGroup arrRange = (ViewGroup) results.findViewById(R.id.arrivalOutgoingMinMaxTimeLayout);
		// The last child of the range layout is taken as the bar; its left thumb moves from 0 to
		// 12, which the minimum label confirms.
		drag(arrRange.getChildAt(arrRange.getChildCount() - 1), 0, 12);
		assertEquals("12:00", ((TextView) results.findViewById(R.id.outgoingArrMinTxt)).getText().toString());
		app.click("Apply filters");
		// Expected count from the unfiltered list, using the last outgoing leg's arrival, and it
		// must fall strictly between 0 and 42.
		int arriving = 0;
		for (AirGroup g : all)
			for (AirFlightData f : g.groupedData)
				if (hour(outgoing(f).get(outgoing(f).size() - 1).LArrivalDate) >= 12)
					arriving++;
		shown = groups();
		assertTrue(arriving > 0 && arriving < 42);
		assertEquals(arriving, flights(shown));
		for (AirGroup g : shown)
			for (AirFlightData f : g.groupedData)
				assertTrue(hour(outgoing(f).get(outgoing(f).size() - 1).LArrivalDate) >= 12);
		app.click("Reset");

		// Price: half way up the range.
		app.click(results.findViewById(R.id.timeLimitBtnLayout));
		app.click(results.findViewById(R.id.priceIcon));
		SeekBar price = (SeekBar) results.findViewById(R.id.priceSeekBar);
		// Set in code at half the maximum; the limit is then read from the label that follows the
		// bar.
		price.setProgress(price.getMax() / 2);
		double limit = Double.parseDouble(results.priceTxt.getText().toString());
		app.click("Apply filters");
		shown = groups();
		assertTrue(shown.size() > 0 && flights(shown) < 42);
		// A margin of 1 above the label's value is allowed.
		for (AirGroup g : shown)
			assertTrue(g.price < limit + 1);
	}

	/**
	 * Groups in adapter order, so the list reflects the last filter or sort applied.
	 */
	List<AirGroup> groups() {
		ExpandableListAdapter a = ((ExpandableListView) results.findViewById(R.id.searchResultsListView)).getExpandableListAdapter();
		List<AirGroup> r = new ArrayList<AirGroup>();
		for (int i = 0; i < a.getGroupCount(); i++)
			r.add((AirGroup) a.getGroup(i));
		return r;
	}

	static int flights(List<AirGroup> groups) {
		int n = 0;
		for (AirGroup g : groups)
			n += g.groupedData.size();
		return n;
	}

	/** The flight's legs, outgoing first. */
	static List<AirFlightPlanObj> legs(AirFlightData f) {
		// A mixed fare keeps both ways in one alternate; otherwise the return legs sit in
		// IncomingAlternate.Outgoing, which is absent for one way.
		List<AirFlightPlanObj> r = new ArrayList<AirFlightPlanObj>();
		if (f.MixedAlternate != null) {
			for (AirFlightPlanObj l : f.MixedAlternate.Outgoing)
				r.add(l);
			for (AirFlightPlanObj l : f.MixedAlternate.Incoming)
				r.add(l);
		} else {
			for (AirFlightPlanObj l : f.OutgoingAlternate.Outgoing)
				r.add(l);
			if (f.IncomingAlternate != null)
				for (AirFlightPlanObj l : f.IncomingAlternate.Outgoing)
					r.add(l);
		}
		return r;
	}

	static List<AirFlightPlanObj> outgoing(AirFlightData f) {
		// The outgoing legs of either shape, as an unmodifiable list.
		return List.of(f.MixedAlternate != null ? f.MixedAlternate.Outgoing : f.OutgoingAlternate.Outgoing);
	}

	static long hour(long seconds) {
		// Hour of day of a seconds count taken as UTC; for example 45000 % 86400 / 3600 = 12.
		return seconds % 86400 / 3600;
	}

	/** Taps a slider at this share of its length, as a finger does. */
	void tap(SeekBar bar, float share) {
		app.idle();
		// A point inside the padded track; for example width 500 with 20 padding on each side at
		// 0.5 gives 20 + 460 × 0.5 = 270.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * share;
		float y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, with idle before for layout and after so the bar's
		// listeners run.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.idle();
	}

	/** Drags a thumb of a 0-24 range bar from one hour to another, as a finger does. */
	void drag(View bar, int fromHour, int toHour) {
		app.idle();
		float density = bar.getResources().getDisplayMetrics().density;
		// A 12 dp inset on each side is left for the thumbs; the bar must have a width, or the
		// assertion fails.
		float left = 12 * density + bar.getPaddingLeft(), right = bar.getWidth() - 12 * density - bar.getPaddingRight();
		assertTrue("the bar is laid out", right > left);
		// Hours map linearly; for example left 36 and right 336 give 300 px for 24 hours, so hour
		// 12 lands at 186.
		float x0 = left + (right - left) * fromHour / 24f, x1 = left + (right - left) * toHour / 24f;
		long t = SystemClock.uptimeMillis();
		float y = bar.getHeight() / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
		// A move half way between down and up makes the bar see a drag.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
		app.idle();
	}
}
