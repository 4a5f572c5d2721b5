package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import server.Store;
import ZenreLio.MyCustomPager;

/**
 * Mobile top-up from the start: a number is looked up for its carrier, a packet is picked from the carrier's cards,
 * the terms are those of top-ups, and the top-up is paid from the balance with the password. The number is then
 * credited, the balance falls by the packet and the tip, and the number is offered as one refilled before. A code
 * bought for a carrier is then sent from the feed to the carrier's refill number.
 */
@RunWith(RobolectricTestRunner.class)
public class TopUpMobileTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void topUpANumberFromTheBalance() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Mobile top-up");
		MobileTopUpActivity entry = app.waitForScreen(MobileTopUpActivity.class);
		app.type(R.id.mobileNumberTxt, "697 123 4567");
		app.click("Continue");

		CheckoutMobileTopUpActivity checkout = app.waitForScreen(CheckoutMobileTopUpActivity.class);
		app.waitFor("the packets", () -> "Cosmote".equals(text(checkout, R.id.productTxt)));
		assertEquals("697 123 4567", text(checkout, R.id.companyTxt));
		MyCustomPager pager = (MyCustomPager) checkout.findViewById(R.id.pager);
		assertEquals(5, pager.getAdapter().getCount());
		pager.setCurrentItem(1); // the user swipes to the second card
		app.idle();
		app.waitFor("the price", () -> "€10".equals(text(checkout, R.id.totalPriceIntTxt)));

		app.click(checkout.findViewById(R.id.termsBtn));
		app.waitForScreen(WebViewActivity.class);
		assertTrue(StaticValues.detailsUrl, StaticValues.detailsUrl.endsWith("orderType=4&pfv=true"));
		app.back();
		app.waitForScreen(CheckoutMobileTopUpActivity.class);

		app.click("Continue");
		app.waitFor("the balance chosen", () -> checkout.findViewById(R.id.balanceArrowUp).getVisibility() == View.VISIBLE);
		app.click(checkout.findViewById(R.id.termsCh));
		app.click("Continue");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Order complete");

		Store.Order order = app.server.store.order(StaticValues.checkoutOrderId);
		assertEquals(10.0, order.netPrice, 0.001);
		assertEquals(2, order.status);
		assertEquals(Store.round(100 - 10 - order.tip), app.server.store.byPhone("6900000001", null).personal().primary().balance, 0.001);
		assertTrue(app.server.log().contains("topup: 6971234567 credited with \u20ac10.00 (Cosmote)"));

		app.click("OK");
		app.waitFor("the main screen", () -> app.top() == app.main);
		app.openFromMenu("Mobile top-up");
		MobileTopUpActivity again = app.waitForScreen(MobileTopUpActivity.class);
		LinearLayout refilled = (LinearLayout) again.findViewById(R.id.favoritesLayout);
		app.waitFor("the numbers refilled before", () -> refilled.getChildCount() == 1);
		assertTrue(AppDriver.texts(refilled.getChildAt(0)).containsAll(java.util.List.of("6971234567", "1")));
		app.click(refilled.getChildAt(0));
		assertEquals("6971234567", text(again, R.id.mobileNumberTxt));

		// A code bought for a carrier: its feed row's "Refill my phone" sends the PIN to the carrier's refill number.
		app.click("Cosmote");
		CheckoutMobileTopUpActivity code = app.waitForScreen(CheckoutMobileTopUpActivity.class);
		app.waitFor("the price", () -> "€5".equals(text(code, R.id.totalPriceIntTxt)));
		app.click("Continue");
		app.waitFor("the balance chosen", () -> code.findViewById(R.id.balanceArrowUp).getVisibility() == View.VISIBLE);
		app.click(code.findViewById(R.id.termsCh));
		app.click("Continue");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Order complete");
		String pin = app.server.store.order(StaticValues.checkoutOrderId).details.getAsJsonObject("HumanReadableInfo")
				.get("RefillPin").getAsString();
		app.click("OK");
		app.waitFor("the code in the feed", () -> app.top() == app.main && FeedOrders.row(app, app.main, pin) != null);
		FeedOrders.clickIn(app, FeedOrders.row(app, app.main, pin), "Refill my phone");
		Intent sms = app.external.get(app.external.size() - 1);
		assertEquals("sms:1314", sms.getDataString());
		assertEquals(pin, sms.getStringExtra("sms_body"));
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
