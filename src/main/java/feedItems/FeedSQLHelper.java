/*
 * Opens a SQLite database named after StaticValues.FEED_TABLE and creates one table under that
 * same name. The table has an autoincrement _id plus one column for each flat field of FeedItem:
 * expiry, purchase-history flag, ids, types, JSON text, dates and status.
 */
package feedItems;

import Statics.StaticValues;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FeedSQLHelper extends SQLiteOpenHelper
{

	private static final int DATABASE_VERSION = 1;

	/**
	 * IF NOT EXISTS makes the statement do nothing when the table is already there. It never
	 * changes the columns of a table that exists.
	 */
	private static final String DATABASE_CREATE = "CREATE TABLE IF NOT EXISTS "+ StaticValues.FEED_TABLE +"  (" 
	+ "  _id INTEGER PRIMARY KEY AUTOINCREMENT,"
	+ "  ExpDate INTEGER,"
	+ "  IsPurchaseHistory INTEGER,"
	+ "  ItemId INTEGER,"
	+ "  TransactionId VARCHAR,"
	+ "  ServiceType INTEGER,"
	+ "  ItemType INTEGER,"
	+ "  JsonData VARCHAR,"
	+ "  CreationDate VARCHAR,"
	+ "  UpdatedDate INTEGER,"
	+ "  Status INTEGER );";


	public FeedSQLHelper(Context context) 
	{
		// The database file name and the table name both come from StaticValues.FEED_TABLE.
		super(context, StaticValues.FEED_TABLE  , null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
	}

}
