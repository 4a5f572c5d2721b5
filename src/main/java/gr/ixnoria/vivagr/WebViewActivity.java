/*
 * Hosts an in-app web view that reloads StaticValues.detailsUrl on every resume. It adds an
 * Authorization header only for HTTPS URLs on the web service host. Every link passes through
 * VivaAppWebClient: mailto and tel go to system apps, http(s) loads in place or in an external
 * browser, and special vivamobile URLs toggle the loader. URLs ending in .pdf or containing
 * pdf=true are downloaded by DownloadPDFTask into private storage and opened through a
 * FileProvider URI. amIConnected reports connectivity and mirrors its result into OnlineStatus.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.Settings;

import helperClasses.BaseActivity;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseActivity {
	/**
	 * Holds the last result computed by amIConnected.
	 */
	public  boolean OnlineStatus;
	
	Activity activity;

	WebView mainWebView;

	int curentFontSize = 18;
	ImageView shareBtn;
	ImageButton backBtn;
	ProgressBar webLoader;

	/**
	 * Does anything only when a companyTheme is set. A header_Seperator_Line of 0 hides the
	 * separator, 1 shows it in its layout color, and any other value is used as its color. It
	 * reads backBtn, so it must run after that view is bound.
	 */
	public void repaint(){
		if (StaticValues.companyTheme!=null) {

			LinearLayout lineSeperator = (LinearLayout)findViewById(R.id.lineSeperator);
			RelativeLayout tabBar = (RelativeLayout)findViewById(R.id.tabBar);
			tabBar.setBackgroundColor(StaticValues.companyTheme.mainColor);
			if (StaticValues.companyTheme.header_Seperator_Line!=0) {
				lineSeperator.setVisibility(LinearLayout.VISIBLE);
				if(StaticValues.companyTheme.header_Seperator_Line!=1){
					lineSeperator.setBackgroundColor(StaticValues.companyTheme.header_Seperator_Line);
				}
			}else{
				lineSeperator.setVisibility(LinearLayout.GONE);	
			}
			
			ImageView imageView1 = (ImageView)findViewById(R.id.imageView1);
			imageView1.setImageDrawable(StaticValues.companyTheme.companyTopLogo);
			
			backBtn.setImageDrawable(StaticValues.companyTheme.backIcon);
			
		}
	}
	String backURL = "";
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_layout);


		activity = this;

		mainWebView=(WebView)findViewById(R.id.webView);

		webLoader = (ProgressBar)findViewById(R.id.webLoader);
		backBtn = (ImageButton)findViewById(R.id.backBtn);
		shareBtn = (ImageView) findViewById(R.id.shareBtn);
		// Stays hidden until onResume sees inGrArticle.
		shareBtn.setVisibility(ImageView.INVISIBLE);
		repaint();
		
		mainWebView.getSettings().setJavaScriptEnabled(true);
		mainWebView.getSettings().setBuiltInZoomControls(true);
		// Starts uncached; shouldOverrideUrlLoading later switches the mode to default or
		// cache-only depending on connectivity.
		mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mainWebView.clearCache(false);
		mainWebView.getSettings().setUserAgentString("VivaWallet");
		mainWebView.getSettings().setDomStorageEnabled(true);
		mainWebView.setWebViewClient(new VivaAppWebClient());

		// Progress from 1 to 99 shows the loader. At 0 or 100 the loader is hidden and
		// connectivity is rechecked, which refreshes OnlineStatus.
		mainWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if (progress>0 && progress<100) {
					webLoader.setVisibility(ProgressBar.VISIBLE);
				}else{
					webLoader.setVisibility(ProgressBar.GONE);
					amIConnected();
				}
			}
		});
		mainWebView.setWebViewClient(new VivaAppWebClient());

	}
	/**
	 * Once true, later http(s) links open in an external browser instead of this web view;
	 * onResume sets it after an article opens.
	 */
	boolean useExternalBrowser = false;
	@Override
	protected void onResume() {
	
		if (StaticValues.inGrArticle) {
			shareBtn.setVisibility(ImageView.VISIBLE);
		}
		

		Uri intentUri = getIntent().getData();
		if (intentUri!=null) {
			StaticValues.detailsUrl = intentUri.toString().replaceAll("gr.ixnoria.vivagr.vivawallet://", "http://");
			StaticValues.detailsUrl = StaticValues.detailsUrl.replaceAll("gr.ixnoria.vivagr.vivawallets://", "https://");
		}
		
		try
		{
			Map<String,String> map = new HashMap<String, String>();
			// The header is added only with a customer token and when isVivaMobileHost accepts the
			// URL; otherwise an empty header map is passed.
			if (StaticValues.mySession!=null && StaticValues.mySession.currentCustomer!=null && StaticValues.mySession.currentCustomer.Token!=null) {
				if (isVivaMobileHost(StaticValues.detailsUrl)) {
					String token = StaticValues.mySession.currentCustomer.Token;

					map.put("Authorization","Viva "+ token);
				}
			}
			// Runs on every resume, so returning to this screen reloads detailsUrl from the start.
			mainWebView.loadUrl(StaticValues.detailsUrl,map);
			if (StaticValues.onDebug) {
				Log.e("HEADER",map.keySet().toString());
			}



			
			if (StaticValues.onDebug) {
				Log.e("detailsUrl", StaticValues.detailsUrl);	
			}

		}
		catch (Exception e)
		{
			if (StaticValues.onDebug) {
				e.printStackTrace();
			}
		}

		if (StaticValues.companyTheme==null) {
			Settings.publishInstallAsync(this, StaticValues.fbKey);
		}
		
		// Once any download has finished, done stops later resumes from starting it again.
		if (StaticValues.detailsUrl!=null && (StaticValues.detailsUrl.endsWith(".pdf")||StaticValues.detailsUrl.contains("pdf=true")) && !done) {
			new DownloadPDFTask().execute(StaticValues.detailsUrl);
		}

		// inGrArticle is consumed here so it acts once, and from then on links leave the app.
		if (StaticValues.inGrArticle) {
			StaticValues.inGrArticle = false;
			useExternalBrowser = true;
		}
		super.onResume();
	}

	/**
	 * Returns true only for the https scheme with a host equal, ignoring case, to the host of
	 * webServiceAppPath. An http URL on the same host, or a URL with no host, gives false.
	 */
	private boolean isVivaMobileHost(String url) {
		Uri uri = Uri.parse(url);
		String host = uri.getHost();
		return "https".equalsIgnoreCase(uri.getScheme()) && host != null
				&& host.equalsIgnoreCase(Uri.parse(StaticValues.firstSettings.webServiceAppPath).getHost());
	}

	/**
	 * Shows the URL in a toast, then offers it as plain text through a chooser.
	 */
	public void share(View v){
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		Toast.makeText(activity, StaticValues.detailsUrl, Toast.LENGTH_LONG).show();
		sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, StaticValues.detailsUrl);
		startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}
	
	/**
	 * Walks the web view history first and closes the screen only when there is nothing to go back
	 * to.
	 */
	public void backBtnPressed(View v){
		if (mainWebView.canGoBack()) {
			mainWebView.goBack();
		}else{
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Passes null safely, because backBtnPressed never reads its view argument.
		backBtnPressed(null);
	}
	
	
	/**
	 * Intercepts every navigation and decides whether it loads in place, goes to another app,
	 * toggles the loader or starts a PDF download.
	 */
	private class VivaAppWebClient extends WebViewClient {

		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale)
		{
			if (StaticValues.onDebug) {
				Log.d("NoScaleWebViewClient", "Scale changed: " + String.valueOf(oldScale) + " => " + String.valueOf(newScale));
			}
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url){

			if (url.startsWith("androidurl://")) {
				url = url.replaceAll("androidurl://", "http://");
			}
			
			if (StaticValues.onDebug) {
				Log.e("webviewUrl:", ""+url);
			}

			if (url.contains("#")) {
				String path = url.split("#")[0];
				String[] paths = path.split("/");
				String pathToReplace = paths[paths.length-1];
				String finalpath = path.substring(0, path.length()-pathToReplace.length());
				String name = url.split("#", -1)[1];
				backURL = finalpath+name;
			} else {
				backURL = "";	
			}
			

			// Offline and heading to the default URL: the view switches to cache-only mode and
			// drops its history.
			if (!amIConnected() && url.contains(StaticValues.defaultUrl)) 
			{
				mainWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ONLY);
				mainWebView.clearHistory();
			}else{
				try
				{
					// Clearing history on the default URL means back cannot return to pages loaded
					// before it.
					if (url.contains(StaticValues.defaultUrl)) {
						mainWebView.clearHistory();
					}
				}
				catch (Exception e)
				{
				}
				mainWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				// The special vivamobile hud URLs only toggle the loader and are never loaded.
				if (url.startsWith("http://vivamobile/hud/on"))
				{
					webLoader.setVisibility(ProgressBar.VISIBLE);
				}
				else if (url.startsWith("http://vivamobile/hud/off"))
				{
					webLoader.setVisibility(ProgressBar.GONE);
				}
				else
				{
					// Other vivamobile URLs are not dispatched anywhere, but they still reach the
					// PDF check below.
					if (!url.startsWith("http://vivamobile"))
					{
						if (url.startsWith("mailto:")) 
						{
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							startActivity(intent);
						} 
						else if (url.startsWith("tel:")) 
						{
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
							startActivity(intent);
						} 
						else if (url.startsWith("http:") || url.startsWith("https:")) 
						{
							if (useExternalBrowser) {
								Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								startActivity(intent);						
							}else{
								view.loadUrl(url);	
							}
							
						}
					}
					// Runs for every URL that is not a hud URL, including one just loaded in
					// place, so a PDF link both loads and downloads.
					if (url.endsWith(".pdf") || (url.contains("pdf=true"))) 
					{
						new DownloadPDFTask().execute(url);
					}
				}

			}
			// Returning true for every URL means the web view never navigates by itself; each load
			// happens through view.loadUrl or an intent above.
			return true;
		}

		@Override 
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
			if(!failingUrl.startsWith("http://vivamobile"))
			{
				mainWebView.loadUrl("file:///android_asset/noconnectionerror.html"); 
				mainWebView.clearHistory();
			}else{
				mainWebView.stopLoading();
			}
		} 
	}

	@Override
	public boolean amIConnected() {
		boolean returnOnline = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork == null)
		{
			returnOnline = false;
			OnlineStatus = false;		
		}
		else
		{
			TelephonyManager manager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
			manager.getDataState();

			if (activeNetwork.isConnected())
			{
				returnOnline = true;
				OnlineStatus = true;
			}
			else if (activeNetwork.isConnectedOrConnecting())
			{
				returnOnline = false;
				OnlineStatus = false;
			}
			else
			{
				returnOnline = false;
				OnlineStatus = false;
			}
		}
		return returnOnline;
	}

	/**
	 * Set after any download finishes, whether it succeeded or failed.
	 */
	boolean done = false;
	/**
	 * Downloads the first URL passed to it into private app storage. It returns 0 on success, or 1
	 * with mError set; onPostExecute then opens the file or shows the error.
	 */
	public class DownloadPDFTask extends AsyncTask<String, Void, Integer> 
	{
		protected ProgressDialog mWorkingDialog;
		protected String mFileName;
		protected String mError;


		@Override
		protected Integer doInBackground(String... urls) 
		{
			try 
			{
				URL urlReport = null;
				URLConnection urlConn = null;
				InputStream streamInput = null;
				BufferedInputStream bufferedStreamInput = null;
				FileOutputStream outputStream = null;
				byte[] dataBuffer = new byte[4096];

				String[] strURLParts = urls[0].split("/");
				if (strURLParts.length > 0)
				{
					mFileName = strURLParts[strURLParts.length - 1];
				}
				else
				{
					mFileName = "REPORT.pdf";
				}

				urlReport = new URL(urls[0]);
				urlConn = urlReport.openConnection();
				streamInput = urlConn.getInputStream();
				bufferedStreamInput = new BufferedInputStream(streamInput);
				// MODE_PRIVATE replaces any earlier file with the same name.
				outputStream = activity.openFileOutput(mFileName, MODE_PRIVATE);

				int nRead = 0;
				// Copies in chunks of up to 4096 bytes until read signals the end of the stream.
				while ((nRead = bufferedStreamInput.read(dataBuffer)) > 0) 
				{
					outputStream.write(dataBuffer, 0, nRead);
				}

				streamInput.close();
				outputStream.close();
			} 
			catch (Exception e) 
			{
				// Any failure, from URL parsing to writing, is reported as result 1.
				Log.e("myApp", e.getMessage());
				mError = e.getMessage();	// get the message from the exception
				return 1;
			}

			return 0;
		}

		@Override
		protected void onPreExecute() 
		{
			// Runs on the UI thread before doInBackground; this indeterminate dialog is dismissed
			// in onPostExecute.
			mWorkingDialog = ProgressDialog.show(WebViewActivity.this.activity, "", "Downloading PDF Document, Please Wait...", true);
		}

		@Override
		protected void onPostExecute(Integer result) 
		{
			if (mWorkingDialog != null)
			{
				mWorkingDialog.dismiss();
				mWorkingDialog = null;
			}

			switch (result)
			{
			case 0:
			{
				// The file stays private: the viewer is granted this one file by its content URI.
				Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", activity.getFileStreamPath(mFileName));

				try
				{
					Intent intentUrl = new Intent(Intent.ACTION_VIEW);
					intentUrl.setDataAndType(uri, "application/pdf");
					// FLAG_GRANT_READ_URI_PERMISSION lets the chosen viewer read this one content
					// URI; the authority built above must match a FileProvider declared under that
					// name.
					intentUrl.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_GRANT_READ_URI_PERMISSION);

					activity.startActivity(intentUrl);
				} 
				catch (ActivityNotFoundException e) 
				{
					Toast.makeText(activity, "No PDF Viewer Installed", Toast.LENGTH_LONG).show();
				}
				break;
			}

			case 1:
			{
				Toast.makeText(activity, mError, Toast.LENGTH_LONG).show();
				break;
			}

			default:
				break;
			} // end switch

			// Setting done here, even after a failure, stops onResume from retrying the download.
			done = true;

		} // end onPostExecute
	} // end of DownloadPDFTask class
}
