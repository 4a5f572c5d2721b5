package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import server.Store;

/**
 * A return ferry trip with a car, from the start: both sailings picked from the results; a seat class, a student
 * discount and the car with a resident's discount (the return leg takes the same choices); the availability check
 * prices each ticket and the total; the travellers' details; the checkout opens on the placed order and is paid at a
 * pay point. A new search afterwards starts on the outbound sailings, and a nine-hour one reads 9:00.
 */
@RunWith(RobolectricTestRunner.class)
public class FerriesBookingTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void bookAReturnTripWithACarThenSearchAgain() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		FerriesResultsActivity results = search("Naxos", "€ 36", true);

		// The outbound sailing, then the return one.
		app.click("Aegean Star");
		app.click("07:25");
		app.waitFor("the return sailings", () -> "Return".equals(FerriesSearchTest.text(results, R.id.routeActionTxt)));
		// The back key on the return sailings goes back to the departures.
		app.back();
		assertSame(results, app.top());
		assertEquals("Departure", FerriesSearchTest.text(results, R.id.routeActionTxt));
		app.click("Aegean Star");
		app.click("07:25");
		app.waitFor("the return sailings", () -> "Return".equals(FerriesSearchTest.text(results, R.id.routeActionTxt)));
		app.click(AppDriver.viewWithText(results, "Aegean Star", 1));
		app.click("15:10");

		FerriesPassengerInfoStep1Activity seats = app.waitForScreen(FerriesPassengerInfoStep1Activity.class);
		app.waitFor("the seat types", () -> seats.findViewById(R.id.departureSeatTypeBtn).getVisibility() == View.VISIBLE);
		app.click(seats.findViewById(R.id.departureSeatTypeBtn));
		app.click("Deck");
		// The return leg takes the same seat type and discount.
		assertEquals("Deck", FerriesSearchTest.text(seats, R.id.returnSeatTypeBtn));
		assertEquals("Adult", FerriesSearchTest.text(seats, R.id.returnDiscountBtn));
		app.click(seats.findViewById(R.id.departureDiscountBtn));
		app.click("Student");
		assertEquals("Student", FerriesSearchTest.text(seats, R.id.departureDiscountBtn));

		app.click("Vehicle");
		app.click(seats.findViewById(R.id.departureVehicleTypeBtn));
		app.click("Car (up to 4.5 m)");
		assertEquals("Car (up to 4.5 m)", FerriesSearchTest.text(seats, R.id.returnVehicleTypeBtn));
		app.click(seats.findViewById(R.id.departureVehicleDiscountBtn));
		app.click("Island resident");
		app.click("Check availability");
		// Deck 38.50 less 25% for the student out and in full back; the car is 4 m at 19.00 a metre, less 30% out.
		app.waitFor("the total", () -> "€196,58".equals(FerriesSearchTest.text(seats, R.id.vtotalPassengerPriceTxt)));
		assertEquals("€53,2", FerriesSearchTest.text(seats, R.id.departureVehiclePriceTxt));
		assertEquals("€76", FerriesSearchTest.text(seats, R.id.returnVehiclePriceTxt));
		assertEquals("€28,88", FerriesSearchTest.text(seats, R.id.departurePassengerPriceTxt));
		assertEquals("€38,5", FerriesSearchTest.text(seats, R.id.returnPassengerPriceTxt));

		app.click("Continue");
		FerriesPassengerInfoStep2Activity travellers = app.waitForScreen(FerriesPassengerInfoStep2Activity.class);
		app.type(R.id.surnameTxt, "Papadopoulou");
		app.type(R.id.initialTxt, "m");
		app.click("Female");
		app.click("Vehicle");
		app.type(R.id.plateNumberTxt, "ikx1234");
		app.click("Continue");

		// The checkout opens on the order the booking placed, at the checked price.
		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		app.waitFor("the order", () -> StaticValues.checkoutOrderId != 0);
		Store.Order order = app.server.store.order(StaticValues.checkoutOrderId);
		assertEquals(196.58, order.netPrice, 0.001);
		JsonObject out = order.details.getAsJsonObject("BookRequest").getAsJsonObject("Outgoing");
		JsonObject pax = out.getAsJsonArray("Passengers").get(0).getAsJsonObject();
		assertEquals("PAPADOPOULOU M", pax.get("Surname").getAsString() + " " + pax.get("Initial").getAsString());
		assertEquals(1, pax.get("Gender").getAsInt());
		assertEquals("IKX1234", out.getAsJsonArray("Vehicles").get(0).getAsJsonObject().get("PlateNumber").getAsString());
		assertEquals(196.58, StaticValues.checkoutTotalPrice, 0.001);

		// Paid at a pay point: the flow ends back on the main screen.
		app.waitFor("the checkout ready", () -> AppDriver.dialog() == null);
		app.click("Cash");
		app.click(checkout.findViewById(R.id.termsCh));
		app.click("Pay now");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Order complete");
		app.click("OK");
		app.waitFor("the main screen", () -> app.top() == app.main);

		FerriesResultsActivity again = search("Heraklion", "€ 40", false);
		assertEquals("Departure", FerriesSearchTest.text(again, R.id.routeActionTxt));
		assertEquals(View.GONE, again.findViewById(R.id.departureDetailsLayout).getVisibility());
		// The chosen nine-hour sailing's duration shows two-digit minutes.
		app.click("Cretan Night");
		app.click("21:00");
		assertEquals("9:00", FerriesSearchTest.text(again, R.id.durationTxt));
	}

	/**
	 * From the main screen: Piraeus to the port, round trip on the default dates, the vehicle ticked once; waits until
	 * every price has come and the list is built again, showing the lowest price.
	 */
	FerriesResultsActivity search(String port, String lowest, boolean vehicle) {
		app.openFromMenu("Ferries");
		FerriesMainActivity form = app.waitForScreen(FerriesMainActivity.class);
		app.waitFor("the ports", () -> "Piraeus".equals(FerriesSearchTest.text(form, R.id.departureBtn)));
		app.click(form.findViewById(R.id.destinationBtn));
		app.clickRow(port);
		if (vehicle)
			app.click(form.findViewById(R.id.vehicleBtn));
		app.click("Search");
		FerriesResultsActivity results = app.waitForScreen(FerriesResultsActivity.class);
		app.waitFor("the prices", () -> FerriesResultsActivity.gotPrice && !results.getPriceThread.isAlive()
				&& app.shownTexts().contains(lowest));
		app.idle();
		return results;
	}
}
