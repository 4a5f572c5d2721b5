/*
 * Row view for one seat zone, showing its description and an editable ticket count. initMe must
 * run before setNumber, because only initMe inflates the layout and looks up numberTxt; calling
 * setNumber first fails on a null field.
 */
package soltaBex;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class EventZoneLayout extends LinearLayout {

    TextView description, price;
    EditText numberTxt;
    int number;
    long zoneId;


    public EventZoneLayout(Context context) {
        super(context);
    }

    /**
     * Keeps the count in number and mirrors it as text, so 3 shows "3".
     */
    public void setNumber(int num){
        number = num;
        numberTxt.setText(num + "");
    }

    public void initMe(long id, String description){


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.single_seat_zone_item, this);
        zoneId = id;
        // The parameter hides the field, so this.description refers to the TextView.
        this.description = (TextView) findViewById(R.id.zoneDescription);
        this.description.setText(description);
        numberTxt = (EditText) findViewById(R.id.numberOfTicketsInZone);
    }


}
