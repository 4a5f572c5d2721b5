/*
 * Books a logged-in airport ride and pays for it from the balance, checking each step's amounts on
 * screen. It then reads the server's store to check the balance and the saved order. The steps
 * follow the screen order: route and comment, checkout, coupon screen and back, tip chooser, and
 * the password before payment.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** Job 7: the taxi checkout: the route's price, a coupon, the tip, paid from the balance behind the password, comments sent. */
@RunWith(RobolectricTestRunner.class)
public class TaxiCheckoutTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void payTheRideFromTheBalanceWithCouponTipAndComments() throws Exception {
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
		app.waitForText("km/");
		app.click("Message to the driver");
		taxi.commentsTxt.setText("Gate B please");
		app.click("OK");
		app.click("Calculate price");

		// 21.98 km and the airport's surcharge: 21.56 by the meter, 20.48 paid in the app, with the tip the server
		// proposes (0.50).
		CheckoutTaxiActivity checkout = app.waitForScreen(CheckoutTaxiActivity.class);
		app.waitForText("€0,5 tip included");
		assertEquals(20.48, checkout.vivaPrice, 0);
		assertEquals(21.56, checkout.taxiPrice, 0);
		// The app price of 20.48 plus the 0.50 tip is 20.98, which the screen shows split into
		// "€20" and ",98".
		assertTrue(app.shownTexts().containsAll(List.of("€20", ",98")));

		// A coupon of 10.00 off, and two steps up of the tip: 1.50.
		app.click("Add a coupon");
		app.waitForScreen(CouponActivity.class);
		app.type(R.id.couponCodeTxt, "SAVE10");
		app.click("Apply coupon");
		app.waitForScreen(CheckoutTaxiActivity.class);
		// Opens the tip chooser, where two "+" steps take the proposed 0.50 to 1.50, so each step
		// adds 0.50.
		app.click("€0,5 tip included");
		app.click("+");
		app.click("+");
		app.click("OK");
		// 20.48 less the 10.00 coupon plus the 1.50 tip comes to 11.98.
		assertTrue(app.shownTexts().containsAll(List.of("€1,5 tip included", "€11", ",98")));

		app.click("Place order");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Your order is complete");

		Store.Customer me = app.server.store.byPhone("6900000001", "GR");
		// The customer's primary balance starts at 100 here, so paying 11.98 leaves 88.02.
		assertEquals(100 - 11.98, me.personal().primary().balance, 0.001);
		Store.Order o = app.server.store.orders(me).get(0);
		assertEquals("Gate B please", o.extra.get("Comments").getAsString());
		assertEquals(1.5, o.tip, 0);
		// The order stores the price before the coupon and the discount apart, so it holds 20.48
		// and 10 rather than 11.98.
		assertEquals(20.48, o.netPrice, 0);
		assertEquals(10, o.discount, 0);
	}
}
