/*
 * Inflates one bank account row into this LinearLayout, showing the friendly name, the IBAN, and
 * either a check image or a Validation button chosen by IdentificationState. Pressing the button
 * stores the account in StaticValues.bankAccountForValidation, clears creditCardForValidation and
 * opens BalanceAccountValidationActivity, which reads that field when it starts. setChecked swaps
 * the checkbox image, and only accounts in state 1 can end up checked.
 */
package balance;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bankAccounts.BankAccount;

import gr.ixnoria.vivagr.R;

public class BankAccountListItemBalance extends LinearLayout{
	
	TextView cardTitle;
	ImageView checkImg;
	TextView accountNumber;
	Button flatStatusBtn;
	LinearLayout seperator;
	boolean checked = false;
	/**
	 * When true the separator is hidden, so the last row of a list has no trailing line.
	 */
	boolean isLast;
	Activity activity;
	public BankAccount account;
	
	public BankAccountListItemBalance(Activity activity,BankAccount account,boolean isLast) {
		super(activity);
		this.activity = activity;
		this.account = account;
		this.isLast = isLast;
		initView();
	}
	
	public void initView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.bank_account_list_item_balance, this);
		
		cardTitle = (TextView) findViewById(R.id.accountTitle);
		checkImg = (ImageView) findViewById(R.id.checkImg);
		accountNumber = (TextView) findViewById(R.id.accountNumber);
		flatStatusBtn = (Button) findViewById(R.id.flatStatusBtn);
		seperator = (LinearLayout) findViewById(R.id.seperator);
		if(isLast){
			seperator.setVisibility(View.GONE);
		}
		
		// The static fields are set before startActivity because the opened screen reads
		// bankAccountForValidation in onCreate. Clearing the card field leaves the account as the
		// only pending item.
		flatStatusBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StaticValues.creditCardForValidation = null;
				StaticValues.bankAccountForValidation = account;
				
				Intent intent = new Intent(activity, BalanceAccountValidationActivity.class);
				activity.startActivity(intent);
				
				
			}
		});
		
		//only state 1 shows the check image, the others show the validation button
		switch (account.IdentificationState) {
		case 0:
			checkImg.setVisibility(View.GONE);
			flatStatusBtn.setVisibility(View.VISIBLE);
			flatStatusBtn.setText(activity.getResources().getString(R.string.Validation));
			break;
		case 1:
			checkImg.setVisibility(View.VISIBLE);
			flatStatusBtn.setVisibility(View.GONE);
			
			break;
		case 2:
			checkImg.setVisibility(View.GONE);
			flatStatusBtn.setVisibility(View.VISIBLE);
			flatStatusBtn.setText(activity.getResources().getString(R.string.Validation));
			break;
		case 3:
			checkImg.setVisibility(View.GONE);
			flatStatusBtn.setVisibility(View.VISIBLE);
			flatStatusBtn.setText(activity.getResources().getString(R.string.Validation));
			break;

		// A state outside 0 to 3 keeps whatever visibility and text the layout file gives.
		default:
			break;
		}//switch
		
		cardTitle.setText(account.FriendlyName);
		accountNumber.setText(account.IBAN);
		
	}//initView
	
	/**
	 * Any state other than 1 forces check to false. For example, setChecked(true) on a state-0
	 * account leaves checked false and shows the blank checkbox.
	 */
	public void setChecked(boolean check){
		switch (account.IdentificationState) {
		case 1:
			checked = check;
			break;

		default:
			check = false;
			break;
		}
		
		checked = check;
		if(check){
			checkImg.setImageDrawable(getResources().getDrawable(R.drawable.a_checkbox_checked));
		}else{
			checkImg.setImageDrawable(getResources().getDrawable(R.drawable.a_checkbox_blank));
		}
		
	}

}//class BankAccountListItemBalance
