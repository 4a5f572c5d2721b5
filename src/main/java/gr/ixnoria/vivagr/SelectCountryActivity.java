/*
 * Lets the user choose a country and then one of its cities from a local SQLite database, and
 * stores both choices in StaticValues for other screens to read. onCreate makes sure the cities
 * and countries tables exist, opens countryDb for the life of the activity and loads every
 * country. It then either asks for a country or, if StaticValues.selectedCountry is already set,
 * builds the city radio buttons through setCities. Picking from the selectCountry dialog stores
 * the country and rebuilds the cities. selectCity turns the checked radio button back into a city
 * row, stores it and closes both the database and the activity.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Settings;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import garneTor.MainCityObj;
import garneTor.MainCountryObj;

public class SelectCountryActivity extends BaseActivity {

	/**
	 * Long-lived handle opened in onCreate and used by every query here; myExit, onBackPressed and
	 * onDestroy each close it.
	 */
	SQLiteDatabase countryDb;
	ArrayList<MainCountryObj> allcountries;
	/**
	 * Cities of the selected country, in the same order as the radio buttons; setCities replaces
	 * it on every call.
	 */
	ArrayList<MainCityObj> cities;

	TextView countryTxt;
	RadioGroup citySelectRadio;
	ScrollView bottomScroller;

	@Override
	protected void onResume() {
		// finish() only requests closing, so the rest of this method still runs afterwards.
		if(!StaticValues.mainActAlive)
			finish();
		if(StaticValues.companyTheme==null)
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		super.onResume();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(!StaticValues.mainActAlive)
			finish();
		setContentView(R.layout.country_city_select);

		countryTxt=(TextView) findViewById(R.id.countryTxt);
		bottomScroller = (ScrollView) findViewById(R.id.bottomScroller);
		citySelectRadio = (RadioGroup) findViewById(R.id.citySelectRadio);
		cities = new ArrayList<MainCityObj>();

		// The schema step uses its own handle and closes it before countryDb is opened on the same
		// database, so both tables exist before any SELECT below runs.
		SQLiteDatabase myDB=openOrCreateDatabase(StaticValues.GENERAL_DB, 0, null);

		if (myDB != null) {
			String CITIES_TABLE_TWO="CREATE TABLE IF NOT EXISTS "+StaticValues.CITIES_TABLE+"  " +
					"(  _id INTEGER PRIMARY KEY AUTOINCREMENT,  " +
					"CityId INTEGER,  " +
					"CountryId INTEGER,  " +
					"Latitude REAL,  " +
					"Longitude REAL,  " +
					"Culture VARCHAR,  " +
					"SupportPhone VARCHAR,  " +
					"CityName VARCHAR  )" +
					";";
			myDB.execSQL(CITIES_TABLE_TWO);

			String COUNTRIES_TABLE_TWO="CREATE TABLE IF NOT EXISTS "+StaticValues.COUNTRIES_TABLE+"  " +
					"(  _id INTEGER PRIMARY KEY AUTOINCREMENT,  CountryId INTEGER,  CountryName VARCHAR,  InternationalCode VARCHAR" +
					"  )" +
					";";
			myDB.execSQL(COUNTRIES_TABLE_TWO);
			myDB.close();
		}
		countryDb= openOrCreateDatabase(StaticValues.GENERAL_DB,
				0, null);

		createAllCountrieList();
		// With no country chosen yet, the city area stays hidden until the dialog sets one and
		// calls setCities.
		if(StaticValues.selectedCountry==null){
			countryTxt.setText("Select Country");
			bottomScroller.setVisibility(View.GONE);
		}
		else
			setCities();
	}



	/**
	 * Requires StaticValues.selectedCountry to be non-null, because its Id builds the query and
	 * its CountryName labels the screen.
	 */
	public void setCities(){
		cities = new ArrayList<MainCityObj>();
		
		String query="SELECT * FROM "+StaticValues.CITIES_TABLE+" WHERE  CountryId = "+StaticValues.selectedCountry.Id;
		Cursor cursor=countryDb.rawQuery(query,null);
		if (cursor.moveToFirst()) {            

			do {

				MainCityObj ct = new MainCityObj();
				ct.CountryId =cursor.getLong(cursor.getColumnIndex("CountryId"));
				ct.CityName=cursor.getString(cursor.getColumnIndex("CityName"));
				ct.Culture=cursor.getString(cursor.getColumnIndex("Culture"));
				ct.Id =cursor.getLong(cursor.getColumnIndex("CityId"));
				ct.Latitude =cursor.getDouble(cursor.getColumnIndex("Latitude"));
				ct.Longitude =cursor.getDouble(cursor.getColumnIndex("Longitude"));
				ct.SupportPhone=cursor.getString(cursor.getColumnIndex("SupportPhone"));
				cities.add(ct);

			} while (cursor.moveToNext());        

		}
		// The cursor is closed whether or not any rows matched; with no rows the radio group is
		// simply emptied.
		if(cursor != null && !cursor.isClosed()){           
			cursor.close();           
		} 

		countryTxt.setText(""+ StaticValues.selectedCountry.CountryName);
		bottomScroller.setVisibility(View.VISIBLE);
		// Old buttons are removed first, so changing country does not stack a second set of cities
		// under the first.
		citySelectRadio.removeAllViews();

		RadioButton[] rb = new RadioButton[cities.size()];  
		citySelectRadio.setOrientation(RadioGroup.VERTICAL);
		for (int i  = 0; i< cities.size(); i++) {
			rb[i]  = new RadioButton(this);
			rb[i].setText(cities.get(i).CityName);
			rb[i].setTextColor(Color.DKGRAY);
			int cityId=(int) cities.get(i).Id;
			// The button id is the CityId cast to int, which is how selectCity maps the checked
			// button back to a table row.
			rb[i].setId(cityId);
			// The first city is checked by default, and a later match with
			// StaticValues.selectedCity overrides it; for cities 7, 9 and 12 with selectedCity 9,
			// city 9 ends up checked.
			if(i==0)
				rb[i].setChecked(true);
			rb[i].setButtonDrawable(R.drawable.custom_radio_btn_v);
			rb[i].setPadding(85, 15, 0, 15);
			
			if(StaticValues.selectedCity.Id==cities.get(i).Id)
				rb[i].setChecked(true);

			citySelectRadio.addView(rb[i]);
		}
		bottomScroller.setVisibility(View.VISIBLE);
	}

	public void createAllCountrieList(){
		allcountries = new ArrayList<MainCountryObj>();
		
		String query="SELECT * FROM "+StaticValues.COUNTRIES_TABLE;
		Cursor c=countryDb.rawQuery(query,null);
		if (c.moveToFirst()) {            

			do {

				MainCountryObj co = new MainCountryObj();
				
				co.CountryName =c.getString(c.getColumnIndex("CountryName"));
				co.InternationalCode=c.getString(c.getColumnIndex("InternationalCode"));
				// The CountryId column, not the autoincrement _id, becomes the object's Id, which
				// setCities then matches against the cities' CountryId.
				co.Id =c.getLong(c.getColumnIndex("CountryId"));
				allcountries.add(co);

			} while (c.moveToNext());        

		} 
		c.close();
	}


	public void selectCountry(View v){

		ArrayList<String> cNames = new ArrayList<String>();
		// cNames is built in the same order as allcountries, so a dialog position indexes
		// allcountries directly.
		for(int i=0; i<allcountries.size();i++){
			cNames.add(allcountries.get(i).CountryName);
		}

		final Dialog dialog = new Dialog(SelectCountryActivity.this);
		dialog.setContentView(R.layout.list_layout);
		dialog.setTitle("Select country");

		final ListView listView = (ListView) dialog.findViewById(R.id.list);
		ArrayAdapter<String> ad=new ArrayAdapter<String>(getBaseContext(), R.layout.single_item_layout,R.id.singleItem, cNames);
		listView.setAdapter(ad);


		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Stores the country, shows its name and rebuilds the cities through setCities,
				// then closes the dialog.
				StaticValues.selectedCountry=allcountries.get(position);
				boolean inlist=false;
				for(int j=0;j<allcountries.size();j++){
					if(j==position){
						StaticValues.selectedCountry=allcountries.get(j);
						inlist=true;
						countryTxt.setText(StaticValues.selectedCountry.CountryName);
						setCities();
						break;
					}
				}
				if(!inlist){
					Toast.makeText(getBaseContext(), "Error 158", Toast.LENGTH_LONG).show();
				}
				dialog.dismiss();
			}
		});

		dialog.show(); 


	}
	public void selectCity(View v){
		if(cities!=null){
			MainCityObj ct=new MainCityObj();
			// This is the CityId set on the button; RadioGroup returns -1 when nothing is checked,
			// so no row matches and an empty MainCityObj is stored.
			int selectedCityId=citySelectRadio.getCheckedRadioButtonId();
			String query="SELECT  * FROM "+StaticValues.CITIES_TABLE+" WHERE  CityId = "+selectedCityId;
			Cursor cursor=countryDb.rawQuery(query,null);
			if (cursor.moveToFirst()) {

				ct.CountryId =cursor.getLong(cursor.getColumnIndex("CountryId"));
				ct.CityName=cursor.getString(cursor.getColumnIndex("CityName"));
				ct.Culture=cursor.getString(cursor.getColumnIndex("Culture"));
				ct.Id =cursor.getLong(cursor.getColumnIndex("CityId"));
				ct.Latitude =cursor.getDouble(cursor.getColumnIndex("Latitude"));
				ct.Longitude =cursor.getDouble(cursor.getColumnIndex("Longitude"));
				ct.SupportPhone=cursor.getString(cursor.getColumnIndex("SupportPhone"));

			}
			if(cursor != null && !cursor.isClosed()){           
				cursor.close();           
			} 
			StaticValues.selectedCity=ct;
			// Closes countryDb and finishes the activity, so the choice is handed back only
			// through StaticValues.
			myExit();
		}

	}
	@Override
	public void onBackPressed() {
		if(countryDb!=null)
			countryDb.close();
		finish();
	}
	public void myExit(){
		if(countryDb!=null)
			countryDb.close();
		finish();
	}
	@Override
	protected void onDestroy() {
		if(countryDb!=null)
			countryDb.close();
		super.onDestroy();
	}

}
