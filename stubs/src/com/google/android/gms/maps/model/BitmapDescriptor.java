/*
 * Stand-in for Google Play services maps' BitmapDescriptor (not served by any registry here): names
 * the image of a marker or ground overlay; the stand-in keeps the drawable resource id.
 */
package com.google.android.gms.maps.model;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	/** Stand-in only: the drawable this descriptor was made from. */
	public int getResourceId() {
		return resourceId;
	}
}
