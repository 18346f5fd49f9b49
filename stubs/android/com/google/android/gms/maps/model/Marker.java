// Stand-in for the Google Play services maps SDK (map renderer): a marker kept in memory by the
// GoogleMap stand-in; showInfoWindow asks the map's info window adapter for the window's view.
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap map;
	private final LatLng position;
	private final String title;
	private final String snippet;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.position = options.position;
		this.title = options.title;
		this.snippet = options.snippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}

	public String getSnippet() {
		return snippet;
	}

	public void showInfoWindow() {
		map.showInfoWindow(this);
	}

	/** The view of the open info window, or null when this marker's window is closed. */
	public View getInfoWindowView() {
		return map.getInfoWindowMarker() == this ? map.getInfoWindowView() : null;
	}
}
