/*
 * Checks the rules beneath the flight screens on hand-built objects, without the app driver:
 * airport ranking by searchScoreForAirport, the hours, layover and duration AirFlightData derives
 * from its legs, and the stops, airline, times, price and comparators of AirGroup. It also checks
 * the passenger type SinglePersonLayout picks by age, along with getDiffYears. Activities are only
 * built where a Context is needed; the age test sets one up.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Persons.Persons_2;
import Persons.SinglePersonLayout;
import syteVio.AirAlternate;
import syteVio.AirFlightData;
import syteVio.AirFlightPlanObj;
import syteVio.AirGroup;

/** The rules the flight screens rest on: airport ranking, a result's times and stops, sorting, passenger types. */
@RunWith(RobolectricTestRunner.class)
public class FlightsRulesTest {

	/**
	 * airportid is the same for all; score is filled in later by ranked.
	 */
	static AirPortObj airport(String code, long country, String en, String gr, String name) {
		AirPortObj a = new AirPortObj();
		a.airportCode = code;
		a.countryid = country;
		a.fullnameen = en;
		a.fullnamegr = gr;
		a.airportName = name;
		a.airportid = 1;
		return a;
	}

	/**
	 * Scores each airport for the typed text on an activity that is never started, then sorts by
	 * AirPortObj's own order; callers pass airports in varied order so first place can't come from
	 * input order.
	 */
	List<String> ranked(String typed, AirPortObj... airports) {
		Airtickets_MainActivity form = new Airtickets_MainActivity();
		List<AirPortObj> list = new ArrayList<AirPortObj>();
		for (AirPortObj a : airports) {
			a.score = form.searchScoreForAirport(typed, a);
			list.add(a);
		}
		Collections.sort(list);
		List<String> r = new ArrayList<String>();
		for (AirPortObj a : list)
			r.add(a.airportCode);
		return r;
	}

	@Test
	public void airportsRankByCodeAndNameBeforeDistantOnes() {
		AirPortObj ath = airport("ATH", 87, "Athens - Eleftherios Venizelos", "Αθήνα - Ελευθέριος Βενιζέλος", "Athens Eleftherios Venizelos International");
		AirPortObj skg = airport("SKG", 87, "Thessaloniki - Makedonia", "Θεσσαλονίκη - Μακεδονία", "Thessaloniki Makedonia International");
		AirPortObj lhr = airport("LHR", 235, "London - Heathrow", "Λονδίνο - Χίθροου", "London Heathrow");
		assertEquals("ATH", ranked("ath", skg, lhr, ath).get(0));
		assertEquals("SKG", ranked("the", ath, skg).get(0));
		// Matches by code, by English name and by Greek name in turn.
		assertEquals("SKG", ranked("Θεσ", ath, lhr, skg).get(0));
		// Greek and Cypriot airports come before a foreign one that matches as well.
		AirPortObj her = airport("HER", 87, "Heraklion - Nikos Kazantzakis", "Ηράκλειο - Νίκος Καζαντζάκης", "Heraklion Nikos Kazantzakis International");
		// Same names as HER, differing only in code and country id.
		AirPortObj hea = airport("LHR", 235, "Heraklion - Nikos Kazantzakis", "Ηράκλειο - Νίκος Καζαντζάκης", "Heraklion Nikos Kazantzakis International");
		assertEquals(List.of("HER", "LHR"), ranked("her", hea, her));
		// Typed Greek is matched without its accents.
		assertEquals("ΗΡΑΚΛΕΙΟ", Airtickets_MainActivity.removeAccents("Ηράκλειο").toUpperCase());
	}

	static AirFlightPlanObj leg(String from, String to, String airline, long dep, long minutes, long ground) {
		AirFlightPlanObj l = new AirFlightPlanObj();
		l.DepartureAirport = from;
		l.ArrivalAirport = to;
		l.AirlineCode = airline;
		l.LDepartureDate = dep;
		// Times are seconds: arrival is departure plus the flight minutes, and GroundTime is given
		// in seconds.
		l.LArrivalDate = dep + minutes * 60;
		l.ElapsedFlightTime = minutes * 60;
		l.GroundTime = ground;
		return l;
	}

	static AirAlternate alternate(AirFlightPlanObj... legs) {
		AirAlternate a = new AirAlternate();
		// Legs go into Outgoing alone, the way separate fares hold each direction.
		a.Outgoing = legs;
		return a;
	}

	/** Out on 1 Jan at 07:00 via Frankfurt (waiting 2 hours), back on 4 Jan at 18:30 non-stop; times are local, written as UTC. */
	static AirFlightData connectingTrip() {
		long day = 1767225600L; // 2026-01-01 00:00
		AirFlightData f = new AirFlightData();
		// 07:00 plus 180 min lands at 10:00; the 11:00 leg of 90 min lands at 12:30 and carries
		// the 7200 s wait.
		f.OutgoingAlternate = alternate(leg("ATH", "FRA", "A3", day + 7 * 3600, 180, 0), leg("FRA", "LHR", "LH", day + 11 * 3600, 90, 7200));
		// Three days on at 18:30, a 215 min flight, landing at 22:05.
		f.IncomingAlternate = alternate(leg("LHR", "ATH", "BA", day + 3 * 86400 + 18 * 3600 + 1800, 215, 0));
		// 300.456 + 4 = 304.456, which the group rounds to 304.46.
		f.TotalFare = 300.456;
		f.VivaCommission = 4;
		return f;
	}

