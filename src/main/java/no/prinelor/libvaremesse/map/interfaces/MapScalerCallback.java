/*
 * Callback for passing a pinch gesture's scale detector onward.
 */
package no.prinelor.libvaremesse.map.interfaces;

import android.view.ScaleGestureDetector;

public interface MapScalerCallback {
    public void onScale(ScaleGestureDetector detector);
}
