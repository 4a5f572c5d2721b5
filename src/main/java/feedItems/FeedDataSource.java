/*
 * Stores feed items in one SQLite table and reads them back. open() takes the writable database
 * from FeedSQLHelper, and every query method uses that handle, so open() must come first and
 * close() last. Writes copy FeedItem fields into columns, with the item body kept as a JSON string
 * in JsonData. Reads turn each row back into a FeedItem through cursorToItem, which picks the type
 * code from ItemType and passes on the JSON, the row _id and the shared Gson. lastIndex keeps the
 * index of the last row read while filter 9 is selected.
 */
package feedItems;

import Statics.StaticValues;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;

import java.sql.SQLException;
import java.util.ArrayList;

public class FeedDataSource {

    private SQLiteDatabase database;
    private FeedSQLHelper  dbHelper;
    /**
     * Columns fetched by getFeedItems; cursorToItem looks columns up by name, so their order here
     * does not matter.
     */
    private String[]       allColumns =
            {"_id", "ExpDate", "IsPurchaseHistory",
             "ItemId", "TransactionId",
             "ServiceType", "ItemType",
             "JsonData", "CreationDate",
             "UpdatedDate", "Status"};
    /**
     * Index of the last item read by getFeedItems under filter 9, and 0 after a read under any
     * other filter.
     */
    public long             lastIndex  = 0;
    Context context;
    Gson gson;

    /**
     * Only the helper is created here; database stays null until open() is called.
     */
    public FeedDataSource(Context context) {
        this.context = context;
        this.gson = new Gson();
        dbHelper = new FeedSQLHelper(context);
    }

