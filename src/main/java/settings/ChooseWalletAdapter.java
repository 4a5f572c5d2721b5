/*
 * Adapter that shows AccountObj items as wallet rows from the single_wallet_account layout.
 * getView reuses a recycled row's cached ViewHolder, or inflates a new row and finds its name,
 * type and icon views once. It maps the account's Type to a localized label and icon, then sets
 * the name from CompanyInfo's company name. Exceptions while filling are swallowed, and the row is
 * returned as far as it got.
 */
package settings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

import garneTor.AccountObj;

public class ChooseWalletAdapter  extends ArrayAdapter<AccountObj>
{
	/**
	 * Supplies both the inflater and the resources for the type strings and icons.
	 */
	Activity activity;

	public ChooseWalletAdapter(Activity context, int resourceId,
			List<AccountObj> items) 
	{
		super(context, resourceId, items);
		this.activity = context;
	}

	/*private view holder class*/
	private class ViewHolder {
		TextView nameTxt;
		TextView typeTxt;
		ImageView imgType;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		AccountObj rowItem = getItem(position);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewHolder holder = null;
		if (convertView == null) 
		{
			convertView = mInflater.inflate(R.layout.single_wallet_account, null);
			holder = new ViewHolder();			
			holder.nameTxt = (TextView) convertView.findViewById(R.id.nameTxt);
			holder.typeTxt = (TextView) convertView.findViewById(R.id.typeTxt);
			holder.imgType= (ImageView) convertView.findViewById(R.id.imageView1);
			
			// The tag keeps the holder with the view, so later recycled rows reuse its lookups.
			convertView.setTag(holder);

		} 
		else 
			holder = (ViewHolder) convertView.getTag();
		
		try
		{
			// Types 0, 1 and 2 map to Personal, Reseller and Merchant. Any other value clears the
			// recycled row's text and icon.
			switch (rowItem.Type) 
			{
				case 0:
					holder.typeTxt.setText(activity.getResources().getString(R.string.Personal));
					holder.imgType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_personal)) ;
					break;
					
				case 1:
					holder.typeTxt.setText(activity.getResources().getString(R.string.Reseller));
					holder.imgType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_reseller));
					break;
				
				case 2:
					holder.typeTxt.setText(activity.getResources().getString(R.string.Merchant));
					holder.imgType.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_merchant));
					break;					

				default:
					holder.typeTxt.setText("");
					holder.imgType.setImageDrawable(null);
					break;
			}
			
			// Runs after the switch, so a null CompanyInfo only empties the name.
			holder.nameTxt.setText(rowItem.CompanyInfo != null ? rowItem.CompanyInfo.CompanyName : "");
		}
		catch (Exception e)
		{
		}
		// Returned even when filling failed, so the list always gets a view for the position.
		return convertView;
	}
}
