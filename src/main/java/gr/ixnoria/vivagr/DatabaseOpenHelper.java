/*
 * Ships a prebuilt SQLite file from the app assets into the app's database directory and serves
 * lookups of cities, countries, airlines and airports from it. createDataBase probes the target
 * path with checkDataBase. If no openable file is there, it lets the helper create an empty
 * database and then overwrites that file byte for byte with the asset, so this has to run before
 * the lookups expect data. The lookup methods open the database through the helper, copy cursor
 * rows into fresh objects or lists, then close the cursor and the database. DB_PATH is static, so
 * every instance shares it, and it is recomputed from the context in the constructor and in
 * createDataBase. getAllAirports also reads the current position from StaticValues.mySession to
 * filter a box around it, and can cut the result down to the single closest airport.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import syteVio.AirCityObj;
import syteVio.AirCountyObj;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseOpenHelper extends SQLiteOpenHelper {
	/**
	 * The hard-coded default only matters until an instance exists, because the constructor
	 * overwrites it with the real database directory plus a trailing slash.
	 */
	private static String DB_PATH = "/data/data/gr.ixnoria.vivagr/databases/";

	/**
	 * Serves both as the asset that gets copied and as the file name in the database directory,
	 * and it is also handed to the helper, so getReadableDatabase and the copy target the same
	 * file.
	 */
	private static String DB_NAME = "airData8.sqlite";

	/**
	 * Set only by openDataBase and released in close(); the lookup methods use helper-managed
	 * connections instead.
	 */
	private SQLiteDatabase myDataBase;

	private final Context myContext;

	private static final String VENDOR_TABLE = "vendor", PORTS_TABLE = "ports",
			AIRPORT_TABLE = "airport", CITY_TABLE = "city",
			COUNTRY_TABLE = "country";

	/**
	 * Constructor Takes and keeps a reference of the passed context in order to
	 * access to the application assets and resources.
	 * 
	 * @param context
	 */
	public DatabaseOpenHelper(Context context) {

		// Version 1 together with the empty onCreate and onUpgrade means the helper never builds
		// or migrates a schema; all content comes from the copied asset.
		super(context, DB_NAME, null, 1);
		this.myContext = context;

		// / Get the package Name
		String PACKAGE_NAME = myContext.getApplicationContext().getPackageName();
		// For a database file path of <dir>/airData8.sqlite the parent is <dir>, so DB_PATH
		// becomes "<dir>/" and DB_PATH + DB_NAME rebuilds the full file path.
		DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * database.
	 * */
	public void createDataBase() {

		// / Get the package Name
		String PACKAGE_NAME = myContext.getApplicationContext().getPackageName();
		// Repeats the constructor's calculation so the probe and the copy both use this context's
		// database directory.
		DB_PATH = myContext.getDatabasePath(DB_NAME).getParent() + "/";

		boolean dbExist = checkDataBase();

		if (dbExist) {
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into
			// the default system path of your application so we are gonna be
			// able to overwrite that database with our database.
			this.getReadableDatabase();

			// The empty database created just above gives the copy an existing file and directory
			// to overwrite.
			try {
				// A failed copy is only logged, and the caller is not told, so later lookups would
				// run against the empty file the helper just created.
				copyDataBase();
				if (StaticValues.onDebug) {
					Log.e("Copy DB", "64");
				}

			} catch (Exception e) {

				if (StaticValues.onDebug) {
					Log.e("Unable to create Database",
							"error DatabaseOpenHelper : 53");
				}
				e.printStackTrace();

			}
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each
	 * time you open the application.
	 *  
	 */
	public boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			String myPath = DB_PATH + DB_NAME;
			// Without OPEN_READONLY or CREATE_IF_NECESSARY in the flags, a missing file throws
			// instead of being created, so the probe never leaves a file behind.
			checkDB = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);

		} catch (Exception e) {

			if (StaticValues.onDebug) {
				e.printStackTrace();
			}
			// database does't exist yet.

		}

		// Only existence matters here, so the handle is closed straight away and just the result
		// is kept.
		boolean ret = (checkDB != null ? true : false);
		if (checkDB != null) {
			checkDB.close();
		}

		return ret;

	}

	/**
	 * Copies your database from your local assets-folder to the just created
	 * empty database in the system folder, from where it can be accessed and
	 * handled. This is done by transferring bytestream.
	 * */
	private void copyDataBase() throws IOException {
		// Unlike the other log calls, this one is not gated by StaticValues.onDebug.
		Log.e("COPY", "COPY");
		// Open your local db as the input stream
		InputStream myInput = myContext.getAssets().open(DB_NAME);

		// Path to the just created empty db
		String outFileName = DB_PATH + DB_NAME;

		// Open the empty db as the output stream
		OutputStream myOutput = new FileOutputStream(outFileName);

		// transfer bytes from the inputfile to the outputfile
		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at the end of the stream, which ends the loop; a 2500-byte asset, for
		// example, is written as 1024, 1024 and 452 bytes.
		while ((length = myInput.read(buffer)) > 0) {
			myOutput.write(buffer, 0, length);
		}

		// Close the streams
		myOutput.flush();
		// Any IOException from opening, reading or writing goes up to createDataBase, which logs
		// it.
		myOutput.close();
		myInput.close();

	}

	/**
	 * The id is concatenated as a number. When no row has that id, the new AirCityObj is returned
	 * with none of its fields set from the database.
	 */
	AirCityObj getCity(long cityId) {

		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + CITY_TABLE + " WHERE id = "
				+ cityId;

		Cursor cursor = db.rawQuery(selectQuery, null);

		AirCityObj city = new AirCityObj();
		if (cursor != null && cursor.moveToFirst()) {
			city.id = cursor.getLong(cursor.getColumnIndex("id"));
			city.countryid = cursor.getLong(cursor.getColumnIndex("countryid"));
			city.code = cursor.getString(cursor.getColumnIndex("code"));
			city.nameGR = cursor.getString(cursor.getColumnIndex("nameGR"));
			city.nameEN = cursor.getString(cursor.getColumnIndex("nameEN"));
			city.statecode = cursor.getString(cursor.getColumnIndex("statecode"));
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		// Closing the database after every lookup means the next call reopens it through the
		// helper.
		if (db != null && db.isOpen())
			db.close();

		return city;
	}

	/**
	 * citiesIds is pasted verbatim inside IN (...), so it must already be a comma-separated SQL
	 * list; for example "3,7,12" gives WHERE id IN (3,7,12). Rows come back in database order, not
	 * list order, and ids with no row are simply absent.
	 */
	ArrayList<AirCityObj> getCities(String citiesIds) {

		ArrayList<AirCityObj> cities = new ArrayList<AirCityObj>();

		String selectQuery = "SELECT  * FROM " + CITY_TABLE + " WHERE id IN ("
				+ citiesIds + ")";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {

			do {
				AirCityObj city = new AirCityObj();
				city.id = cursor.getLong(cursor.getColumnIndex("id"));
				city.countryid = cursor.getLong(cursor
						.getColumnIndex("countryid"));
				city.code = cursor.getString(cursor.getColumnIndex("code"));
				city.nameGR = cursor.getString(cursor.getColumnIndex("nameGR"));
				city.nameEN = cursor.getString(cursor.getColumnIndex("nameEN"));
				city.statecode = cursor.getString(cursor
						.getColumnIndex("statecode"));

				cities.add(city);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return cities;
	}

	/**
	 * Follows the same pattern as getCity; an unmatched id returns a country object with no fields
	 * set from the database.
	 */
	AirCountyObj getCountry(long countryId) {
		SQLiteDatabase db = this.getReadableDatabase();

		String selectQuery = "SELECT  * FROM " + COUNTRY_TABLE
				+ " WHERE id = " + countryId;

		Cursor cursor = db.rawQuery(selectQuery, null);

		AirCountyObj country = new AirCountyObj();
		if (cursor != null && cursor.moveToFirst()) {
			country.id = cursor.getLong(cursor.getColumnIndex("id"));
			country.continent = cursor.getString(cursor.getColumnIndex("continent"));
			country.code = cursor.getString(cursor.getColumnIndex("code"));
			country.name_el = cursor.getString(cursor.getColumnIndex("name_el"));
			country.name_en = cursor.getString(cursor.getColumnIndex("name_en"));
			country.threedigitscode = cursor.getString(cursor
					.getColumnIndex("threedigitscode"));
			country.prefix = cursor.getLong(cursor.getColumnIndex("prefix"));
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return country;
	}

	/**
	 * Returns every vendor row, in table order, as a new AirlineVendor each.
	 */
	ArrayList<AirlineVendor> getAllairlines() {

		ArrayList<AirlineVendor> airlines = new ArrayList<AirlineVendor>();

		String selectQuery = "SELECT  * FROM " + VENDOR_TABLE;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {

			do {
				AirlineVendor vendor = new AirlineVendor();
				vendor.id = cursor.getLong(cursor.getColumnIndex("id"));
				vendor.countrycode = cursor.getString(cursor
						.getColumnIndex("countrycode"));
				vendor.code = cursor.getString(cursor.getColumnIndex("code"));
				vendor.name = cursor.getString(cursor.getColumnIndex("name"));
				vendor.shortname = cursor.getString(cursor
						.getColumnIndex("shortname"));
				vendor.staralliance = cursor.getInt(cursor
						.getColumnIndex("staralliance"));

				airlines.add(vendor);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return airlines;
	}

	/**
	 * vendorCodes is pasted verbatim, so its entries must already be quoted SQL literals such as
	 * "'XX','YY'". Codes with no row are just missing, so the list can be shorter than the input.
	 */
	ArrayList<AirlineVendor> getairlines(String vendorCodes) {

		ArrayList<AirlineVendor> airlines = new ArrayList<AirlineVendor>();

		String selectQuery = "SELECT  * FROM " + VENDOR_TABLE
				+ " WHERE code IN (" + vendorCodes + ")";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {

			do {
				AirlineVendor vendor = new AirlineVendor();
				vendor.id = cursor.getLong(cursor.getColumnIndex("id"));
				vendor.countrycode = cursor.getString(cursor
						.getColumnIndex("countrycode"));
				vendor.code = cursor.getString(cursor.getColumnIndex("code"));
				vendor.name = cursor.getString(cursor.getColumnIndex("name"));
				vendor.shortname = cursor.getString(cursor
						.getColumnIndex("shortname"));
				vendor.staralliance = cursor.getInt(cursor
						.getColumnIndex("staralliance"));

				airlines.add(vendor);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return airlines;
	}

	/**
	 * airportCodes must be a ready SQL list of quoted literals, as in getairlines. lat and long
	 * are not read here, so glat and glong stay unset, unlike in getSingleAirport.
	 */
	ArrayList<AirPortObj> getAirports(String airportCodes) {
		ArrayList<AirPortObj> airports = new ArrayList<AirPortObj>();

		String selectQuery = "SELECT  * FROM " + AIRPORT_TABLE
				+ " WHERE airportcode IN (" + airportCodes + ")";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {

			do {
				AirPortObj airport = new AirPortObj();
				airport.airportid = cursor.getLong(cursor
						.getColumnIndex("airportid"));
				airport.airportCode = cursor.getString(cursor
						.getColumnIndex("airportcode"));
				airport.cityId = cursor.getLong(cursor.getColumnIndex("cityid"));
				airport.countryid = cursor.getLong(cursor
						.getColumnIndex("countryid"));
				airport.fullnameen = cursor.getString(cursor
						.getColumnIndex("fullnameen"));
				airport.fullnamegr = cursor.getString(cursor
						.getColumnIndex("fullnamegr"));
				airport.airportName = cursor.getString(cursor
						.getColumnIndex("airportName"));
				airports.add(airport);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return airports;

	}

	/**
	 * The code is bound as a parameter, and IN (?) with one value matches like equality. Only the
	 * first matching row is read, including lat and long. With no match, the new object comes back
	 * unfilled.
	 */
	AirPortObj getSingleAirport(String airportCode) {

		AirPortObj airport = new AirPortObj();
		String selectQuery = "SELECT  * FROM " + AIRPORT_TABLE
				+ " WHERE airportcode IN (?)";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { airportCode });

		if (cursor.moveToFirst()) {

			airport.airportid = cursor
					.getLong(cursor.getColumnIndex("airportid"));
			airport.airportCode = cursor.getString(cursor
					.getColumnIndex("airportcode"));
			airport.cityId = cursor.getLong(cursor.getColumnIndex("cityid"));
			airport.countryid = cursor.getLong(cursor
					.getColumnIndex("countryid"));
			airport.fullnameen = cursor.getString(cursor
					.getColumnIndex("fullnameen"));
			airport.fullnamegr = cursor.getString(cursor
					.getColumnIndex("fullnamegr"));
			airport.airportName = cursor.getString(cursor
					.getColumnIndex("airportName"));
			airport.glat = cursor.getDouble(cursor.getColumnIndex("lat"));
			airport.glong = cursor.getDouble(cursor.getColumnIndex("long"));

		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return airport;

	}

	/**
	 * Reads the first vendor row whose code equals the bound argument, or returns an unfilled
	 * AirlineVendor when none matches.
	 */
	AirlineVendor getSingleAirline(String airlineCode) {

		AirlineVendor airline = new AirlineVendor();
		String selectQuery = "SELECT  * FROM " + VENDOR_TABLE + " WHERE code IN (?)";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { airlineCode });

		if (cursor.moveToFirst()) {

			airline.id = cursor
					.getLong(cursor.getColumnIndex("id"));
			airline.countrycode = cursor.getString(cursor
					.getColumnIndex("countrycode"));
			airline.code = cursor.getString(cursor
					.getColumnIndex("code"));
			airline.name = cursor.getString(cursor
					.getColumnIndex("name"));
			airline.shortname = cursor.getString(cursor
					.getColumnIndex("shortname"));
			airline.staralliance = cursor.getInt(cursor
					.getColumnIndex("staralliance"));
		

		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return airline;

	}

	 

	/**
	 * Collects only the vendor rows whose staralliance column equals 1.
	 */
	ArrayList<AirlineVendor> getStarAllianceList() {
		
		
		ArrayList<AirlineVendor> starList=new ArrayList<AirlineVendor>();
		
		
		String selectQuery = "SELECT  * FROM " + VENDOR_TABLE
				+ " WHERE staralliance = 1" ;  
		
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {

			do {
				AirlineVendor vendor = new AirlineVendor();
				vendor.id = cursor.getLong(cursor.getColumnIndex("id"));
				vendor.countrycode = cursor.getString(cursor
						.getColumnIndex("countrycode"));
				vendor.code = cursor.getString(cursor.getColumnIndex("code"));
				vendor.name = cursor.getString(cursor.getColumnIndex("name"));
				vendor.shortname = cursor.getString(cursor
						.getColumnIndex("shortname"));
				vendor.staralliance = cursor.getInt(cursor
						.getColumnIndex("staralliance"));

				starList.add(vendor);
			} while (cursor.moveToNext());
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return starList;
		 
		
	}

	/**
	 * Fills a whole vendor but returns only its shortname; with no matching row, it returns
	 * whatever a new AirlineVendor holds in shortname.
	 */
	public String getShortName(String code) {
		
		String selectQuery = "SELECT  * FROM " + VENDOR_TABLE
				+ " WHERE code = ?" ;  
		
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, new String[] { code });
   
		AirlineVendor vendor = new AirlineVendor();
		if (cursor.moveToFirst()) {

			  
				vendor.id = cursor.getLong(cursor.getColumnIndex("id"));
				vendor.countrycode = cursor.getString(cursor
						.getColumnIndex("countrycode"));
				vendor.code = cursor.getString(cursor.getColumnIndex("code"));
				vendor.name = cursor.getString(cursor.getColumnIndex("name"));
				vendor.shortname = cursor.getString(cursor
						.getColumnIndex("shortname"));
				vendor.staralliance = cursor.getInt(cursor
						.getColumnIndex("staralliance"));
			 
		}

		if (cursor != null && !cursor.isClosed())
			cursor.close();

		if (db != null && db.isOpen())
			db.close();

		return vendor.shortname;
	   
		
		
		
		
	}

	/**
	 * Open the database read-only, so we can query it
	 */
	public void openDataBase() throws SQLException {

		// Open the database which is not null.
		String myPath = DB_PATH + DB_NAME;
		// Opens a separate read-only handle, distinct from the helper's connections, which stays
		// open until close() runs.
		myDataBase = SQLiteDatabase.openDatabase(myPath, null,
				SQLiteDatabase.OPEN_READONLY);
	}

	@Override
	public synchronized void close() {

		// Releases the handle from openDataBase, if one was opened, before the helper closes its
		// own connection.
		if (myDataBase != null) {
			myDataBase.close();
		}

		super.close();

	}

	/**
	 * Left empty because the schema arrives with the copied asset; a database the helper creates
	 * here stays empty until copyDataBase overwrites it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * No migration is done; the file is only ever replaced by the copy when checkDataBase finds
	 * none.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Works in two modes: with an empty code it searches a box around the current position,
	 * otherwise it does a text search. closestOnly then reduces the result to one airport. code
	 * must not be null, because equals is called on it.
	 */
	public ArrayList<AirPortObj> getAllAirports(boolean nearest, String code,
			boolean closestOnly) {

		ArrayList<AirPortObj> nearestAirports = new ArrayList<AirPortObj>();

		String[] queryArgs = null;

		// Keeps airports within 4 degrees of the current position on both axes, highest weight
		// first, at most 33. For example, with currentLat 38 and currentLong 23.7, lat must lie
		// strictly between 34 and 42 and long between 19.7 and 27.7.
		String query = "SELECT * FROM " + AIRPORT_TABLE + " WHERE" + "(lat - "
				+ 4 + " < " + StaticValues.mySession.currentLat + ") AND " + "(lat + " + 4
				+ " > " + StaticValues.mySession.currentLat + ")" + " AND" + "(long - " + 4
				+ " < " + StaticValues.mySession.currentLong + ") AND " + "(long + " + 4
				+ " > " + StaticValues.mySession.currentLong + ")order by weight desc LIMIT 33";
				

		// A non-empty code replaces the box query with a case-insensitive substring match on
		// androidColumn or fullnameen, with no row limit.
		if (!code.equals("")) {

			// search text is bound as an argument, not concatenated into the SQL
			query = "SELECT * FROM " + AIRPORT_TABLE + " WHERE "
					+ "UPPER(androidColumn) like UPPER(?) OR "
					+ "UPPER(fullnameen) like UPPER(?)order by weight desc";
			// There are two entries because the query has two placeholders, filled in order; for
			// example, code "ath" becomes "%ath%" for both, matching any value containing it in
			// any letter case.
			queryArgs = new String[] { "%" + code + "%", "%" + code + "%" };

		}

		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cursor = db.rawQuery(query, queryArgs);

		if (cursor == null) {
			return nearestAirports;
		}

		try {

			// An empty result returns the empty list, and the finally block below still closes the
			// cursor and the database.
			if (cursor.getCount() == 0) {

				if (cursor != null && !cursor.isClosed())
					cursor.close();

				return nearestAirports;
			}

			if (!cursor.moveToFirst()) {

				if (cursor != null && !cursor.isClosed())
					cursor.close();

				return nearestAirports;
			}
			// The count bounds the loop, and moveToNext failing also ends it, so rows are never
			// read past the end.
			int rows = cursor.getCount();

			for (int index = 0; index < rows; index++) {

				AirPortObj airport = new AirPortObj();

				// Ids are read with getInt here, whereas the other lookups use getLong.
				airport.airportid = cursor.getInt(cursor
						.getColumnIndex("airportid"));
				airport.airportCode = cursor.getString(cursor
						.getColumnIndex("airportcode"));
				airport.cityId = cursor.getInt(cursor.getColumnIndex("cityid")); 
				airport.countryid = cursor.getInt(cursor
						.getColumnIndex("countryid"));
				airport.fullnamegr = cursor.getString(cursor
						.getColumnIndex("fullnamegr"));
				airport.fullnameen = cursor.getString(cursor
						.getColumnIndex("fullnameen"));
				airport.glat = cursor.getDouble(cursor.getColumnIndex("lat"));
				airport.glong = cursor.getDouble(cursor.getColumnIndex("long"));
				airport.fullnamegr = cursor.getString(cursor
						.getColumnIndex("fullnamegr"));
				airport.airportName = cursor.getString(cursor
						.getColumnIndex("airportName"));

				nearestAirports.add(airport);

				if (!cursor.moveToNext())
					break;

			}

		} catch (Exception e) {
			// Any error while reading is only printed; airports collected before it are kept and
			// still returned.
			e.printStackTrace();
		} finally {
			// Runs on every exit from the try, including the early returns above.
			cursor.close();
			db.close();

		}

		// If the list is empty, the result becomes a list holding one unfilled AirPortObj rather
		// than an empty list.
		if (closestOnly) {

			AirPortObj closestAirport = new AirPortObj();
			// The large start value lets the first measured airport become the closest.
			double minDistance = 99999999999D;
			for (int index = 0; index < nearestAirports.size(); index++) {
				double currDist = StaticValues.myDistanceTo(StaticValues.mySession.currentLat,
						StaticValues.mySession.currentLong, nearestAirports.get(index).glat,
						nearestAirports.get(index).glong);

				// The strict comparison keeps the earlier airport on a tie; for example, distances
				// 12, 5, 5 select the second airport.
				if (currDist < minDistance) {

					closestAirport.airportid = nearestAirports.get(index).airportid;
					closestAirport.airportCode = nearestAirports.get(index).airportCode;
					closestAirport.cityId = nearestAirports.get(index).cityId;
					closestAirport.countryid = nearestAirports.get(index).countryid;
					closestAirport.fullnamegr = nearestAirports.get(index).fullnamegr;
					closestAirport.fullnameen = nearestAirports.get(index).fullnameen;
					closestAirport.glat = nearestAirports.get(index).glat;
					closestAirport.glong = nearestAirports.get(index).glong;
					closestAirport.fullnamegr = nearestAirports.get(index).fullnamegr;
					closestAirport.airportName = nearestAirports.get(index).airportName;

					minDistance = currDist;

				}

			}

			// The list is reused, so the caller gets exactly one element when closestOnly is set.
			nearestAirports.clear();
			nearestAirports.add(closestAirport);
		}

		return nearestAirports;
	}

}// end class
