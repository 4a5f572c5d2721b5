/*
 * A row view for one identity document. It inflates its layout into itself and shows the given
 * title and the certificate's number. Tapping the cancel image sets the public delete flag and
 * then calls deletePIT on the hosting activity, so the flag is already true when that method runs.
 */
package Persons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.New_Person_Activity;
import gr.ixnoria.vivagr.R;

public class SinglePITypeLayout extends RelativeLayout {

    /**
     * False until this row's cancel image is tapped; it is never reset here.
     */
    public boolean delete = false;
    Activity activity;
    public Certifications cert;
    String PIT_Title;
    ImageView cancelPITImg;
    TextView PIT_Titletxt, PIT_Numbertxt;

    /**
     * initView reads activity, PIT_Title and cert, so all three are assigned before it is called.
     */
    public SinglePITypeLayout(Activity activity, Certifications cert, String PIT_Title) {
        super(activity);
        this.activity = activity;
        this.PIT_Title = PIT_Title;
        this.cert = cert;
        initView();
    }

    public void initView() {
        String infService = Context.LAYOUT_INFLATER_SERVICE;
        LayoutInflater li;
        li = (LayoutInflater) getContext().getSystemService(infService);
        li.inflate(R.layout.single_pitype_layout, this, true);

        PIT_Titletxt = (TextView) findViewById(R.id.PIT_Titletxt);
        PIT_Numbertxt = (TextView) findViewById(R.id.PIT_Numbertxt);
        cancelPITImg = (ImageView) findViewById(R.id.cancelPITImg);

        // Concatenating with "" shows a null title or number as "null" rather than throwing.
        PIT_Titletxt.setText("" + PIT_Title);
        PIT_Numbertxt.setText("" + cert.CertificateNumber);
        // The cast requires the host activity to be a New_Person_Activity, otherwise the tap
        // throws ClassCastException.
        cancelPITImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete = true;
                ((New_Person_Activity) activity).deletePIT();
            }
        });

    }

}
