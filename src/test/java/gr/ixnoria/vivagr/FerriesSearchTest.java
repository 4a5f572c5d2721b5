package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import Statics.StaticValues;
import lorvaNor.PortObject;

/**
 * Ferry search from the start: the ports come from the catalogue, the destinations are those the departure sails to,
 * a port is found by its Greek name; one way, a date from the calendar, an adult and a child with a vehicle. The
 * results list only the sailings that carry vehicles, each vessel at its lowest price, and searching without the
 * vehicle lists the others too.
 */
@RunWith(RobolectricTestRunner.class)
public class FerriesSearchTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void searchOneWayWithAVehicleThenWithout() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.openFromMenu("Ferries");
		FerriesMainActivity form = app.waitForScreen(FerriesMainActivity.class);
		// The busiest port of the catalogue is the departure.
		app.waitFor("the ports", () -> "Piraeus".equals(text(form, R.id.departureBtn)));
		assertEquals(3, StaticValues.mySession.ferriesCacheVersion);

		app.click(form.findViewById(R.id.destinationBtn));
		assertEquals("[Heraklion, Santorini, Naxos, Paros]", ports(form).toString());
		app.type(R.id.searchTxt, "νάξ");
		assertEquals("[Naxos]", ports(form).toString());
		app.clickRow("Naxos");
		assertEquals("Naxos", text(form, R.id.destinationBtn));

		app.click("One way");
		app.click(form.findViewById(R.id.departureDateBtn));
		CalendarView calendar = app.waitForScreen(CalendarView.class);
		app.click(calendar.findViewById(R.id.next));
		app.clickRow("15");
		app.waitForScreen(FerriesMainActivity.class);
		Calendar day = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		day.setTimeInMillis(StaticValues.mySession.airLastdeparturedate);
		assertEquals(15, day.get(Calendar.DAY_OF_MONTH));

		app.click(form.findViewById(R.id.adultCountTxt));
		app.waitForScreen(SelectPassengersNewActivity.class);
		app.click("Add passenger");
		app.waitForScreen(SelectPassengerStepTwoActivity.class);
		app.click("Child");
		app.waitForScreen(SelectPassengersNewActivity.class);
		app.click("OK");
		app.waitForScreen(FerriesMainActivity.class);
		assertEquals("1", text(form, R.id.childrenCountTxt));
		app.click(form.findViewById(R.id.vehicleBtn));

		app.click("Search");
		FerriesResultsActivity results = app.waitForScreen(FerriesResultsActivity.class);
		app.waitFor("the prices", () -> FerriesResultsActivity.gotPrice && app.shownTexts().contains("€ 36"));
		JsonObject sent = lastCall("ferries_searchitineraries");
		JsonObject leg = sent.getAsJsonArray("Legs").get(0).getAsJsonObject();
		assertEquals(1, leg.get("OriginRegionId").getAsLong());
		assertEquals(3, leg.get("DestinationRegionId").getAsLong());
		assertEquals(day.getTimeInMillis() / 1000, leg.get("LDepartureDate").getAsLong());
		assertTrue(sent.get("IsOneWay").getAsBoolean());
		List<String> shown = app.shownTexts();
		assertEquals("1 Adult, 1 Child", text(results, R.id.passengersField));
		// With the vehicle only the ships that carry vehicles, each at its lowest fare.
		assertTrue(shown.toString(), shown.contains("Aegean Star") && shown.contains("€ 38,5"));
		assertTrue(shown.toString(), shown.contains("Aegean Wind"));
		assertFalse(shown.toString(), shown.contains("Blue Horizon"));

		app.click("Search without vehicle");
		app.waitFor("the fast boat", () -> app.shownTexts().contains("Blue Horizon") && app.shownTexts().contains("€ 62"));
		assertFalse(app.shownTexts().contains("Search without vehicle"));
		assertTrue(results.findViewById(R.id.vehicleRow).getVisibility() != android.view.View.VISIBLE);
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> ports(FerriesMainActivity form) {
		ListView list = (ListView) form.findViewById(R.id.portSearchList);
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++)
			r.add(((PortObject) list.getItemAtPosition(i)).NameEN);
		return r;
	}

	JsonObject lastCall(String op) {
		List<String> log = app.server.log();
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).startsWith("call " + op + " "))
				return JsonParser.parseString(log.get(i).substring(("call " + op + " ").length())).getAsJsonObject();
		throw new AssertionError("no call " + op);
	}
}
