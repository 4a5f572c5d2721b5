/*
 * Runs one card sale on a Bluetooth card reader as a ViewFlipper of four pages: general error (0),
 * waiting for card (1), installments (2) and PIN (3). createOrder posts the order and, on success,
 * calls getFees on the UI thread; getFees connects the reader and starts a Transaction. The reader
 * then calls back through EvvavanListener, which onResume registers: status changes pick pages,
 * card data leads to getInstalments, then startTransaction, and transactionCompleted moves on to
 * signature, success or the error page. Network posts run on new threads, and the order,
 * transaction and status are shared through StaticValues.
 */
package evvavan;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothClass;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.example.tests.LandscapeAniView;
import com.example.tests.PortraitAniView;
import com.google.gson.Gson;

import data.TransactionType;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import manager.EvvavanListener;
import manager.EvvavanManager;
import manager.EvvavanStatus;
import manager.TransactionStatus;

/**
 * Listener for the reader's events, so the manager must hold this instance (set in onResume)
 * before any callback can update these views.
 */
public class Evvavan_ManagerActivity extends BaseActivity implements EvvavanListener
{
	Activity activity;
	ViewFlipper mainFlipper;

	/**
	 * Views on the flipper pages; the message title is recoloured and retitled by both the page
	 * switcher and the PIN callbacks.
	 */
	TextView messageTitleTxt, messageDescTxt, errorTitleTxt, erroeDescTxt, supportsInstallmentsTxt;
	LinearLayout cardAnimationLayout, installmentsSelectionLayout;
	Button numberOfInstallmentsTxt;
	EditText pinTxt;
	/**
	 * Clients reused for the installments, create-transaction and log posts; order and fee posts
	 * build a fresh client per call instead.
	 */
	ManagedClient createTransactionClient, installmentsClient, logClient;
	Gson gson;
	/**
	 * Choices offered in the installments dialog, filled by getInstalments as 0..MaxInstallments
	 * so that a row's position equals its value.
	 */
	ArrayList<Integer> installmentsNumbers;
	/**
	 * Card digits and hex-encoded card data from onLineAuthTransactionData, sent later by
	 * getInstalments and startTransaction.
	 */
	String cardBin;
	String paymentData;
	/**
	 * Installment count sent with the transaction: reset from StaticValues.selectedInstallments on
	 * each resume, lowered by getInstalments, or picked in the dialog.
	 */
	int numberOfinstallments;
	/**
	 * Where sendLogFile posts the card reader's log: a setting, so a run can point it at a server on this machine.
	 */
	public static String reportLogUrl = "https://preview-mobile.example/Services/2.2/WalletService.svc/rest/TestEmail";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// When the main activity is gone the flow is marked closed, and a closed flow shuts the
		// reader link and finishes this screen at once.
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
		if (!StaticValues.openFlow)
			myExit();
		
		activity = this;
		gson = new Gson();
		installmentsNumbers = new ArrayList<Integer>();

		// Evvavan level is reset to 0 for this screen before the layout is set.
		StaticValues.evvavanLvl = 0;
		setContentView(R.layout.mura_manager_layout);
		
		mainFlipper = (ViewFlipper) findViewById(R.id.mainFlipper);

		pinTxt = (EditText) findViewById(R.id.pinTxt);
		
		supportsInstallmentsTxt = (TextView) findViewById(R.id.supportsInstallmentsTxt);
		numberOfInstallmentsTxt = (Button) findViewById(R.id.numberOfInstallments);

		messageDescTxt = (TextView) findViewById(R.id.messageDescTxt);
		messageTitleTxt = (TextView) findViewById(R.id.messageTitleTxt);
		cardAnimationLayout = (LinearLayout) findViewById(R.id.cardAnimationLayout);
		
		errorTitleTxt = (TextView) findViewById(R.id.errorTitleTxt);
		erroeDescTxt = (TextView) findViewById(R.id.erroeDescTxt);
		installmentsSelectionLayout = (LinearLayout) findViewById(R.id.installmentsSelectionLayout);
		
