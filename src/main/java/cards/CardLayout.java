/*
 * Inflates one card row, shows the card's friendly name and a logo chosen from CardType, and makes
 * the status line visible only for IdentificationState 2. Tapping the status area stores this card
 * in StaticValues.creditCardForValidation and, only in state 2, starts
 * BalanceCardValidationActivity. The delete icon appears only while StaticValues.onDebug is true.
 */
package cards;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import balance.BalanceCardValidationActivity;

import gr.ixnoria.vivagr.R;

public class CardLayout extends RelativeLayout {

	ImageView				categoryImg;
	TextView				cardName;
	Activity				activity;

	/**
	 * Public; set once by the constructor and read by the status-area click handler when it runs.
	 */
	public CreditCardObj	card;

	ImageView				deleteCardImg;
	LinearLayout			cardStatusLayout;
	TextView				cardStatusTxt;

	/**
	 * Constructor for the Class gets as parameters the Activity where is contained and the CreditCardObj which is presented.
	 * 
	 * @param act
	 *            The Activity where this is inflated.
	 * @param obj
	 *            The credit card object that is presented.
	 */
	public CardLayout (Activity act, CreditCardObj obj) {
		super(act);
		this.activity = act;
		this.card = obj;
		// initItem runs during construction, so obj must be non-null; a null card throws on the
		// IdentificationState read.
		initItem();
	}

	/**
	 * The method that inflates the layout, shows the verification state and sets the image for the card type.
	 */
	public void initItem() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.single_card_layout, this);
		categoryImg = (ImageView) findViewById(R.id.cardImg);
		cardName = (TextView) findViewById(R.id.cardTitle);
		deleteCardImg = (ImageView) findViewById(R.id.deleteCardImg);
		cardStatusLayout = (LinearLayout) findViewById(R.id.cardStatusLayout);
		cardStatusTxt = (TextView) findViewById(R.id.cardStatusTxt);
		
		
		// The flag is read once here, so changing it later does not affect rows already built.
		if (StaticValues.onDebug){
			deleteCardImg.setVisibility(View.VISIBLE);
		}
		else {
			deleteCardImg.setVisibility(View.GONE);
		}
		
		// Only state 2 shows the text; states 0, 1 and 3 still set text and colour but hide it,
		// and any other value leaves the inflated defaults.
		switch (card.IdentificationState){
		case 0:
			cardStatusTxt.setVisibility(View.GONE);
			cardStatusTxt.setText(activity.getString(R.string.CompleteVerification));
			cardStatusTxt.setTextColor(activity.getResources().getColor(R.color.flat_orange));
			break;
		case 1:
			cardStatusTxt.setVisibility(View.GONE);
			cardStatusTxt.setText(activity.getString(R.string.Verified));
			cardStatusTxt.setTextColor(activity.getResources().getColor(R.color.flat_green));
			break;
		case 2:
			cardStatusTxt.setVisibility(View.VISIBLE);
			cardStatusTxt.setText(activity.getString(R.string.CompleteVerification));
			cardStatusTxt.setTextColor(activity.getResources().getColor(R.color.flat_orange));
			break;
		case 3:
			cardStatusTxt.setVisibility(View.GONE);
			cardStatusTxt.setText(activity.getString(R.string.CompleteVerification));
			cardStatusTxt.setTextColor(activity.getResources().getColor(R.color.flat_orange));
			break;
		}
		
		cardStatusLayout.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View arg0) {
				
				// Overwritten on every tap whatever the state, so the static always holds the card
				// tapped last.
				StaticValues.creditCardForValidation = null;
				StaticValues.creditCardForValidation = card;
				
				Intent myIntent = new Intent(activity, BalanceCardValidationActivity.class);
				
				// Only state 2 launches the validation screen; in other states the tap only
				// updates the static.
				switch (card.IdentificationState){
				case 2:
					activity.startActivity(myIntent);
					break;
					
					
				}
				
			}
			
		});

		
		// CardType is an Integer: codes 0 to 4 pick a logo, other values keep the layout's default
		// image, and null throws when unboxed for the switch.
		switch (card.CardType){
		case 0:
			categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_visa));
			break;
		case 1:
			categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_mastercard));
			break;
		case 2:
			categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_american_express));
			break;
		case 3:
			categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_diners));
			break;
		case 4:
			categoryImg.setImageDrawable(getResources().getDrawable(R.drawable.a_discover));
			break;
		
		}
		
		deleteCardImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		
		

		cardName.setText(card.FriendlyName);

	}

}
