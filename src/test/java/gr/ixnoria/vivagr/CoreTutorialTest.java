/*
 * Starts the app fresh with the channel list extended by a second country, picks country and
 * language, and checks the tutorial that follows. It swipes through six pages with real drag
 * gestures; each page shows the flipper child matching its index, the first five carry titles and
 * the last hides its title. Start must then return to the main screen showing the feed. swipeLeft
 * drags the pager, and page finds the visible page among the pager's children.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import introView.IntroActivity;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTutorialTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theTutorialAfterTheCountryAndLanguageChoiceSwipesThroughItsPagesAndCloses() throws Exception {
		app = new AppDriver();
		// The settings server offers a second channel besides its own: the user picks the country, then the language.
		app.server.operation("Channels_Get", call -> {
			JsonArray channels = app.server.data("channels.json").getAsJsonArray();
			channels.add(FeedOrders.json("{'Id': 2, 'CRMSource': 'CY', 'Description': 'Cyprus', "
					+ "'Country': {'Id': '57', 'Name': 'Cyprus', 'Code': 'CY', 'InternationalPrefix': '357'}}"));
			JsonObject r = StandInServer.ok();
			r.add("Channels", channels);
			return r;
		});
		MainActivity main = app.start();
		// Seeing Cyprus confirms the replaced channel list is in use.
		app.waitForText("Cyprus");
		app.click("Greece");
		app.click("English");
		app.click("Continue");
		IntroActivity intro = app.waitForScreen(IntroActivity.class);
		ViewPager pager = (ViewPager) intro.findViewById(R.id.tutorialPager);
		int[] titles = { R.string.PayWithYourNewEwallet, R.string.AddFundsToYourVivaWallet, R.string.TransferMoneyFromYourWallet,
				R.string.PayWithYourWallet, R.string.PurchaseMultipleServices };
		// Pages 0 to 5 are checked, and titles covers 0 to 4, so page 5 must hide its title; five
		// swipes reach it.
		for (int i = 0; i < 6; i++) {
			assertEquals(i, pager.getCurrentItem());
			View page = page(pager);
			assertEquals(i, ((ViewFlipper) page.findViewById(R.id.mainFlipper)).getDisplayedChild());
			TextView title = (TextView) page.findViewById(R.id.titleTxt);
			if (i < titles.length)
				assertEquals(intro.getString(titles[i]), title.getText().toString());
			else
				assertEquals(View.GONE, title.getVisibility());
			if (i < 5)
				swipeLeft(pager);
		}
		app.click(AppDriver.viewWithText(intro, "Start", 0));
		app.waitFor("the feed", () -> app.top() == main
				&& ((ViewFlipper) main.findViewById(R.id.mainFlipper)).getDisplayedChild() == 1);
	}

	/** A finger drag of a page width to the left, through the pager's own drag handling. */
	void swipeLeft(ViewPager pager) {
		pager.beginFakeDrag();
		// Four quarter-width drags add up to one page width to the left; on a pager 1080 px wide
		// that is 4 × -270 = -1080.
		for (int i = 0; i < 4; i++)
			pager.fakeDragBy(-pager.getWidth() / 4f);
		pager.endFakeDrag();
		// Lets the pager settle, so getCurrentItem has moved on before the next check.
		app.idle();
	}

	/** The page the pager shows: the one laid out where it has scrolled to. */
	static View page(ViewPager pager) {
		// Pages sit side by side at index times width, so page 2 of a 1080-wide pager has its left
		// edge at 2160; the children need not be in item order, hence the search.
		int left = pager.getCurrentItem() * pager.getWidth();
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == left)
				return pager.getChildAt(i);
		throw new AssertionError("no page at " + left);
	}
}
