/*
 * Logs in by country code, phone and password. The country dialog's list is scrolled to reach
 * Greece. A wrong password shows the server's error and leaves the session logged out. The right
 * one opens an account chooser that lists the personal and merchant accounts but not the reseller
 * one. Picking the personal account logs in with type 0, the login request carries country code
 * GR, and the wallet page then shows the account's name and balance.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class CoreLoginTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aWrongPasswordShowsTheServersErrorThenTheRightOneLetsTheCustomerPickAnAccount() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.click(main.findViewById(R.id.walletIcon));
		app.click("Log in");
		LoginActivity login = app.waitForScreen(LoginActivity.class);
		TextView code = (TextView) login.findViewById(R.id.countryCodeTxt);
		app.click(code);
		app.click("Cyprus");
		assertEquals("+357", code.getText().toString());
		app.click(code);
		// Greece lies further down the list: the user scrolls to it.
		ListView countries = (ListView) AppDriver.dialog().findViewById(R.id.list);
		// Greece is off the first screenful; scrolling a full list height and then idling lays out
		// its row before the tap.
		countries.scrollListBy(countries.getHeight());
		app.idle();
		app.click("Greece");
		assertEquals("+30", code.getText().toString());
		app.type(R.id.phoneNumberTxt, "6900000002");
		app.type(R.id.passwordTxt, "secret1");
		app.click(AppDriver.viewWithText(login, "Log in", 1));
		app.waitForText("The phone number or the password is wrong.");
		app.click("Return");
		// The error alone is not enough: the session must also stay logged out.
		assertFalse(StaticValues.mySession.isLoggedIn);

		app.type(R.id.passwordTxt, "secret2");
		app.click(AppDriver.viewWithText(login, "Log in", 1));
		// The merchant account's name marks the chooser as shown.
		app.waitForText("Cafe Plaka");
		// The chooser lists the personal and the merchant account; resellers log in through Switch account only.
		List<String> shown = app.shownTexts();
		assertTrue(shown.toString(), shown.contains("Georgiou Nikos"));
		assertFalse(shown.toString(), shown.contains("Kiosk Syntagma"));
		app.click("Georgiou Nikos");
		app.waitFor("the main screen", () -> app.top() == main && StaticValues.mySession.isLoggedIn);
		assertEquals(0, StaticValues.mySession.selectedAccount.Type);
		// Picking Greece must reach the request: the server log holds customer_login sent with
		// "CountryCode":"GR".
		assertTrue(app.server.log().stream().anyMatch(l -> l.contains("customer_login") && l.contains("\"CountryCode\":\"GR\"")));

		app.click(main.findViewById(R.id.walletIcon));
		ViewFlipper wallet = (ViewFlipper) main.findViewById(R.id.walletFlipper);
		// Page 1 of the wallet flipper is the logged-in wallet.
		assertEquals(1, wallet.getDisplayedChild());
		app.waitFor("the balance", () -> AppDriver.texts(wallet).contains("50"));
		List<String> page = AppDriver.texts(wallet);
		// The balance is split into views: "50" and ",00".
		assertTrue(page.toString(), page.contains("Personal") && page.contains(",00") && page.contains("Switch account"));
		assertTrue(page.toString(), page.contains("Nikos Georgiou"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.balanceLayout).getVisibility());
	}
}
