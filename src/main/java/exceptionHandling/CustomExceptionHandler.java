/*
 * Records an uncaught exception's stack trace together with an app version, then hands the
 * exception on to the default handler that existed when this object was built. uncaughtException
 * turns the trace into a string and names the report with a timestamp. It then writes the report
 * to a file through writeToFile if localPath is non-null, and posts it as JSON through
 * sendToServer if url is non-null. An inline response handler reads the server's reply and
 * inflates gzip bodies through getBytesFromFile.
 */
package exceptionHandling;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	 private Thread.UncaughtExceptionHandler defaultUEH;
	 private String localPath;
	 private String url;
	 private String version;
 
	 /* 
	  * if localPath or url is null, the respective functionality 
	  * will not be used 
	  */
	 public CustomExceptionHandler(String localPath, String url,String version) {
	     this.localPath = localPath;
	     this.url = url;
	     this.version = version;
	     // Captures the default handler that is current at construction time; build this before
	     // registering it as the default, or it would capture itself and later delegate to itself.
	     this.defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
	 }
 
	 @Override
	 public void uncaughtException(Thread t, Throwable e) {
	     final Date now = new Date();
	     final Writer result = new StringWriter();
	     final PrintWriter printWriter = new PrintWriter(result);
	     
	     final SimpleDateFormat fmt = new SimpleDateFormat("dd-MM, HH:mm:ss:SSS");

	     String logcat="";
	     // Printing into the StringWriter turns the whole trace, including causes, into one string
	     // that both outputs share.
	     e.printStackTrace(printWriter);
	     String stacktrace = result.toString();
	     printWriter.close();
	     // Appending epoch milliseconds keeps report names distinct across crashes unless two
	     // happen in the same millisecond.
	     String filename = "vivaWallet-crash.stacktrace" + now.getTime();

	     if(localPath != null) {
	    	 writeToFile(logcat, stacktrace, filename,version);
	     }
	     if(url != null) {
	    	 sendToServer(logcat, stacktrace, filename,version);
	     }

	     e.printStackTrace();
	     // Delegation comes last, so the file write and the upload, both synchronous here, finish
	     // before the previous handler acts on the crash.
	     defaultUEH.uncaughtException(t, e);
	 }
 
	 private void writeToFile(String prevLogs,String currentStacktrace, String filename,String version) {
	     BufferedWriter bos = null;
	     try {
	         // FileWriter creates or truncates the file; any failure is printed and swallowed so
	         // that reporting never throws out of the crash handler.
	         bos = new BufferedWriter(new FileWriter(
	                 localPath + "/" + filename));
	         bos.write("version: " + version + "\n ");
	         bos.write(currentStacktrace );
	         bos.write("prevLogs: " + prevLogs + "\n ");
	         bos.flush();
	         bos.close();
	     } catch (Exception e) {
	         e.printStackTrace();
	     } finally {
	         if (bos != null) {
	             try {
	                 bos.close();
	             } catch (IOException ignored) {
	             }
	         }
	     }
	 }
 
	 private void sendToServer(String prevLogs,String stacktrace, String filename,String version) {
	  
	   	 String finalStack = " WALLET v. " + version + ": "+ stacktrace + "<br/><br/><b>PreviousLogs:</b> <br/> " + prevLogs;
	     // URL-encoding both values turns quotes, backslashes and newlines into percent escapes,
	     // so plain concatenation still yields well-formed JSON; the receiver has to URL-decode
	     // Data and Filename.
	     String json = "{\"Data\":\"" + URLEncoder.encode(finalStack) 
				 + "\",\"Filename\":\"" + URLEncoder.encode(filename) + "\"}";
	     
	     Log.e("ERROR", json);

	     DefaultHttpClient httpClient = new DefaultHttpClient();
	   
	     HttpPost httpPost = new HttpPost(url);
	     httpPost.setHeader("Content-Type", "application/json; charset=utf-8");

	     try {
	         HttpEntity e = new StringEntity(json);
	         httpPost.setEntity(e);

	         ResponseHandler rh = new ResponseHandler() {
	        

		     @Override
		       public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
		           HttpEntity entity = response.getEntity();
		           Header content = response.getFirstHeader("Content-Encoding");
		            String   temp ="";
		            // A gzip Content-Encoding means the body is still compressed, so it is
		            // inflated first; otherwise the entity bytes are used as they are.
		            if (content != null && content.getValue().equalsIgnoreCase("gzip")) {

		          InputStream instream = entity.getContent();
		          InputStream is = new GZIPInputStream(instream);
		          StringBuffer out = new StringBuffer();
		          byte[] b = getBytesFromFile(is);
		          is.close();
		          // getBytesFromFile signals a read error with null; throwing here sends the
		          // failure out of execute to the catch below.
		          if (b == null) {
		              throw new IOException("Could not read gzip response");
		          }
		          out.append(new String(b, 0, b.length));
		  
		  temp = out.toString();
		            }
		            else {
		             StringBuffer out = new StringBuffer();
		          byte[] b= EntityUtils.toByteArray(entity);
		          out.append(new String(b, 0, b.length));
		  
		  temp = out.toString();
		            }
		            return temp;
		       }
		     };

	         // execute blocks until the handler returns the body text; any network or read failure
	         // is printed and dropped.
	         String response = (String) httpClient.execute(httpPost, rh);
	         Log.e("ERROR-response", response);   
	     } catch (Exception e1) {
		     e1.printStackTrace();
		 }
	 };
		    
	 /**
	  * Drains a stream in 1024-byte reads, so a 2500-byte stream might arrive as reads of 1024,
	  * 1024 and 452 before read returns -1. It returns null if a read throws, because bytes is set
	  * only after the loop. The caller closes the stream.
	  */
	 public static byte[] getBytesFromFile(InputStream is)
	 {

	     byte[] bytes = null;

	     try
	     {
	         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
	         int nRead = 0;
	         byte[] data = new byte[1024];
	         while (nRead != -1)
	         {
	             nRead = is.read(data);

	             if (nRead != -1)
	             {
	                 buffer.write(data, 0, nRead);
	             }
	         }

	         buffer.close();
	         bytes = buffer.toByteArray();
	         return bytes;

	     }
	     catch (IOException e)
	     {
	         return bytes;
	     }
	 }
}
