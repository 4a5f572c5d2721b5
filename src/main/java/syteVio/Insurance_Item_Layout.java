/*
 * Renders one insurance plan as a selectable row with a check image, title, price and description.
 * A plan marked defaultChecked starts checked and is stored in StaticValues.air_insurance during
 * inflation. Tapping an unchecked row first asks the hosting activity to uncheck all items, then
 * checks this row and makes its plan the stored selection; tapping a row that is already checked
 * does nothing. Uncheck resets only the image, the description and the flag, and leaves the stored
 * plan as it is.
 */
package syteVio;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.Airtickets_InsuranceActivity;
import gr.ixnoria.vivagr.R;

public class Insurance_Item_Layout extends RelativeLayout
{
	RelativeLayout rl_Insurance_item;
	ImageView chk_insurance;
	TextView txt_InsuranceName, txt_InsurancePrice, txt_Insurance_Descr;

	Activity activity;

	InsurancePlan insuranceItem;
	/**
	 * True while this row is shown as selected; the description is visible exactly when this flag
	 * is true.
	 */
	public boolean chkValue;

	public Insurance_Item_Layout(Activity activity, InsurancePlan insuranceItem) 
	{
		super(activity);
		this.activity=activity;
		this.insuranceItem=insuranceItem;
		initView();
	}	

	public void initView()
	{
		LayoutInflater inflater = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.single_insurance_item, this);

		rl_Insurance_item=(RelativeLayout)findViewById(R.id.rl_Insurance_item);
		chk_insurance=(ImageView)findViewById(R.id.chk_insurance);
		txt_InsuranceName=(TextView)findViewById(R.id.txt_InsuranceName);
		txt_InsurancePrice=(TextView)findViewById(R.id.txt_InsurancePrice);
		txt_Insurance_Descr=(TextView)findViewById(R.id.txt_Insurance_Descr);

		// A default plan becomes the stored selection as soon as its row is built, before any tap.
		if(insuranceItem.defaultChecked)
		{
			txt_Insurance_Descr.setVisibility(View.VISIBLE);
			chkValue=true;
			chk_insurance.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_rd_checked));
			StaticValues.air_insurance=insuranceItem;
		}
		else
		{
			txt_Insurance_Descr.setVisibility(View.GONE);
		}

		rl_Insurance_item.setOnClickListener(new OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The cast requires the host to be an Airtickets_InsuranceActivity; any other
				// Activity throws ClassCastException here. The activity call runs before this
				// row's own state is set.
				if(chkValue!=true)
				{
					((Airtickets_InsuranceActivity)activity).UncheckAllItems();

					chk_insurance.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_rd_checked));
					chkValue=true;
					txt_Insurance_Descr.setVisibility(View.VISIBLE);

				StaticValues.air_insurance= new InsurancePlan(); 
				StaticValues.air_insurance= insuranceItem;
				
				}
			}
		});

		txt_InsuranceName.setText(insuranceItem.Title);
		// The price text is the formatted rate followed by the currency symbol string.
		txt_InsurancePrice.setText(StaticValues.doubleToStringFormated(insuranceItem.Rate)+activity.getString(R.string.coinSymbol));
		txt_Insurance_Descr.setText(insuranceItem.Description);
	}

	public void Uncheck()
	{
		chk_insurance.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_rd_unchecked));
		txt_Insurance_Descr.setVisibility(View.GONE);
		chkValue=false;
	}

}
