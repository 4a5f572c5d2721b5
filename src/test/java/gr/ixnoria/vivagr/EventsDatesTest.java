/*
 * Drives the app from the feed to an event's list of performances, checks that picking a calendar
 * day hides the performances on other days, and checks that tapping the one left opens section
 * selection for its event. The expected date texts come from EventsSteps.shownDate, so they follow
 * the current day in UTC.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3: an event's performances, one picked by its day on the calendar. */
@RunWith(RobolectricTestRunner.class)
public class EventsDatesTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aDayOnTheCalendarNarrowsThePerformancesAndOneIsPicked() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		EventsSteps.openEvent(app, "Hamlet");
		app.click("Book now");
		app.waitForScreen(EventsListActivity_v2.class);
		// These are performances two and three days from today at 20:30, plus one nine days out at
		// 18:00. All three must be listed before any day is picked.
		String first = EventsSteps.shownDate(2, 20, 30), second = EventsSteps.shownDate(3, 20, 30), matinee = EventsSteps.shownDate(9, 18, 0);
		app.waitForText(first);
		List<String> shown = app.shownTexts();
		assertTrue(shown.toString(), shown.contains(second) && shown.contains(matinee) && shown.contains("Matinee"));
		assertTrue(shown.contains("Pallas Theatre, Athens"));

		app.clickRow(EventsSteps.day(2));
		shown = app.shownTexts();
		assertTrue(shown.contains(first));
		assertFalse(shown.contains(second) || shown.contains(matinee));

		app.click(first);
		app.waitForScreen(EventsSectionSelectActivity.class);
		assertTrue(EventsSteps.lastBody(app, "Event_GetDetails").contains("\"EventId\":1011"));
	}
}
