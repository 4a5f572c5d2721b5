package gr.ixnoria.vivagr;

import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Steps the events tests share, as a user goes from the start (not a test). */
class EventsSteps {

	/** From the main screen: the Events menu item, the title searched for, its row tapped; the details loaded. */
	static PlayDetailsActivity_v2 openEvent(AppDriver app, String title) {
		app.openFromMenu("Events");
		final EventsAllPlaysActivity_v2 list = app.waitForScreen(EventsAllPlaysActivity_v2.class);
		app.waitFor("the events", () -> ((ListView) list.findViewById(R.id.playsList)).getCount() > 0);
		app.type(R.id.searchBox, title.toLowerCase());
		app.clickRow(title);
		PlayDetailsActivity_v2 details = app.waitForScreen(PlayDetailsActivity_v2.class);
		app.waitForText("Book now");
		return details;
	}

	/** A performance's time as the date list shows it: days from today at a UTC time. */
	static String shownDate(int days, int hour, int minute) {
		long today = System.currentTimeMillis() / 86400000L * 86400000L;
		SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy , HH:mm", Locale.getDefault());
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(today + days * 86400000L + (hour * 60 + minute) * 60000L));
	}

	/** The day of the month, as the calendar shows it, days from today. */
	static String day(int days) {
		long today = System.currentTimeMillis() / 86400000L * 86400000L;
		SimpleDateFormat f = new SimpleDateFormat("d", Locale.getDefault());
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(today + days * 86400000L));
	}

	/** The body of the last call of this operation the server received. */
	static String lastBody(AppDriver app, String operation) {
		String prefix = "call " + operation.toLowerCase(Locale.ROOT) + " ";
		String r = null;
		for (String l : app.server.log())
			if (l.startsWith(prefix))
				r = l.substring(prefix.length());
		return r;
	}
}
