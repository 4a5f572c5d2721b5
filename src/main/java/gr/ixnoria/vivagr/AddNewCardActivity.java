/*
 * Walks the user through entering a payment card one field per page in a ViewFlipper: number,
 * expiry, holder, CVV, friendly name, then a summary page. Each page is checked before the flow
 * advances, and the entries are copied into newCard for the summary. On the summary page, flags in
 * StaticValues decide the outcome: in reseller mode the card is copied into the pending
 * transaction request and the screen closes; otherwise a password dialog leads to a plain save
 * (addNewCard) or, for leftMenuAddCard, to a charge warning and then a verification request
 * (addNewWithVerificationCard). Both requests serialize the same AddCardRequest with Gson, post it
 * through dopost on a background thread, and report the parsed result through dialogs.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import balance.BalanceCardValidationActivity;

import cards.AddCardRequest;
import cards.CardDisclamerLayout;
import cards.CreditCardObj;
import cards.SimpleCardResponse;
import cards.SimpleCardResponseWithCard;

import com.facebook.Settings;
import com.google.gson.Gson;

import briteNex.CompanyThemeObj;

import helperClasses.BaseActivity;

import java.util.Calendar;

/**
 * Flipper child indexes map to pages as 0 card number, 1 expiry, 2 holder, 3 CVV, 4 friendly name,
 * 5 summary, matching the analytics labels used in continueBtnClicked and backBtnPressed.
 */
public class AddNewCardActivity extends BaseActivity{
	
	/**
	 * passwordTxt is not part of the layout; it is reassigned to the field of each password dialog
	 * that continueBtnClicked builds.
	 */
	EditText cardNumberTxt, expDateTxt, cvvTxt, cardNameTxt, cardholderTxt,passwordTxt;	
	TextView finalCardTypeTxt, finalCardNumberTxt, finalCardHolderTxt, finalExpDateTxt, finalCvvTxt, finalCardNameTxt, cardWarning,title;        
	Activity context, activity;
	Button continueBtn;
	ViewFlipper flipper;		
    
	Gson gson;
	
	ManagedClient addCardClient;
	/**
	 * Holds only the most recently started request thread; starting another request replaces the
	 * reference without touching the earlier thread.
	 */
	Thread addNewCardThread;
	
	/**
	 * Filled page by page in continueBtnClicked and sent as-is by both request methods, so it
	 * holds whatever was last collected before the summary page.
	 */
	CreditCardObj newCard; 
	LinearLayout disclamerLayout;
	RelativeLayout friendlyNameLayout;
	
	/**
	 * Set by the password dialog's continue handler and read later on the worker thread when the
	 * request body is built.
	 */
	String password;
	
