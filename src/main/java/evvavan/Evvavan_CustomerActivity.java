/*
 * Runs a card-charging flow for a Bluetooth card reader. The screen lists paired readers whose
 * name contains a filter text and connects to the chosen one through the shared EvvavanManager. It
 * then collects an amount, description and merchant reference and starts a sale. Reader status
 * arrives through the EvvavanListener callbacks: onStatusChange either runs key-injection setup on
 * a worker thread or passes the status to changeMuraStatus, which switches flipper pages or opens
 * Evvavan_ManagerActivity. A sale must go in a fixed order: continueClicked calls createOrder, a
 * successful order calls getFees, and a successful fee lookup starts saleThread with the amount
 * plus fees. Much of the state lives in StaticValues fields, which earlier runs and other screens
 * also read and write.
 */
package evvavan;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import data.TransactionType;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.WebViewActivity;

import helperClasses.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import manager.EvvavanListener;
import manager.EvvavanManager;
import manager.EvvavanStatus;
import manager.TransactionStatus;

/**
 * Registers itself as the shared manager's listener in onCreate and again in onResume, so reader
 * callbacks come to whichever instance of this screen resumed last.
 */
public class Evvavan_CustomerActivity extends BaseActivity implements EvvavanListener {

	static String TAG = "MyEvvavan";
	/**
	 * Set by onResume to true when at least one matching paired reader was found and page 2 was
	 * shown, and to false when page 0 was shown instead.
	 */
	boolean thirdStep = false;
	Activity activity;
	ViewFlipper mainFlipper;
	TextView titleTxt, subtitleTxt;
	EditText amountTxt, amountDescriptionTxt, merchantReferenceTxt;
	LinearLayout devicesLayout, loadingLayout, errorMessageLayout,
			installmentsSelectionLayout;
	CheckBox installmentsCheck;
	/**
	 * Created on a worker thread in onStatusChange. onLineAuthData calls continueP2PEKeyInjection
	 * on it, so key injection must have started before the server data comes back.
	 */
	P2PEKeyInjection p2pKeyInjection;
	
	/**
	 * Each of the three server calls has its own client. They are built with identical settings
	 * and differ only in the name passed in.
	 */
	ManagedClient keyInjectionClient, createOrderClient, getFeesClient;
	Gson gson;
	
	/**
	 * saleThread is built in continueClicked but started only by getFees, after the order's fees
	 * have been added to the amount.
	 */
	Thread postKeyInjectionThread, createOrderThread, saleThread;

	Button numberOfInstallmentsTxt;
	/**
	 * Holds the list position picked in the installments dialog, from 0 to 60. The same value is
	 * mirrored into StaticValues.selectedInstallments.
	 */
	int numberOfinstallments = 0;
	ArrayList<Integer> installmentsNumbers;
	
	/**
	 * Two language choices. The first one, with code el-GR, is selected by default, and the
	 * selected code is sent as the order's Language.
	 */
	ArrayList<lang> langs;
	lang selectedLang;
	LangListAdapter langAdapter;

