/*
 * Stand-in for the Parse geo point (com.parse.ParseGeoPoint). As its caller expects, a latitude
 * outside ±90 or a longitude outside ±180 is refused.
 */
package com.parse;

public class ParseGeoPoint {

	private final double latitude;
	private final double longitude;

	public ParseGeoPoint(double latitude, double longitude) {
		if (latitude < -90 || latitude > 90)
			throw new IllegalArgumentException("latitude out of range: " + latitude);
		if (longitude < -180 || longitude > 180)
			throw new IllegalArgumentException("longitude out of range: " + longitude);
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public String toString() {
		return "ParseGeoPoint[" + latitude + "," + longitude + "]";
	}
}
