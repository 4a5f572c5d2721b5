/*
 * Ticket stepper row for one discount. It inflates a layout, shows the discount name, and lets
 * plus and minus buttons move a ticket count in SeatsStep units within the discount's minimum and
 * maximum. Each press recomputes the row price from FinalPrice rounded to cents and updates the
 * count text, the price text and its styling. It then calls the static
 * EventAddTicketsActivity.totalSum(). getRowPrice and getTicketCount return the state these
 * handlers keep.
 */
package soltaBex;

import Statics.StaticValues;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.EventAddTicketsActivity;
import gr.ixnoria.vivagr.R;

public class DiscountRow extends RelativeLayout {

    public EventDiscount discount;
    /**
     * Count and price both start at zero and are changed by the button handlers below.
     */
    public int ticketCount = 0;
    public double priceSum = 0;
    
    TextView discountName,ticketCountTxt,priceTxt;
    Button plusButton,minusBtn;
    /**
     * The constructor's context, used to load the price backgrounds and colours.
     */
    Context c;
    
    public DiscountRow(Context context,EventDiscount discount) {
        super(context);
        c=context;
        this.discount = discount;
        initView();
    }
    
    /**
     * Runs from the constructor after discount is assigned, because it reads discount.DiscountName
     * and the handlers read the discount fields; calling it again would inflate a second copy of
     * the row into this view.
     */
    public void initView(){
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.single_ticket_stepper_line, this);
        discountName = (TextView) findViewById(R.id.discountType);
        minusBtn = (Button) findViewById(R.id.minusBtn);
        plusButton = (Button) findViewById(R.id.plusBtn);
        ticketCountTxt = (TextView) findViewById(R.id.ticketNumberTxt);
        priceTxt = (TextView) findViewById(R.id.ticketSumTxt);
        discountName.setText(discount.DiscountName);
        
        
        plusButton.setOnClickListener(new OnClickListener() {                
            @Override
            public void onClick(View v) {
                // Adds one step. A count at or below the minimum is raised to the minimum, and the
                // count is capped at the maximum unless the maximum is 0, which means no cap.
                // Example with step 2, min 4 and max 10, starting from 0: the first press gives 2,
                // which becomes 4; later presses give 6, 8 and 10, and 12 is capped back to 10.
                ticketCount += discount.SeatsStep;
                if(ticketCount <= discount.MininumQuantity)
                    ticketCount= (int)discount.MininumQuantity;
                if(discount.MaximumQuantity != 0 && ticketCount >= discount.MaximumQuantity)
                    ticketCount = (int)discount.MaximumQuantity;
                // The unit price is rounded to cents, and the product is rounded again to drop
                // floating-point noise. Example: FinalPrice 12.125 becomes 12.13, so 3 tickets
                // give 36.39.
                priceSum = ticketCount * twoDecimalsDouble(discount.FinalPrice);
                priceSum = twoDecimalsDouble(priceSum);
                priceTxt.setText(getResources().getString(R.string.coinSymbol)+ StaticValues.doubleToStringFormated(priceSum));
                ticketCountTxt.setText(""+ticketCount);
                // A nonzero price gets the active background and white text; zero returns to the
                // inactive background and dark blue text.
                if(priceSum != 0){
                    priceTxt.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.a_pricebgactive));      
                    priceTxt.setTextColor(Color.WHITE);
                }
                else{
                    priceTxt.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.a_pricebginactive));      
                    priceTxt.setTextColor(c.getResources().getColor(R.color.a_notsodarkblue));
                }
                // Runs after this row's count and price are updated, so totalSum sees the new
                // values.
                EventAddTicketsActivity.totalSum();
            }
        });
        
        minusBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Steps down only when the result stays at zero or above, and a result below the
                // minimum drops straight to 0. Example with step 2, min 4 and count 4: 2 is below
                // 4, so the count becomes 0. If the step would go negative, the count and price
                // stay as they are and are only redisplayed.
                if(ticketCount-discount.SeatsStep >=0){ // if quantity exists
                    ticketCount = ticketCount-discount.SeatsStep;
                    if(ticketCount < discount.MininumQuantity) //if quantity is out of limit
                        ticketCount = 0;
                    priceSum = ticketCount * twoDecimalsDouble(discount.FinalPrice);
                }
                priceTxt.setText(getResources().getString(R.string.coinSymbol)+StaticValues.doubleToStringFormated(priceSum));
                ticketCountTxt.setText(""+ticketCount);
                if(priceSum != 0){
                    priceTxt.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.a_pricebgactive));      
                    priceTxt.setTextColor(Color.WHITE);
                }
                else {
                    priceTxt.setBackgroundDrawable(c.getResources().getDrawable(R.drawable.a_pricebginactive));    
                    priceTxt.setTextColor(c.getResources().getColor(R.color.a_notsodarkblue));
                }
                // Called on every press, including one that changed nothing.
                EventAddTicketsActivity.totalSum();
            }
        });
    }
    
    /**
     * Rounds to the nearest hundredth by scaling by 100, rounding half up with Math.round and
     * dividing back. Example: 7.456 becomes 745.6, then 746, then 7.46. Values whose scaled form
     * exceeds the int range wrap on the cast.
     */
    public double twoDecimalsDouble(double fullDouble){
        double twoDecimals = 0;
        int t = (int) Math.round(fullDouble*100);
        twoDecimals = t/100.0;
        return twoDecimals;
    }

    /**
     * Holds 0 until a button has been pressed.
     */
    public double getRowPrice(){
        return priceSum;
    }
    
    public int getTicketCount(){
        return ticketCount;
    }
}
