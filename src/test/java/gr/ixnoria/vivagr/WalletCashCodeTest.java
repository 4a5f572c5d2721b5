/*
 * Checks that a flight order waiting to be paid in cash opens its payment code from the feed's
 * Print button, and that the code screen's Print hands the code to a separate print app. The print
 * app is registered with the shadow package manager as a launcher activity before the app starts.
 * The order is put in the test server's store before the feed loads. The launched intent is taken
 * from the external intents the driver records, and its printingData JSON is parsed back to
 * compare the code and the price.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import Statics.StaticValues;
import beltaTra.Printable_GetRequest;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class WalletCashCodeTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aCashPaymentShowsItsPaymentCodeAndHandsItToThePrintApp() throws Exception {
		// The host has the print app installed.
		ComponentName printer = new ComponentName("gr.ixnoria.vivaprint", "gr.ixnoria.vivaprint.Print");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(printer);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(printer, launcher);

		app = new AppDriver();
		// A flight booked earlier, waiting to be paid in cash with its payment code.
		Store.Order flight = new FeedOrders(app.server).flight("6900000001", 120);
		MainActivity main = app.startToFeed();
		app.login("6900000001", "secret1");
		app.waitFor("the order's print button", () -> FeedOrders.row(app, main, "Athens") != null
				&& AppDriver.texts(FeedOrders.row(app, main, "Athens")).contains("Print"));
		FeedOrders.clickIn(app, FeedOrders.row(app, main, "Athens"), "Print");

		PayWithCashCodeActivity code = app.waitForScreen(PayWithCashCodeActivity.class);
		String shown = ((TextView) code.findViewById(R.id.cashCodeTxt)).getText().toString();
		assertEquals(flight.code, shown);
		// The expiry is compared at whole seconds: integer division drops the milliseconds of
		// paidUntil, e.g. 1234567 becomes 1234000.
		assertEquals(StaticValues.formattedDate(new Date(flight.paidUntil / 1000 * 1000)), ((TextView) code.findViewById(R.id.expDateTxt)).getText().toString());
		WalletSteps.tap(app, "Print");
		// The last recorded external intent is the one the Print tap just started.
		Intent print = app.external.get(app.external.size() - 1);
		assertEquals("gr.ixnoria.vivaprint", print.getComponent().getPackageName());
		Printable_GetRequest printed = new com.google.gson.Gson().fromJson(print.getStringExtra("printingData"), Printable_GetRequest.class);
		assertEquals(shown, printed.VivaPaymentsPaymentCode);
		assertTrue(printed.price, printed.price.contains("120"));
	}
}
