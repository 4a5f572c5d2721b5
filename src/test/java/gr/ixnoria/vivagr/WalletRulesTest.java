/*
 * Checks single rules in isolation without logging in: card number and VAT number validation, the
 * business payment screen surviving recreation, amount parsing and formatting in the money
 * widgets, accent removal for the contact search, and how card rows react to their verification
 * state. The shared plain activity serves as the context the widgets are built with, and the small
 * helpers build a card object and read a view's text.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import Statics.StaticValues;
import balance.CardListItemBalance;
import balance.PayOutPayToBusinessActivity;
import cards.CreditCardObj;
import velriTor.EdittextMoneyLayout;
import velriTor.TextfieldMoneyLayout;
import velriTor.TextfieldMoneySmallLayout;

/** The rules the wallet's jobs rest on, without starting the app. */
@RunWith(RobolectricTestRunner.class)
public class WalletRulesTest {
	/**
	 * JUnit makes a new test instance per test, so each test gets its own set-up activity.
	 */
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void aCardNumberMustPassTheLuhnCheck() {
		AddNewCardActivity add = Robolectric.buildActivity(AddNewCardActivity.class).get();
		assertTrue(add.checkLuhn("4111111111111111"));
		// Each valid number fails once only its last (check) digit is changed, as in
		// 4111111111111112.
		assertTrue(add.checkLuhn("79927398713"));
		assertFalse(add.checkLuhn("4111111111111112"));
		assertFalse(add.checkLuhn("5555555555554445"));
	}

	@Test
	public void aVatNumberHasNineDigitsTheLastOneCheckingTheOthers() {
		// Under the usual Greek VAT check (the first eight digits weighted 256, 128 and so on down
		// to 2, the sum taken mod 11 then mod 10), 094019245 sums to 1512 and 1512 mod 11 is 5,
		// its last digit. The number 800123456 sums to 2162, which mod 11 is 6.
		assertTrue(PayOutPayToBusinessActivity.ValidateAFM("094019245"));
		assertTrue(PayOutPayToBusinessActivity.ValidateAFM("800123456"));
		assertFalse(PayOutPayToBusinessActivity.ValidateAFM("094019246"));
		// An eight-digit number fails even though its digits are a valid number's prefix.
		assertFalse(PayOutPayToBusinessActivity.ValidateAFM("09401924"));
	}

	@Test
	public void theVatScreenKeepsPayingABusinessWhenThePhoneIsTurned() {
		Intent pay = new Intent(activity, PayOutPayToBusinessActivity.class).putExtra("isPayment", true);
		ActivityController<PayOutPayToBusinessActivity> screen = Robolectric.buildActivity(PayOutPayToBusinessActivity.class, pay).setup();
		// recreate destroys and rebuilds the activity as a rotation does, and the title must still
		// follow the isPayment extra.
		screen.recreate();
		assertTrue(AppDriver.texts(screen.get()).contains("Pay a business"));
	}

	@Test
	public void aTypedAmountReadsTheDecimalCommaAsWellAsTheDot() {
		EdittextMoneyLayout amount = new EdittextMoneyLayout(activity, null);
		amount.amountTxt.setText("12,5");
		assertEquals(12.5, amount.getValue(), 0);
		amount.amountTxt.setText("7.25");
		assertEquals(7.25, amount.getValue(), 0);
		// An empty field reads as 0 rather than failing.
		amount.amountTxt.setText("");
		assertEquals(0, amount.getValue(), 0);
	}

	@Test
	public void formattedAmountsAreShownAndReadBackWhole() {
		// Thousands take a dot and decimals a comma. Without a digit count 1234.5 keeps one
		// decimal, and with 2 it pads 24.6 to "24,60".
		assertEquals("1.234,5", StaticValues.doubleToStringFormated(1234.5));
		assertEquals("24,60", StaticValues.doubleToStringFormated(24.6, 2));
		TextfieldMoneyLayout big = new TextfieldMoneyLayout(activity, null);
		big.setValue(StaticValues.doubleToStringFormated(1234.5));
		// The split display drops the thousands dot and pads the cents to two digits, yet getValue
		// reads back 1234.5.
		assertEquals("1234", text(big, R.id.intTxt));
		assertEquals("50", text(big, R.id.decTxt));
		assertEquals(1234.5, big.getValue(), 0);
		TextfieldMoneySmallLayout small = new TextfieldMoneySmallLayout(activity, null);
		small.setValue(StaticValues.doubleToStringFormated(0.8));
		assertEquals("0", text(small, R.id.intTxt));
		assertEquals("80", text(small, R.id.decTxt));
		assertEquals(0.8, small.getValue(), 0);
	}

	@Test
	public void theContactSearchIgnoresTheAccentsOfCapitalsToo() {
		// Accented capitals must come out lower-case and unaccented, and a final ς becomes σ,
		// while an unaccented capital such as Ι stays as it is.
		assertEquals("ελενα", PhoneContacts_Activity.removeAccents("Έλενα"));
		assertEquals("ομηροσ", PhoneContacts_Activity.removeAccents("Όμηρος"));
		assertEquals("Ιωαννα", PhoneContacts_Activity.removeAccents("Ιωάννα"));
	}

	@Test
	public void onlyAVerifiedCardCanBeChosenTheOthersOfferTheirVerification() {
		// IdentificationState 1 with the last argument false shows no status button.
		CardListItemBalance verified = new CardListItemBalance(activity, card(1), false);
		verified.setChecked(true);
		assertEquals(View.GONE, verified.findViewById(R.id.flatStatusBtn).getVisibility());
		// States 0, 2 and 3 keep the status button visible and hide the check mark even after
		// setChecked(true).
		for (int state : new int[] { 0, 2, 3 }) {
			CardListItemBalance row = new CardListItemBalance(activity, card(state), true);
			row.setChecked(true);
			assertEquals(View.VISIBLE, row.findViewById(R.id.flatStatusBtn).getVisibility());
			assertEquals(View.GONE, row.findViewById(R.id.checkImg).getVisibility());
		}
	}

	static CreditCardObj card(int state) {
		CreditCardObj c = new CreditCardObj();
		c.CardNumber = "**** 1111";
		c.FriendlyName = "Card";
		c.CardType = 0;
		c.IdentificationState = state;
		return c;
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
