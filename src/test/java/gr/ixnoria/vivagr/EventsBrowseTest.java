package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 1: the events list from the left menu, searched by text and filtered by type, venue and date. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsBrowseTest {
	static final List<String> ALL = Arrays.asList("Derby day", "Rock Night", "Swan Lake", "Hamlet", "Night Train");
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theListIsSearchedAndFilteredByTypeVenueAndDate() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.openFromMenu("Events");
		app.waitForScreen(EventsAllPlaysActivity_v2.class);
		app.waitForText("Night Train");
		// Most popular first, each with its venue and lowest price.
		assertEquals(ALL, shown());
		assertTrue(app.shownTexts().containsAll(Arrays.asList("Pallas Theatre", "€ 15")));

		// The search box matches titles and venues, whatever their case.
		app.type(R.id.searchBox, "haml");
		assertEquals(Arrays.asList("Hamlet"), shown());
		app.type(R.id.searchBox, "megaron");
		assertEquals(Arrays.asList("Swan Lake"), shown());
		app.type(R.id.searchBox, "");
		assertEquals(ALL, shown());

		// Type: only theatre.
		app.click("Type");
		app.click("Select all");
		app.clickRow("Theatre");
		app.click("Apply");
		assertEquals(Arrays.asList("Hamlet"), shown());
		app.click("Clear");
		assertEquals(ALL, shown());

		// Venue: only the music hall.
		app.click("Venue");
		app.click("Select all");
		app.clickRow("Gazi Music Hall");
		app.click("Apply");
		assertEquals(Arrays.asList("Rock Night"), shown());
		app.click("Clear");

		// One venue unchecked, another looked up and the search cleared: every checked venue counts.
		app.click("Venue");
		app.clickRow("Pallas Theatre");
		app.type(R.id.searchVenueTxt, "gazi");
		app.type(R.id.searchVenueTxt, "");
		app.click("Apply");
		assertEquals(new HashSet<String>(Arrays.asList("Derby day", "Rock Night", "Swan Lake", "Night Train")), new HashSet<String>(shown()));
		app.click("Clear");

		// Back on a filter page returns to the list.
		app.click("Date");
		app.back();
		assertTrue(app.top() instanceof EventsAllPlaysActivity_v2);
		assertEquals(ALL, shown());

		// Date: what plays tomorrow.
		app.click("Date");
		app.click("Tomorrow");
		assertEquals(Arrays.asList("Swan Lake", "Night Train"), shown());
	}

	/** The event titles the list shows, in order. */
	List<String> shown() {
		List<String> r = new ArrayList<String>();
		for (String t : app.shownTexts())
			if (ALL.contains(t))
				r.add(t);
		return r;
	}
}
