/*
 * Walks a new phone number through registration: it enters and confirms the number, fills in the
 * customer details, has a wrong SMS code refused and then the real one accepted. After that the
 * session must be logged in and the server's store must hold the customer. The customer then logs
 * out from the wallet options and logs in again with the chosen password. The server's call list
 * must show that this login came after the registration completed. smsCode reads the code from the
 * server log, so it can only succeed once the server has sent it.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class CoreRegistrationTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aNewCustomerRegistersWithTheSmsCodeIsLoggedInAndCanLogInAgain() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.click(main.findViewById(R.id.walletIcon));
		app.click("Register");
		app.waitForScreen(RegistrationActivity.class);
		app.type(R.id.enterNumber, "6912345678");
		app.click("Next");
		app.waitForText("6912345678");
		app.click("Yes");
		app.waitForScreen(RegistrationCustomerInfoActivity.class);
		// Read once the details screen is shown, by which point the code is expected in the server
		// log.
		String code = smsCode("6912345678");

		app.type(R.id.firstNameTxt, "Anna");
		app.type(R.id.lastNameTxt, "Dimou");
		app.type(R.id.emailTxt, "anna@example.com");
		app.type(R.id.passwordTxt, "annapass");
		app.type(R.id.confirmPasswordTxt, "annapass");
		app.click("Terms of use");
		WebViewActivity terms = app.waitForScreen(WebViewActivity.class);
		assertEquals(app.server.base() + "terms.html", shadowOf((WebView) terms.findViewById(R.id.webView)).getLastLoadedUrl());
		app.back();
		// A wrong code is refused by the server; the one the SMS brought completes the registration.
		app.type(R.id.enterConfirmationCode, code.equals("0000") ? "1111" : "0000");
		app.click(app.top().findViewById(R.id.termsCheck));
		app.click("Register");
		app.waitForText("The code is not the one we sent to 6912345678.");
		app.click("Return");
		app.type(R.id.enterConfirmationCode, code);
		app.click("Register");
		app.waitFor("the main screen, logged in", () -> app.top() == main && StaticValues.mySession.isLoggedIn);
		assertEquals("Anna", StaticValues.mySession.currentCustomer.Name);
		assertNotNull(app.server.store.byPhone("6912345678", "GR"));

		// The new customer logs out and in again with the password chosen.
		app.click(main.findViewById(R.id.walletIcon));
		app.click(main.findViewById(R.id.settingsbtn));
		app.waitForScreen(WalletOptionsActivity.class);
		app.click("Log out");
		app.waitFor("the logout", () -> app.top() == main && StaticValues.mySession.currentCustomer == null
				&& app.server.calls().contains("customer_logout"));
		app.login("6912345678", "annapass");
		assertEquals("6912345678", StaticValues.mySession.currentCustomer.PhoneNumber);
		// lastIndexOf picks the latest login, and it must come after the registration_complete
		// call recorded in the same list.
		assertTrue(app.server.calls().lastIndexOf("customer_login") > app.server.calls().indexOf("registration_complete"));
	}

	/** The code the stand-in SMS gateway wrote to the server's log for this phone. */
	String smsCode(String phone) {
		String code = null;
		// Every log line is scanned and each match overwrites the last, so the latest line wins;
		// lines with codes 1234 then 5678 give 5678.
		for (String line : app.server.log()) {
			Matcher m = Pattern.compile("sms to " + phone + ": your code is (\\d+)").matcher(line);
			if (m.find())
				code = m.group(1);
		}
		// Fails with a message naming the phone if no line matched.
		assertNotNull("an SMS to " + phone, code);
		return code;
	}
}
