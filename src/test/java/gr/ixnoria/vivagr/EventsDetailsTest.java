/*
 * Sends a push broadcast carrying a JSON payload, opens the notification it produces, and follows
 * it to the event's details screen. The idle calls let the receiver post the notification, and
 * then let the opened screen settle, before the test reads either.
 */
package gr.ixnoria.vivagr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: a push naming an event opens that event group's details. */
@RunWith(RobolectricTestRunner.class)
public class EventsDetailsTest {
	AppDriver app;

	@After
	public void stop() {
		app.stop();
	}

	@Test
	public void aPushNamingAnEventOpensItsDetails() throws Exception {
		app = new AppDriver();
		app.startToFeed();
		Context context = RuntimeEnvironment.getApplication();
		// The broadcast goes only to the app's own package, and the payload's item field names the
		// event group whose details the test expects.
		context.sendBroadcast(new Intent("com.parse.push.intent.RECEIVE").setPackage(context.getPackageName())
				.putExtra("com.parse.Data", "{\"alert\":\"Hamlet: new dates\",\"type\":\"event\",\"item\":\"101\"}"));
		app.idle();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Taking index 0 needs at least one posted notification, and sending its content intent
		// acts as the user's tap on it.
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		app.idle();
		app.waitForText("Hamlet: new dates");
		app.click("View");
		app.waitForScreen(PlayDetailsActivity_v2.class);
		app.waitForText("Shakespeare's tragedy");
		assertTrue(app.shownTexts().containsAll(Arrays.asList("Theatre", "Hamlet", "Pallas Theatre", "€15", "Book now")));
	}
}
