package aero.geosystems.rv.ui.igs_map;

import android.graphics.Canvas;

/**
 * Map layer class
 * Associates objects with ZLevel and IgsMapView, drawn in this layer
 */
public abstract class Layer {
    /**
     * zlevel must stay fixed after a layer is added, since the PriorityQueue never reorders
     * existing entries.
     */
    public final IgsMapView map;
    public final int        zlevel;

    protected Layer(IgsMapView map, int z0) {
        this.map    = map;
        this.zlevel = z0;
    }

    /**
     * Lower values are drawn first; higher values appear on top.
     */
    public int zlevel() { return zlevel; }

    /**
     * On map click or long click event
     * @param mapXY clicked coordinates
     * @param isLongPress whether the click was a long press
     * @return whether onclick was handled
     */
    public boolean onClick(PointD mapXY, boolean isLongPress) { return false; }

    /** repaint geometry */
    public abstract void render(Canvas canvas);
}
