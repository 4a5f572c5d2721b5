/*
 * Redeems e-money codes on the add-funds screen for a third customer. An unknown code is refused
 * with the balance untouched, and a valid one completes the transaction and raises the balance
 * held by the server's store.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.PayIneMoneyActivity;
import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletVoucherTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aValidVoucherRaisesTheBalanceAndAnUnknownOneIsRefused() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000003", "secret3");
		WalletSteps.fromWalletMenu(app, "Add funds");
		app.click("E-money code");
		app.waitForScreen(PayIneMoneyActivity.class);

		WalletSteps.enter(app, R.id.mainTxt, "9999888877776666");
		WalletSteps.tap(app, "Continue");
		app.waitForText("This e-money code is not valid.");
		app.click("Return");
		// The refusal leaves the balance at 5.00.
		assertEquals(5.00, WalletSteps.wallet(app, "6900000003").balance, 0.001);

		WalletSteps.enter(app, R.id.mainTxt, "4321876509871234");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(TransactionCompletedActivity.class);
		assertTrue(WalletSteps.screen(app).contains("Your balance has been updated."));
		// The valid code adds 20.00, taking the balance from 5.00 to 25.00.
		assertEquals(25.00, WalletSteps.wallet(app, "6900000003").balance, 0.001);
	}
}
