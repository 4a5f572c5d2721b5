/*
 * Searches one-way business seats to Santorini, which gives a single result that the filters keep,
 * opens its details and checks the airports, the flight line and the fare. It then sells seats on
 * that flight as a second customer through the server's HTTP interface, so the app's availability
 * check reports changed details and shows the raised fare before going on to the passenger form.
 * Back on the results, the filters still keep the flight.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** A flight's details and its availability check, which shows a changed fare; the only result of a search stays through the filters. */
@RunWith(RobolectricTestRunner.class)
public class FlightsDetailsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void detailsOfTheOnlyFlightThenTheAvailabilityCheck() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Flights");
		Airtickets_MainActivity form = app.waitForScreen(Airtickets_MainActivity.class);
		app.click(form.findViewById(R.id.btn_airport_to));
		app.type(R.id.searchTxt, "santorini");
		app.clickRow("Santorini - Thira");
		app.click("One way");
		app.click(form.findViewById(R.id.btn_seattype));
		app.click("Business");
		app.click("OK");
		app.click("Search");
		AirTicketsSearchResultsActivity results = app.waitForScreen(AirTicketsSearchResultsActivity.class);
		// Only Aegean flies business class to Santorini; the filters keep that one result.
		app.waitForText("Results: 1");
		app.click("Filters");
		app.click("Apply filters");
		app.waitForText("Results: 1");

		app.click("Aegean");
		// The small screen shows the group only: the flight below it is scrolled to.
		((ExpandableListView) results.findViewById(R.id.searchResultsListView)).setSelectedChild(0, 0, true);
		app.idle();
		app.click("ATH 09:15");
		FlightDetailsActivity_v2 details = app.waitForScreen(FlightDetailsActivity_v2.class);
		List<String> shown = app.shownTexts();
		for (String t : new String[] { "ATH", "Athens", "Greece", "JTR", "Santorini", "Athens Eleftherios Venizelos International",
				"Santorini Thira National" })
			assertTrue(t + " in " + shown, shown.contains(t));
		assertTrue(shown.toString(), shown.contains("Aegean | A3 360 | Airbus A320"));
		// The business fare of one adult: 62.00 x 2.8 plus 18.40 taxes and the 4.00 fee.
		assertTrue(shown.toString(), shown.contains("€196") && shown.contains(",00"));

		// Meanwhile another customer takes 21 of the flight's 40 seats: its fare rises, and the check shows the new one.
		sellSeats("ATH", "JTR", "A3 360", 21);
		app.click("Continue");
		app.waitForText("The flight details have changed. Please check them and continue again.");
		app.click("Return");
		shown = app.shownTexts();
		assertTrue(shown.toString(), shown.contains("€239") && shown.contains(",40"));
		assertTrue(shown.toString(), shown.contains("Aegean | A3 360 | Airbus A320"));
		// One child in outgoingFullDetails: the refreshed details take the place of the earlier
		// ones instead of adding a second copy.
		assertEquals(1, ((ViewGroup) details.findViewById(R.id.outgoingFullDetails)).getChildCount());

		app.click("Continue");
		app.waitForScreen(PassengersFormActivity.class);
		JsonObject check = lastCall("air_book");
		// Fake is true on the availability check, and its Result carries the OutgoingAlternate Id
		// of the flight the filtered results hold.
		assertTrue(check.get("Fake").getAsBoolean());
		assertEquals(results.filteredAirGroups.get(0).groupedData.get(0).OutgoingAlternate.Id,
				check.getAsJsonObject("Result").getAsJsonObject("OutgoingAlternate").get("Id").getAsString());

		// Back on the results, the filters still keep the flight whose details were open.
		app.back();
		app.waitForScreen(FlightDetailsActivity_v2.class);
		app.back();
		app.waitForScreen(AirTicketsSearchResultsActivity.class);
		app.click("Filters");
		app.click("Apply filters");
		app.waitForText("Results: 1");
	}

	/** Another customer books seats on a flight between two airports on the searched day. */
	void sellSeats(String from, String to, String flight, int seats) throws Exception {
		// The second customer's login gives the token the booking sends.
		String token = post("Customer_Login", "{\"PhoneNumber\":\"6900000002\",\"CountryCode\":\"GR\",\"Password\":\"secret2\"}")
				.getAsJsonObject("Customer").get("Token").getAsString();
		// The search uses the app's own departure date, so it finds the same flight the app
		// showed.
		long day = StaticValues.flightSearchRequest.Legs[0].LDepartureDate;
		JsonObject found = post("Air_Search", "{\"TripType\":0,\"Passengers\":[{\"Number\":" + seats + ",\"Type\":2}],\"Legs\":[{\"Origin\":\""
				+ from + "\",\"Destination\":\"" + to + "\",\"LDepartureDate\":" + day + "}]}");
		JsonObject book = new JsonObject();
		book.addProperty("Token", token);
		book.addProperty("Fake", false);
		// Keeps the result whose first outgoing segment has the flight number; if several match,
		// the last one wins, and if none does, no Result is added.
		for (JsonElement r : found.getAsJsonArray("Results"))
			if (r.getAsJsonObject().getAsJsonObject("OutgoingAlternate").getAsJsonArray("Outgoing").get(0).getAsJsonObject().get("FlightNumber")
					.getAsString().equals(flight))
				book.add("Result", r);
		JsonArray passengers = new JsonArray();
		// Each seat is booked for its own passenger of Type 2, as in the search, with a distinct
		// last name.
		for (int i = 0; i < seats; i++) {
			JsonObject p = new JsonObject();
			p.addProperty("FirstName", "TRAVELLER");
			p.addProperty("LastName", "NUMBER" + i);
			p.addProperty("Type", 2);
			p.addProperty("Birthday", 315532801L);
			passengers.add(p);
		}
		book.add("Passengers", passengers);
		// Unless the booking's ResultCode is 0 the test stops here, before the app's check runs.
		assertEquals(0, post("Air_Book", book.toString()).getAsJsonObject("Result").get("ResultCode").getAsInt());
	}

	JsonObject post(String op, String body) throws Exception {
		// Posts the body as UTF-8 to the operation's path under the server's services path and
		// parses the whole response as a JSON object; setDoOutput must come before the output
		// stream is asked for.
		HttpURLConnection c = (HttpURLConnection) new URL(app.server.servicesPath() + "Air.svc/rest/" + op).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	/**
	 * Same backward log scan as in FlightsBookingTest: the latest "call <op>" body, or a failed
	 * test.
	 */
	JsonObject lastCall(String op) {
		List<String> log = app.server.log();
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).startsWith("call " + op + " "))
				return JsonParser.parseString(log.get(i).substring(("call " + op + " ").length())).getAsJsonObject();
		throw new AssertionError("no call " + op);
	}
}
