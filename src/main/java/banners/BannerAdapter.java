/*
 * Feeds a ViewPager with banner pages that cycle through a fixed set of bitmaps, and resizes pages
 * while the user swipes. getCount reports PAGES times LOOPS pages, and getItem folds each position
 * back with modulo PAGES, so the bitmaps repeat LOOPS times. As the pager's page-change listener,
 * it takes the scroll offset, finds the root layouts of the two visible pages through the tags the
 * pager gives its fragments, and shrinks one page while growing the other. The selected index is
 * stored in the shared StaticValues.CURRENT_PAGE.
 */
package banners;

import Statics.StaticValues;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import gr.ixnoria.vivagr.R;

import java.util.ArrayList;

public class BannerAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    ArrayList<Bitmap> bitmaps;
    Context context;
    /**
     * Scale chosen by the latest getItem call and handed to the fragment it creates.
     */
    float scale;
    FragmentManager fm;
    /**
     * Reassigned on each scroll callback to the pair of pages being resized.
     */
    BannerLinearLayout cur = null;
    BannerLinearLayout next = null;
    ViewPager pager;

    public BannerAdapter(Context context, FragmentManager fm, ArrayList<Bitmap> bitmaps, ViewPager pager) {
        super(fm);
        this.fm = fm;
        this.context = context;
        this.bitmaps=bitmaps;
        this.pager = pager;
    }

    @Override
    public Fragment getItem(int position) {
        // The scale is chosen from the unfolded position, so only the page at exactly FIRST_PAGE
        // starts at BIG_SCALE and every other page starts small.
        if (position==StaticValues.FIRST_PAGE) {
            scale = StaticValues.BIG_SCALE;
        } else {
            scale = StaticValues.SMALL_SCALE;
        }
        // Maps the pager position onto a bitmap index; if PAGES were 5, position 12 would give
        // bitmap 2. The bitmaps list needs at least PAGES entries.
        position = position % StaticValues.PAGES;
        BannerFragment fragment = new BannerFragment();
        // newInstance only stores values on the fragment created just above.
        fragment.newInstance(context, position, bitmaps.get(position),scale);
        return fragment;
    }


    @Override
    public int getCount() {
        return StaticValues.PAGES*StaticValues.LOOPS;
    }

    @Override
    public void onPageScrolled(int i, float offset, int j) {

        // Ignores offsets outside 0..1, and ignores the last page because no page follows it.
        if (!(offset >= 0 && offset <= 1) || i + 1 >= getCount()) {
            return;
        }

        cur = getRootView(i);
        next = getRootView(i + 1);

        // The current page shrinks by DIFF_SCALE*offset while the next page grows by the same
        // amount, so at offset 0.5 each has moved by half of DIFF_SCALE.
        cur.setScaleBoth(StaticValues.BIG_SCALE - StaticValues.DIFF_SCALE * offset);
        next.setScaleBoth(StaticValues.SMALL_SCALE + StaticValues.DIFF_SCALE * offset);
    }

    @Override
    public void onPageSelected(int i) {
        StaticValues.CURRENT_PAGE = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }




    private BannerLinearLayout getRootView(int position) {
        // Expects the fragment to be attached and its view created; returns the view with id root
        // inside it.
        return (BannerLinearLayout) fm.findFragmentByTag(getFragmentTag(position))
                .getView().findViewById(R.id.root);
    }

    private String getFragmentTag(int position) {
        // Uses the same tag format that FragmentPagerAdapter gives the fragments it adds, built
        // from the pager id and the position.
        return "android:switcher:" + pager.getId() + ":" + position;
    }
}
