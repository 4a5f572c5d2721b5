/*
 * Fills list rows for EventsVenue items from the single_event_type layout. Each row shows the
 * BuildName as its title, the Region as an optional second line, and a checkbox image that
 * reflects isSelected. The type image is always hidden. A recycled row view is reused when one is
 * offered, and each call looks up the row's child views afresh.
 */
package soltaBex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

public class VenuesAdapter extends ArrayAdapter<EventsVenue> {
	Context context;




	public VenuesAdapter(Context context, int resourceId,
			List<EventsVenue> items) {
		super(context, resourceId, items);
		// The context is kept for the inflater and for loading the checkbox drawables in getView.
		this.context = context;
	}

	/*private view holder class*/
	private class ViewHolder {
		TextView txtTitle;
		TextView txtDescription;
		
		ImageView typeImg;
		ImageView checkImg;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EventsVenue rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			// The row is inflated without a parent, so any layout params on its root element are
			// not applied.
			convertView = mInflater.inflate(R.layout.single_event_type, null);
		}

		ViewHolder holder = new ViewHolder();
		holder.txtTitle = (TextView) convertView.findViewById(R.id.textView1);
		holder.typeImg = (ImageView) convertView.findViewById(R.id.imageView1);
		holder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
		
		holder.txtDescription = (TextView) convertView.findViewById(R.id.textView2);
		
		// Both branches set the visibility, because a recycled row may still show the state of the
		// item it displayed before.
		if (rowItem.Region!=null)
		{
			holder.txtDescription.setText(rowItem.Region);	
			holder.txtDescription.setVisibility(View.VISIBLE);
			
		}
		else
		{
			holder.txtDescription.setVisibility(View.GONE);
		}
		holder.typeImg.setVisibility(View.GONE);
		// Each call sets the image explicitly for the same reason: a recycled row would otherwise
		// keep its old checked state.
		if (rowItem.isSelected)
		{
			holder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_checkbox_checked));
		}
		else
		{
			holder.checkImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_checkbox_blank));
		}
		holder.txtTitle.setText(rowItem.BuildName);
		
		

		return convertView;
	}
}
