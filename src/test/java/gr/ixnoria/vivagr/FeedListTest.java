/*
 * Gives one customer orders in several states plus a wallet credit, logs in as the reseller
 * account, and checks three things: the feed lists every kind of item, each filter narrows the
 * list to the expected rows, and a pull to refresh picks up an order added afterwards. Rows are
 * read by rendering each adapter position directly, so rows off screen are included.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class FeedListTest {
	AppDriver app;
	MainActivity main;

	@After
	public void stop() {
		app.stop();
	}

	/** The feed's rows as the list draws them, each row's shown texts joined. */
	static List<String> rows(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.feedListView);
		// Unwrapping the header adapter makes positions start at the first feed item rather than
		// the header. Each row is built with a null convertView, so views reused by the list
		// cannot mix texts between rows.
		ListAdapter a = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			View row = a.getView(i, null, list);
			r.add(String.join(" | ", AppDriver.texts(row)));
		}
		return r;
	}

	static boolean anyRow(List<String> rows, String text) {
		// This is a substring match on the joined row text, so a label matches any row that
		// contains it anywhere.
		return rows.stream().anyMatch(r -> r.contains(text));
	}

	/** Opens the filters and picks one, then waits until the list shows what the condition expects. */
	List<String> filter(String label, java.util.function.Predicate<List<String>> shown) {
		app.click(main.findViewById(R.id.dropDownImg));
		app.click(label);
		// The wait needs the filter dialog closed as well as the rows matching, so the rows read
		// next reflect the chosen filter.
		app.waitFor("the filter " + label, () -> AppDriver.dialog() == null && shown.test(rows(main)));
		return rows(main);
	}

	@Test
	public void feedShowsEveryKindEachFilterItsRowsAndAPullBringsNewOnes() throws Exception {
		app = new AppDriver();
		FeedOrders orders = new FeedOrders(app.server);
		orders.flight("6900000002", 120);
		// Each order gets its own status so that each status filter below finds exactly one of
		// them. The top-up's status is the one the Cancelled filter later shows as Mobile refill.
		orders.ferry("6900000002", 60).status = 1;
		orders.event("6900000002", 50).status = 2;
		orders.topUp("6900000002", 10, null).status = 3;
		Store.Account kiosk = orders.customer("6900000002").accounts.get(1);
		// Credits 25 to the account at index 1, which the feed later shows as a Deposit row
		// reading +€25.00 to Kiosk.
		app.server.store.credit(kiosk.primary(), 25);
		main = app.startToFeed();
		FeedOrders.loginAsReseller(app, main);
		app.waitFor("the orders", () -> anyRow(rows(main), "Flight") && anyRow(rows(main), "Deposit"));

		// Every kind: orders, news and offers, a collected payment, a card pay-in, a payment to a merchant, a wallet entry.
		List<String> all = rows(main);
		assertTrue(all.get(0), all.get(0).startsWith("Flight") && all.get(0).contains("Pending payment"));
		for (String kind : new String[] { "Ferry ticket", "Music ticket", "Welcome to your wallet", "New at the cinema",
				"Cash payment for order 1000000990", "from card 520000", "to Cafe Plaka", "Deposit" })
			assertTrue(kind + " in " + all, anyRow(all, kind));
		// The cancelled top-up is missing from the default list and appears only under the
		// Cancelled filter.
		assertFalse(all.toString(), anyRow(all, "Mobile refill"));

		List<String> pending = filter("Pending payments", r -> r.size() == 1);
		assertTrue(pending.toString(), pending.get(0).startsWith("Flight"));
		assertTrue(filter("Processing", r -> r.size() == 1).get(0).startsWith("Ferry ticket"));
		assertTrue(filter("Purchased", r -> r.size() == 1).get(0).startsWith("Music ticket"));
		List<String> news = filter("News and offers", r -> r.size() == 7);
		assertFalse(news.toString(), anyRow(news, "Flight") || anyRow(news, "Deposit"));
		List<String> history = filter("Products only", r -> anyRow(r, "History"));
		assertEquals(history.toString(), 1, history.stream().filter(r -> r.startsWith("Music ticket")).count());
		List<String> cancelled = filter("Cancelled", r -> anyRow(r, "Canceled"));
		assertTrue(cancelled.toString(), cancelled.size() == 1 && cancelled.get(0).startsWith("Mobile refill"));
		List<String> today = filter("Today's transactions", r -> anyRow(r, "Flight"));
		assertTrue(today.toString(), anyRow(today, "Ferry ticket") && !anyRow(today, "Welcome to your wallet"));
		List<String> payments = filter("Payments", r -> r.size() == 1);
		assertTrue(payments.toString(), payments.get(0).contains("Cash payment for order 1000000990"));
		List<String> balance = filter("Wallet transfers", r -> anyRow(r, "Deposit"));
		assertTrue(balance.toString(), balance.size() == 1 && balance.get(0).contains("+€25.00 to Kiosk"));
		filter("All items", r -> anyRow(r, "Welcome to your wallet"));

		// A pull brings what the server has since: a new order.
		orders.topUp("6900000002", 15, null);
		SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.swipeContainer);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
		app.waitFor("the new order", () -> anyRow(rows(main), "Mobile refill"));
		// The new top-up is added after the refresh, and the pending flight row is still there
		// alongside it.
		assertTrue(rows(main).toString(), anyRow(rows(main), "Pending payment") && anyRow(rows(main), "Flight"));
	}
}