		installmentsClient = new ManagedClient(activity, "INSTALLMENTS", 120000, 120000, 500, true);
		createTransactionClient = new ManagedClient(activity, "CreateTransaction", 120000, 120000, 500, true);
		logClient = new ManagedClient(activity, "LOGFILE", 120000, 120000, 500, true);

		
		// Starts on the page that matches the reader's recorded status, so a recreated screen
		// resumes where the reader is; any other status keeps the flipper's default child.
		if (StaticValues.currentEvvavanStatus == EvvavanStatus.TransactionWaitingForCardInsertion)
			changeFlipperPage(1, 1);
		else if (StaticValues.currentEvvavanStatus == EvvavanStatus.TransactionWaitingForPin)
		{
			changeFlipperPage(3, 0);
			// Clears any PIN placeholder text left over from an earlier attempt.
			pinTxt.setText("");
		}
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
		// Same closed-flow check as onCreate, but it only finishes, without closing the reader
		// link.
		if (!StaticValues.openFlow)
			finish();
		numberOfinstallments = StaticValues.selectedInstallments;
		// Re-registers on every resume so reader events reach the visible instance.
		StaticValues.evvavanManager.setListener(this);
	}
	/**
	 * Shows page newPage and, outside debug, sends an analytics view for it; instructionType
	 * matters only for page 1, where 0 shows the loader, 1 the insert animation and 2 the swipe
	 * animation, each replacing what the animation layout held.
	 */
	public void changeFlipperPage(int newPage, int instructionType)
	{
		mainFlipper.setDisplayedChild(newPage);
		switch (newPage)
		{
		case 0:// general error
			if (!StaticValues.onDebug)
				StaticValues.sendAnalyticsView(myTracker, "Merchant Card - General Error");
			break;
		case 1:// waiting for card
			if (!StaticValues.onDebug)
				StaticValues.sendAnalyticsView(myTracker, "Merchant Card - Waiting For Card");
			switch (instructionType)
			{
			case 0: // Follow Instructions on Reader
				// Case 0 recolours the title but keeps its current text.
				messageTitleTxt.setTextColor(getResources().getColor(R.color.a_darkBlue));
				cardAnimationLayout.removeAllViews();

				AnimatingLoader lder = new AnimatingLoader(activity, 0);
				cardAnimationLayout.addView(lder);

				break;
			case 1: // insert card
				messageTitleTxt.setTextColor(getResources().getColor(R.color.a_darkBlue));
				messageTitleTxt.setText(getString(R.string.InsertCard));
			
				PortraitAniView portr = new PortraitAniView(activity);
				cardAnimationLayout.removeAllViews();
				cardAnimationLayout.addView(portr);

				break;
			case 2: // swipe card
				messageTitleTxt.setTextColor(getResources().getColor(R.color.a_darkBlue));
				messageTitleTxt.setText(getString(R.string.SwipeCard));
				LandscapeAniView land = new LandscapeAniView(activity);
				cardAnimationLayout.removeAllViews();
				cardAnimationLayout.addView(land);
				break;
			}
			break;
		case 2:// installments detected

			if (!StaticValues.onDebug)
				StaticValues.sendAnalyticsView(myTracker, "Merchant Card - Installments");
			break;
		case 3: // tell pin
			if (!StaticValues.onDebug)
				StaticValues.sendAnalyticsView(myTracker, "Merchant Card - Waiting For Pin");
			break;
		}
	}
	public void doNothing(View v)
	{

	}
	public void checkForinstallments()
	{
		changeFlipperPage(2, 0);
	}
	/**
	 * Maps a reader status to a page or to leaving the screen, then records it as current;
	 * onStatusChange calls this only when the status differs from the recorded one.
	 */
	public void changeMuraStatus(EvvavanStatus incomingStatus)
	{
		Log.e("changeMuraStatus", incomingStatus.name());
		switch (incomingStatus)
		{

		case Ready:
			// Ready leaves the screen unless the error page (child 0) is showing, so a failure
			// stays on screen until the user acts.
			if (mainFlipper.getDisplayedChild() != 0)
				myExit();
			break;
		case 	TransactionWaitingForCardInsertion:
			// While a fallback is in progress a new card-insertion request is ignored and, by
			// returning early, not recorded.
			if (StaticValues.currentEvvavanStatus != EvvavanStatus.FallbackTransaction)
			{
				changeFlipperPage(1, 1);

			}
			else
				// a fallback stays the current status
				return;
			break;
		
		case TransactionWaitingForPin:
			messageTitleTxt.setTextColor(getResources().getColor(R.color.a_darkBlue));
			messageTitleTxt.setText(getString(R.string.giveMposDeviceToCardOwner));

			// Page 3 is shown after the title text is set, since the page switch itself does not
			// touch the title for page 3.
			changeFlipperPage(3, 0);
			break;
		case CardRemoved:
			if(mainFlipper.getDisplayedChild()!=0)
				myExit();
			break;
		case FallbackTransaction:
			// Fallback asks for a swipe: page 1 with instruction type 2.
			changeFlipperPage(1, 2);
			break;
		}
		StaticValues.currentEvvavanStatus = incomingStatus;

	}
	public void cancelClicked(View v)
	{
		myExit();
	}
	
	/**
	 * When the reader waits for PIN this moves to page 3, so the next check no longer sees page 2
	 * and no transaction starts; only from the installments page (child 2) does it start the
	 * transaction.
	 */
	public void continueClicked(View v)
	{
		
		if(StaticValues.currentEvvavanStatus==EvvavanStatus.TransactionWaitingForPin)
			changeFlipperPage(3, 0);
		if(mainFlipper.getDisplayedChild()==2)
			startTransaction();

	}
	public void backBtnPressed(View v)
	{
		myExit();
	}

	/**
	 * Every exit path closes the reader's Bluetooth link before finishing.
	 */
	public void myExit()
	{
		EvvavanManager.bt_2.close();
		finish();
	}

	/**
	 * Turns a Bluetooth major device class into a label, with "unknown!" for values outside the
	 * listed classes.
	 */
	private String getBTMajorDeviceClass(int major)
	{
		String rez = "";
		switch (major)
		{
		case BluetoothClass.Device.Major.AUDIO_VIDEO:
			rez = "AUDIO_VIDEO";
			break;
		case BluetoothClass.Device.Major.COMPUTER:
			rez = "COMPUTER";
			break;
		case BluetoothClass.Device.Major.HEALTH:
			rez = "HEALTH";
			break;
		case BluetoothClass.Device.Major.IMAGING:
			rez = "IMAGING";
			break;
		case BluetoothClass.Device.Major.MISC:
			rez = "MISC";
			break;
		case BluetoothClass.Device.Major.NETWORKING:
			rez = "NETWORKING";
			break;
		case BluetoothClass.Device.Major.PERIPHERAL:
			rez = "PERIPHERAL";
			break;
		case BluetoothClass.Device.Major.PHONE:
			rez = "PHONE";
			break;
		case BluetoothClass.Device.Major.TOY:
			rez = "TOY";
			break;
		case BluetoothClass.Device.Major.WEARABLE:
			rez = "AUDIO_VIDEO";
			break;
		case BluetoothClass.Device.Major.UNCATEGORIZED:
			rez = "UNCATEGORIZED";
			break;
		default:
			rez = "unknown!";
		}
		return rez;
	}
	/**
	 * Shows the progress dialog and reposts the order.
	 */
	public void retryBtn(View v)
	{
		mProgressDialog.show();
		createOrder();
	}
	/**
	 * Posts StaticValues.evvavanOrderRequest as JSON on a new thread; an unparseable body, a
	 * missing Result or a non-zero ResultCode dismisses progress and shows one dialog, using
	 * server title and description when present, otherwise the generic texts.
	 */
	public void createOrder()
	{
		mProgressDialog.show();

		Thread createOrderThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				ManagedClient createOrderClient = new ManagedClient(activity, "createOrderClient", 120000, 120000, 5000, true);
				String env = gson.toJson(StaticValues.evvavanOrderRequest);
				String responsestring = dopost(createOrderClient, StaticValues.evvavanCreateOrder, env, "application/json; charset=utf-8");

				EvvavanCreateOrderResponse response = null;
				try
				{
					response = gson.fromJson(responsestring, EvvavanCreateOrderResponse.class);
				}
				catch (Exception ex)
				{
					response = null;
				}
				if (response == null)
				{
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
				}
				else
				{
					if (response.Result == null)
					{
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					}
					else
					{
						if (response.Result.ResultCode != 0)
						{
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (response.Result.ErrorTitle != null)
								title = response.Result.ErrorTitle;
							if (response.Result.ErrorDescription != null)
								msg = response.Result.ErrorDescription;
							dismissmProgress();
							singleBtnDialog(title, msg, getString(R.string.Return), activity);

						}
						else
						{
							// ALL OK times to pay
							dismissmProgress();
							// The stored order supplies the PaymentId for the fee and transaction
							// requests that follow.
							StaticValues.evvavanOrderToPay = response;

							// getFees touches the progress dialog, so it is sent back to the UI
							// thread.
							runOnUiThread(new Runnable()
							{

								public void run()
								{
									getFees();
								}

							});

						}
					}

				}

			}
		});
		createOrderThread.start();
	}
	/**
	 * Posts the fee request for the stored order and selected account; on ResultCode 0 it connects
	 * to the stored device and starts a Sale, and on any failure it shows the same error dialog as
	 * createOrder.
	 */
	public void getFees()
	{
		mProgressDialog.show();

		Thread getFeesThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{

				EvvavanGetOrderFeesRequest req = new EvvavanGetOrderFeesRequest();
				req.MerchantAccount = StaticValues.mySession.selectedAccount;
				// Needs createOrder to have succeeded first, since evvavanOrderToPay supplies the
				// PaymentId.
				req.PaymentId = StaticValues.evvavanOrderToPay.PaymentId;

				ManagedClient getFeesClient = new ManagedClient(activity, "FEES", 120000, 120000, 5000, true);
				String env = gson.toJson(req);
				String responseString = dopost(getFeesClient, StaticValues.evvavanGetOrderFees, env, "application/json; charset=utf-8");

				EvvavanGetOrderFeesResponse response = null;
				try
				{
					response = gson.fromJson(responseString, EvvavanGetOrderFeesResponse.class);
				}
				catch (Exception ex)
				{
					if (StaticValues.onDebug)
						ex.printStackTrace();
					
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					return;

				}
				if (response == null)
				{
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
				}
				else
				{
					if (response.Result == null)
					{
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					}
					else
					{
						if (response.Result.ResultCode != 0)
						{
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (response.Result.ErrorTitle != null)
								title = response.Result.ErrorTitle;
							if (response.Result.ErrorDescription != null)
								msg = response.Result.ErrorDescription;
							dismissmProgress();
							singleBtnDialog(title, msg, getString(R.string.Return), activity);

						}
						else
						{
							// ALL OK times to pay
							StaticValues.evvavanManager.connectToDevice(StaticValues.evvavanDevice);
							
							double fullprice = StaticValues.evvavanAmountToPay;
							int intAmm=0;
							int decAmm = 0;
							// Amounts of 100000000 or more skip the split and send "0.00".
							// Example: 12.345 gives cents 1235, so intAmm 12 and decAmm 35 and the
							// string is "12.35".
							if(fullprice<100000000)
							{
								// split into whole units and cents without losing a cent to floating point
								long cents = Math.round(fullprice * 100);
								intAmm = (int) (cents / 100);
								decAmm = (int) (cents % 100);
							}
							String intStrng = intAmm + "";
							String decStrng =".00";

							// Pads single-digit cents: decAmm 5 with intAmm 7 gives "7.05".
							if (decAmm < 10)
								decStrng = ".0" + decAmm;
							else 
								decStrng = "." + decAmm;

							if (StaticValues.onDebug)
								Log.e("intStrng + decStrng", intStrng + decStrng);
							// The Transaction is stored statically so startTransaction and
							// transactionCompleted can reach it later.
							StaticValues.evvavanTransaction = new Transaction(TransactionType.Sale, intStrng + decStrng, activity, StaticValues.evvavanManager);
							
							try
							{
								// Exceptions here are printed and, unless the screen is closing
								// (a cancel closes the link), reported to the user; the progress
								// dialog is dismissed either way.
								StaticValues.evvavanTransaction.startTransaction();
							}
							catch (Exception e)
							{
								e.printStackTrace();
								if (!isFinishing())
									singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
							}
							
							dismissmProgress();
						}
					}

				}

				
			}
		});
		getFeesThread.start();
	}
	public void newPaymentClick(View v)
	{
		myExit();
	}
	@Override
	public void onStatusChange(EvvavanManager manager, EvvavanStatus status)
	{
		// Drops repeated notices of the status already recorded, so a page is not rebuilt for each
		// repeat.
		if (StaticValues.currentEvvavanStatus != status)
			changeMuraStatus(status);
	}
	@Override
	public void onLineAuthData(EvvavanManager manager, byte[] data)
	{
		// ignore this
	}
	/**
	 * Shows the wrong-PIN title and turns the digit field red; it then blocks the calling thread
	 * for 100 ms.
	 */
	@Override
	public void didReceiveWrongPin(EvvavanManager manager, boolean didReceiveWrongPin)
	{
		messageTitleTxt.setTextColor(getResources().getColor(R.color.a_darkBlue));
		messageTitleTxt.setText(getString(R.string.WrongPin));
		pinTxt.setTextColor(Color.RED);
		
		try
		{
			Thread.sleep(100);
		}
		catch (InterruptedException ie)
		{
			ie.printStackTrace();
		}
	}
	@Override
	public void didReceiveCorrectPin(EvvavanManager manager, boolean didReceiveCorrectPin)
	{
		if (didReceiveCorrectPin)
		{
			pinTxt.setTextColor(Color.GREEN);
		}
	}
	/**
	 * Shows one space per PIN digit entered, e.g. 4 gives four spaces, and only while the recorded
	 * status is waiting for PIN; the white colour drops the red or green of a previous attempt.
	 */
	@Override
	public void didReceivePinDigit(EvvavanManager manager, int pinDigit)
	{
		if (StaticValues.currentEvvavanStatus == EvvavanStatus.TransactionWaitingForPin)
		{
			pinTxt.setTextColor(Color.WHITE);
			String s = "";
			for (int i = 0; i < pinDigit; i++)
			{
				s += " ";
			}
			pinTxt.setText(s);
		}
	}
	@Override
	public void didReceiveLastPinRetry(EvvavanManager manager, boolean didReceiveLastPinRetry)
	{
		if (didReceiveLastPinRetry)
		{
			messageTitleTxt.setTextColor(getResources().getColor(R.color.holo_red_dark));
			messageTitleTxt.setText(getString(R.string.WrongPinLastTry));
		}
	}
	/**
	 * On Success, a signature requirement leads to the signature screen, otherwise to the success
	 * screen, and this screen finishes either way; the four failure statuses show the error page,
	 * and other statuses change nothing.
	 */
	@Override
	public void transactionCompleted(EvvavanManager manager, TransactionStatus transactionStatus)
	{
		if (StaticValues.onDebug)
			Log.e("PaymentStatus", transactionStatus.name() + "");
		if (StaticValues.onDebug)
			Toast.makeText(activity, transactionStatus.name() + "", Toast.LENGTH_LONG).show();
		switch (transactionStatus)
		{
		case Success:
			if (StaticValues.onDebug)
				Log.e("isDeviceRequiresSignature", StaticValues.evvavanTransaction.isDeviceRequiresSignature() + "");
			if (StaticValues.evvavanTransaction.isDeviceRequiresSignature())
			{
				// This path finishes and starts the next screen on the UI thread, while the
				// no-signature path does so on the calling thread.
				runOnUiThread(new Runnable()
				{

					public void run()
					{
						Evvavan_ManagerActivity.this.finish();
						Intent i = new Intent(activity, Evvavan_SignatureActivity.class);
						Evvavan_ManagerActivity.this.activity.startActivity(i);
					}
				});
			}
			else
			{
				activity.finish();
				if (!StaticValues.onDebug)
					StaticValues.sendAnalyticsView(myTracker, "Merchant Card - Transaction Successful");

				Intent i = new Intent(activity, Evvavan_SuccessActivity.class);
				activity.startActivity(i);
			}
			break;
		case ConnectionError:
		case TransactionDeclined:
		case TransactionCancelled:
		case InvalidCard:
			if (!StaticValues.onDebug)
				StaticValues.sendAnalyticsView(myTracker, "Merchant Card - Transaction Failed");
			changeFlipperPage(0, 0);

			
			break;
		}
	}
	/**
	 * Posts the reader's log text with a fixed recipient to reportLogUrl on a new thread; the
	 * response is not read, and progress is dismissed afterwards.
	 */
	@Override
	public void sendLogFile(EvvavanManager manager, final String logfile)
	{
		mProgressDialog.show();

		Thread th = new Thread(new Runnable()
		{

			public void run()
			{

				ReportLog reportLog = new ReportLog();
				reportLog.Data = logfile;
				reportLog.Recipients = "log.recipient@mail.example";
				String env = gson.toJson(reportLog);
				dopost(logClient, reportLogUrl , env, "application/json; charset=utf-8");
				dismissmProgress();
			}
		});
		th.start();

	
	}
	public void onLineAuthTransactionData(EvvavanManager manager, byte[] data)
	{
		// ignore this
	}
	/**
	 * Card data from the reader: the digits and the hex-encoded bytes are kept for the server
	 * requests, then the installment check begins.
	 */
	@Override
	public void onLineAuthTransactionData(EvvavanManager manager, byte[] data, String CardDigits)
	{
		cardBin = CardDigits;
		paymentData = StaticValues.byteArrayToHex(data);
		getInstalments();
	}
	/**
	 * Posts the create-transaction request on a new thread and answers the reader through
	 * continueTransaction: approval with ResultCode 0, decline for any other code, a missing
	 * Result or an unparseable body.
	 */
	public void startTransaction()
	{
		mProgressDialog.show();

		Thread th = new Thread(new Runnable()
		{

			public void run()
			{
				EvvavanCreateTransactionRequest req = new EvvavanCreateTransactionRequest();
				req.CreditCardBIN = cardBin;
				// numberOfinstallments comes from resume, getInstalments or the dialog, whichever
				// set it last.
				req.Installments = numberOfinstallments;
				req.MerchantAccount = StaticValues.mySession.selectedAccount;
				req.PaymentId = StaticValues.evvavanOrderToPay.PaymentId;
				req.CreditCard = paymentData;
				
				String env = gson.toJson(req);
				String responseString = dopost(createTransactionClient, StaticValues.evvavanCreateTransaction, env, "application/json; charset=utf-8");

				// Cleared before parsing so a failed parse leaves null and takes the decline
				// branch instead of reusing the previous response.
				StaticValues.evvavanTransactionComplete = null;
				try
				{
					StaticValues.evvavanTransactionComplete = gson.fromJson(responseString, EvvavanCreateTransactionResponse.class);
				}
				catch (Exception ex)
				{

				}

				if (StaticValues.evvavanTransactionComplete != null && StaticValues.evvavanTransactionComplete.Result != null  )
				{
					if (StaticValues.evvavanTransactionComplete.Result.ResultCode == 0)
					{
						dismissmProgress();

						// killLoop is set on every branch before the reader is answered.
						StaticValues.evvavanTransaction.killLoop = true;
						if (StaticValues.evvavanTransactionComplete.ResponseEmv == null)
						{

							try
							{
								StaticValues.evvavanTransaction.continueTransaction(true, null);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}
						else
						{

							// ResponseEmv is sent to the reader as raw bytes converted from hex;
							// without it the approval goes on with null data.
							byte[] b = StaticValues.hexStringToByteArray( StaticValues.evvavanTransactionComplete.ResponseEmv);

							try
							{
								StaticValues.evvavanTransaction.continueTransaction(true, b);
							}
							catch (IOException e)
							{
								e.printStackTrace();
							}
						}

					}
					else
					{
						dismissmProgress();

						try
						{
							StaticValues.evvavanTransaction.killLoop = true;
							StaticValues.evvavanTransaction.continueTransaction(false, null);
						}
						catch (Exception e)
						{

							e.printStackTrace();
						}
					}
				}
				else
				{
					dismissmProgress();

					try
					{
						StaticValues.evvavanTransaction.killLoop = true;
						StaticValues.evvavanTransaction.continueTransaction(false, null);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		});
		th.start();
	}
	/**
	 * Asks the server how many installments the card allows; on success, a limit below the
	 * selected count opens the installments page, otherwise the transaction starts straight away.
	 */
	public void getInstalments()
	{
		mProgressDialog.show();

		Thread th = new Thread(new Runnable()
		{

			public void run()
			{
				GetInstallmentsRequest req = new GetInstallmentsRequest();
				req.CreditCardDigits = cardBin;
				req.MerchantAccount = StaticValues.mySession.selectedAccount;
				String env = gson.toJson(req);
				String responseString = dopost(installmentsClient, StaticValues.evvavanGetInstallments, env, "application/json; charset=utf-8");

				GetInstallmentsResponse response = null;
				try
				{
					response = gson.fromJson(responseString, GetInstallmentsResponse.class);
				}
				catch (Exception ex)
				{
					if (StaticValues.onDebug)
						ex.printStackTrace();
					
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					return;

				}
				if (response == null)
				{
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
				}
				else
				{
					if (response.Result == null)
					{
						dismissmProgress();
						singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity);
					}
					else
					{
						if (response.Result.ResultCode != 0)
						{
							String title = getString(R.string.UnexpectedError);
							String msg = getString(R.string.pleaseTryAgainLater);
							if (response.Result.ErrorTitle != null)
								title = response.Result.ErrorTitle;
							if (response.Result.ErrorDescription != null)
								msg = response.Result.ErrorDescription;
							dismissmProgress();
							singleBtnDialog(title, msg, getString(R.string.Return), activity);

						}
						else
						{
							// ALL OK ITS INSTALMENTS PROCEESSING TIME
							final GetInstallmentsResponse fresponse = response;
							dismissmProgress();
							activity.runOnUiThread(new Runnable()
							{

								public void run()
								{
									Log.e("iiii", StaticValues.selectedInstallments + "");

									// Example: MaxInstallments 3 with 6 selected fills the list
									// with 0,1,2,3, sets the count to 3 and shows page 2; with 6
									// or more allowed the selected 6 is sent as is.
									if (fresponse.MaxInstallments < StaticValues.selectedInstallments)
									{
										installmentsNumbers.clear();
										for (int i = 0; i <= fresponse.MaxInstallments; i++)
											installmentsNumbers.add(i);
										numberOfinstallments = fresponse.MaxInstallments;
										numberOfInstallmentsTxt.setText(" " + numberOfinstallments);
										
										changeFlipperPage(2, 0);
										
										

									}
									else
									{
										startTransaction();
									}

								}

							});

						}
					}

				}

			}
		});
		th.start();
	}

	 /**
	  * JSON body of the log post, serialised by Gson from these two public fields.
	  */
	 public class ReportLog {

		  public String Recipients;

		  public String Data;
		 }
	/**
	 * Opens a list of installmentsNumbers; picking a row stores its position as the count, which
	 * equals the shown number because the list runs 0..max in order.
	 */
	public void numberOfInstallmentsClicked(View v)
	{
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.list_layout);

		ListView listView = (ListView) dialog.findViewById(R.id.list);
		installmentsListAdapter ad = new installmentsListAdapter(activity, R.layout.single_country_login_selection, installmentsNumbers);

		listView.setAdapter(ad);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				numberOfinstallments = position;
				numberOfInstallmentsTxt.setText(" "+numberOfinstallments);
				
				dialog.dismiss();
			}
		});
		dialog.show();
		}
	/**
	 * Shows each installment number in a reused country-selection row, hiding the code and flag
	 * views.
	 */
	public class installmentsListAdapter extends ArrayAdapter<Integer>
	{
		Activity activity;

		public installmentsListAdapter(Activity context, int textViewResourceId, List<Integer> objects)
		{
			super(context, textViewResourceId, objects);
			activity = context;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Unboxes the Integer at this position; the list holds only values added by
			// getInstalments.
			int rowItem = getItem(position);
			
			ViewHolder holder = null;
			LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			// Inflates and caches view lookups in a ViewHolder tag only for new rows; recycled
			// rows reuse the tag.
			if (convertView == null)
			{

				convertView = mInflater.inflate(R.layout.single_country_login_selection, null);
				holder = new ViewHolder();
				holder.countryName = (TextView) convertView.findViewById(R.id.countryName);
				holder.countryCode = (TextView) convertView.findViewById(R.id.countryCode);
				holder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);

				holder.countryFlag.setVisibility(View.GONE); // GONE
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			// Any exception while filling the row is swallowed, and the row is returned as it
			// stands.
			try
			{
			
				
				holder.countryName.setText( rowItem + "");
				holder.countryCode.setVisibility(View.GONE);

				holder.countryFlag.setVisibility(View.GONE); // gone

			}
			catch (Exception ex)
			{

			}

			return convertView;
		}
		private class ViewHolder
		{
			TextView countryName;
			TextView countryCode;
			ImageView countryFlag;

		}
	}

	
	
	
}
