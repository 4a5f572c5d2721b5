/*
 * Drives the app through AppDriver against its local server: a flight search to London Heathrow, a
 * non-stop British Airways flight out and Aegean back, one passenger, a bag out, the full
 * insurance, then the checkout. The booked order is read from the server's store and checked
 * against the fare, bag and insurance, and against the checkout's shown whole-euro price.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import Statics.StaticValues;
import server.Store;
import syteVio.AirFlightData;
import syteVio.AirGroup;

/** Luggage each way and travel insurance, then the checkout opens with the booked order. */
@RunWith(RobolectricTestRunner.class)
public class FlightsBookingTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void luggageAndInsuranceThenTheOrderIsBooked() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Flights");
		Airtickets_MainActivity form = app.waitForScreen(Airtickets_MainActivity.class);
		app.click(form.findViewById(R.id.btn_airport_to));
		app.type(R.id.searchTxt, "lon");
		app.clickRow("London - Heathrow");
		app.click("Search");
		AirTicketsSearchResultsActivity results = app.waitForScreen(AirTicketsSearchResultsActivity.class);
		app.waitForText("Results: 42");

		// A non-stop trip with a fare each way: British Airways out, Aegean back.
		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.searchResultsListView);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		int g = 0;
		// Stops at the first group whose first flight has one segment each way, BA out and A3
		// back; g then indexes that group.
		for (; g < groups.getGroupCount(); g++) {
			AirFlightData f = ((AirGroup) groups.getGroup(g)).groupedData.get(0);
			if (f.IncomingAlternate != null && f.OutgoingAlternate.Outgoing.length == 1 && f.IncomingAlternate.Outgoing.length == 1
					&& f.OutgoingAlternate.Outgoing[0].AirlineCode.equals("BA") && f.IncomingAlternate.Outgoing[0].AirlineCode.equals("A3"))
				break;
		}
		// Selecting the group puts its header first on screen; idle lets the list lay out before
		// the first visible row is clicked, and selecting its first child the same way brings the
		// flight row up for the second click.
		list.setSelectedGroup(g);
		app.idle();
		app.click(list.getChildAt(0));
		list.setSelectedChild(g, 0, true);
		app.idle();
		app.click(list.getChildAt(0));
		app.waitForScreen(FlightDetailsActivity_v2.class);
		app.click("Continue");

		PassengersFormActivity passengers = app.waitForScreen(PassengersFormActivity.class);
		app.type(R.id.firstNameTxt, "MARIA");
		app.type(R.id.LastNameTxt, "PAPADOPOULOU");
		app.click("Female");
		app.click(passengers.findViewById(R.id.birtDateTxt));
		((DatePicker) AppDriver.dialog().findViewById(R.id.datePicker)).updateDate(1985, 6, 20);
		app.click("OK");
		app.click("Continue");

		// Luggage: a bag on the way out, none on the way back.
		app.waitForScreen(FlightsLuggageActivity.class);
		assertTrue(app.shownTexts().toString(), app.shownTexts().contains("MARIA PAPADOPOULOU"));
		app.click("Continue");
		app.waitForText("Please choose the luggage for your trip.");
		app.click("Return");
		app.click("Departure luggage");
		app.click("1 bag up to 23 kg - 32.00");
		app.click("Return luggage");
		app.click("No checked bag - 0.00");
		app.click("Continue");

		// Insurance: the basic cover comes checked; the full cover is taken.
		app.waitForScreen(Airtickets_InsuranceActivity.class);
		app.waitForText("Full travel cover");
		assertEquals("1-P-6400-01", StaticValues.air_insurance.Code);
		app.click("Full travel cover");
		// The rate is read from the app after the click, so the expected net price below uses the
		// same figure.
		double rate = StaticValues.air_insurance.Rate;
		assertEquals(2.90 * 4, rate, 0.001);
		app.click("Continue");

		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		app.waitFor("the order", () -> StaticValues.checkoutOrderId != 0);
		JsonObject book = lastCall("air_book");
		// Fake is false on the real booking; the availability check in FlightsDetailsTest sends
		// true.
		assertFalse(book.get("Fake").getAsBoolean());
		Store.Order order = app.server.store.order(StaticValues.checkoutOrderId);
		double fare = StaticValues.selectedFlight.TotalFare + StaticValues.selectedFlight.VivaCommission;
		// The return bag costs 0.00, so only the 32.00 outbound bag is added to fare plus
		// commission and the insurance rate.
		assertEquals(fare + 32.00 + rate, order.netPrice, 0.001);
		assertEquals("Athens", order.details.getAsJsonObject("HumanReadableInfo").get("FromCity").getAsString());
		assertEquals("London", order.details.getAsJsonObject("HumanReadableInfo").get("ToCity").getAsString());
		double shown = order.netPrice + checkout.vivaTip;
		// Prices are formatted with a comma before the cents, so the part before it is the whole
		// euros the checkout shows in totalPriceIntTxt.
		String whole = StaticValues.doubleToStringFormated(shown, 2).split(",")[0];
		app.waitFor("the price", () -> checkout.totalPriceIntTxt.getText().toString().endsWith(" " + whole));
	}

	/**
	 * Scans the server log from the end for lines "call <op> <json>" and returns the latest such
	 * request body; the test fails if op was never called.
	 */
	JsonObject lastCall(String op) {
		List<String> log = app.server.log();
		for (int i = log.size() - 1; i >= 0; i--)
			if (log.get(i).startsWith("call " + op + " "))
				return JsonParser.parseString(log.get(i).substring(("call " + op + " ").length())).getAsJsonObject();
		throw new AssertionError("no call " + op);
	}
}
