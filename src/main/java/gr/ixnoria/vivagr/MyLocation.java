/*
 * Obtains one device location fix and hands it to a LocationResult callback. getLocation checks
 * whether the GPS and network providers are enabled, registers a listener on each enabled one, and
 * schedules a GetLastLocation task to run after getLocationEvery milliseconds. The first listener
 * fix cancels that task and removes both listeners. If the task runs first, it removes the
 * listeners and reports the newest last-known fix instead. TimerTask.cancel returns true only when
 * it stops a pending run, so the listeners and the task share lm, timer1 and lastLocationTask to
 * settle which path reports, and getLocation must run before any of them fire.
 */
package gr.ixnoria.vivagr;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

public class MyLocation {
	public Timer timer1;
	public LocationManager lm;
	public LocationResult locationResult;
	public boolean gps_enabled = false;
	public boolean network_enabled = false;
	public Location resultLocation;
	private GetLastLocation lastLocationTask;

	/**
	 * Returns true once the listeners and the fallback timer are in place. Returns false when
	 * neither provider is enabled or any setup call throws. A repeat call replaces the callback
	 * and the timer.
	 */
	public boolean getLocation(Context context, LocationResult result, long getLocationEvery) {
	// I use LocationResult callback class to pass location value from
	// MyLocation to user code.
	try {
		locationResult = result;
		// The LocationManager is fetched once and reused by the listeners and the fallback task.
		if (lm == null)
			lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// exceptions will be thrown if provider is not permitted.
		try {
			// If the check throws, the flag keeps its previous value, which starts as false.
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}
		try {
			network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// don't start listeners if no provider is enabled
		if (!gps_enabled && !network_enabled)
			return false;

		// A minimum time and distance of 0 ask for every update, though only the first is used.
		if (gps_enabled)
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListenerGps);
		if (network_enabled)
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
					0, 0, locationListenerNetwork);
		// The timer from an earlier call is cancelled so its fallback cannot report stale results.
		if (timer1 != null)
			timer1.cancel();
		timer1 = new Timer();
		lastLocationTask = new GetLastLocation();
		// The delay runs once and does not repeat: schedule(task, delay) fires the task a single
		// time after getLocationEvery milliseconds.
		timer1.schedule(lastLocationTask, getLocationEvery);
		return true;
	}
		catch (Exception ignore) { }
		return false;
	}

	/**
	 * Reports the first GPS fix, stops both listeners and keeps the fix in resultLocation.
	 */
	LocationListener locationListenerGps = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Cancelling the timer stops the pending fallback only if it has not already started;
			// if it has started, the fallback reports instead.
			if (!lastLocationTask.cancel())
				return;
			// Cancelling the Timer also ends its background thread.
			timer1.cancel();
			locationResult.gotLocation(location);
			try {
				lm.removeUpdates(this);
				lm.removeUpdates(locationListenerNetwork);
			} catch (Exception ex) {
			}
			resultLocation = location;
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Same flow as the GPS listener, but the fix only goes to the callback.
	 */
	LocationListener locationListenerNetwork = new LocationListener() {
		public void onLocationChanged(Location location) {
			if (!lastLocationTask.cancel())
				return;
			timer1.cancel();
			locationResult.gotLocation(location);
			try {
				lm.removeUpdates(this);
				lm.removeUpdates(locationListenerGps);
			} catch (Exception ex) {
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Fallback that runs on the Timer thread when no listener fix arrived in time.
	 */
	class GetLastLocation extends TimerTask {
		@Override
		public void run() {
			try {
			timer1.cancel();
			// Removing the listeners here stops further updates after the fallback has reported.
			lm.removeUpdates(locationListenerGps);
			lm.removeUpdates(locationListenerNetwork);

			Location net_loc = null, gps_loc = null;
			if (gps_enabled)
				gps_loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (network_enabled)
				net_loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

			// no provider enabled: report a fixed default location
			if (!gps_enabled && !network_enabled) {
				Location tmp_loc = new Location("tmp");
				tmp_loc.setLatitude(37.975682);
				tmp_loc.setLongitude(23.733706);
				locationResult.gotLocation(tmp_loc);
			} else {
				// if there are both values use the latest one
				if (gps_loc != null && net_loc != null) {
					// getTime is the fix timestamp in milliseconds. For example, gps 1000 and net
					// 900 reports the GPS fix, while equal times report the network fix.
					if (gps_loc.getTime() > net_loc.getTime())
						locationResult.gotLocation(gps_loc);
					else
						locationResult.gotLocation(net_loc);
					return;
				}
				if (net_loc != null) {
					locationResult.gotLocation(net_loc);
					return;
				}
				if (gps_loc != null) {
					locationResult.gotLocation(gps_loc);
					return;
				}
				// Enabled providers with no cached fix pass null, so callbacks must accept null.
				// Any exception in this task ends it with no callback at all.
				locationResult.gotLocation(null);
			}
			}
			catch (Exception ignore)
			{
			}
		}
	}

	/**
	 * gotLocation may run on the Timer thread (fallback) or on the looper thread that delivers
	 * listener updates, so view work needs the UI thread.
	 */
	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}
}
