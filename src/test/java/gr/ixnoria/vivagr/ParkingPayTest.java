package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import server.Store;

/**
 * Parking from the start: the plate, the city, until when; the checkout shows the zone and the time until, prices that
 * parking (Sofia: 2.00 an hour, by the half hour) and it is paid from the balance. The server holds a parking for the
 * plate, not a top-up.
 */
@RunWith(RobolectricTestRunner.class)
public class ParkingPayTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void parkInSofiaForTwoHours() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Parking");
		ParkingActivity parking = app.waitForScreen(ParkingActivity.class);
		app.type(R.id.plateNumberEditTxt, "CA 1234 AB");
		app.click("Continue");
		app.click("Sofia");
		ZonedDateTime until = ZonedDateTime.now(ZoneId.of("Europe/Sofia")).plusHours(2);
		TimePicker picker = (TimePicker) parking.findViewById(R.id.TaxiTimePicker);
		picker.setCurrentHour(until.getHour());
		picker.setCurrentMinute(until.getMinute());
		app.click("Continue");

		CheckoutMobileTopUpActivity checkout = app.waitForScreen(CheckoutMobileTopUpActivity.class);
		app.waitFor("the parking price", () -> "€4".equals(TopUpMobileTest.text(checkout, R.id.totalPriceIntTxt)));
		assertEquals("CA 1234 AB", TopUpMobileTest.text(checkout, R.id.companyTxt));
		// What is paid for: the zone and the time until, and the card's price on the plain page.
		String time = DateTimeFormatter.ofPattern("HH:mm").format(until);
		assertEquals("Parking Sofia, until " + time, TopUpMobileTest.text(checkout, R.id.productTxt));
		TextView card = (TextView) checkout.findViewById(R.id.pager).findViewById(R.id.itemPriceTxt);
		assertEquals("4", card.getText().toString());
		assertNotEquals(Color.WHITE, card.getCurrentTextColor());
		app.click("Continue");
		app.waitFor("the balance chosen", () -> checkout.findViewById(R.id.balanceArrowUp).getVisibility() == View.VISIBLE);
		app.click(checkout.findViewById(R.id.termsCh));
		app.click("Continue");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Order complete");

		Store.Order order = app.server.store.order(StaticValues.checkoutOrderId);
		assertEquals("Parking CA1234AB, Sofia, until " + time, order.summary);
		assertEquals(4.0, order.netPrice, 0.001);
		assertEquals(2, order.status);
		assertTrue(app.server.log().contains("parking: CA1234AB parked in Sofia until " + time));
		assertEquals(Store.round(100 - 4 - order.tip), app.server.store.byPhone("6900000001", null).personal().primary().balance, 0.001);
		assertFalse(app.server.calls().toString(), app.server.calls().contains("carrier_getbyphonenumber"));
	}
}
