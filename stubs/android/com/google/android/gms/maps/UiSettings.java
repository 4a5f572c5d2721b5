/*
 * Stand-in for Google Maps' UI settings (com.google.android.gms.maps.UiSettings). The stand-in
 * map draws no zoom or my-location buttons, so these switches change nothing on screen.
 */
package com.google.android.gms.maps;

public final class UiSettings {

	public void setZoomControlsEnabled(boolean enabled) {
	}

	public void setMyLocationButtonEnabled(boolean enabled) {
	}
}
