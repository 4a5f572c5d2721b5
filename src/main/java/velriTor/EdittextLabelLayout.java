/*
 * Compound text field that inflates a label, an edit box, a clear icon and a warning row into
 * itself and sets them up from the CustomEdittext XML attributes. A text watcher hides the clear
 * icon when the box is empty. Once setError has set hasError, the same watcher restores the normal
 * style on the next edit. setError and clearError swap the background, the colours and the warning
 * visibility as a pair, so the flag and the look stay in step.
 */
package velriTor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class EdittextLabelLayout extends LinearLayout {
	boolean hasError = false;
	
	TextView labelTxt;
	TextView warningTxt;
	LinearLayout warningLayout;
	public EditText mainTxt;
	ImageView clearIcon;
	LinearLayout mainLayout;
	
	public EdittextLabelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Attributes are read by raw index into the CustomEdittext styleable: 0 to 3 are strings,
		// 6 to 8 booleans and 9 an int, so these indexes must match that declaration's order.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomEdittext, 0, 0);
		
		String titleStr = attributes.getString(0);
		String errorStr = attributes.getString(1);
		String tipStr = attributes.getString(2);
		String mainStr = attributes.getString(3);
		boolean hideTitle = attributes.getBoolean(8, false);
		boolean showError = attributes.getBoolean(6, false);
		boolean isNumeric = attributes.getBoolean(7, false);
		int maxChars = attributes.getInt(9, 0);
		
		// Every needed value is copied out before this point, since a recycled TypedArray must not
		// be read.
		attributes.recycle();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// attachToRoot is true, so the inflated children belong to this layout and the
		// findViewById calls below search them.
		inflater.inflate(R.layout.wallet_edittext_with_label, this, true);
		
		labelTxt = (TextView) findViewById(R.id.labelTxt);
		warningTxt = (TextView) findViewById(R.id.warningTxt);
		warningLayout = (LinearLayout) findViewById(R.id.warningLayout);
		mainTxt = (EditText) findViewById(R.id.mainTxt);
		clearIcon = (ImageView) findViewById(R.id.clearIcon);
		mainLayout = (LinearLayout) findViewById(R.id.mainPriceLayout);
		
		warningLayout.setVisibility(View.GONE);
		
		// 0, the default when the attribute is absent, means no length limit. A value of 5
		// installs a filter capping the text at five characters, replacing any filters the
		// EditText already had.
		if (maxChars != 0) {
			InputFilter[] fArray = new InputFilter[1];
			fArray[0] = new InputFilter.LengthFilter(maxChars);
			mainTxt.setFilters(fArray);
		}

		labelTxt.setText(titleStr);
		warningTxt.setText(errorStr);
		mainTxt.setHint(tipStr);
		mainTxt.setText(mainStr);
		
		if (isNumeric) {
			// setRawInputType only changes the keyboard kind, here digits with a decimal point,
			// without adding a key listener that would block other characters.
			mainTxt.setRawInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}
		else {
			mainTxt.setRawInputType(InputType.TYPE_CLASS_TEXT);
		}
		
		if (hideTitle) {
			labelTxt.setVisibility(View.GONE);
		}
		else {
			labelTxt.setVisibility(View.VISIBLE);
		}
		
		if (showError) {
			warningLayout.setVisibility(View.VISIBLE);
		}
		else {
			warningLayout.setVisibility(View.GONE);
		}
		
		mainTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The hasError check means only the first edit after setError does the restyling.
				if (hasError) {
					clearError();
				}
				
				// The clear icon is shown only while the box holds text.
				if (mainTxt.getText().toString().length() == 0) {
					clearIcon.setVisibility(View.GONE);
				}
				else {
					clearIcon.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		clearIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clearPrice();
			}
		});
	}
	
	/**
	 * setText("") also fires the watcher, but clearError is called directly as well, so the normal
	 * style is applied whatever hasError was.
	 */
	public void clearPrice() {
		clearIcon.setVisibility(View.GONE);
		mainTxt.setText("");
		clearError();
	}
	
	public void clearError() {
		hasError = false;
		// Padding is reset after each background change because a drawable's own padding is
		// applied with it; setting zero keeps the inner spacing the same in both states.
		clearIcon.setColorFilter(getResources().getColor(R.color.w_mainColorNotSoDarkDark), PorterDuff.Mode.MULTIPLY);
		mainLayout.setBackgroundResource(R.drawable.s_custom_edit_text);
		mainLayout.setPadding(0, 0, 0, 0);
		mainTxt.setTextColor(getResources().getColor(R.color.w_mainColorDark));
		warningLayout.setVisibility(View.GONE);
	}
	
	public void setError(String errorMsg) {
		// Setting hasError here is what lets the watcher undo this style on the next edit.
		hasError = true;
		warningTxt.setText(errorMsg);
		clearIcon.setColorFilter(getResources().getColor(R.color.w_error_color), PorterDuff.Mode.MULTIPLY);
		mainLayout.setBackgroundResource(R.drawable.custom_edit_text_error);
		mainLayout.setPadding(0, 0, 0, 0);
		mainTxt.setTextColor(getResources().getColor(R.color.w_error_color_text));
		warningLayout.setVisibility(View.VISIBLE);
	}
	
	public void setValue(String value) {
		mainTxt.setText(value);
	}
	
	public void setLabel(String value) {
		labelTxt.setText(value);
	}
	
	public String getValue() {
		return mainTxt.getText().toString();
	}
}
