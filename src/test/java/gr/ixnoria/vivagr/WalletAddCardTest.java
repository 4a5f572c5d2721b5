/*
 * Adds a card to the wallet end to end against the test server, walking the form one field per
 * step: a number that is rejected, then one that is accepted, an expiry picked in a dialog, the
 * holder, the CVV and a name. All four entries appear for review before the password is asked. The
 * server then charges the card between 1 and 2 euros. The test reads the cents of that charge from
 * the server log and enters them, first wrongly and then rightly, after which the card has state 1
 * and is listed under its name.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import balance.BalanceCardValidationActivity;
import server.Store;
import server.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletAddCardTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void anAddedCardIsVerifiedByTheChargedAmountAndListed() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000003", "secret3");
		WalletSteps.fromWalletMenu(app, "+ Add a new card");
		app.waitForScreen(AddNewCardActivity.class);

		WalletSteps.enter(app, R.id.cardNumberTxt, "4000056655665557");
		WalletSteps.tap(app, "Save and verify");
		app.waitForText("Invalid card number");
		app.click("Return");
		WalletSteps.enter(app, R.id.cardNumberTxt, "4000056655665556");
		WalletSteps.tap(app, "Save and verify");
		app.click(app.top().findViewById(R.id.expDateTxt));
		// Three years ahead keeps the expiry in the future whenever the test runs, and the review
		// shows it as 07/ and that year.
		int year = Calendar.getInstance().get(Calendar.YEAR) + 3;
		((NumberPicker) AppDriver.dialog().findViewById(R.id.monthPick)).setValue(7);
		((NumberPicker) AppDriver.dialog().findViewById(R.id.yearPick)).setValue(year);
		app.click("OK");
		WalletSteps.tap(app, "Save and verify");
		WalletSteps.enter(app, R.id.cardholderTxt, "ELENI NIKOLAOU");
		WalletSteps.tap(app, "Save and verify");
		WalletSteps.enter(app, R.id.cvvTxt, "123");
		WalletSteps.tap(app, "Save and verify");
		WalletSteps.enter(app, R.id.cardNameTxt, "Travel card");
		WalletSteps.tap(app, "Save and verify");
		assertTrue(WalletSteps.screen(app).containsAll(List.of("4000056655665556", "07/" + year, "ELENI NIKOLAOU", "Travel card")));
		WalletSteps.tap(app, "Save and verify");
		WalletSteps.enter(app, R.id.passwordTxt, "secret3");
		app.click("Continue");
		app.waitForText("between 1 and 2 €");
		app.click("OK");

		app.waitForScreen(BalanceCardValidationActivity.class);
		// Keeps only the two cent digits of the first logged charge on the card, e.g. "charge of
		// 1.37 EUR" gives 37; get() throws if no such line was logged.
		String charge = app.server.log().stream().filter(l -> l.startsWith("card statement **** 5556: charge of 1."))
				.findFirst().get().replaceAll(".*charge of 1\\.(\\d\\d) EUR.*", "$1");
		// Any other two digits make the wrong try; 98 is used only when the real charge is 1.99.
		WalletSteps.enter(app, R.id.amoundDecimalTxt, charge.equals("99") ? "98" : "99");
		WalletSteps.tap(app, "Verify");
		app.waitForText("The amount does not match the charge made to your card.");
		app.click("Return");
		WalletSteps.enter(app, R.id.amoundDecimalTxt, charge);
		WalletSteps.tap(app, "Verify");
		app.waitForText("The verification is complete.");
		app.click("Return");
		app.waitFor("the main screen", () -> app.top() == app.main);
		Store.Customer eleni = app.server.store.byPhone("6900000003", null);
		// The card at index 0 of the customer's wallet is checked for state 1 after the
		// verification.
		assertEquals(1, WalletApi.cards(eleni).get(0).state);

		WalletSteps.fromWalletMenu(app, "My cards");
		app.waitForScreen(CardListActivity.class);
		WalletSteps.waitForScreenText(app, "Travel card");
	}
}
