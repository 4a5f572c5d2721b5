/*
 * Shows a selectable tile for one passenger type, with an icon and a label chosen by type when the
 * tile is inflated. clickButton gives the tile a highlighted look (blue background, white icon and
 * text, a visible down arrow) and sets isChecked. unclickBtn restores the grey look, hides the
 * arrow and clears isChecked. The check mark follows isCompleted, which is read at construction
 * and again each time checkCompleted is called.
 */
package syteVio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class SelectPassengerBtnLayout extends RelativeLayout {

	Activity activity;
	LinearLayout passengerLayout;
	ImageView passengerIcon, checkedImg, arrowDown;
	TextView passengerDescriptionTxt;
	public int typeOfPassenger;
	public String title;
	public boolean isChecked;
	public boolean isCompleted;

	/**
	 * comple is stored in isCompleted before initView reads it to show or hide the check mark.
	 */
	public SelectPassengerBtnLayout(Activity activity, String title, int type, boolean comple) {
		super(activity);
		this.activity = activity;
		this.typeOfPassenger = type;
		this.title = title;
		this.isCompleted = comple;
		initView();
	}

	public void setTitleText(String Text) {
		passengerDescriptionTxt.setText(Text);
	}

	public void initView() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.single_passenger_type_selection, this);
		checkedImg = (ImageView) findViewById(R.id.checkedImg);
		passengerIcon = (ImageView) findViewById(R.id.passengerIcon);
		arrowDown = (ImageView) findViewById(R.id.arrowDown);
		passengerDescriptionTxt = (TextView) findViewById(R.id.passengerDescriptionTxt);
		passengerLayout = (LinearLayout) findViewById(R.id.passengerLayout);
		passengerLayout.setBackgroundColor(activity.getResources().getColor(R.color.a_light_gray));
		if (!isCompleted)
			checkedImg.setVisibility(View.GONE);
		else
			checkedImg.setVisibility(View.VISIBLE);
		// Types 0 and 1 share the same icon and default text, and a non-empty title replaces the
		// default text. An unknown type keeps the layout's own icon and text.
		switch (typeOfPassenger) {
		case 0:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_grey));
			if (title != null && !title.equalsIgnoreCase(""))
				passengerDescriptionTxt.setText(title);
			else
				passengerDescriptionTxt.setText(activity.getResources().getString(R.string.Infant));
			break;
		case 1:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_grey));
			if (title != null && !title.equalsIgnoreCase(""))
				passengerDescriptionTxt.setText(title);
			else
				passengerDescriptionTxt.setText(activity.getResources().getString(R.string.Infant));
			break;
		case 2:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_adult_grey));
			if (title != null && !title.equalsIgnoreCase(""))
				passengerDescriptionTxt.setText(title);
			else
				passengerDescriptionTxt.setText(activity.getResources().getString(R.string.adult));
			break;
		case 3:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_child_grey));
			if (title != null && !title.equalsIgnoreCase(""))
				passengerDescriptionTxt.setText(title);
			else
				passengerDescriptionTxt.setText(activity.getResources().getString(R.string.child));
			break;

		default:
			break;
		}
		passengerDescriptionTxt.setTextColor(activity.getResources().getColor(R.color.a_not_so_dull_blue));

	}

	/**
	 * Changes only this tile's look and isChecked; other tiles are left as they are.
	 */
	public void clickButton() {
		isChecked = true;
		passengerLayout.setBackgroundColor(activity.getResources().getColor(R.color.a_not_so_dull_blue));

		switch (typeOfPassenger) {
		case 0:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_white));
			break;
		case 1:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_white));
			break;
		case 2:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_adult_white));
			break;
		case 3:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_child_white));
			break;

		default:
			break;
		}

		arrowDown.setVisibility(View.VISIBLE);

		passengerDescriptionTxt.setTextColor(activity.getResources().getColor(R.color.white));
	}

	/**
	 * Reverses clickButton, putting back the grey drawable for the same type and the blue text
	 * colour.
	 */
	public void unclickBtn() {
		isChecked = false;
		passengerLayout.setBackgroundColor(activity.getResources().getColor(R.color.a_light_gray));
		switch (typeOfPassenger) {
		case 0:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_grey));
			break;
		case 1:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_infant_grey));
			break;
		case 2:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_adult_grey));
			break;
		case 3:
			passengerIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.a_child_grey));
			break;

		default:
			break;
		}

		arrowDown.setVisibility(View.GONE);
		passengerDescriptionTxt.setTextColor(activity.getResources().getColor(R.color.a_not_so_dull_blue));
	}

	/**
	 * isCompleted is public, so set it first and then call this method to show or hide the check
	 * mark.
	 */
	public void checkCompleted() {
		if (!isCompleted)
			checkedImg.setVisibility(View.GONE);
		else
			checkedImg.setVisibility(View.VISIBLE);
	}

}
