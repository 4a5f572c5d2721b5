/*
 * Builds one intro page from a shared layout that holds a flipper of six screens and a title. The
 * constructor stores the context and then calls init. init inflates the layout into this view,
 * swaps four screenshot images for Greek or default versions, and then shows the flipper child and
 * title text chosen by the page position.
 */
package introView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import gr.ixnoria.vivagr.R;

public class IntroView extends LinearLayout {

    ImageView addFundsImg, scanPayImg, balanceImg,moneyOutImg;
    ImageView closeBtn;
    TextView titleTxt;
    Button finishBtn;
    ViewFlipper mainFlipper;
    /**
     * Must be set before init runs, because init loads drawables through it; the constructor
     * assigns it first.
     */
    Context context;

	
	public IntroView(Context context, int position, boolean isGr) {
		super(context);
		this.context = context;
        init(position,isGr);
	}

    public void init(int position,boolean isGr)
    {
    	LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as parent attaches the layout's children to it, so the
		// findViewById calls below search that layout.
		mInflater.inflate(R.layout.intro_tut_layout, this);


        mainFlipper = (ViewFlipper)findViewById(R.id.mainFlipper);
        closeBtn = (ImageView)findViewById(R.id.closeBtn);
        titleTxt = (TextView)findViewById(R.id.titleTxt);
        finishBtn = (Button)findViewById(R.id.finishBtn);     
        
        balanceImg = (ImageView)findViewById(R.id.balanceImg);
        addFundsImg = (ImageView)findViewById(R.id.addFundsImg);
        moneyOutImg = (ImageView)findViewById(R.id.moneyOutImg);
        scanPayImg = (ImageView)findViewById(R.id.scanPayImg);
        
        // Only the image resources depend on this flag; the titles below come from string
        // resources instead.
        if (isGr)
        {
		    balanceImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_balance_gr));
		    addFundsImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_add_funds_gr));
		    moneyOutImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_money_gr));
		    scanPayImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_scan_pay_gr));
        } 
        else
        {
		    balanceImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_balance));
		    addFundsImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_add_funds));
		    moneyOutImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_money_out));
		    scanPayImg.setImageDrawable(context.getResources().getDrawable(R.drawable.a_intro_scan_pay));
        }
        
        // position picks the flipper child with the same index. default is listed first, but Java
        // still matches cases 1 to 5 before it, so default handles position 0 and any other value;
        // for example 7 shows child 0 with the first title.
        switch(position)
        {
            default:
            {
                mainFlipper.setDisplayedChild(0);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(getResources().getString(R.string.PayWithYourNewEwallet));
                break;
            }
            case 1:
                // Add funds
            {
                mainFlipper.setDisplayedChild(1);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(getResources().getString(R.string.AddFundsToYourVivaWallet));
                break;
            }
            case 2:
            {
                // Cash-out
                mainFlipper.setDisplayedChild(2);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(getResources().getString(R.string.TransferMoneyFromYourWallet));
                break;
            }
            case 3:
            {
                // Pay
                mainFlipper.setDisplayedChild(3);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(getResources().getString(R.string.PayWithYourWallet));
                break;
            }
            case 4:
            {
                // Multiple Services
                mainFlipper.setDisplayedChild(4);
                titleTxt.setVisibility(View.VISIBLE);
                titleTxt.setText(getResources().getString(R.string.PurchaseMultipleServices));
                break;
            }
            case 5:
            {
                // Close
                mainFlipper.setDisplayedChild(5);
                // The last page hides the title entirely; GONE also removes its space from the
                // layout instead of leaving a blank gap.
                titleTxt.setVisibility(View.GONE);
                break;
            }
        }
    }
}
