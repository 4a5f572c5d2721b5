/*
 * Drives a logged-in flight booking for one adult and one child through AppDriver up to the
 * passenger form, then fills the adult from the saved persons and types the child by hand. On the
 * way it checks that an empty form lists what it lacks, that the gender radios exclude each other,
 * and that a birth date unfit for a child is refused. The closing checks read
 * StaticValues.finalAirPassengerList, which must be filled by the time the luggage screen appears.
 * birthDate sets a date through the dialog of whichever passenger form is shown.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RadioButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import syteVio.AirPassenger;

/** The travellers' details: a saved person for the adult, a typed child with the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class FlightsPassengerFormTest {
	/**
	 * Assigned inside the test itself; stop() after it uses it, so each test must set it before
	 * anything can fail.
	 */
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void adultFromTheSavedPersonsChildTypedAndChecked() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		app.openFromMenu("Flights");
		Airtickets_MainActivity form = app.waitForScreen(Airtickets_MainActivity.class);
		app.click(form.findViewById(R.id.btn_passengers));
		app.waitForScreen(SelectPassengersNewActivity.class);
		// The list already holds one adult, as Adult 1 on the form later shows, so adding one
		// Child gives one of each.
		app.click("Add passenger");
		app.waitForScreen(SelectPassengerStepTwoActivity.class);
		app.click("Child");
		app.waitForScreen(SelectPassengersNewActivity.class);
		app.click("OK");
		app.waitForScreen(Airtickets_MainActivity.class);
		app.click(form.findViewById(R.id.btn_airport_to));
		app.type(R.id.searchTxt, "rome");
		app.clickRow("Rome - Fiumicino");
		app.click("One way");
		app.click("Search");
		AirTicketsSearchResultsActivity results = app.waitForScreen(AirTicketsSearchResultsActivity.class);
		app.waitForText("Results: 2");
		ExpandableListView list = (ExpandableListView) results.findViewById(R.id.searchResultsListView);
		// The first click opens the first result group; setSelectedChild and idle bring its first
		// flight row to the top, so the second click opens that flight's details.
		app.click(list.getChildAt(0));
		list.setSelectedChild(0, 0, true);
		app.idle();
		app.click(list.getChildAt(0));
		app.waitForScreen(FlightDetailsActivity_v2.class);
		app.click("Continue");
		PassengersFormActivity passengers = app.waitForScreen(PassengersFormActivity.class);
		assertTrue(app.shownTexts().toString(), app.shownTexts().contains("Adult 1") && app.shownTexts().contains("Child 1"));

		// The adult: a saved person, as old as an adult.
		app.click("Saved persons");
		app.waitForScreen(SelectPassengerStepTwoActivity.class);
		app.waitForText("NIKOS PAPADOPOULOS");
		app.clickRow("NIKOS PAPADOPOULOS");
		app.waitForScreen(PassengersFormActivity.class);
		assertEquals("NIKOS", ((EditText) passengers.findViewById(R.id.firstNameTxt)).getText().toString());
		assertTrue(app.shownTexts().toString(), app.shownTexts().contains("N. PAPADOPOULOS"));

		// The child's form comes next; what it lacks is listed.
		app.click("Next passenger");
		// Continue on the still empty child form brings up the missing-details dialog, and Return
		// closes it so the fields can be typed.
		app.click(passengers.findViewById(R.id.continueBtn));
		app.waitForText("Passenger details missing");
		assertTrue(app.shownTexts().toString(), app.shownTexts().toString().contains("First name is required"));
		app.click("Return");
		app.type(R.id.firstNameTxt, "ELENI");
		app.type(R.id.LastNameTxt, "PAPADOPOULOU");
		// Male, then Female: only Female stays checked.
		app.click("Male");
		app.click("Female");
		// Looked up inside currentPassenger so the check reads the child's own radio, not one from
		// another passenger's form.
		assertFalse(((RadioButton) passengers.currentPassenger.findViewById(R.id.maleRd)).isChecked());
		// A child born in 2011 is too old for a child's ticket.
		birthDate(passengers, 2011, 0, 1);
		app.click("Continue");
		app.waitForText("The date of birth does not match the passenger type.");
		app.click("Return");
		// DatePicker months start at 0, so 4 is the fifth month; this date fits the child type and
		// lets Continue pass.
		birthDate(passengers, 2018, 4, 10);
		app.click("Continue");

		app.waitForScreen(FlightsLuggageActivity.class);
		assertEquals(2, StaticValues.finalAirPassengerList.size());
		AirPassenger adult = StaticValues.finalAirPassengerList.get(0), child = StaticValues.finalAirPassengerList.get(1);
		assertEquals("PAPADOPOULOS", adult.LastName);
		// Type codes as the form stores them: 2 for the adult, 3 for the child; Gender 0 comes
		// from the saved person, 1 from the Female pick.
		assertEquals(2, adult.Type);
		assertEquals(0, adult.Gender.intValue());
		assertEquals("ELENI", child.FirstName);
		assertEquals(3, child.Type);
		assertEquals(1, child.Gender.intValue());
		assertEquals(1525910401L, child.Birthday.longValue());
	}

	/** Opens the birth date dialog of the form on screen and picks a day. */
	void birthDate(PassengersFormActivity passengers, int year, int month, int day) {
		// The picker is set in code rather than by touch, and only the OK click makes the form
		// take the day.
		app.click(passengers.currentPassenger.findViewById(R.id.birtDateTxt));
		((DatePicker) AppDriver.dialog().findViewById(R.id.datePicker)).updateDate(year, month, day);
		app.click("OK");
	}
}
