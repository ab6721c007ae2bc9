/*
 * Stand-in for Google Play services maps' GoogleMap (a map renderer, not served by any registry
 * here): draws nothing; it keeps the camera, the my-location flag, the markers, the ground overlays,
 * the info window adapter and the listeners it is given, and the marker whose info window is open,
 * so the app's map code runs. The getters marked "stand-in only" let a test read what was kept.
 */
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private final List<GroundOverlayOptions> groundOverlays = new ArrayList<GroundOverlayOptions>();
	private boolean myLocationEnabled;
	private LatLng cameraTarget;
	private float cameraZoom;
	private InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener onMarkerClickListener;
	private OnMapClickListener onMapClickListener;
	private Marker infoWindowMarker;
	private View infoWindowView;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		cameraZoom = update.zoom;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		return marker;
	}

	public void addGroundOverlay(GroundOverlayOptions options) {
		groundOverlays.add(options);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	/**
	 * Called by Marker.showInfoWindow: one info window is open at a time; its view comes from the
	 * adapter's getInfoWindow, or, when that gives null, from getInfoContents (null without an
	 * adapter: the default window).
	 */
	public void openInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		infoWindowView = null;
		if (infoWindowAdapter != null) {
			infoWindowView = infoWindowAdapter.getInfoWindow(marker);
			if (infoWindowView == null) {
				infoWindowView = infoWindowAdapter.getInfoContents(marker);
			}
		}
	}

	/** Stand-in only. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	/** Stand-in only. */
	public View getInfoWindowView() {
		return infoWindowView;
	}

	/** Stand-in only. */
	public LatLng getCameraTarget() {
		return cameraTarget;
	}

	/** Stand-in only. */
	public float getCameraZoom() {
		return cameraZoom;
	}

	/** Stand-in only. */
	public List<Marker> getMarkers() {
		return Collections.unmodifiableList(markers);
	}

	/** Stand-in only. */
	public List<GroundOverlayOptions> getGroundOverlays() {
		return Collections.unmodifiableList(groundOverlays);
	}

	/** Stand-in only. */
	public InfoWindowAdapter getInfoWindowAdapter() {
		return infoWindowAdapter;
	}

	/** Stand-in only. */
	public OnMarkerClickListener getOnMarkerClickListener() {
		return onMarkerClickListener;
	}

	/** Stand-in only. */
	public OnMapClickListener getOnMapClickListener() {
		return onMapClickListener;
	}
}
