/*
 * Callback receiving the map view's width and height once measured.
 */
package no.prinelor.libvaremesse.map.interfaces;

public interface MapOnReadyListener {
    public void onMapReady(int width, int height);
}
