/*
 * Drives two card sales through the app, with the PIN pad replaced by shadow device and socket
 * classes, so the app's reader link reaches a PinPad object the test controls and can make insert,
 * type, swipe and remove. Before the app starts, the pad is paired and loaded with the key files
 * the server derives from the pad's own certificates, which the sales need. Each sale runs the
 * same way: startSale picks the reader and charges, then waitForCardPrompt waits for that sale's
 * order and the reader's card prompt, and only then is a card presented. The second sale depends
 * on the first having returned to the customer screen through "New payment".
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.gesture.GestureOverlayView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import device.Keys;
import device.PinPad;
import device.PinPad.Card;
import device.ShadowPinPadDevice;
import device.ShadowPinPadSocket;
import evvavan.Evvavan_CustomerActivity;
import evvavan.Evvavan_ManagerActivity;
import evvavan.Evvavan_SignatureActivity;
import evvavan.Evvavan_SuccessActivity;
import hlp.EvvavanMessage;
import server.PosApi;
import server.Store;

/**
 * Card sale on the PIN pad, from the left menu of a merchant: a chip card with PIN whose chip rejects the host's
 * answer is declined and the reader's log is mailed; then a swiped card is approved, signed for, and its receipt
 * mailed. The reader charges each amount with its fee (the stand-in's data/pos.json), as the card host checks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { ShadowPinPadDevice.class, ShadowPinPadSocket.class })
public class PosCardSaleTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aDeclinedChipCardMailsTheLogThenASwipedCardIsSignedFor() throws Exception {
		app = new AppDriver();
		// The pad is built unloaded; the four certificate files it holds are read back so the
		// server can compute the matching key files, and the assertion makes sure the load
		// succeeded before any sale starts.
		PinPad pad = PinPad.make("Viva PED 0042", "PED00042");
		ShadowPinPadDevice.pair(pad);
		Map<String, byte[]> certificates = new HashMap<String, byte[]>();
		for (String f : new String[] { "prod-sign.crt", "terminal.crt", "temp-keyload.crt", "suggested-iksn.txt" })
			certificates.put(f, pad.file(f));
		assertTrue(pad.load(PosApi.keyFiles(app.server, certificates)));
		app.startToFeed();
		app.login("6900000002", "secret2", "Cafe Plaka");
		// The merchant's wallet is the primary wallet of the account at index 2; its balance is
		// compared only around the second sale.
		Store.Wallet cafe = app.server.store.byPhone("6900000002", "GR").accounts.get(2).primary();

		app.openFromMenu("Card sale");
		Evvavan_CustomerActivity sale = app.waitForScreen(Evvavan_CustomerActivity.class);
		startSale(sale, "12.50", "Lunch for two");
		// The count is 1 because this is the first order of the test; the second sale waits for 2.
		Evvavan_ManagerActivity manager = waitForCardPrompt(pad, 1);
		pad.insert(Card.chip("4111111111111111", "2812", "1234", Keys.sha256(Keys.bytes("a copied chip"))));
		app.waitForText(manager.getString(R.string.giveMposDeviceToCardOwner));
		pad.type("1234");
		// The app mirrors each digit typed on the pad into pinTxt, so four characters there mean
		// the whole PIN reached the app before enter is pressed.
		app.waitFor("the PIN digits", () -> ((TextView) manager.findViewById(R.id.pinTxt)).getText().length() == 4);
		pad.enter();
		app.waitForText("Payment failed");
		// The trimmed message is matched by containment against the pad's display, which must ask
		// for the card back before removal is simulated.
		app.waitFor("the reader to ask for the card", () -> pad.display().contains(EvvavanMessage.REMOVE_CARD.trim()));
		assertTrue(pad.shown().contains(EvvavanMessage.DECLINE));
		// The reader's log is awaited only after the card leaves the reader, with the failure
		// reason carried in the mailed line.
		pad.removeCard();
		app.waitFor("the reader's log mailed", () -> app.server.log().stream()
				.anyMatch(l -> l.startsWith("mail to log.recipient@mail.example") && l.contains("issuer authentication failed")));
		app.waitForText("New payment");
		app.click("New payment");
		app.waitForScreen(Evvavan_CustomerActivity.class);

		// The balance is captured here so that the check after approval covers only this sale's
		// 8.40, whatever the declined sale left behind.
		double before = cafe.balance;
		startSale(sale, "8.40", "Two coffees");
		// The second order makes two getorderfees calls in all; the wait compares with equality,
		// so any extra fee call would keep it waiting.
		waitForCardPrompt(pad, 2);
		pad.swipe(Card.stripe("5200828282828210", "2710", "101"));
		Evvavan_SignatureActivity sign = app.waitForScreen(Evvavan_SignatureActivity.class);
		app.click("OK"); // nothing signed yet: the pad stays
		assertTrue(app.top() == sign);
		draw((GestureOverlayView) sign.findViewById(R.id.gestures));
		app.click("OK");
		Evvavan_SuccessActivity done = app.waitForScreen(Evvavan_SuccessActivity.class);
		// The approval number shown to the customer is the value later matched in both the
		// server's approval line and the mailed receipt.
		String approval = ((TextView) done.findViewById(R.id.approvalNoTxt)).getText().toString().trim();
		assertTrue(app.server.log().stream().anyMatch(l -> l.contains("approved, card 520082******8210") && l.endsWith("approval " + approval)));
		// The merchant is credited exactly the sale amount, 8.40.
		assertEquals(before + 8.40, cafe.balance, 0.001);
		assertTrue(app.server.log().stream().anyMatch(l -> l.startsWith("pos: signature of payment")));

		// Ticking customerInfoCheck shows the name field and choosing sendEmailRd shows the mail
		// field; the receipt is checked only after "New payment" leaves the success screen.
		app.click(done.findViewById(R.id.customerInfoCheck));
		app.type(R.id.customersNameTxt, "Anna Kosta");
		app.click(done.findViewById(R.id.sendEmailRd));
		app.type(R.id.customersEmailTxt, "anna@example.com");
		app.click("New payment");
		app.waitForScreen(Evvavan_CustomerActivity.class);
		assertTrue(app.server.log().stream().anyMatch(l -> l.startsWith("mail to anna@example.com: receipt for Anna Kosta")
				&& l.contains("8.40 EUR") && l.contains("approval " + approval)));
	}

	/** Picks the paired reader, fills the amount form and charges. */
	void startSale(Evvavan_CustomerActivity sale, String amount, String description) {
		// The flipper's child 2 lists the card readers and child 3 is the amount form; waiting on
		// each keeps the clicks from landing on the wrong page.
		ViewFlipper pages = (ViewFlipper) sale.findViewById(R.id.mainFlipper);
		app.waitFor("the card readers", () -> pages.getDisplayedChild() == 2);
		app.click("Viva PED 0042");
		app.waitFor("the amount form", () -> pages.getDisplayedChild() == 3);
		app.type(R.id.amountTxt, amount);
		app.type(R.id.amountDescriptionTxt, description);
		app.click(sale.getString(R.string.ChargeCard));
	}

	/** Waits for the n-th order and the reader's request for a card. */
	Evvavan_ManagerActivity waitForCardPrompt(PinPad pad, int n) {
		Evvavan_ManagerActivity manager = app.waitForScreen(Evvavan_ManagerActivity.class);
		app.waitForText(manager.getString(R.string.InsertCard));
		// Orders are counted by the server's getorderfees calls, since each charge asks for its
		// fees once.
		app.waitFor("the order", () -> app.server.calls().stream().filter(c -> c.equals("getorderfees")).count() == n);
		app.waitFor("the reader to ask for the card", () -> pad.display().contains(EvvavanMessage.INSERT_CARD.trim()));
		return manager;
	}

	/** A signature: one stroke across the pad. */
	static void draw(GestureOverlayView pad) {
		// The stroke goes down at (20,60), makes twenty moves 10 ms apart, with x rising by 12 and
		// y stepping through 60 + (i % 5) * 9, then goes up at (260,60) at 220 ms; for example, i
		// = 3 gives (56,87) and i = 20 gives (260,60).
		long t = SystemClock.uptimeMillis();
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 60, 0));
		for (int i = 1; i <= 20; i++)
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20 + 12 * i, 60 + (i % 5) * 9, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 260, 60, 0));
	}
}
