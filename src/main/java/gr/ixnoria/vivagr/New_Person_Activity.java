/*
 * Runs the screen for creating or editing one person record: name, surname, email, gender, birth
 * date, identification documents and frequent flyer cards. onCreate prepares the shared lists and
 * calls SetControls, which wires text watchers, radio buttons and pop-up dialogs. onResume fills
 * the form either from StaticValues._SelectedContact or, once, from StaticValues._SelectedPerson
 * in edit mode. The dialogs append entries to single_pitypes and cards, and refreshPITList and
 * refreshCardList redraw the matching containers from those lists. doCompleteCheck sets
 * readytoSave, savePerson checks it, and sendPersonDetails or deleteBtnPressed then post JSON to
 * the server on a worker thread.
 */
package gr.ixnoria.vivagr;

import Persons.Certifications;
import Persons.CertificationsEnum;
import Persons.Person;
import Persons.PersonResult;
import Persons.PersonSaveResult;
import Persons.Persons_2;
import Persons.SingleFreqFlightCardPersonLayout;
import Persons.SinglePITypeLayout;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;

import syteVio.AirFTC;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class New_Person_Activity extends BaseActivity {
	
	/* Persons */
	
	EditText firstName;
	EditText lastName;
	EditText email;
	TextView birthDateTxt;
	RadioButton maleRd;
	RadioButton femaleRd;
	
	LinearLayout addPITypeLayout;
	LinearLayout allPITypes;

	LinearLayout addFtcLayout;
	LinearLayout allCards;
	
	ArrayList<AirlineVendor> airlines;

	Button gender;
	Button DeleteContact;

	Activity a;
	public boolean isGenderChckd;
	
	EditText codeTxt;
	
	/**
	 * Backing lists for the allPITypes and allCards containers; every add or remove must be
	 * followed by the matching refresh call for the screen to show it.
	 */
	public ArrayList<SinglePITypeLayout> single_pitypes;	
	public ArrayList<SingleFreqFlightCardPersonLayout> cards;
	
	Gson gson;

	Persons_2 person;
	PersonSaveResult saveResponse;
	Thread savePersonDetailsTread;
	
	/**
	 * Created afresh on the worker thread for each save; volatile so the latest instance is
	 * visible across threads.
	 */
	volatile ManagedClient personClient;

	DatabaseOpenHelper dbhelper;
	
	Thread deletePersonTread;
	
	/**
	 * Guards editMode so it runs at most once; without it, each resume would append the stored
	 * certifications and cards to the lists again.
	 */
	boolean isEditMode = false;

	/**
	 * Scratch card being built between the airline list and the card number dialog; replaced by a
	 * new object on each selection so cards already added keep their own instance.
	 */
	AirFTC tmpFtc = new AirFTC();
	String tmpCardName = "";
	
	volatile ManagedClient personDeleteClient;
	
	String pickACardCode;
	
	public boolean isComplete = false;
	
	/**
	 * Birth date in epoch seconds, not milliseconds; 0 means no date has been chosen and fails
	 * doCompleteCheck.
	 */
	long birthDateLong = 0;
	
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat dateformatMonth = new SimpleDateFormat("MMM dd, yyyy");
	
	boolean readytoSave = false;

	PersonResult PersonDeleteResult = null;

	String error_Message= "";
	
	/**
	 * Detaching all children first is needed because re-adding a view that still has a parent
	 * would throw; views are re-added in list order, and since each one requests focus in turn,
	 * the last entry ends up focused.
	 */
	public void refreshPITList(){
		allPITypes.removeAllViews();
		for (int i=0; i<single_pitypes.size(); i++){
			allPITypes.addView(single_pitypes.get(i));
			allPITypes.getChildAt(i).requestFocus();
		}
	}
	
	/**
	 * Same rebuild as refreshPITList, for the frequent flyer card views held in cards.
	 */
	public void refreshCardList(){
		allCards.removeAllViews();
		for (int i=0; i<cards.size(); i++){
			allCards.addView(cards.get(i));
			allCards.getChildAt(i).requestFocus();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Lists, database helper and content view are set up before SetControls, because it reads
		// airlines from dbhelper and looks up views with findViewById.
		super.onCreate(savedInstanceState);	
		a = this;
		// Birth timestamps are built at UTC midnight, so formatting in UTC keeps the shown day
		// from shifting, e.g. 637459201000 always shows as Mar 15, 1990 whatever the device zone.
		dateformatMonth.setTimeZone(TimeZone.getTimeZone("UTC"));
		cards = new ArrayList<SingleFreqFlightCardPersonLayout>();
		single_pitypes = new ArrayList<SinglePITypeLayout>();
		dbhelper = new DatabaseOpenHelper(getBaseContext());
		airlines = new ArrayList<AirlineVendor>();
		setContentView(R.layout.new_person_layout);
		gson = new Gson();
		SetControls();
		wallet_Repaint_RegLogin();
	}

	
	@Override
	protected void onResume() {
		// A selected contact takes priority over edit mode; its name is split only when it has
		// exactly two space-separated words, e.g. "A B" gives first name A and last name B, while
		// "A B C" stays whole in the first-name field, not passed through greeklish, with an empty
		// last name.
		if (StaticValues._SelectedContact != null){
			String fname = StaticValues._SelectedContact.FirstName;
			String lname = "";	
			if (fname.contains(" ")){
				if (StaticValues._SelectedContact.FirstName.split(" ").length == 2 ){ 
					fname = StaticValues.greeklish(StaticValues._SelectedContact.FirstName.split(" ")[0].toString());
					lname = StaticValues.greeklish(StaticValues._SelectedContact.FirstName.split(" ")[1].toString());
				}	
			}else{
				fname = StaticValues.greeklish(StaticValues._SelectedContact.FirstName.toString());
			}
			firstName.setText(fname.toUpperCase());
			lastName.setText(lname.toUpperCase());
			if (StaticValues._SelectedContact.Email.length() > 0){
				email.setText(StaticValues._SelectedContact.Email);
			}
		} else if (StaticValues._SelectedPerson != null && !isEditMode){
			isEditMode = true;
			editMode();
		}
		// The delete button is shown only when an existing person is being edited.
		if (isEditMode){
			DeleteContact.setVisibility(View.VISIBLE);
		}
		super.onResume();
	}
	
	public void SetControls(){

		// Loads the airline list once here; the card dialog and getAirlinesnamebyCode both search
		// this list.
		airlines = dbhelper.getAllairlines();
		LayoutInflater li = (LayoutInflater) a.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		firstName = (EditText) findViewById(R.id.firstNameTxt);
		lastName = (EditText) findViewById(R.id.LastNameTxt);
		email = (EditText) findViewById(R.id.emailTxt);
		
		birthDateTxt = (TextView) findViewById(R.id.birtDateTxt);
		maleRd = (RadioButton) findViewById(R.id.maleRd);
		femaleRd = (RadioButton) findViewById(R.id.femaleRd);
		DeleteContact = (Button) findViewById(R.id.DeleteContact);
		
		
		//PITypes
		addPITypeLayout = (LinearLayout) findViewById(R.id.addPITypeLayout);
		allPITypes = (LinearLayout) findViewById(R.id.allPITypes);
		
		//FTCcards
		addFtcLayout = (LinearLayout) findViewById(R.id.addFtcLayout);
		allCards = (LinearLayout) findViewById(R.id.allCards);
		
		// Every edit of the name, surname and email fields reruns the completeness check so
		// readytoSave stays current.
		firstName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				doCompleteCheck();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		lastName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				doCompleteCheck();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				doCompleteCheck();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Either radio button changing reruns the completeness check; isGenderChckd is also set
		// directly here.
		maleRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				doCompleteCheck();
				isGenderChckd = true;
			}
		});
		
		femaleRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				doCompleteCheck();
				isGenderChckd = true;
			}
		});
		
		birthDateTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(a);
				dialog.setContentView(R.layout.date_picker_popup);
				dialog.setTitle(a.getResources().getString(R.string.Date_of_Birth));
				dialog.setCancelable(true);

				Button set = (Button) dialog.findViewById(R.id.ok);
				final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker);
				set.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// DatePicker months are zero-based like Calendar.MONTH, so they pass
						// straight through; the millisecond value is formatted first, then cut to
						// seconds, e.g. 15 March 1990 becomes 637459201000 ms, shown as "Mar 15,
						// 1990" and stored as 637459201.
						birthDateLong = componentTimeToTimestamp(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());     
						birthDateTxt.setText(dateformatMonth.format(birthDateLong));
						birthDateLong = birthDateLong /1000;
						doCompleteCheck();
						dialog.dismiss();
					}
				});

				Button cancel = (Button) dialog.findViewById(R.id.cancel);
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});
		
		addPITypeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
				final Dialog dialog = new Dialog(a);
				dialog.setContentView(R.layout.list_layout);
				dialog.setTitle(a.getString(R.string.Persons_PersonalIdentificationType));
				
				final ListView listView = (ListView) dialog
						.findViewById(R.id.list);
				// The order of these five strings fixes the stored certificate type, which is the
				// tapped position plus one.
				ArrayList<String> PITypes = new ArrayList<String>();
				PITypes.add(a.getString(R.string.Persons_IdentificationCard));
				PITypes.add(a.getString(R.string.Persons_Passport));
				PITypes.add(a.getString(R.string.Persons_DriverLicense));
				PITypes.add(a.getString(R.string.Persons_ResidencePermit));
				PITypes.add(a.getString(R.string.SocialSecurityNumber));
				
				ArrayAdapter<String> ad = new ArrayAdapter<String>(a,
						R.layout.single_item_layout, R.id.singleItem,
						PITypes);
				listView.setAdapter(ad);

				listView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						int SelectedCertification = position + 1;
						final Certifications cert = new Certifications();
						// The title is shown as the description in the layout
						String Certification_Title = "";
						String Certification_Descr = "";
		
							cert.CertificateType = SelectedCertification;
							
							// The title is found by comparing the type against the
							// CertificationsEnum constants; a type matching none of them leaves an
							// empty title.
							if (SelectedCertification == CertificationsEnum.ID){
								Certification_Title = a.getString(R.string.Persons_IdentificationCard);
							} else if (SelectedCertification == CertificationsEnum.DriverLicense){
								Certification_Title = a.getString(R.string.Persons_DriverLicense);
							} else if (SelectedCertification == CertificationsEnum.Passport){
								Certification_Title = a.getString(R.string.Persons_Passport);
							} else if (SelectedCertification == CertificationsEnum.ResidencePermit){
								Certification_Title = a.getString(R.string.Persons_ResidencePermit);
							} else if (SelectedCertification == CertificationsEnum.SocialSecurityNumber){
								Certification_Title = a.getString(R.string.SocialSecurityNumber);
							}
							
							Certification_Descr = Certification_Title;
							
							dialog.dismiss();
							
							final Dialog secondDialog = new Dialog(a);
							secondDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							secondDialog.setContentView(R.layout.ask_password_layout);
							secondDialog.setCancelable(true);
							
							TextView message = (TextView) secondDialog.findViewById(R.id.textView1);
							message.setText(getString(R.string.CertificateID));
							
							// codeTxt is a shared field reassigned for each dialog, so the button
							// handlers below read the input of the most recently opened dialog.
							codeTxt = (EditText) secondDialog.findViewById(R.id.passwordTxt);
							codeTxt.setInputType(InputType.TYPE_CLASS_TEXT);
							Button continueBtn = (Button) secondDialog.findViewById(R.id.continueBtn);
							Button cancelButton = (Button) secondDialog.findViewById(R.id.cancelBtn);
							
							continueBtn.setText(a.getString(R.string.btnContinue));
							cancelButton.setText(a.getString(R.string.Cancel));
							
							final String Certification_Descr_final = Certification_Descr;
							
							continueBtn.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {		
									// The number is stored as typed, including an empty string; no
									// check is made before adding the entry.
									cert.CertificateNumber = codeTxt.getText().toString();
									single_pitypes.add(new SinglePITypeLayout(a, cert, Certification_Descr_final));
									InputMethodManager inputMethodManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputMethodManager.hideSoftInputFromWindow(codeTxt.getWindowToken(),0);
									refreshPITList();
									secondDialog.dismiss();
									hideKeyboard();
								}
							});
							
							cancelButton.setOnClickListener(new OnClickListener(){
								@Override
								public void onClick(View v) {
									InputMethodManager inputMethodManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
									inputMethodManager.hideSoftInputFromWindow(codeTxt.getWindowToken(),0);
									secondDialog.dismiss();
									hideKeyboard();
								}
							});
					
							secondDialog.show();
						}
					});

				dialog.show();
			}
		});

		addFtcLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			tmpFtc = new AirFTC();	
			
			final Dialog dialog = new Dialog(a);
			dialog.setContentView(R.layout.list_layout_with_btn);
			Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
			
			dialog.setTitle(a.getString(R.string.frequent_flyer_cards));
			final ListView listView = (ListView) dialog
					.findViewById(R.id.list);

			// Short names are listed once each even when several airlines share one, so list
			// positions no longer match indexes in airlines.
			final ArrayList<String> airlineNames = new ArrayList<String>();
			
			for (int k=0; k < airlines.size(); k++){
				if (!airlineNames.contains(airlines.get(k).shortname)){
					airlineNames.add(airlines.get(k).shortname);
				}
			}
			ArrayAdapter<String> ad = new ArrayAdapter<String>(a,
					R.layout.single_item_layout, R.id.singleItem,
					airlineNames);
			listView.setAdapter(ad);

			listView.setOnItemClickListener(new OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					
					// Maps the tapped list position back to the first airline with that short
					// name, e.g. airlines [A, A, B] gives names [A, B]; tapping B (position 1)
					// skips k=0 and k=1, whose name index is 0, and stops at k=2. Duplicate short
					// names therefore always resolve to the first airline's code.
					for (int k=0; k < airlines.size(); k++){
						if (airlineNames.indexOf(airlines.get(k).shortname) == position){
							position = k;
							break;
						}
					}
					// The card label is the airline short name plus " card"; the same label is
					// rebuilt in setTheFTCLayout for stored cards.
					tmpCardName = (airlines.get(position).shortname)+" card";
					tmpFtc = new AirFTC();
					tmpFtc.AirlineCode = airlines.get(position).code;
					dialog.dismiss();
					final Dialog secondDialog = new Dialog(a);
					secondDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					secondDialog.setContentView(R.layout.ask_password_layout);
					secondDialog.setCancelable(true);
					TextView message = (TextView) secondDialog.findViewById(R.id.textView1);
					message.setText(a.getResources().getString(R.string.askFTCnumber));
					codeTxt = (EditText) secondDialog.findViewById(R.id.passwordTxt);
					codeTxt.setInputType(InputType.TYPE_CLASS_TEXT);
					Button continueBtn = (Button) secondDialog.findViewById(R.id.continueBtn);
					Button cancelButton = (Button) secondDialog.findViewById(R.id.cancelBtn);
					continueBtn.setText(a.getString(R.string.btnContinue));
					cancelButton.setText(a.getString(R.string.Cancel));
					continueBtn.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {		
							
							tmpFtc.CardCode = codeTxt.getText().toString();
							
							cards.add(new SingleFreqFlightCardPersonLayout(a, tmpFtc, tmpCardName));
							InputMethodManager inputMethodManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(codeTxt.getWindowToken(),0);
							refreshCardList();
							secondDialog.dismiss();
							hideKeyboard();
						}
					});
					cancelButton.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							InputMethodManager inputMethodManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(codeTxt.getWindowToken(),0);
							secondDialog.dismiss();
							hideKeyboard();
						}
					});
					secondDialog.show();
				}
			});
			dialog.show();
			}
		});
	}
	
	/**
	 * Copies the stored person into the form; Gender 1 checks the female button and any other
	 * value checks male, and checking a button fires its listener and so the completeness check.
	 */
	public void editMode(){
		person = StaticValues._SelectedPerson;
		firstName.setText(person.Name);
		lastName.setText(person.Surname);
		email.setText(person.Email);

		if (person.Gender == 1){
			femaleRd.setChecked(true);
		} else {
			maleRd.setChecked(true);
		}
		
		// LDOB is held in seconds and multiplied to milliseconds only for formatting; a zero or
		// negative value leaves the date text and birthDateLong untouched, so the form stays
		// incomplete.
		long bdate = person.LDOB *1000;
		
		if (bdate > 0){
			birthDateTxt.setText(dateformatMonth.format(bdate));
			birthDateLong = person.LDOB;
		} 
		
		// Documents and cards are rebuilt only when the stored lists exist and are non-empty.
		if (person.Certifications != null && person.Certifications.size() > 0 ){
			setThePITLayout();
		}
		if (person.FTC != null && person.FTC.size() > 0){
			setTheFTCLayout();
		}
		
	}
	
	/**
	 * Linear search that returns the short name of the first airline with a matching code, or an
	 * empty string when none matches, which yields the label " card".
	 */
	public String getAirlinesnamebyCode (String code){
		String airlinesShortname = "";
		for (int j=0; j<airlines.size(); j++){
			if ((airlines.get(j).code).equals(code)){
				airlinesShortname = airlines.get(j).shortname;
				break;
			}
		}
		return airlinesShortname;
	}
	
	public void setTheFTCLayout(){
		for (int j=0; j<person.FTC.size(); j++){
			String FTCCardName = getAirlinesnamebyCode(person.FTC.get(j).AirlineCode)+" card";
			// The stored AirFTC object itself is wrapped, not a copy; the card list is redrawn
			// after each addition.
			cards.add(new SingleFreqFlightCardPersonLayout(a, person.FTC.get(j), FTCCardName));
			refreshCardList();
		}
	}
	
	public void setThePITLayout(){
		for (int j=0; j<person.Certifications.size(); j++){
			// The type is held as a long here but compared with the same CertificationsEnum
			// constants as in the add dialog, so both paths yield the same title.
			long SelectedCertification = person.Certifications.get(j).CertificateType;
			String Certification_Title = "";
			if (SelectedCertification == CertificationsEnum.ID){
				Certification_Title = a.getString(R.string.Persons_IdentificationCard);
			} else if (SelectedCertification == CertificationsEnum.DriverLicense){
				Certification_Title = a.getString(R.string.Persons_DriverLicense);
			} else if (SelectedCertification == CertificationsEnum.Passport){
				Certification_Title = a.getString(R.string.Persons_Passport);
			} else if (SelectedCertification == CertificationsEnum.ResidencePermit){
				Certification_Title = a.getString(R.string. Persons_ResidencePermit);
			} else if (SelectedCertification  == CertificationsEnum.SocialSecurityNumber){
				Certification_Title = a.getString(R.string.SocialSecurityNumber);
			}
			single_pitypes.add(new SinglePITypeLayout(a, person.Certifications.get(j), Certification_Title));
			refreshPITList();
		}
	}
	
	/**
	 * Removes only the first entry whose delete flag is set, then stops; a second flagged entry
	 * stays until this is called again.
	 */
	public void deletePIT(){
		for (int j=0; j<single_pitypes.size(); j++){
			if (single_pitypes.get(j).delete){
				single_pitypes.remove(single_pitypes.get(j));
				refreshPITList();
				break;
			}
		}
	}
	
	/**
	 * Same removal rule as deletePIT, applied to the card list.
	 */
	public void deleteFTC (){
		for (int j=0; j<cards.size(); j++){
			if (cards.get(j).delete){
				cards.remove(cards.get(j));
				refreshCardList();
				break;
			}
		}
	}
	
	public void deleteBtnPressed(View e){
		// Deletion runs only with a non-empty session token; otherwise the tap does nothing and
		// shows no dialog.
		if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equals("") ){
			mProgressDialog.show();
			deletePersonTread = new Thread(new Runnable(){
				@Override
				public void run() {
					personDeleteClient = new ManagedClient(a, "DELETEPERSON", 60000, 60000, 500, true);
					// The request body is built by string concatenation as
					// {"Id":<id>,"Token":"<token>"} rather than through gson.
					String env = "{"+ "\"Id\":" + StaticValues._SelectedPerson.Id + ",\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"" +"}";
					String responseString = dopost(personDeleteClient, StaticValues.Person_Delete, env, "application/json; charset=utf-8");
					try {
						PersonDeleteResult = gson.fromJson(responseString, PersonResult.class);
					} catch (Exception e) {
						dismissmProgress();
						e.printStackTrace();
					}
					// A response that cannot be parsed, parses to null or reports an error counts
					// as a failed deletion.
					if (PersonDeleteResult == null || PersonDeleteResult.Result == null || PersonDeleteResult.Result.ResultCode != 0){
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), a, false);
					} else {
						runOnUiThread(new Runnable(){
							@Override
							public void run() {
								dismissmProgress();
								singleBtnDialog(getString(R.string.PersonDeleted), getString(R.string.PersonDeletedSuccessfully), getString(R.string.Return), a, true);
							}
						});
					}
				}
			});
			deletePersonTread.start();
		}
	}

	public void backBtnPressed(View v){
		myExit();
	}
	
	public void savePerson(View e){
		// The check is rerun here so the decision uses the form's state at tap time; when
		// incomplete, the dialog lists every missing item, each on its own line.
		doCompleteCheck();
		if (readytoSave == true){
			mProgressDialog.show();
			savePersonDetailsTread = new Thread(new Runnable(){
					@Override
					public void run() {
						sendPersonDetails();
					}
				});
			savePersonDetailsTread.start();
		} else {
			singleBtnDialog(getString(R.string.PersonSaveError), error_Message, getString(R.string.Return), a, false);
		}
	}
	
	/**
	 * Runs on the worker thread started by savePerson; it reads the form fields, builds the
	 * request and shows the outcome dialog.
	 */
	public void sendPersonDetails (){
		personClient = new ManagedClient(a, "SAVEPERSON", 60000, 60000, 500, true);
		// Gender is sent as 0 for male and 1 otherwise, matching how editMode reads it back; the
		// Id stays 0 for a new person and is the selected person's Id in edit mode.
		int Gender=1;
		if (maleRd.isChecked()) Gender=0;
		String _name = firstName.getText().toString();
		String _surname = lastName.getText().toString();
		String _email = email.getText().toString();
		long CustomerID = 0;
		
		if (isEditMode){
			CustomerID = StaticValues._SelectedPerson.Id; 
		}
		
		Persons.Person p = new Person();
		p.Person = new Persons_2();
		p.Person.Certifications = new ArrayList<Certifications>();
		p.Person.Certifications.clear();
		
		// Only the type and number of each document, and the airline and card code of each card,
		// are copied into fresh objects, so nothing else held by the layout objects is sent.
		for (int i=0; i<single_pitypes.size(); i++){
			Certifications cc = new Certifications();
			cc.CertificateNumber = single_pitypes.get(i).cert.CertificateNumber;
			cc.CertificateType = single_pitypes.get(i).cert.CertificateType;
			p.Person.Certifications.add(cc);
		}
		p.Person.Email = _email;
		p.Person.FTC = new ArrayList<AirFTC>();
		for (int i=0; i<cards.size(); i++){
			AirFTC cc = new AirFTC();
			cc.AirlineCode = cards.get(i).ftc.AirlineCode;
			cc.CardCode = cards.get(i).ftc.CardCode;
			p.Person.FTC.add(cc);
		}
		p.Person.Gender = Gender;
		p.Person.Id = CustomerID;
		p.Person.LDOB = birthDateLong;
		p.Person.Name =_name;
		p.Person.Surname = _surname;
		p.Token = StaticValues.mySession.currentCustomer.Token;

		String counEnv3 = gson.toJson(p);
		
		String responseString = dopost(personClient, StaticValues.Person_Save, counEnv3, "application/json; charset=utf-8");
		saveResponse = null;

		try {
			saveResponse = gson.fromJson(responseString, PersonSaveResult.class);
		} catch (Exception e) {
			if (StaticValues.onDebug) Log.e("Persons Error", e.toString());
		}
		if (StaticValues.onDebug) Log.e("debuglog", "saveResponse: "+saveResponse);

		// Outcomes: no parsed response, a response without Result, ResultCode 0 as success, and
		// any other code as a save error. Only the success dialog is posted to the UI thread.
		if (saveResponse == null){
			dismissmProgress();
			singleBtnDialog(getString(R.string.PersonSaveError), getString(R.string.ErrorOccurredWhileSavingPersonDetails), getString(R.string.Return), a, true);
		} else if (saveResponse.Result == null){
			dismissmProgress();
			singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), a, false);
		} else if (saveResponse.Result.ResultCode == 0){
			runOnUiThread(new Runnable(){
					@Override
					public void run() {
						dismissmProgress();
						singleBtnDialog (getString(R.string.PersonSaved), getString(R.string.PersonSavedSuccessfully), getString(R.string.Return), a, true);
					}
			});
		} else {
			dismissmProgress();
			singleBtnDialog(getString(R.string.PersonSaveError), getString(R.string.ErrorOccurredWhileSavingPersonDetails), getString(R.string.Return), a, false);
		}
	}	
	
	/**
	 * The hour, minute and second are set to 00:00:01 UTC, but the millisecond field keeps the
	 * value from getInstance, so the result can carry up to 999 extra milliseconds; the caller's
	 * division by 1000 drops them.
	 */
	public long componentTimeToTimestamp(int year, int month, int day) {
	    final Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	    c.set(Calendar.YEAR, year);
	    c.set(Calendar.MONTH, month);
	    c.set(Calendar.DAY_OF_MONTH, day); 
	    c.set(Calendar.HOUR_OF_DAY, 0); 
	    c.set(Calendar.MINUTE, 0); 
	    c.set(Calendar.SECOND, 1);
	    return c.getTimeInMillis();
	}
	
	/**
	 * Starts from not-ready and clears the message on every call, so each run reflects only the
	 * current fields, and errors accumulate as lines each prefixed with a newline.
	 */
	public void doCompleteCheck(){
		
		readytoSave = false;
		isComplete = true;
		error_Message = "";
		
		if (firstName.getText().toString().length() < 1) {
			error_Message += "\n" + a.getString(R.string.firstNameRequired);
			isComplete = false;
		}
		
		if (lastName.getText().toString().length() < 1) {
			error_Message += "\n" + a.getString(R.string.surnameRequired);
			isComplete = false;
		}

		if (!maleRd.isChecked() && !femaleRd.isChecked()){
			error_Message += "\n" + a.getString(R.string.GenderInfoIsRequired);
			isComplete = false;
			isGenderChckd = false;
		} else {
			isGenderChckd = true;
		}
		
		// Both values are in seconds; a date later than the current moment fails, e.g. 1990-03-15
		// (637459201) passes, while an unset 0 fails.
		if (birthDateLong == 0 || birthDateLong > (new Date().getTime() / 1000) )  {
			error_Message += "\n" + a.getString(R.string.invalidDateOfBirth);
			isComplete = false;
		}
			
		if (isComplete){
			readytoSave = true;
		}
	}
	
	/**
	 * Rounds half up to two decimals by scaling to hundredths, e.g. 3.14159 becomes round(314.159)
	 * = 314 and then 3.14; the int cast holds correct results only for magnitudes up to about
	 * 21474836.
	 */
	public static double twoDecimalsDouble(double fullDouble){		
		int t = (int) Math.round(fullDouble * 100);
		return (double)t/100;
	}

	
	public void myExit(){
		this.finish();
	}
	
	@Override
	public void hideKeyboard(){
		InputMethodManager inputMethodManager = (InputMethodManager) a.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(a.getCurrentFocus().getWindowToken(),0);
	}
}
