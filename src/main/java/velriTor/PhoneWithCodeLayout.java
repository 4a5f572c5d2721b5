/*
 * Builds a phone entry from a country-code picker and a number field, with a label, a clear icon
 * and a warning row set up from layout attributes. Typing, clearing and setError follow the same
 * styling rules as the password field: any text removes the error look, and setError empties the
 * number before applying it. Tapping the country area opens a dialog listing
 * StaticValues.availableCountries. A pick updates the flag and code shown here and also writes the
 * chosen country into shared StaticValues state and the stored session. getValue returns only the
 * number text, without the country code.
 */
package velriTor;

import Statics.StaticValues;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import register.RegistrationCountryListAdapter;

public class PhoneWithCodeLayout extends LinearLayout {

	TextView labelTxt, warningTxt;
	LinearLayout warningLayout, mainLayout;
	ImageView clearIcon;
	public TextView countryCodeTxt;
	public EditText phoneNumberTxt;
	public ImageView countryFlagImg;
	RelativeLayout selectCountryLayout;
	Context context;

	public PhoneWithCodeLayout(Context contexti, AttributeSet attrs) {
		super(contexti, attrs);

		context=contexti;

		//Define xml attributes to apply
		TypedArray a 			= context.obtainStyledAttributes(attrs, R.styleable.CustomEdittext, 0, 0);
		// Attributes are read by index from the CustomEdittext styleable: 0 is the label text, 1
		// the warning text, 8 whether the label is hidden and 6 whether the warning row starts
		// visible. Missing strings come back null, and missing flags default to false.
		String title			= a.getString(0);
		String errorMessage		= a.getString(1);
		boolean isLast 			= a.getBoolean(8, false);
		boolean error 	= a.getBoolean(6, false);
		// Every value needed has already been copied out, so the TypedArray can be recycled here.
		a.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wallet_phone_with_code, this, true);

		labelTxt=(TextView)findViewById(R.id.labelTxt);
		warningTxt=(TextView)findViewById(R.id.warningTxt);
		warningLayout=(LinearLayout)findViewById(R.id.warningLayout);
		clearIcon=(ImageView)findViewById(R.id.clearIcon);
		mainLayout=(LinearLayout)findViewById(R.id.mainLayout);
		phoneNumberTxt=(EditText)findViewById(R.id.phoneNumberTxt);
		countryCodeTxt=(TextView)findViewById(R.id.countryCodeTxt);
		countryFlagImg=(ImageView)findViewById(R.id.countryFlagImg);
		selectCountryLayout=(RelativeLayout)findViewById(R.id.selectCountryLayout);

		selectCountryLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCountry();
			}
		});

		warningLayout.setVisibility(GONE);


		labelTxt.setText(title);
		warningTxt.setText(errorMessage);

		// isLast removes the label with GONE, so it takes no space, instead of leaving it blank.
		if(isLast){
			labelTxt.setVisibility(View.GONE);	
		}else{
			labelTxt.setVisibility(View.VISIBLE);	
		}

		// This overrides the GONE set just above, so the error attribute alone decides whether the
		// warning row starts visible.
		if(error){
			warningLayout.setVisibility(View.VISIBLE);
		}else{
			warningLayout.setVisibility(GONE);
		}

		phoneNumberTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if(phoneNumberTxt.getText().toString().length()==0){
					clearIcon.setVisibility(View.GONE);
				}else{
					clearError();
					clearIcon.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearPrice();
			}
		});
	}

	public void clearError(){
		clearIcon.setColorFilter(getResources().getColor(R.color.w_mainColorNotSoDarkDark), PorterDuff.Mode.MULTIPLY);						
		mainLayout.setBackgroundResource(R.drawable.s_custom_edit_text);
		// Zero padding is reapplied after the background swap so that the drawable's own padding
		// does not shift the content.
		mainLayout.setPadding(0,0,0,0);
		phoneNumberTxt.setTextColor(getResources().getColor(R.color.w_mainColorDark));
		warningLayout.setVisibility(GONE);
	}

	public void clearPrice(){
		clearIcon.setVisibility(View.GONE);
		phoneNumberTxt.setText("");
		clearError();
	}

	/**
	 * clearPrice runs first because it ends in clearError, which would otherwise reset the error
	 * colours applied next.
	 */
	public void setError(String errorMsg){
		clearPrice();
		warningTxt.setText(errorMsg);
		clearIcon.setColorFilter(getResources().getColor(R.color.w_error_color), PorterDuff.Mode.MULTIPLY);						
		mainLayout.setBackgroundResource(R.drawable.custom_edit_text_error);
		mainLayout.setPadding(0,0,0,0);
		phoneNumberTxt.setTextColor(getResources().getColor(R.color.w_error_color));
		warningLayout.setVisibility(VISIBLE);
	}

	public void setValue(String n){
		phoneNumberTxt.setText(n);
	}

	public void setLabel(String n){
		labelTxt.setText(n);
	}

	public String getValue(){
		return phoneNumberTxt.getText().toString();
	}

	public void selectCountry(){

		// A new dialog is built on each call, and nothing here keeps a reference to it after it is
		// dismissed.
		final Dialog dialogO = new Dialog(getContext());
		dialogO.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialogO.setContentView(R.layout.list_layout);

		ListView lv = (ListView) dialogO.findViewById(R.id.list);

		RegistrationCountryListAdapter adapterO = new RegistrationCountryListAdapter(getContext(), R.layout.single_country_login_selection, StaticValues.availableCountries);
		lv.setAdapter(adapterO);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// position indexes StaticValues.availableCountries directly, which works because
				// the adapter was built on that same list.
				countryFlagImg.setImageDrawable(StaticValues.availableCountries.get(position).countryFlag);
				countryCodeTxt.setText(StaticValues.availableCountries.get(position).phoneCode);

				// Besides updating this view, the choice is stored in shared state: the selected
				// country object, the session's country code, and the session written to
				// preferences.
				StaticValues.selectedCountryObj=StaticValues.availableCountries.get(position);
				StaticValues.mySession.countryCode=StaticValues.availableCountries.get(position).countryCode;
				StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);
				
				// The dialog closes only after a pick. Backing out of it leaves the previous
				// country unchanged.
				dialogO.dismiss();
			}
		});
		
		dialogO.show();
	}
}
