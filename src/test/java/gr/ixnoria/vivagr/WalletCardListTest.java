/*
 * Deletes a saved card from the card list by a long press. After a wrong password the server still
 * holds both cards. With the right password only that card goes: one card is left on the server
 * and the other card is still shown.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cards.CardLayout;
import server.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletCardListTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aCardIsDeletedFromTheListOnlyWithTheRightPassword() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		WalletSteps.fromWalletMenu(app, "My cards");
		app.waitForScreen(CardListActivity.class);
		WalletSteps.waitForScreenText(app, "Old Mastercard");
		assertTrue(WalletSteps.screen(app).contains("My Visa"));

		longPress("Old Mastercard");
		app.waitForText("Do you want to delete the card \"Old Mastercard\"");
		app.click("Yes");
		WalletSteps.enter(app, R.id.passwordTxt, "secret2");
		app.click("Continue");
		app.waitForText("The password is wrong.");
		app.click("Return");
		assertEquals(2, WalletApi.cards(app.server.store.byPhone("6900000001", null)).size());

		longPress("Old Mastercard");
		app.click("Yes");
		WalletSteps.enter(app, R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitFor("the list without the card", () -> !WalletSteps.screen(app).contains("Old Mastercard")
				&& WalletSteps.screen(app).contains("My Visa"));
		assertEquals(1, WalletApi.cards(app.server.store.byPhone("6900000001", null)).size());
	}

	/**
	 * Long-presses the card's whole layout rather than its label, climbing parents from the text
	 * until a CardLayout is reached, then idles the app so the delete dialog can show.
	 */
	private void longPress(String cardName) {
		View v = AppDriver.viewWithText(app.top(), cardName, 0);
		while (!(v instanceof CardLayout))
			v = (View) v.getParent();
		v.performLongClick();
		app.idle();
	}
}
