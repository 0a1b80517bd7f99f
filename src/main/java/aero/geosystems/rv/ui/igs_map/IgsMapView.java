/*
 * Android view that keeps a map center (panX, panY) in projector coordinates, a scale in map units
 * per screen pixel and a clockwise azimuth in degrees, and converts points with toScreen and
 * toMap. Pans and zooms go through setPan and setScale, which undo any change whose visible area
 * leaves the projector's bounds, then notify the listener and redraw. Layers sit in a queue
 * ordered by zlevel and are painted lowest first. A GestureDetector turns drags into pans and
 * routes taps to the listener, then the layers, then the listener as a background click.
 */
package aero.geosystems.rv.ui.igs_map;

import aero.geosystems.rv.R;
import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.PriorityQueue;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;
import static java.lang.Math.toRadians;

/**
 * Map view with pan by drag, zoom, rotation and Z-ordered layers.
 */
public class IgsMapView extends View {
    private GestureDetector gestureDetector;
    private IMapListener    mapListener;
    public  IProjector projector;
    /**
     * Map point shown at the middle of the view; toScreen measures every offset from here.
     */
    private double panX = 0, panY = 0;
    /**
     * Map units per screen pixel: toMap multiplies pixel offsets by it and toScreen divides by it,
     * so a larger value shows more of the map.
     */
    private double scale = 1;
    /**
     * Degrees, added to the angle in toScreen and subtracted in toMap; changed only by setAzimuth
     * and rotate.
     */
    private double azimuth;
    /**
     * Multiplier on drag distances in onScroll: a 20 pixel drag pans the center by 10 pixels'
     * worth of map.
     */
    private float   panSpeed = 0.5f;

    /**
     * Ordered by LayerComparator, lowest zlevel at the head; the initial capacity of 2 only sizes
     * the backing array.
     */
    private PriorityQueue<Layer> layers = new PriorityQueue<Layer>(2, new LayerComparator());
    private boolean          scrollable = true;
    private boolean shouldRenderPointName = false;
    public Paint pointNamePaint;

    public static final String LOGTAG = "mapview";

    public IgsMapView(Context context) {
        super(context);
        init();
    }

