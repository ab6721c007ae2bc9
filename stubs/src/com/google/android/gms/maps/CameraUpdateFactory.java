/*
 * Stand-in for Google Play services maps' CameraUpdateFactory (not served by any registry here):
 * makes the camera update that centres the map on a position at a zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdateFactory {

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new CameraUpdate(latLng, zoom);
	}
}
