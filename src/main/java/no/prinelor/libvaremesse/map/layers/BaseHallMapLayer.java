/*
 * Base map layer that draws the hall map, loaded from an SVG raw resource, and owns the pan and
 * zoom state that overlay layers copy. The first draw fits the picture into the view, makes that
 * fit the minimum zoom, and centers it horizontally. Later draws reuse the stored translation and
 * scale. Pinch gestures multiply and clamp the scale, then shift the translation by how far the
 * focus point has drifted in map coordinates since the pinch began. Drags move the map unless it
 * would leave the view horizontally.
 */
package no.prinelor.libvaremesse.map.layers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.ScaleGestureDetector;

import com.larvalabs.svgandroid.SVG;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.map.BaseMapLayer;
import no.prinelor.libvaremesse.map.util.MapHelper;
import no.prinelor.libvaremesse.map.util.SvgHelper;

public class BaseHallMapLayer extends BaseMapLayer {

    // global for use in MapLayers
    public static float px;
    /**
     * Static, so one set of these values is shared by every instance; px and py hold the latest
     * pinch focus, and startLimitX and startLimitY the SVG's left and top bounds.
     */
    public static float py;
    public static float translateX;
    public static float translateY;
    public static Integer startLimitX;
    public static Integer startLimitY;
    public static float screenScale;
    public static float scaleFactor = 1;

    private Picture baseHallMapAsPicture;
    private SVG baseHallMapSvg;
    /**
     * Upper zoom bound; the lower bound is replaced by the fitted scale on the first draw.
     */
    private float maxScaleFactor = 5;
    private float minScaleFactor = 0.3f;
    /**
     * Map-space position of the pinch focus when the gesture began, computed in scaleBegin and
     * compared against the current focus in scale.
     */
    private float scaleBeginMarkX;
    private float scaleBeginMarkY;
    /**
     * True until the first draw, which needs the view size to compute the fitted scale and
     * centering.
     */
    private boolean firstTime = true;
    private float translateXOnScale = -1;
    private float translateYOnScale = -1;

    public BaseHallMapLayer(Context context, Point viewSize) {
        super(context, viewSize);
        initializeLayer();
    }

    private void initializeLayer() {

        // load the hall map SVG from raw resources and render it as a picture
        baseHallMapSvg = SvgHelper.getSvgFromRawfile(getContext(), R.raw.hall_map);

        baseHallMapAsPicture = baseHallMapSvg.getPicture();

        startLimitX = (int) baseHallMapSvg.getLimits().left;
        startLimitY = (int) baseHallMapSvg.getLimits().top;

        // Provisional value; drawMapFirstTime replaces it with the fitted scale.
        setCanvasScaleFactor(0.6f);

    }

    @Override
    public void draw(Canvas canvas) {
        if (baseHallMapAsPicture != null) {
            if (firstTime) {
                drawMapFirstTime(canvas);
                firstTime = false;
            } else {
                drawMap(canvas);
            }
        }
    }

    private void drawMapFirstTime(Canvas canvas) {

        float viewWidth = getViewWidth();
        float viewHeight = getViewHeight();
        float layerWidth = getWidth();
        float layerHeight = getHeight();
        // Example: a 1000x800 view and a 2000x1000 picture give ratios 0.5 and 0.8, so the scale
        // is 0.5 and the whole picture fits.
        float xRatio = (float) getViewWidth() / (float) getWidth();
        float yRatio = (float) getViewHeight() / (float) getHeight();

        // use the smaller ratio so that the layer fits inside the view
        setCanvasScaleFactor(Math.min(xRatio, yRatio));

        // the fitted scale is the minimum scale
        minScaleFactor = getCanvasScaleFactor();

        // keep the view scale in sync for accurate translation
        setViewScaleFactor(getCanvasScaleFactor());

        canvas.save();

        // Center the image
        setCanvasTranslateX((getViewWidth() / 2.0f) - (getWidth() * getCanvasScaleFactor() / 2));
        // With those numbers, translateX is 500 - 500 = 0 and translateY is 400 - 250 = 150,
        // halved below to 75.
        setCanvasTranslateY((getViewHeight() / 2.0f) - (getCanvasScaleFactor() * getHeight() / 2));
        // Half height
        setCanvasTranslateY(getCanvasTranslateY()/2);

        // Translate first, then scale, so map coordinates are scaled about the origin and then
        // shifted by the stored translation.
        canvas.translate(getCanvasTranslateX(), getCanvasTranslateY());

        canvas.scale(getCanvasScaleFactor(), getCanvasScaleFactor());

        canvas.drawPicture(baseHallMapAsPicture);

        canvas.restore();
    }

