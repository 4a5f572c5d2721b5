/*
 * Builds one passenger's entry form: name fields, a gender choice, a birth date picked in a
 * dialog, and a list of frequent-flyer cards added through two chained dialogs. The constructor
 * stores the passenger and lists. inflateView then inflates the layout, calls renderView to fill
 * the fields from the passenger before any listener is attached, and only afterwards wires the
 * listeners. Edits to the names, gender or birth date run doCompleteCheck, which tells the hosting
 * PassengersFormActivity when the form is complete. The birth date is held in birthDateLong as
 * seconds, while the picker and the display work in milliseconds, and getCurrentPassenger reads
 * the widgets back into a new AirPassenger.
 */
package syteVio;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import gr.ixnoria.vivagr.AirlineVendor;
import gr.ixnoria.vivagr.DatabaseOpenHelper;
import gr.ixnoria.vivagr.PassengersFormActivity;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.SelectPassengerStepTwoActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class PassengerInputLayout extends LinearLayout {

	public long personId;
	public boolean isGenderChckd;
	EditText firstName, lastName;
	TextView birthDateTxt;
	RadioButton maleRd, femaleRd;
	LinearLayout addFtcLayout, allCards;
	Button gender;
	int genderIndex;
	Activity activity;
	EditText codeTxt;
	String pickACardCode;
	Button savedPassangerBtn;
	public BaggageOptionsObj selectedBothBag, selectedIncomingBag, selectedOutgoingBag;
	public boolean clicked = false;
	// birth date in seconds since the epoch
	long birthDateLong = 0;
	public boolean isComplete = false;
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy");
	SimpleDateFormat dateformatMonth = new SimpleDateFormat("MMM dd, yyyy");
	public boolean isClicked = false;
	AirFTC tmpFtc = new AirFTC();
	String tmpCardName = "";
	DatabaseOpenHelper dbhelper;
	public int passengerType;
	public ArrayList<SingleFreqFlightCardLayout> cards;

	ArrayList<BaggageOptionsObj> outgoingBagages, incomingBagages, bothBagages;
	ArrayList<AirlineVendor> airlines;
	public AirPassenger passenger;
	
	

	/**
	 * passenger must be non-null, because its Type is read without a check even though the
	 * birthday test guards against null. The activity must be a PassengersFormActivity for the
	 * cast in doCompleteCheck.
	 */
	public PassengerInputLayout(Activity activity, AirPassenger passenger, ArrayList<AirlineVendor> airlineCompanies,
			ArrayList<BaggageOptionsObj> outgoingBaggages, ArrayList<BaggageOptionsObj> incomingBaggages, ArrayList<BaggageOptionsObj> bothBaggages) {
		super(activity);
		// Formats in UTC, so a date built by componentTimeToTimestamp at UTC midnight shows as the
		// same calendar day whatever the device time zone is.
		dateformatMonth.setTimeZone(TimeZone.getTimeZone("UTC"));

		if (passenger != null && passenger.Birthday != null && passenger.Birthday != 0) {
			birthDateLong = (long) passenger.Birthday;
		}
		this.dbhelper = new DatabaseOpenHelper(activity);
		this.passengerType = passenger.Type;
		this.outgoingBagages = outgoingBaggages;
		this.incomingBagages = incomingBaggages;
		this.bothBagages = bothBaggages;
		this.airlines = airlineCompanies;
		this.passenger = passenger;
		this.cards = new ArrayList<SingleFreqFlightCardLayout>();
		this.activity = activity;
		
		// Must run last, because the inflated views and renderView read passenger, airlines, cards
		// and activity, all set above.
		inflateView();

	}

	public void renderView() {
		
		// The saved-passenger button is shown when either name is null or empty; any exception
		// from starting the next screen is swallowed.
		if (passenger.FirstName == null || passenger.FirstName.equalsIgnoreCase("") || passenger.LastName == null
				|| passenger.LastName.equalsIgnoreCase("")) {
			savedPassangerBtn.setVisibility(View.VISIBLE);
			savedPassangerBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Type 0 is passed on as filter 1, and other types pass unchanged; the
						// screen is opened with mode 2.
						int tt = passengerType;
						if (tt == 0)
							tt = 1;
						StaticValues.passengerTypeFilter = tt;
						Intent myIntent = new Intent(activity, SelectPassengerStepTwoActivity.class);
						myIntent.putExtra("mode", 2);
						activity.startActivity(myIntent);
					} catch (Exception e) {

					}

				}
			});
		}

		if (passenger.FirstName != null && passenger.LastName != null) {

			firstName.setText(passenger.FirstName);
			lastName.setText(passenger.LastName);
			// If Birthday is null, birthDateLong keeps its constructor value of 0 and the text
			// shows Jan 01, 1970.
			if (passenger.Birthday != null){
				birthDateLong = passenger.Birthday;
			}
			// Stored seconds are multiplied by 1000 because SimpleDateFormat.format takes
			// milliseconds; for example 1451606401 becomes 1451606401000, shown as Jan 01, 2016.
			birthDateTxt.setText(dateformatMonth.format(birthDateLong*1000));
			// Gender 0 checks male and 1 checks female; any other value leaves both radios as they
			// were.
			switch (passenger.Gender) {
			case 0:
				maleRd.setChecked(true);
				femaleRd.setChecked(false);
				break;
			case 1:
				maleRd.setChecked(false);
				femaleRd.setChecked(true);
				break;

			default:
				break;
			}

			if (passenger.FTC != null && passenger.FTC.size() != 0) {
				if (cards == null)
					cards = new ArrayList<SingleFreqFlightCardLayout>();
				// Rebuilds the cards from passenger.FTC, replacing any held before, and names each
				// one by the short airline name the database returns for its AirlineCode.
				cards.clear();
				for (int c = 0; c < passenger.FTC.size(); c++) {
					cards.add(new SingleFreqFlightCardLayout(activity, passenger.FTC.get(c), dbhelper.getShortName(passenger.FTC.get(c).AirlineCode)));
					refreshCardList();
				}

			}
		}
	}

	public void inflateView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated into this layout itself, so the findViewById calls below search the inflated
		// children.
		inflater.inflate(R.layout.air_passenger_layout, this);

		firstName = (EditText) findViewById(R.id.firstNameTxt);
		lastName = (EditText) findViewById(R.id.LastNameTxt);
		birthDateTxt = (TextView) findViewById(R.id.birtDateTxt);
		maleRd = (RadioButton) findViewById(R.id.maleRd);
		femaleRd = (RadioButton) findViewById(R.id.femaleRd);
		addFtcLayout = (LinearLayout) findViewById(R.id.addFtcLayout);
		allCards = (LinearLayout) findViewById(R.id.allCards);

		savedPassangerBtn = (Button) findViewById(R.id.savedPassangerBtn);
		// Runs before the listeners below are attached, so filling the names and radios here
		// neither triggers doCompleteCheck nor sets isGenderChckd.
		renderView();



		// Letters typed into either name field are upper-cased as they are entered.
		firstName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });
		lastName.setFilters(new InputFilter[] { new InputFilter.AllCaps() });

		firstName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				doCompleteCheck();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		lastName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				doCompleteCheck();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		maleRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// isGenderChckd is forced true right after the check, overriding the value
				// doCompleteCheck has just derived from the radios.
				doCompleteCheck();
				isGenderChckd = true;
			}
		});

		femaleRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				doCompleteCheck();
				isGenderChckd = true;
			}
		});

		birthDateTxt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				final Dialog dialog = new Dialog(getContext());
				dialog.setContentView(R.layout.date_picker_popup);
				dialog.setTitle(activity.getResources().getString(R.string.Date_of_Birth));
				dialog.setCancelable(true);

				Button set = (Button) dialog.findViewById(R.id.ok);
				final DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker);

				// The picker opens on 1 January of a year chosen by type: 2016 for types 0 and 1,
				// 1982 for type 2 and 2011 for type 3. Any other type keeps the picker's own start
				// date, and the change listeners do nothing.
				if (passengerType == 0 || passengerType == 1) {
					dp.init(2016, 0, 1, new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						}
					});
				}

				if (passengerType == 2) {
					dp.init(1982, 0, 1, new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						}
					});
				}
				if (passengerType == 3) {
					dp.init(2011, 0, 1, new DatePicker.OnDateChangedListener() {
						@Override
						public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						}
					});
				}

				set.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The timestamp comes back in milliseconds and is formatted as such; only
						// then is it divided by 1000, so birthDateLong holds the seconds that
						// renderView and getCurrentPassenger expect.
						birthDateLong = componentTimeToTimestamp(dp.getYear(), dp.getMonth(), dp.getDayOfMonth());
						birthDateTxt.setText(dateformatMonth.format(birthDateLong));
						birthDateLong = birthDateLong / 1000;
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

		addFtcLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Resets the pending card each time the add button is pressed.
				tmpFtc = new AirFTC();

				final Dialog dialog = new Dialog(getContext());
				dialog.setContentView(R.layout.list_layout_with_btn);
				dialog.setTitle(activity.getString(R.string.frequent_flyer_cards));

				ListView listView = (ListView) dialog.findViewById(R.id.list);
				Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);
				cancelBtn.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});

				// Lists each airline short name once, and airlineIndexes maps each shown position
				// back to the first airline with that name. For example, short names [X, X, Y]
				// give the shown list [X, Y] and indexes [0, 2], so tapping Y picks airlines[2].
				ArrayList<String> airlineNames = new ArrayList<String>();
				// position in the shown list -> index in airlines
				final ArrayList<Integer> airlineIndexes = new ArrayList<Integer>();
				for (int k = 0; k < airlines.size(); k++) {
					if (!airlineNames.contains(airlines.get(k).shortname)) {
						airlineNames.add(airlines.get(k).shortname);
						airlineIndexes.add(k);
					}
				}
				ArrayAdapter<String> ad = new ArrayAdapter<String>(getContext(), R.layout.single_item_layout,
						R.id.singleItem, airlineNames);

				listView.setAdapter(ad);
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, final int arg2, long arg3) {
						AirlineVendor selectedAirline = airlines.get(airlineIndexes.get(arg2));
						// tmpFtc, tmpCardName and codeTxt are fields, shared with the second
						// dialog's button handlers, which read them when a button is pressed.
						tmpCardName = selectedAirline.shortname + " card";
						tmpFtc = new AirFTC();
						tmpFtc.AirlineCode = selectedAirline.code;
						dialog.dismiss();
						final Dialog secondDialog = new Dialog(activity);
						secondDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						secondDialog.setContentView(R.layout.ask_password_layout);
						secondDialog.setCancelable(true);

						TextView message = (TextView) secondDialog.findViewById(R.id.textView1);
						message.setText(activity.getResources().getString(R.string.askFTCnumber));
						codeTxt = (EditText) secondDialog.findViewById(R.id.passwordTxt);
						codeTxt.setInputType(InputType.TYPE_CLASS_TEXT);

						Button continueBtn = (Button) secondDialog.findViewById(R.id.continueBtn);
						Button cancelButton = (Button) secondDialog.findViewById(R.id.cancelBtn);

						continueBtn.setText(activity.getString(R.string.btnContinue));
						cancelButton.setText(activity.getString(R.string.Cancel));

						continueBtn.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// The card code is taken exactly as typed, so an empty entry still
								// adds a card. The keyboard is hidden against codeTxt's window and
								// then again through hideKeyboard.
								tmpFtc.CardCode = codeTxt.getText().toString();
								cards.add(new SingleFreqFlightCardLayout(activity, tmpFtc, tmpCardName));
								InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.hideSoftInputFromWindow(codeTxt.getWindowToken(), 0);
								refreshCardList();
								secondDialog.dismiss();
								hideKeyboard();
							}
						});

						cancelButton.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
								inputMethodManager.hideSoftInputFromWindow(codeTxt.getWindowToken(), 0);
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
	 * isComplete is true only when isClicked is set, which this class never does itself, both
	 * names have at least one character, one radio is checked and a birth date is set. The method
	 * also syncs isGenderChckd with the radios, and on completion it casts activity to call
	 * renderCompletedPassBtns.
	 */
	public void doCompleteCheck() {
		isComplete = true;
		if (!isClicked)
			isComplete = false;
		if (firstName.getText().toString().length() < 1)
			isComplete = false;
		if (lastName.getText().toString().length() < 1)
			isComplete = false;
		if (!maleRd.isChecked() && !femaleRd.isChecked()) {
			isComplete = false;
			isGenderChckd = false;
		}
		else
			isGenderChckd = true;
		if (birthDateLong == 0)
			isComplete = false;

		if (isComplete)
			((PassengersFormActivity) activity).renderCompletedPassBtns();

	}

	/**
	 * Clears allCards and re-adds every card in list order, so the view mirrors cards. Each child
	 * asks for focus in turn, so the last one added makes the final request.
	 */
	public void refreshCardList() {
		allCards.removeAllViews();
		for (int i = 0; i < cards.size(); i++) {
			allCards.addView(cards.get(i));
			allCards.getChildAt(i).requestFocus();
		}
	}

	/**
	 * Returns milliseconds for one second past midnight UTC on the given date, with month
	 * zero-based as DatePicker gives it. For example, (2016, 0, 1) gives 1451606401000 plus the
	 * current time's millisecond, since MILLISECOND is left as Calendar.getInstance set it; the
	 * later division by 1000 drops that part.
	 */
	public long componentTimeToTimestamp(int year, int month, int day) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 1);
		return c.getTimeInMillis();
	}

	/**
	 * Builds a fresh AirPassenger from the widgets and copies only PersonId from the stored one.
	 * It returns null when no gender radio is checked, and it copies frequent-flyer cards only
	 * when StaticValues.onDebug is true and at least one card exists.
	 */
	public AirPassenger getCurrentPassenger() {
		AirPassenger passenger = new AirPassenger();

		passenger.Birthday = birthDateLong;
		passenger.PersonId = this.passenger.PersonId;
		// Concatenating with "" turns each Editable into a String.
		passenger.FirstName = "" + firstName.getText();
		passenger.LastName = "" + lastName.getText();
		if (StaticValues.onDebug && cards != null && cards.size() > 0) {
			if (passenger.FTC == null)
				passenger.FTC = new ArrayList<AirFTC>();
			passenger.FTC.clear();
			for (int i = 0; i < cards.size(); i++) {
				passenger.FTC.add(cards.get(i).ftc);
			}
		}

		if (maleRd.isChecked())
			genderIndex = 0;
		else if (femaleRd.isChecked())
			genderIndex = 1;
		else
			return null;

		passenger.Gender = genderIndex;
		passenger.Type = passengerType;

		return passenger;
	}

	/**
	 * Applies the same gender test as doCompleteCheck and also updates isGenderChckd.
	 */
	public boolean isGenderChecked() {
		boolean result = true;
		if (!maleRd.isChecked() && !femaleRd.isChecked()) {
			result = false;
			isGenderChckd = false;
		}
		else
			isGenderChckd = true;

		return result;
	}

	/**
	 * A birth date counts as set whenever birthDateLong is non-zero.
	 */
	public boolean isAgeCompleted() {
		boolean result = true;

		if (birthDateLong == 0)
			result = false;

		return result;
	}

	/**
	 * Needs at least two non-space characters: "A B" passes because "AB" has two, while " A "
	 * fails. The second test implies the first.
	 */
	public boolean isfirstNameCompletd() {
		boolean result = true;
		if (firstName.getText().toString().length() < 2)
			result = false;
		if (firstName.getText().toString().replaceAll(" ", "").length() < 2)
			result = false;

		return result;
	}

	/**
	 * One character of any kind is enough here, unlike the first name.
	 */
	public boolean isSurnameCompleted() {
		boolean result = true;
		if (lastName.getText().toString().length() < 1)
			result = false;

		return result;
	}
	
	/**
	 * getCurrentFocus returns null when nothing has focus; the exception that follows is caught
	 * and ignored.
	 */
	public void hideKeyboard(){
		try{
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		}
		catch(Exception e){
			
		}
		
	}
}
