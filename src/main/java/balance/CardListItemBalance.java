/*
 * Builds one list row for a stored payment card by inflating the balance card layout into this
 * LinearLayout. It fills in the name and number, picks a brand icon from CardType, and sets the
 * status widgets from IdentificationState. The constructor must store the context, card and isLast
 * before calling initView, because initView reads all three. Tapping the status button places the
 * card in StaticValues.creditCardForValidation and opens BalanceCardValidationActivity. It does
 * this at once for state 2 and after a confirm dialog for other states. setChecked swaps the check
 * image.
 */
package balance;

import Statics.StaticValues;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cards.CreditCardObj;

import gr.ixnoria.vivagr.R;

public class CardListItemBalance extends LinearLayout {
	 
	Context c;
	public CreditCardObj card;
	ImageView cardTypeImg, checkImg;
	TextView cardTitle, cardNumber;
	Button flatStatusBtn;
	LinearLayout seperator;
	/**
	 * When true, the row hides its separator so the final row of a list has no trailing divider.
	 */
	boolean isLast;
	boolean checked = false;
	
	
	 public CardListItemBalance(Context context, CreditCardObj singleCard, boolean isLast) {
		 super(context);
	      c = context;
	      card = singleCard;
		 this.isLast = isLast;
	      initView();
	      
	 }

	public void initView() {
	    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.credit_card_list_item_balance, this);
		cardTypeImg = (ImageView) findViewById(R.id.imageView1);
		cardTitle = (TextView) findViewById(R.id.cardTitle);
		checkImg = (ImageView) findViewById(R.id.checkImg);
		cardNumber = (TextView) findViewById(R.id.cardNumber);
		flatStatusBtn = (Button) findViewById(R.id.flatStatusBtn);
		seperator = (LinearLayout) findViewById(R.id.seperator);

		if (isLast)
			seperator.setVisibility(View.GONE);
		
		flatStatusBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// State 2 goes straight to validation; the other states that show this button (0
				// and 3) reach the warning dialog first.
				if (card.IdentificationState == 2) {
					StaticValues.creditCardForValidation = null;
					// The card is handed to the validation screen through the shared static field,
					// set before the activity starts.
					StaticValues.creditCardForValidation = card;
					Intent i = new Intent(c, BalanceCardValidationActivity.class);
					c.startActivity(i);
				} else {
					// Warn the user before starting the card validation
					final Dialog dialog = new Dialog(c);
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.three_choices_dialog);
					dialog.setCancelable(true);
					// The COINSYMBOL placeholder in the warning text is replaced by the app's coin
					// symbol string.
					final String warningStr = c.getString(R.string.CardVerificationWarning).replace("COINSYMBOL", c.getString(R.string.coinSymbol));
					
					TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
					// The three-choice layout is reused with its title and second choice hidden,
					// leaving only a confirm button and a cancel button.
					titleTxt.setVisibility(View.GONE);
					(dialog.findViewById(R.id.choice2)).setVisibility(View.GONE);
					TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
					message.setText(warningStr);

					Button confirmBtn = (Button) dialog.findViewById(R.id.choice1);
					confirmBtn.setText(c.getString(R.string.btnOk));
					confirmBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							StaticValues.creditCardForValidation = null;
							StaticValues.creditCardForValidation = card;
							Intent i = new Intent(c, BalanceCardValidationActivity.class);
							c.startActivity(i);		
							dialog.dismiss();
						}
					});

					Button cancelBtn = (Button) dialog.findViewById(R.id.choiceCancel);
					cancelBtn.setText(c.getString(R.string.Cancel));
					cancelBtn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			}
		});		
		
		// Only state 1 shows the check image and hides the button; states 0, 2 and 3 show the
		// button labelled Validation, and any other value keeps the layout's defaults.
		switch (card.IdentificationState) {
		case 0:
			checkImg.setVisibility(View.GONE);
			flatStatusBtn.setVisibility(View.VISIBLE);
			flatStatusBtn.setText(c.getString(R.string.Validation));
			break;
		case 1:
			checkImg.setVisibility(View.VISIBLE);
			flatStatusBtn.setVisibility(View.GONE);
			break;
		case 2:
			checkImg.setVisibility(View.GONE);
			flatStatusBtn.setVisibility(View.VISIBLE);
			flatStatusBtn.setText(c.getString(R.string.Validation));
			break;
		case 3:
			checkImg.setVisibility(View.GONE);
			flatStatusBtn.setVisibility(View.VISIBLE);
			flatStatusBtn.setText(c.getString(R.string.Validation));
			break;
		default:
			break;
		}
		
		// Types 0 to 4 map to brand icons and 5 to plain white; any other value keeps the layout's
		// default image.
		switch (card.CardType) {
		case 0:
			cardTypeImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.a_visa));			
			break;
		case 1:
			cardTypeImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.a_mastercard));			
			break;
		case 2:
			cardTypeImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.a_american_express));			
			break;
		case 3:
			cardTypeImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.a_diners));			
			break;
		case 4:
			cardTypeImg.setImageDrawable(this.getResources().getDrawable(
					R.drawable.a_discover));			
			break;
		case 5:
			cardTypeImg.setImageDrawable(getResources().getDrawable(R.color.white));
			break;
		default:
			break;
		}
		
		cardTitle.setText(card.FriendlyName);
		// The number is wrapped in parentheses, so 1234 is shown as (1234).
		cardNumber.setText("("+ card.CardNumber + ")");

	}

	public void setChecked(boolean check) 
	{
		// Only validated cards can be checked
		if (card.IdentificationState != 1)
			check = false;
		// A check request for any state other than 1 is stored and drawn as unchecked, so
		// setChecked(true) on a state-0 card shows the blank box.
		checked = check;
		if(check) {
			checkImg.setImageDrawable(getResources().getDrawable(R.drawable.a_checkbox_checked));
		} else {
			checkImg.setImageDrawable(getResources().getDrawable(R.drawable.a_checkbox_blank));
		}
	}
}
