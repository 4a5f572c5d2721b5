/*
 * Collects a name, surname, identity document type and number for each ticket holder of a selected
 * event, then hands the order on to checkout. onCreate fills the working list `persons` through
 * initPersons, shows the first person through initFirstPerson, and from then on the three text
 * watchers write every edit into the checked person. `persons` and `StaticValues.activePersons`
 * hold the same PersonsInfo objects, so an edit made through either list shows in both. buyNow
 * sends the user back to the first incomplete person, or else attaches persons to seat groups,
 * fills the shared checkout summary and opens the next screen.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;
import Persons.CertificationsEnum;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;

import soltaBex.PersonsInfo;
import soltaBex.PlayTypes;

import syteVio.SelectPassengerBtnLayout;

import helperClasses.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Screen state lives mostly in StaticValues. The local fields are the views plus `persons` and its
 * buttons, and they are rebuilt in onCreate.
 */
public class EventsCustomerPersonalInfoActivity extends BaseActivity{
	Context context;
	Activity activity;
	/**
	 * Holds one selector button per person, in the same order as `persons`. It is refilled by
	 * refreshBtns only when there are two or more persons.
	 */
	ArrayList<SelectPassengerBtnLayout> passengerBtns;
	/**
	 * Holds exactly selectedPersonsCount entries after initPersons. Index i here and index i in
	 * StaticValues.activePersons are the same object.
	 */
	ArrayList<PersonsInfo> persons;
	EditText firstNameTxt, lastNameTxt, idCodeTxt;
	TextView eventDescription, playTitle, priceTxt;
	Button idDocsBtn, savedPersonBtn;
	
	/**
	 * Formats a time such as 5 July 20:30 as "05/07, 20:30". onCreate switches it to UTC, so the
	 * event time is shown without a local time-zone shift.
	 */
	SimpleDateFormat timeformat = new SimpleDateFormat("dd/MM, HH:mm", Locale.getDefault());
	
	/**
	 * Reports a screen name to analytics, with a cinema name for Movie or Cinema play types and an
	 * events name for all others.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if ((StaticValues.currentPlayType==PlayTypes.Movie) || (StaticValues.currentPlayType==PlayTypes.Cinema))
			{
				StaticValues.sendAnalyticsView(myTracker,"Cinema - Personal Information");
			}
		else
			{
				StaticValues.sendAnalyticsView(myTracker,"Events - Personal Information");
			}
	}
	
	/**
	 * Applies the company theme when one is set and otherwise leaves the layout's own styling.
	 * backBtn must already be assigned, which onCreate does just before calling this.
	 */
	public void repaint()
    {
    	if (StaticValues.companyTheme != null)
    	{
    		LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
    		RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
			
    		tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
    		
    		// In this theme field, 0 hides the separator and 1 shows it with the layout's own
    		// color. Any other value is used as the color itself.
    		if (StaticValues.companyTheme.header_Seperator_Line != 0)
	    	{
    			lineSeperator.setVisibility(View.VISIBLE);
    			if (StaticValues.companyTheme.header_Seperator_Line != 1)
    				lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
	    	}
    		else
    			lineSeperator.setVisibility(View.GONE);
    			
    		
    		ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
			imageView2.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
			
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
    	}
    }
	
	LinearLayout passengersBtnsLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// myExit only calls finish(), so when the flow is closed the rest of onCreate still runs
		// before the activity goes away.
		if (StaticValues.mainActAlive==false)
        	StaticValues.openFlow=false;
        	
