/*
 * Runs a three-step password reset inside one ViewFlipper: child 0 takes email and phone, child 1
 * the SMS code, child 2 the new password. The first step posts email, phone and the selected
 * country code to the phone-verification endpoint, and moves to child 1 only when the server
 * answers with ResultCode 0. The SMS code is only checked for length and held in SMSId; it reaches
 * the server with the new password in the final post. When that post succeeds, its Customer is
 * copied into the shared session, the session is marked logged in and saved to preferences, and
 * the screen closes. Both posts run on a worker thread kept in forgotThread and use one
 * ManagedClient.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import helperClasses.BaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import register.RegistrationCountryListAdapter;

public class ForgotPasswordActivity extends BaseActivity {
	/**
	 * Set in onCreate and handed to dialogs, the country adapter and the managed client; being
	 * static, it holds the most recently created instance.
	 */
	static Activity activity;
	Context context;
	ViewFlipper flipper;
	Gson gson;
	ManagedClient forgotClient;
	EditText newPasswordTxt;
	EditText verifyPasswordTxt;
	EditText emailTxt;
	EditText phoneNumberTxt;
	EditText smsCodeTxt;
	ImageView countryFlagImg;
	TextView countryCodeTxt;
	/**
	 * Holds the SMS code typed in step 2 until gotPassword sends it; it starts empty.
	 */
	String SMSId = "";
	/**
	 * Worker of whichever post ran last; gotPhone and gotPassword each replace it with a new
	 * thread.
	 */
	Thread forgotThread;

	@Override
	protected void onStart() {
		super.onStart();

		// Analytics views are sent only while StaticValues.onDebug is false, and the same guard
		// wraps every step view below.
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Password Reset Step 1");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgot_passord_layout);

		// A dead main activity forces the flow closed, and a closed flow ends this screen;
		// onResume repeats the same check.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}

		if (!StaticValues.openFlow) {
			finish();
		}

		context = this;
		activity = this;
		gson = new Gson();

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		phoneNumberTxt = (EditText) findViewById(R.id.phoneNumberTxt);
		emailTxt = (EditText) findViewById(R.id.emailTxt);
		smsCodeTxt = (EditText) findViewById(R.id.smsCodeTxt);
		newPasswordTxt = (EditText) findViewById(R.id.newPasswordTxt);
		verifyPasswordTxt = (EditText) findViewById(R.id.verifyPasswordTxt);
		countryFlagImg = (ImageView) findViewById(R.id.countryFlagImg);
		countryCodeTxt = (TextView) findViewById(R.id.countryCodeTxt);

		// Shows the country chosen so far; gotPhone and gotPassword both read its countryCode.
		StaticValues.selectSelectedCountry();
		countryFlagImg.setImageDrawable(StaticValues.selectedCountryObj.countryFlag);
		countryCodeTxt.setText(StaticValues.selectedCountryObj.phoneCode);
		forgotClient = new ManagedClient(activity, "FORGOTPASSCLIENT", 30000, 30000, 200, true);
		wallet_Repaint_RegLogin();
	}

	/**
	 * Επιλογή χώρας από λίστα
	 *
	 * @param v
	 */
	public void selectCountry(View v) {
		// Picking a row updates the shown flag and phone prefix, the static selected country that
		// both posts read, and the session country code, which is saved to preferences before the
		// dialog closes.
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_layout);

		ListView listView = (ListView) dialog.findViewById(R.id.list);
		RegistrationCountryListAdapter adapter = new RegistrationCountryListAdapter(activity, R.layout.single_country_login_selection, StaticValues.availableCountries);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				countryFlagImg.setImageDrawable(StaticValues.availableCountries.get(position).countryFlag);
				countryCodeTxt.setText(StaticValues.availableCountries.get(position).phoneCode);
				StaticValues.selectedCountryObj = StaticValues.availableCountries.get(position);
				StaticValues.mySession.countryCode = StaticValues.availableCountries.get(position).countryCode;
				StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);

				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Back κουμπί. Κάνει back μέσα στον flipper. Αν έχει επιστρέψει στο πρώτο κάδρο, τότε βγαίνει εντελώς.
	 *
	 * @param v
	 */
	public void backBtnPressed(View v) {
		// Indexes other than 0 to 2 match no case and do nothing; stepping back re-sends the
		// analytics view of the step the user returns to.
		int i = flipper.getDisplayedChild();
		switch (i) {
			case 0:
				finish();
				break;
			case 1:
				flipper.setDisplayedChild(0);
				if (!StaticValues.onDebug) {
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Password Reset Step 1");
				}
				break;
			case 2:
				flipper.setDisplayedChild(1);
				if (!StaticValues.onDebug) {
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Password Reset Step 2");
				}
				break;
		}
	}

	/**
	 * Πρώτο βήμα.
	 * Ελέγχει αν τα πεδία είναι εντάξει,
	 * στέλνει email και τηλέφωνο στον server
	 * και πάει στο επόμενο κάδρο
	 *
	 * @param v
	 */
	public void gotPhone(View v) {
		boolean valid = true;
		// Each failed check sets its own error, so several fields can be flagged at once; the
		// request starts only when every check passes.
		if (phoneNumberTxt.getText().toString().length() < 2) {
			valid = false;
			phoneNumberTxt.setError(getString(R.string.InvalidPhone));
		}
		if (emailTxt.getText().toString().length() < 2) {
			valid = false;
			emailTxt.setError(getString(R.string.Invalidemail));
		}

		boolean isValidEmail = false;
		String emailExpression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
		CharSequence inputStr = emailTxt.getText().toString();
		Pattern pattern = Pattern.compile(emailExpression, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches())
			isValidEmail = true;

		if (!isValidEmail) {
			emailTxt.setFocusableInTouchMode(true);
			emailTxt.requestFocus();
			emailTxt.setError(getString(R.string.YourEmailIsInvalid));
			valid = false;
		}

		if (valid) {
			// The values are read on the UI thread before the worker starts, so edits made after
			// the tap do not change the request.
			final String phoneNum = phoneNumberTxt.getText().toString();
			final String emailStr = emailTxt.getText().toString();
			final String countryCode = StaticValues.selectedCountryObj.countryCode;
			mProgressDialog.show();

			forgotThread = new Thread(new Runnable() {
				public void run() {
					// Οι τιμές του χρήστη γράφονται ως JSON strings με escaping
					String env = "{\"Email\":" + gson.toJson(emailStr) + ",\"PhoneNumber\":" + gson.toJson(phoneNum) + ", \"CountryCode\": \"" + countryCode + "\"}";
					// dopost returns the response body as a string, so this call waits for the
					// server on the worker thread.
					String responseString = dopost(forgotClient, StaticValues.PasswordReminder_PhoneVerification, env, "application/json; charset=utf-8");

					// resp stays null both when the post fails and when Gson cannot parse the
					// body, because parse exceptions are swallowed.
					GotPhoneResponse resp = null;
					try {
						resp = gson.fromJson(responseString, GotPhoneResponse.class);
					} catch (Exception e) {

					}

					if (resp == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					} else if (resp.Result == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					} else if (resp.Result.ResultCode != 0) {
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (resp.Result.ErrorTitle != null) {
							title = resp.Result.ErrorTitle;
						}
						if (resp.Result.ErrorDescription != null) {
							msg = resp.Result.ErrorDescription;
						}
						dismissmProgress();
						singleBtnDialog(title, msg, getString(R.string.Return), activity, false);

					} else {
						dismissmProgress();
						// Ο αριθμός είναι σωστός και το email υπάρχει. Πάμε στο επόμενο κάδρο
						runOnUiThread(new Runnable() {
							public void run() {
								flipper.setDisplayedChild(1);
								if (!StaticValues.onDebug) {
									StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Password Reset Step 2");
								}
								forgotThread.interrupt();
							}
						});
					}
				}
			});
			forgotThread.start();
		}
	}

	/**
	 * Σε κάδρο με τον κωδικό SMS.
	 * Κρατά τον κωδικό και πάει στο κάδρο του νέου password.
	 *
	 * @param v
	 */
	public void gotSmsCode(View v) {
		boolean valid = true;
		// Only the length is checked here: '1234' passes and '123' fails; the server sees the code
		// only in the final post.
		if (smsCodeTxt.getText().toString().length() < 4) {
			valid = false;
			smsCodeTxt.setError(getString(R.string.InvalidSmsCode));
		}
		// SMSId is written even when the check fails, but child 2 can only be reached after a
		// passing value has overwritten it.
		SMSId = smsCodeTxt.getText().toString();
		if (valid) {

			flipper.setDisplayedChild(2);
			if (!StaticValues.onDebug) {
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Password Reset Step 3");
			}
		}
	}

	/**
	 * Σε κάδρο με το password.
	 *
	 * @param v
	 */
	public void gotPassword(View v) {
		boolean valid = true;
		// The new password needs at least six characters and must equal the verification field;
		// both errors can show together.
		if (newPasswordTxt.getText().toString().length() < 6) {
			valid = false;
			newPasswordTxt.setError(getString(R.string.invalidPassword));
		}
		if (!newPasswordTxt.getText().toString().equals(verifyPasswordTxt.getText().toString())) {
			valid = false;
			verifyPasswordTxt.setError(getString(R.string.NewPasswordpVerifyPasswordFieldsDoNotMatch));
		}
		if (valid) {
			final String phoneNum = phoneNumberTxt.getText().toString();
			final String pass = newPasswordTxt.getText().toString();
			mProgressDialog.show();

			forgotThread = new Thread(new Runnable() {
				public void run() {
					// The country is read on the worker at send time from the shared selection.
					String countryCode = StaticValues.selectedCountryObj.countryCode;

					// Gson writes this request under its SerializedName keys; MACAddress comes
					// from the shared static value.
					GotPasswordRequest req = new GotPasswordRequest();
					req.MACAddress = StaticValues.currentMacAddress;
					req.Password = pass;
					req.PhoneNumber = phoneNum;
					req.SMSCode = SMSId;
					req.CountryCode = countryCode;
					String env = gson.toJson(req);
					String responseString = dopost(forgotClient, StaticValues.PasswordReminder_Complete, env, "application/json; charset=utf-8");

					GotPasswordResponse resp = null;
					try {
						resp = gson.fromJson(responseString, GotPasswordResponse.class);
					} catch (Exception e) {

					}

					// Handles the reply with the same null, Result and ResultCode ladder as
					// gotPhone.
					if (resp == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.ErrorConnectingToServer), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					} else if (resp.Result == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity, false);
					} else if (resp.Result.ResultCode != 0) {
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (resp.Result.ErrorTitle != null) {
							title = resp.Result.ErrorTitle;
						}
						if (resp.Result.ErrorDescription != null) {
							msg = resp.Result.ErrorDescription;
						}
						dismissmProgress();
						singleBtnDialog(title, msg, getString(R.string.Return), activity, false);
					} else {
						// A fresh CustomerObj replaces any earlier one, and only the seven fields
						// below are copied before the session is persisted.
						StaticValues.mySession.currentCustomer = new CustomerObj();
						StaticValues.mySession.isLoggedIn = true;
						StaticValues.mySession.currentCustomer.Email = resp.Customer.Email;
						StaticValues.mySession.currentCustomer.HPId = resp.Customer.HPId;
						StaticValues.mySession.currentCustomer.Id = resp.Customer.Id;
						StaticValues.mySession.currentCustomer.Name = resp.Customer.Name;
						StaticValues.mySession.currentCustomer.PhoneNumber = resp.Customer.PhoneNumber;
						StaticValues.mySession.currentCustomer.Surname = resp.Customer.Surname;
						StaticValues.mySession.currentCustomer.Token = resp.Customer.Token;
						StaticValues.mySession.storeSessionInPreferences(StaticValues.myPreferences);

						dismissmProgress();
						// Ο κωδικός άλλαξε και ο χρήστης συνδέθηκε. Κλείνει η οθόνη
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								forgotThread.interrupt();
								if (!StaticValues.onDebug) {
									StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Password Reset Step 4 Success");
								}
								finish();
							}
						});
					}
				}
			});
			forgotThread.start();
		}
	}

	/**
	 * Rounds to two decimals through an int count of hundredths: 3.14159 becomes 314 and then
	 * 3.14. The long from Math.round is narrowed to int, so the result holds only while
	 * fullDouble*100 stays within int range.
	 */
	public static double twoDecimalsDouble(double fullDouble) {
		int fixedNumber = (int) Math.round(fullDouble * 100);
		return ((double) fixedNumber / (double) 100);
	}

	/**
	 * On resume. Αν η ροή δεν είναι ανοιχτή,
	 * τότε κάνει finish().
	 */
	@Override
	protected void onResume() {
		// The same flow check as in onCreate runs on every resume, before super.onResume().
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}

		if (!StaticValues.openFlow) {
			finish();
		}

		// The Facebook SDK install event is published only when no company theme is set.
		if (StaticValues.companyTheme == null) {
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}

		super.onResume();
	}


	/**
	 * 1η κλάση που καθαρά σε κάνει checkάρει το παρεχόμενο email με τον τηλέφωνο
	 */
	public class GotPhoneRequest {
		public GotPhoneRequest() {

		}

		@SerializedName("PhoneNumber")
		public String PhoneNumber;

		@SerializedName("Email")
		public String Email;
	}

	/**
	 * Response του web service για τον έλεγχο email και κινητού.
	 */
	public class GotPhoneResponse {
		public GotPhoneResponse() {

		}

		@SerializedName("PhoneExists")
		public boolean PhoneExists;

		/**
		 * gotPhone decides success from Result alone.
		 */
		@SerializedName("Result")
		public ErrorsResultObj Result;
	}


	/**
	 * 2η κλάση που καθαρά σε κάνει checkάρει το παρεχόμενο κωδικό SMS
	 */
	public class GotSmsCodeRequest {
		public GotSmsCodeRequest() {

		}

		@SerializedName("PhoneNumber")
		public String PhoneNumber;

		@SerializedName("SMSCode")
		public String SMSCode;
	}

	/**
	 * Response του web service για τον έλεγχο SMS.
	 */
	public class GotSmsResponse {
		public GotSmsResponse() {

		}

		@SerializedName("SMSVerified")
		public boolean SMSVerified;

		@SerializedName("SMSId")
		public String SMSId;

		@SerializedName("Result")
		public ErrorsResultObj Result;
	}

	/**
	 * 3η κλάση
	 */
	public class GotPasswordRequest {
		public GotPasswordRequest() {

		}

		/**
		 * Gson writes these five fields under their SerializedName keys as the body of the final
		 * post.
		 */
		@SerializedName("MACAddress")
		public String MACAddress;

		@SerializedName("CountryCode")
		public String CountryCode;

		@SerializedName("PhoneNumber")
		public String PhoneNumber;

		@SerializedName("SMSCode")
		public String SMSCode;

		@SerializedName("Password")
		public String Password;
	}

	/**
	 * Response του web service για τον έλεγχο κωδικού
	 */
	public class GotPasswordResponse {
		public GotPasswordResponse() {

		}

		/**
		 * Read only after Result shows ResultCode 0; its fields fill the session customer.
		 */
		@SerializedName("Customer")
		public CustomerObj Customer;

		@SerializedName("Result")
		public ErrorsResultObj Result;
	}

}
