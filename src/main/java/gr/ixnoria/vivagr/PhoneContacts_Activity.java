/*
 * Lists the device's contacts that have a phone number, sorted by name, and filters them as the
 * user types into the search box. Two lists are kept: allContacts holds every fetched contact,
 * while contacts is the list bound to the adapter and is cleared and refilled in place on each
 * filter pass. Tapping a row looks up that contact's email, stores the contact in StaticValues and
 * opens New_Person_Activity, closing this screen. The email lookup reads fields that fetchContacts
 * sets, so it depends on the list having been loaded first.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import contacts.Contact;
import contacts.Contact_List_Adapter;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class PhoneContacts_Activity extends BaseActivity {
	Activity activity;
	TextView txtSearch;
	ListView list_Contacts;
	ArrayList<Contact> contacts;
	Contact_List_Adapter contactsListAdapter;
	ArrayList<Contact> allContacts;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		setContentView(R.layout.phone_contacts_layout);
		list_Contacts = (ListView) findViewById(R.id.list_Contacts);
		txtSearch = (EditText) findViewById(R.id.txtSearch);
		// The dialog stays up until setContactList finishes loading and dismisses it.
		mProgressDialog.show();
		setContacts();
		txtSearch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Refills the adapter's own list rather than replacing it, so the adapter sees the
				// change; both sides are accent-stripped and upper-cased, and an empty query
				// matches every contact because every string contains the empty string.
				contacts.clear();
				for(int j = 0; j < allContacts.size(); j++){
					if(removeAccents(allContacts.get(j).FirstName).toUpperCase().contains(removeAccents(s.toString()).toUpperCase())){
						contacts.add(allContacts.get(j));
					}
				}
				contactsListAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {}

		});
		wallet_Repaint_RegLogin();
	}

	public void clearText_click(View v) {
		txtSearch.setText("");
	}

	public void backBtnPressed(View v) {
		this.finish();
	}
	String DATA;
	Uri EmailCONTENT_URI;
	public void setContacts() {
		contacts = new ArrayList<Contact>();
		allContacts = new ArrayList<Contact>();
		// The adapter holds this very list object, so later code must mutate contacts in place and
		// never reassign it.
		contactsListAdapter = new Contact_List_Adapter(activity, contacts);
		list_Contacts.setAdapter(contactsListAdapter);
		list_Contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ContentResolver contentResolver = getContentResolver();
				// Selects email rows whose contact-id column matches the tapped contact; when
				// several rows come back the last one read wins, and with none the email stays
				// empty.
				Cursor emailCursor = contentResolver.query(EmailCONTENT_URI, null, contacts.get(arg2).EmailCONTACT_ID + " = ?",
						new String[] { contacts.get(arg2).contact_id }, null);
				contacts.get(arg2).Email="";
				while (emailCursor.moveToNext()) {
					contacts.get(arg2).Email = emailCursor.getString(emailCursor.getColumnIndex(DATA));
				}
				emailCursor.close();

				StaticValues._SelectedContact = contacts.get(arg2);
				StaticValues._SelectedPerson = null;
				Intent calIntent = new Intent(activity, New_Person_Activity.class);
				activity.startActivity(calIntent);
				finish();
			}
		});
		setContactList();
	}

	public void setContactList() {

		contacts.clear();
		fetchContacts();
		// allContacts is filled from the freshly fetched list so later filtering has the full set
		// to draw from.
		allContacts.addAll(contacts);
		contactsListAdapter.notifyDataSetChanged();
		mProgressDialog.dismiss();
	}
	public void fetchContacts() {

		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String _ID = ContactsContract.Contacts._ID;

		String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;
		// These two fields are read by the row click handler, so the email query only works once
		// this method has run.
		EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
		DATA = "data1";

		ContentResolver contentResolver = getContentResolver();
		Cursor cursor = contentResolver.query(CONTENT_URI, null, null, null, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String contact_id = cursor.getString(cursor.getColumnIndex(_ID));
				String name = cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));

				// Contacts whose phone-number flag is zero are skipped.
				int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));

				if (hasPhoneNumber > 0) {
					Contact cont = new Contact();
					cont.FirstName = name;
					cont.EmailCONTACT_ID = EmailCONTACT_ID;
					cont.contact_id = contact_id;
					contacts.add(cont);

				}
			}
		}
		cursor.close();
		// Sorting uses String.compareTo, so order follows UTF-16 code units and is case-sensitive.
		Collections.sort(contacts, new CustomComparator());
	}
	
    public class CustomComparator implements Comparator<Contact> {
        @Override
        public int compare(Contact o1, Contact o2) {
            return o1.FirstName.compareTo(o2.FirstName);
        }
    }

	// Maps accented Greek letters to their unaccented forms
	private static Map<Character, Character> MAP_NORM = new HashMap<Character, Character>();
	static {
		MAP_NORM.put('\u03AC','\u03B1');
		MAP_NORM.put('\u03AD','\u03B5');
		MAP_NORM.put('\u03AF','\u03B9');
		MAP_NORM.put('\u03CC','\u03BF');
		MAP_NORM.put('\u03CD','\u03C5');
		MAP_NORM.put('\u03AE','\u03B7');
		MAP_NORM.put('\u03C2','\u03C3');
		MAP_NORM.put('\u03CE','\u03C9');

		MAP_NORM.put('\u0386','\u03B1');
		MAP_NORM.put('\u0388','\u03B5');
		MAP_NORM.put('\u038A','\u03B9');
		MAP_NORM.put('\u038C','\u03BF');
		MAP_NORM.put('\u038E','\u03C5');
		MAP_NORM.put('\u0389','\u03B7');
		MAP_NORM.put('\u038F','\u03C9');
	}

	/**
	 * Returns null for null input; otherwise returns a string of the same length in which each
	 * character found as a key in MAP_NORM is swapped for its value and every other character is
	 * kept, so a three-character text whose middle character alone is a key changes only at that
	 * position.
	 */
	public static String removeAccents(String text) {
		if (text == null) {
			return null;
		}

		StringBuilder sb = new StringBuilder(text);
		for (int i = 0; i < text.length(); i++) {
			Character c = MAP_NORM.get(sb.charAt(i));
			if (c != null) {
				sb.setCharAt(i, c.charValue());
			}
		}
		return sb.toString();
	}
}
