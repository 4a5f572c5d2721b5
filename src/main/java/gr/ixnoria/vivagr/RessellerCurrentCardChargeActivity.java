/*
 * Collects a payment card's number, expiry, holder name and CVV across the steps of a ViewFlipper,
 * checking each step's field before moving on and copying the entered values onto a summary step.
 * continueBtnClicked checks the field shown on the visible step and then calls data_ok, which
 * copies every input into newCard, fills the summary views and moves forward. backBtnPressed and
 * the goto methods move backward. The expiry field is filled through the month-year picker in
 * expDateClicked, which writes MM/YY text that data_ok later splits by character position. The
 * screen closes itself whenever the shared StaticValues flags show the main flow is no longer
 * open.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cards.CreditCardObj;

import com.facebook.Settings;
import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

public class RessellerCurrentCardChargeActivity extends BaseActivity {

	EditText cardNumberTxt;
	EditText expDateTxt;
	EditText cardholderTxt;
	EditText cvvTxt;
	EditText cardNameTxt;
	TextView cardWarning;
	/**
	 * One card object is reused for the whole flow, and data_ok overwrites its fields on every
	 * forward step.
	 */
	CreditCardObj newCard;
	Gson gson;
	
	ViewFlipper flipper;

	EditText passwordTxt;
	String password;

	Activity context;

	TextView finalCardTypeTxt;
	TextView finalCardNumberTxt;
	TextView finalCardHolderTxt;
	TextView finalExpDateTxt;
	TextView finalCardNameTxt;
	/**
	 * Kept in a field so the picker dialog's OK listener can read the chosen month and year.
	 */
	DatePicker dp;
	Activity activity;
	
	  @Override
      protected void onCreate(Bundle savedInstanceState) {
              super.onCreate(savedInstanceState);
              setContentView(R.layout.add_new_credit_card_layout);
              activity = this;
              
              // If the main activity is gone, the shared flow flag is cleared, so the check below
              // closes this screen.
              if (!StaticValues.mainActAlive)
                  StaticValues.openFlow = false;

              if (!StaticValues.openFlow) {
                  finish();
              }
              context = this;
              
              gson = new Gson();
              cardNumberTxt = (EditText) findViewById(R.id.cardNumberTxt);
              expDateTxt = (EditText) findViewById(R.id.expDateTxt);
              cardholderTxt = (EditText) findViewById(R.id.cardholderTxt);
              cardholderTxt = (EditText) findViewById(R.id.cardholderTxt);
              cardNameTxt = (EditText) findViewById(R.id.cardNameTxt);
              cvvTxt = (EditText) findViewById(R.id.cvvTxt);
              
              // Final Card View
              finalCardTypeTxt = (TextView) findViewById(R.id.finalCardTypeTxt);
              finalCardNumberTxt = (TextView) findViewById(R.id.finalCardNumberTxt);
              finalCardHolderTxt = (TextView) findViewById(R.id.finalCardHolderTxt);
              finalExpDateTxt = (TextView) findViewById(R.id.finalExpDateTxt);
              finalCardNameTxt = (TextView) findViewById(R.id.finalCardNameTxt);

              flipper = (ViewFlipper) findViewById(R.id.flipper);

              cardWarning = (TextView) findViewById(R.id.cardWarning);
              cardWarning.setText(Html.fromHtml(getResources().getString(R.string.cardWarning)));
              
              // Starts at the card-number step. The indexes 0 to 3 and 5 used throughout refer to
              // the flipper's child views in layout order.
              flipper.setDisplayedChild(0);
              
              newCard = new CreditCardObj();
      }

     
      @Override
      protected void onDestroy() {
              Runtime.getRuntime().gc();
              super.onDestroy();
      }
          
	@Override
	protected void onResume() {
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;

		if (!StaticValues.openFlow) {
			finish();
		}
		// The Facebook install event is published only when StaticValues has no company theme set.
		if (StaticValues.companyTheme == null) {
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}

		super.onResume();

	}

	public void continueBtnClicked(View v) {
		// Each branch checks only the field shown on the current step. Steps past 3 move forward
		// without any check.
		if (flipper.getDisplayedChild() == 0) {
			// An empty string passes checkLuhn with a sum of 0, so the length test is what rejects
			// empty or one-digit input.
			if (!checkLuhn(cardNumberTxt.getText().toString())
					|| cardNumberTxt.getText().toString().length() < 2) {
				singleBtnDialog(this.getString(R.string.InvalidCreditcardNumber),
						this.getString(R.string.PleaseCheckYourNumberAndTryAgain),
						this.getString(R.string.Return), context);
			} else {
				data_ok();
			}
		} else if (flipper.getDisplayedChild() == 1) {
			if (expDateTxt.getText().toString().length() < 1) {
				singleBtnDialog(this.getString(R.string.EmptyExpirationDateField),
						this.getString(R.string.PleaseEnterYourCardExpirationDate),
						this.getString(R.string.Return), context);
			} else {
				data_ok();
			}
		} else if (flipper.getDisplayedChild() == 2) {
			if (cardholderTxt.getText().toString().length() < 1) {
				singleBtnDialog(this.getString(R.string.EmptyCardholderField),
						this.getString(R.string.PleaseEnterCardholderName),
						this.getString(R.string.Return), context);
			} else {
				data_ok();
			}
		} else if (flipper.getDisplayedChild() == 3) {

			// The CVV must be 3 or 4 characters long, and its content is not checked further here.
			if (cvvTxt.getText().toString().length() < 3 || cvvTxt.getText().toString().length() > 4) {
				singleBtnDialog(this.getString(R.string.InvalidcvvNumber),
						this.getString(R.string.PleaseCheckYourNumberAndTryAgain),
						this.getString(R.string.Return), context);
			} else {
				data_ok();
			}
		} else {
			if (flipper.getDisplayedChild() == 5) {
			}
			data_ok();
		}
	}
	
	 ///**CHARACTER CHECKS **/
	 // Luhn checksum of the card number
	 public boolean checkLuhn(String ccNumber) {
		    // Walks the digits from the right and doubles every second one. A doubled value above
		    // 9 has its digits summed through n % 10 + 1, so 7 doubles to 14 and becomes 5. For
		    // "18", 8 stays 8 and 1 doubles to 2, giving a sum of 10, so the number is accepted.
		    // Every character must be a decimal digit for parseInt to read it.
		    int sum = 0;
		    boolean alternate = false;
		    for (int i = ccNumber.length() - 1; i >= 0; i--) {
		        int n = Integer.parseInt(ccNumber.substring(i, i + 1));
		        if (alternate) {
		            n *= 2;
		            if (n > 9) {
		                n = (n % 10) + 1;
		            }
		        }
		        sum += n;
		        alternate = !alternate;
		    }
		    return (sum % 10 == 0);
		}
		
	public void backBtnPressed(View v) {
		if (flipper.getDisplayedChild() != 0) {
			flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(),
					R.anim.push_right_in));
			flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(),
					R.anim.push_right_out));
			// Step 5 is reached from step 3 through data_ok, so going back from it returns to 3
			// rather than to child 4.
			if (flipper.getDisplayedChild() == 5) {
				flipper.setDisplayedChild(3);
			} else {
				flipper.showPrevious();
			}
		} else {
			// On the first step, back leaves the activity.
			finish();

		}
	}
	
	private void data_ok()
	{
		// Every input is copied on each forward step, so the summary also picks up edits made
		// after a goto jump.
		try {
			newCard.CardNumber = cardNumberTxt.getText().toString();
					newCard.CVV = cvvTxt.getText().toString()
					;
			String mo = expDateTxt.getText().toString();
			String yy = expDateTxt.getText().toString();
			// The expiry text is expected as MM/YY from expDateClicked. For "07/29", characters
			// 0-1 give month 7 and characters 3-4 give year 29. Shorter text leaves the previous
			// month and year in newCard.
			if (mo != null && mo.length() > 3) {
				mo = (String) mo.substring(0, 2);
				newCard.ExpirationMonth = Integer.parseInt(mo);
			}
			if (yy != null && yy.length() > 4) {
				yy = (String) yy.substring(3, 5);
				newCard.ExpirationYear = Integer.parseInt(yy);
			}
			newCard.FriendlyName = "tempCard";
			
			newCard.HolderName = cardholderTxt.getText().toString();
			
			finalCardNumberTxt.setText(newCard.CardNumber);
			finalCardHolderTxt.setText(newCard.HolderName);
			// Single-digit values are padded back to two digits for the summary, so month 7 and
			// year 29 show as 07/29.
			String monthstr = newCard.ExpirationMonth+"";
			if (newCard.ExpirationMonth < 10)
				monthstr = "0"+newCard.ExpirationMonth;
			String yearstr = newCard.ExpirationYear+"";
			if (newCard.ExpirationYear < 10)
				yearstr = "0"+newCard.ExpirationYear;
			finalExpDateTxt.setText(monthstr
					+ "/" + yearstr);
			finalCardNameTxt.setText(newCard.FriendlyName);
		} catch (Exception e) {
			if (StaticValues.onDebug)
				e.printStackTrace();
		}

		flipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.push_left_out));
		// From the CVV step the flow jumps straight to child 5, skipping child 4.
		if (flipper.getDisplayedChild() == 3) {
			flipper.setDisplayedChild(5);
		} else {
			flipper.showNext();
		}
	}
	
	public void expDateClicked(View v) {
		// custom dialog
		final Dialog dialog = new Dialog(context);
		dialog.setContentView(R.layout.date_picker_popup);
		dialog.setTitle(getString(R.string.ExpirationDate));
		dialog.setCancelable(true);
		Button ybutton = (Button) dialog.findViewById(R.id.ok);

		dp = (DatePicker) dialog.findViewById(R.id.datePicker);
		// hide the day field so only month and year can be picked
		try {
			// Reflection looks for the picker's private day view under either of two field names
			// and hides it, so only month and year show. If neither name matches, the full picker
			// stays visible, and any failure is only printed.
			Field[] f = dp.getClass().getDeclaredFields();
			for (Field field : f) {
				if (field.getName().equalsIgnoreCase("mDayPicker") ||
						field.getName().equalsIgnoreCase("mDaySpinner")) {
					field.setAccessible(true);
					Object dayPicker = new Object();
					dayPicker = field.get(dp);
					((View) dayPicker).setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		ybutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// DatePicker months are zero-based, hence the + 1. The year is kept as two digits
				// past 2000, so 2031 becomes 31.
				int month = dp.getMonth() + 1;
				int year = dp.getYear() -2000;
				String mo = month + "";
				String yy = year + "";

				long currentTime = new Date().getTime();
				Calendar cc = Calendar.getInstance();

				boolean validDate = true;

				// Rejects a year earlier than the current one, or 2100 and later. Within the
				// current year, a month before the current month is rejected, so the current month
				// itself is accepted.
				if (year < cc.get(Calendar.YEAR)-2000 || year >= 100) {
					validDate = false;
				} else if (year == cc.get(Calendar.YEAR)-2000) {
					if ((cc.get(Calendar.MONTH) + 1) > month) {
						validDate = false;

					}
				}

				if (validDate == false) {
					dialog.dismiss();
					singleBtnDialog(
							getString(R.string.InvalidExpDate),
							getString(R.string.PleaseCheckYourExpirationDateAndTryAgain),
							getString(R.string.Return), context);
				} else {
					// Only the month is zero-padded. An accepted year lies between the current
					// two-digit year and 99, so it already has two digits.
					if (month < 10)
						mo = "0" + month;
					expDateTxt.setText(mo + "/" + yy);
					dialog.dismiss();
				}
			}
		});
		Button nbutton = (Button) dialog.findViewById(R.id.cancel);
		// if button is clicked, close the custom dialog
		nbutton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}
	
	 /**
	  * Each goto handler jumps straight back to its step with the backward animation, without
	  * checking or saving any field.
	  */
	 public void goto0(View v){
	    flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
	        flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
	        flipper.setDisplayedChild(0);
	 }
	 public void goto1(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
	    flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
	    flipper.setDisplayedChild(1);
	 }
	 public void goto2(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
	    flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
	    flipper.setDisplayedChild(2);
	 }
	 public void goto3(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
	    flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
	    flipper.setDisplayedChild(3);
	 }

}
