package ingr;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Pager adapter of the photo carousel: one full-screen image per photo, loaded from its PhotoURL.
 * It keeps the list it is given, so the activity changes that list and then calls
 * notifyDataSetChanged.
 */
public class CarouselAdapter extends PagerAdapter {

	Activity activity;
	ArrayList<InGr_photo> mData;

	public CarouselAdapter(Activity activity) {
		this.activity = activity;
		mData = new ArrayList<InGr_photo>();
	}

	public void setData(ArrayList<InGr_photo> data) {
		mData = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(activity);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		String url = mData.get(position).PhotoURL;
		if (url != null && url.length() != 0)
			Picasso.with(activity).load(url).into(imageView);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * The list is refilled in place, so every page is rebuilt on notifyDataSetChanged.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
