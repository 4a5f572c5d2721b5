/*
 * Adapter that shows ChannelObj items as country rows from the single_country_login_selection
 * layout. getView reuses a recycled row's cached ViewHolder or inflates a new one, then blanks
 * every field. It fills name and code from the channel's Country and shows the check image when
 * the channel is marked selected. The flag is the drawable whose resource name is the lowercased
 * country name. Any exception while filling is logged, and the row is returned with whatever was
 * set before it.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

public class ChooseCountryAdapter  extends ArrayAdapter<ChannelObj>
{
	/**
	 * Supplies the inflater, the resources and the package name used for the flag lookup.
	 */
	Activity activity;

	public ChooseCountryAdapter(Activity activity, int resourceId,
			List<ChannelObj> items) 
	{
		super(activity, resourceId, items);
		this.activity = activity;
	}

	/*private view holder class*/
	private class ViewHolder {
		TextView countryName;
		TextView countryCode;
		ImageView countryFlag;
		ImageView selectedImg;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ChannelObj rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder holder = null;
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.single_country_login_selection, null);
			holder = new ViewHolder();			
			holder.countryName = (TextView) convertView.findViewById(R.id.countryName);
			holder.countryCode = (TextView) convertView.findViewById(R.id.countryCode);
			holder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
			holder.selectedImg = (ImageView) convertView.findViewById(R.id.selectedImg);
			
			// Storing the holder as the tag lets recycled rows reuse the lookups.
			convertView.setTag(holder);

		} 
		else 
			holder = (ViewHolder) convertView.getTag();

		// Clear what a recycled row may still show from its previous channel.
		holder.countryName.setText("");
		holder.countryCode.setText("");
		holder.countryFlag.setImageDrawable(null);
		holder.selectedImg.setVisibility(View.GONE);
		
		try
		{
			// A null Country throws here, so the row stays blank from the clearing above.
			holder.countryName.setText(rowItem.Country.Name);
			holder.countryCode.setText(rowItem.Country.Code);
			
			if (rowItem.selected) 
				holder.selectedImg.setVisibility(View.VISIBLE);
			else
				holder.selectedImg.setVisibility(View.GONE);
			
			// Example: a Country.Name of Spain looks up a drawable named spain. A name holding
			// spaces cannot match any resource name, so no flag is shown.
			String ss = rowItem.Country.Name.toLowerCase();
			
			// getIdentifier returns 0 when nothing matches. getDrawable(0) then throws, and the
			// flag stays empty.
			int resid = activity.getResources().getIdentifier(ss, "drawable", activity.getPackageName());
			holder.countryFlag.setImageDrawable(activity.getResources().getDrawable(resid));
		}
		catch (Exception e)
		{
			// The row is still returned below, showing whatever was set before the failure.
			Log.w("ChooseCountryAdapter", "Could not show country row", e);
		}
		
		return convertView;
	}
}
