/*
 * Draws a positioning icon centred on one selected stand, following the pan and zoom of a
 * reference map layer at draw time. setSelectedStand turns the stand's node polygon, shifted by
 * application-wide offsets read in the constructor, into a bounding rectangle that draw reuses on
 * every frame. Nothing shows until setVisible(true) has been called, a stand with nodes has been
 * selected and a reference layer is set; gestures and taps are ignored.
 */
package no.prinelor.libvaremesse.map.layers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.ScaleGestureDetector;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.map.BaseMapLayer;
import no.prinelor.libvaremesse.map.util.ResourceHelper;
import no.prinelor.libvaremesse.models.map.Stand;

public class WhereAmIMapLayer extends BaseMapLayer {
    private boolean visible = false;
    private Stand selectedStand = null;
    private RectF selectedStandRect = null;
    private Bitmap whereAmIPositionBitmap;
    /**
     * Added to every node in setSelectedStand; read once in the constructor.
     */
    private Integer xOffset = 0;
    private Integer yOffset = 0;

    public WhereAmIMapLayer(Context context, Point viewSize) {
        super(context, viewSize);
        xOffset = VaremesseApplication.getMapLayerOffsetX();
        yOffset = VaremesseApplication.getMapLayerOffsetY();
        whereAmIPositionBitmap = ResourceHelper.getBitmapFromDrawable(getContext(), R.drawable.icon_positioning);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isVisible() || getReferenceMapLayer() == null)
            return;

        if (selectedStandRect != null && selectedStand != null) {
            // Saving and restoring keep the translate from carrying over to later drawing on the
            // same canvas.
            canvas.save();
            canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());
            // The stand centre is in unscaled map units, so it is scaled by the reference zoom and
            // half the icon width is subtracted to centre it: centre x 100, scale 2 and a 40-pixel
            // icon give 200 - 20 = 180.
            float x = (selectedStandRect.centerX() * getReferenceMapLayer().getCanvasScaleFactor()) - (whereAmIPositionBitmap.getWidth() / 2);
            float y = (selectedStandRect.centerY() * getReferenceMapLayer().getCanvasScaleFactor()) - (whereAmIPositionBitmap.getHeight() / 2);
            canvas.drawBitmap(whereAmIPositionBitmap, x, y, null);
            canvas.restore();
        }
    }

    @Override
    public void scaleBegin(final ScaleGestureDetector detector) {

    }

    @Override
    public void scale(final ScaleGestureDetector detector) {

    }

    @Override
    public void move(final float diffX, final float diffY) {

    }

    @Override
    public void tap(final float x, final float y) {

    }

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public Stand getSelectedStand() {
        return selectedStand;
    }

    /**
     * A null stand or a null node list is ignored, leaving the previous selection drawn.
     */
    public void setSelectedStand(Stand selectedStand) {
        if (selectedStand != null && selectedStand.getNodes() != null) {
            this.selectedStand = selectedStand;
            RectF rect = new RectF();
            Path path = new Path();
            boolean first = true;
            for (PointF point : selectedStand.getNodes()) {
                float x = point.x + xOffset;
                float y = point.y + yOffset;
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            path.computeBounds(rect, true);
            selectedStandRect = rect;
        }
    }
}
