/*
 * Stand-in for Google Play services maps' Marker (not served by any registry here): a marker added
 * to a GoogleMap stand-in. showInfoWindow() makes it the map's one open info window and asks the
 * map's info window adapter for the window's view, as the real map does before drawing it (the
 * stand-in draws nothing).
 */
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public class Marker {

	private final GoogleMap map;
	private final MarkerOptions options;

	public Marker(GoogleMap map, MarkerOptions options) {
		this.map = map;
		this.options = options;
	}

	public LatLng getPosition() {
		return options.getPosition();
	}

	public String getTitle() {
		return options.getTitle();
	}

	/** Stand-in only: the icon the marker was added with (null: the default marker). */
	public BitmapDescriptor getIcon() {
		return options.getIcon();
	}

	public void showInfoWindow() {
		map.openInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return map.getInfoWindowMarker() == this;
	}

	/** Stand-in only: the view the info window adapter gave when the window was last opened. */
	public View getInfoWindowView() {
		return map.getInfoWindowMarker() == this ? map.getInfoWindowView() : null;
	}
}
