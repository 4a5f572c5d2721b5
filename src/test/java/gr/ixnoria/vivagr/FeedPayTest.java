/*
 * Creates four pending orders for one user. For each one it taps Pay online on its feed row,
 * checks which checkout opens and which order id that checkout received through StaticValues, and
 * goes back to the feed. The mobile top-up opens its own checkout screen and is identified by
 * feedPayId instead of checkoutOrderId.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedPayTest {
	AppDriver app;
	MainActivity main;

	@After
	public void stop() {
		app.stop();
	}

	/** Taps "Pay online" on the row of this order and returns what the checkout it opens shows. */
	List<String> pay(String row) {
		app.waitFor(row, () -> FeedOrders.row(app, main, row) != null);
		FeedOrders.clickIn(app, FeedOrders.row(app, main, row), main.getString(R.string.payOnline));
		// The checkout counts as open once another activity is on top and no dialog is left
		// showing.
		app.waitFor("the checkout", () -> app.top() != main && AppDriver.dialog() == null);
		return app.shownTexts();
	}

	void back() {
		// Going back must return to the same MainActivity instance, because the row lookups read
		// views from it.
		app.back();
		app.waitFor("the feed", () -> app.top() == main);
	}

	@Test
	public void eachPendingOrderOpensItsCheckoutWithThatOrder() throws Exception {
		app = new AppDriver();
		FeedOrders orders = new FeedOrders(app.server);
		Store.Order flight = orders.flight("6900000001", 120);
		Store.Order ferry = orders.ferry("6900000001", 60);
		Store.Order event = orders.event("6900000001", 50);
		Store.Order topUp = orders.topUp("6900000001", 10, null);
		main = app.startToFeed();
		app.login("6900000001", "secret1");

		// Rows are found by a text they contain: the flight by its origin city, the ferry by its
		// port, and the others by their titles.
		List<String> shown = pay("Athens");
		assertTrue(app.top() instanceof CheckoutActivity);
		assertEquals(flight.id, StaticValues.checkoutOrderId);
		assertTrue(shown.toString(), shown.contains("Athens") || String.join(" ", shown).contains("Athens"));
		back();

		shown = pay("Piraeus");
		assertTrue(app.top() instanceof CheckoutActivity);
		assertEquals(ferry.id, StaticValues.checkoutOrderId);
		assertTrue(shown.toString(), String.join(" ", shown).contains("Piraeus - ") && String.join(" ", shown).contains(" Naxos"));
		back();

		shown = pay("Rock Night");
		assertTrue(app.top() instanceof CheckoutActivity);
		assertEquals(event.id, StaticValues.checkoutOrderId);
		assertTrue(shown.toString(), shown.contains("Rock Night"));
		back();

		pay("Mobile refill");
		assertTrue(app.top().getClass().getSimpleName(), app.top() instanceof CheckoutMobileTopUpActivity);
		assertEquals(topUp.id, StaticValues.feedPayId);
		System.out.println("TOPUP " + app.shownTexts());
	}
}
