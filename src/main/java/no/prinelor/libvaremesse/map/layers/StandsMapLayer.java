/*
 * Renders every stand outline with its label and turns taps into stand-click callbacks. The
 * constructor loads the stand list and prepares both paints. Only then does it record all stands
 * once into a 3200×3200 Picture, in offset, unscaled map coordinates; drawStands needs the list
 * and paints to be ready first. Each draw only translates and scales the canvas by the reference
 * layer and replays the picture. tap maps a screen point back to map coordinates and reports the
 * first stand whose bounding box contains it to the listener.
 */
package no.prinelor.libvaremesse.map.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.text.TextPaint;
import android.view.ScaleGestureDetector;

import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.map.BaseMapLayer;
import no.prinelor.libvaremesse.map.layers.stands.StandClickedListener;
import no.prinelor.libvaremesse.map.util.MapHelper;
import no.prinelor.libvaremesse.models.map.Stand;
import no.prinelor.libvaremesse.models.map.StandList;
import no.prinelor.libvaremesse.util.MapData;
import no.prinelor.libvaremesse.util.Roboto;

public class StandsMapLayer extends BaseMapLayer {

    private static final int BLOCK_GRAY_COLOR = Color.rgb(177, 178, 177);
    private static final int STAND_WHITE_COLOR = Color.rgb(255, 255, 255);

    private float scaleFactorToDrawLayer = 0.65f;
    private Paint paint;
    private Picture picture;
    private TextPaint textPaint;

    private Integer xOffset = 0;
    private Integer yOffset = 0;

    private StandClickedListener standClickedListener;
    private StandList standList;

    public StandsMapLayer(Context context, Point displaySize) {
        super(context, displaySize);

        xOffset = VaremesseApplication.getMapLayerOffsetX();
        yOffset = VaremesseApplication.getMapLayerOffsetY();

        setStandListFromJsonAsset();
        setUpPaint();
        setUpTextPaint();

        picture = new Picture();
        // Recording happens only here, so a later setStandList changes tap hit testing but not
        // what is drawn.
        final Canvas cr = picture.beginRecording(3200, 3200);
        drawStands(cr);
        picture.endRecording();

    }

    public void setStandListFromJsonAsset() {
        StandList standList = MapData.getStandList(getContext());
        setStandList(standList);
    }

    public void setStandList(StandList standList) {
        this.standList = standList;
    }

