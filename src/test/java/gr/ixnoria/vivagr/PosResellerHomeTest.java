/*
 * Logs in as a reseller, opens the home grid and waits until its adapter holds 9 items: the eight
 * services in the table plus "My activity". Each service is opened by its row label and must show
 * its activity; back then has to land on the grid again. "My activity" goes instead to the main
 * screen's feed page.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reseller's home grid, from the left menu of a reseller account: each service it lists opens. */
@RunWith(RobolectricTestRunner.class)
public class PosResellerHomeTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void eachServiceOnTheResellersHomeOpens() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		PosSteps.loginAsReseller(app, main);
		app.openFromMenu("Reseller home");
		ResellerHomeScreenActivity home = app.waitForScreen(ResellerHomeScreenActivity.class);
		GridView grid = (GridView) home.findViewById(R.id.itemsGrid);
		app.waitFor("the home items", () -> grid.getAdapter().getCount() == 9);

		Object[][] services = { { "Flights", Airtickets_MainActivity.class }, { "Ferries", FerriesMainActivity.class },
				{ "Events", EventsAllPlaysActivity_v2.class }, { "Taxi", NewTaxiActivity.class },
				{ "Mobile top-up", MobileTopUpActivity.class }, { "Pay a bill", ScanBarcodeActivity.class },
				{ "Pay with a code", ResellerCustomerPayWithCodeActivity.class }, { "Terms", WebViewActivity.class } };
		// Waiting for the home screen after each back makes every service start from the grid and
		// keeps one service's screen from hiding the next row.
		for (Object[] s : services) {
			app.clickRow((String) s[0]);
			app.waitForScreen(((Class<?>) s[1]).asSubclass(Activity.class));
			app.back();
			app.waitForScreen(ResellerHomeScreenActivity.class);
		}
		app.clickRow("My activity");
		app.waitFor("the feed", () -> app.top() == main);
		// Child 1 of the main flipper is the page the test waits for as the feed.
		assertEquals(1, ((android.widget.ViewFlipper) main.findViewById(R.id.mainFlipper)).getDisplayedChild());
	}
}
