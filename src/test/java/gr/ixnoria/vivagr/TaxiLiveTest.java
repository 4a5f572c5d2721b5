package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.content.Intent;

import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Job 8: see your taxi from the feed: the driver and the car, the taxi moving on the map, a call to the driver. */
@RunWith(RobolectricTestRunner.class)
public class TaxiLiveTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void seeTheTaxiComingAndCallTheDriver() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		app.startToFeed();
		app.login("6900000001", "secret1");
		NewTaxiActivity taxi = TaxiSteps.openTaxi(app, "Amalias 2, Athens 10557");
		app.click(taxi.findViewById(R.id.searchForTaxiBtn));
		app.waitForText("Get a taxi now");
		app.click("Get a taxi now");
		app.waitForText("Please enter your password to continue.");
		app.type(R.id.passwordTxt, "secret1");
		app.click("Continue");
		app.waitForText("Your order is complete");
		app.click("Return");
		app.waitForScreen(MainActivity.class);

		// Once a taxi takes the order, the feed pulled again shows it with its button.
		app.waitFor("a taxi on the way", () -> app.server.store.orders(app.server.store.byPhone("6900000001", "GR")).get(0)
				.details.get("BoxState").getAsInt() == 2);
		TaxiSteps.pullToRefresh(app);
		app.waitFor("the taxi in the feed", () -> TaxiSteps.scrollTo(app, MainActivity.feedListView, "See your taxi"));
		app.click("See your taxi");
		TaxiIncomingActivity incoming = app.waitForScreen(TaxiIncomingActivity.class);
		app.waitForText("Giorgos Papadopoulos");
		assertTrue(app.shownTexts().containsAll(java.util.List.of("6944000101", "Toyota Prius, silver", "YXA-1021")));
		LatLng first = incoming.taxiMarker.getPosition();
		app.waitFor("the taxi moving", () -> !incoming.taxiMarker.getPosition().equals(first));
		LatLng next = incoming.taxiMarker.getPosition();
		assertTrue(distance(next) < distance(first));

		app.click("6944000101");
		Intent call = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:6944000101", call.getData().toString());
	}

	@Test
	public void theScreenRestoredInANewProcessCloses() throws Exception {
		app = new AppDriver();
		// A new process: the statics have their first values, no taxi is selected.
		Statics.StaticValues.mainActAlive = true;
		Statics.StaticValues.openFlow = true;
		Statics.StaticValues.selectedTaxiDetails = null;
		ActivityController<TaxiIncomingActivity> restored = Robolectric.buildActivity(TaxiIncomingActivity.class).setup();
		Activity screen = restored.get();
		assertTrue(screen.isFinishing());
		restored.pause().stop().destroy();
	}

	/** Degrees from the pickup point (the taxi drives towards it). */
	static double distance(LatLng p) {
		return Math.hypot(p.latitude - TaxiSteps.LAT, p.longitude - TaxiSteps.LONG);
	}
}
