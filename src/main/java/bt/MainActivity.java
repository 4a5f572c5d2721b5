/*
 * Builds a decimal amount string from keypad buttons and mirrors it into an entry field.
 * numberDisplayed is the single string that every button edits, and updateTextField copies the
 * whole string to the field after each change. onCreate creates the EvvavanManager first, because
 * both the event listener and the Sale handler call into it; the listener only logs reader events.
 * On Sale, the handler prepares dialogs, picks a bonded Bluetooth device by name, asks the manager
 * to connect to it, performs P2PE key injection and then clears the amount.
 */
package bt;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.bt.R;

import java.io.InputStream;
import java.io.OutputStream;

import manager.EvvavanListener;
import manager.EvvavanManager;
import manager.EvvavanStatus;
import manager.TransactionStatus;

import evvavan.P2PEKeyInjection;
import evvavan.Transaction;

/**
 * Test screen with a numeric keypad and a Sale button that runs P2PE key injection through
 * EvvavanManager.
 */
public class MainActivity extends Activity {
	/**
	 * Both progress dialogs are rebuilt on every Sale press.
	 */
	public ProgressDialog progressDialog=null;
	public ProgressDialog barProgressDialog=null;
	int   counter;
	public AlertDialog    alertDialog = null;
	AlertDialog.Builder alertDialogBuilder=null;
	BluetoothAdapter mBluetoothAdapter=null;
	BluetoothDevice mmDevice=null;
	BluetoothSocket mmSocket=null;
	OutputStream mmOutputStream=null;
	InputStream mmInputStream=null;
	Transaction transaction=null;
	Thread workerThread=null;
	byte[] readBuffer=null;
	int readBufferPosition=0;
	volatile boolean stopWorker;
	EvvavanManager manager=null;

	Activity activity;
		AlertDialog.Builder builder = null;
	EditText myTextbox=null;
	TextView myLabel=null;
	public EditText resultView;
	
	/**
	 * Amount text that every keypad button edits. It starts empty and is reset by Clear and after
	 * each Sale.
	 */
	private String numberDisplayed = "";
	private EditText textView;
	Context           context             = this;
	BT bt_2=  BT.getBT();

