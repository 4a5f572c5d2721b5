package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;

/** Job 4: the trip history: a trip priced earlier is listed, and its row fills the trip again. */
@RunWith(RobolectricTestRunner.class)
public class TaxiHistoryTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aHistoryRowFillsTheTrip() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		app.startToFeed();
		app.login("6900000001", "secret1");
		NewTaxiActivity taxi = TaxiSteps.openTaxi(app, "Amalias 2, Athens 10557");

		// A trip to the airport, priced at the checkout, then left.
		app.click(taxi.findViewById(R.id.searchForTaxiBtn));
		app.waitForText("Set destination");
		app.click("Set destination");
		TaxiSteps.search(app, taxi, "airport");
		app.waitFor("the airport found", () -> taxi.airportCount == 1);
		app.click("Airports");
		app.clickRow("Athens International Airport");
		app.click(taxi.findViewById(R.id.searchForTaxiBtn));
		app.waitForText("km/");
		app.click("Calculate price");
		app.waitForScreen(CheckoutTaxiActivity.class);
		app.waitFor("the price", () -> app.server.calls().contains("getroutecost"));
		app.back();
		app.waitForScreen(NewTaxiActivity.class);
		app.back();
		app.back();
		assertEquals(TaxiStatus.FromScreen, taxi.currentTaxiStatus);

		// The history lists it as searched; its row sets the pickup and the destination and shows the route.
		app.click("History");
		app.waitFor("the history", () -> taxi.allHistoryObjs.size() == 1);
		assertEquals("1", taxi.searchedHistoryCountTxt.getText().toString());
		assertEquals("0", taxi.completedHistoryCountTxt.getText().toString());
		long id = taxi.allHistoryObjs.get(0).Id;
		app.waitForText("Athens International Airport");
		app.clickRow("Athens International Airport");
		app.waitForText("km/");
		assertEquals(TaxiStatus.WhenScreen, taxi.currentTaxiStatus);
		assertEquals("Amalias 2, Athens 10557", StaticValues.selectedpointA.AddressInfo);
		assertEquals("Athens International Airport", StaticValues.selectedpointB.Name);
		assertEquals(id, StaticValues.historyid);
		assertTrue(app.shownTexts().contains("Athens International Airport"));
	}
}
