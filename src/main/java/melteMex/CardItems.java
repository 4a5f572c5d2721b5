/*
 * A tile that shows a carrier's card picture with a price below it. The constructor picks the
 * drawable before inflating card_item into this layout, so initView can place it in the image
 * view. The price loses its decimals when it is whole.
 */
package melteMex;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import feedItems.ScaleImageView;

import gr.ixnoria.vivagr.PhoneCarrierEnum;
import gr.ixnoria.vivagr.R;

public class CardItems extends RelativeLayout{

    Context context;
    PhoneCarrierEnum carrier;
    ScaleImageView imgView;
    TextView priceTxt;
    Drawable imgDrawable;
    double price;

    public CardItems(Context c,PhoneCarrierEnum carrier,double price) {
        super(c);
        this.context = c;
        this.carrier = carrier;
        this.price = price;

        makeDrawable();
        initView();
    }

    /**
     * A carrier with no case here leaves imgDrawable null, which initView handles.
     */
    public void makeDrawable(){
        switch (carrier){
            case Cosmote:
                imgDrawable = getResources().getDrawable(R.drawable.a_cosmotecard);
                break;
            case Vodafone:
                imgDrawable = getResources().getDrawable(R.drawable.a_vodafonecard);
                break;
            case Wind:
                imgDrawable = getResources().getDrawable(R.drawable.a_windcard);
                break;
            case Q:
                imgDrawable = getResources().getDrawable(R.drawable.a_q_empty);
                break;
        }
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.card_item, this);

        imgView = (ScaleImageView)findViewById(R.id.cardImg);
        priceTxt = (TextView)findViewById(R.id.itemPriceTxt);

        imgView.setImageDrawable(imgDrawable);
        // With no carrier's picture (a parking) the white price would not show on the plain page.
        if (imgDrawable == null)
            priceTxt.setTextColor(getResources().getColor(R.color.a_darkBlue));

        // The int cast truncates, so the difference is zero only for whole values within int
        // range: 5.0 shows "5" and 5.5 shows "5.5".
        if(((int)price - price)==0) {
            priceTxt.setText(""+(int)price);
        }else {
            priceTxt.setText(""+price);
        }
    }
}
