package gr.ixnoria.vivagr;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for checkable filter rows (multi_select_row). Ticking the box writes the item's
 * checked state; a tap elsewhere on the row goes to the list's item click listener.
 */
public class SelectArralAdapter extends ArrayAdapter<MultiSelectItems> {

	Activity activity;
	ArrayList<MultiSelectItems> items;

	public SelectArralAdapter(Activity activity, ArrayList<MultiSelectItems> items) {
		super(activity, R.layout.multi_select_row, R.id.rowTextView, items);
		this.activity = activity;
		this.items = items;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(R.layout.multi_select_row, parent, false);
		}

		final MultiSelectItems item = items.get(position);

		TextView nameTxt = (TextView) row.findViewById(R.id.rowTextView);
		CheckBox check = (CheckBox) row.findViewById(R.id.CheckBox01);

		nameTxt.setText(item.name);

		// A recycled row still carries the previous item's listener, so it is removed before the
		// box is set.
		check.setOnCheckedChangeListener(null);
		check.setChecked(item.isChecked());
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				item.setChecked(isChecked);
			}
		});

		return row;
	}
}
