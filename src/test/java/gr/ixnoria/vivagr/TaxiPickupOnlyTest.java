/*
 * Books a taxi with a pickup point and no destination, behind the password. The company lookup
 * must have run before the booking is offered. A first attempt with a wrong password is dismissed,
 * and a second with the right one completes the order. The store must then hold exactly one placed
 * and committed order.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** Job 5: the company check at the pickup point, and a taxi with no destination, booked behind the password. */
@RunWith(RobolectricTestRunner.class)
public class TaxiPickupOnlyTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void pickupOnlyBookingBehindThePassword() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		app.startToFeed();
		app.login("6900000001", "secret1");
		NewTaxiActivity taxi = TaxiSteps.openTaxi(app, "Amalias 2, Athens 10557");

		app.click(taxi.findViewById(R.id.searchForTaxiBtn));
		app.waitForText("Get a taxi now");
		assertTrue(app.server.calls().contains("supertaxi_getcompany"));
		app.click("Get a taxi now");
		app.waitForText("Please enter your password to continue.");
		// A wrong password shows the error, and Return leaves it so the booking can be tried
		// again.
		app.type(R.id.passwordTxt, "wrong");
		app.click("Continue");
		app.waitForText("The password is wrong.");
		app.click("Return");

		// Again: the order placed stays; only the commit is asked for.
		app.click("Get a taxi now");
		app.waitForText("Please enter your password to continue.");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Your order is complete");
		app.click("Return");
		app.waitForScreen(MainActivity.class);

		// Counted across both attempts, this shows the retry reused the order from the first
		// attempt.
		assertEquals(1, app.server.calls().stream().filter("placeorder"::equals).count());
		Store.Customer me = app.server.store.byPhone("6900000001", "GR");
		List<Store.Order> orders = app.server.store.orders(me);
		assertEquals(1, orders.size());
		Store.Order o = orders.get(0);
		assertEquals("Taxi from Amalias 2, Athens 10557", o.summary);
		// With no destination chosen, the readable info's "To" holds a JSON null rather than being
		// left out.
		assertTrue(o.details.get("HumanReadableInfo").getAsJsonObject().get("To").isJsonNull());
		// The right password committed the order, so its commit status is 2.
		assertEquals(2, o.commitStatus);
		assertNotNull(o.details.get("BookRequest"));
	}
}