	/**
	 * Update visual text field
	 */
	private void updateTextField()
	{
		// Replaces the whole field text instead of appending, so the field always equals
		// numberDisplayed.
		textView.setText(numberDisplayed);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls that follow.
        setContentView(R.layout.activity_gui);
        activity = this;
        // Has to exist before setListener and the Sale handler, which both use it.
        manager = new EvvavanManager(activity);

		textView = (EditText) this.findViewById(R.id.entry);
		
		Button button0 = (Button) findViewById(R.id.button0);
		button0.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Each digit button appends its digit. There is no length or leading-zero check,
				// so pressing 0 twice gives 00.
				numberDisplayed += "0";
				updateTextField();
			}
		});

		/**
         * Log events from the card reader
         */

        manager.setListener(new EvvavanListener() {
            // This callback and each one after it only log their name; the status is printed
            // between arrows.
            @Override
            public void onStatusChange(EvvavanManager manager, EvvavanStatus status) {
                Log.e("Status:", "----> " + status + " <----");
            }

            @Override
            public void onLineAuthData(EvvavanManager manager, byte[] data) {
                Log.e("onLineAuthData:", "onLineAuthData");
            }

            @Override
            public void didReceiveWrongPin(EvvavanManager manager, boolean lastTry) {
                Log.e("didReceiveWrongPin:", "didReceiveWrongPin");
            }

            @Override
            public void didReceiveCorrectPin(EvvavanManager manager, boolean isCorrectPin) {
                Log.e("didReceiveCorrectPin:", "didReceiveCorrectPin");
            }

            @Override
            public void didReceivePinDigit(EvvavanManager manager, int digits) {
                Log.e("didReceivePinDigit:", "didReceivePinDigit");
            }

            @Override
            public void didReceiveLastPinRetry(EvvavanManager manager, boolean isLastPinRetry) {
                Log.e("didReceiveLastPinRetry:", "didReceiveLastPinRetry");
            }

            @Override
            public void transactionCompleted(EvvavanManager manager, TransactionStatus transStatus) {
                Log.e("transactionCompleted:", "transactionCompleted");
            }

            @Override
            public void onLineAuthTransactionData(EvvavanManager manager, byte[] data, String log) {
                Log.e("onLineAuthTransactionData:", "onLineAuthTransactionData");
            }

			// The string passed to sendLogFile goes unused, because the body is empty.
			@Override
			public void sendLogFile(EvvavanManager evvavanManager, String s) {

			}
		});

		Button buttonSale = (Button) findViewById(R.id.buttonSale);
		buttonSale.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {

				System.out.println("SALE!!!!!!!!!!");

                builder = new AlertDialog.Builder(
                        activity);
                // Set title
                builder.setTitle("Your Title");
                // Set dialog message
                builder
                        .setMessage("Message here!")
                        .setCancelable(
                                false);
                // Build alert box
                alertDialog = builder.create();

                progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage("LOAD KEY ...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);

                // prepare a progress bar dialog
                barProgressDialog = new ProgressDialog(activity);
                barProgressDialog.setTitle("P2P Init ...");
                barProgressDialog.setMessage("Get file progress ...");
                barProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                barProgressDialog.setProgress(0);
                // The bar dialog counts from 0 up to a maximum of 10.
                barProgressDialog.setMax(10);
                System.out.println("!!!!! P2PEKeyInjection!!!!!");
                // The key injection runs on the link to the paired card reader, so that link is opened first.
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Looks only at bonded devices, and names that are null are skipped before
                // contains is called. If several names match, the last one the set yields is used.
                for (BluetoothDevice device : mBluetoothAdapter.getBondedDevices())
                    if (device.getName() != null && device.getName().contains("Viva"))
                        mmDevice = device;
                // When no device matched, no connect is requested, but key injection below still
                // runs.
                if (mmDevice != null)
                    manager.connectToDevice(mmDevice.getName());
                P2PEKeyInjection p2pKeyInjection = new P2PEKeyInjection(manager);
                // The amount is cleared only after perform returns.
                p2pKeyInjection.perform();


				// Clear visual field
				numberDisplayed = "";
				updateTextField();
			}
		});
		
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "1";
				updateTextField();
			}
		});
		
		Button button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "2";
				updateTextField();
			}
		});

		Button button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{

				// Besides appending 3, this button prints the external storage directory path to
				// standard output.
				System.out.println("Environment.getExternalStorageDirectory()" + Environment.getExternalStorageDirectory());
				numberDisplayed += "3";
				updateTextField();
			}
		});

		Button button4 = (Button) findViewById(R.id.button4);
		button4.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "4";
				updateTextField();
			}
		});

		Button button5 = (Button) findViewById(R.id.button5);
		button5.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "5";
				updateTextField();
			}
		});

		Button button6 = (Button) findViewById(R.id.button6);
		button6.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "6";
				updateTextField();
			}
		});

		Button button7 = (Button) findViewById(R.id.button7);
		button7.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "7";
				updateTextField();
			}
		});

		Button button8 = (Button) findViewById(R.id.button8);
		button8.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "8";
				updateTextField();
			}
		});

		Button button9 = (Button) findViewById(R.id.button9);
		button9.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				numberDisplayed += "9";
				updateTextField();
			}
		});
		
		Button button11 = (Button) findViewById(R.id.button11);
		button11.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Clear
				numberDisplayed = "";
				updateTextField();
			}
		});
		
		Button buttonDot = (Button) findViewById(R.id.buttonDot);
		buttonDot.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// A dot on an empty amount gives "0."; otherwise a dot is added only if none is
				// present, so 12 becomes 12. and a second press leaves it unchanged.
				if (numberDisplayed.equals("")) {
					numberDisplayed = "0.";
				} else {
					if (!numberDisplayed.contains("."))
						numberDisplayed += ".";
				}

				updateTextField();
			}
		});
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.my_options_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

}
