/*
 * Sends 15.50 to a phone that has a wallet and checks both balances. It then sends 5 to a phone
 * with none, accepts the offered invitation, and checks the SMS intent handed to the system and
 * that nothing was charged.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.PayOutSendToWalletAccountConfirmActivity;
import velriTor.TransactionCompletedActivity;

@RunWith(RobolectricTestRunner.class)
public class WalletSendToPersonTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aWalletHolderReceivesTheMoneyAndAnUnknownPhoneIsOfferedAnInvitation() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		WalletSteps.fromWalletMenu(app, "Send to a person");
		WalletSteps.enter(app, R.id.amountTxt, "15.50");
		WalletSteps.enter(app, R.id.phoneNumberTxt, "6900000002");
		WalletSteps.enter(app, R.id.descriptionTxt, "Dinner");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(PayOutSendToWalletAccountConfirmActivity.class);
		WalletSteps.waitForScreenText(app, "Nikos Georgiou");
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");

		app.waitForScreen(TransactionCompletedActivity.class);
		List<String> done = WalletSteps.screen(app);
		assertTrue(done.toString(), done.containsAll(List.of("15", "50", "Nikos Georgiou", "6900000002", "We will let Nikos Georgiou know.")));
		// 100.00 less 15.50 is 84.50, with no fee.
		assertEquals(84.50, WalletSteps.wallet(app, "6900000001").balance, 0.001);
		// The recipient gains exactly 15.50, ending at 65.50.
		assertEquals(65.50, WalletSteps.wallet(app, "6900000002").balance, 0.001);
		WalletSteps.tap(app, "Done");
		app.waitFor("the main screen", () -> app.top() == app.main);

		WalletSteps.fromWalletMenu(app, "Send to a person");
		WalletSteps.enter(app, R.id.amountTxt, "5");
		WalletSteps.enter(app, R.id.phoneNumberTxt, "6999999999");
		WalletSteps.tap(app, "Continue");
		app.waitForScreen(PayOutSendToWalletAccountConfirmActivity.class);
		WalletSteps.tap(app, "Confirm");
		WalletSteps.confirmWithPassword(app, "secret1");
		// The missing wallet is only reported after the password is confirmed.
		app.waitForText("No wallet was found for this number.");
		app.click("Yes");
		// The last intent the driver captured for outside apps is the SMS invitation.
		Intent sms = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:6999999999", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("wants to send you money"));
		// The balance is unchanged at 84.50, so the failed send charged nothing.
		assertEquals(84.50, WalletSteps.wallet(app, "6900000001").balance, 0.001);
	}
}
