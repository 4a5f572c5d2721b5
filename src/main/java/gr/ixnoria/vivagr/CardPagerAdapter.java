package gr.ixnoria.vivagr;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import melteMex.CardItems;

/**
 * Pages of top-up cards, one CardItems per packet price. Page i shows prices.get(i), so the
 * checkout can read the selected price by page index.
 */
public class CardPagerAdapter extends PagerAdapter {

	Context context;
	ArrayList<Double> prices;
	PhoneCarrierEnum carrier;

	public CardPagerAdapter(Context context, ArrayList<Double> prices, PhoneCarrierEnum carrier) {
		this.context = context;
		this.prices = prices;
		this.carrier = carrier;
	}

	@Override
	public int getCount() {
		return prices.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		CardItems card = new CardItems(context, carrier, prices.get(position));
		container.addView(card);
		return card;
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
