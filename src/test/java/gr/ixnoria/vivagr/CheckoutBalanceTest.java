/*
 * Pays a flight from the feed out of the wallet balance, end to end: FeedOrders seeds the order
 * into the server's Store before the app starts, then the test taps through the feed, the
 * checkout, fare rules, terms, the tip stepper and the password prompt. At the end it checks both
 * sides: the live Store objects it kept (order status, wallet balance) and what the feed shows.
 * The static total helper is reused by the other checkout tests, which compare its result with the
 * same string format.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import server.Store;

/** A flight from the feed paid by wallet balance: price with its tip, the terms page, the tip stepper, the commit and its result. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutBalanceTest {
	AppDriver app;
	MainActivity main;

	@After
	public void stop() {
		app.stop();
	}

	/**
	 * Joins the integer and decimals views exactly as displayed, e.g. "€ 61" and ",00" give "€
	 * 61,00"; every price assertion compares against that string, so a format change in either
	 * view breaks them all.
	 */
	static String total(CheckoutActivity c) {
		return ((TextView) c.findViewById(R.id.totalPriceIntTxt)).getText() + "" + ((TextView) c.findViewById(R.id.totalPriceDecimals)).getText();
	}

	@Test
	public void aFlightPaidByBalanceCompletesAndTheBalanceFalls() throws Exception {
		app = new AppDriver();
		// Seeded before startToFeed so the feed lists it right after login; flight and wallet stay
		// references to the server's objects, which is how status and balance are read after the
		// payment.
		Store.Order flight = new FeedOrders(app.server).flight("6900000001", 60);
		Store.Wallet wallet = flight.customer.personal().primary();
		main = app.startToFeed();
		app.login("6900000001", "secret1");
		app.waitFor("the flight", () -> FeedOrders.row(app, main, "Athens") != null);
		FeedOrders.clickIn(app, FeedOrders.row(app, main, "Athens"), main.getString(R.string.payOnline));
		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		// 60.00 and the server's starting tip for that fare, 1.00.
		app.waitFor("the price", () -> AppDriver.dialog() == null && total(checkout).equals("€ 61,00"));

		app.click("Fare rules");
		app.waitForScreen(WebViewActivity.class);
		// The web screen is opened with the static detailsUrl, so the address is checked there; it
		// must name this order's id.
		assertEquals(app.server.base() + "fareRules.html?orderId=" + flight.id, StaticValues.detailsUrl);
		app.back();
		app.waitFor("the checkout", () -> app.top() == checkout);

		app.click(main.getString(R.string.TermsAndConditions));
		WebViewActivity terms = app.waitForScreen(WebViewActivity.class);
		// Only the ends of the terms address are fixed; its middle is left unchecked.
		assertTrue(StaticValues.detailsUrl, StaticValues.detailsUrl.startsWith(app.server.base() + "orderTerms.html?")
				&& StaticValues.detailsUrl.endsWith("&orderType=0&pfv=true"));
		app.back();
		app.waitFor("the checkout", () -> app.top() == checkout);

		// The device's back key on the tip stepper returns to the checkout.
		app.click(checkout.findViewById(R.id.tipButton));
		app.back();
		// Checked with no wait: after back the stepper must already be gone and the flipper back
		// on its page 0.
		assertTrue(app.top() == checkout && ((android.widget.ViewFlipper) checkout.findViewById(R.id.flipper)).getDisplayedChild() == 0);
		app.click(checkout.findViewById(R.id.tipButton));
		app.click("+");
		app.click(checkout.getString(R.string.Done));
		// One "+" press adds 0.50 to the tip: 61.00 becomes 61.50.
		app.waitFor("the tip", () -> total(checkout).equals("€ 61,50"));

		app.click("Pay now");
		// Without the terms box ticked, Pay now only shows this message and sends nothing.
		app.waitForText(checkout.getString(R.string.termssMustBeAccepted));
		app.click("Return");
		app.click((CheckBox) checkout.findViewById(R.id.termsCh));
		app.click("Pay now");
		app.waitForText(checkout.getString(R.string.askPasswordString));
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText(checkout.getString(R.string.OrderCompleteDescription));
		assertEquals(2, flight.status);
		// The 61.50 paid, tip included, came off the wallet: 100 less 61.50 leaves 38.5.
		assertEquals(38.5, wallet.balance, 0.001);
		assertTrue(app.server.calls().toString(), app.server.calls().contains("order_getdetails"));
		app.click("OK");
		app.waitFor("the feed", () -> app.top() == main);
		// The flight is purchased, and the payment is among the wallet entries.
		app.waitFor("the flight purchased", () -> FeedOrders.row(app, main, "Purchased") != null
				&& AppDriver.texts(FeedOrders.row(app, main, "Purchased")).contains("Athens"));
		// The wallet entry writes the amount with a dot and no space after the euro sign, unlike
		// the checkout's "€ 61,50".
		assertTrue(FeedOrders.row(app, main, "-€61.50 from Main wallet") != null);
	}
}
