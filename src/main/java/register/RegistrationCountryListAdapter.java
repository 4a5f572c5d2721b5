/*
 * Adapter that turns Login_Register_countries items into list rows built from the
 * single_country_login_selection layout. getView reuses a recycled row when it gets one, or
 * inflates a new row and finds its child views once. It then fills the name, phone code and flag.
 * A check image is shown when the row's country code matches the session's selected locale or the
 * language to load.
 */
package register;

import Statics.StaticValues;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

public class RegistrationCountryListAdapter  extends ArrayAdapter<Login_Register_countries>
{
	Context context;

	public RegistrationCountryListAdapter(Context context, int resourceId,
			List<Login_Register_countries> items) 
	{
		super(context, resourceId, items);
		this.context = context;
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
		Login_Register_countries rowItem = getItem(position);
		Context context;
		ViewHolder holder = null;
		context = this.context;
		LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.single_country_login_selection, null);
			holder = new ViewHolder();			
			holder.countryName = (TextView) convertView.findViewById(R.id.countryName);
			holder.countryCode = (TextView) convertView.findViewById(R.id.countryCode);
			holder.countryFlag = (ImageView) convertView.findViewById(R.id.countryFlag);
			holder.selectedImg = (ImageView) convertView.findViewById(R.id.selectedImg);
			
			
			// The tag keeps the holder with the view, so later calls on a recycled row skip the
			// findViewById lookups.
			convertView.setTag(holder);

		} 
		else 
			holder = (ViewHolder) convertView.getTag();

		
		try
		{
			holder.countryName.setText(rowItem.countryName);
			holder.countryCode.setText(rowItem.phoneCode);
			holder.countryFlag.setImageDrawable(rowItem.countryFlag);
		
			// Matching ignores case. If this line throws, for example on a null selectedLocale,
			// the empty catch leaves the check image as the recycled row last had it.
			if (StaticValues.mySession.selectedLocale.equalsIgnoreCase(rowItem.countryCode) || StaticValues.languageToLoad.equalsIgnoreCase(rowItem.countryCode))
				holder.selectedImg.setVisibility(View.VISIBLE);
			else
				holder.selectedImg.setVisibility(View.GONE);
		}
		catch (Exception e)
		{
			
		}
		
		// Returned whether or not filling succeeded, so the list always gets a view for the
		// position.
		return convertView;
	}
}
