/*
 * Amount entry field that inflates a label, an amount box with currency labels, a clear icon and a
 * warning row into itself. An input filter caps the digits after the separator at two. A text
 * watcher splits each new text into intStr and decStr, which getValue joins and parses. setError
 * and clearError recolour the background, the currency labels and the separator line together and
 * set hasError. The watcher uses that flag to drop the error style on the next edit.
 */
package velriTor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class EdittextMoneyLayout extends LinearLayout {
	boolean hasError = false;
	
	TextView labelTxt;
	TextView warningTxt;
	LinearLayout warningLayout;
	public EditText amountTxt;
	ImageView clearIcon;
	LinearLayout mainPriceLayout;
	TextView euroLabel;
	TextView euroSign;
	LinearLayout sepLine;
	/**
	 * Integer and decimal parts as last parsed by the watcher; both stay null until the text first
	 * changes.
	 */
	String intStr;
	String decStr;
	
	public EdittextMoneyLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.CustomEdittext, 0, 0);
		
		String titleStr = attributes.getString(0);
		String errorStr = attributes.getString(1);
		boolean hideTitle = attributes.getBoolean(8, false);
		boolean showError = attributes.getBoolean(6, false);
		
		attributes.recycle();
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wallet_price_edittext, this, true);
		
		labelTxt = (TextView) findViewById(R.id.labelTxt);
		warningTxt = (TextView) findViewById(R.id.warningTxt);
		warningLayout = (LinearLayout) findViewById(R.id.warningLayout);
		amountTxt = (EditText) findViewById(R.id.amountTxt);
		clearIcon = (ImageView) findViewById(R.id.clearIcon);
		mainPriceLayout = (LinearLayout) findViewById(R.id.mainPriceLayout);
		euroLabel = (TextView) findViewById(R.id.euroLabel);
		euroSign = (TextView) findViewById(R.id.euroSign);
		sepLine = (LinearLayout) findViewById(R.id.sepLine);
		
		warningLayout.setVisibility(View.GONE);

		labelTxt.setText(titleStr);
		warningTxt.setText(errorStr);
		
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
		amountTxt.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2) });
		amountTxt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (hasError) {
					clearError();
				}
				// Commas become dots so either separator splits the same way. For example,
				// "1234567,891" splits into "1234567" and "891", giving intStr "123456" (its first
				// six characters) and decStr "89", while the box text itself is not shortened.
				String amStr = amountTxt.getText().toString().replace(',', '.');
				if (amStr.length() > 0) {
					clearIcon.setVisibility(View.VISIBLE);
					String[] strs = amStr.split("\\.");
					// A text of only separators, such as ".", splits to an empty array because
					// trailing empty strings are dropped, which gives 0.00.
					if (strs == null || strs.length == 0) {
						intStr = "0";
						decStr = "00";
					}
					else {
						// A leading separator, as in ".5", leaves an empty first part, so intStr
						// is "0" and getValue gives 0.5.
						if (strs[0] == null || strs[0].length() == 0) {
							intStr = "0";
						}
						else if (strs[0] != null && strs[0].length() > 0 && strs[0].length() < 7) {
							intStr = strs[0];
						}
						else {
							intStr = strs[0].substring(0, 6);
						}
						 
						// "12." splits to just "12", so decStr falls back to "00", while a single
						// digit such as "5" is kept as is and read as .5.
						if (strs.length == 1 || strs[1] == null || strs[1].length() == 0) {
							decStr = "00";
						}
						else if (strs[1] != null && strs[1].length() > 0 && strs[1].length() < 2) {
							decStr = strs[1];
						}
						else {
							decStr = strs[1].substring(0, 2);
						}
					}
				}
				else {
					clearIcon.setVisibility(View.GONE);
					// Empty text gives "00" and "00", which getValue parses as 0.0.
					intStr = "00";
					decStr = "00";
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
	
	public void clearPrice() {
		clearIcon.setVisibility(View.GONE);
		// setText("") fires the watcher, which hides the icon and resets intStr and decStr to
		// "00"; clearError then applies the normal style whatever hasError was.
		amountTxt.setText("");
		clearError();
	}
	
	public void setLabel(String label) {
		labelTxt.setText(label);
	}
	
	public void clearError() {
		hasError = false;
		// Restores the normal colours on the background, both currency labels and the separator
		// line; setError changes the same views, so a view styled in one should be handled in the
		// other.
		clearIcon.setColorFilter(getResources().getColor(R.color.w_mainColorNotSoDarkDark), PorterDuff.Mode.MULTIPLY);
		mainPriceLayout.setBackgroundResource(R.drawable.s_custom_edit_text);
		euroLabel.setTextColor(getResources().getColor(R.color.w_mainColorDark));
		euroSign.setTextColor(getResources().getColor(R.color.w_mainColorDark));
		sepLine.setBackgroundResource(R.color.w_mainColorNotSoDarkDark);
		warningLayout.setVisibility(View.GONE);
	}
	
	public void setError(String errorMsg) {
		hasError = true;
		warningTxt.setText(errorMsg);
		clearIcon.setColorFilter(getResources().getColor(R.color.w_error_color), PorterDuff.Mode.MULTIPLY);
		mainPriceLayout.setBackgroundResource(R.drawable.custom_edit_text_error);
		warningLayout.setVisibility(View.VISIBLE);
		euroLabel.setTextColor(getResources().getColor(R.color.w_error_color));
		euroSign.setTextColor(getResources().getColor(R.color.w_error_color));
		sepLine.setBackgroundResource(R.color.w_error_color);
	}
	
	public void setValue(double value) {
		// "" + value uses Double.toString, so 12.5 becomes "12.5"; the watcher then sets intStr
		// "12" and decStr "5", and getValue returns 12.5.
		amountTxt.setText("" + value);
	}
	
	public double getValue() {
		double result = 0;
		// Any parse failure is swallowed and leaves 0. This includes the "null.null" string built
		// before the first text change.
		try {
			result = Double.parseDouble(intStr + "." + decStr);
		}
		catch (Exception e) {}
		return result;
	}
	
	public class DecimalDigitsInputFilter implements InputFilter {

	    private final int decimalDigits;

	    /**
	     * Constructor.
	     * 
	     * @param decimalDigits maximum decimal digits
	     */
	    public DecimalDigitsInputFilter(int decimalDigits) {
	        this.decimalDigits = decimalDigits;
	    }

	    /**
	     * Returning null keeps the typed source unchanged and returning "" drops it, per the
	     * InputFilter contract.
	     */
	    @Override
	    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
	            int dend) {

	        // Finds the first dot or comma in the current text before this edit; -1 means there is
	        // none, and then any input is accepted.
	        int dotPos = -1;
	        int len = dest.length();
	        for (int i = 0; i < len; i++) {
	            char c = dest.charAt(i);
	            if (c == '.' || c == ',') {
	                dotPos = i;
	                break;
	            }
	        }
	        if (dotPos >= 0) {

	            // protects against many dots
	            if (source.toString().equals(".") || source.toString().equals(","))
	                return "";

	            // if the text is entered before the dot
	            if (dend <= dotPos)
	                return null;

	            // With decimalDigits 2 and text "3.45", dotPos is 1 and len is 4, so 4 - 1 = 3 > 2
	            // and further input after the dot is dropped. With "3.4" the result is 2, which
	            // still allows one more digit.
	            if (len - dotPos > decimalDigits)
	                return "";
	        }

	        return null;
	    }

	}
}
