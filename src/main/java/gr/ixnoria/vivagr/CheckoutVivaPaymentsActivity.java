/*
 * A checkout screen that resets the static coupon and order state, looks up its price and
 * description views, and applies the company theme when one is set. onResume closes it once the
 * flow is no longer open, and both the on-screen back button and the system back key finish it.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import helperClasses.BaseActivity;

public class CheckoutVivaPaymentsActivity extends BaseActivity {

	TextView merchantnameTxt;
	TextView descriptionTxt;
	TextView coinSymbolTxt;
	TextView priceIntTxt;
	TextView priceDecTxt;

	ImageView backBtn;

	Activity activity;

	Gson gson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viva_payments_checkout_layout);

		activity = this;

		// Coupon code, discount and order id are cleared each time this screen is created, so
		// values from an earlier checkout do not carry over.
		StaticValues.CouponCode = "";
		StaticValues.couponDiscount = 0;
		StaticValues.checkoutOrderId = 0;

		gson = new Gson();

		backBtn = (ImageView) findViewById(R.id.backBtn);

		merchantnameTxt = (TextView) findViewById(R.id.merchantnameTxt);
		descriptionTxt = (TextView) findViewById(R.id.descriptionTxt);
		coinSymbolTxt = (TextView) findViewById(R.id.coinSymbolTxt);
		priceIntTxt = (TextView) findViewById(R.id.priceIntTxt);
		priceDecTxt = (TextView) findViewById(R.id.priceDecTxt);

		repaint();
	}

	/**
	 * Does nothing without a theme. A header_Seperator_Line of 0 hides the separator, 1 shows it
	 * with the layout's own colour, and any other value, such as a colour int, becomes its
	 * background.
	 */
	public void repaint() {
		if (StaticValues.companyTheme != null) {
			LinearLayout lineSeperator = (LinearLayout) this
					.findViewById(R.id.lineSeperator);

			RelativeLayout tabBar = (RelativeLayout) this
					.findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);

			if (StaticValues.companyTheme.header_Seperator_Line != 0) {
				lineSeperator.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme.header_Seperator_Line == 1) {
					// do nothing
				} else {
					lineSeperator
							.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}

			} else {
				lineSeperator.setVisibility(View.GONE);
			}

			TextView title = (TextView) this.findViewById(R.id.Title);
			title.setTextColor(StaticValues.companyTheme.headerTextColor);

			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// A main activity that is no longer alive clears openFlow, and a cleared openFlow closes
		// the screen.
		if (StaticValues.mainActAlive == false) {
			StaticValues.openFlow = false;
		}
		if (StaticValues.openFlow == false) {
			finish();
		}
		if (StaticValues.companyTheme == null) {
			com.facebook.Settings.publishInstallAsync(this,
					StaticValues.fbKey);
		}
	}

	public void myExit() {
		finish();
	}

	public void backBtnPressed(View v) {
		myExit();
	}

	/**
	 * backBtnPressed finishes the activity, and super.onBackPressed then runs the default back
	 * handling as well.
	 */
	public void onBackPressed() {
		backBtnPressed(null);
		super.onBackPressed();
	}

	public void continuePay(View v) {

	}
}
