package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import helperClasses.BaseActivity;

public class ResselerOptionsWebActivity extends BaseActivity {
   WebView myWebview;
   RelativeLayout hud;
   
   @Override
   protected void onResume() {
	   if(!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
		if(!StaticValues.openFlow){
			finish();
		}
	   super.onResume();
   }
   
   public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    if(!StaticValues.mainActAlive){
			StaticValues.openFlow=false;
		}
		if(!StaticValues.openFlow){
			finish();
		}
	    setContentView(R.layout.reseller_options_layout);
	    myWebview = (WebView) findViewById(R.id.webView); 
	    
	    hud=(RelativeLayout)findViewById(R.id.hud);

	    myWebview.getSettings().setJavaScriptEnabled(true);
	    myWebview.getSettings().setBuiltInZoomControls(true);
	    myWebview.getSettings().setLoadWithOverviewMode(true);
	    myWebview.getSettings().setUseWideViewPort(true);
	    
	    // With false, only the in-memory cache is cleared and cached files on disk are kept.
	    myWebview.clearCache(false);
	    myWebview.setWebChromeClient(new WebChromeClient(){
		    @Override
		     public void onProgressChanged(WebView view, int progress) {
		    	    // The hud shows only for progress 1 to 99, so for example 45 shows it, while 0
		    	    // and 100 hide it.
		    	    if((progress>0&& progress<100)){
		    	    	hud.setVisibility(View.VISIBLE);
		    	    }else{
		    	    	hud.setVisibility(View.GONE);
		    	    }
		     }
		    });
	    myWebview.setWebViewClient(new VivaAppWebClient());
	    myWebview.loadUrl("https://www.provider.example");
	
   } 

   private class VivaAppWebClient extends WebViewClient{
	    @Override
	    public boolean shouldOverrideUrlLoading(WebView view, String url) {
	     if(url.startsWith("androidurl://")){
	      url = url.replaceAll("androidurl://", "http://");
	     }
	     if(StaticValues.onDebug){
	    	 Log.e("webviewUrl:", url+"");
	     }
	     if(url.startsWith("mailto:")){
	      //send mail
	      Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
	      startActivity(intent);
	     }else if(url.startsWith("tel:")){
	      //make call
	      Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
	      startActivity(intent);
	     }else if(url.startsWith("http:") || url.startsWith("https:")){
	      view.loadUrl(url);
	     }
	     // Returning true for every URL means the WebView never loads a link by itself, so schemes
	     // not handled above are ignored.
	     return true;
	    }
	   }
   public void backBtnPressed(View v){
		if(myWebview.canGoBack()){
			myWebview.goBack();
		}else{
			finish();
		}
	}	  
}
