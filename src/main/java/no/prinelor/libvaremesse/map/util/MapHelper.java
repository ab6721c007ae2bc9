/*
 * Converts a view point back to unscaled map coordinates by undoing the canvas pan and then the
 * canvas zoom, the reverse of how map layers draw.
 */
package no.prinelor.libvaremesse.map.util;

import android.graphics.PointF;

public class MapHelper {
    public static PointF getRealPositionFromXYWithViewAndCanvasScale(float viewX, float viewY, float canvasTranslateX, float canvasTranslateY, float viewScaleFactor, float canvasScaleFactor) {
        float x = viewX - canvasTranslateX;
        float y = viewY - canvasTranslateY;
        // E.g. view x 300, translate 100 and scale 2 give 100; a scale of 0 gives Infinity or NaN.
        x = x / canvasScaleFactor;
        y = y / canvasScaleFactor;
        return new PointF(x, y);
    }

    public static PointF getRealPositionFromXYWithViewAndCanvasScale(PointF view, PointF canvasTranslation, float viewScaleFactor, float canvasScaleFactor) {
        return getRealPositionFromXYWithViewAndCanvasScale(view.x, view.y, canvasTranslation.x, canvasTranslation.y, viewScaleFactor, canvasScaleFactor);
    }
}
