/*
 * Stand-in for Google Maps' camera move factory (com.google.android.gms.maps.CameraUpdateFactory).
 * Fitting bounds uses the map's Web Mercator projection and its view's size.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				return new CameraPosition(latLng, zoom);
			}
		};
	}

	public static CameraUpdate zoomTo(final float zoom) {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				return new CameraPosition(map.getCameraPosition().target, zoom);
			}
		};
	}

	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate() {
			CameraPosition apply(GoogleMap map) {
				double west = Projection.x(bounds.southwest.longitude);
				double dx = Projection.x(bounds.northeast.longitude) - west;
				if (dx < 0)
					dx += 1;
				double north = Projection.y(bounds.northeast.latitude);
				double dy = Projection.y(bounds.southwest.latitude) - north;
				double tile = Projection.TILE * map.density();
				// Before layout, width() and height() give the screen size, so nothing throws;
				// Google Maps throws when the map has no size yet.
				double zx = Math.log((map.width() - 2 * padding) / (dx * tile)) / Math.log(2);
				double zy = Math.log((map.height() - 2 * padding) / (dy * tile)) / Math.log(2);
				double zoom = Math.min(zx, zy);
				zoom = Double.isNaN(zoom) ? GoogleMap.MIN_ZOOM : Math.max(GoogleMap.MIN_ZOOM, Math.min(GoogleMap.MAX_ZOOM, zoom));
				double cx = west + dx / 2;
				LatLng center = new LatLng(Projection.lat(north + dy / 2), Projection.lng(cx > 1 ? cx - 1 : cx));
				return new CameraPosition(center, (float) zoom);
			}
		};
	}
}
