package gr.ixnoria.vivagr;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import org.robolectric.RuntimeEnvironment;

/** Steps the taxi tests share: the device's position, the taxi screen from the menu, a search, a pan of the map. */
class TaxiSteps {

	/** Syntagma square: where the device is in the taxi tests. */
	static final double LAT = 37.9755, LONG = 23.7348;

	/** The device's location providers report a good fix at this point. */
	static void gpsFix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setAccuracy(10);
		l.setTime(System.currentTimeMillis());
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Opens Taxi from the left menu and waits until the pickup point under the map's centre is shown. */
	static NewTaxiActivity openTaxi(AppDriver app, String pickup) {
		app.openFromMenu("Taxi");
		NewTaxiActivity taxi = app.waitForScreen(NewTaxiActivity.class);
		app.waitForText(pickup);
		return taxi;
	}

	/** Types a search on the search page and presses the keyboard's search key. */
	static void search(AppDriver app, NewTaxiActivity taxi, String text) {
		app.type(R.id.searchTxt, text);
		((EditText) taxi.findViewById(R.id.searchTxt)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		app.idle();
	}

	/** Drags the map by the given pixels, as a finger does. */
	static void drag(AppDriver app, View map, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f;
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			map.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		app.idle();
	}

	/** Taps the map where it shows a marker at this point (Web Mercator, 256 dp wide at zoom 0). */
	static void tapMarker(AppDriver app, View view, GoogleMap map, double lat, double lng) {
		CameraPosition c = map.getCameraPosition();
		double world = 256 * Resources.getSystem().getDisplayMetrics().density * Math.pow(2, c.zoom);
		float x = (float) ((mercatorX(lng) - mercatorX(c.target.longitude)) * world + view.getWidth() / 2.0);
		float y = (float) ((mercatorY(lat) - mercatorY(c.target.latitude)) * world + view.getHeight() / 2.0) - 4;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		app.idle();
	}

	static double mercatorX(double lng) {
		return (lng + 180) / 360;
	}

	static double mercatorY(double lat) {
		double s = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	/** Pulls the feed down to refresh it, as a finger does (the pull's end calls the layout's refresh listener). */
	static void pullToRefresh(AppDriver app) throws Exception {
		android.support.v4.widget.SwipeRefreshLayout swipe = (android.support.v4.widget.SwipeRefreshLayout) app.main
				.findViewById(R.id.swipeContainer);
		java.lang.reflect.Field f = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
		f.setAccessible(true);
		((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh();
		app.idle();
	}

	/** Scrolls a list, as a finger does, until a row shows the text; false when none does. */
	static boolean scrollTo(AppDriver app, ListView list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			list.setSelection(i);
			app.idle();
			if (AppDriver.viewWithText(app.top(), text, 0) != null)
				return true;
		}
		return false;
	}
}