        if (StaticValues.openFlow==false)
        	myExit();
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_info_layout);
		context = this;
		activity = this;
		
		playTitle = (TextView) findViewById(R.id.playTitle);
		eventDescription = (TextView) findViewById(R.id.eventDescription);
		firstNameTxt = (EditText) findViewById(R.id.firstNameTxt);
		lastNameTxt = (EditText) findViewById(R.id.lastNameTxt);
		idDocsBtn = (Button) findViewById(R.id.idDocsBtn);
		idCodeTxt = (EditText) findViewById(R.id.idCodeTxt);
		priceTxt = (TextView) findViewById(R.id.priceTxt);
		savedPersonBtn = (Button) findViewById(R.id.savedPersonBtn);
		passengersBtnsLayout = (LinearLayout) findViewById(R.id.passengersBtnsLayout);
		passengerBtns = new ArrayList<SelectPassengerBtnLayout>();
		
		// Shows the total event price with the currency symbol in front.
		priceTxt.setText(context.getString(R.string.coinSymbol) + StaticValues.doubleToStringFormated(StaticValues.totalPriceEvent));
		
		timeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		// The order here matters: certificatesChoice maps list positions 0, 1 and 2 to social
		// security number, residence permit and passport.
		certificates = new ArrayList<String>();
		certificates.add(getString(R.string.SocialSecurityNumber));
		certificates.add(getString(R.string.Residencepermit));
		certificates.add(getString(R.string.Passport));
		
		backBtn = (ImageButton) findViewById(R.id.backBtn);
		repaint();
		
		persons = new ArrayList<PersonsInfo>();
		
		playTitle.setText(StaticValues.selectedEventDetails_v2.Title);
		// LEventDate is read as seconds since the epoch and multiplied by 1000 to get the
		// milliseconds Date needs. For example, 1000 seconds becomes 1000000 ms.
		Date date = new Date(StaticValues.selectedEventDetails_v2.LEventDate*1000L);
		eventDescription.setText(StaticValues.selectedEventDetails_v2.Venue.Name+" - "+timeformat.format(date));
		
		// The watchers are registered before initPersons and initFirstPerson. The setText calls
		// those methods make therefore already pass through these handlers, which need `persons`
		// to be non-empty by then.
		firstNameTxt.addTextChangedListener(new TextWatcher() {
	        
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	// Android also fires onTextChanged for programmatic setText. That is why every
	        	// place that switches persons marks the new one checked before calling setText,
	        	// since otherwise the old person's fields would be overwritten.
	        	int index = getCheckedIndex();
	        	persons.get(index).Name = firstNameTxt.getText().toString();	
	        	StaticValues.activePersons.get(index).Name = firstNameTxt.getText().toString();
	        	// Each keystroke re-evaluates completion and, through refreshBtns, rebuilds every
	        	// person button so its label and completed state stay current.
	        	checkForCompleted(index);
	        }
	        
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        	
	        }
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });
		
		// Mirrors the first-name watcher for the surname, using the same checked-index rule.
		lastNameTxt.addTextChangedListener(new TextWatcher() {
	        
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	int index = getCheckedIndex();
	        	persons.get(index).Surname = lastNameTxt.getText().toString();	
	        	StaticValues.activePersons.get(index).Surname = lastNameTxt.getText().toString();
	        	checkForCompleted(index);
	        }
	        
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        	
	        }
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });
		
		// Mirrors the first-name watcher for the document number.
		idCodeTxt.addTextChangedListener(new TextWatcher() {
	        
	        @Override
	        public void onTextChanged(CharSequence s, int start, int before, int count) {
	        	int index = getCheckedIndex();
	        	persons.get(index).CertificateNumber = idCodeTxt.getText().toString();	
	        	StaticValues.activePersons.get(index).CertificateNumber = idCodeTxt.getText().toString();	
	        	checkForCompleted(index);
	        }
	        
	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	        	
	        }
	        
	        @Override
	        public void afterTextChanged(Editable s) {
	        }
	    });
		
		initPersons();
		initFirstPerson();
	}
	
	/**
	 * Makes `index` the only checked person and updates each button's pressed look to match. It
	 * expects passengerBtns to hold one button per person.
	 */
	public void clickPersonBtn(int index)
	{
		for (int i=0;i<persons.size();i++)
		{
			persons.get(i).isChecked = false;
			
			if (i == index)
			{
				persons.get(i).isChecked = true;
				passengerBtns.get(i).clickButton();
			}
			else
				passengerBtns.get(i).unclickBtn();
		}
	}
	
	/**
	 * Copies StaticValues._SelectedPerson, when set, into the form and thus into the currently
	 * checked person. The field is cleared at the end, so a chosen person is applied only once per
	 * selection.
	 */
	public void getSavedPassenger()
	{
		if (StaticValues._SelectedPerson != null)
		{
			// These setText calls go through the text watchers, which store the values on the
			// checked person.
			firstNameTxt.setText(StaticValues._SelectedPerson.Name);
			lastNameTxt.setText(StaticValues._SelectedPerson.Surname);
			
			if (StaticValues._SelectedPerson.Certifications != null && StaticValues._SelectedPerson.Certifications.size() > 0)
			{
				idCodeTxt.setText(StaticValues._SelectedPerson.Certifications.get(0).CertificateNumber);
				
				// Starts from the first certification's type. The loop then lets the last
				// certification whose type is one of the three known kinds win. For example, a
				// list holding a passport and then a social security number ends showing the
				// social security number.
				int certType = (int) StaticValues._SelectedPerson.Certifications.get(0).CertificateType;
				
				for (int i=0;i<StaticValues._SelectedPerson.Certifications.size();i++)
				{
					if (StaticValues._SelectedPerson.Certifications.get(i).CertificateType == CertificationsEnum.SocialSecurityNumber)
					{
						certType = CertificationsEnum.SocialSecurityNumber;
						idCodeTxt.setText(StaticValues._SelectedPerson.Certifications.get(i).CertificateNumber);
					}
					else if (StaticValues._SelectedPerson.Certifications.get(i).CertificateType == CertificationsEnum.ResidencePermit)
					{
						certType = CertificationsEnum.ResidencePermit;
						idCodeTxt.setText(StaticValues._SelectedPerson.Certifications.get(i).CertificateNumber);
					}
					else if (StaticValues._SelectedPerson.Certifications.get(i).CertificateType == CertificationsEnum.Passport)
					{
						certType = CertificationsEnum.Passport;
						idCodeTxt.setText(StaticValues._SelectedPerson.Certifications.get(i).CertificateNumber);
					}
				}
				
				switch (certType)
				{
				case CertificationsEnum.SocialSecurityNumber:
					idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
					idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
				break;
				case CertificationsEnum.ResidencePermit:
					idDocsBtn.setText(getString(R.string.Residencepermit));
					idCodeTxt.setHint(getString(R.string.Residencepermit));
				break;
				case CertificationsEnum.Passport:
					idDocsBtn.setText(getString(R.string.Passport));
					idCodeTxt.setHint(getString(R.string.Passport));
				break;
				default:
					idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
					idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
				}
				// The person keeps the type shown; one with no label of its own is shown and stored as 5.
				persons.get(getCheckedIndex()).CertificateType = (certType == CertificationsEnum.Passport || certType == CertificationsEnum.ResidencePermit) ? certType : CertificationsEnum.SocialSecurityNumber;
			}
			
			// Rechecks completion for every person, not only the checked one, and each call
			// rebuilds the buttons.
			for (int i=0;i<persons.size();i++)
			{
				checkForCompleted(i);
			}
			
			StaticValues._SelectedPerson = null;
		}
	}
	
	/**
	 * Its constructor only passes the activity to RelativeLayout; the person argument is not
	 * stored.
	 */
	public class PersonBtn extends RelativeLayout
	{
		public PersonBtn (Activity activity, PersonsInfo person)
		{
			super(activity);
		}
	}
	
	/**
	 * With zero or one person the selector row is hidden, since there is nothing to switch
	 * between. Otherwise the views and passengerBtns are rebuilt from scratch each call.
	 */
	public void refreshBtns()
	{
		if (persons.size() <= 1)
			passengersBtnsLayout.setVisibility(View.GONE);
		else
		{
			passengersBtnsLayout.setVisibility(View.VISIBLE);
			passengersBtnsLayout.removeAllViews();
			passengerBtns.clear();
			for (int i=0;i<persons.size();i++)
			{
				String tt= getString(R.string.Person);
				
				// Builds a short label from the name's first letter and the surname, for example
				// Name "Abc" and Surname "Def" give "A. Def". While either is empty, the generic
				// person label stays.
				if (persons.get(i).Name != null && persons.get(i).Surname != null && 
						!persons.get(i).Name.equalsIgnoreCase("") && !persons.get(i).Surname.equalsIgnoreCase(""))
					tt = persons.get(i).Name.substring(0,1)+". " + persons.get(i).Surname;
				
				boolean comple = false;
				
				// The button's completed state also requires a non-zero CertificateType, which
				// checkForCompleted does not test.
				if (persons.get(i).Name != null && persons.get(i).Surname != null && 
						!persons.get(i).Name.equalsIgnoreCase("") && !persons.get(i).Surname.equalsIgnoreCase("") 
						&& persons.get(i).CertificateType != 0 && persons.get(i).CertificateNumber != null
						&& !persons.get(i).CertificateNumber.equalsIgnoreCase(""))
					comple = true;
				
				// `j` is a final copy so the click listener keeps this loop's index.
				final int j = i;
				SelectPassengerBtnLayout tmp = new SelectPassengerBtnLayout(activity,tt,2,comple);
				
				if (persons.get(i).isChecked)
					tmp.clickButton();
				
				tmp.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						// Marks person j checked before the setText calls below, so the watchers
						// they trigger write into person j.
						clickPersonBtn(j);
						persons.get(j).isChecked = true;
						firstNameTxt.setText(persons.get(j).Name);
						lastNameTxt.setText(persons.get(j).Surname);
						idCodeTxt.setText(persons.get(j).CertificateNumber);
						
						int certType = persons.get(j).CertificateType;
						
						switch (certType)
						{
						case CertificationsEnum.SocialSecurityNumber:
							idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
							idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
						break;
						case CertificationsEnum.ResidencePermit:
							idDocsBtn.setText(getString(R.string.Residencepermit));
							idCodeTxt.setHint(getString(R.string.Residencepermit));
						break;
						case CertificationsEnum.Passport:
							idDocsBtn.setText(getString(R.string.Passport));
							idCodeTxt.setHint(getString(R.string.Passport));
						break;
						// A person with no recognised type, such as a fresh one with type 0, is
						// shown and stored as a social security number.
						default:
							idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
							idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
							persons.get(j).CertificateType = CertificationsEnum.SocialSecurityNumber;
							StaticValues.activePersons.get(j).CertificateType = CertificationsEnum.SocialSecurityNumber;
						}
						
					}
					
				});
				
				passengerBtns.add(tmp);
			}
			
			for (int i=0;i<passengerBtns.size();i++)
			{
				passengersBtnsLayout.addView(passengerBtns.get(i));
			}
		}
	}
	
	/**
	 * Holds the localized labels for the document-type picker, filled in onCreate in the fixed
	 * order the picker relies on.
	 */
	ArrayList<String> certificates;
	
	/**
	 * Runs the same open-flow check as onCreate, because the activity can be resumed after the
	 * flow has been closed elsewhere.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		
		if (StaticValues.mainActAlive==false)
        	StaticValues.openFlow=false;
        	
        if (StaticValues.openFlow==false)
        	myExit();
		
		// Reports the app install to Facebook through its SDK, only when no company theme is
		// loaded.
		if (StaticValues.companyTheme == null)
    		Settings.publishInstallAsync(this, StaticValues.fbKey);
		
		// Saved persons can be picked only by a logged-in customer, meaning a session customer
		// with a non-empty token.
		if (StaticValues.mySession != null && StaticValues.mySession.currentCustomer != null 
				&& StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
			savedPersonBtn.setVisibility(View.VISIBLE);
		else
			savedPersonBtn.setVisibility(View.GONE);
		
		// Runs on every resume, so a person placed in StaticValues._SelectedPerson while another
		// screen was on top is applied on return here.
		getSavedPassenger();
	}
	
	/**
	 * Sets the shared passenger filter to 5, then opens the saved-passenger picker.
	 */
	public void savedPerson(View v)
	{
		StaticValues.passengerTypeFilter = 5;
		Intent myIntent = new Intent(activity, SelectPassengerStepTwoActivity.class);
		activity.startActivity(myIntent);
	}
	
	ImageButton backBtn;
	public void backBtnPressed(View v)
	{
		myExit();
	}
	
	/**
	 * Returns the first checked person's index, or 0 when none is checked, so callers always get a
	 * valid index for a non-empty list.
	 */
	public int getCheckedIndex()
	{
		int result = 0;
		
		for (int i=0;i<persons.size();i++)
		{
			if (persons.get(i).isChecked)
			{
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Shows the three document types in a dialog. The picked label becomes both the button text
	 * and the number field's hint for the checked person.
	 */
	public void certificatesChoice(View v)
	{
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.list_layout);
		dialog.setTitle(getString(R.string.IdentificationDocuments));
		ListView listView = (ListView) dialog.findViewById(R.id.list);
		
		ArrayAdapter<String> ad = new ArrayAdapter<String>(this, R.layout.single_item_layout, R.id.singleItem, certificates);
		listView.setAdapter(ad);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				idDocsBtn.setText(certificates.get(arg2));
				idCodeTxt.setHint(certificates.get(arg2));
				
				int index = getCheckedIndex();
				
				// Because both lists share the same object, the enum value written just below
				// replaces this position-based value.
				persons.get(index).CertificateType = arg2+1;
				
				// list order: social security number, residence permit, passport
				if (arg2==0)
					StaticValues.activePersons.get(index).CertificateType = CertificationsEnum.SocialSecurityNumber; 
				else if (arg2==1)
					StaticValues.activePersons.get(index).CertificateType = CertificationsEnum.ResidencePermit; 
				else if (arg2==2)
					StaticValues.activePersons.get(index).CertificateType = CertificationsEnum.Passport;
				
				checkForCompleted(index);
				
				dialog.dismiss();
			}
			
		});
		
		dialog.show();
	}
	
	/**
	 * A person counts as complete when the name, surname and document number are all non-empty;
	 * the document type is not checked here. The flag is written through both lists and the
	 * buttons are then redrawn.
	 */
	public void checkForCompleted(int index)
	{
		if (persons.get(index).CertificateNumber.equalsIgnoreCase("") || 
				persons.get(index).Name.equalsIgnoreCase("") ||
				persons.get(index).Surname.equalsIgnoreCase(""))
		{
			persons.get(index).isCompleted = false;
			StaticValues.activePersons.get(index).isCompleted = false;
		}
		else
		{
			persons.get(index).isCompleted = true;
			StaticValues.activePersons.get(index).isCompleted = true;
		}
		
		refreshBtns();
	}
	
	/**
	 * Shows the first person in the form. The setText calls go through the watchers, which find
	 * person 0 checked because it is marked here first.
	 */
	public void initFirstPerson()
	{
		persons.get(0).isChecked = true;
		firstNameTxt.setText(persons.get(0).Name);
		lastNameTxt.setText(persons.get(0).Surname);
		idCodeTxt.setText(persons.get(0).CertificateNumber);
		
		refreshBtns();
		
		int certType = persons.get(0).CertificateType;
		
		switch (certType)
		{
		case CertificationsEnum.SocialSecurityNumber:
			idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
			idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
		break;
		case CertificationsEnum.ResidencePermit:
			idDocsBtn.setText(getString(R.string.Residencepermit));
			idCodeTxt.setHint(getString(R.string.Residencepermit));
		break;
		case CertificationsEnum.Passport:
			idDocsBtn.setText(getString(R.string.Passport));
			idCodeTxt.setHint(getString(R.string.Passport));
		break;
		// Gives a type-0 or unknown first person the social security type, so the displayed label
		// and the stored value agree.
		default:
			idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
			idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
			persons.get(0).CertificateType = CertificationsEnum.SocialSecurityNumber;
			StaticValues.activePersons.get(0).CertificateType = CertificationsEnum.SocialSecurityNumber;
		}
	}
	
	/**
	 * Makes `persons` exactly selectedPersonsCount long while keeping entries from an earlier
	 * visit. For example, three stored persons with a count of two keep the first two, and one
	 * stored person with a count of three gets two blank ones added.
	 */
	public void initPersons()
	{
		// A null shared list is replaced by an empty one, which then takes the else branch and
		// gets only blank persons.
		if (StaticValues.activePersons == null)
			StaticValues.activePersons = new ArrayList<PersonsInfo>();
		
		persons.clear();
		
		if (StaticValues.activePersons != null && StaticValues.activePersons.size()>0)
		{
			if (StaticValues.activePersons.size() >= StaticValues.selectedPersonsCount)
			{
				for (int j = 0; j<StaticValues.selectedPersonsCount;j++)
				{
					persons.add(StaticValues.activePersons.get(j));
				}
			}
			else
			{
				int diff = StaticValues.selectedPersonsCount - StaticValues.activePersons.size();
				
				for (int j=0;j<StaticValues.activePersons.size();j++)
					persons.add(StaticValues.activePersons.get(j));
				
				for (int j=0;j<diff;j++)
				{
					PersonsInfo pi = new PersonsInfo();
					pi.isChecked = false;
					pi.isCompleted = false;
					pi.CertificateNumber = "";
					pi.CertificateType = 0;
					pi.Name = "";
					pi.Surname = "";
					persons.add(pi);
				}
			}
		}
		else
		{
			for (int i=0;i<StaticValues.selectedPersonsCount;i++)
			{
				PersonsInfo pi = new PersonsInfo();
				pi.isChecked = false;
				pi.isCompleted = false;
				pi.CertificateNumber = "";
				pi.CertificateType = 0;
				pi.Name = "";
				pi.Surname = "";
				persons.add(pi);
			}
		}
		
		// Rebuilds the shared list from `persons`, so both lists hold the same objects in the same
		// order. The first person is the only checked one.
		StaticValues.activePersons.clear();
		
		for (int i=0;i<persons.size();i++)
		{
			if (i == 0)
				persons.get(i).isChecked = true;
			else
				persons.get(i).isChecked = false;
			
			StaticValues.activePersons.add(persons.get(i));
		}
		
		refreshBtns();
	}
	
	/**
	 * Checks the persons in order and stops at the first incomplete one. If that person is already
	 * on screen, a required-fields dialog appears; otherwise the form switches to them.
	 */
	public void buyNow(View v)
	{
		boolean valid = true;
		int cc = 0;
		
		for (int o = 0; o<persons.size();o++)
		{
			if (!persons.get(o).isCompleted)
			{
				valid = false;
				cc = o;
				break;
			}
		}
		
		if (!valid)
		{
			if (cc == getCheckedIndex())
			{
				singleBtnDialog(getString(R.string.MissingPesonalInfo), getString(R.string.AllFieldsAreRequired),getString(R.string.btnOk), activity,false);
			}
			else
			{
				// The same switch order as a button click: check first, then setText, so the
				// watchers write into person cc.
				clickPersonBtn(cc);
				persons.get(cc).isChecked = true;
				firstNameTxt.setText(persons.get(cc).Name);
				lastNameTxt.setText(persons.get(cc).Surname);
				idCodeTxt.setText(persons.get(cc).CertificateNumber);
				
				int certType = persons.get(cc).CertificateType;
				
				switch (certType)
				{
				case CertificationsEnum.SocialSecurityNumber:
					idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
					idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
				break;
				case CertificationsEnum.ResidencePermit:
					idDocsBtn.setText(getString(R.string.Residencepermit));
					idCodeTxt.setHint(getString(R.string.Residencepermit));
				break;
				case CertificationsEnum.Passport:
					idDocsBtn.setText(getString(R.string.Passport));
					idCodeTxt.setHint(getString(R.string.Passport));
				break;
				default:
					idDocsBtn.setText(getString(R.string.SocialSecurityNumber));
					idCodeTxt.setHint(getString(R.string.SocialSecurityNumber));
					persons.get(cc).CertificateType = CertificationsEnum.SocialSecurityNumber;
					StaticValues.activePersons.get(cc).CertificateType = CertificationsEnum.SocialSecurityNumber;
				}
			}
		}
		else
		{
			int count = 0;
			// Hands out persons to seat groups in order by each group's Quantity. For example,
			// quantities 2 and 1 give persons 0 and 1 to the first group and person 2 to the
			// second, so the total Quantity must not exceed persons.size().
			for (int j=0;j<StaticValues.selectedPlaceEventOrder.SeatGroups.length;j++)
			{
				StaticValues.selectedPlaceEventOrder.SeatGroups[j].personsInfo = new ArrayList<PersonsInfo>();
				
				for (int k=0;k<StaticValues.selectedPlaceEventOrder.SeatGroups[j].Quantity;k++)
				{
					StaticValues.selectedPlaceEventOrder.SeatGroups[j].personsInfo.add(persons.get(count)); 
					count++;
				}
			}
			
			StaticValues.checkoutShowSecondary = false;
			Date date = new Date(StaticValues.selectedEventDetails_v2.LEventDate*1000L);
			
			StaticValues.mainFirstDetails = StaticValues.selectedEventDetails_v2.Title;
			StaticValues.mainSecondDetails = StaticValues.selectedEventDetails_v2.Venue.Name;
			
			String ts = "";
			
			// Builds the ticket count text, for example 3 gives "3" plus the plural label and 1
			// gives the singular label. mainThirdDetails then reads like "05/07, 20:30, 3
			// Tickets".
			if (StaticValues.selectedPersonsCount != 1)
				ts = StaticValues.selectedPersonsCount+" "+ getString(R.string.Tickets);
			else if (StaticValues.selectedPersonsCount == 0)
				ts = "";
			else
				ts = StaticValues.selectedPersonsCount+" "+ getString(R.string.Ticket);
			
			StaticValues.mainThirdDetails = timeformat.format(date)+", "+ts;
			
			// Picks the summary icon for the play type, preferring the theme's gray icon and
			// otherwise using a bundled gray drawable.
			switch (StaticValues.currentPlayType)
			{
				case Theater:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.theaterGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.theaterGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.theatre_grey);
	    		break;
	    		case Music:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.musicGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.music_grey);
	    		break;
	    		case Dance:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.danceGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.danceGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.dance_grey);
	    		break;
	    		case Cinema:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.cinemaGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.cinemaGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.cinema_grey);
	    		break;
	    		case Conference:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.conferenceGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.conferenceGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.conference_grey);
	    		break;
	    		case Festival:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.festivalGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.festivalGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_festival_grey);
	    		break;
	    		case Musical:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.musicalGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.musicalGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_musical_grey);
	    		break;
	    		case Opera:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.operaGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.operaGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.show_grey);
	    		break;
	    		case Show:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.showGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.showGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.show_grey);
	    		break;
	    		case Sports:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.sportsGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.sportsGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.sports_grey);
	    		break;
	    		case Art:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.artGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.artGrayIcon;	
	    		break;
	    		case Happennings:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.happeningsGrayIcon != null)
	    			{
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.happeningsGrayIcon;
		    			break;
	    			}
	    			// without a themed icon, falls back to the multiple events icon
				case MultipleEvents:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.multipleEventsGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.multipleEventsGrayIcon;	
		    		else
		    			StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_grey_paralliles_elfest);
	    		break;
	    		case Public:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.publicEventGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.publicEventGrayIcon;	
	    		break;
	    		case Restaurant:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.restaurantIconGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.restaurantIconGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_restaurant_grey);
	    		break;
	    		case Tour:
	    			if (StaticValues.companyTheme != null && StaticValues.companyTheme.tourIconGrayIcon != null)
		    			StaticValues.mainImageDrawable = StaticValues.companyTheme.tourIconGrayIcon;	
	    			else
	    				StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_tour_grey);
	    		break;
				case EscapeRoom:
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.escapeRoomsnGrayIcon != null)
						StaticValues.mainImageDrawable = StaticValues.companyTheme.escapeRoomsnGrayIcon;
					else
						StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.a_escape_grey);
				break;
				default:
					StaticValues.mainImageDrawable = getResources().getDrawable(R.drawable.show_grey);
	    		break;
			}
			
			// Copies the event total and ticket category into the shared checkout state read by
			// later screens.
			StaticValues.checkoutTotalPrice = StaticValues.totalPriceEvent;
			StaticValues.categoryEnum = WalletItemCategory.tickets;
			
			// A logged-in customer whose selected account has Type 1 goes to the reseller
			// customer-info screen. Other logged-in customers go to seat info when
			// StaticValues.hasSeatInfo is set, or else straight to checkout. Anyone not logged in
			// gets the login choice.
			if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
			{
				if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1)
					askForCustomerInfo();
				else
				{
					if (StaticValues.hasSeatInfo)
					{
						Intent myIntent = new Intent(getBaseContext(), EventsSeatsInfoActivity.class);
						startActivity(myIntent);
					}
					else
						if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase(""))
						{
							Intent i = new Intent(activity,CheckoutActivity.class);
							activity.startActivity(i);
						}
						else
							loginChoice();
				}
			}
			else
			{
				loginChoice();
			}
		}
	}
	
	/**
	 * Opens the reseller customer-info screen with "events" as its "type" extra.
	 */
	public void askForCustomerInfo()
	{
		Intent myIntent = new Intent(this, ResellerCustomerInfoActivity.class);
		myIntent.putExtra("type", "events");
		startActivity(myIntent);
	}
	
	/**
	 * Clears any pending saved-person pick before finishing, so it cannot be applied to a later
	 * visit of this screen.
	 */
	public void myExit()
	{
		StaticValues._SelectedPerson = null;
		finish();
	}
}
