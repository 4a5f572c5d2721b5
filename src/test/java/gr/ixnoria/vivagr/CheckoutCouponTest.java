/*
 * Applies coupon codes to a seeded flight's checkout: an unknown code shows an error and leaves
 * the price alone, a valid one returns to the checkout with a lower total. After the balance
 * payment, the Store's order must hold the coupon and the lower price, and the wallet must be
 * debited that price.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** A coupon on a checkout: an unknown code is refused, a valid one lowers the price the order is paid at. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCouponTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aValidCouponLowersThePriceAndAnUnknownOneIsRefused() throws Exception {
		app = new AppDriver();
		Store.Order flight = new FeedOrders(app.server).flight("6900000001", 60);
		MainActivity main = app.startToFeed();
		app.login("6900000001", "secret1");
		app.waitFor("the flight", () -> FeedOrders.row(app, main, "Athens") != null);
		FeedOrders.clickIn(app, FeedOrders.row(app, main, "Athens"), main.getString(R.string.payOnline));
		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		app.waitFor("the price", () -> AppDriver.dialog() == null && CheckoutBalanceTest.total(checkout).equals("€ 61,00"));

		app.click("Add a coupon");
		app.waitForScreen(CouponActivity.class);
		app.type(R.id.couponCodeTxt, "NOPE");
		app.click("Apply coupon");
		app.waitForText("The coupon code NOPE is not valid.");
		// Return only closes the error, so the next code is typed into the same field on the
		// coupon screen.
		app.click("Return");
		app.type(R.id.couponCodeTxt, "save10");
		app.click("Apply coupon");
		// A valid code closes the coupon screen by itself; the test waits for the checkout to be
		// on top again.
		app.waitFor("the checkout", () -> app.top() == checkout);
		// 61.00 less the coupon's 10 gives 51.00.
		app.waitFor("the lower price", () -> CheckoutBalanceTest.total(checkout).equals("€ 51,00"));
		assertEquals("10", ((TextView) checkout.findViewById(R.id.couponPriceTxt)).getText().toString());

		app.click((CheckBox) checkout.findViewById(R.id.termsCh));
		app.click("Pay now");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText(checkout.getString(R.string.OrderCompleteDescription));
		// The code was typed as "save10" but the order keeps it upper-cased.
		assertEquals("SAVE10", flight.coupon);
		assertEquals(51.0, flight.price(), 0.001);
		// The order's price includes the tip and the discount: 60 + 1 − 10 = 51, and 100 − 51
		// leaves 49.
		assertEquals(49.0, flight.customer.personal().primary().balance, 0.001);
		assertTrue(app.server.calls().contains("coupon_check"));
	}
}
