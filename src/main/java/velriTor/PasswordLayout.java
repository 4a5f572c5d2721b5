/*
 * Wraps an inflated password field with a label, a clear icon and a warning row, and keeps their
 * look in step with the text. Typing into the field removes any error styling and shows the clear
 * icon, and emptying the field hides the icon. setError empties the field, then switches the icon
 * tint, background and text colour to the error set and shows the warning row. clearError puts
 * back the normal set. confirmLayout and header are public so callers can reach the inflated
 * button and header directly.
 */
package velriTor;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class PasswordLayout extends LinearLayout {

	TextView labelTxt, warningTxt;
	LinearLayout warningLayout, mainLayout;
	public EditText mainTxt;
	ImageView clearIcon;
	public WalletDoneBtn confirmLayout;
	public WalletHeaderView header;

	public PasswordLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wallet_password_layout, this, true);

		labelTxt=(TextView)findViewById(R.id.labelTxt);
		warningTxt=(TextView)findViewById(R.id.warningTxt);
		warningLayout=(LinearLayout)findViewById(R.id.warningLayout);
		mainTxt=(EditText)findViewById(R.id.mainTxt);
		clearIcon=(ImageView)findViewById(R.id.clearIcon);
		mainLayout=(LinearLayout)findViewById(R.id.mainPriceLayout);
		confirmLayout=(WalletDoneBtn)findViewById(R.id.confirmLayout);
		header=(WalletHeaderView)findViewById(R.id.header);


		// The warning row starts hidden, and only setError shows it.
		warningLayout.setVisibility(GONE);

		mainTxt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// When the field becomes empty, only the icon is hidden. Any other text resets the
				// error styling, so the first keystroke after setError returns the field to its
				// normal look.
				if(mainTxt.getText().toString().length()==0){
					clearIcon.setVisibility(View.GONE);
				}else{
					clearError();
					clearIcon.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		clearIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clearValue();
			}
		});
	}

	public void clearValue(){
		clearIcon.setVisibility(View.GONE);
		mainTxt.setText("");
		clearError();
	}

	public void clearError(){
		clearIcon.setColorFilter(getResources().getColor(R.color.w_mainColorNotSoDarkDark), PorterDuff.Mode.MULTIPLY);						
		mainLayout.setBackgroundResource(R.drawable.s_custom_edit_text);
		// Setting a background drawable can apply that drawable's padding to the view, so the
		// padding is forced back to zero after each swap.
		mainLayout.setPadding(0,0,0,0);
		mainTxt.setTextColor(getResources().getColor(R.color.w_mainColorDark));
		warningLayout.setVisibility(GONE);
	}

	public void setError(String errorMsg){
		// This runs first because clearValue ends with clearError, which would otherwise undo the
		// error styling applied below.
		clearValue();
		warningTxt.setText(errorMsg);
		clearIcon.setColorFilter(getResources().getColor(R.color.w_error_color), PorterDuff.Mode.MULTIPLY);						
		mainLayout.setBackgroundResource(R.drawable.custom_edit_text_error);
		mainLayout.setPadding(0,0,0,0);
		mainTxt.setTextColor(getResources().getColor(R.color.w_error_color));
		warningLayout.setVisibility(VISIBLE);
	}

	public void setValue(String n){
		mainTxt.setText(n);
	}

	public void setLabel(String n){
		labelTxt.setText(n);
	}

	public String getValue(){
		return mainTxt.getText().toString();
	}
}
