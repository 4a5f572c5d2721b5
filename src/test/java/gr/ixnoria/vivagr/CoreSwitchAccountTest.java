/*
 * Logs in a customer who holds a personal account and business accounts, then checks that Switch
 * account in the wallet menu asks for the password again. A wrong password is refused, and the
 * right one lists every account. Picking the reseller account changes the menu and wallet to the
 * reseller's and sets the selected type to 1. Picking the personal account sets type 0, and the
 * wallet shows the customer's name. The same password prompt is checked from the club news and
 * photos screens, whose wallet buttons open the same menu.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

@RunWith(RobolectricTestRunner.class)
public class CoreSwitchAccountTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void switchingAccountAsksThePasswordThenOffersEveryAccountAndActsForThePickedOne() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		app.login("6900000002", "secret2", "Georgiou Nikos");

		app.click(main.findViewById(R.id.walletIcon));
		app.click("Switch account");
		app.waitForText(main.getString(R.string.askPasswordString));
		app.type(R.id.passwordTxt, "secret3");
		app.click("Continue");
		app.waitForText("The phone number or the password is wrong.");
		app.click("Return");
		// The error closes back to the main screen without switching account.
		app.waitFor("the main screen", () -> app.top() == main);

		app.click(main.findViewById(R.id.walletIcon));
		app.click("Switch account");
		app.type(R.id.passwordTxt, "secret2");
		app.click("Continue");
		app.waitForScreen(SwitchAccActivity.class);
		app.waitForText("Kiosk Syntagma");
		// The list holds the personal and merchant accounts as well as the reseller one.
		List<String> shown = app.shownTexts();
		assertTrue(shown.toString(), shown.contains("Georgiou Nikos") && shown.contains("Cafe Plaka"));
		app.clickRow("Kiosk Syntagma");
		app.waitFor("the main screen as the reseller", () -> app.top() == main
				&& AppDriver.textsIn(main.findViewById(R.id.menuContents)).contains("Reseller home"));
		assertEquals(1, StaticValues.mySession.selectedAccount.Type);

		// The wallet menu shows the reseller's wallet, fetched for the reseller account.
		app.click(main.findViewById(R.id.walletIcon));
		// Waits for the balance 500 because the wallet is fetched after the switch; the account
		// type label shows alongside it.
		app.waitFor("the reseller's wallet", () -> AppDriver.texts(main.findViewById(R.id.walletFlipper)).contains("500"));
		assertTrue(AppDriver.texts(main.findViewById(R.id.walletFlipper)).contains("Reseller"));

		// Back to the personal account: the wallet menu reads the customer's own name.
		app.click("Switch account");
		app.type(R.id.passwordTxt, "secret2");
		app.click("Continue");
		app.waitForScreen(SwitchAccActivity.class);
		app.waitForText("Georgiou Nikos");
		app.clickRow("Georgiou Nikos");
		app.waitFor("the main screen as the customer", () -> app.top() == main && StaticValues.mySession.selectedAccount.Type == 0);
		app.click(main.findViewById(R.id.walletIcon));
		// List.contains matches whole texts, so "50" is the personal balance and cannot match the
		// reseller's "500".
		app.waitFor("the balance", () -> AppDriver.texts(main.findViewById(R.id.walletFlipper)).contains("50"));
		List<String> page = AppDriver.texts(main.findViewById(R.id.walletFlipper));
		// The wallet shows the name first-name first, while the account list showed it surname
		// first.
		assertTrue(page.toString(), page.contains("Nikos Georgiou"));

		// The club's news and photos screens carry the same wallet menu, and switching there asks the password too.
		app.click(main.findViewById(R.id.BtnSlide)); // closes the wallet menu
		app.openFromMenu("Club news");
		PaoNewsActivity news = app.waitForScreen(PaoNewsActivity.class);
		// Waits until no dialog is showing before touching the screen.
		app.waitFor("the news", () -> AppDriver.dialog() == null);
		app.click(news.findViewById(R.id.walletBtn));
		app.click("Switch account");
		app.waitForText(main.getString(R.string.askPasswordString));
		app.click("Cancel");
		// The first press closes the open wallet menu, and the second shows the screen's choices
		// that include Photos.
		app.click(news.findViewById(R.id.backBtn)); // closes the wallet menu
		app.click(news.findViewById(R.id.backBtn));
		app.click("Photos");
		PaoPhotosActivity photos = app.waitForScreen(PaoPhotosActivity.class);
		app.waitFor("the tournaments", () -> AppDriver.dialog() == null);
		app.click(photos.findViewById(R.id.walletBtn));
		app.click("Switch account");
		app.type(R.id.passwordTxt, "secret2");
		app.click("Continue");
		app.waitForScreen(SwitchAccActivity.class);
		app.waitForText("Kiosk Syntagma");
	}
}
