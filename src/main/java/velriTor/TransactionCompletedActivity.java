/*
 * Shows a completion screen built from up to eight optional strings: an amount, a code with its
 * label, three labels and two transfer targets. Every field starts hidden and is shown only when
 * its string is non-empty, so the caller picks the content through intent extras. The strings come
 * from the launching intent on first creation and from the saved state after recreation.
 * onSaveInstanceState writes them back under the same keys. The header's back button is hidden,
 * but its handler clears StaticValues.openFlow and then finishes.
 */
package velriTor;

import Statics.StaticValues;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

public class TransactionCompletedActivity  extends BaseActivity {
	
	WalletHeaderView header;
	TextfieldMoneyLayout mainAmountTxt;
	TextView codeTxt, transferedToTxt, transferedToTxtB, label1txt, label2txt, label3txt, labelcodeTxt;
	LinearLayout transferedToLayout;
	
	/**
	 * These strings feed both the display and the saved state. Each one stays null when its extra
	 * or key is absent.
	 */
	String mainAmountValue=null, codeString = null, label1String = null, label2String = null, label3String = null, sendTargetBString = null, sendTargetString = null, labelcodeString = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.well_done_layout);
		
		header=(WalletHeaderView) findViewById(R.id.header);
		mainAmountTxt=(TextfieldMoneyLayout) findViewById(R.id.mainAmountTxt);
		codeTxt=(TextView) findViewById(R.id.codeTxt);
		transferedToTxt=(TextView) findViewById(R.id.transferedToTxt);
		transferedToTxtB=(TextView) findViewById(R.id.transferedToTxtB);
		label1txt=(TextView) findViewById(R.id.label1txt);
		label2txt=(TextView) findViewById(R.id.label2txt);
		label3txt=(TextView) findViewById(R.id.label3txt);
		labelcodeTxt=(TextView) findViewById(R.id.labelcodeTxt);
		transferedToLayout=(LinearLayout) findViewById(R.id.transferedToLayout);
		
		// All optional views are hidden up front, so only the checks further down decide what
		// appears.
		transferedToLayout.setVisibility(View.GONE);
		
		mainAmountTxt.setVisibility(View.GONE);
		codeTxt.setVisibility(View.GONE);
		transferedToTxt.setVisibility(View.GONE);
		transferedToTxtB.setVisibility(View.GONE);
		labelcodeTxt.setVisibility(View.GONE);
		label1txt.setVisibility(View.GONE);
		label2txt.setVisibility(View.GONE);
		label3txt.setVisibility(View.GONE);
		
		header.backBtn.setVisibility(View.GONE);
		header.ssline.setVisibility(View.GONE);
		header.backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backBtnPressed(v);
			}
		});
		
		// A null bundle means a fresh start, so the content comes from the intent. Otherwise the
		// values saved in onSaveInstanceState are used, which keeps the screen's content when the
		// activity is recreated.
		if(savedInstanceState==null){
			Bundle extras = getIntent().getExtras();
			// Without extras, every string stays null and the screen shows only its fixed layout.
			if(extras !=null){
				mainAmountValue = extras.getString("mainAmountValue");
				codeString = extras.getString("codeString");
				label1String = extras.getString("label1String");
				label2String = extras.getString("label2String");
				label3String = extras.getString("label3String");
				sendTargetString = extras.getString("sendTargetString");
				sendTargetBString = extras.getString("sendTargetBString");
				labelcodeString = extras.getString("labelcodeString");
			}
		}else{
			// getSerializable reads back the strings stored with putString, and the cast restores
			// the String type.
			mainAmountValue= (String) savedInstanceState.getSerializable("mainAmountValue");
			codeString= (String) savedInstanceState.getSerializable("codeString");
			label1String= (String) savedInstanceState.getSerializable("label1String");
			label2String= (String) savedInstanceState.getSerializable("label2String");
			label3String = (String) savedInstanceState.getSerializable("label3String");
			sendTargetString = (String) savedInstanceState.getSerializable("sendTargetString");
			sendTargetBString = (String) savedInstanceState.getSerializable("sendTargetBString");
			labelcodeString = (String) savedInstanceState.getSerializable("labelcodeString");
		}
		
		if(labelcodeString!=null && !labelcodeString.equalsIgnoreCase("")){
			labelcodeTxt.setVisibility(View.VISIBLE);
			labelcodeTxt.setText(labelcodeString);
		}
		// The amount is parsed by TextfieldMoneyLayout.setValue, which reads ',' as the decimal
		// mark and drops '.'. So "12,50" shows as 12 and 50, while "12.50" shows as 1250 and 00.
		if(mainAmountValue!=null && !mainAmountValue.equalsIgnoreCase("")){
			mainAmountTxt.setVisibility(View.VISIBLE);
			mainAmountTxt.setValue(mainAmountValue);
		}
		if(codeString!=null && !codeString.equalsIgnoreCase("")){
			codeTxt.setVisibility(View.VISIBLE);
			// Html.fromHtml renders markup in the code, the labels and the targets, while
			// labelcodeString above is set as plain text.
			codeTxt.setText(Html.fromHtml(codeString));
		}
		if(label1String!=null && !label1String.equalsIgnoreCase("")){
			label1txt.setVisibility(View.VISIBLE);
			label1txt.setText(Html.fromHtml(label1String));
		}
		
		if(label2String!=null && !label2String.equalsIgnoreCase("")){
			label2txt.setVisibility(View.VISIBLE);
			label2txt.setText(Html.fromHtml(label2String));
		}
		
		if(label3String!=null && !label3String.equalsIgnoreCase("")){
			label3txt.setVisibility(View.VISIBLE);
			label3txt.setText(Html.fromHtml(label3String));
		}
		
		if(sendTargetString!=null && !sendTargetString.equalsIgnoreCase("")){
			transferedToTxt.setVisibility(View.VISIBLE);
			transferedToTxt.setText(Html.fromHtml(sendTargetString));
		}else{
			transferedToTxt.setVisibility(View.GONE);
		}
		
		if(sendTargetBString!=null && !sendTargetBString.equalsIgnoreCase("")){
			transferedToTxtB.setVisibility(View.VISIBLE);
			transferedToTxtB.setText(Html.fromHtml(sendTargetBString));
		}else{
			transferedToTxtB.setVisibility(View.GONE);
		}
		
		// The wrapping layout is shown when either target is present. The two text views inside it
		// were already toggled above.
		if((sendTargetString!=null && !sendTargetString.equalsIgnoreCase("")) ||
				(sendTargetBString!=null && !sendTargetBString.equalsIgnoreCase(""))){
			transferedToLayout.setVisibility(View.VISIBLE);
		}
	}
	
	public void backBtnPressed(View ob){
		StaticValues.openFlow=false;
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys match the ones read in onCreate. A null value is stored as null and reads
		// back as null.
		outState.putString("mainAmountValue", mainAmountValue);
		outState.putString("codeString", codeString);
		outState.putString("label1String", label1String);
		outState.putString("label2String", label2String);
		outState.putString("label3String", label3String);
		outState.putString("sendTargetString", sendTargetString);
		outState.putString("sendTargetBString", sendTargetBString);
		outState.putString("labelcodeString", labelcodeString);
	}
}
