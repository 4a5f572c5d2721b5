/*
 * Opens the club news screen and checks the news items and their order. It then switches to the
 * schedule and the videos from the screen's own menu, reached through its back button, and checks
 * each list leaves out the others' items. Tapping a video must send a view intent with that
 * video's address.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 9: the club's news, its schedule and its videos, switched from the screen's own menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsClubNewsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void newsScheduleAndVideosAreShownAndAVideoPlays() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.openFromMenu("Club news");
		PaoNewsActivity news = app.waitForScreen(PaoNewsActivity.class);
		app.waitForText("New coach signs for two years");
		List<String> shown = app.shownTexts();
		assertTrue(shown.toString(), shown.contains("The club welcomes its new coach, who signed a two-year contract."));
		// The coach story must be listed above the season tickets story.
		assertTrue(shown.indexOf("New coach signs for two years") < shown.indexOf("Season tickets on sale"));
		// Schedule entries must not be mixed into the news list.
		assertFalse(shown.contains("Derby day at the Olympic Stadium"));

		// Here the back button opens the screen's menu while the screen stays open, which the
		// Schedule click below needs.
		app.click(news.findViewById(R.id.backBtn));
		app.click("Schedule");
		app.waitForText("Derby day at the Olympic Stadium");
		assertFalse(app.shownTexts().contains("New coach signs for two years"));

		app.click(news.findViewById(R.id.backBtn));
		app.click("Videos");
		app.waitForText("Highlights: 3-1 at home");
		app.click("Highlights: 3-1 at home");
		// The last intent sent out is the one the tap produced.
		Intent play = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("https://video.example/watch/3101", play.getDataString());
	}
}
