package transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page transition in depth: the page leaving to the left slides out as usual, while the page
 * leaving to the right stays in place, fades out and shrinks, so the next page seems to come from
 * behind.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {

	private static final float MIN_SCALE = 0.75f;

	@Override
	public void transformPage(View page, float position) {
		int pageWidth = page.getWidth();

		if (position < -1) {
			// Off screen to the left.
			page.setAlpha(0);
		} else if (position <= 0) {
			// The page moving to the left: the default slide.
			page.setAlpha(1);
			page.setTranslationX(0);
			page.setScaleX(1);
			page.setScaleY(1);
		} else if (position <= 1) {
			// The page moving to the right: hold it in place against the slide, fade and shrink it.
			page.setAlpha(1 - position);
			page.setTranslationX(pageWidth * -position);
			float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
			page.setScaleX(scaleFactor);
			page.setScaleY(scaleFactor);
		} else {
			// Off screen to the right.
			page.setAlpha(0);
		}
	}
}
