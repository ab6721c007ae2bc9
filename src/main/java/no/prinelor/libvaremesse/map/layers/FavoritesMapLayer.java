/*
 * Overlay layer that marks favorite exhibitors' stands with an icon over the hall map.
 * setFavoriteExhibitors looks up each exhibitor's stand, builds its outline from the nodes plus
 * the application's map offsets, and keeps the outline's bounds keyed by the exhibitor's stand
 * number. When visible and a reference layer is set, drawing places the unscaled icon at each
 * stand's center, scaled by the reference layer and shifted by its translation.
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.prinelor.libvaremesse.R;
import no.prinelor.libvaremesse.application.VaremesseApplication;
import no.prinelor.libvaremesse.map.BaseMapLayer;
import no.prinelor.libvaremesse.map.util.ResourceHelper;
import no.prinelor.libvaremesse.models.FavoriteExhibitor;
import no.prinelor.libvaremesse.models.map.Stand;
import no.prinelor.libvaremesse.services.ConcodeService;

/**
 * Layer responsible for painting favorites
 */
public class FavoritesMapLayer extends BaseMapLayer {

    private List<FavoriteExhibitor> favoriteExhibitors;
    private Integer mapOptionsPointOfInterest = 0;
    /**
     * Both maps use the exhibitor's full stand number as key and are rebuilt on every call to
     * setFavoriteExhibitors.
     */
    private Map<String, Stand> mapStands;
    private Map<String, RectF> mapStandRects;
    private Bitmap favoriteIcon;
    /**
     * False by default, so nothing is drawn until setVisible(true).
     */
    private boolean visible;

    public FavoritesMapLayer(Context context, Point displaySize) {
        super(context, displaySize);
        favoriteIcon = ResourceHelper.getBitmapFromDrawable(context, R.drawable.favorite_icon);
    }

    @Override
    public void draw(Canvas canvas) {
        // setFavoriteExhibitors must have run before the layer is shown, because drawFavorites
        // iterates mapStands.
        if (isVisible() && getReferenceMapLayer() != null) {
            canvas.save();
            canvas.translate(getReferenceMapLayer().getCanvasTranslateX(), getReferenceMapLayer().getCanvasTranslateY());
            drawFavorites(canvas);
            canvas.restore();
        }
    }

    private void drawFavorites(Canvas canvas) {
        for(Stand stand : mapStands.values()) {
            drawStand(canvas, stand);
        }
    }

    private void drawStand(Canvas canvas, Stand stand) {
        // Each stand in mapStands has a rect under the same key, since both are added together in
        // setFavoriteExhibitors.
        RectF standRect = mapStandRects.get(stand.getStandNumber());
        // Only the center is scaled, so the icon keeps its pixel size at any zoom. Example: center
        // (200, 100), scale 0.5 and a 32x32 icon give left 84 and top 34.
        float left = standRect.centerX() * getReferenceMapLayer().getCanvasScaleFactor() - favoriteIcon.getWidth() / 2;
        float top = standRect.centerY() * getReferenceMapLayer().getCanvasScaleFactor() - favoriteIcon.getHeight() / 2;
        canvas.drawBitmap(favoriteIcon, left, top, null);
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

    @Override
    public int getWidth() {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    public void setFavoriteExhibitors(List<FavoriteExhibitor> favoriteExhibitors) {
        this.favoriteExhibitors = favoriteExhibitors;
        // Set favorites map stands

        mapStands = new HashMap<String, Stand>();
        mapStandRects = new HashMap<String, RectF>();
        Integer offsetX = VaremesseApplication.getMapLayerOffsetX();
        Integer offsetY = VaremesseApplication.getMapLayerOffsetY();

        for (FavoriteExhibitor favoriteExhibitor : favoriteExhibitors) {
            // Exhibitors sharing a stand number produce one stand and one icon.
            if (!mapStands.containsKey(favoriteExhibitor.getStandNumber())) {
                String standNumber = favoriteExhibitor.getStandNumber();
                // Only the part before the first slash is looked up, so "A12/B" is fetched as
                // "A12" but stored under "A12/B".
                if(standNumber.contains("/")) {
                    standNumber = standNumber.substring(0, standNumber.indexOf("/"));
                }
                Stand stand = ConcodeService.getMapStand(getContext().getApplicationContext(), standNumber);
                // Stands the service cannot find are left out of both maps and get no icon.
                if (stand != null) {
                    mapStands.put(favoriteExhibitor.getStandNumber(), stand);

                    // Build a path from the stand nodes and store its bounds
                    RectF rect = new RectF();
                    Path path = new Path();
                    boolean moveTo = true;
                    for(PointF node : stand.getNodes()) {
                        float nodeX = node.x + offsetX;
                        float nodeY = node.y + offsetY;
                        if(moveTo) {
                            path.moveTo(nodeX, nodeY);
                            moveTo = false;
                        } else {
                            path.lineTo(nodeX, nodeY);
                        }
                    }

                    path.close();
                    // The exact bounds of the outline; its center is where the icon goes.
                    path.computeBounds(rect, true);

                    if(!mapStandRects.containsKey(favoriteExhibitor.getStandNumber())) {
                        mapStandRects.put(favoriteExhibitor.getStandNumber(), rect);
                    }

                }
            }
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