	/**
	 * Builds the views and network clients and resets per-run StaticValues. Setting openFlow to
	 * true keeps onResume from finishing the screen right away.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = Evvavan_CustomerActivity.this;
		StaticValues.openFlow = true;
		
		gson = new Gson();

		setContentView(R.layout.mura_main_flow_layout);
		
		mProgressDialog = new MatProgressDialog(activity, getString(R.string.pleaseWait));
		keyInjectionClient = new ManagedClient(activity, "keyInjectionClient", 120000, 120000, 5000, true);
		createOrderClient =  new ManagedClient(activity, "createOrderClient", 120000, 120000, 5000, true);
		getFeesClient =  new ManagedClient(activity, "GETFEES", 120000, 120000, 5000, true);

		mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);
		titleTxt = (TextView) findViewById(R.id.titleTxt);
		subtitleTxt = (TextView) findViewById(R.id.subtitleTxt);
		amountTxt = (EditText) findViewById(R.id.amountTxt);
		amountDescriptionTxt = (EditText) findViewById(R.id.amountDescriptionTxt);
		merchantReferenceTxt = (EditText) findViewById(R.id.merchantReferenceTxt);
		numberOfInstallmentsTxt = (Button) findViewById(R.id.numberOfInstallmentsNoInterest);
		
		devicesLayout = (LinearLayout) findViewById(R.id.devicesLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);
		errorMessageLayout = (LinearLayout) findViewById(R.id.errorMessageLayout);
		installmentsSelectionLayout = (LinearLayout) findViewById(R.id.installmentsSelectionLayout);
		installmentsCheck = (CheckBox) findViewById(R.id.installmentsCheck);
		// Removes any loader left in the layout, so changeMuraStatus starts from an empty loading
		// area.
		loadingLayout.removeAllViews();
		// Clears the amount and order from any earlier run, because getFees adds onto
		// evvavanAmountToPay.
		StaticValues.evvavanAmountToPay = 0;
		StaticValues.evvavanOrderToPay = null;
		
		// Only shows or hides the installments picker. Unchecking it does not reset the number
		// already chosen.
		installmentsCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				if(isChecked){
					installmentsSelectionLayout.setVisibility(View.VISIBLE);
				}else{
					installmentsSelectionLayout.setVisibility(View.GONE);
				}
				
			}
		});
		
		langs = new ArrayList<lang>();
		langs.add(new lang("Ελληνικά", "el-GR"));
		langs.add(new lang("English", "en-US"));
		selectedLang = langs.get(0);
		
		// Each new screen starts with zero installments until the dialog sets a value.
		StaticValues.selectedInstallments = 0;

		// The manager is created once and shared across screens through StaticValues. Calling
		// setListener(this) points its callbacks at this instance.
		if (StaticValues.evvavanManager == null) {
			StaticValues.evvavanManager = new EvvavanManager(activity);
		}
		StaticValues.evvavanManager.setListener(this);
		

	}

	public void clearView() {
		amountTxt.setText("");
		amountDescriptionTxt.setText("");
		merchantReferenceTxt.setText("");
		
	}

	/**
	 * Calling finish() does not stop this method, so the listener registration and device list
	 * below still run on a screen that is closing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!StaticValues.mainActAlive) {
			StaticValues.openFlow = false;
		}
		if (!StaticValues.openFlow) {
			finish();
		}

		// Registering again on every resume makes this instance the listener after any other
		// screen has set its own.
		StaticValues.evvavanManager.setListener(this);

		// The device list is rebuilt and the form cleared only at evvavanLvl 0. Page 0 is shown when
		// no matching paired device exists, otherwise page 2.
		if (StaticValues.evvavanLvl == 0) {
			clearView();

			// Assumes the phone has a Bluetooth adapter, because getDefaultAdapter returns null
			// when there is none.
			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter
					.getBondedDevices();

			devicesLayout.removeAllViews();

			int countpos = 0;
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					String deviceBTName = device.getName();
					// Only readers whose Bluetooth name contains the filter text are listed.
					// Devices with a null name are skipped.
					if (deviceBTName != null && deviceBTName.contains("Viva")) {
						countpos++;

						final EvvavanDevicesListLayout mdevice = new EvvavanDevicesListLayout(
								activity, device);
						mdevice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 hideKeyboard();
								// Connecting runs on a new thread so that the click handler
								// returns to the UI thread at once.
								Thread th = new Thread(new Runnable() {
									@Override
									public void run() {
										// Every device list records the chosen name in
										// StaticValues.evvavanDevice, for a later reconnect.
										StaticValues.evvavanDevice = deviceBTName;
										if (!StaticValues.onDebug) {
											StaticValues.sendAnalyticsView(
													myTracker,
													"Merchant Card - Initialization");
										}
										StaticValues.evvavanManager
												.connectToDevice(StaticValues.evvavanDevice);
									}
								});
								th.start();
							}
						});
						devicesLayout.addView(mdevice);
					}
				}
			}
			// countpos counts the listed readers. With none, the intro page 0 is shown; with one
			// or more, the device list on page 2 is shown.
			if (countpos == 0) {
				changeFlipperPage(0);
				thirdStep = false;
			} else {
				thirdStep = true;
				changeFlipperPage(2);
			}

		}

	}


	/**
	 * Sends the merchant account and the order's PaymentId as JSON and parses the fee response on
	 * a worker thread. A parse error, a null body, a missing Result or a non-zero ResultCode shows
	 * an error dialog and stops the sale. On success the fees are added to the amount and the card
	 * transaction begins.
	 */
	public void getFees(){
		mProgressDialog.show();
		Thread getFeesThread = new Thread(new Runnable() {
			@Override
			public void run() {
				EvvavanGetOrderFeesRequest req = new EvvavanGetOrderFeesRequest();
				req.MerchantAccount = StaticValues.mySession.selectedAccount;
				// Precondition: evvavanOrderToPay is non-null. createOrder sets it just before
				// calling this method.
				req.PaymentId = StaticValues.evvavanOrderToPay.PaymentId; 

				String env = gson.toJson(req);

				String responseString = dopost(getFeesClient, 
						StaticValues.evvavanGetOrderFees, env, "application/json; charset=utf-8");

				EvvavanGetOrderFeesResponse response;
				try{
					// Gson returns null for a null or empty body, so that case reaches the null
					// check below rather than this catch block.
					response = gson.fromJson(responseString, EvvavanGetOrderFeesResponse.class);
				}catch(Exception e){
					if(StaticValues.onDebug) e.printStackTrace();
					
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					return;
				}
				
				if (response == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
				} else {
					if (response.Result == null) {
						dismissmProgress();						
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					} else {
						// A non-zero ResultCode counts as a failure. The server's title and
						// description replace the generic texts only when they are present.
						if (response.Result.ResultCode != 0) {
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (response.Result.ErrorTitle != null) {
								title = response.Result.ErrorTitle;
							}
							if (response.Result.ErrorDescription != null) {
								msg = response.Result.ErrorDescription;
							}
							dismissmProgress();							
							singleBtnDialog(title, msg, getString(R.string.Return), activity);
							
						} else {							
							dismissmProgress();

							// Adds onto the plain order amount that createOrder stored. For
							// example, an amount of 20.00 with Fees of 0.35 gives 20.35, which
							// saleThread then formats as "20.35".
							StaticValues.evvavanAmountToPay += response.Fees;
							// The card transaction waits for the order and its fees (continueClicked).
							saleThread.start();
							// The page switch is posted to the UI thread because this code runs on
							// the fee thread.
							runOnUiThread(new Runnable() {							
								@Override
								public void run() {	
									changeFlipperPage(5);
								}
							});

						}
					}
				}
			}
		});
		getFeesThread.start();
	}
	
