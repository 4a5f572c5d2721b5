/*
 * Opens the refill code from the menu behind a password check, then checks that the code shown is
 * ten digits and that its expiry date is two days from now before tapping Done back to the main
 * screen.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class WalletRefillCodeTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theRefillCodeBehindThePasswordIsValidForTwoDays() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Refill code");
		WalletSteps.enter(app, R.id.passwordTxt, "secret1");
		app.click("Continue");
		RefillBalanceActivity refill = app.waitForScreen(RefillBalanceActivity.class);
		String code = ((TextView) refill.findViewById(R.id.cashCodeTxt)).getText().toString();
		// The pattern requires exactly ten digits and nothing else.
		assertTrue(code, code.matches("\\d{10}"));
		String until = ((TextView) refill.findViewById(R.id.expDateTxt)).getText().toString();
		// 48 * 3600000 ms is 172,800,000 ms, two days from the moment of the check.
		String expected = StaticValues.formattedDate(new Date(System.currentTimeMillis() + 48 * 3600000L));
		// Only the text before each string's first comma is compared, so whatever the format puts
		// after it may differ between the expected and shown dates.
		assertEquals(expected.substring(0, expected.indexOf(',')), until.substring(0, until.indexOf(',')));
		WalletSteps.tap(app, "Done");
		app.waitFor("the main screen", () -> app.top() == app.main);
	}
}
