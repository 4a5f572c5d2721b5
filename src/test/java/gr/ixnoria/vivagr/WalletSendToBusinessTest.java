/*
 * Sends 12 to a business by VAT number, first showing that a number failing the check digit is
 * refused on the same screen. It then pays 10 to the same business from the merchant payment
 * screen, where an order with its fee is created first. After each transfer it checks the
 * completion texts and both balances in the server's store.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.PayOutPayToBusinessActivity;
import balance.PayOutSendToBusinessAccountConfirmActivity;
import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletSendToBusinessTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void moneySentOrPaidToABusinessByItsCheckedVatNumberReachesItsWallet() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		WalletSteps.fromWalletMenu(app, "Send money");
		app.click("Send to a business");
		app.waitForScreen(PayOutPayToBusinessActivity.class);
		// 094019246 differs from the valid 094019245 only in its check digit.
		WalletSteps.enter(app, R.id.mainTxt, "094019246");
		WalletSteps.enter(app, R.id.amountTxt, "12");
		WalletSteps.tap(app, "Continue");
		assertTrue(WalletSteps.screen(app).contains("Invalid number"));

		WalletSteps.enter(app, R.id.mainTxt, "094019245");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(PayOutSendToBusinessAccountConfirmActivity.class);
		WalletSteps.waitForScreenText(app, "Cafe Plaka");
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.containsAll(List.of("12", "have been sent to", "Cafe Plaka", "094019245")));
		// 88.00 is 100.00 less the 12 sent; no fee is charged on this transfer.
		assertEquals(88.00, WalletSteps.wallet(app, "6900000001").balance, 0.001);
		// The business's third account gains the full 12, ending at 332.50.
		assertEquals(332.50, app.server.store.byPhone("6900000002", null).accounts.get(2).primary().balance, 0.001);
		WalletSteps.tap(app, "Done");
		app.waitFor("the main screen", () -> app.top() == app.main);

		// Paying a business by its VAT number, from the merchant payment screen: an order with its fee first.
		WalletSteps.fromWalletMenu(app, "Pay a merchant");
		app.waitForScreen(ScanBarcodeActivity.class);
		WalletSteps.tap(app, "Pay a merchant by ID");
		app.waitForScreen(PayOutPayToBusinessActivity.class);
		WalletSteps.enter(app, R.id.mainTxt, "094019245");
		WalletSteps.enter(app, R.id.amountTxt, "10");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(PayOutSendToBusinessAccountConfirmActivity.class);
		// The confirmation is read only after the server has received the order call and the
		// screen shows the fee-inclusive total.
		app.waitFor("the order's fee", () -> app.server.calls().contains("wallet_transfertomerchant_createorder")
				&& WalletSteps.screen(app).containsAll(List.of("Cafe Plaka", "20")));
		List<String> total = AppDriver.texts(app.top().findViewById(R.id.totalAmountChargedLayout));
		// The total charged is 10.20, shown as "10" and "20".
		assertTrue(total.toString(), total.containsAll(List.of("10", "20")));
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");
		app.waitForScreen(TransactionCompletedActivity.class);
		done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.containsAll(List.of("10", "have been paid to", "Cafe Plaka", "Give this confirmation code to the merchant")));
		// 88.00 less 10.20 leaves 77.80.
		assertEquals(77.80, WalletSteps.wallet(app, "6900000001").balance, 0.001);
		// The business gains only the 10 paid, from 332.50 to 342.50, so the 0.20 fee does not
		// reach it.
		assertEquals(342.50, app.server.store.byPhone("6900000002", null).accounts.get(2).primary().balance, 0.001);
	}
}