    private void setUpPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
    }

    private void setUpTextPaint() {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(BLOCK_GRAY_COLOR);
        // The size is in map units. Because the picture is replayed under the reference scale,
        // labels grow and shrink with the map.
        textPaint.setTextSize(5);
        textPaint.setTypeface(Roboto.bold());
        textPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void draw(Canvas canvas) {
        if (getReferenceMapLayer() == null) { return; }

        canvas.save();
        canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());
        // Unlike the icon layers, which scale only positions, scaling the canvas makes outlines,
        // strokes and text all zoom together.
        canvas.scale(getReferenceMapLayer().getCanvasScaleFactor(), getReferenceMapLayer().getCanvasScaleFactor());
        canvas.drawPicture(picture);
        canvas.restore();
    }

    private void drawStands(final Canvas canvas) {
        if (standList  == null) { return; }
        if (standList.getStands()  == null) { return; }
        if (standList.getStands().size() <= 0) { return; }


        for (Stand stand : standList.getStands()) {
            Path path  = new Path();
            boolean firstNode = true;

            float x, y;

            for (PointF p : stand.getNodes()) {
                x = p.x + xOffset;
                y = p.y + yOffset;
                if (firstNode) {
                    path.moveTo(x, y);
                    firstNode = false;
                }
                path.lineTo(x, y);
            }

            path.close();

            //Fill stand with solid color
            paint.setColor(STAND_WHITE_COLOR);
            // One Paint is shared for fill and stroke, so color and style must be set again before
            // each drawPath.
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(path, paint);

            //Draw stroke around shape
            paint.setColor(BLOCK_GRAY_COLOR);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(path, paint);

            String standText = stand.getStandNumber();

            if (standText != null) {

                // Numbers containing '-' are shown as they are. Any other number becomes the
                // application's special text if one is mapped, or one of three fixed names, or
                // else an empty label so the stand shows no text.
                if (!standText.contains("-")) {
                    if(VaremesseApplication.getMapSpecialStandTexts().containsKey(standText)) {
                        standText = VaremesseApplication.getMapSpecialStandTexts().get(standText);
                    }
                    else if(standText.equals("307507")) {
                        standText = "Catwalk";
                    }
                    else if(standText.equals("310364")) {
                        standText = "RelaxZone";
                    }
                    else if(standText.equals("307619")) {
                        standText = "TrendZone";
                    }
                    else {
                        standText = "";
                    }
                }


                Rect boundsText = new Rect();
                RectF boundsShape = new RectF();

                path.computeBounds(boundsShape, false);
                // The label's pixel size in map units is measured here, then passed to
                // textLayerFrameForRect to find a spot inside the outline.
                textPaint.getTextBounds(standText, 0, standText.length(), boundsText);

                float width =  boundsText.width();
                float height = boundsText.height();
                Rect textRect = textLayerFrameForRect(width, height, path);

                // textPaint is center-aligned, so textX is the label's middle. textY is used as
                // the baseline, so the glyphs sit above the chosen rectangle's center line.
                float textX = textRect.centerX();
                float textY = textRect.centerY();

                canvas.save();
                //Rotate text that is wider than the stand
                if (boundsText.width() > boundsShape.width()) {
                    canvas.rotate(90f, boundsShape.centerX(), boundsShape.centerY());
                    textX = boundsShape.centerX();
                    textY = boundsShape.centerY();
                }

                canvas.drawText(standText, textX, textY, textPaint);

                canvas.restore();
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
    public void move(float distanceX, float distanceY) {

    }

    @Override
    public void tap(float x, float y) {
        BaseMapLayer referenceLayer = getReferenceMapLayer();

        // Also requires standList to be set, since the loop below reads it unchecked.
        if (referenceLayer == null) { return; }

        // Undoes the reference layer's translation and both scale factors to get a point in offset
        // map coordinates.
        PointF p = MapHelper.getRealPositionFromXYWithViewAndCanvasScale(
                x,
                y,
                referenceLayer.getCanvasTranslateX(),
                referenceLayer.getCanvasTranslateY(),
                referenceLayer.getViewScaleFactor(),
                referenceLayer.getCanvasScaleFactor()
        );

        //hit test stands
        for (Stand stand : this.standList.getStands()) {
            // Nodes are used here without the offset, so the offset is taken off the tapped point
            // instead. The test uses the bounding box, not the polygon, and the first match in
            // list order wins.
            RectF boundsShape = new RectF();
            Path path = new Path();
            boolean firstNode = true;

            for (PointF sp : stand.getNodes()) {
                if (firstNode) {
                    path.moveTo(sp.x, sp.y);
                    firstNode = false;
                }
                else {
                    path.lineTo(sp.x, sp.y);
                }
            }
            path.close();
            path.computeBounds(boundsShape, true);

            //Stand nodes are stored without the map layer offset
            if (boundsShape.contains(p.x - xOffset, p.y - yOffset)) {
                standClickedListener.onStandClicked(stand);
                return;
            }

        }
    }

    /**
     * Tries five placements for a w×h label, each inset by 3 from the path bounds: upper left,
     * upper right, lower left, lower right, then center. A corner placement is kept only if all
     * four of its corner points lie in the area filled by the path; the center one is returned
     * unchecked. For bounds (10, 20)–(60, 50), w 20 and h 6, the first try is (13, 23)–(33, 29).
     * Upper right starts at x 37, lower left at y 41, and center at (25, 32).
     */
    private Rect textLayerFrameForRect(float w, float h, Path path) {
        float offset = 3f;

        RectF computedBounds = new RectF();
        path.computeBounds(computedBounds, true);

        // The clip region for setPath, built from the bounds truncated to ints. The path's filled
        // area inside it becomes reg, which the containment checks use.
        Region r = new Region((int)computedBounds.left, (int)computedBounds.top, (int)computedBounds.right, (int)computedBounds.bottom);

        Region reg = new Region();
        reg.setPath(path, r);

        int startX = 0;
        int endX = 0;
        int bottomY = 0;
        int topY = 0;

        Rect textRect = new Rect();

        //1. upper left corner
        startX = Math.round(computedBounds.left + offset);
        topY = Math.round(computedBounds.top + offset);
        endX = Math.round(startX + w);
        bottomY = Math.round(topY + h);

        textRect.set(startX, topY, endX, bottomY);

        if (!reg.contains(startX, topY) || !reg.contains(endX, topY) || !reg.contains(startX, bottomY)  || !reg.contains(endX, bottomY)) {
            //2 upper right corner
            startX = Math.round(computedBounds.right - offset - w);
            topY = Math.round(computedBounds.top + offset);
            endX = Math.round(startX + w);
            bottomY = Math.round(topY + h);

            textRect.set(startX, topY, endX, bottomY);

            if (!reg.contains(startX, topY) || !reg.contains(endX, topY) || !reg.contains(startX, bottomY)  || !reg.contains(endX, bottomY)) {
                //3. lower left corner
                startX = Math.round(computedBounds.left + offset);
                topY = Math.round(computedBounds.bottom - offset - h);
                endX = Math.round(startX + w);
                bottomY = Math.round(topY + h);

                textRect.set(startX, topY, endX, bottomY);

                if (!reg.contains(startX, topY) || !reg.contains(endX, topY) || !reg.contains(startX, bottomY)  || !reg.contains(endX, bottomY)) {
                    //4. lower right corner
                    startX = Math.round(computedBounds.right - offset - w);
                    topY = Math.round(computedBounds.bottom - offset - h);
                    endX = Math.round(startX + w);
                    bottomY = Math.round(topY + h);

                    textRect.set(startX, topY, endX, bottomY);

                    if (!reg.contains(startX, topY) || !reg.contains(endX, topY) || !reg.contains(startX, bottomY)  || !reg.contains(endX, bottomY)) {
                        //5. center
                        startX = Math.round(computedBounds.centerX() - (w / 2));
                        topY = Math.round(computedBounds.centerY() - (h / 2));
                        endX = Math.round(startX + w);
                        bottomY = Math.round(topY + h);

                        textRect.set(startX, topY, endX, bottomY);
                    }
                }
            }
        }

        return textRect;
    }

    /**
     * Must be set before any tap lands on a stand, because tap calls the listener without a null
     * check.
     */
    public void setOnStandClicked(StandClickedListener standClickedListener) {
        this.standClickedListener = standClickedListener;
    }
    
    @Override
    public int getHeight() {
        return 0;
    }


    @Override
    public int getWidth() {
        return 0;
    }
}
