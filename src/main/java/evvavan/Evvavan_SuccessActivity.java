/*
 * Shows the payment-complete screen: the authorisation id of the finished transaction, plus the
 * receipt email when the order asked for one. A checkbox opens an optional customer-info section.
 * Inside it, the send-email radio switches between an email field and a forms note. Both exit
 * buttons finish at once when the box is unticked. When it is ticked, they first post an order
 * update on a background thread and finish only after a successful reply. Finishing also closes
 * the reader connection held by EvvavanManager. returnToWallet additionally clears openFlow, which
 * the signature screen checks on create and resume.
 */
package evvavan;

import Statics.StaticValues;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import manager.EvvavanManager;

public class Evvavan_SuccessActivity extends BaseActivity {

	/**
	 * Kept so the background thread can use this screen as the context for the client, the dialogs
	 * and the runOnUiThread call.
	 */
	Activity activity;
	
	TextView approvalNoTxt;
	
	LinearLayout emailReceiptLayout;
 	TextView emailReceiptTxt;
 	
 	CheckBox customerInfoCheck;
 	LinearLayout customersInfoLayout;
 	EditText customersNameTxt;
 	RadioButton sendEmailRd;
 	RadioButton fillFormRd;
 	EditText customersEmailTxt;
 	TextView useFormsTxt;
 	
 	Gson gson;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.evvavan_successfull_payment);
		activity=this;
		
    	emailReceiptLayout=(LinearLayout) findViewById(R.id.emailReceiptLayout);
    	emailReceiptTxt=(TextView) findViewById(R.id.emailReceiptTxt);
    	approvalNoTxt=(TextView) findViewById(R.id.approvalNoTxt);
    	
    	customerInfoCheck=(CheckBox) findViewById(R.id.customerInfoCheck);
    	customersInfoLayout=(LinearLayout) findViewById(R.id.customersInfoLayout);
    	customersNameTxt=(EditText) findViewById(R.id.customersNameTxt);
    	sendEmailRd=(RadioButton) findViewById(R.id.sendEmailRd);
    	fillFormRd=(RadioButton) findViewById(R.id.fillFormRd);
    	customersEmailTxt=(EditText) findViewById(R.id.customersEmailTxt);
    	useFormsTxt=(TextView) findViewById(R.id.useFormsTxt);
    	
    	// The customer-info section stays hidden until the checkbox is ticked, and unticking hides
    	// it again.
    	customersInfoLayout.setVisibility(View.GONE);
    	
    	customerInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					customersInfoLayout.setVisibility(View.VISIBLE);
				else
					customersInfoLayout.setVisibility(View.GONE);
			}
			
    	});
    	
    	sendEmailRd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both views are hidden first, then exactly one is shown: the email field when
				// send-email is checked, the forms note when it is not.
				resetinfoViews();
				if(isChecked){
					customersEmailTxt.setVisibility(View.VISIBLE);
					useFormsTxt.setVisibility(View.GONE);
				}else{
					customersEmailTxt.setVisibility(View.GONE);
					useFormsTxt.setVisibility(View.VISIBLE);
				}
			}
			
    	});
    	
    	
    	// The leading space separates the id from its label. The text is left unchanged when no
    	// completed transaction is stored.
    	if(StaticValues.evvavanTransactionComplete!=null)
    		approvalNoTxt.setText(" "+StaticValues.evvavanTransactionComplete.sAuthorizationid);
    	
    	// evvavanOrderRequest must be set before this screen opens, because there is no null check.
    	if(StaticValues.evvavanOrderRequest.SendEmail){
    		emailReceiptLayout.setVisibility(View.VISIBLE);
    		emailReceiptTxt.setText(StaticValues.evvavanOrderRequest.Email);
    	}else
    		emailReceiptLayout.setVisibility(View.GONE);
    	
    	
	}

	/**
	 * The progress dialog is shown on the UI thread before the thread starts. Only the error
	 * branches dismiss it; on success, myExit finishes the screen.
	 */
	public void updateOrderAndExit() {
    	gson=new Gson();
    	mProgressDialog.show();
    	
    	Thread t=new Thread(new Runnable() {
            @Override
            public void run() {
            	EvvavanUpdateOrderRequest req=new EvvavanUpdateOrderRequest();
            	req.MerchantAccount=StaticValues.mySession.selectedAccount;
            	req.PaymentId=StaticValues.evvavanOrderToPay.PaymentId;
            	// ReceiptMethod 1 carries the typed email; 0 sends no email. FullName is always
            	// sent, even when it is an empty string.
            	if(sendEmailRd.isChecked()){
            		req.ReceiptMethod=1;
            		req.Email=customersEmailTxt.getText().toString();
            	}else
            		req.ReceiptMethod=0;
            	req.FullName=customersNameTxt.getText().toString();
            
                String env=gson.toJson(req);
                
                ManagedClient client=new ManagedClient(activity, "UpdateOrder", 120000, 120000, 5000, true);
                
                String responseString=dopost(client, StaticValues.UpdateOrder, env, "application/json; charset=utf-8");

                // The reply is parsed into the same response type the signature step uses, and
                // only its Result block is read.
                EvvavanEmbedSignatureResponse response=null;
                try{
                	response=gson.fromJson(responseString, EvvavanEmbedSignatureResponse.class);
                }catch(Exception e){ if(StaticValues.onDebug) e.printStackTrace(); }

                // Failures are handled as on the signature screen. A missing reply or Result gives
                // the generic texts; a nonzero code shows the server's title and description where
                // present.
                if(response==null){
        			dismissmProgress();
                	singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity); 
        		}else if(response.Result==null){
        			dismissmProgress();
                	singleBtnDialog(getString(R.string.UnexpectedError), getString(R.string.pleaseTryAgainLater), getString(R.string.Return), activity); 
        		}else if(response.Result.ResultCode!=0){
        			final String title, msg;
            		if(response.Result.ErrorTitle!=null)
            			title=response.Result.ErrorTitle;
            		else
            			title=getString(R.string.UnexpectedError);
            		if(response.Result.ErrorDescription!=null)
            			msg=response.Result.ErrorDescription;
            		else
            			msg=getString(R.string.pleaseTryAgainLater);
            		
        			dismissmProgress();
            		singleBtnDialog(title, msg, getString(R.string.Return), activity );
                }else{
                	 // finish must run on the UI thread, so the call is posted there from the
                	 // worker thread.
                	 activity.runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                        	 myExit();
                         }
                     }); 
                }
        	}
    	});
    	t.start();
    }
	
	public void resetinfoViews(){
		customersEmailTxt.setVisibility(View.GONE);
		useFormsTxt.setVisibility(View.GONE);
	}
	
	/**
	 * openFlow is left as it is, so the flow stays open for the next payment. returnToWallet below
	 * clears it.
	 */
	public void newPaymentClick(View v){
		if(!customerInfoCheck.isChecked()){
			myExit();
		}else
			updateOrderAndExit();
	}
	
	public void returnToWallet(View v){
		// With openFlow false, the signature screen finishes itself the next time it is created or
		// resumed.
		StaticValues.openFlow=false;
		if(!customerInfoCheck.isChecked()){
			myExit();
		}else
			updateOrderAndExit();
	}
	
	public void myExit() {
		try {
			// Any exception from close, including a null connection, is ignored, so finish always
			// runs.
			EvvavanManager.bt_2.close();
		} catch (Exception e) {}
		finish();
	}
	
}
