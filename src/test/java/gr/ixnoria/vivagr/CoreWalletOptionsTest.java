/*
 * Logs a customer in and uses the wallet options three ways: it opens the saved persons and comes
 * back, chooses the language again, and logs out. Choosing the language shows the choice on the
 * main screen and then the tutorial. The logout is checked on the client, in the server's call
 * list, by the toast, and by the server no longer knowing the old token. openOptions reaches the
 * options through the wallet menu's settings button.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ViewFlipper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import Statics.StaticValues;

import introView.IntroActivity;

@RunWith(RobolectricTestRunner.class)
public class CoreWalletOptionsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void theWalletOptionsOpenThePersonsResetTheLanguageAndLogOut() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.login("6900000001", "secret1");
		// Kept now because logout clears the current customer, and needed afterwards to check that
		// the server dropped that session.
		String token = StaticValues.mySession.currentCustomer.Token;

		openOptions(main);
		app.click("Family and friends");
		app.waitForScreen(SavedPersonsActivity.class);
		app.back();
		app.waitForScreen(WalletOptionsActivity.class);
		app.click("Country and language");
		app.waitFor("the language choice", () -> app.top() == main
				&& main.findViewById(R.id.countrySelectLayout).getVisibility() == View.VISIBLE);
		app.waitForText("Choose your language");
		app.click("English");
		app.click("Continue");
		// The tutorial is closed at once, after which the main screen must hide the country and
		// language panel.
		app.click(app.waitForScreen(IntroActivity.class).findViewById(R.id.closeBtn));
		app.waitFor("the feed", () -> app.top() == main && main.findViewById(R.id.countrySelectLayout).getVisibility() == View.GONE);

		openOptions(main);
		app.click("Log out");
		app.waitFor("the logout", () -> app.top() == main && StaticValues.mySession.currentCustomer == null
				&& app.server.calls().contains("customer_logout"));
		app.waitFor("the logout message", () -> ShadowToast.showedToast(main.getString(R.string.LogoutSuccessful)));
		assertNull(app.server.store.byToken(token));
		app.click(main.findViewById(R.id.walletIcon));
		// Once logged out, the wallet menu falls back to its first child.
		assertEquals(0, ((ViewFlipper) main.findViewById(R.id.walletFlipper)).getDisplayedChild());
	}

	void openOptions(MainActivity main) {
		app.click(main.findViewById(R.id.walletIcon));
		app.click(main.findViewById(R.id.settingsbtn));
		app.waitForScreen(WalletOptionsActivity.class);
	}
}
