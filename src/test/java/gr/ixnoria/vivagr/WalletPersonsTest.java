/*
 * Walks the saved persons list through creating, editing and deleting a person and importing one
 * from the phone's contacts. Each change is checked against the person records the test server
 * holds for the logged-in customer. The nested provider answers the app's contacts queries with
 * two fixed people, and it must be registered before the driver starts the app. The private
 * helpers fill the gender and birth date, pick a row in a dialog list, and save a form and return
 * to the list. The person helper reads a record back from the server by its name.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.DatePicker;
import android.widget.ListView;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Store;
import server.WalletApi;

@RunWith(RobolectricTestRunner.class)
public class WalletPersonsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void savedPersonsAreCreatedEditedDeletedAndImportedFromTheContacts() throws Exception {
		// Registered under the contacts authority before the app starts, so the contacts screen's
		// queries reach PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		app = new AppDriver();
		app.startToFeed();
		app.login("6900000001", "secret1");
		// The server-side customer whose person records every later check reads.
		Store.Customer maria = app.server.store.byPhone("6900000001", null);
		app.click(app.main.findViewById(R.id.walletIcon));
		app.click(app.main.findViewById(R.id.settingsbtn));
		app.click("Family and friends");
		app.waitForScreen(SavedPersonsActivity.class);
		WalletSteps.waitForScreenText(app, "NIKOS PAPADOPOULOS");

		// a new person with a passport
		WalletSteps.tap(app, "New person");
		app.waitForScreen(New_Person_Activity.class);
		WalletSteps.enter(app, R.id.firstNameTxt, "ANNA");
		WalletSteps.enter(app, R.id.LastNameTxt, "PAPADOPOULOU");
		WalletSteps.enter(app, R.id.emailTxt, "anna@example.com");
		details(true, 2015);
		app.click("+ Add an identification document");
		pick("Passport");
		WalletSteps.enter(app, R.id.passwordTxt, "AB1234567");
		app.click("Continue");
		save("Person saved");
		WalletSteps.waitForScreenText(app, "ANNA PAPADOPOULOU");
		JsonObject anna = person(maria, "ANNA");
		// Choosing the female button in details is stored as Gender 1.
		assertEquals(1, anna.get("Gender").getAsInt());
		assertEquals("AB1234567", anna.getAsJsonArray("Certifications").get(0).getAsJsonObject().get("CertificateNumber").getAsString());

		// edited
		app.clickRow("ANNA PAPADOPOULOU");
		app.waitForScreen(New_Person_Activity.class);
		WalletSteps.enter(app, R.id.emailTxt, "anna.p@example.com");
		save("Person saved");
		anna = person(maria, "ANNA");
		assertEquals("anna.p@example.com", anna.get("Email").getAsString());
		// Saving an edit keeps a single identification document, so re-saving must not duplicate
		// the passport.
		assertEquals(1, anna.getAsJsonArray("Certifications").size());

		// deleted
		app.clickRow("NIKOS PAPADOPOULOS");
		app.waitForScreen(New_Person_Activity.class);
		save("Person deleted", "Delete person");
		// Deletion is checked on the list screen only.
		app.waitFor("the list without him", () -> !WalletSteps.screen(app).contains("NIKOS PAPADOPOULOS"));

		// imported from the phone's contacts
		WalletSteps.tap(app, "From contacts");
		app.waitForScreen(PhoneContacts_Activity.class);
		List<String> contacts = WalletSteps.screen(app);
		// The contacts list must show only the contact whose HAS_PHONE_NUMBER is "1".
		assertTrue(contacts.toString(), contacts.contains("Giorgos Ioannou") && !contacts.contains("No Phone"));
		app.clickRow("Giorgos Ioannou");
		app.waitForScreen(New_Person_Activity.class);
		details(false, 1980);
		save("Person saved");
		WalletSteps.waitForScreenText(app, "GIORGOS IOANNOU");
		// The email comes from the provider's email query for contact id 1, copied into the form
		// on import.
		assertEquals("giorgos@example.com", person(maria, "GIORGOS").get("Email").getAsString());

		// removed meanwhile from another phone: the server refuses the deletion, and the screen says so
		app.clickRow("GIORGOS IOANNOU");
		app.waitForScreen(New_Person_Activity.class);
		// The record is removed straight from the server's store while the edit screen is open, so
		// the app's delete request targets a person that no longer exists.
		WalletApi.persons(maria).remove(person(maria, "GIORGOS"));
		WalletSteps.tap(app, "Delete person");
		app.waitForText("Something went wrong");
		// After the error the edit screen stays on top instead of returning to the list.
		assertTrue(app.top() instanceof New_Person_Activity);
	}

	/** The gender and the birth date (the date picker's dialog). */
	private void details(boolean female, int year) {
		app.click(app.top().findViewById(female ? R.id.femaleRd : R.id.maleRd));
		app.click(app.top().findViewById(R.id.birtDateTxt));
		((DatePicker) AppDriver.dialog().findViewById(R.id.datePicker)).updateDate(year, 4, 20);
		app.click("OK");
	}

	/**
	 * Clicks every row of the dialog's list whose item equals the given text, and clicks nothing
	 * if none matches. The click passes the position as the item id, and idle lets the click's
	 * handlers run before the next step.
	 */
	private void pick(String row) {
		ListView list = (ListView) AppDriver.dialog().findViewById(R.id.list);
		for (int i = 0; i < list.getCount(); i++)
			if (row.equals(list.getItemAtPosition(i)))
				list.performItemClick(list.getChildAt(i), i, i);
		app.idle();
	}

	/**
	 * Taps the first extra button name if given, else "Save", waits for the given message, then
	 * taps Return and waits until the list screen is back on top.
	 */
	private void save(String done, String... button) {
		WalletSteps.tap(app, button.length > 0 ? button[0] : "Save");
		app.waitForText(done);
		app.click("Return");
		app.waitForScreen(SavedPersonsActivity.class);
	}

	/**
	 * Matches on the record's "Name" field, which holds the first name (for example "ANNA"). It
	 * fails the test with an AssertionError when no record matches.
	 */
	private static JsonObject person(Store.Customer c, String name) {
		for (JsonObject p : WalletApi.persons(c))
			if (p.get("Name").getAsString().equals(name))
				return p;
		throw new AssertionError("no person " + name);
	}

	/** The host's contacts: two people, one of them without a phone number. */
	public static class PhoneContacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Email lookups return the single address only when the first selection argument is
			// contact id "1". The other contact gets an empty cursor.
			if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) {
				MatrixCursor c = new MatrixCursor(new String[] { "data1" });
				if ("1".equals(args[0]))
					c.addRow(new Object[] { "giorgos@example.com" });
				return c;
			}
			// Any other URI gets the two contacts, one with a phone number ("1") and one without
			// ("0").
			MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER });
			c.addRow(new Object[] { "1", "Giorgos Ioannou", "1" });
			c.addRow(new Object[] { "2", "No Phone", "0" });
			return c;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
