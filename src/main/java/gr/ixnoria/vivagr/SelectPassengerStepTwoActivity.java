/*
 * Shows the signed-in customer's saved persons so the user can pick a passenger, and refetches
 * them from the server on every resume. onResume calls AskPersons, which shows progress and starts
 * a thread running GetPersons. GetPersons posts the session token as JSON through dopost and
 * parses a PersonResult with Gson. On success the result goes to the UI thread, where
 * setPersonsList filters by age according to StaticValues.passengerTypeFilter and the "mode"
 * extra, sorts by name and refreshes the adapter. Tapping a row, or a generic adult, child or
 * infant button, stores the choice in StaticValues._SelectedPerson and finishes through myExit,
 * which also interrupts the fetch thread.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class SelectPassengerStepTwoActivity extends BaseActivity { 
	
	Activity activity;
	ListView list_Persons; 
	Persons_List_Adapter PersonsListAdapter;
	ArrayList<Persons_2> allPersons;
	Gson gson;
	PersonResult PersonsResponse;
	
	/**
	 * Assigned on the background thread in GetPersons.
	 */
	volatile ManagedClient bookClient;
	/**
	 * Kept so that myExit can interrupt a fetch that is still running.
	 */
	Thread getDetailsTread;
	
	LinearLayout topChoicesLayout;
	
	public void repaint(){
		if(StaticValues.companyTheme!=null){
			LinearLayout lineSeperator=(LinearLayout)findViewById(R.id.lineSeperator);
			RelativeLayout tabBar=(RelativeLayout)findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			lineSeperator.setVisibility(View.GONE);
			if(StaticValues.companyTheme.companyLogo!=null){
				ImageView walletLogoTop=(ImageView)findViewById(R.id.imageView1);
				walletLogoTop.setImageDrawable(StaticValues.companyTheme.companyLogo);
			}
			ImageButton backBtn=(ImageButton)findViewById(R.id.backBtn);
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a live main activity the booking flow is marked closed, so the next check
		// finishes this screen as well.
		if(!StaticValues.mainActAlive)
			StaticValues.openFlow=false;
		if(!StaticValues.openFlow)
			finish();
		activity = this;
		setContentView(R.layout.select_person_fromlist_layout);
		repaint();
		list_Persons = (ListView)findViewById(R.id.list_Persons);
		topChoicesLayout=(LinearLayout)findViewById(R.id.topChoicesLayout);
		// The generic adult, child and infant buttons appear only when no passenger-type filter is
		// set.
		if(StaticValues.passengerTypeFilter!=0)
			topChoicesLayout.setVisibility(View.GONE);
		else
			topChoicesLayout.setVisibility(View.VISIBLE);
		allPersons = new ArrayList<Persons_2>();
		// The adapter is built around allPersons, so setPersonsList refills that same list object
		// instead of replacing it.
		PersonsListAdapter = new Persons_List_Adapter(activity, allPersons);
		list_Persons.setAdapter(PersonsListAdapter);    
		list_Persons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions match allPersons because the adapter shows that list in its sorted
				// order.
				StaticValues._SelectedPerson=allPersons.get(position);
				myExit();
			}
		});
	}
	/**
	 * Called from onResume, so the list also reloads after returning from the contact and
	 * new-person screens.
	 */
	public void AskPersons(){
		
		gson = new Gson();
		mProgressDialog.show();
		getDetailsTread=new Thread(new Runnable() {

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
	public void backBtnPressed(View v){
		myExit();
	}
	public void GetPersons(){
		// A request is sent only when there is a non-empty token; otherwise progress is dismissed
		// and the list is left as it was.
		if(StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null && !StaticValues.mySession.currentCustomer.Token.equals("")){
			bookClient = new ManagedClient(activity,"GETPERSON",60000,60000,500,true);
			String env = "{\"Token\":\""+StaticValues.mySession.currentCustomer.Token+"\"}";
			String responseString = dopost(bookClient,StaticValues.Persons_Get,env,"application/json; charset=utf-8");
			// Starts null so that a parse exception leaves null and shows the error dialog below.
			PersonResult response=null;
			try{
				response = gson.fromJson(responseString, PersonResult.class);
			}
			catch(Exception ex){
				dismissmProgress();
			}
			// A null parse, a missing Result and a nonzero ResultCode all dismiss progress and
			// show the same error dialog; only ResultCode 0 fills the list.
			if(response==null){
				dismissmProgress();
				singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
			}
			else if(response.Result==null){
				dismissmProgress();
				singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
			}
			else if(response.Result.ResultCode==0){
				final PersonResult result=response;
				// The list and adapter are updated on the UI thread, because this method runs on
				// the worker thread.
				runOnUiThread(new Runnable() 
				{			
					public void run() {
						dismissmProgress();
						PersonsResponse=result;
						setPersonsList();
					}
				});
			}
			else{
				dismissmProgress();
				singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity,false);
			}

		}else{
			dismissmProgress();
		}
	}
	public void setPersonsList(){
		if(allPersons==null)
			allPersons = new ArrayList<Persons_2>();
		// Cleared and refilled in place so the adapter built in onCreate keeps showing the same
		// list.
		allPersons.clear();
		if(PersonsResponse.personsDetails!=null&& PersonsResponse.personsDetails.size()>0){
			if(StaticValues.passengerTypeFilter==0){
				allPersons.addAll(PersonsResponse.personsDetails);
			}
			else{
				Intent _intent = getIntent();
				// Mode defaults to 1 when the intent carries no "mode" extra, which gives minimum
				// ages of 10 and 5 years instead of 12 and 2.
				int	PassengerMode = _intent.getIntExtra("mode", 1);
				long ageMinAdult,ageMinCh,now,checkAd,checkCh;
				// Minimum ages in years; mode 1 uses lower limits
				if(PassengerMode==1){
					ageMinAdult=10;
					ageMinCh=5;
				}
				else{
					ageMinAdult=12;
					ageMinCh=2;
				}
				// Times are in seconds since the epoch, the same scale against which LDOB is
				// compared below.
				now = (new Date().getTime())/1000;
				
				// Each year counts as 365 days, so for ageMinAdult 12 the cutoff is now minus
				// 12*365*86400 = 378,432,000 seconds.
				checkAd =now-(((365*ageMinAdult)*24)*60*60); 
				checkCh =now-(((365*ageMinCh)*24)*60*60);
				
				// Case 1 keeps persons born after checkCh, case 2 those born before checkAd, case
				// 3 those between, and case 5 everyone; any other filter value leaves the list
				// empty.
				switch(StaticValues.passengerTypeFilter){
				case 1:
					for(int i=0;i<PersonsResponse.personsDetails.size();i++){
						if(PersonsResponse.personsDetails.get(i).LDOB>checkCh)
							allPersons.add(PersonsResponse.personsDetails.get(i));
					}
					break;
				case 2:
					for(int i=0;i<PersonsResponse.personsDetails.size();i++){
						if(PersonsResponse.personsDetails.get(i).LDOB<checkAd)
							allPersons.add(PersonsResponse.personsDetails.get(i));
					}
					break;
				case 3:
					for(int i=0;i<PersonsResponse.personsDetails.size();i++){
						if(PersonsResponse.personsDetails.get(i).LDOB>checkAd&&PersonsResponse.personsDetails.get(i).LDOB<checkCh)
							allPersons.add(PersonsResponse.personsDetails.get(i));
					}
					break;
				case 5:
					for(int i=0;i<PersonsResponse.personsDetails.size();i++){
						allPersons.add(PersonsResponse.personsDetails.get(i));
					}
					break;
				}
			}
		}
		// Sorted after filtering, so row positions and allPersons indexes stay aligned for the
		// click listener.
		Collections.sort(allPersons, new CComparator());
		PersonsListAdapter.notifyDataSetChanged();
	}
	public void OpenContactList(View v){
		// The current selection is cleared before another screen opens, so only what that screen
		// sets remains.
		StaticValues._SelectedPerson=null;
		StaticValues._SelectedContact=null;
		Intent calIntent = new Intent(activity, PhoneContacts_Activity.class);
		startActivity(calIntent);
	}
	public void OpenNewPerson(View v){
		StaticValues._SelectedPerson=null;
		StaticValues._SelectedContact=null;
		Intent calIntent = new Intent(activity, New_Person_Activity.class);
		startActivity(calIntent);
	}
	public void adultClicked(View v){
		// Builds a generic passenger with no surname; the buttons below set passengerType 3 for
		// adult, 2 for child and 1 for infant.
		StaticValues._SelectedPerson=new Persons_2();
		StaticValues._SelectedPerson.Name=getString(R.string.Adult);
		StaticValues._SelectedPerson.Surname="";
		StaticValues._SelectedPerson.passengerType=3;
		myExit();
	}
	public void infantClicked(View v){
		StaticValues._SelectedPerson=new Persons_2();
		StaticValues._SelectedPerson.Name=getString(R.string.Infant);
		StaticValues._SelectedPerson.Surname="";
		StaticValues._SelectedPerson.passengerType=1;
		myExit();
	}
	public void ChildClicked(View v){
		StaticValues._SelectedPerson=new Persons_2();
		StaticValues._SelectedPerson.Name=getString(R.string.Child);
		StaticValues._SelectedPerson.Surname="";
		StaticValues._SelectedPerson.passengerType=2;
		myExit();
	}
	/**
	 * Rounds to two places through an int; 3.14159 becomes Math.round(314.159) = 314, then 3.14.
	 */
	public static double twoDecimalsDouble(double fullDouble)
	{
		int t = (int) Math.round(fullDouble * 100);
		return t / 100.0;
	}
	public void myExit(){
		// Interrupts the fetch thread if one was started, then finishes the activity.
		if(getDetailsTread!=null)
			getDetailsTread.interrupt();
		finish();
	}
	class CComparator implements Comparator<Persons_2>
	{
		public int compare(Persons_2 P1, Persons_2 P2)
		{
			// String.valueOf turns a null Name into the text "null", so unnamed persons sort as
			// that word instead of throwing.
			return String.valueOf(P1.Name).compareTo(String.valueOf(P2.Name));
		}
	}
}
