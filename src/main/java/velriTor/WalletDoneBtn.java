/*
 * A button-like bar with a title and an icon whose colours switch between an enabled and a
 * disabled look. The title text and text colour come from WalletHeaderAttrs indices 0 and 2, with
 * the colour defaulting to white. The icon comes from BtnIcon index 0 and defaults to a
 * transparent drawable. The inflated background is saved so that setEnabled(true) can restore it
 * after the disabled colour has replaced it.
 */
package velriTor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class WalletDoneBtn extends LinearLayout{

	TextView titleTxt;
	int textColor;
	String titleText;

	LinearLayout mainLayout;
	public ImageView icon;
	private Drawable mainBackground;
	
	WalletDoneBtn me = this;
	
	public WalletDoneBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a 	= context.obtainStyledAttributes(attrs, R.styleable.WalletHeaderAttrs, 0, 0);
		titleText 		= a.getString(0);
		textColor		= a.getColor(2, getResources().getColor(R.color.white));
		a.recycle();

		TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.BtnIcon, 0, 0);
		int iconres	= b.getResourceId(0, R.drawable.transparent);
		b.recycle();

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wallet_bottom_done_btn, this, true);
		
		mainLayout=(LinearLayout)findViewById(R.id.continueLayout);
		titleTxt=(TextView)findViewById(R.id.continueTxt);
		icon=(ImageView)findViewById(R.id.icon);
		
		titleTxt.setTextColor(textColor);
		titleTxt.setText(titleText);
		icon.setImageDrawable(getResources().getDrawable(iconres));
		// This is captured before the disabled branch below, which would otherwise overwrite the
		// background and leave nothing to restore.
		mainBackground = mainLayout.getBackground();
		
		
		// If the view is already disabled at construction, it gets the disabled look. When
		// enabled, the inflated background is kept and only the icon is tinted.
		if(!me.isEnabled()){
			mainLayout.setBackgroundColor(getResources().getColor(R.color.w_orange_alpha));
			icon.setBackgroundColor(getResources().getColor(R.color.w_orangeLight_alpha));
		}else{
			icon.setBackgroundColor(getResources().getColor(R.color.w_orangeLight));
		}
	}

	@Override
	public void setEnabled(boolean stat){
		// super runs first so that isEnabled matches the colours applied next.
		super.setEnabled(stat);
		if(!stat){
			mainLayout.setBackgroundColor(getResources().getColor(R.color.w_orange_alpha));
			icon.setBackgroundColor(getResources().getColor(R.color.w_orangeLight_alpha));
		}else{
			mainLayout.setBackgroundDrawable(mainBackground);
			icon.setBackgroundColor(getResources().getColor(R.color.w_orangeLight));
		}
	}
}