	/**
	 * Reads the amount again on a worker thread. Empty or unparsable input gives 0, and then only
	 * the progress dialog is closed. Otherwise it builds and posts an EvvavanCreateOrder, and a
	 * successful response is stored as evvavanOrderToPay before getFees is called.
	 */
	public void createOrder() {
		mProgressDialog.show();
		
		createOrderThread = new Thread(new Runnable() {
			@Override
			public void run() {
				double d = 0;
				try {
					d = Double.parseDouble(amountTxt.getText().toString());
				}catch (Exception e) {
				}
				
				if(d == 0){
					dismissmProgress();
				}else{
					// Resets the amount to the bare order value, so getFees adds the fees only
					// once. For example, input "12.5" gives 12.5 before fees.
					StaticValues.evvavanAmountToPay = d;
					StaticValues.evvavanOrderRequest = null;
					StaticValues.evvavanOrderRequest = new EvvavanCreateOrder();
					StaticValues.evvavanOrderRequest.Amount = d;
					StaticValues.evvavanAmountToPay = StaticValues.evvavanOrderRequest.Amount;
					StaticValues.evvavanOrderRequest.Description = amountDescriptionTxt.getText().toString();
					StaticValues.evvavanOrderRequest.MerchantTrns = merchantReferenceTxt.getText().toString();
					StaticValues.evvavanOrderRequest.IsPreAuth = false;
					StaticValues.evvavanOrderRequest.Language = selectedLang.code;
					StaticValues.evvavanOrderRequest.MerchantAccount = StaticValues.mySession.selectedAccount;
					
					String env = gson.toJson(StaticValues.evvavanOrderRequest);

					String responsestring = dopost(createOrderClient, 
							StaticValues.evvavanCreateOrder, env, "application/json; charset=utf-8");

					EvvavanCreateOrderResponse response = null; 
					try{
						// A body that cannot be parsed is ignored here and leaves response null,
						// which leads to the generic error dialog below.
						response = gson.fromJson(responsestring, EvvavanCreateOrderResponse.class);
					}catch (Exception e) {
					}
					
					
					if (response == null) {
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					} else {
						if (response.Result == null) {
							dismissmProgress();						
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
						} else {
							if (response.Result.ResultCode != 0) {
								String title = getString(R.string.UnexpectedError);
								String msg = getString(R.string.pleaseTryAgainLater);
								if (response.Result.ErrorTitle != null) {
									title = response.Result.ErrorTitle;
								}
								if (response.Result.ErrorDescription != null) {
									msg = response.Result.ErrorDescription;
								}
								dismissmProgress();
								
								singleBtnDialog(title, msg, getString(R.string.Return), activity);
								
							} else {								
								// The dialog is closed here because getFees shows it again at once
								// for the fee request.
								dismissmProgress();
								StaticValues.evvavanOrderToPay = response;
								// getFees is posted to the UI thread because it shows the progress
								// dialog before starting its own thread.
								runOnUiThread(new Runnable() {							
									@Override
									public void run() {	
										getFees();
									}
								});
							}
						}
					}
				
				}			
			}		
		});
		
		createOrderThread.start();
	}

