/*
 * A LinearLayout row that inflates the single-item layout into itself and shows the name of the
 * given Bluetooth device.
 */
package evvavan;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class EvvavanDevicesListLayout extends LinearLayout {
	
	BluetoothDevice device;
	TextView singleItem;
	Activity activity;
	
	/**
	 * The device must be assigned before initView runs, because initView reads its name. A null
	 * device throws there.
	 */
	public EvvavanDevicesListLayout(Activity activity, BluetoothDevice device) {
		super(activity);
		this.device = device;
		this.activity = activity;
		initView();
		
	}
	
	public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.single_item_layout, this);
        singleItem = (TextView) findViewById(R.id.singleItem);
        singleItem.setText(device.getName());
        
	}
	

}
