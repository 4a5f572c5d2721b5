/*
 * Drives the app from login through a wallet pay-out to a saved, verified bank account, then
 * checks the completion screen, the wallet balance held by the test server's store and the
 * server's log of the bank-side transfer. The test builds its own driver, which the @After hook
 * stops, so each run starts from a fresh app and server.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.PayOutSendToBankAccountConfirmActivity;
import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletPayOutBankTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void payingOutToAnOwnVerifiedBankAccountChargesTheAmountAndTheFee() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		WalletSteps.fromWalletMenu(app, "Send money");
		app.click("Send to a bank account");
		WalletSteps.waitForScreenText(app, "Salary account");
		// 16.40 * 100 is 1639.99…: the whole 16.40 goes out all the same.
		WalletSteps.enter(app, R.id.amountTxt, "16.40");
		WalletSteps.tap(app, "Salary account");
		WalletSteps.waitForScreenText(app, "Your wallet will also be charged a fee of 0,80€.");
		WalletSteps.tap(app, "Continue");

		app.waitForScreen(PayOutSendToBankAccountConfirmActivity.class);
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		// The account's name, then its IBAN, as the other transfers show name then number.
		int name = done.indexOf("Salary account"), iban = done.indexOf("GR1601101250000000012300695");
		// The completion screen shows the amount as separate whole and cent texts ("16" and "40"),
		// and the IBAN must be the text right after the account name, so the two are adjacent in
		// text order.
		assertTrue(done.toString(), done.containsAll(List.of("16", "40")) && name >= 0 && iban == name + 1);
		// 82.80 is 17.20 below 100.00: the 16.40 sent plus the 0.80 fee.
		assertEquals(82.80, WalletSteps.wallet(app, "6900000001").balance, 0.001);
		// The server's bank statement records exactly 16.40, so no cent is lost between the typed
		// amount and the transfer.
		assertTrue(app.server.log().contains("bank statement GR1601101250000000012300695: transfer of 16.40 EUR from the wallet"));
	}
}
