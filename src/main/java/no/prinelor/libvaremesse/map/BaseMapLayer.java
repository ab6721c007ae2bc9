/*
 * Holds the state every map layer shares: the context, the view size in pixels, a canvas
 * translation and scale, a view scale, and a weakly held reference layer. A base layer such as the
 * hall map updates its own translation and scale while it handles gestures. Overlay layers read
 * those values from their reference layer at draw time, so they follow the base map without
 * handling gestures themselves.
 */
package no.prinelor.libvaremesse.map;

import android.content.Context;
import android.graphics.Point;

import java.lang.ref.WeakReference;

import no.prinelor.libvaremesse.map.interfaces.MapLayer;

public abstract class BaseMapLayer implements MapLayer {

    private Context context;
    private Point viewSize;
    private float canvasTranslateX;
    private float canvasTranslateY;
    private float canvasScaleFactor;
    private float viewScaleFactor;
    /**
     * Held weakly, so an overlay does not keep its reference layer alive; once the referenced
     * layer is collected, the overlays in this package stop drawing.
     */
    private WeakReference<BaseMapLayer> referenceMapLayer;

    public BaseMapLayer(Context context, Point viewSize) {
        setContext(context);
        setViewSize(viewSize);
    }

    public Context getContext() {
        return context;
    }

    protected void setContext(Context context) {
        this.context = context;
    }

    public Point getViewSize() {
        return viewSize;
    }

    protected void setViewSize(Point viewSize) {
        this.viewSize = viewSize;
    }

    /**
     * Reads from viewSize, so the constructor must have been given a non-null point.
     */
    public int getViewWidth() {
        return viewSize.x;
    }

    public int getViewHeight() {
        return viewSize.y;
    }

    public float getCanvasTranslateX() {
        return canvasTranslateX;
    }

    public void setCanvasTranslateX(float canvasTranslateX) {
        this.canvasTranslateX = canvasTranslateX;
    }

    public float getCanvasTranslateY() {
        return canvasTranslateY;
    }

    public void setCanvasTranslateY(float canvasTranslateY) {
        this.canvasTranslateY = canvasTranslateY;
    }

    public float getCanvasScaleFactor() {
        return canvasScaleFactor;
    }

    public void setCanvasScaleFactor(float canvasScaleFactor) {
        this.canvasScaleFactor = canvasScaleFactor;
    }

    public float getViewScaleFactor() {
        return viewScaleFactor;
    }

    public void setViewScaleFactor(float viewScaleFactor) {
        this.viewScaleFactor = viewScaleFactor;
    }

    /**
     * Returns null when no reference has been set or the referenced layer has been garbage
     * collected; callers check for null before drawing.
     */
    public BaseMapLayer getReferenceMapLayer() {
        if(referenceMapLayer == null || referenceMapLayer.get() == null) {
            return null;
        }
        return referenceMapLayer.get();
    }

    public void setReferenceMapLayer(BaseMapLayer reference) {
        this.referenceMapLayer = new WeakReference<BaseMapLayer>(reference);
    }

}
