/*
 * Shows the directions and opening-hours screen either as a live Google Map or, when the network
 * or Maps is unavailable, as a static fallback view. The live map places its camera, opening-hours
 * marker, facility icons and building overlay at fixed offsets from a single venue coordinate. A
 * custom info-window adapter and click listeners keep the opening-hours bubble open whenever the
 * user taps a marker or the map.
 */
package no.prinelor.libvaremesse.controllers.directions;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.controllers.BaseFragmentActivity;
import no.prinelor.libvaremesse.util.CapabilityUtil;

public class DirectionsAndOpeningHoursStartActivity extends BaseFragmentActivity {
    /**
     * Held so the click listeners can reopen its info window; a non-null value also stops
     * renderOpeningHours from adding a second marker.
     */
    private Marker hrsMarker;

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // init
        setContentView(R.layout.directions_and_openings_activity);
        Context ctx = getApplicationContext();
        // Both checks must pass for the live map; otherwise the static image is shown.
        if (CapabilityUtil.isNetworkAvailable(ctx)
                && CapabilityUtil.isGoogleMapsAvailable(ctx)) {
            setupLiveMap();
        } else {
            doStaticMapFallback();
        }
    }

    private void doStaticMapFallback() {
        // The two containers are toggled as a pair, so only one of them is ever visible.
        findViewById(R.id.liveDirectionsMapContainer).setVisibility(View.GONE);
        findViewById(R.id.fallBackStaticDirectionsMap).setVisibility(View.VISIBLE);
    }

    private void setupLiveMap() {
        // show live map
        findViewById(R.id.liveDirectionsMapContainer).setVisibility(View.VISIBLE);
        findViewById(R.id.fallBackStaticDirectionsMap).setVisibility(View.GONE);

        SupportMapFragment mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.liveDirectionsMap));
        GoogleMap map = mapFragment.getMap();

        // Every other position on the map is an offset from this point.
        final LatLng venuePos = new LatLng(59.950068, 11.053534);
        LatLng startingPos = new LatLng(venuePos.latitude + 0.002, venuePos.longitude -0.002);

        // Show the user's own position on the map
        map.setMyLocationEnabled(true);
        // The camera is centred slightly north-west of the venue: 59.950068 + 0.002 = 59.952068
        // latitude and 11.053534 − 0.002 = 11.051534 longitude, at zoom 15.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(startingPos, 15));

        renderOpeningHours(map, venuePos);
        renderFacilities(map, venuePos);
        renderBuildingsOverlay(map, venuePos);
    }

    private void renderOpeningHours(GoogleMap map, final LatLng venuePos) {
        // On the first call it installs the adapter, the marker and both listeners, and after that
        // it does nothing.
        if (hrsMarker == null) {
            // Use a custom info window adapter for the opening hours bubble
            final LayoutInflater inflater = getLayoutInflater();
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                // trigger the odd "yep render the default, not a custom window"
                // means we can use custom contents-window.
                @Override public View getInfoWindow(Marker marker)
                {
                    return null;
                }

                @Override public View getInfoContents(Marker marker)
                {
                    // A fresh view is inflated on every request, and the same layout is used
                    // whatever marker is passed in.
                    View infoWindow = inflater.inflate(R.layout.opening_hours_bubble_marker, null, false);
                    return infoWindow;
                }
            });

            // Placed at about 59.950568, 11.053784; the float literals are widened to double,
            // which adds small rounding.
            hrsMarker = map.addMarker(new MarkerOptions()
                    .position(new LatLng(venuePos.latitude + 0.0005f, venuePos.longitude + 0.00025f))
                    .title(getString(R.string.app_name)));
            // Opened right away, so the bubble is visible without a tap.
            hrsMarker.showInfoWindow();

            // keep the opening hours bubble shown on marker and map clicks
            final GoogleMap.OnMarkerClickListener markerClickListener = new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    hrsMarker.showInfoWindow();
                    // Returning true consumes taps on every marker, including the facility icons,
                    // so the default camera move and window toggle are skipped and the hours
                    // bubble is reopened instead.
                    return true;
                }
            };
            map.setOnMarkerClickListener(markerClickListener);
            map.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                @Override public void onMapClick(LatLng latLng)
                {
                    // A map tap would normally close the info window, so it is reopened here.
                    hrsMarker.showInfoWindow();
                }
            });
        }
    }

    /**
     * Adds five icon-only markers with no title, each at a fixed offset; for example, the bus icon
     * lands at 59.950068 + 0.0035 = 59.953568 and 11.053534 − 0.011 = 11.042534.
     */
    private void renderFacilities(GoogleMap map, LatLng venuePos) {
        map
                .addMarker(new MarkerOptions()
                        .position(
                                new LatLng(venuePos.latitude + 0.0035,
                                        venuePos.longitude - 0.011))
                        .icon(
                                BitmapDescriptorFactory
                                        .fromResource(R.drawable.mapicon_bus)
                        )
                );

        map
                .addMarker(new MarkerOptions()
                        .position(
                                new LatLng(venuePos.latitude + 0.0030,
                                        venuePos.longitude - 0.008))
                        .icon(
                                BitmapDescriptorFactory
                                        .fromResource(R.drawable.mapicon_train))
                );

        map
            .addMarker(new MarkerOptions()
                .position(
                    new LatLng(venuePos.latitude + 0.0033, venuePos.longitude - 0.0045))
                .icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.mapicon_parking))
            );

        map
            .addMarker(new MarkerOptions()
                .position(
                    new LatLng(venuePos.latitude - 0.001, venuePos.longitude + 0.0015))
                .icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.mapicon_parking))
            );

        map
            .addMarker(new MarkerOptions()
                .position(
                    new LatLng(venuePos.latitude + 0.0003, venuePos.longitude - 0.0045))
                .icon(
                    BitmapDescriptorFactory.fromResource(R.drawable.mapicon_thon_hotels))
            );
    }

    private void renderBuildingsOverlay(GoogleMap map, LatLng venuePos) {
        // The overlay spans 0.012 degrees of longitude and 0.012 × 0.328084 ≈ 0.003937 degrees of
        // latitude.
        float centerWidth = 0.012f;
        float centerHeight = centerWidth * 0.328084f;
        float nudgeRight = -0.0084f;
        float nudgeTop = -0.0003f;
        
        // South-west corner: 59.950068 − 0.0003 = 59.949768 and 11.053534 − 0.0084 = 11.045134,
        // which puts the north-east corner at about 59.953705, 11.057134.
        LatLng southWestCorner = new LatLng(venuePos.latitude
                + nudgeTop, venuePos.longitude + nudgeRight);
        LatLng northEastCorner = new LatLng(
                southWestCorner.latitude + centerHeight,
                southWestCorner.longitude + centerWidth
        );
        // LatLngBounds needs the south-west latitude to be no greater than the north-east one,
        // which holds because centerHeight is positive.
        LatLngBounds buildingBounds = new LatLngBounds(southWestCorner, northEastCorner);

        GroundOverlayOptions map_buildings = new GroundOverlayOptions()
                .image(
                        BitmapDescriptorFactory
                                .fromResource(R.drawable.map_buildings_overlay))
                .positionFromBounds(buildingBounds);

        // The image is stretched to fill the bounds exactly.
        map.addGroundOverlay(map_buildings);
    }
}
