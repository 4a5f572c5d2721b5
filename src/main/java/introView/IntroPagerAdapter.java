/*
 * Hands the pager the prebuilt IntroView pages by position; pages are never created here, and the
 * list's size is the page count.
 */
package introView;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter over the already built intro pages: each page is its IntroView.
 */
public class IntroPagerAdapter extends PagerAdapter {

	Activity activity;
	ArrayList<IntroView> introViews;

	public IntroPagerAdapter(Activity activity, ArrayList<IntroView> introViews) {
		this.activity = activity;
		this.introViews = introViews;
	}

	@Override
	public int getCount() {
		return introViews.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The stored view itself is attached, so destroyItem must detach it before the pager asks
		// for this page again; adding a view that still has a parent throws.
		IntroView page = introViews.get(position);
		container.addView(page);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
