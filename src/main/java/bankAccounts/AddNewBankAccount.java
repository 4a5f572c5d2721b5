/*
 * Android screen that collects an IBAN, a beneficiary name and a friendly name, asks for the
 * account password, and posts a bank-account insert request. continueClicked checks the three
 * fields against minimum lengths and, if they pass, reveals the password overlay and binds its
 * confirm and back buttons. Confirming with a non-empty password calls sendNewAccount. That method
 * shows the progress dialog and, on a new thread, builds the request from the field values, the
 * session token and the stored MAC address. It then posts the request as JSON through the
 * ManagedClient and reports success or the server's error in a single-button dialog.
 */
package bankAccounts;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import balance.Wallet_PayInResponse;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import velriTor.EdittextLabelLayout;
import velriTor.PasswordLayout;
import velriTor.WalletHeaderView;

public class AddNewBankAccount extends BaseActivity
{
	/**
	 * A single Gson instance is reused on the worker thread to serialize the request and to parse
	 * the reply.
	 */
	Gson gson;
	EdittextLabelLayout bankAccNumberTxt;
	EdittextLabelLayout bankBeneficiaryTxt;
	EdittextLabelLayout friendlyNameTxt;

	/**
	 * Built in onCreate and passed to dopost by sendNewAccount, so it must exist before any
	 * submission.
	 */
	ManagedClient client;
	PasswordLayout passwordLayout;
	WalletHeaderView header;
	/**
	 * Reference to this activity, kept so that anonymous listeners and the worker thread can hand
	 * it to dialogs.
	 */
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity  = this;
		gson = new Gson();
		setContentView(R.layout.add_bank_account);

		bankAccNumberTxt = (EdittextLabelLayout)findViewById(R.id.bankAccNumberTxt);
		bankBeneficiaryTxt = (EdittextLabelLayout)findViewById(R.id.bankBeneficiaryTxt);
		friendlyNameTxt = (EdittextLabelLayout)findViewById(R.id.friendlyNameTxt);
		passwordLayout = (PasswordLayout)findViewById(R.id.passwordLayout);
		header = (WalletHeaderView)findViewById(R.id.header);
        header.backBtn.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v)
			{
				backBtnPressed(v);
			}
		});

		// 1 * 60 * 1000 evaluates to 60000 ms and 1 * 1000 to 1000 ms; what each argument means is
		// fixed by ManagedClient's constructor.
		client = new ManagedClient(activity, "BankClient", 1 * 60 * 1000, 1 * 60 * 1000, 1 * 1000, true); // 1 min, 1 min
		// mProgressDialog is inherited from BaseActivity and is created here so that
		// sendNewAccount can show it.
		mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
	}

	/**
	 * Every check runs before the result is used, so each invalid field is marked at once. For
	 * example, a 4-character account number and an empty friendly name both get errors. The
	 * minimums are 5 characters for the account number, 3 for the beneficiary and 1 for the
	 * friendly name.
	 */
	public void continueClicked(View v)
	{
		boolean valid = true;
		if(bankAccNumberTxt.getValue().length() < 5)
		{
			bankAccNumberTxt.setError(getString(R.string.RequiredField));
			valid = false;
		}
		if(bankBeneficiaryTxt.getValue().length() < 3)
		{
			bankBeneficiaryTxt.setError(getString(R.string.RequiredField));
			valid = false;
		}
		if(friendlyNameTxt.getValue().length() < 1)
		{
			friendlyNameTxt.setError(getString(R.string.RequiredField));
			valid = false;
		}
		if(valid)
		{
			// setOnClickListener replaces any earlier listener, so repeated valid clicks rebind
			// the overlay buttons instead of stacking handlers.
			passwordLayout.setVisibility(View.VISIBLE);
			passwordLayout.confirmLayout.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					hideKeyboard();
					String password = passwordLayout.getValue();
					// sendNewAccount receives the password string before the widget is cleared, so
					// clearing the field does not affect the value sent.
					if(password != null && !password.equalsIgnoreCase(""))
					{
						sendNewAccount(password);
						passwordLayout.clearValue();
						passwordLayout.setVisibility(View.GONE);
					}
					else
						passwordLayout.setError(getString(R.string.RequiredField));
				}
			});
			// Backing out of the overlay discards the typed password and hides the overlay without
			// sending anything.
			passwordLayout.header.backBtn.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					hideKeyboard();
					passwordLayout.clearValue();
					passwordLayout.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * Returns silently if any of the three fields is empty; the longer minimums are enforced only
	 * in continueClicked.
	 */
	public void sendNewAccount(final String password)
	{
		if(bankAccNumberTxt.getValue().length() == 0 ||
				bankBeneficiaryTxt.getValue().length() == 0 ||
				friendlyNameTxt.getValue().length() == 0)
			return;

		// The dialog is shown on the calling thread before the worker starts; the failure branch
		// dismisses it before showing the error.
		mProgressDialog.show();
		Thread th = new Thread(new Runnable()
		{
			public void run()
			{
				// Field values, the token and the MAC address are read when the thread runs, not
				// when the button is pressed.
				BankAccounts_InsertRequest wr = new BankAccounts_InsertRequest();
				wr.Token = StaticValues.mySession.currentCustomer.Token;
				wr.BankAccount = new BankAccount();
				wr.BankAccount.BeneficiaryName = bankBeneficiaryTxt.getValue();
				wr.BankAccount.IBAN = bankAccNumberTxt.getValue();
				wr.BankAccount.FriendlyName = friendlyNameTxt.getValue();
				wr.Password = password;
				wr.MACAddress = StaticValues.currentMacAddress;
				String env = gson.toJson(wr);
				// Posts the JSON body to the BankAccounts_Insert endpoint with a UTF-8 JSON
				// content type and returns the reply body as a string.
				String responseString = dopost(client, StaticValues.BankAccounts_Insert, env, "application/json; charset=utf-8");
				Wallet_PayInResponse response = null;
				// A parse exception is swallowed and leaves response null, which the check below
				// treats as a failure.
				try
				{
					response = gson.fromJson(responseString, Wallet_PayInResponse.class);
				}
				catch(Exception ex)
				{
				}
				// A null reply, a missing Result or a nonzero ResultCode counts as failure. For
				// example, ResultCode 3 with only ErrorTitle set shows that title with the default
				// please-try-again text.
				if(response == null || response.Result == null || response.Result.ResultCode != 0)
				{
					dismissmProgress();
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (response != null && response.Result != null)
					{
						if (response.Result.ErrorTitle != null)
							title = response.Result.ErrorTitle;
						if (response.Result.ErrorDescription != null)
							msg = response.Result.ErrorDescription;
					}
					singleBtnDialog(
							title,
							msg,
							getString(R.string.Return), activity);
					return;
				}
				// The success dialog passes an extra true argument, whose effect is defined by
				// singleBtnDialog in BaseActivity.
				singleBtnDialog(getString(R.string.BankAccountAdded), getString(R.string.BankAccountAddedSuccessfully), getString(R.string.Return), activity, true);
			}
		});
		th.start();
	}

	public void backBtnPressed(View v)
	{
		finish();
	}
}
