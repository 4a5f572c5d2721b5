package gr.ixnoria.vivagr;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pao.EnterPriviligeNoActivity;
import pao.PriviligeNoActivity;

/** Job 8: the club card: an unknown number is refused, a valid one accepted and kept. */
@RunWith(RobolectricTestRunner.class)
public class EventsClubCardTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void anUnknownCardIsRefusedAndAValidOneIsKept() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		// No card yet: the card screen asks for one.
		app.openFromMenu("Club card");
		app.waitForScreen(EnterPriviligeNoActivity.class);
		app.type(R.id.privilegeTxt, "CLUB-0000-0000");
		app.click("Continue");
		app.waitForText("There is no club card with the number CLUB-0000-0000.");
		app.click("Return");
		assertTrue(app.top() instanceof EnterPriviligeNoActivity);

		app.type(R.id.privilegeTxt, "CLUB-1908-0042");
		app.click("Continue");
		app.waitFor("the card screen closed", () -> app.top() == app.main);
		// Later the card screen shows the card kept, without asking again.
		app.openFromMenu("Club card");
		app.waitForScreen(PriviligeNoActivity.class);
		app.waitForText("CLUB-1908-0042");
	}
}
