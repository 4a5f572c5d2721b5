/*
 * A RelativeLayout that inflates the loading-spinner layout into itself when it is built and shows
 * a status text picked by the status number. The constructor stores the activity and the status
 * before it calls initView, because initView reads both.
 */
package evvavan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import gr.ixnoria.vivagr.R;

public class AnimatingLoader extends RelativeLayout {

    Activity activity;
    TextView StatusTxt;
    int currentStatus;

    public AnimatingLoader(Activity context, int status) {
        super(context);
        activity = context;
        currentStatus = status;
        initView();
    }

    public void initView() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.loading_spinner, this);
        StatusTxt = (TextView) findViewById(R.id.StatusTxt);

        // Status 0 and every other value set the same please-wait string, so the text shown does
        // not depend on the status number.
        switch(currentStatus){

            case 0: StatusTxt.setText(activity.getString(R.string.pleaseWait));
                    break;
            default:
                    StatusTxt.setText(activity.getString(R.string.pleaseWait));
                    break;
        }
    }
}
