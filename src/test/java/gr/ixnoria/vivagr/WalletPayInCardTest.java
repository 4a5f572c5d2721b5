package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.PayInChargeCardActivity;
import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletPayInCardTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void payingInFromAVerifiedCardCreditsTheAmountLessTheCommission() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		WalletSteps.fromWalletMenu(app, "Add funds");
		app.click("Charge a card");
		app.waitForScreen(PayInChargeCardActivity.class);
		WalletSteps.waitForScreenText(app, "My Visa");
		WalletSteps.enter(app, R.id.amountTxt, "25");
		WalletSteps.tap(app, "My Visa");
		// 1.5% of 25.00, at least 0.30: 0.38.
		WalletSteps.waitForScreenText(app, "Your wallet will be credited with 24,62");
		WalletSteps.tap(app, "Continue");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.contains("25") && done.contains("00") && done.contains("Your balance has been updated."));
		assertEquals(124.62, WalletSteps.wallet(app, "6900000001").balance, 0.001);
		WalletSteps.tap(app, "Done");
		app.waitFor("the main screen", () -> app.top() == app.main);
		app.click(app.main.findViewById(R.id.walletIcon));
		app.waitFor("the new balance in the wallet menu", () -> AppDriver.texts(app.main.findViewById(R.id.balanceLayout)).contains("124")
				&& AppDriver.texts(app.main.findViewById(R.id.balanceLayout)).contains(",62"));
	}
}