	@Test
	public void aResultsHoursDurationAndStopsComeFromItsLegs() {
		AirFlightData f = connectingTrip();
		f.setTotalLayover();
		f.settotalDuration();
		assertEquals(7, f.departuredepTime);
		// The outgoing trip arrives with its last flight, at 12:30; the return at 22:05.
		assertEquals(12, f.departurearrTime);
		assertEquals(18, f.returndepTime);
		assertEquals(22, f.returnArrTime);
		assertEquals(7200, f.totalLayover);
		// Out 07:00 to 12:30 and back 18:30 to 22:05, waits included.
		assertEquals(5 * 3600 + 1800 + 3 * 3600 + 35 * 60, f.totalDuration);

		AirGroup g = new AirGroup(f, Robolectric.buildActivity(Activity.class).get());
		// Two outgoing legs make one stop; A3, LH and BA differ, hence multiple.
		assertEquals(Integer.valueOf(1), g.numberOfStops);
		assertFalse(g.nonStop);
		assertEquals("multiple", g.airline);
		// Outgoing flight minutes 270 × 60 = 16200 plus the 7200 wait give 23400; rtime is the
		// return's 12900.
		assertEquals((180 + 90) * 60 + 7200, g.time, 0);
		assertEquals(215 * 60, g.rtime, 0);
		// The group's price is rounded to the cent.
		assertEquals(304.46, g.price, 0);
	}

	@Test
	public void sortingByDurationThenReturnAndByStops() {
		Activity a = Robolectric.buildActivity(Activity.class).get();
		AirGroup connecting = new AirGroup(connectingTrip(), a);
		AirFlightData direct = new AirFlightData();
		direct.OutgoingAlternate = alternate(leg("ATH", "LHR", "A3", 0, 230, 0));
		direct.IncomingAlternate = alternate(leg("LHR", "ATH", "A3", 86400, 215, 0));
		AirGroup nonStop = new AirGroup(direct, a);
		AirFlightData longerBack = new AirFlightData();
		longerBack.OutgoingAlternate = alternate(leg("ATH", "LHR", "BA", 0, 230, 0));
		longerBack.IncomingAlternate = alternate(leg("LHR", "ATH", "BA", 86400, 240, 0));
		AirGroup slowerReturn = new AirGroup(longerBack, a);

		List<AirGroup> l = new ArrayList<AirGroup>(List.of(connecting, slowerReturn, nonStop));
		Collections.sort(l, AirGroup.COMPARE_BY_DURATION);
		// By time, then rtime: nonStop and slowerReturn both take 13800 out, so 12900 against
		// 14400 back decides, and connecting's 23400 comes last.
		assertEquals(List.of(nonStop, slowerReturn, connecting), l);
		l = new ArrayList<AirGroup>(List.of(connecting, nonStop));
		Collections.sort(l, AirGroup.COMPARE_BY_STOPS);
		assertEquals(nonStop, l.get(0));
		assertTrue(nonStop.nonStop);
	}

	static long yearsAgo(int years, int days) {
		// A UTC calendar moved back by years and then by days, returned in seconds; a positive day
		// count makes the person younger.
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.add(Calendar.YEAR, -years);
		c.add(Calendar.DAY_OF_YEAR, days);
		return c.getTimeInMillis() / 1000;
	}

	@Test
	public void aPassengersTypeFollowsTheAgeLimitsOfTheFlights() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// Each case is years back, day shift, expected type: 13 and 11 sit either side of a limit,
		// and {2, -10} is ten days past the second birthday.
		int[][] cases = { { 30, 0, 3 }, { 13, 0, 3 }, { 11, 0, 2 }, { 2, -10, 2 }, { 1, 0, 1 } };
		for (int[] c : cases) {
			Persons_2 p = new Persons_2();
			p.LDOB = yearsAgo(c[0], c[1]);
			assertEquals("aged " + c[0], c[2], new SinglePersonLayout(a, p, 12, 2, 0, 0).passengerType);
		}
		// With no birth date the person's own type stays.
		Persons_2 placeholder = new Persons_2();
		placeholder.passengerType = 1;
		assertEquals(1, new SinglePersonLayout(a, placeholder, 12, 2, 0, 0).passengerType);

		// The form counts whole years: a day before the birthday is still the year before.
		Date now = new Date();
		// yearsAgo(12, 1) falls a day before the twelfth birthday, giving 11; a day after it gives
		// 12.
		assertEquals(11, PassengersFormActivity.getDiffYears(new Date(yearsAgo(12, 1) * 1000), now));
		assertEquals(12, PassengersFormActivity.getDiffYears(new Date(yearsAgo(12, -1) * 1000), now));
	}
}
