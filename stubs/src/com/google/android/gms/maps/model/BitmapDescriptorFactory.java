/*
 * Stand-in for Google Play services maps' BitmapDescriptorFactory (not served by any registry
 * here): makes a BitmapDescriptor for a drawable resource (no image is decoded; nothing is drawn).
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
