package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the pickup point is the address under the map's centre; the free taxis nearby and the pickup time. */
@RunWith(RobolectricTestRunner.class)
public class TaxiPickupTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void pickupUnderTheMapCentreAndTaxisNearby() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		app.startToFeed();
		NewTaxiActivity taxi = TaxiSteps.openTaxi(app, "Amalias 2, Athens 10557");

		// The two free taxis in view (taxi_fleet.json) are drawn, with the nearest one's minutes to the pickup.
		app.waitFor("the taxis nearby", () -> taxi.taxiMarkers.size() == 2);
		app.waitForText("Estimated pickup time 1 min");
		Set<String> at = new HashSet<String>();
		for (Marker m : taxi.taxiMarkers)
			at.add(m.getPosition().latitude + "," + m.getPosition().longitude);
		assertEquals(new HashSet<String>(List.of("37.9762,23.7339", "37.9746,23.7362")), at);

		// Panning the map makes the address under its new centre the pickup point.
		app.waitForText("Amalias 2, Athens 10557");
		View map = taxi.ff.getView();
		TaxiSteps.drag(app, map, map.getWidth() / 3f, 0);
		LatLng centre = taxi.mapView.getCameraPosition().target;
		assertTrue(centre.longitude < TaxiSteps.LONG);
		app.waitFor("the new pickup point", () -> !app.shownTexts().contains("Amalias 2, Athens 10557")
				&& !app.shownTexts().contains("Determining"));
		List<String> log = app.server.log();
		String last = "";
		for (String l : log)
			if (l.startsWith("call geocodeoperations"))
				last = l;
		assertTrue(last, last.contains("\"gLat\":" + centre.latitude + ",\"gLong\":" + centre.longitude));
		assertFalse(taxi.pickupDescription.getText().toString().isEmpty());
	}
}
