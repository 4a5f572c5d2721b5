package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedCancelTest {
	AppDriver app;
	MainActivity main;

	@After
	public void stop() {
		app.stop();
	}

	/** The list's row that shows this text, scrolled onto the screen as a user does; null when there is none. */
	View row(String text) {
		return FeedOrders.row(app, main, text);
	}

	@Test
	public void cancellingAPendingOrderRemovesItAndAServerRefusalShowsAsAnError() throws Exception {
		app = new AppDriver();
		FeedOrders orders = new FeedOrders(app.server);
		Store.Order flight = orders.flight("6900000001", 120);
		Store.Order ferry = orders.ferry("6900000001", 60);
		main = app.startToFeed();
		app.login("6900000001", "secret1");
		app.waitFor("the pending orders", () -> row("Flight") != null && row("Ferry ticket") != null);

		// The ferry is paid elsewhere meanwhile: the server refuses to cancel it, and the screen says so.
		ferry.status = 2;
		app.click(row("Ferry ticket").findViewById(R.id.deleteBtn));
		app.waitForText(main.getString(R.string.AreYouSureYouWantToCancelOrder));
		app.click("Yes");
		app.waitForText("This order is already paid.");
		assertEquals(2, ferry.status);
		app.click("Return");

		app.click(row("Flight").findViewById(R.id.deleteBtn));
		app.click("Yes");
		app.waitFor("the flight gone", () -> row("Flight") == null);
		assertEquals(3, flight.status);

		FeedOrders.toTop(app, main);
		app.click(main.findViewById(R.id.dropDownImg));
		app.click("Cancelled");
		app.waitFor("the cancelled order", () -> row("Canceled") != null);
		List<String> texts = AppDriver.texts(row("Canceled"));
		assertTrue(texts.toString(), texts.contains("Flight") && texts.contains("Athens"));
	}
}
