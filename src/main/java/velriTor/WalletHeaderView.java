/*
 * Custom header bar that inflates its own layout into itself and styles it from three XML
 * attributes: the title text, the background colour of the inner main layout and the title text
 * colour. The back button, title and line container stay public so the hosting screen can wire
 * clicks or change them later.
 */
package velriTor;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class WalletHeaderView extends LinearLayout {

    public ImageView backBtn;
    public TextView titleTxt;
    LinearLayout mainLayout;
    public LinearLayout ssline;

    public WalletHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.WalletHeaderAttrs, 0, 0);

        // attribute indices: 0 = title, 1 = background colour, 2 = text colour
        String titleText = t.getString(0);
        // When an attribute is absent, the background falls back to w_headerColor and the text to
        // white; a missing title makes getString return null.
        int backgroundColor = t.getColor(1, this.getResources().getColor(R.color.w_headerColor));
        int textColor= t.getColor(2, this.getResources().getColor(R.color.white));

        t.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.wallet_header_layout, this, true);

        mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
        titleTxt = (TextView)findViewById(R.id.titleTxt);
        backBtn = (ImageView)findViewById(R.id.backBtn);
        ssline = (LinearLayout)findViewById(R.id.ssline);

        mainLayout.setBackgroundColor(backgroundColor);
        titleTxt.setTextColor(textColor);
        titleTxt.setText(titleText);

    }

}
