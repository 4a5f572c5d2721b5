/*
 * Shows a list of Contact objects as rows in a list view, each row displaying only the contact's
 * first name. A row layout is inflated only when the list view offers no view to reuse. A
 * ViewHolder stored as the view's tag keeps the looked-up child views, so a recycled row skips the
 * findViewById calls.
 */
package contacts;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

import java.util.List;

public class Contact_List_Adapter extends ArrayAdapter<Contact> {

	
		Activity activity;
	public Contact_List_Adapter(Activity activity, List<Contact> items) {
		// The resource id given here never takes effect, because getView inflates each row itself.
		super(activity, 1, items);
		this.activity = activity;
	}

	
	private class ViewHolder {
		LinearLayout person_item;
        TextView person_name;
	}


	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		Contact rowItem = getItem(position);

		ViewHolder holder = null;
		LayoutInflater mInflater = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.phone_contact_item, null);
			holder = new ViewHolder();
			
			holder.person_item =(LinearLayout) convertView
					.findViewById(R.id.person_item);
			
			holder.person_name = (TextView) convertView
					.findViewById(R.id.person_name);
			
			convertView.setTag(holder);
			
		} else {
			// A recycled view always carries the holder set when it was first inflated.
			holder = (ViewHolder) convertView.getTag();
		}
				
		
		holder.person_name.setText(rowItem.FirstName);
		
		return convertView;
	}
	
	public void menu_item_click(View v){
	}
	
}
