package cards;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

/**
 * Full-screen overlay that shows the card disclaimer until its button is pressed.
 */
public class CardDisclamerLayout extends RelativeLayout{

	Activity		activity;
	RelativeLayout	fullViewLayout;
	TextView		disclaimerTxt;
	Button			button1;
	/**
	 * Constructor for the Class gets as parameter the Activity where it is 
	 * contained and shows the card disclaimer.
	 * 
	 * @param act	The Activity where this is inflated.
	 */
	public CardDisclamerLayout(Activity act) {
		super(act);
		this.activity = act;
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.add_card_disclaimer_layout, this);
		
		// These lookups only work after the inflate above has attached the layout to this view.
		fullViewLayout = (RelativeLayout) findViewById(R.id.fullViewLayout);
		disclaimerTxt = (TextView) findViewById(R.id.disclaimerTxt);
		button1 = (Button) findViewById(R.id.button1);
		
		
		// The string resource holds HTML markup, so it is rendered through Html.fromHtml.
		disclaimerTxt.setText(Html.fromHtml(activity.getString(R.string.AllTransactionsViva)));
		
		// consumes clicks so they do not reach the views underneath
		fullViewLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// functionality on click 
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the inner layout is hidden, so this view stays attached to its parent.
				fullViewLayout.setVisibility(View.GONE);
			}
		});
		
	}

	
	
}
