/*
 * Stand-in for a Google Maps map (com.google.android.gms.maps.GoogleMap); the maps library cannot
 * run here (it needs Google Play services, and its SupportMapFragment has no getMap() any more).
 * It keeps its camera, markers and polylines, draws them on its fragment's view (no map tiles),
 * and tells the camera-change listener where the camera is once it has settled, as the real map
 * does: on the main thread after the moves, so moves made in one go report only the last position.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	static final float MIN_ZOOM = 2;
	static final float MAX_ZOOM = 21;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	final List<Marker> markers = new ArrayList<Marker>();
	final List<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private boolean myLocationEnabled;
	private View view;

	private final Runnable redraw = new Runnable() {
		public void run() {
			if (view != null)
				view.postInvalidate();
		}
	};

	void setView(View view) {
		this.view = view;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers, redraw);
		markers.add(marker);
		redraw.run();
		return marker;
	}

	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
		redraw.run();
	}

	public void clear() {
		markers.clear();
		polylines.clear();
		redraw.run();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void moveCamera(CameraUpdate update) {
		setCamera(update.apply(this));
		cameraChanged();
	}

	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	public void animateCamera(CameraUpdate update, int durationMs, final CancelableCallback callback) {
		moveCamera(update);
		if (callback != null)
			handler.post(new Runnable() {
				public void run() {
					callback.onFinish();
				}
			});
	}

	void setCamera(CameraPosition position) {
		float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, position.zoom));
		camera = new CameraPosition(position.target, zoom);
		redraw.run();
	}

	private final Runnable reportCamera = new Runnable() {
		public void run() {
			if (cameraChangeListener != null)
				cameraChangeListener.onCameraChange(camera);
		}
	};

	void cameraChanged() {
		handler.removeCallbacks(reportCamera);
		handler.post(reportCamera);
	}

	public Projection getProjection() {
		return new Projection(this);
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	/** The newest last-known fix of the device's location providers, or null. */
	public Location getMyLocation() {
		if (!myLocationEnabled || view == null)
			return null;
		LocationManager lm = (LocationManager) view.getContext().getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime()))
					best = l;
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		cameraChangeListener = listener;
	}

	/** A tap on a marker: its listener decides, else the camera centres on it. */
	void markerTapped(Marker marker) {
		if (markerClickListener != null && markerClickListener.onMarkerClick(marker))
			return;
		moveCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), camera.zoom));
	}

	double density() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	double worldSize() {
		return Projection.TILE * density() * Math.pow(2, camera.zoom);
	}

	int width() {
		return view != null && view.getWidth() > 0 ? view.getWidth() : Resources.getSystem().getDisplayMetrics().widthPixels;
	}

	int height() {
		return view != null && view.getHeight() > 0 ? view.getHeight() : Resources.getSystem().getDisplayMetrics().heightPixels;
	}
}
