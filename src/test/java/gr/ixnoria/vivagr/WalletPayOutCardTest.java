/*
 * Pays out toward a saved, verified card twice. First it enters 57 to read the fee on the
 * confirmation screen, then goes back. Then it enters 9.95 and carries it through confirmation and
 * the password panel to completion. It checks the fee wording, the confirmation's split amounts,
 * the completion text, the card statement in the server log and the wallet balance kept in the
 * server's store.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.PayOutSendToCreditCardConfirmActivity;
import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletPayOutCardTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void payingOutToAnOwnVerifiedCardChargesTheAmountAndTheCommission() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		WalletSteps.fromWalletMenu(app, "Send money");
		app.click("Send to a card");
		WalletSteps.waitForScreenText(app, "My Visa");
		// A fee of 0.57 (0.57 * 100 is 56.99…) keeps its last cent on the confirmation.
		WalletSteps.enter(app, R.id.amountTxt, "57");
		WalletSteps.tap(app, "My Visa");
		WalletSteps.waitForScreenText(app, "Your wallet will also be charged a fee of 0,57€.");
		// The card row is kept so the wait after going back can tell a newly built list from this
		// one.
		View card = AppDriver.viewWithText(app.top(), "My Visa", 0);
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(PayOutSendToCreditCardConfirmActivity.class);
		// Only the fee layout's texts are read, where the amount is split into whole part "0" and
		// cents "57".
		List<String> fee = AppDriver.texts(app.top().findViewById(R.id.feeLayout));
		assertTrue(fee.toString(), fee.containsAll(List.of("0", "57")));
		app.back();
		// Waiting for a different view showing the card name ensures the list screen has been
		// rebuilt before the next amount is typed into it.
		app.waitFor("the cards listed again", () -> AppDriver.viewWithText(app.top(), "My Visa", 0) != null
				&& AppDriver.viewWithText(app.top(), "My Visa", 0) != card);

		// So does an amount of 9.95 (9.95 * 100 is 994.99…).
		WalletSteps.enter(app, R.id.amountTxt, "9.95");
		WalletSteps.tap(app, "My Visa");
		// 1% of 9.95, at least 0.50.
		WalletSteps.waitForScreenText(app, "Your wallet will also be charged a fee of 0,50€.");
		WalletSteps.tap(app, "Continue");

		app.waitForScreen(PayOutSendToCreditCardConfirmActivity.class);
		List<String> confirm = WalletSteps.screen(app);
		// 9.95 plus the 0.50 fee gives the 10.45 total, shown as "10" and "45".
		assertTrue(confirm.toString(), confirm.containsAll(List.of("My Visa", "**** 1111", "9", "95", "0", "50", "10", "45", "100")));
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.containsAll(List.of("9", "95", "have been sent to", "My Visa", "**** 1111")));
		assertTrue(app.server.log().contains("card statement **** 1111: credit of 9.95 EUR, pay out"));
		// The wallet is 10.45 below 100.00, the amount plus the minimum fee.
		assertEquals(89.55, WalletSteps.wallet(app, "6900000001").balance, 0.001);
	}
}