    public void open() throws SQLException {
        database = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 on failure. Unlike insertItems it
     * does not remove an earlier row for the same item first.
     */
    public long insertItem(FeedItem item) {
        ContentValues values = new ContentValues();
        values.put("ExpDate", item.expDate);
        values.put("IsPurchaseHistory", item.isPurchaseHistory);
        values.put("ItemId", item.itemId);
        values.put("TransactionId", item.transactionId);
        values.put("ServiceType", item.serviceType);
        values.put("ItemType", item.itemType);
        values.put("JsonData", item.jsonData);
        values.put("UpdatedDate", item.updatedDate);
        values.put("Status", item.status);
        values.put("CreationDate", item.creationDate);
        long insertId;
        insertId = database.insert(StaticValues.FEED_TABLE, null, values);
        return insertId;
    }


    /**
     * Replaces each item's stored row inside one transaction and returns how many items were
     * written: the list size on success, 0 if anything threw.
     */
    public int insertItems(ArrayList<FeedItem> item) {

        int c = 0;
        database.beginTransaction();
        try {
            // One ContentValues is reused for every item; this works because each pass puts every
            // key again, overwriting the previous item's values.
            ContentValues values = new ContentValues();
            for (int i = 0; i < item.size(); i++) {
                // Deleting the matching row first makes a re-sent item replace its old row instead
                // of adding a duplicate.
                deleteItem(item.get(i));

                values.put("ExpDate", item.get(i).expDate);
                values.put("IsPurchaseHistory", item.get(i).isPurchaseHistory);
                values.put("ItemId", item.get(i).itemId);
                values.put("ServiceType", item.get(i).serviceType);
                values.put("TransactionId", item.get(i).transactionId);
                values.put("ItemType", item.get(i).itemType);
                values.put("JsonData", item.get(i).jsonData);
                values.put("UpdatedDate", item.get(i).updatedDate);
                values.put("Status", item.get(i).status);
                values.put("CreationDate", item.get(i).creationDate);
                database.insert(StaticValues.FEED_TABLE, null, values);


            }
            // Marking the transaction successful before endTransaction commits the batch; without
            // it endTransaction rolls every insert back.
            database.setTransactionSuccessful();
            database.endTransaction();
            c = item.size();
        } catch (Exception e) {
            // Ending without the success mark rolls back all deletes and inserts of this batch,
            // and c stays 0.
            database.endTransaction();
            if (StaticValues.onDebug) {
                e.printStackTrace();
            }
        }

        return c;
    }


    /**
     * Type 4 rows are matched by TransactionId alone; all other types by the ItemId and ItemType
     * pair. Returns the number of rows deleted.
     */
    public long deleteItem(FeedItem item) {
        long result;
        if (item.itemType == 4) {
            result =
                    database.delete(StaticValues.FEED_TABLE, " (TransactionId = ?)",
                                    new String[]{String.valueOf(item.transactionId)});
        } else {
            result = database.delete(StaticValues.FEED_TABLE, " (ItemId = '" +
                                                              item.itemId + "' AND ItemType = '" + item.itemType + "')", null);
        }
        return result;
    }


    /**
     * whereString is wrapped in parentheses and used as the raw WHERE clause; returns the number
     * of rows deleted.
     */
    public long deleteItem(String whereString) {
        return database.delete(StaticValues.FEED_TABLE, " (" + whereString + ")", null);
    }


    /**
     * whereString is the selection with no arguments, so a null value reads every row; no sort
     * order is requested.
     */
    public ArrayList<FeedItem> getFeedItems(String whereString) {
        if (StaticValues.selectedFilter != 9) {
            lastIndex = 0;
        }
        ArrayList<FeedItem> items = new ArrayList<FeedItem>();

        Cursor cursor = database
                .query(StaticValues.FEED_TABLE, allColumns, whereString, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FeedItem debit = cursorToItem(cursor);
            items.add(debit);
            // With three rows whose index values are 10, 11 and 12, lastIndex ends at 12. With no
            // rows it keeps its earlier value.
            if (StaticValues.selectedFilter == 9)
                lastIndex = debit.index;
            cursor.moveToNext();
        }
        // make sure to close the cursor
        cursor.close();
        return items;
    }


    /**
     * whereString is appended straight after the table name, so it must be empty or start with a
     * space, for example " WHERE Status = 1".
     */
    public int countItems(String whereString) {
        String queryTime = "SELECT count(_id) FROM " +
                           StaticValues.FEED_TABLE + whereString + " LIMIT 1";
        Cursor cursor1 = database.rawQuery(queryTime, null);
        cursor1.moveToFirst();
        int currentTimeStamp = cursor1.getInt(0);
        cursor1.close();
        return currentTimeStamp;
    }


    /**
     * Newest UpdatedDate in the table, or 0 when the table is empty.
     */
    public long getUpdatedDate() {
        String queryTime = "SELECT UpdatedDate FROM " +
                           StaticValues.FEED_TABLE + " ORDER BY UpdatedDate" +
                           " DESC LIMIT 1";
        Cursor cursor1 = database.rawQuery(queryTime, null);
        long currentTimeStamp = 0;
        if (cursor1.moveToFirst())
            currentTimeStamp = cursor1.getLong(0);
        cursor1.close();
        return currentTimeStamp;
    }

    /**
     * Picks the ItemType 4 row with the highest _id and returns that _id as text, or an empty
     * string when there is none.
     */
    public String getIndexForTransactionId(String TransactionId) {
        String queryTime =
                "SELECT _id, TransactionId FROM " + StaticValues.FEED_TABLE +
                " WHERE ItemType ='4' ORDER BY _id DESC LIMIT 1";
        Cursor cursor1 = database.rawQuery(queryTime, null);
        String currentId = "";
        if (cursor1.moveToFirst())
            currentId = cursor1.getString(0);
        cursor1.close();
        return currentId;
    }

    /**
     * Removes every row of the feed table; any exception is caught and ignored.
     */
    public void deleteTable() {
        try {
            database.delete(StaticValues.FEED_TABLE, null, null);
        } catch (Exception e) {
        }
    }


    /**
     * Maps ItemType to the type code given to FeedItem: 0, 1, 4, 6 and 7 keep their value, 2 and 3
     * both become 2, and any other value returns null.
     */
    private FeedItem cursorToItem(Cursor cursor) {
        FeedItem item = null;
        if (cursor.getInt(cursor.getColumnIndex("ItemType")) == 0) {
            item =
                    new FeedItem(context, 0, cursor.getString(cursor
                                                                      .getColumnIndex("JsonData")), cursor
                                         .getLong(cursor
                                                          .getColumnIndex("_id")), gson);
        } else if (cursor.getInt(cursor.getColumnIndex("ItemType")) ==
                   1) {
            item = new FeedItem(context, 1, cursor.getString(cursor
                                                                     .getColumnIndex("JsonData")), cursor
                                        .getLong(cursor.getColumnIndex("_id")), gson);
        } else if (cursor.getInt(cursor.getColumnIndex("ItemType")) ==
                   2 ||
                   cursor.getInt(cursor.getColumnIndex("ItemType")) ==
                   3) {
            item = new FeedItem(context, 2, cursor.getString(cursor
                                                                     .getColumnIndex("JsonData")), cursor
                                        .getLong(cursor.getColumnIndex("_id")), gson);
        } else if (cursor.getInt(cursor.getColumnIndex("ItemType")) ==
                   4) {
            item =
                    new FeedItem(context, 4, cursor.getString(cursor
                                                                      .getColumnIndex("JsonData")), cursor
                                         .getLong(cursor
                                                          .getColumnIndex("_id")), gson);
        } else if (cursor.getInt(cursor.getColumnIndex("ItemType")) ==
                   6) {
            item = new FeedItem(context, 6, cursor.getString(cursor
                                                                     .getColumnIndex("JsonData")), cursor
                                        .getLong(cursor.getColumnIndex("_id")), gson);
        } else if (cursor.getInt(cursor.getColumnIndex("ItemType")) ==
                   7) {
            item = new FeedItem(context, 7, cursor.getString(cursor
                                                                     .getColumnIndex("JsonData")), cursor
                                        .getLong(cursor.getColumnIndex("_id")), gson);
        }

        return item;
    }

}
