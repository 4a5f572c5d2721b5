/*
 * Sends text POST requests through one Apache HttpClient and returns each reply body as a String,
 * recording the outcome in public fields. The constructor builds a DefaultHttpClient over a
 * thread-safe connection manager, with http on port 80, https on 443 and the given timeouts.
 * dopost reuses that client until shutdown clears it. Each dopost call first resets lastError,
 * lastErrorCode and lastDuration, so they describe only the latest call. Headers come from global
 * StaticValues state, and a gzip-encoded reply is inflated through getBytesFromFile.
 */
package gr.ixnoria.vivagr;

import Statics.StaticValues;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class ManagedClient {

	Activity activity;
	public DefaultHttpClient client;
	private HttpParams params;
	private ThreadSafeClientConnManager threadSafeClientConnManager;
	private SchemeRegistry scheme;
	public int delayRetryOnErrors;
	public boolean gzip;
	public String Name;
	/**
	 * Reset to 99 at the start of every dopost. It stays 99 when dopost returns before sending, as
	 * for an uninitialized client or a feed request skipped for lack of a CRM source.
	 */
	public int lastErrorCode = 99; 
	//0 = SUCCESS
	//1 = REQUEST FAILED
	//2 = NULLRESPONSE
	//99 = UNKNOWN
	public String lastError = "";
	public long lastDuration = 0;
	
	/**
	 * Shared by all instances and used only to number debug log lines, so a request and its reply
	 * can be paired.
	 */
	private static volatile int dopostcount = 0;
	
	public ManagedClient(Activity _activity, String _Name, int _connect_timeout,int _receive_timeout, int _delayRetryOnErrors,boolean _usegzip )
	{
		activity = _activity;
		params= new BasicHttpParams();
		scheme= new SchemeRegistry();
	    scheme.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	    scheme.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
	    threadSafeClientConnManager = new ThreadSafeClientConnManager(params, scheme);
	    HttpConnectionParams.setConnectionTimeout(params, _connect_timeout);
		HttpConnectionParams.setSoTimeout(params, _receive_timeout);	
		// With Expect: 100-continue off, the body goes out with the headers instead of waiting for
		// a go-ahead from the server.
		HttpProtocolParams.setUseExpectContinue(params, false);  
	    client = new DefaultHttpClient(threadSafeClientConnManager, params);	    
	    Name = _Name;
	    delayRetryOnErrors = _delayRetryOnErrors;
	    gzip = _usegzip;
	}
	
	/**
	 * Returns true when the client has been shut down or when either stored timeout differs from
	 * the one given. A live client with equal values gives false.
	 */
	public boolean areTimeOutsChanged(int _connect_timeout,int _receive_timeout)
	{	
		return  client==null || HttpConnectionParams.getConnectionTimeout(params)!=_connect_timeout ||
			    HttpConnectionParams.getSoTimeout(params)!=_receive_timeout ;
	}
	
	public void setDelayRetryOnErrors(int ms)
	{
		delayRetryOnErrors=ms;
	}
	
	/**
	 * Closes the pooled connections and nulls the client. After this, dopost fails at once with
	 * the "Uninitialized HTTP client" message.
	 */
	public void shutdown()
	{
		if (client!=null)
			client.getConnectionManager().shutdown();
		client=null;
	}
	
	/**
	 * Returns the reply body, or null on failure, and lastErrorCode tells which case occurred. It
	 * is 1 for an exception thrown anywhere in the try block, 2 for an empty body and 99 for an
	 * early return. A non-null myHost replaces the Host header.
	 */
	public String dopost(String url,String data,String contentType,String myHost)
	{
		lastError="";
		lastDuration=0;
		lastErrorCode = 99;
		String reply = "";
		if (client==null)
		{
			lastError = "Uninitialized HTTP client "+Name;
			return null;
		}
		else
		{
			dopostcount++;
			int mypostid = dopostcount;
			if (StaticValues.onDebug)
				Log.e("DOPOST " + mypostid + " REQUEST",data);
			long t1 = new Date().getTime();
			
			try
	        {
	            HttpPost httppost = new HttpPost(url);
	            httppost.setHeader("Content-Type", contentType);	  
	            if (myHost!=null)
	            	httppost.setHeader("host", myHost);
	            if (gzip)
	            	  httppost.addHeader("Accept-Encoding", "gzip");
	            httppost.addHeader("User-Agent", "VivaWallet/"+ activity.getString(R.string.version_name)+" (Android)");
	            // A chosen language becomes the default locale and the activity's resource
	            // configuration before the header is read, so Accept-Language follows it.
	            // Otherwise the current default locale's language is sent.
	            if(!StaticValues.languageToLoad.equalsIgnoreCase("")) {
					Locale locale = new Locale(StaticValues.languageToLoad); 
					Locale.setDefault(locale);
					Configuration config = new Configuration();
					config.locale = locale;
					activity.getResources().updateConfiguration(config, activity.getResources().getDisplayMetrics());
				}
				String loc = Locale.getDefault().getLanguage();
	            httppost.addHeader("Accept-Language", loc);

	            if (StaticValues.onDebug)
	            	Log.e("Accept-Language",loc+"");
	            
	            if (StaticValues.CRMSource!=null)
	            {
	            	httppost.addHeader("Viva-CRMSource",StaticValues.CRMSource);
	            	if (StaticValues.onDebug)
	            		Log.e("DOPOST " + mypostid + " CRMSource",StaticValues.CRMSource);
	            }
	            else 
	            {
	            	// Without a CRM source, a request to the feed URL is dropped. It returns null
	            	// with an empty lastError and no recorded duration.
	            	if (url.equalsIgnoreCase(StaticValues.Feed_Get))
	            		return null;
	            }
	            
	            // Account type 1 with a reseller id adds the reseller header, and type 2 with a
	            // merchant id adds the merchant header. Any other type adds neither header.
	            if(StaticValues.mySession.selectedAccount!=null){
					if(StaticValues.mySession.selectedAccount.Type==1 && StaticValues.mySession.selectedAccount.ResellerId!=null)	{
						httppost.addHeader("Viva-ResellerId",StaticValues.mySession.selectedAccount.ResellerId+"");
						if (StaticValues.onDebug)
		            		Log.e("Viva-ResellerId","asdasdasd "+StaticValues.mySession.selectedAccount.ResellerId);
					}
				}	
	            
	            if(StaticValues.mySession.selectedAccount!=null){
					if(StaticValues.mySession.selectedAccount.Type==2 && StaticValues.mySession.selectedAccount.MerchantId!=null)	{
						httppost.addHeader("Viva-MerchantId",StaticValues.mySession.selectedAccount.MerchantId+"");
						if (StaticValues.onDebug)
		            		Log.e("Viva-MerchantId","asdasdasd "+StaticValues.mySession.selectedAccount.MerchantId);
					}
		            	
		            }	            
	  
	            HttpEntity entity = new StringEntity(data,"UTF-8");
	            httppost.setEntity(entity);
	            ResponseHandler<String> rh = new ResponseHandler<String>() {
	             	
	        	    // Reads the whole entity into memory and decodes it with the platform default
	        	    // charset. The gzip branch is chosen from the response's Content-Encoding
	        	    // alone, whether or not gzip was requested.
	        	    public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
	        	        HttpEntity entity = response.getEntity();
	        	        Header ct_length = response.getFirstHeader("Content-Length"); 
	        	        if (ct_length!=null)
	        	        	if (StaticValues.onDebug)
	        	        		Log.e("DOPOST", "Received Content-Length: " + ct_length.getValue());
	        	        Header contentEncoding = response.getFirstHeader("Content-Encoding");
	        	        String reply_char = "";
	        	        if (contentEncoding!=null)
	        	        	if (StaticValues.onDebug)
	        	        		Log.e("DOPOST", "Received Content-Encoding: " + contentEncoding.getValue());
                        if (contentEncoding!=null && contentEncoding.getValue().equalsIgnoreCase("gzip"))
                        {
                        	InputStream instream=entity.getContent();
                        	InputStream gzipInputStream = new GZIPInputStream(instream);
                        	Runtime.getRuntime().gc();
                        	byte[] source;
                        	try
                        	{
                        		source = getBytesFromFile(gzipInputStream);
                        	}
                        	finally
                        	{
                        		gzipInputStream.close();
                        	}
                        	// getBytesFromFile gives null when a read fails. Throwing here sends
                        	// that case to the catch below as lastErrorCode 1.
                        	if (source==null)
                        		throw new IOException("Could not read compressed response");
                        	StringBuffer out = new StringBuffer(source.length);
                        	out.append(new String(source, 0, source.length));
        	        	    if (StaticValues.onDebug)
        	        	    	Log.e("DOPOST", "length: " + out.toString().length());
                        	reply_char = out.toString();
                        }
                        else
                        {
                        	 StringBuffer out = new StringBuffer();
                        	 byte[] source = EntityUtils.toByteArray(entity); 
                             out.append(new String(source, 0, source.length));
        	        	     reply_char =  out.toString();
                        }        	    	  
	        	        
	        	        return reply_char; 
	        	    }
	        	};
	        	
	        	if (StaticValues.onDebug)
	        		Log.e("DOPOST " + mypostid,"POSTING REQUEST TO URL: " + url);
	        	
	            // The handler reads the body whatever the HTTP status, so any non-empty body
	            // counts as success below.
	            reply =  client.execute(httppost,rh);
	            
	            if (StaticValues.onDebug)
	        		Log.e("DOPOST " + mypostid,"POST COMPLETED");
	            
	        }
	        catch(Exception e)
	        {
	        	e.printStackTrace();
	        	long t2 = new Date().getTime();
	        	String error =  e.toString();
	        	if (e.getCause()!=null)
	        		error+= ". Cause: " + e.getCause().toString();
	        	lastError = error;
	        	lastErrorCode = 1;
	        	lastDuration = t2-t1;
	        	// Blocks the calling thread for delayRetryOnErrors ms before returning. This
	        	// happens only after exceptions, not after empty replies.
	        	if (delayRetryOnErrors>0)
	        		StaticValues.Sleep(delayRetryOnErrors);
	        	return null;
	        }

        
	        lastDuration = new Date().getTime()-t1;
	        
            if (reply!=null && !reply.equalsIgnoreCase(""))
        	{
	        	if (StaticValues.onDebug)
	        		Log.e("DOPOST " + mypostid + " REPLY",reply);
        		lastErrorCode = 0;
        		return reply;
        	}
            else
            {
            	lastErrorCode = 2;
            	lastError = "Recieved empty response from server";
            	return null;
            }
		}
	}
	
	/**
	 * Copies the stream into a byte array in 2048-byte chunks until read returns -1. On an
	 * IOException it returns null rather than the partial data, and it leaves closing the stream
	 * to the caller.
	 */
	public static byte[] getBytesFromFile(InputStream is)
	{
  	  byte[] buffer = null;
  	  try 
  	  {
  	      ByteArrayOutputStream out = new ByteArrayOutputStream();
  	      int read=0;
  	      byte[] temp=new byte[2048];
  	      while (read!=-1)
  	      {
  	    	  read=is.read(temp);
  	    	  if (read!=-1)
  	    		  out.write(temp,0,read);
  	      }
  	      out.close();
  	      buffer = out.toByteArray();
  	  }
  	  catch (IOException e) 
  	  {
  	      e.printStackTrace();
  	  }
  	  return buffer;
  	}
}
