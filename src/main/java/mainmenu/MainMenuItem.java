/*
 * A menu row view that draws one sliding-menu entry and opens its screen when tapped. The
 * constructor stores the entry data and then calls initItem. initItem inflates either a composite
 * row of sub-item icons or an icon-and-title row, colours it, and loads the icon on a background
 * thread: first to external storage, then with Picasso if that fails. A tap on a plain row copies
 * the item's rules into StaticValues.eventRules and picks a target screen from the action string.
 * Password-protected targets go through a password dialog and a login request on a worker thread,
 * and the intent starts only when the login response carries a customer. Most cross-screen data
 * travels through StaticValues fields.
 */
package mainmenu;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import gr.ixnoria.vivagr.Airtickets_MainActivity;
import gr.ixnoria.vivagr.EventsAllPlaysActivity_v2;
import gr.ixnoria.vivagr.FerriesMainActivity;
import gr.ixnoria.vivagr.MainActivity;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.Menu_Item_View;
import gr.ixnoria.vivagr.MobileTopUpActivity;
import gr.ixnoria.vivagr.NewTaxiActivity;
import gr.ixnoria.vivagr.PaoNewsActivity;
import gr.ixnoria.vivagr.PaoPhotosActivity;
import gr.ixnoria.vivagr.ParkingActivity;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.RefillBalanceActivity;
import gr.ixnoria.vivagr.ResellerCustomerPayWithCodeActivity;
import gr.ixnoria.vivagr.ResellerHomeScreenActivity;
import gr.ixnoria.vivagr.ScanBarcodeActivity;
import gr.ixnoria.vivagr.WebViewActivity;

import helperClasses.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import garneTor.LoginResponse;

import evvavan.Evvavan_CustomerActivity;

import pao.PaoCategoriesEnum;
import pao.PriviligeNoActivity;

import settings.SubMenuItem;

/**
 * One row of the sliding menu. Its layout, colours and click target all depend on the action
 * string given to the constructor.
 */
public class MainMenuItem extends LinearLayout {

	String imgName;
	String title;
	String address;
	LinearLayout itemLayout;
	ImageView icon;
	TextView titleTxt;
	/**
	 * Refreshed by each amIConnected call. It is true only when the active network reports
	 * isConnected.
	 */
	public boolean OnlineStatus = false;
	int itemId;
	Activity activity;
	/**
	 * When true and the action is newsfeed or webview, initItem publishes this item's address as
	 * StaticValues.defaultUrl.
	 */
	boolean defaultChoice = false;
	/**
	 * The first row uses the top colour and leaves its separator unstyled.
	 */
	boolean firstItem = false;
	EditText passwordTxt;
	Thread loginThread;
	ManagedClient loginClient;
	/**
	 * Folder under external storage where downloaded icons are written. initItem sets it again
	 * from the current theme id.
	 */
	String dirname = StaticValues.companyThemeId;
	LoginResponse loginResponse;
	/**
	 * When false, launching another screen through loginmodeCheck also finishes the current
	 * activity.
	 */
	boolean isMainAct;
	String currentAct;
	/**
	 * Chooses the layout in initItem and the target in itemClicked. It is compared ignoring case,
	 * and "composite" items have no tap handling here.
	 */
	String action;
	String sectionType;
	String menuItemId;
	LinearLayout iconsHolder;
	Gson gson;
	Thread bgThread;
	/**
	 * Rules copied into StaticValues.eventRules on each tap, for the destination screen to read.
	 */
	ArrayList<MenuRules> rules;
	boolean passwordProtected = false;
	/**
	 * Shared with the caller when one is passed in. It is shown during login and hidden through
	 * dismissmProgress.
	 */
	public MatProgressDialog mProgressDialog;
	ArrayList<SubMenuItem> subMenuItems;

