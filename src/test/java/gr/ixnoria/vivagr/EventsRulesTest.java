/*
 * Checks EventsEvent.stringDateToLong. The millisecond value inside the /Date(...)/ text becomes
 * seconds (1797539400000 / 1000 = 1797539400), and a later call with another text leaves the value
 * already set unchanged.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import soltaBex.EventsEvent;

/** Rules the events screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class EventsRulesTest {

	@Test
	public void anEventDateSentOnlyAsTextIsReadInSecondsAndASetDateIsKept() {
		EventsEvent e = new EventsEvent();
		e.EventDate = "/Date(1797539400000+0000)/";
		e.stringDateToLong();
		assertEquals(1797539400L, e.LEventDate);
		e.EventDate = "/Date(1000+0000)/";
		e.stringDateToLong();
		assertEquals(1797539400L, e.LEventDate);
	}
}
