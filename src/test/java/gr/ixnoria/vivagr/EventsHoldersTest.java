/*
 * Books two unnumbered tickets as a logged-in user, fills the first holder from a saved person and
 * types the second, then checks the order the checkout placed. The holder screen is held in a
 * variable so its ID field can still be read after coming back from the saved-person list. The
 * test checks both the stored order and the body of the last PlaceOrder call.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** Job 6: personal tickets: each holder's name and ID, the first one a saved person. */
@RunWith(RobolectricTestRunner.class)
public class EventsHoldersTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void eachTicketGetsItsHolderOneOfThemASavedPerson() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		EventsSteps.openEvent(app, "Derby day");
		app.click("Book now");
		app.waitForScreen(EventsSectionSelectActivity.class);
		app.waitForText("East stand");
		app.click("East stand");
		app.click("Gate 3");
		EventAddTicketsActivity tickets = app.waitForScreen(EventAddTicketsActivity.class);
		app.waitForText("are not numbered");
		// Two taps give two tickets, one for each holder filled below. The net price of 60.0
		// checked later rests on this count.
		app.click(tickets.findViewById(R.id.plusBtn));
		app.click(tickets.findViewById(R.id.plusBtn));
		app.click("Continue");
		EventsCustomerPersonalInfoActivity holders = app.waitForScreen(EventsCustomerPersonalInfoActivity.class);

		// The first holder: a saved person.
		app.click("Choose a saved person");
		app.waitForScreen(SelectPassengerStepTwoActivity.class);
		app.waitForText("NIKOS PAPADOPOULOS");
		app.clickRow("NIKOS PAPADOPOULOS");
		app.waitForScreen(EventsCustomerPersonalInfoActivity.class);
		// Picking the saved person fills the ID field on the same holder screen instance obtained
		// earlier, not on a new one.
		assertEquals("AK1234567", ((EditText) holders.findViewById(R.id.idCodeTxt)).getText().toString());
		assertTrue(app.shownTexts().contains("Passport"));
		// The second: typed in, with an ID card number.
		app.click("Person");
		app.type(R.id.firstNameTxt, "Eleni");
		app.type(R.id.lastNameTxt, "Georgiou");
		app.type(R.id.idCodeTxt, "123456789");
		app.click("Continue");
		app.waitForScreen(CheckoutActivity.class);
		app.waitForText("Derby day");
		// The order the checkout placed carries each ticket's holder, with the ID type shown for it.
		app.waitFor("the order", () -> orders().size() == 1);
		assertEquals(60.0, orders().get(0).netPrice, 0.001);
		String order = EventsSteps.lastBody(app, "PlaceOrder");
		assertTrue(order, order.contains("{\"Name\":\"NIKOS\",\"Surname\":\"PAPADOPOULOS\",\"CertificateNumber\":\"AK1234567\",\"CertificateType\":2}"));
		assertTrue(order.contains("{\"Name\":\"Eleni\",\"Surname\":\"Georgiou\",\"CertificateNumber\":\"123456789\",\"CertificateType\":5}"));
	}

	/**
	 * Finds the customer by phone in the server's store and returns that customer's orders.
	 */
	List<Store.Order> orders() {
		return app.server.store.orders(app.server.store.byPhone("6900000001", null));
	}
}
