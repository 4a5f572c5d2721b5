/*
 * Header row view for an event list. It inflates the header layout during construction and shows
 * the given title in its text view.
 */
package soltaBex;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class EventListHeaderLayout extends RelativeLayout {
    public String title;
    TextView titleTxt;
    Activity a;
    public EventListHeaderLayout(final Activity a,String Title) {
        super(a);
        
        this.a = a;
        this.title = Title;
        // init reads title, so title must be assigned before this call.
        init();
    }

    
    public void init(){
        final LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.event_list_header_item, this);
        titleTxt = (TextView) findViewById(R.id.textView1);
        // Prefixing with an empty string turns a null title into the text "null" instead of
        // throwing.
        titleTxt.setText(""+title);
    }
}
