/*
 * Resets a forgotten password by SMS code and proves the change with logins. A wrong phone and
 * e-mail pair is refused first; the right pair moves the flipper to the code page, where the code
 * is read back from the server's log by smsCode. A new password logs Maria in; after logging out,
 * the old password fails and the new one works.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ViewFlipper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class CoreForgotPasswordTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aNewPasswordSetWithTheSmsCodeLogsInAndReplacesTheOldOne() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.click(main.findViewById(R.id.walletIcon));
		app.click("Log in");
		app.waitForScreen(LoginActivity.class);
		app.click("Forgot your password?");
		ForgotPasswordActivity forgot = app.waitForScreen(ForgotPasswordActivity.class);
		ViewFlipper flipper = (ViewFlipper) forgot.findViewById(R.id.flipper);
		app.type(R.id.phoneNumberTxt, "6900000001");
		app.type(R.id.emailTxt, "nikos@example.com");
		app.click("Send code");
		// The phone exists, but with another e-mail; the server refuses the pair and the flipper
		// stays on its first page.
		app.waitForText("No account has this phone number and e-mail.");
		app.click("Return");
		app.type(R.id.emailTxt, "maria@example.com");
		app.click("Send code");
		// Pages: 0 phone and e-mail, 1 SMS code, 2 new password.
		app.waitFor("the code page", () -> flipper.getDisplayedChild() == 1);
		app.type(R.id.smsCodeTxt, smsCode("6900000001"));
		app.click("Continue");
		// Checked without a wait: a right code must move to page 2 at once.
		assertEquals(2, flipper.getDisplayedChild());
		app.type(R.id.newPasswordTxt, "maria2024");
		app.type(R.id.verifyPasswordTxt, "maria2024");
		app.click("Save password");
		// Saving the new password also logs in, so the session is filled with no separate login.
		app.waitFor("the main screen, logged in", () -> app.top() == main && StaticValues.mySession.isLoggedIn);
		assertEquals("Maria", StaticValues.mySession.currentCustomer.Name);

		// Logged out, the old password fails and the new one works.
		app.click(main.findViewById(R.id.walletIcon));
		app.click(main.findViewById(R.id.settingsbtn));
		app.waitForScreen(WalletOptionsActivity.class);
		app.click("Log out");
		app.waitFor("the logout", () -> app.top() == main && StaticValues.mySession.currentCustomer == null);
		app.click(main.findViewById(R.id.walletIcon));
		app.click("Log in");
		LoginActivity login = app.waitForScreen(LoginActivity.class);
		app.type(R.id.phoneNumberTxt, "6900000001");
		app.type(R.id.passwordTxt, "secret1");
		// Index 1 of "Log in" is the button; the same text appears elsewhere on the screen.
		app.click(AppDriver.viewWithText(login, "Log in", 1));
		app.waitForText("The phone number or the password is wrong.");
		app.click("Return");
		app.type(R.id.passwordTxt, "maria2024");
		app.click(AppDriver.viewWithText(login, "Log in", 1));
		app.waitFor("the main screen, logged in", () -> app.top() == main && StaticValues.mySession.isLoggedIn);
	}

	/** The code the stand-in SMS gateway wrote to the server's log for this phone. */
	String smsCode(String phone) {
		// Every log line is scanned and the last match kept, so a later SMS to the same phone
		// wins; with none, the assertion fails.
		String code = null;
		for (String line : app.server.log()) {
			Matcher m = Pattern.compile("sms to " + phone + ": your code is (\\d+)").matcher(line);
			if (m.find())
				code = m.group(1);
		}
		assertNotNull("an SMS to " + phone, code);
		return code;
	}
}
