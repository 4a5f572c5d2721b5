/*
 * Sends a push broadcast to the app's own package, checks the notification the app posts, and
 * fires that notification's pending intent. It then follows the in-app prompt to the web page that
 * the payload's item value names; here "terms" leads to terms.html.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CorePushTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aPushMessageNamingAMenuItemOpensThatItemWhenTheUserViewsIt() throws Exception {
		app = new AppDriver();
		MainActivity main = app.startToFeed();
		Context context = RuntimeEnvironment.getApplication();
		// The host delivers the push to the app's receiver, which posts a notification; the user taps it.
		context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
				.putExtra("com.parse.Data", "{\"alert\":\"New terms of use\",\"type\":\"menuitem\",\"item\":\"terms\"}"));
		// Lets the main looper deliver the broadcast, so the receiver has posted its notification
		// before it is read.
		app.idle();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Takes the first notification posted, which relies on nothing else having posted one
		// earlier in this test.
		Notification notification = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("New terms of use", shadowOf(notification).getContentText().toString());
		// Sending the content intent does what a tap on the notification would.
		notification.contentIntent.send();
		app.idle();
		// The app is on screen, so it asks first.
		app.waitForText("New terms of use");
		app.click("View");
		WebViewActivity page = app.waitForScreen(WebViewActivity.class);
		assertEquals(app.server.base() + "terms.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}
}
