/*
 * Stand-in for a Google Maps marker (com.google.android.gms.maps.model.Marker). It belongs to the
 * marker list of its map, and each change lets the map redraw.
 */
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

	private final List<Marker> owner;
	private final Runnable onChange;
	private LatLng position;
	private final BitmapDescriptor icon;
	private final String title;
	private String snippet;
	private boolean visible;

	public Marker(MarkerOptions options, List<Marker> owner, Runnable onChange) {
		this.owner = owner;
		this.onChange = onChange;
		position = options.position;
		icon = options.icon;
		title = options.title;
		snippet = options.snippet;
		visible = options.visible;
	}

	public LatLng getPosition() {
		return position;
	}

	public void setPosition(LatLng position) {
		this.position = position;
		onChange.run();
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		onChange.run();
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void setSnippet(String snippet) {
		this.snippet = snippet;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	// The stand-in map draws no info windows, so there is none to hide.
	public void hideInfoWindow() {
	}

	public void remove() {
		owner.remove(this);
		onChange.run();
	}
}
