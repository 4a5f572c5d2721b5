package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		WalletSteps.enter(app, R.id.amountTxt, "20");
		WalletSteps.tap(app, "My Visa");
		// 1% of 20.00, at least 0.50.
		WalletSteps.waitForScreenText(app, "Your wallet will also be charged a fee of 0,50€.");
		WalletSteps.tap(app, "Continue");

		app.waitForScreen(PayOutSendToCreditCardConfirmActivity.class);
		List<String> confirm = WalletSteps.screen(app);
		assertTrue(confirm.toString(), confirm.containsAll(List.of("My Visa", "**** 1111", "20", "0", "50", "100")));
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.containsAll(List.of("20", "have been sent to", "My Visa", "**** 1111")));
		assertEquals(79.50, WalletSteps.wallet(app, "6900000001").balance, 0.001);
	}
}
