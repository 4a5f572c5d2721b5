package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import welbeRix.TaxiListItem;

/** Job 3: favourite places, logged in: add, reorder by dragging, delete; the server keeps both. */
@RunWith(RobolectricTestRunner.class)
public class TaxiFavouritesTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void addReorderAndDeleteFavourites() throws Exception {
		app = new AppDriver();
		TaxiSteps.gpsFix(TaxiSteps.LAT, TaxiSteps.LONG);
		app.startToFeed();
		app.login("6900000001", "secret1");
		NewTaxiActivity taxi = TaxiSteps.openTaxi(app, "Amalias 2, Athens 10557");

		// The heart saves the pickup point: the address under the map, then two places picked from the list.
		app.click(taxi.heartBtn);
		for (String place : new String[] { "Cafe Ermou", "Attica Department Store" }) {
			app.click("Nearby");
			app.waitForText(place);
			app.clickRow(place);
			app.click(taxi.heartBtn);
		}
		app.waitFor("three saved", () -> savedCalls() == 3);
		app.click("Favorites");
		app.waitFor("the list", () -> titles(taxi).size() == 3);
		assertEquals(List.of("Amalias 2, Athens 10557", "Cafe Ermou", "Attica Department Store"), rows(taxi));

		// A drag moves the first to the end; a long press on the new first one deletes it.
		DragSortListView list = taxi.favoritePlacesListView;
		list.moveItem(0, 2);
		app.idle();
		assertEquals(List.of("Cafe Ermou", "Attica Department Store", "Amalias 2, Athens 10557"), rows(taxi));
		View first = list.getChildAt(0);
		list.getOnItemLongClickListener().onItemLongClick(list, first, 0, 0);
		app.idle();
		app.waitForText("Cafe Ermou");
		app.click("Remove place from favorites");
		app.waitFor("the delete", () -> app.server.calls().contains("deletefavoritelocation"));
		assertEquals(List.of("Attica Department Store", "Amalias 2, Athens 10557"), rows(taxi));

		// Leaving the list saves the order; the list comes back from the server in that order.
		app.click("Favorites");
		app.waitFor("the order saved", () -> app.server.calls().contains("updatefavoritesordering"));
		app.waitFor("the list reloaded", () -> app.server.calls().lastIndexOf("getfavoritelocations")
				> app.server.calls().indexOf("updatefavoritesordering"));
		app.idle();
		app.click("Favorites");
		assertEquals(List.of("Attica Department Store", "Amalias 2, Athens 10557"), rows(taxi));
		assertEquals(2, taxi.favoritePlaces.size());
		assertEquals("Attica Department Store", taxi.favoritePlaces.get(0).Name);
	}

	int savedCalls() {
		int n = 0;
		for (String c : app.server.calls())
			if (c.equals("savefavoritelocation"))
				n++;
		return n;
	}

	static List<String> titles(NewTaxiActivity taxi) {
		List<String> r = new ArrayList<String>();
		for (TaxiListItem i : new ArrayList<TaxiListItem>(taxi.favoritePlacesListItems))
			r.add(i.title);
		return r;
	}

	/** The favourites' rows as shown: the place's name, or its address when it has none. */
	static List<String> rows(NewTaxiActivity taxi) {
		List<String> r = new ArrayList<String>();
		for (TaxiListItem i : new ArrayList<TaxiListItem>(taxi.favoritePlacesListItems))
			r.add(i.title == null || i.title.isEmpty() ? i.desc : i.title);
		return r;
	}
}
