/*
 * Logs in acting as a merchant account and checks that the wallet menu lists the merchant's
 * wallets with their balances and leaves out the personal main wallet. The test waits for one
 * wallet name, since the wallets load after the menu opens.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreWalletMenuTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aMerchantsWalletMenuListsTheMerchantsWalletsWithTheirBalances() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.login("6900000002", "secret2", "Cafe Plaka");
		app.click(main.findViewById(R.id.walletIcon));
		app.waitFor("the merchant's wallets", () -> AppDriver.texts(main.findViewById(R.id.walletFlipper)).contains("Cafe tips"));
		List<String> page = AppDriver.texts(main.findViewById(R.id.walletFlipper));
		// Balances show with a decimal comma, as in 320,5.
		assertTrue(page.toString(), page.contains("Merchant") && page.contains("Cafe") && page.contains("320,5") && page.contains("12"));
		assertTrue(page.toString(), !page.contains("Main wallet"));
	}
}
