/*
 * Keeps the in-memory list of feed items that the adapter shows, filling it from database results
 * and re-sorting it. The list, adapter and Gson come from the caller and are shared with it. Each
 * update ends with a sort and an adapter refresh.
 */
package feedItems;

import android.app.Activity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FeedDataStore {

    Activity                  activity;
    FeedAdapter               adapter;
    FeedDataSource            dataSource;
    Gson gson;
    ArrayList<FeedItem> items;

    public FeedDataStore(Activity a, ArrayList<FeedItem> i, FeedAdapter adpt, FeedDataSource ds,
                         Gson gs) {
        activity = a;
        adapter = adpt;
        dataSource = ds;
        gson = gs;
        items = i;
    }


    /**
     * With onFirst the list is replaced wholesale; otherwise the new items are merged in.
     */
    public void itemsFromDb(ArrayList<FeedItem> items_, boolean onFirst) {
        if (onFirst) {
            items.clear();
            items.addAll(items_);
        }

        else {

            // An existing entry is replaced when itemType and itemId match and transactionId
            // matches ignoring case; an item with no match is appended.
            for (FeedItem i: items_) {
                boolean inserted = false;
                for (int j = 0; j < items.size(); j++) {
                    if (i.itemType == items.get(j).itemType) {
                        if (i.itemId == items.get(j).itemId &&
                            i.transactionId.equalsIgnoreCase(items.get(j).transactionId)) {

                            items.set(j, new FeedItem(activity, i.feedItem, i.orderItem,
                                                      i.payment,
                                                      i.walletTransaction, i.merchantPayment,
                                                      i.payMerchant_order, gson));
                            inserted = true;
                            break;

                        }

                    }

                }
                if (!inserted)
                    items.add(i);
            }

        }
        orderAction();
        adapter.notifyDataSetChanged();
    }


    public void orderAction() {

        // Collections.sort is stable, so the last sort is the main key. The result is status
        // ascending, then itemType descending, then the priority rules, then newest updatedDate
        // first. Two items with status 0 and type 4 keep date order only when their priorities
        // tie.
        Collections.sort(items, new DateComparator());
        Collections.sort(items, new PriorityComparator());
        Collections.sort(items, new TypeComparator());
        Collections.sort(items, new StatusComparator());


    }

    public class StatusComparator implements Comparator<FeedItem> {

        @Override
        public int compare(FeedItem arg0, FeedItem arg1) {
            return ((Integer) arg0.status).compareTo(arg1.status);
        }
    }

    /**
     * Reversed arguments give descending itemType.
     */
    public class TypeComparator implements Comparator<FeedItem> {

        @Override
        public int compare(FeedItem arg0, FeedItem arg1) {
            return ((Integer) arg1.itemType).compareTo(arg0.itemType);
        }
    }

    /**
     * Reversed arguments put the newest updatedDate first.
     */
    public class DateComparator implements Comparator<FeedItem> {

        @Override
        public int compare(FeedItem arg0, FeedItem arg1) {
            return ((Long) arg1.updatedDate).compareTo(arg0.updatedDate);
        }
    }

    /**
     * Orders by status, then items with a feedItem before those without, then PriorityOverride
     * when both items have a feedItem.
     */
    public class PriorityComparator implements Comparator<FeedItem> {

        @Override
        public int compare(FeedItem arg0, FeedItem arg1) {
            int byStatus = ((Integer) arg0.status).compareTo(arg1.status);
            if (byStatus != 0) {
                return byStatus;
            }
            boolean has0 = arg0.feedItem != null;
            boolean has1 = arg1.feedItem != null;
            if (has0 != has1) {
                return has0 ? -1 : 1;
            }
            if (!has0) {
                return 0;
            }
            // PriorityOverride is compared with compareTo, so it must be non-null on both items.
            return (arg0.feedItem.PriorityOverride)
                    .compareTo(arg1.feedItem.PriorityOverride);
        }
    }


}
