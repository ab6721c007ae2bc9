/*
 * A custom view that owns an ordered list of map layers and passes drawing and touch gestures out
 * to them. Touch events go to a pinch detector and a scroll/tap detector. Their callbacks loop
 * over every layer in insertion order, calling scaleBegin, scale, move or tap, and most then
 * invalidate so the next onDraw paints each layer with its updated state. A ready listener is told
 * the size once, on the first measure pass, and the view draws in software.
 */
package no.prinelor.libvaremesse.map;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import no.prinelor.libvaremesse.map.interfaces.MapLayer;
import no.prinelor.libvaremesse.map.interfaces.MapLayerManager;
import no.prinelor.libvaremesse.map.interfaces.MapOnReadyListener;
import no.prinelor.libvaremesse.map.interfaces.MapScalerCallback;

public class MapView extends View implements MapLayerManager, MapScalerCallback {

    private Context context;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector scrollGestureDetector;
    private List<MapLayer> mapLayerList;
    /**
     * Set to true on the first onMeasure so the ready listener fires only once.
     */
    private boolean measured = false;
    private MapOnReadyListener onReadyListener;

    public MapView(Context context) {
        super(context);
        initializeMapView(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeMapView(context);
    }

    private void initializeMapView(Context context) {
        this.context = context;
        mapLayerList = new ArrayList<MapLayer>();
        setScaleGestureDetector();
        setScrollGestureDetector();
        // Forces a software layer; this runs in both constructors, before any layer is added.
        setHardwareAccelerated(this, false);
    }

    private void setScaleGestureDetector() {
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                MapView.this.tellScaleBegunOnAllLayers(detector);
                // Returning true lets the detector go on to deliver onScale calls for this
                // gesture.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                MapView.this.adjustScaleOnAllLayers(detector);
                return true;
            }
        });

    }

    private void setScrollGestureDetector() {
        scrollGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                MapView.this.adjustMoveOnAllLayers(distanceX, distanceY);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tellOnTapOnAllLayers(e.getX(), e.getY());
                return true;
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The sizes come from the measure specs, not from the final measured dimensions.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if(measured == false) {
            measured = true;
            // The listener must be set before the first measure pass; a listener set later is
            // never called.
            if(onReadyListener != null) {
                onReadyListener.onMapReady(width, height);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, so a pinch and a drag can be recognized from the same
        // stream; returning true keeps the view receiving the rest of the gesture.
        scaleGestureDetector.onTouchEvent(event);
        scrollGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawLayers(canvas);
        // Requesting another draw from inside onDraw makes the view redraw on every frame, not
        // only after gestures.
        invalidate();
    }

    @Override
    public void addLayer(MapLayer layer) {
        if(mapLayerList == null) {
            mapLayerList = new ArrayList<MapLayer>();
        }
        mapLayerList.add(layer);
    }

    @Override
    public void drawLayers(Canvas canvas) {
        // Layers draw in the order they were added, so later layers paint over earlier ones; the
        // base map should be added before its overlays.
        for(MapLayer mapLayer : mapLayerList) {
            mapLayer.draw(canvas);
        }
    }

    @Override
    public void adjustScaleOnAllLayers(ScaleGestureDetector detector) {
        for(MapLayer mapLayer : mapLayerList) {
            mapLayer.scale(detector);
        }
        invalidate();
    }

    @Override
    public void onScale(ScaleGestureDetector detector) {
        adjustScaleOnAllLayers(detector);
        invalidate();
    }

    @Override
    public void adjustMoveOnAllLayers(float deltaX, float deltaY) {
        for(MapLayer mapLayer : mapLayerList) {
            mapLayer.move(deltaX, deltaY);
        }
        invalidate();
    }

    @Override
    public void tellScaleBegunOnAllLayers(ScaleGestureDetector detector) {
        for(MapLayer mapLayer : mapLayerList) {
            mapLayer.scaleBegin(detector);
        }
    }

    @Override
    public void tellOnTapOnAllLayers(float px, float py) {
        for(MapLayer mapLayer : mapLayerList) {
            mapLayer.tap(px, py);
        }

    }

    @Override
    public void setOnViewReady(MapOnReadyListener onReadyListener) {
        this.onReadyListener = onReadyListener;
    }

    public static void setHardwareAccelerated(View view, boolean enabled) {
        // Layer types exist from Honeycomb on; on older releases the call does nothing.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if(enabled) {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        }
    }
}
