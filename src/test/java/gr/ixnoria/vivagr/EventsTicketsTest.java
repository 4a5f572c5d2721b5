package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soltaBex.DiscountRow;

/** Job 5: ticket quantities per ticket type, kept within each type's step and limits. */
@RunWith(RobolectricTestRunner.class)
public class EventsTicketsTest {
	AppDriver app;
	EventAddTicketsActivity tickets;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void quantitiesKeepEachTypesStepAndLimits() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		EventsSteps.openEvent(app, "Rock Night");
		app.click("Book now");
		tickets = app.waitForScreen(EventAddTicketsActivity.class);
		// Free seating: the server says so, and no seats are picked for this event.
		app.waitForText("are not numbered");
		View next = tickets.findViewById(R.id.continueBtn);
		assertFalse(next.isEnabled());

		// Pairs: two at a time, up to four.
		press("Pair", R.id.plusBtn);
		assertEquals("2 €20", row("Pair"));
		press("Pair", R.id.plusBtn);
		press("Pair", R.id.plusBtn);
		assertEquals("4 €40", row("Pair"));
		press("Pair", R.id.minusBtn);
		assertEquals("2 €20", row("Pair"));
		// Standing: up to six.
		for (int i = 0; i < 7; i++)
			press("Standing", R.id.plusBtn);
		assertEquals("6 €72", row("Standing"));
		assertEquals("€92", ((TextView) tickets.findViewById(R.id.priceTxt)).getText().toString());
		assertTrue(next.isEnabled());
	}

	DiscountRow discountRow(String name) {
		LinearLayout rows = (LinearLayout) tickets.findViewById(R.id.discountRows);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((DiscountRow) rows.getChildAt(i)).discount.DiscountName.equals(name))
				return (DiscountRow) rows.getChildAt(i);
		throw new AssertionError("no row for " + name);
	}

	void press(String name, int button) {
		app.click(discountRow(name).findViewById(button));
	}

	/** The row's count and sum as shown. */
	String row(String name) {
		DiscountRow r = discountRow(name);
		return ((TextView) r.findViewById(R.id.ticketNumberTxt)).getText() + " " + ((TextView) r.findViewById(R.id.ticketSumTxt)).getText();
	}
}