	/**
	 * All fields must be set before initItem runs at the end, because initItem reads action,
	 * title, firstItem, sectionType and subMenuItems.
	 */
	public MainMenuItem(Activity activity, String imageName, String title, String menuItemId,
			int id, String action, String address, boolean defaultChoice, boolean firstItem,
			boolean isMainAct, String currentAct, ArrayList<MenuRules> rules,
			String sectionType, ArrayList<SubMenuItem> subMenuItems, boolean passwordProtected,
						MatProgressDialog dialog) {
		super(activity);
		this.itemId = id;
		this.address = address;
		this.title = title;
		this.imgName = imageName;
		this.action = action;
		this.menuItemId = menuItemId;
		this.activity = activity;
		this.defaultChoice = defaultChoice;
		this.firstItem = firstItem;
		this.isMainAct = isMainAct;
		this.currentAct = currentAct;
		this.sectionType = sectionType;
		this.rules = new ArrayList<MenuRules>();
		this.passwordProtected = passwordProtected;
		gson = new Gson();
		this.mProgressDialog = dialog;
		// A null dialog argument is replaced by a new one built with the "please wait" text.
		if (mProgressDialog == null)
			mProgressDialog = new MatProgressDialog(activity, activity.getString(R.string.pleaseWait));
		// Any exception while configuring the dialog is swallowed, so building the row goes on.
		try {

			if (mProgressDialog == null)
				mProgressDialog = new MatProgressDialog(activity, activity.getString(R.string.pleaseWait));
			mProgressDialog.setMessage(activity.getString(R.string.pleaseWait));
			mProgressDialog.setCanceledOnTouchOutside(false);
		} catch (Exception e) {

		}

		// Null or empty rules leave the own list empty. itemClicked then sets
		// StaticValues.eventRules to null rather than to an empty list.
		if (rules != null && rules.size() > 0) {
			this.rules.addAll(rules);
		}
		// Copying into a new list means a null argument becomes an empty list, which the composite
		// loop in initItem can walk.
		this.subMenuItems = new ArrayList<SubMenuItem>();
		if (subMenuItems != null && subMenuItems.size() > 0) {
			this.subMenuItems.addAll(subMenuItems);
		}
		initItem();
	}

