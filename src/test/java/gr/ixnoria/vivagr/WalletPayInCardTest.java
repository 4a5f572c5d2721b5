/*
 * Pays 19.99 into the wallet from a verified card and checks the figures at each stage: the credit
 * shown before paying, the completed screen, the card statement in the server log, the stored
 * balance and the wallet menu. The commission is 0.30, so 19.69 is credited and the balance goes
 * from 100 to 119.69.
 */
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
		// 19.99 * 100 is 1998.9999…: the card is charged the whole 19.99 all the same.
		WalletSteps.enter(app, R.id.amountTxt, "19.99");
		WalletSteps.tap(app, "My Visa");
		// 1.5% of 19.99, at least 0.30: 0.30.
		WalletSteps.waitForScreenText(app, "Your wallet will be credited with 19,69");
		WalletSteps.tap(app, "Continue");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		// The amount is shown as whole euros and cents in separate texts, so 19 and 99 are looked
		// for apart.
		assertTrue(done.toString(), done.contains("19") && done.contains("99") && done.contains("Your balance has been updated."));
		assertTrue(app.server.log().contains("card statement **** 1111: charge of 19.99 EUR, pay in"));
		assertEquals(119.69, WalletSteps.wallet(app, "6900000001").balance, 0.001);
		WalletSteps.tap(app, "Done");
		app.waitFor("the main screen", () -> app.top() == app.main);
		app.click(app.main.findViewById(R.id.walletIcon));
		// The menu shows the balance as whole euros and a comma-led cents part, here 119 and ,69,
		// and both must appear.
		app.waitFor("the new balance in the wallet menu", () -> AppDriver.texts(app.main.findViewById(R.id.balanceLayout)).contains("119")
				&& AppDriver.texts(app.main.findViewById(R.id.balanceLayout)).contains(",69"));
	}
}
