/*
 * Shows the privilege code already stored in StaticValues.paoPrivilege. onCreate applies the same
 * flow check as the entry screen, then closes if there is no current customer. Otherwise it
 * displays the stored code, or hands over to EnterPriviligeNoActivity when none is stored.
 * deletePrivilige clears the stored code and opens the entry screen, so this screen and the entry
 * screen replace each other rather than stacking.
 */
package pao;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

public class PriviligeNoActivity extends BaseActivity {
    Activity activity;
    ManagedClient privClient;
    Gson gson;
    TextView privTxt;
    ImageButton backBtn;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pao_pae_privilige);
        if(!StaticValues.mainActAlive){
            StaticValues.openFlow=false;

        }
        if(!StaticValues.openFlow)
        {
            finish();
        }

        activity=this;

        gson=new Gson();
        privClient=new ManagedClient(activity,"PRIVILEGE",60000,60000,200,true);

        backBtn=findViewById(R.id.backBtn);
        privTxt=findViewById(R.id.privTxt);

        repaint();

        // Without a logged-in customer there is nothing to show, so the screen just closes.
        if (StaticValues.mySession.currentCustomer==null){
            finish();
        }else{
            // Both null and an empty string count as no stored code.
            if (StaticValues.paoPrivilege!=null && !StaticValues.paoPrivilege.equalsIgnoreCase(""))
                privTxt.setText(StaticValues.paoPrivilege);
            else{
                // Starts the entry screen and finishes this one, so Back skips over it.
                Intent i=new Intent(activity, EnterPriviligeNoActivity.class);
                activity.startActivity(i);
                activity.finish();
            }
        }


     }

    public void backBtnPressed(View v){
        finish();
    }

    public void repaint() {
        if (StaticValues.companyTheme != null){
            RelativeLayout tabBar = findViewById(R.id.tabBar);
            tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
            backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
        }
    }

    /**
     * Clears the stored code, then replaces this screen with the entry screen.
     */
    public void deletePrivilige(View v){
        StaticValues.paoPrivilege = null;
        StaticValues.paoPrivilege = null;
        Intent i=new Intent(activity, EnterPriviligeNoActivity.class);
        activity.startActivity(i);
        activity.finish();
    }

}
