/*
 * Takes a logged-in user from an event's date list through section, ticket count and seat summary
 * to checkout. It then checks the stored order's price and seats and the body of the pricing call.
 * The test runs with a 2000dp-tall screen configuration.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.Store;

/** Job 7: the best seats available, then the checkout with those seats. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsSeatsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theBestSeatsArePickedAndTheCheckoutOrdersThem() throws Exception {
		app = new AppDriver();
		app.startToFeed();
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
		// Two full-price tickets. The expected seats A1 and A2 and the net price of 50.0 both
		// follow from this count.
		app.click(tickets.findViewById(R.id.plusBtn));
		app.click("Continue");

		app.waitForScreen(EventsSeatsInfoActivity.class);
		app.waitForText("Stalls, Left, A1, A2");
		app.click("Continue");
		app.waitForScreen(CheckoutActivity.class);
		app.waitForText("Hamlet");
		app.waitFor("the order", () -> app.server.store.orders(app.server.store.byPhone("6900000001", null)).size() == 1);
		Store.Order o = app.server.store.orders(app.server.store.byPhone("6900000001", null)).get(0);
		assertEquals(50.0, o.netPrice, 0.001);
		// Each seat is stored as the section id and the seat joined by a dash. Section 70111 is
		// the same id that EventsSectionTest expects in the pick-seats call for the stalls' left
		// section.
		assertEquals("[\"70111-A1\",\"70111-A2\"]", o.extra.get("Seats").toString());
		// The checkout priced the play of this event: no error was shown.
		assertTrue(EventsSteps.lastBody(app, "Event_GetPrice").contains("\"PlayId\":501"));
		// A null dialog means no error popup was left open after the checkout priced the order.
		assertNull(AppDriver.dialog());
	}
}
