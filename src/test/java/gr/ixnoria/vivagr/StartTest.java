package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void firstStartPicksTheOnlyChannelThenLanguageAndBuildsTheMenuFromTheSettings() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();

		assertEquals("GR", StaticValues.CRMSource);
		assertEquals("en", StaticValues.mySession.selectedLocale);
		List<String> menu = AppDriver.textsIn(main.findViewById(R.id.menuContents));
		for (String item : new String[] { "Services", "Flights", "Ferries", "Events", "Taxi", "Mobile top-up", "Club news" })
			assertTrue(item + " in " + menu, menu.contains(item));
		List<String> calls = app.server.calls();
		assertTrue(calls.toString(), calls.contains("channels_get") && calls.contains("settings_get"));
		// The default item ("My activity", the feed) opened: the feed is shown and no other screen.
		assertEquals("newsfeed", StaticValues.defaultSettingAction);
		assertTrue(app.top() == main);
		// The menu icons come from the server that the settings named.
		app.waitFor("a menu icon", () -> app.server.log().stream().anyMatch(l -> l.contains("/images/GR/menu/air@2x.png")));
	}
}
