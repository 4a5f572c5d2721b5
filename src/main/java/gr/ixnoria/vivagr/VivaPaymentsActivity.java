/*
 * Hosts the payment-code screen with a right-hand sliding navigation menu and a secondary wallet
 * panel that lists the customer's saved cards. onCreate builds the views, the sliding menu and two
 * network clients, and onResume decides whether to close the screen and reloads cards, the pending
 * barcode, menu sections and theme. Card loading, deletion and logout each run their network call
 * on a new worker thread and return to the UI thread through runOnUiThread. Session data lives in
 * StaticValues and is read and written by both the UI thread and the worker threads, and myExit is
 * the single exit route that also clears the pending barcode.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cards.CardLayout;
import cards.CreditCardObj;
import cards.DeleteCardRequest;
import cards.GetAllCardsResponse;
import cards.SimpleCardResponse;

import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import solbenia.BalanceViewWallet;

public class VivaPaymentsActivity extends BaseActivity {
	
	Gson gson;
	TextView mainTitle;
	ImageButton backBtn;
	/**
	 * Static, so the menu built by the latest instance is shared with hideSlidingMenu and outlives
	 * this activity until onDestroy drops it.
	 */
	static SlidingMenu smenu;
	static View menu;
	Activity activity;
	SlideMenuContents menuContents;
	EditText paymentCodeTxt;
	TextView tempFocus;
	ViewFlipper walletFlipper;
	TextView fullname;
	TextView phoneNumberTxt;
	EditText passwordTxt;
	/**
	 * Holds the password typed in the delete-card dialog, which is passed on to
	 * deleteSelectedCard.
	 */
	String password = "";
	BalanceViewWallet balanceLayout;
	LinearLayout cardsLayout;
	boolean isLoggedIn = false;
	boolean usedToBeReseller = false;
	/**
	 * Used by the logout worker thread; volatile so that thread sees the reference assigned in
	 * onCreate.
	 */
	volatile ManagedClient logoutClient;
	LinearLayout switchAccountLayout;
	ArrayList<CardLayout> cards;
	CreditCardObj selectedCard;
	/**
	 * Shared by the load-cards and delete-card requests.
	 */
	ManagedClient getCardsClient;
	Thread getCardsThread;
	Thread deleteCardThread;
	Thread logoutThread;
	/**
	 * Set by checkIfLoggedIn and interrupted by myExit.
	 */
	Thread checkLoggedInThread;

	/**
	 * Applies the company theme to the header and sets the global flag that hides the right-hand
	 * persons menu.
	 */
	public void repaint() {
		if (StaticValues.companyTheme != null) {
			RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);
			LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);

			// The separator value has three cases: 0 hides the line, 1 shows it with the layout's
			// own colour, and any other value is used as the line colour itself.
			if (StaticValues.companyTheme.header_Seperator_Line != 0) { // if you
																		// want
																		// to
																		// show
				// seperator line
				lineSeperator.setVisibility(View.VISIBLE);

				if (StaticValues.companyTheme.header_Seperator_Line != 1) { // use
																			// company
																			// color
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			}

			else { // dont show line
				lineSeperator.setVisibility(View.GONE);
			}

			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			mainTitle.setTextColor(StaticValues.companyTheme.headerTextColor);

			backBtn = (ImageButton) findViewById(R.id.backBtn);
			
			ImageButton walletBtn = (ImageButton) findViewById(R.id.walletIcon);

			backBtn.setImageDrawable(StaticValues.companyTheme.menuIcon);
			walletBtn.setImageDrawable(StaticValues.companyTheme.walletIcon);
		}
		
		// The persons menu is hidden when the settings say "true" in any letter case, or when the
		// selected account has Type 1. In every other case the flag is reset to false, so a change
		// of account shows the menu again.
		if (StaticValues.settings.settings.various.HideRightMenuPersons != null && StaticValues.settings.settings.various.HideRightMenuPersons.equalsIgnoreCase("true") ||
				(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1)) {
			StaticValues.HideRightMenuPersons = true;
		}
		else {
			StaticValues.HideRightMenuPersons = false;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen may only stay open while the main activity is alive and the open-flow flag is
		// set. Clearing openFlow here sends the next check into myExit.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			myExit();
		}

		activity = this;

		gson = new Gson();

		setContentView(R.layout.viva_payments_layout);

		mainTitle = (TextView) findViewById(R.id.mainTitle);
		paymentCodeTxt = (EditText) findViewById(R.id.paymentCodeTxt);
		tempFocus = (TextView) findViewById(R.id.tempFocus);
		

		// The left menu starts with no sections and is filled later by initWithSettings in
		// onResume.
		menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
		menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);
		menuContents.initSlideMenu(null);

		smenu = new SlidingMenu(this);
		smenu.setMode(1);
		smenu.setTouchModeAbove(0);
		smenu.setShadowWidthRes(R.dimen.shadow_width);
		smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The menu should take 380 dp and leave the rest of the screen as its offset. For example,
		// with a 1440 px screen and dpToPx returning 760, the offset is 680 px. When fewer than
		// 100 px would remain, for example 1080 - 1140 = -60, the dimension resource is used
		// instead.
		int totalWidth = metrics.widthPixels;
		int mwidthInPx = StaticValues.dpToPx(activity, 380);
		
		if (totalWidth - mwidthInPx < 100) { // if we have less than 100 px
												// margin, use static ratio
			smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		} else {
			smenu.setBehindOffset(totalWidth - mwidthInPx); // set margin to
															// display
			// only menu's text and icon of
			// elements
		}

		smenu.setFadeDegree(0.35f);
		smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);

		// The secondary menu holds the wallet panel, including cardsLayout, the balance view and
		// the login flipper that are looked up below.
		smenu.setSecondaryMenu(R.layout.wallet_main_activity);

		// One client serves both card listing and card deletion. A separate client is used for
		// logout.
		getCardsClient = new ManagedClient(
				activity,
				"GETCARDS",
				60000,
				60000,
				500,
				true);
		
		logoutClient = new ManagedClient(
				activity,
				"LOGOUT", 
				60000, 
				60000, 
				500, 
				true);
		
		
		cards = new ArrayList<CardLayout>();
		cardsLayout = (LinearLayout) findViewById(R.id.cardsLayout);
		
		TextView version = (TextView) findViewById(R.id.versionWallet);
		version.setText("v: " + getResources().getString(R.string.version_name));

		balanceLayout = (BalanceViewWallet) findViewById(R.id.balanceLayout);
		switchAccountLayout = (LinearLayout) findViewById(R.id.switchAccountLayout);
		
		walletFlipper = (ViewFlipper) findViewById(R.id.walletFlipper);
		fullname = (TextView) findViewById(R.id.pNameTxt);
		phoneNumberTxt = (TextView) findViewById(R.id.phoneNumberTxt);
		
		// Only creates the session-watch thread. Nothing from it runs before this point.
		checkIfLoggedIn();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Asks the balance view for fresh wallet data each time the activity becomes visible.
		balanceLayout.getWallet();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Repeats the onCreate exit checks because the main activity may have died, or may have
		// asked for a restart, while this screen was in the background.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			myExit();
		}

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
			myExit();
		}
		
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
			myExit();
		}

		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) {
			myExit();
		}
		// After a fresh login, the screen closes only if usedToBeReseller was set. The flag is
		// cleared first so the exit happens once.
		if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged && usedToBeReseller) {
			usedToBeReseller = false;
			myExit();
		}
		
		// Cards are reloaded on every resume, but only when the customer has a non-empty token,
		// because the request is built from that token.
		if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null && 
				!StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
			getAllCards();
		}
		
		// Fills in a barcode left by another screen. myExit resets it to empty, so it is not
		// filled in again after this screen closes.
		if (StaticValues.vivaPaymentBarcode != null && !StaticValues.vivaPaymentBarcode.equalsIgnoreCase("")) {
			paymentCodeTxt.setText(StaticValues.vivaPaymentBarcode); 
		}
		
		initWithSettings();

		repaint();
	}
	
	/**
	 * Loads the customer's cards on a new worker thread and rebuilds the card list. Each call
	 * starts another thread, so after a delete, for example, a second load may overlap a first.
	 */
	public void getAllCards() {
		getCardsThread = new Thread(new Runnable() {
			public void run() {
				// The request body is built by string concatenation, so it becomes
				// {"Token":"<token>"}.
				String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";
				
				String responseString = dopost(getCardsClient, StaticValues.CreditCards_GetAll, env, 
						"application/json; charset=utf-8");
				
				GetAllCardsResponse response = null;
				
				// A parse failure is swallowed and leaves response null, which falls into the
				// generic error dialog below.
				try {
					response = gson.fromJson(responseString, GetAllCardsResponse.class);
				}
				catch (Exception ex) {}
				
				// Three failure paths: no parsable response, no Result block, or a non-zero
				// ResultCode. The last one prefers the server's title and description where they
				// are present.
				if (response == null) {
					singleBtnDialog(
							getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);
				}
				else {
					if (response.Result == null) {
						singleBtnDialog(
								getString(R.string.UnexpectedError),
								getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return), activity);
					}
					else {
						
						if (response.Result.ResultCode != 0) {

							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (response.Result.ErrorTitle != null) {
								title = response.Result.ErrorTitle;
							}
							if (response.Result.ErrorDescription != null) {
								msg = response.Result.ErrorDescription;
							}

							singleBtnDialog(
									title,
									msg,
									getString(R.string.Return), activity);
						}
						else {
							// Card views are created on the worker thread but only attached inside
							// runOnUiThread. The list field is swapped in one step on the UI
							// thread.
							final ArrayList<CardLayout> newCards = new ArrayList<CardLayout>();
							
							if (response.CreditCards != null) {
								for (int i = 0; i < response.CreditCards.size(); i++) {
									newCards.add(new CardLayout(activity, response.CreditCards.get(i)));
								}
							}

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cards = newCards;
									// Clears the old card views so a reload replaces the list
									// rather than adding to it.
									cardsLayout.removeAllViews();
									for (int i = 0; i < cards.size(); i++) {
										// Copies the index into a final variable so each
										// long-click listener keeps its own position in the list.
										final int j = i;
										
										cards.get(i).setOnLongClickListener(new View.OnLongClickListener() {
											@Override
											public boolean onLongClick(View v) {
												selectedCard = cards.get(j).card;
												askToDelete();
												// Returning false leaves the long press unconsumed
												// after the delete dialog opens.
												return false;
											}
										});
										
										cardsLayout.addView(cards.get(i));
									}
								}
							});
						}
					}
				}
					
			}
		});
		getCardsThread.start();
	}
	
	/**
	 * Entry point for deleting a card from outside the UI thread. It sets the selection and opens
	 * the confirmation on the UI thread.
	 */
	public void deleteCurrentCard(final CreditCardObj cc) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				selectedCard = cc;
				askToDelete();
			}
		});
	}
	
	/**
	 * First delete step: a yes/no confirmation built from the password dialog layout with the
	 * password field hidden. "Yes" leads to the password prompt. Needs selectedCard to be set
	 * before the call.
	 */
	public void askToDelete() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(getString(R.string.DoYouWantToDeleteTheCard) + " \"" + selectedCard.FriendlyName + "\"??");
		
		EditText passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		passwordTxt.setVisibility(View.GONE);
		
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		continueBtn.setText(getString(R.string.Yes));
		cancelButton.setText(getString(R.string.No));
		
		if (!StaticValues.onDebug)
			StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Swipe; Delete Card");
		
		continueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the password prompt before dismissing this dialog. The two dialogs are
				// independent.
				getPasswordToDeleteCard();
				dialog.dismiss();

				if (!StaticValues.onDebug)
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Cards");
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();

				if (!StaticValues.onDebug)
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu - Cards");
			}
		});

		dialog.show();
	}
	
	/**
	 * Second delete step: asks for the account password and passes it to deleteSelectedCard.
	 * Cancelling ends the flow without a request.
	 */
	public void getPasswordToDeleteCard() {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(activity.getResources().getString(R.string.askPasswordString));
		
		// Overwrites the passwordTxt field, which switchAccount also uses. The click handler reads
		// whichever dialog set the field last.
		passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);

		continueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				password = passwordTxt.getText().toString();
				dialog.dismiss();
				deleteSelectedCard(password);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	/**
	 * Sends the delete request for selectedCard on a worker thread. On success it reloads the list
	 * instead of removing the view locally.
	 */
	public void deleteSelectedCard(final String password) {
		deleteCardThread = new Thread(new Runnable() {
			public void run() {
				
				DeleteCardRequest req = new DeleteCardRequest();
				// Reads selectedCard when the thread runs, not when the method is called, so a new
				// selection made before then changes which card is deleted.
				req.CreditCard = selectedCard;
				req.Token = StaticValues.mySession.currentCustomer.Token;
				req.Password = password;
				
				// Unlike the card-list request, this body is serialised by Gson from
				// DeleteCardRequest.
				String env = gson.toJson(req);
				
				String responseString = dopost(getCardsClient, StaticValues.CreditCard_Delete, env, 
						"application/json; charset=utf-8");
				
				SimpleCardResponse response = null;
				
				try {
					response = gson.fromJson(responseString, SimpleCardResponse.class);
				}
				catch (Exception ex) {}
				
				// Uses the same three failure paths as getAllCards, with the validation-error
				// title as the default.
				if (response == null) {
					singleBtnDialog(
							getString(R.string.airMain_validationErrorTitle),
							getString(R.string.pleaseTryAgainLater),
							getString(R.string.Return), activity);
				}
				else {
					if (response.Result == null) {
						singleBtnDialog(
								getString(R.string.airMain_validationErrorTitle),
								getString(R.string.pleaseTryAgainLater),
								getString(R.string.Return), activity);
					}
					else {
						if (response.Result.ResultCode != 0) {

							String title = getString(R.string.airMain_validationErrorTitle);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (response.Result.ErrorTitle != null) {
								title = response.Result.ErrorTitle;
							}
							if (response.Result.ErrorDescription != null) {
								msg = response.Result.ErrorDescription;
							}

							singleBtnDialog(
									title,
									msg,
									getString(R.string.Return), activity);
						}
						else {
							// getAllCards starts its own thread. Posting it to the UI thread only
							// moves where that thread is started from.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									getAllCards();
								}
							});
						}
					}
				}
			}
		});
		deleteCardThread.start();
	}

	/**
	 * Marks that the card is being added from the left menu and not from the reseller flow before
	 * opening the add-card screen.
	 */
	public void addNewCard(View v) {
		StaticValues.resellerAddCard = false;
		StaticValues.leftMenuAddCard = true;
		
		Intent myIntent = new Intent(this, AddNewCardActivity.class);
		startActivity(myIntent);
	}

	/**
	 * Asks for the password and hands it to SwitchAccActivity through StaticValues.tempPassword.
	 * No check is done here, and an empty entry is passed on as it is.
	 */
	public void switchAccount(View v) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);

		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(activity.getResources().getString(R.string.askPasswordString));
		
		passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		
		continueBtn.setText(getString(R.string.btnContinue));
		cancelButton.setText(getString(R.string.Cancel));

		continueBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String password = passwordTxt.getText().toString();
				StaticValues.tempPassword = password;
				dialog.dismiss();
				
				Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);
				startActivity(i);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Rebuilds the left menu from the loaded settings. Sections are filtered by the selected
	 * account type, and each configured item becomes a MainMenuItem.
	 */
	public void initWithSettings() {
		if (StaticValues.settings != null) {
			ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();

		
			
			for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {
				
				// A "reseller" section is shown only when an account is selected and its Type is
				// neither 0 nor 2. Sections with any other type, or with none, pass this test.
				if (
						(StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null || 
								!StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")) || 
								(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0 && 
										StaticValues.mySession.selectedAccount.Type != 2)
				) {
					
					// A "merchant" section is shown only when an account is selected and its Type
					// is neither 0 nor 1. Taken with the test above, Type 1 sees reseller sections
					// but not merchant ones.
					if ((StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type == null || 
							!StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")) || 
							(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0 && 
									StaticValues.mySession.selectedAccount.Type != 1)
					) {
						//SHOW SECTION
						
						ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
						items.clear();
						
						for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++) {
	
							String iconName;
							
							// Removes the last four characters of the icon file name, for example
							// "card.png" becomes "card". A missing or shorter name throws, and the
							// item falls back to "catch".
							try {
								iconName = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.
										substring(0, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.length() - 4);
							}
							catch (Exception ex) {
								iconName = "catch";
								ex.printStackTrace();
							}
							
							try {
	
								boolean defaultSelect = false;
	
								// When several items are marked "1", each one overwrites
								// defaultSettingAction, so the last marked item in config order
								// wins.
								if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection != null
										&& StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection
												.equalsIgnoreCase("1")) {
									defaultSelect = true;
									StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
								}
	
								// Uses config indices, so only item 0 of config section 0 gets
								// this flag. If that section is filtered out, no item gets it.
								boolean ifi = false;
								if (i == 0 && j == 0) {
									ifi = true;
								}
								boolean isprotected = false;
								if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected != null
										&& StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected
												.equalsIgnoreCase("true")) {
									isprotected = true;
								}
	
								items.add(new MainMenuItem(
										activity,
										iconName,
										StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text,
										StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id,
										j,
										StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type,
										StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address,
										defaultSelect,
										ifi,
										false,
										"airtickets",
										StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules,
										StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,
										StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem,
										isprotected,
										mProgressDialog));
							} catch (Exception ex) {
								ex.printStackTrace();
							}
	
						}
						
						// The section keeps its config index i, not its position among the
						// sections that are shown.
						sects.add(new MainMenuSection(
								getBaseContext(),
								StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name,
								i,
								items,
								StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type));
					}
				}
			}

			ArrayList<MainMenuSection> newsects = sects;

			Runtime.getRuntime().gc();

			// Replaces the menu contents set to null in onCreate with the filtered sections.
			menuContents.initSlideMenu(newsects);
		}
	}

	/**
	 * Uses the menu from the most recently created instance; does nothing while none is set.
	 */
	public static void hideSlidingMenu() {
		if (smenu != null && smenu.isMenuShowing())
			smenu.toggle();
	}

	@Override
	protected void onDestroy() {
		// Drops the static menu references only if they still belong to this instance.
		if (smenu != null && smenu.getContext() == this) {
			smenu = null;
			menu = null;
		}
		super.onDestroy();
	}

	/**
	 * Sets the app-wide finish flag before closing, so other screens can react to it.
	 */
	@Override
	public void onBackPressed() {
		StaticValues.finishApp = true;
		myExit();
		super.onBackPressed();
	}

	/**
	 * Toggles the shared static menu, which is the one built by the latest onCreate.
	 */
	public void backBtnPressed(View v) {
		smenu.toggle();
	}

	/**
	 * Every close path goes through here. It interrupts the session watcher and clears the pending
	 * barcode so onResume will not fill it in again.
	 */
	public void myExit() {
		if (checkLoggedInThread != null) {
			checkLoggedInThread.interrupt();
		}
		
		StaticValues.vivaPaymentBarcode = "";
		
		finish();
	}
	
	public void familyAndFriends(View v) {
		Intent calIntent = new Intent(activity, SavedPersonsActivity.class);
		startActivity(calIntent);
	}
	
	/**
	 * Builds a watcher that checks every 5000 ms whether a session the screen thought was logged
	 * in has lost its customer or token, and then calls logoutRequest.
	 */
	public void checkIfLoggedIn() {
		checkLoggedInThread = new Thread(new Runnable() {
			public void run() {
				while (!Thread.interrupted()) {
					try {
						if (isLoggedIn && (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null)) {
							logoutRequest();
						}
						
						Thread.sleep(5000);
					}
					catch (Exception ex) {}
				}
			}
		});
	}
	
	/**
	 * Shows the customer's name and, below it, a label for the account: Reseller for Type 1,
	 * Personal for no account or Type 0, otherwise the phone number. Then it flips the wallet
	 * panel to its logged-in page.
	 */
	public void renderLoggedIn() {
		fullname.setText(StaticValues.mySession.currentCustomer.Name + " " + StaticValues.mySession.currentCustomer.Surname);
		phoneNumberTxt.setText(StaticValues.mySession.currentCustomer.PhoneNumber);
		
		if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
			phoneNumberTxt.setText(getString(R.string.Reseller));
		}
		else if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type == 0) {
			phoneNumberTxt.setText(getString(R.string.Personal));
		}
		
		walletFlipper.setDisplayedChild(1);
	}
	
	/**
	 * Both login and registration refuse to start without a connection. When connected, they close
	 * the menu before opening the next screen.
	 */
	public void login(View v) {
		if (!amIConnected()) {
			singleBtnDialog(
					getString(R.string.connectionError),
					getString(R.string.checkYourConnection),
					getString(R.string.Return), activity);
		}
		else {
			smenu.toggle();
			
			Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(myIntent);
		}
	}
	
	public void registerAccount(View v) {
		if (!amIConnected()) {
			singleBtnDialog(
					getString(R.string.connectionError),
					getString(R.string.checkYourConnection),
					getString(R.string.Return), activity);
		}
		else {
			smenu.toggle();

			Intent myIntent = new Intent(this, RegistrationActivity.class);
			startActivityForResult(myIntent, 0);
		}
	}
	
	
    /**
     * Dials the configured number directly. Any exception from the call intent, such as a missing
     * call permission, is printed and ignored.
     */
    public void callUsNow(View v) {
		
		try {
			
			if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				
				if (!StaticValues.onDebug)
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
				startActivity(intent);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    
    /**
     * Does not log out itself. It opens the wallet options screen.
     */
    public void logout(View v) {

    	Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
    	startActivity(myIntent);

    }
    
    /**
     * Clears the local session first and then tells the server. When the post returns, the screen
     * is closed with a logout-and-restart status.
     */
    public void logoutRequest() {
    	isLoggedIn = false;
		walletFlipper.setDisplayedChild(0);
    	
				logoutThread = new Thread(new Runnable() {
					public void run() {

						// The token is copied into the body here, before it is cleared below, so
						// the server still receives the old token. With no customer, an empty
						// token is sent.
						String env = "{\"Token\":\"\"}";

						if (StaticValues.mySession.currentCustomer != null && StaticValues.mySession.currentCustomer.Token != null) {
							env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";
						}

						StaticValues.mainOnResumeStatus = MainOnResumeStatuses.Main;
						StaticValues.mySession.isLoggedIn = false;
						if (StaticValues.mySession.currentCustomer != null
								&& StaticValues.mySession.currentCustomer.Token != null) {
							StaticValues.mySession.currentCustomer.Token = null;
						}
						if (StaticValues.mySession.currentCustomer != null) {
							StaticValues.mySession.currentCustomer = null;
						}
						StaticValues.currentToken = null;
						// Rebuilds the session from the now-empty customer data before the network
						// call.
						StaticValues.mySession.makeFromCurrent();
						
						
						dopost(logoutClient, StaticValues.logoutUrl,
								env, "application/json; charset=utf-8");
						// Repeats the reset after the post, whatever the response, so the session
						// is logged out even if the request failed.
						StaticValues.mySession.isLoggedIn = false;
						StaticValues.mySession.currentCustomer = null;
						
						runOnUiThread(new Runnable(){
	 						@Override
	 						public void run() {
	 							// Exits only if nothing has logged in again during the post. The
	 							// status set here tells the main activity to log out and restart.
	 							if (!StaticValues.mySession.isLoggedIn) {
	 								walletFlipper.setDisplayedChild(0);
	 								StaticValues.mainOnResumeStatus = MainOnResumeStatuses.mustLogoutAndRestart;
	 								myExit();
	 							}
	 						}
	 					});

					}
				});
				logoutThread.start();
	}
    
    /**
     * Opens the wallet panel that onCreate set as the secondary menu.
     */
    public void walletMenu(View v) {
    	smenu.showSecondaryMenu();
    }
    
    public void checkCode(View v) {
    	Intent myIntent = new Intent(this, CheckoutVivaPaymentsActivity.class);
		startActivity(myIntent);
    }
    
    public void scanCode(View v) {
    	Intent myIntent = new Intent(this, ScanBarcodeActivity.class);
		startActivity(myIntent);
    }

}
