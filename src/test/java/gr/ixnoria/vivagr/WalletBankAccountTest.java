/*
 * Adds a bank account from the send-to-bank screen and verifies it by the small deposit the test
 * server makes. The screen first asks for a verified account. An IBAN the server rejects brings
 * "Check the IBAN and try again.", and a second one, typed with spaces, is saved after the
 * password. The account's row is then opened for validation, and the deposited cents are read from
 * the server log and entered. Afterwards the account has state 1, the screen offers no Verify and
 * the prompt to verify an account is gone.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.BalanceAccountValidationActivity;
import balance.BankAccountListItemBalance;
import balance.PayOutSendToBankAccountActivity;
import bankAccounts.AddNewBankAccount;
import server.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletBankAccountTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void anAddedBankAccountIsVerifiedByTheDepositedAmount() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000003", "secret3");
		WalletSteps.fromWalletMenu(app, "Send money");
		app.click("Send to a bank account");
		app.waitForScreen(PayOutSendToBankAccountActivity.class);
		WalletSteps.waitForScreenText(app, "You have to verify at least one bank account.");
		WalletSteps.tap(app, "Add a bank account");
		app.waitForScreen(AddNewBankAccount.class);
		WalletSteps.enterIn(app, R.id.bankAccNumberTxt, "GR280260025000000000000123");
		WalletSteps.enterIn(app, R.id.bankBeneficiaryTxt, "Eleni Nikolaou");
		WalletSteps.enterIn(app, R.id.friendlyNameTxt, "Savings");
		WalletSteps.tap(app, "Save");
		WalletSteps.confirmWithPassword(app, "secret3");
		app.waitForText("Check the IBAN and try again.");
		app.click("Return");
		// Typed in groups of four; the log lines matched below name the same account without
		// spaces.
		WalletSteps.enterIn(app, R.id.bankAccNumberTxt, "GR27 0260 0250 0000 0000 0001 23");
		WalletSteps.tap(app, "Save");
		WalletSteps.confirmWithPassword(app, "secret3");
		app.waitForText("Your bank account has been added.");
		app.click("Return");

		app.waitForScreen(PayOutSendToBankAccountActivity.class);
		WalletSteps.waitForScreenText(app, "Savings");
		View row = AppDriver.viewWithText(app.top(), "Savings", 0);
		// Climbs from the text to its list row, since the status button is found inside the row; a
		// text outside such a row climbs past the root and ends in an exception.
		while (!(row instanceof BankAccountListItemBalance))
			row = (View) row.getParent();
		app.click(row.findViewById(R.id.flatStatusBtn));
		app.waitForScreen(BalanceAccountValidationActivity.class);
		// Waits for the deposit line first, because the read below takes the first match with
		// get() and would throw if none were logged yet.
		app.waitFor("the deposit", () -> app.server.log().stream().anyMatch(l -> l.startsWith("bank statement GR270260025000000000000123: deposit")));
		// Keeps the two cent digits, e.g. "deposit of 0.42 EUR" gives 42; a line that does not
		// match the pattern is left whole by replaceAll and would be entered as it is.
		String cents = app.server.log().stream().filter(l -> l.startsWith("bank statement GR270260025000000000000123: deposit"))
				.findFirst().get().replaceAll(".*deposit of 0\\.(\\d\\d) EUR.*", "$1");
		WalletSteps.enter(app, R.id.amoundDecimalTxt, cents);
		WalletSteps.tap(app, "Verify");
		app.waitForText("The verification is complete.");
		app.click("Return");

		app.waitForScreen(PayOutSendToBankAccountActivity.class);
		app.waitFor("the verified account to choose", () -> !WalletSteps.screen(app).contains("Verify"));
		assertEquals(1, WalletApi.bankAccounts(app.server.store.byPhone("6900000003", null)).get(0).state);
		assertTrue(WalletSteps.screen(app).contains("Savings"));
		assertFalse(WalletSteps.screen(app).contains("You have to verify at least one bank account."));
	}
}
