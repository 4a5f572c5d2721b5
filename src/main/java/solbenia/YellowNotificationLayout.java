/*
 * Builds a vertical box with a light yellow background and equal padding, holding a bold black
 * title line above a dark gray description line, both set once from the constructor's arguments.
 */
package solbenia;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Yellow attention box: a bold title above a short explanatory text.
 */
public class YellowNotificationLayout extends LinearLayout {

	/**
	 * Package-visible, so code in this package can change either text after construction.
	 */
	TextView titleTxt;
	TextView descriptionTxt;

	public YellowNotificationLayout(Context context, String title, String description) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.rgb(255, 236, 140));
		// Ten density-independent pixels turned into screen pixels, truncated by the cast; a
		// density of 1.5 gives 15.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);

		titleTxt = new TextView(context);
		titleTxt.setTypeface(Typeface.DEFAULT_BOLD);
		titleTxt.setTextColor(Color.BLACK);
		titleTxt.setText(title);
		addView(titleTxt);

		descriptionTxt = new TextView(context);
		descriptionTxt.setTextColor(Color.DKGRAY);
		descriptionTxt.setText(description);
		addView(descriptionTxt);
	}
}
