package cards;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

/**
 * Selectable card row for checkout, showing brand icon, name, number and a checkbox.
 */
public class CardListItemCheckout extends RelativeLayout{

	public CreditCardObj card;
	ImageView		cardTypeImg;
	TextView		cardTitle;
	TextView		cardNumber;
	ImageView		checkImg;
	Context			context;
	boolean			checked = false;
	
	/**
	 * Constructor for the Class gets as parameters the Context where it is 
	 * contained and the CreditCardObj which is presented.
	 * 
	 * @param con	The Context where this is inflated.
	 * @param obj   The credit card object that is presented.
	 */
	public CardListItemCheckout(Context con, CreditCardObj obj) {
		super(con);
		this.context = con;
		this.card = obj;
		initView();
	}


	/**
	 * Requires a non-null card. It inflates into this view, so it should run only once.
	 */
	public void initView(){
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.credit_card_list_item_checkout, this);
		cardTypeImg = (ImageView) findViewById(R.id.imageView1);
		cardTitle = (TextView) findViewById(R.id.cardTitle);
		checkImg = (ImageView) findViewById(R.id.checkImg);
		cardNumber = (TextView) findViewById(R.id.cardNumber);
		
		
		// Only types 0 to 2 get an icon here. A null CardType throws NullPointerException when
		// unboxed.
		switch (card.CardType){
		case 0:
			cardTypeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_visa));
			break;
		case 1:
			cardTypeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_mastercard));
			break;
		case 2:
			cardTypeImg.setImageDrawable(getResources().getDrawable(R.drawable.a_american_express));
			break;
			
		
		}
		
		cardTitle.setText(card.FriendlyName);
		// The number is wrapped in parentheses, e.g. "1234" shows as "(1234)".
		cardNumber.setText("("+card.CardNumber+")");
	}
	
	/**
	 * Updates the flag and the checkbox image together, so the image always matches checked.
	 */
	public void setChecked(boolean check){
		
		checked = check;
		if (checked)
			checkImg.setImageDrawable(getResources().getDrawable(R.drawable.a_checkbox_checked));
		else
			checkImg.setImageDrawable(getResources().getDrawable(R.drawable.a_checkbox_blank));
		
	}
	
}