	public void initItem() {

		// An empty theme id falls back to a fixed folder name, so icons always get a directory.
		if (StaticValues.companyThemeId.equalsIgnoreCase("")) {
			dirname = "vivawallet";
		} else {
			dirname = StaticValues.companyThemeId;
		}

		//composite menu item
		if (action.equalsIgnoreCase("composite")) {
			//This is a composite menu Item
			LayoutInflater multy_inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			multy_inflater.inflate(R.layout.main_menu_multi_item, this);
			itemLayout = (LinearLayout) findViewById(R.id.itemLayout);

			// With no company theme, the composite row keeps the colours from its layout file.
			if (StaticValues.companyTheme != null) {
				if (firstItem) {

					itemLayout.setBackgroundColor(StaticValues.companyTheme.menuTopColor);

				} else {

					LinearLayout seperator = (LinearLayout) findViewById(R.id.seperator);
					seperator.setBackgroundColor(StaticValues.companyTheme.menuSeperatorColor);
					itemLayout.setBackgroundColor(StaticValues.companyTheme.menuMainColor);

				}
			}

			iconsHolder = (LinearLayout) findViewById(R.id.iconsHolder);
			iconsHolder.removeAllViews();
			// Each SubMenuItem becomes one Menu_Item_View built from its androidUrl, address and
			// icon. No click listener is set on this row here.
			for (int i = 0; i < subMenuItems.size(); i++) {
				iconsHolder.addView(new Menu_Item_View(activity, subMenuItems.get(i).androidUrl,
						subMenuItems.get(i).address, subMenuItems.get(i).icon));
			}

		} else {

			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.main_menu_item, this);

			icon = (ImageView) findViewById(R.id.menuIcon);
			titleTxt = (TextView) findViewById(R.id.menuTitle);
			itemLayout = (LinearLayout) findViewById(R.id.itemLayout);

			// Colour precedence: company theme first, then merchant colours for account type 2,
			// then the app defaults. The reseller check below still overrides the background.
			if (StaticValues.companyTheme != null) {
				if (firstItem) {

					itemLayout.setBackgroundColor(StaticValues.companyTheme.menuTopColor);
					titleTxt.setTextColor(StaticValues.companyTheme.lightTextColor);

				} else {

					LinearLayout seperator = (LinearLayout) findViewById(R.id.seperator);
					seperator.setBackgroundColor(StaticValues.companyTheme.menuSeperatorColor);
					itemLayout.setBackgroundColor(StaticValues.companyTheme.menuMainColor);
					titleTxt.setTextColor(StaticValues.companyTheme.menuTextColor);

				}
			} else {
				// account type 2: merchant colours
				if (StaticValues.mySession != null
						&& StaticValues.mySession.selectedAccount != null
						&& StaticValues.mySession.selectedAccount.Type == 2) {
					if (firstItem) {

						itemLayout.setBackgroundColor(getResources().getColor(
								R.color.merchant_color_main));

					} else {

						LinearLayout seperator = (LinearLayout) findViewById(R.id.seperator);
						seperator.setBackgroundColor(getResources().getColor(
								R.color.merchant_color_sep1));
						itemLayout.setBackgroundColor(getResources().getColor(
								R.color.merchant_color_main));

					}
				} else {
					if (firstItem)
						itemLayout.setBackgroundColor(getResources().getColor(
								R.color.menuMainColor));
					else {
						LinearLayout seperator = (LinearLayout) findViewById(R.id.seperator);
						seperator.setBackgroundColor(getResources().getColor(R.color.seperator2));
						itemLayout.setBackgroundColor(getResources().getColor(
								R.color.menuMainColor));
					}
				}
			}
			// Runs after the colour choice above, so reseller rows always end up with the gray
			// background.
			if (sectionType != null && sectionType.equalsIgnoreCase("reseller")) {
				itemLayout.setBackgroundColor(activity.getResources().getColor(
						R.color.a_reseller_menu_Item_gray));
			}

			// Only synchronous failures, such as a failed thread start, reach the catch below.
			// Errors inside the download thread are handled within that thread.
			try {
				icon.setVisibility(View.VISIBLE);

				// Always true here, since this code sits in the non-composite branch.
				if (!action.equalsIgnoreCase("composite")) {
					createDirIfNotExists(dirname);

					// download the icon to external storage, falling back to Picasso on failure
					bgThread = new Thread(new Runnable() {
						public void run() {
							InputStream input = null;
							OutputStream output = null;
							try {

								URL url;

								url = new URL(StaticValues.menuIconsUrl + StaticValues.CRMSource
										+ "/menu/" + imgName + "@2x.png");

								input = url.openStream();
								// If the output file cannot be opened, the input is closed and the
								// exception is rethrown to the outer catch, which falls back to
								// Picasso.
								try {
									File root = Environment.getExternalStorageDirectory();
									output = new FileOutputStream(root + "/" + dirname + "/"
											+ imgName + "@2x.png");
									try {
										byte data[] = new byte[1024];
										int count;
										// Copies in 1024-byte chunks until read returns -1 at end
										// of stream.
										while ((count = input.read(data, 0, data.length)) >= 0) {
											output.write(data, 0, count);
										}
										// The ImageView may only be changed on the UI thread. The
										// bitmap is decoded from the file just written.
										activity.runOnUiThread(new Runnable() {
											public void run() {
												String pathName = Environment
														.getExternalStorageDirectory()
														+ "/"
														+ dirname
														+ "/" + imgName + "@2x.png";
												Bitmap b = BitmapFactory.decodeFile(pathName);
												icon.setImageBitmap(b);
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {

												Picasso.with(activity)
														.load(StaticValues.menuIconsUrl
																+ StaticValues.CRMSource + "/menu/"
																+ imgName + "@2x.png").fit()
														.into(icon);
											}
										});

									} finally {
										// Both streams are closed whether or not the copy
										// succeeded.
										output.close();
										input.close();
									}
								} catch (Exception e) {
									e.printStackTrace();
									input.close();
									throw e;
								}
							} catch (Exception e) {
								e.printStackTrace();
								activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {

										Picasso.with(activity)
												.load(StaticValues.menuIconsUrl
														+ StaticValues.CRMSource + "/menu/"
														+ imgName + "@2x.png").fit().into(icon);
									}
								});

							}

						}
					});
					bgThread.start();
				}

			} catch (Exception e) {
				// Sets the launcher drawable, found by name, and then hides the icon, so the row
				// shows no icon in this case.
				Resources res = activity.getResources();
				String mDrawableName = "ic_launcher".toLowerCase();
				int resID = res.getIdentifier(mDrawableName, "drawable", activity.getPackageName());
				Drawable drawable = res.getDrawable(resID);

				icon.setImageDrawable(drawable);
				icon.setVisibility(View.INVISIBLE);
				e.printStackTrace();
			}

