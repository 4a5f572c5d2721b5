/*
 * Shows a payment code and its expiry, taken from a JSON string in the launching Intent's
 * "extraPrnt" extra, and can hand the same string to a separate printing app. onResume parses the
 * extra into a Printable_GetRequest on every resume. Every exit path goes through myExit, which
 * clears the shared openFlow flag before finishing.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

import java.util.Date;

import beltaTra.Printable_GetRequest;

public class PayWithCashCodeActivity extends BaseActivity {

	Activity activity;
	
	TextView cashCodeTxt, expDateTxt;
	Intent extraIntent;
	String printDataString;
	Gson gson;
	Button printBtn;
	
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
        setContentView(R.layout.get_paymet_code_layout);
         
        cashCodeTxt = (TextView) findViewById(R.id.cashCodeTxt);
        
        expDateTxt = (TextView) findViewById(R.id.expDateTxt);
        
        printBtn = (Button) findViewById(R.id.printBtn);
        gson = new Gson();	
        activity = this;
      
	}
		
	@Override
	protected void onResume() 
	{
		extraIntent = getIntent();
		// The launching code must supply this extra as a JSON object, because rr is used below
		// without a null check.
		printDataString = extraIntent.getStringExtra("extraPrnt");
		Printable_GetRequest rr = gson.fromJson(
				printDataString, Printable_GetRequest.class);
		
    	cashCodeTxt.setText(rr.VivaPaymentsPaymentCode);
    	
    	// expires is in seconds. Multiplying by 1000L gives milliseconds as a long, for example
    	// 86400 becomes 86,400,000.
    	expDateTxt.setText(StaticValues.formattedDate(new Date(rr.expires*1000L)));
    	
    	// The button is hidden only for the text "false", ignoring case. A null or any other value
    	// shows it.
    	if (StaticValues.settings.settings.various.CodePrintEnable != null &&
				StaticValues.settings.settings.various.CodePrintEnable.equalsIgnoreCase("false"))
			printBtn.setVisibility(View.GONE);
    	else
    		printBtn.setVisibility(View.VISIBLE);
		super.onResume();
	}
	public void continueBtnPressed(View v)
	{
		myExit();
	}
	
	public void PrintBtnPressed(View v)
	{
		// finish inside myExit only schedules the close, so the launch below still runs.
		myExit();
		PackageManager packageManager = activity.getPackageManager();
		try {
		    Intent i = packageManager.getLaunchIntentForPackage("gr.ixnoria.vivaprint");
		    if (i == null) {
		        throw new PackageManager.NameNotFoundException();
		    }
		    // The unparsed JSON string is passed on as-is in "printingData".
		    i.putExtra("printingData", printDataString);
		    i.addCategory(Intent.CATEGORY_LAUNCHER);
		    activity.startActivity(i);
		} catch (PackageManager.NameNotFoundException e1) {
		    Toast.makeText(activity, "Printing App is not installed - FIXME", Toast.LENGTH_LONG).show();
		}
		catch (Exception e) { }
	}
	
	public void backBtnPressed(View v) 
	{
		myExit();
	}
	
    public void myExit() {
        // openFlow is shared, and PaoNewsActivity closes itself in onCreate and onResume while it
        // is false.
        StaticValues.openFlow = false;
        finish();
    }
  
}
