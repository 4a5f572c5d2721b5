/*
 * Shows one frequent-flyer card, with its airline name, its card code and a remove icon. Pressing
 * the icon sets the public delete flag and then calls deleteFTC on the hosting activity, which
 * must be a PassengersFormActivity.
 */
package syteVio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.PassengersFormActivity;
import gr.ixnoria.vivagr.R;

public class SingleFreqFlightCardLayout extends RelativeLayout{
	
	TextView flightCompanyTxt, ffNumberTxt;
	ImageView cancelCardImg;
	public boolean delete = false;
	Activity activity;
	String airlineName;
	public AirFTC ftc;
	
	public SingleFreqFlightCardLayout(Activity activity, AirFTC ftc, String airlineName) {
		super(activity);
		this.activity = activity;
		this.airlineName = airlineName;
		this.ftc = ftc;
		initView();
	}
	
	public void initView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.single_frequent_flyer_card_layout, this);
		
		flightCompanyTxt = (TextView) findViewById(R.id.flightCompanyTxt);
		ffNumberTxt = (TextView) findViewById(R.id.ffNumberTxt);
		cancelCardImg = (ImageView) findViewById(R.id.cancelCardImg);
		
		// Concatenating with "" shows the text "null" when the name or the code is null.
		flightCompanyTxt.setText("" + airlineName);
		ffNumberTxt.setText("" + ftc.CardCode);
		cancelCardImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				delete = true;
				((PassengersFormActivity)activity).deleteFTC();
				
			}
		});
		
		
		
	}

}