			// Only a default newsfeed or webview item sets StaticValues.defaultUrl. If several
			// rows are default, the last one built wins.
			if (defaultChoice && action.equalsIgnoreCase("newsfeed")) {
				StaticValues.defaultUrl = address;
			}

			if (defaultChoice && action.equalsIgnoreCase("webview")) {
				StaticValues.defaultUrl = address;
			}

			// Strips control characters from the title: "Taxi\n\t" becomes "Taxi". Each pattern is
			// a literal control character, so it matches only itself.
			if (!action.equalsIgnoreCase("composite")) {
				title = title.replaceAll("\n", "");
				title = title.replaceAll("\t", "");
				title = title.replaceAll("\b", "");
				title = title.replaceAll("\f", "");
				title = title.replaceAll("\r", "");
				titleTxt.setText(title);
			}

			// The extra logo is shown only for the ingrCustomNewsfeed action, which does nothing
			// on tap.
			ImageView inGrLogo = (ImageView) findViewById(R.id.inGrLogo);
			if (action.equalsIgnoreCase("ingrCustomNewsfeed")) {
				inGrLogo.setVisibility(View.VISIBLE);
			} else {
				inGrLogo.setVisibility(View.GONE);
			}

			RelativeLayout clickableItem = (RelativeLayout) findViewById(R.id.clickableItem);
			// A tap first hides the main sliding menu, then runs the item's action.
			clickableItem.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MainActivity.hideSlidingMenu();
					itemClicked();

				}
			});
		}
	}

	/**
	 * Publishes the rules first, so they are in place before any target screen starts. A target
	 * that is already on screen has its menu hidden and, for some actions, is redrawn; otherwise
	 * an intent is built and passed to loginmodeCheck with this item's password flag.
	 */
	public void itemClicked() {
		// No rules gives a null StaticValues.eventRules, not an empty list.
		if (rules == null || rules.size() == 0) {
			StaticValues.eventRules = null;
		} else {

			if (StaticValues.eventRules == null)
				StaticValues.eventRules = new ArrayList<MenuRules>();
			// The shared list is cleared before adding, so rules from an earlier tap never carry
			// over.
			StaticValues.eventRules.clear();
			StaticValues.eventRules.addAll(rules);
			if (StaticValues.onDebug) {
				for (int i = 0; i < StaticValues.eventRules.size(); i++) {
					if (StaticValues.onDebug)
						Log.e("eventRules: ", "" + StaticValues.eventRules.get(i).action);
					if (StaticValues.onDebug)
						Log.e("eventRules: ", "" + StaticValues.eventRules.get(i).type);
					if (StaticValues.onDebug)
						Log.e("eventRules: ", "" + StaticValues.eventRules.get(i).value);
				}
			}
		}

		if (!action.equalsIgnoreCase("composite")) {
			// StaticValues.paoCategory is set before the redraw or launch, so the target reads the
			// category chosen here.
			if (action.equalsIgnoreCase("paobc_photos")) {
				StaticValues.paoCategory = PaoCategoriesEnum.Videos;
				// Exact class comparison: a subclass of the target activity does not count as
				// already being there.
				if (activity.getClass() == PaoPhotosActivity.class) {
					((PaoPhotosActivity) activity).hideSlidingMenu();
					((PaoPhotosActivity) activity).rerenderView();
				} else {
					Intent myIntent = new Intent(getContext(), PaoPhotosActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);

				}
			} else if (action.equalsIgnoreCase("paobc_videos")) {
				StaticValues.paoCategory = PaoCategoriesEnum.Videos;
				if (activity.getClass() == PaoNewsActivity.class) {
					((PaoNewsActivity) activity).hideSlidingMenu();
					((PaoNewsActivity) activity).rerenderView();
				} else {
					Intent myIntent = new Intent(getContext(), PaoNewsActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);

				}
			} else if (action.equalsIgnoreCase("parking")) {
				if (activity.getClass() == ParkingActivity.class) {
					ParkingActivity.hideSlidingMenu();
				} else {
					Intent myIntent = new Intent(getContext(), ParkingActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);

				}
			} else if (action.equalsIgnoreCase("balancerefill")) {
				// No check of the current screen here, so a new refill screen is launched even
				// from the refill screen.
				Intent myIntent = new Intent(getContext(), RefillBalanceActivity.class);
				if (passwordProtected)
					loginmodeCheck(myIntent, null, true);
				else
					loginmodeCheck(myIntent, null, false);

			} else if (action.equalsIgnoreCase("paobc_news")) {
				StaticValues.paoCategory = PaoCategoriesEnum.LastNews;
				if (activity.getClass() == PaoNewsActivity.class) {
					((PaoNewsActivity) activity).hideSlidingMenu();
					((PaoNewsActivity) activity).rerenderView();
				} else {
					Intent myIntent = new Intent(getContext(), PaoNewsActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);

				}
			} else if (action.equalsIgnoreCase("paobc_schedule")) {
				StaticValues.paoCategory = PaoCategoriesEnum.Schedule;
				if (activity.getClass() == PaoNewsActivity.class) {
					((PaoNewsActivity) activity).hideSlidingMenu();
					((PaoNewsActivity) activity).rerenderView();
				} else {
					Intent myIntent = new Intent(getContext(), PaoNewsActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				}

			} else if (action.equalsIgnoreCase("air")) {
				if (activity.getClass() == Airtickets_MainActivity.class) {
					Airtickets_MainActivity.hideSlidingMenu();
				} else {

					Intent myIntent = new Intent(getContext(), Airtickets_MainActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				}
			} else if (action.equalsIgnoreCase("poscharge")) {
				Intent myIntent = new Intent(getContext(), Evvavan_CustomerActivity.class);
				if (passwordProtected)
					loginmodeCheck(myIntent, null, true);
				else
					loginmodeCheck(myIntent, null, false);

			} else if (action.equalsIgnoreCase("taxi")) {
				if (activity.getClass() == NewTaxiActivity.class) {
					NewTaxiActivity.hideSlidingMenu();
				} else {

					Intent myIntent = new Intent(getContext(), NewTaxiActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				}
			} else if (action.equalsIgnoreCase("benefitcard")) {
				// Opening the card screen needs a logged-in customer with a non-empty token.
				// Otherwise the login choice is shown; if the activity is not a BaseActivity, the
				// cast failure is swallowed and nothing happens.
				if (StaticValues.mySession != null
						&& StaticValues.mySession.currentCustomer != null
						&& StaticValues.mySession.currentCustomer.Token != null
						&& !StaticValues.mySession.currentCustomer.Token.equalsIgnoreCase("")) {
					Intent myIntent = new Intent(getContext(), PriviligeNoActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				} else {
					try {
						((BaseActivity) activity).loginChoice();
					} catch (Exception e) {

					}
				}
			} else if (action.equalsIgnoreCase("electricity")) {
				// Clears the payments flag in StaticValues before starting the barcode scanner.
				StaticValues.isVivaPayments = false;
				Intent myIntent = new Intent(getContext(), ScanBarcodeActivity.class);
				if (passwordProtected)
					loginmodeCheck(myIntent, null, true);
				else
					loginmodeCheck(myIntent, null, false);
			} else if (action.equalsIgnoreCase("home")) {
				if (activity.getClass() == ResellerHomeScreenActivity.class) {
					ResellerHomeScreenActivity.hideSlidingMenu();

				} else {
					Intent myIntent = new Intent(getContext(), ResellerHomeScreenActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				}

			} else if (action.equalsIgnoreCase("ingrCustomNewsfeed")) {
				// no action for this item
			} else if (action.equalsIgnoreCase("mobilerefill")) {
				if (activity.getClass() == MobileTopUpActivity.class) {
					MobileTopUpActivity.hideSlidingMenu();

				} else {
					Intent myIntent = new Intent(getContext(), MobileTopUpActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				}
			} else if (action.equalsIgnoreCase("plays")) {
				if (activity.getClass() == EventsAllPlaysActivity_v2.class) {
					try {
						EventsAllPlaysActivity_v2.hideSlidingMenu();
					} catch (Exception e) {

						e.printStackTrace();
					}
					// On the plays screen itself, the plays are reloaded and FeedItemType is then
					// written onto the current intent, not onto a new one.
					try {
						((EventsAllPlaysActivity_v2) activity).getAllPlays(true);
						activity.getIntent().putExtra("FeedItemType", menuItemId);
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					Intent myIntent = new Intent(getContext(), EventsAllPlaysActivity_v2.class);
					// A null menuItemId or "cards" (any case) starts the plays screen without the
					// FeedItemType extra.
					if (menuItemId != null && !menuItemId.equalsIgnoreCase("cards"))
						myIntent.putExtra("FeedItemType", menuItemId);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				}
			} else if (action.equalsIgnoreCase("ferries")) {
				if (activity.getClass() == FerriesMainActivity.class) {
					FerriesMainActivity.hideSlidingMenu();
				} else {
					Intent myIntent = new Intent(getContext(), FerriesMainActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				}
			}

			else if (action.equalsIgnoreCase("webview")) {
				// Exact, case-sensitive match: only the title "Sports" opens the plays screen, and
				// every other webview item opens its address.
				if (title.equals("Sports")) {
					Intent myIntent = new Intent(getContext(), EventsAllPlaysActivity_v2.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				} else
					detailsWebView(address);
			} else if (action.equalsIgnoreCase("newsfeed")) {

				// nextAct "feed" is set before MainActivity starts, so it is in place when the
				// feed opens.
				StaticValues.nextAct = "feed";
				if (activity.getClass() == MainActivity.class) {
					MainActivity.hideSlidingMenu();
				}
				try {
					Intent myIntent = new Intent(getContext(), MainActivity.class);
					if (passwordProtected)
						loginmodeCheck(myIntent, null, true);
					else
						loginmodeCheck(myIntent, null, false);
				} catch (Exception e) {

				}

				// Refreshes the feed when the current activity is MainActivity. For any other
				// activity the cast fails and the exception is caught.
				try {
					((MainActivity) activity).FeedItemsClicked();
				} catch (Exception e) {
					if (StaticValues.onDebug)
						e.printStackTrace();
				}
			} else if (action.equalsIgnoreCase("codepayment")) {
				Intent myIntent = new Intent(activity, ResellerCustomerPayWithCodeActivity.class);
				if (passwordProtected)
					loginmodeCheck(myIntent, null, true);
				else
					loginmodeCheck(myIntent, null, false);

			}
		}
	}

	/**
	 * Asks for the password. Continue reads the text, closes the progress and password dialogs,
	 * and calls login with the pending intent. Cancel only closes the dialog, so the intent never
	 * starts.
	 */
	public void checkForAccount(final Intent i) {
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.ask_password_layout);
		dialog.setCancelable(true);
		TextView message = (TextView) dialog.findViewById(R.id.textView1);
		message.setText(activity.getResources().getString(R.string.askPasswordString));
		passwordTxt = (EditText) dialog.findViewById(R.id.passwordTxt);
		Button continueBtn = (Button) dialog.findViewById(R.id.continueBtn);
		Button cancelButton = (Button) dialog.findViewById(R.id.cancelBtn);
		continueBtn.setText(activity.getString(R.string.btnContinue));
		cancelButton.setText(activity.getString(R.string.Cancel));

		continueBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = passwordTxt.getText().toString();
				dismissmProgress();
				dialog.dismiss();
				login(password, i);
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
	 * Returns false only when the folder is missing and mkdirs fails; an existing folder returns
	 * true. The result is not checked in initItem.
	 */
	public static boolean createDirIfNotExists(String path) {
		boolean ret = true;

		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {

				if (StaticValues.onDebug)
					Log.e("Log :: ", "Problem creating Image folder");
				ret = false;
			}
		}

		// remove gallery in saved media
		File f = new File(Environment.getExternalStorageDirectory(), path + "/.nomedia");
		// The .nomedia marker is attempted even if the folder could not be made. An IOException is
		// only logged.
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * Shows the progress dialog on the calling thread, then posts the login from a worker thread.
	 * The outcome checks run in order: no parsed response, no Result, non-zero ResultCode, no
	 * Customer, and success. Each failure hides progress and shows one dialog; only success starts
	 * the intent.
	 */
	public void login(final String password, final Intent i) {

		loginClient = new ManagedClient(activity, "LOGIN", 60000, 60000, 1000, true);
		mProgressDialog.show();
		loginThread = new Thread(new Runnable() {
			public void run() {

				// Builds the country list on first use, so that a selected country exists before
				// its code is read.
				if (StaticValues.availableCountries == null
						|| StaticValues.availableCountries.size() == 0)
					StaticValues.createCountriesList();
				StaticValues.selectSelectedCountry();
				String countryCode = StaticValues.selectedCountryObj.countryCode;
				// The password goes through gson.toJson, which adds the quotes and escapes it
				// (ab"c becomes "ab\"c"). The other values go in raw between literal quotes.
				String env = "{\"MACAddress\":\"" + StaticValues.currentMacAddress
						+ "\", \"Password\":" + gson.toJson(password) + ", \"PhoneNumber\":\""
						+ StaticValues.mySession.currentCustomer.PhoneNumber
						+ "\", \"CountryCode\": \"" + countryCode + "\"}";

				// Returns null when offline, after dopost has already shown a connection dialog,
				// so the null branch then shows a second dialog.
				String responseString = dopost(loginClient, StaticValues.Customer_Login, env,
						"application/json; charset=utf-8");
				// Resets the earlier response and nextAct, so a failed login never leaves stale
				// state behind.
				loginResponse = null;
				StaticValues.nextAct = "";
				// Malformed JSON is swallowed and leaves loginResponse null, which is reported as
				// a server connection error.
				try {
					loginResponse = gson.fromJson(responseString, LoginResponse.class);
				} catch (Exception e) {
				}
				if (loginResponse == null) {
					// Display Dialog.
					dismissmProgress();
					singleBtnDialog(activity.getString(R.string.ErrorConnectingToServer),
							activity.getString(R.string.pleaseTryAgainLater),
							activity.getString(R.string.Return), activity);

				} else if (loginResponse.Result == null) {
					// Display Dialog.
					dismissmProgress();
					singleBtnDialog(activity.getString(R.string.UnexpectedError),
							activity.getString(R.string.pleaseTryAgainLater),
							activity.getString(R.string.Return), activity);

				} else if (loginResponse.Result.ResultCode != 0) {
					// Display Dialog.
					String title = activity.getString(R.string.UnexpectedError);
					String msg = activity.getString(R.string.pleaseTryAgainLater);
					if (loginResponse.Result.ErrorTitle != null) {
						title = loginResponse.Result.ErrorTitle;
					}
					if (loginResponse.Result.ErrorDescription != null) {
						msg = loginResponse.Result.ErrorDescription;
					}
					dismissmProgress();
					singleBtnDialog(title, msg, activity.getString(R.string.Return), activity);
				} else if (loginResponse.Customer == null) {
					// Display Dialog.
					dismissmProgress();
					singleBtnDialog(activity.getString(R.string.invalidPhoneOrPassword),
							activity.getString(R.string.pleaseTryAgainLater),
							activity.getString(R.string.Return), activity);
				} else {
					// ok
					dismissmProgress();
					// Starting the activity must run on the UI thread. Unlike the unprotected path
					// in loginmodeCheck, the current screen is not finished here.
					activity.runOnUiThread(new Runnable() {
						public void run() {
							StaticValues.nextAct = "feed";
							getContext().startActivity(i);
						}
					});

				}
			}
		});
		loginThread.start();
	}

	/**
	 * Passes the URL through StaticValues.detailsUrl with history off. It bypasses loginmodeCheck,
	 * so no password check or finish step applies.
	 */
	public void detailsWebView(String Url) {
		StaticValues.detailsUrl = Url;
		StaticValues.useHistory = false;
		Intent myIntent = new Intent(activity, WebViewActivity.class);
		activity.startActivity(myIntent);
	}

	/**
	 * A protected intent only opens the password dialog (or, with no customer logged in, the login
	 * choice) and returns, so the current screen stays open. Otherwise the intent starts, and any
	 * screen other than the main one finishes. A null intent just runs the finish step.
	 */
	public void loginmodeCheck(Intent i, String address, boolean isPasswordProtected) {
		if (i != null) {
			if (isPasswordProtected) {
				if (StaticValues.mySession.currentCustomer == null) {
					// The taxi screen's own loginChoice is called; every other activity is cast to
					// BaseActivity.
					if (activity instanceof NewTaxiActivity)
						((NewTaxiActivity) activity).loginChoice();
					else
						((BaseActivity) activity).loginChoice();
				} else
					checkForAccount(i);
				return;
			} else {
				getContext().startActivity(i);
			}

		}
		// Finishing after startActivity makes the new screen replace the current one, unless the
		// current one is the main screen.
		if (!isMainAct) {
			activity.finish();
		}

	}

	/**
	 * Posts to the UI thread, so the login worker can call it. It resets the message before
	 * dismissing, so the next show displays the default text. It does nothing when the dialog is
	 * not showing.
	 */
	public void dismissmProgress() {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.setMessage(activity.getString(R.string.pleaseWait));
					mProgressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Builds the dialog on the UI thread, so worker threads can call it. A null or empty title
	 * hides the title view, a null button label becomes OK, and any progress dialog is hidden
	 * first.
	 */
	public void singleBtnDialog(final String Title, final String msg, final String btn, Context co) {

		activity.runOnUiThread(new Runnable() {
			public void run() {
				final Dialog dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_one_btn_layout);
				dialog.setCancelable(true);
				TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
				if (Title != null && !Title.equalsIgnoreCase("")) {
					titleTxt.setVisibility(View.VISIBLE);
					titleTxt.setText(Title);
				} else {
					titleTxt.setVisibility(View.GONE);
				}
				TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
				message.setText(msg);
				Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);

				if (btn == null) {
					confirmBtn.setText(activity.getString(R.string.btnOk));
				} else {
					confirmBtn.setText(btn);
				}
				confirmBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dismissmProgress();
				dialog.show();
			}
		});
	}

	//-----------------------------Send/receive HTTP--------------------------------
	public String dopost(ManagedClient mclient, String url, String envelope, String ctype) {
		String response = null;
		if (!amIConnected()) {
			singleBtnDialog(activity.getString(R.string.connectionError),
					activity.getString(R.string.checkYourConnection),
					activity.getString(R.string.Return), activity.getBaseContext());
		} else {
			response = mclient.dopost(url, envelope, ctype, null);
			if (mclient.lastErrorCode != 0) // error
			{
				if (mclient.delayRetryOnErrors > 0)
					StaticValues.Sleep(mclient.delayRetryOnErrors);
			}
		}
		return response;
	}

	/**
	 * Reports true only for an active network that isConnected; a network still connecting counts
	 * as offline. OnlineStatus is updated as a side effect.
	 */
	public boolean amIConnected() {
		boolean connected = false;
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null) {
			OnlineStatus = false;
			connected = false;
		} else {
			TelephonyManager tm = (TelephonyManager) activity
					.getSystemService(Context.TELEPHONY_SERVICE);

			tm.getDataState();
			if (info.isConnected()) {
				OnlineStatus = true;
				connected = true;
			} else if (info.isConnectedOrConnecting()) {
				OnlineStatus = false;
			} else {
				OnlineStatus = false;

			}

		}
		return connected;
	}
}
