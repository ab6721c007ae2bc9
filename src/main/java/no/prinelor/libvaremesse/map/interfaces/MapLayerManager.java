/*
 * Contract for a view that holds map layers, draws them, forwards scale, move, tap and scale-begin
 * events to all of them, and reports readiness with its size to a listener.
 */
package no.prinelor.libvaremesse.map.interfaces;

import android.graphics.Canvas;
import android.view.ScaleGestureDetector;

public interface MapLayerManager {
    public void drawLayers(Canvas canvas);
    public void addLayer(MapLayer mapLayer);
    public void adjustScaleOnAllLayers(ScaleGestureDetector detector);
    public void adjustMoveOnAllLayers(float movex, float movey);
    public int getHeight();
    public int getWidth();
    public void setOnViewReady(MapOnReadyListener onReadyListener);
    public void tellOnTapOnAllLayers(float px, float py);
    public void tellScaleBegunOnAllLayers(ScaleGestureDetector detector);
}
