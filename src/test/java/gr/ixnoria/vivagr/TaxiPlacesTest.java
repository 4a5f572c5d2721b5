package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: the places nearby, and the search of addresses and places with its category filters. */
@RunWith(RobolectricTestRunner.class)
public class TaxiPlacesTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void nearbyPlacesAndSearchByCategory() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		app.startToFeed();
		NewTaxiActivity taxi = TaxiSteps.openTaxi(app, "Amalias 2, Athens 10557");

		// Nearby: the places around the map's centre, nearest first, with their distance; a tap makes one the pickup.
		app.click("Nearby");
		app.waitForText("Metropolis Cathedral");
		assertEquals("Attica Department Store", taxi.areaPlacesListItems.get(0).title);
		assertEquals("0.093 km", taxi.areaPlacesListItems.get(0).distance);
		app.clickRow("Metropolis Cathedral");
		assertEquals("Metropolis Cathedral", taxi.pickupTitle.getText().toString());
		assertEquals("Mitropoleos 80, Athens 10556", taxi.pickupDescription.getText().toString());

		// Search: "ermou" finds two addresses and three places; each category counts its own and filters the list.
		app.click("Search");
		TaxiSteps.search(app, taxi, "ermou");
		app.waitFor("the results counted", () -> taxi.allCount == 5);
		assertEquals(2, taxi.searchAddressesCount);
		assertEquals(1, taxi.coffeeCount);
		assertEquals(1, taxi.churchCount);
		assertEquals(1, taxi.trainCount);
		app.click("Coffee");
		assertTrue(app.shownTexts().contains("Cafe Ermou"));
		assertFalse(app.shownTexts().contains("Ermou 60, Athens 10563"));
		app.clickRow("Cafe Ermou");
		assertEquals("Cafe Ermou", taxi.pickupTitle.getText().toString());
		assertEquals("Ermou 10, Athens 10563", taxi.pickupDescription.getText().toString());
	}
}
