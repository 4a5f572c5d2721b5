/*
 * Sets up the bill payment screen with two named network clients, a progress dialog, a search box
 * and a ViewFlipper that holds two lists. The search box's watcher is the only behaviour wired up
 * here. It shows the flipper's second child while the box holds any text and the first child when
 * the box is empty. The back button handler closes the activity.
 */
package bills;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ViewFlipper;

import com.gc.materialdesign.widgets.MatProgressDialog;
import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

public class BillsMainActivity extends BaseActivity{
    Activity activity;
    ListView billCategoriesListview,billsListview;
    EditText searchBox;
    ViewFlipper flipper;

    ManagedClient client,getAccountsClient;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before the findViewById calls below can find their views.
        setContentView(R.layout.bill_payment_layout);
        activity=this;
        getAccountsClient = new ManagedClient(activity, "CARDSCLIENT", 60000, 60000, 1000, true);
        client = new ManagedClient(activity, "COMMISSIONCLIENT", 70000, 70000, 1000, true);
        gson = new Gson();
        mProgressDialog = new MatProgressDialog(activity,getString(R.string.pleaseWait));
        searchBox = (EditText) findViewById(R.id.searchBox);
        flipper = (ViewFlipper) findViewById(R.id.flipper);

        billCategoriesListview = (ListView) findViewById(R.id.billCategoriesListview);
        billsListview = (ListView) findViewById(R.id.billsListview);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the box's current text on every change. Typing one letter switches to
                // child 1, and deleting it switches back to child 0.
                if(searchBox.getText().toString().length()>0){
                    flipper.setDisplayedChild(1);
                }else {
                    flipper.setDisplayedChild(0);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Public and taking a View, which is the signature an XML onClick handler needs. It ends the
     * activity.
     */
    public void backBtnPressed(View view){
        finish();
    }




}
