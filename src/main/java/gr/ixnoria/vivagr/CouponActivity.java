/*
 * Lets the user enter a coupon code and checks it with the server for the current order.
 * checkCoupon reads the code on the UI thread, then posts the order id, code and session token
 * from a background thread and parses the reply into CouponResponse. On success it stores the code
 * and discount in StaticValues and closes the screen; failures show a single-button dialog.
 * onCreate and onResume close the screen when the flow is no longer open, and repaint applies the
 * company theme.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import errors.ErrorsResultObj;

import helperClasses.BaseActivity;

public class CouponActivity extends BaseActivity {
	Context context;

	ImageButton backBtn;

	Thread checkCouponThread;

	Activity activity;

	EditText couponCodeTxt;

	ManagedClient couponClient;

	Gson gson;

	@Override
	protected void onResume() {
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
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Analytics are sent only outside debug mode, with the screen name chosen by category; any
		// category other than the four listed sends nothing.
		if (!StaticValues.onDebug) {
			switch (StaticValues.categoryEnum) {
			case air:
				StaticValues.sendAnalyticsView(myTracker, "Flights - Coupon");
				break;
			case ferries:
				StaticValues.sendAnalyticsView(myTracker, "Ferries - Coupon");
				break;
			case taxi:
				StaticValues.sendAnalyticsView(myTracker, "Taxi - Coupon ");
				break;
			case tickets:
				StaticValues.sendAnalyticsView(myTracker, "Events - Coupon");
				break;
			}
		}
	}

	/**
	 * The separator rule is the same as in the checkout screen: 0 hides it, 1 keeps the layout
	 * colour, and any other value is used as the colour.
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

			ImageView imageView1 = (ImageView) this
					.findViewById(R.id.imageView1);
			imageView1
					.setImageDrawable(StaticValues.companyTheme.companyTopLogo);

			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (StaticValues.mainActAlive == false) {
			StaticValues.openFlow = false;
		}
		if (StaticValues.openFlow == false) {
			finish();
		}

		if (!amIConnected())
			finish();


		setContentView(R.layout.coupon_layout);

		gson = new Gson();

		context = this;
		activity = this;

		couponCodeTxt = (EditText) this.findViewById(R.id.couponCodeTxt);

		backBtn = (ImageButton) this.findViewById(R.id.backBtn);

		// Must run after backBtn is looked up, because repaint sets that button's drawable.
		repaint();

		// The user can dismiss the progress dialog; the background request keeps running
		// regardless.
		mProgressDialog.setCancelable(true);

		couponClient = new ManagedClient(activity, "COUPONCLIENT", 40000,
				40000, 500, true);

	}

	public void submitCoupon(View v) {
		checkCoupon();
	}

	public void backBtnPressed(View v) {
		finish();
	}

	public void checkCoupon() {
		mProgressDialog.show();

		// The code is read here on the UI thread, before the worker starts, so the thread never
		// touches the view.
		final String couponCode = couponCodeTxt.getText().toString();

		// Example body: order id 0 and code ab"c give {"OrderId":0,"Coupon":"ab\"c","Token":"…"},
		// because Gson quotes and escapes the string.
		checkCouponThread = new Thread(new Runnable() {
			public void run() {
				// the coupon text is JSON-encoded so quotes in it cannot break the request body
				String env = "{\"OrderId\":" + StaticValues.checkoutOrderId
						+ ",\"Coupon\":"
						+ gson.toJson(couponCode) + ",\"Token\":" + "\""
						+ StaticValues.mySession.currentCustomer.Token
						+ "\"}";

				String responseString = dopost(couponClient,
						StaticValues.Coupon_CheckUrl, env, "application/json; charset=utf-8");
				CouponResponse response = null;
				// A parse failure leaves response null and falls into the first error branch.
				try {
					response = gson.fromJson(responseString,
							CouponResponse.class);
				} catch (Exception ex1) {

				}

				if (response == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							"Return", activity);
				} else if (response.Result == null) {
					dismissmProgress();
					singleBtnDialog(getString(R.string.UnexpectedError),
							getString(R.string.pleaseTryAgainLater),
							"Return", activity);
				} else if (response.Result.ResultCode != 0) {
					// Server error text replaces the defaults only when non-null.
					String title = getString(R.string.UnexpectedError);
					String msg = getString(R.string.pleaseTryAgainLater);
					if (response.Result.ErrorTitle != null)
						title = response.Result.ErrorTitle;
					if (response.Result.ErrorDescription != null)
						msg = response.Result.ErrorDescription;
					dismissmProgress();
					singleBtnDialog(title, msg, getString(R.string.Return),
							activity);
				} else {
					// The code stored is the one that was sent with the request.
					StaticValues.CouponCode = couponCode;
					// DiscountValue is a primitive double, so it is 0 if the reply leaves it out.
					StaticValues.couponDiscount = response.DiscountValue;

					// finish is posted to the UI thread; the stored code and discount remain in
					// StaticValues after the screen closes.
					runOnUiThread(new Runnable() {
						public void run() {
							finish();
						}
					});

				}
			}
		});
		checkCouponThread.start();

	}

	/**
	 * Gson target for the coupon reply; the SerializedName annotations tie each field to its JSON
	 * key.
	 */
	public class CouponResponse {
		@SerializedName("Result")
		public ErrorsResultObj Result;

		@SerializedName("DiscountValue")
		public double DiscountValue;
	}

}
