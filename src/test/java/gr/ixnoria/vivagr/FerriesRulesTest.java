package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Persons.Persons_2;
import Statics.StaticValues;
import lorvaNor.FerriesDiscountObj;
import lorvaNor.FerriesPassenger;
import lorvaNor.FerriesPriceListObj;
import lorvaNor.FerriesSuperPassengerVehicle;

/** The rules the ferry and top-up screens rest on: port search, passenger and discount matching, price rounding. */
@RunWith(RobolectricTestRunner.class)
public class FerriesRulesTest {

	/** A port is found by its name typed in Greek, with or without accents, or in Latin letters. */
	@Test
	public void portSearchTurnsGreekIntoTheAliasesForms() {
		assertEquals("nax", FerriesMainActivity.greekToLatin("νάξ"));
		assertEquals("Chios", FerriesMainActivity.greekToLatin("Χίος"));
		assertEquals("ΠΕΙΡΑΙΑΣ", FerriesMainActivity.removeAccents("Πειραιάς").toUpperCase(Locale.ROOT));
	}

	/** Each passenger takes the next saved person of its kind (ferry Type 1 adult, 2 child, 3 infant). */
	@Test
	public void passengersTakeTheChosenPersonsOfTheirKindInOrder() {
		FerriesPassengerInfoStep1Activity s1 = new FerriesPassengerInfoStep1Activity();
		StaticValues.ferriesRoundTrip = false;
		s1.superPassengers = new ArrayList<FerriesSuperPassengerVehicle>();
		for (int type : new int[] { 1, 1, 2, 1 }) {
			FerriesSuperPassengerVehicle p = new FerriesSuperPassengerVehicle();
			p.passenger = new FerriesPassenger();
			p.passenger.Type = type;
			s1.superPassengers.add(p);
		}
		s1.incomingPassengers = new ArrayList<FerriesSuperPassengerVehicle>();
		s1.passengerAdapter = s1.new CustomPassengersAdapter(s1.superPassengers, RuntimeEnvironment.getApplication());
		StaticValues._SelectedPersons = new ArrayList<Persons_2>(Arrays.asList(person("ANNA", "ALFA", 3),
				person("BILL", "BETA", 3), person("CHRIS", "GAMMA", 2), person("DORA", "DELTA", 3)));
		s1.dataFromPersons();
		String[] names = new String[4];
		for (int i = 0; i < 4; i++)
			names[i] = s1.superPassengers.get(i).passenger.Surname + " " + s1.superPassengers.get(i).passenger.Initial;
		assertEquals("[ALFA A, BETA B, GAMMA C, DELTA D]", Arrays.toString(names));
	}

	/** A passenger's discount is the one of its code and passenger type; the seat type is found by its code. */
	@Test
	public void discountMatchesItsCodeAndPassengerType() {
		FerriesPassengerInfoStep1Activity s1 = new FerriesPassengerInfoStep1Activity();
		ArrayList<FerriesDiscountObj> discounts = new ArrayList<FerriesDiscountObj>(
				Arrays.asList(discount("AD", 1), discount("CH", 2), discount("STU", 1)));
		assertEquals(discounts.get(2), s1.selectedDiscount(discounts, "stu", 1));
		assertNull(s1.selectedDiscount(discounts, "CH", 1));
		FerriesPriceListObj deck = new FerriesPriceListObj(), air = new FerriesPriceListObj();
		deck.ClassAbbreviation = "DECK";
		air.ClassAbbreviation = "AIR";
		assertEquals(air, s1.findSelectedPricelist(new ArrayList<FerriesPriceListObj>(Arrays.asList(deck, air)), "air"));
	}

	/** Totals round half up to the cent; a crossing's duration shows days, hours and minutes. */
	@Test
	public void pricesRoundToTheCent() {
		assertEquals(7.13, FerriesPassengerInfoStep2Activity.twoDecimalsDouble(7.125), 0);
		assertEquals(35.35, FerriesPassengerInfoStep2Activity.twoDecimalsDouble(20.10 + 15.25), 0);
		assertEquals(10.5, CheckoutMobileTopUpActivity.twoDecimalsDouble(10.499999), 0);
		assertEquals("1 days, 2:30", FerriesResultsActivity.durationString(95400));
	}

	static Persons_2 person(String name, String surname, int type) {
		Persons_2 p = new Persons_2();
		p.Name = name;
		p.Surname = surname;
		p.passengerType = type;
		return p;
	}

	static FerriesDiscountObj discount(String type, int passengerType) {
		FerriesDiscountObj d = new FerriesDiscountObj();
		d.Type = type;
		d.PassengerType = passengerType;
		return d;
	}
}
