/*
 * Adapts baggage options to list rows, showing each option's description in a recycled
 * single-baggage layout with the price view hidden. It also offers a helper that rounds a double
 * to cents.
 */
package syteVio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

public class BaggageAdapter extends ArrayAdapter<BaggageOptionsObj> {
	
	Context context;

	public BaggageAdapter(Context context, int resourceId, List<BaggageOptionsObj> items) {
		super(context, resourceId, items);
		this.context = context;
	}
	
	private class ViewHolder {
		TextView description;
		TextView price;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		BaggageOptionsObj rowItem = getItem(position);
		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Only a new row is inflated, with its two TextViews cached in a ViewHolder on the tag;
		// recycled rows reuse that holder.
		if (convertView == null) {
            convertView = mInflater.inflate(R.layout.single_baggage_layout, null);            
            holder = new ViewHolder();
            holder.description = (TextView) convertView.findViewById(R.id.description);
            holder.price = (TextView) convertView.findViewById(R.id.price);

            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
		
		// Any exception while filling the row is caught and ignored, and the view is still
		// returned.
		try {
			holder.description.setText(rowItem.Description);
			holder.price.setVisibility(View.GONE);
		}
		catch (Exception e) {
			
		}
		
		return convertView;
	}
	
	/**
	 * Rounds half up to cents, e.g. 1.236 becomes 123.6, then 124, then 1.24. Because the cents
	 * pass through an int, magnitudes must stay below about 21,474,836.
	 */
	public static double twoDecimalsDouble(double fullDouble) {
		int dec = (int) Math.round(100*fullDouble);
		
		return dec/100.0;
	}

}
