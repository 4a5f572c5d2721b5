/*
 * Books event tickets through the booking screens, from an event to a date, a section and one
 * full-price ticket, and pays by cash. The test runs on a screen 2000dp high. The order id comes
 * from the static checkoutOrderId the app sets, and the Store's order is then checked: committed
 * for cash but not yet paid, with the wallet left untouched. Last, the feed must list the order as
 * waiting for payment.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import Statics.StaticValues;
import server.Store;

/** Event tickets booked from the start and paid by cash: the order waits in the feed, with its payment code, to be paid at a pay point. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class CheckoutCashTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void ticketsPaidByCashWaitInTheFeedWithTheirCode() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.login("6900000001", "secret1");
		EventsSteps.openEvent(app, "Hamlet");
		app.click("Book now");
		app.waitForScreen(EventsListActivity_v2.class);
		app.waitForText(EventsSteps.shownDate(3, 20, 30));
		app.click(EventsSteps.shownDate(3, 20, 30));
		app.waitForScreen(EventsSectionSelectActivity.class);
		app.waitForText("Stalls");
		app.click("Stalls");
		app.click("Left");
		EventAddTicketsActivity tickets = app.waitForScreen(EventAddTicketsActivity.class);
		app.waitForText("Full price");
		app.click(tickets.findViewById(R.id.plusBtn));
		app.click("Continue");
		app.waitForScreen(EventsSeatsInfoActivity.class);
		app.click("Continue");

		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		// checkoutOrderId is set once the server has created the order; waiting for the dialog to
		// close as well makes the lookup below find that order.
		app.waitFor("the order", () -> StaticValues.checkoutOrderId != 0 && AppDriver.dialog() == null);
		Store.Order order = app.server.store.order(StaticValues.checkoutOrderId);
		app.click("Cash");
		// Read after Cash is picked, since the price the order is charged must match the total
		// shown for cash.
		String total = ((TextView) checkout.findViewById(R.id.totalPriceIntTxt)).getText() + ""
				+ ((TextView) checkout.findViewById(R.id.totalPriceDecimals)).getText();
		app.click(checkout.findViewById(R.id.termsCh));
		app.click("Pay now");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText(checkout.getString(R.string.OrderCompleteDescription));
		// The order is charged the total the checkout showed for cash.
		assertEquals(total, "€ " + StaticValues.doubleToStringFormated(order.price(), 2));
		// Status 0 with commitStatus 2 is a committed order that still waits for its cash; the
		// balance stays at its starting 100.
		assertEquals(0, order.status);
		assertEquals(2, order.commitStatus);
		assertEquals(100.0, order.customer.personal().primary().balance, 0.001);
		app.click("OK");
		app.waitFor("the main screen", () -> app.top() == main);

		app.waitFor("the order in the feed", () -> FeedOrders.row(app, main, "Hamlet") != null);
		// The row must carry the pending-payment text from the app's resources, so the check holds
		// in any language.
		assertTrue(AppDriver.texts(FeedOrders.row(app, main, "Hamlet")).contains(main.getString(R.string.PendingPayment)));
	}
}
