/*
 * Seat-area row view. The constructor only builds an empty LinearLayout, so initMe must run before
 * any text view field is used. initMe stores zone, area and discount ids, the discount step and a
 * price, inflates the single seat area layout into this view and looks up the area and discount
 * text views.
 */
package soltaBex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class EventAreaLayout extends LinearLayout {

    TextView descriptionTxt,discountDescription;
    Button plusOne,minusOne;
    EditText numberOfTickets;
    long zoneId,areaId,discountId;
    int discountStep;
    double price;
    public EventAreaLayout(Context context) {
        super(context);
    }
    
    /**
     * Call it once after construction: each call inflates the layout again into this same view and
     * adds duplicate children.
     */
    public void initMe(long zoneIdIn,long areaIdIn,long discountIdIn,int discountStepIn,double priceIn){
        
       
         zoneId = zoneIdIn;
         areaId = areaIdIn;
         discountId = discountIdIn;
         discountStep = discountStepIn;
         price = priceIn;
        
         // init layout
         final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         inflater.inflate(R.layout.single_seat_area_item, this);  // inflate view 
         descriptionTxt = (TextView) findViewById(R.id.areaDescription);
         discountDescription = (TextView) findViewById(R.id.discountDescription);
         
         
        
    }
    
    
}
