/*
 * Collects an amount, a phone number and an optional description for a wallet-to-person payout,
 * and hands them to PayOutSendToWalletAccountConfirmActivity through the shared
 * StaticValues.transferToPersonRequest. onCreate makes sure the country list exists and shows the
 * selected country's flag and dialling code. The phone can be typed or taken from the system
 * contact picker. A picked number passes through phoneStrip, which removes the international
 * prefix and switches the selected country to the number's region. continueClicked validates both
 * fields and only then calls payOut, which builds the request and opens the confirm screen.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import velriTor.EdittextMoneyLayout;
import velriTor.PhoneWithCodeLayout;
import velriTor.WalletHeaderView;

public class PayOutSendToPersonActivity extends BaseActivity{
	Activity activity;
	ArrayList<BankAccountListItemBalance> account;
	ManagedClient client;
	EdittextMoneyLayout amountTxtView;
	PhoneWithCodeLayout phoneSelect;
	EditText descriptionTxt;
	WalletHeaderView header;
	Gson gson;
	String phone ="";
	List<String> listPositions;
	private static final int CONTACT_PICKER_RESULT = 1001;
	Payout_TransferToCardResponse payoutResponse;
	LinearLayout errorLayout,personDataLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.balance_po_sendto_person_layout);
		activity = this;
		client = new ManagedClient(activity, "CLIENT", 70*1000, 70*1000, 1000,true);
		gson = new Gson();
		account = new ArrayList<BankAccountListItemBalance>();
		amountTxtView =(EdittextMoneyLayout)  findViewById(R.id.amountTxtView);
		descriptionTxt = (EditText) findViewById(R.id.descriptionTxt);
		phoneSelect = (PhoneWithCodeLayout) findViewById(R.id.phoneSelect);
		header = (WalletHeaderView) findViewById(R.id.header);
		header.backBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backBtnPressed(v);
			}
		});
		
		errorLayout = (LinearLayout) findViewById(R.id.errorLayout);
		personDataLayout  = (LinearLayout) findViewById(R.id.personDataLayout);
		// The country list is built lazily, only when it is absent or empty, before
		// selectSelectedCountry picks the entry whose flag and code are shown.
		if(StaticValues.availableCountries ==null||StaticValues.availableCountries.size()==0){
			StaticValues.createCountriesList();
		}
		StaticValues.selectSelectedCountry();
		phoneSelect.countryFlagImg.setImageDrawable(StaticValues.selectedCountryObj.countryFlag);
		phoneSelect.countryCodeTxt.setText(StaticValues.selectedCountryObj.phoneCode);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		if(StaticValues.primaryWallet==null){
			StaticValues.getWallet(activity);
		}
	}
	
	public void payOut(){
		// The amount is converted to minor units and rounded to the nearest one, so 12.345 becomes
		// 1234.5 and then 1235. Rounding also keeps 12.29*100, which evaluates to 1228.999…, at
		// 1229 instead of truncating it.
		double am = (amountTxtView.getValue())*100;
		long aml = 0;
		try{
		aml = Math.round(am);
		}catch (Exception e) {
		}
		// A fresh request replaces any previous one. It copies the session token and
		// StaticValues.primaryWallet as they are at this moment, including a null wallet if none
		// has been stored yet.
		StaticValues.transferToPersonRequest = new Payout_TransferToWallet();
		StaticValues.transferToPersonRequest.Amount = aml;
		StaticValues.transferToPersonRequest.Token = StaticValues.mySession.currentCustomer.Token;
		StaticValues.transferToPersonRequest.Description = descriptionTxt.getText().toString();
		StaticValues.transferToPersonRequest.CountryCode = StaticValues.selectedCountryObj.countryCode;
		StaticValues.transferToPersonRequest.MACAddress=StaticValues.currentMacAddress;
		StaticValues.transferToPersonRequest.PhoneNumber=phoneSelect.getValue();
		StaticValues.transferToPersonRequest.Wallet = StaticValues.primaryWallet;
		Intent i = new Intent(activity, PayOutSendToWalletAccountConfirmActivity.class);
		activity.startActivity(i);
	}
	
	public void addressbook(View view) {		
		doLaunchContactPicker(view);
	}
	public void doLaunchContactPicker(View view) {
		Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(contactPickerIntent, CONTACT_PICKER_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CONTACT_PICKER_RESULT:
				Cursor c = null;
				try {
					Uri result = data.getData();
					// The last path segment of the picked contact URI is used as the contact id to
					// query all of that contact's phone rows.
					String id = result.getLastPathSegment();
					c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
							ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", new String[] { id }, null);

					int phoneIdx = c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA);
					listPositions = new ArrayList<String>();
					// The first row's number becomes the default choice and later rows are
					// appended. name ends up as the display name of the last row read and becomes
					// the dialog title; with a single row it stays empty.
					if (c.moveToFirst()) {
						phone = c.getString(phoneIdx);
						listPositions.add(phone);
						String name = "";
						while (c.moveToNext()) {
							name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
							String phoneNumber = c
									.getString(c
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
							listPositions.add(phoneNumber);
						}

						// several numbers: let the user pick one
						if (listPositions.size() > 1) {
							// Selecting a row only updates phone, and the field is set when OK is
							// pressed. Pressing OK with no selection applies the first number.
							CharSequence[] items = listPositions.toArray(new CharSequence[listPositions.size()]);
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setTitle(name);
							builder.setSingleChoiceItems(items, -1,new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int index) {
									phone = (String) items[index];
								}
							});
							builder.setPositiveButton(getString(R.string.btnOk),new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,int which) {
									phoneSelect.setValue(phoneStrip(phone));
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
							
						} else
							phoneSelect.setValue(phoneStrip(phone));
						Log.e("phone", "" + phone);
					} else {
						if(StaticValues.onDebug){
						Log.d("error", "No results");
						}
					}
				} catch (Exception e) {
					if(StaticValues.onDebug){
					Log.d("error", "Failed to get phone data", e);
					}
				} finally {
					if (c != null) {
						c.close();
					}
					// This runs even after an error or an empty result, writing the stripped
					// current phone (initially empty) into the field. With several numbers it
					// shows the first one until the dialog's OK replaces it.
					phoneSelect.phoneNumberTxt.setText(phoneStrip(phone));
				}
				break;
			}
		}
	}
	
	public String phoneStrip(String fullPhone){
		// Parsing uses the network country ISO as the default region, so a number without a +
		// prefix is read as belonging to the current network's country.
		TelephonyManager countryDetector = (TelephonyManager) activity.getSystemService(this.TELEPHONY_SERVICE);
		String code = countryDetector.getNetworkCountryIso();
		List<String> countrycodes = null;
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		String interCode = null;
		try {
		    Phonenumber.PhoneNumber numberProto = phoneUtil.parse(fullPhone, code.toUpperCase());
		    countrycodes = phoneUtil.getRegionCodesForCountryCode(numberProto.getCountryCode());
		    // The international form is reduced to national digits by removing "+" followed by the
		    // country code and then every space, so "+CC AAA BBB" becomes "AAABBB".
		    interCode = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
		    interCode = interCode.replace("+"+numberProto.getCountryCode(), "");
		    interCode = interCode.replace(" ", "");
		} catch(Exception e) { 
			if(StaticValues.onDebug){
			e.printStackTrace();
			}
		}
		
		// Countries are matched on the first region of the parsed country code. The loop does not
		// stop early, so the last match wins, and each match updates the selector, the shared
		// selected country and the session's country code.
		if(countrycodes!=null&&countrycodes.size()>0&&countrycodes.get(0)!=null&&StaticValues.availableCountries!=null){
			for(int i=0;i<StaticValues.availableCountries.size();i++){
				if(StaticValues.availableCountries.get(i).countryCode.equalsIgnoreCase(countrycodes.get(0))){
					phoneSelect.countryFlagImg.setImageDrawable(StaticValues.availableCountries.get(i).countryFlag);
					phoneSelect.countryCodeTxt.setText(StaticValues.availableCountries.get(i).phoneCode);
					StaticValues.selectedCountryObj=StaticValues.availableCountries.get(i);
				
					
					StaticValues.mySession.countryCode = StaticValues.availableCountries.get(i).countryCode;
				}
			}
		}
		

		// When parsing failed, the fallback removes every known dialling code found anywhere in
		// the raw number, not just at its start, and then removes all spaces.
		if(interCode!=null){
			return interCode;
		}else{
			String result = fullPhone;
			if(StaticValues.availableCountries!=null){
				for(int i=0;i<StaticValues.availableCountries.size();i++){
					if(StaticValues.availableCountries.get(i)!=null&&StaticValues.availableCountries.get(i).phoneCode!=null){
						result = result.replace(StaticValues.availableCountries.get(i).phoneCode, "");
					}
				}
			}
			result = result.replace(" ", "");

			return result;
		}	
	}
	
	public void backBtnPressed(View v){
		hideKeyboard();
		finish();
	}
	
	public void continueClicked(View v){
		hideKeyboard();
		boolean valid = true;
		// Both checks run before the decision, so each invalid field shows its error at the same
		// time. A zero amount or a phone value shorter than 6 characters blocks payOut.
		if(amountTxtView.getValue()==0){
			amountTxtView.setError(getString(R.string.RequiredField));
			valid = false;
		}
		if(phoneSelect.getValue().length()<6){
			phoneSelect.setError(getString(R.string.RequiredField));
			valid = false;
		}
		if(valid){
			payOut();
		}
	}
}
