/*
 * Stand-in for a Google Maps camera move (com.google.android.gms.maps.CameraUpdate): the camera
 * position it leads to from a map's current one.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public abstract class CameraUpdate {

	abstract CameraPosition apply(GoogleMap map);
}
