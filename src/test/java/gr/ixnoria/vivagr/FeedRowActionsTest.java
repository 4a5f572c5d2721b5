/*
 * Gives the reseller's customer purchased orders, registers a print app with a launcher entry in
 * Robolectric's package manager, and taps each row button in turn. Details opens a web view whose
 * URL is checked in StaticValues. Print and send-to-friend leave intents in app.external, where
 * the last entry is inspected. The ferry print button opens the pay-points list.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import Statics.StaticValues;
import server.Store;

/** A purchased order's row, for a reseller: details page, print (the print app), pay points and send by SMS. */
@RunWith(RobolectricTestRunner.class)
public class FeedRowActionsTest {
	AppDriver app;
	MainActivity main;

	@After
	public void stop() {
		app.stop();
	}

	void tap(String row, String button) {
		// The second lookup scrolls the row into view again before its button is searched for and
		// tapped.
		app.waitFor(row, () -> FeedOrders.row(app, main, row) != null);
		FeedOrders.clickIn(app, FeedOrders.row(app, main, row), button);
	}

	void backToFeed() {
		app.back();
		app.waitFor("the feed", () -> app.top() == main);
	}

	@Test
	public void aPurchasedOrdersRowShowsItsDetailsPrintsFindsPayPointsAndSendsBySms() throws Exception {
		app = new AppDriver();
		FeedOrders orders = new FeedOrders(app.server);
		// Status 2 on each order puts it among the purchased orders, whose rows carry the Details,
		// Print and send buttons this test taps.
		Store.Order flight = orders.flight("6900000002", 120);
		flight.status = 2;
		orders.ferry("6900000002", 60).status = 2;
		orders.topUp("6900000002", 10, "4321 8765 1234").status = 2;
		Store.Order event = orders.event("6900000002", 70);
		event.status = 2;
		main = app.startToFeed();
		// The print app is installed on the device.
		ShadowPackageManager pm = shadowOf(main.getPackageManager());
		ComponentName printer = new ComponentName("gr.ixnoria.vivaprint", "gr.ixnoria.vivaprint.PrintActivity");
		// Adding the activity with a MAIN/LAUNCHER filter makes the print app show up as installed
		// and launchable on the device.
		pm.addActivityIfNotPresent(printer);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(printer, launcher);
		FeedOrders.loginAsReseller(app, main);

		tap("Athens", main.getString(R.string.Details));
		app.waitForScreen(WebViewActivity.class);
		assertEquals(app.server.base() + "orderDetails.html?orderId=" + flight.id, StaticValues.detailsUrl);
		backToFeed();

		tap("Athens", main.getString(R.string.Print));
		// The last recorded external intent is the one the Print tap just fired. Its printingData
		// extra is JSON holding the order id and a type, which is 0 for this flight order.
		Intent print = app.external.get(app.external.size() - 1);
		assertEquals("gr.ixnoria.vivaprint", print.getComponent().getPackageName());
		JsonObject printing = JsonParser.parseString(print.getStringExtra("printingData")).getAsJsonObject();
		assertEquals(flight.id, printing.get("OrderId").getAsLong());
		assertEquals(0, printing.get("Type").getAsInt());

		tap("Piraeus", main.getString(R.string.PrintFerryTicket));
		VivaPlacesActivity places = app.waitForScreen(VivaPlacesActivity.class);
		// Only the pay points that print ferry tickets.
		java.util.List<?> points = org.robolectric.util.ReflectionHelpers.getField(places, "POSList");
		app.waitFor("the pay points", () -> points.size() > 0);
		// POSList is the activity's private list, read by reflection once it fills. The test
		// expects three pay points from the server's data.
		assertEquals(3, points.size());
		backToFeed();

		// The top-up row is found by its PIN, which is shown only because this order was created
		// with one.
		tap("4321 8765 1234", main.getString(R.string.sendToFriend));
		Intent sms = app.external.get(app.external.size() - 1);
		assertEquals("sms:", sms.getDataString());
		assertEquals("Top-up PIN 4321 8765 1234", sms.getStringExtra("sms_body"));

		// Scrolled up past the wallet's rows and down again, the rows the list reuses for an event order and a
		// collected payment show their own buttons.
		FeedOrders.toTop(app, main);
		tap("Rock Night", main.getString(R.string.Print));
		printing = JsonParser.parseString(app.external.get(app.external.size() - 1).getStringExtra("printingData")).getAsJsonObject();
		assertEquals(event.id, printing.get("OrderId").getAsLong());
		tap("Rock Night", main.getString(R.string.Details));
		app.waitForScreen(WebViewActivity.class);
		assertEquals(app.server.base() + "orderDetails.html?orderId=" + event.id, StaticValues.detailsUrl);
		backToFeed();
		tap("Cash payment for order 1000000990", main.getString(R.string.Print));
		printing = JsonParser.parseString(app.external.get(app.external.size() - 1).getStringExtra("printingData")).getAsJsonObject();
		// The collected-payment row prints with type 1, while the flight order's row printed with
		// type 0.
		assertEquals(1, printing.get("Type").getAsInt());
	}
}
