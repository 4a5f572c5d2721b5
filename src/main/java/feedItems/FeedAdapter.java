/*
 * Renders one mixed list of general feed posts, orders, payments and wallet transactions into a
 * single shared row layout, and wires each row's buttons to payment, printing, details, SMS and
 * cancellation actions. getView inflates a row once, caches its child views in a ViewHolder, then
 * dispatches on FeedItem.itemType to one render method, which shows one child of the row's
 * ViewFlipper and fills it. The pay methods copy the chosen order's data into StaticValues fields
 * and only then start a checkout activity, so those fields must be set before startActivity.
 * Cancelling an order runs a network call on a worker thread through dopost, and results come back
 * through singleBtnDialog, which posts its work to the UI thread.
 */
package feedItems;

import ZenreLio.TextViewFixTouchConsume;

import Statics.StaticValues;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;

import errors.ErrorsResultObj;

import gr.ixnoria.vivagr.CheckoutActivity;
import gr.ixnoria.vivagr.CheckoutMobileTopUpActivity;
import gr.ixnoria.vivagr.DrawableManager;
import gr.ixnoria.vivagr.MainActivity;
import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.PayWithCashCodeActivity;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.TaxiIncomingActivity;
import gr.ixnoria.vivagr.VivaPlacesActivity;
import gr.ixnoria.vivagr.WalletItemCategory;
import gr.ixnoria.vivagr.WebViewActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import beltaTra.Printable_GetRequest;

/**
 * Backed by the list given to the constructor. Every render method and click listener reads
 * objects.get(position) when it runs, not a copy made at bind time. A listener therefore acts on
 * whatever item sits at that index when the button is tapped. Rows are recycled across item types,
 * so each render method must itself set the visibility, text and listeners of every view it uses.
 */
public class FeedAdapter extends ArrayAdapter<FeedItem> {

	/**
	 * Used for most timestamps in rows and as the fallback event date. The constructor fixes it to
	 * UTC, so the same epoch value prints the same wall-clock text whatever the device's zone is.
	 */
	SimpleDateFormat dateTimeformat = new SimpleDateFormat("dd/MM/yyyy, HH:mm", Locale.getDefault());
	/**
	 * Same pattern as dateTimeformat but left in the device's default time zone. Only
	 * renderWalletTransaction uses it, so wallet transaction times show local time while the other
	 * rows show UTC.
	 */
	SimpleDateFormat dateTimeformatTransaction = new SimpleDateFormat("dd/MM/yyyy, HH:mm", Locale.getDefault());
	/**
	 * Date-only pattern in UTC, used for flight departure and return dates in the row.
	 */
	SimpleDateFormat dateformat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
	/**
	 * Long weekday, day and month pattern in UTC. The pay methods write its output into
	 * StaticValues.mainFirstDetails and secondaryFirstDetails for the checkout summary.
	 */
	SimpleDateFormat dateOfMonthF = new SimpleDateFormat("EEEE dd MMMM, yyyy", Locale.getDefault());
	/**
	 * Hour and minute pattern in UTC. The pay methods join its output with city names, port names
	 * or regions to build the checkout summary lines.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
	/**
	 * Result of the most recent amIConnected call, rewritten on every call. It is true only when
	 * the active network reported isConnected.
	 */
	public boolean OnlineStatus;
	/**
	 * HTTP client that deleteOrder's worker thread passes to dopost when it posts the cancellation
	 * status.
	 */
	ManagedClient updateStatusClient;
	/**
	 * Host activity, used for resources, intents and dialogs. deleteOrder casts it to
	 * MainActivity, so order cancellation needs the adapter to be created by a MainActivity.
	 */
	Activity activity;
	Gson gson;
	/**
	 * The same list instance handed to ArrayAdapter's constructor. It is kept so the render code
	 * can read item fields directly by position.
	 */
	List<FeedItem> objects;
	/**
	 * Single dialog slot shared by singleBtnDialog. A new message dismisses the dialog held here
	 * before replacing it, so messages replace one another instead of stacking up.
	 */
	Dialog dialog;
	/**
	 * Reference to the most recent cancellation worker. A second cancellation overwrites it
	 * without waiting for the first one.
	 */
	Thread deleteOrderThread;

	/**
	 * Stores the list and activity, sets the time zones of the shared formats, and creates the
	 * status-update client, the Gson instance and a DrawableManager. The layout id passed to super
	 * is the same one that getView inflates.
	 */
	public FeedAdapter(Activity context, List<FeedItem> objects) {
		super(context, R.layout.single_feed_item, objects);
		this.objects = objects;
		this.activity = context;

		dateTimeformatTransaction.setTimeZone(TimeZone.getDefault());

		// UTC is applied to four of the five shared formats. Only the transaction format keeps the
		// default zone set just above, which is the one difference between the two formats that
		// share the same pattern.
		dateTimeformat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateOfMonthF.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		dateformat.setTimeZone(TimeZone.getTimeZone("UTC"));

		updateStatusClient = new ManagedClient(
				context,
				"UPDATESTATUSCLIENT",
				30000,
				30000,
				1000,
				true);
		gson = new Gson();

		bm = new DrawableManager();
	}

	public DrawableManager bm;

	/**
	 * Implements the view-holder pattern. A null convertView means a new row: it is inflated, its
	 * child views are looked up once and stored as the row's tag. A recycled row reuses that tag,
	 * so findViewById runs only once per row. The render method chosen next must reset anything a
	 * previous item left on the recycled row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {

			LayoutInflater inflater = activity.getLayoutInflater();
			// The row is inflated with no parent, so the list does not apply the root element's
			// layout params to it.
			rowView = inflater.inflate(R.layout.single_feed_item, null);
			// configure view holder
			final ViewHolder viewHolder = new ViewHolder();

			viewHolder.imageType = (ImageView) rowView.findViewById(R.id.imageType);
			viewHolder.feedTitleTxt = (TextView) rowView.findViewById(R.id.feedTitleTxt);
			viewHolder.feedDateTxt = (TextView) rowView.findViewById(R.id.feedDateTxt);
			viewHolder.feedStatusTxt = (TextView) rowView.findViewById(R.id.feedStatusTxt);
			viewHolder.deleteBtn = (ImageButton) rowView.findViewById(R.id.deleteBtn);

			viewHolder.flipper = (ViewFlipper) rowView.findViewById(R.id.flipper);

			viewHolder.expirationDateLabel = (TextView) rowView.findViewById(R.id.expirationDateLabel);

			viewHolder.generalFeedImg = (ScaleImageView) rowView.findViewById(R.id.generalFeedImg);

			viewHolder.subheaderLayout = (RelativeLayout) rowView.findViewById(R.id.subheaderLayout);
			viewHolder.generalFeedSubHeader = (TextView) rowView.findViewById(R.id.generalFeedSubHeader);

			viewHolder.generalFeedPriceLayout = (RelativeLayout) rowView.findViewById(R.id.generalFeedPriceLayout);
			viewHolder.generalFeedPriceTxt = (TextView) rowView.findViewById(R.id.generalFeedPriceTxt);

			viewHolder.generalFeedDescription = (TextViewFixTouchConsume) rowView.findViewById(R.id.generalFeedDescription);
			viewHolder.generalFeedFooterLayout = (RelativeLayout) rowView.findViewById(R.id.generalFeedFooterLayout);

			viewHolder.flightsPrice = (TextView) rowView.findViewById(R.id.flightsPrice);
			viewHolder.fromAirportTxt = (TextView) rowView.findViewById(R.id.fromAirportTxt);
			viewHolder.flightsFromDateTxt = (TextView) rowView.findViewById(R.id.flightsFromDateTxt);
			viewHolder.flightsReturnDate = (TextView) rowView.findViewById(R.id.flightsReturnDate);
			viewHolder.toAirportTxt = (TextView) rowView.findViewById(R.id.toAirportTxt);
			viewHolder.roundTripImg = (ImageView) rowView.findViewById(R.id.roundTripImg);
			viewHolder.airDetailsBtn = (Button) rowView.findViewById(R.id.airDetailsBtn);
			viewHolder.vivaPlacesFlightsBtn = (Button) rowView.findViewById(R.id.vivaPlacesFlightsBtn);

			viewHolder.ferriesPriceTxt = (TextView) rowView.findViewById(R.id.ferriesPriceTxt);
			viewHolder.fromPortTxt = (TextView) rowView.findViewById(R.id.fromPortTxt);
			viewHolder.ferriesFromDateTxt = (TextView) rowView.findViewById(R.id.ferriesFromDateTxt);
			viewHolder.ferriesReturnDate = (TextView) rowView.findViewById(R.id.ferriesReturnDate);
			viewHolder.toPortTxt = (TextView) rowView.findViewById(R.id.toPortTxt);
			viewHolder.roundTripFerriesImg = (ImageView) rowView.findViewById(R.id.roundTripFerriesImg);
			viewHolder.ferriesDetailsBtn = (Button) rowView.findViewById(R.id.ferriesDetailsBtn);
			viewHolder.vivaPlacesFerriesBtn = (Button) rowView.findViewById(R.id.vivaPlacesFerriesBtn);

			viewHolder.taxiPrice = (TextView) rowView.findViewById(R.id.taxiPrice);
			viewHolder.taxiFromTitle = (TextView) rowView.findViewById(R.id.taxiFromTitle);
			viewHolder.taxiFromAddress = (TextView) rowView.findViewById(R.id.taxiFromAddress);
			viewHolder.taxiToTitle = (TextView) rowView.findViewById(R.id.taxiToTitle);
			viewHolder.taxiToAddress = (TextView) rowView.findViewById(R.id.taxiToAddress);
			viewHolder.taxiDetailsBtn = (Button) rowView.findViewById(R.id.taxiDetailsBtn);

			viewHolder.rendezvousTxt = (TextView) rowView.findViewById(R.id.rendezvousTxt);

			viewHolder.taxiStopTitle = (TextView) rowView.findViewById(R.id.taxiStopTitle);
			viewHolder.taxiStopAddress = (TextView) rowView.findViewById(R.id.taxiStopAddress);

			viewHolder.stopRow = (TableRow) rowView.findViewById(R.id.stopRow);
			viewHolder.taxiToRow = (TableRow) rowView.findViewById(R.id.taxiToRow);

			viewHolder.eventsPriceTxt = (TextView) rowView.findViewById(R.id.eventsPriceTxt);
			viewHolder.eventsFeedTitle = (TextView) rowView.findViewById(R.id.eventsFeedTitle);
			viewHolder.eventFeedDate = (TextView) rowView.findViewById(R.id.eventFeedDate);
			viewHolder.eventsFeedVenueTxt = (TextView) rowView.findViewById(R.id.eventsFeedVenueTxt);
			viewHolder.eventsDetailsBtn = (Button) rowView.findViewById(R.id.eventsDetailsBtn);
			viewHolder.vivaPlacesEventsBtn = (Button) rowView.findViewById(R.id.vivaPlacesEventsBtn);

			viewHolder.refillPriceTxt = (TextView) rowView.findViewById(R.id.refillPriceTxt);
			viewHolder.topUpCodeTxt = (TextView) rowView.findViewById(R.id.topUpCodeTxt);
			viewHolder.MobileCarrierTxt = (TextView) rowView.findViewById(R.id.MobileCarrierTxt);
			viewHolder.refillMyPhoneBtn = (Button) rowView.findViewById(R.id.refillMyPhoneBtn);
			viewHolder.sendToFriendBtn = (Button) rowView.findViewById(R.id.sendToFriendBtn);

			viewHolder.resellerDetailsBtn = (Button) rowView.findViewById(R.id.resellerDetailsBtn);
			viewHolder.resellerPrintBtn = (Button) rowView.findViewById(R.id.resellerPrintBtn);
			viewHolder.resellerFeedPriceTxt = (TextView) rowView.findViewById(R.id.resellerFeedPriceTxt);
			viewHolder.resellerFeedItemDescription = (TextView) rowView.findViewById(R.id.resellerFeedItemDescription);
			viewHolder.resellerBottomLayout = (RelativeLayout) rowView.findViewById(R.id.resellerBottomLayout);

			// store the holder with the view.
			rowView.setTag(viewHolder);

			// The theme price color is applied only when a row is first inflated, so it stays on
			// that row through every later reuse. renderFeedItem never resets this text color.
			if (StaticValues.companyTheme != null) {
				viewHolder.generalFeedPriceTxt.setTextColor(StaticValues.companyTheme.priceColor);
			}
		}

		// For a new row this is the holder stored just above; for a recycled row it is the holder
		// stored when the row was first inflated.
		ViewHolder holder = (ViewHolder) rowView.getTag();

		// item types: 0 feed item, 1 order, 2 payment, 3 hack, 4 wallet transaction,
		// 6 payment transaction, 7 customer payment transaction
		if (holder != null) {
			// Dispatch on itemType. Value 5 and any value not listed here match no branch, so the
			// row is returned as inflated, or as last rendered for some other item.
			if (objects.get(position).itemType == 0) {
				renderFeedItem(holder, position, convertView);
			}
			else if (objects.get(position).itemType == 1) {
				renderOrderItem(holder, position);
			}
			else if (objects.get(position).itemType == 2) {
				renderPayment(holder, position);
			}
			else if (objects.get(position).itemType == 3) {
				renderHack(holder, position);
			}
			else if (objects.get(position).itemType == 4) {
				renderWalletTransaction(holder, position);
			}
			else if (objects.get(position).itemType == 6) {
				renderPaymentTransaction(holder, position);
			}
			else if (objects.get(position).itemType == 7) {
				renderCustomerPaymentTransaction(holder, position);
			}
		}
		else {
			if (objects.get(position).itemType == 0) {
				renderFeedItem(holder, position, convertView);
			}
			else if (objects.get(position).itemType == 1) {
				renderOrderItem(holder, position);
			}
			else if (objects.get(position).itemType == 2) {
				renderPayment(holder, position);
			}
			else if (objects.get(position).itemType == 3) {
				renderHack(holder, position);
			}
			else if (objects.get(position).itemType == 4) {
				renderWalletTransaction(holder, position);
			}
			else if (objects.get(position).itemType == 6) {
				renderPaymentTransaction(holder, position);
			}
			else if (objects.get(position).itemType == 7) {
				renderCustomerPaymentTransaction(holder, position);
			}
		}

		return rowView;
	}

	/**
	 * Builds the description of a customer-to-merchant payment from the feedCustomerPayment string
	 * resource. AMOUNT_STR becomes the formatted amount followed by the coin symbol. MERCHANT_STR
	 * becomes the company name, or empty text when that is null. REF_STR becomes the reference
	 * number. replace works on literal text, so the values are inserted exactly as they are. Any
	 * exception while filling the template leaves the result as an empty string.
	 */
	String makeCustomerPaymentString(int position) {

		double am = (objects.get(position).payMerchant_order.Amount);

		String amstr = StaticValues.doubleToStringFormated(am) + activity.getString(R.string.coinSymbol);

		String string = activity.getResources().getString(R.string.feedCustomerPayment);

		String result = "";
		try {
			result = string
					.replace("AMOUNT_STR", amstr)
					.replace("MERCHANT_STR", objects.get(position).payMerchant_order.CompanyName == null ? "" : objects.get(position).payMerchant_order.CompanyName)
					.replace("REF_STR", objects.get(position).payMerchant_order.ReferenceNumber + "");
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Fills the feedCardToWalletPayment template with the amount and the card BIN. replaceAll
	 * reads the token as a regex and the replacement as a pattern in which $ and backslash are
	 * special characters. If CreditCardBIN is null, or a replacement cannot be parsed, an
	 * exception is thrown inside the try and the method returns an empty string. Here, as in the
	 * other description, the symbol follows the amount; the price fields put it first.
	 */
	String makePaymentString(int position) {

		double am = (objects.get(position).merchantPayment.Amount);

		String amstr = StaticValues.doubleToStringFormated(am) + activity.getString(R.string.coinSymbol);

		String string = activity.getResources().getString(R.string.feedCardToWalletPayment);

		String result = "";
		try {
			result = string
					.replaceAll("AMOUNT_STR", amstr)
					.replaceAll("CARD_STR", objects.get(position).merchantPayment.CreditCardBIN);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * Shows a card-to-wallet payment (itemType 6) in flipper child 6, the compact layout that
	 * itemTypes 2, 3, 4, 6 and 7 and reseller event orders share. The reseller buttons are hidden
	 * and their listeners cleared. Without that, a recycled reseller row could still fire a print
	 * or details action for another item.
	 */
	public void renderPaymentTransaction(ViewHolder holder, int position) {
		holder.flipper.setDisplayedChild(6);
		holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.pay_in_feed_icon));
		double am = objects.get(position).merchantPayment.Amount;

		holder.feedDateTxt.setVisibility(View.VISIBLE);
		// LTransactionDate is in seconds, but SimpleDateFormat expects milliseconds, hence the
		// factor of 1000. The long literal makes the multiplication happen in long arithmetic. For
		// example, 2000000000 seconds becomes 2000000000000 ms instead of overflowing an int.
		holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).merchantPayment.LTransactionDate * 1000L));
		holder.resellerFeedItemDescription.setText(makePaymentString(position));

