/*
 * Opens the photos screen, picks a tournament and a season, and checks that the match list shows
 * only matches with photos, each named home team first. Tapping a match opens the carousel with
 * its two photos and captions, and Close returns to the list. Picking Photos again from the
 * screen's menu resets the choice back to the tournaments.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 10: a season's match photos, and one match's photos in the carousel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class EventsClubPhotosTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aSeasonsMatchesAreListedAndAMatchsPhotosBrowsed() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.openFromMenu("Photos");
		PaoPhotosActivity photos = app.waitForScreen(PaoPhotosActivity.class);
		// Waits for the loading dialog to close and the tournament picker to appear before
		// picking.
		app.waitFor("the tournaments", () -> AppDriver.dialog() == null && app.shownTexts().contains("Select tournament"));
		app.click("Select tournament");
		app.click("League");
		app.click("Select season");
		app.click("This season");
		// The club's own name comes from a string resource, so the match names are built from it.
		String club = app.main.getString(R.string.Panathinaikos);
		app.waitForText(club + " - Harbour FC");
		List<String> shown = app.shownTexts();
		// Matches with photos only: home matches name the club first, away matches the opponent.
		assertTrue(shown.toString(), shown.contains(club + " - River Athletic"));
		assertFalse(shown.contains("Mountain United - " + club));

		app.click(club + " - Harbour FC");
		InGrPhotoActivity carousel = app.waitForScreen(InGrPhotoActivity.class);
		app.waitForText("A header in the 20th minute");
		ViewPager pager = (ViewPager) carousel.findViewById(R.id.pager);
		// The match has two photos; moving to the second must change the title to its caption.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Lets the page change settle before the title is read.
		app.idle();
		assertEquals("The fans after the final whistle", ((TextView) carousel.findViewById(R.id.titleTxt)).getText().toString());
		app.click("Close");
		app.waitForScreen(PaoPhotosActivity.class);

		// Photos picked again from the screen's own menu start over from the tournaments.
		app.click(photos.findViewById(R.id.backBtn));
		app.click("Photos");
		// The old matches must vanish, and the season choice resets since This season is no longer
		// shown.
		app.waitFor("the matches cleared", () -> !app.shownTexts().contains(club + " - Harbour FC"));
		assertFalse(app.shownTexts().contains("This season"));
	}
}
