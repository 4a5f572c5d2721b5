/*
 * Plain container of view references with no behaviour of its own: every field is package-private
 * and stays null until the code that binds a row assigns it.
 */
package feedItems;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ZenreLio.TextViewFixTouchConsume;

/**
 * Views of one feed row (single_feed_item), looked up once by FeedAdapter and kept in the row's
 * tag. The flipper shows the page of the row's item type.
 */
class ViewHolder {

	ImageView imageType;
	TextView feedTitleTxt;
	TextView feedDateTxt;
	TextView feedStatusTxt;
	ImageButton deleteBtn;
	ViewFlipper flipper;
	TextView expirationDateLabel;
	/**
	 * A ScaleImageView fills the row width and takes its height from the image's aspect ratio, so
	 * a 720 px wide row showing a 400 by 300 image measures 720 by 540.
	 */
	ScaleImageView generalFeedImg;
	RelativeLayout subheaderLayout;
	TextView generalFeedSubHeader;
	RelativeLayout generalFeedPriceLayout;
	TextView generalFeedPriceTxt;
	/**
	 * Its onTouchEvent reports a touch as consumed only when LocalLinkMovementMethod marked a link
	 * hit, so taps beside links still reach the row.
	 */
	TextViewFixTouchConsume generalFeedDescription;
	RelativeLayout generalFeedFooterLayout;
	TextView flightsPrice;
	TextView fromAirportTxt;
	TextView flightsFromDateTxt;
	TextView flightsReturnDate;
	TextView toAirportTxt;
	ImageView roundTripImg;
	Button airDetailsBtn;
	Button vivaPlacesFlightsBtn;
	TextView ferriesPriceTxt;
	TextView fromPortTxt;
	TextView ferriesFromDateTxt;
	TextView ferriesReturnDate;
	TextView toPortTxt;
	ImageView roundTripFerriesImg;
	Button ferriesDetailsBtn;
	Button vivaPlacesFerriesBtn;
	TextView taxiPrice;
	TextView taxiFromTitle;
	TextView taxiFromAddress;
	TextView taxiToTitle;
	TextView taxiToAddress;
	Button taxiDetailsBtn;
	TextView rendezvousTxt;
	TextView taxiStopTitle;
	TextView taxiStopAddress;
	TableRow stopRow;
	TableRow taxiToRow;
	TextView eventsPriceTxt;
	TextView eventsFeedTitle;
	TextView eventFeedDate;
	TextView eventsFeedVenueTxt;
	Button eventsDetailsBtn;
	Button vivaPlacesEventsBtn;
	TextView refillPriceTxt;
	TextView topUpCodeTxt;
	TextView MobileCarrierTxt;
	Button refillMyPhoneBtn;
	Button sendToFriendBtn;
	Button resellerDetailsBtn;
	Button resellerPrintBtn;
	TextView resellerFeedPriceTxt;
	TextView resellerFeedItemDescription;
	RelativeLayout resellerBottomLayout;
}
