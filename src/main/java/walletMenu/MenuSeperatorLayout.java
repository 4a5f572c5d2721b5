/*
 * Draws a two-stripe separator whose colours follow the kind of account selected in the shared
 * session. The constructor inflates the two stripes and paints them once with defaults. repaint
 * picks colours by account Type, while the two setters colour a single stripe directly without
 * checking the account.
 */
package walletMenu;

import Statics.StaticValues;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import gr.ixnoria.vivagr.R;

public class MenuSeperatorLayout extends LinearLayout {

    LinearLayout menu_seperator_1;
    LinearLayout menu_seperator_2;

    public MenuSeperatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with this as parent, so the stripes are attached here and the findViewById
        // calls below can locate them.
        inflater.inflate(R.layout.menu_seperator, this);

        this.menu_seperator_2 = (LinearLayout) findViewById(R.id.menu_seperator_2);
        this.menu_seperator_1 = (LinearLayout) findViewById(R.id.menu_seperator_1);

        // Passing 0 for both asks for the default seperator1 and seperator2 colours, so the
        // separator must be inflated only after StaticValues.mySession exists.
        this.repaint(0, 0);
    }

    /**
     * Sets stripe one directly; a later repaint call overrides it.
     */
    public void setFirstColor(int i) {
        this.menu_seperator_1.setBackgroundColor(i);
    }

    public void setSecondColor(int i) {
        this.menu_seperator_2.setBackgroundColor(i);
    }

    /**
     * StaticValues.mySession must be non-null here. A colour of 0 means "use the default"
     * (seperator1 or seperator2), so transparent black can never be set through this method. No
     * selected account, Type 0 and Type 1 all paint the same way. Type 2 gets the merchant
     * colours; any other Type keeps the stripes' previous colours.
     */
    public void repaint(int color1, int color2) {
        // For example, Type 1 with repaint(0, 0xFF112233) gives stripe one its default seperator1
        // colour and stripe two the passed colour; Type 2 ignores both arguments.
        if(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 1) {
            if(color1 != 0) {
                this.menu_seperator_1.setBackgroundColor(color1);
            } else {
                this.menu_seperator_1.setBackgroundColor(this.getResources().getColor(R.color.seperator1));
            }

            if(color2 != 0) {
                this.menu_seperator_2.setBackgroundColor(color2);
            } else {
                this.menu_seperator_2.setBackgroundColor(this.getResources().getColor(R.color.seperator2));
            }
        } else if(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type != 0) {
            if(StaticValues.mySession.selectedAccount != null && StaticValues.mySession.selectedAccount.Type == 2) {
                this.menu_seperator_1.setBackgroundColor(this.getResources().getColor(R.color.merchant_color_sep1));
                this.menu_seperator_2.setBackgroundColor(this.getResources().getColor(R.color.merchant_color_sep2));
            }
        } else {
            if(color1 != 0) {
                this.menu_seperator_1.setBackgroundColor(color1);
            } else {
                this.menu_seperator_1.setBackgroundColor(this.getResources().getColor(R.color.seperator1));
            }

            if(color2 != 0) {
                this.menu_seperator_2.setBackgroundColor(color2);
            } else {
                this.menu_seperator_2.setBackgroundColor(this.getResources().getColor(R.color.seperator2));
            }
        }
    }
}
