/*
 * Builds a flight search with two infants, checks that it is refused while adults are fewer than
 * infants, then adds a saved person as the second adult and searches. It then checks the counts on
 * both screens, the Passengers block of the air_search request found in the test server's log, and
 * the price text of each result row against the app's own formatter.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import Statics.StaticValues;
import syteVio.AirFlightData;
import syteVio.AirGroup;

/** The passengers of a flight search: placeholders and a saved person, with the adults-per-infant check. */
@RunWith(RobolectricTestRunner.class)
public class FlightsPassengersTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void twoInfantsNeedTwoAdultsOneOfThemSaved() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Flights");
		Airtickets_MainActivity form = app.waitForScreen(Airtickets_MainActivity.class);

		app.click(form.findViewById(R.id.btn_passengers));
		app.waitForScreen(SelectPassengersNewActivity.class);
		// Two infants against the single starting adult, so OK at 160 must fail the
		// adults-per-infant check.
		for (int i = 0; i < 2; i++) {
			app.click("Add passenger");
			app.waitForScreen(SelectPassengerStepTwoActivity.class);
			app.click("Infant");
			app.waitForScreen(SelectPassengersNewActivity.class);
		}
		app.click("OK");
		app.waitForText("There must be at least as many adults as infants.");
		app.click("Return");

		// A saved person (born 1980) travels as the second adult.
		app.click("Add passenger");
		app.waitForScreen(SelectPassengerStepTwoActivity.class);
		app.waitForText("NIKOS PAPADOPOULOS");
		app.clickRow("NIKOS PAPADOPOULOS");
		SelectPassengersNewActivity list = app.waitForScreen(SelectPassengersNewActivity.class);
		// The saved person counts as an adult by age, bringing adults to 2, level with the
		// infants.
		assertEquals("2", ((TextView) list.findViewById(R.id.adultCount)).getText().toString());
		assertEquals("2", ((TextView) list.findViewById(R.id.infantCount)).getText().toString());
		app.click("OK");

		app.waitForScreen(Airtickets_MainActivity.class);
		assertEquals("2", ((TextView) form.findViewById(R.id.air_adultCountTxt)).getText().toString());
		assertEquals("0", ((TextView) form.findViewById(R.id.air_childrenCountTxt)).getText().toString());
		assertEquals("2", ((TextView) form.findViewById(R.id.air_infantsCountTxt)).getText().toString());

		app.click(form.findViewById(R.id.btn_airport_to));
		app.type(R.id.searchTxt, "lon");
		app.clickRow("London - Heathrow");
		app.click("Search");
		AirTicketsSearchResultsActivity results = app.waitForScreen(AirTicketsSearchResultsActivity.class);
		assertEquals("2 Adults, 2 Infants", ((TextView) results.findViewById(R.id.passengersField)).getText().toString());
		// The request may be logged after the results screen opens, so the log is read only once
		// air_search is recorded.
		app.waitFor("the search", () -> app.server.calls().contains("air_search"));
		List<String> calls = app.server.log();
		String search = null;
		// Each match overwrites search, so the last air_search line in the log is used; its JSON
		// is what follows the prefix.
		for (String l : calls)
			if (l.startsWith("call air_search "))
				search = l.substring("call air_search ".length());
		JsonArray passengers = JsonParser.parseString(search).getAsJsonObject().getAsJsonArray("Passengers");
		assertEquals(2, passengers.size());
		// One entry per type with a count, in this order: Type 2 with 2 passengers, then Type 1
		// with 2.
		assertEquals(2, passengers.get(0).getAsJsonObject().get("Number").getAsInt());
		assertEquals(2, passengers.get(0).getAsJsonObject().get("Type").getAsInt());
		assertEquals(2, passengers.get(1).getAsJsonObject().get("Number").getAsInt());
		assertEquals(1, passengers.get(1).getAsJsonObject().get("Type").getAsInt());

		// Each result shows its fare plus the fee to the cent: 1063.60 + 16.00 is €1.079,6, not €1.079,59.
		app.waitFor("the results", () -> ((TextView) results.findViewById(R.id.resultCount)).getText().toString().startsWith("Results: "));
		ExpandableListView rows = (ExpandableListView) results.findViewById(R.id.searchResultsListView);
		for (int i = 0; i < rows.getExpandableListAdapter().getGroupCount(); i++) {
			// Each row is compared with the first flight of its group.
			AirFlightData f = ((AirGroup) rows.getExpandableListAdapter().getGroup(i)).groupedData.get(0);
			// A null convertView makes the adapter build a fresh row, so groups off screen are
			// checked too.
			View row = rows.getExpandableListAdapter().getGroupView(i, false, null, rows);
			assertEquals("€" + StaticValues.doubleToStringFormated(f.TotalFare + f.VivaCommission),
					((TextView) row.findViewById(R.id.priceTxt)).getText().toString());
		}
	}
}
