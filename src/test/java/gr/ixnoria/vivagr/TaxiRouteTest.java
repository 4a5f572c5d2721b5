package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 6: destination, a stop and its stay, the route summary and line, now or later, and the driver's comments; the
 * trip booked to be paid in cash.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxiRouteTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void routeWithAStopAPickupTimeAndComments() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		app.startToFeed();
		app.login("6900000001", "secret1");
		NewTaxiActivity taxi = TaxiSteps.openTaxi(app, "Amalias 2, Athens 10557");
		app.click(taxi.findViewById(R.id.searchForTaxiBtn));
		app.waitForText("Set destination");
		app.click("Set destination");
		TaxiSteps.search(app, taxi, "airport");
		app.waitFor("the airport found", () -> taxi.airportCount == 1);
		app.click("Airports");
		app.clickRow("Athens International Airport");
		app.click(taxi.findViewById(R.id.searchForTaxiBtn));

		// The route over the roads (taxi_map.json): 21.98 km, 55 minutes, drawn from A to B.
		app.waitForText("21.98km/55min");
		assertTrue(at(taxi.routePoints.get(0), TaxiSteps.LAT, TaxiSteps.LONG));
		assertTrue(at(taxi.routePoints.get(taxi.routePoints.size() - 1), 37.9364, 23.9445));
		assertTrue(taxi.routePoints.size() > 2);

		// A pickup tomorrow.
		app.click("Later");
		DatePicker date = (DatePicker) AppDriver.dialog().findViewById(R.id.taxiDatePicker);
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		date.updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH));
		app.click("OK");
		String day = String.format("%1$td/%1$tm/%1$tY", tomorrow);
		assertTrue(taxi.taxiWhenLayout.findViewById(R.id.rendezvousTxt).isShown());

		// A stop at a place found by name: 3 minutes' stay at first, then 10; the route goes through it.
		app.click("Add stop");
		app.click("Search");
		TaxiSteps.search(app, taxi, "attica");
		app.waitFor("the place found", () -> taxi.shoppingCount == 1);
		app.clickRow("Attica Department Store");
		app.click(taxi.findViewById(R.id.searchForTaxiBtn));
		app.waitForText("3 mins");
		assertTrue(app.shownTexts().stream().anyMatch(t -> t.startsWith(day)));
		assertTrue(taxi.routePoints.stream().anyMatch(p -> at(p, 37.9763, 23.7345)));
		long minutes = taxi.finalTime;
		assertTrue(app.shownTexts().contains((int) (taxi.finalDistance / 10) / 100d + "km/" + (minutes + 3) + "min"));
		app.click("3 mins");
		app.click("10 minutes");
		assertTrue(app.shownTexts().contains((int) (taxi.finalDistance / 10) / 100d + "km/" + (minutes + 10) + "min"));

		// The time changed back to now, and a message to the driver.
		app.click("Change");
		app.click("Cancel");
		app.click("Message to the driver");
		taxi.commentsTxt.setText("Two suitcases");
		app.click("OK");
		assertTrue(app.shownTexts().contains("Two suitcases"));

		// The checkout prices this trip: now, through the stop with its stay.
		app.click("Calculate price");
		app.waitForScreen(CheckoutTaxiActivity.class);
		app.waitFor("the price", () -> app.server.calls().contains("getroutecost"));
		app.waitForText("10 min");
		assertFalse(app.shownTexts().stream().anyMatch(t -> t.contains(day)));
		String request = "";
		for (String l : app.server.log())
			if (l.startsWith("call getroutecost "))
				request = l.substring("call getroutecost ".length());
		JsonObject price = JsonParser.parseString(request).getAsJsonObject();
		assertFalse(price.has("LRendezVous"));
		assertEquals(10, price.getAsJsonArray("Stops").get(0).getAsJsonObject().get("Stay").getAsInt());
		assertEquals("Attica Department Store", price.getAsJsonArray("Stops").get(0).getAsJsonObject()
				.getAsJsonObject("Location").get("Name").getAsString());

		// Booked to be paid in cash to the driver: the feed shows the taxi's fare and the tip, the tip counted once.
		CheckoutTaxiActivity checkout = (CheckoutTaxiActivity) app.top();
		String ride = "€" + Statics.StaticValues.doubleToStringFormated(checkout.taxiPrice + checkout.vivaTip);
		app.click("Cash");
		app.click("Place order");
		app.waitForText("Please enter your password to continue.");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Your order is complete");
		app.click("OK");
		app.waitFor("the ride in the feed", () -> app.top() == app.main && FeedOrders.row(app, app.main, ride) != null);
	}

	static boolean at(LatLng p, double lat, double lng) {
		return p.latitude == lat && p.longitude == lng;
	}
}
