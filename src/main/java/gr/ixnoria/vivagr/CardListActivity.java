/*
 * Shows the signed-in customer's saved payment cards and lets the user delete one. onResume calls
 * getAllCards, which posts the session token from a background thread, parses the reply with Gson
 * and rebuilds the card views on the UI thread, giving each a long-press listener. A long press,
 * or deleteCurrentCard, stores the card in selectedCard and opens a yes/no dialog, then a password
 * dialog. deleteSelectedCard then posts the card, token and password, and on success reloads the
 * list. Both requests share the one ManagedClient created in onCreate.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cards.CardLayout;
import cards.CreditCardObj;
import cards.DeleteCardRequest;
import cards.GetAllCardsResponse;
import cards.SimpleCardResponse;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.util.ArrayList;

public class CardListActivity extends BaseActivity {
	/**
	 * Set to the current instance in onCreate; being static, it is shared by every instance of
	 * this class.
	 */
	static Context context;
	Activity activity;

	LinearLayout cardsLayout;

	Gson gson;

	EditText passwordTxt;
	/**
	 * Written before askToDelete runs; askToDelete reads its FriendlyName and deleteSelectedCard's
	 * thread sends it as the card to delete, so it must be non-null by then.
	 */
	CreditCardObj selectedCard;

	/**
	 * Last text typed in the password dialog; deleteSelectedCard receives it as a parameter rather
	 * than reading this field.
	 */
	String password = "";

	/**
	 * Views currently shown, in the same order as the server list; each long-press handler looks
	 * up its card by index in this list.
	 */
	ArrayList<CardLayout> cards;

	Thread getCardsThread;
	Thread deleteCardThread;

	ManagedClient getCardsClient;

	@Override
	protected void onStart() {
		super.onStart();
		StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Cards");

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A main activity that is no longer alive clears openFlow, and a cleared openFlow closes
		// this screen; onResume repeats the same check.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (StaticValues.openFlow == false) {
			finish();
		}

		if (!amIConnected())
			finish();

		setContentView(R.layout.cards_list_layout);

		context = this;
		activity = this;

		cardsLayout = (LinearLayout) findViewById(R.id.cardsLayout);

		gson = new Gson();

		// Created once here and reused by both getAllCards and deleteSelectedCard.
		getCardsClient = new ManagedClient(activity, "GETCARDS", 40000, 40000,
				300, true);

		cards = new ArrayList<CardLayout>();
	}

	@Override
	protected void onResume() {
		if (StaticValues.mainActAlive == false) {
			StaticValues.openFlow = false;
		}
		if (StaticValues.openFlow == false) {
			finish();
		}
		if (StaticValues.companyTheme == null) {
			com.facebook.Settings.publishInstallAsync(this,
					StaticValues.fbKey);
		}

		super.onResume();

		// Runs on every resume, so returning from AddNewCardActivity (opened by addNewCard) shows
		// the new card.
		getAllCards();

	}

	public void getAllCards() {
		// Old views are removed at once so stale cards do not stay visible while the request runs;
		// the progress dialog stays up until one of the branches below dismisses it.
		cardsLayout.removeAllViews();
		mProgressDialog.show();
		getCardsThread = new Thread(new Runnable() {
			public void run() {
				// The request body is a one-field JSON object that holds only the session token.
				String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";

				String responseString = dopost(getCardsClient,
						StaticValues.CreditCards_GetAll, env, "application/json; charset=utf-8");
				GetAllCardsResponse response = null;
				// A parse failure leaves response null, which is handled the same as no reply at
				// all.
				try {
					response = gson.fromJson(responseString,
							GetAllCardsResponse.class);
				} catch (Exception ex1) {

				}

				// All three failure cases dismiss the progress dialog and show a single-button
				// dialog.
				if (response == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);

				} else {
					if (response.Result == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError),
								getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return), activity);
					} else if (response.Result.ResultCode != 0) {
						// The server's title and description replace the defaults only when
						// non-null; for example, ResultCode 3 with ErrorTitle set and
						// ErrorDescription null shows the server title with the default retry
						// message.
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (response.Result.ErrorTitle != null)
							title = response.Result.ErrorTitle;
						if (response.Result.ErrorDescription != null)
							msg = response.Result.ErrorDescription;
						dismissmProgress();
						singleBtnDialog(title, msg,
								getString(R.string.Return), activity);
					} else {

						if (cards == null)
							cards = new ArrayList<CardLayout>();

						// The new cards are built off the UI thread. The shared list is refilled
						// and the views attached on the UI thread below.
						final ArrayList<CardLayout> newCards = new ArrayList<CardLayout>();
						// A null CreditCards list is treated as no cards, which leaves the screen
						// empty.
						if (response.CreditCards != null) {
							for (int i = 0; i < response.CreditCards.size(); i++) {
								newCards.add(new CardLayout(activity,
										response.CreditCards.get(i)));
							}
						}

						runOnUiThread(new Runnable() {
							public void run() {
								// The list is refilled on the UI thread because the long-press
								// handlers read it there.
								cards.clear();
								cards.addAll(newCards);
								cardsLayout.removeAllViews();
								for (int i = 0; i < cards.size(); i++) {
									// The index is copied into a final local so the anonymous
									// listener can capture it.
									final int j = i;
									cards.get(i)
											.setOnLongClickListener(
													new OnLongClickListener() {

														@Override
														public boolean onLongClick(
																View v) {
															selectedCard = cards
																	.get(j).card;
															askToDelete();
															// Returning false leaves the long press unconsumed,
															// so other touch handling on the view can still run.
															return false;
														}
													});
									cardsLayout.addView(cards.get(i));
								}
							}
						});

						dismissmProgress();

					}
				}

			}
		});
		getCardsThread.start();
	}

	/**
	 * Lets other code start the delete flow for a given card; the work is posted to the UI thread
	 * because askToDelete builds and shows a dialog.
	 */
	public void deleteCurrentCard(final CreditCardObj cc) {
		runOnUiThread(new Runnable() {
			public void run() {
				selectedCard = cc;
				askToDelete();
			}
		});
	}

	/**
	 * First confirmation step. It reuses the password layout with the field hidden and the buttons
	 * relabelled Yes/No, and Yes leads on to getPasswordToDeleteCard.
	 */
	public void askToDelete() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);

		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(getString(R.string.DoYouWantToDeleteTheCard) + " "
				+ "\"" + selectedCard.FriendlyName + "\"" + "??");

		// This local shadows the passwordTxt field and is only hidden here; the field itself is
		// assigned in getPasswordToDeleteCard.
		EditText passwordTxt = (EditText) dialog
				.findViewById(R.id.passwordTxt);
		passwordTxt.setVisibility(View.GONE);

		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);

		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

		continueBtn.setText(getString(R.string.Yes));
		cancelButton.setText(getString(R.string.No));

		// The analytics view name switches to the delete action while the dialog is open, and
		// either button sets it back to the cards screen.
		StaticValues.sendAnalyticsView(myTracker,
				"Wallet Menu; Swipe; Delete Card");

		continueBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getPasswordToDeleteCard();

				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Cards");
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

				StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Cards");
			}
		});

		dialog.show();
	}

	/**
	 * Second step. It uses the same layout with the password field visible; Cancel ends the flow
	 * without sending any request.
	 */
	public void getPasswordToDeleteCard() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);

		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(activity.getResources().getString(
				R.string.askPasswordString));

		passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);

		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

		continueBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is passed on as typed, including an empty string.
				password = passwordTxt.getText().toString();
				dialog.dismiss();

				deleteSelectedCard(password);
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	/**
	 * Serializes a DeleteCardRequest with Gson and posts it through the shared client.
	 */
	public void deleteSelectedCard(final String password) {
		deleteCardThread = new Thread(new Runnable() {
			public void run() {
				DeleteCardRequest req = new DeleteCardRequest();
				// selectedCard is read when the thread runs, not when this method is called.
				req.CreditCard = selectedCard;
				req.Token = StaticValues.mySession.currentCustomer.Token;
				req.Password = password;

				String env = gson.toJson(req);

				String responseString = dopost(getCardsClient,
						StaticValues.CreditCard_Delete, env, "application/json; charset=utf-8");
				SimpleCardResponse response = null;
				try {
					response = gson.fromJson(responseString,
							SimpleCardResponse.class);
				} catch (Exception ex1) {

				}

				// Uses the same three failure branches as getAllCards, but with the
				// validation-error title as the default.
				if (response == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.airMain_validationErrorTitle),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);
				} else if (response.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.airMain_validationErrorTitle),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);
				} else if (response.Result.ResultCode != 0) {
					String title = getString(R.string.airMain_validationErrorTitle);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (response.Result.ErrorTitle != null)
						title = response.Result.ErrorTitle;
					if (response.Result.ErrorDescription != null)
						msg = response.Result.ErrorDescription;
					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return),
							activity);
				} else {
					dismissmProgress();
					// On success the list is reloaded; getAllCards is posted to the UI thread
					// because it clears views and shows the progress dialog.
					runOnUiThread(new Runnable() {
						public void run() {
							getAllCards();
						}
					});

				}
			}
		});
		deleteCardThread.start();
	}

	public void backBtnPressed(View v) {
		finish();
	}

	/**
	 * Sets the static add-card flags before opening AddNewCardActivity; when the user comes back,
	 * onResume reloads the list.
	 */
	public void addNewCard(View v) {
		StaticValues.resellerAddCard = false;
		StaticValues.leftMenuAddCard = true;
		Intent myIntent = new Intent(this, AddNewCardActivity.class);
		startActivity(myIntent);

	}

}