	@Override
	protected void onDestroy() {
		// Only asks the JVM for a collection; the runtime may ignore the request.
		Runtime.getRuntime().gc();
		 super.onDestroy();
	}
	@Override
	protected void onResume() {
		// Same gate as in onCreate, repeated so the screen also closes when the user returns to it
		// after the main activity has gone or the flow has been closed elsewhere.
		if (StaticValues.mainActAlive == false){
			StaticValues.openFlow = false;
		}
		if (StaticValues.openFlow == false){
			finish();
		}

		// repaint in onCreate normally sets companyTheme when a theme id exists, so this Facebook
		// SDK install publish runs only when no company theme was built.
		if (StaticValues.companyTheme == null){
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}
		// In reseller mode the friendly-name page is skipped during forward navigation, so its
		// layout is hidden as well.
		if (StaticValues.resellerAddCard){
			friendlyNameLayout.setVisibility(View.GONE);
		}
		
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish() only schedules the close; onCreate keeps running, so the layout is still
		// inflated and the fields are still bound even when the screen is about to close.
		if (StaticValues.mainActAlive == false){
			StaticValues.openFlow = false;
		}
		if (StaticValues.openFlow == false){
			finish();
		}		
		// amIConnected comes from BaseActivity; without a connection the screen closes before any
		// request can be made.
		if (amIConnected() == false){
			finish();
		}
		setContentView(R.layout.add_new_credit_card_layout);
		context = this;
		activity = this;
		gson = new Gson();
				
		cardNumberTxt = (EditText) findViewById(R.id.cardNumberTxt);
		expDateTxt = (EditText) findViewById(R.id.expDateTxt);
		cardholderTxt = (EditText) findViewById(R.id.cardholderTxt);
		cardholderTxt = (EditText) findViewById(R.id.cardholderTxt);
		cardNameTxt = (EditText) findViewById(R.id.cardNameTxt);
		cvvTxt = (EditText) findViewById(R.id.cvvTxt);
		
		finalCardTypeTxt = (TextView) findViewById(R.id.finalCardTypeTxt);
		finalCardNumberTxt = (TextView) findViewById(R.id.finalCardNumberTxt);
		finalCardHolderTxt = (TextView) findViewById(R.id.finalCardHolderTxt);
		finalExpDateTxt = (TextView) findViewById(R.id.finalExpDateTxt);
		finalCvvTxt = (TextView) findViewById(R.id.finalCvvTxt);
		finalCardNameTxt = (TextView) findViewById(R.id.finalCardNameTxt);
		flipper = (ViewFlipper) findViewById(R.id.flipper);

		friendlyNameLayout = (RelativeLayout) findViewById(R.id.friendlyNameLayout);
		
		cardWarning = (TextView) findViewById(R.id.cardWarning);
        
		// The warning string is treated as HTML, so its markup is rendered rather than shown as
		// text.
		cardWarning.setText(Html.fromHtml(getResources().getString(R.string.cardWarning)));
								
		title = (TextView) findViewById(R.id.title);
		continueBtn = (Button) findViewById(R.id.continueBtn);
		
		disclamerLayout = (LinearLayout) findViewById(R.id.disclamerLayout);
		// The disclaimer view is always added, but it is hidden below whenever
		// StaticValues.creditcardNumber is above zero.
		CardDisclamerLayout cdl = new CardDisclamerLayout(activity);
		disclamerLayout.addView(cdl);
	
		if (StaticValues.creditcardNumber > 0){
			disclamerLayout.setVisibility(View.GONE);
		}
		
		// Reseller mode reuses this screen for a one-off payment card, so its title and button
		// text differ and the save warning is hidden.
		if (StaticValues.resellerAddCard == false){
			title.setText(getString(R.string.addCard_Title));
			continueBtn.setText(getString(R.string.addCard_saveCard));
			cardWarning.setVisibility(View.VISIBLE);
		}
		else{
			title.setText(getString(R.string.VisaMastercardAMEX));
			continueBtn.setText(getString(R.string.VisaMastercardAMEX));
			cardWarning.setVisibility(View.GONE);
		}
		
		// With leftMenuAddCard set, this block overrides the button text and warning visibility set
		// just above; without it, it does so only outside reseller mode.
		if (StaticValues.leftMenuAddCard == true){
			cardWarning.setVisibility(View.GONE);
			continueBtn.setText(getString(R.string.SaveAndVerify));
		}
		else if (StaticValues.resellerAddCard == false){
			cardWarning.setVisibility(View.VISIBLE);
			continueBtn.setText(getString(R.string.addCard_saveCard));
		}
		
		
		// addCardClient is shared by both request methods, and dopost reads its lastErrorCode and
		// delayRetryOnErrors after each post.
		addCardClient = new ManagedClient(activity, "ADDCARDCLIENT", 40000, 40000, 300, true);

		// Always starts on the card-number page, whatever page a previous instance showed.
		flipper.setDisplayedChild(0);
		
		newCard = new CreditCardObj();
		
		repaint();
		
		wallet_Repaint_RegLogin();
	}
	
	/**
	 * Builds the company theme only when StaticValues.companyThemeId is non-null and non-empty,
	 * and sets StaticValues.myContext first if it is still null.
	 */
	public void repaint(){
		if (StaticValues.companyThemeId != null && StaticValues.companyThemeId.equalsIgnoreCase("") == false){
			
			if (StaticValues.myContext == null){
				StaticValues.myContext = getBaseContext();
			}
			StaticValues.companyTheme = new CompanyThemeObj(this, StaticValues.companyThemeId);
			
		}
	}
	
