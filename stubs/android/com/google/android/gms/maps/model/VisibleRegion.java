/*
 * Stand-in for Google Maps' visible region (com.google.android.gms.maps.model.VisibleRegion): the
 * bounds of the part of the map on screen.
 */
package com.google.android.gms.maps.model;

public final class VisibleRegion {

	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}
