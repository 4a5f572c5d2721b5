package banners;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Root of a banner page; BannerAdapter grows and shrinks it while the pager scrolls.
 */
public class BannerLinearLayout extends LinearLayout {

	public BannerLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScaleBoth(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}
}