	/**
	 * Handles the single continue button for every page. It logs the current page (outside
	 * reseller mode), validates the page, and then either advances one page or, on the summary
	 * page, starts the final step. A page that fails validation shows a dialog and stays where it
	 * is.
	 */
	public void continueBtnClicked(View v){
		if (StaticValues.resellerAddCard == false){
			switch (flipper.getDisplayedChild()){
			case 0:
				if (StaticValues.onDebug == false){
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Number");
				}
				break;
			case 1:
				if (StaticValues.onDebug == false){
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Date");
				}
				break;
			case 2:
				if (StaticValues.onDebug == false){
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Holder Name");
				}
				break;
			case 3:
				if (StaticValues.onDebug == false){
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - CVV");
				}
				break;
			case 4:
				if (StaticValues.onDebug == false){
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Friendly Name");
				}
				break;
			case 5:
				if (StaticValues.onDebug == false){
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Details");
				}
				break;
			}
			
		}
		// checkLuhn returns true for an empty string because the sum stays 0, so the length check
		// is what rejects empty and one-digit input. checkLuhn also expects digits only, since any
		// other character makes Integer.parseInt throw.
		if (flipper.getDisplayedChild() == 0 && (!(checkLuhn(cardNumberTxt.getText().toString())) || cardNumberTxt.getText().toString().length() < 2)){
			String titleStr = getString(R.string.InvalidCreditcardNumber);
			String messageStr = getString(R.string.PleaseCheckYourNumberAndTryAgain);
			String yesButtonStr = getString(R.string.Return);
			singleBtnDialog(titleStr, messageStr, yesButtonStr, context);  
		}
		else if (flipper.getDisplayedChild() == 1 && expDateTxt.getText().toString().length() < 1){
			String titleStr = getString(R.string.EmptyExpirationDateField);
			String messageStr = getString(R.string.PleaseEnterYourCardExpirationDate);
			String yesButtonStr = getString(R.string.Return);
			singleBtnDialog(titleStr, messageStr, yesButtonStr, context); 
		}
		else if (flipper.getDisplayedChild() == 2 && cardholderTxt.getText().toString().length() < 1){
			String titleStr = getString(R.string.EmptyCardholderField);
			String messageStr = getString(R.string.PleaseEnterCardholderName);
			String yesButtonStr = getString(R.string.Return);
			singleBtnDialog(titleStr, messageStr, yesButtonStr, context); 
		}
		else if (flipper.getDisplayedChild() == 3 && (cvvTxt.getText().toString().length() < 3 || cvvTxt.getText().toString().length() > 4)){
			String titleStr = getString(R.string.InvalidcvvNumber);
			String messageStr = getString(R.string.PleaseCheckYourNumberAndTryAgain);
			String yesButtonStr = getString(R.string.Return);
			singleBtnDialog(titleStr, messageStr, yesButtonStr, context);
		}
		else{			
			
			// Page 4 falls through to the collection step below, which copies the friendly name
			// and moves the flow to the summary page.
			if (flipper.getDisplayedChild() == 4){
				//friendly name is needed only in Add Card,
				//reseller add card does not have to have a friendly name
				if (StaticValues.resellerAddCard == false){
					if (cardNameTxt.getText().toString().length() < 1){
						String titleStr = getString(R.string.EmptyCardNameField);
						String messageStr = getString(R.string.PleaseEnterFriendlyNameForYourCard);
						String yesButtonStr = getString(R.string.Return);
						singleBtnDialog(titleStr, messageStr, yesButtonStr, context);
						return;
					}
				}				
				// Requires a focused view, because hideSoftKeyboard dereferences getCurrentFocus()
				// directly.
				hideSoftKeyboard(activity);
			}
			
			if (flipper.getDisplayedChild() == 5){
				//reseller: hand the card to the transaction request, no card saving
				if (StaticValues.resellerAddCard){
					
					// A fresh CreditCardObj is built, so the friendly name and any other newCard
					// fields are not passed on to the transaction request.
					StaticValues.setTransactionRequest.CreditCardInfo = new CreditCardObj();
					StaticValues.setTransactionRequest.CreditCardInfo.CardNumber = newCard.CardNumber;
					StaticValues.setTransactionRequest.CreditCardInfo.CVV = newCard.CVV;
					StaticValues.setTransactionRequest.CreditCardInfo.CardType = newCard.CardType;
					StaticValues.setTransactionRequest.CreditCardInfo.ExpirationMonth = newCard.ExpirationMonth;
					StaticValues.setTransactionRequest.CreditCardInfo.ExpirationYear = newCard.ExpirationYear;
					StaticValues.setTransactionRequest.CreditCardInfo.HolderName = newCard.HolderName;
					
					// The value 1 is written to StaticValues.resellerAction just before the screen
					// closes.
					StaticValues.resellerAction = 1;
					finish();
				}
				//save card, validate card(charge made)
				else{	
					//leftMenuAddCard
					if (StaticValues.leftMenuAddCard){
						final Dialog dialog = new Dialog(activity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.ask_password_layout);
						dialog.setCancelable(true);
						TextView message = (TextView) dialog.findViewById(R.id.textView1);
						message.setText(context.getResources().getString(R.string.askPasswordString));
						passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
						Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);		
						Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

						continueBtn.setOnClickListener(new View.OnClickListener() {
					        public void onClick(View clickedView){
					        	password = passwordTxt.getText().toString();
					        	if (password.length() > 0){
					        		dialog.dismiss();
					        		showChargeWarningDialog();
					        	}
					        	else{
					        		passwordTxt.setError(getString(R.string.RequiredField));
					        	}				
					        }
					    });

					    cancelButton.setOnClickListener(new View.OnClickListener() {
					        public void onClick(View clickedView){
					        	dialog.dismiss();
					        }
					    });

						dialog.show();
					}
					else{						
						// Unlike the branch above, this dialog accepts an empty password and goes
						// straight to addNewCard.
						final Dialog dialog = new Dialog(activity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.ask_password_layout);
						dialog.setCancelable(true);
						TextView message = (TextView) dialog.findViewById(R.id.textView1);
						message.setText(context.getResources().getString(R.string.askPasswordString));
						passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
						Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);		
						Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

						continueBtn.setOnClickListener(new View.OnClickListener() {
					        public void onClick(View clickedView){
					        	password = passwordTxt.getText().toString();
					        	dialog.dismiss();					        		
					        	addNewCard();
					        }
					    });

					    cancelButton.setOnClickListener(new View.OnClickListener() {
					        public void onClick(View clickedView){
					        	dialog.dismiss();
					        }
					    });
					    
						dialog.show();
					}
				}
			}
			else{
				
				//collect the entered card details for the summary page
				try{
					
					// Runs on every forward step from pages 0 to 4, so the summary always reflects
					// the latest field contents even after the user goes back and edits.
					newCard.CardNumber = cardNumberTxt.getText().toString(); 
					newCard.CVV = cvvTxt.getText().toString();
			
					// The picker writes "month/year", for example month 3 and a four-digit year Y
					// give "3/Y". If the text lacks a "/" or has non-numeric parts, the exception
					// skips the rest of this block, but the page still advances.
					String[] date = expDateTxt.getText().toString().split("/");
					
					String mo = date[0];
					String yy = date[1];
					
					newCard.ExpirationMonth = Integer.parseInt(mo);
					newCard.ExpirationYear = Integer.parseInt(yy);
				
					newCard.FriendlyName = cardNameTxt.getText().toString();
					newCard.HolderName = cardholderTxt.getText().toString();
					
					finalCardNumberTxt.setText(newCard.CardNumber);
					finalCardHolderTxt.setText(newCard.HolderName);
					finalCvvTxt.setText(newCard.CVV);

					String monthstr = ""+newCard.ExpirationMonth;
					// Pads single-digit months, so month 3 is shown as "03". A four-digit picker
					// year never needs the year padding below.
					if (newCard.ExpirationMonth < 10){
						monthstr = "0"+newCard.ExpirationMonth;
					}
					
					String yearstr = ""+newCard.ExpirationYear;
					if (newCard.ExpirationYear < 10){
						yearstr = "0"+newCard.ExpirationYear;
					}
					
					finalExpDateTxt.setText(monthstr+"/"+yearstr);
					finalCardNameTxt.setText(newCard.FriendlyName);
				}
				catch (Exception e){
					if (StaticValues.onDebug) e.printStackTrace();
				}
				
				flipper.setInAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in));
		   	    flipper.setOutAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_out));	   	    
		   	    
		   	    //if resellerAddCard and now on the CVV page, skip friendly name page
		   	    if (StaticValues.resellerAddCard && flipper.getDisplayedChild() == 3){
		   	    	flipper.showNext();
		   	    }
		   	    flipper.showNext();
			}
		}
	}
	
	//card verification charge warning
	public void showChargeWarningDialog(){
		
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.three_choices_dialog);
		dialog.setCancelable(true);
		
		// The placeholder COINSYMBOL in the warning text is replaced with the coinSymbol string
		// resource.
		String warningStr = getString(R.string.CardVerificationWarning).replace("COINSYMBOL", getString(R.string.coinSymbol));
		
		TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);		
		titleTxt.setVisibility(View.GONE);
		// The shared three-choice layout is reduced to one confirm button and a cancel button by
		// hiding its title and second choice.
		dialog.findViewById(R.id.choice2).setVisibility(View.GONE);
		TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
		
		message.setText(warningStr);
		
		Button confirmBtn = (Button) dialog.findViewById(R.id.choice1);
		confirmBtn.setText(context.getString(R.string.btnOk));
		
	    confirmBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View clickedView){
	        	dialog.dismiss();
	        	addNewWithVerificationCard();
	        }
	    });
	    
	    Button cancelBtn = (Button) dialog.findViewById(R.id.choiceCancel);
	    cancelBtn.setText(context.getString(R.string.Cancel));
	    cancelBtn.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View clickedView){
	        	dialog.dismiss();
	        }
	    });
	    dialog.show();		
	}
	
	/**
	 * Hides the soft keyboard for the activity's focused window. It needs a focused view, because
	 * getCurrentFocus() returns null when nothing has focus.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(
	        activity.getCurrentFocus().getWindowToken(), 0);
	}
	
	/**
	 * Logs the page being left, then moves back one page with right-slide animations. On the first
	 * page it closes the screen instead.
	 */
	public void backBtnPressed(View v){
		switch (flipper.getDisplayedChild()){
		case 0:
			if (StaticValues.onDebug == false){
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Number");
			}
			break;
		case 1:
			if (StaticValues.onDebug == false){
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Date");
			}
			break;
		case 2:
			if (StaticValues.onDebug == false){
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Holder Name");
			}
			break;
		case 3:
			if (StaticValues.onDebug == false){
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - CVV");
			}
			break;
		case 4:
			if (StaticValues.onDebug == false){
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Friendly Name");
			}
			break;
		case 5:
			if (StaticValues.onDebug == false){
				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Details");
			}
			break;
		}
		
		if (flipper.getDisplayedChild() != 0){
            flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
            flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
            flipper.showPrevious();
		}
		else{
			finish();
		}
	}
	
	/**
	 * Offers months 1 to 12 and years from three before to fifteen after the current year, with
	 * the year preset to the current one. Confirming writes the choice unpadded as "month/year".
	 */
	public void expDateClicked(View v){
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.card_date_picker_popup);
		dialog.setCancelable(true);
		final NumberPicker monthPick;
		final NumberPicker yearPick;
		monthPick = (NumberPicker) dialog.findViewById(R.id.monthPick);
		yearPick = (NumberPicker) dialog.findViewById(R.id.yearPick);
		
		monthPick.setMinValue(1);					
		monthPick.setMaxValue(12);
		
		final Calendar calendar = Calendar.getInstance();
		int yy = calendar.get(Calendar.YEAR);
				
		yearPick.setMinValue(yy-3);
		yearPick.setMaxValue(yy+15);
		yearPick.setValue(yy);
		
		Button ybutton = (Button) dialog.findViewById(R.id.ok);
		Button nbutton = (Button) dialog.findViewById(R.id.cancel);

		ybutton.setOnClickListener(new View.OnClickListener() {
		public void onClick(View v){
				int month = monthPick.getValue();
				int year = yearPick.getValue();
				expDateTxt.setText(month+"/"+year);
				dialog.dismiss();
			}
		});
		    
		nbutton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
		
	/**
	 * The gotoN handlers jump straight to a page using the backward (right-slide) animation and
	 * log that page; no handler of this kind targets the summary page.
	 */
	public void goto0(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
		flipper.setDisplayedChild(0);
		if (StaticValues.onDebug == false){
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Number");
		}
	}
	public void goto1(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
		flipper.setDisplayedChild(1);
		if (StaticValues.onDebug == false){
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Date");
		}
	}
	
	public void goto2(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
		flipper.setDisplayedChild(2);
		if (StaticValues.onDebug == false){
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Card Holder Name");
		}
	}
	
	public void goto3(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
		flipper.setDisplayedChild(3);
		if (StaticValues.onDebug == false){
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - CVV");
		}
	}
	
	public void goto4(View v){
		flipper.setInAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_in));
		flipper.setOutAnimation(AnimationUtils.loadAnimation(v.getContext(), R.anim.push_right_out));
		flipper.setDisplayedChild(4);
		if (StaticValues.onDebug == false){
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Friendly Name");
		}
	}
	
	/**
	 * Shows the progress dialog, then builds and posts the save request on a new thread so the
	 * network call does not block the UI thread. Every failure path dismisses the progress dialog
	 * and shows a single-button dialog; a ResultCode of 0 logs completion and closes the screen.
	 */
	public void addNewCard(){
		mProgressDialog.show();
		addNewCardThread = new Thread(new Runnable() {
			@Override
			public void run() {
							
				AddCardRequest req = new AddCardRequest();
				req.CreditCard = newCard;
				req.MACAddress = StaticValues.currentMacAddress;
				req.Token = StaticValues.mySession.currentCustomer.Token;
				req.Password = password;
			
				String env = gson.toJson(req);
				// When there is no connection, dopost returns null. Gson returns null for a null
				// string, so that case ends in the generic error below.
				String responseString = dopost(addCardClient, StaticValues.CreditCards_Insert, env, "application/json; charset=utf-8",true);

				SimpleCardResponse response = null;		
				try{
					// Malformed JSON is swallowed here and handled as a null response.
					response = gson.fromJson(responseString, SimpleCardResponse.class);
				}
				catch (Exception e){}
				
				if (response == null){
					dismissmProgress();
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					String btnStr = getString(R.string.Return);
					singleBtnDialog(title, msg, btnStr, context);
					return;
				}
				if (response.Result == null){
					dismissmProgress();
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					String btnStr = getString(R.string.Return);
					singleBtnDialog(title, msg, btnStr, context);
				}
				else{
					// Any non-zero ResultCode shows the server's ErrorTitle and ErrorDescription,
					// falling back to generic strings for whichever one is null.
					if (response.Result.ResultCode != 0){
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (response.Result.ErrorTitle != null){
							title =  response.Result.ErrorTitle;
						}
						if (response.Result.ErrorDescription != null){
							msg = response.Result.ErrorDescription;
						}
						dismissmProgress();
						String btnStr = getString(R.string.Return);
						singleBtnDialog(title, msg, btnStr, context);
					}
					else{	
						dismissmProgress();
						if (StaticValues.onDebug == false){
							StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Completed");
						}						
						finish();
			        }
				}
			}
		});
		addNewCardThread.start();
	}
	
	/**
	 * Same request body as addNewCard but posted to the verification endpoint, and the reply is
	 * expected to carry a card. ResultCode 0 with a card continues to
	 * BalanceCardValidationActivity; 112 and every other non-zero code show the server message; a
	 * missing card shows the generic error.
	 */
	public void addNewWithVerificationCard(){
		mProgressDialog.show();
		addNewCardThread = new Thread(new Runnable() {
			@Override
			public void run() {
							
				AddCardRequest req = new AddCardRequest();
				req.CreditCard = newCard;
				req.MACAddress = StaticValues.currentMacAddress;
				req.Token = StaticValues.mySession.currentCustomer.Token;
				req.Password = password;
			
				String env = gson.toJson(req);
				String responseString = dopost(addCardClient, StaticValues.Wallet_InitiateNonStoredCreditCardVerification, env, "application/json; charset=utf-8",true);
				req.Password = "23456789";

				SimpleCardResponseWithCard response = null;		
				try{
					response = gson.fromJson(responseString, SimpleCardResponseWithCard.class);
				}
				catch (Exception e){}
				
				if (response == null){
					dismissmProgress();
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					String btnStr = getString(R.string.Return);
					singleBtnDialog(title, msg, btnStr, context);
					return;
				}
				if (response.Result == null){
					dismissmProgress();
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					String btnStr = getString(R.string.Return);
					singleBtnDialog(title, msg, btnStr, context);
				}
				else{
					// 112 is left out here so the next branch can show its message through the
					// singleBtnDialog overload that takes an extra true argument.
					if (response.Result.ResultCode != 0 && response.Result.ResultCode != 112){
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (response.Result.ErrorTitle != null){
							title =  response.Result.ErrorTitle;
						}
						if (response.Result.ErrorDescription != null){
							msg = response.Result.ErrorDescription;
						}
						dismissmProgress();
						String btnStr = getString(R.string.Return);
						singleBtnDialog(title, msg, btnStr, context);
					}
					else if (response.Result.ResultCode == 112){
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (response.Result.ErrorTitle != null){
							title =  response.Result.ErrorTitle;
						}
						if (response.Result.ErrorDescription != null){
							msg = response.Result.ErrorDescription;
						}
						dismissmProgress();
						String btnStr = getString(R.string.Return);
						singleBtnDialog(title, msg, btnStr, context, true);
					}
					else if (response.CreditCard == null){
						dismissmProgress();
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						String btnStr = getString(R.string.Return);
						singleBtnDialog(title, msg, btnStr, context);
					}
					else{	
						// Captured in a final local so the UI-thread runnable can use it.
						final CreditCardObj ccard = response.CreditCard;
						dismissmProgress();
						
						// The next activity is started from the UI thread through runOnUiThread.
						runOnUiThread(new Runnable() {
						    public void run() {
								
								if (StaticValues.onDebug == false){
									StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Add Credit Card - Completed");
								}
								
					        	StaticValues.creditCardForValidation = null;
								StaticValues.creditCardForValidation = ccard;
								// ccard is the object just stored in creditCardForValidation, so
								// this state change is visible through that static field as well.
								ccard.IdentificationState = 2;
								
					        	Intent i = new Intent(activity, BalanceCardValidationActivity.class);
					        	activity.startActivity(i);
					        	finish();
							}
						});	
					}
				}
			}
		});
		addNewCardThread.start();
	}
		
	/**
	 * Luhn check. Digits are read from the right, and every second digit is doubled, with 9
	 * subtracted when the double is above 9 (n % 10 + 1 gives the same value for 10 to 18). The
	 * number passes when the total is a multiple of 10. For example, "18" gives 8, then 1×2 = 2,
	 * for a sum of 10, so it passes; "79927398713" sums to 70 and also passes.
	 */
	public boolean checkLuhn(String ccNumber)
	{
	    int sum = 0;
	    boolean alternate = false;
	    for (int i = ccNumber.length() - 1; i >= 0; i--)
	    {
	        int n = Integer.parseInt(ccNumber.substring(i, i + 1));
	        if (alternate)
	        {
	            n *= 2;
	            if (n > 9)
	            {
	                n = (n % 10) + 1;
	            }
	        }
	        sum += n;
	        alternate = !alternate;
	    }
	    return (sum % 10 == 0);
	}
	
	/**
	 * Checks connectivity first: when offline it shows a connection dialog and returns null
	 * without posting. After a post, a non-zero lastErrorCode on the client makes the calling
	 * thread sleep for delayRetryOnErrors, when that is above zero, before the result is returned.
	 * The result is returned as it is, and no retry is made here.
	 */
	public String dopost(ManagedClient mclient, String url, String envelope, String ctype, boolean dev){
		if (amIConnected() == false){
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
			return null;
		}
		
		// The fourth argument is passed as null; the dev flag of this method is not forwarded to
		// the client.
		String result = mclient.dopost(url, envelope, ctype, null);
		if (mclient.lastErrorCode != 0){
			if (mclient.delayRetryOnErrors > 0){						
				StaticValues.Sleep(mclient.delayRetryOnErrors);				
			}
		}
		return result;
	}
}
