/*
 * Creates two pay-in codes from the wallet's Add funds menu, one for cash and one for e-banking,
 * and checks the screen text against the server log. For cash, 8.20 gives a code of the form 3000
 * 0000 and four digits, with a 1.00 fee. For e-banking, 33.30 shows a 0.50 fee and a 32,8 credit
 * both before and after paying.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletPayInCodeTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void cashAndEbankingPayInsShowTheirPaymentCodeAndFee() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");

		WalletSteps.fromWalletMenu(app, "Add funds");
		app.click("Pay with cash");
		// Amounts whose hundredfold falls just short of a whole number (8.20 * 100 is 819.99…) keep their last cent.
		WalletSteps.enter(app, R.id.amountTxt, "8.20");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		// The code is the text just before the confirmation message in screen order; if the
		// message were missing, indexOf gives -1 and get(-2) throws.
		String code = done.get(done.indexOf("Payment code created for €8,20\nAn additional fee may apply.") - 1);
		assertTrue(done.toString(), code.matches("3000 0000 \\d{4}"));
		assertTrue(app.server.log().contains("pay-in code " + code.replace(" ", "") + ": 8.20 EUR, fee 1.00 EUR"));
		WalletSteps.tap(app, "Done");
		app.waitFor("the main screen", () -> app.top() == app.main);

		WalletSteps.fromWalletMenu(app, "Add funds");
		app.click("Pay via e-banking");
		WalletSteps.enter(app, R.id.amountTxt, "33.30");
		WalletSteps.waitForScreenText(app, "Your wallet will be credited with 32,8 € after a fee of 0,5 €.");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(TransactionCompletedActivity.class);
		done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.contains("Payment code created for €33,30\nYour wallet will be credited with 32,8 € after a fee of 0,5 €."));
		// On the e-banking screen the code sits two texts before the instruction line.
		code = done.get(done.indexOf("Use the code above to pay at a pay point.") - 2);
		// The log names the code without the spaces the screen shows it with.
		assertTrue(app.server.log().contains("pay-in code " + code.replace(" ", "") + ": 33.30 EUR, fee 0.50 EUR"));
	}
}
