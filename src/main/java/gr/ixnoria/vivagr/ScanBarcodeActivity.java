/*
 * Scans camera preview frames for barcodes with ZBar and turns the first code found into a
 * merchant order lookup. The camera is opened with a new CameraPreview in onResume and released in
 * onPause, and the previewing flag is shared by the frame callback, the focus loop and
 * releaseCamera. A hit writes the code into the hidden scanText, whose watcher calls gotBarcode.
 * gotBarcode posts the code with the session token on a worker thread and stores the parsed reply
 * in StaticValues.partnersCreateCodeObj. It then opens the error, amount-entry or confirmation
 * screen on the UI thread.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import balance.PayOutPayToBusinessActivity;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import payMerchant.Partners_CreateOrderByCodeRequest;
import payMerchant.Partners_CreateOrderByCodeResponse;
import payMerchant.PayMerchantConfirmationActivity;
import payMerchant.PayMerchantEnterAmountActivity;
import payMerchant.PayMerchantErrorActivity;

import velriTor.WalletHeaderView;

public class ScanBarcodeActivity extends BaseActivity {
	
	ManagedClient client;
	Gson gson;
	WalletHeaderView header;
	
	static {
		// Loaded once, when the class is first used, before any ZBar ImageScanner here is created.
		// A host without it (the ZBar stand-in needs none) goes on without it.
		try {
			System.loadLibrary("iconv");
		} catch (UnsatisfiedLinkError e) {
		}
	}
	
	Activity activity;

	private Camera mCamera;
	private CameraPreview mPreview;
	private Handler autoFocusHandler;

	ImageScanner scanner;

	TextView smallTitleTxt;
	TextView smallSubtitleTxt;

	private boolean barcodeScanned = false;
	/**
	 * True while frames should still be scanned and focused. It is set on each resume and cleared
	 * on a hit or on release, which ends the focus loop.
	 */
	private boolean previewing = true;

	TextView scanText;

	
	
	@Override
	protected void onStart() {

		super.onStart();

		if (!StaticValues.onDebug)
			StaticValues.sendAnalyticsView(myTracker, "Pay Merchant menu");
	}


	@Override
	protected void onResume() {
		// A dead main activity closes the flow, and a closed flow finishes this screen. finish
		// does not return, so the steps below still run.
		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;
		if (!StaticValues.openFlow)
			finish();

		super.onResume();

		//reset all relative data to flow
		StaticValues.partnersCreateCodeObj = null;
		
		// scanText is only a trigger for its watcher and is never shown to the user.
		scanText.setVisibility(View.INVISIBLE);
		
		// The camera, freed in onPause, is opened on every resume with a new preview on it. Null if
		// the camera is busy or absent. It is passed to CameraPreview as is.
		mCamera = getCameraInstance();
		previewing = true;
		mPreview = new CameraPreview(ScanBarcodeActivity.this, mCamera, previewCb, autoFocusCB);
		FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
		// Clearing first keeps one preview in the frame, since every resume builds a new one.
		preview.removeAllViews();
		preview.addView(mPreview);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (!StaticValues.mainActAlive)
			StaticValues.openFlow = false;

		activity = this;
		gson = new Gson();

		if (!StaticValues.openFlow) {
			finish();
		}

		setContentView(R.layout.electricity_barcode_scanner_layout);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		autoFocusHandler = new Handler();

		/* Instance barcode scanner */
		scanner = new ImageScanner();
		// Symbol type 0 applies the setting to all symbologies. A density of 3 makes ZBar scan
		// every third column and, on the next line, every third row.
		scanner.setConfig(0, Config.X_DENSITY, 3);
		scanner.setConfig(0, Config.Y_DENSITY, 3);

		scanText = (TextView) findViewById(R.id.scanText);

		header = (WalletHeaderView)findViewById(R.id.header);
		
		header.backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				backBtnPressed(arg0);
			}
		});
		smallTitleTxt = (TextView) findViewById(R.id.smallTitleTxt);
		
		// Built once per activity and reused by every lookup in gotBarcode. The three 120 * 1000
		// values and the true flag are passed to ManagedClient as they stand.
		client = new ManagedClient(activity, "CodeClient", 120 * 1000, 120 * 1000, 120 * 1000, true);

		
		// Every scanned code written to scanText starts a lookup
		scanText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Fires on every change, including each setText from the preview callback. Only the
				// first symbol of a frame is written, so a frame starts one lookup.
				gotBarcode(""+s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
			
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Frees the camera on pause. onResume opens it again.
		releaseCamera();
	}

	/** A safe way to get an instance of the Camera object. */
	public static Camera getCameraInstance() {
		Camera c = null;
		try {
			c = Camera.open(); // attempt to get a Camera instance
		} catch (Exception e) {
			// Camera is not available (in use or does not exist)
		}
		return c; // returns null if camera is unavailable
	}

	/**
	 * autoFocusCB posts this 1000 ms after each focus ends, so focus, callback, wait and focus
	 * repeat while previewing is true.
	 */
	private Runnable doAutoFocus = new Runnable() {
		public void run() {
			if (previewing)
				mCamera.autoFocus(autoFocusCB);
		}
	};

	PreviewCallback previewCb = new PreviewCallback() {
		// Runs for each preview frame until the callback is cleared.
		public void onPreviewFrame(byte[] data, Camera camera) {
			Parameters parameters = camera.getParameters();
			Size size = parameters.getPreviewSize();

			// Y800 is 8-bit grayscale. Only the first width * height bytes of the frame are read,
			// the luma plane of the default NV21 format, so a 640x480 frame gives 307200 bytes.
			Image barcode = new Image(size.width, size.height, "Y800");
			barcode.setData(data);

			// scanImage returns the number of symbols found, so any nonzero result is a hit.
			int result = scanner.scanImage(barcode);

			if (result != 0) {
				// On a hit, detaching the callback and stopping the preview stops further frames,
				// and a later hit can't start a second lookup. Scanning starts again only when
				// onResume builds a new preview.
				previewing = false;
				mCamera.setPreviewCallback(null);
				mCamera.stopPreview();

				SymbolSet syms = scanner.getResults();
				for (Symbol sym : syms) {
					// setText runs the watcher on scanText, which calls gotBarcode.
					scanText.setText(sym.getData());
					barcodeScanned = true;
					break;
				}
			}
		}
	};

	// Mimic continuous auto-focusing
	AutoFocusCallback autoFocusCB = new AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			autoFocusHandler.postDelayed(doAutoFocus, 1000);
		}
	};

	/**
	 * The null check makes a second call, or a call after a failed open, do nothing. The callback
	 * is cleared before release so no frame reaches previewCb afterwards.
	 */
	private void releaseCamera() {
		if (mCamera != null) {
			previewing = false;
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}

	public void backBtnPressed(View v) {
		finish();
	}

	/**
	 * The View parameter gives this the form of a layout onClick handler. It opens the pay-out
	 * screen with isPayment set to true.
	 */
	public void sendToMerchant(View v) {
		Intent i = new Intent(activity, PayOutPayToBusinessActivity.class);
		i.putExtra("isPayment", true);
		startActivity(i);
	}
	
	public void gotBarcode(final String barcode){
		
		// The dialog is shown on the calling thread. A new worker thread is started for every
		// call.
		mProgressDialog.show();
		
		Thread th = new Thread(new Runnable() {
			
			public void run() {
				
				Partners_CreateOrderByCodeRequest req = new Partners_CreateOrderByCodeRequest();
				
				req.Code = barcode;
				// This needs a session with a current customer, or the thread fails before
				// posting.
				req.Token = StaticValues.mySession.currentCustomer.Token;
				
				String env = gson.toJson(req);
			
				// dopost blocks, which is why the request runs here and not on the UI thread.
				String responseString = dopost(client, StaticValues.Partners_CreateOrderByCode, env, "application/json; charset=utf-8" );
				
				// Cleared before parsing, so an unparsable reply leaves null and leads to the
				// error screen.
				StaticValues.partnersCreateCodeObj = null;
				
				try{
					StaticValues.partnersCreateCodeObj = gson.fromJson(responseString, Partners_CreateOrderByCodeResponse.class);
				}catch(Exception ex){
					
				}
				
				// Each failed check opens the error screen: no reply, then no Result, no Order, no
				// Order.Code, and a nonzero ResultCode. Result is tested for null before
				// ResultCode is read. For example, a reply with ResultCode 0 but no Order still
				// fails.
				if(StaticValues.partnersCreateCodeObj==null){
					
					dismissmProgress();
					
					// Activities are started through runOnUiThread because this code runs on the
					// worker thread.
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent i = new Intent(activity, PayMerchantErrorActivity.class);
							activity.startActivity(i);
						}
					});					
				}
				else{
					
					if(StaticValues.partnersCreateCodeObj.Result==null){
						
						dismissmProgress();

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Intent i = new Intent(activity, PayMerchantErrorActivity.class);
								activity.startActivity(i);
							}
						});
					}
					else if(StaticValues.partnersCreateCodeObj.Order == null){
						
						dismissmProgress();

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Intent i = new Intent(activity, PayMerchantErrorActivity.class);
								activity.startActivity(i);
							}
						});
					}
					
					else if(StaticValues.partnersCreateCodeObj.Order.Code == null){
						
						dismissmProgress();

						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Intent i = new Intent(activity, PayMerchantErrorActivity.class);
								activity.startActivity(i);
							}
						});
					}
					
					else if(StaticValues.partnersCreateCodeObj.Result.ResultCode!=0){
						
						dismissmProgress();
						
						activity.runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Intent i = new Intent(activity, PayMerchantErrorActivity.class);
								activity.startActivity(i);
							}
						});
					}
					else{
						
						dismissmProgress();
						
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// If AllowAdhocAmount is true, the user enters an amount first.
							// Otherwise the order goes straight to confirmation. Both screens read
							// the reply from StaticValues.
							if (StaticValues.partnersCreateCodeObj.AllowAdhocAmount) {

								Intent i = new Intent(activity, PayMerchantEnterAmountActivity.class);
								activity.startActivity(i);

							} else {
								
								Intent i = new Intent(activity, PayMerchantConfirmationActivity.class);
								activity.startActivity(i);
							}
						}
					});
					}
				}
			}
		});
		
		th.start();
	}
}
