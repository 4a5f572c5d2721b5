/*
 * Checks that the taxi screen's favourite places keep their shown rows and their backing places in
 * the same order after a reorder and a removal. The activity is built but not created, so each
 * list and the adapter the favourites code touches are set by hand with three places. A session
 * customer with a token and a search client are set before populateFavList turns the places into
 * rows. The drop and remove listeners are then read from private fields and called directly, as
 * the drag-sort list would call them.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import com.mobeta.android.dslv.DragSortListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import Statics.StaticValues;
import welbeRix.TaxiListItem;
import welbeRix.TaxiPointFSQ;

/** The rules the taxi jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class TaxiRulesTest {

	/** The favourites' rows and places stay in step through a drag and a swipe, so a row still means its place. */
	@Test
	public void favouritesRowsAndPlacesStayInStep() throws Exception {
		// get() without create() returns an activity whose lifecycle has not run, which is why the
		// fields below are assigned here.
		NewTaxiActivity taxi = Robolectric.buildActivity(NewTaxiActivity.class).get();
		taxi.favoritePlaces = new ArrayList<TaxiPointFSQ>();
		for (String name : new String[] { "A", "B", "C" }) {
			TaxiPointFSQ p = new TaxiPointFSQ();
			p.Name = name;
			// FavoriteId takes the letter's char code, so the ids are 65, 66 and 67.
			p.FavoriteId = name.charAt(0);
			taxi.favoritePlaces.add(p);
		}
		taxi.favoritePlacesListItems = new ArrayList<TaxiListItem>();
		taxi.favoritePlacesIds = new ArrayList<Long>();
		taxi.tmpFavoritePlacesIds = new ArrayList<Long>();
		taxi.favoritePlacesListAdapter = taxi.new CustomListViewAdapter(taxi, R.layout.list_of_places_item,
				taxi.favoritePlacesListItems, true);
		taxi.searchClient = new ManagedClient(taxi, "test", 1000, 1000, 0, false);
		StaticValues.mySession.currentCustomer = new CustomerObj();
		StaticValues.mySession.currentCustomer.Token = "t";
		taxi.populateFavList();

		// Trace: drop(0, 2) moves A from the top to the end, giving B, C, A, and remove(0) then
		// drops B, leaving C, A, the order both lists are checked against.
		listener(taxi, "onDrop", DragSortListView.DropListener.class).drop(0, 2);
		listener(taxi, "onRemove", DragSortListView.RemoveListener.class).remove(0);

		List<String> rows = new ArrayList<String>(), places = new ArrayList<String>();
		for (TaxiListItem i : taxi.favoritePlacesListItems)
			rows.add(i.title);
		for (TaxiPointFSQ p : taxi.favoritePlaces)
			places.add(p.Name);
		assertEquals(List.of("C", "A"), rows);
		assertEquals(rows, places);
	}

	/**
	 * Reads a private field of the activity by name and casts it to the listener type; a missing
	 * field throws NoSuchFieldException and a field of another type throws ClassCastException.
	 */
	static <T> T listener(NewTaxiActivity taxi, String name, Class<T> type) throws Exception {
		Field f = NewTaxiActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return type.cast(f.get(taxi));
	}
}
