/*
 * Lets the user type a privilege coupon code and have the server verify it. onCreate inflates the
 * layout and closes the screen when the shared flow flags are off. It then creates a Gson and a
 * ManagedClient, applies the theme and tries to restore the session from preferences.
 * checkIfValidPrivilige posts the code as JSON on a worker thread and parses a
 * PAOFC_VerifyCouponResponse. On result code 0 it stores the code in StaticValues.paoPrivilege and
 * closes; otherwise it shows an error dialog. learnMore opens a web page instead.
 */
package pao;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;
import gr.ixnoria.vivagr.WebViewActivity;

import helperClasses.BaseActivity;

public class EnterPriviligeNoActivity extends BaseActivity {
    Activity activity;
    ManagedClient privClient;
    Gson gson;
    EditText privilegeTxt;
    ImageButton backBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pao_pae_enter_privilege);
        // If the main activity is gone, openFlow is cleared so the check below closes this screen.
        if(!StaticValues.mainActAlive){
            StaticValues.openFlow=false;

        }
        if(!StaticValues.openFlow)
        {
            // finish() only schedules the close, so the rest of onCreate still runs and sets up
            // the fields.
            finish();
        }

        activity=this;
        privilegeTxt=findViewById(R.id.privilegeTxt);
        backBtn=findViewById(R.id.backBtn);

        gson=new Gson();
        // The client is shared with dopost in checkIfValidPrivilige, so it must exist before any
        // button press.
        privClient=new ManagedClient(activity,"PRIVILEGE",60000,60000,200,true);

        // repaint uses backBtn, so it must run after backBtn is looked up above.
        repaint();

        // A failed restore is ignored; the screen works without a restored session.
        try{
            StaticValues.mySession.loadSessionFromPreferences(StaticValues.myPreferences);
        }catch (Exception ex){
            // session restore is optional here
        }


    }

    public void backBtnPressed(View v){
        finish();
    }



    /**
     * Sets the shared URL and the history flag before starting WebViewActivity, then finishes so
     * Back does not return to this screen.
     */
    public void learnMore(View v){
        StaticValues.detailsUrl="https://www.tickets.example/sports/fan-club/";
        StaticValues.useHistory=false;
        Intent myIntent = new Intent(activity.getBaseContext(), WebViewActivity.class);
        activity.startActivity(myIntent);
        activity.finish();
    }

    public void checkIfValidPrivilige(View v){
        // The progress dialog is shown on the UI thread before the network work, and every branch
        // below dismisses it.
        mProgressDialog.show();
        // The post runs on a separate thread to keep network I/O off the main thread.
        Thread th=new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject body=new JsonObject();
                // The text is sent exactly as typed, untrimmed; for example "AB12" becomes
                // {"Coupon":"AB12"}.
                body.addProperty("Coupon", privilegeTxt.getText().toString());
                String env=gson.toJson(body);
                String responseString=dopost(privClient, StaticValues.PAOFC_VerifyCoupon,env, "application/json");
                PAOFC_VerifyCouponResponse response=null;
                // A parse failure leaves response null, so the generic error branch below handles
                // it; the stack trace is printed only in debug builds.
                try{
                    response = gson.fromJson(responseString,PAOFC_VerifyCouponResponse.class);
                }catch (Exception ex){
                    if(StaticValues.onDebug)
                        ex.printStackTrace();
                }

                // A missing reply or a missing Result block both lead to the generic error dialog.
                if(response!=null && response.Result!=null) {

                    // Result code 0 means the coupon was accepted.
                    if(response.Result.ResultCode==0 || response.Result.ResultCode==0) {
                            dismissmProgress();
                           // Storing the code and finishing run on the UI thread, where
                           // privilegeTxt is read again.
                           runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    StaticValues.paoPrivilege=privilegeTxt.getText().toString();
                                    activity.finish();
                                }
                          });


                    }
                    else{
                        // The localized defaults are replaced by the server's title and
                        // description when those are present.
                        String title=getString(R.string.UnexpectedError);
                        String msg=getString(R.string.pleaseTryAgainLater);
                        if(response.Result.ErrorTitle!=null)
                            title=response.Result.ErrorTitle;


                        if(response.Result.ErrorDescription!=null)
                            msg=response.Result.ErrorDescription;

                        dismissmProgress();
                            singleBtnDialog(title,msg,getString(R.string.Return),activity);


                    }
                }
                else{
                    // The reply could not be used at all, so only the generic texts are shown.
                    singleBtnDialog(getString(R.string.UnexpectedError),getString(R.string.pleaseTryAgainLater),getString(R.string.Return),activity);
                    dismissmProgress();

                }
            }
        });
        th.start();
    }


    /**
     * Colours the tab bar and swaps the back icon only when a company theme is set; otherwise the
     * layout defaults stay.
     */
    public void repaint() {
        if (StaticValues.companyTheme != null){
            RelativeLayout tabBar = findViewById(R.id.tabBar);
            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
        }
    }
}
