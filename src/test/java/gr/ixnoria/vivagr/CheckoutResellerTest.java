/*
 * A reseller sells a return ferry trip for cash: search, sailings, seats, passenger and customer
 * details, then the checkout. With no password to give, the reseller confirms the cash, and the
 * order is found by its payment code. Afterwards the Store's order is paid, the kiosk's wallet is
 * debited its price, no dialog is left open, and the reseller's feed shows the payment.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import server.Store;

/**
 * A reseller books ferry tickets for a customer at the counter: the customer's details, the checkout, the order
 * looked up by its payment code and the cash collected.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckoutResellerTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aResellerSellsACustomerFerryTicketsForCash() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		FeedOrders.loginAsReseller(app, main);
		// The reseller's second account, index 1, is the kiosk; its primary wallet is the one the
		// sale is debited from.
		Store.Wallet kiosk = app.server.store.byPhone("6900000002", null).accounts.get(1).primary();

		app.openFromMenu("Ferries");
		FerriesMainActivity form = app.waitForScreen(FerriesMainActivity.class);
		// Departure reads Piraeus only once the ports have loaded, so the destination is picked
		// after that.
		app.waitFor("the ports", () -> "Piraeus".equals(FerriesSearchTest.text(form, R.id.departureBtn)));
		app.click(form.findViewById(R.id.destinationBtn));
		app.clickRow("Naxos");
		app.click("Search");
		FerriesResultsActivity results = app.waitForScreen(FerriesResultsActivity.class);
		// gotPrice is a static flag on the results screen; the shown fare must also be there
		// before a sailing is tapped.
		app.waitFor("the prices", () -> FerriesResultsActivity.gotPrice && app.shownTexts().contains("€ 38,5"));
		app.click("Aegean Star");
		app.click("07:25");
		// After the outbound sailing is picked, the same list shows the return sailings and the
		// label turns to "Return".
		app.waitFor("the return sailings", () -> "Return".equals(FerriesSearchTest.text(results, R.id.routeActionTxt)));
		app.click(AppDriver.viewWithText(results, "Aegean Star", 1));
		app.click("15:10");
		FerriesPassengerInfoStep1Activity seats = app.waitForScreen(FerriesPassengerInfoStep1Activity.class);
		app.waitFor("the seat types", () -> seats.findViewById(R.id.departureSeatTypeBtn).getVisibility() == View.VISIBLE);
		app.click(seats.findViewById(R.id.departureSeatTypeBtn));
		app.click("Deck");
		app.click("Check availability");
		// The total waits for the availability check; two legs at 38.5 give €77.
		app.waitFor("the total", () -> "€77".equals(FerriesSearchTest.text(seats, R.id.vtotalPassengerPriceTxt)));
		app.click("Continue");
		app.waitForScreen(FerriesPassengerInfoStep2Activity.class);
		app.type(R.id.surnameTxt, "Kosta");
		app.type(R.id.initialTxt, "a");
		app.click("Female");
		app.click("Continue");

		// Only a reseller's checkout passes through this form for the buying customer.
		app.waitForScreen(ResellerCustomerInfoActivity.class);
		app.type(R.id.customerName, "Anna");
		app.type(R.id.customerSurname, "Kosta");
		app.type(R.id.customerPhone, "6944000111");
		app.click("Continue");

		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		app.waitFor("the order", () -> StaticValues.checkoutOrderId != 0 && AppDriver.dialog() == null);
		Store.Order order = app.server.store.order(StaticValues.checkoutOrderId);
		app.click("Cash");
		app.click(checkout.findViewById(R.id.termsCh));
		app.click("Pay now");
		// The reseller gives no password; the order is found by its payment code and the cash confirmed.
		app.waitForText(checkout.getString(R.string.PleaseConfirmThatYouHaveReceivedCash));
		// Still 0 while the confirmation is up: the cash is not taken until Continue.
		assertEquals(0, order.status);
		app.click("Continue");
		app.waitForText(checkout.getString(R.string.TansactionCompletedSuccessfully));
		assertEquals(2, order.status);
		// The kiosk wallet starts at 500 and loses the order's price; rounding with the Store's
		// own rule keeps the double comparison exact.
		assertEquals(Store.round(500 - order.price()), kiosk.balance, 0.001);
		assertTrue(app.server.calls().toString(), app.server.calls().contains("reseller_orders_getbycodeorphone"));
		app.click("Return");
		app.waitFor("the main screen", () -> app.top() == main);
		// No dialog is left open to take a second payment.
		assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing()));

		// The collected payment is in the reseller's feed.
		app.waitFor("the payment", () -> FeedOrders.row(app, main, "Cash payment for Ferry") != null);
	}
}
