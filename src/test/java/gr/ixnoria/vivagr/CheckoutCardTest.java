package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** A ferry from the feed paid by card: a card must be picked, a declined card fails the payment, a good one completes it. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutCardTest {
	AppDriver app;
	long lastPress;

	@After
	public void stop() {
		app.stop();
	}

	/** Taps "Pay now" as a user does, not twice within a second (the screen ignores a second tap that fast). */
	void payNow() {
		app.waitFor("a moment", () -> System.currentTimeMillis() - lastPress > 1100);
		app.click("Pay now");
		lastPress = System.currentTimeMillis();
	}

	@Test
	public void aFerryPaidByCardFailsWithADeclinedCardThenCompletes() throws Exception {
		app = new AppDriver();
		Store.Order ferry = new FeedOrders(app.server).ferry("6900000001", 60);
		MainActivity main = app.startToFeed();
		app.login("6900000001", "secret1");
		app.waitFor("the ferry", () -> FeedOrders.row(app, main, "Piraeus") != null);
		FeedOrders.clickIn(app, FeedOrders.row(app, main, "Piraeus"), main.getString(R.string.payOnline));
		CheckoutActivity checkout = app.waitForScreen(CheckoutActivity.class);
		app.waitFor("the price", () -> AppDriver.dialog() == null && CheckoutBalanceTest.total(checkout).equals("€ 61,00"));
		app.click((CheckBox) checkout.findViewById(R.id.termsCh));

		app.click("Card");
		app.waitForText("Old Mastercard");
		payNow();
		app.waitForText(checkout.getString(R.string.SelectCardToPayOrAddANewCardAndTrySAgain));
		app.click("Return");

		// The card on file that was never verified is declined: the payment fails and the order still waits.
		app.click("Old Mastercard");
		payNow();
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText(checkout.getString(R.string.PaymentFailed));
		assertEquals(0, ferry.status);
		assertEquals(3, ferry.commitStatus);
		app.click("Return");

		app.click("My Visa");
		payNow();
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText(checkout.getString(R.string.OrderCompleteDescription));
		assertEquals(2, ferry.status);
		assertTrue(app.server.log().toString(), app.server.log().contains("card statement **** 1111: €61.00 Ferry Piraeus - Naxos, 1 passenger"));
		assertEquals(100.0, ferry.customer.personal().primary().balance, 0.001);
		app.click("OK");
		app.waitFor("the feed", () -> app.top() == main);
	}
}
