package aero.geosystems.rv.ui.igs_map;

import aero.geosystems.rv.shared.project_manager.wrappers.GeoPoint;

/**
 * Interface that must be implemented for all projectors used in IgsMapView
 * Map has Z=0 plane and right-is-right, up-is-up orientation.
 * XY coordinates of all geometry objects in this application are in projector coords.
 * Screen has CS starting at top-left.
 */
public interface IProjector {
    /**
     * Geo to map projection
     */
    public PointD project(GeoPoint geo);

    /**
     * Map to geo projection
     */
    public GeoPoint inverse(PointD mapPoint);

    /**
     * Scaling coefficient at XY point
     * (map distance)*scaleX(map_xy) in X direction
     */
    public double scaleX(PointD map_xy);

    /**
     * Scaling coefficient at XY point
     * (map distance)*scaleY(map_xy) in Y direction
     */
    double scaleY(PointD map_xy);

    /**
     * The biggest rectangle where projection is valid
     */
    RectD getBounds();
}
