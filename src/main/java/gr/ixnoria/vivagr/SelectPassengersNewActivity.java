/*
 * Lets the user build a list of passengers, each shown as a SinglePersonLayout row, and hands the
 * result back through the shared StaticValues._SelectedPersons list. onCreate loads any earlier
 * chosen persons, sorts them by name and renders them. addPerson opens
 * SelectPassengerStepTwoActivity, and on resume StaticValues._SelectedPerson either replaces the
 * row matching replacingPersonIndx or is appended as a new row. rerenderList rebuilds the views
 * and recounts adults, children and infants, and okPressed checks those counts before writing the
 * list back and closing.
 */
package gr.ixnoria.vivagr;

import Persons.Persons_2;
import Persons.SinglePersonLayout;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SelectPassengersNewActivity extends BaseActivity {

	/**
	 * Container that rerenderList empties and refills with the rows of personLayouts, in list
	 * order.
	 */
	LinearLayout passengersLayout;


	TextView adultLabel, adultCount, txtChildAge,
	childCount, txtInfantAge, infantCount;

	/**
	 * Read from the "mode" extra, defaulting to 1; mode 1 uses bands starting at 10, 5 and 0, any
	 * other value uses 12, 2 and 0, and only mode 2 adds the infants-per-adult check in okPressed.
	 */
	int PassengerMode;

	Activity activity;

	/**
	 * Lower age bounds handed to every SinglePersonLayout when it is built or edited.
	 */
	int ageMinInf,ageMinCh,ageMinAdult;

	public boolean OnlineStatus;
	ArrayList<Persons_2> allPersons;
	/**
	 * Working list of rows; its order is the display order, and rerenderList resets each row's
	 * index to its position.
	 */
	ArrayList<SinglePersonLayout> personLayouts;

	/**
	 * Recomputed on every rerenderList; okPressed validates against these, so they must reflect
	 * the current rows.
	 */
	int adultNumber=0;
	int childNumber=0;
	int infantsNumber=0;

	/**
	 * When set, the person returned on resume replaces the row with this index instead of being
	 * appended; onResume clears it every time.
	 */
	Integer replacingPersonIndx=null;

	/**
	 * Applies the companyTheme colour, logo and back icon only when a theme is set; otherwise the
	 * layout's own look stays.
	 */
	public void repaint(){
		if (StaticValues.companyTheme!=null){
			LinearLayout lineSeperator=(LinearLayout) this.findViewById(R.id.lineSeperator);
			
			RelativeLayout tabBar=(RelativeLayout) findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			lineSeperator.setVisibility(View.GONE);
			
			if (StaticValues.companyTheme.companyLogo!=null){
				ImageView walletLogoTop=(ImageView) this.findViewById(R.id.imageView1);
				walletLogoTop.setImageDrawable(StaticValues.companyTheme.companyLogo);
				
			}
			ImageButton backBtn=(ImageButton) this.findViewById(R.id.backBtn);
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the main activity is gone the flow is marked closed, and a closed flow finishes
		// this screen; finish only schedules closing, so the setup below still runs.
		if (!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
		if (!StaticValues.openFlow){
			this.finish();
		}
		activity=this;
        setContentView(R.layout.select_person_main_layout);

        allPersons=new ArrayList<Persons_2>();
        
        personLayouts=new ArrayList<SinglePersonLayout>();
        
        passengersLayout=(LinearLayout) this.findViewById(R.id.passengersLayout);
        
        adultLabel=(TextView) this.findViewById(R.id.adultLabel);
        adultCount =(TextView) this.findViewById(R.id.adultCount);

        txtChildAge =(TextView) this.findViewById(R.id.txtChildAge);
        childCount =(TextView) this.findViewById(R.id.childCount);

        txtInfantAge =(TextView) this.findViewById(R.id.txtInfantAge);
        infantCount =(TextView) this.findViewById(R.id.infantCount);
        
        adultCount.setVisibility(View.GONE);
        childCount.setVisibility(View.GONE);
        infantCount.setVisibility(View.GONE);
        
        PassengerMode=this.getIntent().getIntExtra("mode", 1);

		if (PassengerMode==1){
			txtInfantAge.setText(getString(R.string.lessThan5));
			txtChildAge.setText(getString(R.string.fiveto10years));
			
			ageMinAdult=10;
			ageMinCh=5;
			ageMinInf=0;
		}else{
			txtInfantAge.setText(getString(R.string.lessThan2));
			txtChildAge.setText(getString(R.string.twoto11));
			ageMinAdult=12;
			ageMinCh=2;
			ageMinInf=0;
		}
		
		// Restores persons chosen earlier; the index i given here is replaced by rerenderList
		// after the sort.
		if (StaticValues._SelectedPersons!=null){
			if (StaticValues._SelectedPersons.size()!=0){
				
				for (int i = 0; i < StaticValues._SelectedPersons.size(); i++) {
					SinglePersonLayout tmpPerson=new SinglePersonLayout(activity, StaticValues._SelectedPersons.get(i), ageMinAdult, ageMinCh, ageMinInf,i);

					personLayouts.add(tmpPerson);
				}


			}
		}

			// Sorting happens only here, so rows added later on resume stay appended at the end.
			Collections.sort(personLayouts, new CComparator());

        rerenderList();  
    	repaint();
	}
	
	public void myExit(){
	       this.finish();
	}
	
	@Override
	protected void onResume() {
		// Same exit checks as onCreate, plus either restart status from the main screen; each one
		// closes this screen.
		if (!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
		if (!StaticValues.openFlow){
			myExit();
		}
		if (StaticValues.mainOnResumeStatus==MainOnResumeStatuses.mustRestart){
			myExit();
		}
		if (StaticValues.mainOnResumeStatus==MainOnResumeStatuses.mustLogoutAndRestart){
			myExit();
		}
		super.onResume();
		
		// _SelectedPerson is the hand-off from the picker screen and is set to null once used, so
		// a later resume does not add it again.
		if (StaticValues._SelectedPerson!=null){
			if (replacingPersonIndx!=null){
				// Because rerenderList keeps index equal to position, this finds the row at that
				// position; if none matches, nothing changes but the hand-off is still cleared.
				for (int i = 0; i < personLayouts.size(); i++) {
					if (personLayouts.get(i).index==replacingPersonIndx.intValue()){
						personLayouts.get(i).edited(StaticValues._SelectedPerson, ageMinAdult, ageMinCh, ageMinInf);
						personLayouts.get(i).person.Name=StaticValues._SelectedPerson.Name;
						personLayouts.get(i).person.Email=StaticValues._SelectedPerson.Email;
						personLayouts.get(i).person.Surname=StaticValues._SelectedPerson.Surname;
						// The lists are copied into new ArrayLists so the row's person does not
						// share list objects with the hand-off person; null stays null.
						if (StaticValues._SelectedPerson.Certifications!=null){
							personLayouts.get(i).person.Certifications=new ArrayList<>();
							personLayouts.get(i).person.Certifications.addAll(StaticValues._SelectedPerson.Certifications);
						}else{
							personLayouts.get(i).person.Certifications=null;
						}
						
						personLayouts.get(i).person.Gender=StaticValues._SelectedPerson.Gender;
						personLayouts.get(i).person.Id=StaticValues._SelectedPerson.Id;
						personLayouts.get(i).person.LDOB=StaticValues._SelectedPerson.LDOB;
						personLayouts.get(i).person.passengerType=StaticValues._SelectedPerson.passengerType;
						
						
						if (StaticValues._SelectedPerson.FTC!=null){
							personLayouts.get(i).person.FTC=new ArrayList<>();
							personLayouts.get(i).person.FTC.addAll(StaticValues._SelectedPerson.FTC);
						}else{
							personLayouts.get(i).person.FTC=null;
						}
						
						personLayouts.get(i).refresh();
						rerenderList();	
						break;
					}
				}

				StaticValues._SelectedPerson=null;
				
			}else{
				// Both branches append a new row at the end with index equal to the current size,
				// whatever the passengerType.
				if (StaticValues._SelectedPerson.passengerType==1){
					SinglePersonLayout tmpPerson=new SinglePersonLayout(activity, StaticValues._SelectedPerson, ageMinAdult, ageMinCh, ageMinInf,personLayouts.size());
					if (personLayouts.size()==0){
						personLayouts.add(tmpPerson);
					}else{
						personLayouts.add(tmpPerson);	
					}
					StaticValues._SelectedPerson=null;
				}else{
					SinglePersonLayout tmpPerson=new SinglePersonLayout(activity, StaticValues._SelectedPerson, ageMinAdult, ageMinCh, ageMinInf,personLayouts.size());
					if (personLayouts.size()==0){
						personLayouts.add(tmpPerson);
						StaticValues._SelectedPerson=null;
					}else{
						personLayouts.add(tmpPerson);
						StaticValues._SelectedPerson=null;
						StaticValues._SelectedPerson=null;
					}
				}
			}
			
			
		}
		replacingPersonIndx=null;
		rerenderList();
	}
	/**
	 * Example: rows with types 3, 3, 1 give adultNumber 2, childNumber 0, infantsNumber 1, so
	 * adultCount shows "2", infantCount shows "1" and childCount is hidden; a type outside 1 to 3
	 * is counted nowhere.
	 */
	public void rerenderList(){
		passengersLayout.removeAllViews();
		
		adultNumber=0;
        childNumber=0;
        infantsNumber=0;
        
		for (int i = 0; i < personLayouts.size(); i++) {
			// Keeping index equal to position is what RemovePerson and the replace step in
			// onResume match against.
			personLayouts.get(i).index=i;
			passengersLayout.addView(personLayouts.get(i));
			// passenger types: 1 infant, 2 child, 3 adult
			switch (personLayouts.get(i).passengerType) {
				case 1:
					infantsNumber++;
					break;
				
				case 2:
					childNumber++;
					break;
				
				case 3:
					adultNumber++;
					break;
			}
		}
		
        if (adultNumber>0){
        	adultCount.setVisibility(View.VISIBLE);
        }else{
        	adultCount.setVisibility(View.GONE);
        }
        adultCount.setText(""+adultNumber);
        
        if (childNumber>0){
        	childCount.setVisibility(View.VISIBLE);
        }else{
        	childCount.setVisibility(View.GONE);
        }
        childCount.setText(""+childNumber);

        if (infantsNumber>0){
        	infantCount.setVisibility(View.VISIBLE);
        }else{
        	infantCount.setVisibility(View.GONE);
        }
        infantCount.setText(""+infantsNumber);
	}
	
	/**
	 * Removes the first row whose index matches; with no match the list is unchanged, and after
	 * removal rerenderList renumbers the later rows down by one.
	 */
	public void RemovePerson(int index){
		for (int i = 0; i < personLayouts.size(); i++) {
			if (personLayouts.get(i).index==index){
				personLayouts.remove(i);
				break;
			}
		}
		rerenderList();
	}
	
	public void addPerson(View v){
		
		// The filter is reset to 0 before opening the picker, whose chosen person comes back
		// through _SelectedPerson in onResume.
		StaticValues.passengerTypeFilter=0;
		
		Intent myIntent = new Intent(this, SelectPassengerStepTwoActivity.class);
		this.startActivity(myIntent);
	}
	
	/**
	 * Checks in order: at least one row, at least one adult, at most 9 passengers in total, and in
	 * mode 2 no more infants than adults; the first failure shows a dialog and keeps the screen
	 * open. Example: mode 2 with 1 adult and 2 infants passes the total of 3 but fails because 1
	 * is less than 2.
	 */
	public void okPressed(View v){
		
		if (personLayouts==null){
			singleBtnDialog(getString(R.string.TooFewAdults),getString(R.string.AtLeastOneAdultMustTravel),getString(R.string.Return),activity);
			return;
		}else if (personLayouts.size()==0){
			singleBtnDialog(getString(R.string.TooFewAdults),getString(R.string.AtLeastOneAdultMustTravel),getString(R.string.Return),activity);
			return;
		}
		
		if (this.adultNumber==0){
			singleBtnDialog(getString(R.string.TooFewAdults),getString(R.string.AtLeastOneAdultMustTravel),getString(R.string.Return),activity);
			return;
		}else{
			if ((this.adultNumber + this.childNumber + this.infantsNumber) > 9){
				singleBtnDialog(null,getString(R.string.InvalidPassengersNumber),getString(R.string.Return),activity);
				return;
			}
			if (PassengerMode==1){

			}else{
				if (PassengerMode==2){
					if (this.adultNumber<this.infantsNumber){
						singleBtnDialog(getString(R.string.TooFewAdults),getString(R.string.TheTotalNumberOfAdultPassengerShouldBeEqualOrMoreToTheTotalNumberOfInfants),getString(R.string.Return),activity);
						return;
					}
				}				
			}
		}
		
		if (StaticValues._SelectedPersons==null){
			StaticValues._SelectedPersons=new ArrayList<>();
		}
		
		// The shared list is cleared and refilled in display order, each person first taking the
		// passengerType its row computed.
		StaticValues._SelectedPersons.clear();
		for (int i = 0; i < personLayouts.size(); i++) {
			personLayouts.get(i).person.passengerType=personLayouts.get(i).passengerType;
			StaticValues._SelectedPersons.add(personLayouts.get(i).person);
		}
		
    	myExit();
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		backBtnPressed(null);
	}
	
	/**
	 * Closes without touching _SelectedPersons, so the earlier selection stays as it was.
	 */
	public void backBtnPressed(View v){
		 finish();
	}
	
	
	/**
	 * Orders rows by person.Name with String.compareTo, which is case-sensitive; String.valueOf
	 * turns a null name into the text "null", so it sorts as that word instead of throwing.
	 */
	class CComparator implements Comparator<SinglePersonLayout> {
	    @Override
	    public int compare(SinglePersonLayout first, SinglePersonLayout second) {
	        
	    	String name1 = String.valueOf(first.person.Name);
	        String name2 = String.valueOf(second.person.Name);
	        return name1.compareTo(name2);
	    }
	}
	
	
}
