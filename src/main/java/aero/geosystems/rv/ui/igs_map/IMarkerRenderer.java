package aero.geosystems.rv.ui.igs_map;

import android.graphics.Canvas;

/**
 * Used by MarkerLayer to render markers on a map
 */
public interface IMarkerRenderer {
    /**
     * Draws one marker onto the canvas, using the map to convert its location to screen pixels.
     */
    public void render(IgsMapView map, Marker marker, Canvas canvas);
}
