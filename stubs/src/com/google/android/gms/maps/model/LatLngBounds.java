/*
 * Stand-in for Google Play services maps' LatLngBounds (not served by any registry here): the
 * south-west and north-east corners of an area; the south-west latitude may not lie north of the
 * north-east one.
 */
package com.google.android.gms.maps.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	public LatLngBounds(LatLng southwest, LatLng northeast) {
		if (southwest.latitude > northeast.latitude) {
			throw new IllegalArgumentException("southern latitude exceeds northern latitude");
		}
		this.southwest = southwest;
		this.northeast = northeast;
	}
}
