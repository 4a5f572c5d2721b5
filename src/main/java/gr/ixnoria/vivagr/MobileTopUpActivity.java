/*
 * Drives the mobile top-up entry screen. onCreate builds the views, one ManagedClient per request
 * kind and a left/right SlidingMenu whose secondary side is the WalletMenuView. onResume rechecks
 * the app-wide flow and session flags in StaticValues, rebuilds the left menu from the loaded
 * settings and reloads the numbers paid before. The carrier lookup and the paid-numbers request
 * run on their own threads and come back through runOnUiThread or the base activity's dialog
 * helpers. Results reach the next screens only through StaticValues fields, and the static smenu
 * and menu are shared by every instance of this activity.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.google.gson.Gson;
import com.slidingmenu.lib.SlidingMenu;

import helperClasses.BaseActivity;

import java.util.ArrayList;

import mainmenu.MainMenuItem;
import mainmenu.MainMenuSection;
import mainmenu.SlideMenuContents;

import melteMex.IdentifyCarrierResponse;
import melteMex.PaidPhone;
import melteMex.PaidPhonesResponse;
import melteMex.TopUpFavoritePhone;
import melteMex.TopUpPacketsFromNumber;

import walletMenu.WalletMenuView;

/**
 * Mobile top-up entry screen. The user either types a mobile number (or taps one refilled
 * before), which is looked up for its carrier and refilled directly, or picks a carrier to buy a
 * refill code for. Both paths continue in CheckoutMobileTopUpActivity through StaticValues:
 * mobileNumber with mobileCompany 0 for the number path, mobileCompany 1..4 for the carrier path.
 */
public class MobileTopUpActivity extends BaseActivity {

	TextView title;
	ImageButton walletIcon;
	ImageButton btn_left_menu;
	WalletMenuView walletMenu;
	/**
	 * Replaced each time switchAccount builds its dialog; the continue listener reads whichever
	 * field was set last.
	 */
	EditText passwordTxt;
	EditText mobileNumberTxt;
	TextView favoritesTitleTxt;
	LinearLayout favoritesLayout;

	/**
	 * Written in onCreate and read from the worker threads below; each request kind has its own
	 * client.
	 */
	volatile ManagedClient carrierClient;
	volatile ManagedClient paidNumbersClient;
	/**
	 * Each call to continueWithNumber or getPaidNumbers replaces the reference with a new thread;
	 * an earlier thread is neither stopped nor joined.
	 */
	Thread carrierThread;
	Thread paidNumbersThread;

	Gson gson;
	Context context;
	Activity activity;

	/** The Menu View that will slide out */
	static View menu;
	/**
	 * onCreate first calls initSlideMenu with null; initWithSettings later passes the sections
	 * allowed for the current account.
	 */
	SlideMenuContents menuContents;
	/** The sliding menu controller */
	static SlidingMenu smenu;

	/**
	 * Read in onResume: with the JustLogged status and this flag set, the flag is cleared and the
	 * screen closes.
	 */
	boolean usedToBeReseller = false;

	@Override
	protected void onStart() {
		super.onStart();
		// The wallet balance is fetched unless the theme hides the wallet.
		if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet) {
			walletMenu.balanceLayout.getWallet();
		}

