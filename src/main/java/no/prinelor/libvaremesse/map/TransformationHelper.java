/*
 * Static helpers for keeping a translated, scaled image inside a view along one or both axes.
 */
package no.prinelor.libvaremesse.map;

import android.graphics.PointF;

public class TransformationHelper {

    public static PointF fixTrans(PointF currentTranslate, PointF viewSize, PointF imageSize, float scale) {
        float fixTransX = getFixTrans(currentTranslate.x, viewSize.x, imageSize.x * scale);
        float fixTransY = getFixTrans(currentTranslate.y, viewSize.y, imageSize.y * scale);
        // null, not a zero point, signals that neither axis needs correcting.
        if (fixTransX != 0 || fixTransY != 0)
            return new PointF(fixTransX, fixTransY);
        return null;
    }

    /**
     * Returns the offset that brings trans back into the allowed range, or 0 if it is already
     * inside. With viewSize 100 and contentSize 150 the range is -50..0, so trans 10 gives -10 and
     * trans -60 gives 10; with contentSize 80 the range is 0..20, so trans 30 gives -10.
     */
    public static float getFixTrans(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        if (contentSize <= viewSize) {
            minTrans = 0;
            maxTrans = viewSize - contentSize;
        } else {
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }

        if (trans < minTrans)
            return -trans + minTrans;
        if (trans > maxTrans)
            return -trans + maxTrans;
        return 0;
    }

    /**
     * Drag is ignored along an axis where the content already fits in the view.
     */
    public static float getFixDragTrans(float delta, float viewSize, float contentSize) {
        if (contentSize <= viewSize) {
            return 0;
        }
        return delta;
    }

}
