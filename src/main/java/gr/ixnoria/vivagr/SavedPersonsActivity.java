/*
 * Shows the signed-in customer's saved persons and reloads them from the server each time the
 * screen resumes. onResume calls AskPersons, which shows a progress dialog and runs GetPersons on
 * a new thread. GetPersons posts the session token, parses the reply with Gson, converts the names
 * and hands the result to the UI thread, where setPersonsList refills and sorts the list behind
 * the adapter. Tapping a row or a create button stores the selection in StaticValues and then
 * opens the person or contacts screen.
 */
package gr.ixnoria.vivagr;

import Persons.PersonResult;
import Persons.Persons_2;
import Persons.Persons_List_Adapter;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SavedPersonsActivity extends BaseActivity {

	Activity activity;
	ListView list_Persons;
	PersonResult PersonsResponse;

	ArrayList<Persons_2> allPersons;
	volatile ManagedClient bookClient;
	Thread getDetailsTread;
	Gson gson;

	Persons_List_Adapter PersonsListAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = this;

		setContentView(R.layout.saved_persons_layout);

		list_Persons = (ListView) findViewById(R.id.list_Persons);

		// The adapter holds this same list instance, so setPersonsList refills it in place instead
		// of replacing it.
		allPersons = new ArrayList<Persons_2>();

		PersonsListAdapter = new Persons_List_Adapter(activity, allPersons);
		list_Persons.setAdapter(PersonsListAdapter);
		list_Persons
				.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						StaticValues._SelectedContact = null;
						// The chosen person reaches the next screen through StaticValues, and the
						// contact selection is cleared so only the person is set.
						StaticValues._SelectedPerson = allPersons
								.get(position);
						Intent calIntent = new Intent(activity,
								New_Person_Activity.class);
						activity.startActivity(calIntent);

					}
				});

		wallet_Repaint_RegLogin();

	}

	public void AskPersons() {

		// gson is created here, before the thread starts, because GetPersons parses with it.
		gson = new Gson();
		mProgressDialog.show();

		getDetailsTread = new Thread(new Runnable() {
			@Override
			public void run() {

				GetPersons();

			}
		});
		getDetailsTread.start();
	}

	@Override
	protected void onResume() {

		AskPersons();
		super.onResume();

	}

	public void backBtnPressed(View v) {
		myExit();
	}

	public void GetPersons() {

		// Without a non-empty session token, no request is made and only the progress dialog is
		// dismissed.
		if (StaticValues.mySession.currentCustomer != null
				&& StaticValues.mySession.currentCustomer.Token != null
				&& !StaticValues.mySession.currentCustomer.Token.equals("")) {

			bookClient = new ManagedClient(activity, "GETPERSON", 60000,60000,500, true);
			// The request body is a JSON object holding only the customer's token.
			String env = "{\"Token\":\""
					+ StaticValues.mySession.currentCustomer.Token + "\"}";

			String responseString = dopost(bookClient,
					StaticValues.Persons_Get, env,
					"application/json; charset=utf-8");
			// A parse failure leaves response null, which is then reported the same way as an
			// empty reply.
			PersonResult response = null;
			try {

				response = gson.fromJson(responseString,
						PersonResult.class);

			} catch (Exception e1) {
				dismissmProgress();

			}
			if (response == null) {

				dismissmProgress();
				singleBtnDialog(getString(R.string.UnexpectedError),
						getString(R.string.pleaseTryAgainLater),
						getString(R.string.Return), activity, false);

				return;
			}
			if (response.Result == null) {

				dismissmProgress();
				singleBtnDialog(getString(R.string.UnexpectedError),
						getString(R.string.pleaseTryAgainLater),
						getString(R.string.Return), activity, false);

				return;
			}

			// A ResultCode of 0 counts as success, and any other code shows the generic error.
			if (response.Result.ResultCode == 0)
			{
				// SUCCESS

				if (response.personsDetails != null && response.personsDetails.size() != 0)
					for (int i = 0; i < response.personsDetails.size(); i++) {
						// Name and surname are converted with StaticValues.greeklish on the worker
						// thread, before the UI receives them.
						response.personsDetails.get(i).Name = StaticValues
								.greeklish(response.personsDetails
										.get(i).Name);
						response.personsDetails.get(i).Surname = StaticValues
								.greeklish(response.personsDetails
										.get(i).Surname);
					}
				final PersonResult result = response;
				// The list refill and adapter update run on the UI thread, because Android views
				// may only be changed from there.
				runOnUiThread(new Runnable() {
					public void run() {
						dismissmProgress();
						PersonsResponse = result;
						setPersonsList();
					}
				});

			}
			else
			{
				dismissmProgress();
				singleBtnDialog(getString(R.string.UnexpectedError),
						getString(R.string.pleaseTryAgainLater),
						getString(R.string.Return), activity, false);
			}

		}
		else
		{
					dismissmProgress();

		}

	}

	public void setPersonsList() {

		allPersons.clear();
		if (PersonsResponse.personsDetails != null
				&& PersonsResponse.personsDetails.size() != 0) {
			allPersons.addAll(PersonsResponse.personsDetails);
			Collections.sort(allPersons, new CComparator());

		}
		PersonsListAdapter.notifyDataSetChanged();
	}

	class CComparator implements Comparator<Persons_2> {
		@Override
		public int compare(Persons_2 P1, Persons_2 P2) {
			// String.valueOf turns a null name into the text "null", so such persons sort under
			// that word instead of throwing.
			return String.valueOf(P1.Name).compareTo(String.valueOf(P2.Name));
		}
	}

	public void OpenContactList(View v) {
		StaticValues._SelectedPerson = null;
		StaticValues._SelectedContact = null;
		Intent calIntent = new Intent(activity, PhoneContacts_Activity.class);
		startActivity(calIntent);
	}
	public void OpenNewPerson(View v) {
		StaticValues._SelectedPerson = null;
		StaticValues._SelectedContact = null;
		Intent calIntent = new Intent(activity, 
				New_Person_Activity.class);
		startActivity(calIntent);
	}

	// helper
	public static double twoDecimalsDouble(double fullDouble) {

		// Rounds to two decimals by scaling by 100, so 3.14159 becomes 314 and then 3.14.
		int t = (int) (Math.round(fullDouble * 100));
		return (double) t / 100;
	}
	
	public void myExit()
	{
		// The loading thread is interrupted before closing, and it is null if the screen never
		// reached onResume.
		if (getDetailsTread != null)
			getDetailsTread.interrupt();
		
				finish();
	}
	

}
