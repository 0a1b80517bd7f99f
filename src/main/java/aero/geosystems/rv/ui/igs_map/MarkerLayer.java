/*
 * Draws a MarkerCollection on an IgsMapView, passes clicks on markers to a listener, and fits the
 * view around markers. Drawing hands each visible marker to the IMarkerRenderer. For a click, the
 * click point and each marker's position are converted to screen pixels, and their offset is
 * tested against clickArea. Fitting projects marker locations to map coordinates and takes their
 * bounding rectangle. It then pans to the rectangle's centre and zooms so the rectangle fills the
 * view minus the margins. The public markers field and the add/remove methods share one
 * collection; only addMarker and removeMarker request a redraw.
 */
package aero.geosystems.rv.ui.igs_map;

import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;

import android.graphics.Canvas;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class MarkerLayer extends Layer {
    public final MarkerCollection markers = new MarkerCollection();
    private IMarkerRenderer renderer;
    private IMarkerListener markerListener;
    private IArea clickArea;

    public interface IMarkerListener {
        /**
         * Called when a click hits one or more visible markers inside the click area
         * @param markerLayer the layer holding the markers
         * @param markers one or more markers
         * @param longClick true for a long click
         * @return True if click has been processed by this method, False otherwise
         */
        boolean onMarkerClick(MarkerLayer markerLayer, List<Marker> markers, boolean longClick);
    }

    public MarkerLayer(IgsMapView map, IMarkerRenderer renderer, int zlevel) {
        super(map, zlevel);
        this.renderer = renderer;
    }

    /**
     * Grows a zero-size rectangle seeded from the first projected marker. Returns null when the
     * iterable is empty, which the fitting methods use to do nothing.
     */
    public static RectD getMapBounds(Iterable<Marker> markersSubList, IProjector projector) {
        RectD result = null;
        for(Marker marker: markersSubList) {
            PointD pt = projector.project(marker.getLocation());
            if (result == null) {
                result = new RectD(pt, pt);
            } else {
                if (pt.x < result.left) {
                    result.left = pt.x;
                } else if (pt.x > result.right) {
                    result.right = pt.x;
                }
                if (pt.y < result.top) {
                    result.top = pt.y;
                } else if (pt.y > result.bottom) {
                    result.bottom = pt.y;
                }
            }
        }
        return result;
    }

    public RectD getMapBounds(IProjector projector) {
        return getMapBounds(markers, projector);
    }

    public static void fitContents(IgsMapView map, RectD mbounds, double marginTop, double marginRight, double marginBottom, double marginLeft) {
        double marginHoriz = marginRight + marginLeft;
        double marginVert = marginTop + marginBottom;
        map.setPan(mbounds.left + mbounds.width() / 2, mbounds.top + mbounds.height() / 2);
        // Converts all four corners and takes their bounding box, so vbounds is the on-screen
        // extent even if toScreen flips the axes.
        RectD vbounds = RectD.boundingRect(Arrays.asList(
                map.toScreen(mbounds.topLeft()), map.toScreen(mbounds.bottomRight()),
                map.toScreen(new PointD(mbounds.left, mbounds.bottom)), map.toScreen(new PointD(mbounds.right, mbounds.top))));
        RectD viewBounds;
        Log.d("mapview", String.format("mbounds=%s %f/%f vbounds=%s %f/%f map.bounds=%s %f/%f map.wh=%d/%d",
                mbounds, mbounds.width(), mbounds.height(),
                vbounds, vbounds.width(), vbounds.height(),
                viewBounds = map.calcMapBounds(), viewBounds.width(), viewBounds.height(),
                map.getWidth(), map.getHeight()));
        // Zoom is skipped when the view has no size yet or the markers span zero width or height,
        // as with a single marker; then only the pan above takes effect.
        if ((map.getWidth() > 0) && (map.getHeight() > 0)
                && (vbounds.width() > 0) && (vbounds.height() > 0)) {
            // Each factor is usable view size divided by the current on-screen extent, and the
            // smaller positive one is applied so both axes fit. Example: a 1000×800 view with 50
            // px margins on every side and a 450×175 extent gives xZoom 2.0 and yZoom 4.0, so
            // zoomIn(2.0).
            double xZoom = (map.getWidth() - marginHoriz) / vbounds.width();
            double yZoom = (map.getHeight() - marginVert) / vbounds.height();
            if ((xZoom < yZoom) && (xZoom > 0)) {
                map.zoomIn(xZoom);
            } else if (yZoom > 0) {
                map.zoomIn(yZoom);
            }
            // Offsets by half of each margin difference: equal margins give (0, 0), while top 100
            // and bottom 0 give (0, -50).
            map.panXY((marginRight - marginLeft) / 2, (marginBottom - marginTop) / 2);
        }
    }

    public static void fitAndCenter(IgsMapView map, Iterable<Marker> markersToFit, GeoPoint center,
                                    double marginTop, double marginRight, double marginBottom, double marginLeft) {
        RectD mbounds = getMapBounds(markersToFit, map.getProjector());
        if (mbounds != null) {
            PointD cxy = map.project(center);
            // Mirrors both corners through the projected centre and includes the results, making
            // the rectangle symmetric about that centre, so fitContents, which pans to the
            // rectangle's middle, lands on it. Example: an x span of 0..10 with centre 8 adds 16
            // and 6, giving 0..16, whose middle is 8.
            mbounds.expandInclude(cxy.plus(cxy).minus(mbounds.topLeft()));
            mbounds.expandInclude(cxy.plus(cxy).minus(mbounds.bottomRight()));
            fitContents(map, mbounds, marginTop, marginRight, marginBottom, marginLeft);
        }
    }

    public static void fitContents(IgsMapView map, Iterable<Marker> markersToFit, double marginTop, double marginRight, double marginBottom, double marginLeft) {
        RectD mbounds = getMapBounds(markersToFit, map.getProjector());
        if (mbounds != null) {
            fitContents(map, mbounds, marginTop, marginRight, marginBottom, marginLeft);
        }
    }

    public void fitContents(IgsMapView map, double margin) {
        fitContents(map, margin, margin, margin, margin);
    }

    public void fitContents(IgsMapView map, double marginTop, double marginRight, double marginBottom, double marginLeft) {
        fitContents(map, markers, marginTop, marginRight, marginBottom, marginLeft);
    }

    /**
     * Handles the click only when both a click area and a listener are set; otherwise defers to
     * Layer. Hidden markers are never hit. When nothing is hit it returns false without calling
     * either the listener or the superclass.
     */
    @Override
    public boolean onClick(PointD mapXY, boolean isLongClick) {
        if ((clickArea != null) && (markerListener != null)) {
            List<Marker> result = new LinkedList<>();
            for(Marker marker: markers) {
                if (marker.isVisible()) {
                    // Recomputed for each marker because the subtraction below overwrites vcxy
                    // with the click's screen-pixel offset from the marker, which is what
                    // clickArea tests.
                    PointD vcxy = map.toScreen(mapXY);
                    PointD vmxy = map.toScreen(map.project(marker.getLocation()));
                    Log.d("mapview", String.format("vcxy=%s vmxy=%s", vcxy, vmxy));
                    vcxy.x -= vmxy.x;
                    vcxy.y -= vmxy.y;
                    if (clickArea.contains(vcxy)) {
                        result.add(marker);
                    }
                }
            }
            return !result.isEmpty() && markerListener.onMarkerClick(this, result, isLongClick);
        } else {
            return super.onClick(mapXY, isLongClick);
        }
    }

    public IArea getClickArea() {
        return clickArea;
    }

    public void setClickArea(IArea clickArea) {
        this.clickArea = clickArea;
    }

    public IMarkerRenderer getRenderer() {
        return renderer;
    }

    public void setRenderer(IMarkerRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * Draws visible markers in ascending latitude, so a more northern marker is painted over a
     * more southern one where they overlap.
     */
    @Override
    public void render(Canvas canvas) {
        if (!markers.isEmpty())
            // Render for all markers
            for (Marker marker: markers) {
                if (marker.isVisible()) {
                    renderer.render(map, marker, canvas);
                }
            }
    }

    public void addMarker (Marker marker) {
        markers.add(marker);
        map.invalidate();
    }

    /**
     * Does not ask the map to redraw, so a caller adding several markers can invalidate once
     * afterwards.
     */
    public void addMarkerWithoutInvalidate (Marker marker) {
        markers.add(marker);
    }

    public void removeMarker (Marker marker) {
        markers.remove(marker);
        map.invalidate();
    }

    /**
     * Unlike MarkerCollection.getMarkerById, this accepts any Number id through intValue, so a
     * stored Long 5 matches 5; an id that is not a Number throws ClassCastException.
     */
    public Marker getMarkerById(int keyPointId) {
        for (Marker marker: markers) {
            Object id = marker.getAttrib(Marker.KEY_POINT_ID);
            if ((id != null) && (((Number)id).intValue() == keyPointId)) {
                return marker;
            }
        }
        return null;
    }

    public void setMarkerListener(IMarkerListener markerListener) {
        this.markerListener = markerListener;
    }
}
