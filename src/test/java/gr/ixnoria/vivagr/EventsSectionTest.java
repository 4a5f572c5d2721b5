/*
 * Opens the section screen for a performance, taps a marker on the venue plan and checks that the
 * zone list narrows to that marker's section, then returns to the full list after Clear. It taps
 * the marker again and selects the section row, expecting the ticket-type screen and a pick-seats
 * call for that section.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.qozix.tileview.TileView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** Job 4: a section chosen on the venue's floor plan, then its ticket types. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsSectionTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aMarkerOnThePlanNarrowsTheZonesAndItsSectionIsChosen() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		EventsSteps.openEvent(app, "Hamlet");
		app.click("Book now");
		app.waitForScreen(EventsListActivity_v2.class);
		app.waitForText(EventsSteps.shownDate(2, 20, 30));
		app.click(EventsSteps.shownDate(2, 20, 30));
		EventsSectionSelectActivity sections = app.waitForScreen(EventsSectionSelectActivity.class);
		final TileView map = sections.getTileView();
		// The plan's markers appear as children of the TileView once loaded. Three is the count
		// the test data gives, and child 0 below is expected to be the stalls' left section.
		app.waitFor("the plan's markers", () -> map.getChildCount() == 3);
		app.waitForText("Balcony, Front");
		assertTrue(app.shownTexts().contains("Stalls"));

		// The marker of the stalls' left section: only its zone and section are listed.
		app.click(map.getChildAt(0));
		List<String> shown = app.shownTexts();
		assertTrue(shown.toString(), shown.contains("Stalls, Left"));
		assertFalse(shown.contains("Balcony, Front"));
		app.click("Clear");
		assertTrue(app.shownTexts().contains("Balcony, Front"));

		app.click(map.getChildAt(0));
		View row = AppDriver.viewWithText(sections, "Stalls, Left", 0);
		// The view found is the row's text, nested inside the row. Climbing through parents until
		// one contains fullView1 reaches the part of the row that selects the section.
		while (row.findViewById(R.id.fullView1) == null)
			row = (View) row.getParent();
		app.click(row.findViewById(R.id.fullView1));
		app.waitForScreen(EventAddTicketsActivity.class);
		app.waitForText("Group of four");
		assertTrue(EventsSteps.lastBody(app, "Event_PickSeats").contains("\"SectionId\":70111"));
	}
}
