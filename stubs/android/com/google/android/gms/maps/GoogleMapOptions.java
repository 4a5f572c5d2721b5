/*
 * Stand-in for Google Maps' map options (com.google.android.gms.maps.GoogleMapOptions). The
 * stand-in map is an ordinary view, so it has no separate surface to put on top.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions {

	public GoogleMapOptions zOrderOnTop(boolean zOrderOnTop) {
		return this;
	}
}
