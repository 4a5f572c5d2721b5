/*
 * Tries to pay event tickets from the feed with a balance smaller than their price. The price
 * comes from the event_getprice call, and Pay now must stop at the insufficient-balance message,
 * whose Add funds opens the top-up choice. Nothing may be committed: the order stays at status 0
 * and order_commit is never called.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** Event tickets from the feed, priced by the event's service; a balance too low for them offers a top-up. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutLowBalanceTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void tooLowABalanceForTheTicketsOffersATopUp() throws Exception {
		app = new AppDriver();
		// Seeded for the third test customer, whose login follows; the 50 fare becomes the 51,00
		// total below.
		Store.Order event = new FeedOrders(app.server).event("6900000003", 50);
		MainActivity main = app.startToFeed();
		app.login("6900000003", "secret3");
		app.waitFor("the tickets", () -> FeedOrders.row(app, main, "Rock Night") != null);
		FeedOrders.clickIn(app, FeedOrders.row(app, main, "Rock Night"), main.getString(R.string.payOnline));
		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		app.waitFor("the price", () -> AppDriver.dialog() == null && CheckoutBalanceTest.total(checkout).equals("€ 51,00"));
		assertTrue(app.server.calls().contains("event_getprice"));
		// Shown texts are dumped into the message so a failure shows what the screen held.
		assertTrue(app.shownTexts().toString(), app.shownTexts().contains("5€"));

		app.click((CheckBox) checkout.findViewById(R.id.termsCh));
		app.click("Pay now");
		app.waitForText(checkout.getString(R.string.InsufficientBalance));
		app.click("Add funds");
		app.waitForScreen(balance.PayInSelectionActivity.class);
		assertEquals(0, event.status);
		// The balance is checked in the app before any commit, so the server never sees
		// order_commit.
		assertTrue(app.server.calls().toString(), !app.server.calls().contains("order_commit"));
	}
}
