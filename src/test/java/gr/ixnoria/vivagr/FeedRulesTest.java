/*
 * Checks how FeedDataStore orders and merges FeedItem rows and how FeedDataSource replaces stored
 * ones. The helpers build each row from JSON of one item type (0 news, 1 order, 2 payment, 4
 * wallet entry), and the tests compare lists of labels from names, so an expected order reads as
 * plain text.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import feedItems.FeedAdapter;
import feedItems.FeedDataSource;
import feedItems.FeedDataStore;
import feedItems.FeedItem;

/** The rules the feed rests on: how rows are ordered, merged in memory and replaced in the table. */
@RunWith(RobolectricTestRunner.class)
public class FeedRulesTest {
	final Gson gson = new Gson();
	final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	FeedItem item(int type, String json) {
		// Single quotes let the JSON be written inside Java strings; they become double quotes
		// before parsing.
		return new FeedItem(activity, type, json.replace('\'', '"'), 0, gson);
	}

	FeedItem news(long id, long priority, long updated) {
		return item(0, "{'Id':" + id + ",'Title':'n" + id + "','Description':'','PriorityOverride':" + priority + ",'LLastUpdated':" + updated + "}");
	}

	FeedItem order(long id, int status, long updated) {
		return item(1, "{'Id':" + id + ",'Status':" + status + ",'LLastUpdated':" + updated + "}");
	}

	FeedItem entry(String id, String title, long time) {
		return item(4, "{'UniqueIdentifier':'" + id + "','Title1':'" + title + "','Type':1,'ItemDateTicks':" + time + "}");
	}

	FeedDataStore store(ArrayList<FeedItem> list) {
		// The store and the adapter get the same list, and the tests read the result back from
		// that list.
		return new FeedDataStore(activity, list, new FeedAdapter(activity, list), null, gson);
	}

	static List<String> names(List<FeedItem> items) {
		List<String> r = new ArrayList<String>();
		// Type 0 gives the title, 1 the order id and status, 4 the wallet title, and any other
		// type "payment" with its id.
		for (FeedItem i : items)
			r.add(i.itemType == 0 ? i.feedItem.Title : i.itemType == 1 ? "order" + i.itemId + "/" + i.status
					: i.itemType == 4 ? i.walletTransaction.Title1 : "payment" + i.itemId);
		return r;
	}

	@Test
	public void rowsGoByStatusThenKindThenPriorityThenNewestFirst() {
		ArrayList<FeedItem> list = new ArrayList<FeedItem>(Arrays.asList(news(1, 2, 100), order(5, 2, 300), news(2, 1, 50),
				item(2, "{'Id':9,'LTransactionDate':400}"), order(6, 0, 10), entry("W1", "deposit", 200), news(3, 1, 80)));
		store(list).orderAction();
		// Among the news, n3 and n2 share priority 1 and the newer n3 (80 over 50) goes first,
		// while n1 with priority 2 ends the list.
		assertEquals(Arrays.asList("order6/0", "deposit", "order5/2", "payment9", "n3", "n2", "n1"), names(list));
	}

	@Test
	public void aLongFeedOfNewsAndPaymentsSortsWithoutBreakingTheComparatorsContract() {
		ArrayList<FeedItem> list = new ArrayList<FeedItem>();
		// Indexes 0, 6, … 30 are payments, with dates falling as i grows; the other 26 rows are
		// news.
		for (int i = 0; i < 32; i++)
			list.add(i % 6 == 0 ? item(2, "{'Id':" + i + ",'LTransactionDate':" + (1000 - i) + "}")
					: news(i, i % 2 == 0 ? 32 - i : i * 7 % 32, 1000 - i));
		store(list).orderAction();
		List<String> names = names(list);
		assertEquals(Arrays.asList("payment0", "payment6", "payment12", "payment18", "payment24", "payment30"), names.subList(0, 6));
		// Index 6 is the first news row, so starting at 7 compares every pair of news rows, whose
		// priorities must never fall.
		for (int i = 7; i < names.size(); i++)
			assertTrue(names.toString(), list.get(i - 1).feedItem.PriorityOverride <= list.get(i).feedItem.PriorityOverride);
	}

	@Test
	public void aMergedRowReplacesTheSameOneAndNewOnesAreAdded() {
		ArrayList<FeedItem> list = new ArrayList<FeedItem>(Arrays.asList(entry("W1", "old", 100), order(5, 0, 100)));
		store(list).itemsFromDb(new ArrayList<FeedItem>(Arrays.asList(entry("w1", "new", 150), entry("W2", "second", 120))), false);
		// The lowercase w1 matches the stored W1, so its row takes the old one's place; W2 has no
		// match and is added.
		assertEquals(Arrays.asList("order5/0", "new", "second"), names(list));
	}

	@Test
	public void aStoredRowIsReplacedWhenTheItemComesAgain() throws Exception {
		FeedDataSource table = new FeedDataSource(activity);
		table.open();
		table.insertItems(new ArrayList<FeedItem>(Arrays.asList(order(7, 0, 100), entry("W1", "deposit", 100))));
		table.insertItems(new ArrayList<FeedItem>(Arrays.asList(order(7, 2, 200), entry("W1", "deposit", 100))));
		List<FeedItem> rows = table.getFeedItems(null);
		assertEquals(Arrays.asList("order7/2", "deposit"), names(rows));
		// The second insert replaces order 7 with its status-2 row and leaves one deposit row; the
		// updated date is that order's 200.
		assertEquals(200, table.getUpdatedDate());
	}
}
