package aero.geosystems.rv.ui.igs_map;

/**
 * Clickable area used by MarkerLayer to determine whether a click hit a marker.
 */
public interface IArea {
    /**
     * Returns true when the given map point lies inside this area. Each implementation decides how
     * boundary points are treated.
     */
    public boolean contains(PointD mapXY);
}