	/**
	 * Sets the title and subtitle for pages 0 to 3 and sends an analytics view unless onDebug is
	 * set. Page 2 also rebuilds the reader list. Any other page number only switches the flipper
	 * child.
	 */
	public void changeFlipperPage(int page) {
		switch (page) {
		case 0:
			if (!StaticValues.onDebug) {
				StaticValues.sendAnalyticsView(myTracker,
						"Merchant Card - Intro");
			}
			titleTxt.setText(getString(R.string.ChargeCard));
			subtitleTxt.setText(R.string.Step1);
			break;
		case 1:
			titleTxt.setText(getString(R.string.ChargeCard));
			subtitleTxt.setText(R.string.Step2);
			break;
		case 2:
			try {
				if (!StaticValues.onDebug) {
					StaticValues.sendAnalyticsView(myTracker,
							"Merchant Card - Device List");
				}
				@SuppressWarnings("unused")
				EvvavanStatus currentEvvavanStatus = StaticValues.currentEvvavanStatus;
				EvvavanStatus status = EvvavanStatus.Ready;
				
			} catch (Exception e1) {
			}
			titleTxt.setText(getString(R.string.ChargeCard));
			subtitleTxt.setText(R.string.SelectmPosDevice);

			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter
					.getBondedDevices();

			devicesLayout.removeAllViews();
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					String deviceBTName = device.getName();
					String deviceBTMajorType = getBTMajorDeviceClass(device
							.getBluetoothClass().getMajorDeviceClass());
					if (deviceBTName != null && deviceBTName.contains("Viva")) {

						EvvavanDevicesListLayout mdevice = new EvvavanDevicesListLayout(
								activity, device);
						mdevice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 hideKeyboard();
								Thread th = new Thread(new Runnable() {
									@Override
									public void run() {

										// This list hands the captured name straight to
										// connectToDevice, while the list built in onResume passes
										// the StaticValues copy. Both pass the same value.
										StaticValues.evvavanDevice = deviceBTName;
										if (!StaticValues.onDebug) {
											StaticValues.sendAnalyticsView(
													myTracker,
													"Merchant Card - Initialization");
										}
										StaticValues.evvavanManager
												.connectToDevice(deviceBTName);
									}
								});
								th.start();
							}
						});
						devicesLayout.addView(mdevice);
					}
				}
			}
			break;
		case 3:
			if (!StaticValues.onDebug) {
				StaticValues.sendAnalyticsView(myTracker,
						"Merchant Card - Amount Form");
			}
			titleTxt.setText(getString(R.string.TransactionDetails));
			subtitleTxt.setText(R.string.FillTheForm);
			break;	
			
		default:
			break;
		}

		mainFlipper.setDisplayedChild(page);
	}
	
	/**
	 * Clears the loading area on every call, so at most one loader is shown at a time. The two
	 * card-waiting statuses open Evvavan_ManagerActivity. Connected opens the amount form on page
	 * 3, and Ready returns to the device list on page 2.
	 */
	public void changeMuraStatus(EvvavanStatus status) {
		if (StaticValues.onDebug) {
			Log.e("status", "" + status.name());
		}

		loadingLayout.removeAllViews();

		switch (status) {
		// Both waiting states hand the card interaction to Evvavan_ManagerActivity.
		case TransactionWaitingForPin:
			Intent myIntent = new Intent(activity, Evvavan_ManagerActivity.class);
			startActivity(myIntent);
			
			break;

		case Connecting:
			loadingLayout.addView(new AnimatingLoader(activity, 0));
			break;

		case Connected:
			if (StaticValues.onDebug) {
				Toast.makeText(activity, "Connected", Toast.LENGTH_LONG).show();
			}
			changeFlipperPage(3);
			break;
			
		case InitializingDevice:
			loadingLayout.addView(new AnimatingLoader(activity, 0));
			break;
			
		case Ready:
			// This still reads the previous status, because the new one is stored only at the end
			// of the method. A change from Connecting straight to Ready means the connection did
			// not complete, so the error panel is shown.
			if (StaticValues.currentEvvavanStatus == EvvavanStatus.Connecting) {
				errorMessageLayout.setVisibility(View.VISIBLE);
				if (StaticValues.onDebug) {
					Toast.makeText(activity, "Disconnected", Toast.LENGTH_LONG)
							.show();
				}

			}
			changeFlipperPage(2);
			break;
			
		case TransactionWaitingForCardInsertion:
			Intent myIntent1 = new Intent(activity, Evvavan_ManagerActivity.class);
			startActivity(myIntent1);
			break;
			
		default:
			break;

		}
		// Must stay after the switch: the Ready case and the duplicate check in onStatusChange
		// both depend on the status stored here.
		StaticValues.currentEvvavanStatus = status;
	}

	/**
	 * Only hides the keyboard. The View parameter lets it serve as a click handler.
	 */
	public void doNothing(View v) {

		hideKeyboard();
	}

	/**
	 * Hardware back follows the same rules as the on-screen back button.
	 */
	@Override
	public void onBackPressed() {

		backBtnPressed(null);

	}

	/**
	 * An open error panel is closed first. Pages 0 to 2 leave the flow. Page 3 goes back to the
	 * device list and closes the reader link on a worker thread. Any higher page steps back one,
	 * so page 5 goes to 4.
	 */
	public void backBtnPressed(View v) {

		hideKeyboard();

		if (errorMessageLayout.getVisibility() == View.VISIBLE) {
			errorMessageLayout.setVisibility(View.GONE);
		} else if (mainFlipper.getDisplayedChild() <= 2) {
			myExit();
		} else if (mainFlipper.getDisplayedChild() == 3) {
			mainFlipper.setDisplayedChild(2);
			
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							EvvavanManager.bt_2.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				t.start();

		} else {
			mainFlipper.setDisplayedChild((mainFlipper.getDisplayedChild() - 1));
		}
	}

	/**
	 * The link is closed on a separate thread, and finish() runs without waiting for that close to
	 * end.
	 */
	public void myExit() {
		// Leaving the flow ends the key-injection mode WalletOptionsActivity started it in.
		StaticValues.evvavan_isKeyInjection = false;
		
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					EvvavanManager.bt_2.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		th.start();
		
		finish();
	}

	/**
	 * Locale.getLanguage returns a lowercase code such as "el", which the "el" comparison catches.
	 * That selects the Greek page; any other language keeps the default page.
	 */
	public void learnMoreClicked(View v) {
		hideKeyboard();
		StaticValues.detailsUrl = "http://www.merchant-portal.example/en-us/business/card-pos";
		String loc = Locale.getDefault().getLanguage();
		if (loc.equalsIgnoreCase("el-gr") || loc.equalsIgnoreCase("el_gr") || loc.equalsIgnoreCase("el") || loc.equalsIgnoreCase("gr")) {
			StaticValues.detailsUrl = "http://www.merchant-portal.example/el-gr/business/card-pos"; 
		}

		Intent myIntent = new Intent(activity, WebViewActivity.class);
		activity.startActivity(myIntent);
	}

	/**
	 * Moves forward from the page on screen. From page 1 it lists matching readers and opens the
	 * system Bluetooth settings when none are paired. From page 3 it checks the amount, creates
	 * the order and prepares the sale thread.
	 */
	public void continueClicked(View v) {
		hideKeyboard();

		int currentPage = mainFlipper.getDisplayedChild();
		
		switch (currentPage) {
		case 0:
			changeFlipperPage(1);
			break;
		case 1:
			final BluetoothAdapter bluetoothAdapter = BluetoothAdapter
					.getDefaultAdapter();
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter
					.getBondedDevices();

			devicesLayout.removeAllViews();

			int countpos = 0;
			if (pairedDevices.size() > 0) {
				for (BluetoothDevice device : pairedDevices) {
					String deviceBTName = device.getName();
					String deviceBTMajorType = getBTMajorDeviceClass(device
							.getBluetoothClass().getMajorDeviceClass());
					if (deviceBTName != null && deviceBTName.contains("Viva")) {
						countpos++;

						final EvvavanDevicesListLayout mdevice = new EvvavanDevicesListLayout(
								activity, device);
						mdevice.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 hideKeyboard();
								Thread th = new Thread(new Runnable() {
									@Override
									public void run() {

										StaticValues.evvavanDevice = deviceBTName;
										if (!StaticValues.onDebug) {
											StaticValues.sendAnalyticsView(
													myTracker,
													"Merchant Card - Initialization");
										}
										StaticValues.evvavanManager
												.connectToDevice(deviceBTName);
									}
								});
								th.start();
							}
						});
						devicesLayout.addView(mdevice);
					}
				}
			}

			// Any exception from opening the settings screen is ignored, so the user stays on page
			// 1.
			if (countpos == 0) {
				try {
					Intent intentBluetooth = new Intent();
					intentBluetooth
							.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
					startActivity(intentBluetooth);
				} catch (Exception e1) {

				}
			} else {

				changeFlipperPage(2);
			}

			break;
		case 2:
			changeFlipperPage(3);

			break;
		case 3:
		{
			boolean ffp = true;
			// An empty amount marks the field with an error and stops here. A non-empty but
			// unparsable or zero amount falls to the d == 0 branch below.
			if (amountTxt.getText().toString().length() < 1) {
				ffp = false;
				amountTxt.setError(getString(R.string.RequiredField));
			}
			
				
				if(ffp){
					
					double d = 0;
					try {
						d = Double.parseDouble(amountTxt.getText().toString());
					}catch (Exception e) {
					}
					
					if(d==0){
						dismissmProgress();
					}else{
						// The order request starts here; getFees starts the card transaction once the
						// order's fees are added, so the transaction amount string includes them.
						StaticValues.evvavanAmountToPay = d;
						createOrder();
						
						saleThread = new Thread(new Runnable() {				
							@Override
							public void run() {
								try {	
									int intAmm, decAmm;
									String intStrng, decStrng;
									
									// Reads the amount when the thread runs, which is after
									// getFees has added the fees.
									double fullprice = StaticValues.evvavanAmountToPay;
									
									if(fullprice<100000000){
										// Split the amount into whole units and cents
										long cents = Math.round(fullprice*100);
										intAmm = (int) (cents/100);
										decAmm = (int) (cents%100);
										intStrng = ""+intAmm;
										if(decAmm<10)
										{
											decStrng = ".0"+decAmm;
										}				
										else
										{
											decStrng = "."+decAmm; 
										}
									}else{
										intAmm=0;
										decAmm=0;
										intStrng = ""+intAmm;
										if(decAmm<10)
										{
											decStrng = ".0"+decAmm;
										}				
										else
										{
											decStrng = "."+decAmm; 
										}
									}

									if( StaticValues.onDebug){
										Log.e("intStrng + decStrng", ""+intStrng+decStrng);
									}
									
									// The "units.cents" string is the amount the Transaction
									// receives. It is kept in StaticValues.evvavanTransaction
									// before it is started.
									StaticValues.evvavanTransaction = new Transaction(TransactionType.Sale, intStrng+decStrng,  activity, StaticValues.evvavanManager);
									StaticValues.evvavanTransaction.startTransaction();
								
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
						
						
					}
				}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Rebuilds the list of 0 to 60 on each open, so a row's position equals its value. Picking a
	 * row stores that number in both installment fields and shows it on the button.
	 */
	public void numberOfInstallmentsClicked(View v){
		
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_layout);
		
		installmentsNumbers = new ArrayList<Integer>();
		for(int i = 0; i < 61; i++){
			installmentsNumbers.add(i);
		}

		ListView listView = (ListView) dialog.findViewById(R.id.list);
		final installmentsListAdapter ad = new installmentsListAdapter(
				activity, R.layout.single_country_login_selection,
				installmentsNumbers);
		listView.setAdapter(ad);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				StaticValues.selectedInstallments = position;
				numberOfinstallments = position;
				numberOfInstallmentsTxt.setText(" "+numberOfinstallments);
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Turns a Bluetooth major device class constant into a label. Values that match no case give
	 * "unknown!".
	 */
	private String getBTMajorDeviceClass(int major) {
		String s="";
		switch (major) {
		case BluetoothClass.Device.Major.AUDIO_VIDEO:
			s = "AUDIO_VIDEO";
			break;
		case BluetoothClass.Device.Major.COMPUTER:
			s = "COMPUTER";
			break;
		case BluetoothClass.Device.Major.HEALTH:
			s = "HEALTH";
			break;
		case BluetoothClass.Device.Major.IMAGING:
			s = "IMAGING";
			break;
		case BluetoothClass.Device.Major.MISC:
			s = "MISC";
			break;
		case BluetoothClass.Device.Major.NETWORKING:
			s = "NETWORKING";
			break;
		case BluetoothClass.Device.Major.PERIPHERAL:
			s = "PERIPHERAL";
			break;
		case BluetoothClass.Device.Major.PHONE:
			s = "PHONE";
			break;
		case BluetoothClass.Device.Major.TOY:
			s = "TOY";
			break;
		case BluetoothClass.Device.Major.WEARABLE:
			s = "AUDIO_VIDEO";
			break;
		case BluetoothClass.Device.Major.UNCATEGORIZED:
			s = "UNCATEGORIZED";
			break;
		default:
			s = "unknown!";
		}
		return s;
	}
	
	public void hideError(View v){
		errorMessageLayout.setVisibility(View.GONE);
		
	}
	
	/**
	 * Opens the system Bluetooth settings directly. Unlike the same step in continueClicked, it is
	 * not wrapped in a try block.
	 */
	public void deviceNotinListClicked(View v){
		hideKeyboard();
		Intent intentBluetooth = new Intent();
		intentBluetooth
				.setAction(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
		startActivity(intentBluetooth);
	}
	
	
	/**
	 * The PIN and log callbacks are left empty, so this screen ignores those events.
	 */
	@Override
	public void sendLogFile(EvvavanManager manager, String logfile) {
		
	}

	@Override
	public void didReceiveWrongPin(EvvavanManager manager, boolean isWrongPin) {
		
	}

	@Override
	public void didReceiveCorrectPin(EvvavanManager manager, boolean isCorrectPin) {
		
	}

	@Override
	public void didReceivePinDigit(EvvavanManager manager, int pinLength) {
		
	}

	@Override
	public void didReceiveLastPinRetry(EvvavanManager manager,
			boolean isLastPinRetry) {
		
	}

	/**
	 * Drops a status equal to the one already stored, then picks one of three paths. A
	 * key-injection success closes the flow, key-injection setup runs on a worker thread, and
	 * every other status goes to changeMuraStatus.
	 */
	@Override
	public void onStatusChange(final EvvavanManager manager, final EvvavanStatus status) {
		
		
		
		if (StaticValues.onDebug) {
			Log.e(TAG, "" + status.name());
		}
		
		// Repeated statuses are dropped, so a duplicate callback cannot start
		// Evvavan_ManagerActivity twice or rebuild the device list again. This relies on
		// currentEvvavanStatus being updated after each status is handled.
		if( StaticValues.currentEvvavanStatus == status){
			System.out.println("currentStatus == status");
			Log.e("statusG", status.name());
			Log.e("statusG", status.name());
			Log.e("statusG", status.name());
			Log.e("statusG", status.name());
			return;
		}

		// Closes the flow once key injection succeeds, but only while key-injection mode is on.
		if( status == EvvavanStatus.SuccessfulKeyInjection && StaticValues.evvavan_isKeyInjection){
			myExit();
		}else if( status == EvvavanStatus.InitializingDevice){
				StaticValues.currentEvvavanStatus = status;
				mProgressDialog.show();
				System.out.println("status == EvvavanStatus.InitializingDevice");
					
				Thread murathread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						
						Upgrade upgradeParams = new Upgrade(activity,
								"ConfigFiles");
						try {
							upgradeParams.perform3();
							System.out.println("manager.disconnect");
							manager.reboot();
						} catch (IOException e) {
							e.printStackTrace();
						}
						
						EvvavanManager.bt_2.open(30L);
						
						try {
							p2pKeyInjection = new P2PEKeyInjection(manager);
							p2pKeyInjection.startP2PEKeyInjection();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						dismissmProgress();
										
					}
				});
				
				murathread.start();
			
		}else if (StaticValues.evvavan_isKeyInjection && status == EvvavanStatus.Connected) {
			StaticValues.currentEvvavanStatus = status;
			mProgressDialog.show();
				
			Thread murathread = new Thread(new Runnable() {
				
				@Override
				public void run() {
					
					Upgrade upgradeParams = new Upgrade(activity,
							"ConfigFiles");
					try {
						upgradeParams.perform3();
						System.out.println("manager.disconnect");
						manager.reboot();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					EvvavanManager.bt_2.open(30L);
					
					try {
						p2pKeyInjection = new P2PEKeyInjection(manager);
						p2pKeyInjection.startP2PEKeyInjection();
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					dismissmProgress();
									
				}
			});
			
			murathread.start();
		} else {
			// changeMuraStatus stores the status at its end, which keeps the duplicate check
			// working for these statuses.
			changeMuraStatus(status);
		}
	
	}
	
	/**
	 * Does nothing when no view has focus. Errors from the input manager are ignored.
	 */
	@Override
	public void hideKeyboard(){
		
		View view = getCurrentFocus();
	    if (view != null) {
	    	try {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		        inputManager.hideSoftInputFromWindow(view.getWindowToken(),
		                InputMethodManager.HIDE_NOT_ALWAYS);
			} catch (Exception e) {
				
			}
	    } 
	}
	
	/**
	 * Posts to the UI thread so that worker threads can return the flow to the device list.
	 */
	public void returnToSecondFlipp(){
		runOnUiThread(new Runnable() {							
			@Override
			public void run() {	
				changeFlipperPage(2);
			}
		});
	}

	/**
	 * Sends the reader's data to the server as lowercase hex. The returned files, decoded from
	 * Base64, are passed back to the running key injection. Every failure returns to the device
	 * list and shows an error dialog.
	 */
	@Override
	public void onLineAuthData(final EvvavanManager manager, final byte[] data) {		
		
		mProgressDialog.show();
		
		postKeyInjectionThread = new Thread(new Runnable() {			
			@Override
			public void run() {
				InjectionKeyRequest req = new InjectionKeyRequest();
				req.MerchantAccount = StaticValues.mySession.selectedAccount;
				
				// Masking with 0xff keeps each byte as two hex digits: -1 becomes "ff" and 10
				// becomes "0a", so the string is always twice the data length.
				StringBuilder sb = new StringBuilder(data.length * 2);
			    for(byte b: data)
			        sb.append(String.format("%02x", b & 0xff));
				
			    req.mPOSData = sb.toString();
			    
			    
			    String env = gson.toJson(req);
			    
			    
			    String respoString = dopost(keyInjectionClient, 
						StaticValues.evvavanInjectKey, env, "application/json; charset=utf-8");

			    
			    InjectionResponse response = null;
			    
			    try{
			    	response =gson.fromJson(respoString, InjectionResponse.class);
			    }catch(Exception e){
			    }
			    
			    if (response == null) {
			    	dismissmProgress();
			    	returnToSecondFlipp();
			    	singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
			    	
				} else if (response.Result == null) {
					dismissmProgress();
					returnToSecondFlipp();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					
				} else {
					if (response.Result.ResultCode != 0) {
						String title = getString(R.string.UnexpectedError);
						String msg = getString(R.string.pleaseTryAgainLater);
						if (response.Result.ErrorTitle != null) {
							title = response.Result.ErrorTitle;
						}
						if (response.Result.ErrorDescription != null) {
							msg = response.Result.ErrorDescription;
						}
						dismissmProgress();
						returnToSecondFlipp();
						singleBtnDialog(title, msg, getString(R.string.Return), activity);
						
					} else {
						//Inject Data
						dismissmProgress();
						HashMap<String, byte[]> map = new HashMap<String, byte[]>();
						// Each entry maps its First name to the decoded bytes of Second. If two
						// entries share a name, the later one replaces the earlier one in the map.
						for(int i=0 ; i<response.FileList.size(); i++) {

							byte[] valueDecoded = Base64.decode( response.FileList.get(i).Second, Base64.DEFAULT);
							map.put(response.FileList.get(i).First, valueDecoded);
								
						}
						try {
							p2pKeyInjection.continueP2PEKeyInjection(map);
						} catch (IOException e) {
							// An IO failure while the files are being injected also returns to
							// page 2 and shows the generic error.
							e.printStackTrace();
							returnToSecondFlipp();
							singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
						}
					}
				}
			    
			}
		});
		
		postKeyInjectionThread.start();
	
	}

	public void onLineAuthTransactionData(EvvavanManager manager, byte[] data){
		
	}

	@Override
	public void onLineAuthTransactionData(EvvavanManager manager, byte[] data,
			String cardBin) {
		
	}
	

	/**
	 * Transaction completion is not handled on this screen.
	 */
	@Override
	public void transactionCompleted(EvvavanManager manager,
			TransactionStatus status) {
		
	}
	
	/**
	 * Caches the row's views in the view's tag, so a recycled row skips the findViewById lookups.
	 * Both list adapters below use it.
	 */
	private class ViewHolder {

		TextView countryName;
		TextView countryCode;
		ImageView countryFlag;

	}
	
	/**
	 * Pairs a display name with the language code sent in the order request.
	 */
	public class lang{
		public String name;
		public String code;
		
		public lang(String langName, String langCode){
			this.name = langName;
			this.code = langCode;
		}
	}
	
	/**
	 * Shows each language's name and code in the shared row layout, with the flag image hidden.
	 */
	public class LangListAdapter extends ArrayAdapter<lang> {
		Activity activity;


		public LangListAdapter(Activity activity, int textViewResourceId,
				List<lang> langs) {
			super(activity, textViewResourceId, langs);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			lang rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.single_country_login_selection, null);
				holder = new ViewHolder();

				holder.countryName = (TextView) convertView
						.findViewById(R.id.countryName);

				holder.countryCode = (TextView) convertView
						.findViewById(R.id.countryCode);
				holder.countryFlag = (ImageView) convertView
						.findViewById(R.id.countryFlag);
				holder.countryFlag.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.countryName.setText(rowItem.name);
				holder.countryCode.setText(rowItem.code);
				holder.countryFlag.setVisibility(View.GONE);
			} catch (Exception e) {

			}

			return convertView;
		}

	}
	
	/**
	 * Reuses the same row layout to show only the installment number, with the code text and flag
	 * hidden. getItem's Integer is unboxed into rowItem.
	 */
	public class installmentsListAdapter extends ArrayAdapter<Integer> {
		Activity activity;

		public installmentsListAdapter(Activity activity,
				int textViewResourceId, List<Integer> items) {
			super(activity, textViewResourceId, items);
			this.activity = activity;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			int rowItem = getItem(position);

			LayoutInflater mInflater = (LayoutInflater) activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.single_country_login_selection, null);
				holder = new ViewHolder();

				holder.countryName = (TextView) convertView
						.findViewById(R.id.countryName);

				holder.countryCode = (TextView) convertView
						.findViewById(R.id.countryCode);
				holder.countryFlag = (ImageView) convertView
						.findViewById(R.id.countryFlag);
				holder.countryFlag.setVisibility(View.GONE);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			try {
				holder.countryName.setText(""+rowItem);
				holder.countryCode.setVisibility(View.GONE);
				holder.countryFlag.setVisibility(View.GONE);
			} catch (Exception e) {

			}

			return convertView;
		}

	}

}