		holder.resellerDetailsBtn.setVisibility(View.GONE);
		holder.deleteBtn.setVisibility(View.GONE);
		holder.feedStatusTxt.setVisibility(View.GONE);
		holder.expirationDateLabel.setVisibility(View.GONE);

		holder.resellerDetailsBtn.setOnClickListener(null);
		// INVISIBLE hides the print button but keeps its space in the layout. The details button
		// is set to GONE, which removes its space too.
		holder.resellerPrintBtn.setVisibility(View.INVISIBLE);
		holder.resellerBottomLayout.setVisibility(View.GONE);
		holder.resellerPrintBtn.setOnClickListener(null);
		holder.feedTitleTxt.setText(activity.getString(R.string.Payment));
		holder.resellerFeedPriceTxt.setText(activity.getString(R.string.coinSymbol)
				+ StaticValues.doubleToStringFormated(am));
		// The price color is set on every bind because this text view is shared by several item
		// types and by reseller event rows.
		holder.resellerFeedPriceTxt.setTextColor(activity.getResources().getColor(R.color.a_green));

	}

	/**
	 * Uses the same compact layout and the same resets as renderPaymentTransaction. It reads
	 * payMerchant_order instead of merchantPayment, shows the QR-code icon and the
	 * merchant-payment title, and builds its description with makeCustomerPaymentString.
	 */
	public void renderCustomerPaymentTransaction(ViewHolder holder, int position) {
		holder.flipper.setDisplayedChild(6);
		holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_feed_qr_code));
		double am = objects.get(position).payMerchant_order.Amount;

		holder.feedDateTxt.setVisibility(View.VISIBLE);
		holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).payMerchant_order.LTransactionDate * 1000L));
		holder.resellerFeedItemDescription.setText(makeCustomerPaymentString(position));

		holder.resellerDetailsBtn.setVisibility(View.GONE);
		holder.deleteBtn.setVisibility(View.GONE);
		holder.feedStatusTxt.setVisibility(View.GONE);
		holder.expirationDateLabel.setVisibility(View.GONE);

		holder.resellerDetailsBtn.setOnClickListener(null);
		holder.resellerPrintBtn.setVisibility(View.INVISIBLE);
		holder.resellerBottomLayout.setVisibility(View.GONE);
		holder.resellerPrintBtn.setOnClickListener(null);
		holder.feedTitleTxt.setText(activity.getString(R.string.MoneyOutMerchantPayment));
		holder.resellerFeedPriceTxt.setText(activity.getString(R.string.coinSymbol)
				+ StaticValues.doubleToStringFormated(am));
		holder.resellerFeedPriceTxt.setTextColor(activity.getResources().getColor(R.color.a_green));

	}

	/**
	 * Loads the transaction image from HiResImageUrl with Picasso and formats ItemDateTicks in the
	 * device's zone. MainText and Title1 are HTML and go through Html.fromHtml. Only the MainText
	 * call is inside a try; if it fails, the description keeps the text it already had. The price
	 * is cleared because wallet transactions show no amount here.
	 */
	public void renderWalletTransaction(ViewHolder holder, int position) {
		holder.flipper.setDisplayedChild(6);

		Picasso.with(activity).load(objects.get(position).walletTransaction.HiResImageUrl).into(holder.imageType);

		holder.feedDateTxt.setVisibility(View.VISIBLE);
		holder.feedDateTxt.setText(dateTimeformatTransaction.format(objects.get(position).walletTransaction.ItemDateTicks * 1000L));
		try {
			holder.resellerFeedItemDescription.setText(Html.fromHtml(objects.get(position).walletTransaction.MainText));
		} catch (Exception e) {

		}

		holder.resellerDetailsBtn.setVisibility(View.GONE);
		holder.deleteBtn.setVisibility(View.GONE);
		holder.feedStatusTxt.setVisibility(View.GONE);
		holder.expirationDateLabel.setVisibility(View.GONE);

		holder.resellerDetailsBtn.setOnClickListener(null);
		holder.resellerPrintBtn.setVisibility(View.INVISIBLE);
		holder.resellerBottomLayout.setVisibility(View.GONE);
		holder.resellerPrintBtn.setOnClickListener(null);
		holder.feedTitleTxt.setText(Html.fromHtml(objects.get(position).walletTransaction.Title1));
		holder.resellerFeedPriceTxt.setText("");
	}

	/**
	 * Renders itemType 3 with the same content as renderPayment: amount, Payment title,
	 * transaction date, description and a green Complete badge. Unlike renderPayment, it does not
	 * show the bottom layout and attaches no print listener. The print button is only made
	 * INVISIBLE.
	 */
	public void renderHack(ViewHolder holder, int position) {
		holder.flipper.setDisplayedChild(6);

		holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_wallet_right));
		holder.resellerFeedPriceTxt.setText(activity.getResources().getString(R.string.coinSymbol)
				+ StaticValues.doubleToStringFormated(objects.get(position).payment.Amount));
		holder.feedTitleTxt.setText(activity.getString(R.string.Payment));
		holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).payment.LTransactionDate * 1000L));
		holder.resellerFeedItemDescription.setText(objects.get(position).payment.Description);
		holder.resellerDetailsBtn.setVisibility(View.GONE);
		holder.deleteBtn.setVisibility(View.GONE);
		holder.feedStatusTxt.setVisibility(View.GONE);
		holder.feedStatusTxt.setVisibility(View.VISIBLE);
		holder.feedStatusTxt.setText(activity.getString(R.string.Complete));
		holder.feedStatusTxt.setTextColor(Color.WHITE);
		holder.expirationDateLabel.setVisibility(View.GONE);
		holder.feedStatusTxt.setBackgroundColor(activity.getResources().getColor(R.color.a_green));
		holder.resellerPrintBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Renders itemType 2 in the compact layout with a Complete badge, a visible bottom layout and
	 * a print button. The print listener captures position and builds the print payload from the
	 * list only when tapped.
	 */
	public void renderPayment(ViewHolder holder, final int position) {
		holder.flipper.setDisplayedChild(6);
		holder.feedDateTxt.setVisibility(View.VISIBLE);
		holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_wallet_right));
		holder.resellerFeedPriceTxt.setText(activity.getResources().getString(R.string.coinSymbol)
				+ StaticValues.doubleToStringFormated(objects.get(position).payment.Amount));
		holder.feedTitleTxt.setText(activity.getString(R.string.Payment));
		holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).payment.LTransactionDate * 1000L));
		holder.resellerFeedItemDescription.setText(objects.get(position).payment.Description);
		holder.resellerDetailsBtn.setVisibility(View.GONE);
		holder.deleteBtn.setVisibility(View.GONE);
		holder.feedStatusTxt.setVisibility(View.GONE);
		holder.feedStatusTxt.setVisibility(View.VISIBLE);
		holder.feedStatusTxt.setText(activity.getString(R.string.Complete));
		holder.feedStatusTxt.setTextColor(Color.WHITE);
		holder.expirationDateLabel.setVisibility(View.GONE);
		holder.feedStatusTxt.setBackgroundColor(activity.getResources().getColor(R.color.a_green));
		holder.resellerBottomLayout.setVisibility(View.VISIBLE);
		holder.resellerPrintBtn.setVisibility(View.VISIBLE);
		holder.resellerPrintBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Print payload for a completed payment: Type 1, with the payment id and its order
				// code. Concatenating "" turns a null description or code into the text "null"
				// instead of leaving the field null.
				Printable_GetRequest prnt = new Printable_GetRequest();
				prnt.description = objects.get(position).payment.Description + "";
				prnt.VivaPaymentsCompletePaymentId = objects.get(position).payment.Id;
				prnt.Type = 1;
				prnt.VivaPaymentsPaymentCode = objects.get(position).payment.OrderCode + "";
				prnt.price = activity.getString(R.string.coinSymbol)
						+ " "
						+ StaticValues.doubleToStringFormated(objects.get(position).payment.Amount);

				PackageManager packageManager = activity.getPackageManager();
				try {
					// getLaunchIntentForPackage returns null when the printing app is not
					// installed. The code turns that case into a NameNotFoundException by throwing
					// one, so both ways of not finding the app end at the same toast. Any other
					// exception is swallowed.
					Intent i = packageManager.getLaunchIntentForPackage("gr.ixnoria.vivaprint");

					// App exist
					if (i != null) {
						// The payload is sent as a JSON string extra under the key printingData.
						// The receiving app must therefore parse the field names that Gson
						// produces from Printable_GetRequest.
						String extraValue = gson.toJson(prnt);
						i.putExtra("printingData", extraValue);
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						activity.startActivity(i);

					}
					// App wasn't found
					else {
						throw new NameNotFoundException();
					}
				} catch (NameNotFoundException e) {
					Toast.makeText(activity, "Printing App is not installed - FIXME", Toast.LENGTH_LONG).show();
				} catch (Exception e) {

				}
			}
		});
	}

	/**
	 * Renders a general feed post (itemType 0) in flipper child 0: thumbnail, title, a hidden date
	 * and status, main image, subheading, optional price and an HTML description. The convertView
	 * argument is not read here; all views come from the holder.
	 */
	public void renderFeedItem(ViewHolder holder, final int position, View convertView) {
		holder.flipper.setDisplayedChild(0);

		if (objects.get(position).feedItem.ThumbImageURL != null
				&& !objects.get(position).feedItem.ThumbImageURL.equalsIgnoreCase("")) {
			try {
				// When thumbLoaded is true, no request is made and the ImageView is left as it is.
				// A null or empty ThumbImageURL skips Picasso and shows the launcher icon instead.
				if (objects.get(position).feedItem.thumbLoaded == false) {
					Picasso.with(activity).load(objects.get(position).feedItem.ThumbImageURL).into(holder.imageType);
				}
			} catch (Exception e) {
				// If the Picasso call itself throws, the launcher icon from the other module's R
				// class is shown instead of leaving a blank icon.
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(com.example.bt.R.drawable.ic_launcher));
			}
		}
		else {
			holder.imageType.setImageDrawable(activity.getResources().getDrawable(com.example.bt.R.drawable.ic_launcher));
		}

		holder.expirationDateLabel.setVisibility(View.GONE);

		holder.feedTitleTxt.setText(objects.get(position).feedItem.Title);
		holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).feedItem.LPublishDate * 1000L));
		// The date is formatted and then hidden, so general feed rows never show it.
		// renderOrderItem and the payment renderers set it back to VISIBLE.
		if (holder.feedDateTxt.getVisibility() == View.VISIBLE) {
			holder.feedDateTxt.setVisibility(View.GONE);
		}
		holder.feedDateTxt.setTextColor(activity.getResources().getColor(R.color.a_not_so_dull_blue));
		holder.feedStatusTxt.setVisibility(View.GONE);
		holder.deleteBtn.setVisibility(View.GONE);

		if (objects.get(position).feedItem.MainImageURL != null
				&& !objects.get(position).feedItem.MainImageURL.equalsIgnoreCase("")) {
			try {
				Picasso.with(activity).load(objects.get(position).feedItem.MainImageURL).into(holder.generalFeedImg);
			} catch (Exception e) {

			}
		}

		holder.generalFeedSubHeader.setText(objects.get(position).feedItem.Subheading);

		// Price is a boxed value. Both null and zero hide the price block, so an item with no
		// price or a zero price shows no amount at all.
		if ((objects.get(position).feedItem.Price != null) && (objects.get(position).feedItem.Price != 0)) {
			holder.generalFeedPriceLayout.setVisibility(View.VISIBLE);

			holder.generalFeedPriceTxt.setText(activity.getResources().getString(R.string.coinSymbol)
					+ StaticValues.doubleToStringFormated(objects.get(position).feedItem.Price));
		}
		else {
			holder.generalFeedPriceLayout.setVisibility(View.GONE);
		}

		holder.generalFeedDescription.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));

		// The subheader strip is shown when there is a non-empty subheading or a nonzero price.
		// For example, Subheading "" with Price 5.0 still shows it, while a null subheading with a
		// null price hides it.
		if (((objects.get(position).feedItem.Subheading != null) && (!objects.get(position).feedItem.Subheading
				.equalsIgnoreCase("")))
				|| ((objects.get(position).feedItem.Price != null) && (objects.get(position).feedItem.Price != 0))) {

			holder.subheaderLayout.setVisibility(View.VISIBLE);
		}
		else {
			holder.subheaderLayout.setVisibility(View.GONE);
		}

		// links in the description are handled only when it contains anchors
		if (objects.get(position).feedItem.Description.contains("href")) {

			// LocalLinkMovementMethod makes the anchors tappable. Without anchors, the movement
			// method is removed so the text view goes back to normal touch handling inside the
			// list row. Description must not be null, because contains is called on it directly.
			holder.generalFeedDescription.setMovementMethod(TextViewFixTouchConsume.LocalLinkMovementMethod.getInstance());
		}
		else {
			holder.generalFeedDescription.setMovementMethod(null);
		}

		// Html.fromHtml turns the anchors found above into link spans, and the movement method set
		// above dispatches taps on them.
		holder.generalFeedDescription.setText(Html.fromHtml(objects.get(position).feedItem.Description));
	}

	// order statuses: 0 pending payment, 1 processing, 2 purchased, 3 canceled, 5 history
	public void renderOrderItem(ViewHolder holder, final int position) {
		// Renders an order (itemType 1). The Air, Ferries, Taxi, Events and Mobile details are
		// checked in turn with separate ifs, so if more than one is set, the last one decides the
		// flipper child, icon and title. After the detail blocks, a common switch on
		// FeedItem.status sets the status badge, the expiration label and the delete button. The
		// delete listener is then attached for every order.
		if (holder.feedDateTxt.getVisibility() != View.VISIBLE) {
			holder.feedDateTxt.setVisibility(View.VISIBLE);
		}
		// Flight orders use flipper child 1. The secondary button label comes from the company
		// theme when it defines AllVivaSpots, and from resources otherwise. Accounts of Type 1 get
		// the reseller icons, here and in the ferry and mobile blocks.
		if (objects.get(position).orderItem.Air_Details != null) {

			if (StaticValues.companyTheme != null && StaticValues.companyTheme.AllVivaSpots != null) {
				holder.vivaPlacesFlightsBtn.setText(StaticValues.companyTheme.AllVivaSpots);
			}
			else {
				holder.vivaPlacesFlightsBtn.setText(activity.getString(R.string.AllVivaSpots));
			}

			// if it is resellers account we show  travel icon
			if (StaticValues.mySession.selectedAccount != null
					&& StaticValues.mySession.selectedAccount.Type == 1) {
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_resell_flight_feed_icon));
			}
			else {
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_air_icon));
			}

			holder.flipper.setDisplayedChild(1);
			holder.feedTitleTxt.setText(activity.getString(R.string.Flight));
			holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).orderItem.LCreationDate * 1000L));
			holder.fromAirportTxt.setText(objects.get(position).orderItem.Air_Details.HumanReadableInfo.FromCity);
			holder.flightsFromDateTxt.setText(dateformat
					.format(objects.get(position).orderItem.Air_Details.HumanReadableInfo.LDepartureDate * 1000L));
			// An LReturnDate of 0 means a one-way trip. The return date is hidden but keeps its
			// space, and the one-way arrow replaces the round-trip icon.
			if (objects.get(position).orderItem.Air_Details.HumanReadableInfo.LReturnDate != 0) {
				holder.flightsReturnDate.setText(dateformat.format(objects.get(position).orderItem.Air_Details.HumanReadableInfo.LReturnDate * 1000L));
				holder.flightsReturnDate.setVisibility(View.VISIBLE);
			}
			else {
				holder.flightsReturnDate.setVisibility(View.INVISIBLE);
			}
			holder.toAirportTxt.setText(objects.get(position).orderItem.Air_Details.HumanReadableInfo.ToCity);
			if (objects.get(position).orderItem.Air_Details.HumanReadableInfo.LReturnDate != 0) {
				holder.roundTripImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_double_arrow));
			}
			else {
				holder.roundTripImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_arrow_one_way));
			}

			holder.flightsPrice.setText(activity.getResources().getString(R.string.coinSymbol)
					+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.CalculatedPrice));

			// This block tests orderItem.Status, while the ferry, taxi, event and status-badge
			// code test FeedItem.status. The two fields must agree for a row's buttons and badge
			// to match. Status 2 or 5 shows Details, plus Print for Type 1 accounts.
			if (objects.get(position).orderItem.Status == 2
					|| objects.get(position).orderItem.Status == 5) {
				holder.vivaPlacesFlightsBtn.setVisibility(View.GONE);
				// a reseller account can print the order from here
				if (StaticValues.mySession.selectedAccount != null
						&& StaticValues.mySession.selectedAccount.Type == 1) {
					holder.vivaPlacesFlightsBtn.setVisibility(View.VISIBLE);
					holder.vivaPlacesFlightsBtn.setText(activity.getString(R.string.Print));
					// Print payload of Type 0 for a purchased order, with order id, summary and
					// the formatted net price. It is sent to the external printing app in the same
					// way as the payment print payload.
					holder.vivaPlacesFlightsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Printable_GetRequest prnt = new Printable_GetRequest();
							prnt.description = objects.get(position).orderItem.Summary;
							prnt.OrderId = objects.get(position).orderItem.Id;
							prnt.Type = 0;
							prnt.price = activity.getString(R.string.coinSymbol)
									+ " "
									+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.NetPrice);

							PackageManager packageManager = activity.getPackageManager();
							try {
								Intent i = packageManager.getLaunchIntentForPackage("gr.ixnoria.vivaprint");

								// App exist
								if (i != null) {
									String extraValue = gson.toJson(prnt);
									i.putExtra("printingData", extraValue);
									i.addCategory(Intent.CATEGORY_LAUNCHER);
									activity.startActivity(i);

								}
								// App wasn't found
								else {
									throw new NameNotFoundException();
								}
							} catch (NameNotFoundException e) {
								Toast.makeText(activity, "Printing App is not installed - FIXME", Toast.LENGTH_LONG).show();
							} catch (Exception e) {

							}
						}
					});
				}

				holder.airDetailsBtn.setVisibility(View.VISIBLE);

				holder.airDetailsBtn.setText(activity.getString(R.string.Details));
				holder.airDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.s_nav_glow_btn));
				holder.airDetailsBtn.setTextColor(activity.getResources().getColor(R.color.a_not_so_dull_blue));
				// Details calls detailsWebView with the order's DetailsURL, which opens
				// WebViewActivity.
				holder.airDetailsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						detailsWebView(objects.get(position).orderItem.DetailsURL);
					}
				});
			}
			else if (objects.get(position).orderItem.Status == 0
					&& objects.get(position).orderItem.VivaPaymentsOrderCode != null) {
				// A pending order that has a payment code. The main button becomes pay online and
				// calls payFlight. The secondary button starts as the places link (goToVivaSpots);
				// the settings check below may change it.
				holder.vivaPlacesFlightsBtn.setVisibility(View.VISIBLE);
				holder.airDetailsBtn.setVisibility(View.VISIBLE);

				holder.airDetailsBtn.setText(activity.getString(R.string.payOnline));
				holder.airDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.s_nav_glow_btn));
				holder.airDetailsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						payFlight(position);
					}
				});

				if (StaticValues.companyTheme != null && StaticValues.companyTheme.AllVivaSpots != null) {
					holder.vivaPlacesFlightsBtn.setText(StaticValues.companyTheme.AllVivaSpots);
				}
				else {
					holder.vivaPlacesFlightsBtn.setText(activity.getString(R.string.AllVivaSpots));
				}
				holder.vivaPlacesFlightsBtn.setVisibility(View.VISIBLE);
				holder.vivaPlacesFlightsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						goToVivaSpots();
					}
				});

				// Every link of the settings chain is null-checked, so missing settings fall to
				// the else branch. When ShowCashMachineCode is "1", the secondary button ends
				// labelled Print, overwriting the label set just before. It then opens
				// PayWithCashCodeActivity instead of the places screen.
				if (StaticValues.settings != null && StaticValues.settings.settings != null
						&& StaticValues.settings.settings.various != null
						&& StaticValues.settings.settings.various.ShowCashMachineCode != null
						&& StaticValues.settings.settings.various.ShowCashMachineCode
						.equalsIgnoreCase("1")) {
					holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));
					if (StaticValues.companyTheme != null
							&& StaticValues.companyTheme.AllVivaSpots != null) {
						holder.vivaPlacesFlightsBtn.setText(StaticValues.companyTheme.AllVivaSpots);
					}
					else {
						holder.vivaPlacesFlightsBtn.setText(activity
								.getString(R.string.AllVivaSpots));
					}
					holder.vivaPlacesFlightsBtn.setVisibility(View.VISIBLE);
					holder.vivaPlacesFlightsBtn.setText(activity.getString(R.string.Print));
					holder.vivaPlacesFlightsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Type 2 payload for an unpaid order: it adds LPaidUntil as the expiry
							// and the payment code. The price here joins NetPrice directly instead
							// of using doubleToStringFormated, so it prints as Java's default
							// double text; for example, 12.5 becomes "12.5".
							Printable_GetRequest printCode = new Printable_GetRequest();
							printCode.description = objects.get(position).orderItem.Summary;
							printCode.OrderId = objects.get(position).orderItem.Id;
							printCode.expires = objects.get(position).orderItem.LPaidUntil;
							printCode.price = activity.getString(R.string.coinSymbol)
									+ " "
									+ objects.get(position).orderItem.NetPrice;

							printCode.Type = 2;
							printCode.VivaPaymentsPaymentCode = objects.get(position).orderItem.VivaPaymentsOrderCode
									+ "";

							String extraPrnt = gson.toJson(printCode);

							Intent ii = new Intent(activity, PayWithCashCodeActivity.class);
							ii.putExtra("extraPrnt", extraPrnt);
							activity.startActivity(ii);

						}
					});

				}
				else {
					// if it is reseller account we don't show vivaPlaces Button
					if (StaticValues.mySession.selectedAccount != null
							&& StaticValues.mySession.selectedAccount.Type == 1) {
						holder.vivaPlacesFlightsBtn.setVisibility(View.GONE);
					}
				}
			}
			else if (objects.get(position).orderItem.Status == 1) {
				// Processing orders hide both action buttons. Their later text and background
				// matter only when another render makes the button visible again.
				holder.airDetailsBtn.setVisibility(View.GONE);
				holder.vivaPlacesFlightsBtn.setVisibility(View.GONE);
				holder.airDetailsBtn.setText(activity.getString(R.string.payOnline));
				holder.airDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.s_nav_glow_btn));
				holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));
			}
			else {
				holder.airDetailsBtn.setVisibility(View.GONE);
				holder.vivaPlacesFlightsBtn.setVisibility(View.GONE);
			}

		}
		// Ferry orders use flipper child 2. Unlike flights, the departure and return lines use the
		// date-and-time format instead of the date-only one.
		if (objects.get(position).orderItem.Ferries_Details != null) {
			if (StaticValues.mySession.selectedAccount != null
					&& StaticValues.mySession.selectedAccount.Type == 1) {
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.a_resell_ferry_feed_icon));
			}
			else {
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_ferries_icon));
			}
			holder.flipper.setDisplayedChild(2);
			holder.feedTitleTxt.setText(activity.getString(R.string.FerryTicket));
			holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).orderItem.LCreationDate * 1000L));
			holder.ferriesPriceTxt.setText(activity.getResources().getString(R.string.coinSymbol)
					+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.CalculatedPrice));
			holder.fromPortTxt.setText(objects.get(position).orderItem.Ferries_Details.HumanReadableInfo.FromPort);
			holder.ferriesFromDateTxt.setText(dateTimeformat
					.format(objects.get(position).orderItem.Ferries_Details.HumanReadableInfo.LDepartureDate * 1000L));
			if (objects.get(position).orderItem.Ferries_Details.HumanReadableInfo.LReturnDate != 0) {
				holder.ferriesReturnDate.setText(dateTimeformat.format(objects.get(position).orderItem.Ferries_Details.HumanReadableInfo.LReturnDate * 1000L));
				holder.ferriesReturnDate.setVisibility(View.VISIBLE);
			}
			else {
				holder.ferriesReturnDate.setVisibility(View.INVISIBLE);
			}
			holder.toPortTxt.setText(objects.get(position).orderItem.Ferries_Details.HumanReadableInfo.ToPort);

			if (objects.get(position).orderItem.Ferries_Details.HumanReadableInfo.LReturnDate != 0) {
				holder.roundTripFerriesImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_double_arrow));
			}
			else {
				holder.roundTripFerriesImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_arrow_one_way));
			}

			// Pending ferry order. Type 1 accounts get a Print button only when
			// ShowCashMachineCode is "1", and the button is hidden otherwise. Other accounts get
			// the places link, which first sets showOnlyFerrySpots. In every case the details
			// button becomes pay online and calls payFerries.
			if (objects.get(position).status == 0) {
				if (StaticValues.mySession.selectedAccount != null
						&& StaticValues.mySession.selectedAccount.Type == 1) {
					if (StaticValues.settings.settings.various != null
							&& StaticValues.settings.settings.various.ShowCashMachineCode != null
							&& StaticValues.settings.settings.various.ShowCashMachineCode
							.equalsIgnoreCase("1")) {
						holder.vivaPlacesFerriesBtn.setVisibility(View.VISIBLE);
						holder.vivaPlacesFerriesBtn.setText(activity.getString(R.string.Print));
						holder.vivaPlacesFerriesBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								// Same Type 2 cash-code payload as for flights, built from the
								// ferry order's summary, id, LPaidUntil, raw NetPrice and payment
								// code.
								Printable_GetRequest printCode = new Printable_GetRequest();
								printCode.description = objects.get(position).orderItem.Summary;
								printCode.OrderId = objects.get(position).orderItem.Id;
								printCode.expires = objects.get(position).orderItem.LPaidUntil;
								printCode.price = activity.getString(R.string.coinSymbol)
										+ " "
										+ objects.get(position).orderItem.NetPrice;

								printCode.Type = 2;
								printCode.VivaPaymentsPaymentCode = objects.get(position).orderItem.VivaPaymentsOrderCode
										+ "";

								String extraPrnt = gson.toJson(printCode);

								Intent ii = new Intent(activity, PayWithCashCodeActivity.class);
								ii.putExtra("extraPrnt", extraPrnt);
								activity.startActivity(ii);

							}
						});
					}
					else {
						holder.vivaPlacesFerriesBtn.setVisibility(View.GONE);
					}
				}
				else {
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.AllVivaSpots != null) {
						holder.vivaPlacesFerriesBtn.setText(StaticValues.companyTheme.AllVivaSpots);
					}
					else {
						holder.vivaPlacesFerriesBtn.setText(activity.getString(R.string.AllVivaSpots));
					}
					holder.vivaPlacesFerriesBtn.setVisibility(View.VISIBLE);
					holder.vivaPlacesFerriesBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The flag is stored in StaticValues before goToVivaSpots, so it is
							// already set when the places activity launches.
							StaticValues.showOnlyFerrySpots = true;
							goToVivaSpots();
						}
					});
				}
				holder.ferriesDetailsBtn.setVisibility(View.VISIBLE);
				holder.ferriesDetailsBtn.setText(activity.getString(R.string.payOnline));
				holder.ferriesDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(
						R.drawable.s_nav_glow_btn));
				holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));

				holder.ferriesDetailsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payFerries(position);
					}
				});
			}
			else if (objects.get(position).status == 2
					|| objects.get(position).status == 5) {
				// Purchased or history ferry order. Details opens the web view. The secondary
				// button shows the themed label, or PrintFerryTicket when there is no theme label.
				// Either way, its listener opens the places screen with the ferry-only flag set.
				holder.ferriesDetailsBtn.setVisibility(View.VISIBLE);
				holder.ferriesDetailsBtn.setText(activity.getString(R.string.Details));
				holder.vivaPlacesFerriesBtn.setVisibility(View.VISIBLE);
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.AllVivaSpots != null) {
					holder.vivaPlacesFerriesBtn.setVisibility(View.VISIBLE);
					holder.vivaPlacesFerriesBtn.setText(StaticValues.companyTheme.AllVivaSpots);
				}
				else {
					holder.vivaPlacesFerriesBtn.setText(activity.getString(R.string.PrintFerryTicket));
				}
				holder.ferriesDetailsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						detailsWebView(objects.get(position).orderItem.DetailsURL);
					}
				});
				holder.vivaPlacesFerriesBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						StaticValues.showOnlyFerrySpots = true;
						goToVivaSpots();
					}
				});
			}
			else if (objects.get(position).status == 1) {
				holder.ferriesDetailsBtn.setVisibility(View.GONE);
				holder.vivaPlacesFerriesBtn.setVisibility(View.GONE);
			}
		}
		// Taxi orders use flipper child 3, with a themed icon when the company theme supplies one.
		// The origin From is read without a null check, so it must be present. The destination To
		// may be null, and every use of it below is checked.
		if (objects.get(position).orderItem.Taxi_Details != null) {
			holder.flipper.setDisplayedChild(3);

			if (StaticValues.companyTheme != null && StaticValues.companyTheme.taxiIcon != null) {
				holder.imageType.setImageDrawable(StaticValues.companyTheme.taxiIcon);
			}
			else {
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_taxi_icon));
			}

			holder.feedTitleTxt.setText(activity.getString(R.string.Taxi));
			holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).orderItem.LCreationDate * 1000L));
			holder.taxiPrice.setText(activity.getResources().getString(R.string.coinSymbol)
					+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.CalculatedPrice));

			if (objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.From.Name != null
					&& !objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.From.Name.equalsIgnoreCase("")) {
				holder.taxiFromTitle.setVisibility(View.VISIBLE);
			}
			else {
				holder.taxiFromTitle.setVisibility(View.GONE);
			}

			if (objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.From.AddressInfo != null
					&& !objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.From.AddressInfo.equalsIgnoreCase("")) {
				holder.taxiFromAddress.setVisibility(View.VISIBLE);
			}
			else {
				holder.taxiFromAddress.setVisibility(View.GONE);
			}

			holder.taxiFromTitle
					.setText(objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.From.Name);
			holder.taxiFromAddress
					.setText(objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.From.AddressInfo);

			// Only the first stop is shown. The stop row appears when Stops has at least one entry
			// and that entry is not null. Its title and address are each hidden on their own when
			// empty.
			if (objects.get(position).orderItem.Taxi_Details.BookRequest.Stops != null
					&& objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.size() > 0
					&& objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.get(0) != null) {
				holder.stopRow.setVisibility(View.VISIBLE);
				if (objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.get(0).Location.Name != null
						&& !objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.get(0).Location.Name.equalsIgnoreCase("")) {
					holder.taxiStopTitle.setVisibility(View.VISIBLE);
					holder.taxiStopTitle
							.setText(objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.get(0).Location.Name);
				}
				else {
					holder.taxiStopTitle.setVisibility(View.GONE);
				}
				if (objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.get(0).Location.AddressInfo != null
						&& !objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.get(0).Location.AddressInfo.equalsIgnoreCase("")) {
					holder.taxiStopAddress.setVisibility(View.VISIBLE);
					holder.taxiStopAddress
							.setText(objects.get(position).orderItem.Taxi_Details.BookRequest.Stops.get(0).Location.AddressInfo);
				}
				else {
					holder.taxiStopAddress.setVisibility(View.GONE);
				}
			}
			else {
				holder.stopRow.setVisibility(View.GONE);
			}

			// Notitle records a missing destination name so the address check below can hide the
			// whole destination row. For example, To.Name "" with a null To.AddressInfo hides the
			// row, and with CalculatedPrice 0 it hides the price too. If either the name or the
			// address is present, the row and the price are shown.
			boolean Notitle = false;

			if (objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To != null
					&& objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.Name != null
					&& !objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.Name.equalsIgnoreCase("")) {
				holder.taxiToTitle.setVisibility(View.VISIBLE);
				holder.taxiToRow.setVisibility(View.VISIBLE);
				holder.taxiPrice.setVisibility(View.VISIBLE);
			}
			else {
				holder.taxiToTitle.setVisibility(View.GONE);
				Notitle = true;
			}

			if (objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To != null
					&& objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.AddressInfo != null
					&& !objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.AddressInfo.equalsIgnoreCase("")) {
				holder.taxiToAddress.setVisibility(View.VISIBLE);
				holder.taxiToRow.setVisibility(View.VISIBLE);
				holder.taxiPrice.setVisibility(View.VISIBLE);
			}
			else {
				holder.taxiToAddress.setVisibility(View.GONE);
				if (Notitle) {
					holder.taxiToRow.setVisibility(View.GONE);
					if (objects.get(position).orderItem.CalculatedPrice == 0) {
						holder.taxiPrice.setVisibility(View.GONE);
					}
				}
			}

			// The texts are set after the visibility checks and cleared to empty when To or its
			// fields are null, so a recycled row does not keep showing the previous trip's
			// destination.
			if (objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To != null
					&& objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.Name != null) {
				holder.taxiToTitle
						.setText(objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.Name);
			}
			else {
				holder.taxiToTitle.setText("");
			}
			if (objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To != null
					&& objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.AddressInfo != null) {
				holder.taxiToAddress.setText(objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.To.AddressInfo);
			}
			else {
				holder.taxiToAddress.setText("");
			}
			holder.taxiDetailsBtn.setVisibility(View.GONE);
			if (objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.LRendezVous != 0) {

				// Unlike the shared formats, this one gets no time zone, so the pickup time is
				// shown in the device's default zone. It is also created anew on each bind.
				SimpleDateFormat dateTimeformat1 = new SimpleDateFormat("dd/MM/yyyy, HH:mm");
				holder.rendezvousTxt.setText(activity.getString(R.string.pickupTime)
						+ " "
						+ dateTimeformat1.format(objects.get(position).orderItem.Taxi_Details.HumanReadableInfo.LRendezVous * 1000L));
				holder.rendezvousTxt.setVisibility(View.VISIBLE);
			}
			else {
				holder.rendezvousTxt.setVisibility(View.GONE);
			}

			// BoxState 2 shows a button that opens the live taxi screen through
			// showRealTimeTaxiRoute with this order's id and taxi details.
			if (objects.get(position).orderItem.Taxi_Details.BoxState == 2) {
				holder.taxiDetailsBtn.setVisibility(View.VISIBLE);
				holder.taxiDetailsBtn.setText(activity.getString(R.string.SeeYourTaxi));
				holder.taxiDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.s_custom_pay));
				holder.taxiDetailsBtn.setTextColor(activity.getResources().getColor(R.color.white));
				holder.taxiDetailsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showRealTimeTaxiRoute(objects.get(position).orderItem.Id,
								objects.get(position).orderItem.Taxi_Details);
					}
				});
			}
			else {
				holder.taxiDetailsBtn.setVisibility(View.GONE);
			}

			// For purchased or history taxi orders with a DetailsURL, the same button is reused
			// for Details. This replaces the label, colors and listener set just above for the
			// live route.
			if (objects.get(position).status == 2
					|| objects.get(position).status == 5) {
				if (objects.get(position).orderItem.DetailsURL != null
						&& !objects.get(position).orderItem.DetailsURL.equalsIgnoreCase("")) {
					holder.taxiDetailsBtn.setVisibility(View.VISIBLE);
					holder.taxiDetailsBtn.setText(activity.getString(R.string.Details));
					holder.taxiDetailsBtn.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));
					holder.taxiDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.s_nav_glow_btn));
					holder.taxiDetailsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							detailsWebView(objects.get(position).orderItem.DetailsURL);
						}
					});
				}
			}
		}
		// Event orders. Type 1 accounts get the compact child 6 layout with the reseller buttons;
		// other accounts get the event layout in child 4. Only the first entry of Play.Types
		// chooses the title and icon, so Types must contain at least one element.
		if (objects.get(position).orderItem.Events_Details != null) {

			if (StaticValues.mySession.selectedAccount != null
					&& StaticValues.mySession.selectedAccount.Type == 1) {
				holder.flipper.setDisplayedChild(6);
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.a_resell_ticket_feed_icon));
				holder.resellerFeedPriceTxt.setText(activity.getResources().getString(R.string.coinSymbol)
						+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.CalculatedPrice));
				// Types 0 to 9 map to ticket titles. Any other value sets no title here, so the
				// title view keeps its previous text.
				switch (objects.get(position).orderItem.Events_Details.HumanReadableInfo.Play.Types[0]) {

					case 0:
						holder.feedTitleTxt.setText(activity.getString(R.string.FestivalTicket));
						break;
					case 1:
						holder.feedTitleTxt.setText(activity.getString(R.string.TheaterTicket));
						break;
					case 2:
						holder.feedTitleTxt.setText(activity.getString(R.string.MusicTicket));
						break;
					case 3:
						holder.feedTitleTxt.setText(activity.getString(R.string.SportsTicket));
						break;
					case 4:
						holder.feedTitleTxt.setText(activity.getString(R.string.DanceTicket));
						break;
					case 5:
						holder.feedTitleTxt.setText(activity.getString(R.string.ConferenceTicket));
						break;
					case 6:
						holder.feedTitleTxt.setText(activity.getString(R.string.CinemaTicket));
						break;
					case 7:
						holder.feedTitleTxt.setText(activity.getString(R.string.ShowTicket));
						break;
					case 8:
						holder.feedTitleTxt.setText(activity.getString(R.string.MusicalTicket));
						break;
					case 9:
						holder.feedTitleTxt.setText(activity.getString(R.string.OperaTicket));
						break;

					default:
						break;
				}

				// A themed events icon, when present, replaces the reseller ticket icon set above.
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.eventsIcon != null) {
					holder.imageType.setImageDrawable(StaticValues.companyTheme.eventsIcon);
				}
				holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).orderItem.LCreationDate * 1000L));
				holder.resellerFeedItemDescription.setText(objects.get(position).orderItem.Summary);
				holder.resellerBottomLayout.setVisibility(View.VISIBLE);
				holder.resellerDetailsBtn.setVisibility(View.VISIBLE);
				holder.resellerDetailsBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						detailsWebView(objects.get(position).orderItem.DetailsURL);
					}
				});
				// Pending reseller event with a payment code: Print appears only when
				// ShowCashMachineCode is "1", and it opens the cash-code screen with a Type 2
				// payload. Purchased or history events instead print a Type 0 payload through the
				// external printing app.
				if (objects.get(position).orderItem.Status == 0
						&& objects.get(position).orderItem.VivaPaymentsOrderCode != null) {
					if (StaticValues.settings.settings.various != null
							&& StaticValues.settings.settings.various.ShowCashMachineCode != null
							&& StaticValues.settings.settings.various.ShowCashMachineCode
							.equalsIgnoreCase("1")) {
						holder.resellerPrintBtn.setVisibility(View.VISIBLE);
						holder.resellerPrintBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								Printable_GetRequest printCode = new Printable_GetRequest();
								printCode.description = objects.get(position).orderItem.Summary;
								printCode.OrderId = objects.get(position).orderItem.Id;
								printCode.expires = objects.get(position).orderItem.LPaidUntil;
								printCode.price = activity.getString(R.string.coinSymbol)
										+ " "
										+ objects.get(position).orderItem.NetPrice;

								printCode.Type = 2;
								printCode.VivaPaymentsPaymentCode = objects.get(position).orderItem.VivaPaymentsOrderCode
										+ "";

								String extraPrnt = gson.toJson(printCode);

								Intent ii = new Intent(activity, PayWithCashCodeActivity.class);
								ii.putExtra("extraPrnt", extraPrnt);
								activity.startActivity(ii);
							}
						});
					}
					else {
						holder.resellerPrintBtn.setVisibility(View.GONE);
					}
				}
				else if (objects.get(position).status == 2
						|| objects.get(position).status == 5) {
					holder.resellerPrintBtn.setVisibility(View.VISIBLE);
					holder.resellerPrintBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							Printable_GetRequest prnt = new Printable_GetRequest();
							prnt.description = objects.get(position).orderItem.Summary;
							prnt.OrderId = objects.get(position).orderItem.Id;
							prnt.Type = 0;
							prnt.price = activity.getString(R.string.coinSymbol)
									+ " "
									+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.NetPrice);

							PackageManager packageManager = activity.getPackageManager();
							try {
								Intent i = packageManager.getLaunchIntentForPackage("gr.ixnoria.vivaprint");

								// App exist
								if (i != null) {
									String extraValue = gson.toJson(prnt);
									i.putExtra("printingData", extraValue);
									i.addCategory(Intent.CATEGORY_LAUNCHER);
									activity.startActivity(i);

								}
								// App wasn't found
								else {
									throw new NameNotFoundException();
								}
							} catch (NameNotFoundException e) {
								Toast.makeText(activity, "Printing App is not installed - FIXME", Toast.LENGTH_LONG).show();
							} catch (Exception e) {

							}
						}
					});
				}
			}
			else {
				// Customer event layout. The switch picks the title and icon for types 0 to 9, and
				// type 16 is also shown as a cinema ticket. A themed events icon, when present,
				// then replaces whatever icon the type chose.
				holder.flipper.setDisplayedChild(4);
				holder.eventsPriceTxt.setText(activity.getResources().getString(R.string.coinSymbol)
						+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.CalculatedPrice));
				switch (objects.get(position).orderItem.Events_Details.HumanReadableInfo.Play.Types[0]) {

					case 0:
						holder.feedTitleTxt.setText(activity.getString(R.string.FestivalTicket));
						if (StaticValues.companyTheme != null && StaticValues.companyTheme.eventsIcon != null) {
							holder.imageType.setImageDrawable(StaticValues.companyTheme.eventsIcon);
						}
						holder.imageType.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.a_festival));
						break;
					case 1:
						holder.feedTitleTxt.setText(activity.getString(R.string.TheaterTicket));
						holder.imageType.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.a_theater_icon));
						break;
					case 2:
						holder.feedTitleTxt.setText(activity.getString(R.string.MusicTicket));
						holder.imageType
								.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_music_icon));
						break;
					case 3:
						holder.feedTitleTxt.setText(activity.getString(R.string.SportsTicket));
						holder.imageType.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.a_sports_icon));
						break;
					case 4:
						holder.feedTitleTxt.setText(activity.getString(R.string.DanceTicket));
						holder.imageType
								.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_dance_icon));
						break;
					case 5:
						holder.feedTitleTxt.setText(activity.getString(R.string.ConferenceTicket));
						holder.imageType.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.a_conferences_icon));
						break;
					case 6:
						holder.feedTitleTxt.setText(activity.getString(R.string.CinemaTicket));
						holder.imageType.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.a_cinema_icon));
						break;
					case 7:
						holder.feedTitleTxt.setText(activity.getString(R.string.ShowTicket));
						holder.imageType
								.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_shows_icon));
						break;
					case 8:
						holder.feedTitleTxt.setText(activity.getString(R.string.MusicalTicket));
						holder.imageType.setImageDrawable(activity.getResources().getDrawable(
								R.drawable.a_musical_icon));
						break;
					case 9:
						holder.feedTitleTxt.setText(activity.getString(R.string.OperaTicket));
						holder.imageType
								.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_music_icon));
						break;
					default:

						break;
				}
				if (objects.get(position).orderItem.Events_Details.HumanReadableInfo.Play.Types[0] == 16) {
					holder.feedTitleTxt.setText(activity.getString(R.string.CinemaTicket));
					holder.imageType.setImageDrawable(activity.getResources().getDrawable(
							R.drawable.a_cinema_icon));
				}
				if (StaticValues.companyTheme != null && StaticValues.companyTheme.eventsIcon != null) {
					holder.imageType.setImageDrawable(StaticValues.companyTheme.eventsIcon);
				}
				holder.eventsFeedTitle
						.setText(objects.get(position).orderItem.Events_Details.HumanReadableInfo.Play.Title);
				holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).orderItem.LCreationDate * 1000L));

				String dd;
				// A non-empty sEventDate string from the server is shown as it is. Otherwise
				// LEventDate is shifted by StaticValues.offsetDate using the play's MerchantCode,
				// and the result is printed with the UTC format.
				if (objects.get(position).orderItem.Events_Details.HumanReadableInfo.CEvent.sEventDate != null
						&& !objects.get(position).orderItem.Events_Details.HumanReadableInfo.CEvent.sEventDate.equalsIgnoreCase("")) {
					dd = objects.get(position).orderItem.Events_Details.HumanReadableInfo.CEvent.sEventDate;
				}
				else {
					dd = dateTimeformat.format(StaticValues.offsetDate(objects.get(position).orderItem.Events_Details.HumanReadableInfo.CEvent.LEventDate * 1000L,
							objects.get(position).orderItem.Events_Details.HumanReadableInfo.Play.MerchantCode));
				}
				holder.eventFeedDate.setText(dd);

				holder.eventsFeedVenueTxt.setText(objects.get(position).orderItem.Events_Details.HumanReadableInfo.Play.VenueName);

				// Purchased or history events show only Details. Pending events get pay online
				// (payEvents) and the places link. Any other status hides both buttons.
				if (objects.get(position).status == 2
						|| objects.get(position).status == 5) {
					holder.eventsDetailsBtn.setVisibility(View.VISIBLE);
					holder.eventsDetailsBtn.setText(activity.getString(R.string.Details));
					holder.eventsDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.s_nav_glow_btn));
					holder.eventsDetailsBtn.setTextColor(activity.getResources().getColor(
							R.color.a_not_so_dull_blue));

					holder.vivaPlacesEventsBtn.setVisibility(View.GONE);
					holder.eventsDetailsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							detailsWebView(objects.get(position).orderItem.DetailsURL);
						}
					});
				}
				else if (objects.get(position).status == 0) {
					holder.eventsDetailsBtn.setVisibility(View.VISIBLE);
					holder.eventsDetailsBtn.setText(activity.getString(R.string.payOnline));
					holder.eventsDetailsBtn.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.s_nav_glow_btn));
					holder.eventsDetailsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payEvents(position);
						}
					});
					holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));

					holder.vivaPlacesEventsBtn.setVisibility(View.VISIBLE);
					if (StaticValues.companyTheme != null && StaticValues.companyTheme.AllVivaSpots != null) {
						holder.vivaPlacesEventsBtn.setText(StaticValues.companyTheme.AllVivaSpots);
					}
					else {
						holder.vivaPlacesEventsBtn.setText(activity.getString(R.string.AllVivaSpots));
					}
					holder.vivaPlacesEventsBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							goToVivaSpots();
						}
					});
				}
				else {
					holder.eventsDetailsBtn.setVisibility(View.GONE);
					holder.vivaPlacesEventsBtn.setVisibility(View.GONE);
				}
			}
		}
		// Mobile refill orders use flipper child 5. The PIN line and the carrier line are each
		// hidden when their value is null.
		if (objects.get(position).orderItem.Mobile_Details != null) {
			// if it is resellers account we show pos new item
			if (StaticValues.mySession.selectedAccount != null
					&& StaticValues.mySession.selectedAccount.Type == 1) {
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.a_resell_mobile_refill_fedd_icon));
			}
			else {
				holder.imageType.setImageDrawable(activity.getResources().getDrawable(
						R.drawable.a_mobilerefill_icon));
			}
			holder.flipper.setDisplayedChild(5);
			holder.feedTitleTxt.setText(activity.getString(R.string.mobileRefill));
			holder.feedDateTxt.setText(dateTimeformat.format(objects.get(position).orderItem.LCreationDate * 1000L));
			holder.refillPriceTxt.setText(activity.getResources().getString(R.string.coinSymbol)
					+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.CalculatedPrice));
			if (objects.get(position).orderItem.Mobile_Details.HumanReadableInfo.RefillPin != null) {
				holder.topUpCodeTxt.setVisibility(View.VISIBLE);
				holder.topUpCodeTxt.setText(objects.get(position).orderItem.Mobile_Details.HumanReadableInfo.RefillPin);
			}
			else {
				holder.topUpCodeTxt.setVisibility(View.GONE);
			}
			if (objects.get(position).orderItem.Mobile_Details.HumanReadableInfo.sCompany != null) {
				holder.MobileCarrierTxt.setVisibility(View.VISIBLE);
				holder.MobileCarrierTxt.setText(objects.get(position).orderItem.Mobile_Details.HumanReadableInfo.sCompany);
			}
			else {
				holder.MobileCarrierTxt.setVisibility(View.GONE);
			}

			// Purchased or history refill. Type 1 accounts get a Print button whose target is
			// decided by the settings at tap time. Other accounts get a button that opens an SMS
			// to RefillPinPhoneNumber with the PIN as its body. Send-to-friend opens an SMS
			// holding SendToFriendSMS, with no recipient filled in.
			if (objects.get(position).status == 2
					|| objects.get(position).status == 5) {
				holder.refillMyPhoneBtn.setVisibility(View.VISIBLE);
				holder.sendToFriendBtn.setVisibility(View.VISIBLE);
				holder.sendToFriendBtn.setText(activity.getString(R.string.sendToFriend));

				if (StaticValues.mySession.selectedAccount != null
						&& StaticValues.mySession.selectedAccount.Type == 1) {
					holder.refillMyPhoneBtn.setText(activity.getString(R.string.Print));
					holder.refillMyPhoneBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The settings are checked when the button is tapped, not when it is
							// bound. A change in ShowCashMachineCode between bind and tap
							// therefore takes effect at once.
							if (StaticValues.settings.settings.various != null
									&& StaticValues.settings.settings.various.ShowCashMachineCode != null
									&& StaticValues.settings.settings.various.ShowCashMachineCode
									.equalsIgnoreCase("1")) {
								Printable_GetRequest printCode = new Printable_GetRequest();
								printCode.description = objects.get(position).orderItem.Summary;
								printCode.OrderId = objects.get(position).orderItem.Id;
								printCode.expires = objects.get(position).orderItem.LPaidUntil;
								printCode.price = activity.getString(R.string.coinSymbol)
										+ " "
										+ objects.get(position).orderItem.NetPrice;

								printCode.Type = 2;
								printCode.VivaPaymentsPaymentCode = objects.get(position).orderItem.VivaPaymentsOrderCode
										+ "";

								String extraPrnt = gson.toJson(printCode);

								Intent ii = new Intent(activity, PayWithCashCodeActivity.class);
								ii.putExtra("extraPrnt", extraPrnt);
								activity.startActivity(ii);

							}
							else {
								Printable_GetRequest prnt = new Printable_GetRequest();
								prnt.description = objects.get(position).orderItem.Summary;
								prnt.OrderId = objects.get(position).orderItem.Id;
								prnt.Type = 0;
								prnt.price = activity.getString(R.string.coinSymbol)
										+ " "
										+ StaticValues.doubleToStringFormated(objects.get(position).orderItem.NetPrice);

								PackageManager packageManager = activity.getPackageManager();
								try {
									Intent i = packageManager.getLaunchIntentForPackage("gr.ixnoria.vivaprint");

									// App exist
									if (i != null) {
										String extraValue = gson.toJson(prnt);
										i.putExtra("printingData", extraValue);
										i.addCategory(Intent.CATEGORY_LAUNCHER);
										activity.startActivity(i);

									}
									// App wasn't found
									else {
										throw new NameNotFoundException();
									}
								} catch (NameNotFoundException e) {
									Toast.makeText(activity, "Printing App is not installed - FIXME",
											Toast.LENGTH_LONG).show();
								} catch (Exception e) {

								}
							}
						}
					});
				}
				else {
					holder.refillMyPhoneBtn.setText(activity.getString(R.string.refillMyPhone));
					holder.refillMyPhoneBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The status is checked again at tap time, because the list entry at
							// this position may have changed since binding. An entry that is now
							// pending goes to payMobile instead.
							if (objects.get(position).status == 2
									|| objects.get(position).status == 5) {
								try {
									// An sms: URI with the number opens the messaging app
									// addressed to it, and sms_body fills in the PIN as the text.
									// If no activity can handle the intent, startActivity throws
									// and the catch shows the SMS-unavailable dialog.
									Intent i = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("sms:"
													+ objects
													.get(position).orderItem.Mobile_Details.HumanReadableInfo.RefillPinPhoneNumber));
									i.putExtra(
											"sms_body",
											objects.get(position).orderItem.Mobile_Details.HumanReadableInfo.RefillPin
													+ "");
									activity.startActivity(i);
								} catch (Exception e) {
									singleBtnDialog(
											activity.getString(R.string.SMSNotAvailable),
											activity.getString(R.string.CannotSendSMSFromYourDevice),
											activity.getString(R.string.Return));
								}
							}
							else if (objects.get(position).status == 0) {
								payMobile(position);
							}
						}
					});
				}

				holder.sendToFriendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (objects.get(position).status == 2
								|| objects.get(position).status == 5) {
							try {
								Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
								i.putExtra(
										"sms_body",
										objects.get(position).orderItem.Mobile_Details.HumanReadableInfo.SendToFriendSMS
												+ "");
								activity.startActivity(i);
							} catch (Exception e) {
								singleBtnDialog(activity.getString(R.string.SMSNotAvailable),
										activity.getString(R.string.CannotSendSMSFromYourDevice),
										activity.getString(R.string.Return));
							}
						}
						else if (objects.get(position).status == 0) {
							goToVivaSpots();
						}
					}
				});
			}
			else if (objects.get(position).orderItem.Status == 0
					&& objects.get(position).orderItem.VivaPaymentsOrderCode != null) {
				// Pending refill with a payment code. When ShowCashMachineCode is "1",
				// send-to-friend becomes Print to the cash-code screen and refill becomes pay
				// online. Otherwise Type 1 accounts hide send-to-friend and other accounts get the
				// places link there, while refill still pays online through payMobile.
				if (StaticValues.settings.settings.various != null
						&& StaticValues.settings.settings.various.ShowCashMachineCode != null
						&& StaticValues.settings.settings.various.ShowCashMachineCode
						.equalsIgnoreCase("1")) {
					holder.sendToFriendBtn.setText(activity.getString(R.string.Print));
					holder.sendToFriendBtn.setVisibility(View.VISIBLE);
					holder.sendToFriendBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Printable_GetRequest printCode = new Printable_GetRequest();
							printCode.description = objects.get(position).orderItem.Summary;
							printCode.OrderId = objects.get(position).orderItem.Id;
							printCode.expires = objects.get(position).orderItem.LPaidUntil;
							printCode.price = activity.getString(R.string.coinSymbol)
									+ " "
									+ objects.get(position).orderItem.NetPrice;

							printCode.Type = 2;
							printCode.VivaPaymentsPaymentCode = objects.get(position).orderItem.VivaPaymentsOrderCode
									+ "";

							String extraPrnt = gson.toJson(printCode);

							Intent ii = new Intent(activity, PayWithCashCodeActivity.class);
							ii.putExtra("extraPrnt", extraPrnt);
							activity.startActivity(ii);

						}
					});

					holder.refillMyPhoneBtn.setVisibility(View.VISIBLE);
					holder.refillMyPhoneBtn.setText(activity.getString(R.string.payOnline));
					holder.refillMyPhoneBtn.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.s_nav_glow_btn));
					holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));

					holder.refillMyPhoneBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payMobile(position);
						}
					});
				}
				else {
					if (StaticValues.mySession.selectedAccount != null
							&& StaticValues.mySession.selectedAccount.Type == 1) {
						holder.sendToFriendBtn.setVisibility(View.GONE);
					}
					else {
						if (StaticValues.companyTheme != null && StaticValues.companyTheme.AllVivaSpots != null) {
							holder.sendToFriendBtn.setText(StaticValues.companyTheme.AllVivaSpots);
						}
						else {
							holder.sendToFriendBtn.setText(activity.getString(R.string.AllVivaSpots));
						}
						holder.sendToFriendBtn.setVisibility(View.VISIBLE);
						holder.sendToFriendBtn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								goToVivaSpots();
							}
						});
					}
					holder.refillMyPhoneBtn.setVisibility(View.VISIBLE);
					holder.refillMyPhoneBtn.setText(activity.getString(R.string.payOnline));
					holder.refillMyPhoneBtn.setBackgroundDrawable(activity.getResources().getDrawable(
							R.drawable.s_nav_glow_btn));
					holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));
					holder.refillMyPhoneBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							payMobile(position);
						}
					});
				}
			}
			else {
				// Any other order state hides both mobile buttons.
				holder.refillMyPhoneBtn.setVisibility(View.GONE);
				holder.sendToFriendBtn.setVisibility(View.GONE);

			}
		}

		// Common status badge for every order type: 2 is Purchased in green; 0 is Pending Payment
		// in red, with an expiry label and a delete button; 1 is Processing in orange; 3
		// (Canceled) and 5 (History) use muted colors. For a pending taxi order the delete button
		// ends up hidden. For a processing one it is shown only while BoxState is 0. Other values
		// leave the badge unchanged.
		switch (objects.get(position).status) {
			case 2:
				holder.feedStatusTxt.setVisibility(View.VISIBLE);
				holder.feedStatusTxt.setText(activity.getString(R.string.Purchased));
				holder.feedStatusTxt.setTextColor(Color.WHITE);
				holder.expirationDateLabel.setVisibility(View.GONE);
				holder.feedStatusTxt.setBackgroundColor(activity.getResources().getColor(R.color.a_green));
				holder.deleteBtn.setVisibility(View.GONE);

				break;

			case 0:
				holder.feedStatusTxt.setVisibility(View.VISIBLE);
				holder.feedStatusTxt.setText(activity.getString(R.string.PendingPayment));
				holder.feedStatusTxt
						.setBackgroundColor(activity.getResources().getColor(R.color.holo_red_dark));
				holder.feedStatusTxt.setTextColor(Color.WHITE);
				holder.expirationDateLabel.setVisibility(View.VISIBLE);
				holder.expirationDateLabel.setText(activity.getString(R.string.expires) + " "
						+ dateTimeformat.format(objects.get(position).expDate * 1000L));
				holder.deleteBtn.setVisibility(View.VISIBLE);
				if (objects.get(position).orderItem.Taxi_Details != null) {
					if (objects.get(position).orderItem.Taxi_Details.BoxState == 1) {
						holder.deleteBtn.setVisibility(View.GONE);
					}
					else {
						holder.deleteBtn.setVisibility(View.GONE);
					}
				}
				break;

			case 1:
				holder.feedStatusTxt.setVisibility(View.VISIBLE);
				holder.feedStatusTxt.setText(activity.getString(R.string.Processing));
				holder.feedStatusTxt.setTextColor(Color.WHITE);
				holder.expirationDateLabel.setVisibility(View.GONE);
				holder.feedStatusTxt
						.setBackgroundColor(activity.getResources().getColor(R.color.a_orange));

				if (objects.get(position).orderItem.Taxi_Details != null
						&& objects.get(position).status == 1) {
					holder.deleteBtn.setVisibility(View.VISIBLE);
					if (objects.get(position).orderItem.Taxi_Details != null) {
						if (objects.get(position).orderItem.Taxi_Details.BoxState == 1) {
							holder.deleteBtn.setVisibility(View.GONE);
						}
						else {
							holder.deleteBtn.setVisibility(View.GONE);
							if (objects.get(position).orderItem.Taxi_Details.BoxState == 0) {
								holder.deleteBtn.setVisibility(View.VISIBLE);
							}
						}
					}

				}
				else {
					holder.deleteBtn.setVisibility(View.GONE);
				}
				break;

			case 3:
				holder.feedStatusTxt.setVisibility(View.VISIBLE);
				holder.feedStatusTxt.setText(activity.getString(R.string.Canceled));
				holder.expirationDateLabel.setVisibility(View.GONE);
				holder.feedStatusTxt.setBackgroundColor(activity.getResources().getColor(R.color.a_dull_blue_alpha));
				holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));
				holder.deleteBtn.setVisibility(View.GONE);
				break;

			case 5:
				holder.feedStatusTxt.setVisibility(View.VISIBLE);
				holder.feedStatusTxt.setText(activity.getString(R.string.History));
				holder.expirationDateLabel.setVisibility(View.GONE);
				holder.feedStatusTxt.setBackgroundColor(activity.getResources().getColor(R.color.a_dull_blue_alpha));
				holder.feedStatusTxt.setTextColor(activity.getResources().getColor(R.color.a_darkBlue));
				holder.deleteBtn.setVisibility(View.GONE);
				break;
			default:
				break;
		}

		// The delete listener is attached to every order row, even when the button is hidden. The
		// checks cover a null list, a null entry and an entry without an orderItem before
		// deleteOrder receives the order id.
		holder.deleteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (objects == null) {
					return;
				}
				if (objects == null || objects.get(position) == null) {
					return;
				}
				if (objects == null
						|| objects.get(position) == null
						|| objects.get(position).orderItem == null) {
					return;
				}

				deleteOrder(objects.get(position).orderItem.Id);

			}
		});
	}

	/**
	 * Envelope for the status-update reply. Gson maps the JSON key "Result" onto Result, and
	 * deleteOrder treats a ResultCode of 0 as success.
	 */
	public class SimpleResponse {
		@SerializedName("Result")
		public ErrorsResultObj Result;

	}

	/**
	 * Passes the order id and taxi details to TaxiIncomingActivity through StaticValues instead of
	 * intent extras, so both are assigned before startActivity.
	 */
	public void showRealTimeTaxiRoute(long orderId, FeedTaxiDetails taxiObj) {
		StaticValues.selectedTaxiDetails = taxiObj;
		StaticValues.selectedTaxiItemId = orderId;

		Intent i = new Intent(activity, TaxiIncomingActivity.class);
		activity.startActivity(i);
	}

	/**
	 * Prepares the checkout summary for a pending flight in StaticValues: main lines for the
	 * outbound trip, optional secondary lines for the return, the passenger list, the net price
	 * and the air category. It then opens CheckoutActivity.
	 */
	public void payFlight(final int position) {
		StaticValues.feedPayId = objects.get(position).orderItem.Id;
		StaticValues.mainFirstDetails = dateOfMonthF
				.format(objects.get(position).orderItem.Air_Details.HumanReadableInfo.LDepartureDate * 1000L);
		StaticValues.mainSecondDetails = timeFormat
				.format(objects.get(position).orderItem.Air_Details.HumanReadableInfo.LDepartureDate * 1000L)
				+ " <b>"
				+ objects.get(position).orderItem.Air_Details.HumanReadableInfo.FromCity + "</b>";
		long departureLastArrivalTime = 0;

		StaticValues.checkoutShowSecondary = false;

		// size is the index of the last segment and is used to read the final arrival time. For
		// example, three outgoing segments give size 2, and the third segment's LArrivalDate is
		// used. MixedAlternate takes precedence over OutgoingAlternate, and the segment array must
		// hold at least one element.
		int size;
		if (objects.get(position).orderItem.Air_Details.BookRequest.Result.MixedAlternate != null) {
			size = objects.get(position).orderItem.Air_Details.BookRequest.Result.MixedAlternate.Outgoing.length - 1;
			departureLastArrivalTime = objects.get(position).orderItem.Air_Details.BookRequest.Result.MixedAlternate.Outgoing[size].LArrivalDate;
		}
		else {

			size = objects.get(position).orderItem.Air_Details.BookRequest.Result.OutgoingAlternate.Outgoing.length - 1;
			departureLastArrivalTime = objects.get(position).orderItem.Air_Details.BookRequest.Result.OutgoingAlternate.Outgoing[size].LArrivalDate;
		}

		StaticValues.mainThirdDetails = timeFormat.format(departureLastArrivalTime * 1000L) + " <b>"
				+ objects.get(position).orderItem.Air_Details.HumanReadableInfo.ToCity + "</b>";
		StaticValues.mainImageDrawable = activity.getResources().getDrawable(
				R.drawable.a_order_summary_flight_outgoing);

		// The return block needs a nonzero LReturnDate and either MixedAlternate or
		// IncomingAlternate. Otherwise checkoutShowSecondary stays false and the secondary fields
		// are not written here.
		if (objects.get(position).orderItem.Air_Details.HumanReadableInfo.LReturnDate != 0
				&& (objects.get(position).orderItem.Air_Details.BookRequest.Result.MixedAlternate != null || objects
				.get(position).orderItem.Air_Details.BookRequest.Result.IncomingAlternate != null)) {
			StaticValues.checkoutShowSecondary = true;
			StaticValues.secondaryFirstDetails = dateOfMonthF
					.format(objects.get(position).orderItem.Air_Details.HumanReadableInfo.LReturnDate * 1000L);
			StaticValues.secondarySecondDetails = timeFormat
					.format(objects.get(position).orderItem.Air_Details.HumanReadableInfo.LReturnDate * 1000L) + " <b>"
					+ objects.get(position).orderItem.Air_Details.HumanReadableInfo.ToCity + "</b>";

			long secondaryLastArrivalTime = 0;
			if (objects.get(position).orderItem.Air_Details.BookRequest.Result.MixedAlternate != null) {
				size = objects.get(position).orderItem.Air_Details.BookRequest.Result.MixedAlternate.Incoming.length - 1;
				secondaryLastArrivalTime = objects.get(position).orderItem.Air_Details.BookRequest.Result.MixedAlternate.Incoming[size].LArrivalDate;
			}
			else {
				// Without MixedAlternate, the return segments are read from the Outgoing array of
				// IncomingAlternate, again taking the last one's arrival time.
				size = objects.get(position).orderItem.Air_Details.BookRequest.Result.IncomingAlternate.Outgoing.length - 1;
				secondaryLastArrivalTime = objects.get(position).orderItem.Air_Details.BookRequest.Result.IncomingAlternate.Outgoing[size].LArrivalDate;
			}
			StaticValues.secondaryThirdDetails = timeFormat.format(secondaryLastArrivalTime * 1000L) + " <b>"
					+ objects.get(position).orderItem.Air_Details.HumanReadableInfo.FromCity + "</b>";

			StaticValues.secondaryImageDrawable = activity.getResources().getDrawable(
					R.drawable.a_order_summary_flight_incoming);

		}
		// The shared passenger list is created on first use and cleared before copying, so
		// afterwards it holds only this order's passengers.
		if (StaticValues.finalAirPassengerList == null) {
			StaticValues.finalAirPassengerList = new ArrayList<>();
		}
		StaticValues.finalAirPassengerList.clear();
		for (int i = 0; i < objects.get(position).orderItem.Air_Details.BookRequest.Passengers.size(); i++) {
			StaticValues.finalAirPassengerList.add(objects.get(position).orderItem.Air_Details.BookRequest.Passengers
					.get(i));
		}
		StaticValues.checkoutTotalPrice = objects.get(position).orderItem.NetPrice;
		StaticValues.categoryEnum = WalletItemCategory.air;
		Intent i = new Intent(activity, CheckoutActivity.class);
		activity.startActivity(i);
	}

	/**
	 * Prepares the checkout summary for a pending ferry order from the booking's Outgoing and
	 * Incoming plans. Region names are chosen in Greek or English by StaticValues.LocaleString. It
	 * then opens CheckoutActivity in the ferries category.
	 */
	public void payFerries(final int position) {

		StaticValues.depFerriesPlan = objects.get(position).orderItem.Ferries_Details.BookRequest.Outgoing;
		StaticValues.retFerriesPlan = objects.get(position).orderItem.Ferries_Details.BookRequest.Incoming;

		// The region names start empty, so a missing plan or region gives blank text in the
		// summary instead of "null".
		String ddo = "", dao = "", rdo = "", rao = "";

		// Only the locale code "el", compared ignoring case, selects NameGR; any other value
		// selects NameEN. LocaleString must not be null.
		if (StaticValues.LocaleString.equalsIgnoreCase("el")) {
			if (StaticValues.depFerriesPlan != null && StaticValues.depFerriesPlan.OriginRegion != null) {
				ddo = StaticValues.depFerriesPlan.OriginRegion.NameGR;
			}
			if (StaticValues.depFerriesPlan != null && StaticValues.depFerriesPlan.DestinationRegion != null) {
				dao = StaticValues.depFerriesPlan.DestinationRegion.NameGR;
			}
			if (StaticValues.retFerriesPlan != null && StaticValues.retFerriesPlan.OriginRegion != null) {
				rdo = StaticValues.retFerriesPlan.OriginRegion.NameGR;
			}
			if (StaticValues.retFerriesPlan != null && StaticValues.retFerriesPlan.DestinationRegion != null) {
				rao = StaticValues.retFerriesPlan.DestinationRegion.NameGR;
			}
		}
		else {
			if (StaticValues.depFerriesPlan != null && StaticValues.depFerriesPlan.OriginRegion != null) {
				ddo = StaticValues.depFerriesPlan.OriginRegion.NameEN;
			}
			if (StaticValues.depFerriesPlan != null && StaticValues.depFerriesPlan.DestinationRegion != null) {
				dao = StaticValues.depFerriesPlan.DestinationRegion.NameEN;
			}
			if (StaticValues.retFerriesPlan != null && StaticValues.retFerriesPlan.OriginRegion != null) {
				rdo = StaticValues.retFerriesPlan.OriginRegion.NameEN;
			}
			if (StaticValues.retFerriesPlan != null && StaticValues.retFerriesPlan.DestinationRegion != null) {
				rao = StaticValues.retFerriesPlan.DestinationRegion.NameEN;
			}
		}

		StaticValues.feedPayId = objects.get(position).orderItem.Id;

		// stringDateToLong runs before any LDepartureDate or LArrivalDate is read below.
		// depFerriesPlan is used here without a null check, while the return plan may be null.
		StaticValues.depFerriesPlan.stringDateToLong();
		if (StaticValues.retFerriesPlan != null) {
			StaticValues.retFerriesPlan.stringDateToLong();
		}

		StaticValues.checkoutShowSecondary = false;

		StaticValues.mainFirstDetails = dateOfMonthF.format((StaticValues.depFerriesPlan.LDepartureDate * 1000L));

		StaticValues.mainSecondDetails = timeFormat.format(StaticValues.depFerriesPlan.LDepartureDate * 1000L) + " "
				+ ddo + " - "
				+ timeFormat.format(StaticValues.depFerriesPlan.LArrivalDate * 1000L) + " " + dao;

		// The duration is arrival minus departure in seconds, passed to longToTimeString. For
		// example, a 10:00 departure and a 12:30 arrival give 9000.
		StaticValues.mainThirdDetails = StaticValues
				.longToTimeString(StaticValues.depFerriesPlan.LArrivalDate - StaticValues.depFerriesPlan.LDepartureDate);

		StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.a_ferries_outgoing);

		// The secondary lines are filled only for a round trip that has an Incoming plan. That
		// plan is the same object stored in retFerriesPlan, so it is non-null inside this block.
		if (objects.get(position).orderItem.Ferries_Details.HumanReadableInfo.LReturnDate != 0
				&& objects.get(position).orderItem.Ferries_Details.BookRequest.Incoming != null) {
			StaticValues.checkoutShowSecondary = true;

			StaticValues.secondaryFirstDetails = dateOfMonthF.format(StaticValues.retFerriesPlan.LDepartureDate * 1000L);
			StaticValues.secondarySecondDetails = timeFormat.format(StaticValues.retFerriesPlan.LDepartureDate * 1000L) + " "
					+ rdo + " - "
					+ timeFormat.format(StaticValues.retFerriesPlan.LArrivalDate * 1000L) + " " + rao;

			StaticValues.secondaryThirdDetails = StaticValues
					.longToTimeString(StaticValues.retFerriesPlan.LArrivalDate - StaticValues.retFerriesPlan.LDepartureDate);

			StaticValues.secondaryImageDrawable = activity.getResources().getDrawable(R.drawable.a_ferries_incoming);
		}
		StaticValues.checkoutTotalPrice = objects.get(position).orderItem.NetPrice;
		StaticValues.categoryEnum = WalletItemCategory.ferries;
		Intent i = new Intent(activity, CheckoutActivity.class);
		activity.startActivity(i);
	}

	/**
	 * Prepares checkout for a pending event order. A grey icon is chosen from the first play type;
	 * show_grey covers 7, 9 and every value outside 0 to 8. The booking, event and play are stored
	 * in StaticValues, followed by the title, venue and date lines, the net price and the tickets
	 * category.
	 */
	public void payEvents(final int position) {

		StaticValues.feedPayId = objects.get(position).orderItem.Id;

		switch (objects.get(position).orderItem.Events_Details.HumanReadableInfo.Play.Types[0]) {
			case 0:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.a_festival_grey);
				break;
			case 1:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.theatre_grey);
				break;
			case 2:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.music_grey);
				break;
			case 3:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.sports_grey);
				break;
			case 4:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.dance_grey);
				break;
			case 5:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.conference_grey);
				break;
			case 6:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.cinema_grey);
				break;
			case 7:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.show_grey);
				break;
			case 8:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.a_musical_grey);
				break;
			case 9:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.show_grey);
				break;
			default:
				StaticValues.mainImageDrawable = activity.getResources().getDrawable(R.drawable.show_grey);
				break;
		}

		StaticValues.selectedPlaceEventOrder = objects
				.get(position).orderItem.Events_Details.BookRequest;

		StaticValues.selectedEventDetails = objects
				.get(position).orderItem.Events_Details.HumanReadableInfo.CEvent;
		StaticValues.selectedPlay = objects
				.get(position).orderItem.Events_Details.HumanReadableInfo.Play;
		StaticValues.selectedPlayId = StaticValues.selectedEventDetails.PlayId;

		StaticValues.checkoutShowSecondary = false;

		// Built from LEventDate in seconds. It is used only when sEventDate is empty, and it is
		// printed without the offsetDate shift that the row applies.
		Date date = new Date(StaticValues.selectedEventDetails.LEventDate * 1000L);

		StaticValues.mainFirstDetails = StaticValues.selectedPlay.Title;
		StaticValues.mainSecondDetails = StaticValues.selectedEventDetails.Venue.Name;

		if (StaticValues.selectedEventDetails.sEventDate != null
				&& !StaticValues.selectedEventDetails.sEventDate.equalsIgnoreCase("")) {
			StaticValues.mainThirdDetails = StaticValues.selectedEventDetails.sEventDate;
		}
		else {
			StaticValues.mainThirdDetails = dateTimeformat.format(date) + "";
		}

		StaticValues.checkoutTotalPrice = objects.get(position).orderItem.NetPrice;
		StaticValues.categoryEnum = WalletItemCategory.tickets;
		Intent myIntent = new Intent(activity.getBaseContext(), CheckoutActivity.class);
		activity.startActivity(myIntent);
	}

	/**
	 * Asks for confirmation, then cancels the order on a worker thread by posting status 3. It
	 * needs a current customer with a token; without one it returns without showing the dialog.
	 */
	public void deleteOrder(final long orderId) {

		if (StaticValues.mySession.currentCustomer == null
				|| StaticValues.mySession.currentCustomer.Token == null) {
			return;
		}

		final Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.yesnodialog);
		dialog.setTitle(activity.getString(R.string.CancelOrder));
		dialog.setCancelable(true);

		TextView dText = (TextView) dialog.findViewById(R.id.TextView01);
		dText.setText(activity.getString(R.string.AreYouSureYouWantToCancelOrder));
		Button ybutton = (Button) dialog.findViewById(R.id.yesDialogButton);
		ybutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
				// The progress dialog lives on MainActivity and is created on first use, so the
				// host activity must be a MainActivity.
				if (((MainActivity) activity).mProgressDialog == null) {
					((MainActivity) activity).mProgressDialog = new MatProgressDialog(
							activity,
							activity.getString(R.string.pleaseWait));
				}
				((MainActivity) activity).mProgressDialog.show();

				deleteOrderThread = new Thread(new Runnable() {
					@Override
					public void run() {

						// status 3 marks the order as canceled
						String env = "{\"Token\":\"" + StaticValues.mySession.currentCustomer.Token + "\",\"OrderId\":" + orderId
								+ ", \"Status\"" + ":"
								+ 3 + "}";

						// The JSON body is built by string concatenation; for order 42 it ends
						// with "OrderId":42, "Status":3}. dopost returns null when offline, and
						// Gson returns null for null input, so that case also reaches the error
						// dialog.
						String responseString = dopost(
								updateStatusClient,
								StaticValues.Order_UpdateStatus, env,
								"application/json; charset=utf-8", true);

						SimpleResponse wrapped = null;
						try {
							wrapped = gson.fromJson(responseString, SimpleResponse.class);
						} catch (Exception e) {

						}
						// A missing envelope and a missing Result both become null and take the
						// error path.
						ErrorsResultObj response = wrapped == null ? null : wrapped.Result;
						((MainActivity) activity).dismissmProgress();
						// ResultCode 0 means success, and MainActivity.tableToMemory receives the
						// order id. Otherwise the server's ErrorTitle and ErrorDescription replace
						// the generic texts when they are present.
						if (response != null && response.ResultCode == 0) {
							((MainActivity) activity).tableToMemory(orderId);
						}
						else {
							String title = activity.getString(R.string.UnexpectedError);
							String msg = activity.getString(R.string.pleaseTryAgainLater);

							if (response != null && response.ErrorTitle != null) {
								title = response.ErrorTitle;
							}
							if (response != null && response.ErrorDescription != null) {
								msg = response.ErrorDescription;
							}
							singleBtnDialog(title, msg, activity.getString(R.string.Return));
						}
					}
				});
				// Running the request on this thread keeps the network call off the UI thread.
				// singleBtnDialog moves its own work back onto the UI thread.
				deleteOrderThread.start();

			}
		});

		Button nbutton = (Button) dialog.findViewById(R.id.noDialogButton);
		nbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();

			}
		});
		dialog.show();
	}

	/**
	 * Copies the pending refill booking into StaticValues (order id, packet value, company and the
	 * full request) and opens CheckoutMobileTopUpActivity with fromFeed set to true. The phone
	 * number is written only when the booking has a non-empty one; otherwise
	 * StaticValues.mobileNumber keeps its previous value.
	 */
	public void payMobile(final int position) {
		StaticValues.feedPayId = objects.get(position).orderItem.Id;
		StaticValues.presettedMobilePrice = objects.get(position).orderItem.Mobile_Details.BookRequest.PacketValue;
		if (objects.get(position).orderItem.Mobile_Details.BookRequest.PhoneNumber != null
				&& !objects.get(position).orderItem.Mobile_Details.BookRequest.PhoneNumber
				.equalsIgnoreCase("")) {
			StaticValues.mobileNumber = objects.get(position).orderItem.Mobile_Details.BookRequest.PhoneNumber;
		}

		StaticValues.mobileCompany = objects.get(position).orderItem.Mobile_Details.BookRequest.Company;
		StaticValues.mobileRefillRequest = objects.get(position).orderItem.Mobile_Details.BookRequest;

		Intent myIntent = new Intent(activity.getBaseContext(), CheckoutMobileTopUpActivity.class);
		myIntent.putExtra("fromFeed", true);
		activity.startActivity(myIntent);
	}

	/**
	 * Opens VivaPlacesActivity. Callers that want ferry-only results set
	 * StaticValues.showOnlyFerrySpots before calling this.
	 */
	public void goToVivaSpots() {
		Intent myIntent = new Intent(activity.getBaseContext(), VivaPlacesActivity.class);
		activity.startActivity(myIntent);
	}

	/**
	 * Passes the URL to WebViewActivity through StaticValues.detailsUrl and turns off useHistory
	 * before launching it.
	 */
	public void detailsWebView(String Url) {
		StaticValues.detailsUrl = Url;
		StaticValues.useHistory = false;
		Intent myIntent = new Intent(activity.getBaseContext(), WebViewActivity.class);
		activity.startActivity(myIntent);
	}

	/**
	 * Shows a one-button message dialog on the UI thread, so it can be called from deleteOrder's
	 * worker thread and from dopost. The title line is hidden when Title is null or empty. A null
	 * button label falls back to the Return string.
	 */
	public void singleBtnDialog(final String Title, final String msg, final String btn) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The previous dialog in the shared field is dismissed before it is replaced, so
				// only the newest message stays on screen.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new Dialog(activity);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_one_btn_layout);
				dialog.setCancelable(true);

				TextView message = (TextView) dialog.findViewById(R.id.messageTxt);
				message.setText(msg);

				TextView titleTxt = (TextView) dialog.findViewById(R.id.titleTxt);
				if (Title != null && !Title.equalsIgnoreCase("")) {
					titleTxt.setVisibility(View.VISIBLE);
					titleTxt.setText(Title);
				}
				else {
					titleTxt.setVisibility(View.GONE);
				}

				Button confirmBtn = (Button) dialog.findViewById(R.id.okBtn);
				if (btn == null) {
					confirmBtn.setText(activity.getString(R.string.Return));
				}
				else {
					confirmBtn.setText(btn);
				}
				confirmBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}

	/**
	 * Posts envelope through the given client when a network is connected. Otherwise it shows a
	 * connection-error dialog and returns null without making a request. If the client reports a
	 * nonzero lastErrorCode and a positive delayRetryOnErrors, the calling thread sleeps that long
	 * before returning, so it belongs on a worker thread.
	 */
	public String dopost(ManagedClient mclient, String url, String envelope, String ctype, boolean dev) {
		String s = null;
		if (!amIConnected()) {
			singleBtnDialog(activity.getString(R.string.connectionError),
					activity.getString(R.string.checkYourConnection),
					activity.getString(R.string.Return));
		}
		else {
			s = mclient.dopost(url, envelope, ctype, null);

			if (mclient.lastErrorCode != 0
					&& mclient.delayRetryOnErrors > 0) {
				StaticValues.Sleep(mclient.delayRetryOnErrors);
			}
		}
		return s;
	}

	/**
	 * Reports whether the active network is connected and stores the answer in OnlineStatus. No
	 * active network, or one that is still connecting, counts as offline.
	 */
	public boolean amIConnected() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo i = cm.getActiveNetworkInfo();
		if (i == null) {
			OnlineStatus = false;
			return false;
		}

		TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		telephonyManager.getDataState();

		if (i.isConnected()) {
			OnlineStatus = true;
			return true;
		}
		if (i.isConnectedOrConnecting()) {
			OnlineStatus = false;
			return false;
		}

		OnlineStatus = false;
		return false;
	}

	/**
	 * This object is used to perform download in ASync task. It takes URL for a file. Downloads it
	 * to internal files folder and then opens application to view the PDF file.
	 */
	public class DownloadPDFTask extends AsyncTask<String /* Input Parameter */, Void, Integer /*
	 * Error
	 * Code
	 */> {
		/**
		 * Name of the saved file, taken from the last path segment of the URL. onPostExecute uses
		 * it again to find the file.
		 */
		protected String mFileName;
		protected String mError;
		protected ProgressDialog mWorkingDialog;

		@Override
		protected Integer doInBackground(String... urls) {
			try {
				byte[] dataBuffer = new byte[4096];

				String[] strURLParts = urls[0].split("/");

				if (strURLParts.length > 0) {
					mFileName = strURLParts[strURLParts.length - 1];
				}
				else {
					mFileName = "REPORT.pdf";
				}

				URL urlReport = new URL(urls[0]);

				URLConnection urlConn = urlReport.openConnection();

				InputStream streamInput = urlConn.getInputStream();
				FileOutputStream outputStream = null;
				try {
					BufferedInputStream bufferedStreamInput = new BufferedInputStream(streamInput);

					outputStream = activity.openFileOutput(mFileName, Context.MODE_WORLD_READABLE);

					int nRead;
					while ((nRead = bufferedStreamInput.read(dataBuffer)) > 0) {
						outputStream.write(dataBuffer, 0, nRead);
					}
				} finally {
					try {
						streamInput.close();
					} finally {
						if (outputStream != null) {
							outputStream.close();
						}
					}
				}
			} catch (Exception e) {
				mError = e.getMessage();
				return 1;
			}
			return 0;
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before the download starts, and dismissed at the start of
			// onPostExecute.
			mWorkingDialog = ProgressDialog.show(activity, "",
					"Downloading PDF Document, Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (mWorkingDialog != null) {
				mWorkingDialog.dismiss();
				mWorkingDialog = null;
			}

			switch (result) {
				case 0:
					// The URI points at the same file that openFileOutput wrote under mFileName.
					// It is handed to any viewer registered for application/pdf. When there is no
					// such viewer, a toast is shown instead of letting ActivityNotFoundException
					// escape.
					Uri uri = Uri.fromFile(activity.getFileStreamPath(mFileName));
					try {
						Intent intentUrl = new Intent(Intent.ACTION_VIEW);
						intentUrl.setDataAndType(uri, "application/pdf");
						intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						activity.startActivity(intentUrl);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(activity, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
					}
					break;
				case 1:
					// Shows the exception message that doInBackground saved in mError.
					Toast.makeText(activity, mError, Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			}
		}
	}
}
