/*
 * Contract each map layer implements: drawing itself, reacting to pinch, drag and tap gestures
 * routed from the view, and reporting its content and view sizes.
 */
package no.prinelor.libvaremesse.map.interfaces;

import android.graphics.Canvas;
import android.view.ScaleGestureDetector;

public interface MapLayer {

    public void draw(Canvas canvas);
    public void scaleBegin(ScaleGestureDetector detector);
    public void scale(ScaleGestureDetector detector);
    public void move(float deltaX, float deltaY);
    public void tap(float px, float py);
    public int getWidth();
    public int getHeight();
    public int getViewWidth();
    public int getViewHeight();
}
