/*
 * Overlay layer that fills block outlines in white on top of the hall map. The block list comes
 * either from MapData or from the caller. At draw time it takes translation and scale from its
 * reference layer, applying the translation to the canvas and the scale to each node after adding
 * the application's map offsets. Gesture callbacks do nothing, since its position follows the
 * reference layer, and it reports a size of zero.
 */
package no.prinelor.libvaremesse.map.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.ScaleGestureDetector;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.map.BaseMapLayer;
import no.prinelor.libvaremesse.models.map.BlockList;
import no.prinelor.libvaremesse.models.map.MapDrawable;
import no.prinelor.libvaremesse.util.MapData;

public class BlocksMapLayer extends BaseMapLayer {

    private Paint paint;
    private BlockList blockList;

    public BlocksMapLayer(Context context, Point displaySize) {
        super(context, displaySize);
        setBlockListFromJsonFile();
        initializePaint();
    }

    public BlocksMapLayer(Context context, Point displaySize, BlockList blockList) {
        super(context, displaySize);
        setBlockList(blockList);
        initializePaint();
    }

    private void initializePaint() {
        // Initialize fill paint
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until setReferenceMapLayer has been called with a layer that is still
        // alive.
        if (getBlockList() != null && getReferenceMapLayer() != null) {
            canvas.save();
            canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());
            drawBlocks(canvas);
            canvas.restore();
        }
    }

    private void drawBlocks(Canvas canvas) {
        // Draw blocks
        BlockList blockList = getBlockList();
        if (blockList != null && blockList.getMapDrawables() != null && blockList.getMapDrawables().size() > 0 && getReferenceMapLayer() != null) {
            Integer offSetX = VaremesseApplication.getMapLayerOffsetX();
            Integer offSetY = VaremesseApplication.getMapLayerOffsetY();
            for (MapDrawable mapDrawable : blockList.getMapDrawables()) {
                Path path = new Path();
                boolean start = true;
                for (PointF pointF : mapDrawable.getNodes()) {
                    // Example: node (10, 20), offsets (5, 5) and reference scale 0.5 give (7.5,
                    // 12.5) before the canvas translation is added.
                    float x = (pointF.x + offSetX);
                    x *= getReferenceMapLayer().getCanvasScaleFactor();
                    float y = (pointF.y + offSetY);
                    y *= getReferenceMapLayer().getCanvasScaleFactor();
                    if (start) {
                        path.moveTo(x, y);
                        start = false;
                    }
                    path.lineTo(x, y);
                }
                // close joins the last node back to the first, so each block fills as a polygon.
                path.close();
                canvas.drawPath(path, paint);
            }
        }
    }

    @Override
    public void scaleBegin(ScaleGestureDetector detector) {

    }

    @Override
    public void scale(ScaleGestureDetector detector) {

    }

    @Override
    public void move(float deltaX, float deltaY) {

    }

    @Override
    public void tap(float px, float py) {

    }

    /**
     * Zero sizes: this layer has no extent of its own and is positioned entirely by the reference
     * layer.
     */
    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public int getWidth() {
        return 0;
    }

    // getters & setters

    public void setBlockList(BlockList blockList) {
        this.blockList = blockList;
    }

    /**
     * Replaces any current list with the one MapData reads using this layer's context.
     */
    public void setBlockListFromJsonFile() {
        BlockList blockList = MapData.getBlockList(getContext());
        setBlockList(blockList);
    }

    public BlockList getBlockList() {
        return blockList;
    }
}
