/*
 * A list row that pairs a text label with a checkbox and keeps the public checked field in step
 * with the box. The listener copies user taps into the field. setChecked and toggleChecked set the
 * field first and then the box.
 */
package gr.ixnoria.vivagr;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MultiSelectLineLayout extends RelativeLayout {

	public String name = "";
	public boolean checked = false;
	public String description = "";
	TextView nameTxt;
	CheckBox check;
	
	public MultiSelectLineLayout(Context context,String name_,String descr,boolean checked_)
	{
		super(context);

		name = name_;
		checked = checked_;
		description = descr;
		initView();
	}
	
	public void initView()
	{		
		LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.multi_select_row, this);		
		nameTxt =  (TextView) findViewById(R.id.rowTextView);	
		check = (CheckBox) findViewById(R.id.CheckBox01);
		
		nameTxt.setText(name);
		check.setChecked(checked);
		
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Also fires when setChecked or toggleChecked change the box, so the field is set
				// again to the value it already has.
				if (check.isChecked())
					checked = true;				
				else
					checked = false;				
			}
		});
	}
	
	public boolean isChecked()
	{
		return checked;
	}
	
	public void setChecked(boolean checked_)
	{
		checked = checked_;
		check.setChecked(checked);
	}
	
	/**
	 * Returns the label, so any list widget that displays items by toString shows the name.
	 */
	@Override
    public String toString()
	{
		return name;
	}
	
	public void toggleChecked()
	{
		checked = !checked;
		check.setChecked(checked);
	}
}
