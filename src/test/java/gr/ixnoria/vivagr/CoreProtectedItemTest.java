/*
 * Drives the app to check that the Refill code menu item asks a logged-out user to log in, refuses
 * a wrong password with an error dialog, and opens the refill screen only for the logged-in
 * customer's own password.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreProtectedItemTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aPasswordProtectedMenuItemOpensItsScreenOnlyAfterTheRightPassword() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		// Logged out, the item asks the user to log in, not for a password.
		app.openFromMenu("Refill code");
		app.waitForText(main.getString(R.string.YouMustBeLoggedInToBookBuyCheckYourPersonalDetails));
		app.click("Cancel");
		// Cancel must close the dialog and leave the main screen on top, with nothing opened
		// behind it.
		assertTrue(app.top() == main && AppDriver.dialog() == null);
		app.login("6900000001", "secret1");

		app.openFromMenu("Refill code");
		app.waitForText(main.getString(R.string.askPasswordString));
		app.type(R.id.passwordTxt, "secret2");
		app.click("Continue");
		app.waitForText("The phone number or the password is wrong.");
		app.click("Return");
		// Returning from the wrong-password error lands back on the main screen, not on the refill
		// screen.
		assertTrue(app.top() == main);

		app.openFromMenu("Refill code");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForScreen(RefillBalanceActivity.class);
	}
}