		// Screen views go to analytics only while StaticValues.onDebug is false.
		if (!StaticValues.onDebug) {
			StaticValues.sendAnalyticsView(myTracker, "Mobile Refill - Phone Selection");
		}
	}

	@Override
	protected void onResume() {
		// With the main activity gone the flow flag is cleared, and a cleared flag finishes this
		// screen.
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			myExit();
		}
		{
			if (StaticValues.companyTheme == null) {
				// Only the app without a company theme reports installs through the Facebook SDK.
				Settings.publishInstallAsync(this, StaticValues.fbKey);
			}

			// myExit only calls finish(), which does not return from onResume, so super.onResume,
			// the menu rebuild and the paid-numbers request still run after any of these exits.
			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestart) {
				myExit();
			}

			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustLogoutAndRestart) {
				myExit();
			}

			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.mustRestartAsReseller) {
				myExit();
			}

			if (StaticValues.mainOnResumeStatus == MainOnResumeStatuses.JustLogged) {
				if (usedToBeReseller) {
					usedToBeReseller = false;
					myExit();
				}
			}
		}
		// initWithSettings runs on every resume, so a switched account or changed settings show in
		// the left menu.
		super.onResume();
		initWithSettings();
		walletMenu.resume();

		// The numbers refilled before are reloaded on every return, so a refill just made shows.
		getPaidNumbers();
	}

	public void repaint() {
		if (StaticValues.companyTheme != null) {

			LinearLayout lineSeperator = (LinearLayout) findViewById(R.id.lineSeperator);
			RelativeLayout tabBar = (RelativeLayout) findViewById(R.id.tabBar);

			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

			// 0 hides the separator, and 1 shows it in its layout colour. Any other value is used
			// as its colour.
			if (StaticValues.companyTheme.header_Seperator_Line != 0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line != 1) {
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			} else {
				lineSeperator.setVisibility(View.GONE);
			}

			title.setTextColor(StaticValues.companyTheme.headerTextColor);
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
			walletIcon.setImageDrawable(StaticValues.companyTheme.walletIcon);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			myExit();
		}
		// As in onResume, finish() does not stop onCreate, so the layout and menus are still built
		// when offline.
		if (amIConnected() == false) {
			myExit();
		}
		setContentView(R.layout.mobile_topup_layout);
		context = this;
		activity = this;
		gson = new Gson();

		title = (TextView) findViewById(R.id.title);
		btn_left_menu = (ImageButton) findViewById(R.id.backBtn);
		walletIcon = (ImageButton) findViewById(R.id.walletIcon);
		mobileNumberTxt = (EditText) findViewById(R.id.mobileNumberTxt);
		favoritesTitleTxt = (TextView) findViewById(R.id.favoritesTitleTxt);
		favoritesLayout = (LinearLayout) findViewById(R.id.favoritesLayout);

		// Stays hidden until renderPaidNumbers receives at least one number.
		favoritesTitleTxt.setVisibility(View.GONE);

		if (StaticValues.companyTheme != null) {
			btn_left_menu.setImageDrawable(StaticValues.companyTheme.menuIcon);
		} else {
			btn_left_menu.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_menu_navigation));
		}

		// Both clients are created here once per activity instance and reused by every request of
		// their kind.
		carrierClient = new ManagedClient(activity, "CARRIERBYPHONE", 60000, 60000, 200, true);
		paidNumbersClient = new ManagedClient(activity, "PAIDNUMBERS", 60000, 60000, 200, true);

		// configure the SlidingMenu
		menu = LayoutInflater.from(this).inflate(R.layout.horz_scroll_menu, null);
		menuContents = (SlideMenuContents) menu.findViewById(R.id.menuContents);
		menuContents.initSlideMenu(null);

		smenu = new SlidingMenu(this);
		// LEFT_RIGHT gives a primary menu on the left and the wallet as the secondary menu on the
		// right.
		smenu.setMode(SlidingMenu.LEFT_RIGHT);
		smenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		smenu.setShadowWidthRes(R.dimen.shadow_width);
		smenu.setShadowDrawable(R.drawable.shadow);
		smenu.setSecondaryShadowDrawable(R.drawable.shadowright);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int totalWidth = metrics.widthPixels;
		// The menu is 380 dp wide and the rest of the screen becomes the behind offset. If fewer
		// than 100 px would remain, the fixed dimen is used.
		int mwidthInPx = StaticValues.dpToPx(activity, 380);
		// If dpToPx gives 760 px on a 1080 px wide screen, the offset is 320 px; if it gives 1140
		// px, the difference is -60, below 100, and the dimen is used.
		if (totalWidth - mwidthInPx < 100) {
			smenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		} else {
			smenu.setBehindOffset(totalWidth - mwidthInPx);
		}
		smenu.setFadeDegree(0.35f);
		smenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		smenu.setMenu(menu);

		// The wallet panel is the right-hand secondary menu that walletMenu() opens.
		walletMenu = new WalletMenuView(activity, myTracker);
		smenu.setSecondaryMenu(walletMenu);

		repaint();

		wallet_Repaint(walletMenu);

		smenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

			@Override
			public void onOpened() {
				// Only opening the wallet side refreshes the balance, under the same hideWallet
				// rule as onStart.
				if (smenu.isSecondaryMenuShowing()) {
					if (StaticValues.companyTheme == null || !StaticValues.companyTheme.hideWallet) {
						walletMenu.balanceLayout.getWallet();
					}
				}
			}

		});

		walletMenu.resume();
	}

	/**
	 * The number path: the carrier of the typed number is looked up, and a supported number goes
	 * on to checkout with the lookup cached in StaticValues.idResponse. Needs a login, because the
	 * lookup is made with the customer's token.
	 */
	public void continueWithNumber(View v) {
		// Surrounding spaces are dropped before the empty check, so "  " counts as empty and gets
		// the InvalidPhone error.
		final String number = mobileNumberTxt.getText().toString().trim();

		if (number.equalsIgnoreCase("")) {
			mobileNumberTxt.setError(getString(R.string.InvalidPhone));
			return;
		}

		// Without a customer or token the login choice is offered and no request is sent.
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null) {
			loginChoice();
			return;
		}

		hideKeyboard();
		// Each of the five outcomes below dismisses this dialog before showing a message or moving
		// on.
		mProgressDialog.show();

		carrierThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Request body {"PhoneNumber": number, "Token": token}, built by concatenation
				// with both values inserted as they are.
				String env = "{\"PhoneNumber\":\"" + number + "\",\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";

				String responseString = dopost(carrierClient, StaticValues.getCarrierByPhone, env, "application/json; charset=utf-8");

				IdentifyCarrierResponse idResponse = null;
				try {
					// Gson returns null for a null or empty response, and malformed JSON throws
					// into the catch, so either case ends in the connection-error dialog.
					idResponse = gson.fromJson(responseString, IdentifyCarrierResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Checked in order: no response, no Result, nonzero ResultCode, unsupported phone;
				// only a response passing all four reaches the checkout.
				if (idResponse == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.connectionError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
				} else if (idResponse.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
				} else if (idResponse.Result.ResultCode != 0) {
					// The server's title and description replace the generic texts only where each
					// is non-null.
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (idResponse.Result.ErrorTitle != null) {
						title = idResponse.Result.ErrorTitle;
					}
					if (idResponse.Result.ErrorDescription != null) {
						msg = idResponse.Result.ErrorDescription;
					}
					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return), activity);
				} else if (!idResponse.PhoneSupported) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.InvalidPhone), getString(R.string.PhoneNotSupportedForRefill), getString(R.string.Return), activity);
				} else {
					// The checkout reads the same lookup as TopUpPacketsFromNumber and skips its
					// own request.
					TopUpPacketsFromNumber packets = new TopUpPacketsFromNumber();
					packets.Result = idResponse.Result;
					packets.ProviderId = idResponse.ProviderId;
					packets.ProviderName = idResponse.ProviderName;
					packets.Packets = idResponse.Packets;

					StaticValues.idResponse = packets;
					StaticValues.mobileNumber = number;
					// mobileCompany 0 marks the number path, with the number and the cached
					// packets set alongside it.
					StaticValues.mobileCompany = 0;

					dismissmProgress();

					// continueToPayment starts an activity, so it is posted to the UI thread
					// rather than called from the worker.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							continueToPayment();
						}
					});
				}
			}
		});
		carrierThread.start();
	}

	/**
	 * The carrier path: a refill code of the chosen carrier (1 Cosmote, 2 Vodafone, 3 Wind, 4 Q)
	 * is bought, with no phone number.
	 */
	public void carrierSelected(int carrier) {
		// mobileNumber and idResponse are not touched here and keep whatever a previous number
		// lookup stored.
		StaticValues.mobileCompany = carrier;

		continueToPayment();
	}

	public void cosmoteClicked(View v) {
		carrierSelected(PhoneCarrierEnum.Cosmote.index());
	}

	public void vodafoneClicked(View v) {
		carrierSelected(PhoneCarrierEnum.Vodafone.index());
	}

	public void windClicked(View v) {
		carrierSelected(PhoneCarrierEnum.Wind.index());
	}

	public void qClicked(View v) {
		carrierSelected(PhoneCarrierEnum.Q.index());
	}

	/**
	 * Clears what a feed payment or an earlier order left, then opens the checkout. Type 1
	 * accounts first give the customer's details, tagged "mobileTopUp".
	 */
	public void continueToPayment() {
		// Zeroing these keeps a feed payment's id and preset price, or an earlier order, out of
		// this checkout.
		StaticValues.feedPayId = 0;
		StaticValues.presettedMobilePrice = 0;
		StaticValues.placeOrderMobileRefill = null;

		if (StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
			Intent myIntent = new Intent(getBaseContext(), ResellerCustomerInfoActivity.class);
			myIntent.putExtra("type", "mobileTopUp");
			startActivity(myIntent);
		} else {
			// Any other account type, or no selected account, goes straight to the checkout.
			Intent myIntent = new Intent(getBaseContext(), CheckoutMobileTopUpActivity.class);
			startActivity(myIntent);
		}
	}

	/**
	 * Loads the numbers this customer refilled before, each with its refill count, as rows that
	 * fill in the number when tapped. Nothing is shown without a login or on any failure.
	 */
	public void getPaidNumbers() {
		if (StaticValues.mySession.currentCustomer == null || StaticValues.mySession.currentCustomer.Token == null
				|| StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
			// Without a usable token the list is cleared at once, so an earlier customer's numbers
			// do not remain on screen.
			favoritesLayout.removeAllViews();
			favoritesTitleTxt.setVisibility(View.GONE);
			return;
		}

		paidNumbersThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Request body {"Token": token}, built the same way as the carrier lookup.
				String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\"}";

				String responseString = dopost(paidNumbersClient, StaticValues.getPaidNumbersUrl, env, "application/json; charset=utf-8");

				PaidPhonesResponse response = null;
				try {
					response = gson.fromJson(responseString, PaidPhonesResponse.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// On any failure the thread ends silently and the rows already shown stay; only a
				// full success replaces them.
				if (response == null || response.Result == null || response.Result.ResultCode != 0 || response.paidPhones == null) {
					return;
				}

				// Copied to a final local so the UI runnable can capture it.
				final PaidPhonesResponse paid = response;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						renderPaidNumbers(paid.paidPhones);
					}
				});
			}
		});
		paidNumbersThread.start();
	}

	public void renderPaidNumbers(PaidPhone[] paidPhones) {
		// Cleared first, because this runs after every resume and would otherwise add the same
		// rows again.
		favoritesLayout.removeAllViews();

		for (int i = 0; i < paidPhones.length; i++) {
			final TopUpFavoritePhone row = new TopUpFavoritePhone(activity, paidPhones[i]);
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's favorite Key fills the number field and the cursor moves to its
					// end; nothing is sent until the continue button is used.
					mobileNumberTxt.setText(row.favorite.Key);
					mobileNumberTxt.setSelection(mobileNumberTxt.getText().length());
				}
			});
			favoritesLayout.addView(row);
		}

		// An empty array leaves no rows and hides the title.
		if (paidPhones.length == 0) {
			favoritesTitleTxt.setVisibility(View.GONE);
		} else {
			favoritesTitleTxt.setVisibility(View.VISIBLE);
		}
	}

	public void familyAndFriends(View v) {
		Intent calIntent = new Intent(activity, SavedPersonsActivity.class);
		startActivity(calIntent);
	}

	public void switchAccount(View v) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(context.getResources().getString(R.string.askPasswordString));

		passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		continueBtn.setText(getString(R.string.btnContinue));
		cancelButton.setText(getString(R.string.Cancel));
		continueBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The text is passed on as typed, empty or not; no check is made here.
				String password = passwordTxt.getText().toString();
				// The password reaches SwitchAccActivity through StaticValues.tempPassword.
				StaticValues.tempPassword = password;
				dialog.dismiss();

				Intent i = new Intent(getBaseContext(), SwitchAccActivity.class);
				startActivity(i);
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	public void login(View v) {
		// Offline, only a dialog is shown and the menu state is left unchanged.
		if (amIConnected() == false) {
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
		} else {
			// The sliding menu's shown state is toggled before the login screen opens.
			smenu.toggle();
			Intent myIntent = new Intent(getBaseContext(), LoginActivity.class);
			startActivity(myIntent);
		}
	}

	public void registerAccount(View v) {
		if (amIConnected() == false) {
			singleBtnDialog(getString(R.string.connectionError), getString(R.string.checkYourConnection), getString(R.string.Return), activity);
		} else {
			smenu.toggle();
			Intent myIntent = new Intent(this, RegistrationActivity.class);
			// Started for a result with request code 0.
			this.startActivityForResult(myIntent, 0);
		}
	}

	public void callUsNow(View v) {
		try {
			// The stored value is parsed as it is, so it must already be a tel: URI for
			// ACTION_CALL; an empty or null value does nothing.
			if (StaticValues.CallUsNowPhoneNumber != null && !StaticValues.CallUsNowPhoneNumber.equalsIgnoreCase("")) {
				Intent intent = new Intent(Intent.ACTION_CALL);
				intent.setData(Uri.parse(StaticValues.CallUsNowPhoneNumber));
				if (!StaticValues.onDebug) {
					StaticValues.sendAnalyticsView(myTracker, "Wallet Menu; Tap; Call Support");
				}
				startActivity(intent);
			}
		} catch (Exception e) {
			// Any exception from the call, such as a SecurityException when the call permission is
			// missing, is only printed.
			e.printStackTrace();
		}
	}

	public void logout(View v) {
		// Logging out is left to WalletOptionsActivity; this only opens it.
		Intent myIntent = new Intent(getBaseContext(), WalletOptionsActivity.class);
		startActivity(myIntent);
	}

	public void walletMenu(View v) {
		smenu.showSecondaryMenu();
	}

	public void backBtnPressed(View v) {
		smenu.toggle();
	}

	@Override
	public void onBackPressed() {
		// The finishApp flag is set before this screen finishes.
		StaticValues.finishApp = true;
		myExit();
		super.onBackPressed();
	}

	public void myExit() {
		// Ends this activity only; callers keep running after it returns.
		finish();
	}

	/**
	 * Acts on the static smenu, the one created by the latest onCreate.
	 */
	public static void hideSlidingMenu() {
		// Does nothing when no menu exists or none is showing.
		if (smenu != null && smenu.isMenuShowing()) {
			smenu.toggle();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the static menu references only if they still belong to this instance.
		if (smenu != null && smenu.getContext() == this) {
			// A newer instance may already have replaced smenu; clearing it then would leave that
			// instance's hideSlidingMenu with nothing to act on.
			smenu = null;
			menu = null;
		}
		super.onDestroy();
	}

	public void initWithSettings() {
		// With no settings loaded the left menu is left as it is.
		if (StaticValues.settings != null) {

			ArrayList<MainMenuSection> sects = new ArrayList<MainMenuSection>();
			for (int i = 0; i < StaticValues.settings.settings.menus.mainMenu.menuSections.size(); i++) {

				// Reseller sections are skipped with no account, or with Type 0 or 2. Merchant
				// sections are skipped with no account, or with Type 0 or 1.
				if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("reseller")) {
					// For example, Type 1 keeps reseller sections and drops merchant ones, Type 2
					// the reverse, Type 0 or no account drops both, and any other Type keeps both.
					if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type == 0 || StaticValues.mySession.selectedAccount.Type == 2) {
						continue;
					}
				}

				if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type.equalsIgnoreCase("merchant")) {
					if (StaticValues.mySession.selectedAccount == null || StaticValues.mySession.selectedAccount.Type == 0 || StaticValues.mySession.selectedAccount.Type == 1) {
						continue;
					}
				}

				ArrayList<MainMenuItem> items = new ArrayList<MainMenuItem>();
				for (int j = 0; j < StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.size(); j++) {

					String iconName;
					try {
						// Drops the file extension, so "wallet.png" gives "wallet".
						iconName = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.substring(0, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).icon.length() - 4);
					} catch (Exception e) {
						// An icon shorter than four characters, such as "ab", makes substring(0,
						// -2) throw, and a null icon throws too; both give the name "catch".
						iconName = "catch";
						e.printStackTrace();
					}

					try {
						boolean defaultSelect = false;
						if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection != null && StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).defaultSelection.equalsIgnoreCase("1")) {
							// If several items are marked, the last one in loop order sets
							// defaultSettingAction.
							defaultSelect = true;
							StaticValues.defaultSettingAction = StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type;
						}

						boolean ifi = false;
						// i indexes the settings list, not the kept sections, so when section 0 is
						// skipped for this account no item gets this flag.
						if (i == 0 && j == 0) {
							ifi = true;
						}

						boolean isprotected = false;
						// Only the text "true", in any case, marks an item as password protected.
						if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected != null) {
							if (StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).passwordProtected.equalsIgnoreCase("true")) {
								isprotected = true;
							}
						}

						items.add(new MainMenuItem(activity, iconName, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).text, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).id, j, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).type, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).address, defaultSelect, ifi, false, "mobilerefill", StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).rules, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type,
								StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).menuItems.get(j).SubMenuItem, isprotected, mProgressDialog));
					} catch (Exception e) {
						// A failure while building an item drops just that item; its section is
						// still added.
						e.printStackTrace();
					}
				}

				// The section keeps its index from the settings list, so the indexes have gaps
				// where sections were skipped.
				sects.add(new MainMenuSection(getBaseContext(), StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).name, i, items, StaticValues.settings.settings.menus.mainMenu.menuSections.get(i).type));
			}

			// Replaces the contents built by onCreate or by the previous resume.
			menuContents.initSlideMenu(sects);
		}
	}
}
