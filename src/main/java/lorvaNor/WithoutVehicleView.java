package lorvaNor;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import gr.ixnoria.vivagr.R;

/**
 * Last row of the results in vehicle mode. Its button (android:onClick="withoutVeh") makes the
 * hosting FerriesResultsActivity search again without a vehicle.
 */
public class WithoutVehicleView extends LinearLayout {

	Activity activity;

	public WithoutVehicleView(Activity act) {
		super(act);
		activity = act;
		initView();
	}

	public void initView() {
		LayoutInflater l = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		l.inflate(R.layout.ferries_without_vehicle, this);
	}
}
