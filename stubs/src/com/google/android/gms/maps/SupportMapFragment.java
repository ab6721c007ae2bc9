/*
 * Stand-in for Google Play services maps' SupportMapFragment (a map renderer for support-v4
 * fragments, not served by any registry here): a support-v4 Fragment whose view is an empty, plain
 * frame where the map would be drawn; getMap() gives this fragment's GoogleMap stand-in.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout mapView = new FrameLayout(inflater.getContext());
		mapView.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		return mapView;
	}

	public GoogleMap getMap() {
		if (map == null) {
			map = new GoogleMap();
		}
		return map;
	}
}
