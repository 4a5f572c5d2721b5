/*
 * Stand-in for Google Maps' projection (com.google.android.gms.maps.Projection): Web Mercator
 * between coordinates and the map's pixels. World x and y run from 0 to 1; the world is
 * 256 dp wide at zoom 0 and doubles with each zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

	static final double TILE = 256;
	private static final double MAX_LAT = 85.05112878;

	private final GoogleMap map;

	Projection(GoogleMap map) {
		this.map = map;
	}

	public VisibleRegion getVisibleRegion() {
		double world = map.worldSize();
		LatLng target = map.getCameraPosition().target;
		double cx = x(target.longitude), cy = y(target.latitude);
		double halfW = map.width() / 2.0 / world, halfH = map.height() / 2.0 / world;
		LatLng sw = new LatLng(lat(cy + halfH), lng(wrap(cx - halfW)));
		LatLng ne = new LatLng(lat(cy - halfH), lng(wrap(cx + halfW)));
		return new VisibleRegion(new LatLngBounds(sw, ne));
	}

	static double x(double longitude) {
		return (longitude + 180) / 360;
	}

	static double y(double latitude) {
		double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, latitude))));
		return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
	}

	static double lng(double x) {
		return x * 360 - 180;
	}

	static double lat(double y) {
		return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * Math.max(0, Math.min(1, y))))));
	}

	private static double wrap(double x) {
		return x - Math.floor(x);
	}
}