    public IgsMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        initAttrs(context, attrs);
    }

    public IgsMapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        initAttrs(context, attrs);
    }

    public void setMapListener(IMapListener listener) {
        mapListener = listener;
    }

    public IProjector getProjector() { return projector; }

    public void removeLayer(Layer layer) {
        layers.remove(layer);
        invalidate();
    }

    public void addLayer(Layer layerObject) {
        layers.add(layerObject);
        invalidate();
    }

    /**
     * Synchronized so a flag set on another thread is seen by renderers that call
     * getRenderPointName while drawing.
     */
    public synchronized void setRenderPointName(boolean shouldRenderPointName) {
        this.shouldRenderPointName = shouldRenderPointName;
    }

    public synchronized boolean getRenderPointName() {
        return shouldRenderPointName;
    }

    /**
     * Find layer by type
     * @param layerClazz
     * @param <T> desired type
     * @return first found layer of class layerClazz or null if none found
     */
    public <T extends Layer> T findLayer(Class<T> layerClazz) {
        // Iteration follows the queue's internal array order, not sorted zlevel, so with several
        // matching layers the one returned need not have the lowest zlevel. The unchecked cast
        // holds because isInstance was checked; null comes back when nothing matches.
        Layer result = null;
        for( Layer l : layers ) {
            if (layerClazz.isInstance(l)) {
                result = l;
                break;
            }
        }
        return (T)result;
    }

    public Collection<Layer> getLayers() {
        // Read-only view over the live queue, so it reflects later addLayer and removeLayer calls.
        return Collections.unmodifiableCollection(layers);
    }

    /**
     * Lower zlevel is drawn first, so with these defaults the grid lies under markers and markers
     * under lines.
     */
    public static final int DEFAULT_GRID_Z = 10;
    public static final int DEFAULT_LINE_Z = 30;
    public static final int DEFAULT_MARKER_Z = 20;
    public static final int DEFAULT_MAX_Z = 30;


    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes come from the IgsMapView styleable; a must be recycled once all reads are
        // done.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IgsMapView);

        if( a.getBoolean(R.styleable.IgsMapView_hasGrid, false) ) {
            GridLayer gl = new GridLayer(this, DEFAULT_GRID_Z);
            addLayer(gl);
        }

        if( a.getBoolean(R.styleable.IgsMapView_hasMarkers, false) ) {
            IMarkerRenderer renderer = null;
            // Value 0 builds SimpleMarkerRenderer with black foreground, red background and radius
            // 24 unless set; value 1 builds ImageMarkerRenderer from the image id and pointer
            // offsets.
            switch( a.getInteger(R.styleable.IgsMapView_markerRenderer, 0) ) {
                case 0:
                    Log.d(LOGTAG, "Adding SimpleMarkerRenderer");
                    renderer = new SimpleMarkerRenderer();
                    ((SimpleMarkerRenderer)renderer).setFgColor(a.getColor(R.styleable.IgsMapView_markerFgColor,
                            Color.BLACK));
                    ((SimpleMarkerRenderer)renderer).setBgColor(a.getColor(R.styleable.IgsMapView_markerBgColor,
                            Color.RED));
                    ((SimpleMarkerRenderer)renderer).setRadius(a.getFloat(R.styleable.IgsMapView_markerPixelRadius,
                            24));
                    break;
                case 1:
                    Log.d(LOGTAG, "Adding ImageMarkerRenderer");
                    renderer = new ImageMarkerRenderer();
                    ((ImageMarkerRenderer)renderer).setImageId(a.getResourceId(R.styleable.IgsMapView_markerImageId, 0));
                    ((ImageMarkerRenderer)renderer).setPointerX(a.getInteger(R.styleable.IgsMapView_markerPointerX, 0));
                    ((ImageMarkerRenderer)renderer).setPointerY(a.getInteger(R.styleable.IgsMapView_markerPointerY, 0));
                    break;
                default:
                    break;
            }
            MarkerLayer ml = new MarkerLayer(this, renderer, DEFAULT_MARKER_Z);
            addLayer(ml);

            // Hot area 1 gives a circle of markerHotRadius, default 10, centred at 0,0; 2 gives a
            // rectangle; any other value leaves the layer's click area untouched.
            switch( a.getInteger(R.styleable.IgsMapView_markerHotArea, 0) ) {
                case 1:
                    IArea area;
                    area = new CircleArea(0, 0, a.getFloat(R.styleable.IgsMapView_markerHotRadius, 10));
                    ml.setClickArea(area);
                    break;
                case 2:
                    double left   = a.getFloat(R.styleable.IgsMapView_markerHotLeft, 0);
                    double top    = a.getFloat(R.styleable.IgsMapView_markerHotTop, 0);
                    double width  = a.getFloat(R.styleable.IgsMapView_markerHotWidth, 0);
                    double height = a.getFloat(R.styleable.IgsMapView_markerHotHeight, 0);
                    // Width and height become right and bottom edges: left=-8, top=-8, width=16,
                    // height=16 gives RectD(-8, -8, 8, 8).
                    IArea area2 = new RectD(left, top, left+width, top+height);
                    ml.setClickArea(area2);
                    break;
                default:
                    break;
            }
        }
        // Returns the TypedArray to the framework; no attribute may be read after this.
        a.recycle();
    }

    private boolean validateParams() {
        // Only the top-left and bottom-right corners of the visible map bounds are tested against
        // the projector's valid rectangle.
        RectD vis = calcMapBounds();
        RectD max = projector.getBounds();
        Log.d(LOGTAG, String.format("vis=%s max=%s", vis, max));
        return max.contains(vis.topLeft()) && max.contains(vis.bottomRight());
    }

    private void init() {
        pointNamePaint = new Paint();
        pointNamePaint.setTextSize(25);
        pointNamePaint.setColor(getResources().getColor(R.color.black));

        // The projector must exist before setCenter, because setPan calls validateParams, which
        // calls projector.getBounds. The view has no size yet, so the visible bounds shrink to the
        // center point itself.
        projector = new Mercator();
        setCenter(new GeoPoint(0, 0));
        setFocusable(true);
        setFocusableInTouchMode(true);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                boolean r = false;
                if( scrollable ) {
                    // distanceX and distanceY are the scroll since the previous callback; panXY
                    // treats them as a screen offset of the center, so rotation and scale are
                    // applied.
                    panXY(panSpeed*distanceX, panSpeed*distanceY);
                    r = true;
                }
                return r;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                PointD mapClick = toMap(new PointD(e.getX(), e.getY()));
                // A long press goes first to the listener as a foreground click; only if it
                // returns false do the layers get it, and then the listener as a background click.
                if( !(mapListener != null &&
                        mapListener.onMapFgClick(IgsMapView.this, mapClick, true)) ) {
                    for( Layer layer : layers ) {
                        if( layer.onClick(mapClick, true) )
                            return;
                    }
                    if( mapListener != null )
                        mapListener.onMapBgClick(IgsMapView.this, mapClick, true);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Get map fg coordinates
                PointD mapClick = toMap(new PointD(e.getX(), e.getY()));

                // Check if mapListener wants to consume the event
                if( mapListener != null ) {
                    // A true result from onMapFgClick consumes the tap before any layer sees it.
                    if( mapListener.onMapFgClick(IgsMapView.this, mapClick, false) ) {
                        Log.d(IgsMapView.LOGTAG, "Click dispatched to mapListener (fg), handled");
                        return true;
                    }
                    Log.d(IgsMapView.LOGTAG, "Click dispatched to mapListener (fg), not handled");
                }

                // Pass event to layers
                for( Layer layer : layers ) {
                    if( layer.onClick(mapClick, false) ) {
                        Log.d(IgsMapView.LOGTAG, "Click dispatched to "+layer+", handled");
                        return true;
                    }
                    Log.d(IgsMapView.LOGTAG, "Click dispatched to "+layer+", not handled");
                }

                // Send the event to mapListener as background-click
                if( mapListener != null ) {
                    if( mapListener.onMapBgClick(IgsMapView.this, mapClick, false) ) {
                        Log.d(IgsMapView.LOGTAG, "Click dispatched to mapListener (bg), handled");
                        return true;
                    }
                    Log.d(IgsMapView.LOGTAG, "Click dispatched to mapListener (bg), not handled");
                }

                // none of subscribers want it
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                PointD mapClick = toMap(new PointD(e.getX(), e.getY()));
                if( mapListener != null ) {
                    // The listener's result is ignored and the double tap is always reported as
                    // handled.
                    mapListener.onMapDoubleClick(IgsMapView.this, mapClick);

                }
                // always handled
                return true;
            }
        });

    }

    public GeoPoint getCenter() {
        // The center is stored in projector coordinates and converted back to geographic
        // coordinates on each call.
        return projector.inverse(new PointD(panX, panY));
    }
    /**
     * Moves the map center by the given screen offset.
     * @param dpixX screen X offset in pixels
     * @param dpixY screen Y offset in pixels
     */
    public void panXY(double dpixX, double dpixY) {
        // The screen point offset from the view middle is converted to map coordinates: with
        // azimuth 0, scale 2 and dpixX=10 the new panX is 20 map units larger.
        PointD newCenter = toMap(getWidth()/2.0+dpixX, getHeight()/2.0+dpixY);
        setPan(newCenter.x, newCenter.y);
    }

    public void setPan(double x, double y) {
        // Saves the old center so that it can be restored when the new visible area falls outside
        // the projector bounds.
        double oldX = panX;
        double oldY = panY;
        panX = x;
        panY = y;
        if( !validateParams() ) {
            panX = oldX;
            panY = oldY;
        }
        // The listener is notified and the view redrawn even when the pan was undone.
        if( mapListener != null )
            mapListener.onPan(this);
        invalidate();
    }

    public void setCenter(GeoPoint geo) {
        // Projects the geographic point, then goes through setPan, so the same bounds check
        // applies.
        PointD map = project(geo);
        setPan(map.x, map.y);
    }

    public void zoomIn(double factor) {
        // Zero is rejected because scale/factor would be infinite or NaN.
        if( factor == 0 )
            throw new IllegalArgumentException("Zero zoom");
        Log.d(LOGTAG, String.format("zoomIn(%f)", factor));
        // Dividing makes factor 2 halve the scale, so each pixel covers half the map distance and
        // the map looks twice as large.
        setScale(scale/factor);
    }

    public double getPanX() { return panX; }
    public double getPanY() { return panY; }

    public double getScale() {
        return scale;
    }

    public void setScale(double scale) {
        // Zero is rejected because toScreen divides by the scale.
        if( scale == 0 )
            throw new IllegalArgumentException("Zero scale");
        double oldScale = this.scale;
        this.scale = scale;
        if( !validateParams() )
            this.scale = oldScale;
        if( mapListener != null )
            mapListener.onZoomChange(this);
        invalidate();
    }

    public PointD toScreen(PointD mapXY) {
        return toScreen(mapXY.x, mapXY.y);
    }

    /**
     * Convert projector coordinates to screen coordinates according
     * to current visibility area
     * @param x projector x
     * @param y projector y
     * @return screen XY coords
     */
    public PointD toScreen(double x, double y) {
        // Works in polar form around the center: with azimuth 90, scale 1 and a point 10 units
        // right of the center, phi becomes 90 degrees and the point lands 10 pixels below the view
        // middle.
        double dx = x-panX;
        double dy = y-panY;
        double r = sqrt(dx*dx + dy*dy);
        double phi = atan2(dy, dx) + toRadians(azimuth);
        return new PointD(getWidth()/2+cos(phi)*r/scale, getHeight()/2+sin(phi)*r/scale);
    }

    public PointD toMap(PointD screenXY) {
        return toMap(screenXY.x, screenXY.y);
    }

    public PointD toMap(double x, double y) {
        // Exact inverse of toScreen: offset from the view middle, rotate back by the azimuth, then
        // multiply by the scale and add the map center.
        double dx = x - getWidth()/2.0;
        double dy = y - getHeight()/2.0;
        double r = sqrt(dx*dx+dy*dy);
        double phi = atan2(dy, dx)-toRadians(azimuth);
        return new PointD(panX+cos(phi)*r*scale, panY+sin(phi)*r*scale);
    }

    public RectD calcMapBounds() {
        // The four screen corners are mapped to map coordinates first; when the view is rotated
        // they are not axis-aligned in map space, hence the bounding rectangle.
        return RectD.boundingRect(Arrays.asList
                (toMap(0, 0),
                 toMap(getWidth(), 0),
                 toMap(0,              getHeight()),
                 toMap(getWidth(), getHeight())
                ));
    }

    // ------------------
    // View implementation
    // ------------------
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector gets the event first; View handles it only if the detector did not.
        return
            (gestureDetector.onTouchEvent(event)) ||
             super.onTouchEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if( !layers.isEmpty() ) {
            // Polling a copy yields layers in ascending zlevel, which plain iteration of a
            // PriorityQueue does not guarantee, and leaves the view's own queue intact.
            PriorityQueue<Layer> ltmp = new PriorityQueue<Layer>(layers.size(), new LayerComparator());
            ltmp.addAll(layers);
            while (!ltmp.isEmpty()) {
                Layer a = ltmp.poll();
                a.render(canvas);
                Log.d("line", "IgsMapView.draw");
            }
        }
    }

    // ------------------
    // IProjector implementation

    /**
     * Translates projector coordinates to geographic.
     * XY axes are oriented as indicated in IProjector description
     * @param mapPoint point on map
     * @return geographic coordinates
     */
    public GeoPoint inverse(PointD mapPoint) {
        return projector.inverse(mapPoint);
    }

    /**
     * Translates geographic coordinates to projector coordinates.
     * XY axes are oriented as indicated in IProjector description
     * @param geoPoint geographic coordinates
     * @return XY coords on map
     */
    public PointD project(GeoPoint geoPoint) {
        return projector.project(geoPoint);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public double getAzimuth() {
        return azimuth;
    }

    /**
     * Rotate clockwise by azimuth
     * @param newAzimuth absolute angle in degrees
     */
    public void setAzimuth(double newAzimuth) {
        // Rotation skips validateParams and the listener; only a redraw is requested.
        azimuth = newAzimuth;
        invalidate();
    }

    /**
     * Rotate by deltaAzimuth degrees clockwise
     * @param deltaAzimuth
     */
    public void rotate(double deltaAzimuth) {
        setAzimuth(azimuth+deltaAzimuth);
    }

    /**
     * This view does not read the results of onPan, onZoomChange or onMapDoubleClick; a true
     * result from either click method ends tap dispatch.
     */
    public interface IMapListener {
        /** Map has been panned */
        public boolean onPan(IgsMapView mapView);

        /** Map has been zoomed */
        public boolean onZoomChange(IgsMapView mapView);

        /** Map Fg received a click or long click */
        public boolean onMapFgClick(IgsMapView mapView, PointD point, boolean isLongClick);

        /** Map Bg received a click or long click */
        public boolean onMapBgClick(IgsMapView mapView, PointD point, boolean isLongClick);

        /** doubleclick on map */
        public boolean onMapDoubleClick(IgsMapView mapView, PointD pointDouble);
    }

}
