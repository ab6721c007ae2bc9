/*
 * Draws a position marker over one selected stand, but only while visible is set. setSelectedStand
 * turns the stand's outline nodes, shifted by the map layer offsets, into a closed path. It keeps
 * that path's bounding rectangle in unscaled map units. draw later scales the rectangle's center
 * by the reference layer's canvas scale, inside a canvas translated by that layer. The arrow
 * bitmap is loaded once in the constructor and always drawn at its own pixel size.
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

public class StandPositionOnBaseMap extends BaseMapLayer {
	private boolean visible = false;
	private Stand selectedStand = null;
	private Bitmap positionArrow = null;
	private RectF selectedStandRect = null;

	public StandPositionOnBaseMap(Context context, Point viewSize) {
		super(context, viewSize);

		positionArrow = ResourceHelper.getBitmapFromDrawable(getContext(), R.drawable.map_exhibitor_position);
	}

	@Override
	public void draw(Canvas canvas) {
		// Hidden by default; setVisible(true) and a reference layer are both needed before
		// anything is drawn.
		if (isVisible() == false) { return; }
		if (getReferenceMapLayer() == null) { return; }

		canvas.save();
		canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());

		//Draw marker with its bottom center at the center of the selected bounds.

		if ((selectedStandRect != null) && (positionArrow != null)) {
			// The arrow's bottom center lands on the scaled rectangle center. For example, center
			// (200, 100), scale 0.5 and arrow 40×60 give left 100 − 20 = 80 and top 50 − 60 = −10.
			// Half the width uses integer division.
			float positionLeftX = selectedStandRect.centerX() * getReferenceMapLayer().getCanvasScaleFactor() - positionArrow.getWidth() / 2;
			float positionTopY = selectedStandRect.centerY() * getReferenceMapLayer().getCanvasScaleFactor() - positionArrow.getHeight();

			canvas.drawBitmap(positionArrow, positionLeftX, positionTopY, null);
		}

		canvas.restore();
	}

	@Override
	public void scaleBegin(ScaleGestureDetector detector) {

	}

	@Override
	public void scale(ScaleGestureDetector detector) {

	}

	@Override
	public void move(float distanceX, float distanceY) {

	}

	@Override
	public void tap(float x, float y) {

	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public int getWidth() {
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

	public void setSelectedStand(Stand selectedStand) {
		this.selectedStand = selectedStand;

		if (this.selectedStand != null) {

			RectF rect = new RectF();
			boolean firstNode = true;

			float x = 0f;
			float y = 0f;

			Path path = new Path();

            Integer xOffSet = VaremesseApplication.getMapLayerOffsetX();
            Integer yOffSet = VaremesseApplication.getMapLayerOffsetY();

			// Offsets are added here so the rectangle matches the offset coordinates the other
			// layers draw in.
			for (PointF p : this.selectedStand.getNodes()) {
				x = p.x + xOffSet;
				y = p.y + yOffSet;
				if (firstNode) {
					path.moveTo(x, y);
					firstNode = false;
				}
				else {
					path.lineTo(x, y);
				}
			}
			path.close();

			// These are the exact bounds of the closed outline. The marker points at their center,
			// which for an irregular outline need not lie inside the stand.
			path.computeBounds(rect, true);
			selectedStandRect = rect;
		}
	}
}
