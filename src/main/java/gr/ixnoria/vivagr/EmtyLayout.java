/*
 * A vertical LinearLayout that fills its parent's width, wraps its height, and uses a bordered
 * drawable background with 5-pixel margins and 4-pixel padding.
 */
package gr.ixnoria.vivagr;

import android.app.Activity;
import android.widget.LinearLayout;

public class EmtyLayout extends LinearLayout {
	Activity activity;

	public EmtyLayout(Activity a) {
		super(a);
		activity = a;

		setOrientation(LinearLayout.VERTICAL);

		this.setBackgroundResource(R.drawable.custom_layout_bg_with_stroke);

		LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		ll.setMargins(5, 5, 5, 5);
		this.setPadding(4, 4, 4, 4);
		this.setLayoutParams(ll);

	}

}
