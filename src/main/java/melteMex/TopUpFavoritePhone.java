/*
 * A list row that inflates mobile_refill_list_item into itself. It shows a PaidPhone's Key as the
 * phone number and its Value as the refill count. The constructor stores favorite before calling
 * initView, which reads it; a null favorite fails there.
 */
package melteMex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class TopUpFavoritePhone extends RelativeLayout {

    public PaidPhone favorite;
    Context c;
    TextView phoneNumberTxt;
    TextView refillCountTxt;

    public TopUpFavoritePhone(Context c,PaidPhone favorite) {
        super(c);
        this.c = c;
        this.favorite = favorite;

        initView();
    }

    public void initView(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mobile_refill_list_item, this);

        phoneNumberTxt = (TextView) findViewById(R.id.phoneNumberTxt);
        refillCountTxt = (TextView) findViewById(R.id.refillCountTxt);

        phoneNumberTxt.setText(favorite.Key);
        // Appending "" makes the int into text, since setText(int) would treat it as a string
        // resource id.
        refillCountTxt.setText(favorite.Value + "");
    }
}