    private void drawMap(Canvas canvas) {

        canvas.save();

        canvas.translate(getCanvasTranslateX(), getCanvasTranslateY());

        canvas.scale(getCanvasScaleFactor(), getCanvasScaleFactor());

        canvas.drawPicture(baseHallMapAsPicture);

        canvas.restore();
    }

    /**
     * Only the horizontal extent is checked. Example: scale 0.5, an SVG left bound of 100 and
     * transX 60 put the content's left edge at 60 - 50 = 10, leaving a gap at the view's left
     * edge, so the move is rejected; transX 40 gives -10 and passes.
     */
    private boolean isTooFarOutToTheLeftOrRight(float transX, float transY) {
        // The content-width
        float contentWidth = baseHallMapSvg.getLimits().width() * getCanvasScaleFactor();

        // next coordinate
        float nextLeftX = transX;
        float nextRightX = transX + contentWidth;

        float firstStandLeftX = nextLeftX - (baseHallMapSvg.getLimits().left * getCanvasScaleFactor());

        if (firstStandLeftX > 0 || nextRightX < 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void scaleBegin(ScaleGestureDetector detector) {
        // Recorded at the scale in force before the gesture, so scale can compare the focus
        // against where the pinch started.
        translateXOnScale = detector.getFocusX();
        translateYOnScale = detector.getFocusY();
        PointF changeMark = MapHelper.getRealPositionFromXYWithViewAndCanvasScale(translateXOnScale, translateYOnScale,
                getCanvasTranslateX(), getCanvasTranslateY(), getViewScaleFactor(), getCanvasScaleFactor());
        scaleBeginMarkX = changeMark.x;
        scaleBeginMarkY = changeMark.y;
    }

    @Override
    public void scale(ScaleGestureDetector detector) {

        // adjust current scale
        setCanvasScaleFactor(getCanvasScaleFactor() * detector.getScaleFactor());

        // ensure it is within limits
        setCanvasScaleFactor(Math.max(minScaleFactor, Math.min(getCanvasScaleFactor(), maxScaleFactor)));

        // adjust canvas according to where the pinch occurred...
        px = detector.getFocusX();
        py = detector.getFocusY();
        // The focus point is converted here with the already updated scale.
        PointF changeMark = MapHelper.getRealPositionFromXYWithViewAndCanvasScale(px, py,
                getCanvasTranslateX(), getCanvasTranslateY(), getViewScaleFactor(), getCanvasScaleFactor());
        // The translation cancels in the difference, so adjustX is (changeMark.x -
        // scaleBeginMarkX) times the scale; map points 400 and 390 at scale 2 shift the
        // translation by 20.
        float newMarkX = (changeMark.x * getCanvasScaleFactor()) + getCanvasTranslateX();
        float newMarkY = (changeMark.y * getCanvasScaleFactor()) + getCanvasTranslateY();
        float oldMarkX = (this.scaleBeginMarkX * getCanvasScaleFactor()) + getCanvasTranslateX();
        float oldMarkY = (this.scaleBeginMarkY * getCanvasScaleFactor()) + getCanvasTranslateY();
        float adjustX = newMarkX - oldMarkX;
        float adjustY = newMarkY - oldMarkY;
        setCanvasTranslateX(getCanvasTranslateX() + adjustX);
        setCanvasTranslateY(getCanvasTranslateY() + adjustY);
    }

    @Override
    public void move(float deltaX, float deltaY) {
        // Adjust positions with the dragging
        float nextTranslateY = getCanvasTranslateY() - deltaY;
        // Subtracting the scroll distances makes the map follow the finger.
        float nextTranslateX = getCanvasTranslateX() - deltaX;
        // A rejected move drops both axes, including the vertical part.
        if(!isTooFarOutToTheLeftOrRight(nextTranslateX, nextTranslateY)) {
            setCanvasTranslateX(nextTranslateX);
            setCanvasTranslateY(nextTranslateY);
        }
    }

    @Override
    public void tap(float px, float py) {

    }

    @Override
    public int getWidth() {
        // Sizes are those of the rendered picture and drive the first-draw fit.
        return baseHallMapAsPicture.getWidth();
    }

    @Override
    public int getHeight() {
        return baseHallMapAsPicture.getHeight();
    }
}
