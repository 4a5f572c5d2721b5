/*
 * Runs the signature step of a card payment: the customer draws on a gesture pad, and OK turns the
 * drawing into a Base64 PNG and posts it as JSON, with the selected merchant account and payment
 * id from StaticValues, on a background thread. A result code of 0 finishes this screen and opens
 * Evvavan_SuccessActivity. A missing, unreadable or failed reply instead dismisses the progress
 * dialog and shows a one-button error dialog. The colour buttons wipe the pad before switching the
 * stroke colour. onCreate and onResume both close the screen once the shared flow flags say the
 * flow is no longer open.
 */
package evvavan;

import Statics.StaticValues;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;

import gr.ixnoria.vivagr.ManagedClient;
import gr.ixnoria.vivagr.R;

import helperClasses.BaseActivity;

import java.io.ByteArrayOutputStream;

public class Evvavan_SignatureActivity extends BaseActivity {
    /**
     * Kept so the background thread can pass this screen as the context for the client and the
     * error dialogs.
     */
    Activity activity;
    Gson gson;
    
    LinearLayout colorsLayout;
	/**
	 * The drawing pad. okClicked reads it, and the clear and colour handlers wipe it.
	 */
	private GestureOverlayView gesture;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	     // When the main activity is gone, the flow is marked closed, so the check below finishes
	     // this screen. onResume repeats the check, so coming back to a stale screen also closes
	     // it.
	     if(!StaticValues.mainActAlive)
	    	 StaticValues.openFlow=false;
	     if(!StaticValues.openFlow)
	    	 finish();
	     activity=this;
	     gson=new Gson();
	     setContentView(R.layout.evvavan_finger_draw);
	     if(!StaticValues.onDebug)
        	StaticValues.sendAnalyticsView(myTracker,"Merchant Card - Signature");
	     
	     colorsLayout= (LinearLayout) findViewById(R.id.colorsLayout);
	     gesture= (GestureOverlayView) findViewById(R.id.gestures);
	     
	     // The colour palette starts hidden, and each colour handler hides it again after a pick.
	     colorsLayout.setVisibility(View.GONE);
	     // This is the same width that okClicked passes to toBitmap when it renders the drawing.
	     gesture.setGestureStrokeWidth(8);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		 if(!StaticValues.mainActAlive)
	    	 StaticValues.openFlow=false;
	     if(!StaticValues.openFlow)
	    	 finish();
	}
	
	public void embedSignature(final String signature) {
    	Thread t=new Thread(new Runnable() {
            @Override
            public void run() { 	
           		
        		EvvavanEmbedSignatureRequest req=new EvvavanEmbedSignatureRequest();
        		req.MerchantAccount=StaticValues.mySession.selectedAccount;
        		req.PaymentId=StaticValues.evvavanOrderToPay.PaymentId;
        		req.Signature=signature;
        		
        		String env=gson.toJson(req);
        		
                ManagedClient client=new ManagedClient(activity, "SendSign", 120000, 120000, 5000, true);
                
                String responseString=dopost(client, StaticValues.evvavanEmbedSignature, env, "application/json; charset=utf-8");

                EvvavanEmbedSignatureResponse response=null;
                try{
                	// A parse failure is swallowed and leaves response null, so it falls into the
                	// generic error branch below.
                	response=gson.fromJson(responseString, EvvavanEmbedSignatureResponse.class);
                }catch(Exception e){ if(StaticValues.onDebug) e.printStackTrace(); }
                
                // There are three failure cases: no parsed reply, a reply without Result, and a
                // nonzero ResultCode. The first two show the generic texts. The third prefers the
                // server's title and description, and each falls back to the generic text on its
                // own.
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
                	 // Screen changes must run on the UI thread, so the success path posts them
                	 // there: this screen finishes first, then the success screen is started.
                	 runOnUiThread(new Runnable() {
                         @Override
                         public void run() {
                        	 myExit();
	                    	 Intent intent=new Intent(activity,Evvavan_SuccessActivity.class);
	                    	 activity.startActivity(intent);
                         }
                     }); 
                }
        	}
    	});
    	t.start();
	}

	public void myExit(){
		finish();
	}
	
    /**
     * Nothing is signed yet: the pad holds no gesture, so OK waits for one.
     */
    public void okClicked(View v) {
    	// Nothing is signed yet: the pad holds no gesture, so OK waits for one.
    	if (gesture.getGesture() == null)
    		return;
    	// The drawing is rendered into a 300x300 bitmap with an inset of 8 and black strokes,
    	// whatever colour was chosen on screen.
    	Bitmap gestureImg = gesture.getGesture().toBitmap(300, 300, 8, Color.BLACK);
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	// PNG is lossless, so the quality value of 100 has no effect on the output.
    	gestureImg.compress(Bitmap.CompressFormat.PNG, 100, bos);
    	// NO_WRAP keeps the encoding on a single line with no line breaks, so it fits in one JSON
    	// string field.
    	String stringToStore = Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    	embedSignature(stringToStore);
    }
    
    
    public void cancelClicked(View v) {
    	finish();
    }
    
    public void clearClicked(View v) {
    	// Any running fade is cancelled first, and then the pad is cleared with its clear
    	// animation.
    	gesture.cancelClearAnimation();
    	gesture.clear(true);
    }
    
    /**
     * Each colour handler hides the palette and wipes the current drawing, so one signature never
     * mixes colours. It sets both the normal and the uncertain colour so every stroke shows in the
     * pick, then redraws.
     */
    public void colorRedClicked(View v) {
    	colorsLayout.setVisibility(View.GONE);
    	gesture.cancelClearAnimation();
    	gesture.clear(true);
    	gesture.setGestureColor(Color.RED);
    	gesture.setUncertainGestureColor(Color.RED);
    	gesture.invalidate();
    }
    
    public void colorBlueClicked(View v) {
    	colorsLayout.setVisibility(View.GONE);
    	
    	gesture.cancelClearAnimation();
    	gesture.clear(true);
    	gesture.setGestureColor(Color.BLUE);
    	gesture.setUncertainGestureColor(Color.BLUE);
    	gesture.invalidate();
    }
    
    public void colorBlackClicked(View v) {
    	colorsLayout.setVisibility(View.GONE);
    	
    	gesture.cancelClearAnimation();
    	gesture.clear(true);
    	gesture.setGestureColor(Color.BLACK);
    	gesture.setUncertainGestureColor(Color.BLACK);
    	gesture.invalidate();
    }
}
