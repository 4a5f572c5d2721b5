package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Flight search form: airports near the start and by name, one way, a date from the calendar, a class; kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class FlightsSearchTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void searchOneWayFromTheNearestAirportByName() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.openFromMenu("Flights");
		Airtickets_MainActivity form = app.waitForScreen(Airtickets_MainActivity.class);
		// The departure starts at the airport nearest to the session's place (Athens by default).
		assertTrue(app.shownTexts().toString(), app.shownTexts().contains("Athens - Eleftherios Venizelos"));

		// The airports near Athens are offered, the busiest first; London is too far.
		app.click(form.findViewById(R.id.btn_airport_from));
		List<String> near = airports((ListView) form.findViewById(R.id.nearbyAirportsList));
		assertEquals("Athens - Eleftherios Venizelos", near.get(0));
		assertTrue(near.toString(), near.contains("Heraklion - Nikos Kazantzakis"));
		assertFalse(near.toString(), near.contains("London - Heathrow"));
		app.click(form.findViewById(R.id.backToMain));

		// The destination by name: the closest match comes first.
		app.click(form.findViewById(R.id.btn_airport_to));
		app.type(R.id.searchTxt, "the");
		List<String> found = airports((ListView) form.findViewById(R.id.airportSearchList));
		assertEquals(found.toString(), "Thessaloniki - Makedonia", found.get(0));
		app.clickRow("Thessaloniki - Makedonia");
		assertEquals("Thessaloniki - Makedonia", ((TextView) form.findViewById(R.id.btn_airport_to)).getText().toString());

		app.click("One way");
		assertEquals(View.INVISIBLE, form.findViewById(R.id.retDateLinearFull).getVisibility());

		// The departure date from the calendar: the 15th of the next month.
		app.click(form.findViewById(R.id.btn_dtm_from));
		CalendarView calendar = app.waitForScreen(CalendarView.class);
		app.click(calendar.findViewById(R.id.next));
		app.clickRow("15");
		app.waitForScreen(Airtickets_MainActivity.class);
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.setTimeInMillis(StaticValues_airLastdeparturedate());
		SimpleDateFormat shown = new SimpleDateFormat("MMM dd, yyyy");
		assertEquals(15, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(shown.format(day.getTime()), ((TextView) form.findViewById(R.id.btn_dtm_from)).getText().toString());

		app.click(form.findViewById(R.id.btn_seattype));
		app.click("Economy");
		app.click("OK");
		assertEquals("Economy", ((TextView) form.findViewById(R.id.btn_seattype)).getText().toString());

		app.click("Search");
		AirTicketsSearchResultsActivity results = app.waitForScreen(AirTicketsSearchResultsActivity.class);
		app.waitForText("Results: 4");
		JsonObject sent = lastCall("air_search");
		JsonObject leg = sent.getAsJsonArray("Legs").get(0).getAsJsonObject();
		assertEquals("ATH", leg.get("Origin").getAsString());
		assertEquals("SKG", leg.get("Destination").getAsString());
		assertEquals(0, leg.get("CabinClass").getAsInt());
		assertEquals(0, sent.get("TripType").getAsInt());
		assertEquals(day.getTimeInMillis() / 1000, leg.get("LDepartureDate").getAsLong());

		// Back on the form, the search is in the history and can be picked again.
		app.back();
		app.waitForScreen(Airtickets_MainActivity.class);
		assertEquals(View.VISIBLE, form.findViewById(R.id.historyLayout).getVisibility());
		app.click(form.findViewById(R.id.historyLayout));
		ListView history = (ListView) AppDriver.dialog().findViewById(R.id.list);
		assertEquals(1, history.getCount());
		app.waitForText("ATH-SKG");
		app.click("ATH-SKG");
		assertEquals(shown.format(day.getTime()), ((TextView) form.findViewById(R.id.btn_dtm_from)).getText().toString());

		// The flight service answers with an error page instead of results: the search says so.
		app.server.operation("Air_Search", call -> "<html><body><h1>Service unavailable</h1></body></html>");
		app.click("Search");
		app.waitForScreen(AirTicketsSearchResultsActivity.class);
		app.waitForText("Something went wrong");
	}

	/** The airports a list holds, as its rows name them. */
	static List<String> airports(ListView list) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			r.add(((AirPortObj) list.getItemAtPosition(i)).fullnameen);
		return r;
	}

	static long StaticValues_airLastdeparturedate() {
		return Statics.StaticValues.mySession.airLastdeparturedate;
	}

	JsonObject lastCall(String op) {
		List<String> log = app.server.log();
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).startsWith("call " + op + " "))
				return JsonParser.parseString(log.get(i).substring(("call " + op + " ").length())).getAsJsonObject();
		throw new AssertionError("no call " + op);
	}
}
