/*
 * Seeds the server's Store with two orders for one customer before the app starts, then, logged in
 * as a reseller, looks them up three ways: by a number that matches nothing, by the customer's
 * phone and by one order's code. The Store.Order and Store.Wallet objects are the ones the server
 * changes, so their status and balance fields are read directly after each payment. The cash
 * payment is settled against the kiosk wallet, which belongs to the account at index 1 of the
 * reseller's phone; the card payment goes through the add-card screens and leaves that wallet as
 * it was.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/**
 * A reseller collects a customer's orders from the left menu's "Pay with a code": an unknown code is refused; found
 * by the customer's phone, one order is paid in cash; found by its code, another is paid by card.
 */
@RunWith(RobolectricTestRunner.class)
public class PosPayWithCodeTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aResellerCollectsOrdersInCashAndByCard() throws Exception {
		app = new AppDriver();
		Store st = app.server.store;
		Store.Customer eleni = st.byPhone("6900000003", "GR");
		Store.Order ferry = st.addOrder(eleni, 5, 14.20, "Ferry Piraeus - Aegina", null, null);
		Store.Order topUp = st.addOrder(eleni, 4, 10.00, "Mobile top-up 10 EUR", null, null);
		Store.Wallet kiosk = st.byPhone("6900000002", "GR").accounts.get(1).primary();
		MainActivity main = app.startToFeed();
		PosSteps.loginAsReseller(app, main);

		app.openFromMenu("Pay with a code");
		app.waitForScreen(ResellerCustomerPayWithCodeActivity.class);
		// This number matches no phone and no order code, so the search ends at the
		// NoOrdersOnThisCode message.
		app.type(R.id.customerNumberTxt, "1000000999");
		app.click("Find orders");
		app.waitForText(main.getString(R.string.NoOrdersOnThisCode));
		app.click("Return");
		app.waitFor("the main screen", () -> app.top() == main);

		app.openFromMenu("Pay with a code");
		ResellerCustomerPayWithCodeActivity pay = app.waitForScreen(ResellerCustomerPayWithCodeActivity.class);
		app.type(R.id.customerNumberTxt, "6900000003");
		app.click("Find orders");
		app.waitForText("Mobile top-up 10 EUR");
		app.clickRow("Ferry Piraeus - Aegina");
		app.click("Continue");
		// The total is shown in two views, the euros with the sign and the cents with the comma,
		// so "€14" and ",20" join into "€14,20".
		assertEquals("€14,20", text(pay, R.id.totalPriceIntTxt) + text(pay, R.id.totalPriceDecimals));
		app.click("Pay");
		app.waitForText(main.getString(R.string.PleaseConfirmThatYouHaveReceivedCash));
		app.click("Continue");
		app.waitFor("the payment", () -> pay.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
		// No dialog may still be open after the cash payment completes.
		assertNull(AppDriver.dialog());
		assertEquals(2, ferry.status);
		// The cash payment leaves the kiosk wallet at 485.80, and ferry.status becomes 2, the same
		// value the card payment later waits for.
		assertEquals(485.80, kiosk.balance, 0.001);

		// The first Return leaves the success page and the second reaches the search form again.
		app.click("Return");
		app.click("Return");
		// The search uses the order's own code rather than the phone, and the list still shows the
		// top-up.
		app.type(R.id.customerNumberTxt, topUp.code);
		app.click("Find orders");
		app.waitForText("Mobile top-up 10 EUR");
		app.click("Continue"); // the order paid before is no longer picked
		app.waitForText(main.getString(R.string.OrderNotSelected));
		app.click("Return");
		app.clickRow("Mobile top-up 10 EUR");
		app.click("Continue");
		// The card option is chosen before Pay, so the payment goes to AddNewCardActivity instead
		// of the cash confirmation.
		app.click(pay.findViewById(R.id.cardLayout));
		app.click("Pay");
		app.waitForScreen(AddNewCardActivity.class);
		// Each "Save and verify" checks the current field and moves on: card number, expiry,
		// holder and CVV, then a last tap to save.
		WalletSteps.enter(app, R.id.cardNumberTxt, "5200828282828210");
		WalletSteps.tap(app, "Save and verify");
		// The expiry is set to month 10 of the year after next, which keeps it in the future on
		// any run date.
		app.click(app.top().findViewById(R.id.expDateTxt));
		((NumberPicker) AppDriver.dialog().findViewById(R.id.monthPick)).setValue(10);
		((NumberPicker) AppDriver.dialog().findViewById(R.id.yearPick)).setValue(Calendar.getInstance().get(Calendar.YEAR) + 2);
		app.click("OK");
		WalletSteps.tap(app, "Save and verify");
		WalletSteps.enter(app, R.id.cardholderTxt, "ELENI NIKOLAOU");
		WalletSteps.tap(app, "Save and verify");
		WalletSteps.enter(app, R.id.cvvTxt, "123");
		WalletSteps.tap(app, "Save and verify");
		WalletSteps.tap(app, "Save and verify");
		app.waitForScreen(ResellerCustomerPayWithCodeActivity.class);
		app.waitFor("the card payment", () -> topUp.status == 2 && pay.findViewById(R.id.successLayout).getVisibility() == View.VISIBLE);
		// A card payment does not touch the kiosk's cash balance; it stays at 485.80.
		assertEquals(485.80, kiosk.balance, 0.001);
		assertTrue(app.server.log().stream().anyMatch(l -> l.contains("paid at reseller Kiosk Syntagma by card")));
	}

	/**
	 * Reads the displayed text of a TextView by its id on the pay screen.
	 */
	static String text(ResellerCustomerPayWithCodeActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
