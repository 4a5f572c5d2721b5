package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Store;

/** Job 9: the pay points on a map, all of them or only those printing ferry tickets, with a point's distance. */
@RunWith(RobolectricTestRunner.class)
public class TaxiPayPointsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void allPayPointsOrOnlyFerryPoints() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		// A ferry ticket bought earlier, to print at a pay point.
		Store.Customer me = app.server.store.byPhone("6900000001", "GR");
		JsonObject readable = new JsonObject();
		readable.addProperty("FromPort", "Piraeus");
		readable.addProperty("ToPort", "Naxos");
		readable.addProperty("LDepartureDate", System.currentTimeMillis() / 1000 + 86400);
		readable.addProperty("LReturnDate", 0);
		JsonObject details = new JsonObject();
		details.add("HumanReadableInfo", readable);
		Store.Order ferry = app.server.store.addOrder(me, 5, 48, "Ferry Piraeus to Naxos", "Ferries_Details", details);
		ferry.status = 2;
		ferry.commitStatus = 2;
		app.startToFeed();
		app.login("6900000001", "secret1");

		// From the wallet's pay-in choices: every pay point; a tap shows its distance, and its phone calls it.
		app.click(app.main.findViewById(R.id.walletIcon));
		app.click(app.main.findViewById(R.id.payInbtn));
		app.click("Pay points nearby");
		VivaPlacesActivity places = app.waitForScreen(VivaPlacesActivity.class);
		app.waitFor("the pay points", () -> places.posMarkers.size() == 6);
		app.waitFor("the map on the user", () -> places.mapView.getCameraPosition().zoom == 13f);
		TaxiSteps.tapMarker(app, places.mapFragment.getView(), places.mapView, 37.9752, 23.7352);
		app.waitForText("Kiosk Syntagma");
		assertTrue(app.shownTexts().toString(), app.shownTexts().containsAll(List.of("Amalias 2, Athens 10557", "0,05km", "Accepts cash payments")));
		app.click("2103230001");
		Intent call = app.external.get(app.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:2103230001", call.getData().toString());
		app.back();
		app.back();

		// From the ferry ticket in the feed: only the points that print ferry tickets.
		app.waitFor("the ticket in the feed", () -> TaxiSteps.scrollTo(app, MainActivity.feedListView, "Print ferry ticket"));
		app.click("Print ferry ticket");
		VivaPlacesActivity ferryPoints = app.waitForScreen(VivaPlacesActivity.class);
		app.waitFor("the ferry points", () -> ferryPoints.posMarkers.size() == 3);
		List<String> names = new ArrayList<String>();
		for (Marker m : ferryPoints.posMarkers)
			names.add(m.getTitle());
		assertEquals(List.of("Monastiraki Travel Desk", "Larissis Station Shop", "Piraeus Ferry Tickets"), names);
	}
}
