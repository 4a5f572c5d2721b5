/*
 * A row view for one frequent-flyer card. It inflates its layout into itself and shows the airline
 * name and the card's CardCode. Tapping the cancel image sets the public delete flag and then
 * calls deleteFTC on the hosting activity, so the flag is already true when that method runs.
 */
package Persons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syteVio.AirFTC;

import gr.ixnoria.vivagr.New_Person_Activity;
import gr.ixnoria.vivagr.R;

public class SingleFreqFlightCardPersonLayout extends RelativeLayout {

    /**
     * False until this row's cancel image is tapped; it is never reset here.
     */
    public boolean delete = false;
    Activity activity;
    public AirFTC ftc;
    String airlineName;
    ImageView cancelCardImg;
    TextView flightCompanyTxt, ffNumberTxt;

    /**
     * initView reads activity, airlineName and ftc, so all three are assigned before it is called.
     */
    public SingleFreqFlightCardPersonLayout(Activity activity, AirFTC ftc, String airlineName) {
        super(activity);
        this.activity = activity;
        this.airlineName = airlineName;
        this.ftc = ftc;
        initView();
    }

    public void initView() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(infService);
        li.inflate(R.layout.single_frequent_flyer_card_layout, this, true);

        flightCompanyTxt = (TextView) findViewById(R.id.flightCompanyTxt);
        ffNumberTxt = (TextView) findViewById(R.id.ffNumberTxt);
        cancelCardImg = (ImageView) findViewById(R.id.cancelCardImg);

        // Concatenating with "" turns a null name or CardCode into the text "null" instead of
        // throwing.
        flightCompanyTxt.setText("" + airlineName);
        ffNumberTxt.setText("" + ftc.CardCode);
        // The cast requires the host activity to be a New_Person_Activity; any other activity
        // throws ClassCastException on tap.
        cancelCardImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                delete = true;
                ((New_Person_Activity) activity).deleteFTC();
            }
        });

    }

}
